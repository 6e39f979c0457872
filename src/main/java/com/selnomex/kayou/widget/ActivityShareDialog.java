/*
 * Shows a centered share-target chooser dialog built from a fixed layout, and reports the chosen
 * target to a caller-supplied callback as an integer code. Every button click hides the dialog
 * first and then maps the clicked id to its code; the cancel button only hides.
 */
package com.selnomex.kayou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.selnomex.kayou.R;

/**
 * 自定义布局的Dialog
 * 
 *
 */
public class ActivityShareDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button mQQ;
	private Button mQZone;
	private Button mTw;
	private Button mSina;
	private Button mFc;
	private Button mCancel;
	
	private CallBack mCallBack;
	
	/**
	 * The callback must be non-null, since onClick calls it for any share button.
	 */
	public ActivityShareDialog(Context context, CallBack callBack) {
		super(context, R.style.custom_dialog);
		mContext = context;
		initDialog(R.layout.dialog_one_key_share);
		this.mCallBack = callBack;
	}

	/**
	 * @param layout 自定义布局的layout资源id
	 */
	private void initDialog(int layout) {
		// The layout must contain all six button ids, or the setOnClickListener calls below throw
		// NullPointerException.
		View v = LayoutInflater.from(mContext).inflate(layout, null);
		mQQ = (Button)v.findViewById(R.id.activity_detail_share_qq);
		mQZone = (Button)v.findViewById(R.id.activity_detail_share_qzone);
		mTw = (Button)v.findViewById(R.id.activity_detail_share_tw);
		mSina = (Button)v.findViewById(R.id.activity_detail_share_sina);
		mFc = (Button)v.findViewById(R.id.activity_detail_share_fc);
		mCancel = (Button)v.findViewById(R.id.activity_detail_share_cancel);
		
		mQQ.setOnClickListener(this);
		mQZone.setOnClickListener(this);
		mTw.setOnClickListener(this);
		mSina.setOnClickListener(this);
		mFc.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		this.setContentView(v);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		lp.alpha = 1f; // 透明度
		this.getWindow().setAttributes(lp);
		// Tapping outside the dialog also dismisses it without calling the callback.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// hide() keeps the dialog alive so it can be shown again; ids ending in qq, qzone, tw,
		// sina and fc map to codes 1 through 5, and cancel has no case, so it reports nothing.
		this.hide();
		
		switch (v.getId()) {
		case R.id.activity_detail_share_qq:
			mCallBack.onTypeSelect(1);
			break;
		case R.id.activity_detail_share_qzone:
			mCallBack.onTypeSelect(2);
			break;
		case R.id.activity_detail_share_tw:
			mCallBack.onTypeSelect(3);
			break;
		case R.id.activity_detail_share_sina:
			mCallBack.onTypeSelect(4);
			break;
		case R.id.activity_detail_share_fc:
			mCallBack.onTypeSelect(5);
			break;
		}
	}
	public interface CallBack {
		public void onTypeSelect(int type);
	}
}
