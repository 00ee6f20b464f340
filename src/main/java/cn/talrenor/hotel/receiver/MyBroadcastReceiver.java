/*
 * Handles two system broadcasts separately by action. After boot it starts UpdateConfigService.
 * When a package whose data string contains this app's package name is removed, it clears the
 * first-launch and first-map flags and the stored login member id.
 */
package cn.talrenor.hotel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.talrenor.hotel.service.UpdateConfigService;
import cn.talrenor.hotel.util.LogUtil;
import cn.talrenor.hotel.util.SharePreferencesUtil;

public class MyBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 开机启动的广播
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			LogUtil.printInfo("开机自动服务自动启动.....");
			Intent myintent = new Intent(context, UpdateConfigService.class);
			context.startService(myintent);
		}

		// 清除缓存
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			// The contains check matches any package data string that includes this text.
			if (intent.getDataString().contains("cn.talrenor.hotel")) {
				SharePreferencesUtil.removeIsFirst(context, "isFirstLaunch");
				SharePreferencesUtil.removeIsFirst(context, "isFirstMap");
				SharePreferencesUtil.clearLoginUserMemberId(context);
				LogUtil.printInfo("清除第一次的所存的数据");
			}
		}
	}
}
