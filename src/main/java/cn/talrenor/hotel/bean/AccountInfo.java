/*
 * Carries one member's account profile as plain strings, including counters, limits and money
 * totals that callers must parse themselves. Being Serializable, the whole object, password
 * included, can go through Java serialization; with no serialVersionUID declared, Java derives one
 * from the class shape, so adding or removing a field stops older serialized copies from being
 * read back.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

/**
 * 会员账户信息
 */
public class AccountInfo implements Serializable {
	private String account;
	private String addr;
	/**
	 * birthday has only a setter, as does sex; this class offers no way to read either back.
	 */
	private String birthday;
	private String code;
	private String email;
	/**
	 * Limits and totals (goldLimit, silverLimit, totalGoldNum, totalMoney, totalSilverNum,
	 * webAccountLimit) are text, not numbers; a value such as "12.50" needs parsing, and null or
	 * non-numeric text must be handled by the caller.
	 */
	private String goldLimit;
	private String isFirst;
	/**
	 * memberid is also carried by LoginAccountInfo; this class keeps its own value, set only
	 * through setMemberid.
	 */
	private String memberid;
	private String mobile;
	private String mobileBinding;
	private String name;
	private String orderCode;
	private String paid;
	/**
	 * Held as a plain String like every other field here and written out along with them when the
	 * object is serialized.
	 */
	private String password;
	private String rmk;
	private String sex;
	private String silverLimit;
	private String totalGoldNum;
	private String totalMoney;
	private String totalSilverNum;
	private String webAccountLimit;
	private String xlb;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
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
	public String getGoldLimit() {
		return goldLimit;
	}
	public void setGoldLimit(String goldLimit) {
		this.goldLimit = goldLimit;
	}
	public String getIsFirst() {
		return isFirst;
	}
	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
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
	public String getMobileBinding() {
		return mobileBinding;
	}
	public void setMobileBinding(String mobileBinding) {
		this.mobileBinding = mobileBinding;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getPaid() {
		return paid;
	}
	public void setPaid(String paid) {
		this.paid = paid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRmk() {
		return rmk;
	}
	public void setRmk(String rmk) {
		this.rmk = rmk;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSilverLimit() {
		return silverLimit;
	}
	public void setSilverLimit(String silverLimit) {
		this.silverLimit = silverLimit;
	}
	public String getTotalGoldNum() {
		return totalGoldNum;
	}
	public void setTotalGoldNum(String totalGoldNum) {
		this.totalGoldNum = totalGoldNum;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getTotalSilverNum() {
		return totalSilverNum;
	}
	public void setTotalSilverNum(String totalSilverNum) {
		this.totalSilverNum = totalSilverNum;
	}
	public String getWebAccountLimit() {
		return webAccountLimit;
	}
	public void setWebAccountLimit(String webAccountLimit) {
		this.webAccountLimit = webAccountLimit;
	}
	public String getXlb() {
		return xlb;
	}
	public void setXlb(String xlb) {
		this.xlb = xlb;
	}
}
