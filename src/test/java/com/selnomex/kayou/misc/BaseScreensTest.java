/*
 * Checks behaviour shared by every screen: the double back press on ActHome, the right swipe that
 * closes a screen, the placeholder shown for an empty or offline list, and the cached page shown
 * offline. Static helpers build touch events, find the shown TransitView placeholder, count list
 * rows without header and footer, switch the shadowed network state, and post JSON straight to the
 * backend at the address in the kayou.server system property. The connected field carries the
 * active NetworkInfo from an off call to the next on call, so network(false) must run before
 * network(true).
 */
package com.selnomex.kayou.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnomex.kayou.ServerTest;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.ui.ActImageViewPager;
import com.selnomex.kayou.ui.find.ActBanka;
import com.selnomex.kayou.ui.find.ActCommentImage;
import com.selnomex.kayou.ui.user.ActFollowShop;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.widget.TransitView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the base classes do for every screen: back twice on ActHome, the right swipe, the offline
 * cache and the list placeholders.
 */
public class BaseScreensTest extends ServerTest {

	/**
	 * Sends a down, two moves and an up along y 300, centred on x 180. With dx 200 the points are
	 * 80, 180 and 280, and the up repeats 280; a negative dx swipes left. Event times step by 50
	 * ms and stop at 100 ms.
	 */
	static void swipe(Activity act, float dx) {
		long t = SystemClock.uptimeMillis();
		float[] xs = {180 - dx / 2, 180, 180 + dx / 2};
		for (int i = 0; i < 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + Math.min(i, 2) * 50, action, xs[Math.min(i, 2)], 300, 0);
			act.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Depth-first search for the first shown TransitView under v; returns null when there is none.
	 */
	static TransitView transit(View v) {
		if (v instanceof TransitView && v.isShown())
			return (TransitView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TransitView t = transit(((ViewGroup) v).getChildAt(i));
				if (t != null)
					return t;
			}
		return null;
	}

	/** Waits until the screen shows the placeholder with the given text. */
	static TransitView placeholder(final Activity act, final String text) {
		// The offline completion comes 88 ms after the request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TransitView t = transit(act.getWindow().getDecorView());
				// Child 2 of the placeholder is read as its text view, so the wait ends only when
				// the matching state is on screen, not while the placeholder shows another state.
				return t != null && text.equals(((TextView) t.getChildAt(2)).getText().toString());
			}
		});
		// Searches again rather than reusing a view from the wait, and returns the placeholder
		// that is now shown.
		return transit(act.getWindow().getDecorView());
	}

	static int rows(Activity act) {
		ListView list = (ListView) act.getWindow().getDecorView().findViewById(android.R.id.list);
		// Returns -1 when the android.R.id.list view is missing or hidden; otherwise it counts
		// data rows only, so an adapter of 6 entries with one header and one footer gives 4.
		return list == null || !list.isShown() ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	static void waitRows(final Activity act, final int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A negative n waits for any data row, for when the exact count is not known in
				// advance.
				return n < 0 ? rows(act) > 0 : rows(act) == n;
			}
		});
	}

	/**
	 * Holds the active NetworkInfo saved by the last network(false) and restores it in
	 * network(true); before any off call it is null, so turning the network on would leave none.
	 */
	static NetworkInfo connected;

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on)
			connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	/** A request straight to the backend replacement, as another device would send it. */
	static JSONObject api(String path, String json) throws Exception {
		// setDoOutput makes the connection send the JSON body as a POST to the base URL plus path.
		HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("kayou.server") + path).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/json");
		OutputStream out = con.getOutputStream();
		out.write(json.getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = con.getInputStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole reply
		// as one token; an empty reply makes next() throw.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return JSON.parseObject(reply);
	}

	@Test
	public void backOnHomeWarnsThenLeavesOnTheSecondPress() throws Exception {
		// The time of the last press is static: no earlier test's press counts.
		Field last = ApplicationUtil.class.getDeclaredField("mExitTime");
		last.setAccessible(true);
		// Zero makes the first press look far from any earlier one, so it warns instead of
		// exiting.
		last.setLong(null, 0);
		ActHome home = start(ActHome.class, new Intent());
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void rightSwipeGoesBackWhereTheScreenAllowsIt() {
		Intent intent = new Intent();
		intent.putExtra("key_kayou_normal", new String[] {"a"});
		Activity grid = start(ActCommentImage.class, intent);
		// A leftward swipe (negative dx) leaves the grid open; only the rightward one finishes it.
		swipe(grid, -200);
		assertFalse(grid.isFinishing());
		swipe(grid, 200);
		assertTrue(grid.isFinishing());

		// The picture pager keeps the swipe for its pages.
		intent = new Intent();
		// The pager's extra is a position followed by image paths, joined by ~!@#, in the same
		// form ImageViewerTest sees the grid produce.
		intent.putExtra("key_kayou_normal", "0~!@#a~!@#b");
		Activity pager = start(ActImageViewPager.class, intent);
		swipe(pager, 200);
		assertFalse(pager.isFinishing());
	}

	@Test
	public void emptyListPlaceholderReloadsOnTap() throws Exception {
		// Makes the phone number differ per run, using 139 followed by the nanosecond clock
		// reduced into 10000000 to 99999999 when that reading is non-negative, so registration
		// does not meet an account from an earlier run.
		String phone = "139" + (System.nanoTime() % 90000000L + 10000000L);
		JSONObject reg = api("/card/user/registUser/v1", "{\"user_phone\":\"" + phone + "\",\"user_pwd\":\"abc123\"}");
		UserEntity user = JSON.parseObject(reg.getString("data"), UserEntity.class);
		// Stores the new user so ActFollowShop asks for that user's follows; a fresh account has
		// none, which brings up the empty placeholder.
		SharedPreUtil.saveUser(user);
		Activity act = start(ActFollowShop.class, new Intent());
		TransitView empty = placeholder(act, "啊哦，没有数据了！\n点击重新加载吧...");
		// Adds a follow from outside the app; only the tap on the placeholder reloads, after which
		// exactly one row must appear.
		api("/card/focus/focusBusiness/v1", "{\"user_id\":\"" + user.getUser_id() + "\",\"bussiness\":\"s1\"}");
		empty.performClick();
		waitRows(act, 1);
	}

	@Test
	public void offlineListShowsItsCachedPageOrTheNetworkSettings() {
		// Never seen and offline: the placeholder opens the wireless settings, and the list loads
		// on return.
		network(false);
		// Built through a controller kept in first, so this screen can be destroyed before the
		// second start.
		ActivityController<ActBanka> first = Robolectric.buildActivity(ActBanka.class).setup();
		Activity act = first.get();
		placeholder(act, "呜呜，没有网络连接...").performClick();
		// The placeholder starts the wireless settings for a result; the result is returned as
		// cancelled, as a user pressing back would, and the list must still load once the network
		// is back.
		ShadowActivity.IntentForResult settings = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
		assertEquals(1002, settings.requestCode);
		network(true);
		shadowOf(act).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		waitRows(act, -1);
		int seen = rows(act);
		// Destroying the first screen before going offline again leaves the second start with only
		// its cache of the page seen above.
		first.pause().stop().destroy();

		// Seen before: offline it shows the cached page.
		network(false);
		act = start(ActBanka.class, new Intent());
		// The same row count as online shows the whole cached page was restored.
		waitRows(act, seen);
	}
}
