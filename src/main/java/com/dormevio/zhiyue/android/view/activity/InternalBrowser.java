/*
 * Shows a web page in a JsWebView, set up from the launching intent: optional footer, truncated
 * title, layout mode, cookie acceptance and start URL. When a page asks for a file, the chrome
 * client stores the pending ValueCallback and opens the picture dialog. onActivityResult then
 * either passes the result to the view's JsApiController or resolves that callback with the chosen
 * image's file URI. The page client keeps currentUrl and the progress bar in step with navigation,
 * and the footer buttons drive reload, back, forward and opening currentUrl in another app.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.widget.JsWebView;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * web页面浏览器
 */

public class InternalBrowser extends FrameActivity implements FrameActivity.FrameHeader1btn, FrameActivity.FrameFooter {

	private static final String TAG = "InternalBrowser";
	/**
	 * Pending file-chooser callback from the WebView; set in openFileChooser and cleared after
	 * onActivityResult answers it, so a page's upload request is answered once.
	 */
	ValueCallback<Uri> mUploadMessage;
	private final static int FILE_CHOOSER_MAX_IMAGES = 1;
	private String currentUrl;
	private JsWebView jsWv;
	private JsApiController jsApiController;
	private String columnId;

	// 限制标题长度
	private static final int MAX_TITLE_LENGTH = 12;

	// 完成授权重复授权
	public static final int RESULT_AUTH_DUPLICATE = 10;
	// 完成授权需要绑定手机
	public static final int RESULT_NEED_BIND_PHONE = 11;

	/**
	 * Flags handed to PictureDialogController for the camera and album picks; the controller reads
	 * the result codes back in onActivityResult.
	 */
	static final int TAKE_PICTURE_FLAG = 0x0001;
	static final int PEEK_PICTURE_FLAG = 0x0002;
	PictureDialogController pictureDialogController;
	PictureDialogBuilder pictureDialogBuilder;

	/** JS调用Client请求码，返回Client的请求码区间 */
	public static final int JS_API_REQUEST_CODE_BEGIN = 100;
	/**
	 * Inclusive range, so both 100 and 500 are routed to the JS API controller rather than the
	 * picture controller.
	 */
	public static final int JS_API_REQUEST_CODE_END = 500;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// JS API codes take priority; a result outside 100..500 is treated as a file-chooser
		// answer only while mUploadMessage is waiting.
		if (requestCode >= JS_API_REQUEST_CODE_BEGIN && requestCode <= JS_API_REQUEST_CODE_END
				&& jsApiController != null) {
			jsApiController.onActivityResult(requestCode, resultCode, data);
		} else if (null != mUploadMessage) {
			List<ImageDraftImpl> selectedInputedImageInfos = pictureDialogController.onActivityResult(requestCode,
					resultCode, data);

			if (selectedInputedImageInfos != null) {
				for (ImageDraftImpl selectedImageInfo : selectedInputedImageInfos) {

					// The first non-null image is sent and the loop stops, so with
					// FILE_CHOOSER_MAX_IMAGES of 1 at most one URI is delivered; a null entry
					// before it only shows a notice.
					if (selectedImageInfo != null) {
						mUploadMessage.onReceiveValue(Uri.fromFile(new File((selectedImageInfo).getPath())));
						mUploadMessage = null;
						break;
					} else
						notice("选择图片失败");
				}
			}
			// If nothing was delivered (cancelled, null list, or all entries null) the callback
			// gets null so the page's pending chooser is released.
			if (mUploadMessage != null)
				mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internal_browser);

		// sliding Menu
		super.initSlidingMenu();
		super.menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		Intent data = getIntent();

		// Column id kept only for the exit log written in finish.
		columnId = InternalBrowserFactory.getInputIsColumn(data);

		// footer
		Boolean enableFooter = InternalBrowserFactory.getInputEnableFooter(data);
		if (enableFooter) {
			super.initFooter(R.drawable.ico_browser_refresh, R.drawable.ico_browser_back, R.drawable.ico_browser_forward,
					R.drawable.ico_browser_openurl);
			findViewById(R.id.footer).setVisibility(View.VISIBLE);
		} else
			findViewById(R.id.footer).setVisibility(View.GONE);

		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		pictureDialogController = new PictureDialogController(this, application.getSystemManager(), TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG);

