// Stand-in for ViewPagerIndicator's TitlePageIndicator (page indicator library): only its listener interface is used.
package com.viewpagerindicator;

public class TitlePageIndicator {

	private TitlePageIndicator() {
	}

	public interface OnCenterItemClickListener {

		void onCenterItemClick(int position);
	}
}
