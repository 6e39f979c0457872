package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's exception (the Weibo service can't be had); unchecked.
 */
public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
