/*
 * Manages the image picker row of a draft editor on top of the shared upload controller base. The
 * add button opens a picture dialog while there is still room for images and hides itself once the
 * limit is reached. The dialog gets the current selection, the limit and optional minimum image
 * sizes.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.view.View;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

public class DraftImageController extends ImageUploadControllerBase {

	/**
	 * Minimum image height and width handed to the picture dialog; the shorter constructor sets
	 * both to 0.
	 */
	int minHeight = 0;
	int minWidth = 0;

	View addImageButton;

	PictureDialogBuilder pictureDialogBuilder;

	public DraftImageController() {
		super();
	}

	public DraftImageController(ZhiyueActivity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, LinearLayout imageList, View addImageButton,
			int take_picture_flag, int peek_picture_flag, Boolean isCycloImage, int imageCountLimit,
			int minHeight, int minWidth, ImageChangeCallback imageChangeCallback) {
		// Hands the base class 60 dp converted to pixels for the current screen density.
		super(activity, systemManagers, imageFetcher, imageList, take_picture_flag, peek_picture_flag,
				isCycloImage, DensityUtil.dp2px(activity, 60), imageCountLimit, imageChangeCallback);
		this.minHeight = minHeight;
		this.minWidth = minWidth;
		this.addImageButton = addImageButton;
		// The listener field is already set here, because instance field initializers run after
		// super() returns and before this body.
		addImageButton.setOnClickListener(chooseImageOnClickListener);
		pictureDialogBuilder = new PictureDialogBuilder(activity, pictureDialogController);
	}

	public DraftImageController(ZhiyueActivity activity, SystemManagers systemManagers,
			ZhiyueScopedImageFetcher imageFetcher, LinearLayout imageList, View addImageButton,
			int take_picture_flag, int peek_picture_flag, Boolean isCycloImage, int imageCountLimit,
			ImageChangeCallback imageChangeCallback) {
		// Calls the full constructor with both minimum sizes set to 0.
		this(activity, systemManagers, imageFetcher, imageList, addImageButton, take_picture_flag,
				peek_picture_flag, isCycloImage, imageCountLimit, 0, 0, imageChangeCallback);
	}

	@Override
	public void checkMax() {
		// Uses >= so the button hides as soon as the count reaches the limit: with a limit of 9,
		// nine selected images make it INVISIBLE, which keeps its layout space.
		if (selectedImageInfos.size() >= imageCountLimit) {
			addImageButton.setVisibility(View.INVISIBLE);
		} else {
			addImageButton.setVisibility(View.VISIBLE);
		}
	}

	public View.OnClickListener chooseImageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Also checks the limit on click, so a tap at the limit only shows a notice with the
			// limit and never opens the dialog.
			if (selectedImageInfos.size() >= imageCountLimit) {
				Notice.notice(activity, "图片不能大于" + imageCountLimit + "张");
			} else {
				// Multi-select is turned on only when more than one image is allowed.
				pictureDialogBuilder.show(imageCountLimit > 1, imageCountLimit, minHeight, minWidth,
						selectedImageInfos);
			}
		}
	};

}
