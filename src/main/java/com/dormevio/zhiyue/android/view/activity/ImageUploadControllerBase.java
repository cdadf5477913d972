/*
 * Tracks the images picked for a form and mirrors them as square thumbnails in one row. New images
 * arrive through onActivityResult from PictureDialogController or through addRemoteImage, and
 * tapping a thumbnail drops it from both the list and the row. Every change ends in changed(),
 * which runs the checkMax hook and then reports the limit and the current count to the callback.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单中的待发图片: 缩略图排在 imageList 里 (点一下去掉), 新图片来自拍照或相册
 */
public class ImageUploadControllerBase {

	public interface ImageChangeCallback {
		void onNewCount(int max, int count);
	}

	protected ZhiyueActivity activity;
	/**
	 * The live selection; getImageInfos hands out this same list, so callers see later additions
	 * and removals.
	 */
	protected List<ImageDraftImpl> selectedImageInfos = new ArrayList<ImageDraftImpl>();
	protected int imageCountLimit;
	protected PictureDialogController pictureDialogController;
	private ZhiyueScopedImageFetcher imageFetcher;
	private LinearLayout imageList;
	private boolean isCycloImage;
	private int imageSize;
	private ImageChangeCallback imageChangeCallback;

	/**
	 * Leaves every field unset; onActivityResult then returns at once because
	 * pictureDialogController is null.
	 */
	public ImageUploadControllerBase() {
	}

	public ImageUploadControllerBase(ZhiyueActivity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, LinearLayout imageList, int take_picture_flag, int peek_picture_flag,
			Boolean isCycloImage, int imageSize, int imageCountLimit, ImageChangeCallback imageChangeCallback) {
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		this.imageList = imageList;
		// A null Boolean counts as false.
		this.isCycloImage = Boolean.TRUE.equals(isCycloImage);
		this.imageSize = imageSize;
		this.imageCountLimit = imageCountLimit;
		this.imageChangeCallback = imageChangeCallback;
		pictureDialogController = new PictureDialogController(activity, systemManagers, take_picture_flag,
				peek_picture_flag);
	}

	/** 到上限时的处理, 由子类决定 */
	public void checkMax() {
	}

	public List<ImageDraftImpl> getImageInfos() {
		return selectedImageInfos;
	}

	public boolean isEmpty() {
		return selectedImageInfos.isEmpty();
	}

	public void addRemoteImage(String imageId) {
		// Adds the image without any limit check, unlike onActivityResult, and notifies at once.
		addImage(new ImageDraftImpl(imageId, 0, false, 0, 0));
		changed();
	}

	/**
	 * With notify false, checkMax and the count callback are skipped.
	 */
	public void clearImages(boolean notify) {
		selectedImageInfos.clear();
		if (imageList != null) {
			imageList.removeAllViews();
		}
		if (notify) {
			changed();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (pictureDialogController == null) {
			return;
		}
		List<ImageDraftImpl> images = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		for (ImageDraftImpl image : images) {
			// Images beyond imageCountLimit are dropped silently: with a limit of 9 and 7 held,
			// only the first 2 of 4 returned images are kept.
			if (selectedImageInfos.size() < imageCountLimit) {
				addImage(image);
			}
		}
		// Notifies whenever anything came back, even if the limit dropped all of it.
		if (!images.isEmpty()) {
			changed();
		}
	}

	private void addImage(final ImageDraftImpl image) {
		selectedImageInfos.add(image);
		final ImageView view = isCycloImage ? new RoundImageView(activity) : new ImageView(activity);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Right padding is a tenth of the size with integer division: 120 gives 12, 95 gives 9.
		view.setPadding(0, 0, imageSize / 10, 0);
		imageList.addView(view, new LinearLayout.LayoutParams(imageSize, imageSize));
		if (image.isLocal()) {
			imageFetcher.loadLocalImage(image.getPath(), imageSize, imageSize, view, null);
		} else {
			imageFetcher.loadImage(image.getPath(), view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedImageInfos.remove(image);
				imageList.removeView(view);
				changed();
			}
		});
	}

	private void changed() {
		checkMax();
		if (imageChangeCallback != null) {
			imageChangeCallback.onNewCount(imageCountLimit, selectedImageInfos.size());
		}
	}
}
