/*
 * Wraps the bank-related server endpoints and turns each reply into a message for the caller's
 * Handler. Every public method builds a string parameter map, passes it to the inherited post with
 * a CallBack, and in onSuccess casts the reply to a list-style BaseEntity or an object-style
 * BaseObjEntity. It then parses the JSON payload with JsonUtil into beans and forwards the result
 * via sendMsg under HTTP_SUCCESS. One shared instance comes from getInstance.
 */
package com.selnomex.kayou.controller;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.util.JsonUtil;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.BaseObjEntity;
import com.selnomex.kayou.bean.FindYouhuiItemEntity;
import com.selnomex.kayou.bean.KajuDetailEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KajuController extends BaseController {
	/**
	 * The single shared instance, created lazily by getInstance; the private constructor keeps
	 * other classes from making more.
	 */
	private static KajuController singleton;

	private KajuController() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static KajuController getInstance() {
		if (singleton == null) {
			singleton = new KajuController();
		}
		return singleton;
	}
	
	
	/**
	 * Sends no parameter map, so it uses the post overload that takes only the URL and Handler.
	 */
	public synchronized void getBankList(final Context context,final Handler mHandler) {
		post(context, KayouConstant.Url_BankList, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseEntity be = (BaseEntity)baseEntity;
				// The reply's dataList is parsed as a JSON array into BankEntity beans, and the
				// whole list goes to the Handler as the message payload.
				List<BankEntity> list = JsonUtil.parseArray(be.getDataList(), BankEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	}
	
	
	public synchronized void getBankDetail(Context context,String cityid,String bankid ,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_id", cityid);
		params.put("bank_id", bankid);
		// This endpoint returns a single object, so the callback casts to BaseObjEntity and the
		// final flag is false, unlike the list calls, which cast to BaseEntity and pass true.
		post(context, KayouConstant.Url_BankDetail, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) { 
				BaseObjEntity be = (BaseObjEntity)baseEntity;
                KajuDetailEntity entity = JsonUtil.parseObject(be.getData(), KajuDetailEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
			}
		}, false);
	}
	
	
	public synchronized void getKajuDetailShopList(Context context,String bId,String aId,String ctime,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		// Page size is always the fixed string "20".
		params.put("pageSize", "20");
		params.put("bank_id", bId);
		params.put("area_id", aId);
		// A null or empty ctime leaves the favourable_ctime key out of the request entirely rather
		// than sending it blank.
		if(!StringUtil.isNullOrEmpty(ctime)) params.put("favourable_ctime", ctime);
		post(context, KayouConstant.Url_ShopList, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseEntity be = (BaseEntity)baseEntity;
				List<ShopEntity> list = JsonUtil.parseArray(be.getDataList(), ShopEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	}
 
	public synchronized void getYouhuiItemList(Context context,String bId,String ctime,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "20");
		params.put("bank_id", bId);
		if(!StringUtil.isNullOrEmpty(ctime)) params.put("favourable_ctime", ctime);
		post(context, KayouConstant.Url_YouhuiItemList, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseEntity be = (BaseEntity)baseEntity;
				List<FindYouhuiItemEntity> list = JsonUtil.parseArray(be.getDataList(), FindYouhuiItemEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	}
	
	public synchronized void doBanka(Context context,String bId,String name,String phone,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bank_id", bId);
		params.put("name", name);
		params.put("phone", phone);
		post(context, KayouConstant.Url_BankBanka, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				// The reply's success flag alone picks the outcome: true sends HTTP_SUCCESS and
				// false sends HTTP_FAIL, each with a fixed text and no parsed data.
				if(be.getSuccess()){
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, "申请成功");
				}else{
					sendMsg(mHandler, KayouConstant.HTTP_FAIL, "申请失败");
				}
			}
		}, false);
	}
}
