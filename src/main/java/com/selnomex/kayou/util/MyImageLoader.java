/*
 * Both display methods pass the url and the view to the shared ImageLoader, using one of two
 * option sets built once when the class loads.
 */
package com.selnomex.kayou.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnomex.kayou.R;

/**
 * Shows network images through universal-image-loader (initialised in ManagerApplication), cached
 * in memory and on disk.
 */
public class MyImageLoader {

	/**
	 * Plain images: no placeholder or failure image is set, unlike HEADER_OPTIONS.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Avatars show the default picture while loading, for an empty url and on failure.
	 */
	private static final DisplayImageOptions HEADER_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).build();

	public static void display(String url, Context context, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
	}

	public static void displayHeaderImg(String url, Context context, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, HEADER_OPTIONS);
	}
}
