/*
 * Shows the service code help text in the shared service notice layout. Its button keeps the
 * layout's own label and only closes the dialog.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * 说明服务码的用法
 */
public class ServiceCodeDialog extends Dialog {

	public ServiceCodeDialog(Activity activity) {
		super(activity, R.style.common_dialog);
		setContentView(R.layout.dialog_service_notice);
		((TextView) findViewById(R.id.tv_dsn_text)).setText(R.string.service_code_help);
		findViewById(R.id.b_dsn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
