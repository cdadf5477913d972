/*
 * Returns resId unchanged for any context.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;

/**
 * 界面主题: 应用只有一套主题, 资源按原样使用
 */
public class ThemeUtils {

	public static int themingResInFrame(Context context, int resId) {
		return resId;
	}
}
