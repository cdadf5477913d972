/*
 * Text input that hides the soft keyboard whenever it loses focus; gaining focus keeps the normal
 * behavior.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dormevio.zhiyue.android.utils.ViewUtils;

/**
 * 失去焦点时收起软键盘的输入框
 */
public class AutoHideSoftInputEditView extends EditText {

	public AutoHideSoftInputEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Base handling runs first, so focus state and listeners update before the keyboard is
		// hidden.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused) {
			ViewUtils.hideSoftInputMode(this, getContext(), true);
		}
	}
}
