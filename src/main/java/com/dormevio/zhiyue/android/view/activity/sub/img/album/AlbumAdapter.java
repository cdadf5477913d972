/*
 * A two-level list shown in one view: album rows, or the images of the opened album. The opened
 * field decides which level is shown, and getCount, getItem and getView all branch on it. Tapping
 * an image toggles it in the shared selected list, subject to the max and minimum size checks. The
 * activity is then notified so its strip matches.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表; 点一个相册列出其中的图片, 点图片选中或取消 (不超过 max 张, 不小于最小尺寸)
 */
public class AlbumAdapter extends BaseAdapter {

	private final Activity activity;
	private final ImgSize imgSize;
	/**
	 * The caller's list, not a copy, so additions and removals here are visible to AlbumActivity.
	 */
	private final List<ImageDraftImpl> selected;
	private final int max;
	private final int minHeight;
	private final int minWidth;
	private List<AlbumItem> albums = new ArrayList<AlbumItem>();
	/**
	 * Null while the album list is shown; otherwise the album whose images are listed.
	 */
	private AlbumItem opened;

	public AlbumAdapter(Activity activity, ImgSize imgSize, List<ImageDraftImpl> selected, int requestCode, int max,
			int minHeight, int minWidth) {
		this.activity = activity;
		this.imgSize = imgSize;
		this.selected = selected;
		this.max = max;
		this.minHeight = minHeight;
		this.minWidth = minWidth;
	}

	/**
	 * Goes back to the album list, because the open album may not exist in the new data.
	 */
	public void resetData(List<AlbumItem> albums) {
		this.albums = albums;
		opened = null;
		notifyDataSetChanged();
	}

	/** 从一个相册的图片回到相册列表; 已在相册列表时返回 false */
	public boolean closeAlbum() {
		if (opened == null) {
			return false;
		}
		opened = null;
		notifyDataSetChanged();
		return true;
	}

	@Override
	public int getCount() {
		return opened == null ? albums.size() : opened.getImgList().size();
	}

	@Override
	public Object getItem(int position) {
		return opened == null ? albums.get(position) : opened.getImgList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Images are matched by path. Returns -1 when the image is not selected.
	 */
	private int indexOf(ImageDraftImpl image) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).getPath().equals(image.getPath())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may have shown the other level. Its image, texts and click listener are
		// therefore all set again on every call.
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_album, parent,
				false);
		ImageView cover = (ImageView) view.findViewById(R.id.iv_album_cover);
		TextView name = (TextView) view.findViewById(R.id.tv_album_name);
		TextView count = (TextView) view.findViewById(R.id.tv_album_count);
		if (opened == null) {
			final AlbumItem album = albums.get(position);
			ImageLoaderZhiyue.getInstance().displayImageSize(cover, "file://" + album.getCoverImgSrc(),
					imgSize.getWidth(), imgSize.getHeight());
			name.setText(album.getName());
			count.setText(String.valueOf(album.getImgList().size()));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					opened = album;
					notifyDataSetChanged();
				}
			});
		} else {
			final ImageDraftImpl image = opened.getImgList().get(position);
			ImageLoaderZhiyue.getInstance().displayImageSize(cover, "file://" + image.getPath(), imgSize.getWidth(),
					imgSize.getHeight());
			// The file name after the last '/', so "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with
			// no slash is shown whole, because lastIndexOf returns -1 and -1 + 1 = 0.
			name.setText(image.getPath().substring(image.getPath().lastIndexOf('/') + 1));
			// The count view is reused as the selected label for images.
			count.setText(indexOf(image) >= 0 ? activity.getString(R.string.album_selected) : "");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(image);
				}
			});
		}
		return view;
	}

	/**
	 * Deselecting is checked first, so a selected image can always be removed, even at the limit.
	 * With max 3 and three images selected, a new image gets the max notice. With minWidth 200, an
	 * image 150 wide gets the too-small notice. The activity must be an AlbumActivity for the
	 * casts below.
	 */
	private void toggle(ImageDraftImpl image) {
		int index = indexOf(image);
		if (index >= 0) {
			((AlbumActivity) activity).onSelectChanged(selected.remove(index), false);
		} else if (selected.size() >= max) {
			Notice.notice(activity, activity.getString(R.string.album_max, max));
		} else if (image.getHeight() < minHeight || image.getWidth() < minWidth) {
			Notice.notice(activity, activity.getString(R.string.album_too_small, minWidth, minHeight));
		} else {
			selected.add(image);
			((AlbumActivity) activity).onSelectChanged(image, true);
		}
		// Redraws so the selected label follows the change.
		notifyDataSetChanged();
	}
}
