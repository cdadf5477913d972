/*
 * Creates a SlidingMenu for the activity and sets its touch mode above the content; nothing else
 * about the menu is configured here.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;

import com.slidingmenu.lib.SlidingMenu;

/**
 * 给界面装上侧滑菜单
 */
public class MenuSetter {

	private final Activity activity;

	public MenuSetter(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu(int touchMode) {
		SlidingMenu menu = new SlidingMenu(activity);
		menu.setTouchModeAbove(touchMode);
		return menu;
	}
}
