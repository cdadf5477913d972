package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseUserSettings {

	protected final SharedPreferences preferences;

	public BaseUserSettings(Context context) {
		preferences = context.getSharedPreferences("zhiyue_settings", Context.MODE_PRIVATE);
	}

	protected String getString(String key) {
		return preferences.getString(key, "");
	}

	protected void setString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}
}
