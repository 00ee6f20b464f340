/*
 * Shows a toast; the two-argument form passes LENGTH_SHORT to the form that takes a duration.
 */
package cn.talrenor.hotel.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

	public static void showToast(Context c, String msg) {
		showToast(c, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context c, String msg, int duration) {
		Toast.makeText(c, msg, duration).show();
	}
}
