/*
 * Shows a modal dialog for editing a price. createDialog pre-fills the current value. The OK
 * button rejects unparsable input or values below 0.01 with a notice and leaves the dialog open;
 * otherwise it passes the value to PriceCallback and closes. The back key and outside taps are
 * blocked, so only OK or cancel close the dialog.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class CuttPriceEditDialog {
	PriceCallback callback;
	Activity activity;
	LayoutInflater inflater;
	ZhiyueApplication application;
	/**
	 * root holds the view built by the most recent createDialog call, and the OK listener reads it
	 * at click time.
	 */
	View root;

	public CuttPriceEditDialog(Activity activity, LayoutInflater inflater, PriceCallback callback) {
		this.activity = activity;
		this.inflater = inflater;
		// The activity's Application must be a ZhiyueApplication, or this cast throws.
		this.application = (ZhiyueApplication) activity.getApplication();
		this.callback = callback;
	}

	public void createDialog(float price) {
		final Dialog dialog = new Dialog(activity, R.style.common_dialog);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		root = inflater.inflate(R.layout.dialog_price_edit, null);

		((EditText) root.findViewById(R.id.price)).setText(StringUtils.formatPrice(price));
		// Places the cursor after the formatted price, so typing appends to it.
		int length = ((EditText) root.findViewById(R.id.price)).getText().toString().length();
		((EditText) root.findViewById(R.id.price)).setSelection(length);

		root.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float newPrice;
				try {
					// Any parse failure, including empty input, shows order_price_failed and
					// returns without closing the dialog.
					newPrice = Float.parseFloat(((EditText) root.findViewById(R.id.price)).getText().toString());
				} catch (Exception e) {
					Notice.notice(activity, R.string.order_price_failed);
					return;
				}
				// For example, 0.005 is rejected, 0.01 passes, and 12.5 is handed to the callback.
				if (newPrice < 0.01f) {
					Notice.notice(activity, R.string.order_price_failed);
					return;
				}
				if (callback != null) {
					callback.onPrice(newPrice);
				}
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
		((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());

		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(false);

		// Consumes the back-key down event, so the back button cannot close the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					return true;
				} else {
					return false;
				}
			}
		});

		dialog.show();
	}

	public static interface PriceCallback {
		void onPrice(float price);
	}
}
