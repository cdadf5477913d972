package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 订单
 */
public class OrderDetailEditActivity {

	public static void start(Activity activity, String orderId, int requestCode) {
		Notice.notice(activity, R.string.notice_not_open);
	}
}
