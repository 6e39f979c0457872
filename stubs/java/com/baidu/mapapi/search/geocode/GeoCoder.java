package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (the real SDK can't be had). A reverse geocode is
 * handed on to android.location.Geocoder (the one SDKInitializer.initialize makes); the result
 * reaches the listener on the main thread.
 * The platform geocoder is asked on the calling thread.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener mListener;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.mLocation = option.mLocation;
		Address address = null;
		try {
			List<Address> list = SDKInitializer.getGeocoder().getFromLocation(option.mLocation.latitude,
					option.mLocation.longitude, 1);
			if (list != null && !list.isEmpty()) {
				address = list.get(0);
			}
			result.error = address == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		} catch (IOException e) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
		}
		if (address != null) {
			result.mAddressDetail.province = address.getAdminArea();
			result.mAddressDetail.city = address.getLocality();
			result.mAddressDetail.district = address.getSubLocality();
			result.mAddressDetail.street = address.getThoroughfare();
			result.mAddressDetail.streetNumber = address.getSubThoroughfare();
			if (address.getMaxAddressLineIndex() >= 0) {
				result.mAddress = address.getAddressLine(0);
			} else {
				StringBuilder sb = new StringBuilder();
				for (String part : new String[] { address.getAdminArea(), address.getLocality(),
						address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare() }) {
					if (part != null) {
						sb.append(part);
					}
				}
				result.mAddress = sb.toString();
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		// Always true in this stub, even when the lookup failed, which shows only in the result's
		// error; Baidu's reverseGeoCode returns false when it cannot start the search.
		return true;
	}
}
