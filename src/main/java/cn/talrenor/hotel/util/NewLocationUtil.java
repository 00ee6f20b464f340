/*
 * Keeps the latest coordinates as strings, both in the locinfo preferences and in
 * AppContext.currLoc. readLocInfo loads the saved values. getLocationByMutilType takes the newest
 * last-known fix from the GPS, network and passive providers. openGpsIcon and closeGpsIcon
 * register and remove one shared listener for live GPS fixes. Every new fix goes through
 * saveLocation, which writes the preferences and currLoc together.
 */
package cn.talrenor.hotel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.LoctionInfo;

/**
 * 定位工具：读取保存的位置，或用系统定位重新取得位置
 */
public class NewLocationUtil {

	/* GPS监听，打开GPS图标时注册，关闭时移除 */
	private static LocationListener gpsListener;

	/**
	 * 读取本地保存的位置信息
	 */
	public static void readLocInfo(Context c) {
		SharedPreferences sp = c.getSharedPreferences("locinfo", Context.MODE_PRIVATE);
		// If either key is missing, currLoc keeps its previous value.
		String lat = sp.getString("lat", null);
		String lon = sp.getString("lon", null);
		if (lat != null && lon != null) {
			AppContext.currLoc = new LoctionInfo(lat, lon);
		}
	}

	/**
	 * 多种方式（GPS、网络、被动）取最新的位置，在子线程中调用
	 */
	public static void getLocationByMutilType(Context c) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		// A provider with no last fix gives null and is skipped. The newest fix wins by timestamp,
		// so a later network fix beats an older GPS fix even if it is less precise.
		for (String p : providers) {
			Location loc = lm.getLastKnownLocation(p);
			if (loc != null && (best == null || loc.getTime() > best.getTime())) {
				best = loc;
			}
		}
		if (best != null) {
			saveLocation(c, best);
		}
	}

	/**
	 * 打开GPS图标：请求GPS定位
	 */
	public static void openGpsIcon(Context c) {
		// The static listener captures the application context, not the caller, so it holds no
		// reference to an activity.
		final Context app = c.getApplicationContext();
		// The listener is created once and reused, so closeGpsIcon removes the same object that
		// was registered.
		if (gpsListener == null) {
			gpsListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					saveLocation(app, location);
				}
			};
		}
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// Asks for updates at most every 1000 ms with no minimum distance, delivered on the main
		// looper, so the caller's thread needs no looper of its own.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
	}

	/**
	 * 关闭GPS图标：移除GPS定位
	 */
	public static void closeGpsIcon(Context c) {
		// Does nothing if openGpsIcon never ran.
		if (gpsListener != null) {
			((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
		}
	}

	/* 保存到共享参数及AppContext */
	private static void saveLocation(Context c, Location location) {
		String lat = String.valueOf(location.getLatitude());
		String lon = String.valueOf(location.getLongitude());
		c.getSharedPreferences("locinfo", Context.MODE_PRIVATE).edit().putString("lat", lat).putString("lon", lon).commit();
		AppContext.currLoc = new LoctionInfo(lat, lon);
	}
}
