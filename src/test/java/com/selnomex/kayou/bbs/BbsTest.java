/*
 * Drives the community tab and its screens against the stub server, finding posts by their titles
 * in the rows container. Most tests open ActHome on that tab through bbsTab, pick a type, and then
 * use waitPosts until one title appears and another is gone, because posts arrive from background
 * threads. The saved user is shared across tests, so tests that need a logged-out start clear it
 * first and log in with newUser partway through. A screen the app starts is checked through the
 * intent it got and is then built directly with start.
 */
package com.selnomex.kayou.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selnomex.kayou.R;
import com.selnomex.kayou.ServerTest;
import com.selnomex.kayou.bean.BbsEntity;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.BbsTypeDictsEntity;
import com.selnomex.kayou.bean.KajuDetailEntity;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.ui.ActImageViewPager;
import com.selnomex.kayou.ui.bbs.ActBbsDetail;
import com.selnomex.kayou.ui.bbs.ActBbsHome;
import com.selnomex.kayou.ui.bbs.ActBbsPublish;
import com.selnomex.kayou.ui.user.ActLogin;
import com.selnomex.kayou.ui.user.ActUserPage;
import com.selnomex.kayou.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 社区 tab and its screens: types, posts, follow, the bank's community, detail and publishing. */
public class BbsTest extends ServerTest {

