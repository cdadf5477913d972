/*
 * WebView with JavaScript enabled and a JsApiController bound to it. JsWebViewClient sends any URL
 * starting with JsApi.SCHEME to that controller instead of loading it. Pausing is manual through
 * pauseWv, resuming follows the window becoming visible, and destroyWv shuts the controller down
 * before the view.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.JsApi;
import com.dormevio.zhiyue.android.view.activity.JsApiController;

/**
 * 能处理 JS 调用的 WebView: 网页打开 zhiyue:// 地址时交给 JsApiController
 */
public class JsWebView extends WebView {

	private final JsApiController jsApiController;

	public JsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		ZhiyueApplication application = ZhiyueApplication.getApplication();
		// The context is cast to Activity, so this view must be inflated inside an activity.
		jsApiController = new JsApiController((Activity) context, this, application.createScopedImageFetcher(),
				application.getZhiyueModel(), application.getArticleContentTransform(), LayoutInflater.from(context),
				InternalBrowser.JS_API_REQUEST_CODE_BEGIN);
	}

	public JsApiController getJsApiController() {
		return jsApiController;
	}

	/**
	 * 界面暂停时暂停网页, 界面再显示时继续
	 */
	public void pauseWv() {
		onPause();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only VISIBLE resumes the page. Hiding the window does not pause it; that is left to
		// pauseWv.
		if (visibility == VISIBLE) {
			onResume();
		}
	}

	public void destroyWv() {
		// The controller is shut down first, while the WebView it holds is still alive.
		jsApiController.onDestroy();
		destroy();
	}

	public static class JsWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from navigating, and other URLs return false and
			// load normally. The cast requires this client to be set on a JsWebView.
			if (url.startsWith(JsApi.SCHEME)) {
				((JsWebView) view).getJsApiController().runJsApiUrl(url);
				return true;
			}
			return false;
		}
	}
}
