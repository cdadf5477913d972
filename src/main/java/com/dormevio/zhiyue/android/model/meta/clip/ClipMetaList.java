/*
 * An ArrayList of ClipMeta filled from an existing list, with lookup by item id.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的栏目
 */
public class ClipMetaList extends ArrayList<ClipMeta> {

	public ClipMetaList(List<ClipMeta> clips) {
		super(clips);
	}

	public ClipMeta findById(String itemId) {
		for (ClipMeta clip : this) {
			// Returns the first clip whose id equals itemId, or null when no clip matches.
			if (clip.getItemId().equals(itemId)) {
				return clip;
			}
		}
		return null;
	}
}
