/*
 * Wraps android.util.Log with the same tag and message signatures. Debug calls pass through only
 * while EditorUtils.getDebuggable() returns true. Info, warning and error calls always reach Log.
 */
package com.alvaza.internal.editor.util;

import android.util.Log;

/**
 * Engine log: debug lines only when the engine was initialised in debug mode.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // The flag is read on every call, so a change of debug mode applies from the next line
        // logged.
        if (EditorUtils.getDebuggable()) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (EditorUtils.getDebuggable()) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
