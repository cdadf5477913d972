/*
 * Immutable pair of the article id and clip id to jump to. The key constants name the intent
 * extras that both values are read from.
 */
package com.dormevio.zhiyue.android.view.activity.main;

/**
 * 启动主界面时带来的跳转目标 (来自推送通知)
 */
public class MainMeta {

	public static final String ARTICLE_ID = "main_article_id";
	public static final String CLIP_ID = "main_clip_id";

	/**
	 * Package-private, so MainAttatchedEventController can read these fields directly.
	 */
	final String articleId;
	final String clipId;

	public MainMeta(String articleId, String clipId) {
		this.articleId = articleId;
		this.clipId = clipId;
	}
}
