/*
 * Shared helpers for the Find tab tests, built on ServerTest's server, start, click and wait
 * methods. They read text out of views by id, reach the private list of a BaseActivityList by
 * reflection, build a list screen's rows through its own adapter, act out the end-of-list scroll
 * and filter-popup taps, and post JSON straight to the test server to check what it stored. Wait
 * helpers wrap their condition in a Callable for waitFor.
 */
package com.selnomex.kayou.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnomex.kayou.R;
import com.selnomex.kayou.ServerTest;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.base.BaseListView;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.util.SharedPreUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the Find tab's job tests. */
public abstract class FindTest extends ServerTest {

	/**
	 * A city entity for Beijing with id 110100, the id the tests expect to see saved and sent.
	 */
	static CityEntity beijing() {
		CityEntity c = new CityEntity();
		c.setCity("北京");
		c.setCityID("110100");
		return c;
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** Saves Beijing as the current city, as a user who chose it before. */
	static void inBeijing() {
		SharedPreUtil.saveCurCity(beijing());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Matches the latest toast only, so an earlier toast with the same text satisfies it at once;
	 * tests reset toasts between equal texts.
	 */
	static void waitToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/**
	 * Waits for an exact count, so a group that passes the expected count never matches.
	 */
	static void waitChildren(final ViewGroup group, final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return group.getChildCount() == n;
			}
		});
	}

	/**
	 * Searches the whole window's view tree, so views outside the content layout are found too.
	 */
	static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/**
	 * The id must name a TextView present under root; otherwise the cast or the getText call
	 * throws.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows of a list screen, once its reply has been shown. */
	static int rows(BaseActivityList<?> act) {
		BaseListView<?> list = list(act);
		// A null data list, before any reply, counts as zero rows.
		return list.mDataList == null ? 0 : list.mDataList.size();
	}

	/** The pull-to-refresh list of a list screen. */
	static BaseListView<?> list(BaseActivityList<?> act) {
		try {
			// mListView is private to BaseActivityList, so it is read by reflection; any failure
			// is rethrown unchecked so callers need no throws clause.
			Field f = BaseActivityList.class.getDeclaredField("mListView");
			f.setAccessible(true);
			return (BaseListView<?>) f.get(act);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until a list screen shows exactly n rows. */
	static void waitRows(final BaseActivityList<?> act, final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(act) == n;
			}
		});
	}

	/** The view of row i of a list screen, built by the screen's own adapter. */
	static View row(BaseActivityList<?> act, int i) {
		return row(act, i, null);
	}

	/** Row i as the list builds it when it reuses the given row view. */
	static View row(BaseActivityList<?> act, int i, View convertView) {
		// android.R.id.list is the screen's AdapterView; with header views its adapter is a
		// wrapper.
		AdapterView<?> list = (AdapterView<?>) act.findViewById(android.R.id.list);
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// Unwrapping keeps i a data index, so row 0 is the first item rather than a header.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter.getView(i, convertView, (ViewGroup) list);
	}

	/** The user flings a list screen's list to its end: the list reports its last row shown and the scroll's end. */
	static void reachEnd(BaseActivityList<?> act) {
		BaseListView<?> ptr = list(act);
		ListView view = ptr.getRefreshableView();
		// Selecting the last item moves the list to its end; idling the main looper lets layout
		// run so the first visible position and child count are current.
		view.setSelection(view.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The scroll listener is called by hand with the list's current positions and then an idle
		// state; the final idle runs whatever work that posts.
		ptr.onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
		ptr.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a filter popup by its title and taps the entry of the given grid with this text. */
	static void choose(Activity act, int title, int grid, String entry) {
		click(act, title);
		// The latest popup is the one the title tap just opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		AdapterView<?> g = (AdapterView<?>) pop.getContentView().findViewById(grid);
		ListAdapter adapter = (ListAdapter) g.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each entry's view is built afresh from the adapter and its text view clicked, as a
			// tap on the entry would.
			View v = adapter.getView(i, null, (ViewGroup) g);
			TextView cb = (TextView) v.findViewById(R.id.find_type_pop_item_text);
			if (entry.equals(cb.getText().toString())) {
				cb.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// An entry missing from the grid fails the test instead of leaving the filter unchanged.
		throw new AssertionError("no entry " + entry);
	}

	/** Asks the backend replacement directly (to check what it stored). */
	static JSONObject ask(String path, String body) throws Exception {
		// Posts to the same local server the app talks to, so the reply shows what the app's own
		// calls stored.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.close();
		// The whole body is read and decoded as UTF-8 before parsing.
		return JSON.parseObject(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream and, with a 4096-byte buffer, not 0, so the
		// loop stops only at the end.
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		in.close();
		return bos.toByteArray();
	}

	static Intent started(Activity from, Class<?> cls) {
		// next yields the activity's next started intent; null means nothing was started.
		Intent i = next(from);
		assertNotNull("nothing started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static LinearLayout linear(Activity act, int id) {
		return (LinearLayout) act.findViewById(id);
	}
}
