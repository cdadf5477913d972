package com.dormevio.zhiyue.android.model.meta.push;

/**
 * 推送消息: 类型, 应用 id (pid), 消息时间 (ct), 文章 id (aid) 或栏目 id (cid), 标题与内容
 */
public class PushVO {

	int type;
	int pid;
	String ct;
	/**
	 * aid and cid are strings while pid is an int, so compare each in its own type.
	 */
	String aid;
	String cid;
	String title;
	String content;

	public int getType() {
		return type;
	}

	public int getPid() {
		return pid;
	}

	public String getCt() {
		return ct;
	}

	public String getAid() {
		return aid;
	}

	public String getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
