/*
 * Result of a server action as a code and a message; callers in this code treat code 0 as success
 * and otherwise show the message.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ActionMessage {

	int code;
	String message;

	public ActionMessage() {
	}

	public ActionMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
