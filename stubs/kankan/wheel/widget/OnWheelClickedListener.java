// Stand-in for android-wheel's OnWheelClickedListener (wheel picker widget).
package kankan.wheel.widget;

public interface OnWheelClickedListener {

	/**
	 * Called when an item shown on the wheel is tapped.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
