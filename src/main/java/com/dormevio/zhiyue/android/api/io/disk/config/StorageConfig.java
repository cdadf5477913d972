/*
 * Supplies a disk store's root directory and its maximum number of items.
 */
package com.dormevio.zhiyue.android.api.io.disk.config;

import java.io.File;

public interface StorageConfig {

	File getRootDir();

	int getMaxItems();
}
