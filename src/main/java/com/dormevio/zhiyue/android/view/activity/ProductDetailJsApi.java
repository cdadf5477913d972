package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 打开服务详情: zhiyue://productDetail/服务id
 */
public class ProductDetailJsApi extends JsApi {

	public ProductDetailJsApi(Activity activity) {
		super(activity, "productDetail");
	}

	@Override
	public void doJsApi() {
		// TODO(lead): open ServiceDetailInfoActivity.start(activity, null, arg(0))
		Notice.notice(activity, R.string.notice_not_open);
	}
}
