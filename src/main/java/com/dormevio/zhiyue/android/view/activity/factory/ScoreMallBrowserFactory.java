/*
 * Starts the score mall browser for a result. It reuses the parent's common extras and adds the
 * needTitle flag.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.ScoreMallBorwser;

/**
 * 积分商城的网页; 读取参数与 InternalBrowserFactory 相同
 */
public class ScoreMallBrowserFactory extends InternalBrowserFactory {

	private static final String NEED_TITLE = "need_title";

	public static void start(Activity activity, String title, String url, boolean needTitle, boolean scale,
			boolean enableCookie, int requestCode) {
		Intent intent = buildIntent(activity, ScoreMallBorwser.class, title, url, scale, enableCookie);
		intent.putExtra(NEED_TITLE, needTitle);
		activity.startActivityForResult(intent, requestCode);
	}

	public static boolean getNeedTitle(Intent data) {
		// A missing extra reads as true.
		return data.getBooleanExtra(NEED_TITLE, true);
	}
}
