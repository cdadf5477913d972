/*
 * Exercises three SQLite-backed managers under Robolectric: comment drafts keyed by user, article
 * and comment id; a capped search history listed newest first; and user-info JSON stored under a
 * string key. Each test builds its own manager from the application context. Before that, setUp
 * clears the static DBManager.helper.
 */
package com.dormevio.zhiyue.android.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.manager.DBManager;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.manager.DbUserInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZhiyueDbTest {

	private Context context;

	@Before
	public void setUp() {
		// A static field outlives a single test instance, so it is reset to null before any
		// manager in this test is constructed.
		DBManager.helper = null;
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void commentDraftIsKeptPerUserArticleAndComment() {
		DBCommentContentManager manager = new DBCommentContentManager(context);
		// The first two drafts share user, article and comment id, so the second must replace the
		// first. The "c9" draft differs only in comment id and is kept as its own entry.
		manager.updateCommentContent(draft("u1", "a1", "0", "first"));
		manager.updateCommentContent(draft("u1", "a1", "0", "second"));
		manager.updateCommentContent(draft("u1", "a1", "c9", "reply"));

		assertEquals("second", manager.getCommentContent("u1", "article", "a1", "0").commentText);
		assertEquals("reply", manager.getCommentContent("u1", "article", "a1", "c9").commentText);
		// A lookup for another user still returns an object, only with null text. A null article
		// id instead yields null itself, so callers must handle both shapes.
		assertNull(manager.getCommentContent("u2", "article", "a1", "0").commentText);
		assertNull(manager.getCommentContent("u1", "article", null, "0"));

		// Deleting takes no type argument. Afterwards the lookup behaves like a missing draft: an
		// object with null text.
		manager.deleteCommentContent("u1", "a1", "0");
		assertNull(manager.getCommentContent("u1", "article", "a1", "0").commentText);
	}

	@Test
	public void searchHistoryIsNewestFirstAtMostTwentyWithUpsert() throws Exception {
		DBSearchHistoryManager manager = new DBSearchHistoryManager(context);
		for (int i = 0; i < 22; i++) {
			manager.put(new DBSearchHistory("w" + i));
			Thread.sleep(2);
		}
		// Putting "w0" again must make it the newest entry. The expected list is therefore w0,
		// then w21, then older words, 20 in all.
		manager.put(new DBSearchHistory("w0"));

		List<String> words = words(manager.getAll());
		assertEquals(20, words.size());
		assertEquals("w0", words.get(0));
		assertEquals("w21", words.get(1));

		manager.delete(new DBSearchHistory("w0"));
		// has answers -1 for a word that is no longer stored.
		assertEquals(-1, manager.has("w0"));
		manager.clear();
		assertEquals(0, manager.getAll().size());
	}

	@Test
	public void userInfoJsonIsReplacedByKey() {
		DbUserInfoManager manager = new DbUserInfoManager(context);
		DBUserInfo info = new DBUserInfo();
		info.key = "me";
		info.json = "{\"name\":\"a\"}";
		// The same object is written twice under key "me". The second JSON must replace the first
		// rather than add a row.
		manager.updateUserInfo(info);
		info.json = "{\"name\":\"b\"}";
		manager.updateUserInfo(info);

		assertEquals("{\"name\":\"b\"}", manager.getUserInfo("me").json);
		manager.deleteUserInfo("me");
		// Unlike the comment-draft lookup, a missing user-info key yields null itself.
		assertNull(manager.getUserInfo("me"));
	}

	/**
	 * Every draft built here uses the article comment type, so tests vary only user, article,
	 * comment id and text.
	 */
	private DBCommentContent draft(String user, String article, String comment, String text) {
		DBCommentContent content = new DBCommentContent();
		content.userId = user;
		content.type = DBCommentContentManager.COMMENT_TYPE_ARTICLE;
		content.articleId = article;
		content.commentId = comment;
		content.commentText = text;
		return content;
	}

	/**
	 * Keeps the manager's order, so positions in the result can be asserted directly.
	 */
	private List<String> words(List<DBSearchHistory> histories) {
		List<String> words = new ArrayList<String>();
		for (DBSearchHistory history : histories) {
			words.add(history.getWord());
		}
		return words;
	}
}
