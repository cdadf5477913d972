/*
 * Serializable, read-only comment record: id, article id, creator, text, replyTo and a long time.
 * ArticleActivity sorts comments by time, newest first, and CommentListViewController adds a reply
 * prefix when replyTo is not blank.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

public class ArticleComment implements Serializable {

	String id;
	String articleId;
	ArticleCreator creator;
	String text;
	String replyTo;
	long time;

	public String getId() {
		return id;
	}

	public String getArticleId() {
		return articleId;
	}

	public ArticleCreator getCreator() {
		return creator;
	}

	public String getText() {
		return text;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public long getTime() {
		return time;
	}
}
