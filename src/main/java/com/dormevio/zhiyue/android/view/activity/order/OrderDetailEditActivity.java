/*
 * Starts the service order list in the mode for the user's own orders; only the activity is passed
 * on.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderListActivity;

/**
 * 订单: 打开我买到的服务订单
 */
public class OrderDetailEditActivity {

	public static void start(Activity activity, String orderId, int requestCode) {
		ServiceOrderListActivity.start(activity, ServiceOrderListActivity.ORDER_SERVICE_TYPE_MY_ORDER_);
	}
}
