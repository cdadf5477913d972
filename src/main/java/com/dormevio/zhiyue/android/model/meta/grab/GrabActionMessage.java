/*
 * Reply to a grab: code, message and win data. ArticleActivity shows the message when the code is
 * nonzero and otherwise opens a dialog with the data.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

public class GrabActionMessage {

	int code;
	String message;
	/** 抢到时的红包与分享 */
	GrabWinMeta data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public GrabWinMeta getData() {
		return data;
	}
}
