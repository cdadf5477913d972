/*
 * An instance accepts a split link in checkAndInitJsApi, keeps its decoded arguments for doJsApi
 * and any later callback, and can answer the page through callback.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

/**
 * 网页里的 JS 调用: 网页打开 zhiyue://名称/参数1/参数2 (参数用 encodeURIComponent 编码),
 * JsApiController 把切开的地址交给名称相同的 JsApi
 */
public abstract class JsApi {

	public static final String SCHEME = "zhiyue://";

	protected final Activity activity;
	private final String name;
	private String[] args;

	protected JsApi(Activity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	public boolean checkAndInitJsApi(String[] urlParams) {
		// For {"zhiyue:", "pay", "7", "9.9", "cb"} the check passes and args becomes {"7", "9.9",
		// "cb"}; a different name leaves args untouched.
		if (urlParams.length < 2 || !SCHEME.equals(urlParams[0] + "//") || !name.equals(urlParams[1])) {
			return false;
		}
		args = new String[urlParams.length - 2];
		for (int i = 0; i < args.length; i++) {
			args[i] = Uri.decode(urlParams[i + 2]);
		}
		return true;
	}

	/**
	 * 第 i 个参数, 没有时为 ""
	 */
	protected String arg(int i) {
		return i < args.length ? args[i] : "";
	}

	/**
	 * 把结果交给网页的回调函数
	 */
	protected static void callback(WebView webView, String function, String value) {
		// Runs function(value) in the page, so value must already be JavaScript text such as 1,
		// null or an object literal.
		webView.loadUrl("javascript:" + function + "(" + value + ")");
	}

	public abstract void doJsApi();

	public void onDestroy() {
	}
}
