/*
 * Adds several entries to the shared settings file: user identity, a first-run flag, notification
 * switches, the avatar, SMS send times and per-article share flags. Each is stored under its own
 * key.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;

public class UserSettings extends BaseUserSettings {

	private static final String USER_ID = "user_id";
	private static final String USER_TOKEN = "user_token";
	private static final String USED = "used";
	private static final String USER_AVATAR = "user_avatar";
	private static final String LAST_SMS = "last_sms_";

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
		// Reads true until setUsed has run once, because a missing flag defaults to false.
		return !preferences.getBoolean(USED, false);
	}

	public void setUsed() {
		preferences.edit().putBoolean(USED, true).apply();
	}

	/** 用户的通知设置 ("sound" 声音, "shock" 震动), 默认开 */
	public boolean getBoolNoticeSetting(String userId, String key) {
		// The key combines setting and user: key sound for user 42 reads notice_sound_42. Entries
		// that are absent read as true.
		return preferences.getBoolean("notice_" + key + "_" + userId, true);
	}

	/** 上次登录用户的头像 */
	public String getUserAvatar() {
		return getString(USER_AVATAR);
	}

	public void setUserAvatar(String avatar) {
		setString(USER_AVATAR, avatar);
	}

	/** 给手机号发验证码短信的时间 (毫秒) */
	public long getLastSms(String phone) {
		// Holds one entry per phone number; 0 means no SMS has been recorded for that number.
		return preferences.getLong(LAST_SMS + phone, 0);
	}

	public void setLastSms(String phone, long time) {
		preferences.edit().putLong(LAST_SMS + phone, time).apply();
	}

	/** 用户是否分享过这篇红包文章 */
	public boolean getSharedGrab(String articleId, String userId) {
		// The key has the shape shared_grab_<articleId>_<userId>. The getter and setter must build
		// it the same way, and an unset pair reads false.
		return preferences.getBoolean("shared_grab_" + articleId + "_" + userId, false);
	}

	public void setSharedToGrab(String articleId, String userId, boolean shared) {
		preferences.edit().putBoolean("shared_grab_" + articleId + "_" + userId, shared).apply();
	}
}
