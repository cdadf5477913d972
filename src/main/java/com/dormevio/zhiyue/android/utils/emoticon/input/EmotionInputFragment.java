/*
 * Inflates the backspace view of the emoticon panel and forwards each click, together with the
 * clicked view, to the hosting activity.
 */
package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;

/**
 * 表情输入面板的退格键, 表情格子 (EmoticonGridFragment) 在它旁边; 点退格交给界面
 */
public class EmotionInputFragment extends Fragment {

	public interface OnEmoticonBackspaceClickedListener {
		void onEmoticonBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View backspace = inflater.inflate(R.layout.emoticon_backspace, container, false);
		// The activity must implement OnEmoticonBackspaceClickedListener; otherwise the cast in
		// the handler throws ClassCastException on the first tap.
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnEmoticonBackspaceClickedListener) getActivity()).onEmoticonBackspaceClicked(v);
			}
		});
		return backspace;
	}
}
