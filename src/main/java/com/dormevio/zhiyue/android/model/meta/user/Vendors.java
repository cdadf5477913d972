/*
 * Wraps a map of Vender objects keyed by tag together with the User they belong to. The user field
 * is marked JsonIgnore, so Jackson skips it when reading or writing this object.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Map;

public class Vendors implements Serializable {

	Map<String, Vender> vendors;
	@JsonIgnore
	User user;

	public Vendors(Map<String, Vender> vendors, User user) {
		this.vendors = vendors;
		this.user = user;
	}

	public Vender getVendor(String tag) {
		return vendors.get(tag);
	}

	public User getUser() {
		return user;
	}
}
