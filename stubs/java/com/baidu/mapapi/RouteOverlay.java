/* 百度地图SDK的替身(stand-in): 路线图层, 保存路线, 不绘制 */
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	/**
	 * Ignores both arguments and draws no route, unlike the SDK overlay.
	 */
	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute() {
		return route;
	}
}
