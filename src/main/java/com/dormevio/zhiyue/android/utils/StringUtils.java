/*
 * Collects string helpers: blank checks and null-aware equality, tokenizing, input validation by
 * regular expressions, card-number and price formatting, and a decoder that applies base64 and
 * then XOR.
 */
package com.dormevio.zhiyue.android.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Locale;

public class StringUtils {

	public static boolean isBlank(String s) {
		// Whitespace-only strings count as blank, so "  " is blank while " a " is not.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 按 separators 中的任一字符切开, 不要空段 */
	public static String[] split(String s, String separators) {
		List<String> parts = new ArrayList<String>();
		// StringTokenizer drops empty tokens, so split("a,,b", ",") gives ["a", "b"].
		for (StringTokenizer tokens = new StringTokenizer(s, separators); tokens.hasMoreTokens();) {
			parts.add(tokens.nextToken());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/** 含有字母, 数字, 下划线与汉字以外的字符 */
	public static boolean isConSpeCharacters(String s) {
		// Here \w covers ASCII letters, digits and underscore. The empty string matches, so it
		// reports false. Null input throws NullPointerException.
		return !s.matches("[\\w\\u4e00-\\u9fa5]*");
	}

	public static boolean isMobileNumber(String s) {
		// Accepts eleven digits starting with 1 followed by a digit from 3 to 9, for example
		// 13800000000.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static boolean isVerifyCode(String s) {
		return s != null && s.matches("\\d{4,6}");
	}

	/** 银行卡号每四位一组, 以空格分开 */
	public static String formatCardNum(String cardNum) {
		String digits = cardNum.replaceAll("\\D", "");
		StringBuilder format = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Non-digits are removed first. A space then goes before every fourth digit after the
			// first, so "1234567890" becomes "1234 5678 90".
			format.append(i > 0 && i % 4 == 0 ? " " : "").append(digits.charAt(i));
		}
		return format.toString();
	}

	public static boolean isCardNumValid(String cardNum) {
		return cardNum.matches("\\d{16,19}");
	}

	/** 卡号的后四位 */
	public static String formatCardTailNum(String cardNum) {
		// Strings shorter than four characters are returned whole, and null gives an empty string.
		return cardNum == null ? "" : cardNum.substring(Math.max(0, cardNum.length() - 4));
	}

	/** 第三方平台的密钥: base64 编码, 与 key 逐字节异或 */
	public static String decodeSecret(String secret, String key) {
		byte[] bytes = android.util.Base64.decode(secret, android.util.Base64.DEFAULT);
		for (int i = 0; i < bytes.length; i++) {
			// Each decoded byte is XORed with the key character at position i mod key length, so
			// the key repeats across the bytes.
			bytes[i] ^= key.charAt(i % key.length());
		}
		// The result is decoded with the platform default charset.
		return new String(bytes);
	}

	/** 价格: 两位小数, 不带货币符号 */
	public static String formatPrice(double price) {
		// Locale.US keeps a dot as the decimal separator; for example, 3.456 gives "3.46".
		return String.format(Locale.US, "%.2f", price);
	}
}
