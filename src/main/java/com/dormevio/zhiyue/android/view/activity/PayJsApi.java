/*
 * Starts the payment screen for the order id and amount in the first two arguments, then reports
 * the outcome to the page callback named by the third.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePaymentPatternActivity;

/**
 * 支付订单: zhiyue://pay/订单id/金额/回调函数, 付完回调得到 1, 没付得到 0
 */
public class PayJsApi extends JsApi {

	private final WebView webView;
	private final int requestCode;

	public PayJsApi(Activity activity, WebView webView, int requestCode) {
		super(activity, "pay");
		this.webView = webView;
		this.requestCode = requestCode;
	}

	@Override
	public void doJsApi() {
		ServicePaymentPatternActivity.startForResult(activity, arg(0), arg(1), requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not compared here, so the host must route only this API's result to this
		// method.
		callback(webView, arg(2), resultCode == Activity.RESULT_OK ? "1" : "0");
	}
}
