/*
 * Thin wrapper over android.util.Log. Messages go out at debug level, under the fixed tag unless
 * one is passed, and throwables go out at warning level.
 */
package com.baidu.appx.util;

import android.util.Log;

/**
 * 日志输出到Android的日志
 */
public final class Logger {

    private static final String TAG = "appx";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }
}
