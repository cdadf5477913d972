/*
 * Keeps user JSON in a database table through DbUserInfoManager, one row per key: me for the
 * current user, user_ plus an id for other users, and contact_ plus an id for contact details. A
 * missing row reads as an empty string, and readUserInfo can fall back from a per-user row to the
 * me row.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import android.content.Context;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.sqlite.manager.DbUserInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;
import com.dormevio.zhiyue.android.utils.UserSettings;

/**
 * 用户信息以 json 存在 zhiYue.db 的 user_info 表中, 按 key 区分: 当前用户 me, 其他用户 user_id, 联系方式 contact_id
 */
public class UserInfoStorage {

	private static final String KEY_ME = "me";

	private final UserSettings userSettings;
	private final DbUserInfoManager dbUserInfoManager;

	public UserInfoStorage(StorageConfig config, UserSettings userSettings, Context context) {
		this.userSettings = userSettings;
		this.dbUserInfoManager = new DbUserInfoManager(context);
	}

	private void store(String key, String json) {
		DBUserInfo info = new DBUserInfo();
		info.key = key;
		info.json = json;
		dbUserInfoManager.updateUserInfo(info);
	}

	private String read(String key) {
		DBUserInfo info = dbUserInfoManager.getUserInfo(key);
		return info == null ? "" : info.json;
	}

	public void storeUserInfo(String json) {
		store(KEY_ME, json);
	}

	public void storeUserInfo(String json, String userId) {
		// The key is built by plain concatenation, so a null userId yields the key user_null.
		store("user_" + userId, json);
	}

	public String readUserInfo() {
		return read(KEY_ME);
	}

	public String readUserInfo(String userId, boolean orMe) {
		String json = read("user_" + userId);
		// Falls back to the me row only when the per-user row is empty, orMe is set and userId
		// equals the id in UserSettings; e.g. asking for the current user's own id before any
		// user_ row exists returns the JSON saved by storeUserInfo(json). The null check keeps
		// equals from being called on null.
		if (json.length() == 0 && orMe && userId != null && userId.equals(userSettings.getUserId())) {
			json = read(KEY_ME);
		}
		return json;
	}

	public void storeUserContact(String json, String userId) {
		store("contact_" + userId, json);
	}

	public String readUserContact(String userId) {
		return read("contact_" + userId);
	}
}
