/*
 * Serializable holder for a landmark's code, coordinates, name and type, all kept as strings; only
 * name and type can be read back, the other three are write-only.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 地标（火车站、机场等）
 */
public class Place implements Serializable {
	private String code;
	private String lat;
	private String lon;
	private String name;
	private String type;
	public void setCode(String code) {
		this.code = code;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
