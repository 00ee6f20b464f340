/*
 * Plain data holder for an about screen's address, name, phone and website; each value is stored
 * and returned exactly as given, with no checks and no default other than null.
 */
package cn.talrenor.hotel.bean;

/**
 * 关于我们
 */
public class AboutInfo {
	private String address;
	private String name;
	private String phone;
	private String website;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
}
