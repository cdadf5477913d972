/*
 * Holds the reply for one article's detail: the article itself, its latest comments when they were
 * asked for, image ids for the users who agreed with it (newest first), and the agree count.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.List;

public class VoArticleDetail {

	Article article;
	/** 最新的几条评论, 请求时要了才有 */
	List<ArticleComment> comments;
	/** 点赞用户的头像, 最新的在前 */
	List<String> agreeImageIds;
	int agreeCount;

	public Article getArticle() {
		return article;
	}

	public List<ArticleComment> getComments() {
		return comments;
	}

	public List<String> getAgreeImageIds() {
		return agreeImageIds;
	}

	public int getAgreeCount() {
		return agreeCount;
	}
}
