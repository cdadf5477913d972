/*
 * Holds the menu activity that a reload acts on. It has no behavior of its own.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import com.dormevio.zhiyue.android.view.navigation.AbstractMenuActivity;

/**
 * 主菜单的重新载入
 */
public class Reloader {

	private final AbstractMenuActivity activity;

	public Reloader(AbstractMenuActivity activity) {
		this.activity = activity;
	}
}
