/*
 * Says whether the user must bind a phone, together with a target id and a token, all through
 * getters.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class BindUser {

	boolean needBindPhone;
	String targetId;
	String token;

	public boolean isNeedBindPhone() {
		return needBindPhone;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getToken() {
		return token;
	}
}
