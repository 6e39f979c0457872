/*
 * Draws a thin page indicator for a ViewPager: conent becomes a 2dp strip in the unselected
 * colour, and a one-slot-wide bitmap in the selected colour slides along it as the pager scrolls.
 * When pageCount exceeds two, one extra page at each end is assumed for wrap-around, so only
 * pageCount minus two slots are drawn and getCorrectIndex maps pager positions to slots.
 * Scroll-state and selection events are passed on to the observer when one is given.
 */
package com.selnomex.kayou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnomex.kayou.util.ApplicationUtil;

public class HomeAdvertItemSelectListener implements
      ViewPager.OnPageChangeListener {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    private Context mContext = null;
    private FrameLayout conent = null;
    private ImageView checkdImgView = null;
    private int pageCount;
    private int imageWidth;

    private PagerStateObserver observer;

    public HomeAdvertItemSelectListener(Context context, FrameLayout conent,
                                        String selectColor,
                                        String unSelectColor,
                                        int pageCount,
                                        int width,
                                        final PagerStateObserver observer) {
        int height = ApplicationUtil.dip2px(context, 2.0f);

        this.mContext = context;
        this.pageCount = pageCount;
        this.conent = conent;

        // Sets LinearLayout params on conent, so conent is expected to sit in a LinearLayout;
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
        this.conent.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        this.conent.setBackgroundColor(Color.parseColor(unSelectColor));

        // Slot width, e.g. width 300 with pageCount 5 gives 300 / 3 = 100 pixels.
        this.imageWidth = (int)(width*1.0f /( pageCount > 2 ? pageCount -2 : pageCount));

        this.observer = observer;

        checkdImgView = new ImageView(mContext);
        Drawable drawable = new ColorDrawable(Color.parseColor(selectColor));
        drawable.setBounds(0, 0, imageWidth, height);
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, imageWidth, height);
        drawable.draw(canvas);

        checkdImgView.setImageBitmap(bitmap);
        // MATRIX scaling draws the bitmap at its own size at the matrix offset, leaving the rest
        // of the full-width view showing the strip background.
        checkdImgView.setScaleType(ImageView.ScaleType.MATRIX);

        FrameLayout.LayoutParams alignParam = new FrameLayout.LayoutParams(width, height);
        checkdImgView.setLayoutParams(alignParam);

        this.conent.addView(checkdImgView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != observer) observer.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        Matrix matrix = new Matrix();
        // A fresh matrix each call makes the offset absolute, not cumulative: with 100-pixel
        // slots, position 1 and offset 0.5 give 0 + 50 = 50 pixels.
        matrix.setTranslate(imageWidth*getCorrectIndex(position), 0);
        float offsetWidth = imageWidth*positionOffset;
        matrix.postTranslate(offsetWidth ,0);
        checkdImgView.setImageMatrix(matrix);
    }

    @Override
    public void onPageSelected(int curIdx) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(getCorrectIndex(curIdx)*imageWidth, 0);
        checkdImgView.setImageMatrix(matrix);
        if (null != observer) observer.onPageSelected(curIdx);
    }

    // maps a pager position (with the two wrap-around pages) to the indicator slot
    private int getCorrectIndex(int index) {
        // With pageCount 5, count is 3: position 0 maps to slot 2, positions 1 to 3 map to slots 0
        // to 2, and position 4 wraps to slot 0. With two or fewer pages no wrap pages are assumed,
        // yet position 0 still maps to the last slot.
        int count = pageCount > 2 ? pageCount - 2 : pageCount;

        if (index > count) return 0;
        else if (index == 0) return count - 1;
        else return index - 1;
    }

    public interface PagerStateObserver {
        void onPageScrollStateChanged(int state);
        void onPageSelected(int currentItem);
    }
}
