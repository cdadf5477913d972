/*
 * Gives each manager a writable database from one static helper, which the first manager
 * constructed creates.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevio.zhiyue.android.sqlite.ZhiyueHelper;

public class DBManager {
	public SQLiteDatabase db;
	/**
	 * Static, so later contexts reuse the first helper and its database.
	 */
	public static ZhiyueHelper helper;

	public DBManager(Context context) {

		if (null == helper) {
			helper = new ZhiyueHelper(context);
		}
		db = helper.getWritableDatabase();
	}
}
