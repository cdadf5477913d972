package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

public class ChattingActivityFactory {

	/**
	 * 为聊天登录后回来: 登录成功则打开聊天
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		if (resultCode == Activity.RESULT_OK) {
			menuAction.gotoChatting(null);
		}
	}

	/**
	 * 与一个用户私信; 需要先登录
	 */
	public static void startPrivateChatting(Activity activity, String userName, String userId) {
		if (ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous()) {
			Notice.notice(activity, R.string.notice_need_login);
			return;
		}
		activity.startActivity(new Intent(activity, ChattingActivity.class).putExtra(ChattingActivity.USER_ID, userId)
				.putExtra(ChattingActivity.USER_NAME, userName));
	}
}
