/*
 * Carries the ten text parameters of a bank card payment request, from amount and bill number to
 * the post URL, each stored exactly as given. Unlike Hotel or AccountInfo it does not implement
 * Serializable, so it cannot be placed into an Intent as a Serializable extra.
 */
package cn.talrenor.hotel.bean;

/**
 * 招商银行支付参数
 */
public class CmbBean {
	/**
	 * amount stays a string; no rounding, formatting or numeric check happens here, so getAmount
	 * returns whatever text the setter received.
	 */
	private String amount;
	private String billNo;
	private String branchID;
	private String coNo;
	private String date;
	private String merchantCode;
	private String merchantPara;
	private String merchantUrl;
	private String mfcISAPICommand;
	private String postUrl;
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getBranchID() {
		return branchID;
	}
	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}
	public String getCoNo() {
		return coNo;
	}
	public void setCoNo(String coNo) {
		this.coNo = coNo;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMerchantCode() {
		return merchantCode;
	}
	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}
	public String getMerchantPara() {
		return merchantPara;
	}
	public void setMerchantPara(String merchantPara) {
		this.merchantPara = merchantPara;
	}
	public String getMerchantUrl() {
		return merchantUrl;
	}
	public void setMerchantUrl(String merchantUrl) {
		this.merchantUrl = merchantUrl;
	}
	public String getMfcISAPICommand() {
		return mfcISAPICommand;
	}
	public void setMfcISAPICommand(String mfcISAPICommand) {
		this.mfcISAPICommand = mfcISAPICommand;
	}
	public String getPostUrl() {
		return postUrl;
	}
	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}
}
