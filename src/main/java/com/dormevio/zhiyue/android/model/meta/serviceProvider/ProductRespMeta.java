/*
 * Single-product response: integer code, message and the ProductMeta body, all read-only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ProductRespMeta implements Serializable {

	int code;
	String message;
	ProductMeta data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ProductMeta getData() {
		return data;
	}
}
