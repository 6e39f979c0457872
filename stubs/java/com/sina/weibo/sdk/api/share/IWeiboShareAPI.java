package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.exception.WeiboShareException;

/**
 * Stand-in for the Weibo SDK's share API (the Weibo service can't be had); see WeiboShareSDK.
 */
public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean registerApp();

	boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException;

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(BaseRequest request);
}
