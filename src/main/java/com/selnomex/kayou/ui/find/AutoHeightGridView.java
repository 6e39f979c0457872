/*
 * Adds nothing to AutoSizeGridView; it only offers the same view from this package, with the
 * constructor that layout inflation uses.
 */
package com.selnomex.kayou.ui.find;

import android.content.Context;
import android.util.AttributeSet;

import com.selnomex.kayou.widget.AutoSizeGridView;

/**
 * GridView that takes the full height of its rows, so that it shows every item inside a
 * ScrollView instead of scrolling on its own; the same view as AutoSizeGridView.
 */
public class AutoHeightGridView extends AutoSizeGridView {

	public AutoHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
