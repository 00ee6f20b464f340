/* 百度地图SDK的替身(stand-in): 地址信息 */
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
}
