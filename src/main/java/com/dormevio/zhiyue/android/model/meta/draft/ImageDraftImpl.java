package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 选中或要上传的一张图片: 路径, 方向, 是否本机文件, 高与宽
 */
public class ImageDraftImpl {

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
}
