/*
 * Serializable, read-only pair of strings k and v, with getters only.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

public class OrderPayParam implements Serializable {

	String k;
	String v;

	public String getK() {
		return k;
	}

	public String getV() {
		return v;
	}
}
