/*
 * Forum requests: each method fills a parameter map and posts it through BaseController, mostly
 * with a CallBack that parses the entity's data or dataList into bean types and sends the result
 * as HTTP_SUCCESS. List endpoints pass isList true, so the callback gets a BaseEntity; detail
 * endpoints pass false, so it gets a BaseObjEntity. Follow, praise and reply set isOperation, and
 * publishing uses the object-map post, so in those four the handler receives the parsed BaseEntity
 * directly. One lazily created instance is shared through getInstance.
 */
package com.selnomex.kayou.controller;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.JsonUtil;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.BaseObjEntity;
import com.selnomex.kayou.bean.BbsDetailEntity;
import com.selnomex.kayou.bean.BbsEntity;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.PublishPicEntity;
import com.selnomex.kayou.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsController extends BaseController {

	private static BbsController singleton;
	
	private BbsController(){}
	
	/**
	 * Created on the first call and reused afterwards; the private constructor keeps other code
	 * from making more.
	 */
	public static BbsController getInstance(){
		if(singleton==null)
			singleton=new BbsController();
		return singleton;
	}

	/**
	 * parentCode carries id, and the single data object is parsed into one BbsEntity.
	 */
	public synchronized void getBbsHomeData(Context context,String id,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("parentCode", id);
		post(context, KayouConstant.Url_BbsHome, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				BbsEntity list=JsonUtil.parseObject(((BaseObjEntity)obj).getData(), BbsEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,list);
			}
		},false);
	}

	/**
	 * A null or empty id is sent as the four-letter string "null" rather than left out, so all
	 * three keys are always present; isTransNull is set for this request.
	 */
	public synchronized void getBbsList(Context context,String pId,String sId,String uId,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("parent_class", StringUtil.isNullOrEmpty(pId)?"null":pId);
		params.put("sub_class", StringUtil.isNullOrEmpty(sId)?"null":sId);
		params.put("focus_id", StringUtil.isNullOrEmpty(uId)?"null":uId);
		post(context, KayouConstant.Url_BbsList, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<BbsItemEntity> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), BbsItemEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,list);
			}
		},true,true,false);
	}

	/**
	 * The reply's data object is parsed into a BbsDetailEntity; isList false makes BaseController
	 * hand over a BaseObjEntity.
	 */
	public synchronized void getBbsDetail(Context context,String id,String uId,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("postId", id);
		params.put("userId", uId);
		post(context, KayouConstant.Url_BbsDetail, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				BbsDetailEntity entity=JsonUtil.parseObject(((BaseObjEntity)obj).getData(), BbsDetailEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,entity);
			}
		},false);
	}

	/**
	 * Reply rows stay as raw JSONObject, so the caller reads their fields by name.
	 */
	public synchronized void getBbsReplyList(Context context,String id,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("postId", id);
		post(context, KayouConstant.Url_BbsReplyList, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<JSONObject> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), JSONObject.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,list);
			}
		},true);
	}

	/**
	 * isCancel is passed through as given; with isOperation set, the handler gets the parsed
	 * BaseEntity as HTTP_SUCCESS even when the server refuses, so it must check getSuccess itself.
	 */
	public synchronized void getBbsFollow(Context context,String id,String uId,String isCancel,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("post_id", id);
		params.put("user_id", uId);
		params.put("isCancel", isCancel);
		post(context, KayouConstant.Url_BbsFollow, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				BaseEntity entity=((BaseEntity)obj);
				if(entity.getSuccess())
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,entity.getMessage());
				else
					sendMsg(mHandler, KayouConstant.HTTP_FAIL,entity.getMessage());
			}
		},false,false,true);
	}

	/**
	 * Takes the same operation path as getBbsFollow; note the keys mix postId with user_id.
	 */
	public synchronized void getBbsPraise(Context context,String id,String uId,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("postId", id);
		params.put("user_id", uId);
		post(context, KayouConstant.Url_BbsPraise, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				BaseEntity entity=((BaseEntity)obj);

				if(entity.getSuccess())
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,entity.getMessage());
				else
					sendMsg(mHandler, KayouConstant.HTTP_FAIL,entity.getMessage());
			}
		},false,false,true);
	}

	/**
	 * rType and rId are sent unchanged as reply_type and reply_id; both isTransNull and
	 * isOperation are set, so the handler again receives the parsed BaseEntity.
	 */
	public synchronized void getBbsReply(Context context,String id,String uId,String content,String rType,String rId,final Handler mHandler){		
		Map<String, String> params=new HashMap<String, String>();
		params.put("post_id", id);
		params.put("user_id", uId);
		params.put("content", content);
		params.put("reply_type", rType);
		params.put("reply_id", rId);
		post(context, KayouConstant.Url_BbsReply, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				BaseEntity entity= (BaseEntity)obj;
				if(entity.getSuccess())
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,entity.getMessage());
				else
					sendMsg(mHandler, KayouConstant.HTTP_FAIL,entity.getMessage());
			}
		},false, true,true);
	}

	/**
	 * A Map<String, Object> selects the object-map post overload, which allows the picture list as
	 * a value; the handler gets the parsed BaseEntity as HTTP_SUCCESS without a success check.
	 */
	public synchronized void addBbs(Context context,String uId,String title,String content,String pClass,String sClass,List<PublishPicEntity> pics,final Handler mHandler){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("user_id", uId);
		params.put("title", title);
		params.put("content", content);
		params.put("parent_class", pClass);
		params.put("sub_class", sClass);
		params.put("pictures", pics);
		post(context, KayouConstant.Url_BbsPublish, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				BaseObjEntity entity=(BaseObjEntity)obj;
				if(entity.getSuccess())
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,entity.getMessage());
				else
					sendMsg(mHandler, KayouConstant.HTTP_FAIL,entity.getMessage());
			}
		});
	}
	
	/**
	 * Posts to Url_UserTuijian with isList false, so the callback sees a BaseObjEntity and answers
	 * with fixed success or failure texts instead of the server's message.
	 */
	public synchronized void getFollowBank(Context context,String uId,String bId,String cancelType,final Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", uId);
		params.put("bank_id", bId);
		params.put("isCancel", cancelType);
		post(context, KayouConstant.Url_UserTuijian, params, handler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				BaseObjEntity entity=(BaseObjEntity)obj;
				if(entity.getSuccess())
					sendMsg(handler, KayouConstant.HTTP_SUCCESS,"操作成功");
				else
					sendMsg(handler, KayouConstant.HTTP_FAIL,"操作失败");
			}
		},false);
	}
}
