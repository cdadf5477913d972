/*
 * Shows one service order's details, loaded by id when the screen opens, and lets the user chat,
 * pay, cancel or start service by QR scan, depending on the order's status and the caller's role.
 * The type extra read in onCreate picks between the received-order and sent-order fetch, and
 * setData also uses it to choose panels, texts and service-way labels. The loaded order is kept in
 * orderDetailMeta, and every click handler returns early until it is set. For a sent order waiting
 * for service, a QR code is drawn; for the my-order type, a background task then re-fetches the
 * order every 3 seconds. A main-thread handler receives those results, redraws the screen and
 * shows a dialog once the order reaches WAIT_REVIEWS, while payment, review and QR results end the
 * screen with RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.enumType.MallEnumType;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.widget.QRScanSccuessDialog;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.google.zxing.WriterException;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;

/**
 * 服务订单详情
 * 
 */
public class ServiceOrderDetailActivity extends BaseServiceActivity implements View.OnClickListener {

	/**
	 * 进入支付页面code
	 * */
	private static final int CODE_TO_PAYMENT = 100;
	/**
	 * 进入评价页面code
	 * */
	private static final int CODE_TO_EVALUTE = 101;
	/**
	 * 进入扫码页面code
	 * */
	private static final int REQUEST_CODE_SERVICE_ORDER_DETAIL_TO_QR = 300;
	/**
	 * 扫码页面返回的结果code
	 * */
	public static final int RESULT_CODE_SERVICE_ORDER_DETAIL_TO_QR = 301;

	/**
	 * Loaded order detail. It stays null until a fetch callback succeeds, and the polling handler
	 * replaces it once the order reaches WAIT_REVIEWS.
	 */
	private OrderDetailDataMeta orderDetailMeta;
	/**
	 * 接包状态 || 交易状态
	 * */
	private TextView tvOrderStatus;

	/**
	 * Hint line under the status; setData makes it visible only for WAIT_PAY orders and for
	 * WAIT_SERVICE orders seen by the sender.
	 */
	private TextView tvOrderStatusDesc;
	/**
	 * 联系人
	 * */
	private TextView tvName;
	/**
	 * 联系电话
	 * */
	private TextView tvPhone;
	/**
	 * 联系地址
	 * */
	private TextView tvAddress;
	/**
	 * 服务者头像
	 * */
	private RoundImageView rivPortrait;
	/**
	 * 服务者名称
	 * */
	private TextView tvGoodsPersonName;
	/**
	 * 商品头像 大
	 * */
	private RoundImageView rivPortraitBig;
	/**
	 * 商品描述
	 * */
	private TextView tvGoodsDesc;
	/**
	 * 商品价格
	 * */
	private TextView tvGoodsPrice;
	/**
	 * 服务方式
	 * */
	private TextView tvServiceWay;
	/**
	 * 特惠价格
	 * */
	private TextView tvSpecial;
	/**
	 * 挡分优惠
	 * */
	private TextView tvCoupon;
	/**
	 * 实付金额
	 * */
	private TextView tvTotalMoney;
	/**
	 * 留言备注
	 * */
	private TextView tvRemaningMessage;
	/**
	 * 订单编号
	 * */
	private TextView tvOrderNum;
	/**
	 * 创建时间
	 * */
	private TextView tvCreateTime;
	/**
	 * 支付时间
	 * */
	private TextView tvPayTime;
	/**
	 * 交易时间
	 * */
	private TextView tvDealTime;
	/**
	 * 信息
	 * */
	private ImageView ivMessage;
	/**
	 * 取消
	 * */
	private Button btCancle;
	/**
	 * 去付款
	 * */
	private Button btPay;

	/**
	 * 订单id
	 * */
	private String orderId;

	/**
	 * 订单类型
	 * */
	private String type;

