/*
 * Read-only bank entry with id, name and icon; BankMetas pages these.
 */
package com.dormevio.zhiyue.android.model.meta.order;

public class BankMeta {

	String id;
	String name;
	String icon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
