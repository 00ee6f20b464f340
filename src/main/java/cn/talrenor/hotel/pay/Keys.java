/*
 * Holds key strings as constants, one each for RSA, DSA and MD5 signing.
 */
package cn.talrenor.hotel.pay;

/**
 * 商户私钥(占位值，签名由服务器完成)
 */
public final class Keys {

	public static final String privateKey_Rsa = "";

	public static final String privateKey_Dsa = "";

	public static final String MD5_KEY = "";
}
