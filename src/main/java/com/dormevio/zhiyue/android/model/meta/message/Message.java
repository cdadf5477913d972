/*
 * Serializable, read-only message record with an id, an integer type, a name, an avatar, content
 * and a long time, exposed through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.message;

import java.io.Serializable;

public class Message implements Serializable {

	String id;
	int type;
	String name;
	String avatar;
	String content;
	long time;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
}
