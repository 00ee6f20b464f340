/* 百度地图SDK的替身(stand-in): 地图Activity基类 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/* 把地图管理器绑定到本Activity */
	protected boolean initMapActivity(BMapManager m) {
		// Only tests for null and binds nothing, unlike the SDK.
		return m != null;
	}

	protected abstract boolean isRouteDisplayed();
}
