package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开网页
 */
public class InternalBrowserFactory {

	public static void start(Activity activity, String title, String url, boolean showFooter, boolean share,
			Object shareInfo, boolean withHeader) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
