/*
 * Hides the window title for every subclass; this runs before BaseActivityNormal calls
 * setContentView, which Android requires for requestFeature.
 */
package com.selnomex.kayou.base;

import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends BaseActivityNeedActionBar {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏actionBar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

}
