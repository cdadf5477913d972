/*
 * Base screen that builds its sliding menu through MenuSetter and closes itself from the header's
 * left button.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.view.View;

import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单与头部按钮的界面基类
 */
public class FrameActivityBase extends ZhiyueActivity {

	protected SlidingMenu menu;

	protected void initSlidingMenu() {
		initSlidingMenu(true);
	}

	protected void initSlidingMenu(boolean slidable) {
		// True lets the menu open by swiping from the screen edge (margin touch mode); false turns
		// swiping off.
		menu = new MenuSetter(this).initSlidingMenu(slidable ? SlidingMenu.TOUCHMODE_MARGIN : SlidingMenu.TOUCHMODE_NONE);
	}

	public void close() {
		finish();
	}

	public void btnActionHeaderLeft(View view) {
		finish();
	}

	public boolean needSticker() {
		return false;
	}
}
