/*
 * Keeps the process's Application in a static field and starts third-party libraries at launch;
 * getInstance returns null before onCreate has run.
 */
package com.selnomex.kayou;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application object (android:name in the manifest). The instance is set first thing in
 * onCreate, before any activity runs, so static code such as SqlHelper can reach it; the image
 * loader, the map SDK and the chat SDK are initialised here and nowhere else.
 */
public class ManagerApplication extends Application {

	private static ManagerApplication mInstance;

	public static ManagerApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate and the library calls, so code they reach can already
		// call getInstance.
		mInstance = this;
		super.onCreate();
		// Default configuration of the image loader, built from this context.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SDKInitializer.initialize(this);
		EMChat.getInstance().init(this);
	}
}
