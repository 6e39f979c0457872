/*
 * Adds a layout whose content container (mContainer) holds each screen's body and placeholders,
 * and helpers that start one or several requests behind a loading placeholder that retries on tap.
 */
package com.selnomex.kayou.base;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.manager.NetWorkManager;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.widget.TransitView;

import java.util.Map;

/**
 * 主要功能为主要布局添加container容器及一个网络请求的自动验证归流机制
 * 
 * @see BaseActivityNeedActionBar
 * @see BaseActivityList
 * @see BaseActivity
 * 
 */
public class BaseActivityNormal extends BaseActivity {
	protected LinearLayout mContainer;
	/**
	 * Counts finished requests of the current multi-request batch; shared by all its callbacks and
	 * reset at each call.
	 */
	private int hasCompletedTaskCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateView();
	}

	/**
	 * Override to use another layout, but mContainer must still be assigned, since placeholders
	 * are added to it.
	 */
	protected void onCreateView() {
		setContentView(R.layout.layout_base_frag);
		mContainer = (LinearLayout) findViewById(R.id.content);
	}

	/**
	 * 可以执行多个请求,但最后一个是最后一个请求完毕后调用.
	 * 
	 * @param urls
	 * @param params
	 * @param callBacks
	 *            最后一个call是多个请求完毕后才调用其余的是一条请求单独结束才调用它的OnSuccess
	 */
	protected final void initRequest(final String[] urls,
			final Map<String, String>[] params,
			final NetWorkManager.NetWorkCallBack[] callBacks) {
		// Needs urls and params of equal length n and n + 1 callbacks; any other shape shows the
		// retry placeholder.
		if (urls == null
				|| params == null
				|| callBacks == null
				|| (urls != null && params != null && callBacks != null && urls.length == 0
						|| params.length == 0 || callBacks.length == 0)
				|| urls.length + 1 != callBacks.length
				|| params.length + 1 != callBacks.length) {
			addTransitView(TransitView.MODE_NO_DATA, urls, params, callBacks);
			return;
		}
		final int urlSize = urls.length;
		hasCompletedTaskCount = 0;
		for (int i = 0; i < urlSize; i++) {
			final int position = i;
			// callBacks[i] handles request i; with 2 urls, callbacks 0 and 1 get their own results
			// and callback 2 runs after both succeed, with the data of whichever finished last.
			startRequest(urls[i], params[i], new NetWorkManager.NetWorkCallBackDefault() {
				@Override
				public void onRequestSuccess(boolean isCacheData,
						String stringData, BaseEntity entityData) {
					callBacks[position].onRequestSuccess(isCacheData,
							stringData, entityData);
					hasCompletedTaskCount++;
					if (hasCompletedTaskCount == urlSize)
						callBacks[urlSize].onRequestSuccess(isCacheData,
								stringData, entityData);
				};

				@Override
				public void onRequestTimeOut() {
					// A timeout on any request shows a placeholder whose tap reruns the whole
					// batch, with a weak-network message.
					addTransitView(TransitView.MODE_NO_DATA, urls, params, callBacks);
					mViewManager.setTransitViewInfo("网络不给力哦");
				}
			});
		}
	}

	private void addTransitView(int mod, final String[] urls,
			final Map<String, String>[] params,
			final NetWorkManager.NetWorkCallBack[] callBacks) {
		mViewManager.addTransitView(mContainer, TransitView.MODE_LOADING,
				new TransitView.CallBack() {
					@Override
					public void onClick() {
						initRequest(urls, params, callBacks);
					}
				});
	}

	protected final void initRequest(final String url,
			final Map<String, String> params, final NetWorkManager.NetWorkCallBack callBack) {
		// Placeholder goes in before the request so a tap on it retries the same call; the
		// callback decides when to remove it.
		mViewManager.addTransitView(mContainer, TransitView.MODE_LOADING,
				new TransitView.CallBack() {
					@Override
					public void onClick() {
						initRequest(url, params, callBack);
					}
				});
		startRequest(url, params, callBack);
	}
}
