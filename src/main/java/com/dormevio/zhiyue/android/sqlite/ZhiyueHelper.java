/*
 * Opens the app's SQLite database file and builds its three tables through the model classes'
 * table-definition strings. The manager classes use the table names.
 */
package com.dormevio.zhiyue.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormevio.zhiyue.android.sqlite.manager.DBCommentContentManager;
import com.dormevio.zhiyue.android.sqlite.manager.DBSearchHistoryManager;
import com.dormevio.zhiyue.android.sqlite.manager.DbUserInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;
import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;

public class ZhiyueHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zhiYue.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 3;

	public ZhiyueHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBUserInfo.toTableString(DbUserInfoManager.TABLE_NAME));
		db.execSQL(DBSearchHistory.toTableString(DBSearchHistoryManager.TABLE_NAME));
		db.execSQL(DBCommentContent.toTableString(DBCommentContentManager.TABLE_NAME));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade only runs the search-history and comment-content statements again; the user info
		// table is left as it is.
		db.execSQL(DBSearchHistory.toTableString(DBSearchHistoryManager.TABLE_NAME));
		db.execSQL(DBCommentContent.toTableString(DBCommentContentManager.TABLE_NAME));
	}
}
