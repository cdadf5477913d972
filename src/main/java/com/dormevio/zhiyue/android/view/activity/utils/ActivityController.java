/*
 * Base class for a screen that runs either as a whole activity or embedded in a parentView.
 * parentView decides the behavior: findViewById searches inside it or in the activity,
 * isNeedSlideMenu is true only when embedded, and isNeedFinish is true only when full screen.
 * Subclasses must implement onCreate and onResume. The other lifecycle hooks default to doing
 * nothing.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 界面的控制器: 整个界面时由宿主 Activity 转交生命周期; 放在导航的一页 (parentView) 中时不关闭界面, 带侧滑菜单
 */
public abstract class ActivityController {

	protected final Activity activity;
	protected final FragmentActivity fragmentActivity;
	private final ViewGroup parentView;

	public ActivityController(Activity activity, ViewGroup parentView) {
		this.activity = activity;
		// The activity must be a FragmentActivity; any other kind fails this cast in the
		// constructor.
		this.fragmentActivity = (FragmentActivity) activity;
		this.parentView = parentView;
	}

	public abstract boolean onCreate(Bundle savedInstanceState, Object activityCreatedBy);

	public abstract void onResume(Object activityResumeBy, boolean refresh);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void finish() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Reports true unless a subclass overrides it.
	 */
	public boolean isCreated() {
		return true;
	}

	/** 再次进入这一页 */
	public void onReEntry() {
	}

	protected boolean isNeedSlideMenu() {
		return parentView != null;
	}

	protected boolean isNeedFinish() {
		return parentView == null;
	}

	public View findViewById(int id) {
		// When embedded, ids are looked up only inside parentView, so views elsewhere in the
		// activity are not found.
		return parentView != null ? parentView.findViewById(id) : activity.findViewById(id);
	}

	public Activity getActivity() {
		return activity;
	}

	public Application getApplication() {
		return activity.getApplication();
	}

	public Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public void notice(String text) {
		Notice.notice(activity, text);
	}

	public void notice(int textId) {
		Notice.notice(activity, textId);
	}
}
