/* 百度地图SDK的替身(stand-in): 引擎事件(网络/授权)监听 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
