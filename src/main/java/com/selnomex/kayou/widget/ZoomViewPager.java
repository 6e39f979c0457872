package com.selnomex.kayou.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages of ZoomImageView. A pinch that lifts one finger can hand the pager a
 * pointer index it no longer has; that event is dropped instead of ending the activity.
 */
public class ZoomViewPager extends ViewPager {

	public ZoomViewPager(Context context) {
		super(context);
	}

	public ZoomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

}
