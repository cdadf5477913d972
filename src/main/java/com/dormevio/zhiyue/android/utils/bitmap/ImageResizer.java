/*
 * Decodes a stream into a Bitmap with BitmapFactory at the image's full size.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ImageResizer {

	public static Bitmap decodeStream(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}
}
