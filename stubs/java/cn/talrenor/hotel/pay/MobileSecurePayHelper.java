/* 支付宝安全支付插件检测的替身(stand-in): 插件视为已安装 */
package cn.talrenor.hotel.pay;

import android.app.Activity;

public class MobileSecurePayHelper {

	/* 检测安全支付插件, 已安装则调用调用方(PaymentIF)的pay()开始支付 */
	public boolean detectMobile_sp(Activity activity) {
		((PaymentIF) activity).pay();
		return true;
	}
}
