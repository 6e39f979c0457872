package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's single sign-on (the Weibo service can't be had). authorize
 * completes at once for the account set with WeiboAuth.setAccount -- a new access token each
 * time, valid for a day -- and reports cancel when none is set.
 */
public class SsoHandler {

	private Activity mActivity;

	private WeiboAuth mWeiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mActivity = activity;
		mWeiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		WeiboAuth.Account account = WeiboAuth.getAccount();
		if (account == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", account.uid);
		values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	/** The stand-in signs in without another activity, so there is no result to hand back. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
