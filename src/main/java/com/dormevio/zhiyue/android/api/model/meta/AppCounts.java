package com.dormevio.zhiyue.android.api.model.meta;

public class AppCounts {

	int contribNewCount;
	int messageNewCount;

	public int getContribNewCount() {
		return contribNewCount;
	}

	public int getMessageNewCount() {
		return messageNewCount;
	}
}
