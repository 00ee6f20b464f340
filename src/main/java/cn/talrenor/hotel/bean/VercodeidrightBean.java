/*
 * Holds the message and result code of a verification-code check; both fields are write-only.
 */
package cn.talrenor.hotel.bean;

/**
 * 验证码校验结果
 */
public class VercodeidrightBean {
	private String message;
	private String resultCode;
	public void setMessage(String message) {
		this.message = message;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
