/*
 * Registers with JsApi under the name articleDetail and hands arg(0) to
 * GotoArticleImp.gotoArticle.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;

/**
 * 打开文章: zhiyue://articleDetail/文章id
 */
public class ArticleDetailJsApi extends JsApi {

	public ArticleDetailJsApi(Activity activity) {
		super(activity, "articleDetail");
	}

	@Override
	public void doJsApi() {
		new GotoArticleImp(activity).gotoArticle(arg(0));
	}
}
