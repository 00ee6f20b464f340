/*
 * Holds one check-in record as seven text values covering date, time, image, name, info, product
 * name and value, all stored as given with no parsing. Being Serializable without a declared
 * serialVersionUID, its derived version id changes whenever its fields change.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 签到
 */
public class CheckIn implements Serializable {
	private String date;
	private String image;
	private String info;
	private String name;
	private String prodName;
	private String time;
	private String value;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
