/*
 * Wraps a Tencent SDK instance created with the app's QQ key. login starts QQ authorization, and
 * its result comes back to the activity with the given requestCode. restoreQQToken copies the
 * stored QQ token and secret from the user model into the SDK.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.tencent.tauth.Tencent;

/**
 * QQ 登录的会话
 */
public class QQSession {

	/**
	 * The key under which the QQ vendor entry is looked up in the user's Vendors.
	 */
	static final String QQ_TAG = "qq";

	private final Tencent tencent;

	public QQSession(Context context) {
		tencent = Tencent.createInstance(context.getString(R.string.qq_key), context);
	}

	/** 打开 QQ 登录, 结果以 requestCode 回到界面; QQ 登录不可用时返回 false */
	public boolean login(Activity activity, int requestCode) {
		// Requests scope "all". A return code of 0 counts as started; any other code returns
		// false.
		return tencent.login(activity, "all", requestCode) == 0;
	}

	/** 登录后把用户在 QQ 的 token 交给 QQ 的 SDK */
	public void restoreQQToken(Activity activity) {
		Vendors vendors = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getVendors();
		Vender qq = vendors == null ? null : vendors.getVendor(QQ_TAG);
		// Does nothing when the model has no vendors, no QQ entry, or no key on that entry.
		if (qq != null && qq.getKey() != null) {
			tencent.setAccessToken(qq.getKey().getToken(), qq.getKey().getSecret());
		}
	}
}
