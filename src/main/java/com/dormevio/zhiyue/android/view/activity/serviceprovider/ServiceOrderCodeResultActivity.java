/*
 * Takes the text of a scanned order code and pulls order_id and accept_key out of its
 * comma-separated items, then shows the key. A tap on the action button asks the server to accept
 * the order. The reply decides which views show and what the button reads, and that label decides
 * the next tap: finish on i_know, otherwise retry. After a successful accept, leaving by this
 * button or the header back button returns result code 200.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

public class ServiceOrderCodeResultActivity extends BaseServiceActivity
		implements View.OnClickListener {

	public static final String TAG_ORDER_CODE = "tag_order_code";

	private Button btCode, btAction;
	private TextView tvDesc, tvSuccess;
	/**
	 * Becomes true only after a reply with code 0, and decides whether result 200 is returned.
	 */
	private boolean flag = false;
	String order_id = "";
	String accept_key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 初始化数据
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_service_qr_result);
		initHeader1Btn(R.string.qr_title, 0);
		// With no active network, an error message replaces the result area, and the buttons are
		// never wired, so no request can be sent.
		if (!isNetworkConnected(this)) {
			findViewById(R.id.ll_lsqr_show).setVisibility(View.GONE);
			findViewById(R.id.tv_lsqr_network_error).setVisibility(
					View.VISIBLE);
		} else {

			btCode = (Button) this.findViewById(R.id.bt_lsqr_error);
			btAction = (Button) this.findViewById(R.id.bt_lsqr_know);

			tvSuccess = (TextView) this.findViewById(R.id.tv_lsqr_success);
			tvDesc = (TextView) this.findViewById(R.id.tv_lsqr_used);
			// 初始化
			flag = false;
			String orderCode = this.getIntent().getStringExtra(
					ServiceOrderCodeResultActivity.TAG_ORDER_CODE);
			// Items containing service_order: are skipped. In the rest, the text after the first
			// colon becomes the value, and a later match overwrites an earlier one. Example: in
			// order_id:123 the colon is at index 8, so order_id becomes 123.
			String[] ss = orderCode.split(",");
			for (int k = 0; k < ss.length; k++) {
				String item = ss[k];
				if (!item
						.contains("service_order:")) {
					if (item.contains("order_id")) {
						// 交易的id
						int indexTmp = item.indexOf(":");
						order_id = item.substring(indexTmp + 1, item.length());
					} else if (item.contains("accept_key")) {
						int indexTmp = item.indexOf(":");
						// 交易的加密码
						accept_key = item.substring(indexTmp + 1, item.length());
					}
				}
			}
			btCode.setText(accept_key);
			btAction.setOnClickListener(this);
		}
	}

	// 针对本Activity特殊处理
	@Override
	public void btnActionHeaderLeft(View view) {
		if (flag) {
			this.setResult(200);
		}
		this.finish();
	}

	/*
	 * 判断网络是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	// 通过扫描后的二维码启动本Activity，扫描后的返回数据为二维码数据
	public static void startForResult(Activity activity, int request,
			String meta) {
		Intent intent = new Intent(activity, ServiceOrderCodeResultActivity.class);
		intent.putExtra(TAG_ORDER_CODE, meta);
		activity.startActivityForResult(intent, request);
	}

	private void code() {
		ServiceAccountAsync async = new ServiceAccountAsync(
				ZhiyueApplication.getApplication());
		async.acceptInOrder(order_id, accept_key,
				new GenericAsyncTask.Callback<ActionMessage>() {

					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void handle(Exception ex, ActionMessage result,
							int totalItems) {
						btAction.setClickable(true);
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);
						if (result != null) {

							if (result.getCode() == 0) {

								flag = true;
								tvDesc.setVisibility(View.INVISIBLE);
								btCode.setVisibility(View.INVISIBLE);
								tvSuccess.setVisibility(View.VISIBLE);
								tvSuccess.setText(R.string.service_qr_success);
								btAction.setText(R.string.i_know);
							} else if (result.getCode() == 2) {

								flag = false;
								tvDesc.setVisibility(View.VISIBLE);
								tvDesc.setText(R.string.service_code_used);
								tvSuccess.setVisibility(View.INVISIBLE);
								btCode.setVisibility(View.VISIBLE);
								btAction.setText(R.string.i_know);
							} else {

								flag = false;
								tvDesc.setVisibility(View.INVISIBLE);
								btCode.setVisibility(View.INVISIBLE);
								tvSuccess.setVisibility(View.VISIBLE);
								tvSuccess.setText(R.string.service_qr_error);
								btAction.setText(R.string.service_qr_again);
							}
						} else {

							flag = false;
							tvDesc.setVisibility(View.INVISIBLE);
							btCode.setVisibility(View.INVISIBLE);
							tvSuccess.setVisibility(View.VISIBLE);
							tvSuccess.setText(R.string.service_qr_error);
							btAction.setText(R.string.service_qr_again);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_lsqr_know:
			// Disabled until handle runs, so repeated taps cannot start overlapping requests.
			btAction.setClickable(false);
			Button button = (Button) v;
			String text = button.getText().toString();
			if (StringUtils.equals(getString(R.string.i_know), text)) {
				if (flag) {
					setResult(200);
				}
				finish();
			} else {
				code();
			}
			break;
		}
	}
}
