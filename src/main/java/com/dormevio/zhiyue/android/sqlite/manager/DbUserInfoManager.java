/*
 * Caches one JSON blob and its timestamp per user key in SQLite. Update works as a delete followed
 * by a transactional insert.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.Cursor;

import com.dormevio.zhiyue.android.sqlite.model.DBUserInfo;

public class DbUserInfoManager extends DBManager {

	public static final String TABLE_NAME = "user_info";

	public DbUserInfoManager(Context context) {
		super(context);
	}

	public DBUserInfo getUserInfo(String userKey) {
		DBUserInfo dbUserInfo;
		Cursor cursor = db.query(TABLE_NAME, null, DBUserInfo._key + "=?",
				new String[] { userKey }, null, null, null);
		// Only the first matching row is read; no match returns null.
		if (cursor.moveToNext()) {
			dbUserInfo = new DBUserInfo();
			dbUserInfo.key = cursor.getString(cursor
					.getColumnIndex(DBUserInfo._key));
			dbUserInfo.json = cursor.getString(cursor
					.getColumnIndex(DBUserInfo._json));
			dbUserInfo.timeStamp = cursor.getString(cursor
					.getColumnIndex(DBUserInfo._timeStamp));
			// The cursor is closed on both branches before returning.
			cursor.close();
		} else {
			cursor.close();
			dbUserInfo = null;
		}
		return dbUserInfo;
	}

	public void addUserInfo(DBUserInfo dbUserInfo) {
		db.beginTransaction();
		try {
			db.insert(TABLE_NAME, null, dbUserInfo.toContentValues());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteUserInfo(String userKey) {
		db.delete(TABLE_NAME, DBUserInfo._key + "=?", new String[] { userKey });
	}

    public void updateUserInfo(DBUserInfo dbUserInfo) {
        // Deleting by key first keeps one row per key after the insert.
        deleteUserInfo(dbUserInfo.key);
        addUserInfo(dbUserInfo);
    }
}
