package com.lanbelia.android.utils;

import android.util.Log;

import com.lanbelia.android.LanbeliaLogConfiguration;

/**
 * 日志工具，init之前和关闭日志时什么都不输出
 */
public class LogUtil {

	private static String defaultTag = "Lanbelia";
	private static boolean isShowLog = false;

	/**
	 * Both settings are replaced, and a later init overrides an earlier one.
	 */
	public static void init(LanbeliaLogConfiguration config) {
		defaultTag = config.getLogTag();
		isShowLog = config.isShowLog();
	}

	public static void e(String msg) {
		e(defaultTag, msg);
	}

	public static void e(String tag, String msg) {
		if (isShowLog) {
			// String.valueOf turns a null message into "null", since Log rejects a null message.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isShowLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
