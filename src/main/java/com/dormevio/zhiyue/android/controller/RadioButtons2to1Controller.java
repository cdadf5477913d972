/*
 * Keeps two RadioButtons mutually exclusive without a RadioGroup. The constructor registers this
 * object as their check listener, and checking one button unchecks the other and notifies the
 * optional OnSelectListener.
 */
package com.dormevio.zhiyue.android.controller;

import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * 2个RadioButton管理器<br/>
 * 点击选中其中1个，取消选中另1个<br/>
 */
public class RadioButtons2to1Controller implements CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_1;
	private RadioButton rb_2;

	private OnSelectListener onSelectListener;

	public interface OnSelectListener {
		void onSelectRB_1();

		void onSelectRB_2();
	}

	public RadioButtons2to1Controller(RadioButton rb_1, RadioButton rb_2) {
		this.rb_1 = rb_1;
		this.rb_2 = rb_2;
		setSelectListener();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private void setSelectListener() {
		if (rb_1 != null)
			rb_1.setOnCheckedChangeListener(this);
		if (rb_2 != null)
			rb_2.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only check events are acted on. Unchecking the other button fires this method again with
		// isChecked false, which is ignored, so the two buttons do not keep triggering each other.
		if (buttonView == rb_1 && isChecked) {
			rb_2.setChecked(false);
			if (onSelectListener != null) {
				onSelectListener.onSelectRB_1();
			}
		}
		if (buttonView == rb_2 && isChecked) {
			rb_1.setChecked(false);
			if (onSelectListener != null) {
				onSelectListener.onSelectRB_2();
			}
		}
	}

}
