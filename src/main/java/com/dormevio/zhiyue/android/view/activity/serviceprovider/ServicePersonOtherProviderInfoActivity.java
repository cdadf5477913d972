/*
 * Shows another user's service provider profile, identified by the id in the starting intent.
 * loadProvider fetches the profile through ServiceProviderAsync. toCallback adapts the response
 * into the base class's LoadProviderHandle. This screen reports that the profile is not the
 * viewer's own and limits the product list to three items.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

/**
 * 别人的服务者资料, 按服务者 id
 */
public class ServicePersonOtherProviderInfoActivity extends BaseServicePersonProviderInfoActivity {

	private static final String PROVIDER_ID = "PROVIDER_ID";

	public static void start(Activity activity, String providerId) {
		activity.startActivity(new Intent(activity, ServicePersonOtherProviderInfoActivity.class).putExtra(PROVIDER_ID,
				providerId));
	}

	/**
	 * ServicePersonProviderInfoActivity reuses this adapter too. The handle receives the data only
	 * when a response exists and its code is 0. Otherwise it receives null, together with any
	 * exception.
	 */
	static GenericAsyncTask.Callback<ProviderRespMeta> toCallback(final LoadProviderHandle handle) {
		return new GenericAsyncTask.Callback<ProviderRespMeta>() {
			@Override
			public void onBegin() {
				handle.onBegin();
			}

			@Override
			public void handle(Exception ex, ProviderRespMeta result, int newCount) {
				handle.handle(ex, result != null && result.getCode() == 0 ? result.getData() : null);
			}
		};
	}

	@Override
	public void loadProvider(LoadProviderHandle loadProviderHandle) {
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).getProvider(
				getIntent().getStringExtra(PROVIDER_ID), toCallback(loadProviderHandle));
	}

	@Override
	public boolean isMine() {
		return false;
	}

	@Override
	protected int maxProductShow() {
		// At most three products are shown for someone else's profile.
		return 3;
	}
}
