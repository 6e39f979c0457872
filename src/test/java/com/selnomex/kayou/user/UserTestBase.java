/*
 * Helpers shared by the user-screen tests, built on ServerTest's start, waitFor, click and await.
 * They read and set view text by id, search a view tree depth first for a text or the first
 * ListView, and wrap checks as Callables for waitFor to poll. Screens started for a result are
 * answered by hand from the intents Robolectric recorded. returnFromDetail and clickInDialog then
 * idle the main looper so the screen's handling runs before the test asserts.
 */
package com.selnomex.kayou.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnomex.kayou.ServerTest;
import com.selnomex.kayou.bean.BbsDetailEntity;
import com.selnomex.kayou.ui.bbs.ActBbsDetail;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the 我的 tab's tests: fresh users, typing, toasts, dialogs, server calls. */
public abstract class UserTestBase extends ServerTest {

	/**
	 * Sets the text directly, with no key events; the cast throws if the id is not an EditText.
	 */
	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The expected text is the receiver, so a null toast text gives false rather than an error. A
	 * toast left from an earlier step with the same text passes at once.
	 */
	static void waitToast(final String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** The view showing exactly this text under root, or null. */
	static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = byText(((ViewGroup) root).getChildAt(i), text);
			if (v != null)
				return v;
		}
		return null;
	}

	/** A real PNG file in the app's files dir, as the picture chooser hands one on. */
	static File png(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// The source path is relative, so the tests must run from the module directory.
		// REPLACE_EXISTING lets repeated calls with one name overwrite the copy.
		Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	static Callable<Boolean> textIs(Activity act, int id, String text) {
		return () -> text.equals(text(act, id));
	}

	/** The list's row views (those holding the given id), once the list has loaded. */
	static List<View> rows(Activity act, int id) {
		List<View> rows = new ArrayList<View>();
		waitFor(() -> {
			// Emptied on every poll, so rows from an earlier pass don't pile up.
			rows.clear();
			ListView list = list(act.getWindow().getDecorView());
			// Counts only the ListView's current child views, the rows laid out, not every adapter
			// item. Children without the id, such as headers, are skipped.
			for (int i = 0; list != null && i < list.getChildCount(); i++)
				if (list.getChildAt(i).findViewById(id) != null)
					rows.add(list.getChildAt(i));
			return !rows.isEmpty();
		});
		return rows;
	}

	/**
	 * Returns the first ListView in depth-first order; a ListView nested inside another is never
	 * reached.
	 */
	private static ListView list(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The post detail started last by act (for result 1000) answers with the post's follow state. */
	static Intent returnFromDetail(Activity act, String foucsed) {
		// Takes the next for-result start recorded for act; a start of any screen other than
		// ActBbsDetail fails here.
		Intent detail = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(ActBbsDetail.class.getName(), detail.getComponent().getClassName());
		BbsDetailEntity result = new BbsDetailEntity();
		result.setFoucsed(foucsed);
		// The result holds a BbsDetailEntity with the given foucsed, plus the row index the detail
		// was started with (-1 if it had none).
		shadowOf(act).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("key_kayou_normal0", result)
				.putExtra("key_kayou_normal1", detail.getIntExtra("key_kayou_normal1", -1)));
		// Runs what the page posted while handling the result, so callers can assert at once.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	/** The screen act started last, which must be a cls. */
	static Intent opened(Activity act, Class<?> cls) {
		Intent intent = next(act);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** In the picture chooser's dialog, the gallery; its result (a real picture) goes back to host. */
	static void choosePicture(Activity host) throws IOException {
		clickInDialog("从相册选择");
		// The gallery's request is answered with a "photo" extra holding the path of a PNG copied
		// by png.
		Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("photo", png("pic.png").getPath()));
	}

	/** Clicks the item with this text in the dialog shown last. */
	static void clickInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		View v = byText(d.getWindow().getDecorView(), text);
		assertTrue("no " + text, v != null);
		v.performClick();
		// Idled so the work the click posted runs before the next step, such as the gallery start
		// choosePicture expects.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
