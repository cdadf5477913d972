/*
 * Uploads one Draft and returns a result whose type T is chosen by the implementation.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;

/**
 * 上传一份草稿
 */
public interface DraftAction<T> {

	T upload(Draft draft);
}
