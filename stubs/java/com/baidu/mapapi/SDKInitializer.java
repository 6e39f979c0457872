package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK's initializer (the real SDK can't be had). The application calls
 * initialize(this) once in onCreate; it makes the one android.location.Geocoder (Chinese names)
 * that the GeoCoder stand-in hands reverse geocodes on to.
 */
public class SDKInitializer {

	private static Geocoder sGeocoder;

	public static void initialize(Context context) {
		// No API key is read or checked, unlike the Baidu SDK's initializer.
		sGeocoder = new Geocoder(context.getApplicationContext(), Locale.SIMPLIFIED_CHINESE);
	}

	/**
	 * The platform geocoder made by initialize. Test hook: under Robolectric, its shadow
	 * (ShadowGeocoder.setFromLocation) sets the addresses the GeoCoder stand-in finds.
	 */
	public static Geocoder getGeocoder() {
		return sGeocoder;
	}
}
