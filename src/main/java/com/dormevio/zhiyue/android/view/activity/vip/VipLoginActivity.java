/*
 * Thin host for the login screen: it sets the layout and forwards creation, resume, activity
 * results and finish to a VipLoginActivityController, which does the work.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;

/**
 * 登录与注册界面, 由 VipLoginActivityController 操作; 返回 1 为已登录, 2 为未登录
 */
public class VipLoginActivity extends FrameActivityBase {

	VipLoginActivityController controller;

	public static void startForResult(Activity activity, int requestCode) {
		startForResult(activity, null, requestCode);
	}

	/** 登录界面填好手机号 */
	public static void startForResult(Activity activity, String phoneNum, int requestCode) {
		// The number travels under the literal key "PHONE_NUM"; the one-argument overload passes
		// null.
		activity.startActivityForResult(new Intent(activity, VipLoginActivity.class).putExtra("PHONE_NUM", phoneNum),
				requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_login);
		controller = new VipLoginActivityController(this);
		// The controller is created after setContentView, so the layout's views exist when it
		// starts.
		controller.onCreate(savedInstanceState, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// The controller's finish runs before super.finish, so any result it sets is delivered to
		// the caller.
		controller.finish();
		super.finish();
	}
}
