/*
 * Wraps both of ViewPager's touch entry points in a try block; an IllegalArgumentException from
 * the superclass turns into false.
 */
package de.prinomex.picturechooser.preview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for {@link ZoomImageView} pages. A pinch that starts or ends with a finger the pager
 * does not track makes ViewPager throw "pointerIndex out of range"; such events are dropped here.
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
            // Returning false from interception leaves the event to the page, so the ZoomImageView
            // keeps handling the pinch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is reported as unhandled; later events reach the pager as usual.
            return false;
        }
    }
}
