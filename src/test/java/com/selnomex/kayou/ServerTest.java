/*
 * Gives Robolectric tests one shared stub backend and a toolkit for driving the app. The server's
 * address goes into system properties once, and the helpers then fake a GPS fix and a geocoder
 * answer, run the main looper until a condition holds, click and drag views, and wrap controller
 * calls that answer through a Handler. newUser and login chain await with the saved-user store, so
 * screens started afterwards see a logged-in user.
 */
package com.selnomex.kayou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.easemob.chat.EMChatManager;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.util.SharedPreUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import kayou.server.KayouServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one backend replacement (stubs/server) per Robolectric sandbox, with
 * kayou.server and kayou.sms pointed at it before the app's classes read them, and the host's
 * location services. All tests share one sandbox (the pom sets robolectric.graphicsMode=NATIVE for
 * every class), so they share one server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class ServerTest {

	protected static KayouServer server;

	@BeforeClass
	public static void startServer() {
		// @BeforeClass runs once per test class, so this check reuses the server an earlier class
		// already started.
		if (server == null) {
			server = KayouServer.start(0, "stubs/server/data.json");
			// The port the server actually took is read back here, so every URL the app builds
			// points at it.
			String base = "http://127.0.0.1:" + server.getPort();
			System.setProperty("kayou.server", base);
			System.setProperty("kayou.sms", base + "/webservice/sms.php?method=Submit");
		}
	}

	/** Gives the device a last known location, as its GPS would, and Beijing's address for it. */
	protected static void giveLocation(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.SIMPLIFIED_CHINESE);
		address.setAddressLine(0, "北京市东城区东长安街");
		address.setLocality("北京市");
		List<Address> list = new ArrayList<Address>();
		list.add(address);
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(list);
	}

	/** Runs the main looper, waiting for the app's HTTP threads, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) {
		// The 15-second timeout throws an AssertionError, which is an Error and so escapes the
		// catch below unwrapped; exceptions thrown by the condition are wrapped in
		// RuntimeException.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// Idling before each check runs messages that background threads have posted, so
				// the condition sees their effects; the 20 ms sleep between rounds gives those
				// threads time.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call())
					return;
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets replies that need no check arrive. */
	protected static void settle() {
		final long end = System.currentTimeMillis() + 600;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
		// Idling after the click runs the handlers it posted before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A finger drags a pull-to-refresh view down from its top (refresh) or, scrolled to its end, up
	 * (next page) and lets go.
	 */
	protected static void pull(PullToRefreshBase<?> view, boolean up) {
		// Pulling up first scrolls the inner view by a very large offset so that it sits at its
		// end; pulling down scrolls it to the top.
		view.getRefreshableView().scrollTo(0, up ? Integer.MAX_VALUE / 2 : 0);
		// d is half the height, negative when pulling up; on a 640 px view the finger starts at
		// y=320 and ten moves of d/10 take it to 640 (down) or 0 (up).
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, d = (up ? -1 : 1) * view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + d, 0));
		// A second of looper time lets the delayed work posted after the release run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static final AtomicInteger seq = new AtomicInteger();

	/** A mobile number no test has used in this JVM. */
	protected static String newPhone() {
		// For a clock at 1234567890123 ms and a counter at 1, the result is 123456789012 + 1 =
		// 123456789013, mod 10^8 = 56789013, giving "15856789013"; the counter separates numbers
		// made within the same 10 ms.
		return String.format("158%08d", (System.currentTimeMillis() / 10 + seq.incrementAndGet()) % 100000000L);
	}

	/** Runs a controller call and waits for its handler's message: {what, obj}. */
	protected static Object[] await(HandlerCall call) {
		// Slot 0 holds the boxed what, so null means no message yet; the first message of any kind
		// ends the wait.
		final Object[] res = new Object[2];
		call.run(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				res[0] = msg.what;
				res[1] = msg.obj;
			}
		});
		waitFor(() -> res[0] != null);
		return res;
	}

	protected interface HandlerCall {
		void run(Handler h);
	}

	/** Registers a new user through the server (password 123456), logs it in, and its chat account. */
	protected static UserEntity newUser() {
		final String phone = newPhone();
		Object[] r = await(h -> UserController.getInstance().userRegist(RuntimeEnvironment.getApplication(), phone, "123456", h));
		final UserEntity user = (UserEntity) r[1];
		SharedPreUtil.saveUser(user);
		// Registering does not finish at once for the chat side; this waits until the chat
		// manager's current user is the dash-free id.
		waitFor(() -> chatId(user).equals(EMChatManager.getInstance().getCurrentUser()));
		return user;
	}

	protected static String chatId(UserEntity user) {
		// For example "u-1003" becomes "u1003".
		return user.getUser_id().replace("-", "");
	}

	/** Logs a user in through the server, as ActLogin does. */
	protected static UserEntity login(final String phone, final String pwd) {
		Object[] r = await(h -> UserController.getInstance().userLogin(RuntimeEnvironment.getApplication(), phone, pwd, h));
		SharedPreUtil.saveUser((UserEntity) r[1]);
		return (UserEntity) r[1];
	}

	/** The intent of the screen the given activity started last. */
	protected static Intent next(Activity activity) {
		// Robolectric removes the intent it returns, so a second call gives the start before it,
		// or null.
		return shadowOf(activity).getNextStartedActivity();
	}
}
