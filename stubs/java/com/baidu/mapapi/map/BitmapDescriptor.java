package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the real SDK can't be had): an image for the
 * map, kept as a drawable resource id or as a View (MapView draws or shows it).
 */
public class BitmapDescriptor {

	int mResId;

	View mView;

	BitmapDescriptor(int resId, View view) {
		mResId = resId;
		mView = view;
	}
}
