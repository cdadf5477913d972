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

	/** 用户的通知设置 ("sound" 声音, "shock" 震动), 默认开 */
	public boolean getBoolNoticeSetting(String userId, String key) {
		return preferences.getBoolean("notice_" + key + "_" + userId, true);
	}
}
