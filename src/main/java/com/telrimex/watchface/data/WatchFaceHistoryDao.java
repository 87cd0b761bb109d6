/*
 * Room access to watch_face_history. getAll is a blocking query, so it has to run off the main
 * thread; the database builder in AppDatabase does not allow main-thread queries.
 */
package com.telrimex.watchface.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * 表盘保存记录 DAO，按创建时间倒序（最新在前）
 */
@Dao
public interface WatchFaceHistoryDao {
    @Insert
    long insert(WatchFaceHistory history);

    @Query("SELECT * FROM watch_face_history ORDER BY createTime DESC, id DESC")
    List<WatchFaceHistory> getAll();

    @Delete
    void delete(WatchFaceHistory history);

    @Query("DELETE FROM watch_face_history")
    void deleteAll();
}
