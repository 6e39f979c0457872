/*
 * Lazily creates one shared instance and finds MapView widgets by id inside an activity or a view.
 */
package org.dalnerel.rapid.map;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.MapView;

public class MapViewManager {

	private static MapViewManager mManager;
	
	public MapViewManager(){}
	
	public static MapViewManager getInstance(){
		if(null == mManager){
			mManager = new MapViewManager();
		}
		return mManager;
	}
	
	/**
	 * 从Activity中按ID获取MapView
	 * @param act
	 * @param id
	 */
	public MapView getDefaultMapView(Activity act,int id){
		if(null == act){
			return null;
		}
		
		// Returns null for a null activity or an id with no view; a view of another type makes the
		// cast throw ClassCastException.
		return (MapView)act.findViewById(id);
	}
	
	/**
	 * 从View中按ID获取MapView
	 * @param view
	 * @param id
	 */
	public MapView getDefaultMapView(View view,int id){
		if(null == view){
			return null;
		}
		
		return (MapView)view.findViewById(id);
	}
	
}
