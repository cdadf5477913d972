/*
 * Single-category response: integer code, message and one ServiceCategoryMeta that carries its own
 * children.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ServiceCategoryRespMeta implements Serializable {

	int code;
	String message;
	ServiceCategoryMeta data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ServiceCategoryMeta getData() {
		return data;
	}
}
