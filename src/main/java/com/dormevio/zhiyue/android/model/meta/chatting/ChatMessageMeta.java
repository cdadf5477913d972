/*
 * Read-only chat message: from_user_id, text and date_added, all kept as strings.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

public class ChatMessageMeta {

	String from_user_id;
	String text;
	String date_added;

	public String getFrom_user_id() {
		return from_user_id;
	}

	public String getText() {
		return text;
	}

	public String getDate_added() {
		return date_added;
	}
}
