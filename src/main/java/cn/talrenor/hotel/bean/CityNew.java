/*
 * Groups a city's code, names, type and coordinates with lists of Area and Place entries and a
 * curr flag. The list setters keep the caller's list itself, so later changes to that list show
 * through getAreaList and getPlaceList.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市（含商圈、地标）
 */
public class CityNew implements Serializable {
	private ArrayList<Area> areaList;
	private String cityCode;
	private String cityName;
	private String cityPinYin;
	private String cityType;
	/**
	 * Primitive flag, false until setCurr(true); it is not derived from any other field.
	 */
	private boolean curr;
	/**
	 * lat and lon are kept as text and passed through unparsed; callers must convert them and
	 * handle null.
	 */
	private String lat;
	private String lon;
	private ArrayList<Place> placeList;
	public ArrayList<Area> getAreaList() {
		return areaList;
	}
	public void setAreaList(ArrayList<Area> areaList) {
		this.areaList = areaList;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityPinYin() {
		return cityPinYin;
	}
	public void setCityPinYin(String cityPinYin) {
		this.cityPinYin = cityPinYin;
	}
	public String getCityType() {
		return cityType;
	}
	public void setCityType(String cityType) {
		this.cityType = cityType;
	}
	public boolean isCurr() {
		return curr;
	}
	public void setCurr(boolean curr) {
		this.curr = curr;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public ArrayList<Place> getPlaceList() {
		return placeList;
	}
	public void setPlaceList(ArrayList<Place> placeList) {
		this.placeList = placeList;
	}
}
