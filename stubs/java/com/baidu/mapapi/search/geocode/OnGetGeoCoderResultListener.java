package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's geocoder listener (the real SDK can't be had). The GeoCoder
 * stand-in calls it on the main thread.
 */
public interface OnGetGeoCoderResultListener {
	/**
	 * Never called here, as this GeoCoder offers no forward geocode.
	 */
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
