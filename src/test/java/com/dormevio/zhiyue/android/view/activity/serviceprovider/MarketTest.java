/*
 * Robolectric tests of the service marketplace screens, run against the test server. They cover
 * the category home, providers in a category with sorting, filtering and paging, a provider's
 * profile, product detail with favourite, share and images, review lists, the owner's own
 * services, chatting with an owner, and the category picker. Data is set up by posting products as
 * other server users through the support helpers, or by editing the server's market collections
 * directly. The user's position is set on the app model. setUp starts the server and then restarts
 * the app on a fresh database. Screens are built from intents by launch, or followed from intents
 * recorded by next.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.signIn;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static com.dormevio.zhiyue.android.view.activity.serviceprovider.MarketTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.fragment.subject.SubjectTypeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.MarketRoutes;
import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	private ZhiyueServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		// Must follow startServer: it clears the database helper and reruns the app's onCreate, so
		// each test starts with fresh app state.
		freshApp();
	}

	private Map<String, Object> user(int i) {
		// Each index gives its own phone number and the display name that row assertions use. For
		// example, 1 gives 13800001001 and 服务者1.
		return server.createUser("1380000" + (1000 + i), "pw", "服务者" + i);
	}

	private static void locate(double lat, double lng) {
		Location location = new Location("lbs");
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The location is stamped with the current time and handed to the model wrapped in an
		// AMapLocation. Tests place the user at 31.20 and providers at 31.21 on the same
		// longitude; 0.01 degree of latitude is about 1.11 km, which shows as 1.1km.
		location.setTime(System.currentTimeMillis());
		app().getZhiyueModel().setLocation(new AMapLocation(location));
	}

	private <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setClass points the intent at the given screen, so an intent recorded by next can be
		// launched as it is.
		return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
	}

	private ProviderMeta provider(String providerId) throws Exception {
		// Fetched through the app's own manager, which gives the ProviderMeta object the screens
		// take as an intent extra.
		return app().getZhiyueModel().getServiceProviderManager().getProvider(providerId, "").getData();
	}

	private void review(String providerId, String productId, String author, String text) {
		// Appended straight to the server's review list. In the lists checked below, a review
		// added later appears earlier.
		server.market.reviews.add(ZhiyueServer.map("review_id", server.newId(), "provider_id", providerId, "product_id",
				productId, "author", author, "avatar_image_url", "", "text", text, "date_added", MarketRoutes.now(),
				"images", List.of()));
	}

	private static void clickFooter(ListView list) {
		// The footer is the adapter's last row; clicking it requests the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void theMenuOpensTheHomeWhoseCategoriesOpenTheirProviders() {
		Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		GridView clips = (GridView) navigation.findViewById(R.id.nav_grid);
		waitFor(() -> clips.getAdapter().getCount() > 0);
		// Position 1 of the navigation grid opens the marketplace home.
		clips.getAdapter().getView(1, null, clips).performClick();
		ServiceProviderActivity home = launch(ServiceProviderActivity.class, next(navigation));
		ListView parents = (ListView) home.findViewById(R.id.mlv_flst);
		waitFor(() -> parents.getAdapter().getCount() == 3);
		assertEquals("家政|维修|教育", String.join("|", rows(parents)));
		GridView children = (GridView) home.findViewById(R.id.gvfe_flst);
		// Clicking the second parent fills the child grid with that parent's categories.
		parents.getAdapter().getView(1, null, parents).performClick();
		assertEquals("家电维修", texts(children.getAdapter().getView(0, null, children)));
		// Choosing the second child starts the providers screen with that child's id, 22, as its
		// category.
		children.performItemClick(children.getAdapter().getView(1, null, children), 1, 1);
		Intent around = next(home);
		assertEquals(ServiceAroundActivity.class.getName(), around.getComponent().getClassName());
		assertEquals("22", around.getStringExtra("saa_cate_id"));
		// The person-centre tab changes the header title.
		home.findViewById(R.id.tv_person_center).performClick();
		assertEquals("我的", text(home, R.id.header_title));
	}

	@Test
	public void providersOfACategoryComeTwentyAPageAndMoreOnTheFooter() throws Exception {
		for (int i = 0; i < 25; i++) {
			// Even indices post in category 11 and odd ones in 12, with price 50+i; for example,
			// user 1 posts 保姆 at 51.0. Both count under parent 1, while the single post in 21 does
			// not, so 25 rows are expected in all.
			post(server, user(i), i % 2 == 0 ? "11" : "12", "保洁" + i, 50 + i, 31.2, 121.4);
		}
		post(server, user(30), "21", "修空调", 80, 31.2, 121.4);
		ServiceAroundActivity around = launch(ServiceAroundActivity.class, new Intent().putExtra("saa_cate_id", "1"));
		ListView list = (ListView) around.findViewById(R.id.lmlv_fsa);
		// A page holds 20 rows; the footer brings in the remaining 5.
		waitForRows(list, 20);
		assertEquals("服务者1|0单|保姆|￥51.0", rows(list).get(1));
		clickFooter(list);
		waitForRows(list, 25);
		assertEquals("服务者24|0单|保洁|￥74.0", rows(list).get(24));
		// In a row, the avatar opens the provider's profile and the first image opens the product
		// detail.
		list.getAdapter().getView(1, null, list).findViewById(R.id.riv_isa_avatar).performClick();
		assertEquals(ServicePersonOtherProviderInfoActivity.class.getName(), next(around).getComponent().getClassName());
		list.getAdapter().getView(1, null, list).findViewById(R.id.fl_isa_image1).performClick();
		assertEquals(ServiceDetailInfoActivity.class.getName(), next(around).getComponent().getClassName());
	}

	@Test
	public void theSortTabsAndTheFilterReorderTheProviders() throws Exception {
		Map<String, Object> far = user(1), near = user(2), busy = user(3);
		// The latitudes put near about 1.1 km away from the location set below, busy about 5.6 km
		// away and far about 11 km away.
		post(server, far, "11", "远", 10, 31.30, 121.4);
		post(server, near, "11", "近", 10, 31.21, 121.4);
		post(server, busy, "11", "忙", 10, 31.25, 121.4);
		// Giving busy 9 orders makes it first under the popular tab.
		MarketRoutes.detail(server.market.providerOf(busy)).put("total_in_orders", 9);
		// The app signs in as near and marks that user female, so the female filter later leaves
		// only 服务者2.
		switchTo(server, near);
		app().getZhiyueModel().updateUserGender(User.VALUE_GENDER_GIRL);
		locate(31.20, 121.4);
		ServiceAroundActivity around = launch(ServiceAroundActivity.class, new Intent().putExtra("saa_cate_id", "11"));
		ListView list = (ListView) around.findViewById(R.id.lmlv_fsa);
		waitForRows(list, 3);
		assertTrue(rows(list).get(0).startsWith("服务者2"));
		around.findViewById(R.id.tag_closest).performClick();
		// The closest tab orders the rows near, busy, far.
		waitFor(() -> rows(list).get(0).startsWith("服务者2"));
		assertTrue(rows(list).get(1).startsWith("服务者3"));
		assertTrue(rows(list).get(0).contains("1.1km"));
		around.findViewById(R.id.tag_popular).performClick();
		waitFor(() -> rows(list).get(0).startsWith("服务者3|9单"));
		around.findViewById(R.id.tag_latest).performClick();
		// The latest tab puts busy, the last one posted, first and far, the first one posted,
		// last.
		waitFor(() -> rows(list).get(0).startsWith("服务者3") && rows(list).get(2).startsWith("服务者1"));
		around.findViewById(R.id.tag_fliter).performClick();
		// The filter opens as a popup window; choosing female and confirming leaves one row.
		PopupWindow filter = shadowOf(app()).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.rb_female).performClick();
		filter.getContentView().findViewById(R.id.btn_confirm).performClick();
		waitForRows(list, 1);
		assertTrue(rows(list).get(0).startsWith("服务者2"));
		around.findViewById(R.id.tag_fliter).performClick();
		// Reopening the filter and confirming with no choice made brings all three rows back.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
		waitForRows(list, 3);
	}

	@Test
	public void aProfileShowsScoresDistanceTheFirstReviewAndTheProducts() throws Exception {
		Map<String, Object> owner = user(1);
		// first holds the id of the first product, which both reviews are attached to.
		String first = post(server, owner, "11", "擦窗", 60, 31.21, 121.4);
		for (int i = 0; i < 3; i++) {
			post(server, owner, "11", "保洁" + i, 50, 31.21, 121.4);
		}
		String providerId = (String) server.market.providerOf(owner).get("provider_id");
		review(providerId, first, "甲", "很好");
		review(providerId, first, "乙", "干净");
		locate(31.20, 121.4);
		Activity profile = launch(ServicePersonOtherProviderInfoActivity.class, new Intent().putExtra("PROVIDER_ID", providerId));
		// The commenter shown is 乙, the later of the two reviews. Waiting for that name means the
		// profile data has loaded.
		waitFor(() -> text(profile, R.id.tv_lasppi_service_commenter_name).equals("乙"));
		assertEquals("服务者1", text(profile, R.id.tv_lasppi_user_name));
		assertEquals("", text(profile, R.id.tv_lasppi_user_level));
		assertEquals("5.0", text(profile, R.id.tv_lasppi_score_1));
		assertEquals("1.1km", text(profile, R.id.tv_lasppi_provider_distance));
		// The count covers both reviews of the provider.
		assertEquals("(2)", text(profile, R.id.tv_lasppi_service_comment_num));
		assertEquals("干净", text(profile, R.id.tv_lasppi_service_commenter_text));
		// The product rows are children of a plain view group and are counted through
		// ViewGroupRows.
		ViewGroupRows products = new ViewGroupRows(profile.findViewById(R.id.ll_lasppi_my_service_item_root));
		waitFor(() -> products.count() == 3);
		assertEquals(View.GONE, profile.findViewById(R.id.b_lasppi_post).getVisibility());
		profile.findViewById(R.id.rl_lasppi_service_product_title).performClick();
		assertEquals(ServiceListActivity.class.getName(), next(profile).getComponent().getClassName());

		// With no location on the model, the same profile shows its unknown-distance text.
		app().getZhiyueModel().setLocation(null);
		Activity unlocated = launch(ServicePersonOtherProviderInfoActivity.class, new Intent().putExtra("PROVIDER_ID", providerId));
		waitFor(() -> text(unlocated, R.id.tv_lasppi_user_name).equals("服务者1"));
		assertEquals("距离未知", text(unlocated, R.id.tv_lasppi_provider_distance));
	}

	@Test
	public void aProductDetailTogglesItsFavouriteOnTheServer() throws Exception {
		String productId = post(server, user(1), "11", "擦窗", 60, 31.21, 121.4);
		// Two product images, 7 and 8; the image viewer later receives them in this order.
		server.market.products.get(productId).put("product_images", List.of(Map.of("image", "7"), Map.of("image", "8")));
		ProviderMeta provider = provider((String) server.market.products.get(productId).get("provider_id"));
		// The buyer signs in after the provider is fetched. Each favourite toggle is then checked
		// against this user's set on the server.
		Map<String, Object> buyer = signIn(server, "13900000001", "买家");
		Activity detail = launch(ServiceDetailInfoActivity.class, new Intent().putExtra("PROVIDER_META", provider)
				.putExtra("PRODUCT_ID", productId));
		waitFor(() -> text(detail, R.id.text_service_title).equals("擦窗"));
		assertEquals("60.0", text(detail, R.id.text_service_price));
		assertEquals("已售0单", text(detail, R.id.text_service_sale_count));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_group_lay).getVisibility());
		View favourite = detail.findViewById(R.id.btn_service_collect);
		assertFalse(favourite.isSelected());
		favourite.performClick();
		// Selection changes only after the server call returns, so the test waits for it.
		waitFor(favourite::isSelected);
		assertTrue(server.market.favors.get(buyer.get("userId")).contains(productId));
		favourite.performClick();
		waitFor(() -> !favourite.isSelected());
		assertFalse(server.market.favors.get(buyer.get("userId")).contains(productId));

		// Sharing shows a dialog that contains the share grid.
		detail.findViewById(R.id.btn_service_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_grid) != null);
		android.view.ViewGroup images = (android.view.ViewGroup) detail.findViewById(R.id.images_root);
		((android.view.ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(List.of("7", "8"), next(detail).getStringArrayListExtra("IMAGES"));

		// An id the server does not know makes the detail screen show its failure toast.
		launch(ServiceDetailInfoActivity.class, new Intent().putExtra("PROVIDER_META", provider).putExtra("PRODUCT_ID", "404"));
		waitFor(() -> "获取服务失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reviewsOfAProductAndOfAProviderComeTwentyAPage() throws Exception {
		String productId = post(server, user(1), "11", "擦窗", 60, 31.21, 121.4);
		String providerId = (String) server.market.products.get(productId).get("provider_id");
		for (int i = 0; i < 25; i++) {
			review(providerId, productId, "评价者" + i, "评价" + i);
		}
		// Read back through the app's manager to build the ProductMeta extra the review list
		// expects.
		ProductMeta product = app().getZhiyueModel().getServiceProviderManager().getProduct(productId, "").getData();
		Activity reviews = launch(ServiceEvaluateListActivity.class, new Intent().putExtra("evaluate_product", product)
				.putExtra("evaluate_provider", provider(providerId)));
		ListView list = (ListView) reviews.findViewById(R.id.lmlv_lase);
		waitForRows(list, 20);
		// The header counts all 25 reviews while only 20 rows are loaded.
		assertEquals("评价(25)", text(reviews, R.id.header_title));
		// The review added last comes first.
		assertTrue(rows(list).get(0).startsWith("评价者24|评价24"));
		clickFooter(list);
		waitForRows(list, 25);

		// Another user's product with no reviews; its list ends at once with the no-more text in
		// the footer.
		String unreviewed = post(server, user(2), "11", "做饭", 60, 31.21, 121.4);
		Activity none = launch(ServiceEvaluateListActivity.class, new Intent().putExtra("evaluate_product", app()
				.getZhiyueModel().getServiceProviderManager().getProduct(unreviewed, "").getData())
				.putExtra("evaluate_provider", provider(providerId)));
		ListView empty = (ListView) none.findViewById(R.id.lmlv_lase);
		waitFor(() -> texts(empty.getAdapter().getView(empty.getAdapter().getCount() - 1, null, empty)).equals("没有更多了"));

		// The provider-wide review list pages the same way, 20 and then 5.
		Activity ofProvider = launch(ServiceProviderEvaluateListActivity.class, new Intent().putExtra("PROVIDER_ID",
				providerId).putExtra("PROVIDER_USER_ID", "x").putExtra("PROVIDER_USER_NAME", "服务者1"));
		ListView providerList = (ListView) ofProvider.findViewById(R.id.lmlv_lase);
		waitForRows(providerList, 20);
		clickFooter(providerList);
		waitForRows(providerList, 25);
	}

	@Test
	public void myServicesPauseDeleteAndReloadAfterAnEdit() throws Exception {
		// Signed in as the owner, whose own products the list shows with their action buttons.
		Map<String, Object> me = signIn(server, "13900000002", "我");
		String kept = post(server, me, "11", "擦窗", 60, 31.21, 121.4);
		String deleted = post(server, me, "12", "做饭", 80, 31.21, 121.4);
		ServiceListActivity mine = launch(ServiceListActivity.class, new Intent().putExtra("provider_meta",
				provider((String) server.market.providerOf(me).get("provider_id"))));
		ListView list = (ListView) mine.findViewById(R.id.lv_services);
		waitForRows(list, 2);
		assertEquals("我发布的服务", text(mine, R.id.header_title));
		// Row 1 is 擦窗, the first one posted, so the later post, 做饭, is row 0.
		assertTrue(rows(list).get(1).startsWith("保洁|擦窗|已发布"));

		// Pausing sets the product's suspended flag to 1 on the server and relabels the row.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_stop).performClick();
		waitFor(() -> rows(list).get(1).startsWith("保洁|擦窗|暂停中"));
		assertEquals(1, server.market.products.get(kept).get("suspended"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		// Deleting takes effect only after confirming in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		waitForRows(list, 1);
		assertFalse(server.market.products.containsKey(deleted));

		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_edit).performClick();
		// Editing starts the edit screen for a result. The title is then changed on the server
		// directly, and an OK result makes the list reload and show it.
		Intent edit = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(ServiceProductEditActivity.class.getName(), edit.getComponent().getClassName());
		server.market.products.get(kept).put("title", "擦玻璃");
		shadowOf(mine).receiveResult(edit, Activity.RESULT_OK, null);
		waitFor(() -> rows(list).get(0).contains("擦玻璃"));
	}

	@Test
	public void contactOpensAPrivateChatWithTheOwnerThroughTheServer() throws Exception {
		Map<String, Object> owner = user(1);
		String productId = post(server, owner, "11", "擦窗", 60, 31.21, 121.4);
		ProviderMeta provider = provider((String) server.market.products.get(productId).get("provider_id"));
		Activity detail = launch(ServiceDetailInfoActivity.class, new Intent().putExtra("PROVIDER_META", provider)
				.putExtra("PRODUCT_ID", productId));
		waitFor(() -> text(detail, R.id.text_service_title).equals("擦窗"));
		detail.findViewById(R.id.btn_call_service_owner).performClick();
		// With no user signed in, the contact button leads to the login screen.
		assertEquals(VipLoginActivity.class.getName(), next(detail).getComponent().getClassName());

		Map<String, Object> buyer = signIn(server, "13900000001", "买家");
		detail.findViewById(R.id.btn_call_service_owner).performClick();
		// After sign-in the same button starts a chat, which is launched from its recorded intent.
		Activity chat = launch(com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity.class, next(detail));
		assertEquals("服务者1", text(chat, R.id.header_title));
		((android.widget.EditText) chat.findViewById(R.id.et_chatting_text)).setText("明天有空吗");
		chat.findViewById(R.id.b_chatting_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.lv_chatting);
		waitFor(() -> messages.getAdapter().getCount() == 1);
		assertEquals("我: 明天有空吗", messages.getAdapter().getItem(0));
		// The message is stored on the server addressed from the buyer to the owner.
		assertEquals(buyer.get("userId"), server.market.messages.get(0).get("from_user_id"));
		assertEquals(owner.get("userId"), server.market.messages.get(0).get("to_user_id"));
		// The owner replies through a separate client signed in as the owner.
		as(server, owner).sendChatMessage((String) buyer.get("userId"), "有空");
		chat.findViewById(R.id.b_chatting_send).performClick();
		((android.widget.EditText) chat.findViewById(R.id.et_chatting_text)).setText("好的");
		chat.findViewById(R.id.b_chatting_send).performClick();
		waitFor(() -> messages.getAdapter().getCount() == 3);
		// With all three messages listed, the owner's reply sits between the buyer's two, at
		// position 1.
		assertEquals("服务者1: 有空", messages.getAdapter().getItem(1));
	}

	@Test
	public void aRowShowsTheDescriptionAndAProviderWithoutAPlaceHasNoDistance() throws Exception {
		Map<String, Object> placed = user(1), unplaced = user(2);
		post(server, placed, "11", "擦窗", 60, 31.21, 121.4);
		post(server, unplaced, "11", "做饭", 80, 31.21, 121.4);
		server.market.providerOf(placed).put("description", "十年经验");
		// Blanking the latitude in the provider detail leaves 服务者2 without a place.
		MarketRoutes.detail(server.market.providerOf(unplaced)).put("location_latitude", "");
		locate(31.20, 121.4);
		ListView list = (ListView) launch(ServiceAroundActivity.class, new Intent().putExtra("saa_cate_id", "11"))
				.findViewById(R.id.lmlv_fsa);
		waitForRows(list, 2);
		// Each row joins its visible texts with "|", so a missing description or distance simply
		// drops that part, as in the second row.
		assertEquals(List.of("服务者1|0单|十年经验|1.1km|保洁|￥60.0", "服务者2|0单|保洁|￥80.0"), rows(list));
	}

	@Test
	public void detailImagesKeepTheProductsOrderWhicheverLoadsFirst() throws Exception {
		String productId = post(server, user(1), "11", "擦窗", 60, 31.21, 121.4);
		server.market.products.get(productId).put("description_images", List.of(Map.of("image", "tall"), Map.of("image", "wide")));
		ProviderMeta provider = provider((String) server.market.products.get(productId).get("provider_id"));
		// Holds back the tall image until the wide one is on screen.
		CountDownLatch tallHeld = new CountDownLatch(1);
		byte[] tall = png(10, 20), wide = png(20, 10);
		ImageLoader.getInstance().destroy();
		// Replaces the shared image loader with one whose downloader returns the wide bytes at
		// once. The tall bytes come only after the latch opens; other addresses go to the network
		// as usual.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app()).imageDownloader(new BaseImageDownloader(app()) {
			@Override
			protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
				try {
					// If await times out after 10 seconds, the tall request falls through to the
					// normal network download.
					return uri.contains("img/tall") && tallHeld.await(10, TimeUnit.SECONDS) ? new ByteArrayInputStream(tall)
							: uri.contains("img/wide") ? new ByteArrayInputStream(wide) : super.getStreamFromNetwork(uri, extra);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
		}).build());
		try {
			Activity detail = launch(ServiceDetailInfoActivity.class, new Intent().putExtra("PROVIDER_META", provider)
					.putExtra("PRODUCT_ID", productId));
			View images = detail.findViewById(R.id.lay_root_service_imgs);
			// While tall is held, only the wide image view has appeared.
			waitFor(() -> imageViews(images, new ArrayList<ImageView>()).size() == 1);
			tallHeld.countDown();
			waitFor(() -> imageViews(images, new ArrayList<ImageView>()).size() == 2);
			List<ImageView> shown = imageViews(images, new ArrayList<ImageView>());
			// Although wide arrived first, the first view holds the tall image, whose 10 by 20
			// shape gives a greater height than the 20 by 10 wide one.
			assertTrue(shown.get(0).getLayoutParams().height > shown.get(1).getLayoutParams().height);
		} finally {
			// Opens the latch even when an assertion fails, so no download stays blocked. A
			// default loader is then restored for later tests.
			tallHeld.countDown();
			ImageLoader.getInstance().destroy();
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
		}
	}

	@Test
	public void theChosenCategoryKeepsItsParentThroughARelayoutAndARecreate() {
		// After recreate, the category container must still hold exactly one child.
		Activity categories = Robolectric.buildActivity(ServiceSelectCategoryActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) categories.findViewById(R.id.fl_service_category)).getChildCount());
		ListView parents = (ListView) categories.findViewById(R.id.mlv_flst);
		waitFor(() -> parents.getAdapter().getCount() == 3);
		parents.getAdapter().getView(1, null, parents).performClick();
		// Rendering row 0 again after selecting row 1 checks that the chosen parent survives a
		// relayout of the list.
		parents.getAdapter().getView(0, null, parents);
		GridView children = (GridView) categories.findViewById(R.id.gvfe_flst);
		children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
		// The result names the parent with the chosen child in brackets.
		assertEquals("维修(家电维修)", shadowOf(categories).getResultIntent().getStringExtra(
				SubjectTypeFragment.SELECTED_CATEGORY_NAME));
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank bitmap of the given size, encoded as PNG bytes, for the downloader to serve.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The image views under a view, in the order they show. */
	private static List<ImageView> imageViews(View view, List<ImageView> found) {
		// Depth-first, with children in index order, so the list follows layout order. The same
		// list is filled and returned.
		if (view instanceof ImageView) {
			found.add((ImageView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imageViews(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** Rows added to a view group. */
	private static class ViewGroupRows {
		private final android.view.ViewGroup group;

		ViewGroupRows(View group) {
			// The cast fails at construction if the view is not a ViewGroup.
			this.group = (android.view.ViewGroup) group;
		}

		int count() {
			return group.getChildCount();
		}
	}
}
