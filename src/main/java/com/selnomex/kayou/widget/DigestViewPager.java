/*
 * Lets a pager claim a touch gesture from its children as soon as the gesture looks like a fast,
 * mostly horizontal swipe. The down event records the start point and opens a velocity tracker.
 * Each move then checks distance and speed against that start, and up or cancel releases the
 * tracker.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class DigestViewPager extends ViewPager {

    /**
     * Distances are in pixels and the velocity is in pixels per second.
     */
    private final int SWIPE_MIN_DISTANCE = 120;
    private final int SWIPE_MAX_OFF_PATH = 250;
    private final int SWIPE_THRESHOLD_VELOICTY = 400;
    private int mMaxVelocity;

    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY;

    public DigestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigestViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        mMaxVelocity = ViewConfiguration.getMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mVelocityTracker = VelocityTracker.obtain();
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            releaseVelocityTracker();
            break;

        case MotionEvent.ACTION_MOVE:
            mVelocityTracker.addMovement(ev);
            // 1000 gives pixels per second, capped at the system's maximum fling velocity.
            mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
            final float velocitX = mVelocityTracker.getXVelocity();
            // More than 250 px of vertical drift leaves the decision to the pager's own
            // interception logic.
            if (Math.abs(ev.getY() - mDownY) > SWIPE_MAX_OFF_PATH)
                break;
            // For example, 150 px across at 600 px/s is claimed, while 100 px across or a speed of
            // 300 px/s is not.
            if (Math.abs(ev.getX() - mDownX) > SWIPE_MIN_DISTANCE
                    && Math.abs(velocitX) > SWIPE_THRESHOLD_VELOICTY) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

}
