/*
 * Records app events only as info log lines under one tag; the Context arguments are accepted but
 * never read.
 */
package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * 事件跟踪: 记入日志
 */
public class ZhiyueEventTrace {

	private static final String TAG = "ZhiyueEventTrace";

	public static void startException(Context context, String message) {
		Log.i(TAG, "startException " + message);
	}

	public static void goComment(Context context) {
		Log.i(TAG, "goComment");
	}
}
