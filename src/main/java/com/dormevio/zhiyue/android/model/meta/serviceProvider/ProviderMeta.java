/*
 * Provider profile: ids, name, avatar URL, sex as a string and a description, plus nested lists of
 * detail records, service categories and products. None of the lists is initialized here, so each
 * one is null until filled.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

public class ProviderMeta implements Serializable {

	String provider_id;
	String app_customer_id;
	String name;
	String avatar_image_url;
	String sex;
	String description;
	List<ProviderDetailMeta> detail;
	List<ServiceCategoryMeta> categories;
	List<ProductMeta> products;

	public String getProvider_id() {
		return provider_id;
	}

	public String getApp_customer_id() {
		return app_customer_id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar_image_url() {
		return avatar_image_url;
	}

	public String getSex() {
		return sex;
	}

	public String getDescription() {
		return description;
	}

	public List<ProviderDetailMeta> getDetail() {
		return detail;
	}

	public List<ServiceCategoryMeta> getCategories() {
		return categories;
	}

	public List<ProductMeta> getProducts() {
		return products;
	}
}
