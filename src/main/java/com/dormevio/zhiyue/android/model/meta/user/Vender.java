package com.dormevio.zhiyue.android.model.meta.user;

import java.io.Serializable;

public class Vender implements Serializable {

	public static final String WEIXIN_TAG = "weixin";
}
