/*
 * Launches the camera or the album picker for a result and turns what comes back into image
 * drafts. The camera's target file is chosen before launch and kept in cameraFile so the later
 * result can find it, and album launches carry the current selection to the picker. Both launches
 * use the request codes given at construction, which onActivityResult uses to tell the two apart.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 取图片: 拍照 (相机界面存到应用的图片目录) 或从相册选; 结果由 onActivityResult 变成待发的图片
 */
public class PictureDialogController {

	private final Activity activity;
	private final SystemManagers systemManagers;
	private final int takePictureRequest;
	private final int peekPictureRequest;
	/**
	 * Set only by startCameraActivity; if it is still null when the result comes, a camera result
	 * yields no image.
	 */
	private File cameraFile;

	public PictureDialogController(Activity activity, SystemManagers systemManagers, int takePictureRequest,
			int peekPictureRequest) {
		this.activity = activity;
		this.systemManagers = systemManagers;
		this.takePictureRequest = takePictureRequest;
		this.peekPictureRequest = peekPictureRequest;
	}

	public void startCameraActivity() {
		// The millisecond timestamp gives each shot its own file.
		cameraFile = new File(systemManagers.getAppImageDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraFile)), takePictureRequest);
	}

	public void startPhotoAlbumActivity(boolean custom, int max, List<ImageDraftImpl> existImages) {
		// The custom flag is not read, and no size minimum is applied (0 and 0).
		startPhotoAlbumActivity(max, 0, 0, existImages);
	}

	public void startPhotoAlbumActivity(int max, int minHeight, int minWidth, List<ImageDraftImpl> existImages) {
		// The selection is copied into an ArrayList so it can go into the intent as a Serializable
		// extra.
		activity.startActivityForResult(new Intent(activity, AlbumActivity.class).putExtra(AlbumActivity.MAX, max)
				.putExtra(AlbumActivity.MIN_HEIGHT, minHeight).putExtra(AlbumActivity.MIN_WIDTH, minWidth)
				.putExtra(AlbumActivity.SELECTED, new ArrayList<ImageDraftImpl>(existImages)), peekPictureRequest);
	}

	/**
	 * 拍到的一张, 或相册中选中的全部 (含原有的)
	 */
	@SuppressWarnings("unchecked")
	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
		if (resultCode != Activity.RESULT_OK) {
			return images;
		}
		// A camera result counts only if the file was actually written.
		if (requestCode == takePictureRequest && cameraFile != null && cameraFile.exists()) {
			images.add(new ImageDraftImpl(cameraFile.getPath(), 0, true, 0, 0));
		} else if (requestCode == peekPictureRequest && data != null) {
			images.addAll((List<ImageDraftImpl>) data.getSerializableExtra(AlbumActivity.SELECTED));
		}
		return images;
	}
}
