/* 百度地图SDK的替身(stand-in): 地图控制器(中心点、缩放级别) */
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/* 不做动画, 直接移到该点 */
	public void animateTo(GeoPoint point) {
		// Jumps at once, while the SDK animates the move.
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.requestLayout();
		}
	}

	/* 缩放级别限制在1到最大级别之间, 返回新级别 */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(zoomLevel, mapView.getMaxZoomLevel()));
		mapView.requestLayout();
		return mapView.zoom;
	}
}
