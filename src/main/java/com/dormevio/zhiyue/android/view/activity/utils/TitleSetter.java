/*
 * Sets the text of the current activity's header_title view, either from a resource id or from a
 * string.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class TitleSetter {

	private final Activity activity;

	public TitleSetter(Activity activity) {
		this.activity = activity;
	}

	public void setHeaderTitle(int resId) {
		// A resource id of 0 is ignored, leaving the title unchanged.
		if (resId != 0) {
			setHeaderTitle(activity.getString(resId));
		}
	}

	public void setHeaderTitle(String title) {
		TextView view = (TextView) activity.findViewById(R.id.header_title);
		// Layouts without a header_title view are skipped silently.
		if (view != null) {
			view.setText(title);
		}
	}
}
