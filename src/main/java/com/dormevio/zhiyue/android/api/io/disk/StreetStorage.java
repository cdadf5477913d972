/*
 * Keeps street content in one file per type, named from the type, e.g. type "shop" is stored in
 * street_shop.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.IOException;

public class StreetStorage extends BaseStorage {

	public StreetStorage(StorageConfig config) {
		super(config);
	}

	public void storeStreet(String street, String type) throws IOException {
		store("street_" + type, street);
	}
}
