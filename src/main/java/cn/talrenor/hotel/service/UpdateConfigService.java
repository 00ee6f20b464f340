/*
 * On each start, runs a background thread that posts the product name and source to the
 * update-config endpoint and then stops the service. The response is handed to
 * ParseManger.getUpdateConfigService together with this service as context. stopSelf is called
 * only after that call returns, so the service stays running while the response is processed.
 */
package cn.talrenor.hotel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;

import java.util.HashMap;

/**
 * 更新配置服务：获取加载提示和封面图片后停止
 */
public class UpdateConfigService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("prod", "myhotel");// 产品名
				hashMap.put("source", APIContants.PARAM_SOURCE);
				String resultJson = NetManger.doPost(APIContants.API_BASE + "common/updateConfig.jsp?", hashMap);
				ParseManger.getUpdateConfigService(resultJson, UpdateConfigService.this);
				stopSelf();
			}
		}.start();
	}
}
