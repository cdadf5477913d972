/*
 * Size of a square thumbnail: width and height both return the one value given.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

/**
 * 方形缩略图的尺寸
 */
public class ImgSize {

	private final int size;

	public ImgSize(int size) {
		this.size = size;
	}

	public int getWidth() {
		return size;
	}

	public int getHeight() {
		return size;
	}
}
