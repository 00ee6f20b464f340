/*
 * Describes one selectable area of a city by code, name and type, plus a noLimit switch; CityNew
 * keeps a list of these.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 商圈/行政区
 */
public class Area implements Serializable {
	private String areaCOde;
	private String areaName;
	private String areaType;
	/**
	 * A primitive, so it reads false until setNoLimit(true) is called, whereas the String fields
	 * start as null.
	 */
	private boolean noLimit;
	public String getAreaCOde() {
		return areaCOde;
	}
	public void setAreaCOde(String areaCOde) {
		this.areaCOde = areaCOde;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAreaType() {
		return areaType;
	}
	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}
	public boolean isNoLimit() {
		return noLimit;
	}
	public void setNoLimit(boolean noLimit) {
		this.noLimit = noLimit;
	}
}
