package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's single-object message (the Weibo service can't be had).
 */
public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
