/*
 * Keeps the latest device location, using the map SDK manager stored on the application object.
 * onCreate creates that manager once if it is absent and builds the listener, onStart registers
 * the listener, and onDestroy unregisters it and stops the manager, so onStart depends on onCreate
 * having run. Each fix is written to the "locinfo" preferences as lat/lon strings, to the static
 * mylocation field and to AppContext.currLoc.
 */
package cn.talrenor.hotel.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;

import cn.talrenor.hotel.bean.AppContext;
import cn.talrenor.hotel.bean.LoctionInfo;
import cn.talrenor.hotel.bean.MyApplication;
import cn.talrenor.hotel.util.LogUtil;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;

public class BaiduLocationService extends Service {

	
	/**
	 * Static, so other classes can read the last fix without binding. It stays null until the
	 * first fix arrives.
	 */
	public static LoctionInfo mylocation = null; 
	LocationListener mLocationListener = null;
	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so the service can only be started, not bound.
		return null;
	}
	@Override
	public void onCreate() {
		
	
		LogUtil.printInfo("百度定位创建------------------");
		
		MyApplication app = (MyApplication)this.getApplication();

		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey,new MyApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
	
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					String s = String.format("您当前的位置:\r\n" + "纬度:%f\r\n经度:%f",
							location.getLongitude(), location.getLatitude());
					//保存到共享参数中
					SharedPreferences sp = getSharedPreferences("locinfo", MODE_PRIVATE);
					// commit writes synchronously, so readers of "locinfo" see the new values once
					// it returns.
					sp.edit().putString("lat", String.valueOf(location.getLatitude())).putString("lon", String.valueOf(location.getLongitude())).commit();
					mylocation = new LoctionInfo(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
					//保存到Application对象
					AppContext.currLoc = mylocation;
				}
			}
		};
	
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		LogUtil.printInfo("定位服务销毁------------------------");
		MyApplication app = (MyApplication)this.getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		 app.mBMapMan.stop();
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.printInfo("定位服务start------------------------");
		MyApplication app = (MyApplication)this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
	super.onStart(intent, startId);
	}

	
}
