/*
 * Shows a wheel picker in one of two modes, a day wheel alone or hour and minute wheels, preset
 * from a target date or the current time. The constructor inflates the layout, builds one adapter
 * per wheel and sets the start positions. A click on the right button hides the dialog, reads the
 * text under each wheel, turns the time into HH:mm form and passes the date, the time and a parsed
 * millisecond timestamp to the listener. The left button only hides the dialog.
 */
package com.selnomex.kayou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnomex.kayou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.DayArrayAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DateTimeDialog extends Dialog implements OnClickListener {

    private Context mContext;
    public OnDateTimeSetListener mListener;

    private WheelView mDay, mHour, mMin;
    private DayArrayAdapter mDayAdapter;
    private ArrayWheelAdapter<String> mMinAdapter;
    private NumericWheelAdapter mHourAdapter;

    /**
     * Start point for the wheels; null means the current time.
     */
    private Date mTargetDate = null;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String date, String time, long timestamp);
    }

    public DateTimeDialog(Context context, OnDateTimeSetListener listener) {
        // Defaults to date mode, the current time and a fixed title.
        this(context, listener, null, true, "选择日期");
    }

    public DateTimeDialog(Context context, OnDateTimeSetListener listener,
            Date targetDate, boolean isDate, String title) {
        super(context, R.style.custom_dialog);
        mContext = context;
        mListener = listener;
        mTargetDate = targetDate;
        init(isDate, title);
    }

    private void init(boolean isDate, String title) {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_date_time, null);

        mDay = (WheelView) v.findViewById(R.id.date_time_day);
        mHour = (WheelView) v.findViewById(R.id.date_time_hour);
        mMin = (WheelView) v.findViewById(R.id.date_time_min);

        if (title != null) {
            ((TextView) v.findViewById(R.id.date_dialog_title)).setText(title);
        }

        final Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        if (mTargetDate != null) {
            mCalendar.setTime(mTargetDate);
        }

        // All three adapters are built in both modes, but only the wheels of the chosen mode are
        // visible.
        if (isDate) {
            mHour.setVisibility(View.GONE);
            mMin.setVisibility(View.GONE);
        } else {
            mDay.setVisibility(View.GONE);
        }

        mDayAdapter = new DayArrayAdapter(mContext, mCalendar);
        mDay.setViewAdapter(mDayAdapter);

        // Each hour item is padded to two places and carries a suffix, so 9 shows as " 9 時";
        // convertTime strips the suffix back off.
        mHourAdapter = new NumericWheelAdapter(mContext, 0, 23, "%2d 時");
        mHourAdapter.setItemResource(R.layout.wheel_text_item);
        mHourAdapter.setItemTextResource(R.id.text);
        mHour.setViewAdapter(mHourAdapter);
        mHour.setCyclic(true);

        // Minutes can only be picked in quarter hours.
        final String min[] = new String[] { "00", "15", "30", "45" };
        mMinAdapter = new ArrayWheelAdapter<String>(mContext, min);
        mMinAdapter.setItemResource(R.layout.wheel_text_item);
        mMinAdapter.setItemTextResource(R.id.text);
        mMin.setViewAdapter(mMinAdapter);

        // Hour items run from 0 to 23, so the hour of day is also its wheel index.
        mHour.setCurrentItem(mCalendar.get(Calendar.HOUR_OF_DAY));
        mMin.setCurrentItem(getMinItem(mCalendar.get(Calendar.MINUTE)));

        setContentView(v);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1f;
        getWindow().setAttributes(params);

        v.findViewById(R.id.date_time_btn_left).setOnClickListener(this);
        v.findViewById(R.id.date_time_btn_right).setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    /**
     * Maps a minute to its index in the quarter-hour list. Only exact matches count: 15, 30 and 45
     * give 1, 2 and 3, and any other minute, such as 37, gives 0, the "00" item.
     */
    private int getMinItem(int i) {
        int n;
        switch (i) {
        case 15:
            n = 1;
            break;
        case 30:
            n = 2;
            break;
        case 45:
            n = 3;
            break;
        default:
            n = 0;
        }
        return n;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.date_time_btn_left:
            hide();
            break;
        case R.id.date_time_btn_right:
            hide();
            String date = "" + mDayAdapter.getStandardItemText(mDay.getCurrentItem());
            // For example, hour item " 9 時" and minute "15" become "09:15".
            String time = convertTime("" + mHourAdapter.getItemText(mHour.getCurrentItem())) + ":" 
                    + convertTime("" + mMinAdapter.getItemText(mMin.getCurrentItem()));
            // Stays 0 if the date and time cannot be parsed, and the listener is still called with
            // it.
            long timestamp = 0;
            try {
                timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .parse(date + " " + time).getTime();
            } catch (ParseException e) {
            }
            mListener.onDateTimeSet(date, time, timestamp);
            break;
        }
    }
    
    /**
     * Removes every character in the range U+4E00 to U+9FA5, trims spaces and pads a single digit
     * with a leading zero, so " 0 時" becomes "00" while "45" passes through unchanged.
     */
    private String convertTime(String t) {
        String reg = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(reg);
        Matcher mat = pat.matcher(t);
        t = mat.replaceAll("");
        t = t.trim();
        if (t.length() == 1) {
            t = "0" + t;
        }
        return t;
    }
}
