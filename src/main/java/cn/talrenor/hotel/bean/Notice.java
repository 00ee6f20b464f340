/*
 * Holds a notice's title, short title, URL, description and show flag as text; desc and isShow can
 * be set but not read here, and the class is Serializable.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 公告
 */
public class Notice implements Serializable {
	private String desc;
	private String isShow;
	private String shortTitle;
	private String title;
	private String url;
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public String getShortTitle() {
		return shortTitle;
	}
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
