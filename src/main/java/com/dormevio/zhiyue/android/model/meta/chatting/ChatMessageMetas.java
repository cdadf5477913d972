/*
 * One page of chat messages, typed through PageListMeta's element parameter.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.PageListMeta;

public class ChatMessageMetas extends PageListMeta<ChatMessageMeta> {
}
