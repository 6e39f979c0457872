package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's reverse geocode result (the real SDK can't be had), filled
 * by the GeoCoder stand-in from an android.location.Address.
 */
public class ReverseGeoCodeResult extends SearchResult {

	/** The address parts: province, city, district, street and street number. */
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}

	LatLng mLocation;

	String mAddress;

	AddressComponent mAddressDetail = new AddressComponent();

	public LatLng getLocation() {
		return mLocation;
	}

	/** The whole address text, e.g. "四川省成都市武侯区人民南路四段". */
	public String getAddress() {
		return mAddress;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
