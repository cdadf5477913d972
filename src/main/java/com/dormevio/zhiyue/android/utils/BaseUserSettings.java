/*
 * Wraps the private SharedPreferences file zhiyue_settings with string helpers, and stores the
 * last submitted cid together with its commit time. Subclasses add their own keys to the same
 * file.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseUserSettings {

	private static final String LAST_BAIDU_CID = "last_baidu_cid";
	private static final String LAST_BAIDU_CID_COMMIT_TIME = "last_baidu_cid_commit_time";

	protected final SharedPreferences preferences;

	public BaseUserSettings(Context context) {
		preferences = context.getSharedPreferences("zhiyue_settings", Context.MODE_PRIVATE);
	}

	protected String getString(String key) {
		// A missing key reads as an empty string, never as null.
		return preferences.getString(key, "");
	}

	protected void setString(String key, String value) {
		// apply() writes to disk asynchronously, but later reads see the new value at once.
		preferences.edit().putString(key, value).apply();
	}

	/** 上次提交给服务器的推送 id (channelId@**@userId) 与提交时间 */
	public String getLastBaiduCid() {
		return getString(LAST_BAIDU_CID);
	}

	public void setLastBaiduCid(String cid) {
		setString(LAST_BAIDU_CID, cid);
	}

	public long getLastBaiduCidCommiteTime() {
		// A value of 0 means no commit time has been stored yet.
		return preferences.getLong(LAST_BAIDU_CID_COMMIT_TIME, 0);
	}

	public void setLastBaiduCidCommiteTime(long time) {
		preferences.edit().putLong(LAST_BAIDU_CID_COMMIT_TIME, time).apply();
	}
}
