/*
 * DisplayImage records which path each ImageView should show. It serves the thumbnail from the
 * MemoryCache when it is there, and otherwise clears the view and queues a PhotoLoader on a pool
 * of three threads. The PhotoLoader decodes a reduced bitmap, caches it and posts it to the main
 * thread. It checks the recorded path before decoding and again before showing, so a view rebound
 * to another path in between is left alone.
 */
package de.prinomex.picturechooser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：decodes a down-scaled bitmap of a local file on a worker thread and keeps it
 * in the shared {@link MemoryCache}.
 */
public class ImageLoader {

    /** Thumbnails are decoded to at least this many pixels on their shorter side. */
    private static final int REQUIRED_SIZE = 200;

    private MemoryCache memoryCache = new MemoryCache();
    /** The path each view should show last; a recycled view drops the older load. */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader() {
    }

    /**
     * Shows the cached thumbnail at once, or clears the view and loads it in the background.
     */
    public void DisplayImage(String path, ImageView imageView) {
        imageViews.put(imageView, path);
        Bitmap bitmap = memoryCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Clearing stops a recycled view from showing its previous thumbnail while the new one
            // loads.
            imageView.setImageDrawable(null);
            executorService.submit(new PhotoLoader(path, imageView));
        }
    }

    private boolean isReused(String path, ImageView imageView) {
        String tag = imageViews.get(imageView);
        // A view that is gone from the map, or is now mapped to another path, counts as reused.
        return tag == null || !tag.equals(path);
    }

    private Bitmap decodeFile(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int scale = 1;
        int width = o.outWidth;
        int height = o.outHeight;
        // Both sides are halved while both halves stay at least 200: a 3000x2000 photo gives scale
        // 8 and a 375x250 bitmap.
        while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, o2);
    }

    private class PhotoLoader implements Runnable {
        private String path;
        private ImageView imageView;

        PhotoLoader(String path, ImageView imageView) {
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (isReused(path, imageView)) {
                return;
            }
            final Bitmap bitmap = decodeFile(path);
            // A file that cannot be decoded leaves the view cleared and is not cached, so the next
            // bind tries it again.
            if (bitmap == null) {
                return;
            }
            memoryCache.put(path, bitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the view may have been rebound
                    // while the bitmap was decoding.
                    if (!isReused(path, imageView)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
