/*
 * Shows a list dialog titled with the comment author's name. Picking the first entry passes the
 * comment id and the author name to the reply listener, and any other entry runs the delete
 * action. A delete entry is listed only when mine is true.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;

/**
 * 点一条评论: 回复, 自己的评论还可删除
 */
public class CommentItemClickDialog {

	public interface OnReplyClickListener {
		void onReply(String id, String name);
	}

	public static void show(Activity activity, final ArticleComment comment, boolean mine,
			final OnReplyClickListener replyListener, final Runnable delete) {
		// Order matters: reply is index 0 and delete is index 1, which is what the branch in
		// onClick relies on.
		String[] items = mine ? new String[] { activity.getString(R.string.comment_reply),
				activity.getString(R.string.btn_delete) } : new String[] { activity.getString(R.string.comment_reply) };
		CuttListDialog.createDialog(activity, activity.getLayoutInflater(), comment.getCreator().getName(), items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Every index other than 0 is treated as delete. When mine is false the
						// list has only index 0, so delete is never run.
						if (which == 0) {
							replyListener.onReply(comment.getId(), comment.getCreator().getName());
						} else {
							delete.run();
						}
					}
				}, null).show();
	}
}
