package com.dormevio.zhiyue.android.model.meta.push;

public class PushVO {

	int type;

	public int getType() {
		return type;
	}
}
