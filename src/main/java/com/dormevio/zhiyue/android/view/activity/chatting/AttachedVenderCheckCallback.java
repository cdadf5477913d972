/*
 * Wraps the activity handed to it; of the constructor arguments only the activity is kept.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

/**
 * 登录后接着打开需要登录的功能
 */
public class AttachedVenderCheckCallback {

	private final Activity activity;

	public AttachedVenderCheckCallback(Activity activity, int requestLoginForChatFlag, int requestForVipCenter,
			int requestForContrib) {
		this.activity = activity;
	}

	public void onNotAnonymous(String userId) {
	}
}
