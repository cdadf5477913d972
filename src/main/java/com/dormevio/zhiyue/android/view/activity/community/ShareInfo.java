/*
 * Holds what is shared: the title, id, description, link, image list, app name, and an optional
 * image URL that is set after construction. buildSingleImageList turns one image id into the list
 * form that the constructor takes.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的内容: 标题, 描述, 链接与图片
 */
public class ShareInfo {

	protected String title;
	protected String id;
	protected String desc;
	protected String url;
	protected List<ImageInfo> images;
	protected String appName;
	/**
	 * The constructor does not set this field, so it stays null until setImageUrl is called.
	 */
	protected String imageUrl;

	public ShareInfo(String title, String id, String desc, String url, List<ImageInfo> images, String appName) {
		this.title = title;
		this.id = id;
		this.desc = desc;
		this.url = url;
		this.images = images;
		this.appName = appName;
	}

	/**
	 * Returns a new mutable list holding one ImageInfo that carries only the given id.
	 */
	public static List<ImageInfo> buildSingleImageList(String imageId) {
		List<ImageInfo> images = new ArrayList<ImageInfo>();
		ImageInfo image = new ImageInfo();
		image.setImageId(imageId);
		images.add(image);
		return images;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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
}
