/*
 * Carries a numeric result code and a message from a server reply.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ResultMessage {

	int result;
	String message;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
