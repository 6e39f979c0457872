/*
 * Relies on ZoomImageView for the matrix, zooming and touch handling. This subclass turns dragging
 * on and replaces checkBounds, the correction that shifts mMatrix so the picture obeys the bounds
 * rule.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Full-screen ImageView for ActImageView: fitted, zoomed and loaded as ZoomImageView, but one
 * finger moves the picture at any zoom. A picture smaller than the screen stays inside it; a
 * larger one keeps the screen covered. The screen size comes from setScreen_W and setScreen_H
 * (the view's own size until they are set).
 */
public class DragImageView extends ZoomImageView {

	private int screen_W, screen_H;

	public DragImageView(Context context) {
		super(context);
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	protected boolean canDrag() {
		return true;
	}

	@Override
	protected void checkBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Zero means the size was never set, so the view's own size is used.
		int w = screen_W > 0 ? screen_W : getWidth();
		int h = screen_H > 0 ? screen_H : getHeight();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Mapping the drawable's bounds through the current matrix gives where the picture sits on
		// screen.
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		// A narrower picture is pulled back inside: with w 1080, a width of 800 and left at -50,
		// dx is 50.
		if (rect.width() <= w) {
			if (rect.left < 0) {
				dx = -rect.left;
			} else if (rect.right > w) {
				dx = w - rect.right;
			}
		} else if (rect.left > 0) {
			// A wider picture gets any edge gap closed: left at 100 gives dx -100.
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
		// One post-translate applies both corrections together.
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}
}
