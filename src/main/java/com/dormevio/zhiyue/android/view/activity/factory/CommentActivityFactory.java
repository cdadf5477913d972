/*
 * Starts the comment screen for a result, passing the article id and the current comment count as
 * extras. The getters read those same extras back on the receiving side.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.CommentActivity;

/**
 * 打开一篇文章的评论; 评论有变化时以 RESULT_OK 返回新的评论数
 */
public class CommentActivityFactory {

	/**
	 * This key is private here, so only getCommentCount can read the count back.
	 */
	private static final String COMMENT_COUNT = "comment_count";

	public static void start(Activity activity, String articleId, int commentCount, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CommentActivity.class).putExtra(CommentActivity.ARTICLE_ID,
				articleId).putExtra(COMMENT_COUNT, commentCount), requestCode);
	}

	public static String getInputArticleId(Intent intent) {
		return intent.getStringExtra(CommentActivity.ARTICLE_ID);
	}

	public static int getCommentCount(Intent intent) {
		// A missing count reads as 0.
		return intent.getIntExtra(COMMENT_COUNT, 0);
	}
}
