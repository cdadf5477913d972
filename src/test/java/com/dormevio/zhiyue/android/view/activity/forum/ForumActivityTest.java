/*
 * Robolectric tests that reach a forum clip as a user would, through the first tile of the
 * Navigation grid. They check the articles listed there, opening an article and its author's page,
 * and loading a second page from the list footer. setUp clears the database helper, starts the
 * server and signs in a user; the tests then post articles through the app model. next follows
 * each recorded intent into a real activity, so every hop between screens is checked.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.sqlite.manager.DBManager;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.user.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest {

	private ZhiyueServer server;
	private ZhiyueModel model;

	@Before
	public void setUp() throws Exception {
		// Cleared before the server and sign-in, so this test gets its own database rather than a
		// helper kept from an earlier test.
		DBManager.helper = null;
		server = AppTestSupport.startServer();
		AppTestSupport.signIn(server, "13800000001", "小王");
		model = app().getZhiyueModel();
	}

	/**
	 * Renders a fresh row for the position and reads one text view inside it. It is
	 * package-visible and static.
	 */
	static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails first if something other than the expected screen was started, then builds that
		// screen from the very intent that was recorded.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private ListView openClip() {
		Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		GridView grid = (GridView) navigation.findViewById(R.id.nav_grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		grid.getAdapter().getView(0, null, grid).performClick();
		ListView list = (ListView) next(navigation, ForumActivity.class).findViewById(R.id.forum_list);
		// Waiting for more than two rows lets the assertions run only after the fetched articles
		// are in the list.
		waitFor(() -> list.getAdapter().getCount() > 2);
		return list;
	}

	@Test
	public void aClipListsItsArticlesAndATapOpensOne() throws Exception {
		model.postArticle("街口新开了一家面馆", "", "c1", "新店开张", "", "", "", 0, "", "", "");
		ListView list = openClip();
		// 头条, 灰条, 置顶, 灰条, 文章, 底部
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("新春红包: 读文章抢红包", text(list, 0, R.id.headline_title));
		assertEquals("社区公告: 春节期间服务安排", text(list, 2, R.id.text_title));
		assertEquals("新店开张", text(list, 4, R.id.text_title));
		assertEquals("小王", text(list, 4, R.id.text_user_name));

		// Position 4 is the posted article. Selecting it starts the article screen.
		list.performItemClick(null, 4, 4);
		ArticleActivity article = next((Activity) list.getContext(), ArticleActivity.class);
		TextView title = (TextView) article.findViewById(R.id.article_title);
		// The article loads asynchronously, so the title stays empty until it arrives.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("新店开张", title.getText().toString());
		assertEquals("街口新开了一家面馆", ((TextView) article.findViewById(R.id.article_text)).getText().toString());

		// Tapping the author name inside the row, not the row itself, opens that user's page,
		// which lists their one article.
		list.getAdapter().getView(4, null, list).findViewById(R.id.text_user_name).performClick();
		UserInfoActivity user = next((Activity) list.getContext(), UserInfoActivity.class);
		ListView articles = (ListView) user.findViewById(R.id.list);
		waitFor(() -> articles.getAdapter().getCount() == 1);
		assertEquals("新店开张", text(articles, 0, R.id.article_item_title));
	}

	@Test
	public void theEndOfTheListLoadsTheNextPage() throws Exception {
		for (int i = 0; i < 20; i++) {
			model.postArticle("正文" + i, "", "c1", "文章" + i, "", "", "", 0, "", "", "");
		}
		ListView list = openClip();
		// 第一页: 头条, 置顶与 18 篇; 点底部读第二页的 2 篇
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals("文章0", text(list, 23, R.id.text_title));
	}
}
