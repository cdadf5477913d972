/*
 * Contribution form with a title, body text and up to MAX_IMAGES pictures. Each picked picture is
 * copied into the app's image directory at once and shown as a thumbnail, so the draft refers only
 * to local files. Posting needs text or a picture, snapshots the form into a TougaoDraft, uploads
 * it through SimpleAsyncTask behind a loading dialog, and closes with RESULT_OK on success.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.service.draft.TougaoActionImpl;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.ayncio.SimpleAsyncTask;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * 投稿: 标题, 正文与图片 (从相册选, 最多 MAX_IMAGES 张); 发布时先传图片再发文章
 */
public class TougaoActivity extends FrameActivity {

	static final int REQUEST_PICK_IMAGE = 1;
	static final int MAX_IMAGES = 9;

	/**
	 * Only grows, since thumbnails have no remove action, so its order matches the order of the
	 * thumbnail row.
	 */
	private final List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
	private ZhiyueScopedImageFetcher imageFetcher;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, TougaoActivity.class));
	}

	/**
	 * 为投稿登录后回来: 登录成功则打开投稿
	 */
	public static void onBindSnsActivityResult(Activity activity, int resultCode, MenuAction menuAction) {
		// Same check as in PublishActivity: only a RESULT_CODE_LOGIN result opens the contribution
		// screen.
		if (resultCode == VipLoginActivityController.RESULT_CODE_LOGIN) {
			menuAction.gotoTougao();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tougao);
		initHeader1Btn(R.string.title_activity_tougao, R.drawable.ico_arrowleft);
		imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();
		findViewById(R.id.btn_add_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked when the button is pressed, so the ninth pick is allowed
				// and a tenth press only shows the notice with the number 9.
				if (images.size() >= MAX_IMAGES) {
					notice(getString(R.string.tougao_max_images, MAX_IMAGES));
				} else {
					// Each pick returns one content URI, which onActivityResult handles.
					startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
				}
			}
		});
		findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, cancelled picks and results without a URI.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		// Files are named by millisecond time with no extension; REPLACE_EXISTING overwrites a
		// file already left under that name.
		File file = new File(zhiyueModel.getSystemManagers().getAppImageDir(), "tougao_" + System.currentTimeMillis());
		// try-with-resources closes the stream; on any read or copy failure a notice is shown and
		// nothing is added.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			notice(R.string.tougao_image_unreadable);
			return;
		}
		images.add(new ImageDraftImpl(file.getAbsolutePath(), 0, true, 0, 0));
		// Thumbnails are 60 dp squares converted to pixels for this screen's density.
		int size = DensityUtil.dp2px(this, 60);
		ImageView thumbnail = new ImageView(this);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		((LinearLayout) findViewById(R.id.tougao_images)).addView(thumbnail, new LinearLayout.LayoutParams(size, size));
		imageFetcher.loadLocalImage(file.getAbsolutePath(), size, size, thumbnail, null);
	}

	private void post() {
		String title = ((EditText) findViewById(R.id.tougao_title)).getText().toString().trim();
		String text = ((EditText) findViewById(R.id.tougao_text)).getText().toString().trim();
		// A title alone is not enough: blank text with no images is refused.
		if (StringUtils.isBlank(text) && images.isEmpty()) {
			notice(R.string.tougao_empty);
			return;
		}
		// The image list is copied so that picks made during the upload don't change the draft
		// being sent.
		final TougaoDraft draft = new TougaoDraft(title, text, new ArrayList<ImageDraftImpl>(images));
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		final Dialog loading = CuttDialog.createLoadingDialog(this, getLayoutInflater(), R.string.tougao_posting);
		loading.show();
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<ActionMessage>() {
			@Override
			public ActionMessage query() throws Exception {
				return new TougaoActionImpl(zhiyueModel).upload(draft);
			}
		}, new SimpleAsyncTask.Done<ActionMessage>() {
			@Override
			public void handle(Exception e, ActionMessage message) {
				loading.dismiss();
				// Success needs a non-null message with code 0. A null message, including one left
				// by an exception, shows the network notice, and any other code shows the server's
				// message.
				if (message != null && message.getCode() == 0) {
					notice(R.string.tougao_posted);
					setResult(RESULT_OK);
					finish();
				} else {
					notice(message == null ? getString(R.string.notice_network_unusable) : message.getMessage());
				}
			}
		});
	}
}
