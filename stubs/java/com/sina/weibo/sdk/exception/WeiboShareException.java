package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's share exception (the Weibo service can't be had).
 */
public class WeiboShareException extends WeiboException {

	private static final long serialVersionUID = 1L;

	public WeiboShareException(String message) {
		super(message);
	}
}
