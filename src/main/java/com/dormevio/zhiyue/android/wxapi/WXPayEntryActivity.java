/*
 * Handles WeChat's payment answer: onCreate passes the launching intent to the WeChat API, which
 * reports back through onResp or onReq, and the activity finishes within onCreate. For a PayResp,
 * its error code and message are kept as an ActionMessage in the order manager.
 */
package com.dormevio.zhiyue.android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的回答: 结果按订单 id (extData) 存下, 支付界面回来时取走
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, ZhiyueApplication.getApplication().getBaseWxKey()).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment answers are stored; other responses, and all requests, are dropped.
		if (resp instanceof PayResp) {
			ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers().getOrderWxPayResultManager()
					.putItem(((PayResp) resp).extData, new ActionMessage(resp.errCode, resp.errStr));
		}
	}
}
