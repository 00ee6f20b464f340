/*
 * Produces a SHA1withDSA signature by reusing the key-parsing and signing path in Rsa.
 */
package cn.talrenor.hotel.pay;

/**
 * DSA签名
 */
public class Dsa {

	public static String sign(String content, String privateKey) {
		return Rsa.sign(content, privateKey, "DSA", "SHA1withDSA");
	}
}
