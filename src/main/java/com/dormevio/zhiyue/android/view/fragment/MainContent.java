/*
 * Base for one section of an activity's screen. Subclasses find their views with findViewById,
 * which searches the whole activity layout, and fill the shared raw data list. Display metrics are
 * read once, at construction.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面里的一块内容: 在界面的布局里找到自己的 view (initView), 显示 data
 */
public abstract class MainContent {

	protected final Activity activity;
	protected final DisplayMetrics displayMetrics;
	@SuppressWarnings("rawtypes")
	protected List data = new ArrayList();

	public MainContent(Activity activity) {
		this.activity = activity;
		this.displayMetrics = activity.getResources().getDisplayMetrics();
	}

	protected abstract void initView();

	protected Resources getResources() {
		return activity.getResources();
	}

	protected View findViewById(int id) {
		return activity.findViewById(id);
	}
}
