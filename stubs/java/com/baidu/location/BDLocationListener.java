package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (the real SDK can't be had). LocationClient
 * calls it on the main thread.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
