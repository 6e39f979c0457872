package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Part of a small working replacement for the kankan wheel widget (that outside library can't be
 * had): the items of an array, each shown as its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		return item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
