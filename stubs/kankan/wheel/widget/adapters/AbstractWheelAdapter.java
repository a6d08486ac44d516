// Stand-in for android-wheel's AbstractWheelAdapter (wheel picker widget): builds the item views the wheel shows.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public abstract class AbstractWheelAdapter {

	protected Context context;
	private int itemResource;
	private int itemTextResource;

	/**
	 * @param itemResource layout of one item, or 0 for a plain TextView
	 * @param itemTextResource id of the TextView in that layout that shows the item's text, or 0
	 * when the item view itself is that TextView
	 */
	protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * Returns the view of the item at index, filled with its text; cachedView, when given, is
	 * reused.
	 */
	public View getItem(int index, View cachedView) {
		View view = cachedView;
		if (view == null) {
			if (itemResource == 0) {
				view = new TextView(context);
			} else {
				view = LayoutInflater.from(context).inflate(itemResource, null);
			}
		}
		TextView text = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
		text.setText(getItemText(index));
		return view;
	}
}
