/*
 * Confirms a withdrawal. show builds a dialog that displays the amount with a password field, and
 * the OK button hands both to withdraw. withdraw posts them through OrderAsyncTask and sorts the
 * reply into one of the callback's outcomes. The forget-password link closes the dialog and leaves
 * recovery to the caller. The instance holds only the activity, which supplies the inflater, the
 * application model and the failure text.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * 提现确认: 输入登录密码, 向服务器提交提现申请
 */
public class WithdrawApplyDialog {

	/**
	 * Each OK press leads to exactly one of onSuccess or onFail, and onForgetPassword comes only
	 * from the link.
	 */
	public interface WithdrawCallback {
		void onSuccess(AccountInfoMeta result, float withDrawAmount);

		void onFail(String msg);

		void onForgetPassword();
	}

	final Activity activity;

	public WithdrawApplyDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(final float amount, final WithdrawCallback callback) {
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_withdraw_apply, null);
		((TextView) view.findViewById(R.id.text_withdraw_amount)).setText("¥" + StringUtils.formatPrice(amount));
		final EditText password = (EditText) view.findViewById(R.id.edit_withdraw_password);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.withdraw_deposit).setView(view)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The password is read when OK is pressed, not when the dialog is built,
						// so an empty field is still submitted.
						withdraw(amount, password.getText().toString(), callback);
					}
				}).setNegativeButton(R.string.btn_cancel, null).create();
		// The link is wired after create() so its listener can dismiss that same dialog before the
		// callback opens anything else.
		view.findViewById(R.id.text_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.onForgetPassword();
			}
		});
		dialog.show();
	}

	private void withdraw(final float amount, String password, final WithdrawCallback callback) {
		new OrderAsyncTask(((ZhiyueApplication) activity.getApplication()).getZhiyueModel()).accountWithdraw(amount,
				password, new GenericAsyncTask.Callback<AccountInfoMeta>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, AccountInfoMeta result, int newCount) {
						if (ex != null) {
							// A thrown error prepends the generic failure text to the exception's
							// own message.
							callback.onFail(activity.getString(R.string.action_fail) + ex.getMessage());
						} else if (!StringUtils.equals(result.getCode(), "0")) {
							callback.onFail(result.getMessage());
						} else {
							// The requested amount is passed back alongside the returned account
							// info, so the caller need not read it from the reply.
							callback.onSuccess(result, amount);
						}
					}
				});
	}
}
