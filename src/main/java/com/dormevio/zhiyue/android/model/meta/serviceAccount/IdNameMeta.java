/*
 * An id and name pair given to the constructor and read back through getters.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

public class IdNameMeta {

	String id;
	String name;

	public IdNameMeta(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
