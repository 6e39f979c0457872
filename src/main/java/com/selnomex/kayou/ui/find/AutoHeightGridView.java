package com.selnomex.kayou.ui.find;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, so that it shows every item inside a
 * ScrollView instead of scrolling on its own.
 */
public class AutoHeightGridView extends GridView {

	public AutoHeightGridView(Context context) {
		super(context);
	}

	public AutoHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
