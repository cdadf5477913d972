package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

/**
 * 打开服务详情: zhiyue://productDetail/服务id/服务者id
 */
public class ProductDetailJsApi extends JsApi {

	public ProductDetailJsApi(Activity activity) {
		super(activity, "productDetail");
	}

	@Override
	public void doJsApi() {
		new ServiceProviderAsync(ZhiyueApplication.getApplication()).getProvider(arg(1),
				new GenericAsyncTask.Callback<ProviderRespMeta>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, ProviderRespMeta result, int newCount) {
						// Any failure, a null result or a nonzero code, shows the fetch-failed
						// notice; the exception itself is not read.
						if (result != null && result.getCode() == 0) {
							ServiceDetailInfoActivity.start(activity, result.getData(), arg(0));
						} else {
							Notice.notice(activity, R.string.service_get_product_fail);
						}
					}
				});
	}
}
