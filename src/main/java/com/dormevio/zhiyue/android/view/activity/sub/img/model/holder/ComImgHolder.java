/*
 * Holds one image in the image list: its item view, its ImageView and the image draft it shows.
 * Clickers get the image back by casting the view's tag to this holder and calling getSrc.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.model.holder;

import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

/**
 * 插图列表中一张图的视图与图片
 */
public class ComImgHolder {

	private final View item;
	private final ImageView img;
	/**
	 * Null until setSrc is called; the only field that can change after construction.
	 */
	private ImageDraftImpl src;

	public ComImgHolder(View item, ImageView img) {
		this.item = item;
		this.img = img;
	}

	public View getItem() {
		return item;
	}

	public ImageView getImg() {
		return img;
	}

	public ImageDraftImpl getSrc() {
		return src;
	}

	public void setSrc(ImageDraftImpl src) {
		this.src = src;
	}
}
