package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Weibo SDK's request parameters (the Weibo service can't be had).
 */
public class WeiboParameters {

	Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, long value) {
		mParams.put(key, String.valueOf(value));
	}
}
