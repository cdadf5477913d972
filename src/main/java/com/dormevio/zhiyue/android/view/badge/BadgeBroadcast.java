/*
 * Sends a broadcast within the app that tells badge views the user-center messages have been read.
 */
package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.content.Intent;

/**
 * 角标的广播: 通知显示角标处更新
 */
public class BadgeBroadcast {

	public static final String ACTION_CLEAR_USER_CENTER_MSG = "com.dormevio.zhiyue.android.CLEAR_USER_CENTER_MSG";

	/** 个人中心的新消息已读 */
	public static void clearUserCenterMsg(Context context) {
		// setPackage limits delivery to receivers in this app's own package.
		context.sendBroadcast(new Intent(ACTION_CLEAR_USER_CENTER_MSG).setPackage(context.getPackageName()));
	}
}
