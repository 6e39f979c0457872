/*
 * Carries one request's outcome from a worker thread to the main thread. setCallBack stores the
 * callback and target class and posts the start message. sendResponseMessage reads the body and
 * chooses success or failure, and sendSuccessMessage may parse the text first. handleMessage then
 * runs on the main looper and calls the stored HttpCallBack. Both threads read the callback and
 * class fields, so setCallBack must come before any send call; messages are handled in the order
 * posted, which keeps start ahead of the result.
 */
package com.android.support.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.util.JsonUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Turns a reply into HttpCallBack calls. The send methods may run on any thread; the callback
 * always runs on the main thread, through a Handler on the main looper.
 */
public class AsyncHttpResponseHandler<T> {

	/**
	 * The what codes of the three message kinds; handleMessage switches on them, so each must stay
	 * distinct.
	 */
	private static final int SUCCESS_MESSAGE = 0;
	private static final int FAILURE_MESSAGE = 1;
	private static final int START_MESSAGE = 2;

	private HttpCallBack mCallBack;
	private Class<T> mClazz;
	private Handler mHandler;

	public AsyncHttpResponseHandler() {
		// Bound to the main looper whatever thread builds this object, so handleMessage never runs
		// on the worker thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				AsyncHttpResponseHandler.this.handleMessage(msg);
			}
		};
	}

	/**
	 * Each request sets its callback once, just before its thread starts, so the start is
	 * reported from here; it reaches the main thread ahead of the result.
	 *
	 * @param clazz String or null for the reply text, another class to have it parsed as JSON
	 */
	public void setCallBack(HttpCallBack callBack, Class<T> clazz) {
		mCallBack = callBack;
		mClazz = clazz;
		sendMessage(obtainMessage(START_MESSAGE, null));
	}

	/**
	 * A 2xx reply goes on as success with its body as text (gunzipped when the reply says gzip);
	 * any other status, or a body that cannot be read, as failure.
	 */
	public void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String content = "";
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				Header header = entity.getContentEncoding();
				// Only the value gzip, ignoring letter case, takes the decompressing path; any
				// other encoding is read as plain text.
				if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
					content = EntityUtils.toString(new GzipDecompressingEntity(entity), HTTP.UTF_8);
				} else {
					content = EntityUtils.toString(entity, HTTP.UTF_8);
				}
			}
		} catch (Exception e) {
			// A read error ends here, before the status is looked at, so even a 2xx reply with an
			// unreadable body fails.
			sendFailureMessage(e, null);
			return;
		}
		int statusCode = status.getStatusCode();
		// Example: 204 with no entity gives success with the empty string as text; 404 gives
		// failure carrying its code and reason phrase.
		if (statusCode >= 200 && statusCode < 300) {
			sendSuccessMessage(statusCode, content);
		} else {
			sendFailureMessage(new HttpResponseException(statusCode, status.getReasonPhrase()), content);
		}
	}

	/**
	 * With String or no class the text itself is the result; otherwise it is parsed with
	 * JsonUtil.parseObject, and a parse error is reported as failure.
	 */
	public void sendSuccessMessage(int status, String content) {
		Object result;
		if (mClazz == null || mClazz == String.class) {
			result = content;
		} else {
			try {
				result = JsonUtil.parseObject(content, mClazz);
			} catch (Exception e) {
				sendFailureMessage(e, content);
				return;
			}
		}
		sendMessage(obtainMessage(SUCCESS_MESSAGE, result));
	}

	/**
	 * The callback receives only the exception; content is the reply text or a short note.
	 */
	public void sendFailureMessage(Exception e, String content) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, e));
	}

	protected void handleMessage(Message msg) {
		// With no callback set, every message, start included, is dropped.
		if (mCallBack == null) {
			return;
		}
		switch (msg.what) {
		case START_MESSAGE:
			mCallBack.onHttpStarted();
			break;
		case SUCCESS_MESSAGE:
			mCallBack.onHttpSuccess(msg.obj);
			break;
		case FAILURE_MESSAGE:
			mCallBack.onHttpFailure((Exception) msg.obj);
			break;
		default:
			break;
		}
	}

	private Message obtainMessage(int what, Object obj) {
		return mHandler.obtainMessage(what, obj);
	}

	private void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}
}
