/*
 * Lets the user choose how to pay for a service order, with the payment flow itself run by
 * PayFrameActivity through init. It passes the order id and the SERVICE_ORDER type, written as its
 * ordinal in decimal. A successful payment opens the pay result screen for the same order, returns
 * RESULT_OK to a caller that used startForResult and closes this screen; a failure only shows the
 * message.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.view.activity.pay.PayFrameActivity;

public class ServicePaymentPatternActivity extends PayFrameActivity {

	private static final String ORDER_ID = "orderId";
	private static final String PAYMENT = "payment";

	String orderId;

	public static void start(Activity activity, String orderId, String payment) {
		Intent intent = new Intent(activity, ServicePaymentPatternActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		intent.putExtra(PAYMENT, payment);
		activity.startActivity(intent);
	}

	/**
	 * Same extras as start, but the caller gets this screen's result under requestCode.
	 */
	public static void startForResult(Activity activity, String orderId, String payment, int requestCode) {
		Intent intent = new Intent(activity, ServicePaymentPatternActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		intent.putExtra(PAYMENT, payment);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_activity_pattern);
		initSlidingMenu(false);

		orderId = getIntent().getStringExtra(ORDER_ID);

		initHeader();

		// The order type goes to init as the decimal string of the enum ordinal, so its value
		// changes if the constants of OrderType are reordered.
		init(orderId, String.valueOf(OrderPayParams.OrderType.SERVICE_ORDER.ordinal()), null);
	}

	private void initHeader() {
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.payment_type);
		View backBtn = findViewById(R.id.btn_header_left);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void payedFailed(String msg, String webCb) {
		notice(msg);
	}

	@Override
	protected void payedSuccess(String webCb) {
		// The result screen is started before setResult and finish, so it opens above the caller
		// while the caller still receives RESULT_OK.
		ServicePayResultActivity.start(getActivity(), orderId);
		setResult(RESULT_OK);
		finish();
	}
}
