/*
 * Turns a button into a filter picker: a tap opens a list dialog of the labels in
 * R.array.comment_filters, and a choice writes its label onto the button and passes its index to
 * the listener.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;

/**
 * 评论筛选: 点筛选键选 全部 / 最新在前 / 只看作者
 */
public class CommentFilterDialogController {

	public interface OnFilterClickListener {
		void onSelect(int idx);
	}

	public CommentFilterDialogController(final Activity activity, final View filterButton,
			final OnFilterClickListener listener) {
		// Labels are read once here, so the index passed on is a position in this array.
		final String[] filters = activity.getResources().getStringArray(R.array.comment_filters);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CuttListDialog.createDialog(activity, activity.getLayoutInflater(),
						activity.getString(R.string.comment_filter), filters, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((TextView) filterButton).setText(filters[which]);
								listener.onSelect(which);
							}
						}, null).show();
			}
		});
	}
}
