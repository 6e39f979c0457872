package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's reverse geocode request (the real SDK can't be had).
 */
public class ReverseGeoCodeOption {

	LatLng mLocation;

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}
}
