/*
 * Serializable holder of a single image string.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

public class ImageReviews implements Serializable {

	String image;

	public String getImage() {
		return image;
	}
}
