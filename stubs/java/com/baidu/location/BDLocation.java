package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (the real SDK can't be had): one fix, taken
 * from android.location.LocationManager by the LocationClient stand-in.
 */
public class BDLocation {

	private double mLatitude;

	private double mLongitude;

	public BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
