package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (the real SDK can't be had): the state of one MapView
 * -- centre and zoom, the overlays added, the info window shown -- and the marker click listener.
 * MapView draws that state and calls performMarkerClick when a marker is tapped.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private MapView mMapView;

	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);

	private List<Overlay> mOverlays = new ArrayList<Overlay>();

	private InfoWindow mInfoWindow;

	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = new MapStatus(update.mTarget != null ? update.mTarget : mStatus.target,
				update.mZoom != null ? update.mZoom : mStatus.zoom);
		mMapView.onMapChanged();
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		mMapView.onMapChanged();
		return overlay;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
		mMapView.showInfoWindow(infoWindow);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	/** Test hook: the overlays added so far, in order. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	/** Test hook: the info window shown last, or null. */
	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	/**
	 * Test hook (also what a tap on a marker calls): hands the marker to the click listener.
	 * Returns what the listener returns, false without one.
	 */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}
}
