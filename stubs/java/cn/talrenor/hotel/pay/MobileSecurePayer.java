/* 支付宝安全支付插件客户端的替身(stand-in): 不连接支付宝, 默认结果为未支付 */
package cn.talrenor.hotel.pay;

import android.app.Activity;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileSecurePayer {
	/* 只有测试可设为已支付 */
	private static volatile boolean paid = false;

	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	/* 提交订单信息, 支付结果以msg.what=what, msg.obj=结果字符串发给callback;
	 * 已支付时先像支付宝一样向订单的notify_url发异步通知 */
	public boolean pay(final String orderInfo, final Handler callback, final int what, Activity activity) {
		final boolean p = paid;
		int i = orderInfo.indexOf("&sign=\"");
		String content = i < 0 ? orderInfo : orderInfo.substring(0, i);
		final String result = "resultStatus={" + (p ? "9000" : "6001") + "};memo={" + (p ? "" : "用户取消支付")
				+ "};result={" + content + "&success=\"" + p + "\"&sign_type=\"RSA\"&sign=\"\"}";
		new Thread(new Runnable() {
			public void run() {
				if (p) {
					notifyMerchant(orderInfo);
				}
				callback.sendMessage(callback.obtainMessage(what, result));
			}
		}).start();
		return true;
	}

	private static void notifyMerchant(String orderInfo) {
		try {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
			String url = null;
			StringBuilder form = new StringBuilder("trade_status=TRADE_SUCCESS");
			while (m.find()) {
				if ("notify_url".equals(m.group(1))) {
					url = m.group(2);
				} else if ("out_trade_no".equals(m.group(1)) || "total_fee".equals(m.group(1))) {
					form.append('&').append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2), "UTF-8"));
				}
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
