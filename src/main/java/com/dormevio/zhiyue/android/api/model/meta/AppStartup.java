/*
 * Result code, message and token from a startup reply, exposed through getters only.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class AppStartup {

	int result;
	String message;
	String token;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getToken() {
		return token;
	}
}
