/*
 * Posts system notifications for pushed messages and order updates, and plays in-app alerts. Both
 * notify methods build an auto-cancelling notification. They add sound and a vibration pattern
 * only when the app is not in the foreground and the current user's sound or shock setting is on.
 * Each then attaches a one-shot pending intent built by the splash factory and posts the
 * notification under a tag and id. notifyInApp shows no notification and directly rings and
 * vibrates according to the same settings.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;

public class ZhiyueNotification {
	/**
	 * Intent extra keys set by notify: a flag marking a click on an article push, and the aid that
	 * push carried.
	 */
	public static final String CLICK_PUSH = "click_push";

	public static final String CLICK_PUSH_AID = "click_push_aid";

	/**
	 * 自定义通知
	 * 
	 * @param context
	 * @param userSettings
	 * @param noticeType
	 * @param notifyID
	 * @param artrefInstID
	 * @param title
	 * @param content
	 */
	public static void notify(Context context, UserSettings userSettings,
			NoticeType noticeType, int notifyID, String artrefInstID,
			String title, String content, String artref, boolean foreground,
			PushVO push) {
		// 实例化通知
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(content).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(content).build();

		// 点击后自动清除
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);

		if (!foreground
				&& userSettings.getBoolNoticeSetting(userId,
						"sound")) {
			// Assigning replaces any other defaults, so only the default sound is applied here;
			// vibration comes from the explicit pattern below.
			notification.defaults = Notification.DEFAULT_SOUND;
			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}

		if (!foreground
				&& userSettings.getBoolNoticeSetting(userId,
						"shock")) {
			// Android reads the pattern as alternating off and on durations: wait 100 ms, vibrate
			// 250 ms, pause 100 ms, vibrate 500 ms, played once.
			notification.vibrate = new long[] { 100, 250, 100, 500 }; // 独立振动，优先使用
			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}

		Intent notificationIntent = SplashActivityFactory
				.buildIntentFromNotify(context, artref, noticeType, notifyID);
		// Only article pushes read push for the aid extra, so push must be non-null for that type;
		// other types get the flag as false and may pass a null push.
		if (noticeType == com.dormevio.zhiyue.android.service.NoticeType.ARTICLE) {
			notificationIntent.putExtra(ZhiyueNotification.CLICK_PUSH, true);
			notificationIntent.putExtra(ZhiyueNotification.CLICK_PUSH_AID,
					push.getAid());

		} else {
			notificationIntent.putExtra(ZhiyueNotification.CLICK_PUSH, false);
		}

		// notifyID doubles as the request code, so each id gets its own pending intent;
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id, and
		// FLAG_ONE_SHOT lets it fire only once.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyID, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_ONE_SHOT);
		notification.contentIntent = contentIntent;
		NotificationManager notifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A later call with the same tag and id replaces this notification instead of adding
		// another.
		notifyMgr.notify(artrefInstID, notifyID, notification);
	}

	/**
	 * Unlike notify, this ignores foreground state and posts nothing; it just rings and gives a
	 * 100 ms vibration if the user enabled each.
	 */
	public static void notifyInApp(Context context, UserSettings userSettings) {
		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);

		if (userSettings.getBoolNoticeSetting(userId,
				"sound")) {
			Ring.ring(context);
			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}

		if (userSettings.getBoolNoticeSetting(userId,
				"shock")) {
			vibrate(context, 100);
			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}

	}

	/**
	 * 震动
	 * 
	 * @param context
	 * @param milliseconds
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 自定义订单状态通知
	 * 
	 * @param context
	 * @param userSettings
	 * @param noticeType
	 * @param notifyID
	 * @param artrefInstID
	 * @param title
	 * @param content
	 */
	public static void orderNotify(Context context, UserSettings userSettings,
			NoticeType noticeType, int notifyID, String artrefInstID,
			String title, String content, String artref, boolean foreground) {
		// 实例化通知
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(content).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(content).build();

		// 点击后自动清除
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		String userId = userSettings.getUserId();
		Log.d("ZhiyueNotification", "userId = " + userId);

		if (!foreground
				&& userSettings.getBoolNoticeSetting(userId,
						"sound")) {
			// The cast requires context to be the application instance, otherwise a
			// ClassCastException is thrown; the sound is a resource URI built from the package
			// name.
			notification.sound = Uri.parse("android.resource://"
					+ ((ZhiyueApplication) context).getPackageName()
					+ "/2131099648");
			Log.d("ZhiyueNotification", "SOUND");
		} else {
			Log.d("ZhiyueNotification", "NOT SOUND");
		}

		if (!foreground
				&& userSettings.getBoolNoticeSetting(userId,
						"shock")) {
			notification.vibrate = new long[] { 100, 250, 100, 500 }; // 独立振动，优先使用

			Log.d("ZhiyueNotification", "VIBRATE");
		} else {
			Log.d("ZhiyueNotification", "NOT VIBRATE");
		}

		// Order notifications add no click-push extras, so the launched intent carries only what
		// the factory put in.
		Intent notificationIntent = SplashActivityFactory
				.buildIntentFromNotify(context, artref, noticeType, notifyID);

		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyID, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_ONE_SHOT);
		notification.contentIntent = contentIntent;
		NotificationManager notifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.notify(artrefInstID, notifyID, notification);
	}
}
