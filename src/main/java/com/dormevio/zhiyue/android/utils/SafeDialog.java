/*
 * Dialog that also skips dismiss unless it is currently showing, so dismissing a hidden dialog
 * does nothing.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * 所属的 Activity 已结束时不再显示的 Dialog
 */
public class SafeDialog extends Dialog {

	private final Activity activity;

	public SafeDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	@Override
	public void show() {
		if (!activity.isFinishing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
}
