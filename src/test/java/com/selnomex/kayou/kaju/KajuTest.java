/*
 * Drives the bank-list tab of ActHome and the ActBankDetail screen under Robolectric against the
 * backend ServerTest provides, checking through next() what each tap starts. The first test keeps
 * the prompt dialog that appears on start and presses its confirm button only after the no-city
 * click has been checked, so the two cases run on one screen. The second test builds the city and
 * bank extras itself, then walks the detail screen in order: loaded counts, paging, the tab
 * switch, and each button's launched intent. The private helpers find views by walking the decor
 * view tree, and find list rows by their name text.
 */
package com.selnomex.kayou.kaju;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selnomex.kayou.R;
import com.selnomex.kayou.ServerTest;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.bean.FindYouhuiItemEntity;
import com.selnomex.kayou.bean.KajuDetailEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.ui.ActWebView;
import com.selnomex.kayou.ui.bbs.ActBbsHome;
import com.selnomex.kayou.ui.find.ActBanka;
import com.selnomex.kayou.ui.find.ActTypeDetail;
import com.selnomex.kayou.ui.find.ActYouhuiDetail;
import com.selnomex.kayou.ui.kaju.ActBankDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 卡聚 tab: the bank list and a bank's detail screen. */
public class KajuTest extends ServerTest {

