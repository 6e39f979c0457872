package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Part of a small working replacement for the kankan wheel widget (that outside library can't be
 * had): the numbers min to max, each shown with String.format(format, number) (the number itself
 * when format is null).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;

	private int maxValue;

	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
