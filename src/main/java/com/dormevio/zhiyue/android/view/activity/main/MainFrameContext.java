/*
 * Gives clip-screen code access to the hosting activity's context, display metrics, inflater and
 * ZhiyueApplication. Each value is read from the activity again on every call.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * 栏目界面的环境: 界面, 屏幕尺寸, inflater 与应用
 */
public class MainFrameContext {

	private final Activity activity;

	public MainFrameContext(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	public DisplayMetrics getDisplayMetrics() {
		return activity.getResources().getDisplayMetrics();
	}

	public LayoutInflater getInflater() {
		return activity.getLayoutInflater();
	}

	public ZhiyueApplication getApplication() {
		// The cast assumes the app's Application class is ZhiyueApplication; any other class
		// throws ClassCastException.
		return (ZhiyueApplication) activity.getApplication();
	}
}
