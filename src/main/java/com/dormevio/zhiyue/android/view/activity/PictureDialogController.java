package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;

import java.util.List;

/**
 * 选图片: 拍照或从相册中选, 选中的图片由 onActivityResult 读出
 */
public class PictureDialogController {

	private final Activity activity;

	public PictureDialogController(Activity activity, SystemManagers systemManagers, int takePictureRequestCode,
			int peekPictureRequestCode) {
		this.activity = activity;
	}

	public void startCameraActivity() {
		// TODO(lead): issue 6 writes this controller: start the camera for takePictureRequestCode
		Notice.notice(activity, R.string.notice_not_open);
	}

	public void startPhotoAlbumActivity(boolean custom, int max, List<ImageDraftImpl> selected) {
		// TODO(lead): issue 6: open the album screen (max, selected) for peekPictureRequestCode
		Notice.notice(activity, R.string.notice_not_open);
	}

	public void startPhotoAlbumActivity(int max, int minHeight, int minWidth, List<ImageDraftImpl> selected) {
		// TODO(lead): issue 6: open the album screen (max, minHeight, minWidth, selected)
		Notice.notice(activity, R.string.notice_not_open);
	}

	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent data) {
		// TODO(lead): issue 6: the camera's picture or the album's choice
		return null;
	}
}
