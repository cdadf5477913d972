package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.Article;

public class VoArticleDetail {

	Article article;

	public Article getArticle() {
		return article;
	}
}
