/*
 * Writes and reads UTF-8 text files named by key inside the config's root directory, and trims
 * that directory to config.getMaxItems() files after each write.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件缓存: 每个名字一个文件, 存放在 config 的目录下, 超过 getMaxItems() 时删除最旧的
 */
public class BaseStorage {

	protected final StorageConfig config;

	public BaseStorage(StorageConfig config) {
		this.config = config;
	}

	protected void store(String name, String content) throws IOException {
		File dir = config.getRootDir();
		// Files.write replaces any earlier content under the same name instead of appending.
		Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
		File[] files = dir.listFiles();
		if (files != null && files.length > config.getMaxItems()) {
			// Sorts by modification time, oldest first, so the first files.length minus max
			// entries are the ones removed; e.g. 12 files with a max of 10 delete the two oldest.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			for (int i = 0; i < files.length - config.getMaxItems(); i++) {
				// The file just written is never deleted, even when its timestamp puts it among
				// the oldest.
				if (!files[i].getName().equals(name)) {
					files[i].delete();
				}
			}
		}
	}

	protected String read(String name) throws IOException {
		File file = new File(config.getRootDir(), name);
		// A missing file reads as an empty string rather than an error.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
