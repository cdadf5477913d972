/*
 * Serializable reply with a code, a message and PayWebCbMeta data; unlike ActionMessage, its code
 * is a String rather than an int.
 */
package com.dormevio.zhiyue.android.model.meta.pay;

import java.io.Serializable;

public class PayReportRespMeta implements Serializable {

	String code;
	String message;
	PayWebCbMeta data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public PayWebCbMeta getData() {
		return data;
	}
}
