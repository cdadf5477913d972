/*
 * Serializable description of one image to send: path, orientation, whether it is a local file,
 * and its height and width.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;

/**
 * 待发的图片: 本地文件 (path 为文件路径) 或服务器上的图片 (path 为图片 id)
 */
public class ImageDraftImpl implements Serializable {

	String path;
	int orientation;
	boolean local;
	int height;
	int width;

	public ImageDraftImpl(ImageInfo imageInfo) {
		// Builds a non-local draft from a server image: the image id goes into path, orientation
		// is set to 0, and height and width are copied from the ImageInfo.
		this(imageInfo.getImageId(), 0, false, imageInfo.getHeight(), imageInfo.getWidth());
	}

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

	public int getOrientation() {
		return orientation;
	}

	public boolean isLocal() {
		return local;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
