package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's multi-object share request (the Weibo service can't be had).
 */
public class SendMultiMessageToWeiboRequest extends BaseRequest {

	public WeiboMultiMessage multiMessage;
}
