/*
 * Extends Gallery so that each fling moves exactly one item and horizontal drags are kept from
 * parents, and adds a timer task and handler that step the selection forward, wrapping to the
 * first item after the last. destroy cancels the timer.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class AutoPlayGallery extends Gallery {
	private final int AutoPlayFlag = 1;
	private final Timer mTimer;
	private final TimerTask mTimerTask;
	/**
	 * A value of 1 disables auto-advance. It is set through setAdapter(adapter, count).
	 */
	private int mGalleryCount = 1;

	public void setAdapter(BaseAdapter adapter, int count) {
		setAdapter(adapter);
		this.mGalleryCount = count;
	}

	private void startSchedule() {
	}

	public AutoPlayGallery(Context context) {
		super(context);
		startSchedule();
	}

	public AutoPlayGallery(Context context, AttributeSet attrs,
						   int defStyle) {
		super(context, attrs, defStyle);
		startSchedule();
	}

	public AutoPlayGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		startSchedule();
	}

	/**
	 * Counts touch gestures in progress: down adds one, up or cancel subtracts one, and the timer
	 * task skips auto-advance while it is above zero.
	 */
	private int mPauseLv = 0;

	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPauseLv++;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				mPauseLv--;
				break;
			default:
				break;
		}
		// Asks every ancestor not to intercept, so a containing scroll view cannot take the
		// gesture from the gallery.
		getParent().requestDisallowInterceptTouchEvent(true);

		return super.dispatchTouchEvent(ev);
	}

	public void destroy() {
		this.mTimer.cancel();
	}

	private float gTouchStartX;
	private float gTouchStartY;

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				float touchingX = ev.getX();
				float touchingY = ev.getY();
				float touchDistancesX = Math.abs(touchingX - gTouchStartX);
				float touchDistancesY = Math.abs(touchingY - gTouchStartY);
				// Intercepts a move only when horizontal travel exceeds twice the vertical: dx 30
				// with dy 10 gives 20 < 30, so it intercepts; dy 20 gives 40 >= 30, so children
				// keep the move.
				if (touchDistancesY * 2 >= touchDistancesX)
					return false;
				else
					return true;
			case MotionEvent.ACTION_DOWN:
				gTouchStartX = ev.getX();
				gTouchStartY = ev.getY();
				// The down event goes to the gallery's own handling so it already tracks the
				// gesture if a later move is intercepted.
				super.onTouchEvent(ev);
			default:
				break;
		}
		return intercept;
	}

	/**
	 * Replaces momentum scrolling with a single-item step in the fling direction, reusing the
	 * d-pad key handling.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {

		if (e2.getX() > e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	}

	{
		// Runs before every constructor body; the Handler created here binds to the constructing
		// thread's Looper, so messages sent from the timer thread are handled on that thread.
		mTimerTask = new TimerTask() {
			public void run() {
				if (mPauseLv > 0)
					return;
				mHandler.sendEmptyMessage(AutoPlayFlag);
			}
		};
		mHandler = new Handler() {
			public void handleMessage(Message message) {
				if (mGalleryCount == 1)
					return;
				switch (message.what) {
					case AutoPlayFlag:
						int current = getSelectedItemPosition();
						System.out.println(""+current+" "+getCount()+" "+(getCount()-1)+(current >= getCount()-1));
						if (current >= getCount() - 1) {
							setSelection(0);
						} else {
							AutoPlayGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
									null);
						}
						break;
				}
			}
		};
		mTimer = new Timer();
	}

	private final Handler mHandler;
}
