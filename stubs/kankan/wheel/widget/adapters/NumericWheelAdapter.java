// Stand-in for android-wheel's NumericWheelAdapter (wheel picker widget): the numbers from min to max.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	/**
	 * @param format a String.format pattern for one int, such as "%02d"
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, 0, 0);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * The wheel draws its label itself (WheelView.setLabel), so no label view is built from this
	 * layout.
	 */
	public void setLabelResource(int labelResource) {
	}

	/**
	 * The wheel draws its label itself (WheelView.setLabel), so no label view is filled.
	 */
	public void setLabelTextResource(int labelTextResource) {
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.format(format, minValue + index);
	}
}
