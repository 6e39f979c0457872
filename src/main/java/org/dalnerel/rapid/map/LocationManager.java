/*
 * Obtains the device location through a location client, then turns it into a street address and
 * city through a reverse geocoder, reporting both to an optional observer. The constructor builds
 * the geocoder before starting the client, because the location listener passes each fix straight
 * to that geocoder. A fix stops the client, is handed to the observer and is stored as mLocPoint;
 * the reverse-geocode callback later stores the address and city and reports the address. Results
 * arrive asynchronously, so the getters return null until the matching callback has run.
 */
package org.dalnerel.rapid.map;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class LocationManager {

	private Context mContext;
	
	private MyLocationObserver mObserver;
	
	private LocationClient mLocClient;
	
	private GeoCoder mMKSearch;
	
	private String mCityName;
	
	private LatLng   mLocPoint;// 坐标
	private String mAddressName;// 地址
	
	public interface MyLocationObserver{
		void onLocationReceived(BDLocation location);
		void onAddrReceived(String addr);
	}
	
	
	public LocationManager(Context context){
		this(context,null);
	}

	public LocationManager(Context context,MyLocationObserver observer){
		this.mContext = context;
		if(observer != null){
			this.mObserver = observer;
		}
		initSearchClient();
		initLocClient();
	}
	
	public void initLocClient(){
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The client would report every 5000 ms, but the listener stops it at the first non-null
		// fix.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
	}

	private void initSearchClient(){
		mMKSearch = GeoCoder.newInstance();
		mMKSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		            //详细地址没有检索到
		            Toast.makeText(mContext, "抱歉，未能找到结果",
		                    Toast.LENGTH_LONG).show();
		            return;
		        }
		        // mLocPoint is also written here by a forward geocode result, though only reverse
		        // geocoding is requested in this class.
		        mLocPoint = result.getLocation();
			}
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// 反Geo搜索
				if (result == null||result.error != SearchResult.ERRORNO.NO_ERROR) {
					// On failure the stored address and city keep their earlier values and the
					// observer is not called.
					Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				// Stored even without an observer, so getLocationAddress and getLocationCity can
				// return them later.
				mAddressName = result.getAddress();
				mCityName = result.getAddressDetail().city;
				if(mObserver != null){
					mObserver.onAddrReceived(mAddressName);
				}
			}
		});
	}
	
	/**
	 * 位置监听：收到新位置后停止定位，通知观察者并反查地址
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			stopLoaction();
			if(null != mObserver){
				mObserver.onLocationReceived(location);
			}
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			mLocPoint = ll;
			mMKSearch.reverseGeoCode( new ReverseGeoCodeOption().location(ll));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 设置地图位置监听接口
	 */
	public void setLocationObserver(MyLocationObserver listener){
		this.mObserver = listener;
	}

	/**
	 * 开始获取地址
	 */
	public void startLocation(){
		// A client that exists is restarted; otherwise initLocClient creates one, which also
		// starts it.
		if( mLocClient != null ){
			mLocClient.start();
		}else{
			initLocClient();
		}
	}
	
	/**
	 * 停止获取地址
	 */
	public void stopLoaction(){
		if(mLocClient != null){
			mLocClient.stop();
		}
	}
	
	/**
	 * 获取当前地理位置所在城市名称
	 */
	public String getLocationCity(){
		// While the city is still unknown this restarts location and returns null or empty at
		// once; a later call, after the reverse geocode has finished, returns the city.
		if(mCityName == null || "".equals(mCityName)){
			stopLoaction();
			startLocation();
		}
		return mCityName;
	}
	
	/**
	 * 获取地址坐标
	 */
	public LatLng getLocationPoint(){
		return mLocPoint;
	}
	
	/**
	 * 获取当前地址
	 */
	public String getLocationAddress(){
		return mAddressName;
	}
}
