package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's callback (the chat service can't be had; see
 * com.easemob.chat.EMChatManager, its in-process replacement). Called on the caller's thread.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
