package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's media object base (the Weibo service can't be had).
 */
public abstract class BaseMediaObject {

	public String identify;

	public String title;

	public String description;

	public Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
