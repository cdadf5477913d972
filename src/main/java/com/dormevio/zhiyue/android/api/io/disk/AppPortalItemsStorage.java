/*
 * Keeps the portal items text in a single cache file named portal_items, so each store replaces
 * the previous copy, and a read before any store returns an empty string.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.IOException;

public class AppPortalItemsStorage extends BaseStorage {

	private static final String NAME = "portal_items";

	public AppPortalItemsStorage(StorageConfig config) {
		super(config);
	}

	public void storeAppPortalItems(String content) throws IOException {
		store(NAME, content);
	}

	public String readAppPortalItems() throws IOException {
		return read(NAME);
	}
}
