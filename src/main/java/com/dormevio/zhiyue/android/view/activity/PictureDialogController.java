package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.util.List;

/**
 * 选图: 拍照 (存入应用图片目录) 或从相册选, 结果以 takeRequestCode / peekRequestCode 回到界面
 */
public class PictureDialogController {

	final Activity activity;
	final SystemManagers systemManagers;
	final int takeRequestCode;
	final int peekRequestCode;

	public PictureDialogController(Activity activity, SystemManagers systemManagers, int takeRequestCode,
			int peekRequestCode) {
		this.activity = activity;
		this.systemManagers = systemManagers;
		this.takeRequestCode = takeRequestCode;
		this.peekRequestCode = peekRequestCode;
	}

	public void startCameraActivity() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(systemManagers.getAppImageDir(), "camera.jpg")));
		activity.startActivityForResult(intent, takeRequestCode);
	}

	public void startPhotoAlbumActivity(boolean custom, int max, List<ImageDraftImpl> existImages) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				peekRequestCode);
	}

	public void startPhotoAlbumActivity(int max, int minHeight, int minWidth, List<ImageDraftImpl> existImages) {
		startPhotoAlbumActivity(true, max, existImages);
	}

	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent data) {
		// TODO(lead): issue 6: the camera's picture or the album's choice
		return null;
	}
}
