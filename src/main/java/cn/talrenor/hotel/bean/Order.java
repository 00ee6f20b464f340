/*
 * Holds one booking's details as plain strings: dates, hotel and room names, guest names, status
 * fields and money amounts. Nothing is parsed or checked, so amounts such as totalMoney or
 * actualMoney stay text and callers convert them. It is not Serializable, so unlike Hotel it
 * cannot be placed into an Intent as a Serializable extra.
 */
package cn.talrenor.hotel.bean;

/**
 * 订单
 */
public class Order {
	/**
	 * actualMoney, guaranteeMoney, totalMoney and totalPaid are all text; "300" and "300.00" are
	 * different strings, so compare them only after parsing.
	 */
	private String actualMoney;
	private String bookTime;
	private String changeRmk;
	private String code;
	private String guaranteeMoney;
	private String guaranteeRule;
	private String haddress;
	private String hname;
	/**
	 * idate and odate are stored as given, with no date parsing and no check that one comes before
	 * the other.
	 */
	private String idate;
	private String name;
	private String odate;
	/**
	 * orderId has a setter but no getter, as do changeRmk, paySts, totalPaid and type.
	 */
	private String orderId;
	private String paySts;
	private String payType;
	private String phone;
	/**
	 * pnames is one string; any splitting into parts is left to callers.
	 */
	private String pnames;
	private String rmk;
	private String rname;
	private String rnum;
	/**
	 * sts and stsValue have independent setters; nothing keeps them in step.
	 */
	private String sts;
	private String stsValue;
	private String totalMoney;
	private String totalPaid;
	private String type;
	public String getActualMoney() {
		return actualMoney;
	}
	public void setActualMoney(String actualMoney) {
		this.actualMoney = actualMoney;
	}
	public String getBookTime() {
		return bookTime;
	}
	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}
	public void setChangeRmk(String changeRmk) {
		this.changeRmk = changeRmk;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getGuaranteeMoney() {
		return guaranteeMoney;
	}
	public void setGuaranteeMoney(String guaranteeMoney) {
		this.guaranteeMoney = guaranteeMoney;
	}
	public String getGuaranteeRule() {
		return guaranteeRule;
	}
	public void setGuaranteeRule(String guaranteeRule) {
		this.guaranteeRule = guaranteeRule;
	}
	public String getHaddress() {
		return haddress;
	}
	public void setHaddress(String haddress) {
		this.haddress = haddress;
	}
	public String getHname() {
		return hname;
	}
	public void setHname(String hname) {
		this.hname = hname;
	}
	public String getIdate() {
		return idate;
	}
	public void setIdate(String idate) {
		this.idate = idate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOdate() {
		return odate;
	}
	public void setOdate(String odate) {
		this.odate = odate;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPaySts(String paySts) {
		this.paySts = paySts;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPnames() {
		return pnames;
	}
	public void setPnames(String pnames) {
		this.pnames = pnames;
	}
	public String getRmk() {
		return rmk;
	}
	public void setRmk(String rmk) {
		this.rmk = rmk;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getRnum() {
		return rnum;
	}
	public void setRnum(String rnum) {
		this.rnum = rnum;
	}
	public String getSts() {
		return sts;
	}
	public void setSts(String sts) {
		this.sts = sts;
	}
	public String getStsValue() {
		return stsValue;
	}
	public void setStsValue(String stsValue) {
		this.stsValue = stsValue;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	public void setTotalPaid(String totalPaid) {
		this.totalPaid = totalPaid;
	}
	public void setType(String type) {
		this.type = type;
	}
}
