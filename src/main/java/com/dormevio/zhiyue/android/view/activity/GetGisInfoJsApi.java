/*
 * Answers a page's location request: doJsApi starts a location lookup, the outcome goes back to
 * the page's callback function, and onDestroy stops the lookup.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;

/**
 * 网页取当前位置: zhiyue://getGisInfo/回调函数, 回调得到 {lat, lng}, 不能定位时得到 null
 */
public class GetGisInfoJsApi extends JsApi {

	private final WebView webView;
	private final FrameActivityLocationController locationController;

	public GetGisInfoJsApi(Activity activity, WebView webView) {
		super(activity, "getGisInfo");
		this.webView = webView;
		locationController = new FrameActivityLocationController(activity);
	}

	@Override
	public void doJsApi() {
		final String function = arg(0);
		locationController.startLocation(new FrameActivityLocationController.Callback() {
			@Override
			public void onNotEnable() {
				callback(webView, function, "null");
			}

			@Override
			public void beginLocationUpdate() {
			}

			@Override
			public void onGetLocation(AMapLocation location) {
				// For latitude 30.25 and longitude 120.16 the page runs
				// fn({lat:30.25,lng:120.16}); beginLocationUpdate above sends nothing.
				callback(webView, function, "{lat:" + location.getLatitude() + ",lng:" + location.getLongitude() + "}");
			}
		});
	}

	@Override
	public void onDestroy() {
		locationController.stopLocation();
	}
}
