/*
 * Serializable comment author with user id, display name and avatar; CommentListViewController
 * compares userId with the signed-in user to decide whether a comment is mine.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

public class ArticleCreator implements Serializable {

	String userId;
	String name;
	String avatar;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
}
