/*
 * Checks the four lists of followed things in the user section: users, shops, banks and posts.
 * Each test creates a new user and follows one item directly through a controller. It then opens
 * the list screen, and unfollows and follows again from the row. Every change is confirmed both in
 * the row's label and in the counts the server reports for the user. follow() and counts() wrap
 * the controllers' asynchronous calls with await(). The tests read a status code from index 0 of
 * its result and the parsed entity from index 1. toggle() pairs a click with the server's toast
 * and the new label.
 */
package com.selnomex.kayou.user;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.bean.UserFollowCountEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.ui.find.ActTypeDetail;
import com.selnomex.kayou.ui.user.ActFollowBank;
import com.selnomex.kayou.ui.user.ActFollowBbs;
import com.selnomex.kayou.ui.user.ActFollowShop;
import com.selnomex.kayou.ui.user.ActFollowUser;
import com.selnomex.kayou.ui.user.ActUserPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 6: the followed users, shops, banks and posts, each list with unfollow/follow and its rows. */
public class FollowListTest extends UserTestBase {

	@Test
	public void followedUsers() {
		final UserEntity me = newUser();
		// Following u-1003 before the screen opens makes it the only row under the following
		// heading.
		follow(h -> UserController.getInstance().getUserDoFollow(RuntimeEnvironment.getApplication(), me.getUser_id(), "u-1003", "0", h));
		ActFollowUser act = start(ActFollowUser.class, new Intent());
		// The heading carries the count, so it is polled until the list has loaded from the
		// server.
		waitFor(textIs(act, R.id.user_follow_user_following_title, "已关注 1"));
		ViewGroup following = (ViewGroup) act.findViewById(R.id.user_follow_user_following_content);
		View row = following.getChildAt(0);
		assertEquals("旅行家", text(row, R.id.user_follow_user_item_name));
		row.findViewById(R.id.user_follow_user_item_header).performClick();
		// Tapping the avatar opens that user's page, with the followed user's id in
		// key_kayou_normal.
		Intent page = opened(act, ActUserPage.class);
		assertEquals("u-1003", page.getStringExtra("key_kayou_normal"));

		// The follow control on the same row unfollows, and the server count drops to 0.
		row.findViewById(R.id.user_follow_user_item_follow).performClick();
		waitToast("取消关注成功");
		assertEquals("0", counts(me).getUser_count());
		ViewGroup recommended = (ViewGroup) act.findViewById(R.id.user_follow_user_recommend_content);
		CheckBox add = (CheckBox) recommended.getChildAt(0).findViewById(R.id.user_follow_user_item_follow);
		assertEquals("+关注", add.getText().toString());
		// Following from the first recommended row must flip its label and bring the count back to
		// 1.
		add.performClick();
		waitToast("关注成功");
		assertEquals("取消关注", add.getText().toString());
		assertEquals("1", counts(me).getUser_count());
	}

	@Test
	public void followedShopsAndBanks() {
		final UserEntity me = newUser();
		follow(h -> UserController.getInstance().getShopDoFollow(RuntimeEnvironment.getApplication(), me.getUser_id(), "s1", "0", h));
		follow(h -> UserController.getInstance().getBankDoFollow(RuntimeEnvironment.getApplication(), me.getUser_id(), "1", "0", h));
		ActFollowShop shops = start(ActFollowShop.class, new Intent());
		List<View> rows = rows(shops, R.id.user_follow_shop_item_follow);
		// One shop was followed, so the list has one row.
		assertEquals(1, rows.size());
		assertEquals("小肥羊火锅（朝阳店）", text(rows.get(0), R.id.user_follow_shop_item_name));
		rows.get(0).performClick();
		Intent detail = opened(shops, ActTypeDetail.class);
		// The detail screen receives the whole ShopEntity as a serializable extra, not just its
		// id.
		assertEquals("s1", ((ShopEntity) detail.getSerializableExtra("key_kayou_normal")).getBusiness_id());
		// Unfollowing turns the label to 关注, and following again turns it to 取消关注. The business
		// count follows each step.
		toggle(rows.get(0).findViewById(R.id.user_follow_shop_item_follow), "关注", "取消关注成功");
		assertEquals("0", counts(me).getBusiness_count());
		toggle(rows.get(0).findViewById(R.id.user_follow_shop_item_follow), "取消关注", "关注成功");
		assertEquals("1", counts(me).getBusiness_count());

		// Bank id 1 was followed above, so the bank list also has its row and repeats the same
		// unfollow and refollow steps.
		ActFollowBank banks = start(ActFollowBank.class, new Intent());
		View bank = rows(banks, R.id.user_follow_bank_item_follow).get(0);
		assertEquals("招商银行", text(bank, R.id.user_follow_bank_item_name));
		toggle(bank.findViewById(R.id.user_follow_bank_item_follow), "关注", "取消关注成功");
		assertEquals("0", counts(me).getBank_count());
		toggle(bank.findViewById(R.id.user_follow_bank_item_follow), "取消关注", "关注成功");
		assertEquals("1", counts(me).getBank_count());
	}

	@Test
	public void followedPosts() {
		final UserEntity me = newUser();
		follow(h -> BbsController.getInstance().getBbsFollow(RuntimeEnvironment.getApplication(), "p1", me.getUser_id(), "0", h));
		ActFollowBbs act = start(ActFollowBbs.class, new Intent());
		List<View> rows = rows(act, R.id.user_follow_bbs_item_follow);
		assertEquals(1, rows.size());
		TextView follow = (TextView) rows.get(0).findViewById(R.id.user_follow_bbs_item_follow);
		// The tips line puts the number of followed posts in brackets.
		assertEquals("我收藏的帖子(1帖)", text(rows.get(0), R.id.user_follow_bbs_item_tips));
		// Post rows use different labels from shop and bank rows: +关注 when not followed, 已关注 when
		// followed.
		toggle(follow, "+关注", "取消关注成功");
		assertEquals("0", counts(me).getPost_count());
		toggle(follow, "已关注", "关注成功");
		assertEquals("1", counts(me).getPost_count());

		rows.get(0).findViewById(R.id.user_follow_bbs_item_header).performClick();
		// The avatar on the post row opens the page of u-1002, not the current user's page.
		assertEquals("u-1002", next(act).getStringExtra("key_kayou_normal"));
		rows.get(0).performClick();
		returnFromDetail(act, "1");
		// The row is looked up again after the return from the detail screen, and it must still
		// show 已关注.
		follow = (TextView) rows(act, R.id.user_follow_bbs_item_follow).get(0).findViewById(R.id.user_follow_bbs_item_follow);
		assertEquals("已关注", follow.getText().toString());
	}

	private static void follow(HandlerCall call) {
		// A status of 0 in the first slot means the server accepted the follow.
		assertEquals(0, await(call)[0]);
	}

	/** Clicks a follow box and waits for the server's answer. */
	private static void toggle(View box, String label, String answer) {
		box.performClick();
		waitToast(answer);
		// The label is checked only after the toast, so it reflects the server's answer.
		assertEquals(label, ((TextView) box).getText().toString());
	}

	private static UserFollowCountEntity counts(final UserEntity me) {
		// The counts come back as strings, which is why the tests compare them with "0" and "1".
		return (UserFollowCountEntity) await(h -> UserController.getInstance().getUserFollowCount(RuntimeEnvironment.getApplication(), me.getUser_id(), h))[1];
	}
}
