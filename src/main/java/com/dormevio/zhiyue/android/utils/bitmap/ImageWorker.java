/*
 * Holds an image query type with its completion callback, a recursive helper that clears ImageView
 * drawables, and a converter from bitmap to PNG bytes.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class ImageWorker {

	/**
	 * 一次图片读取
	 */
	public static class ImageQuery {
		public final String uri;

		public ImageQuery(String uri) {
			this.uri = uri;
		}

		public interface Callback {
			void handle(ImageQuery match, Bitmap bitmap);
		}
	}

	/**
	 * 释放 view 及其子 view 中 ImageView 的图片
	 */
	public static void recycleImageViewChilds(View view) {
		// ImageViews have their drawable cleared, ViewGroups are walked depth-first, and any other
		// view is left alone.
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleImageViewChilds(group.getChildAt(i));
			}
		}
	}

	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		if (bitmap == null) {
			// A null bitmap yields an empty array rather than null.
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			// Recycling happens only after compress has written the PNG bytes into out, so the
			// returned array stays valid.
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
