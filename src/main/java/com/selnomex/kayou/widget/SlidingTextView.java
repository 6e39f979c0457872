/*
 * Animates a text change by sliding. The hide runnable moves the whole layout left by the text
 * width over 200 ms, and when it ends it posts appear. appear slides the layout in from the right
 * and sets the stored text as its animation starts. The first child must be the TextView, which
 * onFinishInflate picks up; its width, refreshed on each layout, sets the slide distance.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnomex.kayou.util.StringUtil;

public class SlidingTextView extends LinearLayout{
	private String textStr = null;
	/**
	 * Slide distance used until the first layout measures the TextView.
	 */
	private int textWidth = 200;
	private TextView text;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				doAnimationOpen();
				break;
			case 2:
				doAnimationClose();
				break;
			}
		}
	};
	
	public SlidingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Null or empty text is ignored. The first text slides straight in, while later ones slide the
	 * old text out first. textStr is assigned after the post, yet the runnables run later on the
	 * looper and so read the new value.
	 */
	public void setShowText(String showTexts) {
		if (StringUtil.isNullOrEmpty(showTexts))
			return;
		if (this.textStr == null)
			mHandler.post(appear);
		else
			mHandler.post(hide);
		this.textStr = showTexts;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		text = (TextView) getChildAt(0);
		// Slides the first text in one second after inflation.
		mHandler.postDelayed(appear, 1000);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		textWidth = text.getWidth();
	}
	Runnable appear = new Runnable() {
		@Override
		public void run() {
			TranslateAnimation animation = new TranslateAnimation(textWidth,
					0, 0, 0);
			animation.setDuration(200);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					text.setText(textStr);
					text.setVisibility(VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			startAnimation(animation);
		}
	};
	Runnable hide = new Runnable() {
		@Override
		public void run() {
			TranslateAnimation animation = new TranslateAnimation(0, -1 * textWidth,
					0, 0);
			animation.setDuration(200);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mHandler.post(appear);
					text.setVisibility(INVISIBLE);
				}
			});
			startAnimation(animation);
		}
	};
	public void doAnimationOpen() {
		post(appear);
	}
	public void doAnimationClose() {
		post(hide);
	}
}
