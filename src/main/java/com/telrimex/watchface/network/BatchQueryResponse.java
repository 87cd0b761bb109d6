/*
 * fastjson target for the batch status query: a code, plus one TaskStatus per task the server
 * reports.
 */
package com.telrimex.watchface.network;

public class BatchQueryResponse {
    private int code;
    /**
     * Stays null when the response omits data.
     */
    private TaskStatus[] data;

    public int getCode() {
        return code;
    }

    public TaskStatus[] getData() {
        return data;
    }

    public static class TaskStatus {
        private String taskId;
        /** 0 失败，1 生成中，2 完成，null 无状态 */
        private Integer status;
        /** 预计完成时间（分钟） */
        private int estimatedCompletionTime;
        /** 生成结果的地址（图片任务也用这个字段） */
        private String generatedVideoUrl;

        public String getTaskId() {
            return taskId;
        }

        public Integer getStatus() {
            return status;
        }

        public int getEstimatedCompletionTime() {
            return estimatedCompletionTime;
        }

        public String getGeneratedVideoUrl() {
            return generatedVideoUrl;
        }
    }
}
