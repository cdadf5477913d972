/*
 * Screen for one article. onCreate reads the id from the intent, wires the comment, grab and agree
 * buttons, and starts load. load fetches the detail through ArticleInfoLoader inside
 * SimpleAsyncTask, and show then fills every view from it. A successful agree and the grab
 * dialog's callback both reload through load. The article and commentCount fields are set by show
 * and read later by grab and the comment button. onActivityResult retries agree after login and
 * takes the updated comment count and list back from the comment screen.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleGrabDialog;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.ayncio.SimpleAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AgreeImagesLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文章: 标题, 作者, 正文与图片, 点赞, 最新评论; 带红包的文章可抢红包
 */
public class ArticleActivity extends FrameActivity {

	/**
	 * Request code for the comment screen; onActivityResult matches it to read back the count and
	 * the list.
	 */
	static final int REQUEST_COMMENT = 1;
	/**
	 * Request code for the login screen that agree starts; a login result runs agree again.
	 */
	static final int REQUEST_LOGIN = 2;
	/** 最多显示的点赞头像数 */
	static final int AGREE_SHOWN = 6;
	/**
	 * Intent extra key that start writes and onCreate reads.
	 */
	private static final String ARTICLE_ID = "article_id";

	private String articleId;
	/**
	 * Set by show after a successful load; grab hands it to ArticleGrabDialog.
	 */
	private Article article;
	/**
	 * Starts at 0, is taken from the article's stats in show and is replaced by the count the
	 * comment screen returns.
	 */
	private int commentCount;
	private ArticleInfoLoader loader;

