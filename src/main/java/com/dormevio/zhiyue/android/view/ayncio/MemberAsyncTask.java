/*
 * Member endpoints run as GenericAsyncTask instances through two helpers. call posts or gets a
 * path with flat key/value params and parses the reply into the requested class. login does the
 * same for AppStartup replies and, when the result code is 0, passes the returned token to
 * model.onLogin before the callback runs. Callers that use ActionCallback or the local Callback
 * are adapted to GenericAsyncTask.Callback by anonymous wrappers.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * 会员的服务器调用: 验证码, 注册, 登录, 绑定手机, 重设密码; 服务器给出 token 的调用随即登录并重读用户
 */
public class MemberAsyncTask {

	/**
	 * Only memberCreate uses this interface, and only its AppStartup overload.
	 */
	public interface Callback {
		void onBegin();

		void handle(Exception ex, ActionMessage t);

		void handle(Exception ex, AppStartup t);
	}

	private final ZhiyueModel model;

	public MemberAsyncTask(ZhiyueModel model) {
		this.model = model;
	}

	/**
	 * 发验证码: type 0 注册 (手机号须未注册), 1 绑定手机, 2 已注册的手机 (重设密码, 绑定银行卡)
	 */
	public void memberSendSms(int type, String phone, String sms, String voice,
			GenericAsyncTask.Callback<VoSendSmsResult> callback) {
		// Params alternate key then value; type is turned into a string, so 2 goes out as "2".
		call(model, true, VoSendSmsResult.class, callback, "member/sms", "type", "" + type, "phone", phone, "sms",
				sms, "voice", voice);
	}

	public void memberCheckPhone(String phone, final ActionTask.ActionCallback callback) {
		// The only GET in this class; the wrapper drops newCount, which call never sets.
		call(model, false, ActionMessage.class, new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception ex, ActionMessage result, int newCount) {
				callback.handle(ex, result);
			}
		}, "member/check_phone", "phone", phone);
	}

	public void memberVerify(String phone, String code, String targetId,
			GenericAsyncTask.Callback<MemberVerifyMeta> callback) {
		call(model, true, MemberVerifyMeta.class, callback, "member/verify", "phone", phone, "code", code,
				"targetId", targetId);
	}

	public void memberCreate(String phone, String name, String password, String code, String avatar, boolean isNav,
			boolean isFixNav, final Callback callback) {
		// Goes through login, so when the create succeeds the returned token goes straight to
		// onLogin.
		login(new GenericAsyncTask.Callback<AppStartup>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception ex, AppStartup result, int newCount) {
				callback.handle(ex, result);
			}
		}, "member/create", "phone", phone, "name", name, "password", password, "code", code);
	}

	/** 以上行短信验证过的手机注册: 服务器由验证码找到手机 */
	public void memberConfirm(String name, String password, String code, String avatar, boolean isNav,
			boolean isFixNav, GenericAsyncTask.Callback<AppStartup> callback) {
		// Same path as memberCreate but with no phone param.
		login(callback, "member/create", "name", name, "password", password, "code", code);
	}

	public void memberLogin(String phone, String password, GenericAsyncTask.Callback<AppStartup> callback) {
		login(callback, "member/login", "phone", phone, "password", password);
	}

	/** 把验证过的手机绑到用户 targetId (空为当前用户) 上, 设为登录密码 */
	public void memberBindPhone(String targetId, String phone, String code, String password,
			GenericAsyncTask.Callback<AppStartup> callback) {
		// Goes through login, so when the bind succeeds the returned token is handed to onLogin.
		login(callback, "member/bind_phone", "targetId", targetId, "phone", phone, "code", code, "password",
				password);
	}

	public void memberResetPassword(String phone, String code, String password,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		// Not routed through login: the reply is a plain ActionMessage and no token is applied.
		call(model, true, ActionMessage.class, callback, "member/reset_password", "phone", phone, "code", code,
				"password", password);
	}

	private void login(GenericAsyncTask.Callback<AppStartup> callback, final String path, final String... params) {
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = model.post(AppStartup.class, path, params);
				// onLogin finishes before handle is called. A null reply throws here and reaches
				// the callback as the exception.
				if (result.result.getResult() == 0) {
					model.onLogin(result.result.getToken());
				}
			}
		}.setCallback(callback).execute();
	}

	/** 在后台调用服务器 (post 或 get), 解析为 clazz 交给回调 */
	static <T> void call(final ZhiyueModel model, final boolean post, final Class<T> clazz,
			GenericAsyncTask.Callback<T> callback, final String path, final String... params) {
		// Package-level so OrderAsyncTask can reuse it. post chooses model.post over model.get,
		// and params pass straight through as alternating keys and values.
		new GenericAsyncTask<T>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = post ? model.post(clazz, path, params) : model.get(clazz, path, params);
			}
		}.setCallback(callback).execute();
	}
}
