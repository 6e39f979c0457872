/*
 * Handles the title bar the same way as the Activity version, but every lookup goes through the
 * content view given at construction, so it works on a fragment's own layout rather than the whole
 * Activity. mContentView is public and is read on each call, so reassigning it redirects later
 * lookups.
 */
package com.selnomex.kayou.base.manager;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnomex.kayou.R;

public class FragViewManager extends ViewManager {
	private final String TAG = "FragViewManager";
	public View mContentView;

	public FragViewManager(FragmentActivity ctx, View contentView) {
		super(ctx);
		this.mContentView = contentView;
	}

	/**
	 * 加载统一的标题View，该View内部必须包含id为
	 * title_left_btn,title_center_tv,title_right_btn的控件，否则只会记录错误日志。
	 * 
	 * @param title
	 *            中心的title
	 * @param click
	 *            左右按钮的点击监听
	 */
	public void initTitle(String title, final TitleClickCallBack click) {
		// Steps done before a failing lookup are kept, so a missing right button still leaves the
		// centre text and left listener in place.
		try {
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.title_left_btn:
						click.onTitleLeftBtnClick();
						break;
					case R.id.title_right_btn:
						click.onTitleRightBtnClick();
						break;
					}
				}
			};

			TextView titleCenterView = ((TextView) (mContentView
					.findViewById(R.id.title_center_tv)));
			titleCenterView.setText(title);
			mContentView.findViewById(R.id.title_left_btn).setOnClickListener(
					listener);
			mContentView.findViewById(R.id.title_right_btn).setOnClickListener(
					listener);
		} catch (NullPointerException e) {
			Log.e(TAG, "initial title but can not find view with default id");
		}
	}

	public void setTitle(String title) {
		TextView titleTextView = ((TextView) (mContentView
				.findViewById(R.id.title_center_tv)));
		if (titleTextView != null)
			titleTextView.setText(title);
	}

	public ImageView getTitleLeftBtn() {
		// This casts to ImageView, so a title_left_btn of another type throws ClassCastException.
		return ((ImageView) (mContentView.findViewById(R.id.title_left_btn)));
	}

	public TextView getTitleRightBtn() {
		return ((TextView) (mContentView.findViewById(R.id.title_right_btn)));
	}

	/**
	 * 隐藏title区域
	 */
	public void hideTitle() {
		View title = mContentView.findViewById(R.id.title_content);
		if (title != null)
			title.setVisibility(View.GONE);
	}

	public void hideRightBtnClickEffeft() {
		View right = mContentView.findViewById(R.id.title_right_btn);
		if (right != null) {
			// View.setOnClickListener makes a view clickable again, so calling initTitle after
			// this undoes it.
			right.setClickable(false);
		}
	}
}
