/*
 * Serializable reply that wraps a code, a message and one OrderDetailDataMeta.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

public class OrderDetailMeta implements Serializable {

	int code;
	String message;
	OrderDetailDataMeta data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public OrderDetailDataMeta getData() {
		return data;
	}
}
