/*
 * Writes info and error messages to the Android log under one shared tag.
 */
package cn.talrenor.hotel.util;

import android.util.Log;

/**
 * 日志输出
 */
public final class LogUtil {

	/* 日志标签 */
	private static final String TAG = "hotel";

	public static void printInfo(String msg) {
		// String.valueOf turns a null message into the text "null", so the log call gets a string
		// instead of null.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void printError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
