package com.tencent.connect.auth;

import android.text.TextUtils;

/**
 * Stand-in for the Tencent open SDK's token (the QQ services can't be had): the signed-in user's
 * open id and access token, and when the token expires (ms since the epoch).
 */
public class QQToken {

	private String mOpenId;

	private String mAccessToken;

	private long mExpiresTime;

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	/** expiresIn: seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && mExpiresTime > System.currentTimeMillis();
	}
}
