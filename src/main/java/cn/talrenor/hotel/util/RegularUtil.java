/*
 * Checks account strings with regular expressions; checkAccount tries the e-mail pattern first,
 * then the mobile pattern, and a null input throws.
 */
package cn.talrenor.hotel.util;

/**
 * 正则校验
 */
public class RegularUtil {

	/**
	 * 登录账号：邮箱或手机号码
	 */
	public static boolean checkAccount(String account) {
		return isEmail(account) || isMobile(account);
	}

	public static boolean isMobile(String s) {
		// Eleven digits, starting with 1 and a second digit from 3 to 8, such as 13812345678.
		return s.matches("^((1[3-8][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	}

	public static boolean isEmail(String s) {
		return s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
