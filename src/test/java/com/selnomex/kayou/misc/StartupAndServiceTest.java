/*
 * Drives three startup and background paths under Robolectric with native graphics. The first is
 * the splash screen: it shows a cached picture named in shared preferences, then hands over to the
 * home screen. The second is the SQL test screen, which writes one cache row and reads it back.
 * The third is the update service, which downloads an APK behind a progress notification. Each
 * test seeds the state the code reads, such as a preference and a file in the cache directory, or
 * a download URL and version in the service intent. It then polls with waitFor, or moves the main
 * looper's clock forward, to reach the asynchronous result. Most downloads come from the base URL
 * in the kayou.server system property. The cancel test starts its own local server so it can hold
 * the body back until the tap.
 */
package com.selnomex.kayou.misc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.selnomex.kayou.ActWelcome;
import com.selnomex.kayou.R;
import com.selnomex.kayou.SQLTest;
import com.selnomex.kayou.ServerTest;
import com.selnomex.kayou.service.UpdateService;
import com.selnomex.kayou.sql.SqlHelper;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.util.Cookie;
import com.selnomex.kayou.util.SharedPreUtil;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash, the SQL cache screen and the update download.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupAndServiceTest extends ServerTest {

	@Test
	public void splashShowsTheCachedPictureThenHandsOverToHome() throws Exception {
		// As an earlier start left it: the stored name and its downloaded file.
		SharedPreUtil.putValue("Kayou_Share_Key_Welcome_Flag", "_upload_loading2.png");
		// The 36-pixel width is the mark checked later: an intrinsic width of 36 shows that the
		// drawable was decoded from this file.
		Bitmap bmp = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF3366CC);
		// The file sits in the cache directory under the same name that the preference stores, so
		// the splash can find it from that value.
		FileOutputStream out = new FileOutputStream(Cookie.getCachedir() + "_upload_loading2.png");
		// PNG is lossless, so the quality of 100 has no effect. The stream is closed before the
		// activity starts so the file is complete when it is read.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// setup() runs create, start and resume, so the splash has already begun loading the
		// picture when the view is looked up.
		Activity act = Robolectric.buildActivity(ActWelcome.class).setup().get();
		final ImageView image = (ImageView) act.findViewById(R.id.content);
		// The picture appears asynchronously, so the test polls instead of asserting straight
		// after setup.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		assertEquals(36, image.getDrawable().getIntrinsicWidth());
		// No activity has started yet because the hand-over to home is delayed on the main looper.
		assertNull(next(act));
		// 2.1 seconds of fake looper time is enough to fire the delayed hand-over. After that, the
		// next started intent names ActHome.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(ActHome.class.getName(), next(act).getComponent().getClassName());
		// Besides starting home, the splash must finish itself.
		assertTrue(act.isFinishing());
	}

	@Test
	public void sqlTestWritesAndReadsBackItsCacheRow() {
		// On the first start there is no row for tag "tag" and page 1, so the screen writes one
		// and shows the 成功 toast.
		start(SQLTest.class, new Intent());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// A second start reads the row and updates it in place.
		start(SQLTest.class, new Intent());
		// A new SqlHelper on the application context opens the same database the screen wrote to,
		// so the row can be checked directly.
		SQLiteDatabase db = new SqlHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cur = db.rawQuery("select cache_data from alder_cache_data where cache_tag=? and cache_page_number=?",
				new String[] {"tag", "1"});
		// Exactly one row shows that the second start updated the existing row instead of
		// inserting a duplicate.
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		String data = cur.getString(0);
		cur.close();
		db.close();
		// The stored text mixes tabs, newlines, brackets and a backslash. Checking both ends shows
		// that these characters survive the write and the read unchanged.
		assertTrue(data.startsWith("分号\t~!@#fh~!@#\n括号\t(\n"));
		assertTrue(data.endsWith("反斜杠\t\\\n"));
	}

	@Test
	public void updateDownloadsWithProgressAndRefusesAForeignApk() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
		// The two extras are the download URL and the version. The version shows up in the saved
		// file name checked below.
		intent.putExtra("key_kayou_normal", System.getProperty("kayou.server") + "/apk/kayou-2.apk");
		intent.putExtra("key_kayou_normal1", "2");
		ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, intent);
		// startCommand(0, 1) passes flags 0 and start id 1. The progress notification with id 0 is
		// already posted when this returns.
		final UpdateService service = controller.create().startCommand(0, 1).get();
		final NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification downloading = shadowOf(nm).getNotification(0);
		assertEquals("正在下载", String.valueOf(downloading.tickerText));
		// The download runs off the main thread, so the test polls until the notification text
		// reads 下载完成.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Notification n = shadowOf(nm).getNotification(0);
				return n != null && "下载完成".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
		});
		// The saved name is built from a fixed prefix and the version extra, not from the URL's
		// last segment, which is kayou-2.apk.
		File apk = new File(Cookie.getCachedir() + "卡友2.apk");
		// The whole 4096-byte body must be on disk; a shorter file would mean the download stopped
		// early.
		assertEquals(4096, apk.length());

		// Tapping the finished notification runs the signature check: the test APK is not this
		// app's, so it is deleted and nothing is installed.
		shadowOf(nm).getNotification(0).contentIntent.send();
		// Idling the main looper delivers the pending intent, so the check runs before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.exists());
		assertNull(shadowOf(nm).getNotification(0));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Once it has refused the APK, the service stops itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aDownloadTheServerRefusesEndsSoTheNextOneRuns() {
		// The server refuses /apk/missing, so this first download ends in an error.
		Intent missing = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
		missing.putExtra("key_kayou_normal", System.getProperty("kayou.server") + "/apk/missing");
		missing.putExtra("key_kayou_normal1", "3");
		ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, missing);
		final NotificationManager nm = (NotificationManager) controller.create().startCommand(0, 1).get()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Not found: the progress notification goes, and a later start downloads.
		waitFor(() -> shadowOf(nm).getNotification(0) == null);
		// Copies the first intent, keeping version 3, and replaces only the URL.
		Intent apk = new Intent(missing).putExtra("key_kayou_normal", System.getProperty("kayou.server") + "/apk/kayou-3.apk");
		// Start id 2 goes to the same service instance. This checks that the failed download left
		// the service free to take a new one.
		controller.withIntent(apk).startCommand(0, 2);
		waitFor(() -> shadowOf(nm).getNotification(0) != null
				&& "下载完成".equals(String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		// One receiver answers the notification, and it goes with the service.
		Intent tap = new Intent("com.studio.walkthedog.service.update");
		// After two starts, exactly one receiver is registered for the tap action.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tap).size());
		controller.destroy();
		// destroy() must unregister that receiver along with the service.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(tap));
	}

	@Test
	public void aTapOnTheRunningDownloadCancelsIt() throws Exception {
		// An update server that sends half of the file, then the rest once the tap is made.
		final CountDownLatch tapped = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back from getAddress() to build
		// the URL. A backlog of 0 means the default.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", ex -> {
			// A declared length of 8192, with 4096 bytes written first, puts progress at exactly
			// 50%, the value the test waits for.
			ex.sendResponseHeaders(200, 8192);
			ex.getResponseBody().write(new byte[4096]);
			ex.getResponseBody().flush();
			try {
				// The handler blocks here until the test counts the latch down after the tap, so
				// the download is still running when the notification is tapped.
				tapped.await();
			} catch (InterruptedException e) {
			}
			// The second half arrives only after the cancel.
			ex.getResponseBody().write(new byte[4096]);
			ex.close();
		});
		slow.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
		intent.putExtra("key_kayou_normal", "http://127.0.0.1:" + slow.getAddress().getPort() + "/kayou-4.apk");
		intent.putExtra("key_kayou_normal1", "4");
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		final NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reaching 进度:50% shows that the first half has arrived and the stream has stalled.
		waitFor(() -> "进度:50%".equals(String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		// A tap while the download is running cancels it instead of starting an install.
		shadowOf(nm).getNotification(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(0));
		// The rest of the file brings neither progress nor the install back.
		tapped.countDown();
		// settle() gives the download thread time to meet the remaining bytes before the final
		// check.
		settle();
		// stop(0) closes the server without waiting for open exchanges.
		slow.stop(0);
		assertNull(shadowOf(nm).getNotification(0));
	}
}
