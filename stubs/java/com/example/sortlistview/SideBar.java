package com.example.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Small working replacement for the sort-list sample's SideBar (that outside code can't be had):
 * a narrow index bar showing A to Z and #, one row each. Touching or sliding over it reports the
 * letter under the finger to the listener (each time it changes), shows it in the text view set
 * with setTextView and highlights it; lifting the finger hides the text view again.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;

	private TextView mTextView;

	private int mChoose = -1;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float rowHeight = height / (float) LETTERS.length;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(Math.min(rowHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0x55, 0x55, 0x55));
			mPaint.setFakeBoldText(i == mChoose);
			float y = rowHeight * i + (rowHeight - mPaint.descent() - mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(0x40000000);
		if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			invalidate();
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextView != null) {
				mTextView.setText(LETTERS[index]);
				mTextView.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}
}
