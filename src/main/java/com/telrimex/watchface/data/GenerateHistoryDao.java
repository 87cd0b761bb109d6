/*
 * Room interface over generate_history. Rows with equal createTime are ordered by id descending,
 * so the later insert still lists first.
 */
package com.telrimex.watchface.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * 生成记录 DAO，列表按创建时间倒序（最新在前）
 */
@Dao
public interface GenerateHistoryDao {
    @Insert
    long insert(GenerateHistory history);

    @Update
    void update(GenerateHistory history);

    @Delete
    void delete(GenerateHistory history);

    @Query("DELETE FROM generate_history")
    void deleteAll();

    /**
     * The LiveData runs its query off the main thread and emits again whenever the table changes.
     */
    @Query("SELECT * FROM generate_history ORDER BY createTime DESC, id DESC")
    LiveData<List<GenerateHistory>> getAllHistory();

    @Query("SELECT * FROM generate_history WHERE status = 0 ORDER BY createTime DESC, id DESC")
    List<GenerateHistory> getGeneratingTasks();

    /**
     * Returns null when no row matches. If a task id was stored twice, LIMIT 1 returns just one of
     * those rows.
     */
    @Query("SELECT * FROM generate_history WHERE taskId = :taskId LIMIT 1")
    GenerateHistory getByTaskId(String taskId);

    @Query("SELECT * FROM generate_history WHERE id = :id")
    GenerateHistory getById(int id);
}
