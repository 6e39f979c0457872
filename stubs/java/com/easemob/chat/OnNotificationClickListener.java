package com.easemob.chat;

import android.content.Intent;

/**
 * Stand-in for the Easemob chat SDK's notification click listener (the chat service can't be
 * had). EMChatOptions keeps it; the replacement shows no notifications.
 */
public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
