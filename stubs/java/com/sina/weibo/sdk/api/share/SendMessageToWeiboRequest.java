package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Stand-in for the Weibo SDK's single-object share request (the Weibo service can't be had).
 */
public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
