/*
 * Lets the user pick images from the phone's albums and returns them to the caller. The selected
 * list is passed to AlbumDataController and is also edited here. The adapter's toggle calls
 * onSelectChanged to mirror each change into the bottom strip. Tapping an image in the strip
 * removes it from the list and refreshes the grid. The done button returns the list under
 * SELECTED.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.sub.img.ImgClicker;
import com.dormevio.zhiyue.android.view.activity.sub.img.com.ImgListComponent;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.ComImgHolder;

import java.util.ArrayList;

/**
 * 相册: 手机上 (MediaStore) 的图片按目录列出, 选中的放在底部的插图列表, 完成后作为结果返回
 */
public class AlbumActivity extends FrameActivity {

	/**
	 * Intent extra keys. MAX defaults to 1, and both minimum sizes default to 0.
	 */
	public static final String MAX = "MAX";
	public static final String MIN_HEIGHT = "MIN_HEIGHT";
	public static final String MIN_WIDTH = "MIN_WIDTH";
	public static final String SELECTED = "SELECTED";

	private ArrayList<ImageDraftImpl> selected;
	private ImgListComponent imgListComponent;
	private AlbumDataController controller;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		initHeader(R.string.album_title);
		Intent intent = getIntent();
		int max = intent.getIntExtra(MAX, 1);
		// Images the caller had already picked start out selected and are shown in the strip.
		selected = intent.hasExtra(SELECTED) ? (ArrayList<ImageDraftImpl>) intent.getSerializableExtra(SELECTED)
				: new ArrayList<ImageDraftImpl>();
		imgListComponent = new ImgListComponent(this, ZhiyueApplication.getApplication().createScopedImageFetcher(), max);
		for (ImageDraftImpl image : selected) {
			imgListComponent.addView(image);
		}
		imgListComponent.addClicker(new ImgClicker() {
			@Override
			public void click(View view) {
				ImageDraftImpl image = ((ComImgHolder) view.getTag()).getSrc();
				// Removes the first entry whose path matches the tapped image's path.
				for (int i = 0; i < selected.size(); i++) {
					if (selected.get(i).getPath().equals(image.getPath())) {
						selected.remove(i);
						break;
					}
				}
				onSelectChanged(image, false);
				// Redraws the grid so the removed image loses its selected label.
				adapter().notifyDataSetChanged();
			}
		});
		controller = new AlbumDataController(this, selected, 0, max, intent.getIntExtra(MIN_HEIGHT, 0),
				intent.getIntExtra(MIN_WIDTH, 0));
		findViewById(R.id.b_album_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the same list instance that grid toggles and strip taps have been
				// editing.
				setResult(RESULT_OK, new Intent().putExtra(SELECTED, selected));
				finish();
			}
		});
	}

	/**
	 * Casts the adapter attached to the list view to AlbumAdapter.
	 */
	private AlbumAdapter adapter() {
		return (AlbumAdapter) ((ListView) findViewById(R.id.list)).getAdapter();
	}

	/**
	 * Called from the adapter's toggle and from the strip clicker to keep the strip in step. It
	 * does not touch the selected list itself.
	 */
	void onSelectChanged(ImageDraftImpl image, boolean added) {
		if (added) {
			imgListComponent.addView(image);
		} else {
			imgListComponent.deleteView(image);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open album; it leaves the screen only from the album list.
		if (!adapter().closeAlbum()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The controller's task is cancelled before the strip recycles its images.
		controller.cancelTask();
		imgListComponent.recycle();
		super.onDestroy();
	}
}
