/*
 * Builds three cyclic wheels for choosing a day, an hour and a minute, each fed by its own
 * adapter.
 */
package kankan.wheel.demo;

import android.app.Activity;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.DayArrayAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class Time2Activity extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.time2_layout);
		
		WheelView mDay  = (WheelView) findViewById(R.id.day);
		WheelView mHour = (WheelView) findViewById(R.id.hour);
		WheelView mMin  = (WheelView) findViewById(R.id.mins);
		
		Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
		
		// The day wheel starts at the current date from this calendar and lists 365 consecutive
		// days.
		DayArrayAdapter mDayAdapter = new DayArrayAdapter(this, mCalendar);
		mDay.setViewAdapter(mDayAdapter);
		mDay.setCyclic(true);
		
		// Hours 0 to 23 are space-padded to two digits, so 5 is shown as " 5" before its unit.
		NumericWheelAdapter mHourAdapter = new NumericWheelAdapter(this, 0, 23, "%2d 時");
		mHourAdapter.setItemResource(R.layout.wheel_text_item);
		mHourAdapter.setItemTextResource(R.id.text);
		mHour.setViewAdapter(mHourAdapter);
		mHour.setCyclic(true);
		
		// Minutes are zero-padded instead, so 5 is shown as "05"; cyclic wheels wrap from 59 back
		// to 0.
		NumericWheelAdapter mMinAdapter = new NumericWheelAdapter(this, 0, 59, "%02d 分");
		mMinAdapter.setItemResource(R.layout.wheel_text_item);
		mMinAdapter.setItemTextResource(R.id.text);
		mMin.setViewAdapter(mMinAdapter);
		mMin.setCyclic(true);
	}
}
