/*
 * Receives the new column list each time the menu's columns change.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

public interface IDataSetChanger {

	void onDataSetChanged(ClipMetaList clips);
}
