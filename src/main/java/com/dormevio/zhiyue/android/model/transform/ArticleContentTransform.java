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
}
