/*
 * Sends a prepared request and builds GET urls. sendRequest first registers the callback with a
 * fresh AsyncHttpResponseHandler, which posts the start. It then runs the request on a new thread
 * with its own client and passes the reply, or any thrown exception, to that handler.
 * getUrlWithParams builds GET urls from HttpParams. mPrintLog is the only state kept between
 * calls.
 */
package com.android.support.http;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Base of HttpClientAsync: sends a prepared request on its own thread with its own connection and
 * hands the reply to an AsyncHttpResponseHandler, which reports on the main thread.
 */
public class HttpClient {

	private static final String TAG = "HttpClient";

	/**
	 * When set, each request sent through sendRequest is logged.
	 */
	protected boolean mPrintLog = false;

	public HttpClient() {
	}

	/**
	 * Appends the params as a query string ("?" or "&" as the url needs); the url is returned as
	 * is when there are no params.
	 */
	protected String getUrlWithParams(String url, HttpParams params) {
		if (params != null) {
			String paramString = params.getParamString();
			if (paramString != null && paramString.length() > 0) {
				// Example: url a?x=1 with params b=2 becomes a?x=1&b=2; url a becomes a?b=2.
				url = url + (url.indexOf("?") == -1 ? "?" : "&") + paramString;
			}
		}
		return url;
	}

	/**
	 * Same flow as HttpClientAsync.post with a map: a new thread and client, gzip accepted, 15 s
	 * connect timeout, 30 s read timeout, UTF-8. A null contentType leaves the Content-Type to the
	 * request's entity.
	 */
	protected <T> void sendRequest(final HttpUriRequest request, final String contentType, HttpCallBack listener, Class<T> clazz) {
		final AsyncHttpResponseHandler<T> handle = new AsyncHttpResponseHandler<T>();
		// The callback must be set before the thread starts, since the handler reads it for every
		// message it posts.
		handle.setCallBack(listener, clazz);
		new Thread() {
			@Override
			public void run() {
				// setHeader replaces any Accept-Encoding already on the request, while
				// Content-Type below is added next to any existing one.
				request.setHeader(new BasicHeader("Accept-Encoding", "gzip"));
				if (contentType != null) {
					request.addHeader("Content-Type", contentType);
				}
				org.apache.http.params.HttpParams parameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(parameters, 15 * 1000);
				HttpConnectionParams.setSoTimeout(parameters, 30 * 1000);
				HttpProtocolParams.setContentCharset(parameters, HTTP.UTF_8);
				DefaultHttpClient httpClient = new DefaultHttpClient(parameters);
				try {
					if (mPrintLog) {
						Log.d(TAG, request.getMethod() + " " + request.getURI());
					}
					HttpResponse response = httpClient.execute(request);
					handle.sendResponseMessage(response);
				} catch (Exception e) {
					handle.sendFailureMessage(e, "出错了");
				} finally {
					// Each call builds its own client, so shutting down its connection manager
					// here, on success or failure, frees that connection.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
}
