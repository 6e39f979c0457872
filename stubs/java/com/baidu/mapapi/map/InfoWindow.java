package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's InfoWindow (the real SDK can't be had): a view shown above a
 * point of the map, yOffset pixels up; a tap on it calls the listener.
 */
public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	BitmapDescriptor mBitmap;

	LatLng mPosition;

	int mYOffset;

	OnInfoWindowClickListener mListener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		mBitmap = bitmap;
		mPosition = position;
		mYOffset = yOffset;
		mListener = listener;
	}
}
