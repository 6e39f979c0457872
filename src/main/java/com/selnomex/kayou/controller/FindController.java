/*
 * Lookup requests for the find screens: cities, areas, types, shops, activities, the youhui types
 * and details, and followed banks, plus posting a shop comment. Each method builds a parameter map
 * and posts it through BaseController with isList matching the endpoint. Its CallBack parses
 * dataList into a typed list, or data into one detail bean, before sending it as HTTP_SUCCESS.
 * addShopComment uses the object-map post, so its handler gets the parsed BaseEntity directly. One
 * lazily created instance is shared through getInstance.
 */
package com.selnomex.kayou.controller;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.util.JsonUtil;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.BaseObjEntity;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.bean.FindActivityDetailEntity;
import com.selnomex.kayou.bean.FindActivityEntity;
import com.selnomex.kayou.bean.FindAreaEntity;
import com.selnomex.kayou.bean.FindTypeEntity;
import com.selnomex.kayou.bean.FindYouhuiDetailEntity;
import com.selnomex.kayou.bean.FindYouhuiTypeEntity;
import com.selnomex.kayou.bean.PublishPicEntity;
import com.selnomex.kayou.bean.ShopDetailEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindController extends BaseController {
	private static FindController singleton;
	
	private FindController(){}
	
	/**
	 * Created on the first call and reused; the private constructor blocks other instances.
	 */
	public static FindController getInstance(){
		if(singleton==null)
			singleton=new FindController();
		return singleton;
	}
	
	/**
	 * Takes no parameters, so this overload posts with a null map; a list of CityEntity follows on
	 * success.
	 */
	public synchronized void getCityList(Context context,final Handler mHandler){
		post(context, KayouConstant.Url_CityList, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<CityEntity> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), CityEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			};
		}, true);
	}
	
	/**
	 * id is sent as cityId, and the reply's dataList becomes FindAreaEntity rows.
	 */
	public synchronized void getAreaList(Context context,String id,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("cityId", id);
		post(context, KayouConstant.Url_AreaList, params,mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<FindAreaEntity> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), FindAreaEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		},true);
	}
	
	/**
	 * id is sent under the key type, and the rows parse as FindTypeEntity.
	 */
	public synchronized void getTypeList(Context context,String id,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("type", id);
		post(context, KayouConstant.Url_TypeList, params, mHandler,new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<FindTypeEntity> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), FindTypeEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		},true);
	}
	
	/**
	 * shopId is sent as business_id, and the single data object parses as ShopDetailEntity; isList
	 * false selects BaseObjEntity in BaseController.
	 */
	public synchronized void getShopDetail(Context context,String shopId,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("business_id", shopId);
		post(context, KayouConstant.Url_ShopDetail, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				ShopDetailEntity entity=JsonUtil.parseObject(((BaseObjEntity)obj).getData(), ShopDetailEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
			}
		}, false);
	}
	
	/**
	 * active_ctime is included only for a non-empty cname, while city_id and city_name are always
	 * put, null or not.
	 */
	public synchronized void getActivityList(Context context,String cityId,String cityName,String cname,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		if(!StringUtil.isNullOrEmpty(cname))
			params.put("active_ctime", cname);
		// Page size is fixed at twenty rows per request.
		params.put("pageSize", "20");
		params.put("city_id", cityId);
		params.put("city_name", cityName);
		post(context, KayouConstant.Url_ActList, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<FindActivityEntity> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), FindActivityEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	}
	
	/**
	 * The activity id goes under the plain key id, and data parses into FindActivityDetailEntity.
	 */
	public synchronized void getActivityDetail(Context context,String id,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", id);
		post(context, KayouConstant.Url_ActDetail, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				FindActivityDetailEntity entity=JsonUtil.parseObject(((BaseObjEntity)obj).getData(), FindActivityDetailEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
			}
		}, false);
	}
	
	/**
	 * pageSize arrives as a string from the caller; area_id and type are left out whenever
	 * StringUtil.isNull reports them, so the server sees only the filters that were set.
	 */
	public synchronized void getYouhuiDetailShopList(Context context,String pageSize,String areaId,String type,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("pageSize", pageSize);
		if(!StringUtil.isNull(areaId))
			params.put("area_id", areaId);
		if(!StringUtil.isNull(type))
			params.put("type", type);
		post(context, KayouConstant.Url_ShopList, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<ShopEntity> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), ShopEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	}
	
	/**
	 * Like getCityList, this posts with no parameters and parses FindYouhuiTypeEntity rows.
	 */
	public synchronized void getYouhuiTypeList(Context context,final Handler mHandler){
		post(context, KayouConstant.Url_YouhuiTypeList, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<FindYouhuiTypeEntity> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), FindYouhuiTypeEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	}
	
	/**
	 * Both ids are always sent, even when null, and data parses into FindYouhuiDetailEntity.
	 */
	public synchronized void getYouhuiDetail(Context context,String fId,String bId,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("favourable_id", fId);
		params.put("bank_id", bId);
		post(context, KayouConstant.Url_YouhuiDetail, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				FindYouhuiDetailEntity entity=JsonUtil.parseObject(((BaseObjEntity)obj).getData(), FindYouhuiDetailEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
			}
		}, false);
	}
	
	/**
	 * The Map<String, Object> selects the object-map post, so pic_list can carry the picture list;
	 * the handler gets the parsed BaseEntity as HTTP_SUCCESS without a code or success check.
	 */
	public synchronized void addShopComment(Context context,String uId,String bId,String lv,String content,List<PublishPicEntity> pics,final Handler mHandler){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("user_id", uId);
		params.put("business_id", bId);
		params.put("appraise_lev", lv);
		params.put("appraise_content", content);
		params.put("pic_list", pics);
		post(context, KayouConstant.Url_AddShopComment, params, mHandler,new CallBack() {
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
	 * With an empty uId the map stays empty and the request still goes out; bank rows parse as
	 * BankEntity.
	 */
	public synchronized void getFocusBankList(Context context,String uId,final Handler mHandler){
		Map<String, String> params=new HashMap<String, String>();
		if(!StringUtil.isNullOrEmpty(uId))
			params.put("user_id", uId);
		post(context, KayouConstant.Url_UserFollowBankList, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object obj) {
				List<BankEntity> list=JsonUtil.parseArray(((BaseEntity)obj).getDataList(), BankEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	}
}
