/*
 * Static Log facade with the d, e, i and w levels, each forwarding its tag, message and optional
 * Throwable unchanged to the internal Logger.
 */
package com.alvaza.utils;

import com.alvaza.internal.editor.util.Logger;

public class Log {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    /**
     * These overloads take a Throwable and pass it to Logger together with the tag and message.
     */
    public static void d(String tag, String msg, Throwable tr) {
        Logger.d(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger.e(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Logger.i(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Logger.w(tag, msg, tr);
    }
}
