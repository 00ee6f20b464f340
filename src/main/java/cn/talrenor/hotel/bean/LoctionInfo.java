/*
 * Holds a latitude and longitude pair as text, fixed by the constructor and readable but never
 * changed afterwards.
 */
package cn.talrenor.hotel.bean;

/**
 * 当前位置（纬度、经度）
 */
public class LoctionInfo {
	private String lat;
	private String lon;

	public LoctionInfo(String lat, String lon) {
		this.lat = lat;
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public String getLon() {
		return lon;
	}
}
