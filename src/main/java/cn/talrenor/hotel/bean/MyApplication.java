/*
 * Application subclass holding a map manager field, null as declared, and a key string, plus a
 * listener that only logs map network and permission error codes.
 */
package cn.talrenor.hotel.bean;

import android.app.Application;

import cn.talrenor.hotel.util.LogUtil;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class MyApplication extends Application {
	/* 百度地图管理 */
	public BMapManager mBMapMan = null;
	/* 百度地图授权Key */
	public String mStrKey = "myhotel";

	// 百度地图事件监听
	public static class MyGeneralListener implements MKGeneralListener {
		public void onGetNetworkState(int iError) {
			LogUtil.printInfo("百度地图网络错误：" + iError);
		}

		public void onGetPermissionState(int iError) {
			LogUtil.printInfo("百度地图授权错误：" + iError);
		}
	}
}
