/*
 * Builds and shows a two-item dialog, camera or album, that starts the matching
 * PictureDialogController activity. The shorter show overloads default the minimum size to 0×0 and
 * the cancel listener to null. Results are read later by the controller, not here.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;

import java.util.List;

public class PictureDialogBuilder {
	/**
	 * Kept in a field so the click listener can dismiss it; each show call replaces it.
	 */
	private Dialog selectPictureDialog;
	final Activity activity;
	final PictureDialogController pictureDialogController;

	public PictureDialogBuilder(Activity activity, PictureDialogController pictureDialogController) {
		this.activity = activity;
		this.pictureDialogController = pictureDialogController;
	}

	public void show(boolean cutom_picture_select, final int max, List<ImageDraftImpl> existImages) {
		show(cutom_picture_select, max, 0, 0, existImages, null);
	}

	public void show(boolean cutom_picture_select, final int max, List<ImageDraftImpl> existImages,
			DialogInterface.OnCancelListener cancelListener) {
		show(cutom_picture_select, max, 0, 0, existImages, cancelListener);
	}

	public void show(boolean cutom_picture_select, final int max, final int minHeight, int minWidth,
			List<ImageDraftImpl> existImages) {
		show(cutom_picture_select, max, minHeight, minWidth, existImages, null);
	}

	public void show(final boolean cutom_picture_select, final int max, final int minHeight, final int minWidth,
			final List<ImageDraftImpl> existImages, final DialogInterface.OnCancelListener cancelListener) {
		// Item positions are fixed: 0 starts the camera, 1 the album; the switch relies on this
		// order.
		final CharSequence items[] = new CharSequence[] { "拍照", "从相册中选" };
		selectPictureDialog = CuttListDialog.createDialog(activity, activity.getLayoutInflater(),
				activity.getString(R.string.btn_select_pic), items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							pictureDialogController.startCameraActivity();
							selectPictureDialog.dismiss();
							break;
						case 1:
							// With no size limit the album honours cutom_picture_select; with
							// either minimum set, the size-constrained album call is used and that
							// flag is not passed on.
							if (minHeight == 0 && minWidth == 0)
								pictureDialogController.startPhotoAlbumActivity(cutom_picture_select, max,
										existImages);
							else
								pictureDialogController.startPhotoAlbumActivity(max, minHeight, minWidth, existImages);
							selectPictureDialog.dismiss();
							break;
						default:
							break;
						}
					}
				}, cancelListener);
		selectPictureDialog.show();
	}

}
