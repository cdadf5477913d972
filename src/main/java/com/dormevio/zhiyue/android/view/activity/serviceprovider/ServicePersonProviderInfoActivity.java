/*
 * Shows the signed-in user's own service provider profile. It loads through ServiceAccountAsync
 * without any id, passes the response through the shared toCallback adapter, and reports isMine as
 * true.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * 我的服务者资料
 */
public class ServicePersonProviderInfoActivity extends BaseServicePersonProviderInfoActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, ServicePersonProviderInfoActivity.class));
	}

	@Override
	public void loadProvider(LoadProviderHandle loadProviderHandle) {
		// No provider id is passed; the account request identifies the current user's profile.
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).getProvider(
				ServicePersonOtherProviderInfoActivity.toCallback(loadProviderHandle));
	}

	@Override
	public boolean isMine() {
		return true;
	}
}
