/*
 * Wraps one page of clip items; getItems returns the list field itself.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

public class ClipItemPage {

	List<ClipMeta> items;

	public List<ClipMeta> getItems() {
		return items;
	}
}
