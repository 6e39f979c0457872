/*
 * Draws a level bar: a track with ten evenly spaced dots between the paddings. The track and the
 * dots up to the current level are painted in the highlight colour, and the rest in the base
 * colour. setCurrentLevel stores the value and redraws. The height defaults to 12 dp and the width
 * comes from the parent.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The user's level as a line of ten points (LV1 to LV10); the part up to the current level is
 * drawn in the highlight colour.
 */
public class UsercenterLevelLine extends View {

	private static final int MAX_LEVEL = 10;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mCurrentLevel = 1;
	private float mDensity;

	public UsercenterLevelLine(Context context) {
		super(context);
		init(context);
	}

	public UsercenterLevelLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Levels below 1 are drawn as 1 and above 10 as 10.
	 */
	public void setCurrentLevel(float level) {
		mCurrentLevel = level;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (12 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 4 * mDensity;
		// The end dots are inset by their radius, so they are not cut off at the padding edges.
		float left = getPaddingLeft() + radius;
		float right = getWidth() - getPaddingRight() - radius;
		float cy = getHeight() / 2f;
		// Ten dots leave nine gaps: with 180 px between the first and the last dot centre, step is
		// 20 px.
		float step = (right - left) / (MAX_LEVEL - 1);
		float level = Math.max(1, Math.min(MAX_LEVEL, mCurrentLevel));
		// A fractional level ends the highlight between two dots: level 3.5 with a step of 20 ends
		// 50 px past the first dot.
		float reached = left + (level - 1) * step;

		mPaint.setStrokeWidth(2 * mDensity);
		mPaint.setColor(Color.parseColor("#D8D8D8"));
		canvas.drawLine(left, cy, right, cy, mPaint);
		mPaint.setColor(Color.parseColor("#FF8A00"));
		canvas.drawLine(left, cy, reached, cy, mPaint);

		for (int i = 0; i < MAX_LEVEL; i++) {
			float x = left + i * step;
			// Dots at or before the end of the highlight take the highlight colour, so at level
			// 3.5 the first three dots (at 0, 20 and 40 px) are highlighted.
			mPaint.setColor(x <= reached ? Color.parseColor("#FF8A00")
					: Color.parseColor("#D8D8D8"));
			canvas.drawCircle(x, cy, radius, mPaint);
		}
	}

}
