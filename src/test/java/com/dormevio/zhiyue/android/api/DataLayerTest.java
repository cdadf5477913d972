/*
 * Robolectric tests of the model's data layer against a test server. They check how LOCAL_FIRST,
 * REMOTE_FIRST and REMOTE fetches behave online and offline, how service providers are paged, and
 * how a posted article is loaded back. setUp starts the server, and each test uses the
 * application's shared model and its service.
 */
package com.dormevio.zhiyue.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ServiceProviderManager;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private ZhiyueServer server;
	private ZhiyueModel model;
	private ZhiyueService service;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		model = AppTestSupport.app().getZhiyueModel();
		service = model.getZhiyueService();
	}

	@Test
	public void localFirstAnswersFromTheStoreOffline() throws Exception {
		// The first LOCAL_FIRST call fills the local store with three items. After going offline
		// the same call answers from that store.
		assertEquals(3, model.getAppPay(ExcuteType.LOCAL_FIRST).size());
		AppTestSupport.goOffline();
		List<AppPayItem> local = model.getAppPay(ExcuteType.LOCAL_FIRST);
		assertEquals(104, local.get(2).getId());
		assertEquals("余额支付", local.get(2).getName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void remoteFirstPrefersTheServerAndFallsBackOfflineWhereRemoteFails() throws Exception {
		// REMOTE_FIRST fetches version 1, and the seed is then changed to 2. LOCAL_FIRST still
		// returns the stored 1, while REMOTE_FIRST fetches 2.
		assertEquals(1, model.getAppVersion(ExcuteType.REMOTE_FIRST).getVersionCode());
		((Map<String, Object>) server.seed.get("version")).put("versionCode", 2);
		assertEquals(1, model.getAppVersion(ExcuteType.LOCAL_FIRST).getVersionCode());
		assertEquals(2, model.getAppVersion(ExcuteType.REMOTE_FIRST).getVersionCode());
		AppTestSupport.goOffline();
		try {
			// Pure REMOTE has no fallback, so with no network it throws.
			model.getAppVersion(ExcuteType.REMOTE);
			fail("REMOTE offline");
		} catch (NetworkUnusableException expected) {
		}
		// Offline, REMOTE_FIRST falls back to the 2 stored by the previous online fetch.
		AppVersion stored = model.getAppVersion(ExcuteType.REMOTE_FIRST);
		assertEquals(2, stored.getVersionCode());
	}

	@Test
	public void providersOfACategoryArePagedTwentyAtATime() throws Exception {
		ZhiyueApi api = new ZhiyueApi(service);
		// A freshly registered user, logged in on the shared service, creates each product. That
		// gives 25 providers in the same category.
		for (int i = 0; i < 25; i++) {
			Map<String, Object> user = server.createUser("1390000" + (1000 + i), "pw", "服务者" + i);
			service.setToken(server.login(user));
			ProductMeta product = JsonParser.getValueEx(
					"{\"product_categories\":[{\"category_id\":\"11\",\"name\":\"保洁\"}]}", ProductMeta.class);
			product.setTitle("保洁" + i);
			product.setPrice(50 + i);
			assertEquals(0, api.createProduct(product, "", "").getCode());
		}
		ServiceProviderManager manager = model.getServiceProviderManager();
		// The first page holds 20 of the 25 providers, and it reports that more remain.
		ProviderMetas first = manager.loadFirstProviders("", "", 0, "1", "");
		assertEquals(20, first.size());
		assertTrue(first.getPage().hasMore());
		// loadMoreProviders returns how many it appended: 5 here, then 0 once no page remains. All
		// 25 are kept in creation order, so the last one holds product 24.
		assertEquals(5, manager.loadMoreProviders("", "", 0, "1", ""));
		assertEquals(25, manager.getProvidersItem().size());
		assertFalse(manager.getProvidersItem().getPage().hasMore());
		assertEquals(0, manager.loadMoreProviders("", "", 0, "1", ""));
		assertEquals("保洁24", manager.getProvidersItem().getData().get(24).getProducts().get(0).getTitle());
		manager.clearProviders();
		// After clearProviders, a first load with a different fourth argument finds none.
		assertEquals(0, manager.loadFirstProviders("", "", 0, "2", "").size());
	}

	@Test
	public void articleInfoLoaderParsesThePostedArticle() throws Exception {
		AppTestSupport.signIn(server, "13900000001", "作者");
		// postArticle's result message carries the new article id.
		String id = model.postArticle("正文", "", "c1", "标题", "", "", "", 0, "", "", "").getMessage();
		ArticleInfoLoader loader = new ArticleInfoLoader(model);
		assertEquals("标题", loader.loadArticle(loader.getArticleJson(id, true, 0)).getArticle().getTitle());
		// An unknown id yields null JSON rather than an exception.
		assertEquals(null, loader.getArticleJson("no-such-article", true, 0));
	}
}
