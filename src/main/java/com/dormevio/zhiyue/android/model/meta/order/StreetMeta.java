/*
 * Read-only wrapper around a list of ProviderMeta items.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;

import java.util.List;

public class StreetMeta {

	List<ProviderMeta> items;

	public List<ProviderMeta> getItems() {
		return items;
	}
}