	/**
	 * type must be read before initBody, because findView, the fetch choice and setData all branch
	 * on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_service_order_detail);
		// When the extra is absent, type is null and does not equal the received-order constant,
		// so the sent-order path is taken.
		type = getIntent().getStringExtra(ServiceOrderListActivity.ORDER_SERVICE_TYPE_KEY);
		initHeader2Btn(R.string.order_detail_title, 0, 0);
		initBody();
	}

	/**
	 * Always tags the order as the my-order type, so the order is fetched with getOrder and
	 * polling can start while it waits for service.
	 */
	public static void start(Activity activity, String orderId) {
		Intent intent = new Intent(activity, ServiceOrderDetailActivity.class);
		intent.putExtra(ServiceOrderListActivity.ORDER_SERVICE_TYPE_KEY, ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_);
		intent.putExtra("orderId", orderId);
		activity.startActivity(intent);
	}

	/**
	 * The caller gets RESULT_OK back when the order is cancelled, paid, reviewed or its service is
	 * started through a QR scan.
	 */
	public static void startForResult(Activity activity, String orderId, int requestCode, String type) {
		Intent intent = new Intent(activity, ServiceOrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra(ServiceOrderListActivity.ORDER_SERVICE_TYPE_KEY, type);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Binds the views and registers this activity as click listener for cancel, pay and message;
	 * the start-service button gets its listener only in setData.
	 */
	private void findView() {
		tvOrderStatus = (TextView) findViewById(R.id.tv_lsod_pay_status);
		tvOrderStatusDesc = (TextView) findViewById(R.id.tv_lsod_status_desc);
		tvName = (TextView) findViewById(R.id.tv_service_order_detail_name);
		tvPhone = (TextView) findViewById(R.id.tv_service_order_detail_phone);
		tvAddress = (TextView) findViewById(R.id.tv_lsod_order_detail_location);
		rivPortrait = (RoundImageView) findViewById(R.id.riv_isi_portrait);
		tvGoodsPersonName = (TextView) findViewById(R.id.tv_isi_name);
		rivPortraitBig = (RoundImageView) findViewById(R.id.riv_isi_portrait_big);
		tvGoodsDesc = (TextView) findViewById(R.id.tv_isi_desc);
		tvGoodsPrice = (TextView) findViewById(R.id.tv_isi_money);
		tvServiceWay = (TextView) findViewById(R.id.tv_lsod_order_detail_service_way);
		tvSpecial = (TextView) findViewById(R.id.tv_lsod_order_detail_special_discount);
		tvCoupon = (TextView) findViewById(R.id.tv_lsod_order_detail_coupon);
		tvTotalMoney = (TextView) findViewById(R.id.tv_lsod_order_detail_pay_money);
		tvRemaningMessage = (TextView) findViewById(R.id.tv_lsod_message);
		tvOrderNum = (TextView) findViewById(R.id.tv_lsod_order_num);
		tvCreateTime = (TextView) findViewById(R.id.tv_lsod_order_create_time);
		tvPayTime = (TextView) findViewById(R.id.tv_lsod_order_pay_time);
		tvDealTime = (TextView) findViewById(R.id.tv_lsod_order_deal_time);
		ivMessage = (ImageView) findViewById(R.id.iv_lsod_message);
		btCancle = (Button) findViewById(R.id.bt_lsod_cancle);
		btPay = (Button) findViewById(R.id.bt_lsod_order);
		btCancle.setOnClickListener(this);
		btPay.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		if (TextUtils.equals(ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE, type)) {
		}
	}

	@Override
	public void onClick(View v) {
		if (orderDetailMeta == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_lsod_message:
			// In the my-order type the chat opens with the provider's name and the order's
			// app_customer_id; otherwise it needs customer info with a non-blank id and does
			// nothing without one.
			if (StringUtils.equals(type, ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_)) {//跳转私聊界面
				ChattingActivityFactory.startPrivateChatting(this, orderDetailMeta.getProvider_name(),
						orderDetailMeta.getApp_customer_id());
			} else {
				if (orderDetailMeta.getCustomer_info() != null
						&& StringUtils.isNotBlank(orderDetailMeta.getCustomer_info().getApp_customer_id())) {
					ChattingActivityFactory.startPrivateChatting(this, orderDetailMeta.getCustomer_info().getName(),
							orderDetailMeta.getCustomer_info().getApp_customer_id());
				}
			}
			break;
		case R.id.bt_lsod_service:// 开始服务
			// The scanner is opened with empty strings and a source key; its reply is matched in
			// onActivityResult against RESULT_CODE_SERVICE_ORDER_DETAIL_TO_QR.
			QrScanActivityFactory.startForResult(this, "", "", "key_from_order_detail",
					REQUEST_CODE_SERVICE_ORDER_DETAIL_TO_QR);
			break;
		case R.id.bt_lsod_order:// 支付
			// The total is passed to the payment screen as its string form, made by concatenation
			// with an empty string.
			ServicePaymentPatternActivity.startForResult(this, orderId, orderDetailMeta.getTotal() + "", CODE_TO_PAYMENT);
			break;
		case R.id.bt_lsod_cancle:// 取消订单
			cancelOrder();
			break;
		}
	}

	/**
	 * 取消订单
	 * */
	private void cancelOrder() {
		// A response code of 0 counts as success: the caller gets RESULT_OK and the screen closes.
		// Any other code shows the server's message, and a null response shows a fixed error
		// notice; the exception argument is not examined.
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).cancelServiceOrder(orderDetailMeta.getOrder_id(),
				new GenericAsyncTask.Callback<ActionMessage>() {

					@Override
					public void onBegin() {

					}

					@Override
					public void handle(Exception ex, ActionMessage actionMessage, int newCount) {

						if (actionMessage != null) {
							if (actionMessage.getCode() == 0) {
								Notice.notice(ServiceOrderDetailActivity.this, "\u53d6\u6d88\u8ba2\u5355\u6210\u529f");
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								Notice.notice(ServiceOrderDetailActivity.this, actionMessage.getMessage());
							}
						} else {
							Notice.notice(ServiceOrderDetailActivity.this, "\u7cfb\u7edf\u51fa\u9519\u4e86");
						}
					}
				});
	}

	/** 初始化内容 **/
	private void initBody() {
		Intent intent = getIntent();
		findView();
		if (intent != null) {
			orderId = intent.getStringExtra("orderId");
			// Received orders come from getInOrder and all others from getOrder; both callbacks
			// handle the reply the same way.
			if (TextUtils.equals(ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE, type)) {
				// 接收的订单
				new ServiceAccountAsync(ZhiyueApplication.getApplication()).getInOrder(orderId,
						new GenericAsyncTask.Callback<OrderDetailMeta>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, OrderDetailMeta data, int newCount) {
						// A null response, or one without data, shows a notice and closes the
						// screen, so setData runs only once an order has loaded.
						if (data != null) {
							if (data.getData() != null) {
								orderDetailMeta = data.getData();
								setData();
							} else {
								Notice.notice(ServiceOrderDetailActivity.this, data.getMessage());
								finish();
							}
						} else {
							Notice.notice(ServiceOrderDetailActivity.this, "\u7cfb\u7edf\u51fa\u9519\u4e86");
							finish();
						}
					}
				});

			} else {
				// 发送的订单
				new ServiceAccountAsync(ZhiyueApplication.getApplication()).getOrder(orderId,
						new GenericAsyncTask.Callback<OrderDetailMeta>() {

					@Override
					public void onBegin() {

					}

					@Override
					public void handle(Exception ex, OrderDetailMeta data, int newCount) {

						if (data != null) {
							if (data.getData() != null) {
								orderDetailMeta = data.getData();
								setData();
							} else {
								Notice.notice(ServiceOrderDetailActivity.this, data.getMessage());
								finish();
							}
						} else {
							Notice.notice(ServiceOrderDetailActivity.this, "\u7cfb\u7edf\u51fa\u9519\u4e86");
							finish();
						}
					}
				});
			}
		} else {
			// Without an intent there is no order id to load, so the screen shows a notice and
			// closes.
			Notice.notice(this, "\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a");
			finish();
		}
	}

	private void setData() {
		if (orderDetailMeta != null) {
			TextView tvOrderAddress = (TextView) findViewById(R.id.tv_lsod_order_address);// 地址
			TextView tvProviderPhone = (TextView) findViewById(R.id.tv_lsod_order_detail_phone);// 手机

			tvOrderStatus.setText(orderDetailMeta.getOrder_status_name());
			int status = orderDetailMeta.getOrder_status_id();
			// Waiting for payment: the contact row is shown only to the my-order side, and the
			// chat icon and address block are hidden.
			if (MallEnumType.OrderStatus.getOrderStatus(status) == MallEnumType.OrderStatus.WAIT_PAY) {
				if (StringUtils.equals(ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_, type)) {
					findViewById(R.id.rl_lsod_contact).setVisibility(View.VISIBLE);
				}
				ivMessage.setVisibility(View.GONE);
				tvOrderStatusDesc.setVisibility(View.VISIBLE);
				tvOrderStatusDesc.setText("\u8bf7\u572824\u5c0f\u65f6\u5185\u652f\u4ed8\uff0c\u5426\u5219\u8ba2\u5355\u5c06\u88ab\u53d6\u6d88");
				tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.iv_service_order_status_status, 0);
				findViewById(R.id.ll_lsod_address).setVisibility(View.GONE);
			} else if (MallEnumType.OrderStatus.getOrderStatus(status) == MallEnumType.OrderStatus.WAIT_SERVICE) {
				// 待服务
				if (TextUtils.equals(ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE, type)) {
					findViewById(R.id.bt_lsod_service).setVisibility(View.VISIBLE);
					findViewById(R.id.bt_lsod_service).setOnClickListener(this);
				} else {
					tvOrderStatusDesc.setVisibility(View.VISIBLE);
					tvOrderStatusDesc.setText("\u4eb2\uff0c\u670d\u52a1\u8005\u9a6c\u4e0a\u5c31\u4f1a\u8054\u7cfb\u60a8\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
				}
				tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.iv_service_order_status_status, 0);
				findViewById(R.id.ll_lsod_address).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_lsod_phone).setVisibility(View.VISIBLE);
				// The leading spaces are part of the displayed text, so the value starts after a
				// fixed indent.
				tvOrderAddress.setText("             " + orderDetailMeta.getProvider_where()); // 地址
				tvProviderPhone.setText("                " + orderDetailMeta.getProvider_telephone()); // 手机号
			} else if (MallEnumType.OrderStatus.getOrderStatus(status) == MallEnumType.OrderStatus.CLOSE
					|| MallEnumType.OrderStatus.getOrderStatus(status) == MallEnumType.OrderStatus.CANCEL) {
				findViewById(R.id.ll_lsod_address).setVisibility(View.GONE);
			} else if (MallEnumType.OrderStatus.getOrderStatus(status) == MallEnumType.OrderStatus.END
					|| MallEnumType.OrderStatus.getOrderStatus(status) == MallEnumType.OrderStatus.WAIT_REVIEWS) {
				findViewById(R.id.ll_lsod_address).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_lsod_phone).setVisibility(View.VISIBLE);
				tvOrderAddress.setText("             " + orderDetailMeta.getProvider_where()); // 地址
				tvProviderPhone.setText("                " + orderDetailMeta.getProvider_telephone()); // 手机号
			}
			tvName.setText(orderDetailMeta.getShipping_fullname());
			tvPhone.setText(orderDetailMeta.getShipping_telephone());
			tvAddress.setText("            " + orderDetailMeta.getShipping_address());
			tvGoodsPersonName.setText(orderDetailMeta.getProvider_name()); // 服务者名称

			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(orderDetailMeta.getAvatar_image_url(),
					rivPortrait, ImageLoaderZhiyue.getUserAvatarImageOptions());
			// Only the first product is shown; a null or empty list leaves the product views at
			// their layout defaults.
			List<ProductMeta> list = orderDetailMeta.getProducts();
			if (list != null && list.size() > 0) {
				ProductMeta meta = list.get(0);
				ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(meta.getImage(), rivPortraitBig,
						ImageLoaderZhiyue.getSquareLoadingImageOptions());// 头像
				tvGoodsPrice.setText("￥" + String.valueOf(meta.getPrice()));// 商品价格
				tvGoodsDesc.setText(meta.getName());// 商品描述
				// come_to_provider is compared in string form, and codes 1 and 2 are read the
				// opposite way for the two roles, so both parties see mirrored labels for one
				// order. Code 3 gets the same label on both sides, and any other value gets an
				// error label.
				if (TextUtils.equals(ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE, type)) {
					if (TextUtils.equals("1", meta.getCome_to_provider() + "")) {
						tvServiceWay.setText("\u6211\u627e\u5bf9\u65b9");// 服务方式
					} else if (TextUtils.equals("2", meta.getCome_to_provider() + "")) {
						tvServiceWay.setText("\u5bf9\u65b9\u627e\u6211");
					} else if (TextUtils.equals("3", meta.getCome_to_provider() + "")) {
						tvServiceWay.setText("\u5747\u53ef");
					} else {
						tvServiceWay.setText("\u72b6\u6001\u6709\u8bef");
					}
				} else {
					if (TextUtils.equals("1", meta.getCome_to_provider() + "")) {
						tvServiceWay.setText("\u5bf9\u65b9\u627e\u6211");
					} else if (TextUtils.equals("2", meta.getCome_to_provider() + "")) {
						tvServiceWay.setText("\u6211\u627e\u5bf9\u65b9");
					} else if (TextUtils.equals("3", meta.getCome_to_provider() + "")) {
						tvServiceWay.setText("\u5747\u53ef");
					} else {
						tvServiceWay.setText("\u72b6\u6001\u6709\u8bef");
					}
				}
			}

			tvTotalMoney.setText(orderDetailMeta.getTotal() + ""); // 实际支付金额
			tvRemaningMessage.setText("             " + orderDetailMeta.getComment()); // 留言
			tvOrderNum.setText(getString(R.string.order_number_) + "        " + orderDetailMeta.getOrder_id()); // 订单编号

			// 订单状态列表
			List<OrderDetailDataMeta> orderDetailDataMetas = orderDetailMeta.getHistories();
			// The pay and deal rows are preset to a placeholder and filled only by matching
			// history entries. Each entry is mapped by status: WAIT_PAY fills the create time,
			// WAIT_SERVICE the pay time and WAIT_REVIEWS the deal time, and a later entry with the
			// same status overwrites an earlier one.
			if (orderDetailDataMetas != null && orderDetailDataMetas.size() > 0) {
				tvPayTime.setText(getString(R.string.order_pay_time) + "        \u65e0");
				tvDealTime.setText(getString(R.string.order_deal_time) + "        \u65e0");
				for (int k = 0; k < orderDetailDataMetas.size(); k++) {
					OrderDetailDataMeta meta = orderDetailDataMetas.get(k);
					if (MallEnumType.OrderStatus.getOrderStatus(meta.getOrder_status_id()).getValue() == MallEnumType.OrderStatus.WAIT_PAY
							.getValue()) {
						tvCreateTime.setText(getString(R.string.order_create_time) + "        " + meta.getDate_added());
					} else if (MallEnumType.OrderStatus.getOrderStatus(meta.getOrder_status_id()).getValue() == MallEnumType.OrderStatus.WAIT_SERVICE
							.getValue()) {
						tvPayTime.setText(getString(R.string.order_pay_time) + "        " + meta.getDate_added());
					} else if (MallEnumType.OrderStatus.getOrderStatus(meta.getOrder_status_id()).getValue() == MallEnumType.OrderStatus.WAIT_REVIEWS
							.getValue()) {
						tvDealTime.setText(getString(R.string.order_deal_time) + "        " + meta.getDate_added());
					}
				}
			}
			// The QR section appears only for the sending side while the order waits for service.
			if (MallEnumType.OrderStatus.getOrderStatus(orderDetailMeta.getOrder_status_id()) == MallEnumType.OrderStatus.WAIT_SERVICE
					&& !TextUtils.equals(ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE, type)) {
				findViewById(R.id.ll_lsod_code).setVisibility(View.VISIBLE);
				ImageView ivCode = (ImageView) findViewById(R.id.iv_lsod_code);
				if (!TextUtils.isEmpty(orderDetailMeta.getQr_code_info())) {
					// The code is 150 density-independent pixels square; on a display with density
					// 2.0 this gives a 300 by 300 pixel bitmap.
					int dimen = (int) (150 * ((ZhiyueApplication) getApplication()).getSystemManager()
							.getDisplayMetrics().density);// 生成二维码的大小
					try {
						Bitmap bitmap = ImageUtils.create2DCode(orderDetailMeta.getQr_code_info(), dimen, dimen);
						ivCode.setImageBitmap(bitmap);
					} catch (WriterException e) {
						e.printStackTrace();
						ivCode.setVisibility(View.GONE);
					}
				}
				if (TextUtils.equals(ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_, type)) {
					// Polling waits for the provider to scan the code and move the order on; it
					// runs only in the my-order type.
					startPoll();
				}
			}
		}

	}

	/**
	 * Shutting the executor down here stops polling as soon as the screen closes, so no further
	 * fetches post to a finished activity.
	 */
	@Override
	public void finish() {
		super.finish();
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
		}
	}

	@Override
	protected void onDestroy() {
		// Covers destruction that does not go through finish, such as the system destroying the
		// activity.
		super.onDestroy();
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each handled case passes RESULT_OK to the caller and closes this screen; any other
		// result code leaves the screen open.
		switch (requestCode) {
		case CODE_TO_PAYMENT:
			if (resultCode == Activity.RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case CODE_TO_EVALUTE:
			if (resultCode == Activity.RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case REQUEST_CODE_SERVICE_ORDER_DETAIL_TO_QR:
			// The scan screen signals success with this custom code instead of RESULT_OK.
			if (resultCode == RESULT_CODE_SERVICE_ORDER_DETAIL_TO_QR) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Single-thread scheduler, created lazily by startPoll. It is shut down by finish, by
	 * onDestroy, or by the handler once the order reaches WAIT_REVIEWS.
	 */
	private ScheduledExecutorService executorService;

	/**
	 * Poll task, created once and reused on later startPoll calls.
	 */
	private Runnable runnable;

	/**
	 * 每3秒轮询订单状态
	 * */
	private void startPoll() {
		if (executorService == null) {
			executorService = Executors.newScheduledThreadPool(1);
		}
		if (runnable == null) {
			runnable = new Runnable() {

				@Override
				public void run() {
					// The fetch runs on the scheduler's thread, so its blocking network call stays
					// off the UI thread. Its result travels to the UI through a message with what
					// set to 1.
					try {
						OrderDetailMeta orderDetailMeta = ZhiyueApplication.getApplication().getZhiyueModel()
								.getServiceAccountManager().getOrder(orderId);
						Message handlerMsg = Message.obtain();
						handlerMsg.what = 1;
						handlerMsg.obj = orderDetailMeta;
						handler.sendMessage(handlerMsg);
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (DataParserException e) {
						e.printStackTrace();
					}
				}
			};
		}
		// The first run starts after 100 ms, and later runs follow every 3000 ms at a fixed rate.
		executorService.scheduleAtFixedRate(runnable, 100, 3000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Created during field initialisation, so it is bound to the activity's thread and can safely
	 * update views from poll results.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				OrderDetailMeta orderDetailMeta = (OrderDetailMeta) msg.obj;
				if (orderDetailMeta != null) {
					OrderDetailDataMeta orderDetailDataMeta = orderDetailMeta.getData();
					if (orderDetailDataMeta != null) {
						// Only a WAIT_REVIEWS status acts. It stores the new detail, redraws,
						// opens the success dialog with the review request code and stops polling;
						// any other status leaves polling running.
						if (MallEnumType.OrderStatus.getOrderStatus(orderDetailDataMeta.getOrder_status_id()) == MallEnumType.OrderStatus.WAIT_REVIEWS) {
							ServiceOrderDetailActivity.this.orderDetailMeta = orderDetailMeta.getData();
							setData();
							new QRScanSccuessDialog(ServiceOrderDetailActivity.this, orderDetailMeta.getData(),
									CODE_TO_EVALUTE).show();
							executorService.shutdownNow();
						}
					}
				}
			}
		}
	};

}
