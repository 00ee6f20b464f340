/*
 * Serializable holder for three text values (guarantee needed, amount, rule); the accessors use
 * lower-case names such as getneedGuarantee and store or return values without conversion or
 * checks.
 */
package cn.talrenor.hotel.bean;

import java.io.Serializable;

public class QueryHotelGuaranteeBean implements Serializable{
	private String needGuarantee;
	private String guaranteeMoney;
	private String guaranteeRule;

	public String getneedGuarantee() {
		return needGuarantee;
	}

	public void setneedGuarantee(String needGuarantee) {
		this.needGuarantee = needGuarantee;
	}

	public String getguaranteeMoney() {
		return guaranteeMoney;
	}

	public void setguaranteeMoney(String guaranteeMoney) {
		this.guaranteeMoney = guaranteeMoney;
	}

	public String getguaranteeRule() {
		return guaranteeRule;
	}

	public void setguaranteeRule(final String guaranteeRule) {
		this.guaranteeRule = guaranteeRule;
	}
}
