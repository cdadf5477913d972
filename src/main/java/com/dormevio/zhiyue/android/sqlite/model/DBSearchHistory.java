/*
 * Model for a search-history row. It builds the CREATE TABLE statement for a table with an
 * autoincrement _id, a word TEXT column and a timeStamp INTEGER column, and turns a word into
 * ContentValues stamped with the current time.
 */
package com.dormevio.zhiyue.android.sqlite.model;

import android.content.ContentValues;

public class DBSearchHistory {

	public static final String col_word = "word";
	public static final String col_timeStamp = "timeStamp";

	private String word;

	public DBSearchHistory(String word) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}

	public static String toTableString(String tableName) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ col_word + " TEXT, " + col_timeStamp + " INTEGER)";
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(col_word, word);
		// The time is taken when the values are built, not when the object was constructed.
		values.put(col_timeStamp, System.currentTimeMillis());
		return values;
	}
}
