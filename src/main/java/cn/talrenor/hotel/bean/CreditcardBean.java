/*
 * Holds a card payment's result code and message as text; nothing here interprets the code, so
 * callers compare the string themselves.
 */
package cn.talrenor.hotel.bean;

/**
 * 信用卡支付结果
 */
public class CreditcardBean {
	private String message;
	private String resultCode;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
