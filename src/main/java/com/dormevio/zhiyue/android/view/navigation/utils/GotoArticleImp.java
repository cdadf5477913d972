/*
 * Opens one article, by its id, in ArticleActivity from the given activity.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;

/**
 * 打开一篇文章
 */
public class GotoArticleImp {

	private final Activity activity;

	public GotoArticleImp(Activity activity) {
		this.activity = activity;
	}

	public void gotoArticle(String articleId) {
		ArticleActivity.start(activity, articleId);
	}
}
