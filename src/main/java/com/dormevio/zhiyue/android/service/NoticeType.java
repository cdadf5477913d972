/*
 * Maps the integer type code of a push message to ARTICLE (1) or CLIP (2) by a linear search over
 * values().
 */
package com.dormevio.zhiyue.android.service;

/**
 * 推送消息的类型: 打开一篇文章或一个栏目
 */
public enum NoticeType {
	ARTICLE(1), CLIP(2);

	private final int type;

	NoticeType(int type) {
		this.type = type;
	}

	/**
	 * 不认识的类型返回 null
	 */
	public static NoticeType getNoticeType(int type) {
		for (NoticeType noticeType : values()) {
			if (noticeType.type == type) {
				return noticeType;
			}
		}
		return null;
	}
}
