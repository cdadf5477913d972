/*
 * Starts the QR scanner for a result, passing fromKey as its only extra.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.QrScanActivity;

/**
 * 打开扫二维码的界面; fromKey 说明从哪里来 (订单列表或订单详情), 决定返回的结果码
 */
public class QrScanActivityFactory {

	public static void startForResult(Activity activity, String title, String hint, String fromKey, int requestCode) {
		activity.startActivityForResult(new Intent(activity, QrScanActivity.class).putExtra(QrScanActivity.FROM_KEY,
				fromKey), requestCode);
	}
}
