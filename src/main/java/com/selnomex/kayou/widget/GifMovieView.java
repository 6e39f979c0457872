/*
 * Shows a resource either as a looping GIF or as a still drawable. setMovieResource decodes the
 * resource as a Movie and loads it as a drawable only when that decode gives null, so at most one
 * of the two fields is set. onMeasure sizes the view from whichever is set. onDraw either picks
 * the frame from the elapsed uptime and asks for the next frame, or stretches the drawable over
 * the whole view. mMovieStart holds the uptime of the first frame drawn, and zero means the movie
 * has not started.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop with android.graphics.Movie. A resource that is not a GIF is
 * drawn as a still drawable instead.
 */
@SuppressWarnings("deprecation")
public class GifMovieView extends View {

	private Movie mMovie;
	private Drawable mDrawable;
	private long mMovieStart;

	public GifMovieView(Context context) {
		super(context);
		init();
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Movie draws through a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		mDrawable = null;
		if (mMovie == null) {
			mDrawable = getResources().getDrawable(resId);
		}
		// Resetting to zero makes the next onDraw use its own time as frame zero, so a new movie
		// starts from its first frame.
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (mMovie != null) {
			w = mMovie.width();
			h = mMovie.height();
		} else if (mDrawable != null) {
			// Shapes have no size of their own: they get 48 dp.
			int def = (int) (48 * getResources().getDisplayMetrics().density);
			w = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : def;
			h = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : def;
		}
		// resolveSize keeps the content size unless the parent's spec is exact or has a smaller
		// limit.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int duration = mMovie.duration();
			// A movie that reports no duration is looped as if it lasted one second, which also
			// keeps the modulo below from dividing by zero.
			if (duration <= 0) {
				duration = 1000;
			}
			// Elapsed time wraps at the duration: 2500 ms into a 1000 ms movie gives frame time
			// 500.
			mMovie.setTime((int) ((now - mMovieStart) % duration));
			mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f,
					(getHeight() - mMovie.height()) / 2f);
			// Only a visible view schedules the next frame, so a hidden view stops the loop until
			// it is invalidated again.
			if (getVisibility() == View.VISIBLE) {
				postInvalidateOnAnimation();
			}
		} else if (mDrawable != null) {
			mDrawable.setBounds(0, 0, getWidth(), getHeight());
			mDrawable.draw(canvas);
		}
	}

}
