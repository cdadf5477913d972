/*
 * Turns JS API URLs from a web page into native actions by splitting them on "/" and offering the
 * parts to each JsApi in turn. It also routes activity results back to the share or pay API. The
 * constructor reserves four consecutive request codes from request_code_begin, which must match
 * the range the host activity forwards.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class JsApiController {

	// JS调用
	private List<JsApi> jsApiList;

	private int request_code_sina_bind;
	private int request_code_qq_weibo_bind;
	private int request_code_renren_bind;
	private int request_code_pay;

	ShareJsApi shareJsApi;
	PayJsApi payJsApi;

	public JsApiController(Activity activity, WebView webView, ZhiyueScopedImageFetcher imageFetcher,
			ZhiyueModel zhiyueModel, ArticleContentTransform articleContentTransform, LayoutInflater inflater, int request_code_begin) {
		// Example: with request_code_begin 100 the codes are 100 sina, 101 qq weibo, 102 renren,
		// 103 pay.
		request_code_sina_bind = request_code_begin;
		request_code_qq_weibo_bind = request_code_begin+1;
		request_code_renren_bind = request_code_begin+2;
		request_code_pay = request_code_begin+3;
		jsApiList = new ArrayList<JsApi>();
		shareJsApi = new ShareJsApi(activity, imageFetcher, zhiyueModel, articleContentTransform, inflater,
				request_code_sina_bind, request_code_qq_weibo_bind, request_code_renren_bind);
		jsApiList.add(shareJsApi);
		jsApiList.add(new SpDetailJsApi(activity));
		jsApiList.add(new ArticleDetailJsApi(activity));
		jsApiList.add(new OrderDetailJsApi(activity));
		jsApiList.add(new ProductDetailJsApi(activity));
		jsApiList.add(new CouponDetailJsApi(activity));
		jsApiList.add(new GetGisInfoJsApi(activity, webView));
		payJsApi = new PayJsApi(activity, webView, request_code_pay);
		jsApiList.add(payJsApi);

	}

	public void runJsApiUrl(String jsUrl) {
		// Every API receives the same split segments; registration order decides precedence, and a
		// URL no API accepts is ignored.
		String[] urlParams = StringUtils.split(jsUrl, "/");
		for (JsApi jsApi : jsApiList) {
			if (jsApi.checkAndInitJsApi(urlParams)) {
				jsApi.doJsApi();
				return;
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Bind codes always go to sharing; once shareJsApi is inited it also takes any other
		// non-pay code. The pay code reaches payJsApi only through the else branch. Other codes
		// are dropped while sharing is not inited.
		if (requestCode == request_code_sina_bind || requestCode == request_code_qq_weibo_bind
				|| requestCode == request_code_renren_bind
				|| (shareJsApi.isInited() && requestCode != request_code_pay))
			shareJsApi.onActivityResult(requestCode, resultCode, data);
		else if (requestCode == request_code_pay)
			payJsApi.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lets every registered API release its resources when the host is destroyed.
	 */
	public void onDestroy() {
		for (JsApi jsApi : jsApiList) {
			jsApi.onDestroy();
		}
	}
}
