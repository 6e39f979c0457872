package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent open SDK's user info request (the QQ services can't be had): for a
 * valid token of the account set with Tencent.setAccount it answers at once with a JSONObject
 * holding "ret" 0, "nickname", "figureurl_qq_1" and "figureurl_qq_2"; else it reports an error.
 */
public class UserInfo {

	private QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(IUiListener listener) {
		Tencent.Account account = Tencent.getAccount();
		if (account == null || !mToken.isSessionValid() || !account.openId.equals(mToken.getOpenId())) {
			listener.onError(new UiError(100030, "not signed in", null));
			return;
		}
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("nickname", account.nickname);
			response.put("figureurl_qq_1", account.figureUrl);
			response.put("figureurl_qq_2", account.figureUrl);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return;
		}
		listener.onComplete(response);
	}
}
