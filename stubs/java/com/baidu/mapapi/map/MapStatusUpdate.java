package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate (the real SDK can't be had): a change of
 * centre or zoom; null parts stay as they are.
 */
public class MapStatusUpdate {

	LatLng mTarget;

	Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
