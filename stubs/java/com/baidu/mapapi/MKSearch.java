/* 百度地图SDK的替身(stand-in): 搜索, 结果由输入算出, 经主线程Handler回调 */
package com.baidu.mapapi;

import java.util.HashMap;
import java.util.Map;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	/* 没有结果的错误号 */
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	/* 几个城市中心: 名称, 纬度, 经度 */
	private static final String[] CITIES = { "北京市", "上海市", "广州市" };
	private static final double[][] CENTERS = { { 39.9042, 116.4074 }, { 31.2304, 121.4737 }, { 23.1291, 113.2644 } };
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/* 反向地理编码: 城市取最近的城市中心, 地址为城市加坐标 */
	public int reverseGeocode(GeoPoint pt) {
		double lat = pt.getLatitudeE6() / 1e6, lon = pt.getLongitudeE6() / 1e6;
		int near = 0;
		for (int i = 1; i < CITIES.length; i++) {
			if (distance(lat, lon, CENTERS[i][0], CENTERS[i][1]) < distance(lat, lon, CENTERS[near][0], CENTERS[near][1])) {
				near = i;
			}
		}
		final MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.city = CITIES[near];
		info.strAddr = CITIES[near] + String.format("(北纬%.6f, 东经%.6f)", lat, lon);
		// Always reports error 0, on the main thread; the real SDK asks Baidu's online geocoder
		// and can report failures.
		handler.post(() -> listener.onGetAddrResult(info, 0));
		return 0;
	}

	/* 地名库(名称 -> 经纬度): 真SDK查百度的地名库, 替身只认交给它的地名 */
	private static final Map<String, GeoPoint> PLACES = new HashMap<String, GeoPoint>();

	public static void setPlaces(Map<String, GeoPoint> places) {
		PLACES.clear();
		PLACES.putAll(places);
	}

	/* 驾车路线: 只有名称的起终点按地名库取经纬度, 两点都有时给出一条直达路线, 否则无结果 */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		// startCity and endCity are ignored, and the result is one straight segment of the direct
		// distance; the real SDK plans a road route through Baidu's service.
		final MKPlanNode s = locate(start), e = locate(end);
		final MKDrivingRouteResult res = s.pt == null || e.pt == null ? null
				: new MKDrivingRouteResult(s, new MKRoutePlan(new MKRoute(s.pt, e.pt,
						(int) distance(s.pt.getLatitudeE6() / 1e6, s.pt.getLongitudeE6() / 1e6,
								e.pt.getLatitudeE6() / 1e6, e.pt.getLongitudeE6() / 1e6))));
		handler.post(() -> listener.onGetDrivingRouteResult(res, res == null ? ERROR_RESULT_NOT_FOUND : 0));
		return 0;
	}

	private static MKPlanNode locate(MKPlanNode n) {
		MKPlanNode r = new MKPlanNode();
		r.name = n.name;
		r.pt = n.pt != null || n.name == null ? n.pt : PLACES.get(n.name.trim());
		return r;
	}

	/* 两点距离(米) */
	private static float distance(double lat1, double lon1, double lat2, double lon2) {
		float[] r = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, r);
		return r[0];
	}
}
