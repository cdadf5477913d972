/*
 * Wraps a single ActionMessage; on failure SyncImageUploader fills it with code -1, -2 or -3 and a
 * readable text.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * 一张图片的上传结果: code 为 0 时 message 是服务器给的图片 id
 */
public class ImagePostResult {

	ActionMessage actionMessage;

	public ImagePostResult(ActionMessage actionMessage) {
		this.actionMessage = actionMessage;
	}

	public ActionMessage getActionMessage() {
		return actionMessage;
	}
}
