package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's request runner (the Weibo open API can't be had). It answers
 * users/show.json for the account set with WeiboAuth.setAccount (a "uid" and an "access_token"
 * are needed) as Weibo's JSON with "id", "idstr", "screen_name" and "profile_image_url"; anything
 * else fails with a WeiboException. The listener is called on the main thread.
 */
public class AsyncWeiboRunner {

	public static void requestAsync(String url, WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		String response = null;
		String error = null;
		WeiboAuth.Account account = WeiboAuth.getAccount();
		if (!url.endsWith("/users/show.json")) {
			error = "not supported: " + url;
		} else if (account == null || !account.uid.equals(params.mParams.get("uid"))
				|| params.mParams.get("access_token") == null || params.mParams.get("access_token").length() == 0) {
			error = "User does not exists!";
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("id", Long.parseLong(account.uid));
				json.put("idstr", account.uid);
				json.put("screen_name", account.screenName);
				json.put("profile_image_url", account.profileImageUrl);
				response = json.toString();
			} catch (JSONException e) {
				error = e.getMessage();
			}
		}
		final String result = response;
		final String message = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (message == null) {
					listener.onComplete(result);
				} else {
					listener.onWeiboException(new WeiboException(message));
				}
			}
		});
	}
}
