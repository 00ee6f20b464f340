/*
 * Carries a code and a type string for password recovery, both stored and returned exactly as
 * given.
 */
package cn.talrenor.hotel.bean;

/**
 * 找回密码
 */
public class FindPwdBean {
	private String code;
	private String type;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
