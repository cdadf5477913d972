/*
 * Share content for an article whose title is the prefix followed by the title; for example, "Re:
 * " and "Hello" give "Re: Hello".
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

public class ArticleShareInfo extends ShareInfo {

	public ArticleShareInfo(String prefix, String title, String id, String desc, int type, String url,
			List<ImageInfo> images, Object extra, String appName) {
		super(prefix + title, id, desc, url, images, appName);
	}
}
