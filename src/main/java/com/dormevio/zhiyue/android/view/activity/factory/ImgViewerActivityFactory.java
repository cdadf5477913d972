/*
 * Opens the image viewer with a list of image URI strings and a starting index. The draft overload
 * turns each draft into a URI string and then calls the plain overload.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开看大图的界面, 从第 index 张开始
 */
public class ImgViewerActivityFactory {

	public static void start(Activity activity, List<String> imageIds, int index, int width) {
		// The ids are copied into an ArrayList because putStringArrayListExtra takes that type.
		// The index is passed as given, without clamping.
		activity.startActivity(new Intent(activity, ImgViewerActivity.class)
				.putStringArrayListExtra(ImgViewerActivity.IMAGES, new ArrayList<String>(imageIds))
				.putExtra(ImgViewerActivity.INDEX, index));
	}

	/**
	 * 看草稿或服务器上的图片; 标题, 文章 id 与分享地址在这里不用
	 */
	public static void start(Activity activity, List<ImageDraftImpl> images, int index, String title, String articleId,
			String shareUrl, boolean deletable, int width) {
		List<String> uris = new ArrayList<String>();
		for (ImageDraftImpl image : images) {
			uris.add(image.isLocal() ? "file://" + image.getPath() : image.getPath());
		}
		start(activity, uris, index, width);
	}
}
