/*
 * Tests the wheel date-time dialog and the wheel demo screen by dragging wheels with synthetic
 * touch events, then reading back the selected item and the labels shown. turn() is the shared
 * gesture. It needs a laid-out wheel and assumes five visible rows. It moves the finger a set
 * number of row heights over three seconds of event time, then idles the main looper so the wheel
 * can settle. texts() walks a view tree and collects every TextView's text, which is how the tests
 * see the labels the wheels draw.
 */
package com.selnomex.kayou.misc;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnomex.kayou.R;
import com.selnomex.kayou.ServerTest;
import com.selnomex.kayou.widget.DateTimeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kankan.wheel.demo.Time2Activity;
import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wheel date-time dialog and the wheel demo screen.
 */
public class WheelTest extends ServerTest {

	/** Drags the wheel by the given number of rows (up is positive) slowly, so it does not fling. */
	static void turn(WheelView wheel, int rows) {
		// A zero height means the wheel was never laid out. The row height would then be zero, and
		// the drag would move nothing.
		assertTrue(wheel.getHeight() > 0);
		// For example, a 250-pixel wheel gives 50-pixel rows, so rows 2 is a 100-pixel upward drag
		// and should move the wheel two items.
		float row = wheel.getHeight() / 5f;
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		// The gesture spans three seconds of event time, which keeps the speed at release low so
		// the wheel is not flung past the target.
		long t = 1000;
		send(wheel, MotionEvent.ACTION_DOWN, x, y, t, t);
		// y falls as rows grows, so a positive rows drags upward and a negative one drags
		// downward. The halfway point splits the drag into two moves.
		send(wheel, MotionEvent.ACTION_MOVE, x, y - rows * row / 2, t, t + 1000);
		send(wheel, MotionEvent.ACTION_MOVE, x, y - rows * row, t, t + 2000);
		send(wheel, MotionEvent.ACTION_UP, x, y - rows * row, t, t + 3000);
		// One second of looper time lets the wheel finish snapping to an item before its current
		// item is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void send(View v, int action, float x, float y, long down, long at) {
		// The last argument is the meta state. The event comes from obtain()'s pool, so it is
		// recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Visits a parent before its children, depth first. It fills and returns the same list, so a
	 * call can be used inline in an assertion.
	 */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test
	public void dialogReportsTheTurnedDateAndTime() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The array lets the anonymous listener hand back date, time and timestamp, with the
		// timestamp stored as a string.
		final String[] got = new String[3];
		DateTimeDialog.OnDateTimeSetListener listener = new DateTimeDialog.OnDateTimeSetListener() {
			public void onDateTimeSet(String date, String time, long timestamp) {
				got[0] = date;
				got[1] = time;
				got[2] = String.valueOf(timestamp);
			}
		};
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// Time mode from 14:30: the hour wheel turned two rows on gives 16:30 of that day.
		DateTimeDialog dialog = new DateTimeDialog(act, listener, format.parse("2015-03-01 14:30"), false, "选择时间");
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView hour = (WheelView) dialog.findViewById(R.id.date_time_hour);
		assertTrue(texts(hour, new ArrayList<String>()).contains("14 時"));
		turn(hour, 2);
		// On this wheel the item index equals the hour, so two rows on from 14 gives 16.
		assertEquals(16, hour.getCurrentItem());
		dialog.findViewById(R.id.date_time_btn_right).performClick();
		assertEquals("2015-03-01", got[0]);
		assertEquals("16:30", got[1]);
		// The expected timestamp is parsed with the same format, so both sides use the default
		// time zone.
		assertEquals(String.valueOf(format.parse("2015-03-01 16:30").getTime()), got[2]);

		// Day mode from today: two rows on is the day after tomorrow; cancel reports nothing.
		got[0] = null;
		// The two-argument constructor starts in day mode at the current date.
		dialog = new DateTimeDialog(act, listener);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.date_time_btn_left).performClick();
		// The left button cancels, so the listener must not have been called.
		assertNull(got[0]);
		// The same dialog is shown again after the cancel, this time to confirm a turn.
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		turn((WheelView) dialog.findViewById(R.id.date_time_day), 2);
		dialog.findViewById(R.id.date_time_btn_right).performClick();
		// The expected date counts two days on from the run date, using a Calendar in the CHINA
		// locale.
		Calendar day = Calendar.getInstance(Locale.CHINA);
		day.add(Calendar.DATE, 2);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), got[0]);
	}

	@Test
	public void demoScreenWheelsShowAndTurn() {
		Activity act = Robolectric.buildActivity(Time2Activity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView day = (WheelView) act.findViewById(R.id.day);
		WheelView hour = (WheelView) act.findViewById(R.id.hour);
		WheelView mins = (WheelView) act.findViewById(R.id.mins);
		// The pattern must match the day wheel's label exactly, including the spaces before 年, 月
		// and 日.
		String today = new SimpleDateFormat("yyyy 年MM 月 dd 日").format(Calendar.getInstance(Locale.CHINA).getTime());
		assertTrue(texts(day, new ArrayList<String>()).contains(today));
		assertTrue(texts(mins, new ArrayList<String>()).contains("00 分"));

		turn(mins, 3);
		assertEquals(3, mins.getCurrentItem());
		// The turned minute wheel must draw 05 分 among its visible labels.
		assertTrue(texts(mins, new ArrayList<String>()).contains("05 分"));
		// The cyclic hour wheel turned back from 0 comes to 23.
		turn(hour, -1);
		// The cyclic wheel wraps from item 0 round to the last item, 23.
		assertEquals(23, hour.getCurrentItem());
		turn(day, 1);
		// The day wheel starts on item 0, so one row on is item 1.
		assertEquals(1, day.getCurrentItem());
	}
}
