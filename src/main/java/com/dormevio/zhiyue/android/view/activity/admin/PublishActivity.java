/*
 * Holds one static step for publishing: when a login screen returns, it opens the contribution
 * screen through MenuAction only for RESULT_CODE_LOGIN.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * 发布
 */
public class PublishActivity {

	/**
	 * 为发布登录后回来: 登录成功则打开投稿
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		if (resultCode == VipLoginActivityController.RESULT_CODE_LOGIN) {
			menuAction.gotoTougao();
		}
	}
}
