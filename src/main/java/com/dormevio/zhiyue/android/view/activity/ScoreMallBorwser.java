/*
 * Shows a score-mall page in a plain WebView with JavaScript, DOM storage and zoom enabled. Every
 * navigation is reloaded in the same view with the application's headers. Page scripts reach
 * JsScope through the name "adu". The header back button and the hardware back key walk the page
 * history before closing, and destroy tears down the view and clears all cookies.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;

import java.lang.reflect.InvocationTargetException;

public class ScoreMallBorwser extends FrameActivity {
	private WebView web;
	private ProgressBar progressBar;
	private Intent intent;
	private ImageButton btn_left;
	private TextView header_title;
	private Button btn_right;
	private ZhiyueApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scoremall_browser);
		super.initSlidingMenu(false);
		application = (ZhiyueApplication) getApplication();
		intent = getIntent();

		// Hides the whole header when the intent asks for no title.
		boolean needTitle = ScoreMallBrowserFactory.getNeedTitle(intent);

		if (!needTitle) {
			findViewById(R.id.header).setVisibility(View.GONE);
		}

		initView();
		initWeb();
	}

	private void initView() {
		web = (WebView) findViewById(R.id.inter_web);
		progressBar = (ProgressBar) findViewById(R.id.header_progress);
		btn_left = (ImageButton) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.header_title);
		btn_right = (Button) findViewById(R.id.btn_header_right_0);
		btn_right.setText(getString(R.string.btn_close));
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScoreMallBorwser.this.finish();
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				web.goBack();
			}
		});
		// Before any page loads there is no history, so the back button starts hidden;
		// onPageFinished updates it.
		if (web.canGoBack()) {
			btn_left.setVisibility(View.VISIBLE);
		} else {
			btn_left.setVisibility(View.GONE);
		}
		progressBar.setVisibility(View.VISIBLE);
		// Falls back to the default score-mall title when the intent title is blank.
		header_title.setText(intent != null && StringUtils.isNotBlank(ScoreMallBrowserFactory.getInputTitle(intent)) ? ScoreMallBrowserFactory.getInputTitle(intent) : getString(R.string.score_mail_title));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history and closes only when there is none; returning true stops
		// the activity's default back handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initWeb() {
		web.setVisibility(View.VISIBLE);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setPluginState(WebSettings.PluginState.ON);
		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setDatabaseEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		// Removes the bridge object that some WebView versions register under this name so page
		// scripts cannot call it.
		web.removeJavascriptInterface("searchBoxJavaBridge_");

		Boolean isScale = ScoreMallBrowserFactory.getInputScale(intent);
		if (isScale) {
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == true");
			web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		} else {
			web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == false");
		}

		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(ScoreMallBrowserFactory.getInputEnableCookie(intent));

		// Exposes JsScope's static methods to pages as "adu" through the injected chrome client.
		web.setWebChromeClient(new InjectedChromeClient("adu", JsScope.class) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops loading any page whose certificate fails validation.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "onPageFinished " + url);
				progressBar.setVisibility(View.INVISIBLE);
				if (web.canGoBack()) {
					btn_left.setVisibility(View.VISIBLE);
				} else {
					btn_left.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				Log.d(TAG, "onPageStarted " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading here keeps links inside this view and makes each
				// request carry the application headers.
				web.loadUrl(url, application.getWebviewHeader());
				return true;
			}

		});
		String startUrl = ScoreMallBrowserFactory.getInputUrl(intent);
		if (!startUrl.startsWith("http")) {

			startUrl = "http://" + startUrl;
		}
		web.loadUrl(startUrl, application.getWebviewHeader());

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// WebView.onPause is called by reflection; failures are swallowed, and only unexpected
			// exceptions are printed.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(web, (Object[]) null);

		} catch (ClassNotFoundException cnfe) {

		} catch (NoSuchMethodException nsme) {

		} catch (InvocationTargetException ite) {

		} catch (IllegalAccessException iae) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Clients are detached and scripts disabled before destroy so no callbacks reach this
		// finishing activity.
		if (web != null) {
			web.stopLoading();
			web.setWebChromeClient(null);
			web.setWebViewClient(null);
			web.getSettings().setJavaScriptEnabled(false);
			web.destroy();
		}
		// CookieManager is process-wide, so this clears cookies for every WebView in the app, not
		// only this one.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		super.onDestroy();
	}

	/**
	 * 网页通过 adu 调用的方法
	 */
	public static class JsScope {
		/**
		 * Casts the WebView's context to Activity, so the view must have been inflated with an
		 * activity context or a ClassCastException follows.
		 */
		@JavascriptInterface
		public static void clickBack(WebView webView) {
			((Activity) webView.getContext()).finish();
		}
	}
}
