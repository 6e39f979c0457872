/*
 * Base FragmentActivity that hosts fragments in the R.id.content container and gives subclasses
 * shared helpers for navigation, titles, dialogs, toasts and network requests. onCreate builds the
 * fragment manager, network manager and view manager, so the other methods assume it has run. The
 * cache manager stays null until setCacheManager supplies one; until then every cache helper does
 * nothing or returns null. Back navigation, the title's left button and an optional right-swipe
 * gesture all go through onBackPressed. startRequest wraps the caller's callback so results are
 * cached per url and parameters and replayed when the network fails.
 */
package com.selnomex.kayou.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.manager.ActViewManager;
import com.selnomex.kayou.base.manager.CacheManager;
import com.selnomex.kayou.base.manager.NetWorkManager;
import com.selnomex.kayou.base.manager.ViewManager;
import com.selnomex.kayou.bean.BaseEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * Receives title-bar clicks because ActViewManager.initTitle is given this activity; the left
 * button goes back and the right button does nothing unless a subclass overrides it.
 */
public class BaseFragActivityNeedActionBar extends FragmentActivity implements
		ViewManager.TitleClickCallBack {

	protected FragmentManager mFragManager;
	/**
	 * Null unless a subclass calls setCacheManager; onDestroy closes it only when one was set.
	 */
	CacheManager mCacheManager;

	NetWorkManager mNetWorkManager;
	ActViewManager mViewManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragManager = getSupportFragmentManager();
		mNetWorkManager = new NetWorkManager(this);
		mViewManager = new ActViewManager(this);
	}

	/**
	 * 设置actionbar，清除所有显示选项
	 * 
	 * @param isNoActionBar
	 */
	protected final void setWindowState(boolean isNoActionBar) {
		// A value of 0 clears every display option flag at once, hiding the title, home icon and
		// logo together.
		getActionBar().setDisplayOptions(0);
	}

	/**
	 * @param manager
	 */
	protected void setCacheManager(CacheManager manager) {
		mCacheManager = manager;
	}

	/**
	 * 接收广播
	 * 
	 * @param receiverTag
	 * @param call
	 */
	public void registReceiver(String receiverTag,
			ViewManager.ViewManagerReceiverCallBack call) {
		mViewManager.registReceiver(receiverTag, call);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCacheManager != null) {
			mCacheManager.close();
		}
		// Releases the receivers registered through registReceiver.
		mViewManager.unRegistReceiver();
	}

	@Override
	public void onBackPressed() {
		// Only pops while more than one entry is stacked, so the first fragment pushed stays on
		// screen and the next back press finishes the activity instead of leaving an empty
		// container (super would pop that entry too).
		if (mFragManager.getBackStackEntryCount() > 1) {
			mFragManager.popBackStack();
		} else {
			finish();
		}
	}

	/**
	 * 跳转到下一个fragment
	 * 
	 * @param frag
	 */
	public void changeFragment(Fragment frag) {
		changeFragment(frag, true);
	}

	/**
	 * arg:value值
	 * 
	 * @param frag
	 * @param arg
	 */
	public void changeFragment(Fragment frag, Object arg) {
		// A null arg leaves the fragment's existing arguments untouched. A Bundle is used as is;
		// other values are wrapped under key_kayou_normal, so an Integer 5 is read back with
		// getInt("key_kayou_normal") as 5. Any other non-Serializable type yields an empty Bundle
		// that still replaces the old arguments.
		if (arg != null) {
			Bundle bundle;
			if (!(arg instanceof Bundle)) {
				bundle = new Bundle();
				if (arg instanceof Integer) {
					bundle.putInt("key_kayou_normal", ((Integer) arg).intValue());
				} else if (arg instanceof String) {
					bundle.putString("key_kayou_normal", (String) arg);
				} else if (arg instanceof Boolean) {
					bundle.putBoolean("key_kayou_normal", (Boolean) arg);
				} else if (arg instanceof Serializable) {
					bundle.putSerializable("key_kayou_normal", (Serializable) arg);
				}
			} else {
				bundle = (Bundle) arg;
			}
			frag.setArguments(bundle);
		}
		changeFragment(frag, true);
	}

	/**
	 * 隐藏当前fragment并立即显示下一个fragment
	 * 
	 * @param cur
	 * @param frag
	 */
	public void changeFragmentImmediately(Fragment cur, Fragment frag) {
		// Shows frag without replacing cur and without a back-stack entry, so back does not return
		// to cur; no animations are set.
		FragmentTransaction fragTrans = mFragManager.beginTransaction();

		// cur's pause and stop callbacks are called directly because hide only changes visibility
		// and would leave it resumed.
		cur.onPause();
		cur.onStop();
		fragTrans.hide(cur);
		// A fragment that is already added is resumed the same way; a new one is added to
		// R.id.content and runs its own lifecycle when the transaction executes.
		if (frag.isAdded()) {
			frag.onStart();
			frag.onResume();
		} else {
			fragTrans.add(R.id.content, frag);
		}
		fragTrans.show(frag);

		fragTrans.commit();
	}

	/**
	 * 跳转到下一个fragment
	 * 
	 * @param frag
	 * @param isNeedBack
	 *            是否要压栈
	 */
	public void changeFragment(Fragment frag, boolean isNeedBack) {
		FragmentTransaction fragTrans = mFragManager.beginTransaction();
		// Going forward, the new fragment enters from the right and the old one leaves to the
		// left; the last two resources play when the entry is popped, reversing the direction.
		fragTrans.setCustomAnimations(R.anim.trans_in_right,
				R.anim.trans_out_left, R.anim.trans_in_left,
				R.anim.trans_out_right);
		// Replace removes whatever fragment is in R.id.content. The class name serves as the tag,
		// so findFragmentByTag with that name finds it.
		fragTrans.replace(R.id.content, frag, frag.getClass().getName());
		if (isNeedBack) {
			// Without this entry the replaced fragment cannot be restored with back, and
			// onBackPressed only pops while more than one entry exists.
			fragTrans.addToBackStack(frag.getClass().getName());
		}
		fragTrans.commit();
	}

	/**
	 * 跳转到下个activity
	 * 
	 * @param toclass
	 */
	protected void turnToActivity(Class<?> toclass) {
		turnToActivity(toclass, false);
	}

	protected void turnToActivity(Class<?> toclass, boolean isfinish) {
		startActivity(new Intent(this, toclass));
		if (isfinish) {
			// Goes through onBackPressed, so with two or more back-stack entries this pops a
			// fragment instead of finishing the activity.
			onBackPressed();
		}
	}

	/**
	 * 传object type(String ,Boolean ,Integer)
	 * 
	 * @param obj
	 * @param key
	 * @param toclass
	 */
	protected void turnToActivity(Object obj, String key, Class<?> toclass) {
		Intent intent = new Intent(this, toclass);
		startActivity(putExtra(intent, key, obj));
	}

	/**
	 * 传object[] type(String .Boolean .Integer) 对应数组的每项添加到keys0 keys1...
	 * 
	 * @param objs
	 * @param keys
	 * @param toclass
	 */
	protected void turnToActivity(Object[] objs, String keys, Class<?> toclass) {
		Intent intent = new Intent(this, toclass);
		// Each value is stored under keys plus its index: keys "img" with two values gives img0
		// and img1.
		for (int i = 0, size = objs.length; i < size; i++) {
			Object obj = objs[i];
			String key = keys + i;
			intent = putExtra(intent, key, obj);
		}
		startActivity(intent);
	}

	/**
	 * 跳转到下个activity并等待返回结果
	 * 
	 * @param toclass
	 * @param requestCode
	 */
	protected void turnToActivityForResult(Class<?> toclass, int requestCode) {
		Intent intent = new Intent(this, toclass);
		// With CLEAR_TOP, if toclass is already in the task, the activities above it are closed
		// and it receives this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Serializable is tested first, and String, Boolean and Integer are all Serializable, so each
	 * of them is stored through putExtra(String, Serializable). null and other non-Serializable
	 * objects are skipped, and the intent is returned unchanged.
	 */
	private Intent putExtra(Intent intent, String key, Object obj) {
		if (obj instanceof Serializable) {
			intent.putExtra(key, (Serializable) obj);
		} else if (obj instanceof String) {
			intent.putExtra(key, (String) obj);
		} else if (obj instanceof Boolean) {
			intent.putExtra(key, (Boolean) obj);
		}
		return intent;
	}

	public void showProgreessDialog() {
		showProgreessDialog("努力加载中...");
	}

	public void showProgreessDialog(String content) {
		mViewManager.showProgressDialog(content);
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

	protected void hideTitle() {
		mViewManager.hideTitle();
	}

	protected void hideRightBtnClickEffeft() {
		mViewManager.hideRightBtnClickEffeft();
	}

	/**
	 * The title's left button behaves like the system back key.
	 */
	@Override
	public void onTitleLeftBtnClick() {
		onBackPressed();
	}

	@Override
	public void onTitleRightBtnClick() {
	}

	// 触摸回退
	private boolean isTouchToBack = false;

	/**
	 * Built when the activity instance is created, before onCreate, and fed events only while
	 * isTouchToBack is true.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(
			new GestureDetector.OnGestureListener() {
				// Thresholds are raw pixels and pixels per second, not scaled for screen density.
				private final int SWIPE_MIN_DISTANCE = 120;
				private final int SWIPE_MAX_OFF_PATH = 250;
				private final int SWIPE_THRESHOLD_VELOICTY = 400;

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					// A left-to-right fling goes back when it drifts at most 250 px vertically,
					// travels more than 120 px right and moves faster than 400 px/s horizontally.
					// From (50, 300) to (200, 350) at 800 px/s the drift is 50 and the travel 150,
					// so back is pressed. A right-to-left fling gives a negative difference and
					// never triggers it.
					if (Math.abs(e1.getY() - e2.getY()) <= SWIPE_MAX_OFF_PATH) {
						if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
								&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOICTY) {
							onBackPressed();
						}
					}
					// Returning false leaves the gesture unconsumed.
					return false;
				}

				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
			});

	protected void setIsTouchToBack(boolean isTouch) {
		isTouchToBack = isTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isTouchToBack) {
			// The detector only observes the events; super still dispatches every event, so child
			// views keep working.
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 开始请求
	 * <ul>
	 * <b>需求：</b>
	 * <li>有服务器数据返回，则返回服务器数据</li>
	 * <li>请求超时或无网络则返回缓存的数据</li>
	 * <li>无网络也无缓存则自定义处理</li>
	 * 
	 * @param url
	 */
	protected void startRequest(final String url, Map<String, String> params,
			final NetWorkManager.NetWorkCallBack callBack) {
		// The key is the url followed by the map's toString: url "list" with {page=1} gives
		// "list{page=1}", and a null map gives "listnull".
		final String cacheTag = url + params;
		mNetWorkManager.startRequest(url, params, new NetWorkManager.NetWorkCallBack() {

			@Override
			public void onRequestTimeOut() {
				// On timeout or no network, cached data for this url and its parameters is
				// replayed as a success flagged as cache data. The caller's own timeout/no-net
				// callback fires only when nothing is cached.
				String cacheData = loadCacheData(cacheTag);
				if (cacheData != null) {
					// Hands the cached string to the network manager together with the caller's
					// own callback, so this wrapper's onRequestSuccess is bypassed.
					mNetWorkManager.onSuccess(cacheData, true, callBack);
				} else {
					if (callBack != null) {
						callBack.onRequestTimeOut();
					}
				}
			}

			@Override
			public void onRequestSuccess(boolean isCacheData,
					String StringData, BaseEntity entityData) {
				// Only fresh server data is written back, keyed by url and parameters.
				if (!isCacheData) {
					updateOrAddCacheData(StringData, cacheTag);
				}
				if (callBack != null) {
					callBack.onRequestSuccess(isCacheData, StringData,
							entityData);
				}
			}

			@Override
			public void onRequestStart() {
				if (callBack != null) {
					callBack.onRequestStart();
				}
			}

			@Override
			public void onRequestNoNet() {
				// Uses the same cache fallback as onRequestTimeOut; only the callback used when
				// nothing is cached differs.
				String cacheData = loadCacheData(cacheTag);
				if (cacheData != null) {
					mNetWorkManager.onSuccess(cacheData, true, callBack);
				} else {
					if (callBack != null) {
						callBack.onRequestNoNet();
					}
				}
			}

			@Override
			public void onRequestNoData(String errorInfo) {
				// There is no cache fallback for a server reply without data; the error text goes
				// straight to the caller.
				if (callBack != null) {
					callBack.onRequestNoData(errorInfo);
				}
			}

		});
	}

	/**
	 * 获取缓存数据
	 * 
	 * @param loadTag
	 *            用来判断不同页面获取的数据
	 * @return null则没有数据
	 */
	public final String loadCacheData(String loadTag) {
		// Without a cache manager this always returns null, so the failure callbacks reach the
		// caller.
		String data = null;
		if (mCacheManager != null) {
			data = mCacheManager.loadCacheData(loadTag);
		}
		return data;
	}

	/**
	 * 更新或添加
	 * 
	 * @param newData
	 * @param loadTag
	 */
	public final void updateOrAddCacheData(String newData, String loadTag) {
		// null data is never stored, so a success without a string leaves the earlier cached entry
		// in place.
		if (mCacheManager != null && newData != null) {
			mCacheManager.updateOrAddCacheData(newData, loadTag);
		}
	}

	public final void clearCacheData(String loadTag) {
		if (mCacheManager != null) {
			mCacheManager.clearCacheData(loadTag);
		}
	}

}
