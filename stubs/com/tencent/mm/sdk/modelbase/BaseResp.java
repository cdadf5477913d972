package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not on Maven Central): an answer from WeChat; errCode 0 ok, -1 failed, -2 cancelled.
 */
public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();
}
