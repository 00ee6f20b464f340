/*
 * Holds a code, email, member id and mobile as plain strings, a small subset of AccountInfo's
 * fields; unlike AccountInfo it is not Serializable and holds no password.
 */
package cn.talrenor.hotel.bean;

/**
 * 登录返回的会员信息
 */
public class LoginAccountInfo {
	private String code;
	private String email;
	private String memberid;
	private String mobile;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
