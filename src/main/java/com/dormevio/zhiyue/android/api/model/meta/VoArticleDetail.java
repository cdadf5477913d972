package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.List;

public class VoArticleDetail {

	Article article;
	/** 最新的几条评论, 请求时要了才有 */
	List<ArticleComment> comments;

	public Article getArticle() {
		return article;
	}

	public List<ArticleComment> getComments() {
		return comments;
	}
}
