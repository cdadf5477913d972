/*
 * Shows a list dialog for one forum comment with reply and copy entries, plus delete when mine is
 * true, and the chosen index picks the action. Reply passes the comment id and the author name to
 * the listener. Copy puts the comment text on the system clipboard as plain text labelled
 * "comment". Delete first opens a confirm dialog and runs the delete action only from that
 * dialog's confirm button.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;

/**
 * 一条评论的 "更多": 回复, 复制; 自己的评论还可删除 (先确认)
 */
public class ForumPostItemMoreDialog {

	public interface OnReplyClickListener {
		void onReply(String id, String name);
	}

	public interface OnDeletedCommentCallback {
		void onDeletedComment();
	}

	public static void show(final Activity activity, final ArticleComment comment, boolean mine,
			final OnReplyClickListener replyListener, final Runnable delete) {
		// Positions are fixed: 0 is reply, 1 is copy and 2 is delete. The branches in onClick
		// depend on this order, so adding an entry means changing both.
		String[] items = mine ? new String[] { activity.getString(R.string.comment_reply),
				activity.getString(R.string.comment_copy), activity.getString(R.string.btn_delete) } : new String[] {
				activity.getString(R.string.comment_reply), activity.getString(R.string.comment_copy) };
		CuttListDialog.createDialog(activity, activity.getLayoutInflater(), comment.getCreator().getName(), items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With mine false, only indexes 0 and 1 exist, so the delete branch cannot
						// be reached.
						if (which == 0) {
							replyListener.onReply(comment.getId(), comment.getCreator().getName());
						} else if (which == 1) {
							((android.content.ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE))
									.setPrimaryClip(android.content.ClipData.newPlainText("comment", comment.getText()));
						} else {
							// Deleting takes two steps. The removal runs only from the confirm
							// callback, so closing the confirm dialog any other way leaves the
							// comment in place.
							CuttDialog.createDeleteDialog(activity, activity.getLayoutInflater(),
									activity.getString(R.string.comment_delete_confirm), "",
									new CuttDialog.ConfirmCallback() {
										@Override
										public void onClick(View btn) {
											delete.run();
										}
									});
						}
					}
				}, null).show();
	}
}
