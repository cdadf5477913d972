/*
 * Read-only id and name pair, with getters only.
 */
package com.dormevio.zhiyue.android.model.meta.app;

public class AppPayItem {

	int id;
	String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
