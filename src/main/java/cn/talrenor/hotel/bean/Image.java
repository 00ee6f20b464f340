/*
 * Describes one picture by name, path and size text; only path has a getter, and being
 * Serializable it lets Hotel's midImages list be serialized too.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 酒店图片
 */
public class Image implements Serializable {
	private String name;
	private String path;
	private String size;
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSize(String size) {
		this.size = size;
	}
}
