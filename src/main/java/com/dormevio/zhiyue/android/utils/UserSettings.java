package com.dormevio.zhiyue.android.utils;

import android.content.Context;

public class UserSettings extends BaseUserSettings {

	private static final String USER_ID = "user_id";
	private static final String USER_TOKEN = "user_token";
	private static final String USED = "used";

	public UserSettings(Context context) {
		super(context);
	}

	public String getUserId() {
		return getString(USER_ID);
	}

	public void setUserId(String userId) {
		setString(USER_ID, userId);
	}

	public String getUserToken() {
		return getString(USER_TOKEN);
	}

	public void setUserToken(String token) {
		setString(USER_TOKEN, token);
	}

	public boolean isFirstTime() {
		return !preferences.getBoolean(USED, false);
	}

	public void setUsed() {
		preferences.edit().putBoolean(USED, true).apply();
	}

	/** 用户是否分享过这篇红包文章 */
	public boolean getSharedGrab(String articleId, String userId) {
		return preferences.getBoolean("shared_grab_" + articleId + "_" + userId, false);
	}

	public void setSharedToGrab(String articleId, String userId, boolean shared) {
		preferences.edit().putBoolean("shared_grab_" + articleId + "_" + userId, shared).apply();
	}
}
