/*
 * Holds only the ActionCallback interface, which memberCheckPhone adapts GenericAsyncTask
 * callbacks to.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * 服务器动作的回调: 结果为 ActionMessage
 */
public class ActionTask {

	public interface ActionCallback {
		void onBegin();

		void handle(Exception exception, ActionMessage message);
	}
}
