/*
 * Describes one column: item id, name, URL, column type, and an integer sub code that toSubType
 * maps to ClipSubType.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import java.io.Serializable;

public class ClipMeta implements Serializable {

	public enum ColumnType {
		article, web, user, order, group, chatting, post, contrib, feed, shareApp, sp, points
	}

	public enum ClipSubType {
		NORMAL, PRODUCT, NEW_PRODUCT, GROUP
	}

	String itemId;
	String name;
	String url;
	int sub;
	ColumnType columnType;

	public String getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getSub() {
		return sub;
	}

	public ColumnType getColumnType() {
		return columnType;
	}

	public static ClipSubType toSubType(int sub) {
		// Maps by ordinal, so sub 2 gives NEW_PRODUCT, while 0, negatives and any value of 4 or
		// more give NORMAL.
		return sub > 0 && sub < ClipSubType.values().length ? ClipSubType.values()[sub] : ClipSubType.NORMAL;
	}
}
