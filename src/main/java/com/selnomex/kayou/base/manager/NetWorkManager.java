/*
 * Sends POST requests and turns their outcome into NetWorkCallBack events. Offline, startRequest
 * shows a toast and fires onRequestNoNet without sending anything. Online, it posts through the
 * HttpClientAsync singleton and fires onRequestStart. It then either passes the response text to
 * onSuccess or shows a toast and fires onRequestTimeOut. onSuccess parses the text into a
 * BaseEntity and chooses between success and no-data. NetWorkCallBackDefault supplies empty
 * handlers so callers override only what they need.
 */
package com.selnomex.kayou.base.manager;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.util.JsonUtil;
import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.util.ApplicationUtil;

import java.util.Map;

public class NetWorkManager {

	private Context mContext;
	
	public NetWorkManager(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * 发起POST请求，结果通过回调返回；无网络时直接回调onRequestNoNet
	 * @param url
	 * @param params
	 * @param mCallBack
	 */
	public void startRequest(String url,Map<String, String> params,final NetWorkCallBack mCallBack) {
		if (!ApplicationUtil.isNetWorkConnected(mContext)) {
			Toast.makeText(mContext, "没有网络连接哦", Toast.LENGTH_SHORT).show();
			if (mCallBack != null) {
				mCallBack.onRequestNoNet();
			}
		}
		else {
			// String.class asks the client for a text result. Any failure, not only a timeout,
			// ends up in onRequestTimeOut.
			HttpClientAsync.getInstance().post(url,
					params, new HttpCallBack() {
				@Override
				public void onHttpStarted() {
					if (mCallBack != null) {
						mCallBack.onRequestStart();
					}
				}

						@Override
						public void onHttpSuccess(final Object result){
							onSuccess(result.toString(), false, mCallBack);
						}

						@Override
						public void onHttpFailure(Exception e){
							Toast.makeText(mContext, "网络不给力哦", Toast.LENGTH_SHORT).show();
							if(mCallBack!=null){
								mCallBack.onRequestTimeOut();
							}
						}
					}, String.class);
		}
	}
	
	/**
	 * isCacheData is only handed on to the callback, and the network path always passes false.
	 * Parsing runs even when the callback is null.
	 */
	public void onSuccess(String data,boolean isCacheData,NetWorkCallBack callBack) {
		BaseEntity entity = getBaseEntity(data);
		if (callBack != null) {
			// No-data covers an empty body, a body that fails to parse, and a dataList that is
			// null, "[]" or an empty string.
			if (data == null || "".equals(data) || entity == null || entity.getDataList() == null
					|| "[]".equals(entity.getDataList()) || "".equals(entity.getDataList())) {
				callBack.onRequestNoData("暂无数据哟");
			} else {
				callBack.onRequestSuccess(isCacheData, data,entity);
			}
		}
	}
	
	public BaseEntity getBaseEntity(String data) {
		BaseEntity entity = null;
		try{
			entity = JsonUtil.parseObject(data, BaseEntity.class);
		}catch(Exception e){}
		
		return entity;
	}
	
	public static interface NetWorkCallBack {
		void onRequestStart();
		/**
		 * 加载成功
		 * @param isCacheData 是否是缓存加载的
		 * @param entityData 返回的实体类
		 */
		void onRequestSuccess(boolean isCacheData,String stringData,BaseEntity entityData);
		
		/**
		 * 无网络情况
		 */
		void onRequestNoNet();
		
		/**
		 * 服务器返回无数据情况
		 * @param errorInfo 无数据时的提示信息
		 */
		void onRequestNoData(String errorInfo);
		
		void onRequestTimeOut();
	}
	
	public static class NetWorkCallBackDefault implements NetWorkCallBack {

		@Override
		public void onRequestStart() {
			
		}

		@Override
		public void onRequestSuccess(boolean isCacheData, String stringData,
				BaseEntity entityData) {
			
		}

		@Override
		public void onRequestNoNet() {
			
		}

		@Override
		public void onRequestNoData(String errorInfo) {
			
		}
		
		@Override
		public void onRequestTimeOut(){
			
		}
		
		/**
		 * This is not part of NetWorkCallBack; it returns false unless a subclass overrides it.
		 */
		public boolean isAvailableNoData() {
			return false;
		}
		
	}
}
