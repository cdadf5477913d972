/*
 * Holds the reply to an SMS request: a result code, a message, a verify string, and a second
 * user's profile as a VoUserMe.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoSendSmsResult {

	int result;
	String message;
	String verify;
	VoUserMe othUser;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getVerify() {
		return verify;
	}

	public VoUserMe getOthUser() {
		return othUser;
	}
}
