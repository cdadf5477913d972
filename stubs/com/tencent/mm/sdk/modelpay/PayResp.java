package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (not on Maven Central): the answer to a payment, with the request's extData.
 */
public class PayResp extends BaseResp {

	public static final int TYPE = 5;

	public String extData;

	@Override
	public int getType() {
		return TYPE;
	}
}
