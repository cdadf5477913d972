/*
 * Dialog telling the buyer that the provider scanned their code. Its button closes the dialog and
 * opens the evaluation screen for the order, and the result returns to activity under requestCode.
 * It reuses the service notice layout and relabels its text and button.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceEvaluteActivity;

/**
 * 服务者扫码后提示买家服务已完成, 去评价
 */
public class QRScanSccuessDialog extends Dialog {

	public QRScanSccuessDialog(final Activity activity, final OrderDetailDataMeta order, final int requestCode) {
		super(activity, R.style.common_dialog);
		setContentView(R.layout.dialog_service_notice);
		((TextView) findViewById(R.id.tv_dsn_text)).setText(R.string.service_qr_scanned);
		((TextView) findViewById(R.id.b_dsn_ok)).setText(R.string.service_evaluate);
		findViewById(R.id.b_dsn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this dialog before the evaluation screen starts, so it is not left open
				// behind it.
				dismiss();
				ServiceEvaluteActivity.startForResult(activity, order, requestCode);
			}
		});
	}
}
