/*
 * Image helpers: a dark overlay shown while an ImageView is pressed, and a memory-saving decode
 * that scales an image file to a fixed size.
 */
package com.selnomex.kayou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtil {

	/**
	 * Darkens the image while it is pressed. The touch is not consumed, so the view's click
	 * listener still fires.
	 */
	public static void addTouchDrak(ImageView imageView) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView img = (ImageView) v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Translucent black is drawn only over the image's own pixels (SRC_ATOP), so
					// transparent areas stay clear.
					img.setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
				// Cancel also clears the overlay, so a touch taken over by a parent view does not
				// leave the image dark.
				case MotionEvent.ACTION_CANCEL:
					img.clearColorFilter();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Decodes the image file down-sampled to about the given size, then scales it to exactly
	 * width x height. Null when the file cannot be decoded.
	 */
	public static Bitmap getScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating any pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles while one more halving still meets both targets. For 4000x3000 to 400x300 the
		// size goes 2, 4, 8 and stops before 16 because 250 < 400, so it decodes 500x375.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Stretches to the exact size without keeping the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
