/*
 * Read-only contact record with user id, name, address and phone; a TougaoDraft can carry one.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

public class Contact implements Serializable {

	String userId;
	String name;
	String address;
	String phone;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}
}
