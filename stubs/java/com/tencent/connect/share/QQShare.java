package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent open SDK's share to QQ (the QQ services can't be had): every share
 * completes at once.
 */
public class QQShare {

	public static final String SHARE_TO_QQ_TITLE = "title";

	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";

	public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";

	public static final String SHARE_TO_QQ_SUMMARY = "summary";

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// The activity and params are ignored, whereas the SDK hands them to QQ for the share.
		listener.onComplete(new JSONObject());
	}
}
