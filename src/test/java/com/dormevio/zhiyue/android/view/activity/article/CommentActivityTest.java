/*
 * Tests CommentActivity as opened from an article's comment button, against the test server.
 * openComments opens the article through ArticleActivityTest.open and keeps the intent the button
 * starts for a result in commentIntent. startComments can then rebuild the screen later, and the
 * article can receive the screen's result. The helpers read the list through its adapter, whose
 * last row is a footer that reports loading, emptiness or more pages. A footer no longer showing
 * "加载中…" is how tests know a load finished. The tests cover posting, replying, deleting and the
 * returned count, draft restoring and emoticon input, and paging. They also cover filters changed
 * while one is still loading, and the checks before sending.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.sqlite.manager.DBManager;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ZhiyueServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	private ZhiyueServer server;
	/**
	 * Set by openComments. startComments needs commentIntent set first, and the article receives
	 * the result at the end.
	 */
	private ArticleActivity article;
	private Intent commentIntent;

	@Before
	public void setUp() throws Exception {
		DBManager.helper = null;
		server = AppTestSupport.startServer();
	}

	private CommentActivity openComments(String articleId) throws Exception {
		article = ArticleActivityTest.open(articleId);
		article.findViewById(R.id.btn_comment).performClick();
		commentIntent = shadowOf(article).getNextStartedActivityForResult().intent;
		return startComments();
	}

	private CommentActivity startComments() {
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
		ListView list = list(comments);
		waitFor(() -> !"加载中…".equals(footer(list)));
		return comments;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.comment_list);
	}

	private static String footer(ListView list) {
		// The footer is always the last adapter position, so it is built fresh from the adapter
		// with a null convertView.
		return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText()
				.toString();
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.comment_text)).getText()
				.toString();
	}

	/** 放在 container 里的 fragment 的 view (support 库把它包在一层 FrameLayout 里) */
	private static View fragmentView(Activity activity, int container) {
		return ((ViewGroup) ((ViewGroup) activity.findViewById(container)).getChildAt(0)).getChildAt(0);
	}

	private static void send(CommentActivity activity, String text) {
		ListView list = list(activity);
		// The row count is taken before sending. Waiting for it to grow, and for loading to end,
		// confirms the new comment is listed.
		int before = list.getAdapter().getCount();
		((EditText) activity.findViewById(R.id.text)).setText(text);
		activity.findViewById(R.id.btn_send).performClick();
		waitFor(() -> list.getAdapter().getCount() > before && !"加载中…".equals(footer(list)));
	}

	@Test
	public void commentsArePostedRepliedToAndDeletedAndTheCountReturned() throws Exception {
		AppTestSupport.signIn(server, "13800000006", "小张");
		CommentActivity comments = openComments("a1");
		// The server is fresh, so a1 starts without comments and the footer reads "还没有评论".
		assertEquals("还没有评论", footer(list(comments)));
		send(comments, "第一条");
		ListView list = list(comments);
		assertEquals("第一条", row(list, 0));

		// Item 0 of the dialog on a comment is reply. It fills the reply bar with "回复 小张：", which
		// is cleared and hidden once the reply is sent.
		list.getAdapter().getView(0, null, list).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("回复 小张：", ((TextView) comments.findViewById(R.id.text_reply_info)).getText().toString());
		send(comments, "补充一句");
		assertEquals("回复 小张：补充一句", row(list, 1));
		assertEquals(View.GONE, comments.findViewById(R.id.text_reply_info).getVisibility());

		// Item 2 of the comment's more menu opens a delete confirmation. Afterwards the server
		// holds one comment, and the list two rows: that comment plus the footer.
		list.getAdapter().getView(0, null, list).findViewById(R.id.comment_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		waitFor(() -> server.articles.commentsOf(server.articles.articles.get("a1")).size() == 1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("回复 小张：补充一句", row(list, 0));

		comments.finish();
		// Finishing returns RESULT_OK with the count, 1. Fed back to the article, it updates the
		// button to "评论 (1)".
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
		Intent result = shadowOf(comments).getResultIntent();
		assertEquals(1, result.getIntExtra(CommentActivity.BUNDLE_COMMENT_COUNT, -1));
		shadowOf(article).receiveResult(commentIntent, Activity.RESULT_OK, result);
		assertEquals("评论 (1)", ((TextView) article.findViewById(R.id.btn_comment)).getText().toString());
		// The preview shows name, colon and the bare text "补充一句". The list row above also carried
		// the reply prefix.
		assertEquals("小张：补充一句", ((TextView) ((ViewGroup) article.findViewById(R.id.article_comments))
				.getChildAt(0)).getText().toString());
	}

	@Test
	public void unsentTextIsRestoredAndEmoticonsAreTyped() throws Exception {
		AppTestSupport.signIn(server, "13800000007", "小赵");
		CommentActivity comments = openComments("a1");
		// The emoticon grid is a fragment added after the click, so the test waits for it to have
		// children.
		comments.findViewById(R.id.btn_emoticon).performClick();
		waitFor(() -> comments.findViewById(R.id.emoticon_grid) != null
				&& ((ViewGroup) comments.findViewById(R.id.emoticon_grid)).getChildCount() > 0);
		EditText text = (EditText) comments.findViewById(R.id.text);
		text.setText("还没想好了");
		// 从后往前选中 "了" 再点表情
		text.setSelection(5, 4);
		((GridView) fragmentView(comments, R.id.emoticon_grid)).performItemClick(null, 0, 0);
		// The selected "了" is replaced by the emoji. The next two key clicks remove first the
		// whole emoji, which is two Java chars as a surrogate pair, and then "好".
		assertEquals("还没想好😀", text.getText().toString());
		fragmentView(comments, R.id.emoticon_input).performClick();
		fragmentView(comments, R.id.emoticon_input).performClick();
		assertEquals("还没想", text.getText().toString());
		comments.finish();

		// Finishing with unsent text and rebuilding from the same intent must restore "还没想" in the
		// input.
		assertEquals("还没想", ((EditText) startComments().findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void commentsAreFilteredAndPagedAndCheckedBeforeSending() throws Exception {
		AppTestSupport.signIn(server, "13800000008", "作者");
		// getMessage on the post result is used as the new article id. The author posts one
		// comment and the reader twenty, so the article has 21 comments.
		String id = app().getZhiyueModel().postArticle("正文", "", "c1", "标题", "", "", "", 0, "", "", "")
				.getMessage();
		app().getZhiyueModel().postComment(id, "作者的话", "");
		AppTestSupport.signIn(server, "13800000009", "读者");
		for (int i = 1; i <= 20; i++) {
			app().getZhiyueModel().postComment(id, "读者" + i, "");
		}
		CommentActivity comments = openComments(id);
		ListView list = list(comments);
		// 一页 20 条, 滚到底部或点底部读下一页
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 22);
		assertEquals("读者20", row(list, 20));
		// 别人的评论只能回复
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

		comments.findViewById(R.id.comment_filter).performClick();
		// Filter item 1 puts the most recently posted comment, "读者20", first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "读者20".equals(row(list, 0)));
		// 上一个筛选还在读时又换了筛选: 只显示新筛选的结果
		List<Integer> shown = new ArrayList<Integer>();
		// Records the row count at every adapter change, so any result shown in between would
		// appear in the list.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				shown.add(list.getAdapter().getCount());
			}
		});
		// Filter 0 is chosen and filter 2 right after it, before the first load ends. Only filter
		// 2's result, the author's one comment plus the footer, may ever be shown, giving [2].
		comments.findViewById(R.id.comment_filter).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		comments.findViewById(R.id.comment_filter).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList(2), shown);
		assertEquals("作者的话", row(list, 0));
		assertEquals("只看作者", ((TextView) comments.findViewById(R.id.comment_filter)).getText().toString());

		// An empty input only shows a toast.
		comments.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// Clears the token and re-runs the application's onCreate. A screen rebuilt after that
		// must send the user to login instead of posting, so the server still holds 21 comments.
		app().getUserSettings().setUserToken("");
		app().onCreate();
		CommentActivity anonymous = startComments();
		((EditText) anonymous.findViewById(R.id.text)).setText("匿名");
		anonymous.findViewById(R.id.btn_send).performClick();
		assertEquals(VipLoginActivity.class.getName(),
				shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.articles.commentsOf(server.articles.articles.get(id)).size() == 21);
	}
}
