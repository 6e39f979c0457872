/*
 * Drives the home screen's Find tab against the test server: paging its activity list, accepting
 * the located city, a located city the list lacks, and the city picker. Each test sets a saved
 * city or a location fix first, starts ActHome, waits for the list to fill, and then follows the
 * intents the screen starts. Waits check screen state rather than sleeping, so every assertion
 * after a wait sees the reply already drawn.
 */
package com.selnomex.kayou.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.example.sortlistview.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.ui.find.ActActivityDetail;
import com.selnomex.kayou.ui.find.ActCitySelect;
import com.selnomex.kayou.ui.find.ActType;
import com.selnomex.kayou.ui.find.FragHomeFind;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.widget.MyProgressDialog;

import org.dalnerel.rapid.map.LocationManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the Find tab's activities, locating, and the city picker. */
public class FindTabTest extends FindTest {

	/**
	 * Reads the title of the i-th activity row; rows are direct children of the LinearLayout,
	 * counted from the top.
	 */
	private static String theme(LinearLayout rows, int i) {
		return text(rows.getChildAt(i), R.id.find_activity_item_title);
	}

	@Test
	public void todaysActivitiesPageRefreshAndOpenTheDetail() throws Exception {
		// The saved city must be in place before ActHome starts, so the title button and the first
		// page are Beijing's.
		inBeijing();
		ActHome home = start(ActHome.class, new Intent());
		LinearLayout rows = linear(home, R.id.activity_list_content);
		// The first page holds 20 rows; the second page adds the last 10, so 30 is the whole list.
		waitChildren(rows, 20);
		assertEquals("北京", text(home, R.id.title_left_btn));
		assertEquals("火锅周末狂欢 1", theme(rows, 0));
		assertEquals("招商银行", text(rows.getChildAt(0), R.id.find_activity_item_bank));

		PullToRefreshScrollView refresh = (PullToRefreshScrollView) home.findViewById(R.id.activity_content);
		// true pulls up for the next page; false, further down, pulls down to refresh and drops
		// back to the first 20 rows.
		pull(refresh, true);
		waitChildren(rows, 30);
		assertEquals("火锅周末狂欢 21", theme(rows, 20));
		assertEquals("周三观影日 30", theme(rows, 29));
		pull(refresh, true);
		// A third page request finds nothing: a toast says there is no more data and the count
		// stays 30.
		waitToast("没有更多数据啦");
		assertEquals(30, rows.getChildCount());

		pull(refresh, false);
		waitChildren(rows, 20);
		assertEquals("火锅周末狂欢 1", theme(rows, 0));

		// Row 1 is the second activity, id a2; its detail intent carries that id, the saved city's
		// id and the row's title under the three numbered keys.
		rows.getChildAt(1).performClick();
		Intent detail = started(home, ActActivityDetail.class);
		assertEquals("a2", detail.getStringExtra("key_kayou_normal0"));
		assertEquals("110100", detail.getStringExtra("key_kayou_normal1"));
		assertEquals("周三观影日 2", detail.getStringExtra("key_kayou_normal2"));
	}

	@Test
	public void theLocatedCityIsOfferedSwitchedToAndDistancesMeasuredFromTheFix() throws Exception {
		// No saved city here, so the located city is the one the screen offers to switch to.
		giveLocation(39.915, 116.404);
		ActHome home = start(ActHome.class, new Intent());
		// The switch prompt appears only once the fix is resolved, hence the wait for a showing
		// dialog.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("切换", text(prompt.getWindow().getDecorView(), R.id.custom_dialog_right));
		// The tab's location manager keeps the fix and the city it was told.
		Field field = FragHomeFind.class.getDeclaredField("locM");
		field.setAccessible(true);
		LocationManager locM = null;
		// Finds the FragHomeFind among the attached fragments and reads its private field through
		// the reflective handle.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof FragHomeFind)
				locM = (LocationManager) field.get(f);
		// The manager keeps the full city name with its 市 suffix, while the title button shows the
		// list's short name.
		assertEquals("北京市", locM.getLocationCity());
		assertEquals(39.915, locM.getLocationPoint().latitude, 1e-5);
		assertEquals(116.404, locM.getLocationPoint().longitude, 1e-5);
		// Accepting the switch reloads the list, saves the city and saves the fix as the point
		// distances are measured from.
		prompt.findViewById(R.id.custom_dialog_right).performClick();
		LinearLayout rows = linear(home, R.id.activity_list_content);
		waitChildren(rows, 20);
		assertEquals("北京", text(home, R.id.title_left_btn));
		assertEquals("110100", SharedPreUtil.getCurCity(home).getCityID());
		LatLng fix = SharedPreUtil.getGeoPoint(home);
		assertEquals(39.915, fix.latitude, 1e-5);
		assertEquals(116.404, fix.longitude, 1e-5);

		click(home, R.id.find_type_food);
		ActType food = start(ActType.class, started(home, ActType.class));
		waitRows(food, 2);
		// 小肥羊 is a few kilometres from the fix (not ~1500 km from the default point).
		String distance = text(row(food, 0), R.id.find_type_item_distance);
		// endsWith is checked first, so parseFloat only sees text that had the kilometre suffix;
		// under 10 shows the saved fix was used.
		assertTrue(distance, distance.endsWith("千米") && Float.parseFloat(distance.replace("千米", "")) < 10);
	}

