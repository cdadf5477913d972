/*
 * Lets the user prove a phone number with an SMS code and hands the number back to the caller. The
 * send button asks ServiceAccountAsync to send a code to the typed number, and the confirm button
 * sends the number together with the typed code. Both replies go to a Done callback whose flag
 * tells which request it answers. Only a successful verification sets RESULT_OK with the number
 * under PHONE_NUM and closes the screen.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * 验证手机: 服务器发短信验证码, 验证通过后返回手机号 (PHONE_NUM)
 */
public class VerifyPhoneActivity extends FrameActivity {

	/**
	 * Extra key under which the verified number is returned; the caller reads the result Intent
	 * with this key.
	 */
	public static final String PHONE_NUM = "PHONE_NUM";

	private EditText phone;
	private ServiceAccountAsync task;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VerifyPhoneActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_phone);
		initHeader(R.string.verify_phone_title);
		// One task object serves both buttons, so a send and a verify can be in flight at the same
		// time.
		task = new ServiceAccountAsync(ZhiyueApplication.getApplication());
		phone = (EditText) findViewById(R.id.et_verify_phone);
		findViewById(R.id.b_verify_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task.sendVerifyCode(phone.getText().toString(), new Done(false));
			}
		});
		findViewById(R.id.b_verify_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task.verifyPhone(phone.getText().toString(),
						((EditText) findViewById(R.id.et_verify_code)).getText().toString(), new Done(true));
			}
		});
	}

	/**
	 * Reply handler shared by both requests; verify is true only for the confirm button, so a
	 * successful send only shows a notice while a successful check ends the activity.
	 */
	private class Done implements GenericAsyncTask.Callback<ActionMessage> {
		private final boolean verify;

		Done(boolean verify) {
			this.verify = verify;
		}

		@Override
		public void onBegin() {
		}

		@Override
		public void handle(Exception ex, ActionMessage result, int newCount) {
			// An exception or a missing reply shows the generic failure, and a non-zero code shows
			// the server's own message, so code 0 is the only success.
			if (ex != null || result == null) {
				notice(R.string.action_fail);
			} else if (result.getCode() != 0) {
				notice(result.getMessage());
			} else if (verify) {
				// The number is read from the field again when the reply arrives, so editing it
				// after tapping confirm changes what is returned.
				setResult(RESULT_OK, new Intent().putExtra(PHONE_NUM, phone.getText().toString()));
				finish();
			} else {
				notice(R.string.verify_code_sent);
			}
		}
	}
}
