/*
 * Drives ActUserPage and ActIM under Robolectric against the server: another user's profile, and
 * the header and per-post follow buttons, checked against fan counts read back through
 * UserController. It also covers chat bubbles fed by messages sent through EMChatManager. Each
 * test first makes a fresh user with newUser, and the chat tests reset EMChatManager beforehand.
 * Robolectric only records the screens a screen starts, so the tests take those intents with
 * opened or returnFromDetail and start or answer them by hand.
 */
package com.selnomex.kayou.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.ui.user.ActIM;
import com.selnomex.kayou.ui.user.ActUserPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Jobs 7 and 8: another user's page, and chat with that user. */
public class UserPageTest extends UserTestBase {

	@Test
	public void showsProfileFollowsAndPosts() {
		newUser();
		final ActUserPage page = start(ActUserPage.class, new Intent().putExtra("key_kayou_normal", "u-1003"));
		// The header name showing means the profile has loaded; the header asserts below read that
		// same load.
		waitFor(() -> text(page, R.id.user_page_header_name).equals("旅行家"));
		// Read from the server, so the label check holds for any count; e.g. 4 fans must show "粉丝
		// 4".
		int fans = fans();
		assertEquals("粉丝 " + fans, text(page, R.id.user_page_header_fans));
		assertEquals("LV 1", text(page, R.id.user_page_header_level));
		assertEquals(true, text(page, R.id.user_page_header_follows).matches("关注 \\d+"));
		LinearLayout posts = (LinearLayout) page.findViewById(R.id.kayou_user_userpage_bbs_content);
		assertEquals(true, posts.getChildCount() >= 3);
		// The count label must agree with the rows actually added; e.g. 5 rows give "Ta发过的帖子（5帖）".
		assertEquals("Ta发过的帖子（" + posts.getChildCount() + "帖）", text(page, R.id.kayou_user_userpage_count));

		// Each click must change the server's count. Following adds one fan, and following again
		// brings the count back to the value read before.
		click(page, R.id.user_page_header_follow);
		waitFor(textIs(page, R.id.user_page_header_follow, "已关注"));
		assertEquals(fans + 1, fans());
		click(page, R.id.user_page_header_follow);
		waitFor(textIs(page, R.id.user_page_header_follow, "+关注"));
		assertEquals(fans, fans());

		// A post: follow it from its row, open its detail, and take the detail's result.
		final TextView follow = (TextView) posts.getChildAt(0).findViewById(R.id.bbs_item_follow);
		assertEquals("+关注", follow.getText().toString());
		follow.performClick();
		waitFor(() -> "已关注".equals(follow.getText().toString()));
		posts.getChildAt(0).findViewById(R.id.bbs_item_content).performClick();
		Intent detail = returnFromDetail(page, "0");
		// The detail was started with the row's index (0 here), which returnFromDetail sends back
		// so the page can find the row.
		assertEquals(0, detail.getIntExtra("key_kayou_normal1", -1));
		assertEquals("u-1003", ((BbsItemEntity) detail.getSerializableExtra("key_kayou_normal0")).getUser_id());
		// The detail's "0" overrides the followed state the row had just reached.
		assertEquals("+关注", follow.getText().toString());
	}

	/**
	 * await waits for the controller's handler. Element 1 of its result is the count as a string,
	 * and parseInt throws if it is not numeric.
	 */
	private static int fans() {
		Object[] r = await(h -> UserController.getInstance().getUserFans(RuntimeEnvironment.getApplication(), "u-1003", h));
		return Integer.parseInt((String) r[1]);
	}

	@Test
	public void chatsWithEachBubbleOnItsSide() {
		// Clears conversations from other tests, so the row counts below start from this test's
		// messages.
		EMChatManager.getInstance().reset();
		newUser();
		// The message comes from chat name "u1002" while the page opens user id "u-1002"; the test
		// expects both to lead to one conversation.
		receive("u1002", "你好");

		final ActUserPage page = start(ActUserPage.class, new Intent().putExtra("key_kayou_normal", "u-1002"));
		waitFor(() -> text(page, R.id.user_page_header_name).equals("刷卡小能手"));
		click(page, R.id.user_userpage_im);
		Intent intent = opened(page, ActIM.class);
		ActIM im = start(ActIM.class, intent);
		LinearLayout rows = (LinearLayout) im.findViewById(R.id.user_im_content);
		// Row 0 is the message received before the chat opened, so earlier history must load,
		// shown on the friend's side.
		assertBubble(rows, 0, false, "你好");

		type(im, R.id.user_im_edit, "在吗");
		click(im, R.id.user_im_send);
		assertBubble(rows, 1, true, "在吗");
		assertEquals("", text(im, R.id.user_im_edit));
		receive("u1002", "在的");
		assertBubble(rows, 2, false, "在的");
		assertEquals(3, rows.getChildCount());

		// A notification's tap opens the conversation by the sender's chat name.
		EMMessage last = EMChatManager.getInstance().getConversationByType("u1002", null).getAllMessages().get(2);
		// The listener set on the chat options turns the message into the intent a notification
		// tap would start.
		Intent tap = EMChatManager.getInstance().getChatOptions().getOnNotificationClickListener().onNotificationClick(last);
		ActIM fromTap = start(ActIM.class, tap);
		LinearLayout again = (LinearLayout) fromTap.findViewById(R.id.user_im_content);
		assertEquals(3, again.getChildCount());
		assertBubble(again, 0, false, "你好");
		assertBubble(again, 1, true, "在吗");
		assertBubble(again, 2, false, "在的");
	}

