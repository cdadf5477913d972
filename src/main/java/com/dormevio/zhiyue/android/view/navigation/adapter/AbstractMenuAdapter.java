/*
 * Base adapter for the main menu's columns. It holds the current ClipMetaList, replaced through
 * onDataSetChanged, and answers count, item and id from it, leaving getView to subclasses.
 */
package com.dormevio.zhiyue.android.view.navigation.adapter;

import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;

import java.util.ArrayList;

/**
 * 主菜单的栏目列表
 */
public abstract class AbstractMenuAdapter extends BaseAdapter implements IDataSetChanger {

	/**
	 * Starts empty, so getCount is 0 until the first update.
	 */
	private ClipMetaList clips = new ClipMetaList(new ArrayList<ClipMeta>());

	@Override
	public void onDataSetChanged(ClipMetaList clips) {
		// A null list is ignored, and the previous columns stay on screen.
		if (clips != null) {
			this.clips = clips;
			notifyDataSetChanged();
		}
	}

	public ClipMeta getClipMeta(int position) {
		return clips.get(position);
	}

	@Override
	public int getCount() {
		return clips.size();
	}

	@Override
	public Object getItem(int position) {
		return getClipMeta(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
