/*
 * Registers with JsApi under the name orderDetail; doJsApi starts ServiceOrderDetailActivity with
 * arg(0).
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderDetailActivity;

/**
 * 打开订单详情: zhiyue://orderDetail/订单id
 */
public class OrderDetailJsApi extends JsApi {

	public OrderDetailJsApi(Activity activity) {
		super(activity, "orderDetail");
	}

	@Override
	public void doJsApi() {
		ServiceOrderDetailActivity.start(activity, arg(0));
	}
}
