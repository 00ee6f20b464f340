/*
 * Holds four payment values as text: actualPay, batchNo, orderId and pnrFlag; orderId can be set
 * but not read here, and nothing is parsed or checked.
 */
package cn.talrenor.hotel.bean;

/**
 * 支付信息
 */
public class PayInfo {
	private String actualPay;
	private String batchNo;
	private String orderId;
	private String pnrFlag;
	public String getActualPay() {
		return actualPay;
	}
	public void setActualPay(String actualPay) {
		this.actualPay = actualPay;
	}
	public String getBatchNo() {
		return batchNo;
	}
	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getPnrFlag() {
		return pnrFlag;
	}
	public void setPnrFlag(String pnrFlag) {
		this.pnrFlag = pnrFlag;
	}
}
