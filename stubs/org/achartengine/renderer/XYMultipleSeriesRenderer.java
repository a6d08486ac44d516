// Stand-in for AChartEngine's XYMultipleSeriesRenderer (chart library): the settings GraphicalView draws a chart with.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Setters only store their values. An axis limit left unset (NaN) is taken from the data. The
 * zoom settings and the chart values text size are kept, but the plain view has no zoom and draws
 * no point values.
 */
public class XYMultipleSeriesRenderer implements Serializable {

	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private final TreeMap<Double, String> mTextLabels = new TreeMap<Double, String>();

	private String mChartTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
	private int mXLabelsColor = Color.DKGRAY;
	private int mYLabelsColor = Color.DKGRAY;
	private int mLabelsColor = Color.DKGRAY;
	private int mAxesColor = Color.GRAY;
	private int mGridColor = Color.LTGRAY;
	private int mBackgroundColor = Color.WHITE;
	private int mMarginsColor = Color.TRANSPARENT;
	private boolean mApplyBackgroundColor;
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private float mAxisTitleTextSize = 12;
	private float mChartTitleTextSize = 15;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;
	private float mChartValuesTextSize = 10;
	private boolean mShowGrid;
	private boolean mShowLegend = true;
	private boolean mZoomButtonsVisible;
	private boolean mZoomEnabled = true;
	private float mZoomRate = 1.5f;
	private double mBarSpacing;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	/**
	 * A text label is drawn under the x axis at x, besides the numeric labels.
	 */
	public void addTextLabel(double x, String text) {
		mTextLabels.put(x, text);
	}

	public SortedMap<Double, String> getTextLabels() {
		return mTextLabels;
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	/**
	 * About this many numeric labels are drawn on the x axis, at round steps; 0 draws none.
	 */
	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public int getXLabels() {
		return mXLabels;
	}

	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	/**
	 * The chart has one y scale, so scale is not used.
	 */
	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public int getYLabelsColor() {
		return mYLabelsColor;
	}

	/**
	 * The colour of the chart title and the axis titles.
	 */
	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	/**
	 * The colour of the plot area, used only once setApplyBackgroundColor(true) is called.
	 */
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	/**
	 * The colour of the whole view behind the plot area.
	 */
	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	/**
	 * Pixels between the view's edges and the plot area: top, left, bottom, right. The labels and
	 * the y title are drawn in the left and bottom margins; the chart title, the x title and the
	 * legend get room of their own.
	 */
	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public float getLegendTextSize() {
		return mLegendTextSize;
	}

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public void setZoomRate(float rate) {
		mZoomRate = rate;
	}

	/**
	 * The gap between two bars as a share of a bar's width: 0.5 makes the gap half a bar wide.
	 */
	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public double getBarSpacing() {
		return mBarSpacing;
	}
}
