/*
 * Extends ViewPager with two optional behaviours. One is auto-advance: a background thread posts
 * every five seconds to a UI-thread Handler, which moves to the next page and wraps to the first.
 * The other is a gesture detector that asks the parent not to intercept a drag that is mostly
 * horizontal. Touch handling pauses the auto-advance on down and resumes it half a second after up
 * or cancel, and it shares the volatile pause flag with the thread. The nested PagerListener draws
 * a row of page dots into a given FrameLayout and slides a highlight across them as the pager
 * scrolls.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 多功能ViewPager，横向滑动时可阻止外层拦截触摸事件，也可以实现自动滑动
 */
public class MultiViewPager extends ViewPager
{

    /**
     * Interval in milliseconds between ticks; the thread sleeps this long after each pass whether
     * or not it sent a message.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;

    /* 自动滚动标示符 */
    private volatile boolean isAutoDisplay = false;
    /**
     * Set by a touch-down and cleared 500 ms after up or cancel; while it is set the thread keeps
     * looping but sends no page change, so the page does not move under the finger.
     */
    private volatile boolean isAutoDisplayPause = false;
    /**
     * The auto-advance thread that may tick; any other one ends at its next check. Cleared when
     * the view leaves its window.
     */
    private volatile Thread mAutoThread;

