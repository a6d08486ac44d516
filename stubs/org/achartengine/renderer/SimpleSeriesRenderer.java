// Stand-in for AChartEngine's SimpleSeriesRenderer (chart library): the colour of one series.
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {

	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
