/*
 * Room entity for one AI generation request. The @Ignore constructor builds a new row with its
 * task id, prompt, media kind and expected finish time. When Room reads rows back, it uses the
 * empty constructor plus the setters. In that case the createTime set at construction is replaced
 * by the stored value.
 */
package com.telrimex.watchface.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.time.LocalDateTime;

/**
 * AI 生成记录。status：0 生成中，1 已生成，2 已保存到本地，3 无状态，4 失败
 */
@Entity(tableName = "generate_history")
public class GenerateHistory {
    /**
     * autoGenerate treats id 0 as unset, so an object inserted with the default id gets the next
     * rowid, and insert returns that new id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String taskId;
    private int status;
    private LocalDateTime estimatedTime;
    private String mediaUrl;
    private String prompt;
    private boolean video;
    @NonNull
    private LocalDateTime createTime = LocalDateTime.now();

    public GenerateHistory() {
    }

    @Ignore
    public GenerateHistory(String taskId, LocalDateTime estimatedTime, String prompt, boolean isVideo) {
        this.taskId = taskId;
        this.estimatedTime = estimatedTime;
        this.prompt = prompt;
        this.video = isVideo;
        // Status 0 is the value getGeneratingTasks selects, so a new row counts as in progress as
        // soon as it is inserted.
        this.status = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LocalDateTime getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(LocalDateTime estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    @NonNull
    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(@NonNull LocalDateTime createTime) {
        this.createTime = createTime;
    }
}
