/*
 * Keeps a city's code, name, pinyin and hot flag; hot is a primitive that stays false until set,
 * and only cityCode has a getter.
 */
package cn.talrenor.hotel.bean;

/**
 * 城市
 */
public class City {
	private String cityCode;
	private String cityName;
	private String cityPinYin;
	private boolean hot;
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setCityPinYin(String cityPinYin) {
		this.cityPinYin = cityPinYin;
	}
	public void setHot(boolean hot) {
		this.hot = hot;
	}
}
