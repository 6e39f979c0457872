package com.tencent.tauth;

/**
 * Stand-in for the Tencent open SDK's result listener (the QQ services can't be had).
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
