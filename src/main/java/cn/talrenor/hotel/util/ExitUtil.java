/*
 * Shows a confirm dialog whose yes button sends an exit broadcast limited to this app and then
 * brings MainActivity to the front with exit=true; cancel only closes the dialog.
 */
package cn.talrenor.hotel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.talrenor.hotel.MainActivity;

/**
 * 退出应用
 */
public class ExitUtil {

	/**
	 * 确认后通知所有页面关闭，并由首页停止定位服务
	 */
	public static void openDialog(final Context c) {
		new AlertDialog.Builder(c).setTitle("退出").setMessage("确定要退出应用吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The action is the package name plus a fixed suffix, so a receiver must
						// register for exactly this string; setPackage keeps the broadcast inside
						// this app.
						Intent exit = new Intent(c.getPackageName() + ".ExitListenerReceiver");
						exit.setPackage(c.getPackageName());
						c.sendBroadcast(exit);
						Intent intent = new Intent(c, MainActivity.class);
						// CLEAR_TOP removes the activities stacked above an existing MainActivity
						// before it receives this intent.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("exit", true);
						c.startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