	/** Job 3: banners with dots that advance by themselves; parent tabs, sub types and "更多" reload the posts. */
	@Test
	public void typesReloadPosts() {
		final ActHome act = bbsTab().get();
		final LinearLayout rows = (LinearLayout) act.findViewById(R.id.bbs_item_content);
		// The first parent (银行专区) is preset.
		waitPosts(rows, "招商银行新卡面", "招行信用卡提额经验分享");
		final ViewPager banner = (ViewPager) act.findViewById(R.id.bbs_ad_pager);
		// The banner has three pages, with one dot each in the first child of the mark container.
		assertEquals(3, banner.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) ((ViewGroup) act.findViewById(R.id.bbs_ad_mark_content)).getChildAt(0);
		assertEquals(3, dots.getChildCount());
		// With no touch involved, the page leaving index 0 shows that the banner advances by
		// itself.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getCurrentItem() > 0;
			}
		});

		LinearLayout parents = (LinearLayout) act.findViewById(R.id.bbs_type_parent_content);
		assertEquals(4, parents.getChildCount());
		TextView cardTalk = (TextView) parents.getChildAt(1).findViewById(R.id.bbs_type_parent_item_tv);
		assertEquals("用卡交流", cardTalk.getText().toString());
		cardTalk.performClick();
		waitPosts(rows, "新手第一张信用卡怎么选", "招商银行新卡面");
		// Only the sub-type row of the chosen parent is visible, and shownChild picks it out from
		// the hidden ones.
		View sub = shownChild((ViewGroup) act.findViewById(R.id.bbs_type_sub_content));
		RadioButton raise = (RadioButton) sub.findViewById(R.id.bbs_type_sub_item_2);
		assertEquals("新手入门", ((TextView) sub.findViewById(R.id.bbs_type_sub_item_1)).getText().toString());
		assertEquals("提额技巧", raise.getText().toString());
		assertEquals("境外用卡", ((TextView) sub.findViewById(R.id.bbs_type_sub_item_4)).getText().toString());
		raise.performClick();
		waitPosts(rows, "招行信用卡提额经验分享", "新手第一张信用卡怎么选");

		// The five other sub types of 用卡交流 are in the popup that the first tap on "更多" opens.
		View more = sub.findViewById(R.id.bbs_type_sub_item_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.find_type_pop_body);
		assertEquals(5, grid.getAdapter().getCount());
		// The fifth entry, index 4, is built by the grid's adapter rather than taken from the
		// grid's children.
		View last = grid.getAdapter().getView(4, null, grid);
		assertEquals("其他", ((TextView) last.findViewById(R.id.find_type_pop_item_text)).getText().toString());
		last.findViewById(R.id.find_type_pop_item_text).performClick();
		// Tapping an entry closes the popup; the sub radio button is then unchecked, because the
		// chosen type lives in the popup.
		assertFalse(pop.isShowing());
		// With no title to wait for, this only waits for the previous sub type's post to go.
		waitPosts(rows, null, "招行信用卡提额经验分享");
		assertFalse(raise.isChecked());
		more.performClick();
		// A second tap on "更多" opens the popup again.
		assertTrue(pop.isShowing());
	}

	/** Job 4: a post row's fields, pull-down reload, follow/unfollow after login, the author's page. */
	@Test
	public void postRowsFollowAndAuthor() {
		// Logged out, so that the follow button's login prompt can be checked.
		SharedPreUtil.clearUser(RuntimeEnvironment.getApplication());
		ActivityController<ActHome> c = bbsTab();
		ActHome act = c.get();
		final LinearLayout rows = (LinearLayout) act.findViewById(R.id.bbs_item_content);
		TextView cardTalk = (TextView) ((LinearLayout) act.findViewById(R.id.bbs_type_parent_content)).getChildAt(1)
				.findViewById(R.id.bbs_type_parent_item_tv);
		cardTalk.performClick();
		waitPosts(rows, "积分换机票攻略", "招商银行新卡面");
		View row = post(rows, "招行信用卡提额经验分享");
		assertEquals("刷卡小能手", text(row, R.id.bbs_item_name));
		assertEquals("用卡半年后主动申请，额度从1万提到3万。", text(row, R.id.bbs_item_body));
		assertTrue(text(row, R.id.bbs_item_time).endsWith("前"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.bbs_item_img).getVisibility());
		// The image view shows only for posts that have a picture.
		assertEquals(View.GONE, post(rows, "新手第一张信用卡怎么选").findViewById(R.id.bbs_item_img).getVisibility());

		// A reload builds new row views, so the wait compares identity and not text.
		final View before = row;
		pull((PullToRefreshBase<?>) act.findViewById(R.id.bbs_content), false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View now = post(rows, "招行信用卡提额经验分享");
				return now != null && now != before;
			}
		});

		// Logged out, "+关注" asks for a login first.
		post(rows, "积分换机票攻略").findViewById(R.id.bbs_item_follow).performClick();
		assertEquals(ActLogin.class.getName(), next(act).getComponent().getClassName());
		newUser();
		// Pausing and resuming reloads the tab with the new login, so the row is found again
		// before it is used.
		c.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View now = post(rows, "积分换机票攻略");
				return now != null && "+关注".equals(text(now, R.id.bbs_item_follow));
			}
		});
		final TextView follow = (TextView) post(rows, "积分换机票攻略").findViewById(R.id.bbs_item_follow);
		follow.performClick();
		// Each tap toggles following; the text changes only after the server answers.
		waitText(follow, "已关注");
		follow.performClick();
		waitText(follow, "+关注");

		post(rows, "积分换机票攻略").findViewById(R.id.bbs_item_header).performClick();
		Intent page = next(act);
		assertEquals(ActUserPage.class.getName(), page.getComponent().getClassName());
		// The author id from the stub data reaches the user page as its extra.
		assertEquals("u-1003", page.getStringExtra("key_kayou_normal"));
	}

	/** Job 5: from a bank's detail the community is its own screen, preset to that bank, with a back button. */
	@Test
	public void bankCommunityScreen() {
		KajuDetailEntity bank = new KajuDetailEntity();
		bank.setBank_id("1");
		bank.setBank_type("11");
		// The bank goes in as a Serializable extra; only its two ids are set.
		ActBbsHome act = start(ActBbsHome.class, new Intent().putExtra("key_kayou_normal", bank));
		LinearLayout rows = (LinearLayout) act.findViewById(R.id.bbs_item_content);
		// The first title belongs to the preset bank's posts, and the wait checks that a post from
		// another bank is not listed.
		waitPosts(rows, "招商银行新卡面", "工行境外返现活动");
		RadioButton cmb = (RadioButton) shownChild((ViewGroup) act.findViewById(R.id.bbs_type_sub_content))
				.findViewById(R.id.bbs_type_sub_item_1);
		assertEquals("招商银行", cmb.getText().toString());
		assertTrue(cmb.isChecked());
		assertEquals("更多", ((TextView) act.findViewById(R.id.title_right_btn)).getText().toString());
		click(act, R.id.title_left_btn);
		assertTrue(act.isFinishing());

		// From ActLevel or a shop's detail: no bank, the whole community.
		act = start(ActBbsHome.class, new Intent());
		rows = (LinearLayout) act.findViewById(R.id.bbs_item_content);
		// Without a bank, the post that was filtered out above is listed.
		waitPosts(rows, "工行境外返现活动", null);
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	/** Job 6: a row opens the post's detail: pictures, praise, follow, replies; back updates the row. */
	@Test
	public void postDetail() {
		// Logged in first, so that praise, follow and replies are allowed.
		final UserEntity me = newUser();
		ActHome home = bbsTab().get();
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.bbs_item_content);
		((LinearLayout) home.findViewById(R.id.bbs_type_parent_content)).getChildAt(1)
				.findViewById(R.id.bbs_type_parent_item_tv).performClick();
		waitPosts(rows, "积分换机票攻略", "招商银行新卡面");
		View row = post(rows, "积分换机票攻略");
		assertEquals("+关注", text(row, R.id.bbs_item_follow));
		row.performClick();
		Intent open = next(home);
		assertEquals(ActBbsDetail.class.getName(), open.getComponent().getClassName());
		// The row hands the post itself to the detail screen; p2 is this post's id in the stub
		// data.
		assertEquals("p2", ((BbsItemEntity) open.getSerializableExtra("key_kayou_normal0")).getId());

		final ActBbsDetail act = start(ActBbsDetail.class, open);
		final TextView praise = (TextView) act.findViewById(R.id.bbs_detail_praise);
		final LinearLayout pics = (LinearLayout) act.findViewById(R.id.bbs_detail_pics);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two picture views mark the detail as loaded.
				return pics.getChildCount() == 2;
			}
		});
		assertEquals("积分换机票攻略", text(act, R.id.bbs_detail_title));
		assertEquals("各家银行积分兑换航空里程的比例整理。", text(act, R.id.bbs_detail_content));
		assertEquals("旅行家", text(act, R.id.bbs_detail_user));
		pics.getChildAt(1).performClick();
		Intent pager = next(act);
		assertEquals(ActImageViewPager.class.getName(), pager.getComponent().getClassName());
		// After splitting on SAMP, the first field matches the tapped child's index, 1, and the
		// third ends with the second picture's path.
		String[] urls = pager.getStringExtra("key_kayou_normal").split(ActImageViewPager.SAMP);
		assertEquals("1", urls[0]);
		assertTrue(urls[2].endsWith("/pic/post_p2_b.png"));

		// A label such as "赞 7" gives 7, so the expected label after one tap is "赞 8".
		int praised = Integer.parseInt(praise.getText().toString().replace("赞 ", "")) + 1;
		praise.performClick();
		waitText(praise, "赞 " + praised);
		final TextView follow = (TextView) act.findViewById(R.id.bbs_detail_follow);
		follow.performClick();
		waitText(follow, "已关注");
		follow.performClick();
		waitText(follow, "+关注");
		// The third tap leaves the post followed, and the row must show this later.
		follow.performClick();
		waitText(follow, "已关注");

		final LinearLayout replies = (LinearLayout) act.findViewById(R.id.bbs_detail_replies);
		click(act, R.id.bbs_detail_reply_submit);
		// An empty reply only gets a toast, with no request sent.
		assertEquals("请先输入回复内容", ShadowToast.getTextOfLatestToast());
		final EditText edit = (EditText) act.findViewById(R.id.bbs_detail_reply_edit);
		edit.setText("收藏了");
		click(act, R.id.bbs_detail_reply_submit);
		waitLastReply(replies, me.getUser_name() + "：收藏了");
		// a tap on a reply answers that reply, once; the next send goes to the post again
		replies.getChildAt(replies.getChildCount() - 1).performClick();
		assertEquals("回复 " + me.getUser_name(), edit.getHint().toString());
		edit.setText("同问");
		click(act, R.id.bbs_detail_reply_submit);
		waitLastReply(replies, me.getUser_name() + " 回复 " + me.getUser_name() + "：同问");
		// After that one answer, the hint goes back to a reply to the post.
		assertEquals("回复", edit.getHint().toString());
		edit.setText("再顶");
		click(act, R.id.bbs_detail_reply_submit);
		waitLastReply(replies, me.getUser_name() + "：再顶");
		@SuppressWarnings("unchecked")
		List<JSONObject> stored = (List<JSONObject>) await(h -> BbsController.getInstance().getBbsReplyList(RuntimeEnvironment.getApplication(), "p2", h))[1];
		int n = stored.size();
		// The middle one answers the first: it has type "2" and the first one's id as reply_id,
		// while the last one has no reply_id.
		assertEquals("2", stored.get(n - 2).getString("reply_type"));
		assertEquals(stored.get(n - 3).getString("id"), stored.get(n - 2).getString("reply_id"));
		assertNull(stored.get(n - 1).getString("reply_id"));

		click(act, R.id.title_left_btn);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// Robolectric does not pass the result back by itself, so the detail's result intent is
		// fed to home together with the request intent it started with.
		shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(act).getResultIntent());
		TextView rowFollow = (TextView) post(rows, "积分换机票攻略").findViewById(R.id.bbs_item_follow);
		assertEquals("已关注", rowFollow.getText().toString());
		// and the row's button now unfollows
		rowFollow.performClick();
		waitText(rowFollow, "+关注");
	}

	/** Job 7: publishing needs a title and a text; the post goes out with its type and pictures and then shows. */
	@Test
	public void publishPost() throws Exception {
		SharedPreUtil.clearUser(RuntimeEnvironment.getApplication());
		ActHome home = bbsTab().get();
		// the 社区 page's own title bar (each tab has one): logged out it asks for a login
		View bbs = home.findViewById(R.id.bbs_content);
		while (bbs.findViewById(R.id.title_left_btn) == null)
			bbs = (View) bbs.getParent();
		bbs.findViewById(R.id.title_left_btn).performClick();
		assertEquals(ActLogin.class.getName(), next(home).getComponent().getClassName());
		newUser();
		// Once logged in, the same button opens the publisher.
		bbs.findViewById(R.id.title_left_btn).performClick();
		Intent open = next(home);
		assertEquals(ActBbsPublish.class.getName(), open.getComponent().getClassName());
		ActBbsPublish act = start(ActBbsPublish.class, open);

		click(act, R.id.find_bbs_publish_submit);
		assertEquals("请先输入帖子标题哦", ShadowToast.getTextOfLatestToast());
		// nanoTime keeps the title unique on the server that all tests share.
		String title = "新帖" + System.nanoTime();
		((EditText) act.findViewById(R.id.bbs_publish_title)).setText(title);
		click(act, R.id.find_bbs_publish_submit);
		assertEquals("请先输入帖子内容哦", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.bbs_publish_content)).setText("两张图");

		GridView parents = (GridView) act.findViewById(R.id.bbs_publish_parent_group);
		CheckBox cardTalk = (CheckBox) parents.getChildAt(1).findViewById(R.id.bbs_publish_item_parent_checkbox);
		assertEquals("用卡交流", cardTalk.getText().toString());
		cardTalk.performClick();
		// Idling lets the sub-type grid fill with the checked parent's types before one is picked.
		shadowOf(Looper.getMainLooper()).idle();
		GridView subs = (GridView) act.findViewById(R.id.bbs_publish_sub_group);
		CheckBox points = (CheckBox) subs.getChildAt(2).findViewById(R.id.bbs_publish_item_sub_checkbox);
		assertEquals("积分攻略", points.getText().toString());
		points.performClick();

		// The picture chooser's answer: the chosen files' paths.
		byte[] png = Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
		String paths = "";
		for (int i = 0; i < 2; i++) {
			File f = new File(act.getFilesDir(), "pick" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			out.write(png);
			out.close();
			// The paths are joined with the separator, e.g. "…/pick0.png~!@#wh~!@#…/pick1.png".
			paths += (i == 0 ? "" : "~!@#wh~!@#") + f.getPath();
		}
		// The chooser's answer is delivered straight to onActivityResult under request code 1005.
		shadowOf(act).callOnActivityResult(1005, Activity.RESULT_OK, new Intent().putExtra("photo", paths));
		shadowOf(Looper.getMainLooper()).idle();
		// With two chosen pictures, the adapter counts 3.
		assertEquals(3, ((GridView) act.findViewById(R.id.bbs_publish_grid)).getAdapter().getCount());

		click(act, R.id.find_bbs_publish_submit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "发表成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		LinearLayout rows = (LinearLayout) home.findViewById(R.id.bbs_item_content);
		((LinearLayout) home.findViewById(R.id.bbs_type_parent_content)).getChildAt(1)
				.findViewById(R.id.bbs_type_parent_item_tv).performClick();
		waitPosts(rows, "积分换机票攻略", "招商银行新卡面");
		// The third sub type is the one picked in the publisher, so the new post must be listed
		// under it.
		shownChild((ViewGroup) home.findViewById(R.id.bbs_type_sub_content)).findViewById(R.id.bbs_type_sub_item_3)
				.performClick();
		waitPosts(rows, title, "新手第一张信用卡怎么选");
		View row = post(rows, title);
		assertEquals("两张图", text(row, R.id.bbs_item_body));
		assertEquals(View.VISIBLE, row.findViewById(R.id.bbs_item_img).getVisibility());
	}

	/** A parent type without sub types: the post goes out without the sub type of the parent picked before. */
	@Test
	public void publishUnderParentWithoutSubTypes() {
		newUser();
		BbsEntity data = (BbsEntity) await(h -> BbsController.getInstance().getBbsHomeData(RuntimeEnvironment.getApplication(), "1", h))[1];
		// An extra type, code 15, is added to the dictionary that is passed in; the publisher
		// shows it as a fifth parent, at index 4, with no sub types under it.
		BbsTypeDictsEntity chat = new BbsTypeDictsEntity();
		chat.setType_dict_code("15");
		chat.setType_dict_name("闲聊");
		chat.setParent_type_dict_code("1");
		data.getTypeDicts().add(chat);
		ActBbsPublish act = start(ActBbsPublish.class, new Intent().putExtra("key_kayou_normal", data));
		String title = "闲聊" + System.nanoTime();
		((EditText) act.findViewById(R.id.bbs_publish_title)).setText(title);
		((EditText) act.findViewById(R.id.bbs_publish_content)).setText("没有子类");
		// 银行专区 and its first bank are picked at the start; then 闲聊
		((GridView) act.findViewById(R.id.bbs_publish_parent_group)).getChildAt(4)
				.findViewById(R.id.bbs_publish_item_parent_checkbox).performClick();
		click(act, R.id.find_bbs_publish_submit);
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		@SuppressWarnings("unchecked")
		List<BbsItemEntity> list = (List<BbsItemEntity>) await(h -> BbsController.getInstance().getBbsList(RuntimeEnvironment.getApplication(), "15", null, null, h))[1];
		assertEquals(title, list.get(0).getTitle());
		assertNull(list.get(0).getSub_class());
	}

	// --- helpers

	/** ActHome on its 社区 tab, with the first posts shown. */
	private static ActivityController<ActHome> bbsTab() {
		// setup takes the activity through create, start and resume before the tab is clicked.
		ActivityController<ActHome> c = Robolectric.buildActivity(ActHome.class, new Intent()).setup();
		click(c.get(), R.id.home_tab_bbs);
		final LinearLayout rows = (LinearLayout) c.get().findViewById(R.id.bbs_item_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		return c;
	}

	/** Waits until the rows show the post titled has (if given) and not the one titled hasNot. */
	private static void waitPosts(final LinearLayout rows, final String has, final String hasNot) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A null argument drops its half of the check, so a test can wait only for a post
				// to appear or only for one to go.
				return (has == null || post(rows, has) != null) && (hasNot == null || post(rows, hasNot) == null);
			}
		});
	}

	private static void waitLastReply(LinearLayout replies, String text) {
		waitFor(() -> replies.getChildCount() > 0
				&& text.equals(((TextView) replies.getChildAt(replies.getChildCount() - 1)).getText().toString()));
	}

	private static void waitText(final TextView tv, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(tv.getText().toString());
			}
		});
	}

	private static View post(LinearLayout rows, String title) {
		for (int i = 0; i < rows.getChildCount(); i++)
			if (title.equals(text(rows.getChildAt(i), R.id.bbs_item_title)))
				return rows.getChildAt(i);
		return null;
	}

	private static View shownChild(ViewGroup group) {
		// Gives the first child that is VISIBLE, or null when every child is hidden or gone.
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i).getVisibility() == View.VISIBLE)
				return group.getChildAt(i);
		return null;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
