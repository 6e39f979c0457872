/*
 * Collects name/value pairs in the order they are put and renders them either as a form entity or
 * as a query string, both UTF-8 encoded.
 */
package com.android.support.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Name/value pairs of a request: a form body for POST, a query string for GET. UTF-8 encoded.
 */
public class HttpParams {

	private List<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public HttpParams() {
	}

	public void put(String key, String value) {
		// Duplicate keys are not merged: each put adds one more pair, kept in call order.
		mParams.add(new BasicNameValuePair(key, value));
	}

	/**
	 * The pairs as a url-encoded form body; null only if UTF-8 is not supported.
	 */
	public HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(mParams, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * The pairs as a query string without the leading "?"; empty when there are none.
	 */
	public String getParamString() {
		// Example: pairs a=1 and b with value x y give a=1&b=x+y.
		return URLEncodedUtils.format(mParams, HTTP.UTF_8);
	}
}
