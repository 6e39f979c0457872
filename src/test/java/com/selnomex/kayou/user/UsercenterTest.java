/*
 * Tests the user centre both in ActHome's tab and in ActUsercenter. It covers placeholders with
 * nobody logged in, the logged-in header, recommendation cards and the screen each opens, daily
 * sign-in, follow counts, paged messages and picking a header background. The logged-in tests
 * first create users and posts through the controllers with await, then open the screen and poll
 * its views with waitFor until the server's answers show.
 */
package com.selnomex.kayou.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.FindYouhuiItemEntity;
import com.selnomex.kayou.bean.PublishPicEntity;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.ui.bbs.ActBbsDetail;
import com.selnomex.kayou.ui.find.ActYouhuiDetail;
import com.selnomex.kayou.ui.user.ActLogin;
import com.selnomex.kayou.ui.user.ActUsercenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: the user centre in ActHome's 我的 tab and in ActUsercenter. */
public class UsercenterTest extends UserTestBase {

	/**
	 * No user is created, so the tab shows the logged-out values and the follow entry opens
	 * ActLogin.
	 */
	@Test
	public void loggedOutShowsPlaceholders() {
		ActHome home = start(ActHome.class, new Intent());
		click(home, R.id.home_tab_usercenter);
		assertEquals("未登录", text(home, R.id.user_usercenter_header_name));
		assertEquals("粉丝 0", text(home, R.id.user_usercenter_header_fans));
		assertEquals("等级 LV1", text(home, R.id.user_usercenter_header_level));
		assertEquals("积分 0", text(home, R.id.user_usercenter_header_jifen));
		click(home, R.id.user_usercenter_follow);
		opened(home, ActLogin.class);
	}

	@Test
	public void homeTabShowsTheUserRecommendationsAndPicksAHeader() throws Exception {
		final UserEntity me = newUser();
		// Set before ActHome starts; the city prompt below and the offers' "110100" extra are
		// expected to follow from it.
		giveLocation(39.915, 116.404);
		final ActHome home = start(ActHome.class, new Intent());
		// The Find tab's city prompt: the city is taken.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_right).performClick();
		click(home, R.id.home_tab_usercenter);
		// Polled because the tab fills the header from server answers after it opens; a new user
		// has 0 fans and 0 points.
		waitFor(textIs(home, R.id.user_usercenter_header_name, me.getUser_name()));
		waitFor(textIs(home, R.id.user_usercenter_header_fans, "粉丝 0"));
		waitFor(textIs(home, R.id.user_usercenter_header_jifen, "积分 0"));
		assertEquals("等级 LV1", text(home, R.id.user_usercenter_header_level));

		// Recommendations: offers and posts in two columns, each opening its detail.
		final LinearLayout left = (LinearLayout) home.findViewById(R.id.user_usercenter_content_tuijian_left);
		waitFor(() -> left.getChildCount() > 0);
		boolean offer = false, post = false;
		for (ViewGroup column : new ViewGroup[] { left, (ViewGroup) home.findViewById(R.id.user_usercenter_content_tuijian_right) })
			for (int i = 0; i < column.getChildCount(); i++) {
				View v = column.getChildAt(i);
				// Each card is checked right after its click, so the intent read is the one that
				// card started.
				v.performClick();
				// A card holding the post title view opens ActBbsDetail; any other card is taken
				// as an offer and opens ActYouhuiDetail.
				if (v.findViewById(R.id.user_usercenter_tuijian_item_bbs_title) != null) {
					post = ((BbsItemEntity) opened(home, ActBbsDetail.class).getSerializableExtra("key_kayou_normal0")).getId() != null;
				} else {
					Intent intent = opened(home, ActYouhuiDetail.class);
					assertEquals("110100", intent.getStringExtra("key_kayou_normal1"));
					offer = ((FindYouhuiItemEntity) intent.getSerializableExtra("key_kayou_normal0")).getBank_id() != null;
				}
			}
		// Each flag holds the check of the last card of its kind and stays false if no such card
		// was shown, so both kinds must appear.
		assertTrue(offer && post);

		pickHeader(home);
	}

