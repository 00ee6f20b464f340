/*
 * Validates guest names and identity card numbers; 18-character numbers must also pass a weighted
 * checksum.
 */
package cn.talrenor.hotel.util;

/**
 * 输入校验
 */
public class ValidateUtil {

	/* 身份证前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/* 校验码，按余数取 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 姓名：汉字，或以/隔开的拼音，如zhang/san
	 */
	public static boolean valiName(String name) {
		// Either only Chinese characters in the basic range, or exactly two Latin parts joined by
		// one slash; a space fails both patterns.
		return name.matches("[\\u4e00-\\u9fa5]+") || name.matches("[a-zA-Z]+/[a-zA-Z]+");
	}

	/**
	 * 校验身份证号：18位（末位为校验码），或旧的15位数字
	 */
	public static boolean Verify(String idCardNo) {
		// A 15-digit number passes with no further check.
		if (idCardNo.matches("\\d{15}")) {
			return true;
		}
		if (!idCardNo.matches("\\d{17}[0-9xX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCardNo.charAt(i) - '0') * WEIGHTS[i];
		}
		// The sum of each digit times its weight, mod 11, indexes CHECK_CODES. A remainder of 2
		// needs a last character of X, in either case.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCardNo.charAt(17));
	}
}
