/*
 * Serializable holder of a single image string.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ImageStruct implements Serializable {

	String image;

	public String getImage() {
		return image;
	}
}
