package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's sign-in settings (the Weibo service can't be had). It also holds
 * the one Weibo account the stand-in knows: a test sets it with setAccount; SsoHandler signs in
 * only that account (else it reports cancel) and AsyncWeiboRunner answers users/show.json for it.
 */
public class WeiboAuth {

	/** The account set by setAccount. */
	public static class Account {
		public final String uid;
		public final String screenName;
		public final String profileImageUrl;

		Account(String uid, String screenName, String profileImageUrl) {
			this.uid = uid;
			this.screenName = screenName;
			this.profileImageUrl = profileImageUrl;
		}
	}

	private static Account sAccount;

	private Context mContext;

	private String mAppKey;

	private String mRedirectUrl;

	private String mScope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mContext = context;
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
		mScope = scope;
	}

	/**
	 * Test hook: the Weibo account that signs in from now on (uid a decimal number, as Weibo's
	 * are), its nickname and avatar URL; a null uid removes it, so sign-in reports cancel.
	 */
	public static synchronized void setAccount(String uid, String screenName, String profileImageUrl) {
		sAccount = uid == null ? null : new Account(uid, screenName, profileImageUrl);
	}

	/** The account set by setAccount, or null. */
	public static synchronized Account getAccount() {
		return sAccount;
	}
}
