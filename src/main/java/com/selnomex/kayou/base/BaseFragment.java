/*
 * Abstract base fragment for screens hosted by BaseFragActivityNeedActionBar, offering the same
 * navigation, dialog, toast, title and cached-request helpers as that activity. onCreate casts the
 * host activity and builds a cache manager for the stored user id, a network manager and a view
 * manager. onCreateView inflates a shared layout and hands its content container to the subclass's
 * initLayout. The view manager is created before the content view exists, so the title helpers
 * attach that view on first use. startRequest hides the progress dialog when a request ends and
 * falls back to cached data on timeout or no network.
 */
package com.selnomex.kayou.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.manager.CacheManager;
import com.selnomex.kayou.base.manager.FragViewManager;
import com.selnomex.kayou.base.manager.NetWorkManager;
import com.selnomex.kayou.base.manager.ViewManager;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.ui.user.ActUserPage;
import com.selnomex.kayou.ui.user.ActUsercenter;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * Its onBackPressed returns false here; subclasses may override it. The title's left button calls
 * it.
 */
public abstract class BaseFragment extends Fragment implements ViewManager.TitleClickCallBack, FragmentOnBackPress {
	/**
	 * Set in onCreate by casting getActivity(), so the host must be a
	 * BaseFragActivityNeedActionBar or onCreate throws ClassCastException.
	 */
	protected BaseFragActivityNeedActionBar mContext = null;

	protected LayoutInflater mInflater;
	protected View mContentView;

	// 加载布局后的布局容器，在onCreateView中初始化并交给initLayout
	protected LinearLayout mContainer;
	/**
	 * Read from shared preferences in onCreate and again on each onResume, so a user change made
	 * elsewhere is picked up on return; turnToUserPage allows it to be null.
	 */
	protected UserEntity mUserEntity;

	CacheManager mCacheManager;
	NetWorkManager mNetWorkManager;
	protected FragViewManager mViewManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (BaseFragActivityNeedActionBar) getActivity();
		mInflater = LayoutInflater.from(mContext);
		mCacheManager = new CacheManager(mContext,SharedPreUtil.getUserId(mContext));
		mNetWorkManager = new NetWorkManager(mContext);
		// mContentView is still null here because onCreateView runs after onCreate; the title
		// helpers fill it in later.
		mViewManager = new FragViewManager(mContext,mContentView);
		
		mUserEntity=SharedPreUtil.getUser(mContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mUserEntity = SharedPreUtil.getUser(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mContentView = inflater.inflate(R.layout.layout_base_frag, container,
				false);
		mContainer = (LinearLayout) mContentView.findViewById(R.id.content);
		// Subclasses build their UI into this container before the view is returned.
		initLayout(mContainer);
		return mContentView;
	}

	protected abstract void initLayout(LinearLayout container);

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mCacheManager!=null){
			mCacheManager.close();
		}
		// Also closes the cache manager this fragment built in onCreate, or the one set through
		// setCacheManager.
		mViewManager.unRegistReceiver();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	public void registReceiver(String receiverTag,
			ViewManager.ViewManagerReceiverCallBack call) {
		mViewManager.registReceiver(receiverTag, call);
	}

	/**
	 * @param manager
	 */
	protected void setCacheManager(CacheManager manager) {
		mCacheManager = manager;
	}

	protected void turnToUserPage(String userId) {
		// A null or empty id only shows a toast. The logged-in user's own id opens ActUsercenter;
		// any other id, or any id while no user is stored, opens ActUserPage with the id under
		// key_kayou_normal.
		if(StringUtil.isNullOrEmpty(userId)){
			toastMsg("服务器参数有误");
		}else if (mUserEntity!=null&&mUserEntity.getUser_id().equals(userId)) {
			turnToActivity(ActUsercenter.class);
		} else {
			turnToActivity(userId, "key_kayou_normal", ActUserPage.class);
		}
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
		startActivity(new Intent(mContext, toclass));
		if (isfinish) {
			// Calls this fragment's onBackPressed, which only returns false unless a subclass
			// overrides it; the activity's back handling is not invoked.
			onBackPressed();
		}
	}

