/*
 * Stores unsent comment text per user, article and comment in SQLite. Update works as a delete
 * followed by a transactional insert.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.Cursor;

import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;

import java.util.ArrayList;
import java.util.List;

public class DBCommentContentManager extends DBManager {

	public static final String TABLE_NAME = "comment_content";
	public static final String COMMENT_TYPE_ARTICLE = "article";

	public DBCommentContentManager(Context context) {
		super(context);
	}

	public DBCommentContent getCommentContent(String userId, String type, String articleId,
			String commentId) {
		DBCommentContent dbCommentContent;
		// A null articleId returns null without running a query.
		if (null != articleId) {
			// Matches on user, article and comment ids, all bound as parameters.
			Cursor cursor = db.query(TABLE_NAME, null, DBCommentContent._userId
					+ "=? and " + DBCommentContent._articleId
					+ "=? and " + DBCommentContent._commentId + "=?",
					new String[] { userId, articleId, commentId }, null,
					null, null);
			List<DBCommentContent> list = new ArrayList<DBCommentContent>();
			// A single object is filled for every row, so with several matches the last row wins.
			// With no match, an empty object is returned rather than null.
			dbCommentContent = new DBCommentContent();
			while (cursor.moveToNext()) {
				dbCommentContent.userId = cursor.getString(cursor
						.getColumnIndex(DBCommentContent._userId));
				dbCommentContent.type = cursor.getString(cursor
						.getColumnIndex(DBCommentContent._type));
				dbCommentContent.articleId = cursor.getString(cursor
						.getColumnIndex(DBCommentContent._articleId));
				dbCommentContent.commentId = cursor.getString(cursor
						.getColumnIndex(DBCommentContent._commentId));
				dbCommentContent.commentText = cursor.getString(cursor
						.getColumnIndex(DBCommentContent._commentText));
				dbCommentContent.timeStamp = cursor.getString(cursor
						.getColumnIndex(DBCommentContent._timeStamp));
				list.add(dbCommentContent);
			}
			cursor.close();
		} else {
			dbCommentContent = null;
		}
		return dbCommentContent;
	}

	public void addCommentContent(DBCommentContent dbCommentContent) {
		// The insert runs in a transaction that is committed only if insert returns without
		// throwing; endTransaction in finally rolls back otherwise.
		db.beginTransaction();
		try {
			db.insert(TABLE_NAME, null, dbCommentContent.toContentValues());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteCommentContent(String userId, String articleId,
			String commentId) {
		db.delete(TABLE_NAME, DBCommentContent._userId + "=? and "
				+ DBCommentContent._articleId + "=? and "
				+ DBCommentContent._commentId + "=?",
				new String[] { userId, articleId, commentId });
	}

	public void updateCommentContent(DBCommentContent dbCommentContent) {
		// null bind values are rejected by SQLite, so only delete when all keys are present
		if (dbCommentContent.userId != null && dbCommentContent.articleId != null
				&& dbCommentContent.commentId != null) {
			deleteCommentContent(dbCommentContent.userId, dbCommentContent.articleId, dbCommentContent.commentId);
		}
		// The insert always happens, so if a key is missing the old row stays and a second row can
		// be added.
		addCommentContent(dbCommentContent);
	}
}
