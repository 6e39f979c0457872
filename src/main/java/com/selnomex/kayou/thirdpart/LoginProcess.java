package com.selnomex.kayou.thirdpart;

public interface LoginProcess {
	/**
	 * LoginUtil always passes an empty user_id. For Sina, openId holds the Weibo uid.
	 */
	public void onComplete(String openId, String name, String imgUrl, String user_id);
}
