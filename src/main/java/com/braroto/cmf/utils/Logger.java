package com.braroto.cmf.utils;

import android.util.Log;

/**
 * <b>功能：</b>CMF 日志，消息中用 %s 占位<br>
 */
public class Logger {
	private static final String TAG = "CMF";

	public static void d(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static void i(String format, Object... args) {
		Log.i(TAG, format(format, args));
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable tr, String msg) {
		Log.e(TAG, msg, tr);
	}

	// 没有参数时原样输出，消息里可能有 % (如编码后的地址)
	private static String format(String format, Object[] args) {
		return args.length == 0 ? format : String.format(format, args);
	}
}
