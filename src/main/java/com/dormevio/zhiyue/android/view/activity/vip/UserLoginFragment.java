/*
 * A phone and password login form, with third-party login buttons below it. newInstance stores
 * requestCodeBase, and onCreateView passes it to SnsLoginViewContrller. login checks the phone,
 * then the password, then calls memberLogin. loginSuccessCallback is called when the result is 0.
 * setPhoneNum works both before and after the view exists.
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
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;

/**
 * 手机号 + 密码登录, 下方为第三方登录 (结果以 requestCodeBase+1..4 回到界面)
 */
public class UserLoginFragment extends Fragment {

	public interface LoginSuccessCallback {
		void onSuccess();
	}

	public interface QQLoginCallback {
		void onSuccess();
	}

	static final String REQUEST_CODE_BASE = "REQUEST_CODE_BASE";

	LoginSuccessCallback loginSuccessCallback;
	QQLoginCallback qqLoginCallback;
	/**
	 * Holds a phone number set before onCreateView so it can be filled in when the view is built.
	 */
	String phoneNum;
	View root;

	public static UserLoginFragment newInstance(int requestCodeBase) {
		UserLoginFragment fragment = new UserLoginFragment();
		Bundle args = new Bundle();
		args.putInt(REQUEST_CODE_BASE, requestCodeBase);
		fragment.setArguments(args);
		return fragment;
	}

	public void setLoginSuccessCallback(LoginSuccessCallback loginSuccessCallback) {
		this.loginSuccessCallback = loginSuccessCallback;
	}

	public void setQQLoginCallback(QQLoginCallback qqLoginCallback) {
		this.qqLoginCallback = qqLoginCallback;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
		// Before onCreateView, root is null and only the field is stored.
		if (root != null) {
			((EditText) root.findViewById(R.id.input_login_phone)).setText(phoneNum);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.vip_user_login, container, false);
		((EditText) root.findViewById(R.id.input_login_phone)).setText(phoneNum);
		root.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		root.findViewById(R.id.text_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), VipForgetPasswordActivity.class));
			}
		});
		// The fragment must come from newInstance, because getArguments has to hold
		// REQUEST_CODE_BASE here.
		new SnsLoginViewContrller(getActivity(), root, getArguments().getInt(REQUEST_CODE_BASE));
		return root;
	}

	private void login() {
		// The phone is trimmed; the password is used exactly as typed.
		String phone = ((EditText) root.findViewById(R.id.input_login_phone)).getText().toString().trim();
		String password = ((EditText) root.findViewById(R.id.input_login_password)).getText().toString();
		// The phone is checked first, so an invalid phone is reported even when the password is
		// also empty.
		if (!StringUtils.isMobileNumber(phone)) {
			Notice.notice(getActivity(), R.string.error_mobile_num_format);
			return;
		}
		if (StringUtils.isBlank(password)) {
			Notice.notice(getActivity(), R.string.error_password_null);
			return;
		}
		ZhiyueApplication application = (ZhiyueApplication) getActivity().getApplication();
		new MemberAsyncTask(application.getZhiyueModel()).memberLogin(phone, password,
				new GenericAsyncTask.Callback<AppStartup>() {
					@Override
					public void onBegin() {
						// The login button stays disabled during the request so a second tap
						// cannot send another login.
						root.findViewById(R.id.btn_login).setEnabled(false);
					}

					@Override
					public void handle(Exception ex, AppStartup result, int newCount) {
						root.findViewById(R.id.btn_login).setEnabled(true);
						// There are three outcomes. No exception and result 0 means success. No
						// exception with a message shows the server's message. Anything else shows
						// the generic login failure.
						if (ex == null && result.getResult() == 0) {
							// The success callback is optional and is skipped when none was set.
							if (loginSuccessCallback != null) {
								loginSuccessCallback.onSuccess();
							}
						} else if (ex == null && StringUtils.isNotBlank(result.getMessage())) {
							Notice.notice(getActivity(), result.getMessage());
						} else {
							Notice.notice(getActivity(), R.string.login_fail);
						}
					}
				});
	}
}
