package com.easemob.chat;

import java.util.UUID;

/**
 * Stand-in for the Easemob chat SDK's message (the chat service can't be had; EMChatManager is the
 * in-process replacement). A message made by createSendMessage is from the user logged in then
 * ("" when none) and gets a unique id.
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	Type mType;

	String mMsgId = UUID.randomUUID().toString();

	String mFrom;

	String mTo;

	MessageBody mBody;

	private EMMessage(Type type) {
		mType = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		String user = EMChatManager.getInstance().getCurrentUser();
		message.mFrom = user == null ? "" : user;
		return message;
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public MessageBody getBody() {
		return mBody;
	}

	/** The receiver's user name. */
	public void setReceipt(String to) {
		mTo = to;
	}

	public String getFrom() {
		return mFrom;
	}

	/**
	 * Test hook: the sender. EMChatManager.sendMessage sends a message as its sender, so a test can
	 * deliver a message from another user to the one logged in.
	 */
	public void setFrom(String from) {
		mFrom = from;
	}

	public String getMsgId() {
		return mMsgId;
	}
}
