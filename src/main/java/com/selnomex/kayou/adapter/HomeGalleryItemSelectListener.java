/*
 * Same thin selection indicator, driven by AdapterView item selection: conent becomes a 2dp strip
 * in the unselected colour and a one-slot bitmap in the selected colour moves to the selected
 * item's slot. Every one of the pageCount items gets a slot, and the index is taken modulo
 * pageCount so larger adapter positions wrap round. The observer receives the raw, unwrapped
 * index.
 */
package com.selnomex.kayou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnomex.kayou.util.ApplicationUtil;

public class HomeGalleryItemSelectListener implements
        AdapterView.OnItemSelectedListener {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    private Context mContext = null;
    private FrameLayout conent = null;
    private ImageView checkdImgView = null;
    private int pageCount;
    private int imageWidth;

    private PagerStateObserver observer;

    public HomeGalleryItemSelectListener(Context context,
                                         FrameLayout conent,
                                         String selectColor,
                                         String unSelectColor,
                                         int pageCount,
                                         int width,
                                         final PagerStateObserver observer) {
        int height = ApplicationUtil.dip2px(context, 2.0f);

        this.mContext = context;
        this.pageCount = pageCount;
        this.conent = conent;

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // a bad colour fails construction.
        this.conent.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        this.conent.setBackgroundColor(Color.parseColor(unSelectColor));

        // No wrap pages are subtracted here: width 400 with pageCount 4 gives 100-pixel slots.
        this.imageWidth = (int)(width*1.0f /(pageCount));

        this.observer = observer;

        checkdImgView = new ImageView(mContext);
        Drawable drawable = new ColorDrawable(Color.parseColor(selectColor));
        drawable.setBounds(0, 0, imageWidth, height);
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, imageWidth, height);
        drawable.draw(canvas);

        checkdImgView.setImageBitmap(bitmap);
        checkdImgView.setScaleType(ImageView.ScaleType.MATRIX);

        FrameLayout.LayoutParams alignParam = new FrameLayout.LayoutParams(width, height);
        checkdImgView.setLayoutParams(alignParam);

        this.conent.addView(checkdImgView);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int index,
                               long arg3) {
        Matrix matrix = new Matrix();
        // With pageCount 4 and 100-pixel slots, index 6 gives 6 % 4 = 2 and an offset of 200
        // pixels.
        matrix.setTranslate((index%pageCount)*imageWidth, 0);
        checkdImgView.setImageMatrix(matrix);
        if (null != observer) observer.onPageSelected(index);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    public interface PagerStateObserver {
        void onPageSelected(int currentItem);
    }
}
