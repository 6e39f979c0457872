package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's utilities (the Weibo service can't be had).
 */
public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