		pictureDialogBuilder = new PictureDialogBuilder(this, pictureDialogController);
		// TITLE
		String title = InternalBrowserFactory.getInputTitle(data);
		TextView headTitle = (TextView) findViewById(R.id.header_title);
		if (title != null && title.length() > 0) {
			// Example: a 15-character title becomes its first 12 characters plus "...".
			if (title.length() > MAX_TITLE_LENGTH) {
				title = title.substring(0, MAX_TITLE_LENGTH);
				title += "...";
			}

			headTitle.setText(title);
		} else
			headTitle.setVisibility(View.INVISIBLE);

		// URL
		final String startUrl = InternalBrowserFactory.getInputUrl(data);
		Log.d(TAG, "load startUrl = " + startUrl);

		// WebView
		jsWv = (JsWebView) findViewById(R.id.inter_web);
		// Saved so onActivityResult can hand JS-triggered results back to the same controller the
		// view uses.
		jsApiController = jsWv.getJsApiController();
		Boolean isScale = InternalBrowserFactory.getInputScale(data);
		if (isScale) {
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == true");
			jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		} else {
			jsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			Log.d(TAG, "WebSettings.LayoutAlgorithm.SINGLE_COLUMN == false");
		}

		final ProgressBar progressbar = (ProgressBar) findViewById(R.id.header_progress);
		progressbar.setVisibility(View.VISIBLE);

		// CookieSyncManager must exist before CookieManager is used on older platforms; acceptance
		// then follows the intent flag.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(InternalBrowserFactory.getInputEnableCookie(data));

		jsWv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				Log.d(TAG, "load startUrl progress = " + progress);
				// Progress can reach 100 before or without onPageFinished, so the bar is hidden
				// from both places.
				if (progress >= 100)
					progressbar.setVisibility(View.INVISIBLE);
			}

			// Hidden file chooser callbacks invoked by the WebView
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, null, null);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg, acceptType, null);
			}

			// The one- and two-argument forms funnel here; the latest uploadMsg replaces any
			// earlier pending one.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;

				pictureDialogBuilder.show(true, FILE_CHOOSER_MAX_IMAGES, new ArrayList<ImageDraftImpl>(),
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// On cancel the page is told no file was chosen.
								if (mUploadMessage != null)
									mUploadMessage.onReceiveValue(null);
							}
						});
			}

		});
		jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 处理https请求
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				progressbar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 显示进度提示
				progressbar.setVisibility(View.VISIBLE);
				// Remembered for the footer's open-externally button; holds the last page that
				// started loading.
				currentUrl = url;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		// The application's header map is sent with the first request.
		jsWv.loadUrl(startUrl, application.getWebviewHeader());
	}

	@Override
	public void onPause() {
		super.onPause();
		jsWv.pauseWv();
	}

	@Override
	public void btnActionFooter0(View v) {
		jsWv.reload();
	}

	@Override
	public void btnActionFooter1(View v) {
		jsWv.goBack();
	}

	@Override
	public void btnActionFooter2(View v) {
		jsWv.goForward();
	}

	@Override
	public void btnActionFooter3(View v) {
		try {
			// ACTION_VIEW with currentUrl; a null or unhandled URL lands in the catch and shows an
			// error notice.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
			startActivity(intent);
		} catch (Exception e) {
			notice(R.string.errmsg_internal_browser_activity_uri_unavailable);
		}

	}

	@Override
	public void onDestroy() {
		// The view is torn down before the activity's own destroy runs.
		jsWv.destroyWv();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Exit is logged only for browsers opened from a column, i.e. when columnId is not blank.
		super.finish();
		// 专栏统计点击退出用
		if (StringUtils.isNotBlank(columnId))
			((ZhiyueApplication) getApplication()).getZhiyueModel().log(LoggerProvider.Type.column,
					LoggerProvider.Action.exit, columnId, null, null);
	}

}
