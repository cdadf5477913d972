/*
 * Keeps the search words in SQLite, with one row per word, and returns the 20 newest.
 */
package com.dormevio.zhiyue.android.sqlite.manager;

import android.content.Context;
import android.database.Cursor;

import com.dormevio.zhiyue.android.sqlite.model.DBSearchHistory;

import java.util.ArrayList;
import java.util.List;

public class DBSearchHistoryManager extends DBManager {

    public static final String TABLE_NAME = "search_history";

    public DBSearchHistoryManager(Context context) {
        super(context);
    }

    public List<DBSearchHistory> getAll() {
        List<DBSearchHistory> words = new ArrayList<DBSearchHistory>();

        // Ordered by timestamp, newest first, with the limit string capping the result at 20 rows.
        Cursor cursor = db.query(TABLE_NAME, new String[]{DBSearchHistory.col_word}, null, null, null, null, DBSearchHistory.col_timeStamp + " desc", "20");

        while (cursor.moveToNext()) {
            String word = cursor.getString(0);
            words.add(new DBSearchHistory(word));
        }
        cursor.close();

        return words;
    }

    public void put(DBSearchHistory history) {

        // Looks up an existing row first, so putting a word again overwrites its row instead of
        // adding a duplicate.
        int id = has(history.getWord());

        if (id < 0) {
            db.insert(TABLE_NAME, null, history.toContentValues());
        } else {
            // Overwrites the found row by _id with the new values.
            db.update(TABLE_NAME, history.toContentValues(), "_id = ?", new String[]{"" + id});
        }
    }

    public int has(String word) {
        // Returns the first matching _id, or -1 when the word is absent; put relies on the
        // negative value.
        Cursor c = db.query(TABLE_NAME, new String[]{"_id"}, DBSearchHistory.col_word + " = ?", new String[]{word}, null, null, null);
        int id = -1;
        if (c.moveToNext()) {
            id = c.getInt(0);
        }
        c.close();
        return id;
    }

    public void delete(DBSearchHistory history) {
        // Deletes every row whose word matches, not one row by id.
        db.delete(TABLE_NAME, DBSearchHistory.col_word + "= ?", new String[]{history.getWord()});
    }

    public void clear() {
        // Null where clause and arguments delete all rows.
        db.delete(TABLE_NAME, null, null);
    }

}
