/*
 * Plain mutable holder for one album: its name, a cover image source and its list of image drafts.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.ArrayList;

/**
 * 一个相册 (目录): 名字, 封面与其中的图片
 */
public class AlbumItem {

	private String name;
	private String coverImgSrc;
	/**
	 * Null until setImgList is called. The getter returns the stored list itself, so changes made
	 * through it affect this item.
	 */
	private ArrayList<ImageDraftImpl> imgList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverImgSrc() {
		return coverImgSrc;
	}

	public void setCoverImgSrc(String coverImgSrc) {
		this.coverImgSrc = coverImgSrc;
	}

	public ArrayList<ImageDraftImpl> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<ImageDraftImpl> imgList) {
		this.imgList = imgList;
	}
}
