/*
 * Holds the article text and its image list, and builds an id-to-image lookup on demand.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 文章正文: 文字里以 [image=id] 标出图片的位置, imageInfos 是其中的图片
 */
public class ArticleContent implements Serializable {

	String text;
	List<ImageInfo> imageInfos;

	public String getText() {
		return text;
	}

	public List<ImageInfo> getImageInfos() {
		return imageInfos;
	}

	/** 图片 id 到图片 */
	public HashMap<String, ImageInfo> getImages() {
		// Builds a new map on each call; a null list gives an empty map, and when two images share
		// an id the later one wins.
		HashMap<String, ImageInfo> images = new HashMap<String, ImageInfo>();
		if (imageInfos != null) {
			for (ImageInfo image : imageInfos) {
				images.put(image.getImageId(), image);
			}
		}
		return images;
	}
}
