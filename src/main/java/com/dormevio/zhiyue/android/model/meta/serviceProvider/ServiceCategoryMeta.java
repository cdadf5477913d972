/*
 * Category tree node with id, name, image and child categories of the same type, so the tree can
 * nest to any depth; the child list starts null.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

public class ServiceCategoryMeta implements Serializable {

	String category_id;
	String name;
	String image;
	List<ServiceCategoryMeta> categories;

	public String getCategory_id() {
		return category_id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public List<ServiceCategoryMeta> getCategories() {
		return categories;
	}
}
