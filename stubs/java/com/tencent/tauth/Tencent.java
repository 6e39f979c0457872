package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Tencent open SDK's entry point (the QQ sign-in service can't be had). It knows
 * one QQ account, which a test sets with setAccount: login completes at once for it (a new access
 * token valid for 90 days, kept by the app id's instance) and reports cancel when none is set.
 * UserInfo answers that account's nickname and avatar.
 */
public class Tencent {

	/** The account set by setAccount. */
	public static class Account {
		public final String openId;
		public final String nickname;
		public final String figureUrl;

		Account(String openId, String nickname, String figureUrl) {
			this.openId = openId;
			this.nickname = nickname;
			this.figureUrl = figureUrl;
		}
	}

	private static Account sAccount;

	private static Map<String, Tencent> sInstances = new HashMap<String, Tencent>();

	private QQToken mToken;

	private Tencent() {
		mToken = new QQToken();
	}

	/** One instance per app id, so a session lasts until setAccount is called again. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = sInstances.get(appId);
		if (tencent == null) {
			tencent = new Tencent();
			sInstances.put(appId, tencent);
		}
		return tencent;
	}

	/**
	 * Test hook: the QQ account that signs in from now on (open id, nickname, avatar URL); a null
	 * open id removes it, so login reports cancel. Either way every session so far ends.
	 */
	public static synchronized void setAccount(String openId, String nickname, String figureUrl) {
		sAccount = openId == null ? null : new Account(openId, nickname, figureUrl);
		sInstances.clear();
	}

	/** The account set by setAccount, or null. */
	public static synchronized Account getAccount() {
		return sAccount;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Account account = getAccount();
		if (account == null) {
			listener.onCancel();
			return;
		}
		String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		String expiresIn = String.valueOf(90L * 24 * 3600);
		mToken.setOpenId(account.openId);
		mToken.setAccessToken(accessToken, expiresIn);
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", account.openId);
			response.put("access_token", accessToken);
			response.put("expires_in", expiresIn);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return;
		}
		listener.onComplete(response);
	}
}
