/*
 * Keeps bitmaps by id in one static map shared by every instance, held through soft references so
 * the collector can reclaim them. get returns null for an unknown id or a reclaimed bitmap.
 */
package de.prinomex.picturechooser.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

class MemoryCache {

	/** The memory cache */
	private final static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	Bitmap get(String id) {
		Bitmap ret = null;
		if (!cache.containsKey(id)) {
			ret = null;
		} else {
			SoftReference<Bitmap> ref = cache.get(id);
			ret = ref.get();
		}
		return ret;
	}

	void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}
}
