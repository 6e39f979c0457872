/*
 * Saves the uid, token string and expiry time of a Weibo token under fixed keys, and later
 * rebuilds a token from the same keys. The write and the read must use identical key names, or the
 * stored token reads back as empty.
 */
package com.selnomex.kayou.thirdpart;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token between sign-ins (its own preferences file), so that LoginUtil
 * can reuse a token that is still valid.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a readAccessToken call right after this one sees the new
		// values.
		pref.edit().putString("uid", token.getUid()).putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime()).commit();
	}

	/**
	 * The stored token; with nothing stored, an empty token that is not valid.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		// Missing keys fall back to the empty string and to 0.
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_time", 0));
		return token;
	}
}
