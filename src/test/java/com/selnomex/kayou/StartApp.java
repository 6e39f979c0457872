/*
 * Walks the app from a cold start through the home screen's four tabs against the stub server and
 * saves a screenshot of each. The welcome screen is given looper time until it hands over to
 * ActHome and finishes. The location prompt is accepted, then each tab is opened and waited on
 * until its content has rows. For the tab whose content is a list, a recursive count over the
 * visible list views does the check.
 */
package com.selnomex.kayou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selnomex.kayou.ui.ActHome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: ManagerApplication, the launcher's ActWelcome, the hand-over to ActHome, then each of
 * the four tabs, each saved as target/screens/*.png. The device's location is Beijing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

	@Test
	public void startsAndShowsEachTab() throws Exception {
		giveLocation(39.915, 116.404);
		Activity welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
		// The hand-over to ActHome has to happen within three seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent home = next(welcome);
		assertEquals(ActHome.class.getName(), home.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		final ActHome act = start(ActHome.class, home);
		// The located city is offered; "切换" takes it and loads its activities.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.custom_dialog_right).performClick();
		final LinearLayout rows = (LinearLayout) act.findViewById(R.id.activity_list_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		save(act, "1-find");

		click(act, R.id.home_tab_kaju);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hasRows(act);
			}
		});
		save(act, "2-kaju");

		click(act, R.id.home_tab_bbs);
		final LinearLayout posts = (LinearLayout) act.findViewById(R.id.bbs_item_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return posts != null && posts.getChildCount() > 0;
			}
		});
		// The posts are there, but the replies that no condition tracks get time to land before
		// the screenshot.
		settle();
		save(act, "3-bbs");

		click(act, R.id.home_tab_usercenter);
		settle();
		save(act, "4-mine");
	}

	private static boolean hasRows(Activity act) {
		View kaju = act.getWindow().getDecorView();
		return countListRows(kaju) > 0;
	}

	private static int countListRows(View v) {
		// Only ListViews that are shown are counted, so lists of tabs that are hidden but still in
		// the tree add nothing.
		if (v instanceof ListView && v.isShown()) {
			ListAdapter adapter = ((ListView) v).getAdapter();
			// Header and footer views are left out by counting the wrapped adapter, e.g. two
			// headers around five items count as 5.
			if (adapter instanceof HeaderViewListAdapter)
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			return adapter == null ? 0 : adapter.getCount();
		}
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += countListRows(((ViewGroup) v).getChildAt(i));
		return n;
	}

	static void save(Activity act, String name) throws Exception {
		View decor = act.getWindow().getDecorView();
		// The bitmap is sized to the decor view, which has to be laid out already; with the
		// class's NATIVE graphics mode, draw fills in real pixels.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		// mkdirs also works when the folder is already there; a screenshot with the same name is
		// overwritten.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