	protected void turnToActivity(Object obj, String key, Class<?> toclass) {
		Intent intent = new Intent(mContext, toclass);
		startActivity(putExtra(intent, key, obj));
	}

	protected void turnToActivity(Object[] objs, String keys, Class<?> toclass) {
		Intent intent = new Intent(mContext, toclass);
		// Keys follow the activity's scheme: keys "img" with two values gives img0 and img1.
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
		Intent intent = new Intent(mContext, toclass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Fragment.startActivityForResult delivers the result to this fragment's onActivityResult.
	 */
	protected void turnToActivityForResult(Object[] objs, String keys,
			int requestCode, Class<?> toclass) {
		Intent intent = new Intent(mContext, toclass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		for (int i = 0, size = objs.length; i < size; i++) {
			Object obj = objs[i];
			String key = keys + i;
			intent = putExtra(intent, key, obj);
		}
		startActivityForResult(intent, requestCode);
	}

	protected void turnToActivityForResult(Object obj, String key,
			int requestCode, Class<?> toclass) {
		Intent intent = new Intent(mContext, toclass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(putExtra(intent, key, obj), requestCode);
	}

	private Intent putExtra(Intent intent, String key, Object obj) {
		// Follows the same rules as the activity's putExtra: Serializable is checked first, and
		// null or non-Serializable values are skipped.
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
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	protected void initTitle(String title) {
		// Attaches the view inflated in onCreateView on first use, so this and the other title
		// helpers work only after onCreateView has run.
		if(mViewManager.mContentView==null){
			mViewManager.mContentView=mContentView;
		}
		mViewManager.initTitle(title, this);
	}

	protected void setTitle(String title){
		if(mViewManager.mContentView==null){
			mViewManager.mContentView=mContentView;
		}
		mViewManager.setTitle(title);
	}
	
	protected ImageView getTitleLeftBtn() {
		if(mViewManager.mContentView==null){
			mViewManager.mContentView=mContentView;
		}
		return mViewManager.getTitleLeftBtn();
	}

	protected TextView getTitleRightBtn() {
		if(mViewManager.mContentView==null){
			mViewManager.mContentView=mContentView;
		}
		return mViewManager.getTitleRightBtn();
	}

	protected void hideTitle() {
		if(mViewManager.mContentView==null){
			mViewManager.mContentView=mContentView;
		}
		mViewManager.hideTitle();
	}

	protected void hideRightBtnClickEffeft() {
		if(mViewManager.mContentView==null){
			mViewManager.mContentView=mContentView;
		}
		mViewManager.hideRightBtnClickEffeft();
	}

	@Override
	public void onTitleLeftBtnClick() {
		onBackPressed();
	}

	@Override
	public void onTitleRightBtnClick() {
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
		// The cache is keyed by the url and its parameters, so each request replays its own reply.
		final String cacheTag = url + params;
		mNetWorkManager.startRequest(url, params, new NetWorkManager.NetWorkCallBack() {
			@Override
			public void onRequestTimeOut() {
				// Each ending callback hides the progress dialog; onRequestStart leaves it alone.
				dismissProgressDialog();
				String cacheData = loadCacheData(cacheTag);
				if (cacheData != null) {
					// Passes the caller's callback straight to the network manager, so this
					// wrapper's onRequestSuccess, including its dialog and cache handling, is
					// skipped.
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
				dismissProgressDialog();
				// Writes the string back whether it is fresh or flagged as cache data;
				// updateOrAddCacheData skips null.
				updateOrAddCacheData(StringData, cacheTag);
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
				dismissProgressDialog();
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
				// A server reply without data gets no cache fallback.
				dismissProgressDialog();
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
		// Returns null when a subclass has set the cache manager to null.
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
