/*
 * Drives a shared title bar inside the Activity's content. Every method looks up the bar's views
 * by fixed ids through findViewById on the Activity, so the Activity's layout must already be set
 * before any call. initTitle sets the centre text and sends both side buttons to one
 * TitleClickCallBack. The setter and hide methods change text, visibility or clickability, and
 * skip silently when a view is absent.
 */
package com.selnomex.kayou.base.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selnomex.kayou.R;

public class ActViewManager extends ViewManager {
	private final String TAG = "ActViewManager";
	
	public ActViewManager(Activity ctx) {
		super(ctx);
	}
	
	/**
	 * 加载统一的标题View，该View内部必须包含id为 title_left_btn,title_center_tv,title_right_btn的控件，
	 * 否则只会记录错误日志。
	 * @param title 中心的title
	 * @param click 左右按钮的点击监听
	 */
	public void initTitle(String title,final TitleClickCallBack click) {
		// A missing view surfaces as a NullPointerException and is only logged. Steps done before
		// it are kept, so a missing left button still leaves the centre text set.
		try {
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch(view.getId()) {
					case R.id.title_left_btn:click.onTitleLeftBtnClick();break;
					case R.id.title_right_btn:click.onTitleRightBtnClick();break;
					}
				}
			};
			
			TextView titleCenterView = ((TextView)(mContext.findViewById(R.id.title_center_tv)));
			titleCenterView.setText(title);
			
			mContext.findViewById(R.id.title_left_btn).setOnClickListener(listener);
			mContext.findViewById(R.id.title_right_btn).setOnClickListener(listener);
		} catch(NullPointerException e) {
			Log.e(TAG,"initial title but can not find view with default id");
		}
	}
	
	public void setTitle(String title) {
		TextView titleTextView = ((TextView)(mContext.findViewById(R.id.title_center_tv)));
		if(titleTextView != null)
			titleTextView.setText(title);
	}
	
	public TextView getTitleLeftBtn() {
		return ((TextView)(mContext.findViewById(R.id.title_left_btn)));
	}
	
	public TextView getTitleRightBtn() {
		return ((TextView)(mContext.findViewById(R.id.title_right_btn)));
	}
	
	/**
	 * 隐藏title区域
	 */
	public void hideTitle(){
		View title = mContext.findViewById(R.id.title_content);
		if(title!=null)
			title.setVisibility(View.GONE);
	}
	
	public void hideRightBtnClickEffeft() {
		View right = mContext.findViewById(R.id.title_right_btn);
		if(right != null){
			right.setClickable(false);
		}
	}
}
