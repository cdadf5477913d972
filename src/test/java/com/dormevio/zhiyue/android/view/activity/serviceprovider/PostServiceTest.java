/*
 * Robolectric tests for posting and editing a service product against a local ZhiyueServer. They
 * also cover the screens the edit form calls on: category choice, address and map, phone change
 * with SMS verification, and the photo album. Each test starts a fresh server and app with one
 * user signed in. Child screens are driven by hand: a test reads the intent a screen started,
 * launches the target, acts on it, and passes its result code and intent back with receiveResult,
 * so every step in a chain is checked. The nested Media provider gives the album a fixed
 * MediaStore to read.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.signIn;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static com.dormevio.zhiyue.android.view.activity.serviceprovider.MarketTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VerifyPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class PostServiceTest {

	private ZhiyueServer server;
	/**
	 * The signed-in user's server record. Its phone number 13900000003 is what the form shows and
	 * what it sends as the product's telephone.
	 */
	private Map<String, Object> me;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		freshApp();
		me = signIn(server, "13900000003", "发布者");
	}

	private <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
	}

	private ServiceProductEditActivity form(Intent intent) {
		ServiceProductEditActivity form = launch(ServiceProductEditActivity.class, intent);
		// The OK button becomes visible once the form has set itself up, so tests wait for it
		// before typing or clicking.
		waitFor(() -> form.findViewById(R.id.b_laspe_ok).getVisibility() == View.VISIBLE);
		return form;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static ShadowActivity.IntentForResult started(Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Clicks the item at the given position in the most recent list dialog, as used for the image
	 * source and radius pickers.
	 */
	private static void pick(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void aServiceIsCreatedWithATitleImageThenListed() throws Exception {
		// Passing the category by id and name means the form already has a category.
		ServiceProductEditActivity form = form(new Intent().putExtra("CATEGORY_ID", "11").putExtra("CATEGORY_NAME",
				"家政(保洁)"));
		type(form, R.id.et_laspe_title, "擦窗");
		type(form, R.id.et_laspe_content, "高楼擦窗");
		form.findViewById(R.id.iv_laspe_title_image).performClick();
		// Item 0 of the image source dialog starts an ACTION_IMAGE_CAPTURE intent.
		pick(0);
		ShadowActivity.IntentForResult camera = started(form);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The form reads the picture from the file it named in EXTRA_OUTPUT. That is why an 8x8
		// PNG is written there before RESULT_OK is delivered without a data intent.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))
				.getPath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(1, ((ViewGroup) form.findViewById(R.id.ll_laspe_title_image_holder)).getChildCount());
		form.findViewById(R.id.rb_laspe_way_come).performClick();
		form.findViewById(R.id.rl_laspe_service_radius).performClick();
		// Item 2 of the radius list is saved on the server as a service_radius of 3.0.
		pick(2);
		form.findViewById(R.id.rl_laspe_service_price).performClick();
		Dialog price = ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.price)).setText("99");
		price.findViewById(R.id.text_ok).performClick();
		form.findViewById(R.id.rl_laspe_service_location).performClick();
		// The location screen answers with a JSON object, and the form shows the place followed by
		// the detail: 人民广场 + 1号.
		shadowOf(form).receiveResult(started(form).intent, Activity.RESULT_OK, new Intent().putExtra("LOCATION_ADDRESS_INFO",
				"{\"name\":\"人民广场\",\"where\":\"人民广场\",\"detail\":\"1号\",\"lat\":31.23,\"lng\":121.47}"));
		assertEquals("人民广场1号", text(form, R.id.tv_laspe_service_location));

		form.findViewById(R.id.b_laspe_ok).performClick();
		// After OK the form switches to its result panel. The fail panel must stay hidden, and the
		// help text reports 0 other services of the same kind.
		waitFor(() -> form.findViewById(R.id.ll_laspe_post_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, form.findViewById(R.id.ll_laspe_post_result_fail).getVisibility());
		assertEquals("发布成功! 同类服务已有 0 个", text(form, R.id.tv_laspe_success_help));
		// This is the only product on the server, so the first value is the one just posted. Its
		// telephone comes from the signed-in user, and its image id must name an uploaded image.
		Map<String, Object> product = server.market.products.values().iterator().next();
		assertEquals("擦窗", product.get("title"));
		assertEquals(99.0, product.get("price"));
		assertEquals(3.0, product.get("service_radius"));
		assertEquals("13900000003", product.get("telephone"));
		assertTrue(server.images.containsKey(product.get("image")));

		// Choosing later opens the user's service list. The new product then shows up both there
		// and in the nearby list queried with category id 1.
		form.findViewById(R.id.b_laspe_success_later).performClick();
		ListView mine = (ListView) launch(ServiceListActivity.class, waitForStart(form, ServiceListActivity.class))
				.findViewById(R.id.lv_services);
		waitForRows(mine, 1);
		assertTrue(rows(mine).get(0).startsWith("保洁|擦窗|已发布|高楼擦窗|￥99.00"));
		ListView around = (ListView) launch(ServiceAroundActivity.class, new Intent().putExtra("saa_cate_id", "1"))
				.findViewById(R.id.lmlv_fsa);
		waitForRows(around, 1);
		assertTrue(rows(around).get(0).startsWith("发布者|0单|保洁|￥99.0"));
	}

	@Test
	public void anEditIsSavedAndReturnsOk() throws Exception {
		String id = post(server, me, "11", "擦窗", 60, 31.2, 121.4);
		// Gives the stored product an image entry before the form loads it.
		server.market.products.get(id).put("product_images", List.of(Map.of("image", "9")));
		// The product is handed over as a JSON string under PRODUCT_META, and the form fills in
		// the title and category from it.
		ServiceProductEditActivity form = form(new Intent().putExtra("PRODUCT_META", JsonWriter.writeValue(
				app().getZhiyueModel().getServiceProviderManager().getProduct(id, "").getData())));
		assertEquals("擦窗", text(form, R.id.et_laspe_title));
		assertEquals("家政(保洁)", text(form, R.id.tv_laspe_service_subtype));
		type(form, R.id.et_laspe_title, "擦玻璃");
		type(form, R.id.et_laspe_content, "内容");
		form.findViewById(R.id.iv_laspe_title_image).performClick();
		pick(0);
		// A cancelled capture adds nothing, yet the save below must still go through and finish
		// with RESULT_OK.
		shadowOf(form).receiveResult(started(form).intent, Activity.RESULT_CANCELED, null);
		form.findViewById(R.id.b_laspe_ok).performClick();
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("擦玻璃", server.market.products.get(id).get("title"));
	}

	@Test
	public void theFormRefusesAnEmptyTitleAndAMissingTitleImage() {
		ServiceProductEditActivity form = form(new Intent().putExtra("CATEGORY_ID", "11").putExtra("CATEGORY_NAME", "保洁"));
		// Validation stops at the first failure: the title is checked first, then the title image,
		// and nothing reaches the server.
		form.findViewById(R.id.b_laspe_ok).performClick();
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_laspe_title, "擦窗");
		form.findViewById(R.id.b_laspe_ok).performClick();
		assertEquals("请添加标题图片", ShadowToast.getTextOfLatestToast());
		assertTrue(server.market.products.isEmpty());
	}

	@Test
	public void aFormWithoutACategoryAsksForOneChosenOnTheCategoryScreen() {
		ServiceProductEditActivity form = form(new Intent());
		form.findViewById(R.id.b_laspe_ok).performClick();
		// With no category in the intent, the category check fails before the title check, which
		// the later submit reaches once a category is chosen.
		assertEquals("请选择服务分类", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.rl_laspe_service_subtype).performClick();
		ShadowActivity.IntentForResult toCategory = started(form);
		Activity categories = launch(ServiceSelectCategoryActivity.class, toCategory.intent);
		android.widget.GridView children = (android.widget.GridView) categories.findViewById(R.id.gvfe_flst);
		// The category grid fills asynchronously. Once its 2 entries have loaded, position 1 is
		// picked and the screen's result is handed back to the form.
		waitFor(() -> children.getAdapter().getCount() == 2);
		children.performItemClick(children.getAdapter().getView(1, null, children), 1, 1);
		shadowOf(form).receiveResult(toCategory.intent, shadowOf(categories).getResultCode(),
				shadowOf(categories).getResultIntent());
		assertEquals("家政(保姆)", text(form, R.id.tv_laspe_service_subtype));
		form.findViewById(R.id.b_laspe_ok).performClick();
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAddressComesBackFromTheMapThroughTheAddressScreen() {
		Location here = new Location("lbs");
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		here.setTime(System.currentTimeMillis());
		app().getZhiyueModel().setLocation(new AMapLocation(here));
		ServiceProductEditActivity form = form(new Intent());
		form.findViewById(R.id.rl_laspe_service_location).performClick();
		ShadowActivity.IntentForResult toAddress = started(form);
		Activity address = launch(ServiceProductEditAddrActivity.class, toAddress.intent);
		address.findViewById(R.id.b_laspa_save).performClick();
		// Saving with no place chosen is refused.
		assertEquals("请选择地点", ShadowToast.getTextOfLatestToast());
		address.findViewById(R.id.ll_laspa_where_name).performClick();
		ShadowActivity.IntentForResult toMap = started(address);
		Activity map = launch(ServiceProductEditAddrMapActivity.class, toMap.intent);
		type(map, R.id.et_addr_map_name, "人民广场");
		map.findViewById(R.id.b_addr_map_ok).performClick();
		// The map's result fills in the place name. The detail typed afterwards is appended when
		// the address is saved, which gives 人民广场1号 on the form.
		shadowOf(address).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("人民广场", text(address, R.id.tv_laspa_where_name));
		type(address, R.id.ev_laspa_where_detail, "1号");
		address.findViewById(R.id.b_laspa_save).performClick();
		shadowOf(form).receiveResult(toAddress.intent, shadowOf(address).getResultCode(),
				shadowOf(address).getResultIntent());
		assertEquals("人民广场1号", text(form, R.id.tv_laspe_service_location));
	}

	@Test
	public void aPhoneVerifiedBySmsCodeComesBackToTheForm() {
		ServiceProductEditActivity form = form(new Intent());
		assertEquals("13900000003", text(form, R.id.tv_laspe_service_phone));
		form.findViewById(R.id.rl_laspe_service_phone).performClick();
		ShadowActivity.IntentForResult toPhone = started(form);
		Activity phone = launch(ServiceProductEditChangePhoneActivity.class, toPhone.intent);
		assertEquals("13900000003", text(phone, R.id.tv_laspp_phone_num));
		phone.findViewById(R.id.rl_laspp_change_phone).performClick();
		ShadowActivity.IntentForResult toVerify = started(phone);
		Activity verify = launch(VerifyPhoneActivity.class, toVerify.intent);
		type(verify, R.id.et_verify_phone, "13911112222");
		verify.findViewById(R.id.b_verify_send).performClick();
		// The server records the SMS code for each number. The test waits for that code, first
		// tries a wrong one, and then types the recorded one.
		waitFor(() -> server.member.codes.containsKey("13911112222"));
		type(verify, R.id.et_verify_code, "x");
		verify.findViewById(R.id.b_verify_ok).performClick();
		waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		type(verify, R.id.et_verify_code, server.member.codes.get("13911112222"));
		verify.findViewById(R.id.b_verify_ok).performClick();
		waitFor(verify::isFinishing);
		// The verified number travels back to the phone screen and, once that screen finishes, on
		// to the form.
		shadowOf(phone).receiveResult(toVerify.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
		assertEquals("13911112222", text(phone, R.id.tv_laspp_phone_num));
		phone.finish();
		shadowOf(form).receiveResult(toPhone.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		assertEquals("13911112222", text(form, R.id.tv_laspe_service_phone));
	}

	/** MediaStore holding three images: two in the camera folder (one small), one in Pictures. */
	public static class Media extends ContentProvider {
		/**
		 * Answers only the external images URI, with one row per image; any other URI gets an
		 * empty cursor with the requested columns. Each row supplies four values, so the caller's
		 * projection must name four columns or MatrixCursor.addRow throws. The album treats the
		 * last two values as the image size, which is why b.jpg at 50 by 50 falls under the
		 * 100x100 minimum that the album test sets.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] { "/sdcard/DCIM/Camera/a.jpg", 0, 800, 600 });
				cursor.addRow(new Object[] { "/sdcard/DCIM/Camera/b.jpg", 0, 50, 50 });
				cursor.addRow(new Object[] { "/sdcard/Pictures/c.jpg", 0, 800, 600 });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining methods do nothing: they return null or report 0 rows changed.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theAlbumListsWhatMediaStoreHoldsAndReturnsTheChoice() {
		// Registers Media under the authority media, the authority of MediaStore URIs, so the
		// album's queries reach it.
		Robolectric.setupContentProvider(Media.class, "media");
		// The album may return at most 1 image and refuses any image smaller than 100x100.
		AlbumActivity album = launch(AlbumActivity.class, new Intent().putExtra(AlbumActivity.MAX, 1)
				.putExtra(AlbumActivity.MIN_HEIGHT, 100).putExtra(AlbumActivity.MIN_WIDTH, 100));
		ListView list = (ListView) album.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Images are grouped by folder. The DCIM/Camera folder shows as 相机 with a.jpg and b.jpg,
		// and Pictures holds c.jpg.
		assertEquals("[相机|2, Pictures|1]", rows(list).toString());
		ViewGroup footer = (ViewGroup) album.findViewById(R.id.post_img_holder);
		// Opening folder 0 lists its images. Tapping b.jpg is refused because of its size, while
		// tapping a.jpg selects it.
		list.getAdapter().getView(0, null, list).performClick();
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("图片不能小于 100x100", ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("[a.jpg|已选, b.jpg]", rows(list).toString());
		// Back returns to the folder list and keeps the selection, so tapping c.jpg in Pictures
		// breaks the limit of 1.
		album.onBackPressed();
		list.getAdapter().getView(1, null, list).performClick();
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("最多选 1 张", ShadowToast.getTextOfLatestToast());
		// Tapping the photo in the footer removes it and frees the slot for c.jpg, which the done
		// button then returns under SELECTED.
		footer.getChildAt(0).findViewById(R.id.iv_photo_item).performClick();
		assertEquals(0, footer.getChildCount());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(1, footer.getChildCount());
		album.findViewById(R.id.b_album_done).performClick();
		List<ImageDraftImpl> chosen = (List<ImageDraftImpl>) shadowOf(album).getResultIntent()
				.getSerializableExtra(AlbumActivity.SELECTED);
		assertEquals("/sdcard/Pictures/c.jpg", chosen.get(0).getPath());
	}
}
