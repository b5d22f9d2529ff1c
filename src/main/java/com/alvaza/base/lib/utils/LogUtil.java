/*
 * A logging facade: every log method has an empty body, so calls have no effect. The tag and
 * debugEnabled fields are set by the setters, but nothing shown reads them.
 */
package com.alvaza.base.lib.utils;

/**
 * 日志工具，当前不输出任何内容
 *
 */
public final class LogUtil {

	public static void setTag(String tag) {
		LogUtil.tag = tag;
	}

	public static void enableDebug(boolean enableDebug) {
		debugEnabled = enableDebug;
	}

	public static String tag;
	public static boolean debugEnabled;

	public static void v(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void e(String msg) {
	}

	public static void i(String msg) {
	}

	public static void v(String msg) {
	}

	public static void w(String msg) {
	}
}
