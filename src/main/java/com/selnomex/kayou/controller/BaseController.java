/*
 * Wraps the shared asynchronous HTTP client so that subclasses can post a request and get the
 * outcome as a Handler message whose what is one of the KayouConstant HTTP_ codes. Each
 * form-parameter post overload ends in the eight-argument post. That method checks connectivity,
 * then the server's code and success flag, picks BaseEntity or BaseObjEntity by isList, and either
 * hands the entity to a CallBack or sends a message itself. The object-parameter post sends the
 * parsed BaseEntity straight to the handler. Result text and entities travel in Message.obj.
 */
package com.selnomex.kayou.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.JsonUtil;
import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.BaseObjEntity;
import com.selnomex.kayou.util.ApplicationUtil;

import java.util.Map;

public class BaseController {

	protected HttpClientAsync client;
	protected BaseController(){
		client=HttpClientAsync.getInstance();
	}
	
	/**
	 * The literal 0 matches the int overload exactly, so this goes to sendMsg(handler, what,
	 * arg1), which sets no obj and does not clear earlier messages.
	 */
	protected void sendMsg(Handler handler,int what){
		sendMsg(handler, what,0);
	}
	
	protected void sendMsg(Handler handler,int what,Object content){
		sendMsg(handler, what, 0, content);
	}

