package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's multi-object message (the Weibo service can't be had).
 */
public class WeiboMultiMessage {

	public TextObject textObject;

	public ImageObject imageObject;

	public BaseMediaObject mediaObject;
}
