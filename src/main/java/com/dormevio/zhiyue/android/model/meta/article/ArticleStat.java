/*
 * Serializable, read-only comment and hit counts that ArticleActivity shows for an article.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

public class ArticleStat implements Serializable {

	int commentCount;
	int hitCount;

	public int getCommentCount() {
		return commentCount;
	}

	public int getHitCount() {
		return hitCount;
	}
}
