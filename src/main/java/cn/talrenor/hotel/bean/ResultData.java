/*
 * Carries one parsed API response: a raw list of result objects, a single hotel, city code and
 * name, check-in and check-out dates, and paging counters, all as strings. Because the list is a
 * raw ArrayList, readers cast its elements. DebitPayActivity casts the first element to
 * CreditcardBean, and UpdateService checks instanceof UpdateVersion before casting.
 */
package cn.talrenor.hotel.bean;

import java.util.ArrayList;

/**
 * 接口解析结果
 */
public class ResultData {
	/**
	 * The element type depends on the request that produced this result. The list may be null, and
	 * callers check for that before calling get(0).
	 */
	private ArrayList arrayList;
	private String cityCode;
	private String cityName;
	/**
	 * Paging values stay as the parsed strings. Several of them have only setters, so they are
	 * written during parsing but never read back through this class.
	 */
	private String currentGroupNum;
	private String currentPageNum;
	private String groupsOfPage;
	private Hotel hotel;
	private String idate;
	private String odate;
	private String rowsOfPage;
	private String totalGroupNum;
	private String totalPageCount;
	private String totalRowCount;
	public ArrayList getArrayList() {
		return arrayList;
	}
	public void setArrayList(ArrayList arrayList) {
		this.arrayList = arrayList;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setCurrentGroupNum(String currentGroupNum) {
		this.currentGroupNum = currentGroupNum;
	}
	public String getCurrentPageNum() {
		return currentPageNum;
	}
	public void setCurrentPageNum(String currentPageNum) {
		this.currentPageNum = currentPageNum;
	}
	public void setGroupsOfPage(String groupsOfPage) {
		this.groupsOfPage = groupsOfPage;
	}
	public Hotel getHotel() {
		return hotel;
	}
	public void setHotel(Hotel hotel) {
		this.hotel = hotel;
	}
	public String getIdate() {
		return idate;
	}
	public void setIdate(String idate) {
		this.idate = idate;
	}
	public String getOdate() {
		return odate;
	}
	public void setOdate(String odate) {
		this.odate = odate;
	}
	public void setRowsOfPage(String rowsOfPage) {
		this.rowsOfPage = rowsOfPage;
	}
	public void setTotalGroupNum(String totalGroupNum) {
		this.totalGroupNum = totalGroupNum;
	}
	public String getTotalPageCount() {
		return totalPageCount;
	}
	public void setTotalPageCount(String totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}
}
