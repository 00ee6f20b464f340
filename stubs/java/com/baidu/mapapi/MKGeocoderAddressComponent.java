/* 百度地图SDK的替身(stand-in): 地址的组成部分 */
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String city;
}
