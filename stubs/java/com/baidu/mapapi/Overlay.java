/* 百度地图SDK的替身(stand-in): 图层基类, 不绘制 */
package com.baidu.mapapi;

public abstract class Overlay {

	/* 地图被点击, 返回true表示已处理 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
