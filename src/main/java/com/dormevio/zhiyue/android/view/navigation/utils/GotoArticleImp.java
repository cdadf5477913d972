package com.dormevio.zhiyue.android.view.navigation.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 打开一篇文章
 */
public class GotoArticleImp {

	private final Activity activity;

	public GotoArticleImp(Activity activity) {
		this.activity = activity;
	}

	public void gotoArticle(String articleId) {
		Notice.notice(activity, R.string.notice_not_open);
	}
}
