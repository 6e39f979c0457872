package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client options (the real SDK can't be had). Only the scan
 * span changes what the LocationClient stand-in does; the other settings are kept and unused
 * (the fix comes from the platform as it is, in WGS84 degrees).
 */
public class LocationClientOption {

	boolean mOpenGps;

	String mCoorType;

	int mScanSpan;

	boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 the client delivers once per start. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
