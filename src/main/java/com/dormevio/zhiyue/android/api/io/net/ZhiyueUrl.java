/*
 * Builds request URLs and form-encoded query strings from a static host and from arguments given
 * as alternating names and values.
 */
package com.dormevio.zhiyue.android.api.io.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 服务器地址: 由设置 api_host 给出
 */
public class ZhiyueUrl {

	private static String host = "";

	static void setHost(String apiHost) {
		// A host without a trailing slash gets one added, so host + path never runs the two
		// together, while a host that already ends in a slash is kept as is.
		host = apiHost.endsWith("/") ? apiHost : apiHost + "/";
	}

	public static String build(String path, String... params) {
		// Adds ? only when at least one full pair exists; build("app/version") gives the host
		// followed by app/version.
		return host + path + (params.length > 1 ? "?" + query(params) : "");
	}

	public static String query(String... params) {
		StringBuilder query = new StringBuilder();
		// Steps through the arguments two at a time, and a trailing name without a value is
		// dropped, e.g. ("a", "1", "b") gives a=1.
		for (int i = 0; i + 1 < params.length; i += 2) {
			query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(encode(params[i + 1]));
		}
		return query.toString();
	}

	public static String encode(String value) {
		try {
			// Null is encoded as an empty string, so the name is still sent with a blank value.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String genImageUrl0(String imageId, int width, int height) {
		return build("img/" + imageId, "w", String.valueOf(width), "h", String.valueOf(height));
	}
}
