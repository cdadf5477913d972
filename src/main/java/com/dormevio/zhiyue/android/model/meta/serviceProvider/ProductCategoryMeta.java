/*
 * Category reference on a product with id, name and parent name; only the id can be set.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ProductCategoryMeta implements Serializable {

	String category_id;
	String name;
	String parent_name;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public String getParent_name() {
		return parent_name;
	}
}
