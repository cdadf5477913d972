/*
 * Holds a Key with token and secret strings, read-only through getters; WEIXIN_TAG is the constant
 * string "weixin".
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

public class Vender implements Serializable {

	public static final String WEIXIN_TAG = "weixin";

	Key key;

	public Key getKey() {
		return key;
	}

	/**
	 * 应用在第三方平台的 key
	 */
	public static class Key implements Serializable {
		String token;
		String secret;

		public String getToken() {
			return token;
		}

		public String getSecret() {
			return secret;
		}
	}
}
