// Stand-in for AChartEngine's GraphicalView (chart library): a View that draws one chart plainly.
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Draws the title, the axes with round-step numeric labels and the renderer's text labels, the
 * grid, the series and a legend. A line chart joins each series' points in the order they were
 * added and marks them with the series' point style. A bar chart (barType STACKED) draws each
 * series' bars from zero, in series order, all series at the same x.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final BarChart.Type mBarType;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mLeft, mTop, mRight, mBottom;
	private double mMinX, mMaxX, mMinY, mMaxY;

	/**
	 * The view handles no touch: the chart cannot be panned or zoomed here, unlike the library's
	 * view, which can pan and zoom by touch.
	 */
	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			BarChart.Type barType) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mBarType = barType;
	}

	/**
	 * The chart as it is drawn now, in a bitmap of the view's size.
	 */
	public Bitmap toBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		drawChart(new Canvas(bitmap), getWidth(), getHeight());
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawChart(canvas, getWidth(), getHeight());
	}

	private void drawChart(Canvas canvas, int width, int height) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] margins = r.getMargins();
		float labelsSize = r.getLabelsTextSize();
		float axisTitleSize = r.getAxisTitleTextSize();
		boolean textLabelsOwnRow = r.getXLabels() > 0 && !r.getTextLabels().isEmpty();

		canvas.drawColor(r.getMarginsColor());

		float legendHeight = r.isShowLegend() ? drawLegend(canvas, width, 0, false) : 0;
		mLeft = margins[1] + (isEmpty(r.getYTitle()) ? 0 : axisTitleSize * 1.5f);
		mTop = margins[0] + (isEmpty(r.getChartTitle()) ? 0 : r.getChartTitleTextSize() * 1.5f);
		mRight = width - margins[3];
		mBottom = height - margins[2] - (isEmpty(r.getXTitle()) ? 0 : axisTitleSize * 1.5f) - legendHeight;
		if (mRight <= mLeft || mBottom <= mTop) {
			return;
		}
		setRanges();

		if (r.isApplyBackgroundColor()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(r.getBackgroundColor());
			canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
		}

		// Grid and labels.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(labelsSize);
		if (r.getYLabels() > 0) {
			double step = roundStep((mMaxY - mMinY) / r.getYLabels());
			mPaint.setTextAlign(r.getYLabelsAlign());
			for (long k = (long) Math.ceil(mMinY / step - 1e-9); k * step <= mMaxY + step * 1e-9; k++) {
				float y = yPixel(k * step);
				if (r.isShowGrid()) {
					mPaint.setColor(r.getGridColor());
					canvas.drawLine(mLeft, y, mRight, y, mPaint);
				}
				mPaint.setColor(r.getYLabelsColor());
				canvas.drawText(format(k * step), mLeft - labelsSize / 2, y + labelsSize / 3, mPaint);
			}
		}
		mPaint.setTextAlign(r.getXLabelsAlign());
		if (r.getXLabels() > 0) {
			double step = roundStep((mMaxX - mMinX) / r.getXLabels());
			for (long k = (long) Math.ceil(mMinX / step - 1e-9); k * step <= mMaxX + step * 1e-9; k++) {
				drawXLabel(canvas, k * step, format(k * step), mBottom + labelsSize * 1.2f);
			}
		}
		for (Map.Entry<Double, String> label : r.getTextLabels().entrySet()) {
			if (label.getKey() >= mMinX && label.getKey() <= mMaxX) {
				drawXLabel(canvas, label.getKey(), label.getValue(),
						mBottom + labelsSize * (textLabelsOwnRow ? 2.4f : 1.2f));
			}
		}

		// Axes.
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, mPaint);

		// Series, kept inside the plot area.
		canvas.save();
		canvas.clipRect(mLeft, mTop, mRight, mBottom);
		if (mBarType != null) {
			drawBars(canvas);
		} else {
			drawLines(canvas);
		}
		canvas.restore();

		// Titles and legend.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextAlign(Paint.Align.CENTER);
		if (!isEmpty(r.getChartTitle())) {
			mPaint.setTextSize(r.getChartTitleTextSize());
			canvas.drawText(r.getChartTitle(), width / 2f, margins[0] + r.getChartTitleTextSize(), mPaint);
		}
		mPaint.setTextSize(axisTitleSize);
		if (!isEmpty(r.getXTitle())) {
			canvas.drawText(r.getXTitle(), (mLeft + mRight) / 2, mBottom + margins[2] + axisTitleSize * 1.2f, mPaint);
		}
		if (!isEmpty(r.getYTitle())) {
			float x = axisTitleSize;
			float y = (mTop + mBottom) / 2;
			canvas.save();
			canvas.rotate(-90, x, y);
			canvas.drawText(r.getYTitle(), x, y, mPaint);
			canvas.restore();
		}
		if (r.isShowLegend()) {
			drawLegend(canvas, width, height - legendHeight, true);
		}
	}

	private void drawXLabel(Canvas canvas, double value, String text, float baseline) {
		float x = xPixel(value);
		if (mRenderer.isShowGrid()) {
			mPaint.setColor(mRenderer.getGridColor());
			canvas.drawLine(x, mTop, x, mBottom, mPaint);
		}
		mPaint.setColor(mRenderer.getXLabelsColor());
		canvas.drawText(text, x, baseline, mPaint);
	}

	private void drawLines(Canvas canvas) {
		float markSize = getResources().getDisplayMetrics().density * 4;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			// A series with no renderer at its index is drawn in blue with line width 1 here; the
			// library takes the renderer at the same index and fails without one.
			SimpleSeriesRenderer sr = i < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(i) : null;
			float lineWidth = sr instanceof XYSeriesRenderer ? ((XYSeriesRenderer) sr).getLineWidth() : 1;
			PointStyle style = sr instanceof XYSeriesRenderer ? ((XYSeriesRenderer) sr).getPointStyle() : PointStyle.POINT;
			mPaint.setColor(sr != null ? sr.getColor() : Color.BLUE);
			mPaint.setStrokeWidth(lineWidth);

			Path line = new Path();
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = xPixel(series.getX(k));
				float y = yPixel(series.getY(k));
				if (k == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(line, mPaint);

			mPaint.setStyle(Paint.Style.FILL);
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = xPixel(series.getX(k));
				float y = yPixel(series.getY(k));
				Path mark = new Path();
				switch (style) {
				case DIAMOND:
					mark.moveTo(x, y - markSize);
					mark.lineTo(x + markSize, y);
					mark.lineTo(x, y + markSize);
					mark.lineTo(x - markSize, y);
					mark.close();
					canvas.drawPath(mark, mPaint);
					break;
				case TRIANGLE:
					mark.moveTo(x, y - markSize);
					mark.lineTo(x + markSize, y + markSize * 0.6f);
					mark.lineTo(x - markSize, y + markSize * 0.6f);
					mark.close();
					canvas.drawPath(mark, mPaint);
					break;
				// Any other point style is drawn here as a dot as wide as the line, unlike the
				// library, which draws a distinct mark for each style.
				default:
					canvas.drawCircle(x, y, lineWidth, mPaint);
					break;
				}
			}
		}
	}

	private void drawBars(Canvas canvas) {
		// A bar takes the smallest x distance between two points, less the spacing.
		double slot = 0;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			for (int k = 1; k < series.getItemCount(); k++) {
				double gap = Math.abs(series.getX(k) - series.getX(k - 1));
				if (gap > 0 && (slot == 0 || gap < slot)) {
					slot = gap;
				}
			}
		}
		if (slot == 0) {
			slot = 1;
		}
		float halfWidth = (float) (slot * (mRight - mLeft) / (mMaxX - mMinX) / (1 + mRenderer.getBarSpacing()) / 2);
		float base = yPixel(Math.max(mMinY, Math.min(0, mMaxY)));

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			SimpleSeriesRenderer sr = i < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(i) : null;
			mPaint.setColor(sr != null ? sr.getColor() : Color.BLUE);
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = xPixel(series.getX(k));
				float y = yPixel(series.getY(k));
				canvas.drawRect(x - halfWidth, Math.min(y, base), x + halfWidth, Math.max(y, base), mPaint);
			}
		}
	}

	/**
	 * Lays the legend out in rows from top, a colour square and the series title per entry.
	 * Draws it when draw is true; returns its height either way.
	 */
	private float drawLegend(Canvas canvas, int width, float top, boolean draw) {
		float size = mRenderer.getLegendTextSize();
		float rowHeight = size * 1.5f;
		float x = mRenderer.getMargins()[1];
		float y = top;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size);
		mPaint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			String title = mDataset.getSeriesAt(i).getTitle() == null ? "" : mDataset.getSeriesAt(i).getTitle();
			float itemWidth = size * 1.2f + mPaint.measureText(title) + size;
			if (x + itemWidth > width && x > mRenderer.getMargins()[1]) {
				x = mRenderer.getMargins()[1];
				y += rowHeight;
			}
			if (draw) {
				SimpleSeriesRenderer sr = i < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(i) : null;
				mPaint.setColor(sr != null ? sr.getColor() : Color.BLUE);
				canvas.drawRect(x, y + size * 0.3f, x + size * 0.8f, y + size * 1.1f, mPaint);
				mPaint.setColor(mRenderer.getLabelsColor());
				canvas.drawText(title, x + size * 1.2f, y + size * 1.1f, mPaint);
			}
			x += itemWidth;
		}
		return mDataset.getSeriesCount() == 0 ? 0 : y - top + rowHeight;
	}

	/**
	 * Axis limits the renderer leaves unset come from the data.
	 */
	private void setRanges() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			for (int k = 0; k < series.getItemCount(); k++) {
				minX = Math.min(minX, series.getX(k));
				maxX = Math.max(maxX, series.getX(k));
				minY = Math.min(minY, series.getY(k));
				maxY = Math.max(maxY, series.getY(k));
			}
		}
		if (minX > maxX) {
			minX = minY = 0;
			maxX = maxY = 1;
		}
		mMinX = Double.isNaN(mRenderer.getXAxisMin()) ? minX : mRenderer.getXAxisMin();
		mMaxX = Double.isNaN(mRenderer.getXAxisMax()) ? maxX : mRenderer.getXAxisMax();
		mMinY = Double.isNaN(mRenderer.getYAxisMin()) ? minY : mRenderer.getYAxisMin();
		mMaxY = Double.isNaN(mRenderer.getYAxisMax()) ? maxY : mRenderer.getYAxisMax();
		if (mMaxX <= mMinX) {
			mMaxX = mMinX + 1;
		}
		if (mMaxY <= mMinY) {
			mMaxY = mMinY + 1;
		}
	}

	private float xPixel(double x) {
		return (float) (mLeft + (x - mMinX) / (mMaxX - mMinX) * (mRight - mLeft));
	}

	private float yPixel(double y) {
		return (float) (mBottom - (y - mMinY) / (mMaxY - mMinY) * (mBottom - mTop));
	}

	/**
	 * The round step (1, 2 or 5 times a power of ten) at or above raw: 1.4 gives 2.
	 */
	private static double roundStep(double raw) {
		if (!(raw > 0)) {
			return 1;
		}
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		double fraction = raw / power;
		return (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * power;
	}

	private static String format(double value) {
		double rounded = Math.round(value * 100) / 100.0;
		return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
