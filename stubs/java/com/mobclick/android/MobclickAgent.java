/* 友盟统计SDK的替身(stand-in): 不收集、不上报 */
package com.mobclick.android;

import android.content.Context;

/**
 * Every method is empty, while Umeng's agent records sessions and errors.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
