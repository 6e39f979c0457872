package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's text object (the Weibo service can't be had).
 */
public class TextObject extends BaseMediaObject {

	public String text;
}
