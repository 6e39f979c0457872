/*
 * Placeholder panel that stacks a GIF view, an image view and a centred text view, and switches
 * between four modes: loading, no data, no network and not logged in. Each style method sets the
 * picture, the text and mMode, and registers the view as its own click listener; onClick then acts
 * according to the mode. Opening network settings needs an activity or a fragment passed to
 * setActivityContext, and the not-logged-in mode needs one of them for its login check.
 */
package com.selnomex.kayou.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.util.ApplicationUtil;

public class TransitView extends LinearLayout implements OnClickListener {
	public static interface CallBack {
		/**
		 * 在无数据模式和未登录模式下点击本组件时回调
		 */
		public void onClick();
	}

	public static final int MODE_NO_DATA = 0;
	public static final int MODE_NO_NET = 1;
	public static final int MODE_UN_LOGIN = 2;
	public static final int MODE_LOADING = 3;

	/**
	 * Starts as loading, but init sets no picture or text, so a style method must be called before
	 * any content appears.
	 */
	private int mMode = MODE_LOADING;

	private GifMovieView mGifView;
	private ImageView mImageView;
	private TextView mTextView;

	private Activity mStarterAct;
	private Fragment mStarterFrag;
	private CallBack mCallBack;

	public TransitView(Context context) {
		super(context);
		init(context);
	}

	public TransitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TransitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mGifView = new GifMovieView(context);
		mImageView = new ImageView(context);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		// The image view starts hidden, so only the GIF view shows until setImageRes chooses
		// between them.
		mImageView.setVisibility(View.GONE);
		mTextView.setTextColor(getResources().getColor(R.color.template_transit_font_color));
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.parseColor("#E8E4DF"));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(mGifView, params);
		this.addView(mImageView, params);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The text sits 12 dp below the picture, with equal side margins taken from a dimension
		// resource.
		params.topMargin = ApplicationUtil.dip2px(context, 12);
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_bit_big_size);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_bit_big_size);
		this.addView(mTextView, params);
	}

	public void setActivityContext(Activity act) {
		this.mStarterAct = act;
	}

	public void setActivityContext(Fragment frag) {
		this.mStarterFrag = frag;
	}

	public void setCallBack(CallBack call) {
		this.mCallBack = call;
	}

	/**
	 * After this call exactly one of the two picture views is visible, chosen by isGif.
	 */
	public void setImageRes(int resId, boolean isGif) {
		if (isGif) {
			mImageView.setVisibility(View.GONE);
			mGifView.setVisibility(View.VISIBLE);
			mGifView.setMovieResource(resId);
		} else {
			mImageView.setVisibility(View.VISIBLE);
			mGifView.setVisibility(View.GONE);
			mImageView.setImageResource(resId);
		}
	}

	public void setText(String msg) {
		mTextView.setText(msg);
	}

	/**
	 * Only the no-data and not-logged-in modes store callBack; unknown modes fall back to loading.
	 */
	public void setTargetStyle(int mode, CallBack callBack) {
		switch (mode) {
		case MODE_LOADING:
			setLoadingStyle();
			break;
		case MODE_NO_DATA:
			setNoDataStyle(callBack);
			break;
		case MODE_NO_NET:
			setNoNetStyle();
			break;
		case MODE_UN_LOGIN:
			setUnLoginStyle(callBack);
			break;
		default:
			setLoadingStyle();
			break;
		}
	}

	public void setLoadingStyle() {
		setImageRes(R.drawable.transit_loading, true);
		setText("\u6b63\u5728\u52a0\u8f7d\u4e2d...");
		mMode = MODE_LOADING;
		setOnClickListener(this);
	}

	/**
	 * 没有数据的时候的显示
	 * 
	 * @param emptyCallBack
	 *            为空时点击后没有任何变化；不为空时点击将回调该接口
	 */
	public void setNoDataStyle(CallBack emptyCallBack) {
		// Replaces any earlier callback, even with null.
		mCallBack = emptyCallBack;
		setImageRes(R.drawable.transit_no_data, false);
		setText("\u554a\u54e6\uff0c\u6ca1\u6709\u6570\u636e\u4e86\uff01\n\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d\u5427...");
		mMode = MODE_NO_DATA;
		setOnClickListener(this);
	}

	public void setNoNetStyle() {
		setImageRes(R.drawable.transit_no_net, false);
		setText("\u545c\u545c\uff0c\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5...");
		mMode = MODE_NO_NET;
		setOnClickListener(this);
	}

	/**
	 * 没有登录的时候的显示
	 * 
	 * @param callBack
	 *            点击时检查登录状态，已登录且不为空时回调该接口
	 */
	public void setUnLoginStyle(CallBack callBack) {
		mCallBack = callBack;
		setImageRes(R.drawable.transit_un_login, false);
		setText("\u60a8\u8fd8\u6ca1\u767b\u5f55\u54e6\uff01");
		mMode = MODE_UN_LOGIN;
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// In loading mode a click does nothing; in no-data mode it calls the callback only if one
		// is set.
		switch (mMode) {
		case MODE_LOADING:
			break;
		case MODE_NO_DATA:
			if (mCallBack != null) {
				mCallBack.onClick();
			}
			break;
		case MODE_NO_NET:
			Intent intent;
			// Above API 10 the system wireless-settings action is used; older releases get an
			// explicit intent to the wireless screen of the settings app.
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName comp = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				intent.setComponent(comp);
				intent.setAction("android.intent.action.VIEW");
			}
			// 请求码 1002：从网络设置页返回
			if (mStarterAct != null) {
				// The activity is used when both are set; with neither set, the click does
				// nothing.
				mStarterAct.startActivityForResult(intent, KayouConstant.RESULT_CODE_NET_SET);
			} else if (mStarterFrag != null) {
				mStarterFrag.startActivityForResult(intent, KayouConstant.RESULT_CODE_NET_SET);
			}
			break;
		case MODE_UN_LOGIN:
			// The callback fires only when a callback is set and the login check returns true, on
			// the activity first and then on the fragment; a failed activity check still falls
			// through to the fragment test.
			if (mStarterAct != null && ApplicationUtil.checkLoginState(mStarterAct)
					&& mCallBack != null) {
				mCallBack.onClick();
			} else if (mStarterFrag != null && ApplicationUtil.checkLoginState(mStarterFrag)
					&& mCallBack != null) {
				mCallBack.onClick();
			}
			break;
		default:
			break;
		}
	}

}
