/*
 * Sends a GET request with the parameters appended as URL-encoded query pairs and returns the body
 * read by NetManger.readStream. Both the connect and the read timeout use NetManger.TIMEOUT.
 */
package cn.talrenor.hotel.net;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * GET请求
 */
public class HttpManager {

	/**
	 * 以GET方式请求url?name=value&...，返回响应内容
	 */
	public static String doGet(String url, List<RequestParameter> params, Context context) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		// Starts with '&' when the URL already has a query. For example, a?x=1 plus y=2 gives
		// a?x=1&y=2.
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (RequestParameter p : params) {
			sb.append(sep).append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
			sep = '&';
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
		conn.setConnectTimeout(NetManger.TIMEOUT);
		conn.setReadTimeout(NetManger.TIMEOUT);
		// The connection is released even when reading throws, and the IOException still reaches
		// the caller.
		try {
			return NetManger.readStream(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
