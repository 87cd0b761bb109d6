/*
 * Forwards share requests to one host-registered PathShareCallback held in a process-wide
 * singleton. When no callback is registered, the caller's SendCallback fails at once. setCallback
 * must therefore run before sharePath for any send to proceed.
 */
package com.telrimex.watchface.utils;

import android.content.Context;
import android.util.Log;

/**
 * 表盘文件分享管理：把待发送的文件路径交给宿主注册的回调
 */
public class PathShareManager {
    private static final String TAG = "PathShareManager";
    private static final PathShareManager INSTANCE = new PathShareManager();
    /**
     * Each setCallback call replaces this, so only the most recent registration receives requests.
     */
    private PathShareCallback callback;

    private PathShareManager() {
    }

    public static PathShareManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(PathShareCallback callback) {
        this.callback = callback;
    }

    /**
     * 没有注册回调时直接通知发送失败
     */
    public void sharePath(String name, String path, Context context, PathShareCallback.SendCallback sendCallback) {
        if (callback == null) {
            Log.w(TAG, "no callback registered for " + path);
            if (sendCallback != null) {
                sendCallback.onSendFail();
            }
            return;
        }
        // Argument order differs here: path comes before name. The context parameter is not passed
        // on.
        callback.onPathShared(path, name, sendCallback);
    }
}
