/*
 * Caches the version text in one file named version; store overwrites it, and read returns an
 * empty string until something has been stored.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.IOException;

public class AppVersionStorage extends BaseStorage {

	private static final String NAME = "version";

	public AppVersionStorage(StorageConfig config) {
		super(config);
	}

	public void store(String content) throws IOException {
		store(NAME, content);
	}

	public String read() throws IOException {
		return read(NAME);
	}
}