	protected void sendMsg(Handler handler, int what, int arg1,Object content){
		if (handler != null) {
			// Any still-queued message with the same what is dropped first, so the handler sees
			// only the newest result of that kind; a null handler makes the whole call a no-op.
			if (handler.hasMessages(what)) handler.removeMessages(what);
			Message message = new Message();
			message.what = what;
			message.arg1 = arg1;
			message.obj=content;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Unlike the four-argument form, this leaves pending messages with the same what in the queue
	 * and sets no obj.
	 */
	protected void sendMsg(Handler handler, int what, int arg1) {
		if (handler != null) {
			Message message = new Message();
			message.what = what;
			message.arg1 = arg1;
			handler.sendMessage(message);
		}
	}
	
	protected  synchronized void post(Context context,String url,Handler mHandler,CallBack call,boolean isList) {
		post(context, url, null, mHandler, call, isList);
	}
	
	protected synchronized void post(Context context, String url,
			Map<String, String> params, Handler mHandler,boolean isList) {
		post(context, url, params, mHandler, null, isList);	
	}
	
	protected synchronized void post(Context context,String url,Handler mHandler,boolean isList) {
		post(context, url, null, mHandler, null, isList);	
	}
	
	protected synchronized void post(Context context, String url,
			Map<String, String> params, Handler mHandler, CallBack call,
			boolean isList) {
		post(context, url, params, mHandler, call, isList,false,false);
	}
	
	/**
	 * isTransNull is only passed on to the client, while isOperation skips all result checking;
	 * when offline the request is never sent and the handler gets HTTP_NONETWORK.
	 */
	protected synchronized void post(Context context,String url, Map<String, String> params,Handler mHandler,final CallBack call,final boolean isList,final boolean isTransNull,final boolean isOperation){
		
		if(!ApplicationUtil.isNetWorkConnected(context)){
			sendMsg(mHandler, KayouConstant.HTTP_NONETWORK,"没有网络连接哦");
			return;
		}
		
		client.post(url, params, new HttpCallBack() {			
			@Override
			public void onHttpSuccess(Object response) {
				try {
					// A reply that is not JSON throws here and ends as HTTP_ERROR; a missing code
					// makes getInteger return null, and unboxing it in the comparison below throws
					// NullPointerException, giving the empty-data HTTP_ERROR text.
					JSONObject jo=JSONObject.parseObject(response.toString());
					// Operations get the parsed BaseEntity as HTTP_SUCCESS whatever the code, so
					// the handler must read its success flag itself.
					if(isOperation){
						sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,JsonUtil.parseObject(response.toString(), BaseEntity.class));
						return;
					}
					// any code other than 1000 means the server returned no usable data
					if(jo.getInteger("code")!=KayouConstant.CODE_SUCCESS){
						// For list requests, either no-data wording from the server becomes the
						// "no more data" text; every other non-success code, list or not, is
						// HTTP_EMPTY with the plain no-data text. A null message throws here and
						// ends as HTTP_ERROR.
						if(isList && ("对不起，没有数据显示".contains(jo.getString("message"))||jo.getString("message").contains("没有数据"))){
							sendMsg(mHandler, KayouConstant.HTTP_EMPTY, "没有更多数据啦");
						}else{
							sendMsg(mHandler, KayouConstant.HTTP_EMPTY, "没有数据哦");
						}
						return;
					}
					// isList decides the class the CallBack receives: BaseEntity for list
					// endpoints, BaseObjEntity otherwise; subclass callbacks cast to match.
					if(isList){
						BaseEntity baseEntity =JsonUtil.parseObject(response.toString(), BaseEntity.class);
						if(baseEntity.getSuccess()){
							if(call!=null){
								call.onSuccess(baseEntity);
							}else{
								sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,"请求成功");								
							}
						}else{
							sendMsg(mHandler, KayouConstant.HTTP_FAIL,"请求失败了");
						}
					}else{
						BaseObjEntity baseEntity =JsonUtil.parseObject(response.toString(), BaseObjEntity.class);
						if(baseEntity.getSuccess()){
							if(call!=null){
								call.onSuccess(baseEntity);
							}else{
								sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,"请求成功");								
							}
						}else{
							sendMsg(mHandler, KayouConstant.HTTP_FAIL,"请求失败了");
						}
					}
				} catch (NullPointerException e) {
					// Exceptions thrown by call.onSuccess land here too, so a callback's parsing
					// error reaches the handler as HTTP_ERROR.
					sendMsg(mHandler, KayouConstant.HTTP_ERROR,"服务器数据为空\n"+e.toString());
				} catch (Exception e){
					sendMsg(mHandler, KayouConstant.HTTP_ERROR,e.toString());
				}
			}
			
			@Override
			public void onHttpStarted() {
			}
			
			@Override
			public void onHttpFailure(Exception exception) {
				sendMsg(mHandler, KayouConstant.HTTP_ERROR,exception.toString());
			}
		},String.class,isTransNull);
	}
	
	/**
	 * Used for bodies that hold non-string values such as lists; it skips the code and success
	 * checks and sends the parsed BaseEntity as HTTP_SUCCESS.
	 */
	protected  synchronized void post(Context context,String url, Map<String, Object> params,
			Handler mHandler, final CallBack call) {
		if(!ApplicationUtil.isNetWorkConnected(context)){
			sendMsg(mHandler, KayouConstant.HTTP_NONETWORK,"没有网络连接哦");
			return;
		}
		client.postObject(url, params, new HttpCallBack() {			
			@Override
			public void onHttpSuccess(Object response) {
				try {
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,JsonUtil.parseObject(response.toString(), BaseEntity.class));
				} catch (NullPointerException e) {
					sendMsg(mHandler, KayouConstant.HTTP_ERROR,"服务器数据为空\n"+e.toString());
				} catch (Exception e){
					sendMsg(mHandler, KayouConstant.HTTP_ERROR,e.toString());
				}
			}
			
			@Override
			public void onHttpStarted() {
			}
			
			@Override
			public void onHttpFailure(Exception exception) {
				sendMsg(mHandler, KayouConstant.HTTP_ERROR,exception.toString());
			}
		},String.class);
	}
	
	/**
	 * Receives BaseEntity or BaseObjEntity as chosen by isList, and runs inside onHttpSuccess's
	 * try block.
	 */
	protected interface CallBack{
		void onSuccess(Object obj) throws NullPointerException;
	}
}
