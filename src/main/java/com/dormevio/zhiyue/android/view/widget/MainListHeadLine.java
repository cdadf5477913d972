/*
 * Rotating headline banner. A Handler reposts the next runnable every interval milliseconds, which
 * advances current modulo the list size and redraws; a click reports the headline at current.
 * setData swaps the list and resets to the first item without redrawing, so notifyDataSetChanged
 * or getView must follow it. onPause and onResume stop and restart the cycle, and the constructor
 * starts it.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表顶部的头条: 每隔 interval 毫秒换下一条, 点击打开当前一条
 */
public class MainListHeadLine {

	public interface Listerner {
		void onHeadLineClick(CardMetaAtom atom);
	}

	private final View view;
	private final ImageView image;
	private final TextView title;
	private final TextView index;
	private final int width;
	private final int interval;
	private final Handler handler = new Handler();
	private List<CardMetaAtom> data = new ArrayList<CardMetaAtom>();
	/**
	 * Index into data. The modulo step and notifyDataSetChanged keep it below data.size().
	 */
	private int current;
	/**
	 * Guards onResume so that repeated calls don't post a second rotation.
	 */
	private boolean running;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!data.isEmpty()) {
				// Example: with 3 items, current goes 0, 1, 2, 0.
				current = (current + 1) % data.size();
				show();
			}
			// Reposts even when the list is empty, so the cycle keeps running and picks up data
			// that arrives later.
			handler.postDelayed(this, interval);
		}
	};

	public MainListHeadLine(Context context, int width, int interval, final Listerner listerner) {
		this.width = width;
		this.interval = interval;
		view = View.inflate(context, R.layout.main_list_headline, null);
		image = (ImageView) view.findViewById(R.id.headline_image);
		title = (TextView) view.findViewById(R.id.headline_title);
		index = (TextView) view.findViewById(R.id.headline_index);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bounds check covers a click while the list is empty.
				if (listerner != null && current < data.size()) {
					listerner.onHeadLineClick(data.get(current));
				}
			}
		});
		onResume();
	}

	public void setPagerHeight(int height) {
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// The image height is set as well, because show passes it to the loader as the target
		// size.
		image.getLayoutParams().height = height;
	}

	public void setData(List<CardMetaAtom> headLines) {
		// Keeps the caller's list itself, not a copy. A null list becomes an empty one.
		data = headLines == null ? new ArrayList<CardMetaAtom>() : headLines;
		current = 0;
	}

	public void notifyDataSetChanged() {
		if (current >= data.size()) {
			current = 0;
		}
		show();
	}

	private void show() {
		if (data.isEmpty()) {
			return;
		}
		CardMetaAtom atom = data.get(current);
		title.setText(atom.getArticleTitle());
		// Shown 1-based, for example "2/5" when current is 1 of 5 items.
		index.setText((current + 1) + "/" + data.size());
		ImageLoaderZhiyue.getInstance().displayImageSize(image, atom.getArticle().getImageId(), width,
				image.getLayoutParams().height);
	}

	public void onPause() {
		running = false;
		handler.removeCallbacks(next);
	}

	public void onResume() {
		if (!running) {
			running = true;
			handler.postDelayed(next, interval);
		}
	}

	public View getView() {
		show();
		return view;
	}
}
