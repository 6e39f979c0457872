/*
 * Provides screen helpers bound to one Activity: a TransitView placeholder that can stand in for a
 * container's contents, a lazily created progress dialog, toasts, and at most one broadcast
 * receiver at a time. addTransitView swaps the container's children for the placeholder.
 * removeTransitView swaps them back for a body view the caller supplies. The receiver is
 * registered on the Activity, so unRegistReceiver has to run before that Activity goes away.
 */
package com.selnomex.kayou.base.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selnomex.kayou.widget.MyProgressDialog;
import com.selnomex.kayou.widget.TransitView;

public class ViewManager {
	private final String TAG = "ViewManager";
	protected Activity mContext;
	protected TransitView mTransitView;
	private MyProgressDialog mProgressDialog;
	private MyReceiver mMyReceiver;
	
	/**
	 * The placeholder is built once here and sized to fill its parent, and the same instance is
	 * reused by every addTransitView call.
	 */
	public ViewManager(Activity ctx) {
		this.mContext = ctx;
		mTransitView = new TransitView(mContext);
		mTransitView.setActivityContext(mContext);
		mTransitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 设置TransitView的显示效果
	 */
	public void setTransitViewStyle(int style,TransitView.CallBack callBack) {
		mTransitView.setTargetStyle(style,callBack);
	}
	
	
	/**
	 * 自定义transitView替换默认的transitView
	 */
	public void setTransitView(TransitView transitView) {
		// A null replacement is ignored and the current placeholder is kept. A replacement keeps
		// its own layout params rather than the ones set in the constructor.
		if (transitView != null)
			this.mTransitView = transitView;
	}

	/**
	 * 设置transitView中心区域的文字说明
	 */
	public void setTransitViewInfo(String info) {
		if(info!=null&&!"".equals(info))
			mTransitView.setText(info);
	}
	
	/**
	 * 用transitView将主页隐藏
	 * @param container 表示主页的容器
	 */
	public void addTransitView(ViewGroup container,int style,TransitView.CallBack callBack) {
		if (container == null) {
			Log.i(TAG,"set transit view but not assign viewgroup to replace it");
		} else {
			mTransitView.setTargetStyle(style,callBack);
			// Clearing first also removes the placeholder left by an earlier call on the same
			// container, so adding it again does not fail because it already has a parent.
			container.removeAllViews();
			container.addView(mTransitView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	
	public void removeTransitView(ViewGroup container) {
		// This passes a null body view, which the two-argument form rejects, so it only logs and
		// leaves the container unchanged.
		removeTransitView(container, null);
	}
	
	/**
	 * 在添加主页就transitview后恢复主页实现
	 */
	public void removeTransitView(ViewGroup container, View view) {
		if (container == null || view == null) {
			Log.i(TAG, "remove transit view the container is null or body view is null");
			return;
		}
		container.removeAllViews();
		if (view != null)
			container.addView(view);
	}
	
	public void showProgressDialog(String msg) {
		// The dialog is made once and reused; dismissProgressDialog only hides it, so the next
		// show brings back the same instance.
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(mContext);
		}
		msg = msg == null || "".equals(msg) ? "努力加载中。。。" : msg;
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}
	public void dismissProgressDialog() {
		if(mProgressDialog!=null)
			mProgressDialog.hide();
	}
	
	public void toastMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void registReceiver(String receiverTag ,ViewManagerReceiverCallBack call) {
		if(receiverTag==null||call==null||"".equals(receiverTag)) {
			Log.i(TAG, "can not regist receiver because lost required parameter");
			return;
		}
		// Only the latest receiver is kept; calling again unregisters the earlier one first.
		unRegistReceiver();
		mMyReceiver = new MyReceiver(call);
		// Only broadcasts whose action equals receiverTag reach the callback.
		IntentFilter intentFilter = new IntentFilter(receiverTag);
		mContext.registerReceiver(mMyReceiver, intentFilter);
	}
	public void unRegistReceiver() {
		if(mMyReceiver!=null) {
			mContext.unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		ViewManagerReceiverCallBack mCallBack;
		MyReceiver(ViewManagerReceiverCallBack callBack) {
			mCallBack = callBack;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			mCallBack.onReceived(intent);
		}
	}
	
	public interface ViewManagerReceiverCallBack {
		public void onReceived(Intent intent);
	}
	
	public static interface TitleClickCallBack {
		public void onTitleLeftBtnClick();
		public void onTitleRightBtnClick();
	}
}
