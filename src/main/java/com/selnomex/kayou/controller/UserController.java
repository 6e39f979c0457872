/*
 * Handles account and social actions against the server and keeps the user's chat login in step
 * with app login. Most methods fill a parameter map, call the inherited post, and in onSuccess
 * either parse the reply's data into a bean or check its success flag, then report through sendMsg
 * on the given Handler. Registration and login also start easyMobRegist or easyMobLogin, which use
 * the user id with hyphens removed and a shared password. Logout clears the stored user and the
 * chat session together. The SMS code request alone skips post and calls client.getSmsCode
 * directly.
 */
package com.selnomex.kayou.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.JsonUtil;
import com.android.support.http.HttpCallBack;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.exceptions.EaseMobException;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.BaseObjEntity;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.bean.UserFollowCountEntity;
import com.selnomex.kayou.bean.UserFollowUserEntity;
import com.selnomex.kayou.bean.UserMsgEntity;
import com.selnomex.kayou.bean.UserPageEntity;
import com.selnomex.kayou.bean.UserTuijianEntity;
import com.selnomex.kayou.ui.user.ActIM;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserController extends BaseController {
	/**
	 * Lazily created single instance returned by getInstance.
	 */
	private static UserController singleton;
 
	private UserController() {
	} 
 
	public static UserController getInstance() {
		if (singleton == null) {
			singleton = new UserController();
		}
		return singleton;
	}

	/*注册短信验证码*/
	public synchronized void getRegistCode(Context context, String number,String code, final Handler mHandler) {
		// The code is spliced into the SMS text by replacing the marker substring, so the same
		// code string appears wherever the marker stood in the template.
		String mobileParam = "mobile=" + number;
		String contentParam = "content=" + "您的验证码是：~!@#验证码~!@#。请不要把验证码泄露给其他人。".replace("~!@#验证码~!@#", code);
		String getUrl=KayouConstant.Url_UserSmsSend+"&account=SMS_ACCOUNT&password=SMS_PASSWORD&"+mobileParam+"&"+contentParam;
		// The reply body is requested as a String and then ignored, so any HTTP success counts as
		// a sent code; failure reports HTTP_ERROR, not the HTTP_FAIL used elsewhere.
		client.getSmsCode(getUrl, new HttpCallBack() {

			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object result) {
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, "短信获取成功");
			}

			@Override
			public void onHttpFailure(Exception e) {
				sendMsg(mHandler, KayouConstant.HTTP_ERROR,"短信获取失败，请稍后再试");
			}
		}, String.class);
	}
	
	/*注册*/
	public synchronized void userRegist(final Context context, String acount, String pwd,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_phone", acount);
		params.put("user_pwd", pwd);
		post(context, KayouConstant.Url_UserRegist, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				// A reply whose data does not parse into a UserEntity counts as failure, and only
				// a parsed entity starts chat registration.
				UserEntity entity = JsonUtil.parseObject(be.getData(), UserEntity.class);
				if(entity==null){
					sendMsg(mHandler, KayouConstant.HTTP_FAIL, "注册失败");
				}else{
					// easyMobRegist only starts a background thread, so HTTP_SUCCESS reaches the
					// Handler without waiting for the chat account to exist.
					easyMobRegist(context, entity);
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
				}
			}
		}, false);
	}
	
	/*登录***/
	public synchronized void userLogin(final Context context, String acount,String pwd,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_acount", acount);
		params.put("user_pwd", pwd);
		post(context, KayouConstant.Url_UserLogin, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				UserEntity entity = JsonUtil.parseObject(be.getData(), UserEntity.class);
				if(entity==null){
					sendMsg(mHandler, KayouConstant.HTTP_FAIL, "登录失败");
				}else{
					// easyMobLogin returns at once, and its result arrives through its own
					// callback, so the Handler gets HTTP_SUCCESS whatever the chat login does.
					easyMobLogin(context, entity);
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
				}
			}
		}, false);
	}
	 

	/*第三方登录***/
	public synchronized void userThirdpartLogin(final Context context, String qq,String wx,String sina,String name,String phone,String img,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the first non-empty id in the order qq, wx, sina is sent; for example qq empty and
		// wx "abc" sends only wx. If all three are empty the method returns before any request,
		// and the Handler receives no message.
		if(!StringUtil.isNullOrEmpty(qq)){
			params.put("qq", qq);
		}else if(!StringUtil.isNullOrEmpty(wx)){
			params.put("wx", wx);
		}else if(!StringUtil.isNullOrEmpty(sina)){
			params.put("sina", sina);
		}else{
			return;
		}
		params.put("user_name", name);
		params.put("user_phone", phone);
		params.put("user_img", img);
		// Shares the login endpoint with userLogin, with the third-party key in place of account
		// and password.
		post(context, KayouConstant.Url_UserLogin, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				UserEntity entity = JsonUtil.parseObject(be.getData(), UserEntity.class);
				if(entity==null){
					sendMsg(mHandler, KayouConstant.HTTP_FAIL, "第三方登录失败");
				}else{
					// Goes through registration rather than straight login, because easyMobRegist
					// logs in either after creating the account or when the account already
					// exists.
					easyMobRegist(context, entity);
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
				}
			}
		}, false);
	}
   
	
	/*注销***/
	public synchronized void userLogout(final Context context) {
		// Stored user data is cleared before the chat session ends, so both are gone by the time
		// this returns.
		SharedPreUtil.clearUser(context);
		EMChatManager.getInstance().logout(); 
	}
	
	
	/*粉丝***/
	public synchronized void getUserFans(Context context,String uId,final Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("focusId", uId);
		post(context, KayouConstant.Url_UserFans, params, handler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				// data is read as a raw JSONObject, not a bean, because only one count field is
				// needed from it.
				JSONObject jo = JSONObject.parseObject(be.getData());
				if(be.getSuccess()){
					// The fan count goes out as a String taken from the focusCount field, not as a
					// number.
					sendMsg(handler, KayouConstant.HTTP_SUCCESS, jo.getString("focusCount"));
				}else{
					sendMsg(handler, KayouConstant.HTTP_FAIL, "获取粉丝失败");
				}
			}
		}, false);
	}
	
	/*关注数***/
	public synchronized void getUserFollows(Context context,String uId,final Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		// This endpoint takes the id under "userId", while most others here use "user_id".
		params.put("userId", uId);
		post(context, KayouConstant.Url_UserFollows, params, handler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				JSONObject jo = JSONObject.parseObject(be.getData());
				if(be.getSuccess()){
					sendMsg(handler, KayouConstant.HTTP_SUCCESS, jo.getString("attentionCount"));
				}else{
					sendMsg(handler, KayouConstant.HTTP_FAIL, "获取关注人数失败");
				}
			}
		}, false);
	}
	
	/*关注人*/
	public synchronized void getUserDoFollow(Context context,String uId,String fId,String cancelType,final Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		params.put("focus_id", fId);
		// cancelType is passed through unchanged as isCancel, so the same call both follows and
		// unfollows; the caller supplies the value the server expects.
		params.put("isCancel", cancelType);
		post(context, KayouConstant.Url_UserFollowUser, params, handler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				if(be.getSuccess()){
					sendMsg(handler, KayouConstant.HTTP_SUCCESS, "操作成功");
				}else{
					sendMsg(handler, KayouConstant.HTTP_FAIL, "操作失败");
				}
			}
		}, false);
	}
	
	/*关注商家*/
	public synchronized void getShopDoFollow(Context context,String uId,String sId,String cancelType,final Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		// The shop id is sent under the key "bussiness" exactly as spelled here.
		params.put("bussiness", sId);
		params.put("isCancel", cancelType);
		post(context, KayouConstant.Url_UserFollowShop, params, handler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				if(be.getSuccess()){
					sendMsg(handler, KayouConstant.HTTP_SUCCESS, "操作成功");
				}else{
					sendMsg(handler, KayouConstant.HTTP_FAIL, "操作失败");
				}
			}
		}, false);
	}	
	
	/*关注卡居*/
	public synchronized void getBankDoFollow(Context context,String uId,String bId,String cancelType,final Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		params.put("bank_id", bId);
		params.put("isCancel", cancelType);
		post(context, KayouConstant.Url_UserFollowBank, params, handler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				if(be.getSuccess()){
					sendMsg(handler, KayouConstant.HTTP_SUCCESS, "操作成功");
				}else{
					sendMsg(handler, KayouConstant.HTTP_FAIL, "操作失败");
				}
			}
		}, false);
	}	
	
	/*找人*/
	public synchronized void getUserTuijian(Context context,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		// The map is empty, so the request carries no user or paging values.
		post(context, KayouConstant.Url_UserTuijian, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				UserTuijianEntity list = JsonUtil.parseObject(be.getData(), UserTuijianEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, false);
	}
	
	
	/*我的消息列表***/
	public synchronized void getUserMsgList(Context context,String uId,String lastTime, final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		params.put("pageSize", "20");
		// lastTime is sent as given, even when null or empty, unlike getUserInfo, which drops an
		// empty focus_id.
		params.put("operate_date", lastTime); 
		post(context, KayouConstant.Url_UserMsg, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseEntity be = (BaseEntity)baseEntity;
				List<UserMsgEntity> list = JsonUtil.parseArray(be.getDataList(), UserMsgEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	} 
	
	
	/*我发布的帖子列表***/
	public synchronized void getUserPostBbsList(Context context,String uId, final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		post(context, KayouConstant.Url_UserBbsPublishList, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseEntity be = (BaseEntity)baseEntity;
				List<BbsItemEntity> list = JsonUtil.parseArray(be.getDataList(), BbsItemEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, true);
	} 
	
	
	/*我关注的人列表***/
	public synchronized void getUserFollowUserList(Context context,String uId, final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		post(context, KayouConstant.Url_UserFollowUserList, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity; 
				// Despite the variable name, the reply is parsed as one UserFollowUserEntity
				// object with parseObject, not as a list.
				UserFollowUserEntity list = JsonUtil.parseObject(be.getData(), UserFollowUserEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, list);
			}
		}, false);
	} 
	
	
	/*我的粉.关注．黑名单统计***/
	public synchronized void getUserFollowCount(Context context,String uId, final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		post(context, KayouConstant.Url_UserFollowTotal, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) { 
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				// Fans, follows and blacklist totals come back in one object parsed into
				// UserFollowCountEntity.
				UserFollowCountEntity entity = JsonUtil.parseObject(be.getData(), UserFollowCountEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
			}
		}, false);
	} 
	
	
	
	/*修改密码***/
	public synchronized void modifyPwd(Context context,String uId,String oldPwd,String newPwd ,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		params.put("old_pwd", oldPwd);
		params.put("user_pwd", newPwd);
		post(context, KayouConstant.Url_UserModifyPwd, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				UserEntity entity = JsonUtil.parseObject(be.getData(), UserEntity.class);
				// A reply that does not parse into a UserEntity reports HTTP_FAIL; otherwise the
				// parsed entity goes to the Handler.
				if(entity==null){
					sendMsg(mHandler, KayouConstant.HTTP_FAIL, "注册失败");
				}else{
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,entity);
				}
			}
		}, false);
	}
	
	/*修改个人信息*/
	public synchronized void modifyInfo(Context context,String uId,String name,String img,String phone,String qq,String wx,String sina , final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		// Only the first non-null field in the order name, img, phone, qq, wx, sina is sent, so
		// one call changes one field. An empty string still counts as present, since the test is
		// != null: name null and img "" sends user_img as "". If all are null only user_id is
		// sent.
		if(name!=null)params.put("user_name", name);
		else if(img!=null)params.put("user_img", img);
		else if(phone!=null)params.put("user_phone", phone);
		else if(qq!=null)params.put("qq", qq);
		else if(wx!=null)params.put("wx", wx);
		else if(sina!=null)params.put("sina", sina);
		post(context, KayouConstant.Url_UserModifyInfo, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				if(be.getSuccess()){
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS,"修改成功");
				}else{
					sendMsg(mHandler, KayouConstant.HTTP_FAIL, "修改失败");
				}
			}
		}, false);
	}
	
	/*每日签到***/
	public synchronized void doQiandao(Context context,String uId,  final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", uId);
		post(context, KayouConstant.Url_UserDoQiandao, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				if(be.getSuccess()){
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, "签到成功");
				}else{
					sendMsg(mHandler, KayouConstant.HTTP_FAIL, "签到失败");
				}
			}
		}, false);
	}
	
	
	/*获取个人信息 ***/
	public synchronized void getUserInfo(Context context,String uId,String myId, final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uId);
		// focus_id is added only when myId is non-empty, so the request can be made without a
		// viewing user.
		if(!StringUtil.isNullOrEmpty(myId))params.put("focus_id", myId);
		post(context, KayouConstant.Url_UserInfo, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) {
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				UserPageEntity entity = JsonUtil.parseObject(be.getData(), UserPageEntity.class);
				sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, entity);
			}
		}, false);
	} 
	
	/*意见反馈*/
	public synchronized void suggest(Context context,String uId,String str,final Handler mHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", uId);
		params.put("content", str);
		post(context, KayouConstant.Url_UserSuggest, params, mHandler, new CallBack() {
			@Override
			public void onSuccess(Object baseEntity) { 
				BaseObjEntity be = (BaseObjEntity)baseEntity;
				if(be.getSuccess()){
					sendMsg(mHandler, KayouConstant.HTTP_SUCCESS, "反馈成功");
				}else{
					sendMsg(mHandler, KayouConstant.HTTP_FAIL, "反馈失败");
				}
			}
		}, false);
	}
	
	public void easyMobRegist(final Context context,final UserEntity entity) {
		new Thread(new Runnable() {
			// Account creation runs on a new thread rather than the caller's, and this method
			// returns as soon as the thread starts.
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(entity.getUser_id().replace("-", ""),KayouConstant.EASY_MOB_PWD);
	 				easyMobLogin(context, entity);
				} catch (final EaseMobException e) {
					// 注册失败，账号已存在时直接登录
					 int errorCode = e.getErrorCode(); 
					 // Any other error code ends the thread silently, with no login attempt and no
					 // message to a Handler.
					 if(errorCode ==-1015){
						 easyMobLogin(context, entity);
					 }
				}
			}
		}).start();
	}

	public void easyMobLogin(final Context context,final UserEntity entity){
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(entity.getUser_id().replace("-", ""), KayouConstant.EASY_MOB_PWD, new EMCallBack() {
			@Override
			public void onSuccess() {
				// A failure to load local conversations is only printed, so the notification
				// listener below is still installed.
				try {
					// 加载所有本地会话
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
						e.printStackTrace();
				}
				
				//设置点击通知拦截器，点击通知栏消息打开聊天界面
				EMChatOptions options = EMChatManager.getInstance().getChatOptions();
 			    // Tapping a chat notification opens ActIM with the sender's id in the
 			    // "key_kayou_normal1" extra.
 			    options.setOnNotificationClickListener(new OnNotificationClickListener() {
 					
					@Override
					public Intent onNotificationClick(EMMessage message) { 
 			            Intent intent = new Intent(context, ActIM.class); 
			            intent.putExtra("key_kayou_normal1", message.getFrom()); 
 			            return intent;
					}
				}); 
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			// Login errors are dropped here, and nothing tells the app that chat login failed.
			@Override
			public void onError(int code, String message) {
			}
		});
	}
 
}
