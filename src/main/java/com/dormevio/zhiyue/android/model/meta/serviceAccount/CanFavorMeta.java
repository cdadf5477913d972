/*
 * Reply wrapper holding a code, a message and a nested CanFavor whose only field is the can_favor
 * flag, read through isCan_favor.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * 服务能否收藏: can_favor 为 false 时已收藏
 */
public class CanFavorMeta {

	int code;
	String message;
	CanFavor data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public CanFavor getData() {
		return data;
	}

	public static class CanFavor {
		boolean can_favor;

		public boolean isCan_favor() {
			return can_favor;
		}
	}
}
