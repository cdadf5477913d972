/*
 * A list of Message items plus a next string, exposed read-only.
 */
package com.dormevio.zhiyue.android.model.meta.message;

import java.util.List;

public class MessageList {

	List<Message> items;
	String next;

	public List<Message> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
