/*
 * Holds a single success value from a card recharge result, kept as a string.
 */
package cn.talrenor.hotel.bean;

/**
 * 心愿旅行卡充值结果
 */
public class WishTravelCardBean {
	private String success;
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
}
