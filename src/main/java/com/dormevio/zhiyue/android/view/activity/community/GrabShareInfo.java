/*
 * Share content for a red-packet article; it passes the title, article id, description, link,
 * images and app name unchanged to ShareInfo.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/**
 * 红包文章的分享
 */
public class GrabShareInfo extends ShareInfo {

	public GrabShareInfo(String title, String articleId, String desc, int type, String url, List<ImageInfo> images,
			String appName, boolean grab) {
		super(title, articleId, desc, url, images, appName);
	}
}
