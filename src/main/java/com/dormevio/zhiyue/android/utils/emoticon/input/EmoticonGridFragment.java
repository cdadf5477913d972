/*
 * Shows every emoticon in Emoticon.ALL in a grid and reports each tap to the hosting activity.
 * That activity must implement OnEmojiconClickedListener, or the cast fails with a
 * ClassCastException on the first tap.
 */
package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;

/**
 * 表情格子, 点一个交给界面 (OnEmojiconClickedListener)
 */
public class EmoticonGridFragment extends Fragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emoticon emojicon);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.emoticon_grid, container, false);
		// ArrayAdapter shows each item through toString, which for Emoticon is the emoji character
		// itself.
		grid.setAdapter(new ArrayAdapter<Emoticon>(getActivity(), R.layout.emoticon_item, Emoticon.ALL));
		// The grid position indexes Emoticon.ALL directly, because the adapter shows that same
		// array in the same order.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(Emoticon.ALL[position]);
			}
		});
		return grid;
	}
}
