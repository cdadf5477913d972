/*
 * Prepares article content for display by turning image ids into loader URIs and stripping inline
 * image markers out of the body text.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;

/**
 * 文章内容的转换: 图片 id 换成服务器上的图片地址
 */
public class ArticleContentTransform {

	public String getImageUrl(String imageId, ImageInfo imageInfo) {
		return ImageLoaderZhiyue.toUri(imageId);
	}

	/** 正文去掉 [image=id] 图片标记 (图片另行显示) */
	public String getText(String text) {
		// Example: "a[image=12]\nb" becomes "ab", because the optional newline after a marker is
		// removed along with the marker. A null text yields an empty string.
		return text == null ? "" : text.replaceAll("\\[image=[^\\]]*\\]\\n?", "").trim();
	}
}
