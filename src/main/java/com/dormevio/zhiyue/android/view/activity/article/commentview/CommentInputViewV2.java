/*
 * Looks up the text field, reply hint and emoticon panel inside the given footer and fills the
 * field with the given starting text. It also groups the three recording views so that hiddenAll
 * can hide them along with the panel.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;

/**
 * 评论输入栏: 输入框, 表情键, 发送键, 回复提示与表情面板; 并记着草稿的键 (用户, 类型, 目标, 评论)
 */
public class CommentInputViewV2 {

	public interface DBCommentShowCallback {
		void showComment(String comment);
	}

	final View footer;
	final EmoticonTextEdit text;
	final TextView replyInfo;
	final View emoticonPanel;
	final View[] recordViews;
	final String userId;
	final String targetId;
	final String type;
	/**
	 * The only key part that can change after construction.
	 */
	String commentId;

	public CommentInputViewV2(View footer, String text, RelativeLayout startRecord, RelativeLayout cancelRecord,
			View voicePostBg, EmoticonTextEdit.ArticleKeyDownBack back, String userId, String targetId,
			String commentId, String type) {
		this.footer = footer;
		this.text = (EmoticonTextEdit) footer.findViewById(R.id.text);
		// The text argument is the field's starting content, not a view.
		this.text.setText(text);
		this.text.setArticleKeyDownBack(back);
		this.replyInfo = (TextView) footer.findViewById(R.id.text_reply_info);
		this.emoticonPanel = footer.findViewById(R.id.emoticon_panel);
		// All three recording views must be non-null, since hiddenAll calls setVisibility on each.
		this.recordViews = new View[] { startRecord, cancelRecord, voicePostBg };
		this.userId = userId;
		this.targetId = targetId;
		this.commentId = commentId;
		this.type = type;
	}

	public void setDBCommentId(String commentId) {
		this.commentId = commentId;
	}

	/** 收起表情面板与录音提示 */
	public void hiddenAll() {
		emoticonPanel.setVisibility(View.GONE);
		for (View view : recordViews) {
			view.setVisibility(View.GONE);
		}
	}
}
