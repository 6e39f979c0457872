/*
 * Keeps the whole transform of the picture in one matrix, mMatrix. fitImage resets it to a centred
 * fit whenever the drawable or the size changes, and records that scale as mBaseScale. Pinch zoom
 * and one-finger drags are posted on top of it, and checkBounds then shifts it so the picture
 * stays centred or covers the view. onTouchEvent feeds the scale detector first, tracks the last
 * finger position for drags, and finally tells the parent whether it may intercept the gesture.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView for one page of ActImageViewPager: the picture is fitted into the view, two fingers
 * zoom it (up to 4 times the fitted size) and one finger moves a zoomed picture. While the
 * picture is zoomed or pinched, the pager does not take the gesture.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	protected final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private float mBaseScale = 1f;
	/**
	 * Position of the previous event, used to work out the drag delta.
	 */
	private float mLastX, mLastY;
	/**
	 * False after a second finger goes down or up, so the first one-finger move after that only
	 * records a new start point instead of jumping by the distance between the fingers.
	 */
	private boolean mDragReady;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// The new scale is clamped to the range from mBaseScale to 4 times
						// mBaseScale, and factor takes the current scale there: scale 2, base 1
						// and a detector factor of 3 give target 4 and factor 2.
						float target = Math.max(mBaseScale, Math.min(mBaseScale * MAX_ZOOM,
								scale * detector.getScaleFactor()));
						float factor = target / scale;
						mMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						checkBounds();
						return true;
					}
				});
	}

	/**
	 * Loads the picture through the application's ImageLoader.
	 */
	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole picture fit: 1000x500 in a 500x500 view gives 0.5, and
		// the translate then centres the 250 px high result with 125 px above it.
		mBaseScale = Math.min((float) w / dw, (float) h / dh);
		mMatrix.setScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((w - dw * mBaseScale) / 2f, (h - dh * mBaseScale) / 2f);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Only the X entry is read; the code posts only uniform scales, so it stands for both
		// axes.
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * Whether one finger moves the picture: only while it is zoomed.
	 */
	protected boolean canDrag() {
		return getScale() > mBaseScale;
	}

	/**
	 * Centres the picture along a side where it is smaller than the view, and keeps the view
	 * covered along a side where it is larger; then applies the matrix.
	 */
	protected void checkBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		int w = getWidth();
		int h = getHeight();
		float dx = 0, dy = 0;
		// A picture no wider than the view is centred: a rect 300 wide centred at 200 in a 500 px
		// view moves 50 px to the right.
		if (rect.width() <= w) {
			dx = w / 2f - rect.centerX();
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = h / 2f - rect.centerY();
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		mScaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mDragReady = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mDragReady = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves during a pinch are left to the scale detector.
			if (ev.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				if (mDragReady && canDrag()) {
					mMatrix.postTranslate(ev.getX() - mLastX, ev.getY() - mLastY);
					checkBounds();
				}
				mLastX = ev.getX();
				mLastY = ev.getY();
				mDragReady = true;
			}
			break;
		}
		if (getParent() != null) {
			// The parent may not intercept while two fingers are down or while the picture is more
			// than 1% above its fitted scale, so the pager swipes only an unzoomed picture. A
			// picture zoomed back to within 1% of the fitted scale counts as unzoomed.
			getParent().requestDisallowInterceptTouchEvent(
					ev.getPointerCount() > 1 || getScale() > mBaseScale * 1.01f);
		}
		// Returning true for every event keeps the rest of the gesture coming to this view after
		// ACTION_DOWN.
		return true;
	}

}
