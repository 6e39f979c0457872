package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's options (the chat service can't be had): keeps the
 * notification click listener.
 */
public class EMChatOptions {

	private OnNotificationClickListener mNotificationClickListener;

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		mNotificationClickListener = listener;
	}

	/** Test hook: the listener set last, as a notification tap would use it. */
	public OnNotificationClickListener getOnNotificationClickListener() {
		return mNotificationClickListener;
	}
}
