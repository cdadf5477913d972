/*
 * Holds shared types for comment input: ReplyMeta describes the reply target and Callback receives
 * the outcome after a comment is sent.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * 评论输入的共用部分: 回复的对象与发出后的回调
 */
public class CommentInputViewController {

	/**
	 * 回复谁: info 是输入框上的提示, commentId 为空时评论文章本身
	 */
	public static class ReplyMeta {
		public final String info;
		public final String articleId;
		public final String commentId;

		/**
		 * Fields are set once here and never change.
		 */
		public ReplyMeta(String info, String articleId, String commentId) {
			this.info = info;
			this.articleId = articleId;
			this.commentId = commentId;
		}
	}

	public interface Callback {
		void onNewComment(ActionMessage actionMessage, boolean successUploaded);
	}
}
