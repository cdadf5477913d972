package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 打开服务者的主页: zhiyue://spDetail/服务者id
 */
public class SpDetailJsApi extends JsApi {

	public SpDetailJsApi(Activity activity) {
		super(activity, "spDetail");
	}

	@Override
	public void doJsApi() {
		// TODO(lead): open ServicePersonOtherProviderInfoActivity.start(activity, arg(0))
		Notice.notice(activity, R.string.notice_not_open);
	}
}
