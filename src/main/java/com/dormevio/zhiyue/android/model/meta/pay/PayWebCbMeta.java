/*
 * Serializable holder of a single webCb string.
 */
package com.dormevio.zhiyue.android.model.meta.pay;

import java.io.Serializable;

public class PayWebCbMeta implements Serializable {

	String webCb;

	public String getWebCb() {
		return webCb;
	}
}