	/** The header's and a post row's follow buttons act on the viewer's state, also after the post's detail. */
	@Test
	public void followsFromTheStateHeld() {
		final UserEntity me = newUser();
		// The viewer follows u-1003 before the page opens, so the header must start from the
		// server's state.
		await(h -> UserController.getInstance().getUserDoFollow(RuntimeEnvironment.getApplication(), me.getUser_id(), "u-1003", "0", h));
		// Read after that follow, so unfollowing from the header must lower it by exactly one.
		int fans = fans();
		final ActUserPage page = start(ActUserPage.class, new Intent().putExtra("key_kayou_normal", "u-1003"));
		waitFor(() -> text(page, R.id.user_page_header_name).equals("旅行家"));
		assertEquals("已关注", text(page, R.id.user_page_header_follow));
		click(page, R.id.user_page_header_follow);
		waitFor(textIs(page, R.id.user_page_header_follow, "+关注"));
		assertEquals(fans - 1, fans());

		// The post is followed on its detail page; back on its row, the button unfollows it.
		LinearLayout posts = (LinearLayout) page.findViewById(R.id.kayou_user_userpage_bbs_content);
		final TextView follow = (TextView) posts.getChildAt(0).findViewById(R.id.bbs_item_follow);
		posts.getChildAt(0).findViewById(R.id.bbs_item_content).performClick();
		// Answered with foucsed "1", the row must now hold the followed state; the post id comes
		// from the intent the detail was started with.
		String post = ((BbsItemEntity) returnFromDetail(page, "1").getSerializableExtra("key_kayou_normal0")).getId();
		await(h -> BbsController.getInstance().getBbsFollow(RuntimeEnvironment.getApplication(), post, me.getUser_id(), "0", h));
		assertEquals("已关注", follow.getText().toString());
		follow.performClick();
		// One click unfollows, so the row acts on the state the detail handed back.
		waitFor(() -> "+关注".equals(follow.getText().toString()));
	}

	/** An open chat takes only its partner's messages; the other screens get the rest, and all once it is closed. */
	@Test
	public void chatTakesOnlyItsPartnersMessagesWhileOpen() {
		EMChatManager.getInstance().reset();
		newUser();
		// Counts the new-message broadcasts that reach the application; it is an array so the
		// anonymous receiver can change it.
		final int[] others = new int[1];
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				others[0]++;
			}
		}, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		// Built through an ActivityController so it can be destroyed later; the partner's id goes
		// in key_kayou_normal1.
		ActivityController<ActIM> chat = Robolectric.buildActivity(ActIM.class, new Intent().putExtra("key_kayou_normal1", "u-1002")).setup();
		LinearLayout rows = (LinearLayout) chat.get().findViewById(R.id.user_im_content);
		receive("u1003", "在吗");
		// Another sender's message stays out of the open chat and is broadcast instead, giving one
		// broadcast.
		assertEquals(0, rows.getChildCount());
		assertEquals(1, others[0]);
		receive("u1002", "你好");
		assertBubble(rows, 0, false, "你好");
		// The partner's message is shown but not broadcast, so the count stays at 1.
		assertEquals(1, others[0]);
		chat.pause().stop().destroy();
		// Once the chat is destroyed, the partner's messages are broadcast too, raising the count
		// to 2.
		receive("u1002", "走了吗");
		assertEquals(2, others[0]);
	}

	/** A user (by chat name) sends a message to the user logged in. */
	private static void receive(String from, String text) {
		// Built as a send message, but from the partner to the logged-in chat user, so it arrives
		// as incoming.
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setFrom(from);
		msg.addBody(new TextMessageBody(text));
		msg.setReceipt(EMChatManager.getInstance().getCurrentUser());
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}
		});
		settle();
	}

	/**
	 * Every row holds both layouts. The expected side must be VISIBLE and the other GONE, and the
	 * text is read from that side's TextView.
	 */
	private static void assertBubble(LinearLayout rows, int i, boolean mine, String text) {
		View row = rows.getChildAt(i);
		View shown = row.findViewById(mine ? R.id.usercenter_msg_detail_item_my_content
				: R.id.usercenter_msg_detail_item_friend_content);
		View hidden = row.findViewById(mine ? R.id.usercenter_msg_detail_item_friend_content
				: R.id.usercenter_msg_detail_item_my_content);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.GONE, hidden.getVisibility());
		TextView tv = (TextView) row.findViewById(mine ? R.id.usercenter_msg_detail_item_my_text
				: R.id.usercenter_msg_detail_item_friend_text);
		assertEquals(text, tv.getText().toString());
	}
}
