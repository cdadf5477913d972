/*
 * Shows short or long toasts. These include fixed messages taken from string resources and an
 * error prefix followed by an exception message.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;

public class Notice {

	public static void notice(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void notice(Context context, int textId) {
		notice(context, context.getString(textId));
	}

	public static void longNotice(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void noticeException(Context context, Exception e) {
		// Builds the error_happened text, then ": ", then the message. A null message appears as
		// the word null.
		notice(context, context.getString(R.string.error_happened) + ": " + e.getMessage());
	}

	public static void notifyReadyToExit(Context context) {
		notice(context, R.string.notice_ready_to_exit);
	}

	public static void notifyNetWorkUnusable(Context context) {
		notice(context, R.string.notice_network_unusable);
	}

	public static void notifyGetAppclipsFailed(Context context) {
		notice(context, R.string.notice_get_appclips_failed);
	}
}
