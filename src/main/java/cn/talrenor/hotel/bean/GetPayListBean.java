/*
 * Describes one payment option by title, description, type and id, all plain text, and is
 * Serializable.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 支付渠道
 */
public class GetPayListBean implements Serializable {
	private String desc;
	private String id;
	private String title;
	private String type;
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * id can only be set; this class provides no getter for it.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
