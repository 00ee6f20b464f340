/*
 * Blank-string checks and text reading from the app's assets, plus three public static strings
 * that other code can use to hold per-city hotel data.
 */
package cn.talrenor.hotel.util;

import android.content.Context;

import cn.talrenor.hotel.net.NetManger;

/**
 * 字符串工具
 */
public class StringUtil {

	/* 各城市酒店数据缓存 */
	public static String beijingStr, shanghaiStr, guangzhouStr;

	public static boolean isEmpty(String s) {
		// A string of only whitespace, such as three spaces, counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 读取assets下的城市列表文件，出错时返回null
	 */
	public static String readAssetsCity(Context ctx, String fileName) {
		try {
			// Any failure, such as a missing asset, is logged and returns null, so callers must
			// check the result.
			return NetManger.readStream(ctx.getAssets().open(fileName));
		} catch (Exception e) {
			LogUtil.printError("读取文件出错 " + fileName + " " + e.getMessage());
			return null;
		}
	}

	/**
	 * 读取assets下的城市酒店文件
	 */
	public static String readFromFile(Context ctx, String fileName) {
		// Same result as readAssetsCity; only the name differs.
		return readAssetsCity(ctx, fileName);
	}
}
