/*
 * Single-provider response: integer code, message and the ProviderMeta body.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ProviderRespMeta implements Serializable {

	int code;
	String message;
	ProviderMeta data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ProviderMeta getData() {
		return data;
	}
}
