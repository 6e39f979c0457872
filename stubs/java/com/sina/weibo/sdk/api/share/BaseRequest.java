package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's request base (the Weibo service can't be had).
 */
public abstract class BaseRequest {

	public String transaction;
}
