package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (not on Maven Central): the content of a share.
 */
public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public final WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
