/*
 * Read-only holder of a response code, a message and a VoUserMe user.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class MemberVerifyMeta {

	int code;
	String message;
	VoUserMe user;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public VoUserMe getUser() {
		return user;
	}
}
