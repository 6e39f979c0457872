package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's forward geocode result (the real SDK can't be had).
 */
public class GeoCodeResult extends SearchResult {

	LatLng mLocation;

	public LatLng getLocation() {
		return mLocation;
	}
}
