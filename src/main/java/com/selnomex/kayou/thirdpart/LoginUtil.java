/*
 * Signs the user in with QQ or Sina Weibo, then fetches the nickname and avatar URL and passes
 * them to a LoginProcess. QQ runs authQQ, which logs in only when the Tencent session is invalid,
 * then getQQUserInfo. Sina runs authSina, which reuses a stored token or authorizes through the
 * caller's SsoHandler. On authorization, AuthListener saves the token, then getSinaUserInfo
 * queries users/show.json. The callback fires only on success: QQ failures and cancels are silent,
 * and Sina failures show a toast.
 */
package com.selnomex.kayou.thirdpart;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

    // QQ
    public static void authQQ(final Activity act, final LoginProcess callBack) {
        // The listener reads the token from this same instance, so it sees the state left by
        // login.
        final Tencent tencent = Tencent.createInstance(ShareConstant.TencentKey, act);
        // A still-valid session skips the login screen and goes straight to the profile request.
        if (!tencent.isSessionValid()) {
            tencent.login(act, "all", new IUiListener() {
                // Login errors and cancels are ignored, so callBack is never invoked in those
                // cases.
                @Override
                public void onError(UiError arg0) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object arg0) {
                    // The token is read only after login completes, so it carries the new openId.
                    getQQUserInfo(act, callBack, tencent.getQQToken());
                }
            });
        } else {
            getQQUserInfo(act, callBack, tencent.getQQToken());
        }
    }

    // 获取昵称、头像等
    private static void getQQUserInfo(final Activity act, final LoginProcess callBack, final QQToken token) {
        // Builds the profile request with the token; the answer arrives asynchronously in the
        // listener below.
        UserInfo info = new UserInfo(act, token);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object arg0) {
                // The cast assumes the SDK returns a JSONObject for this request.
                JSONObject response = (JSONObject) arg0;
                try {
                    // The openId comes from the token, not the response, and figureurl_qq_2
                    // supplies the avatar.
                    callBack.onComplete(token.getOpenId(), response.getString("nickname"), response.getString("figureurl_qq_2"), "");
                } catch (JSONException e) {
                    // A missing nickname or avatar key ends here with only a stack trace; callBack
                    // is not called.
                    e.printStackTrace();
                }
            }
        });
    }

    // 新浪微博
    public static void authSina(final Activity act, final LoginProcess callBack, SsoHandler mSsoHandler) {
        // This is the token saved by AuthListener.onComplete, so an earlier login can be reused.
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(act);
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            LoginUtil.getSinaUserInfo(mAccessToken, act, callBack);
        } else {
            // A null or expired token triggers authorization; its result reaches AuthListener.
            mSsoHandler.authorize(new AuthListener(act, callBack));
        }
    }

    /**
     * Carries the activity and callback across the asynchronous authorization.
     */
    static class AuthListener implements WeiboAuthListener {
        Activity act;
        LoginProcess callBack;

        AuthListener(Activity act, LoginProcess callBack) {
            this.act = act;
            this.callBack = callBack;
        }

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // Persisting the token lets the next authSina skip authorization while it stays
                // valid.
                AccessTokenKeeper.writeAccessToken(act, mAccessToken);
                LoginUtil.getSinaUserInfo(mAccessToken, act, callBack);
            } else {
                // An invalid token can still come with a code, which is appended to the failure
                // toast.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message += "\nObtained the code: " + code;
                }
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            // Cancel and exception only show a toast and leave callBack uncalled.
            Toast.makeText(act, "取消授权", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(act, "Auth exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 获取用户信息
    private static void getSinaUserInfo(final Oauth2AccessToken mAccessToken, final Activity act,
            final LoginProcess callBack) {
        // A null or non-numeric uid throws NumberFormatException here, before any request is sent.
        long uid = Long.parseLong(mAccessToken.getUid());
        WeiboParameters params = new WeiboParameters();
        params.put("uid", uid);
        params.put("access_token", mAccessToken.getToken());
        AsyncWeiboRunner.requestAsync("https://api.weibo.com/2/users/show.json", params, "GET",
                new RequestListener() {

                    @Override
                    public void onComplete(String result) {
                        // An empty response is dropped silently.
                        if (!TextUtils.isEmpty(result)) {
                            User user = User.parse(result);
                            if (user != null) {
                                // The Weibo uid fills the first argument, and user_id is empty.
                                callBack.onComplete(mAccessToken.getUid(), user.screen_name, user.profile_image_url,
                                        "");
                            } else {
                                // When User.parse returns null, the raw response text is shown as
                                // a toast.
                                Toast.makeText(act, result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        // Network or API errors are shown as a toast and never reach callBack.
                        Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
