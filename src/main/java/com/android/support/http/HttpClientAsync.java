/*
 * Sends the app's HTTP requests through one shared object and reports results to an HttpCallBack.
 * The get and post overloads that take HttpParams or an HttpEntity build the request and pass it
 * to the inherited sendRequest. The Map-based post, postObject and getSmsCode each start their own
 * thread. That thread builds a DefaultHttpClient with a 15 s connect and 30 s read timeout and
 * reports through an AsyncHttpResponseHandler, which is given the listener and result class before
 * the thread starts.
 */
package com.android.support.http;

import com.alibaba.fastjson.util.JsonUtil;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientAsync extends HttpClient {

	/**
	 * Created on the first getInstance call and returned by every later one; the private
	 * constructor leaves getInstance as the only way to get an instance.
	 */
	private static HttpClientAsync mHttpClient;
	private HttpClientAsync() {
	}

	public boolean isPrintLog() {
		return mPrintLog;
	}

	public void setPrintLog(boolean printLog) {
		this.mPrintLog = printLog;
	}

	public static HttpClientAsync getInstance() {
		if (mHttpClient == null) {
			mHttpClient = new HttpClientAsync();
		}
		
		return mHttpClient;
	}

	public <T> void get(String url, HttpCallBack listener, Class<T> clazz) {
		get(url, null, listener, clazz);
	}

	public void get(String url, HttpParams params, HttpCallBack listener){
		get(url, params, null, listener,null);
	}
	
	public <T> void get(String url, HttpParams params, HttpCallBack listener, Class<T> clazz) {
		get(url, params, null, listener, clazz);
	}

	/**
	 * Every get overload ends here. The URL is trimmed before getUrlWithParams adds the params, so
	 * spaces around a caller's URL never reach HttpGet; a null url throws on the caller's thread.
	 */
	public <T> void get(String url, HttpParams params, String type, HttpCallBack listener, Class<T> clazz) {
		HttpUriRequest httpGet = new HttpGet(getUrlWithParams(url.trim(), params));
		sendRequest(httpGet, type, listener, clazz);
	}

	public void post(String url, HttpCallBack listener) {
		post(url, null, listener);
	}

	public void post(String url, HttpParams params, HttpCallBack listener) {
		post(url, params, listener, null);
	}

	public <T> void post(String url, HttpParams params, HttpCallBack listener, Class<T> clazz) {
		HttpEntity entity = null;
		if (params != null) {
			entity = params.getEntity();
		}
		post(url,entity,null,listener,clazz);
	}

	public <T> void post(String url,HttpParams params,String contentType,  HttpCallBack listener, Class<T> clazz){
		HttpEntity entity = null;
		if (params != null) {
			entity = params.getEntity();
		}
		post(url, entity, contentType, listener, clazz);

	}
	/**
	 * Every HttpParams and entity post overload ends here. A null params or entity means the POST
	 * goes out with no body, and the content type reaches sendRequest unchanged.
	 */
	public <T> void post(String url,HttpEntity entity,String contentType,  HttpCallBack listener, Class<T> clazz){
		HttpPost httPost = new HttpPost(url);
		if(entity != null){
			httPost.setEntity(entity);
		}
		sendRequest(httPost,contentType, listener, clazz);
	}

	public <T> void post(final String url, final Map<String,String> map, HttpCallBack listener, Class<T> clazz) {
		post(url, map, listener, clazz,false);
	}

	/**
	 * Sends the map as a JSON body on a new thread. When isTransNull is set, getNullJson writes
	 * null values and the text null as JSON null; otherwise fastjson serializes the map. A null or
	 * empty map sends no body, and any exception, including one from execute, goes to
	 * sendFailureMessage with a fixed message.
	 */
	public <T> void post(final String url, final Map<String,String> map, HttpCallBack listener, Class<T> clazz, final boolean isTransNull) {
		final AsyncHttpResponseHandler<T> handle = new AsyncHttpResponseHandler<T>();
		handle.setCallBack(listener, clazz);
		new Thread() {
			@Override
			public void run() {
				HttpPost httpost = new HttpPost(url);
				httpost.setHeader(new BasicHeader("Accept-Encoding", "gzip"));
				httpost.addHeader("Content-Type", "application/json");
				org.apache.http.params.HttpParams parameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(parameters, 15 * 1000);
				HttpConnectionParams.setSoTimeout(parameters, 30 * 1000);
				HttpProtocolParams.setContentCharset(parameters, HTTP.UTF_8);
				DefaultHttpClient httpClient = new DefaultHttpClient(parameters);
				try {
					String strJson = "";
					if (map != null && !map.isEmpty()) {
						if (isTransNull) {
							strJson = getNullJson(map);
						} else {
							strJson = com.alibaba.fastjson.util.JsonUtil.getJsonString(map);
						}
						httpost.setEntity(new StringEntity(strJson, HTTP.UTF_8));
					}
					HttpResponse response = httpClient.execute(httpost);
					handle.sendResponseMessage(response);
				} catch (Exception e) {
					handle.sendFailureMessage(e, "出错了");
				} finally {
					// Runs whether execute succeeded or threw, so each per-call client releases
					// its connections after the response has been handed to the handler.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	public <T> void postObject(final String url,final Map<String,Object> map,HttpCallBack listener, Class<T> clazz){
		final AsyncHttpResponseHandler<T> handle = new AsyncHttpResponseHandler<T>();
		handle.setCallBack(listener, clazz);
		new Thread() {
			@Override
			public void run() {
				HttpPost httpost = new HttpPost(url);
				httpost.setHeader(new BasicHeader("Accept-Encoding", "gzip"));
				httpost.addHeader("Content-Type", "application/json");
				org.apache.http.params.HttpParams parameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(parameters, 15 * 1000);
				HttpConnectionParams.setSoTimeout(parameters, 30 * 1000);
				HttpProtocolParams.setContentCharset(parameters, HTTP.UTF_8);
				DefaultHttpClient httpClient = new DefaultHttpClient(parameters);
				try {
					String strJson = "";
					if (map != null && !map.isEmpty()) {
						strJson = com.alibaba.fastjson.util.JsonUtil.getJsonString(map);
						httpost.setEntity(new StringEntity(strJson, HTTP.UTF_8));
					}
					HttpResponse response = httpClient.execute(httpost);
					handle.sendResponseMessage(response);
				} catch (Exception e) {
					handle.sendFailureMessage(e, "出错了");
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();

	}
	
	
	// Builds a JSON object where null values (or the text "null") are written as a bare JSON null
	private String getNullJson(Map<String,String> map){
		// Writes each entry as key:value plus a comma, with keys and non-null values quoted and
		// escaped by fastjson. For a map of a to null and b to x this builds {"a":null,"b":"x", in
		// the map's iteration order.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		
		for (Map.Entry<String,String> entry : map.entrySet()) {
			boolean isNull = false;
			String val = entry.getValue();
			if (val == null || "null".equals(val)) {
				isNull = true;
				val = "null";
			}
			sb.append(JsonUtil.getJsonString(entry.getKey()) + ":" + (isNull ? val : JsonUtil.getJsonString(val)) + ",");
		}
		// Drops the trailing comma. The caller only passes a non-empty map; an empty one would
		// lose the opening brace here and give just }.
		sb.deleteCharAt(sb.length() - 1);
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Calls sendSuccessMessage with the status and an empty string only when the status is 200 and
	 * the body contains both the fixed success phrase and the character 2. Any other status or
	 * body produces no callback at all, while exceptions go to sendFailureMessage.
	 */
	public <T> void getSmsCode(final String url , HttpCallBack listener, Class<T> clazz){
		final AsyncHttpResponseHandler<T> handle = new AsyncHttpResponseHandler<T>();
		handle.setCallBack(listener, clazz);
		new Thread() {
			@Override
			public void run() {
				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader(new BasicHeader("Accept-Encoding", "gzip"));
				httpGet.addHeader("Content-Type", "application/json");
				org.apache.http.params.HttpParams parameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(parameters, 15 * 1000);
				HttpConnectionParams.setSoTimeout(parameters, 30 * 1000);
				HttpProtocolParams.setContentCharset(parameters, HTTP.UTF_8);
				DefaultHttpClient httpClient = new DefaultHttpClient(parameters);
				try {
					HttpResponse response = httpClient.execute(httpGet);
				      int statusCode = response.getStatusLine().getStatusCode();
				      if(statusCode == 200){
				    	  HttpEntity entity = response.getEntity();
				    	  String content = "";
				    	  Header header = entity.getContentEncoding();
				    	  // A gzip Content-Encoding is decompressed first because the request
				    	  // asked for gzip; a body with no content encoding is read as UTF-8.
				    	  if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
				    			GzipDecompressingEntity gzipEntity = new GzipDecompressingEntity(entity);
				    			content = EntityUtils.toString(gzipEntity);
				    		} else {
				    			content = EntityUtils.toString(entity, HTTP.UTF_8);
				    		}
				    	  if(content.contains("提交成功")&&content.contains("2")){
				    		  handle.sendSuccessMessage(statusCode,"");
				    	  }
				      }
				} catch (Exception e) {
					handle.sendFailureMessage(e, "出错了");
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
}
