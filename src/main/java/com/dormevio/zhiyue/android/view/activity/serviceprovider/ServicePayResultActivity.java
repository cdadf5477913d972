/*
 * Shows the result of a paid service order: the order id comes from the launching intent, the
 * order is fetched through ServiceAccountAsync, and a successful reply fills the detail text views
 * and renders the order's QR payload as an image. The generated bitmap is kept in qrBitmap, which
 * the save button writes out as a PNG and onDestroy recycles. The other buttons open the service
 * code dialog, the order detail screen or the provider screen for the same order id.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.enumType.MallEnumType;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.widget.ServiceCodeDialog;
import com.google.zxing.WriterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

public class ServicePayResultActivity extends FrameActivity implements View.OnClickListener {

	private static final String KEY_ORDER_ID = "orderId";

	/**
	 * Application and model handles set in onCreate; the model is fetched but only the application
	 * is used afterwards.
	 */
	private ZhiyueApplication zhiyueApplication;
	private ZhiyueModel zhiyueModel;
	private ServiceAccountAsync task;
	private TextView tvServiceCodeExp;
	private TextView tvCustomerNameAndTel;
	private TextView tvServiceAddr;
	private TextView tvProviderTel;
	private TextView tvServiceMethod;
	private TextView tvCustomerMsg;
	private TextView tvOrderNum;
	private TextView tvPayDate;

	private TextView btnSaveQrCode;

	private String orderId;

	/**
	 * Holds the QR bitmap last shown in ivServiceQrCode; it stays null until a non-blank payload
	 * has been encoded, which makes saving report failure.
	 */
	private Bitmap qrBitmap;
	private ImageView ivServiceQrCode;

	public static void start(Activity activity, String orderId) {
		Intent intent = new Intent(activity, ServicePayResultActivity.class);
		intent.putExtra(KEY_ORDER_ID, orderId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_pay_result);
		initSlidingMenu(false);
		zhiyueApplication = (ZhiyueApplication) getActivity().getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		task = new ServiceAccountAsync(zhiyueApplication);
		orderId = getIntent().getStringExtra(KEY_ORDER_ID);
		initTitle();
		// initView must run before initOrderDetail, because the request callbacks touch
		// btnSaveQrCode and the other views it assigns.
		initView();
		initOrderDetail(orderId);
	}

	private void initOrderDetail(String orderId) {
		task.getOrder(orderId, new GenericAsyncTask.Callback<OrderDetailMeta>() {

			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
				// The save button stays hidden while loading, so nothing can be saved before a QR
				// bitmap exists.
				btnSaveQrCode.setVisibility(View.GONE);
			}

			@Override
			public void handle(Exception ex, OrderDetailMeta result, int retry) {

				findViewById(R.id.header_progress).setVisibility(View.GONE);

				// A transport error and a null reply are handled the same way: a generic
				// load-failure notice with the save button hidden.
				if (ex != null || result == null) {
					notice("加载数据失败");
					btnSaveQrCode.setVisibility(View.GONE);
					return;
				}

				switch (result.getCode()) {
				// Code 0 is the only success branch; if its data is null, nothing is drawn and the
				// button stays hidden from onBegin.
				case 0:
					if (result.getData() != null) {
						btnSaveQrCode.setVisibility(View.VISIBLE);
						// The QR code is drawn before the text fields are filled, so it still
						// appears if one of the text lookups fails.
						generateQrCode(result.getData().getQr_code_info());
						setOrderDetail(result.getData());
					}
					break;

				// Any non-zero code shows the server message when it is non-blank, else the same
				// generic failure notice.
				default:
					btnSaveQrCode.setVisibility(View.GONE);

					if (StringUtils.isNotBlank(result.getMessage())) {
						notice(result.getMessage());
					} else {
						notice("加载数据失败");
					}
					break;
				}
			}
		});
	}

	/**
	 * 生成二维码
	 */
	private void generateQrCode(String qrContent) {

		// A blank payload draws no image and leaves qrBitmap null.
		if (StringUtils.isNotBlank(qrContent)) {

			try {
				// 根据当前的dpi缩放二维码的大小（这里宽高设置一样）
				int widthAndHeight = (int) (80 * zhiyueApplication.getSystemManager().getDisplayMetrics().density);
				Bitmap qrBmp = ImageUtils.create2DCode(qrContent, widthAndHeight,
						widthAndHeight);

				// A null bitmap leaves the image view and qrBitmap unchanged.
				if (qrBmp == null)
					return;

				ivServiceQrCode.setImageBitmap(qrBmp);
				setQrBitmap(qrBmp);

			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap as PNG bytes to a file of the given name at the root of external storage,
	 * replacing any file already there, and shows a success or failure notice. Any exception while
	 * opening or writing gives the failure notice.
	 */
	private void saveToSDCard(String fileName, Bitmap bitmap) {

		if (bitmap != null) {
			try {
				File file = new File(Environment.getExternalStorageDirectory(), fileName);
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(Bitmap2Bytes(bitmap));
				} finally {
					out.close();
				}
				notice("保存成功");
			} catch (Exception e) {
				e.printStackTrace();
				notice("保存失败");
			}
		} else {
			notice("保存失败");
		}
	}

	/**
	 * Encodes the whole bitmap into an in-memory PNG byte array; PNG is lossless, so the quality
	 * value of 100 has no effect.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public Bitmap getQrBitmap() {
		return qrBitmap;
	}

	public void setQrBitmap(Bitmap qrBitmap) {
		this.qrBitmap = qrBitmap;
	}

	private void setOrderDetail(OrderDetailDataMeta orderDetailDataMeta) {
		tvCustomerNameAndTel.setText(String.format(getString(R.string.service_customer_info),
				orderDetailDataMeta.getShipping_fullname(), orderDetailDataMeta.getShipping_telephone()));

		tvServiceAddr.setText(String.format(getString(R.string.service_addr_info),
				orderDetailDataMeta.getShipping_address()));

		// Provider phone and service method are read from the first product only; a null or empty
		// list gives an empty phone and leaves the method text unchanged.
		List<ProductMeta> products = orderDetailDataMeta.getProducts();
		ProductMeta product = products != null && products.size() > 0 ? products.get(0) : null;
		tvProviderTel.setText(String.format(getString(R.string.provider_tel_info),
				product != null ? product.getTelephone() : ""));

		tvCustomerMsg.setText(String.format(getString(R.string.customer_comment_info), orderDetailDataMeta.getComment()));

		tvOrderNum.setText(String.format(getString(R.string.service_order_info), orderDetailDataMeta.getOrder_id()));

		List<OrderDetailDataMeta> historyList = orderDetailDataMeta.getHistories();
		if (historyList != null && historyList.size() > 0) {
			// The pay date is the date of the first history entry whose status equals
			// WAIT_SERVICE; if none matches, tvPayDate keeps its layout text.
			Iterator<OrderDetailDataMeta> itr = historyList.iterator();
			while (itr.hasNext()) {
				OrderDetailDataMeta history = itr.next();
				if (history.getOrder_status_id() == MallEnumType.OrderStatus.WAIT_SERVICE.getValue()) {
					tvPayDate.setText(String.format(getString(R.string.pay_date), history.getDate_added()));
					break;
				}
			}
		}

		// 服务方式
		// 1：上门服务，2：来店服务
		switch (product != null ? product.getCome_to_provider() : 0) {
		case 1:
			tvServiceMethod.setText(R.string.service_method_to_customer);
			break;
		case 2:
			tvServiceMethod.setText(R.string.service_method_to_provider);
			break;

		// Any other value, including the 0 used when there is no product, leaves the service
		// method text as it was.
		default:
			break;
		}
	}

	private void initView() {
		tvServiceCodeExp = (TextView) findViewById(R.id.tv_service_code_ask);
		tvCustomerNameAndTel = (TextView) findViewById(R.id.tv_customer_name_and_tel);
		tvServiceAddr = (TextView) findViewById(R.id.tv_service_addr);
		tvProviderTel = (TextView) findViewById(R.id.tv_provider_tel);
		tvServiceMethod = (TextView) findViewById(R.id.tv_service_method);
		tvCustomerMsg = (TextView) findViewById(R.id.tv_customer_msg);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvPayDate = (TextView) findViewById(R.id.tv_pay_date);

		TextView btnOrderDetail = (TextView) findViewById(R.id.btn_order_detail);
		TextView btnOther = (TextView) findViewById(R.id.btn_other);

		btnSaveQrCode = (TextView) findViewById(R.id.btn_save_qrcode);

		ivServiceQrCode = (ImageView) findViewById(R.id.iv_service_qrcode);

		btnOrderDetail.setOnClickListener(this);
		btnOther.setOnClickListener(this);
		tvServiceCodeExp.setOnClickListener(this);
		btnSaveQrCode.setOnClickListener(this);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.header_title);
		// The header title is cleared to empty text.
		title.setText(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_qrcode:
			// The file is named after the order, so order "123" is saved as 123.png and saving
			// again overwrites it.
			saveToSDCard(orderId + ".png", getQrBitmap());
			break;
		case R.id.tv_service_code_ask:
			ServiceCodeDialog codedialog = new ServiceCodeDialog(getActivity());
			codedialog.show();
			break;
		case R.id.btn_order_detail:
			ServiceOrderDetailActivity.start(getActivity(), orderId);
			break;
		case R.id.btn_other:
			ServiceProviderActivity.start(getActivity());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the QR bitmap's pixel memory as the screen is destroyed; the bitmap is not used
		// after this.
		if (qrBitmap != null) {
			qrBitmap.recycle();
		}
	}

}
