/*
 * Tests SyncPostArticle end to end. It posts through the model to the test server, and uploads a
 * draft that keeps its title and issue id. It also checks the codes returned when the server
 * answers with HTML or cannot be reached. postTo builds a fresh model with its own settings and a
 * service for the given host, so each case is independent of the application's shared model.
 */
package com.dormevio.zhiyue.android.service.draft;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class SyncPostArticleTest {

	private SyncPostArticle postTo(String host) {
		Context context = RuntimeEnvironment.getApplication();
		return new SyncPostArticle(new ZhiyueModel(new SystemManagers(context, new UserSettings(context)),
				new ZhiyueService(host, "1")));
	}

	@Test
	public void postsThroughTheModelAndMapsFailuresToCodes() throws Exception {
		ZhiyueServer server = ZhiyueServer.start();
		Context context = RuntimeEnvironment.getApplication();
		SyncPostArticle post = postTo(context.getString(R.string.api_host));
		// The token of a newly created user is set on this model's service, so the post is made as
		// that user.
		post.zhiyueModel.getZhiyueService().setToken(server.login(server.createUser("139", "pw", "作者")));
		int placed = server.articles.articles.size();
		// Code 0 and exactly one more stored article show that the post reached the server.
		assertEquals(0, post.execute("", "正文", "c1", "标题", "", "", "", "", "").getCode());
		assertEquals(placed + 1, server.articles.articles.size());
		TougaoDraft draft = new TougaoDraft("话题标题", "正文", null);
		// issueId is set by reflection because the constructor does not take it. The upload's
		// message is the new article's id, which is used to look the article up.
		Field issueId = TougaoDraft.class.getDeclaredField("issueId");
		issueId.setAccessible(true);
		issueId.set(draft, "i1");
		Map<String, Object> posted = server.articles.articles.get(new TougaoActionImpl(post.zhiyueModel).upload(draft)
				.getMessage());
		assertEquals("话题标题", posted.get("title"));
		assertEquals("i1", posted.get("issueId"));

		// Port 0 lets the system pick a free port; every request gets a 200 response with an HTML
		// page.
		HttpServer garbage = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		garbage.createContext("/", exchange -> {
			byte[] page = "<html>busy</html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		garbage.start();
		try {
			// A 200 response whose body is HTML, not the expected data, maps to code -2.
			assertEquals(-2, postTo("http://localhost:" + garbage.getAddress().getPort() + "/")
					.execute("", "正文", "c1", "标题", "", "", "", "", "").getCode());
		} finally {
			// Stopped in finally, so a failed assertion does not leave the server bound.
			garbage.stop(0);
		}
		// Nothing listens on port 1, so the connection fails and the six-argument execute returns
		// -1.
		assertEquals(-1, postTo("http://localhost:1/").execute("id", "标题", "正文", "", "", "").getCode());
		postTo(context.getString(R.string.api_host));
	}
}
