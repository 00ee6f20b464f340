/*
 * Holds one frequent traveller's name, read and written through a plain getter and setter.
 */
package cn.talrenor.hotel.bean;

/**
 * 常用旅客
 */
public class CommonPassenger {
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
