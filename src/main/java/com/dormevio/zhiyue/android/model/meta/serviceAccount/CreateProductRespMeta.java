/*
 * Reply to creating a product: code, message and nested CreatedProduct data. The data holds the
 * product_id string and an integer rivals_num, each read through its own getter.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

public class CreateProductRespMeta {

	int code;
	String message;
	CreatedProduct data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public CreatedProduct getData() {
		return data;
	}

	public static class CreatedProduct {
		String product_id;
		int rivals_num;

		public String getProduct_id() {
			return product_id;
		}

		public int getRivals_num() {
			return rivals_num;
		}
	}
}
