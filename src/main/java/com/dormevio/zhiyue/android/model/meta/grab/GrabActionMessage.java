package com.dormevio.zhiyue.android.model.meta.grab;

public class GrabActionMessage {

	int code;
	String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
