/*
 * Routes log calls to android.util.Log, printing verbose, info, debug and warning output only
 * while DEBUG is true; error output is printed regardless.
 */
package com.telrimex.btlib.utils;

import android.util.Log;

public class MyLog {
    /**
     * Set to true to let the v, i, d and w methods print.
     */
    private static final boolean DEBUG = false;

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    //错误日志无论是否打开DEBUG都会输出
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
