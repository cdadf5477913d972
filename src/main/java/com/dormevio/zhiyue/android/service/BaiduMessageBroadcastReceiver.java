/*
 * Handles push service callbacks. On a successful bind it sends the channel and user id pair to
 * the server through ZhiyueModel on a background AsyncTask, but only when the pair differs from
 * the stored one or more than six hours have passed since the last commit. It records the pair and
 * the time in user settings at once. Incoming messages are parsed as PushVO and, when their type
 * is known, either handed to the notification service or reported as ignored, depending on whether
 * the application handles the message's app id. Tag and click callbacks do nothing.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;

import java.util.Calendar;
import java.util.List;

public class BaiduMessageBroadcastReceiver extends FrontiaPushMessageReceiver {

	private static final String TAG = "BaiduZhiyuePushReceiver";

	/**
	 * The context's application must be a ZhiyueApplication, or the cast fails.
	 */
	MessageNotifyServiceImpl getNotifyService(Context appContext) {
		ZhiyueApplication app = (ZhiyueApplication) appContext
				.getApplicationContext();
		return app.getNoticeServiceImpl();
	}

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			ZhiyueApplication app = (ZhiyueApplication) context
					.getApplicationContext();
			long curMills = Calendar.getInstance().getTimeInMillis();
			//过去的提交时间
			long lastCommitMills = app.getBaseUserSettings().getLastBaiduCidCommiteTime();
			//六个小时没有提交的话就应该提交
			long SIX_HOUR = 1000 * 60 * 60 * 6;
			//临时的拼接字符串
			String tmpNowPair = channelId + SPLITTER_TEXT + userId;
			if(tmpNowPair != null){
				Log.p(TAG, "c"+tmpNowPair+"a");
			}
			// Example: stored pair unchanged, last commit at 10:00 and bind at 16:30; 6.5 hours
			// exceeds SIX_HOUR, so the pair is committed again. Settings are updated before the
			// background call finishes.
			if (app.getBaseUserSettings().getLastBaiduCid().equals(tmpNowPair) == false || 
					((curMills - lastCommitMills) > SIX_HOUR)) {
				commitClientId(app.getZhiyueModel(), tmpNowPair);
				app.getBaseUserSettings().setLastBaiduCid(tmpNowPair);
				app.getBaseUserSettings().setLastBaiduCidCommiteTime(curMills);
			}
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (errorCode == 0) {
			ZhiyueApplication app = (ZhiyueApplication) context
					.getApplicationContext();
			app.getUserSettings().setLastBaiduCid(null);
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		ZhiyueApplication app = (ZhiyueApplication) context
				.getApplicationContext();
		// Blank messages are skipped entirely, including the stopUnusedPush call in finally.
		if (StringUtils.isNotBlank(message)) {
			Log.i(TAG, "onMessage:" + message);
			try {
				PushVO pvo = JsonParser.getValue(
						JsonObjectMapper.getObjectMapper(), message,
						PushVO.class);
				if (null != pvo) {
					NoticeType mt = NoticeType.getNoticeType(pvo.getType());
					// Unrecognised notice types fall through without any report.
					if (mt != null) {
						String appId = "" + pvo.getPid();
						if (app.inchargeAppId(appId)) {
							Log.i(TAG, "onMessage: incharge" + appId);
							getNotifyService(context).start(message);
						} else {
							Log.i(TAG, "onMessage: not incharge" + appId);
							UserClickCommiter userClickCommiter = new UserClickCommiter(
									app);
							userClickCommiter.commitMessageNofity(
									pvo.getCt() + "_unknown", "",
									UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e);
			} finally {
				// Runs after every non-blank message, whether parsing succeeded, failed or the
				// type was unknown.
				app.stopUnusedPush();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String content, String customContentString) {

	}

	private void commitClientId(final ZhiyueModel zhiyueModel,
			final String cidUserId) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					zhiyueModel.commitToken(cidUserId, "1");
				} catch (Exception e) {
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean committed) {
				// Setting the time to 0 makes the six-hour test pass at the next bind, so the pair
				// is sent again even if it has not changed.
				if (!committed) {
					// 没提交成功, 下次绑定时再提交
					ZhiyueApplication.getApplication().getBaseUserSettings().setLastBaiduCidCommiteTime(0);
				}
			}

		}.execute();
	}
	/**
	 * Separator joining channelId and userId into the pair string that is stored and committed.
	 */
	private static final String SPLITTER_TEXT = "@**@";

}
