package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker (the real SDK can't be had): an icon at a position.
 */
public class Marker extends Overlay {

	LatLng mPosition;

	BitmapDescriptor mIcon;

	/**
	 * Stored only: this stub never lets a marker be dragged.
	 */
	boolean mDraggable;

	Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
		mPosition = position;
		mIcon = icon;
		mDraggable = draggable;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
