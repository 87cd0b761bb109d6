/*
 * Room entity for a watch face the user saved, pointing at its preview image and zip file on disk.
 * Room reads rows through the empty constructor and the setters. The @Ignore constructor builds
 * new records, with createTime set to the moment of construction.
 */
package com.telrimex.watchface.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * 已保存的表盘记录（zip 与预览图的绝对路径）
 */
@Entity(tableName = "watch_face_history")
public class WatchFaceHistory {
    /**
     * Stays 0 until insert assigns a rowid.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String previewPath;
    private String zipPath;
    @NonNull
    private LocalDateTime createTime = LocalDateTime.now();

    public WatchFaceHistory() {
    }

    @Ignore
    public WatchFaceHistory(String name, String previewPath, String zipPath) {
        this.name = name;
        this.previewPath = previewPath;
        this.zipPath = zipPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    @NonNull
    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(@NonNull LocalDateTime createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WatchFaceHistory)) return false;
        WatchFaceHistory that = (WatchFaceHistory) o;
        // Equality compares every column, including id and createTime. So an object before insert,
        // with id 0, does not equal the same record read back after insert.
        return id == that.id && Objects.equals(name, that.name) && Objects.equals(previewPath, that.previewPath)
                && Objects.equals(zipPath, that.zipPath) && createTime.equals(that.createTime);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping the two methods consistent. A
        // setter call changes the hash, so an instance edited while stored in a HashSet can no
        // longer be found there.
        return Objects.hash(id, name, previewPath, zipPath, createTime);
    }
}
