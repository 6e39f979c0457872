/*
 * Receives one request's start, then either its result or its exception; all of them reach the
 * main thread through AsyncHttpResponseHandler.
 */
package com.android.support.http;

/**
 * Result of one request. All three methods are called on the main thread.
 */
public interface HttpCallBack {

	void onHttpStarted();

	/**
	 * @param result the reply text, or the reply parsed into the class the request was given
	 */
	void onHttpSuccess(Object result);

	void onHttpFailure(Exception e);
}
