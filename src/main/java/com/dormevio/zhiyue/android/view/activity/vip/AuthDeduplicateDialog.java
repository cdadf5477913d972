/*
 * Shows an alert through CuttDialog with the deduplicate message, an empty second text and an OK
 * button.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

/**
 * 第三方账号已绑定了别的用户
 */
public class AuthDeduplicateDialog {

	final Activity activity;

	public AuthDeduplicateDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		CuttDialog.createAlertDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.vip_auth_deduplicate),
				"", activity.getString(R.string.btn_ok), true, true, null);
	}
}
