/* 百度地图SDK的替身(stand-in): 定位监听 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
