/*
 * Base activity for screens that show one paged list loaded from a URL. A subclass supplies the
 * URL, params, item class and row views; ListViewTemplate feeds these to BaseListView, caches each
 * page by URL and page, and falls back to that cache when a page request fails. mContainer holds a
 * loading, no-data or no-network placeholder until the first non-empty result arrives, then the
 * list replaces it. Call one init overload from the subclass after onCreate has built mContainer.
 */
package com.selnomex.kayou.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alibaba.fastjson.util.JsonUtil;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.StringUtil;
import com.selnomex.kayou.widget.TransitView;

import java.util.HashMap;
import java.util.Map;

/**
 * 主要功能为转换时清除中间加载界面,成功请求数据后Listview填充到布局文件,方便后期逻辑嵌入
 * 
 * @see BaseActivityNormal
 * @see BaseActivityNeedActionBar
 * @see BaseActivity
 * 
 */
public abstract class BaseActivityList<T> extends BaseActivityNormal {
	/**
	 * Null until an init overload runs, so setDataEntity, addDataEntity and onActivityResult need
	 * init first.
	 */
	protected ListViewTemplate mListView;
	/**
	 * Assigned by ListViewTemplate.init for subclasses that inflate row layouts in getView.
	 */
	protected LayoutInflater mInflater;
	protected boolean isSearchMode = false;

