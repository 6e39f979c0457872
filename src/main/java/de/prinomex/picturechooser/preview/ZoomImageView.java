/*
 * Draws the image through mBaseMatrix followed by mSuppMatrix. The base matrix is rebuilt as a
 * centred fit whenever the drawable or the layout changes, and all gestures post onto the
 * supplementary matrix only, so a supplementary scale of 1 means the fitted size. Every change
 * goes through checkAndDisplayMatrix: it maps the drawable's bounds through both matrices into
 * mDisplayRect, shifts mSuppMatrix to keep the image in place and hands mDrawMatrix to the
 * ImageView. Touch events go to the scale detector and then to the gesture detector, and
 * canScrollHorizontally reads the same display rect.
 */
package de.prinomex.picturechooser.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放的图片：fitted to the view at first; pinch or double tap zooms (up to 3 times), a drag pans
 * the zoomed image, a single tap is reported to the {@link OnViewTapListener}. While the zoomed
 * image can still move sideways it says so through canScrollHorizontally, so a ViewPager leaves
 * the drag to it.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    /** Scale and offset that fit the image into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan on top of the fitted image. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Base matrix followed by the supplementary one; rebuilt by getDisplayRect and passed to
     * setImageMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused as the result of getDisplayRect and overwritten by every call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(ZoomImageView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed image goes back to the fitted size, and the reset also drops the pan;
                // otherwise the image doubles around the tapped point, which stays within
                // MAX_SCALE.
                if (getScale() > 1.0f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a pinch the scale detector moves the image; panning here as well would
                // move it twice.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX is the previous position minus the new one, so it is negated to make
                // the image follow the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Keeps the zoom between the fitted size and MAX_SCALE.
                if (scale * factor < 1.0f) {
                    factor = 1.0f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });
    }

    /**
     * Shows a local image file, decoded down to no more than about maxW x maxH pixels.
     */
    public void setImageUrl(String path, int maxW, int maxH) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int scale = 1;
        // The sample size doubles until both sides fit: a 4000x3000 file with a limit of 1080x1920
        // gives 4, which decodes to 1000x750.
        while (o.outWidth / scale > maxW || o.outHeight / scale > maxH) {
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o2);
        setImageBitmap(bitmap);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable starts unzoomed and is fitted again.
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real change of size or position resets the zoom, so a plain re-layout keeps the
        // user's zoom and pan.
        if (changed) {
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector sees each event first, so isInProgress is already current when
        // onScroll runs.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // The view always claims the gesture; whether the pager may take a horizontal drag is
        // decided through canScrollHorizontally.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        if (direction < 0) {
            // A negative direction asks whether part of the image is hidden on the left; an edge
            // that lines up with the view to within half a pixel does not count as scrollable.
            return rect.left < -0.5f;
        }
        return rect.right > getWidth() + 0.5f;
    }

    /** The user's zoom: 1 is the fitted size. */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Fits the drawable into the view, centred (FIT_CENTER). */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int viewW = getWidth();
        int viewH = getHeight();
        mBaseMatrix.reset();
        if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewW, viewH);
            // Without a drawable or a size, the base matrix stays the identity.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the image on screen: centred on an axis where it is smaller than the view, with no
     * gap at the edges where it is larger.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            int viewW = getWidth();
            int viewH = getHeight();
            if (rect.width() <= viewW) {
                // An image 300 wide with its left edge at 50 in a 500 px view gives dx = (500 -
                // 300) / 2 - 50 = 50.
                dx = (viewW - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
            }
            if (rect.height() <= viewH) {
                dy = (viewH - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
            // Called again so that mDrawMatrix includes the correction before it is applied.
            getDisplayRect();
        }
        // With no drawable, mDrawMatrix keeps whatever value it last had.
        setImageMatrix(mDrawMatrix);
    }
}
