package com.tencent.open.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent open SDK's Tencent Weibo posting (the service can't be had): every post
 * completes at once.
 */
public class Weibo {

	public Weibo(Context context, QQToken token) {
	}

	public void sendPicText(String text, String picPath, IUiListener listener) {
		listener.onComplete(new JSONObject());
	}
}
