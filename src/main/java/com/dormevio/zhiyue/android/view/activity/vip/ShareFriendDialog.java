/*
 * Shares a line of text through the system chooser instead of showing a dialog of its own.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * 发给朋友: 交给系统的分享选择
 */
public class ShareFriendDialog {

	private final Context context;

	public ShareFriendDialog(Context context) {
		this.context = context;
	}

	public void show(ZhiyueApplication application, String id, String name, String url) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// Builds the text as 【app name】, then the name, a space and the url; for example, "Shop"
		// with url u gives "【App】Shop u".
		send.putExtra(Intent.EXTRA_TEXT, "【" + application.getAppChName() + "】" + name + " " + url);
		// FLAG_ACTIVITY_NEW_TASK allows the chooser to start even when the context is not an
		// activity.
		context.startActivity(Intent.createChooser(send, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