	public static void start(Activity activity, String articleId) {
		activity.startActivity(new Intent(activity, ArticleActivity.class).putExtra(ARTICLE_ID, articleId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		initHeader1Btn(R.string.title_activity_article, R.drawable.ico_arrowleft);
		articleId = getIntent().getStringExtra(ARTICLE_ID);
		// One loader per screen, built from the application's ZhiyueModel and used by both load
		// and grab.
		loader = new ArticleInfoLoader(((ZhiyueApplication) getApplication()).getZhiyueModel());
		findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current commentCount is passed along, so the comment screen starts from the
				// last value shown here.
				CommentActivityFactory.start(ArticleActivity.this, articleId, commentCount, REQUEST_COMMENT);
			}
		});
		findViewById(R.id.btn_grab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grab();
			}
		});
		findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agree();
			}
		});
		// The first load starts after the listeners are set, so article stays null until its
		// result arrives.
		load();
	}

	private void load() {
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<VoArticleDetail>() {
			@Override
			public VoArticleDetail query() throws Exception {
				// getArticleJson receives true and 0 as given, and loadArticle parses its result
				// within the same query.
				return loader.loadArticle(loader.getArticleJson(articleId, true, 0));
			}
		}, new SimpleAsyncTask.Done<VoArticleDetail>() {
			@Override
			public void handle(Exception e, VoArticleDetail detail) {
				// A null detail, or a detail without an article, shows the load-failed notice; e
				// is not inspected.
				if (detail == null || detail.getArticle() == null) {
					notice(R.string.article_load_failed);
				} else {
					show(detail);
				}
			}
		});
	}

	private void show(VoArticleDetail detail) {
		article = detail.getArticle();
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		((TextView) findViewById(R.id.article_title)).setText(article.getTitle());
		((TextView) findViewById(R.id.article_info)).setText(getString(R.string.article_info, article.getOwner(),
				DateUtils.friendDate(article.getUpdateTime()), article.getStat().getHitCount()));
		((TextView) findViewById(R.id.article_text)).setText(application.getArticleContentTransform().getText(
				article.getContent().getText()));
		LinearLayout images = (LinearLayout) findViewById(R.id.article_images);
		// Cleared first because show runs again after every reload, and without this the images
		// would be appended twice.
		images.removeAllViews();
		for (ImageInfo image : article.getContent().getImageInfos()) {
			ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.article_image, images, false);
			ImageLoaderZhiyue.getInstance().displayImage(image.getImageId(), view);
			images.addView(view);
		}
		// The grab button is shown only when the article reports isGrab.
		findViewById(R.id.btn_grab).setVisibility(article.isGrab() ? View.VISIBLE : View.GONE);
		// Reset from the article's stats on each load, which replaces any count returned earlier
		// by the comment screen.
		commentCount = article.getStat().getCommentCount();
		showComments(detail.getComments());
		((TextView) findViewById(R.id.btn_agree)).setText(getString(R.string.article_agree, detail.getAgreeCount()));
		((AgreeImagesLayout) findViewById(R.id.article_agree_images)).addImages(detail.getAgreeImageIds(),
				detail.getAgreeCount(), AGREE_SHOWN);
	}

	/** 点赞: 未登录时先登录; 赞过后重读, 显示点赞用户的头像 */
	private void agree() {
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		// Anonymous users are sent to login first; onActivityResult calls agree again when login
		// returns RESULT_CODE_LOGIN.
		if (model.isUserAnonymous()) {
			VipLoginActivity.startForResult(this, REQUEST_LOGIN);
			return;
		}
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<ActionMessage>() {
			@Override
			public ActionMessage query() throws Exception {
				return model.agreeArticle(articleId);
			}
		}, new SimpleAsyncTask.Done<ActionMessage>() {
			@Override
			public void handle(Exception e, ActionMessage message) {
				// A null reply is shown as network unusable, and a nonzero code shows the server's
				// message.
				if (message == null) {
					notice(R.string.notice_network_unusable);
				} else if (message.getCode() != 0) {
					notice(message.getMessage());
				} else {
					// Success reloads the whole article, which refreshes the agree count and the
					// avatars.
					load();
				}
			}
		});
	}

	/** 评论数与最新的三条评论 */
	private void showComments(List<ArticleComment> comments) {
		((TextView) findViewById(R.id.btn_comment)).setText(getString(R.string.article_comment_count, commentCount));
		LinearLayout holder = (LinearLayout) findViewById(R.id.article_comments);
		holder.removeAllViews();
		// Copied so that sorting never reorders the caller's list; a null list gives an empty
		// section.
		List<ArticleComment> newest = new ArrayList<ArticleComment>();
		if (comments != null) {
			newest.addAll(comments);
		}
		Collections.sort(newest, new Comparator<ArticleComment>() {
			@Override
			public int compare(ArticleComment a, ArticleComment b) {
				// Arguments are swapped to sort by descending time; for example, times 100, 300
				// and 200 become 300, 200 and 100.
				return Long.compare(b.getTime(), a.getTime());
			}
		});
		// Shows at most three rows, or fewer when there are fewer comments.
		for (int i = 0; i < newest.size() && i < 3; i++) {
			TextView text = new TextView(this);
			text.setText(newest.get(i).getCreator().getName() + "：" + newest.get(i).getText());
			holder.addView(text);
		}
	}

	private void grab() {
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<GrabActionMessage>() {
			@Override
			public GrabActionMessage query() throws Exception {
				return loader.loadGrabArticle(loader.getArticleGrabJson(articleId));
			}
		}, new SimpleAsyncTask.Done<GrabActionMessage>() {
			@Override
			public void handle(Exception e, GrabActionMessage message) {
				// Reply handling follows agree: null means the network is unusable, a nonzero code
				// shows the message, and anything else succeeded.
				if (message == null) {
					notice(R.string.notice_network_unusable);
				} else if (message.getCode() != 0) {
					notice(message.getMessage());
				} else {
					// The dialog gets the win data, and separately its winner and both counts; its
					// onBackActivityDo callback reloads the article.
					new ArticleGrabDialog(ArticleActivity.this, new ArticleGrabDialog.ShareActionActivityCallback() {
						@Override
						public void onBackActivityDo() {
							load();
						}
					}).show(message.getData(), article, message.getData().getWinner(),
							message.getData().getRemainTimes(), message.getData().getActualTimes(), null);
				}
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Skipped when the comment screen returns no intent, so the count and the list stay as
		// shown.
		if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
			// Falls back to the current count when the extra is missing.
			commentCount = data.getIntExtra(CommentActivity.BUNDLE_COMMENT_COUNT, commentCount);
			// The list is taken from ZhiyueBundle by the long key in the intent rather than
			// carried in the intent; a missing key reads as 0.
			showComments((List<ArticleComment>) ZhiyueBundle.getInstance().remove(
					data.getLongExtra(CommentActivity.BUNDLE_COMMENT_LIST, 0)));
		} else if (requestCode == REQUEST_LOGIN && resultCode == VipLoginActivityController.RESULT_CODE_LOGIN) {
			// After a successful login, the pending agree is retried.
			agree();
		}
	}
}
