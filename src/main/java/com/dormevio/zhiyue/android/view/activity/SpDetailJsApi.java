/*
 * Registers with JsApi under the name spDetail; doJsApi starts
 * ServicePersonOtherProviderInfoActivity with the id in arg(0).
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePersonOtherProviderInfoActivity;

/**
 * 打开服务者的主页: zhiyue://spDetail/服务者id
 */
public class SpDetailJsApi extends JsApi {

	public SpDetailJsApi(Activity activity) {
		super(activity, "spDetail");
	}

	@Override
	public void doJsApi() {
		ServicePersonOtherProviderInfoActivity.start(activity, arg(0));
	}
}
