/*
 * Shows images through the Universal Image Loader, converting app image ids into server URLs
 * first. One shared instance forwards every display or load call through toUri. The option sets
 * use a single placeholder drawable for the loading, empty-URI and failure states, and they cache
 * in both memory and disk. The many portrait variants differ only in which options they pass:
 * avatar options by default, or the caller's options. None of them asks for a particular size;
 * only displayImageSize and loadImageId pass an ImageSize.
 */
package com.dormevio.zhiyue.android.conf;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 应用的图片显示: 图片 id 换成服务器地址, 由 Universal Image Loader 读取
 */
public class ImageLoaderZhiyue {

	private static final ImageLoaderZhiyue instance = new ImageLoaderZhiyue();

	public static ImageLoaderZhiyue getInstance() {
		return instance;
	}

	/** 图片 id 或地址 (http://, file://, drawable://) 换成可读取的地址; 逗号分隔的 id 列表取第一张 */
	public static String toUri(String image) {
		// Blank input is returned unchanged, so the loader receives an empty or null URI and shows
		// its empty-URI placeholder. Anything that contains "://" is taken to be a ready URI
		// already.
		if (StringUtils.isBlank(image) || image.contains("://")) {
			return image;
		}
		// Only the first comma-separated id is used. For example, "a1,b2" becomes the URL that
		// genImageUrl0 builds for "a1", with 0 and 0 passed as its two numeric arguments.
		return ZhiyueUrl.genImageUrl0(image.split(",")[0], 0, 0);
	}

	/**
	 * A new options object is built on each call. The same drawable covers the loading, empty and
	 * failed states, which is why blank ids still show a placeholder.
	 */
	private static DisplayImageOptions options(int loadingImage) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingImage).showImageForEmptyUri(loadingImage)
				.showImageOnFail(loadingImage).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getUserAvatarImageOptions() {
		return options(R.drawable.image_loading_user_avatar);
	}

	public static DisplayImageOptions getSquareLoadingImageOptions() {
		return options(R.drawable.image_loading_square);
	}

	/**
	 * Uses the same square placeholder as getSquareLoadingImageOptions but is a separate entry
	 * point, so it can be changed without touching the other.
	 */
	public static DisplayImageOptions getSplitMenuImageOptions() {
		return options(R.drawable.image_loading_square);
	}

	public void displayImage(String image, ImageView imageView) {
		displayImage(image, imageView, getSquareLoadingImageOptions());
	}

	public void displayImage(String image, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(toUri(image), imageView, options);
	}

	public void displayImageSize(ImageView imageView, String image, int width, int height) {
		// The view is wrapped in ImageViewAware so that the target ImageSize can be passed. Both
		// listener arguments are null, so no callback fires when loading completes or progresses.
		ImageLoader.getInstance().displayImage(toUri(image), new ImageViewAware(imageView),
				getSquareLoadingImageOptions(), new ImageSize(width, height), null, null);
	}

	public void loadImageId(String image, ImageSize size, DisplayImageOptions options, ImageLoadingListener listener) {
		// Loads without a view; the caller gets the bitmap or the failure only through the
		// listener.
		ImageLoader.getInstance().loadImage(toUri(image), size, options, listener);
	}

	public void displayImagePortrait25to25(String image, ImageView imageView) {
		displayImage(image, imageView, getUserAvatarImageOptions());
	}

	public void displayImagePortrait25to25(String image, ImageView imageView, DisplayImageOptions options) {
		displayImage(image, imageView, options);
	}

	public void displayImagePortrait37to37(String image, ImageView imageView) {
		displayImage(image, imageView, getUserAvatarImageOptions());
	}

	public void displayImagePortrait60to60(String image, ImageView imageView) {
		displayImage(image, imageView, getUserAvatarImageOptions());
	}

	public void displayImagePortrait60to60(ImageInfo image, ImageView imageView) {
		// image must not be null, because getImageId is called on it directly.
		displayImage(image.getImageId(), imageView, getUserAvatarImageOptions());
	}

	public void displayImagePortrait60to60(String image, ImageView imageView, DisplayImageOptions options) {
		displayImage(image, imageView, options);
	}

	public void displayImagePortrait90to90(String image, ImageView imageView) {
		displayImage(image, imageView, getUserAvatarImageOptions());
	}

	public void displayImagePortrait90to90(String image, ImageView imageView, DisplayImageOptions options) {
		displayImage(image, imageView, options);
	}
}
