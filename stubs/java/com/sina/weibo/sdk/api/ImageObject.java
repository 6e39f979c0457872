package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's image object (the Weibo service can't be had).
 */
public class ImageObject extends BaseMediaObject {

	public Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		image = bitmap;
	}
}
