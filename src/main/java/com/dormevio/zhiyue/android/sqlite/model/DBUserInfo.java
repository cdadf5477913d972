/*
 * Describes a key/JSON row. It provides the CREATE TABLE statement for a table named by the caller
 * and the ContentValues for one instance.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBUserInfo {

	public static final String _key = "key";
	public static final String _json = "json";
	public static final String _timeStamp = "timeStamp";

	public String key;
	public String json;
	public String timeStamp;

	public static String toTableString(String tableName) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ _key + " TEXT, " + _json + " TEXT, " + _timeStamp + " TEXT)";
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(_key, key);
		values.put(_json, json);
		// A null timeStamp is replaced by the current time in milliseconds, the same rule the
		// comment table uses.
		values.put(_timeStamp, timeStamp != null ? timeStamp : String.valueOf(System.currentTimeMillis()));
		return values;
	}
}
