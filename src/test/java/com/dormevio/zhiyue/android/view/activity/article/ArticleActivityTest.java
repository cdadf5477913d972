/*
 * Tests ArticleActivity against the test server: red-packet grabbing on article "a2", comments and
 * hit counting on "a1", the failure toast for an unknown id, and the agree button with its row of
 * liker avatars. The static open helper is also used by CommentActivityTest. It builds the
 * activity from an "article_id" extra and waits until the title is filled or a toast appears, so
 * it returns for found and unknown articles alike. grab clears Robolectric's toast and dialog
 * records before clicking, so whatever appears next belongs to that click.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.sqlite.manager.DBManager;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	private ZhiyueServer server;

	@Before
	public void setUp() throws Exception {
		DBManager.helper = null;
		server = AppTestSupport.startServer();
	}

	static ArticleActivity open(String articleId) throws Exception {
		ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("article_id", articleId))
				.setup().get();
		// The title or a toast must appear, or waitFor never returns. The toast branch lets an
		// unknown id such as "nope" return too.
		waitFor(() -> ((TextView) activity.findViewById(R.id.article_title)).getText().length() > 0
				|| ShadowToast.getLatestToast() != null);
		return activity;
	}

	private String grab(ArticleActivity activity) throws Exception {
		// Without these resets a toast or dialog from an earlier grab would be read as this
		// click's answer.
		ShadowToast.reset();
		ShadowDialog.reset();
		activity.findViewById(R.id.btn_grab).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
		// A toast means the grab was refused. Otherwise the win dialog shows the amount in
		// grab_win_money.
		if (ShadowToast.getLatestToast() != null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.grab_win_money)).getText().toString();
	}

	@Test
	public void aRedPacketWonIsShownInTheDialog() throws Exception {
		AppTestSupport.signIn(server, "13800000002", "小李");
		ArticleActivity activity = open("a2");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_grab).getVisibility());
		assertEquals("8.88", grab(activity));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("知悦本地", ((TextView) dialog.findViewById(R.id.grab_hongbao_owner)).getText().toString());
		assertEquals("新年快乐, 万事如意", ((TextView) dialog.findViewById(R.id.grab_miling)).getText().toString());
		assertEquals("分享给好友", ((TextView) dialog.findViewById(R.id.btn_share)).getText().toString());

		// 关闭时, 分享还能多一次机会: 先确认
		dialog.findViewById(R.id.btn_close).performClick();
		// Closing the win dialog does not simply dismiss it. It opens a confirmation offering to
		// share first.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals("果断分享", ((TextView) confirm.findViewById(R.id.text_delete)).getText().toString());
	}

	@Test
	public void eachUserGrabsOnceUntilThePacketIsEmpty() throws Exception {
		// Signed out, grabbing only shows "请先登录".
		assertEquals("请先登录", grab(open("a2")));
		AppTestSupport.signIn(server, "13800000003", "甲");
		ArticleActivity activity = open("a2");
		// Trace on a2: the first user wins 8.88 and is refused on a second try. A second user wins
		// 5.2, and a third is told the packet is empty. The same open activity serves each newly
		// signed-in user.
		assertEquals("8.88", grab(activity));
		assertEquals("你已经抢过这个红包了", grab(activity));
		AppTestSupport.signIn(server, "13800000004", "乙");
		assertEquals("5.2", grab(activity));
		AppTestSupport.signIn(server, "13800000005", "丙");
		assertEquals("红包已经被抢完了", grab(activity));
	}

	@Test
	public void anArticleShowsItsNewestCommentsWithoutARedPacketAndAnUnknownOneSaysSo() throws Exception {
		// Seeds four comments straight into the server with times 1 to 4.
		Object reader = server.createUser("13800000009", "pw", "读者").get("userId");
		for (long i = 1; i <= 4; i++) {
			server.articles.commentsOf(server.articles.articles.get("a1")).add(ZhiyueServer.map("id", "k" + i,
					"articleId", "a1", "userId", reader, "text", "评论" + i, "replyTo", "", "time", i));
		}
		ArticleActivity plain = open("a1");
		// The first preview row must be the newest, time 4, written as commenter name, full-width
		// colon, then text.
		assertEquals("读者：评论4", ((TextView) ((ViewGroup) plain.findViewById(R.id.article_comments)).getChildAt(0))
				.getText().toString());
		assertEquals(View.GONE, plain.findViewById(R.id.btn_grab).getVisibility());
		// Opening a1 once must raise its hits from 0 to 1, stored as a Long.
		assertEquals(1L, server.articles.articles.get("a1").get("hits"));
		ShadowToast.reset();
		open("nope");
		assertEquals("文章读取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agreeingShowsTheLikersAvatarsTheLastAsMoreWhenThereAreMore() throws Exception {
		ArticleActivity activity = open("a1");
		TextView agree = (TextView) activity.findViewById(R.id.btn_agree);
		// Starts at "赞 0". Clicking while signed out opens the login screen instead of counting.
		assertEquals("赞 0", agree.getText().toString());
		agree.performClick();
		assertEquals(VipLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
		// AGREE_SHOWN + 1 different users each agree once. After each click the label must reach
		// "赞 i" before the next user signs in.
		for (int i = 1; i <= ArticleActivity.AGREE_SHOWN + 1; i++) {
			AppTestSupport.signIn(server, "1390000000" + i, "读者" + i);
			agree.performClick();
			String count = "赞 " + i;
			waitFor(() -> agree.getText().toString().equals(count));
		}
		ViewGroup likers = (ViewGroup) activity.findViewById(R.id.article_agree_images);
		// With one more liker than slots, only AGREE_SHOWN avatars are shown. The last slot's
		// bitmap differs from the first slot's at the top-left pixel, so that slot shows a
		// different image.
		assertEquals(ArticleActivity.AGREE_SHOWN, likers.getChildCount());
		Bitmap placeholder = ((BitmapDrawable) ((ImageView) likers.getChildAt(0)).getDrawable()).getBitmap();
		Bitmap more = ((BitmapDrawable) ((ImageView) likers.getChildAt(ArticleActivity.AGREE_SHOWN - 1))
				.getDrawable()).getBitmap();
		assertNotEquals(placeholder.getPixel(0, 0), more.getPixel(0, 0));

		ShadowToast.reset();
		// The last signed-in user agrees again and is refused with a toast.
		agree.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
	}
}