	@Test
	public void signsInOnceFollowCountsAndPagedMessages() throws Exception {
		// fan writes the replies; me, created last, is the user the screens are expected to show.
		final UserEntity fan = newUser();
		final UserEntity me = newUser();
		// Element 1 of await's array is a BaseEntity whose data is JSON; its "id" is the new
		// post's id.
		final String postId = JSON.parseObject(((BaseEntity) await(h -> BbsController.getInstance().addBbs(RuntimeEnvironment.getApplication(), me.getUser_id(), "我的帖子", "内容", "1", "11", new ArrayList<PublishPicEntity>(), h))[1]).getData()).getString("id");
		// Twenty replies plus one message beyond them give two pages: 20 rows, then 21.
		for (int i = 1; i <= 20; i++) {
			final String content = "回复" + i;
			await(h -> BbsController.getInstance().getBbsReply(RuntimeEnvironment.getApplication(), postId, fan.getUser_id(), content, null, null, h));
		}

		final ActUsercenter act = start(ActUsercenter.class, new Intent());
		waitFor(textIs(act, R.id.user_usercenter_header_name, me.getUser_name()));
		click(act, R.id.user_usercenter_header_qiandao);
		waitToast("签到成功");
		assertEquals("已签到", text(act, R.id.user_usercenter_header_qiandao));
		// Once a day: another visit shows the points, and the server refuses a second sign-in.
		ActUsercenter again = start(ActUsercenter.class, new Intent());
		waitFor(textIs(again, R.id.user_usercenter_header_jifen, "积分 5"));
		click(again, R.id.user_usercenter_header_qiandao);
		waitToast("请求失败了");
		assertEquals("签到", text(again, R.id.user_usercenter_header_qiandao));

		click(act, R.id.user_usercenter_follow);
		assertEquals(View.VISIBLE, act.findViewById(R.id.user_usercenter_content_follow).getVisibility());
		assertEquals("关注的用户 0", text(act, R.id.user_usercenter_content_follow_user));
		assertEquals("关注的商家 0", text(act, R.id.user_usercenter_content_follow_shop));
		assertEquals("关注的银行 0", text(act, R.id.user_usercenter_content_follow_bank));
		assertEquals("收藏的帖子 0", text(act, R.id.user_usercenter_content_follow_bbs));

		// Messages: the newest 20 first, the rest on pulling up.
		click(act, R.id.user_usercenter_msg);
		final LinearLayout msgs = (LinearLayout) act.findViewById(R.id.user_usercenter_content_msg);
		// The first page holds the newest reply first, "回复20", titled as the viewer's own post.
		waitFor(count(msgs, 20));
		View first = msgs.getChildAt(0);
		assertEquals(fan.getUser_name(), text(first, R.id.user_usercenter_msg_item_name));
		assertEquals("回复20", text(first, R.id.user_usercenter_msg_item_content));
		assertEquals("我：我的帖子", text(first, R.id.user_usercenter_msg_item_title));
		// Pulling up (true) loads the next page: the one message beyond the replies, at index 20.
		pull((PullToRefreshScrollView) act.findViewById(R.id.user_usercenter_content), true);
		waitFor(count(msgs, 21));
		View system = msgs.getChildAt(20);
		assertEquals("卡优", text(system, R.id.user_usercenter_msg_item_name));

		pickHeader(act);
	}

	/**
	 * Tests equality, not at-least, so a surplus row also keeps the wait from passing.
	 */
	private static Callable<Boolean> count(final ViewGroup g, final int n) {
		return () -> g.getChildCount() == n;
	}

	/** The header background, picked through the picture chooser. */
	private static void pickHeader(Activity host) throws Exception {
		// The tap opens the picture chooser dialog that choosePicture answers; the header
		// background must then be a BitmapDrawable.
		click(host, R.id.user_usercenter_header_content);
		choosePicture(host);
		assertTrue(host.findViewById(R.id.user_usercenter_header_content).getBackground() instanceof BitmapDrawable);
	}
}
