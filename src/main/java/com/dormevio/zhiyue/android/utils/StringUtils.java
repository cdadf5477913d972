package com.dormevio.zhiyue.android.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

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

	/** 按 separators 中的任一字符切开, 不要空段 */
	public static String[] split(String s, String separators) {
		List<String> parts = new ArrayList<String>();
		for (StringTokenizer tokens = new StringTokenizer(s, separators); tokens.hasMoreTokens();) {
			parts.add(tokens.nextToken());
		}
		return parts.toArray(new String[parts.size()]);
	}
}
