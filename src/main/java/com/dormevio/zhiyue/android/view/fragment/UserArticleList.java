/*
 * Shows a user's articles in the list inherited from MainContentList, supplying the row layout and
 * the title image size from resources.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.Article;

import java.util.List;

/**
 * 用户主页上他发的文章
 */
public class UserArticleList extends MainContentList {

	public UserArticleList(Activity activity) {
		super(activity);
		// initView runs right after super, so the overrides below are already in effect during
		// setup.
		initView();
	}

	@Override
	protected int initTitleImageWidth() {
		return getResources().getDimensionPixelSize(R.dimen.article_item_title_image_width);
	}

	@Override
	protected int initTitleImageHeight() {
		return getResources().getDimensionPixelSize(R.dimen.article_item_title_image_height);
	}

	@Override
	protected int getListItemLayoutResourceId() {
		return R.layout.main_list_item;
	}

	@SuppressWarnings("unchecked")
	public void setArticles(List<Article> articles) {
		// Clears and refills the shared list in place, then notifies the list's adapter. The cast
		// requires that adapter to be a BaseAdapter.
		data.clear();
		data.addAll(articles);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}
}
