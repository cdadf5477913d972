/*
 * Base draft that records its creation time in milliseconds when the object is constructed.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import java.io.Serializable;

/**
 * 待上传的草稿, 由 DraftAction 上传
 */
public class Draft implements Serializable {

	long createTime = System.currentTimeMillis();

	public long getCreateTime() {
		return createTime;
	}
}
