/*
 * Mutable holder for one message string; unlike its sibling beans, it is not Serializable.
 */
package cn.talrenor.hotel.bean;

public class ValidaMsgBean {
	private String valiMsg;

	public String getValiMsg() {
		return valiMsg;
	}

	public void setValiMsg(String valiMsg) {
		this.valiMsg = valiMsg;
	}
	
}
