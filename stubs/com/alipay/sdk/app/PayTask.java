package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (not on Maven Central). Billing: no payment is made, so it answers
 * "unpaid" (resultStatus 4000, 订单支付失败).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={};result={" + orderInfo + "}";
	}
}
