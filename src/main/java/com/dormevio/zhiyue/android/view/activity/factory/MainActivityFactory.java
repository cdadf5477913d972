/*
 * Reads the jump target carried by the intent that started the main screen.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

public class MainActivityFactory {

	/**
	 * 启动时的跳转目标只用一次: 重建界面 (savedInstanceState 非空) 时不再跳转
	 */
	public static MainMeta readMeta(Activity activity, Bundle savedInstanceState, ZhiyueApplication application) {
		// A recreated activity still has its original intent extras. Returning an empty meta here
		// keeps the jump from repeating, for example after rotation.
		if (savedInstanceState != null) {
			return new MainMeta(null, null);
		}
		return new MainMeta(activity.getIntent().getStringExtra(MainMeta.ARTICLE_ID),
				activity.getIntent().getStringExtra(MainMeta.CLIP_ID));
	}
}
