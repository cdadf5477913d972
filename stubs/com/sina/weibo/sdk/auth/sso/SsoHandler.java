package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

/**
 * Stand-in for the Sina Weibo SDK's sign-in (not on Maven Central): Weibo sign-in is not available here,
 * so authorize starts nothing and answers false.
 */
public class SsoHandler {

	public SsoHandler(Activity activity) {
	}

	public boolean authorize(int requestCode) {
		return false;
	}
}
