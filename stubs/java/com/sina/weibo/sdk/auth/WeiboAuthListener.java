package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's sign-in listener (the Weibo service can't be had).
 */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
