/*
 * Pairs a refresh button with a progress view. setRefreshing shows exactly one of them and uses
 * GONE, so the hidden one takes no space.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.view.View;

/**
 * 头部的刷新键: 刷新中换成进度圈
 */
public class RefreshView {

	private final View button;
	private final View progress;

	public RefreshView(View button, View progress) {
		this.button = button;
		this.progress = progress;
	}

	public void setOnRefreshListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	public void setRefreshing(boolean refreshing) {
		button.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}
}
