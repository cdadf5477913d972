/*
 * Posts a third-party platform's credentials to member/sns_bind. When the reply carries a
 * non-blank token, it logs in with that token before the callback sees the BindUser.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * 以第三方平台授权的 token 登录: 服务器找到或建立该平台的用户, 给出 token 时登录; 需要时再绑定手机
 */
public class UserBind {

	public interface Callback {
		void onBeginBind();

		void handle(Exception e, BindUser bindUser);
	}

	private final ZhiyueModel model;

	public UserBind(ZhiyueModel model) {
		this.model = model;
	}

	public void bind(final String tag, final String key, final String secret, final String token,
			final Callback callback) {
		new GenericAsyncTask<BindUser>() {
			@Override
			protected void query(Result result) throws Exception {
				// tag is sent under the key vendor; key, secret and token go under their own
				// names.
				result.result = model.post(BindUser.class, "member/sns_bind", "vendor", tag, "key", key, "secret",
						secret, "token", token);
				// A blank token skips onLogin, but handle still gets the BindUser, so the caller
				// can choose the next step.
				if (StringUtils.isNotBlank(result.result.getToken())) {
					model.onLogin(result.result.getToken());
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<BindUser>() {
			@Override
			public void onBegin() {
				callback.onBeginBind();
			}

			@Override
			public void handle(Exception ex, BindUser result, int newCount) {
				callback.handle(ex, result);
			}
		}).execute();
	}
}
