/*
 * Turns a JSON push payload into a system notification. It parses a PushVO, picks the article or
 * clip reference by notice type, checks whether this app's process is in the foreground, and hands
 * everything to ZhiyueNotification. In the foreground it also raises an in-app notice. A parse
 * failure is logged and no notification is shown.
 */
package com.dormevio.zhiyue.android.service;

import android.app.ActivityManager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;

/**
 * 把本应用的推送消息显示为通知; 应用在前台时通知不响不震, 改为应用内提示
 */
public class MessageNotifyServiceImpl {

	private static final String TAG = "MessageNotifyServiceImpl";

	private final ZhiyueApplication application;
	/**
	 * Incremented before each notify call, so the first notification from this instance gets id 1
	 * and each later one gets the next id.
	 */
	private int notifyId;

	public MessageNotifyServiceImpl(ZhiyueApplication application) {
		this.application = application;
	}

	public void start(String json) {
		try {
			PushVO push = JsonParser.getValueEx(json, PushVO.class);
			NoticeType noticeType = NoticeType.getNoticeType(push.getType());
			// Article pushes refer to their article id. Any other type, including an unrecognized
			// code that maps to null, uses the clip id.
			String artref = noticeType == NoticeType.ARTICLE ? push.getAid() : push.getCid();
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
			// Fills process with this app's own process state; its importance is then compared
			// with IMPORTANCE_FOREGROUND.
			ActivityManager.getMyMemoryState(process);
			boolean foreground = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			ZhiyueNotification.notify(application, application.getUserSettings(), noticeType, ++notifyId, artref,
					push.getTitle(), push.getContent(), artref, foreground, push);
			if (foreground) {
				ZhiyueNotification.notifyInApp(application, application.getUserSettings());
			}
		} catch (DataParserException e) {
			Log.e(TAG, e);
		}
	}
}
