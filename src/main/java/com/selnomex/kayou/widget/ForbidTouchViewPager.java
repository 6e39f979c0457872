/*
 * Turns off ViewPager's own touch handling by overriding both touch hooks.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes: pages change only through setCurrentItem, and touches go to the
 * page's own views.
 */
public class ForbidTouchViewPager extends ViewPager {

	public ForbidTouchViewPager(Context context) {
		super(context);
	}

	public ForbidTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets the child views get every event.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handling no touches means the pager never starts a drag.
		return false;
	}

}
