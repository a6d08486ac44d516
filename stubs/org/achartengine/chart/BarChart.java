// Stand-in for AChartEngine's BarChart (chart library): holds the bar chart type; GraphicalView draws the bars.
package org.achartengine.chart;

public class BarChart {

	private BarChart() {
	}

	/**
	 * STACKED draws every series' bars at the same x, each from zero up, in series order, so a
	 * later series covers the part of an earlier one below it.
	 */
	public enum Type {
		STACKED
	}
}
