/*
 * Builds a platform AlertDialog that lists the given items. A tap calls listener with the item's
 * index, and cancelling the dialog calls cancelListener.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

/**
 * 选项列表对话框
 */
public class CuttListDialog {

	public static Dialog createDialog(Context context, LayoutInflater inflater, String title, CharSequence[] items,
			DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener)
				.setOnCancelListener(cancelListener).create();
	}
}
