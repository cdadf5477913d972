/*
 * Base activity that registers itself with ActivityManager from onCreate until onDestroy, so exit
 * can finish it, and adds short notice helpers.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ActivityManager;

/**
 * 应用所有界面的基类
 */
public class ZhiyueActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass call, so a later exit never finishes an already
		// destroyed screen.
		ActivityManager.getInstance().remove(this);
		super.onDestroy();
	}

	public Activity getActivity() {
		return this;
	}

	public void notice(String text) {
		Notice.notice(this, text);
	}

	public void notice(int textId) {
		Notice.notice(this, textId);
	}
}
