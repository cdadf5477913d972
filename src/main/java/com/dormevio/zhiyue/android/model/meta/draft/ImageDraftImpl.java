package com.dormevio.zhiyue.android.model.meta.draft;

import java.io.Serializable;

/**
 * 草稿里的一张图片: 本地文件路径或服务器上的图片 id
 */
public class ImageDraftImpl implements Serializable {

	String path;
	int orientation;
	boolean local;
	int height;
	int width;

	public ImageDraftImpl(String path, int orientation, boolean local, int height, int width) {
		this.path = path;
		this.orientation = orientation;
		this.local = local;
		this.height = height;
		this.width = width;
	}

	public String getPath() {
		return path;
	}

	public boolean isLocal() {
		return local;
	}
}
