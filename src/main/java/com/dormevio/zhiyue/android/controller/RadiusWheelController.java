/*
 * Lets the user pick a service radius from a fixed list in a dialog and passes the pick to a
 * listener. showPop builds a display label for each RADIUS entry, and the clicked index maps back
 * to the same entry.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;

/**
 * 选择服务范围 (公里数, 0 为不限)
 */
public class RadiusWheelController {

	public interface OnRadiusSelectListener {
		void OnRadius(IdNameMeta radiusMeta);
	}

	/**
	 * Values are kilometres, and "0" is shown with the no-limit label. Labels are built by index,
	 * so the order here is the order shown in the dialog.
	 */
	private static final String[] RADIUS = { "0", "1", "3", "5", "10", "20" };

	private final Activity activity;
	private OnRadiusSelectListener onRadiusSelectListener;

	public RadiusWheelController(Activity activity, View parent) {
		this.activity = activity;
	}

	public void setOnRadiusSelectListener(OnRadiusSelectListener onRadiusSelectListener) {
		this.onRadiusSelectListener = onRadiusSelectListener;
	}

	public void showPop() {
		final String[] names = new String[RADIUS.length];
		for (int i = 0; i < RADIUS.length; i++) {
			names[i] = i == 0 ? activity.getString(R.string.service_no_limit)
					: RADIUS[i] + " " + activity.getString(R.string.kilometre);
		}
		CuttListDialog.createDialog(activity, activity.getLayoutInflater(), activity.getString(R.string.radius_title),
				names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onRadiusSelectListener != null) {
							// The raw value becomes the id and the label becomes the name. For
							// example, index 2 gives id "3" and a name of "3 " followed by the
							// kilometre string. With no listener set, the click does nothing.
							onRadiusSelectListener.OnRadius(new IdNameMeta(RADIUS[which], names[which]));
						}
					}
				}, null).show();
	}
}
