package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's web page object (the Weibo service can't be had).
 */
public class WebpageObject extends BaseMediaObject {

	public String actionUrl;

	public String defaultText;
}
