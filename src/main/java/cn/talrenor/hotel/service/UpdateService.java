/*
 * Opens UpdateActivity when an update is available. If the start Intent already carries an
 * UpdateVersion under VERSION, it is shown at once. Otherwise a background thread posts the
 * installed versionCode, channel and source, parses the reply, and opens the page only when the
 * first list element is an UpdateVersion.
 */
package cn.talrenor.hotel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.bean.ResultData;
import cn.talrenor.hotel.bean.UpdateVersion;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.ui.UpdateActivity;

import java.util.HashMap;

/**
 * 版本更新服务：有新版本时打开更新提示页
 */
public class UpdateService extends Service {
	/* 新版本信息的Intent键 */
	public static final String VERSION = "updateVersion";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		UpdateVersion updateVersion = intent == null ? null : (UpdateVersion) intent.getSerializableExtra(VERSION);
		if (updateVersion != null) {
			showUpdate(updateVersion);
			return;
		}
		// 没有版本信息时自己向服务器查询
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Falls back to "0" when the package info can't be read, so the request still
				// carries a version.
				String currentVersion = "0";
				try {
					currentVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				hashMap.put("currentVersion", currentVersion);
				hashMap.put("channel", APIContants.CHANNEL);
				hashMap.put("source", APIContants.PARAM_SOURCE);
				String response = NetManger.doPost(APIContants.API_BASE + "download/hotelUpdate.jsp", hashMap);
				ResultData updateData = ParseManger.getUpdateInfo(response);
				// Each check guards against a null, empty or wrongly typed result; if any check
				// fails, the service stops without showing anything.
				if (updateData != null && updateData.getArrayList() != null && updateData.getArrayList().size() > 0
						&& updateData.getArrayList().get(0) instanceof UpdateVersion) {
					showUpdate((UpdateVersion) updateData.getArrayList().get(0));
				} else {
					stopSelf();
				}
			}
		}.start();
	}

	// 打开更新提示页
	private void showUpdate(UpdateVersion updateVersion) {
		Intent intent = new Intent(this, UpdateActivity.class);
		intent.putExtra(VERSION, updateVersion);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
