/* 支付宝安全支付插件客户端的替身(stand-in): 不连接支付宝, 默认结果为未支付 */
package cn.talrenor.hotel.pay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	/* 只有测试可设为已支付 */
	private static volatile boolean paid = false;

	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	/* 提交订单信息, 支付结果以msg.what=what, msg.obj=结果字符串发给callback */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		int i = orderInfo.indexOf("&sign=\"");
		String content = i < 0 ? orderInfo : orderInfo.substring(0, i);
		String result = "resultStatus={" + (paid ? "9000" : "6001") + "};memo={" + (paid ? "" : "用户取消支付")
				+ "};result={" + content + "&success=\"" + paid + "\"&sign_type=\"RSA\"&sign=\"\"}";
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
