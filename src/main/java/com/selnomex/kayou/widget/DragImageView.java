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
 * Full-screen ImageView for ActImageView: the picture is fitted into the view, two fingers zoom
 * it (from the fitted size up to 4 times that) and one finger moves it. A picture smaller than
 * the screen stays inside it; a larger one keeps the screen covered. The screen size comes from
 * setScreen_W and setScreen_H (the view's own size until they are set).
 */
public class DragImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private int screen_W, screen_H;
	private float mLastX, mLastY;
	private float mBaseScale = 1f;
	private ScaleGestureDetector mScaleDetector;

	public DragImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float[] v = new float[9];
						mMatrix.getValues(v);
						float target = Math.max(mBaseScale, Math.min(mBaseScale * 4,
								v[Matrix.MSCALE_X] * detector.getScaleFactor()));
						float factor = target / v[Matrix.MSCALE_X];
						mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepOnScreen(getDrawable());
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

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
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
		float scale = Math.min((float) w / dw, (float) h / dh);
		mBaseScale = scale;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Drawable d = getDrawable();
		if (d == null) {
			return super.onTouchEvent(ev);
		}
		mScaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on moving the picture from where it is.
			int keep = ev.getActionIndex() == 0 ? 1 : 0;
			mLastX = ev.getX(keep);
			mLastY = ev.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() == 1) {
				mMatrix.postTranslate(ev.getX() - mLastX, ev.getY() - mLastY);
				keepOnScreen(d);
				mLastX = ev.getX();
				mLastY = ev.getY();
			}
			break;
		}
		return true;
	}

	private void keepOnScreen(Drawable d) {
		int w = screen_W > 0 ? screen_W : getWidth();
		int h = screen_H > 0 ? screen_H : getHeight();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		if (rect.width() <= w) {
			if (rect.left < 0) {
				dx = -rect.left;
			} else if (rect.right > w) {
				dx = w - rect.right;
			}
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			if (rect.top < 0) {
				dy = -rect.top;
			} else if (rect.bottom > h) {
				dy = h - rect.bottom;
			}
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

}
