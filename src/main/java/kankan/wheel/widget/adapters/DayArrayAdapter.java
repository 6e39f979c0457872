/*
 * Supplies day wheel items as dates counted forward from a base calendar, formatting the base date
 * plus the item index in days.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.demo.R;

/** 
 * Wheel adapter listing consecutive days starting from the given calendar date
 */
public class DayArrayAdapter extends AbstractWheelTextAdapter {
    /**
     * getItemsCount adds one, giving 365 items: index 0 is the base date and index 364 is 364 days
     * later.
     */
    private final int daysCount = 364;
    
    Calendar calendar;
    
    public DayArrayAdapter(Context context, Calendar calendar) {
    	
    	// NO_RESOURCE is a placeholder here; the real text view id is set just below.
    	super(context, R.layout.time2_day, NO_RESOURCE);
        
        this.calendar = calendar;

        setItemTextResource(R.id.time2_monthday);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
        return daysCount + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
    	// The shared calendar is cloned so adding days never moves the base date for other
    	// indexes.
    	Calendar cal = (Calendar)calendar.clone();
    	cal.add(Calendar.DATE, index);
    	String str = new SimpleDateFormat("yyyy 年MM 月 dd 日") .format(cal.getTime());
        System.out.println("index:" + index + " str:" + str);
        return str;
    }
    
    /**
     * Same date arithmetic as getItemText, but formatted with the hyphen-separated numeric
     * yyyy-MM-dd pattern instead of the display pattern.
     */
    public CharSequence getStandardItemText(int index) {
    	Calendar cal = (Calendar)calendar.clone();
    	cal.add(Calendar.DATE, index);
    	return new SimpleDateFormat("yyyy-MM-dd") .format(cal.getTime());
    }
}
