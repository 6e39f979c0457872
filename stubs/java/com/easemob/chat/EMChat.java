package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK's entry point (the chat service can't be had): init keeps the
 * application context, which EMChatManager sends its new-message broadcasts with. The
 * application calls EMChat.getInstance().init(this) once in onCreate.
 */
public class EMChat {

	private static EMChat sInstance = new EMChat();

	Context mContext;

	public static EMChat getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
