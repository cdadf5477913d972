package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not on Maven Central): a request to WeChat.
 */
public abstract class BaseReq {

	public String transaction;
}
