/*
 * fastjson target for the image and video generate calls: a code, a message, and the new task's id
 * with its estimated minutes.
 */
package com.telrimex.watchface.network;

public class GenerateResponse {
    private int code;
    private String msg;
    /**
     * Null when the server omits data, so the task id can only be read after checking it.
     */
    private GenerateDate data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public GenerateDate getData() {
        return data;
    }

    public static class GenerateDate {
        private String taskId;
        /** 预计完成时间（分钟） */
        private int estimatedCompletionTime;

        public String getTaskId() {
            return taskId;
        }

        public int getEstimatedCompletionTime() {
            return estimatedCompletionTime;
        }
    }
}
