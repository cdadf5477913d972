/*
 * Describes one row of a comment table. It defines the column-name constants, builds the CREATE
 * TABLE statement from them, and converts an instance into ContentValues for insertion. The table
 * name is passed in by the caller, so the same layout can back several tables.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBCommentContent {

	public static final String _userId = "userId";
	public static final String _type = "type";
	public static final String _articleId = "articleId";
	public static final String _commentId = "commentId";
	public static final String _commentText = "commentText";
	public static final String _timeStamp = "timeStamp";

	public String userId;
	public String type;
	public String articleId;
	public String commentId;
	public String commentText;
	public String timeStamp;

	public DBCommentContent() {
	}

	public DBCommentContent(String userId, String type, String articleId, String commentId, String commentText,
			String timeStamp) {
		this.userId = userId;
		this.type = type;
		this.articleId = articleId;
		this.commentId = commentId;
		this.commentText = commentText;
		this.timeStamp = timeStamp;
	}

	/**
	 * All columns are TEXT and _id is assigned by SQLite. IF NOT EXISTS makes the statement a
	 * no-op on an existing table.
	 */
	public static String toTableString(String tableName) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ _userId + " TEXT, " + _type + " TEXT, " + _articleId + " TEXT, " + _commentId + " TEXT, "
				+ _commentText + " TEXT, " + _timeStamp + " TEXT)";
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(_userId, userId);
		values.put(_type, type);
		values.put(_articleId, articleId);
		values.put(_commentId, commentId);
		values.put(_commentText, commentText);
		// A missing timestamp is filled with the current epoch milliseconds written as a string,
		// so the stored timeStamp column is never null.
		values.put(_timeStamp, timeStamp != null ? timeStamp : String.valueOf(System.currentTimeMillis()));
		return values;
	}
}
