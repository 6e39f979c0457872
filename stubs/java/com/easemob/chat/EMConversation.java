package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's conversation (the chat service can't be had): the messages
 * one user has exchanged with another, oldest first, each message once.
 */
public class EMConversation {

	public enum EMConversationType {
		Chat
	}

	private List<EMMessage> mMessages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	public synchronized void addMessage(EMMessage message) {
		for (EMMessage m : mMessages) {
			if (m.mMsgId.equals(message.mMsgId)) {
				return;
			}
		}
		mMessages.add(message);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return mMessages;
	}
}
