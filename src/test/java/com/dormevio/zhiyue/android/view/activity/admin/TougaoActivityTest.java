/*
 * Covers posting an article through TougaoActivity, reached as grid position 3 of the Navigation
 * menu, against the local test server. The main test attaches a picture through an
 * ACTION_GET_CONTENT result and posts. It then checks that the server stored one more article and
 * exactly the picture's bytes, and follows the user's page into ArticleActivity to see the title,
 * text and image. The other test checks that a signed-out user does not get the posting screen,
 * and that an empty post is refused with a toast.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.sqlite.manager.DBManager;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.user.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class TougaoActivityTest {

	private ZhiyueServer server;

	@Before
	public void setUp() throws Exception {
		// Clears the static database helper so no value held from an earlier test carries over.
		DBManager.helper = null;
		server = AppTestSupport.startServer();
	}

	private TougaoActivity openFromMenu() {
		Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		GridView grid = (GridView) navigation.findViewById(R.id.nav_grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// Position 3 is fixed, so this helper depends on the menu order the test server returns.
		grid.getAdapter().getView(3, null, grid).performClick();
		Intent intent = shadowOf(navigation).getNextStartedActivity();
		return intent == null || !TougaoActivity.class.getName().equals(intent.getComponent().getClassName()) ? null
				: Robolectric.buildActivity(TougaoActivity.class, intent).setup().get();
	}

	@Test
	public void anArticlePostedWithAPictureIsListed() throws Exception {
		Map<String, Object> user = AppTestSupport.signIn(server, "13800000010", "投稿人");
		TougaoActivity tougao = openFromMenu();
		((EditText) tougao.findViewById(R.id.tougao_title)).setText("周末集市");
		((EditText) tougao.findViewById(R.id.tougao_text)).setText("周六上午在广场");
		tougao.findViewById(R.id.btn_add_image).performClick();
		Intent pick = shadowOf(tougao).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The file's bytes are later compared byte for byte with what the server stored.
		File picture = File.createTempFile("market", ".png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(picture.toPath(), bytes);
		shadowOf(tougao).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(1, ((ViewGroup) tougao.findViewById(R.id.tougao_images)).getChildCount());

		// Counts existing articles first, since the server may already hold seeded ones.
		int before = server.articles.articles.size();
		tougao.findViewById(R.id.btn_post).performClick();
		// Posting is asynchronous. The screen finishing marks success, after which the toast and
		// server state are checked.
		waitFor(tougao::isFinishing);
		assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.articles.articles.size());
		assertEquals(1, server.images.size());
		String imageId = server.images.keySet().iterator().next();
		assertArrayEquals(bytes, server.images.get(imageId));

		// The userId comes from the signIn result. The user's list must then hold exactly one
		// article, the one just posted.
		UserInfoActivityFactory.start(tougao, (String) user.get("userId"), "", "投稿人", false);
		UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(tougao).getNextStartedActivity()).setup().get();
		ListView list = (ListView) page.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// Images load after the text, so the test waits for the one image view before reading
		// title and text.
		waitFor(() -> ((ViewGroup) article.findViewById(R.id.article_images)).getChildCount() == 1);
		assertEquals("周末集市", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
		assertEquals("周六上午在广场", ((TextView) article.findViewById(R.id.article_text)).getText().toString());
	}

	@Test
	public void postingNeedsASignedInUserAndSomeContent() throws Exception {
		// 未登录时先登录, 不打开投稿
		assertEquals(null, openFromMenu());
		AppTestSupport.signIn(server, "13800000011", "空稿");
		TougaoActivity tougao = openFromMenu();
		// Signed in but with empty fields: sending shows "请输入内容" and the screen stays open.
		tougao.findViewById(R.id.btn_post).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!tougao.isFinishing());
	}
}
