package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * Small working in-process replacement for the Easemob chat service and SDK manager (the chat
 * server can't be had). It keeps, for as long as the process runs: the accounts (user name and
 * password), who is logged in, each user's conversations and every message by id.
 * sendMessage stores a message in the sender's and the receiver's conversation; when the
 * receiver is the user logged in it sends the ordered new-message broadcast (action
 * getNewMessageBroadcastAction(), extra "msgid", within this app's package) with the context
 * given to EMChat.init. Callbacks run on the caller's thread.
 */
public class EMChatManager {

	/** The user name exists already (createAccountOnServer). */
	private static final int ERROR_USER_EXISTS = -1015;

	/** Unknown user or wrong password (login). */
	private static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;

	/** Nobody is logged in (sendMessage). */
	private static final int ERROR_NOT_LOGGED_IN = -1001;

	private static EMChatManager sInstance = new EMChatManager();

	private Map<String, String> mAccounts = new HashMap<String, String>();

	/** owner user name -> other user name -> conversation */
	private Map<String, Map<String, EMConversation>> mConversations = new HashMap<String, Map<String, EMConversation>>();

	private Map<String, EMMessage> mMessages = new HashMap<String, EMMessage>();

	private String mCurrentUser;

	private EMChatOptions mOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
		if (mAccounts.containsKey(userName)) {
			throw new EaseMobException(ERROR_USER_EXISTS, "user already exists: " + userName);
		}
		mAccounts.put(userName, password);
	}

	public void login(String userName, String password, EMCallBack callBack) {
		boolean ok;
		synchronized (this) {
			ok = password != null && password.equals(mAccounts.get(userName));
			if (ok) {
				mCurrentUser = userName;
			}
		}
		if (ok) {
			callBack.onSuccess();
		} else {
			callBack.onError(ERROR_INVALID_USER_OR_PASSWORD, "invalid user name or password");
		}
	}

	public synchronized void logout() {
		mCurrentUser = null;
	}

	/** The user logged in, or null. */
	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	/** The conversations live in memory: there is nothing to load. */
	public void loadAllConversations() {
	}

	public EMChatOptions getChatOptions() {
		return mOptions;
	}

	/** The logged-in user's conversation with userName (created empty when new). */
	public synchronized EMConversation getConversationByType(String userName,
			EMConversation.EMConversationType type) {
		// The type argument is ignored; with nobody logged in, the conversation found is the one
		// kept under the owner name "".
		return conversation(mCurrentUser == null ? "" : mCurrentUser, userName);
	}

	/**
	 * Sends the message as its sender (the user logged in when it was made) to its receipt.
	 */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		boolean toCurrentUser;
		synchronized (this) {
			if (message.mFrom == null || message.mFrom.length() == 0) {
				callBack.onError(ERROR_NOT_LOGGED_IN, "not logged in");
				return;
			}
			conversation(message.mFrom, message.mTo).addMessage(message);
			conversation(message.mTo, message.mFrom).addMessage(message);
			mMessages.put(message.mMsgId, message);
			toCurrentUser = message.mTo.equals(mCurrentUser);
		}
		callBack.onSuccess();
		Context context = EMChat.getInstance().mContext;
		if (toCurrentUser && context != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.setPackage(context.getPackageName());
			intent.putExtra("msgid", message.mMsgId);
			context.sendOrderedBroadcast(intent, null);
		}
	}

	public synchronized EMMessage getMessage(String msgId) {
		return mMessages.get(msgId);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/** Test hook: forgets every account, conversation and message, and logs out. */
	public synchronized void reset() {
		mAccounts.clear();
		mConversations.clear();
		mMessages.clear();
		mCurrentUser = null;
		mOptions = new EMChatOptions();
	}

	private EMConversation conversation(String owner, String other) {
		Map<String, EMConversation> map = mConversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			mConversations.put(owner, map);
		}
		EMConversation conversation = map.get(other);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(other, conversation);
		}
		return conversation;
	}
}
