package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Part of a small working replacement for the kankan wheel widget (that outside library can't be
 * had): what WheelView asks an adapter for -- how many items there are and the view of one item
 * (convertView, when not null, is a view this adapter made before, to be filled again).
 */
public interface WheelViewAdapter {
	/**
	 * Unlike the kankan wheel interface, this stub declares no getEmptyItem and no data-set
	 * observer methods.
	 */
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
