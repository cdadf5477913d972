package com.dormevio.zhiyue.android.utils;

import java.util.Locale;

public class StringUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 价格: 两位小数, 不带货币符号 */
	public static String formatPrice(double price) {
		return String.format(Locale.US, "%.2f", price);
	}
}
