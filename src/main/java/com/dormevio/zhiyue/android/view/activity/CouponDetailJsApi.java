/*
 * Registers under the name couponDetail, but doJsApi ignores its arguments and only shows the
 * notice_not_open text.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 打开券的详情: zhiyue://couponDetail/券id
 */
public class CouponDetailJsApi extends JsApi {

	public CouponDetailJsApi(Activity activity) {
		super(activity, "couponDetail");
	}

	@Override
	public void doJsApi() {
		Notice.notice(activity, R.string.notice_not_open);
	}
}
