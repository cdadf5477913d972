package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

/**
 * 文章正文的转换: 图片 id 换成地址, 去掉文字里的 [image=id] 图片标记
 */
public class ArticleContentTransform {

	public String getImageUrl(String imageId, ImageInfo imageInfo) {
		return ZhiyueUrl.genImageUrl0(imageId, imageInfo == null ? 0 : imageInfo.getWidth(),
				imageInfo == null ? 0 : imageInfo.getHeight());
	}

	public String getText(String text) {
		return text == null ? "" : text.replaceAll("\\[image=[^\\]]*\\]\\n?", "").trim();
	}
}
