// Stand-in for AChartEngine's PointStyle (chart library): the mark drawn at each point of a line series.
package org.achartengine.chart;

public enum PointStyle {
	POINT, DIAMOND, TRIANGLE
}
