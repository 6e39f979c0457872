package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of a small working replacement for the kankan wheel widget (that outside library can't be
 * had): an adapter whose items show text. Each item is the layout itemResource (or, for
 * TEXT_VIEW_ITEM_RESOURCE, a centred TextView made here); the text goes into its TextView
 * itemTextResource (or, for 0, the item itself).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Item resource for a TextView made in code. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	/** Text resource for "the item view is the TextView". */
	protected static final int NO_RESOURCE = 0;

	protected Context context;

	protected LayoutInflater inflater;

	protected int itemResourceId;

	protected int itemTextResourceId;

	/**
	 * Only this three-argument constructor exists here, while the kankan adapter also offers
	 * shorter ones that default to a TextView item made in code.
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** The text of the item at index. */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				TextView text = new TextView(context);
				text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				text.setTextColor(Color.rgb(0x33, 0x33, 0x33));
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
						context.getResources().getDisplayMetrics());
				text.setPadding(pad, pad, pad, pad);
				text.setSingleLine();
				convertView = text;
			} else {
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView textView = (TextView) (itemTextResourceId == NO_RESOURCE ? convertView
				: convertView.findViewById(itemTextResourceId));
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}
}
