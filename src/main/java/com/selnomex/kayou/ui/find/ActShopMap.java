/*
 * Shows one store on a map. onCreate reads the ShopAddrEntity passed under "key_kayou_normal".
 * initView obtains the map and sets its zoom. initData centres the map on the store, adds a
 * marker, and arranges for a tap on it to show an info window with the store's name and address.
 * The activity forwards its lifecycle calls to the map view, so initView must run in onCreate
 * before any of them.
 */
package com.selnomex.kayou.ui.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.bean.ShopAddrEntity;
import com.selnomex.kayou.util.MyImageLoader;

public class ActShopMap extends BaseActivity {
	private ShopAddrEntity mEntity;

	private BaiduMap mBaiduMap;

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIsTouchToBack(false);
		setContentView(R.layout.kayou_find_type_shop_map);

		mEntity = ((ShopAddrEntity) getIntent().getSerializableExtra("key_kayou_normal"));

		initTitle("参与优惠门店");
		initView();
		initData();
	}

	// The map view pauses, resumes and releases its renderer with the screen.
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map pauses before the activity does, and in onDestroy it is released before the
		// activity's own teardown.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	private void initView() {
		mMapView = ((MapView) findViewById(R.id.find_type_shop_map_mapview));
		mBaiduMap = mMapView.getMap();
		// initData centres the map on the store, so its marker is in the first view.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0F));
	}

	private void initData() {
		// The first argument is latitude, so store_x is read as latitude and store_y as longitude.
		// A null string throws NullPointerException and a non-numeric one throws
		// NumberFormatException.
		LatLng target = new LatLng(Double.parseDouble(mEntity.getStore_x()), Double.parseDouble(mEntity
				.getStore_y()));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(target));

		BitmapDescriptor iconBmp = BitmapDescriptorFactory.fromResource(R.drawable.kayou_find_type_shop_map_loc);
		OverlayOptions overlayOpt = new MarkerOptions().position(target).icon(iconBmp).draggable(true);

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				toastMsg("Hello");
			}
		};
		// Inflated without a parent, this view is never on screen; its content is set below,
		// before any tap turns it into a bitmap.
		View mPopView = LayoutInflater.from(this).inflate(R.layout.layout_store_map_pop_view, null);

		ImageView img = (ImageView) mPopView.findViewById(R.id.store_map_pop_img);
		TextView name = (TextView) mPopView.findViewById(R.id.store_map_pop_name);
		TextView body = (TextView) mPopView.findViewById(R.id.store_map_pop_address);

		MyImageLoader.display(KayouConstant.SERVER, this, img);
		name.setText(mEntity.getStore_name());
		body.setText(mEntity.getStore_address());

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each tap builds a new window from the pop view's current state, anchored at the
				// store's position; returning true consumes the tap.
				InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mPopView), target, 68, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
		mBaiduMap.addOverlay(overlayOpt);
	}
}
