/* 百度地图SDK的替身(stand-in): 公交路线图层, 保存方案, 不绘制 */
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan plan;

	/**
	 * Ignores both arguments and draws no transit plan, unlike the SDK.
	 */
	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}
}
