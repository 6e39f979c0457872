/*
 * Shows a one-to-one chat with a single partner through the EaseMob chat SDK. initParam works out
 * the partner id from the launching intent and loads that conversation's stored messages. initView
 * binds the views, draws the history and registers a new-message receiver. addItem draws every
 * message, whether sent, stored or received, as an inflated row appended to a vertical layout
 * inside a scroll view. A sent message is added to the conversation at once, but its row appears
 * only after the SDK reports success. onResume shows or hides a no-network banner that opens the
 * wireless settings when tapped.
 */
package com.selnomex.kayou.ui.user;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.bean.UserPageEntity;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.StringUtil;

import java.util.List;

public class ActIM extends BaseActivity {
	/**
	 * Partner profile from the intent; null when only a plain id is passed, in which case addItem
	 * uses a fixed URL for the friend avatar.
	 */
	private UserPageEntity mTargetUserEntity = null;
	/**
	 * Partner chat id with hyphens removed; used as the message recipient and compared with the
	 * sender of each incoming broadcast message.
	 */
	private String mTargetUid = "";

	private LayoutInflater mInflater;
	private LinearLayout mLayout;
	private EMConversation conversation;
	/**
	 * Messages of the conversation as loaded during onCreate; initHistory draws them once.
	 */
	private List<EMMessage> mMessages;
	private EditText mMsgEdit;
	private ScrollView mScrollView;
	private TextView mNonetTv;
	/**
	 * Pixel left margin given to the body of each own message, so own bubbles sit indented from
	 * the left edge.
	 */
	private int mLeftMargin = 0;
	private NewMessageBroadcastReceiver mMsgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kayou_user_im);
		initTitle("卡优");
		// initParam must run first, because initView draws history through addItem, which reads
		// mTargetUserEntity and mLeftMargin, and the send button uses conversation and mTargetUid.
		initParam();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the banner is updated when the user comes back from the
		// wireless settings opened by the banner.
		boolean netState = ApplicationUtil.isNetWorkConnected(this);
		if (netState && mNonetTv.getVisibility() != View.GONE) {
			mNonetTv.setVisibility(View.GONE);
		} else if (!netState && mNonetTv.getVisibility() != View.VISIBLE) {
			mNonetTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in initView goes with the screen.
		unregisterReceiver(mMsgReceiver);
		super.onDestroy();
	}

	/**
	 * A serialized profile wins over a plain id; in both cases hyphens are stripped, so an id
	 * "ab-cd" becomes "abcd".
	 */
	private void initParam() {
		mTargetUserEntity = (UserPageEntity) getIntent().getSerializableExtra(
				"key_kayou_normal");
		mTargetUid = getIntent().getStringExtra(
				"key_kayou_normal1");
		if (mTargetUserEntity == null && StringUtil.isNullOrEmpty(mTargetUid)) {
			toastMsg("参数异常");
			ActIM.this.finish();
		} else if (mTargetUserEntity != null) {
			mTargetUid = mTargetUserEntity.getUser_id();
			mTargetUid = mTargetUid.replace("-", "");
		} else {
			mTargetUid = mTargetUid.replace("-", "");
		}

		// The conversation is keyed by the stripped partner id and typed as a single chat.
		conversation = EMChatManager.getInstance().getConversationByType(
				mTargetUid, EMConversation.EMConversationType.Chat);
		mMessages = conversation.getAllMessages();

		Resources res = getResources();
		// Sum of two normal margins, the reply header size and the much-big margin; for example 10
		// + 10 + 40 + 20 gives 80 px.
		mLeftMargin = res.getDimensionPixelSize(R.dimen.margin_normal_size) * 2
				+ res.getDimensionPixelSize(R.dimen.usercenter_reply_header_size)
				+ res.getDimensionPixelSize(R.dimen.margin_much_big_size);
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.user_im_scroll);
		mLayout = (LinearLayout) findViewById(R.id.user_im_content);
		mMsgEdit = (EditText) findViewById(R.id.user_im_edit);
		mNonetTv = (TextView) findViewById(R.id.user_im_notice_nonet);
		// Set before initHistory, because addItem inflates every row with it.
		mInflater = LayoutInflater.from(this);

		initHistory();
		findViewById(R.id.user_im_send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trimmed first, so input made only of spaces counts as empty and is
						// refused.
						final String str = mMsgEdit.getText().toString().trim();
						if (StringUtil.isNullOrEmpty(str)) {
							toastMsg("请输入消息内容后再发送!");
							return;
						}
						final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
						TextMessageBody txtBody = new TextMessageBody(str);
						message.addBody(txtBody);
						message.setReceipt(mTargetUid);
						// Stored in the local conversation before sending; no row is shown until
						// onSuccess.
						conversation.addMessage(message);

						showProgreessDialog("发送中...");
						EMChatManager.getInstance().sendMessage(message,
								new EMCallBack() {

									@Override
									public void onSuccess() {
										// The result is handled inside runOnUiThread, so the
										// dialog, the list and the input box change only on the UI
										// thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												dismissProgressDialog();
												addItem(message);
												mMsgEdit.setText("");
												// Scrolls to the bottom so the newest row is
												// visible.
												mScrollView.fullScroll(View.FOCUS_DOWN);
											}
										});
									}

									@Override
									public void onProgress(int arg0, String arg1) {
									}

									@Override
									public void onError(int arg0, String arg1) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// On error only the dialog closes; no row is added
												// and the typed text stays in the box.
												dismissProgressDialog();
											}
										});
									}
								});
					}
				});

		mNonetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// 先判断当前系统版本
				if (Build.VERSION.SDK_INT > 10) {
					// 3.0以上
					intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					// On SDK level 10 and below the WirelessSettings screen is opened by explicit
					// component name instead.
					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				// After the user returns from settings, onResume refreshes the banner.
				startActivityForResult(intent, KayouConstant.RESULT_CODE_NET_SET);
			}
		});

		// 注册一个接收消息的BroadcastReceiver
		mMsgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 4, together with abortBroadcast in the receiver, lets this screen take the
		// new-message broadcast of its partner's messages before lower-priority receivers and
		// stop it there; the rest go on to them.
		intentFilter.setPriority(4);
		registerReceiver(mMsgReceiver, intentFilter);
	}

	/**
	 * Adds one row per stored message in order, oldest first as returned, then scrolls to the end.
	 */
	private void initHistory() {
		if (mMessages != null) {
			int size = mMessages == null ? 0 : mMessages.size();
			for (int i = 0; i < size; i++) {
				addItem(mMessages.get(i));
			}
			mScrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	/**
	 * Every row holds both a friend block and an own block; one is hidden and the other filled,
	 * depending on the sender.
	 */
	private void addItem(EMMessage msg) {
		View view = mInflater.inflate(R.layout.kayou_user_im_item, mLayout, false);
		
		View friendContent = view.findViewById(R.id.usercenter_msg_detail_item_friend_content);
		ImageView friendHeader = (ImageView) view.findViewById(R.id.usercenter_msg_detail_item_friend_header);
		TextView friendText = (TextView) view.findViewById(R.id.usercenter_msg_detail_item_friend_text);

		View myContent = view.findViewById(R.id.usercenter_msg_detail_item_my_content);
		LinearLayout myBody = (LinearLayout) view.findViewById(R.id.usercenter_msg_detail_item_my_body);
		ImageView myHeader = (ImageView) view.findViewById(R.id.usercenter_msg_detail_item_my_header);
		TextView myText = (TextView) view.findViewById(R.id.usercenter_msg_detail_item_my_text);
		// The layout params object is changed in place, so the margin applies when the row is laid
		// out.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myBody.getLayoutParams();
		layoutParams.leftMargin = mLeftMargin;

		// The body string is cut down to plain text: the txt:" prefix is removed and then the last
		// character, so txt:"hi" becomes hi" and then hi.
		String msgBody = msg.getBody().toString();
		
		msgBody = msgBody.replace("txt:\"", "");
		msgBody = msgBody.substring(0, msgBody.length() - 1);

		// Messages from the current user (hyphens removed) use the my_content block with the
		// current user's avatar; the rest use friend_content.
		if (msg.getFrom().equals(mUserEntity.getUser_id().replace("-", ""))) {
			friendContent.setVisibility(View.GONE);
			myContent.setVisibility(View.VISIBLE);

			MyImageLoader.displayHeaderImg(mUserEntity.getUser_img(),
					this, myHeader);
			myText.setText(msgBody);
		} else {
			myContent.setVisibility(View.GONE);
			friendContent.setVisibility(View.VISIBLE);

			// mTargetUserEntity is null when the screen was opened with a plain id only.
			MyImageLoader.displayHeaderImg(
					mTargetUserEntity == null ? "http://sb"
							: mTargetUserEntity.getUser_img(),
					this, friendHeader);
			friendText.setText(msgBody);
		}

		// Rows are appended at the bottom, so the list keeps the order in which addItem is called.
		mLayout.addView(view);
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			// The broadcast carries only the message id; the message itself is loaded from the
			// chat manager.
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// A message from another user belongs to another chat, so it is passed on.
			if (message == null || !message.getFrom().equals(mTargetUid)) {
				return;
			}
			abortBroadcast();
			// onReceive of a context-registered receiver runs on the main thread, so the row can
			// be added directly.
			addItem(message);
			mScrollView.fullScroll(View.FOCUS_DOWN);
		}
	}
}
