/*
 * Single-method payment contract that PayListActivity implements.
 */
package cn.talrenor.hotel.pay;

public interface PaymentIF {
	public boolean pay(); // 支付
}
