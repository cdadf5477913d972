/*
 * Builds and starts the in-app browser, putting the title, URL, scale, cookie, footer and column
 * id into intent extras. The getInput methods read the same keys back inside the browser.
 * buildIntent is shared with ScoreMallBrowserFactory, which targets another browser class and adds
 * its own extra.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.InternalBrowser;

public class InternalBrowserFactory {

	private static final String TITLE = "title";
	private static final String URL = "url";
	private static final String SCALE = "scale";
	private static final String ENABLE_COOKIE = "enable_cookie";
	private static final String ENABLE_FOOTER = "enable_footer";
	/**
	 * These key names are the contract between start and the getters; renaming one side alone
	 * breaks the reader.
	 */
	private static final String COLUMN_ID = "column_id";

	/**
	 * 打开网页; columnId 非空时是栏目的网页, 退出时记入栏目统计
	 */
	public static void start(Activity activity, String title, String url, boolean enableFooter, boolean scale,
			String columnId, boolean enableCookie) {
		Intent intent = buildIntent(activity, InternalBrowser.class, title, url, scale, enableCookie);
		intent.putExtra(ENABLE_FOOTER, enableFooter);
		intent.putExtra(COLUMN_ID, columnId);
		activity.startActivity(intent);
	}

	/**
	 * Puts only the four common extras. Callers add footer, column or their own keys on top.
	 */
	protected static Intent buildIntent(Activity activity, Class<?> browser, String title, String url, boolean scale,
			boolean enableCookie) {
		Intent intent = new Intent(activity, browser);
		intent.putExtra(TITLE, title);
		intent.putExtra(URL, url);
		intent.putExtra(SCALE, scale);
		intent.putExtra(ENABLE_COOKIE, enableCookie);
		return intent;
	}

	public static String getInputTitle(Intent data) {
		return data.getStringExtra(TITLE);
	}

	public static String getInputUrl(Intent data) {
		return data.getStringExtra(URL);
	}

	public static Boolean getInputScale(Intent data) {
		// When the extra is missing, scale reads as false.
		return data.getBooleanExtra(SCALE, false);
	}

	public static boolean getInputEnableCookie(Intent data) {
		// Cookies default to on when the extra is absent, unlike the other flags.
		return data.getBooleanExtra(ENABLE_COOKIE, true);
	}

	public static Boolean getInputEnableFooter(Intent data) {
		// When the extra is missing, the footer reads as off.
		return data.getBooleanExtra(ENABLE_FOOTER, false);
	}

	public static String getInputIsColumn(Intent data) {
		// Returns the column id string, or null when none was stored. Despite the method name,
		// this is an id and not a flag.
		return data.getStringExtra(COLUMN_ID);
	}
}
