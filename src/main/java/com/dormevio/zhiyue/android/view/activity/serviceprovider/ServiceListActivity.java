/*
 * Lists the services published by one provider, received as a serialized ProviderMeta extra, under
 * a title that depends on whether that provider is the signed-in user. Loading, paging and
 * reloading are left to ServiceListController, which shows and hides the header spinner through
 * loadingView.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.controller.ServiceListController;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

public class ServiceListActivity extends FrameActivity {

	private static final String KEY_PROVIDER_META = "provider_meta";
	private static final String KEY_PROVIDER_ID = "provider_Id";

	public static void start(Activity context, ProviderMeta providerMeta) {
		Intent intent = new Intent(context, ServiceListActivity.class);
		intent.putExtra(KEY_PROVIDER_META, providerMeta);
		context.startActivity(intent);
	}

	private ServiceListController controller;

	private ProviderMeta providerMeta;
	private boolean isMine;

	private ILoadingView loadingView = new ILoadingView() {

		@Override
		public void showLoading() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
		}

		@Override
		public void hideLoading() {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		initSlidingMenu(false);
		providerMeta = (ProviderMeta) getIntent().getSerializableExtra(
				KEY_PROVIDER_META);
		String appCustomerId = ZhiyueApplication.getApplication()
				.getZhiyueModel().getUserId();
		// A missing provider counts as not mine; otherwise the current user id is compared with
		// the provider's app_customer_id, and the answer picks the title in initTitle.
		isMine = providerMeta == null ? false : StringUtils.equals(
				appCustomerId, providerMeta.getApp_customer_id());
		initTitle();
		initList();
	}

	private void initTitle() {
		TextView tvHeaderTitle = (TextView) findViewById(R.id.header_title);
		if (isMine) {
			tvHeaderTitle.setText("我发布的服务");
		} else {
			tvHeaderTitle.setText("TA发布的服务");
		}
	}

	/**
	 * Must run after providerMeta and isMine are set, because the controller is given both.
	 */
	private void initList() {
		LoadMoreListView lv_services = (LoadMoreListView) findViewById(R.id.lv_services);
		controller = new ServiceListController(getActivity(), lv_services,
				providerMeta, isMine, loadingView);
		controller.initList();
	}

	/**
	 * Request code that an edit screen opened from this list must be started with. Only a
	 * RESULT_OK reply carrying it reloads the list, and only once the controller exists.
	 */
	public static final int REQUESTCODE_SERVICE_EDIT_PRODUCT = 10;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_SERVICE_EDIT_PRODUCT
				&& resultCode == RESULT_OK) {
			if (controller != null) {
				controller.reload();
			}
		}
	}
}
