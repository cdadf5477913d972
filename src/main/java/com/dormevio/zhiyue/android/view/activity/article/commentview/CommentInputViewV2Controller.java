/*
 * Drives the comment input footer: the send button posts the trimmed text in the background, the
 * emoticon button toggles an emoticon panel built on first use, and tapping the text field closes
 * open panels. replyMeta holds the current target, whose articleId and commentId are passed to
 * postComment. beginReplyMeta changes that target, and a successful send resets it to
 * defaultReplyMeta. Drafts are keyed by dbUserId, the view's targetId and dbCommentId, plus
 * view.type on lookup, so the id setters must run before findDBCommentContent or a send for the
 * right draft to be read or deleted. The host hears each send's outcome through Callback, whether
 * it succeeded or failed.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController.Callback;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController.ReplyMeta;
import com.dormevio.zhiyue.android.view.ayncio.SimpleAsyncTask;

/**
 * 评论输入: 发送 (未登录先提示登录), 回复某条评论, 表情, 未发出的文字存为草稿
 */
public class CommentInputViewV2Controller {

	final ZhiyueActivity activity;
	final CommentInputViewV2 view;
	final ZhiyueModel zhiyueModel;
	final DBCommentContentManager dbCommentContentManager;
	final int loginRequestCode;
	final ReplyMeta defaultReplyMeta;
	/**
	 * Target of the next send. It starts as defaultReplyMeta and must not be null, since send and
	 * beginReplyMeta read its fields.
	 */
	ReplyMeta replyMeta;
	Callback callback;
	CommentInputViewV2.DBCommentShowCallback dbCommentShowCallback;
	/**
	 * Draft key parts, first taken from the view at construction and replaceable through the
	 * setters. After a successful post, send deletes the draft stored under them.
	 */
	String dbUserId;
	String dbCommentId;
	boolean snsBindShow;
	/**
	 * Set the first time the panel opens, so the two emoticon fragments are added only once;
	 * adding again would put a second fragment into each container.
	 */
	boolean emoticonsAdded;

