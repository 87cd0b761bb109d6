/*
 * Host-side contract: receives a file path and display name to send, then reports progress,
 * failure or success through SendCallback.
 */
package com.telrimex.watchface.utils;

/**
 * 表盘文件分享回调：由宿主应用实现，负责把文件发送到手表
 */
public interface PathShareCallback {
    void onPathShared(String path, String name, SendCallback sendCallback);

    /**
     * 发送进度回调
     */
    interface SendCallback {
        void onSendProgress(String path, int progress);

        void onSendFail();

        void onSuccess();
    }
}
