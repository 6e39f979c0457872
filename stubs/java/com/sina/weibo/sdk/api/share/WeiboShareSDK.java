package com.sina.weibo.sdk.api.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Weibo SDK's share entry point (the Weibo service can't be had). The API it
 * makes acts as if a current Weibo app were installed (multi-message support) and every share
 * completes: sendRequest keeps the request (see getSentRequests) and returns true.
 */
public class WeiboShareSDK {

	private static List<BaseRequest> sSentRequests = new ArrayList<BaseRequest>();

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean isWeiboAppInstalled() {
				return true;
			}

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return 10351;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				// No Weibo app is opened and no share response ever comes back; the request is
				// only recorded.
				synchronized (WeiboShareSDK.class) {
					sSentRequests.add(request);
				}
				return true;
			}
		};
	}

	/** Test hook: the share requests sent so far, oldest first (clearSentRequests empties it). */
	public static synchronized List<BaseRequest> getSentRequests() {
		return new ArrayList<BaseRequest>(sSentRequests);
	}

	/** Test hook: forgets the share requests sent so far. */
	public static synchronized void clearSentRequests() {
		sSentRequests.clear();
	}
}
