/*
 * Registers by phone number in two steps. sendCode checks the number's format, asks the server for
 * a registration SMS and records the phone and result on success. next requires that a code was
 * sent to the phone now in the field, has the server verify the entered code, then opens
 * VipEditDetailActivity with the phone and code. That activity is started through the host
 * activity with REQUEST_REGISTER, so its result arrives there and not at this fragment. smsPhone
 * and smsResult are the only state the two steps share.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

/**
 * 手机号注册: 发验证码, 校验后到 VipEditDetailActivity 填昵称与密码 (结果回到登录界面的 100)
 */
public class UserRegisterFragment extends Fragment {

	/**
	 * Request code for VipEditDetailActivity; the host activity's onActivityResult must look for
	 * 100.
	 */
	static final int REQUEST_REGISTER = 100;
	static final int SMS_TYPE_REGISTER = 0;

	View root;
	String smsPhone;
	/**
	 * Set together only after a successful send. next compares smsPhone with the current field, so
	 * editing the number after sending forces a new code.
	 */
	VoSendSmsResult smsResult;

	public static UserRegisterFragment newInstance() {
		return new UserRegisterFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.vip_user_register, container, false);
		root.findViewById(R.id.btn_register_send_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		root.findViewById(R.id.btn_register_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		return root;
	}

	/**
	 * Read fresh and trimmed on every call, so each step sees what the field holds now.
	 */
	private String phone() {
		return ((EditText) root.findViewById(R.id.input_register_phone)).getText().toString().trim();
	}

	private void sendCode() {
		final String phone = phone();
		if (!StringUtils.isMobileNumber(phone)) {
			Notice.notice(getActivity(), R.string.error_mobile_num_format);
			return;
		}
		final ZhiyueApplication application = (ZhiyueApplication) getActivity().getApplication();
		new MemberAsyncTask(application.getZhiyueModel()).memberSendSms(SMS_TYPE_REGISTER, phone, "1",
				application.getVoiceCode(), new GenericAsyncTask.Callback<VoSendSmsResult>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, VoSendSmsResult result, int newCount) {
						// Success means no exception and result code 0. The send time is then
						// stored in user settings under the phone.
						if (ex == null && result.getResult() == 0) {
							smsPhone = phone;
							smsResult = result;
							application.getUserSettings().setLastSms(phone, System.currentTimeMillis());
							Notice.notice(getActivity(), R.string.vip_verify_code_sent);
						} else {
							// Shows the server's message when the call returned, and a generic
							// unknown-error text when it threw.
							Notice.notice(getActivity(), ex == null ? result.getMessage() : getString(R.string.error_unknown));
						}
					}
				});
	}

	private void next() {
		final String code = ((EditText) root.findViewById(R.id.input_register_code)).getText().toString().trim();
		// Suppose a code was sent to one number and the field was then changed to another. phone()
		// no longer equals smsPhone, so the user is told to send a code first.
		if (smsResult == null || !phone().equals(smsPhone)) {
			Notice.notice(getActivity(), R.string.vip_send_verify_code_first);
		} else {
			/* 服务端校验验证码 */
			final ZhiyueApplication application = (ZhiyueApplication) getActivity().getApplication();
			new MemberAsyncTask(application.getZhiyueModel()).memberVerify(smsPhone, code, "",
					new GenericAsyncTask.Callback<MemberVerifyMeta>() {
						@Override
						public void onBegin() {
						}

						@Override
						public void handle(Exception ex, MemberVerifyMeta result, int newCount) {
							// An exception, a null result or a non-zero code all show the same
							// verification-failed notice.
							if (ex != null || result == null || result.getCode() != 0) {
								Notice.notice(getActivity(), R.string.error_check_verify_code);
							} else {
								Intent intent = new Intent(getActivity(), VipEditDetailActivity.class);
								intent.putExtra("PHONE_NUM", smsPhone);
								intent.putExtra("VERIFY_CODE", code);
								// Started from the activity, so the result goes to the activity's
								// onActivityResult under REQUEST_REGISTER.
								getActivity().startActivityForResult(intent, REQUEST_REGISTER);
							}
						}
					});
		}
	}
}
