/*
 * Shows a confirm dialog whose yes handler clears the saved login through SharePreferencesUtil and
 * returns to MainActivity; the cancel button only closes the dialog.
 */
package cn.talrenor.hotel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.talrenor.hotel.MainActivity;

/**
 * 注销登录
 */
public class LogoutUtil {

	/**
	 * 确认后清除登录用户，回到首页（首页onResume刷新登录按钮）
	 */
	public static void openDialog(final Context c) {
		new AlertDialog.Builder(c).setTitle("注销").setMessage("确定要注销当前账户吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharePreferencesUtil.clearLoginUserMemberId(c);
						Intent intent = new Intent(c, MainActivity.class);
						// SINGLE_TOP with CLEAR_TOP reuses a running MainActivity instead of
						// creating a new one, closes the screens above it and delivers the intent
						// through onNewIntent.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						c.startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
