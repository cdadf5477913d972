package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (not on Maven Central): WeChat is not installed here, so no request is sent.
 */
public interface IWXAPI {

	boolean sendReq(BaseReq req);
}
