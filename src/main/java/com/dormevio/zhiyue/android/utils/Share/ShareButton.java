/*
 * Lists the share targets, each with the Chinese label shown on its button.
 */
package com.dormevio.zhiyue.android.utils.Share;

/**
 * 分享目标
 */
public enum ShareButton {
	WEIXIN("微信好友"), WEIXIN_CIRCLE("朋友圈"), FRIEND("发给朋友"), COPY_LINK("复制链接");

	private final String name;

	ShareButton(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