	/** Job 1: a bank row asks for a city first; once the located city is taken it opens the bank. */
	@Test
	public void bankListNeedsCityThenOpensBank() {
		// The location is given before the activity starts, so it is already available when
		// ActHome raises its start-up prompt.
		giveLocation(39.915, 116.404);
		final ActHome home = start(ActHome.class, new Intent());
		// Waits for the prompt dialog to be showing and keeps it in prompt, so its right button
		// can be pressed after the no-city case has been checked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog prompt = ShadowDialog.getLatestDialog();
		click(home, R.id.home_tab_kaju);
		// The bank list is found as the first shown ListView in the window, so it can only be read
		// after the tab switch has made it visible.
		final ListView list = bankList(home);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 4;
			}
		});
		// header + the data file's four banks (+ footer)
		View row = row(list, "招商银行");
		row.performClick();
		// With no city chosen, the click only shows a toast and starts nothing, which next(home)
		// returning null confirms.
		assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
		assertNull(next(home));

		// Pressing the prompt's right button takes the located city; the same row view is then
		// clicked again and now starts the detail screen.
		prompt.findViewById(R.id.custom_dialog_right).performClick();
		row.performClick();
		Intent detail = next(home);
		assertEquals(ActBankDetail.class.getName(), detail.getComponent().getClassName());
		// The city travels under the 0 key and the bank under the 1 key, which are the same two
		// extras bankDetail() builds by hand.
		assertEquals("北京", ((CityEntity) detail.getSerializableExtra("key_kayou_normal0")).getCity());
		assertEquals("1", ((BankEntity) detail.getSerializableExtra("key_kayou_normal1")).getBank_id());
	}

	/** Job 2: the bank detail's counts, both lists with their paging, and every button. */
	@Test
	public void bankDetail() {
		// Builds the two extras the bank list passes, so the detail screen can start on its own;
		// the city ID set here comes back later in the offer intent.
		CityEntity city = new CityEntity();
		city.setCity("北京");
		city.setCityID("110100");
		BankEntity bank = new BankEntity();
		bank.setBank_id("1");
		bank.setBank_name("招商银行");
		Intent intent = new Intent().putExtra("key_kayou_normal0", city).putExtra("key_kayou_normal1", bank);
		final ActBankDetail act = start(ActBankDetail.class, intent);
		final LinearLayout shops = (LinearLayout) act.findViewById(R.id.kaju_bank_detail_shop_content);
		final LinearLayout offers = (LinearLayout) act.findViewById(R.id.kaju_bank_detail_activity_content);
		final TextView cityNum = (TextView) act.findViewById(R.id.kaju_bank_detail_city_num);
		// Waiting on all three keeps every assertion below from reading a view that is still
		// empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cityNum.getText().length() > 0 && shops.getChildCount() > 0 && offers.getChildCount() > 0;
			}
		});
		// Bank 1 has three favourables, two of them at Beijing shops; three Beijing shops take its card.
		assertEquals("2", cityNum.getText().toString());
		assertEquals("3", text(act, R.id.kaju_bank_detail_contry_num));
		assertEquals("招商银行", text(act, R.id.title_center_tv));
		assertEquals(3, shops.getChildCount());
		assertEquals("小肥羊火锅（朝阳店）", text(shops.getChildAt(0), R.id.kaju_bank_detail_shop_item_name));
		assertEquals(3, offers.getChildCount());

		// One pull-to-refresh container is pulled for both lists, once while the shops are shown
		// and once while the offers are shown.
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) act.findViewById(R.id.kaju_bank_detail_content);
		// pull-up asks for the page after the last row: there is none, nothing is added twice
		pullUpToEnd(refresh);
		assertEquals(3, shops.getChildCount());
		// pull-down reloads the shops from the start
		final View first = shops.getChildAt(0);
		pull(refresh, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getChildAt(0) != null && shops.getChildAt(0) != first;
			}
		});
		assertEquals(3, shops.getChildCount());
		assertTrue(shops.getChildAt(0) != first);

		// Row 1 is expected to hold shop s4, which ties this check to the order the server returns
		// its shops.
		shops.getChildAt(1).performClick();
		Intent shop = next(act);
		assertEquals(ActTypeDetail.class.getName(), shop.getComponent().getClassName());
		assertEquals("s4", ((ShopEntity) shop.getSerializableExtra("key_kayou_normal")).getBusiness_id());

		// Switching tabs flips the two lists' visibility, and paging the offers list also stops at
		// three rows.
		click(act, R.id.kaju_bank_detail_activity);
		assertEquals(View.GONE, shops.getVisibility());
		assertEquals(View.VISIBLE, offers.getVisibility());
		pullUpToEnd(refresh);
		assertEquals(3, offers.getChildCount());
		offers.getChildAt(0).performClick();
		Intent offer = next(act);
		assertEquals(ActYouhuiDetail.class.getName(), offer.getComponent().getClassName());
		assertEquals("f1", ((FindYouhuiItemEntity) offer.getSerializableExtra("key_kayou_normal0")).getId());
		// The offer detail gets the city ID as a plain string extra, the 110100 set at the top of
		// this test.
		assertEquals("110100", offer.getStringExtra("key_kayou_normal1"));
		click(act, R.id.kaju_bank_detail_shop);
		assertEquals(View.VISIBLE, shops.getVisibility());

		// The title's right button raises a dialog showing the bank's number; tapping that number
		// starts ACTION_CALL with a tel: URI built from the same digits.
		click(act, R.id.title_right_btn);
		Dialog call = ShadowDialog.getLatestDialog();
		TextView tel = (TextView) call.findViewById(de.prinomex.picturechooser.R.id.custom_dialog_item_text);
		assertEquals("95555", tel.getText().toString());
		tel.performClick();
		Intent dial = next(act);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:95555", dial.getDataString());

		click(act, R.id.find_kaju_bank_detail_mall);
		Intent mall = next(act);
		assertEquals(ActWebView.class.getName(), mall.getComponent().getClassName());
		// Only the path suffix is compared, so the host part of the URL is left free.
		assertTrue(mall.getStringExtra("key_kayou_normal0").endsWith("/web/mall/1.html"));
		assertEquals("积分商城", mall.getStringExtra("key_kayou_normal1"));

		click(act, R.id.find_kaju_bank_detail_banka);
		assertEquals(ActBanka.class.getName(), next(act).getComponent().getClassName());

		click(act, R.id.find_kaju_bank_detail_bbs);
		Intent bbs = next(act);
		assertEquals(ActBbsHome.class.getName(), bbs.getComponent().getClassName());
		// The forum screen gets a KajuDetailEntity, not the BankEntity the screen started with,
		// and its bank type is not among the extras built above.
		KajuDetailEntity detail = (KajuDetailEntity) bbs.getSerializableExtra("key_kayou_normal");
		assertEquals("1", detail.getBank_id());
		assertEquals("11", detail.getBank_type());
	}

	/** Pulls up for the next page, which the server says is past the end. */
	private static void pullUpToEnd(PullToRefreshBase<?> refresh) {
		// Toasts are counted before the pull, so the wait ends on a new toast rather than one left
		// from an earlier step; callers then check that no rows were added.
		final int toasts = ShadowToast.shownToastCount();
		pull(refresh, true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("没有更多数据啦", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView bankList(Activity act) {
		// The search starts at the decor view because the list sits inside the tab content and is
		// not looked up by id here.
		return findShownList(act.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first ListView that is shown, so hidden lists of other
	 * tabs are skipped; it returns null when no list is shown.
	 */
	private static ListView findShownList(View v) {
		if (v instanceof ListView && v.isShown())
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findShownList(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	private static View row(ListView list, String name) {
		// Only attached child views are searched, so the bank must be in the laid-out part of the
		// list; if it is not, the AssertionError names the missing row.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.kaju_item_name);
			if (tv != null && name.equals(tv.getText().toString()))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}
}
