/*
 * Adds nothing of its own: the constructor arguments go straight to the picture chooser's
 * ZoomViewPager, which drops the pointer errors.
 */
package com.selnomex.kayou.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager for pages of ZoomImageView; the same pager as the picture chooser's preview one.
 */
public class ZoomViewPager extends de.prinomex.picturechooser.preview.ZoomViewPager {

	public ZoomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
