/*
 * Drives a paged comment list for one article. GenericLoadMoreListController asks for a new or
 * next page, and load fetches it with the current filter and merges it into the shared comments
 * list. Each row shows avatar, name, time and text, and opens a reply or delete dialog when tapped
 * or when its more button is pressed. delete removes a comment on the server, then from comments,
 * then notifies the callback that matches the dialog. The constructor starts the first refresh
 * itself, and switch2filter and the refresh view both go through refresh.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentItemClickDialog;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.ayncio.SimpleAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表: 按筛选分页读取, 刷新, 点一条回复或删除自己的评论
 */
public class CommentListViewController {

	/**
	 * Notified after a delete started from the row-tap dialog succeeds.
	 */
	public interface Callback {
		void onCommentDeleted();
	}

	final Activity activity;
	final LoadMoreListView listView;
	final RefreshView refreshView;
	final String articleId;
	final ZhiyueModel zhiyueModel;
	final CommentInputViewV2Controller commentInputViewController;
	final GenericLoadMoreListController<ArticleComment> listController;
	/**
	 * Accumulated pages; the same list instance is passed to listController and returned by
	 * getComments.
	 */
	List<ArticleComment> comments = new ArrayList<ArticleComment>();
	/**
	 * Current server filter; load captures it and ignores replies that were made for an older
	 * value.
	 */
	int filter;
	/**
	 * Last page loaded successfully; loadMore asks for page + 1, and the value only changes after
	 * a non-null reply.
	 */
	int page;

	public CommentListViewController(final Activity activity, LayoutInflater inflater, LoadMoreListView listView,
			RefreshView refreshView, String articleId, final CommentItemClickDialog.OnReplyClickListener replyListener,
			final Callback callback, CommentInputViewV2Controller commentInputViewController,
			final ForumPostItemMoreDialog.OnReplyClickListener moreReplyListener,
			final ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCallback) {
		this.activity = activity;
		this.listView = listView;
		this.refreshView = refreshView;
		this.articleId = articleId;
		this.commentInputViewController = commentInputViewController;
		// Taken from the application and used by isMine for the signed-in user and by load and
		// delete for server calls.
		this.zhiyueModel = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
		listController = new GenericLoadMoreListController<ArticleComment>(activity, R.layout.comment_item, listView,
				null, new GenericListController.SetViewCallBack<ArticleComment>() {
					@Override
					public void setData(View view, final ArticleComment comment) {
						ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(comment.getCreator().getAvatar(),
								(ImageView) view.findViewById(R.id.comment_avatar));
						((TextView) view.findViewById(R.id.comment_name)).setText(comment.getCreator().getName());
						((TextView) view.findViewById(R.id.comment_time)).setText(DateUtils.friendDate(comment
								.getTime()));
						((TextView) view.findViewById(R.id.comment_text)).setText(StringUtils.isBlank(comment
								.getReplyTo()) ? comment.getText() : activity.getString(R.string.comment_reply_to,
								comment.getReplyTo(), comment.getText()));
						// Decided when the row is bound, so a login change is seen only after the
						// row is bound again.
						final boolean mine = isMine(comment);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Row-tap dialog: its delete action ends in
								// callback.onCommentDeleted.
								CommentItemClickDialog.show(activity, comment, mine, replyListener, new Runnable() {
									@Override
									public void run() {
										delete(comment, new Runnable() {
											@Override
											public void run() {
												callback.onCommentDeleted();
											}
										});
									}
								});
							}
						});
						view.findViewById(R.id.comment_more).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// More button: the same delete, but it ends in
								// deletedCallback.onDeletedComment instead.
								ForumPostItemMoreDialog.show(activity, comment, mine, moreReplyListener, new Runnable() {
									@Override
									public void run() {
										delete(comment, new Runnable() {
											@Override
											public void run() {
												deletedCallback.onDeletedComment();
											}
										});
									}
								});
							}
						});
					}
				}, new GenericLoadMoreListController.LoadCallBack() {
					@Override
					public void loadNew(boolean forceRemote) {
						// A new load always starts at page 0; forceRemote is not passed on.
						load(0);
					}

					@Override
					public void loadMore(List<Object> old) {
						// The next page follows the last successful one; for example, after page 2
						// it asks for page 3.
						load(page + 1);
					}
				});
		refreshView.setOnRefreshListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// Loads immediately, so the list fills without any call from the owner.
		refresh();
	}

	boolean isMine(ArticleComment comment) {
		// An anonymous user owns no comment; otherwise the signed-in user id must equal the
		// creator's id.
		return !zhiyueModel.isUserAnonymous() && zhiyueModel.getUserId().equals(comment.getCreator().getUserId());
	}

	private void load(final int page) {
		// The spinner is shown before the query and is cleared only by a reply whose filter still
		// matches.
		refreshView.setRefreshing(true);
		final int filter = this.filter;
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<ArticleComments>() {
			@Override
			public ArticleComments query() throws Exception {
				return zhiyueModel.getComments(articleId, filter, page);
			}
		}, new SimpleAsyncTask.Done<ArticleComments>() {
			@Override
			public void handle(Exception e, ArticleComments comments) {
				if (filter != CommentListViewController.this.filter) {
					// 已换了筛选: 结果由新的读取给出
					return;
				}
				refreshView.setRefreshing(false);
				// Removes the loading footer before choosing between the error, empty and more
				// states.
				listController.destoryLoading();
				if (comments == null) {
					Notice.notice(activity, R.string.notice_network_unusable);
					// page and comments stay as they were, so the next loadMore asks for the same
					// page again.
					listController.resetFooter(true);
					return;
				}
				CommentListViewController.this.page = page;
				// Page 0 replaces the list and later pages append; for example, 20 comments plus a
				// second page of 20 gives 40.
				if (page == 0) {
					CommentListViewController.this.comments.clear();
				}
				CommentListViewController.this.comments.addAll(comments.getData());
				listController.setData(CommentListViewController.this.comments);
				// An empty list shows the comment_none text; otherwise the footer follows the
				// page's hasMore flag.
				if (CommentListViewController.this.comments.isEmpty()) {
					listController.setNoData(activity.getString(R.string.comment_none));
				} else {
					listController.resetFooter(comments.getPage().hasMore());
				}
			}
		});
	}

	private void delete(final ArticleComment comment, final Runnable deleted) {
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<ActionMessage>() {
			@Override
			public ActionMessage query() throws Exception {
				return zhiyueModel.deleteComment(articleId, comment.getId());
			}
		}, new SimpleAsyncTask.Done<ActionMessage>() {
			@Override
			public void handle(Exception e, ActionMessage message) {
				if (message != null && message.getCode() == 0) {
					// The comment is removed locally only after the server reports code 0, so a
					// failed delete leaves the row in place.
					comments.remove(comment);
					listController.setData(comments);
					deleted.run();
				} else {
					// A null reply shows the network message; otherwise the server's own message
					// is shown.
					Notice.notice(activity, message == null ? activity.getString(R.string.notice_network_unusable)
							: message.getMessage());
				}
			}
		});
	}

	/** 换筛选后从第一页读 */
	public void switch2filter(int filter) {
		this.filter = filter;
		refresh();
	}

	public void refresh() {
		// Both the refresh view and switch2filter come through here with reload(true).
		listController.reload(true);
	}

	/**
	 * Returns the live list, not a copy, so later loads and deletes change what the caller holds.
	 */
	public List<ArticleComment> getComments() {
		return comments;
	}

	/** 释放列表里的图片 */
	public void recycle() {
		ImageWorker.recycleImageViewChilds(listView);
	}
}
