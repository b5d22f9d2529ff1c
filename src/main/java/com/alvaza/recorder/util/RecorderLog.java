/*
 * Writes recorder messages to LogUtil under one tag: lines at info level, throwables at error
 * level as text.
 */
package com.alvaza.recorder.util;

import com.alvaza.base.lib.utils.LogUtil;

/**
 * The recorder's log lines.
 */
public class RecorderLog {
    public static final String TAG = "RecorderLog";

    public static void writeLog(String line) {
        LogUtil.i(TAG, line);
    }

    public static void writeThrowable(Throwable t) {
        LogUtil.e(TAG, String.valueOf(t));
    }
}
