/*
 * Second step of phone binding. The target id, phone and code from the first step arrive as
 * extras, the phone is shown, and the user enters a password twice. The done button checks that
 * the password is not blank and that both entries match before it calls submit, which binds the
 * phone with the password. On success the application is told the user changed and RESULT_OK is
 * returned. Subclasses can override submit to reuse the form, as VipForgetPasswordActivity does.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

/**
 * 绑定手机的第二步: 设置登录密码, 手机号绑到用户上并登录, 返回 RESULT_OK
 */
public class VipSnsLoginBindPhonePasswordActivity extends FrameActivity {

	/**
	 * Extra keys written by startForResult and read back in onCreate and submit.
	 */
	static final String TARGET_ID = "TARGET_ID";
	static final String PHONE_NUM = "PHONE_NUM";
	static final String VERIFY_CODE = "VERIFY_CODE";

	/**
	 * Set in onCreate; subclasses can use it only after super.onCreate.
	 */
	ZhiyueApplication application;

	public static void startForResult(Activity activity, String targetId, String phone, String verifyCode,
			VoUserMe user, int requestCode) {
		Intent intent = new Intent(activity, VipSnsLoginBindPhonePasswordActivity.class);
		intent.putExtra(TARGET_ID, targetId).putExtra(PHONE_NUM, phone).putExtra(VERIFY_CODE, verifyCode);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_set_password);
		setHeaderTitle(R.string.vip_set_password);
		application = (ZhiyueApplication) getApplication();
		((TextView) findViewById(R.id.text_bind_phone)).setText(getIntent().getStringExtra(PHONE_NUM));
		findViewById(R.id.btn_password_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = text(R.id.input_password);
				// A blank password reports the null error before the match is checked, so two
				// empty fields never reach submit.
				if (StringUtils.isBlank(password)) {
					notice(R.string.error_password_null);
				} else if (!password.equals(text(R.id.input_password_confirm))) {
					notice(R.string.error_password_not_same);
				} else {
					submit(password);
				}
			}
		});
	}

	/**
	 * Returns the current text of the view with this id, which must be an EditText.
	 */
	String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	protected void submit(String password) {
		new MemberAsyncTask(application.getZhiyueModel()).memberBindPhone(getIntent().getStringExtra(TARGET_ID),
				getIntent().getStringExtra(PHONE_NUM), getIntent().getStringExtra(VERIFY_CODE), password,
				new GenericAsyncTask.Callback<AppStartup>() {
					@Override
					public void onBegin() {
						// The progress bar shows while the request runs and is hidden in handle
						// for either outcome.
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception ex, AppStartup result, int newCount) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// On result 0 the application is told the user changed, then RESULT_OK is
						// set and the screen closes; any failure keeps the form open with a
						// notice.
						if (ex == null && result.getResult() == 0) {
							application.onUserChanged();
							setResult(RESULT_OK);
							finish();
						} else {
							notice(ex == null ? result.getMessage() : getString(R.string.error_unknown));
						}
					}
				});
	}
}
