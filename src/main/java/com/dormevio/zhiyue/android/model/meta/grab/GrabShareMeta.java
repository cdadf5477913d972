/*
 * Read-only share prompt for a grab: button label, extraTime, title, desc, url and image. It
 * reaches ArticleGrabDialog inside GrabWinMeta.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

public class GrabShareMeta {

	String button;
	int extraTime;
	String title;
	String desc;
	String url;
	String image;

	public String getButton() {
		return button;
	}

	public int getExtraTime() {
		return extraTime;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}
}
