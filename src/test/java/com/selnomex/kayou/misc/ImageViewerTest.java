/*
 * Exercises ActCommentImage, ActImageViewPager and ActImageView with native graphics, loading PNGs
 * from the test server's upload/viewer path. The grid test clicks a thumbnail, checks the intent
 * it would start, then starts the pager with that same intent, so the two screens are tested as
 * one path. Images arrive asynchronously, so loaded() waits for drawables before any click or
 * matrix read. touch() and pinch() build raw MotionEvents, so the drag and the zoom go through the
 * image view's own touch handling.
 */
package com.selnomex.kayou.misc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnomex.kayou.R;
import com.selnomex.kayou.ServerTest;
import com.selnomex.kayou.ui.ActImageView;
import com.selnomex.kayou.ui.ActImageViewPager;
import com.selnomex.kayou.ui.find.ActCommentImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The image viewers: a comment's picture grid, the pager with its dots, and the single image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest extends ServerTest {

	static String url(String name) {
		return System.getProperty("kayou.server") + "/upload/viewer/" + name;
	}

	/**
	 * Keeps waiting while any given image still has a null drawable.
	 */
	static void loaded(final ImageView... images) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ImageView image : images)
					if (image.getDrawable() == null)
						return false;
				return true;
			}
		});
	}

	static void touch(View v, int action, float x, float y, long down, long at) {
		// down is the gesture's start time and at is this event's time; the event is recycled once
		// it has been dispatched.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A two-finger event: the first finger at (x, 300), the second at (y, 300). */
	static void pinch(View v, int action, float x, float y, long at) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x : y;
			coords[i].y = 300;
		}
		// The down time is 210 ms before the event, so the pointer-down sent at t + 210 carries t,
		// the first finger's down time.
		MotionEvent e = MotionEvent.obtain(at - 210, at, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void commentGridOpensPagerAtTappedPictureWithDots() {
		String[] urls = {url("a.png"), url("b.png"), url("c.png")};
		Intent intent = new Intent();
		intent.putExtra("key_kayou_normal", urls);
		Activity grid = start(ActCommentImage.class, intent);
		GridView view = (GridView) grid.findViewById(R.id.find_type_comment_image_grid);
		assertEquals(3, view.getChildCount());
		// The third picture is clicked only after it has loaded, so the pager opens at index 2.
		ImageView third = (ImageView) view.getChildAt(2).findViewById(R.id.find_type_comment_image_item_img);
		loaded(third);
		third.performClick();

		Intent pager = next(grid);
		assertEquals(ActImageViewPager.class.getName(), pager.getComponent().getClassName());
		// The pager extra is the tapped index followed by every URL, all joined by ~!@#.
		assertEquals("2~!@#" + urls[0] + "~!@#" + urls[1] + "~!@#" + urls[2], pager.getStringExtra("key_kayou_normal"));
		Activity act = start(ActImageViewPager.class, pager);
		ViewPager pages = (ViewPager) act.findViewById(R.id.zoomViewPager);
		LinearLayout dots = (LinearLayout) act.findViewById(R.id.roll_content);
		assertEquals(2, pages.getCurrentItem());
		assertEquals(3, dots.getChildCount());
		View current = dots.getChildAt(2);
		// Only the pages the ViewPager has attached are gathered, which can be fewer than three.
		ImageView[] shown = new ImageView[pages.getChildCount()];
		for (int i = 0; i < shown.length; i++)
			shown[i] = (ImageView) pages.getChildAt(i);
		loaded(shown);

		// Turning to the first page moves the current dot there.
		pages.setCurrentItem(0, false);
		// assertSame shows the current dot is the same view, moved to index 0, with the dot count
		// unchanged.
		assertSame(current, dots.getChildAt(0));
		assertEquals(3, dots.getChildCount());
	}

	@Test
	public void singleImageIsShownDraggedAndZoomed() {
		Intent intent = new Intent();
		intent.putExtra("key_kayou_normal", url("one.png"));
		Activity act = start(ActImageView.class, intent);
		ImageView image = (ImageView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		loaded(image);
		float[] before = new float[9];
		image.getImageMatrix().getValues(before);
		// The picture (wider than high) fills the width and sits in the middle: a drag moves it
		// down, not sideways.
		long t = SystemClock.uptimeMillis();
		// The drag goes from (100, 300) to (160, 380), so dx is 60 and dy is 80; since the image
		// cannot move sideways, MTRANS_X stays the same and MTRANS_Y grows by 80.
		touch(image, MotionEvent.ACTION_DOWN, 100, 300, t, t);
		touch(image, MotionEvent.ACTION_MOVE, 160, 380, t, t + 50);
		touch(image, MotionEvent.ACTION_UP, 160, 380, t, t + 100);
		float[] after = new float[9];
		image.getImageMatrix().getValues(after);
		assertEquals(before[Matrix.MTRANS_X], after[Matrix.MTRANS_X], 0.5f);
		assertEquals(before[Matrix.MTRANS_Y] + 80, after[Matrix.MTRANS_Y], 0.5f);

		// Two fingers spreading apart zoom the picture in.
		touch(image, MotionEvent.ACTION_DOWN, 100, 300, t, t + 200);
		// The pointer index is shifted into the action, marking pointer 1 as the finger going down
		// or up.
		pinch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, t + 210);
		// The finger gap goes 200, then 350, then 500 pixels, which is 2.5 times the start; the
		// check asks only for more than 1.4 times.
		pinch(image, MotionEvent.ACTION_MOVE, 50, 400, t + 260);
		pinch(image, MotionEvent.ACTION_MOVE, 0, 500, t + 310);
		pinch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 500, t + 320);
		touch(image, MotionEvent.ACTION_UP, 0, 300, t, t + 330);
		image.getImageMatrix().getValues(after);
		assertTrue(after[Matrix.MSCALE_X] > 1.4f * before[Matrix.MSCALE_X]);

		// Without a picture the screen closes.
		assertTrue(start(ActImageView.class, new Intent()).isFinishing());
	}
}
