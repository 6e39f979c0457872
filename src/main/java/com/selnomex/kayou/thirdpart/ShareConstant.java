/*
 * Holds the share-target ids that ShareUtil.startToShare switches on, plus the QQ and Weibo app
 * keys, the Weibo redirect URL and the comma-joined Weibo permission scope.
 */
package com.selnomex.kayou.thirdpart;

public interface ShareConstant {
	int QQ = 1;
	int QZone = 2;
	int TencentBlog = 3;
	int SinaBlog = 4;
	int FriendCycle = 5;// 朋友圈
	int WeChat = 6;// 微信
	
	String TencentKey = "YOUR_QQ_APP_ID";// 腾讯共用
	String SinaKey = "YOUR_SINA_APP_KEY";// 新浪共用
	String SinaRedirect = "https://api.weibo.com/oauth2/default.html";// 新浪回调函数
	String SinaScope = // 新浪的权限
		"email,"
	+ "direct_messages_read,"
	+ "direct_messages_write,"
	+ "friendships_groups_read,"
	+ "friendships_groups_write,"
	+ "statuses_to_me_read,"
	+ "follow_app_official_microblog,"
	+ "invitation_write";
}
