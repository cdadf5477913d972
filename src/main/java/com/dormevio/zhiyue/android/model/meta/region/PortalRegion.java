/*
 * Serializable holder of a single region name.
 */
package com.dormevio.zhiyue.android.model.meta.region;

import java.io.Serializable;

public class PortalRegion implements Serializable {

	String name;

	public String getName() {
		return name;
	}
}