	@Test
	public void aLocatedCityOutsideTheListEndsTheLocatingWait() throws Exception {
		// A fix in Chengdu, whose geocoded address names a city missing from the city list.
		giveLocation(30.657, 104.066);
		Address address = new Address(Locale.SIMPLIFIED_CHINESE);
		address.setAddressLine(0, "成都市锦江区春熙路");
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address));
		start(ActHome.class, new Intent());
		Dialog shown = null;
		// Picks the progress dialog showing the locating text; if several match, the last one
		// wins.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof MyProgressDialog && "定位中...".equals(text(d.getWindow().getDecorView(), R.id.progress_text)))
				shown = d;
		final Dialog locating = shown;
		// Passes only once that locating dialog is dismissed, although no listed city matched.
		waitFor(() -> !locating.isShowing());
	}

	@Test
	public void theCityPickerSortsJumpsAndSwitchesTheCity() throws Exception {
		inBeijing();
		giveLocation(39.915, 116.404);
		ActHome home = start(ActHome.class, new Intent());
		LinearLayout rows = linear(home, R.id.activity_list_content);
		waitChildren(rows, 20);
		click(home, R.id.title_left_btn);
		Intent pick = started(home, ActCitySelect.class);

		// A jump selects a row only out of touch mode, which earlier tests may have left on.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// Started by hand from the intent home asked for, so its result can be fed back to home
		// below.
		final ActCitySelect select = start(ActCitySelect.class, pick);
		// The located city label fills in asynchronously; once it reads Beijing the fix has
		// reached the picker.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "北京".equals(text(select, R.id.city_select_city));
			}
		});
		ListView list = (ListView) select.findViewById(R.id.country_lvcountry);
		String[] names = { "北京", "广州", "上海" }, letters = { "B", "G", "S" };
		// Three cities sorted by initial; each is the only city of its letter, so every row shows
		// its catalog header.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View v = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(v, R.id.title));
			assertEquals(letters[i], text(v, R.id.catalog));
			assertEquals(View.VISIBLE, v.findViewById(R.id.catalog_content).getVisibility());
		}

		SideBar bar = (SideBar) select.findViewById(R.id.sidrbar);
		float y = bar.getHeight() * (18.5f / 27); // the row of "S"
		long t = SystemClock.uptimeMillis();
		// Only a down event is dispatched; it alone must show the letter and move the list's
		// selection.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Read before the next layout, which in touch mode drops the selection it was asked for.
		assertEquals("S", ((TextView) select.findViewById(R.id.dialog)).getText().toString());
		// Position 2 is Shanghai, the first row under S.
		assertEquals(2, list.getSelectedItemPosition());

		// Tapping a city finishes the picker with RESULT_OK and the chosen CityEntity.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("上海", ((CityEntity) result.getSerializableExtra("key_kayou_normal")).getCity());

		// Hands the picker's result back to home as the answer to the intent it started.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
		// Shanghai has two activities, so the reloaded list shrinks from 20 rows to 2, and the new
		// city is saved with id 310100.
		waitChildren(rows, 2);
		assertEquals("海底捞夜宵特惠", theme(rows, 0));
		assertEquals("上海", text(home, R.id.title_left_btn));
		assertEquals("310100", SharedPreUtil.getCurCity(home).getCityID());
	}
}