	/**
	 * Inner class, so it reads the activity's managers and container and calls its abstract hooks
	 * directly.
	 */
	public class ListViewTemplate extends BaseListView<T> implements
			BaseListView.OnCompleteListener {
		/**
		 * Request URL read once at construction; also the cache key, together with the page
		 * number.
		 */
		private String mUrl = "";
		/**
		 * True while a placeholder occupies mContainer, so the next non-empty onComplete knows to
		 * swap the list in.
		 */
		private boolean isTransitView = true;

		public ListViewTemplate(Context context) {
			this(context, null);
		}

		public ListViewTemplate(Context context, View headerView) {
			super(context, headerView);
			init(context);
		}

		public ListViewTemplate(Context context, View headerView,
				boolean isOnlyOnePage) {
			super(context, headerView, isOnlyOnePage);
			init(context);
		}

		private void init(Context context) {
			mInflater = LayoutInflater.from(context);
			// getRequstUrl is called once here; a later URL change only reaches the list through
			// refresh(newUrl, params).
			mUrl = getRequstUrl();
			// 监听回调
			setonCompleteListener(this);
			setParseClass(BaseActivityList.this.getParseClass());
			setRequest(mUrl, getRequstParams(new HashMap<String, String>()));
		}

		@Override
		public void checkCacheOnSuccess(String jsonArrayData, int page) {
			if (mCacheManager != null)
				mCacheManager
						.updateOrAddCacheData(jsonArrayData, page, mUrl);
		}

		@Override
		public void checkCacheOnFail(int page) {
			if (mCacheManager != null) {
				try {
					String strData = mCacheManager.loadCacheData(page, mUrl);
					// A missing cache entry or unparsable text throws and is swallowed, so the
					// list is left unchanged; only entries whose success flag is set are shown.
					BaseEntity entity = (BaseEntity) JsonUtil.parseObject(
							strData, BaseEntity.class);
					if (entity.getSuccess())
						notifyDataSetChanged(JsonUtil.parseArray(
								entity.getDataList(),
								BaseActivityList.this.getParseClass()));
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onComplete() {
			// Empty result: show a tappable placeholder that retries the request, with the
			// subclass text only when online.
			if (mDataList == null || mDataList.size() == 0) {
				// Offline the placeholder offers the network settings (result 1002 reloads).
				boolean online = ApplicationUtil.isNetWorkConnected(mContext);
				addTransitView(online ? TransitView.MODE_NO_DATA : TransitView.MODE_NO_NET, new TransitView.CallBack() {
					@Override
					public void onClick() {
						refresh();
					}
				}, online ? getNoDataTextInfo() : null);
			} else if (isTransitView) {
				// Container swap happens once per placeholder; addTransitView sets the flag again
				// whenever it has to show a placeholder over an empty list.
				isTransitView = false; // 只用过渡一次
				mContainer.removeAllViews();
				mContainer
						.addView(ListViewTemplate.this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			// Runs on every completion, empty or not, so the progress dialog shown during a
			// refresh of a filled list is always dismissed.
			onCompleted();
		}

		@Override
		public void refresh() {
			// Each refresh overload first shows loading feedback, then delegates the request to
			// BaseListView.
			addTransitView(TransitView.MODE_LOADING, null);
			super.refresh();
		}
		
		@Override
		public void refresh(Map<String, String> mParam) {
			addTransitView(TransitView.MODE_LOADING, null);
			super.refresh(mParam);
		}
		
		@Override
		public void refresh(String newUrl, Map<String, String> newParams) {
			addTransitView(TransitView.MODE_LOADING, null);
			super.refresh(newUrl, newParams);
		}
		
		private void addTransitView(int mod, TransitView.CallBack call, String text) {
			addTransitView(mod, call);
			// Empty text keeps the placeholder's own wording; getNoDataTextInfo returns "" by
			// default for this reason.
			if (!StringUtil.isNullOrEmpty(text))
				mViewManager.setTransitViewInfo(text);
		}

		private void addTransitView(int mod, TransitView.CallBack call) {
			// With no rows the placeholder replaces the list; with rows the list stays visible and
			// a progress dialog is shown instead, which onCompleted later dismisses.
			if (mDataList == null || mDataList.size() == 0) {
				isTransitView = true;
				mViewManager.addTransitView(mContainer, mod, call);
			} else
				showProgreessDialog();
		}

		protected View getView(int position, View convertView, ViewGroup parent) {
			return BaseActivityList.this
					.getView(position, convertView, parent);
		}
	}

	/**
	 * 请求完成时调用
	 */
	protected void onCompleted() {
		dismissProgressDialog();
	}

	/**
	 * 初始化 ListView
	 * 
	 * @param isOnlyOnePage
	 *            是否仅有一页
	 */
	protected final void init(boolean isOnlyOnePage) {
		init(null, isOnlyOnePage);
	}

	/**
	 * 初始化 ListView
	 * 
	 * @param headerView
	 * @param isOnlyOnePage
	 *            是否仅有一页
	 */
	protected final void init(View headerView, boolean isOnlyOnePage) {
		mViewManager.addTransitView(mContainer, TransitView.MODE_LOADING, null);
		mListView = new ListViewTemplate(this, headerView, isOnlyOnePage);
	}

	/**
	 * 初始化 ListView
	 */
	protected final void init() {
		// The null literal resolves to init(View), not init(boolean).
		init(null);
	}
	
	/**
	 * 初始化 ListView
	 * 
	 * @param headerView
	 */
	protected final void init(View headerView) {
		mViewManager.addTransitView(mContainer, TransitView.MODE_LOADING, null);
		mListView = new ListViewTemplate(this, headerView);
	}

	/**
	 * pos must be a valid index into the loaded list; the adapter is notified so the row redraws
	 * at once.
	 */
	protected void setDataEntity(int pos, T data) {
		mListView.mDataList.set(pos, data);
		mListView.notifyDataSetChanged();
	}

	protected void addDataEntity(T data) {
		// Inserts at index 0, so the new item appears at the top of the list.
		mListView.mDataList.add(0, data);
		mListView.notifyDataSetChanged();
	}

	/**
	 * 设置请求器,请求时压入的TAG
	 */
	protected abstract String getRequstUrl();

	/**
	 * 设置请求器,请求时压入的TAG
	 */
	protected abstract Map<String, String> getRequstParams(
			Map<String, String> param);

	/**
	 * 设置解析器的CLASS
	 */
	protected abstract Class<T> getParseClass();

	/**
	 * 获取每一个条目的View
	 */
	protected abstract View getView(int position, View convertView,
			ViewGroup parent);

	/**
	 * 当需要返回该页面时,进行数据刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only this request code is handled; the placeholder switches to loading and the list
		// reloads, e.g. on returning from network settings.
		case KayouConstant.RESULT_CODE_NET_SET:
			mViewManager.setTransitViewStyle(TransitView.MODE_LOADING, null);
			mListView.refresh();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the adapter with one that groups perLineDataCount items per row; ignored before
	 * init or for a count of zero or less.
	 */
	protected void setNewAdapter(final int perLineDataCount) {
		if (mListView == null || perLineDataCount <= 0)
			return;
		mListView.mDefaultAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// position here is a row index from 0 to getCount() - 1, passed unchanged to the
				// subclass getView.
				return BaseActivityList.this.getView(position, convertView,
						parent);
			}

			@Override
			public int getCount() {
				// Row count is the item count divided by items per row, rounded up: 7 items at 3
				// per row gives 2.33, so 3 rows; 6 items gives exactly 2.
				int count = mListView.mDataList == null ? 0
						: mListView.mDataList.size();
				float doubleCount = count * 1.0f / perLineDataCount;
				if (doubleCount == (int) doubleCount)
					count = (int) doubleCount;
				else
					count = (int) doubleCount + 1;
				return count;
			}

			@Override
			public Object getItem(int position) {
				return mListView.mDataList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		};
		mListView.setAdapter(mListView.mDefaultAdapter);
	}

	/**
	 * 无数据时显示的文字信息
	 */
	protected String getNoDataTextInfo() {
		// Empty by default, so the no-data placeholder keeps its default text unless a subclass
		// overrides this.
		return "";
	}
}
