/* 百度地图SDK的替身(stand-in): 定位管理, 定位结果取自系统的LocationManager(GPS和网络) */
package com.baidu.mapapi;

import java.util.HashMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

public class MKLocationManager {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager lm;
	/* 百度监听 -> 系统监听 */
	private final HashMap<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener l) {
		removeUpdates(l);
		android.location.LocationListener sys = l::onLocationChanged;
		listeners.put(l, sys);
		Location last = null;
		for (String p : PROVIDERS) {
			if (!lm.getAllProviders().contains(p)) {
				continue;
			}
			lm.requestLocationUpdates(p, 1000L, 0f, sys, Looper.getMainLooper());
			Location loc = lm.getLastKnownLocation(p);
			if (loc != null && (last == null || loc.getTime() > last.getTime())) {
				last = loc;
			}
		}
		// 有上次的定位结果就立即送出
		if (last != null) {
			l.onLocationChanged(last);
		}
	}

	public void removeUpdates(LocationListener l) {
		android.location.LocationListener sys = listeners.remove(l);
		if (sys != null) {
			lm.removeUpdates(sys);
		}
	}
}