	public CommentInputViewV2Controller(ZhiyueActivity activity, final CommentInputViewV2 view, int loginRequestCode,
			boolean snsBindShow, ReplyMeta defaultReplyMeta, int takePictureRequestCode, int peekPictureRequestCode,
			Callback callback) {
		this.activity = activity;
		this.view = view;
		this.zhiyueModel = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
		this.dbCommentContentManager = new DBCommentContentManager(activity);
		this.loginRequestCode = loginRequestCode;
		this.snsBindShow = snsBindShow;
		this.defaultReplyMeta = defaultReplyMeta;
		this.replyMeta = defaultReplyMeta;
		this.callback = callback;
		this.dbUserId = view.userId;
		this.dbCommentId = view.commentId;
		view.footer.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		view.footer.findViewById(R.id.btn_emoticon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchEmoticons();
			}
		});
		// Tapping the text field calls hiddenAll, closing the emoticon panel as the user returns
		// to typing.
		view.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.hiddenAll();
			}
		});
	}

	private void switchEmoticons() {
		// Pressing the button while the panel is open closes it instead, which makes the button a
		// toggle.
		if (view.emoticonPanel.getVisibility() == View.VISIBLE) {
			view.hiddenAll();
			return;
		}
		// The soft keyboard is hidden before the panel is shown, so the two do not both take the
		// screen.
		ViewUtils.hideSoftInputMode(view.text, activity, true);
		if (!emoticonsAdded) {
			emoticonsAdded = true;
			activity.getSupportFragmentManager().beginTransaction().add(R.id.emoticon_grid,
					new EmoticonGridFragment()).add(R.id.emoticon_input, new EmotionInputFragment()).commit();
		}
		view.emoticonPanel.setVisibility(View.VISIBLE);
	}

	private void send() {
		// Trimmed, so input made only of spaces counts as empty and is rejected with a notice.
		final String text = view.text.getText().toString().trim();
		if (text.length() == 0) {
			Notice.notice(activity, R.string.comment_empty);
			return;
		}
		// Anonymous users are sent to login with loginRequestCode and nothing is posted; the text
		// stays in the field so it can be sent after login.
		if (zhiyueModel.isUserAnonymous()) {
			VipLoginActivity.startForResult(activity, loginRequestCode);
			return;
		}
		// The target is captured before the background post, so a later beginReplyMeta or cancel
		// cannot change which comment this send answers.
		final ReplyMeta meta = replyMeta;
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<ActionMessage>() {
			@Override
			public ActionMessage query() throws Exception {
				return zhiyueModel.postComment(meta.articleId, text, meta.commentId);
			}
		}, new SimpleAsyncTask.Done<ActionMessage>() {
			@Override
			public void handle(Exception e, ActionMessage message) {
				// A null result becomes code -1 with the network-unusable text, so it goes through
				// the same failure path as a server error.
				if (message == null) {
					message = new ActionMessage(-1, activity.getString(R.string.notice_network_unusable));
				}
				// Only code 0 counts as success. On success the field is cleared, the stored draft
				// for this target is deleted and the reply target falls back to the default.
				boolean ok = message.getCode() == 0;
				if (ok) {
					view.text.setText("");
					dbCommentContentManager.deleteCommentContent(dbUserId, view.targetId, dbCommentId);
					onCancelReplyComment();
				} else {
					Notice.notice(activity, message.getMessage());
				}
				// The callback is told of both outcomes, with ok telling them apart.
				if (callback != null) {
					callback.onNewComment(message, ok);
				}
			}
		});
	}

	public void onEmojiconClicked(Emoticon emoticon) {
		view.text.insert(emoticon.getEmoji());
	}

	/** 删去光标前的一个字或表情 */
	public void onEmoticonBackspaceClicked(View v) {
		// offsetByCodePoints steps back one whole code point, so an emoji stored as a surrogate
		// pair goes in one press. For text of "a" followed by a two-char emoji with the cursor at
		// 3, the start becomes 1 and chars 1..3 are deleted. A cursor at 0, or -1 with no
		// selection, deletes nothing.
		int end = view.text.getSelectionEnd();
		if (end > 0) {
			view.text.getText().delete(view.text.getText().toString().offsetByCodePoints(end, -1), end);
		}
	}

	public void onCancelReplyComment() {
		beginReplyMeta(defaultReplyMeta);
	}

	public void beginReplyMeta(ReplyMeta meta) {
		replyMeta = meta;
		// meta.info is shown as the reply hint and removed with GONE when it is blank.
		view.replyInfo.setText(meta.info);
		view.replyInfo.setVisibility(StringUtils.isBlank(meta.info) ? View.GONE : View.VISIBLE);
		// Focus moves to the text field so the reply can be typed straight away.
		view.text.requestFocus();
	}

	public ReplyMeta getDefaultReplayMeta() {
		return defaultReplyMeta;
	}

	public void setVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden footer takes no layout space.
		view.footer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setDBCommentShowCallback(CommentInputViewV2.DBCommentShowCallback dbCommentShowCallback) {
		this.dbCommentShowCallback = dbCommentShowCallback;
	}

	/** 有草稿时交给 DBCommentShowCallback 显示 */
	public void findDBCommentContent() {
		DBCommentContent content = dbCommentContentManager.getCommentContent(dbUserId, view.type, view.targetId,
				dbCommentId);
		// Nothing happens when no draft exists, when its text is blank or when no show callback
		// has been set.
		if (content != null && StringUtils.isNotBlank(content.commentText) && dbCommentShowCallback != null) {
			dbCommentShowCallback.showComment(content.commentText);
		}
	}

	public void setDBCommentId(String dbCommentId) {
		this.dbCommentId = dbCommentId;
	}

	public void setDBUserId(String dbUserId) {
		this.dbUserId = dbUserId;
	}

	public void addCommentContent(DBCommentContent content) {
		// Stores the draft through the manager's update call. It is read back by
		// findDBCommentContent and removed after a successful send.
		dbCommentContentManager.updateCommentContent(content);
	}

	/** 登录后是否显示同步到社交网站的选项; 社交网站登录不可用, 只记下 */
	public void setSnsBindShow(boolean snsBindShow) {
		this.snsBindShow = snsBindShow;
	}

	/** 拍照与相册的结果: 评论不带图片, 不处理 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
