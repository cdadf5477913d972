/*
 * Reuses the set-password screen for a password reset. onCreate hides the bound-phone label, shows
 * the phone and code fields, pre-fills the phone of a logged-in user and wires the send-code row.
 * The inherited done button checks the two passwords and then calls the overridden submit, which
 * resets the password with the typed phone and code instead of binding a phone.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

/**
 * 忘记密码: 验证码发到注册的手机, 凭验证码设置新的登录密码
 */
public class VipForgetPasswordActivity extends VipSnsLoginBindPhonePasswordActivity {

	/**
	 * Same SMS type the personal center uses for a code sent to the user's own phone.
	 */
	static final int SMS_TYPE_OWN_PHONE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.vip_forget_password);
		findViewById(R.id.text_bind_phone).setVisibility(View.GONE);
		findViewById(R.id.lay_verify_phone).setVisibility(View.VISIBLE);
		final ZhiyueModel model = application.getZhiyueModel();
		// Anonymous users get an empty field and type the number themselves.
		if (!model.isUserAnonymous()) {
			((EditText) findViewById(R.id.phone_num_new)).setText(model.getUser().getPhone());
		}
		findViewById(R.id.lay_verify_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MemberAsyncTask(model).memberSendSms(SMS_TYPE_OWN_PHONE, text(R.id.phone_num_new), "1",
						application.getVoiceCode(), new GenericAsyncTask.Callback<VoSendSmsResult>() {
							@Override
							public void onBegin() {
							}

							@Override
							public void handle(Exception ex, VoSendSmsResult result, int newCount) {
								// One notice covers every outcome: the unknown-error text on an
								// exception, a sent notice on result 0, and otherwise the server's
								// message.
								notice(ex != null ? getString(R.string.error_unknown)
										: result.getResult() == 0 ? getString(R.string.vip_verify_code_sent)
												: result.getMessage());
							}
						});
			}
		});
	}

	@Override
	protected void submit(String password) {
		// Phone and code are read at submit time, so they go to the server exactly as they are
		// typed then.
		new MemberAsyncTask(application.getZhiyueModel()).memberResetPassword(text(R.id.phone_num_new),
				text(R.id.input_verify_code), password, new GenericAsyncTask.Callback<ActionMessage>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, ActionMessage result, int newCount) {
						// Success shows a notice and closes without setting a result.
						if (ex == null && result.getCode() == 0) {
							notice(R.string.vip_password_reset);
							finish();
						} else {
							notice(ex == null ? result.getMessage() : getString(R.string.error_unknown));
						}
					}
				});
	}
}
