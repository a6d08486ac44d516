// Stand-in for AChartEngine's XYSeriesRenderer (chart library): colour, line width and point mark of one line series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private float mLineWidth = 1;
	private PointStyle mPointStyle = PointStyle.POINT;

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setPointStyle(PointStyle pointStyle) {
		mPointStyle = pointStyle;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}
}
