/*
 * Covers the settings screen, the level screen and feedback. Most tests first create a logged-in
 * user with newUser(). They then click through a screen and check the stored user, the chat
 * manager, the next started intent, or the latest toast or dialog. The profile test changes the
 * name, the avatar and the password in that order. It ends by logging in with the new password,
 * which shows the server kept every change.
 */
package com.selnomex.kayou.user;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.ui.bbs.ActBbsHome;
import com.selnomex.kayou.ui.user.ActAboutus;
import com.selnomex.kayou.ui.user.ActLevel;
import com.selnomex.kayou.ui.user.ActModify;
import com.selnomex.kayou.ui.user.ActSetting;
import com.selnomex.kayou.ui.user.ActShare;
import com.selnomex.kayou.ui.user.ActSuggest;
import com.selnomex.kayou.util.SharedPreUtil;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 4, 9 and 10: ActSetting (logout, modify info, cache, rate, about, share) and ActLevel with feedback. */
public class SettingTest extends UserTestBase {

	@Test
	public void logoutClearsTheUserAndTheChatAccount() {
		// The logout row is visible only while a user is logged in, so one is created first.
		newUser();
		ActSetting setting = start(ActSetting.class, new Intent());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.user_setting_logout).getVisibility());
		click(setting, R.id.user_setting_logout);
		// Logout takes effect only after it is confirmed in the dialog.
		clickInDialog("注销");
		assertNull(SharedPreUtil.getUser(setting));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		// Once the user is gone, the logout row hides.
		assertEquals(View.GONE, setting.findViewById(R.id.user_setting_logout).getVisibility());
		assertEquals("已退出", toast());
	}

	@Test
	public void modifiesNameAvatarAndPassword() throws Exception {
		final UserEntity user = newUser();
		ActSetting setting = start(ActSetting.class, new Intent());
		click(setting, R.id.user_setting_modify_info);
		Intent intent = opened(setting, ActModify.class);
		final ActModify modify = start(ActModify.class, intent);

		type(modify, R.id.user_modify_name, "新昵称");
		click(modify, R.id.user_modify_name_submit);
		waitToast("修改成功");
		assertEquals("新昵称", SharedPreUtil.getUser(modify).getUser_name());

		// The avatar: the picture chooser's result is uploaded and becomes the user's image.
		click(modify, R.id.user_modify_header);
		// choosePicture() answers the chooser that the header click opened. The upload runs in the
		// background, so the stored image URL is polled.
		choosePicture(modify);
		waitFor(() -> String.valueOf(SharedPreUtil.getUser(modify).getUser_img()).startsWith(
				"http://127.0.0.1:" + server.getPort() + "/files/"));

		// The server refuses a wrong old password, which shows as the request-failed toast.
		type(modify, R.id.user_modify_old_pwd, "wrong");
		type(modify, R.id.user_modify_new_pwd, "654321");
		click(modify, R.id.user_modify_pwd_submit);
		waitToast("请求失败了");
		type(modify, R.id.user_modify_old_pwd, "123456");
		click(modify, R.id.user_modify_pwd_submit);
		waitToast("修改成功");
		// Logging in with the new password must return the same user id and the new name.
		UserEntity again = login(SharedPreUtil.getUser(modify).getUser_phone(), "654321");
		assertEquals(user.getUser_id(), again.getUser_id());
		assertEquals("新昵称", again.getUser_name());
	}

	@Test
	public void cacheRateAboutAndShare() {
		ActSetting setting = start(ActSetting.class, new Intent());
		click(setting, R.id.user_setting_cache);
		// Clearing the cache also needs confirmation in a dialog.
		clickInDialog("清除");
		assertEquals("清除完成", toast());

		click(setting, R.id.user_setting_comment);
		Intent market = next(setting);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Rating opens the store's details page for the app's package id.
		assertEquals("market://details?id=com.selnomex.kayou", market.getDataString());

		click(setting, R.id.user_setting_about);
		Intent about = opened(setting, ActAboutus.class);
		start(ActAboutus.class, about);

		click(setting, R.id.user_setting_share);
		Intent share = opened(setting, ActShare.class);
		start(ActShare.class, share);
		// Clearing earlier requests lets the count below see only this tap.
		WeiboShareSDK.clearSentRequests();
		// The share choices are in a dialog, which is reached through ShadowDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_detail_share_sina).performClick();
		assertEquals(1, WeiboShareSDK.getSentRequests().size());
		assertTrue(WeiboShareSDK.getSentRequests().get(0) instanceof SendMultiMessageToWeiboRequest);
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_detail_share_qq).performClick();
		// The QQ share reports success with a toast.
		waitToast("分享成功");
	}

	@Test
	public void levelRowsOpenTheirScreens() {
		ActLevel level = start(ActLevel.class, new Intent());
		// All three forum rows lead to the forum home.
		int[] bbs = { R.id.user_level_bbs_reply, R.id.user_level_bbs_publish, R.id.user_level_bbs_praise };
		for (int id : bbs) {
			click(level, id);
			opened(level, ActBbsHome.class);
		}
		click(level, R.id.user_level_modify);
		opened(level, ActModify.class);
		click(level, R.id.user_level_suggest);
		Intent intent = opened(level, ActSuggest.class);

		// Feedback needs a logged-in user, so one is created before the feedback screen starts
		// with the intent the level row produced.
		newUser();
		ActSuggest suggest = start(ActSuggest.class, intent);
		click(suggest, R.id.user_suggest_submit);
		// Empty feedback is refused before any request is made.
		assertEquals("请先输入反馈内容", toast());
		type(suggest, R.id.user_suggest_edit, "希望增加更多银行");
		click(suggest, R.id.user_suggest_submit);
		waitToast("反馈成功，我们会尽快处理的！");
		// After a successful submit, the text box is emptied.
		assertEquals("", text(suggest, R.id.user_suggest_edit));
	}
}
