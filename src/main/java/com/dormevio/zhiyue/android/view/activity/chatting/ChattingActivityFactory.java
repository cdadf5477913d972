/*
 * Opens a private chat with a user. Anonymous users are sent to the login screen first, with
 * request code 301. When that login returns, the caller hands its result code here, and a
 * successful login leads to the chat menu action, which is called with null.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

public class ChattingActivityFactory {

	/**
	 * Request code for the login that startPrivateChatting opens for an anonymous user.
	 */
	static final int REQUEST_LOGIN_FOR_CHATTING = 301;

	/**
	 * 为聊天登录后回来: 登录成功则打开聊天
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// Any result other than RESULT_CODE_LOGIN, such as a cancelled login, does nothing.
		if (resultCode == VipLoginActivityController.RESULT_CODE_LOGIN) {
			menuAction.gotoChatting(null);
		}
	}

	/**
	 * 与一个用户私信; 未登录时先登录
	 */
	public static void startPrivateChatting(Activity activity, String userName, String userId) {
		if (ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous()) {
			VipLoginActivity.startForResult(activity, REQUEST_LOGIN_FOR_CHATTING);
			return;
		}
		// The extras must use ChattingActivity's keys, because that is what its onCreate reads.
		activity.startActivity(new Intent(activity, ChattingActivity.class).putExtra(ChattingActivity.USER_ID, userId)
				.putExtra(ChattingActivity.USER_NAME, userName));
	}
}
