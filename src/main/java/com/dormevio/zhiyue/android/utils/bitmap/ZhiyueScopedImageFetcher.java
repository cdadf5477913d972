/*
 * Loads images into ImageViews through the shared ImageLoader instance, from image ids, full URLs
 * or local file paths. It can report each loaded bitmap to a callback. A flag set through
 * setExitTasksEarly stops new loads from starting.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 一个界面内的图片读取, 由 Universal Image Loader 完成
 */
public class ZhiyueScopedImageFetcher {

	/**
	 * While true, load returns at once and no new request starts. Requests already handed to the
	 * loader are not cancelled here.
	 */
	private boolean exitTasksEarly;

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void flushCache() {
		// Clears the loader's global memory cache, not only the images loaded by this fetcher.
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void loadImage(String imageId, ImageView imageView) {
		loadImageByUrl(ImageLoaderZhiyue.toUri(imageId), imageView, null);
	}

	public void loadLocalImage(String path, int width, int height, ImageView imageView,
			ImageWorker.ImageQuery.Callback callback) {
		load("file://" + path, new ImageSize(width, height), imageView, callback);
	}

	public void loadImageByUrl(String url, ImageView imageView, ImageWorker.ImageQuery.Callback callback) {
		// A null size leaves sizing to the loader and the target view.
		load(url, null, imageView, callback);
	}

	private void load(final String uri, ImageSize size, ImageView imageView,
			final ImageWorker.ImageQuery.Callback callback) {
		if (exitTasksEarly) {
			return;
		}
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), null, size,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (callback != null) {
							// The callback receives a query built from the requested uri, not from
							// the loader's imageUri argument.
							callback.handle(new ImageWorker.ImageQuery(uri), loadedImage);
						}
					}
				}, null);
	}
}
