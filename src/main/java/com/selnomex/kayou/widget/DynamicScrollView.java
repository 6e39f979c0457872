package com.selnomex.kayou.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Expects its only child to be a ViewGroup whose first child is the collapsible title.
 */
public class DynamicScrollView extends ScrollView {

    private int mTitleHeight = 0;
    private boolean isTitleOpen = true;

    public DynamicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicScrollView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The title is not measured yet at construction, so its height is read after a 168 ms
        // delay unless it is already set, and again on open or close while it is still 0.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                isSetTitleHeight();
            }
        }, 168);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            break;

        }
        return super.onTouchEvent(ev);
    }

    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void onTitleOpen();

        void onTitleClose();

        void onButtom();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * A nonzero value set here is never overwritten by the delayed measurement.
     */
    public void setTitleHeight(int height) {
        mTitleHeight = height;
    }

    public void openTitleView() {
        isTitleOpen = true;
        isSetTitleHeight();
        // The title is made visible and the view jumps down by its height, so the content appears
        // unmoved. It then animates back to 0 to reveal the title.
        ViewGroup titleView = (ViewGroup) getChildAt(0);
        titleView.getChildAt(0).setVisibility(View.VISIBLE);
        scrollTo(getScrollX(), mTitleHeight);
        smoothScrollTo(getScrollX(), 0);
        if (mOnScrollListener != null) {
            mOnScrollListener.onTitleOpen();
        }
    }

    public void closeTitleView() {
        isTitleOpen = false;
        isSetTitleHeight();
        // The title is scrolled out of view first. After 518 ms, unless reopened by then, it is
        // removed and the scroll is reset to 0, so the content stays in place.
        smoothScrollTo(getScrollX(), mTitleHeight);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reopened in the meantime: the title stays.
                if (isTitleOpen)
                    return;
                ViewGroup titleView = (ViewGroup) getChildAt(0);
                titleView.getChildAt(0).setVisibility(View.GONE);
                scrollTo(getScrollX(), 0);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onTitleClose();
                }
            }
        }, 518);
    }

    public final boolean getTitleOpenState() {
        return isTitleOpen;
    }

    /**
     * Measures the title height only while it is 0. Any exception leaves it at 0. Returns whether
     * a nonzero height is known.
     */
    private boolean isSetTitleHeight() {
        if (mTitleHeight == 0) {
            try {
                mTitleHeight = ((ViewGroup) getChildAt(0)).getChildAt(0).getMeasuredHeight();
            } catch (Exception e) {
            }
            return mTitleHeight != 0;
        } else {
            return true;
        }
    }

}
