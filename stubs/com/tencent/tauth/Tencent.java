package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the QQ connect SDK (Tencent open platform, not on Maven Central): QQ sign-in is not
 * available here, so login starts nothing and answers -1; a token handed to it is only kept.
 */
public class Tencent {

	private String accessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** 0 when the QQ sign-in screen was started; -1: not available. */
	public int login(Activity activity, String scope, int requestCode) {
		return -1;
	}

	public void setAccessToken(String token, String expiresIn) {
		// expiresIn is dropped here, while the QQ SDK keeps it as the token's expiry.
		accessToken = token;
	}
}
