/*
 * Reports how a push message was handled by posting the message id, article id and result name to
 * push/report through postInBackground.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * 向服务器报告推送消息的处理结果
 */
public class UserClickCommiter {

	public enum MessageProcessResult {
		IGNORED_FOR_APPID
	}

	private final ZhiyueApplication application;

	public UserClickCommiter(ZhiyueApplication application) {
		this.application = application;
	}

	public void commitMessageNofity(String messageId, String articleId, MessageProcessResult result) {
		// The enum constant's name is sent, so IGNORED_FOR_APPID goes out as exactly that string.
		application.getZhiyueModel().postInBackground("push/report", "id", messageId, "aid", articleId, "result",
				result.name());
	}
}
