package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (the real SDK can't be had). It hands the
 * fix on from the platform: start() asks android.location.LocationManager for the last known
 * location of each enabled provider (then GPS and network) and delivers the newest one to the
 * registered listeners on the main thread. While started it asks again every scan span (when the
 * span is 1000 ms or more). With no known location nothing is delivered.
 */
public class LocationClient {

	private Context mContext;

	private LocationClientOption mOption = new LocationClientOption();

	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mStarted;

	private Runnable mRequest = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = getLastKnownLocation();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mHandler.removeCallbacks(mRequest);
		mStarted = true;
		mHandler.post(mRequest);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mRequest);
	}

	private BDLocation getLastKnownLocation() {
		// Only the platform's last-known locations are read. The Baidu client locates actively and
		// calls listeners even on failure, with an error location type.
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		List<String> providers = new ArrayList<String>(lm.getProviders(true));
		providers.add(LocationManager.GPS_PROVIDER);
		providers.add(LocationManager.NETWORK_PROVIDER);
		Location best = null;
		for (String provider : providers) {
			Location loc;
			try {
				loc = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// no location permission: no fix, as the real client reports none
				loc = null;
			} catch (IllegalArgumentException e) {
				// provider unknown on this device
				loc = null;
			}
			if (loc != null && (best == null || loc.getTime() > best.getTime())) {
				best = loc;
			}
		}
		return best == null ? null : new BDLocation(best.getLatitude(), best.getLongitude());
	}
}
