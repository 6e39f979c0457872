package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's "install the Weibo app" prompt listener (the Weibo service can't
 * be had). The stand-in's Weibo app counts as installed, so it is never called.
 */
public interface IWeiboDownloadListener {
	void onCancel();
}
