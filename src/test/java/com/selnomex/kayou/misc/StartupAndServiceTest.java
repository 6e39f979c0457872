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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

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
		Bitmap bmp = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(Cookie.getCachedir() + "_upload_loading2.png");
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Activity act = Robolectric.buildActivity(ActWelcome.class).setup().get();
		final ImageView image = (ImageView) act.findViewById(R.id.content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		assertEquals(36, image.getDrawable().getIntrinsicWidth());
		assertNull(next(act));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(ActHome.class.getName(), next(act).getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void sqlTestWritesAndReadsBackItsCacheRow() {
		start(SQLTest.class, new Intent());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// A second start reads the row and updates it in place.
		start(SQLTest.class, new Intent());
		SQLiteDatabase db = new SqlHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cur = db.rawQuery("select cache_data from alder_cache_data where cache_tag=? and cache_page_number=?",
				new String[] {"tag", "1"});
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		String data = cur.getString(0);
		cur.close();
		db.close();
		assertTrue(data.startsWith("分号\t~!@#fh~!@#\n括号\t(\n"));
		assertTrue(data.endsWith("反斜杠\t\\\n"));
	}

	@Test
	public void updateDownloadsWithProgressAndRefusesAForeignApk() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
		intent.putExtra("key_kayou_normal", System.getProperty("kayou.server") + "/apk/kayou-2.apk");
		intent.putExtra("key_kayou_normal1", "2");
		ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, intent);
		final UpdateService service = controller.create().startCommand(0, 1).get();
		final NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification downloading = shadowOf(nm).getNotification(0);
		assertEquals("正在下载", String.valueOf(downloading.tickerText));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Notification n = shadowOf(nm).getNotification(0);
				return n != null && "下载完成".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
		});
		File apk = new File(Cookie.getCachedir() + "卡友2.apk");
		assertEquals(4096, apk.length());

		// Tapping the finished notification runs the signature check: the test APK is not this
		// app's, so it is deleted and nothing is installed.
		shadowOf(nm).getNotification(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.exists());
		assertNull(shadowOf(nm).getNotification(0));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
