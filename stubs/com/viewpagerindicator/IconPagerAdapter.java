// Stand-in for ViewPagerIndicator's IconPagerAdapter (page indicator library), for androidx ViewPager adapters.
package com.viewpagerindicator;

public interface IconPagerAdapter {

	/**
	 * The icon resource of the page at index, or 0 for none.
	 */
	int getIconResId(int index);

	int getCount();
}
