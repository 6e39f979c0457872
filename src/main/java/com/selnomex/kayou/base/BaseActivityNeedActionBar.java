/*
 * Root of the activity hierarchy: builds the cache, network and view managers in onCreate and
 * exposes them through helpers for titles, placeholders, progress dialogs, toasts and navigation.
 * startRequest wraps every network call so fresh responses are cached under url plus params, and
 * timeouts or lost connectivity replay that cache. A rightward fling anywhere on the screen acts
 * as Back, and Back always finishes with a slide animation. Managers exist only after onCreate, so
 * subclasses call these helpers from onCreate onward.
 */
package com.selnomex.kayou.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.manager.ActViewManager;
import com.selnomex.kayou.base.manager.CacheManager;
import com.selnomex.kayou.base.manager.NetWorkManager;
import com.selnomex.kayou.base.manager.ViewManager;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.ui.user.ActUserPage;
import com.selnomex.kayou.ui.user.ActUsercenter;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;
import com.selnomex.kayou.widget.TransitView;

import java.io.Serializable;
import java.util.Map;

/**
 * 主要功能是验证数据加载时过渡Loading图,及相应manager的统一管理
 * 
 * @see BaseActivityNormal
 * @see BaseActivityList
 * @see BaseActivity
 * 
 */
public class BaseActivityNeedActionBar extends Activity implements
		ViewManager.TitleClickCallBack {

	/**
	 * Logged-in user loaded from SharedPreUtil; null when none is stored, and reloaded on every
	 * resume.
	 */
	protected UserEntity mUserEntity;
	/**
	 * Package-visible so BaseActivityList can cache list pages; may be null if setCacheManager is
	 * given null, which every cache helper checks.
	 */
	CacheManager mCacheManager;
	NetWorkManager mNetWorkManager;
	ActViewManager mViewManager;
	/**
	 * When true, dispatchTouchEvent feeds touches to the swipe-back detector.
	 */
	private boolean isTouchToBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 构建CacheManager
		mCacheManager = new CacheManager(this, SharedPreUtil.getUserId(this));
		// 构建网络管理器
		mNetWorkManager = new NetWorkManager(this);
		// 构建页面视图管理器
		mViewManager = new ActViewManager(this);
		mUserEntity = SharedPreUtil.getUser(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded here so a login or logout in another screen is seen on return.
		mUserEntity = SharedPreUtil.getUser(this);
	}

	

	public void registReceiver(String tag, ViewManager.ViewManagerReceiverCallBack back) {
		mViewManager.registReceiver(tag, back);
	}
	
	protected void addTransitView(View container, int mod, TransitView.CallBack callBack) {
		mViewManager.addTransitView((ViewGroup) container, mod, callBack);
	}
	
	protected void removeTransitView(View container) {
		mViewManager.removeTransitView((ViewGroup) container);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mCacheManager != null)
			mCacheManager.close();
		// Receivers registered through registReceiver are dropped here, when the activity is
		// destroyed.
		mViewManager.unRegistReceiver();
	};

	@Override
	public void onBackPressed() {
		finish();
		// Slide-out animation; every finish path that goes through onBackPressed (title left
		// button, swipe, turnToActivity with isFinish) uses it.
		overridePendingTransition(R.anim.trans_in_left, R.anim.trans_out_right);
	}

	protected void turnToUserPage(String userId) {
		// Empty id shows an error toast; the current user's own id opens the user center, and any
		// other id opens ActUserPage with the id under "key_kayou_normal".
		if (StringUtil.isNullOrEmpty(userId))
			toastMsg("服务器参数有误");
		else if (mUserEntity != null && mUserEntity.getUser_id().equals(userId))
			turnToActivity(ActUsercenter.class);
		else
			turnToActivity(userId, "key_kayou_normal", ActUserPage.class);
	}

	protected void setCacheManager(CacheManager cacheManager) {
		// 默认在onCreate中初始化
		mCacheManager = cacheManager;
	}

	protected void turnToActivity(Class<?> class1) {
		turnToActivity(class1, false);
	}

	protected void turnToActivity(Class<?> class1, boolean isFinish) {
		startActivity(new Intent(this, class1));
		// Finishing goes through onBackPressed, so a subclass override of Back also runs here.
		if (isFinish)
			onBackPressed();
	}
	
	protected void turnToActivity(Object target, String tag, Class<?> toClass) {
		Intent intent = new Intent(this, toClass);
		startActivity(putExtra(intent, tag, target));
	}
	
	/**
	 * Each element gets its own key of key plus its index: key "img" with two objects gives "img0"
	 * and "img1".
	 */
	protected void turnToActivity(Object[] objs, String key, Class<?> toClass) {
		Intent intent = new Intent(this, toClass);
		int size = objs.length;
		for(int idx = 0; idx < size; idx++) {
			Object obj = objs[idx];
			String realkey = key + idx;
			intent = putExtra(intent, realkey, obj);
		}
		startActivity(intent);
	}
	
	protected void turnToActivityForResult(Class<?> toClass, int requestCode) {
		Intent intent = new Intent(this, toClass);
		// CLEAR_TOP is set on every for-result start, so an existing instance of the target above
		// it in the task is reused.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, requestCode);
	}
	
	protected void turnToActivityForResult(Object target, String tag,
			int requestCode, Class<?> toClass) {
		Intent intent = new Intent(this, toClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(putExtra(intent, tag, target), requestCode);
	}

	protected void turnToActivityForResult(Object[] objs, String key,
			int requestCode, Class<?> toClass) {
		Intent intent = new Intent(this, toClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int size = objs.length;
		for(int idx = 0; idx < size; idx++) {
			Object obj = objs[idx];
			String realkey = key + idx;
			intent = putExtra(intent, realkey, obj);
		}
		startActivityForResult(intent, requestCode);
	}
	
	private Intent putExtra(Intent intent, String key, Object obj) {
		// Only Serializable, String or Boolean values are stored; anything else, and null, is
		// dropped without error.
		if (obj instanceof Serializable)
			intent.putExtra(key, (Serializable) obj);
		else if (obj instanceof String)
			intent.putExtra(key, (String) obj);
		else if (obj instanceof Boolean)
			intent.putExtra(key, (Boolean) obj);
		return intent;
	}
	
	public void showProgreessDialog() {
		showProgreessDialog("努力加载中...");
	}
	
	public void showProgreessDialog(String info) {
		mViewManager.showProgressDialog(info);
	}
	
	public void dismissProgressDialog() {
		mViewManager.dismissProgressDialog();
	}
	
	protected void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void initTitle(String title) {
		mViewManager.initTitle(title, this);
	}
	
	protected void setTitle(String title) {
		mViewManager.setTitle(title);
	}
	
	protected TextView getTitleLeftBtn() {
		return mViewManager.getTitleLeftBtn();
	}
	
	protected TextView getTitleRightBtn() {
		return mViewManager.getTitleRightBtn();
	}

	@Override
	public void onTitleLeftBtnClick() {
		onBackPressed();
	}
	
	@Override
	public void onTitleRightBtnClick() {
		// do nonthing
	}
	
	protected void setRightTitleDrawable(int drawableId) {
		// Bounds must be set before setCompoundDrawables, or the drawable has no size and does not
		// show.
		Drawable dl = getResources().getDrawable(drawableId);
		dl.setBounds(0, 0, dl.getMinimumWidth(), dl.getMinimumHeight());
		mViewManager.getTitleRightBtn().setCompoundDrawables(null, null, dl, null);
	}
	
	protected void hideTitle() {
		mViewManager.hideTitle();
	}
	
	protected void hideRightBtnClickEffeft() {
		mViewManager.hideRightBtnClickEffeft();
	}
	
	protected void setIsTouchToBack(boolean is) {
		isTouchToBack = is;
	}
	
	/**
	 * Detects a rightward swipe; every callback returns false so touches are never consumed and
	 * still reach the views.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(
		new GestureDetector.OnGestureListener() {
			private final int SWIPE_MIN_DISTANCE = 120;
			private final int SWIPE_MAX_OFF_PATH = 250;
			private final int SWIPE_THRESHOLD_VELOICTY = 400;
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Vertical drift over 250 px means a scroll, not a swipe: drop it.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// Back fires only for a left-to-right move over 120 px faster than 400 px/s
				// horizontally.
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOICTY) {
					onBackPressed();
				}
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
			}
		});
	

	/**
	 * Detector sees every touch before child views, and the event is still dispatched normally
	 * afterwards.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isTouchToBack)
			mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	
	
	
	/****************** 数据请求部分 ,包含缓存数据功能*****************/

	protected void startRequest(final String url, final Map<String, String> map,
			final NetWorkManager.NetWorkCallBack callBack) {
		// Cache key is url followed by the map's toString: url "a" with params {k=v} gives
		// "a{k=v}".
		final String cacheTag = url + map;
		mNetWorkManager.startRequest(url, map, new NetWorkManager.NetWorkCallBack() {
			@Override
			public void onRequestTimeOut() {
				// On timeout a cached response is replayed as success with isCacheData true; only
				// when none exists is the timeout passed on.
				String cache = loadCacheData(cacheTag);
				if (cache != null)
					mNetWorkManager.onSuccess(cache, true, callBack);
				else if (callBack != null)
					callBack.onRequestTimeOut();
			}

			@Override
			public void onRequestSuccess(boolean isCacheData, String data,
					BaseEntity entity) {
				// Only fresh network data is written back, so a replayed cache entry is not
				// re-saved over itself.
				if (!isCacheData)
					updateOrAddCacheData(data, cacheTag);
				// callBack may be null; every branch checks it before use.
				if (callBack != null)
					callBack.onRequestSuccess(isCacheData, data, entity);
			}

			@Override
			public void onRequestStart() {
				if (callBack != null)
					callBack.onRequestStart();
			}

			@Override
			public void onRequestNoNet() {
				// Same fallback as for a timeout: cached data first, the no-network callback only
				// without a cache.
				String cache = loadCacheData(cacheTag);
				if (cache != null)
					mNetWorkManager.onSuccess(cache, true, callBack);
				else if (callBack != null)
					callBack.onRequestNoNet();
			}

			@Override
			public void onRequestNoData(String error) {
				if (callBack != null)
					callBack.onRequestNoData(error);
			}
		});
	}

	/**
	 * Returns null when no cache manager is set, which startRequest treats as no cached data.
	 */
	public final String loadCacheData(String url) {
		if (mCacheManager != null)
			return mCacheManager.loadCacheData(url);
		return null;
	}

	public final void updateOrAddCacheData(String cacheData,
			String requestTag) {
		// Null data is never stored.
		if (mCacheManager != null && cacheData != null)
			mCacheManager.updateOrAddCacheData(cacheData, requestTag);
	}

	public final void clearCacheData(String requestTag) {
		if (mCacheManager != null)
			mCacheManager.clearCacheData(requestTag);
	}
}
