/*
 * Robolectric tests that walk a service order through the app against a local ZhiyueServer:
 * placing it, listing it, cancelling it, paying for it, having the seller confirm it by scanning
 * the buyer's order code, and reviewing it. Each test starts from a fresh server and app in which
 * a seller has posted one product priced 60 and the buyer is signed in. The helpers order(),
 * paid() and accepted() build on each other. Each one calls the previous one and pushes the server
 * order one step further, so a test can begin at any stage. Screens are started one at a time: a
 * test reads the intent an activity started, launches the target itself and, where needed, hands a
 * result back with receiveResult.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.signIn;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static com.dormevio.zhiyue.android.view.activity.serviceprovider.MarketTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.view.activity.QrScanActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;
import com.dormevio.zhiyue.android.wxapi.WXPayEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Values for the order_service_type_key extra. BOUGHT lists the signed-in user's own orders
	 * and SOLD lists the orders placed with them. The tests compare both against what the list,
	 * detail, home and navigation screens put in their intents.
	 */
	private static final String BOUGHT = "order_service_type_my_order_";
	private static final String SOLD = "order_service_type_my_order_receive";

	private ZhiyueServer server;
	/**
	 * User records from the server. The server changes them in place, which is why the balance
	 * assertions after a payment can read the result straight from these maps.
	 */
	private Map<String, Object> seller;
	private Map<String, Object> buyer;
	private String productId;

	/**
	 * Only the buyer signs in, so the app acts as the buyer until a test calls switchTo with the
	 * seller. The product is posted in category 11 at price 60, and every amount check below
	 * relies on that price: 60.00 on the payment screen, and 40.0 left out of 100.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		freshApp();
		seller = server.createUser("13800001111", "pw", "服务者");
		productId = post(server, seller, "11", "擦窗", 60, 31.2, 121.4);
		buyer = signIn(server, "13900000001", "买家");
	}

	/**
	 * setClass fills in the component, so callers can pass intents that carry only extras. setup()
	 * drives the activity through create, start and resume before it is returned.
	 */
	private <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
	}

	/**
	 * Rows load asynchronously, so callers wait on the returned list with waitForRows before
	 * reading it.
	 */
	private ListView orders(String type) {
		return (ListView) launch(ServiceOrderListActivity.class, new Intent().putExtra("order_service_type_key", type))
				.findViewById(R.id.lmlv_lsol);
	}

	/** An order of the product placed by the buyer on the server; returns its id. */
	private String order() throws Exception {
		return as(server, buyer).createOrder(productId, "买家", "13900000001", "人民路1号", "请准时").getData().getOrder_id();
	}

	private String paid() throws Exception {
		String id = order();
		// Sets the server-side balance to exactly the price of 60, so the pay/pay call with method
		// 104 succeeds. Method 104 is the balance method, as the balance-payment test shows.
		buyer.put("balance", 60);
		serviceAs(server, buyer).post("pay/pay", "order_id", id, "order_type", "1", "pay_method", "104");
		return id;
	}

	private String accepted() throws Exception {
		String id = paid();
		// Acceptance needs the accept_key the server stored on the order, so it is read straight
		// from the server's order map.
		as(server, seller).acceptInOrder(id, (String) server.orders.orders.get(id).get("accept_key"));
		return id;
	}

	private Map<String, Object> serverOrder(String id) {
		return server.orders.orders.get(id);
	}

	private ActivityController<ServicePaymentPatternActivity> payScreen(String orderId) {
		ActivityController<ServicePaymentPatternActivity> pay = Robolectric.buildActivity(
				ServicePaymentPatternActivity.class, new Intent(app(), ServicePaymentPatternActivity.class).putExtra(
						"orderId", orderId)).setup();
		// Waits until the screen has built its three payment options and loaded the order amount,
		// 60.00 for the product from setUp. Clicks on method buttons then find views that exist.
		waitFor(() -> ((android.widget.RadioGroup) pay.get().findViewById(R.id.rg_pay_methods)).getChildCount() == 3
				&& text(pay.get(), R.id.tv_pay_order_amount).equals("60.00"));
		return pay;
	}

	@Test
	public void anOrderPlacedFromAProductIsListedBoughtForTheBuyerAndSoldForTheSeller() throws Exception {
		// Besides the product id, the detail screen gets the provider metadata. It is fetched
		// through the app's service provider manager with the provider id the server assigned to
		// the seller.
		Activity detail = launch(ServiceDetailInfoActivity.class, new Intent().putExtra("PRODUCT_ID", productId)
				.putExtra("PROVIDER_META", app().getZhiyueModel().getServiceProviderManager().getProvider(
						(String) server.market.providerOf(seller).get("provider_id"), "").getData()));
		waitFor(() -> text(detail, R.id.text_service_title).equals("擦窗"));
		detail.findViewById(R.id.btn_buy).performClick();
		Activity confirm = launch(ServiceOrderConfirmActivity.class, next(detail));
		assertEquals("买家", text(confirm, R.id.et_soc_name));
		((EditText) confirm.findViewById(R.id.et_soc_address)).setText("人民路1号");
		confirm.findViewById(R.id.b_soc_submit).performClick();
		Intent pay = waitForStart(confirm, ServicePaymentPatternActivity.class);
		// Only one order exists on the server at this point, so the first value is the order just
		// submitted.
		Map<String, Object> order = server.orders.orders.values().iterator().next();
		assertEquals(order.get("order_id"), pay.getStringExtra("orderId"));
		assertEquals("人民路1号", order.get("shipping_address"));
		ListView bought = orders(BOUGHT);
		waitForRows(bought, 1);
		// The buyer's row for an order awaiting payment ends with the cancel and pay buttons. The
		// seller's row for the same order has the same fields without them.
		assertEquals("服务者|待付款|擦窗|￥60.0|取消订单|付款", rows(bought).get(0));

		switchTo(server, seller);
		ListView sold = orders(SOLD);
		waitForRows(sold, 1);
		assertEquals("服务者|待付款|擦窗|￥60.0", rows(sold).get(0));
		// Tapping a sold row opens the order detail for a result, and the intent carries the SOLD
		// type on to it.
		sold.getAdapter().getView(0, null, sold).performClick();
		Intent detailOfSold = shadowOf((Activity) sold.getContext()).getNextStartedActivityForResult().intent;
		assertEquals(SOLD, detailOfSold.getStringExtra("order_service_type_key"));
	}

	@Test
	public void theBuyerCancelsAWaitingOrderFromTheListOrItsDetailButNotAPaidOne() throws Exception {
		String fromList = order();
		ListView bought = orders(BOUGHT);
		waitForRows(bought, 1);
		bought.getAdapter().getView(0, null, bought).findViewById(R.id.bt_isol_cancle).performClick();
		// The cancel button asks for confirmation first. The order is cancelled only when the
		// dialog's delete button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		waitFor(() -> rows(bought).get(0).startsWith("服务者|已取消"));
		// Status 6 is what the server stores for this cancelled order, which matches the row now
		// shown as cancelled.
		assertEquals(6, serverOrder(fromList).get("order_status_id"));
		android.view.ViewGroup tags = (android.view.ViewGroup) ((Activity) bought.getContext()).findViewById(R.id.ll_order_tags);
		assertEquals("全部|待付款|待服务|待评价|已完成", texts(tags));
		// Tag 1 filters to orders awaiting payment. That excludes the cancelled order and leaves 0
		// rows; tag 0 shows all orders again and brings back 1.
		tags.getChildAt(1).performClick();
		waitForRows(bought, 0);
		tags.getChildAt(0).performClick();
		waitForRows(bought, 1);

		String fromDetail = order();
		Activity detail = launch(ServiceOrderDetailActivity.class, new Intent().putExtra("orderId", fromDetail)
				.putExtra("order_service_type_key", BOUGHT));
		// The test waits for the contact block to show, which tells it the order has loaded before
		// it taps cancel.
		waitFor(() -> detail.findViewById(R.id.rl_lsod_contact).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.bt_lsod_cancle).performClick();
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(6, serverOrder(fromDetail).get("order_status_id"));

		// Once an order is paid, the server refuses to cancel it and answers with a message
		// instead of changing the status.
		assertEquals("订单不能取消", as(server, buyer).cancelOrder(paid()).getMessage());
	}

	@Test
	public void payingByBalanceReachesTheReceiptAndMovesTheOrderOnlyWhenTheBalanceCovers() throws Exception {
		String id = order();
		// A balance of 100 against the price of 60 means the payment should leave 40.0 and move
		// the order to status 2.
		buyer.put("balance", 100);
		ServicePaymentPatternActivity pay = payScreen(id).get();
		assertEquals("100.00", text(pay, R.id.tv_pay_account_amount));
		// The payment method buttons use the pay_method codes as their view ids. Here 104 is the
		// one charged against the balance.
		pay.findViewById(104).performClick();
		pay.findViewById(R.id.b_pay_submit).performClick();
		Intent receipt = waitForStart(pay, ServicePayResultActivity.class);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(40.0, buyer.get("balance"));
		assertEquals(2, serverOrder(id).get("order_status_id"));

		// The receipt screen is launched with the intent the payment screen started. It shows the
		// contact details and the order's QR code once its data arrives.
		Activity result = launch(ServicePayResultActivity.class, receipt);
		waitFor(() -> text(result, R.id.tv_order_num).equals("订单编号: " + id));
		assertEquals("联系人: 买家 13900000001", text(result, R.id.tv_customer_name_and_tel));
		assertEquals("上门服务", text(result, R.id.tv_service_method));
		assertNotNull(((ImageView) result.findViewById(R.id.iv_service_qrcode)).getDrawable());
		result.findViewById(R.id.btn_save_qrcode).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		result.findViewById(R.id.btn_order_detail).performClick();
		assertEquals(id, next(result).getStringExtra("orderId"));

		// A second order at 60 now meets a balance of only 40, so paying by balance must fail.
		ServicePaymentPatternActivity short_ = payScreen(order()).get();
		// Counting toasts proves that each click showed exactly one: first the missing-method
		// toast, then the insufficient-balance toast, 2 in all, with the balance still 40.0.
		int shown = ShadowToast.shownToastCount();
		short_.findViewById(R.id.b_pay_submit).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		short_.findViewById(104).performClick();
		short_.findViewById(R.id.b_pay_submit).performClick();
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(shown + 2, ShadowToast.shownToastCount());
		assertEquals(40.0, buyer.get("balance"));
	}

	@Test
	public void alipayAndWechatAnswerUnpaidAndTheFailureIsReportedAndShown() throws Exception {
		String id = order();
		ActivityController<ServicePaymentPatternActivity> controller = payScreen(id);
		ServicePaymentPatternActivity pay = controller.get();
		// Method 101 takes the Alipay path, which answers unpaid here. The failure is both shown
		// as a toast and sent to the server as a pay report.
		pay.findViewById(101).performClick();
		pay.findViewById(R.id.b_pay_submit).performClick();
		waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> ((List<?>) serverOrder(id).get("pay_reports")).size() == 1);
		// Only the first 33 characters of the report's string form are compared, which covers the
		// method 101 and the client_result of -1.
		assertEquals("{pay_method=101, client_result=-1", ((List<?>) serverOrder(id).get("pay_reports")).get(0)
				.toString().substring(0, 33));

		pay.findViewById(102).performClick();
		pay.findViewById(R.id.b_pay_submit).performClick();
		// Method 102 starts WXPayEntryActivity. The test sets it up from the started intent, then
		// pauses and resumes the payment screen before waiting for the failure toast.
		Robolectric.buildActivity(WXPayEntryActivity.class, waitForStart(pay, WXPayEntryActivity.class)).setup();
		controller.pause().resume();
		waitFor(() -> "微信支付失败".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> ((List<?>) serverOrder(id).get("pay_reports")).size() == 2);
		// After both failures the order is still at status 1 rather than the 2 that a successful
		// payment gives, and no receipt screen was started.
		assertEquals(1, serverOrder(id).get("order_status_id"));
		assertNull(shadowOf(pay).peekNextStartedActivity());
	}

	@Test
	public void theBuyersDetailShowsTheOrderCodeAndSeesTheSellerAcceptIt() throws Exception {
		String id = paid();
		Activity detail = launch(ServiceOrderDetailActivity.class, new Intent().putExtra("orderId", id)
				.putExtra("order_service_type_key", BOUGHT));
		// The detail keeps re-checking the order, so when the seller accepts it on the server a
		// dialog appears without any tap. The dialog's OK button opens the review screen for a
		// result.
		waitFor(() -> detail.findViewById(R.id.ll_lsod_code).getVisibility() == View.VISIBLE);
		assertNotNull(((ImageView) detail.findViewById(R.id.iv_lsod_code)).getDrawable());
		assertEquals("待服务", text(detail, R.id.tv_lsod_pay_status));
		as(server, seller).acceptInOrder(id, (String) serverOrder(id).get("accept_key"));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.b_dsn_ok).performClick();
		assertEquals(ServiceEvaluteActivity.class.getName(),
				shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
		detail.finish();
	}

	@Test
	public void theDetailIgnoresATapBeforeItsOrderLoadsAndStopsPollingWhenDestroyed() throws Exception {
		Intent intent = new Intent(app(), ServiceOrderDetailActivity.class).putExtra("orderId", paid())
				.putExtra("order_service_type_key", BOUGHT);
		ActivityController<ServiceOrderDetailActivity> polling = Robolectric.buildActivity(
				ServiceOrderDetailActivity.class, intent).setup();
		// Waiting for the order code block makes sure the first fetch has finished before the
		// activity is torn down.
		waitFor(() -> polling.get().findViewById(R.id.ll_lsod_code).getVisibility() == View.VISIBLE);
		polling.pause().stop().destroy();
		// The activity's executorService field is read by reflection; destroying the activity must
		// have shut it down.
		assertTrue(((ExecutorService) ReflectionHelpers.getField(polling.get(), "executorService")).isShutdown());

		CountDownLatch held = new CountDownLatch(1);
		// Replaces the order endpoint with one that blocks until the latch is released, for at
		// most 5 seconds, and then answers with error code 1. While it blocks, the detail has no
		// order loaded.
		server.route("sa/order", r -> {
			held.await(5, TimeUnit.SECONDS);
			return ZhiyueServer.message(1, "没有这个订单");
		});
		Activity early = launch(ServiceOrderDetailActivity.class, intent);
		// This tap lands before any order has loaded, so it must start nothing.
		early.findViewById(R.id.iv_lsod_message).performClick();
		held.countDown();
		assertNull(shadowOf(early).peekNextStartedActivity());
		// Once the held request returns its error, the detail finishes itself.
		waitFor(early::isFinishing);
	}

	/**
	 * Builds a 320x240 YUV 4:2:0 camera preview frame with the QR code for text drawn into it, or
	 * a blank frame when text is null. The luminance plane fills the first 320*240 = 76800 bytes:
	 * 0 for a dark module and 255 for a light one. The remaining 38400 bytes, which bring the
	 * total to the 3/2 size of 115200, are the chroma plane and stay at the neutral value 128. The
	 * dimensions must match the preview size the test sets on the scanner's camera.
	 */
	private static byte[] frame(String text) throws Exception {
		BitMatrix code = text == null ? new BitMatrix(320, 240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
				320, 240);
		byte[] frame = new byte[320 * 240 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				frame[y * 320 + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	@Test
	public void theSellerScansTheBuyersOrderCodeAndTheOrderWaitsForReview() throws Exception {
		String id = paid();
		// The code text is assembled from the server's order id and accept key. The scanner's
		// result must carry exactly this string.
		String code = "service_order:1,order_id:" + id + ",accept_key:" + serverOrder(id).get("accept_key");
		switchTo(server, seller);
		ListView sold = orders(SOLD);
		Activity list = (Activity) sold.getContext();
		waitForRows(sold, 1);
		// For a sold order, the row's pay button opens the QR scanner for a result.
		sold.getAdapter().getView(0, null, sold).findViewById(R.id.bt_isol_pay).performClick();
		ShadowActivity.IntentForResult toScan = shadowOf(list).getNextStartedActivityForResult();
		QrScanActivity scan = launch(QrScanActivity.class, toScan.intent);
		// The scanner's camera is read by reflection, and its preview size is set to 320x240 so
		// that frames from frame() are read with the right dimensions.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Parameters size = camera.getParameters();
		size.setPreviewSize(320, 240);
		camera.setParameters(size);
		// A blank frame holds no code, so the scanner must not start anything.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertNull(shadowOf(scan).peekNextStartedActivityForResult());
		shadowOf(camera).invokePreviewCallback(frame(code));
		ShadowActivity.IntentForResult toResult = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(code, toResult.intent.getStringExtra("tag_order_code"));

		Activity result = launch(ServiceOrderCodeResultActivity.class, toResult.intent);
		// The first tap submits the code: the server moves the order to status 3 and credits the
		// seller with the price of 60.
		result.findViewById(R.id.bt_lsqr_know).performClick();
		waitFor(() -> text(result, R.id.tv_lsqr_success).equals("确认成功, 服务已完成"));
		assertEquals(3, serverOrder(id).get("order_status_id"));
		assertEquals(60.0, seller.get("balance"));
		// The second tap closes the result screen. Its result code is then passed back by hand
		// through the scanner, which must forward RESULT_CODE_SERVICE_ORDER_QRLIST_TO_QR to the
		// list. The list then reloads the row as awaiting review.
		result.findViewById(R.id.bt_lsqr_know).performClick();
		shadowOf(scan).receiveResult(toResult.intent, shadowOf(result).getResultCode(), null);
		assertEquals(ServiceOrderListActivity.RESULT_CODE_SERVICE_ORDER_QRLIST_TO_QR, shadowOf(scan).getResultCode());
		shadowOf(list).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), null);
		waitFor(() -> rows(sold).get(0).startsWith("服务者|待评价"));
		// Submitting the same code again is refused because it has already been used.
		Activity again = launch(ServiceOrderCodeResultActivity.class, toResult.intent);
		again.findViewById(R.id.bt_lsqr_know).performClick();
		waitFor(() -> text(again, R.id.tv_lsqr_used).equals("服务码已经用过"));
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_lsqr_used).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aReviewWithAnImageIsPostedAndShownInTheProductsReviews() throws Exception {
		String id = accepted();
		ListView bought = orders(BOUGHT);
		Activity list = (Activity) bought.getContext();
		waitForRows(bought, 1);
		// For an accepted order, the pay button in the buyer's row opens the review screen.
		bought.getAdapter().getView(0, null, bought).findViewById(R.id.bt_isol_pay).performClick();
		ShadowActivity.IntentForResult toReview = shadowOf(list).getNextStartedActivityForResult();
		Activity review = launch(ServiceEvaluteActivity.class, toReview.intent);
		// Submitting with no comment is refused before anything is sent.
		review.findViewById(R.id.bt_lae_submit).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) review.findViewById(R.id.rb_lae_major)).setRating(4);
		((EditText) review.findViewById(R.id.comment_text)).setText("很干净");
		// Ticking the anonymous box makes the server record the author as 匿名用户.
		review.findViewById(R.id.cb_lae_evaluate_unname).performClick();
		review.findViewById(R.id.btn_add_img).performClick();
		// Item 1 of the add-image dialog opens the album. The album's selection is then delivered
		// by hand as a list of ImageDraftImpl under AlbumActivity.SELECTED.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult toAlbum = shadowOf(review).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), toAlbum.intent.getComponent().getClassName());
		// The photo file holds 3 bytes, so the upload check below expects an image of length 3 on
		// the server.
		File photo = new File(app().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		ArrayList<ImageDraftImpl> chosen = new ArrayList<ImageDraftImpl>(List.of(new ImageDraftImpl(photo.getPath(), 0,
				true, 600, 800)));
		shadowOf(review).receiveResult(toAlbum.intent, Activity.RESULT_OK, new Intent().putExtra(AlbumActivity.SELECTED,
				chosen));
		review.findViewById(R.id.bt_lae_submit).performClick();
		waitFor(review::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		assertEquals(4, serverOrder(id).get("order_status_id"));
		Map<String, Object> posted = server.market.reviews.get(0);
		assertEquals("匿名用户", posted.get("author"));
		assertEquals(4, posted.get("score_1"));
		String imageId = (String) ((List<Map<String, Object>>) posted.get("images")).get(0).get("image");
		assertEquals(3, server.images.get(imageId).length);

		ProductMeta product = app().getZhiyueModel().getServiceProviderManager().getProduct(productId, "").getData();
		Activity reviews = launch(ServiceEvaluateListActivity.class, new Intent().putExtra("evaluate_product", product)
				.putExtra("evaluate_provider", app().getZhiyueModel().getServiceProviderManager().getProvider(
						(String) server.market.providerOf(seller).get("provider_id"), "").getData()));
		ListView rows = (ListView) reviews.findViewById(R.id.lmlv_lase);
		waitForRows(rows, 1);
		// The first 8 characters cover the author and the comment: 4 + 1 + 3.
		assertEquals("匿名用户|很干净", rows(rows).get(0).substring(0, 8));
	}

	@Test
	public void anOrderWithoutItsProductsIsStillReviewed() throws Exception {
		String id = accepted();
		// The order metadata is fetched through the app and its products are cleared before it is
		// passed straight to the review screen. The review must still be posted and move the order
		// to status 4.
		OrderDetailDataMeta order = app().getZhiyueModel().getServiceAccountManager().getOrder(id).getData();
		order.setProducts(null);
		Activity review = launch(ServiceEvaluteActivity.class, new Intent().putExtra(
				ServiceEvaluteActivity.ORDER_EVAUATE, order));
		((EditText) review.findViewById(R.id.comment_text)).setText("很好");
		review.findViewById(R.id.bt_lae_submit).performClick();
		waitFor(review::isFinishing);
		assertEquals(4, serverOrder(id).get("order_status_id"));
	}

	@Test
	public void theMeTabAndTheMenuOpenMyOrdersMyServicesAndMyProfile() throws Exception {
		// Posting a product as the buyer makes the buyer a provider too, so the my-services entry
		// can open a list whose provider_meta carries the buyer's name.
		post(server, buyer, "12", "做饭", 80, 31.2, 121.4);
		ServiceProviderActivity home = launch(ServiceProviderActivity.class, new Intent());
		home.findViewById(R.id.tv_flpc_orders).performClick();
		assertEquals(BOUGHT, next(home).getStringExtra("order_service_type_key"));
		home.findViewById(R.id.tv_flpc_inOrders).performClick();
		assertEquals(SOLD, next(home).getStringExtra("order_service_type_key"));
		// The products entry gets its click listener asynchronously, so it is tapped only once the
		// listener is there.
		waitFor(() -> home.findViewById(R.id.tv_flpc_products).hasOnClickListeners());
		home.findViewById(R.id.tv_flpc_products).performClick();
		Intent mine = waitForStart(home, ServiceListActivity.class);
		assertEquals("买家", ((com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta) mine
				.getSerializableExtra("provider_meta")).getName());
		home.findViewById(R.id.riv_flpc_avatar).performClick();
		Activity profile = launch(ServicePersonProviderInfoActivity.class, next(home));
		waitFor(() -> text(profile, R.id.tv_lasppi_user_name).equals("买家"));
		// Viewing one's own profile shows the post button.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.b_lasppi_post).getVisibility());

		Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		GridView clips = (GridView) navigation.findViewById(R.id.nav_grid);
		waitFor(() -> clips.getAdapter().getCount() > 0);
		// Position 5 of the navigation grid opens the bought orders list.
		clips.getAdapter().getView(5, null, clips).performClick();
		assertEquals(BOUGHT, next(navigation).getStringExtra("order_service_type_key"));
	}
}
