/* 百度地图SDK的替身(stand-in): 屏幕像素与经纬度的换算 */
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	GeoPoint fromPixels(int x, int y);

	Point toPixels(GeoPoint in, Point out);
}