    /**
     * When true, every touch event is also fed to mGestureDetector before normal dispatch; it is
     * off by default.
     */
    private boolean isInterceptTouchEvent = false;
    private Context mContext;
    /**
     * Only onScroll and onLongPress act, and every callback returns false, so the detector never
     * consumes an event and the ViewPager still gets all of them through super.dispatchTouchEvent.
     */
    private GestureDetector mGestureDetector = new GestureDetector(
            new GestureDetector.OnGestureListener()
            {

                @Override
                public boolean onDown(MotionEvent e)
                {
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY)
                {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e)
                {
                    // A long press also keeps the parent from taking over the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                        float distanceY)
                {
                    // distanceX and distanceY are the movement since the previous scroll callback,
                    // and the sign is dropped so left and right count alike. Example: -10 and 4
                    // give x 10 and y 4, which is over the 3 px threshold and mostly horizontal,
                    // so the parent is told not to intercept; 2 and 1 would be ignored as jitter.
                    float x = Math.abs(distanceX);
                    float y = Math.abs(distanceY);
                    if (x > 3.0 || y > 3.0)
                        if (y < x)
                        {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e)
                {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    return false;
                }
            });

    public MultiViewPager(Context context)
    {
        super(context);
        // Kept for its main looper, which dispatchTouchEvent uses to schedule the resume.
        this.mContext = context;
    }

    public MultiViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Passing true starts the auto-advance thread, in place of any earlier one. Passing false makes
     * the loop exit after its current sleep, up to 5 s later.
     */
    public void setAutoDisplayMod(boolean mod)
    {
        this.isAutoDisplay = mod;
        if (isAutoDisplay)
        {
            startAutoDisplay();
        }
    }

    /**
     * Takes effect from the next touch event onward.
     */
    public void setInterceptTouchEventMod(boolean mod)
    {
        this.isInterceptTouchEvent = mod;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper and throws if that thread has
     * none, so this must run on the UI thread. The worker thread only sends empty messages; the
     * page change itself then runs in the Handler on the UI thread.
     */
    private void startAutoDisplay()
    {
        // 切换到下一页，最后一页之后回到第一页
        final Handler mHandler = new Handler()
        {
            @Override
            public void dispatchMessage(Message msg)
            {
                PagerAdapter adapter = getAdapter();
                // With no adapter the count is 0, and advancing needs more than two pages. Example
                // with 4 pages: from page 2 it goes to 3, and from page 3 it goes back to 0.
                int count = adapter == null ? 0 : adapter.getCount();
                if (count > 2)
                {
                    int cur = getCurrentItem();
                    if (cur >= count - 1)
                    {
                        setCurrentItem(0, true);
                    } else
                    {
                        setCurrentItem(++cur, true);
                    }
                }
                super.dispatchMessage(msg);
            }
        };
        mAutoThread = new Thread()
        {
            public void run()
            {
                // Checking mAutoThread == this lets a newer thread or a detach retire this one
                // without interrupting it; each pass sends at most one tick and then sleeps.
                while (isAutoDisplay && mAutoThread == this)
                {
                    try
                    {
                        if (!isAutoDisplayPause)
                        {
                            mHandler.obtainMessage().sendToTarget();
                        }
                        sleep(ANIM_VIEWPAGER_DELAY);
                    } catch (InterruptedException e)
                    {
                        // An interrupt only cuts the sleep short; the loop checks its conditions
                        // again and carries on if they still hold.
                        e.printStackTrace();
                    }
                }
            };
        };
        mAutoThread.start();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restarts ticking after a detach cleared the thread while auto mode is still on; the null
        // check avoids a second thread when setAutoDisplayMod already started one before attach.
        if (isAutoDisplay && mAutoThread == null)
        {
            startAutoDisplay();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The thread ends after its current sleep; attaching again starts a new one.
        mAutoThread = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The pause flag is only touched in auto mode, so otherwise it stays false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (isAutoDisplay)
            {
                isAutoDisplayPause = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // Clearing the pause is posted 500 ms later on the main looper, so no tick is sent
            // until at least that long after release.
            new Handler(mContext.getMainLooper()).postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    if (isAutoDisplay)
                    {
                        isAutoDisplayPause = false;
                    }
                }
            }, 500);
        }
        // The detector only observes; the event always goes on to the ViewPager.
        if (isInterceptTouchEvent)
        {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Page indicator. It builds two overlapping horizontal rows in the given FrameLayout: a row of
     * unchecked dots, and one ImageView as wide as the whole row that holds the checked image.
     * onPageScrolled then moves that image with a matrix. The constructor stores the fields, then
     * calls setAlign, then setUpView; each later step reads fields set by the earlier ones, so
     * that order must stay.
     */
    public static class PagerListener implements OnPageChangeListener
    {

        public static final int LEFT = 0;
        public static final int CENTER = 1;
        public static final int RIGHT = 2;

        private Context mContext = null;
        private FrameLayout conent = null;
        private ImageView checkdImgView = null;

        /**
         * Extra left inset in pixels for the first dot, on top of offset; setAlign computes it
         * from LEFT, CENTER or RIGHT.
         */
        private int align;
        /**
         * Margin in pixels on each side of every dot, so each slot is 2*offset + imageWidth wide.
         */
        private int offset;
        private int imageWidth;
        private int checkdResId;
        private int unCheckdResId;
        /**
         * Also the modulus for positions in onPageScrolled, so it must be nonzero or that call
         * throws ArithmeticException.
         */
        private int pageCount;
        private int pagerWidth;

        public PagerListener(Context context, FrameLayout conent, int offsertInPix,
                int checkdImageHinghlightRes, int checkdImageUnHinghlightRes, int pageCount,
                int align, int pagerWidthInPix)
        {
            this.mContext = context;
            this.offset = offsertInPix;
            this.conent = conent;
            this.checkdResId = checkdImageHinghlightRes;
            this.unCheckdResId = checkdImageUnHinghlightRes;
            this.pageCount = pageCount;
            this.pagerWidth = pagerWidthInPix;

            setAlign(align);
            setUpView();
        }

        private void setAlign(int align)
        {
            // A pagerWidth of 0 means use the screen width. The checked image's width sets the
            // slot width. Example: width 720, offset 5, image 20 and 4 pages give a row of 120;
            // CENTER sets align to 300, RIGHT to 595 and LEFT to 5. Unknown values fall back to
            // LEFT.
            int screenWidth = pagerWidth != 0 ? pagerWidth : getViewWidthInPix(mContext);
            int checkedWidth = BitmapFactory.decodeResource(mContext.getResources(),
                    checkdResId).getWidth();
            imageWidth = checkedWidth;
            int unChkWidth = (offset * 2 + imageWidth) * pageCount;
            switch (align)
            {
            case LEFT:
                this.align = offset;
                break;
            case CENTER:
                this.align = (screenWidth - unChkWidth) / 2;
                break;
            case RIGHT:
                this.align = screenWidth - unChkWidth - offset;
                break;
            default:
                this.align = offset;
                break;
            }
        }

        private void setUpView()
        {
            LinearLayout.LayoutParams wrapParam = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // One params object is shared by every dot after the first, giving each of them offset
            // on both sides.
            wrapParam.leftMargin = offset;
            wrapParam.rightMargin = offset;

            LinearLayout.LayoutParams matchParam = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            matchParam.leftMargin = offset;

            LinearLayout unChkLayout = new LinearLayout(mContext);
            unChkLayout.setBackgroundColor(0);
            unChkLayout.setOrientation(LinearLayout.HORIZONTAL);
            unChkLayout.setLayoutParams(matchParam);
            for (int idx = 0; idx < pageCount; ++idx)
            {
                ImageView dot = new ImageView(mContext);
                dot.setBackgroundResource(unCheckdResId);
                if (idx == 0)
                {
                    LinearLayout.LayoutParams alignParam = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Only the first dot carries align, which shifts the whole row; the checked
                    // image uses the same leftMargin, so its slots line up with the dots.
                    alignParam.leftMargin = offset + align;
                    alignParam.rightMargin = offset;
                    dot.setLayoutParams(alignParam);
                } else
                {
                    dot.setLayoutParams(wrapParam);
                }
                unChkLayout.addView(dot);
            }
            conent.addView(unChkLayout);

            LinearLayout chkLayout = new LinearLayout(mContext);
            chkLayout.setBackgroundColor(0);
            chkLayout.setOrientation(LinearLayout.HORIZONTAL);
            chkLayout.setLayoutParams(matchParam);
            // The width spans all slots so the matrix can move the image anywhere along the row;
            // the MATRIX scale type draws it unscaled at the matrix position, which is the first
            // slot while the matrix is identity.
            LinearLayout.LayoutParams alignParam = new LinearLayout.LayoutParams(
                    (offset * 2 + imageWidth) * pageCount, LayoutParams.WRAP_CONTENT);
            alignParam.leftMargin = offset + align;
            checkdImgView = new ImageView(mContext);
            checkdImgView.setImageResource(checkdResId);
            checkdImgView.setLayoutParams(alignParam);
            checkdImgView.setScaleType(ImageView.ScaleType.MATRIX);
            chkLayout.addView(checkdImgView);
            // Added after the dot row, so the checked image is drawn on top of the dots.
            conent.addView(chkLayout);
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
            // Position plus fraction becomes an offset counted in slots. Example: offset 5 and
            // image 20 give a slot of 30; position 2 with fraction 0.5 gives 60 + 15 = 75 px,
            // halfway between the third and fourth dot. Positions past pageCount wrap by the
            // modulo.
            arg0 = arg0 % pageCount;
            Matrix matrix = new Matrix();
            matrix.setTranslate(arg0 * offset * 2 + imageWidth * arg0, 0);
            float stepWidth = (offset * 2 + imageWidth) * arg1;
            matrix.postTranslate(stepWidth, 0);
            checkdImgView.setImageMatrix(matrix);
        }

        @Override
        public void onPageSelected(int arg0)
        {
        }

        private int getViewWidthInPix(Context context)
        {
            // Returns the default display width in pixels; it is used only when no pager width was
            // passed in.
            int viewWidthInPix = -1;
            if (viewWidthInPix == -1)
            {
                // 获取屏幕宽度
                WindowManager manager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                viewWidthInPix = manager.getDefaultDisplay().getWidth();
            }
            return viewWidthInPix;
        }

    }

}
