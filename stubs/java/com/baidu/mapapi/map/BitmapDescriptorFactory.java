package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory (the real SDK can't be had).
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
