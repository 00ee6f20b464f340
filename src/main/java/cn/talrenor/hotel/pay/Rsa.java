/*
 * Signs text with a Base64-encoded PKCS#8 private key and returns a Base64 signature. The public
 * method uses RSA with SHA1, and the package-level overload lets Dsa run the same steps with other
 * key and algorithm names. Any failure, such as a key that won't decode, is printed and yields
 * null.
 */
package cn.talrenor.hotel.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名
 */
public class Rsa {

	public static String sign(String content, String privateKey) {
		return sign(content, privateKey, "RSA", "SHA1WithRSA");
	}

	/**
	 * 用PKCS8格式(Base64)的私钥对内容签名，返回Base64签名，失败返回null
	 */
	static String sign(String content, String privateKey, String keyType, String algorithm) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(keyType).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(algorithm);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the encoded signature on a single line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
