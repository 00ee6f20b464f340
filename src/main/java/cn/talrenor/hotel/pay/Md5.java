/*
 * Signs content with the key appended, hashing the UTF-8 bytes with MD5; any exception returns
 * null.
 */
package cn.talrenor.hotel.pay;

import java.security.MessageDigest;

/**
 * MD5签名：内容加密钥的MD5值(小写十六进制)
 */
public class Md5 {

	public static String sign(String content, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((content + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension, so each byte prints as exactly two hex
				// digits; for example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
