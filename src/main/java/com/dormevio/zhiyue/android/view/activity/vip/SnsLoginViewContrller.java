/*
 * Wires the Sina Weibo, QQ and WeChat buttons inside root to this listener. Each click starts that
 * provider's authorization. If authorization cannot start, a not-available notice names the
 * button's text.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 第三方登录按钮: 新浪微博与 QQ 的结果以 requestCodeBase+1 / +3 回到界面, 微信授权的 token 经 UserManager 交给登录界面
 */
public class SnsLoginViewContrller implements View.OnClickListener {

	final Activity activity;
	final int requestCodeBase;

	public SnsLoginViewContrller(Activity activity, View root, int requestCodeBase) {
		this.activity = activity;
		this.requestCodeBase = requestCodeBase;
		root.findViewById(R.id.btn_login_sina).setOnClickListener(this);
		root.findViewById(R.id.btn_login_qq).setOnClickListener(this);
		root.findViewById(R.id.btn_login_weixin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		boolean started;
		switch (v.getId()) {
		case R.id.btn_login_sina:
			// The Weibo result returns with requestCodeBase + 1, so a base of 100 gives 101.
			started = new SsoHandler(activity).authorize(requestCodeBase + 1);
			break;
		case R.id.btn_login_qq:
			// The QQ result returns with requestCodeBase + 3.
			started = application.getQqSession().login(activity, requestCodeBase + 3);
			break;
		// Reached by the WeChat button, the only other view given this listener. It asks for the
		// snsapi_userinfo scope with state "login".
		default:
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			started = WXAPIFactory.createWXAPI(activity, application.getWxKey(), true).sendReq(req);
		}
		if (!started) {
			// Requires the clicked view to be a TextView, because its text fills the notice.
			Notice.notice(activity, activity.getString(R.string.sns_login_not_available, ((TextView) v).getText()));
		}
	}
}
