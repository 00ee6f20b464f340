package cn.talrenor.hotel.pay;

/**
 * Constant for alipay payment.
 * 
 */
public class Constant {

	public static final String server_url = "https://msp.alipay.com/x.htm";

}
