package com.telmelio.babycare.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.R;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Growth reference curves for BabyGrowUpStatistics: the 5th, 25th, 50th, 75th and 95th
 * percentiles of weight, length/height and head circumference by age in months, for one sex, from
 * the WHO child growth standards or the CDC growth charts, and the chart builders the growth
 * charts use.
 *
 * The standards publish, for each age, three figures L, M and S; the value at z-score z is
 * M * (1 + L * S * z)^(1 / L), or M * e^(S * z) when L is 0. The tables below are those figures
 * in kg and cm, one row per age, each row { L, M, S }.
 * WHO: the 2006 child growth standards, ages 0 to 36 completed months. Length is lying length up
 * to 24 months and standing height from 25 months on, as the standard gives it, so the height
 * curves step at 24 months.
 * CDC: the 2000 infant charts (birth to 36 months), at some of the CDC's own ages (CDC_AGES),
 * taken from the CDC's data files wtageinf, lenageinf and hcageinf (L, M, S by sex and age).
 */
public class StandardChartData {

	/** z-scores of the 5th, 25th, 50th, 75th and 95th percentiles, the caller's curve order. */
	private static final double[] PERCENTILE_Z = { -1.6449, -0.6745, 0, 0.6745, 1.6449 };

	/** The same factors the caller converts the baby's records with. */
	private static final double KG_TO_LB = 2.204622;
	private static final double CM_TO_INCH = 0.393701;

	private static final double[] WHO_AGES = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
			16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 };

	private static final double[] CDC_AGES = { 0, 0.5, 1.5, 2.5, 3.5, 4.5, 5.5, 6.5, 7.5, 8.5, 9.5,
			10.5, 11.5, 12.5, 15.5, 18.5, 21.5, 24.5, 27.5, 30.5, 33.5, 35.5 };

	private final boolean mIsBoy;
	private final boolean mIsWho;

	public StandardChartData(EnumManager.Gender gender, boolean isWho) {
		mIsBoy = gender == EnumManager.Gender.BOY;
		mIsWho = isWho;
	}

	/**
	 * The five percentile curves in kg for unit 0, in pounds for units 1 (lbs) and 2 (lbs,oz),
	 * which the caller plots as decimal pounds too.
	 */
	public List<double[]> getWeightStandardData(int unit) {
		double[][] table = mIsWho ? (mIsBoy ? WHO_WEIGHT_BOY : WHO_WEIGHT_GIRL)
				: (mIsBoy ? CDC_WEIGHT_BOY : CDC_WEIGHT_GIRL);
		return getCurves(table, (unit == 1 || unit == 2) ? KG_TO_LB : 1);
	}

	/**
	 * The five percentile curves in cm, or in inches when cm is false.
	 */
	public List<double[]> getHeightStandardData(boolean cm) {
		double[][] table = mIsWho ? (mIsBoy ? WHO_HEIGHT_BOY : WHO_HEIGHT_GIRL)
				: (mIsBoy ? CDC_HEIGHT_BOY : CDC_HEIGHT_GIRL);
		return getCurves(table, cm ? 1 : CM_TO_INCH);
	}

	/**
	 * The five percentile curves in cm, or in inches when cm is false.
	 */
	public List<double[]> getHeadSizeStandardData(boolean cm) {
		double[][] table = mIsWho ? (mIsBoy ? WHO_HEAD_BOY : WHO_HEAD_GIRL)
				: (mIsBoy ? CDC_HEAD_BOY : CDC_HEAD_GIRL);
		return getCurves(table, cm ? 1 : CM_TO_INCH);
	}

	/**
	 * The ages in months of the curves' points, one array per curve. All three measures of a
	 * standard share their ages, so type does not change them.
	 */
	public List<double[]> getMonthsArray(EnumManager.LifeRecordType type, boolean isWho) {
		List<double[]> months = new ArrayList<double[]>();
		for (int i = 0; i < PERCENTILE_Z.length; i++) {
			months.add((isWho ? WHO_AGES : CDC_AGES).clone());
		}
		return months;
	}

	private static List<double[]> getCurves(double[][] table, double factor) {
		List<double[]> curves = new ArrayList<double[]>();
		for (double z : PERCENTILE_Z) {
			double[] curve = new double[table.length];
			for (int k = 0; k < table.length; k++) {
				double l = table[k][0], m = table[k][1], s = table[k][2];
				curve[k] = factor * (l == 0 ? m * Math.exp(s * z) : m * Math.pow(1 + l * s * z, 1 / l));
			}
			curves.add(curve);
		}
		return curves;
	}

	/**
	 * One series renderer per colour: the percentile curves 2 px wide, the baby's records (the
	 * series after them) 3 px, and the level line from the last record to today, which the caller
	 * adds only when isNowTime is false, 1 px. The number of colours already tells whether that
	 * line is there, so isNowTime is not read.
	 */
	public static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, boolean isNowTime) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setLineWidth(i < PERCENTILE_Z.length ? 2 : i == PERCENTILE_Z.length ? 3 : 1);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * One series per title, the i-th taking xValues.get(i) and yValues.get(i).
	 */
	public static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
			List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * Titles, axis ranges, about xLabels and yLabels numeric labels, colours and sizes of a growth
	 * chart. The grid takes the skin's colour, faint. The baby's age now (in months) is marked on
	 * the x axis with "today". yUnit is not drawn: the y title carries the unit.
	 */
	public static void setChartSettings(Context context, int skin, XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin, double xMax, double yMin,
			double yMax, int axesColor, int labelsColor, int xLabels, int yLabels, String yUnit,
			double now) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setXLabels(xLabels);
		renderer.setYLabels(yLabels);
		renderer.setXLabelsColor(labelsColor);
		renderer.setYLabelsColor(0, labelsColor);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.addTextLabel(now, context.getString(R.string.today));

		renderer.setShowGrid(true);
		int skinColor = ThemeSettings.getStatusBarTonalColor(skin);
		renderer.setGridColor(Color.argb(75, Color.red(skinColor), Color.green(skinColor), Color.blue(skinColor)));
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setShowLegend(true);

		renderer.setLabelsTextSize(PublicFunction.dip2px(context, 10));
		renderer.setAxisTitleTextSize(PublicFunction.dip2px(context, 10));
		renderer.setChartTitleTextSize(PublicFunction.dip2px(context, 10));
		renderer.setLegendTextSize(PublicFunction.dip2px(context, 10));
		// Top, left, bottom, right. The bottom holds two rows: the numbers and "today".
		renderer.setMargins(new int[] { PublicFunction.dip2px(context, 15),
				PublicFunction.dip2px(context, 40), PublicFunction.dip2px(context, 30),
				PublicFunction.dip2px(context, 10) });
	}

	// Reference tables: { L, M, S } per age, the age in months after each row.

	private static final double[][] WHO_WEIGHT_BOY = {
			{ 0.3487, 3.3464, 0.14602 }, // 0
			{ 0.2297, 4.4709, 0.13395 }, // 1
			{ 0.1970, 5.5675, 0.12385 }, // 2
			{ 0.1738, 6.3762, 0.11727 }, // 3
			{ 0.1553, 7.0023, 0.11316 }, // 4
			{ 0.1395, 7.5105, 0.11080 }, // 5
			{ 0.1257, 7.9340, 0.10958 }, // 6
			{ 0.1134, 8.2970, 0.10902 }, // 7
			{ 0.1021, 8.6151, 0.10882 }, // 8
			{ 0.0917, 8.9014, 0.10881 }, // 9
			{ 0.0820, 9.1649, 0.10891 }, // 10
			{ 0.0730, 9.4122, 0.10906 }, // 11
			{ 0.0644, 9.6479, 0.10925 }, // 12
			{ 0.0563, 9.8749, 0.10949 }, // 13
			{ 0.0487, 10.0953, 0.10976 }, // 14
			{ 0.0413, 10.3108, 0.11007 }, // 15
			{ 0.0343, 10.5228, 0.11041 }, // 16
			{ 0.0275, 10.7319, 0.11079 }, // 17
			{ 0.0211, 10.9385, 0.11119 }, // 18
			{ 0.0148, 11.1430, 0.11164 }, // 19
			{ 0.0087, 11.3462, 0.11211 }, // 20
			{ 0.0029, 11.5486, 0.11261 }, // 21
			{ -0.0028, 11.7504, 0.11314 }, // 22
			{ -0.0083, 11.9514, 0.11369 }, // 23
			{ -0.0137, 12.1515, 0.11426 }, // 24
			{ -0.0189, 12.3502, 0.11485 }, // 25
			{ -0.0240, 12.5466, 0.11544 }, // 26
			{ -0.0289, 12.7401, 0.11604 }, // 27
			{ -0.0337, 12.9303, 0.11664 }, // 28
			{ -0.0385, 13.1169, 0.11723 }, // 29
			{ -0.0431, 13.3000, 0.11781 }, // 30
			{ -0.0476, 13.4798, 0.11839 }, // 31
			{ -0.0520, 13.6567, 0.11896 }, // 32
			{ -0.0564, 13.8309, 0.11953 }, // 33
			{ -0.0606, 14.0031, 0.12008 }, // 34
			{ -0.0648, 14.1736, 0.12062 }, // 35
			{ -0.0689, 14.3429, 0.12116 } // 36
	};

	private static final double[][] WHO_WEIGHT_GIRL = {
			{ 0.3809, 3.2322, 0.14171 }, // 0
			{ 0.1714, 4.1873, 0.13724 }, // 1
			{ 0.0962, 5.1282, 0.13000 }, // 2
			{ 0.0402, 5.8458, 0.12619 }, // 3
			{ -0.0050, 6.4237, 0.12402 }, // 4
			{ -0.0430, 6.8985, 0.12274 }, // 5
			{ -0.0756, 7.2970, 0.12204 }, // 6
			{ -0.1039, 7.6422, 0.12178 }, // 7
			{ -0.1288, 7.9487, 0.12181 }, // 8
			{ -0.1507, 8.2254, 0.12199 }, // 9
			{ -0.1700, 8.4800, 0.12223 }, // 10
			{ -0.1872, 8.7192, 0.12247 }, // 11
			{ -0.2024, 8.9481, 0.12268 }, // 12
			{ -0.2158, 9.1699, 0.12283 }, // 13
			{ -0.2278, 9.3870, 0.12294 }, // 14
			{ -0.2384, 9.6008, 0.12299 }, // 15
			{ -0.2478, 9.8124, 0.12303 }, // 16
			{ -0.2562, 10.0226, 0.12306 }, // 17
			{ -0.2637, 10.2315, 0.12309 }, // 18
			{ -0.2703, 10.4393, 0.12315 }, // 19
			{ -0.2762, 10.6464, 0.12323 }, // 20
			{ -0.2815, 10.8534, 0.12335 }, // 21
			{ -0.2862, 11.0608, 0.12350 }, // 22
			{ -0.2903, 11.2688, 0.12369 }, // 23
			{ -0.2941, 11.4775, 0.12390 }, // 24
			{ -0.2975, 11.6864, 0.12414 }, // 25
			{ -0.3005, 11.8947, 0.12441 }, // 26
			{ -0.3032, 12.1015, 0.12472 }, // 27
			{ -0.3057, 12.3059, 0.12506 }, // 28
			{ -0.3080, 12.5073, 0.12545 }, // 29
			{ -0.3101, 12.7055, 0.12587 }, // 30
			{ -0.3120, 12.9006, 0.12633 }, // 31
			{ -0.3138, 13.0930, 0.12683 }, // 32
			{ -0.3155, 13.2837, 0.12737 }, // 33
			{ -0.3171, 13.4731, 0.12794 }, // 34
			{ -0.3186, 13.6618, 0.12855 }, // 35
			{ -0.3201, 13.8503, 0.12919 } // 36
	};

	private static final double[][] WHO_HEIGHT_BOY = {
			{ 1, 49.8842, 0.03795 }, // 0
			{ 1, 54.7244, 0.03557 }, // 1
			{ 1, 58.4249, 0.03424 }, // 2
			{ 1, 61.4292, 0.03328 }, // 3
			{ 1, 63.8860, 0.03257 }, // 4
			{ 1, 65.9026, 0.03204 }, // 5
			{ 1, 67.6236, 0.03165 }, // 6
			{ 1, 69.1645, 0.03139 }, // 7
			{ 1, 70.5994, 0.03124 }, // 8
			{ 1, 71.9687, 0.03117 }, // 9
			{ 1, 73.2812, 0.03118 }, // 10
			{ 1, 74.5388, 0.03125 }, // 11
			{ 1, 75.7488, 0.03137 }, // 12
			{ 1, 76.9186, 0.03154 }, // 13
			{ 1, 78.0497, 0.03174 }, // 14
			{ 1, 79.1458, 0.03197 }, // 15
			{ 1, 80.2113, 0.03222 }, // 16
			{ 1, 81.2487, 0.03250 }, // 17
			{ 1, 82.2587, 0.03279 }, // 18
			{ 1, 83.2418, 0.03310 }, // 19
			{ 1, 84.1996, 0.03342 }, // 20
			{ 1, 85.1348, 0.03376 }, // 21
			{ 1, 86.0477, 0.03410 }, // 22
			{ 1, 86.9410, 0.03445 }, // 23
			{ 1, 87.8161, 0.03479 }, // 24
			{ 1, 87.9720, 0.03542 }, // 25
			{ 1, 88.8065, 0.03576 }, // 26
			{ 1, 89.6197, 0.03610 }, // 27
			{ 1, 90.4120, 0.03642 }, // 28
			{ 1, 91.1828, 0.03674 }, // 29
			{ 1, 91.9327, 0.03704 }, // 30
			{ 1, 92.6631, 0.03733 }, // 31
			{ 1, 93.3753, 0.03761 }, // 32
			{ 1, 94.0711, 0.03787 }, // 33
			{ 1, 94.7532, 0.03812 }, // 34
			{ 1, 95.4236, 0.03836 }, // 35
			{ 1, 96.0835, 0.03858 } // 36
	};

	private static final double[][] WHO_HEIGHT_GIRL = {
			{ 1, 49.1477, 0.03790 }, // 0
			{ 1, 53.6872, 0.03640 }, // 1
			{ 1, 57.0673, 0.03568 }, // 2
			{ 1, 59.8029, 0.03520 }, // 3
			{ 1, 62.0899, 0.03486 }, // 4
			{ 1, 64.0301, 0.03463 }, // 5
			{ 1, 65.7311, 0.03448 }, // 6
			{ 1, 67.2873, 0.03441 }, // 7
			{ 1, 68.7498, 0.03440 }, // 8
			{ 1, 70.1435, 0.03444 }, // 9
			{ 1, 71.4818, 0.03452 }, // 10
			{ 1, 72.7710, 0.03464 }, // 11
			{ 1, 74.0150, 0.03479 }, // 12
			{ 1, 75.2176, 0.03496 }, // 13
			{ 1, 76.3817, 0.03514 }, // 14
			{ 1, 77.5099, 0.03534 }, // 15
			{ 1, 78.6055, 0.03555 }, // 16
			{ 1, 79.6710, 0.03576 }, // 17
			{ 1, 80.7079, 0.03598 }, // 18
			{ 1, 81.7182, 0.03620 }, // 19
			{ 1, 82.7036, 0.03643 }, // 20
			{ 1, 83.6654, 0.03666 }, // 21
			{ 1, 84.6040, 0.03688 }, // 22
			{ 1, 85.5202, 0.03711 }, // 23
			{ 1, 86.4153, 0.03734 }, // 24
			{ 1, 86.5904, 0.03786 }, // 25
			{ 1, 87.4462, 0.03808 }, // 26
			{ 1, 88.2830, 0.03830 }, // 27
			{ 1, 89.1004, 0.03851 }, // 28
			{ 1, 89.8991, 0.03872 }, // 29
			{ 1, 90.6797, 0.03893 }, // 30
			{ 1, 91.4430, 0.03913 }, // 31
			{ 1, 92.1906, 0.03933 }, // 32
			{ 1, 92.9239, 0.03952 }, // 33
			{ 1, 93.6444, 0.03971 }, // 34
			{ 1, 94.3533, 0.03989 }, // 35
			{ 1, 95.0515, 0.04006 } // 36
	};

	private static final double[][] WHO_HEAD_BOY = {
			{ 1, 34.4618, 0.03686 }, // 0
			{ 1, 37.2759, 0.03133 }, // 1
			{ 1, 39.1285, 0.02997 }, // 2
			{ 1, 40.5135, 0.02918 }, // 3
			{ 1, 41.6317, 0.02868 }, // 4
			{ 1, 42.5576, 0.02837 }, // 5
			{ 1, 43.3306, 0.02817 }, // 6
			{ 1, 43.9803, 0.02804 }, // 7
			{ 1, 44.5300, 0.02796 }, // 8
			{ 1, 44.9998, 0.02792 }, // 9
			{ 1, 45.4051, 0.02790 }, // 10
			{ 1, 45.7573, 0.02789 }, // 11
			{ 1, 46.0661, 0.02789 }, // 12
			{ 1, 46.3395, 0.02789 }, // 13
			{ 1, 46.5844, 0.02791 }, // 14
			{ 1, 46.8060, 0.02792 }, // 15
			{ 1, 47.0088, 0.02795 }, // 16
			{ 1, 47.1962, 0.02797 }, // 17
			{ 1, 47.3711, 0.02800 }, // 18
			{ 1, 47.5357, 0.02803 }, // 19
			{ 1, 47.6919, 0.02806 }, // 20
			{ 1, 47.8408, 0.02810 }, // 21
			{ 1, 47.9833, 0.02813 }, // 22
			{ 1, 48.1201, 0.02817 }, // 23
			{ 1, 48.2515, 0.02821 }, // 24
			{ 1, 48.3777, 0.02825 }, // 25
			{ 1, 48.4989, 0.02830 }, // 26
			{ 1, 48.6151, 0.02834 }, // 27
			{ 1, 48.7264, 0.02838 }, // 28
			{ 1, 48.8331, 0.02842 }, // 29
			{ 1, 48.9351, 0.02847 }, // 30
			{ 1, 49.0327, 0.02851 }, // 31
			{ 1, 49.1260, 0.02855 }, // 32
			{ 1, 49.2153, 0.02859 }, // 33
			{ 1, 49.3007, 0.02863 }, // 34
			{ 1, 49.3826, 0.02867 }, // 35
			{ 1, 49.4612, 0.02871 } // 36
	};

	private static final double[][] WHO_HEAD_GIRL = {
			{ 1, 33.8787, 0.03496 }, // 0
			{ 1, 36.5463, 0.03210 }, // 1
			{ 1, 38.2521, 0.03168 }, // 2
			{ 1, 39.5328, 0.03140 }, // 3
			{ 1, 40.5817, 0.03119 }, // 4
			{ 1, 41.4590, 0.03102 }, // 5
			{ 1, 42.1995, 0.03087 }, // 6
			{ 1, 42.8290, 0.03075 }, // 7
			{ 1, 43.3671, 0.03063 }, // 8
			{ 1, 43.8300, 0.03053 }, // 9
			{ 1, 44.2319, 0.03044 }, // 10
			{ 1, 44.5844, 0.03035 }, // 11
			{ 1, 44.8965, 0.03027 }, // 12
			{ 1, 45.1752, 0.03019 }, // 13
			{ 1, 45.4265, 0.03012 }, // 14
			{ 1, 45.6551, 0.03006 }, // 15
			{ 1, 45.8650, 0.02999 }, // 16
			{ 1, 46.0598, 0.02993 }, // 17
			{ 1, 46.2424, 0.02987 }, // 18
			{ 1, 46.4152, 0.02982 }, // 19
			{ 1, 46.5801, 0.02977 }, // 20
			{ 1, 46.7384, 0.02972 }, // 21
			{ 1, 46.8913, 0.02967 }, // 22
			{ 1, 47.0391, 0.02962 }, // 23
			{ 1, 47.1822, 0.02957 }, // 24
			{ 1, 47.3204, 0.02953 }, // 25
			{ 1, 47.4536, 0.02949 }, // 26
			{ 1, 47.5817, 0.02945 }, // 27
			{ 1, 47.7045, 0.02941 }, // 28
			{ 1, 47.8219, 0.02937 }, // 29
			{ 1, 47.9340, 0.02933 }, // 30
			{ 1, 48.0409, 0.02929 }, // 31
			{ 1, 48.1428, 0.02926 }, // 32
			{ 1, 48.2400, 0.02922 }, // 33
			{ 1, 48.3327, 0.02919 }, // 34
			{ 1, 48.4211, 0.02915 }, // 35
			{ 1, 48.5055, 0.02912 } // 36
	};

	private static final double[][] CDC_WEIGHT_BOY = {
			{ 1.8152, 3.5302, 0.15239 }, // 0
			{ 1.5475, 4.0031, 0.14603 }, // 0.5
			{ 1.0688, 4.8795, 0.13648 }, // 1.5
			{ 0.6960, 5.6729, 0.12968 }, // 2.5
			{ 0.4198, 6.3914, 0.12472 }, // 3.5
			{ 0.2199, 7.0418, 0.12104 }, // 4.5
			{ 0.0775, 7.6304, 0.11827 }, // 5.5
			{ -0.0219, 8.1630, 0.11615 }, // 6.5
			{ -0.0894, 8.6448, 0.11451 }, // 7.5
			{ -0.1334, 9.0811, 0.11322 }, // 8.5
			{ -0.1601, 9.4765, 0.11219 }, // 9.5
			{ -0.1743, 9.8353, 0.11135 }, // 10.5
			{ -0.1797, 10.1615, 0.11068 }, // 11.5
			{ -0.1793, 10.4589, 0.11012 }, // 12.5
			{ -0.1631, 11.2096, 0.10896 }, // 15.5
			{ -0.1528, 11.8048, 0.10832 }, // 18.5
			{ -0.1682, 12.3015, 0.10807 }, // 21.5
			{ -0.2165, 12.7415, 0.10817 }, // 24.5
			{ -0.2958, 13.1545, 0.10860 }, // 27.5
			{ -0.3976, 13.5609, 0.10938 }, // 30.5
			{ -0.5101, 13.9742, 0.11047 }, // 33.5
			{ -0.5851, 14.2578, 0.11137 } // 35.5
	};

	private static final double[][] CDC_WEIGHT_GIRL = {
			{ 1.5092, 3.3992, 0.14211 }, // 0
			{ 1.3579, 3.7975, 0.13808 }, // 0.5
			{ 1.1055, 4.5448, 0.13173 }, // 1.5
			{ 0.9026, 5.2306, 0.12689 }, // 2.5
			{ 0.7341, 5.8600, 0.12303 }, // 3.5
			{ 0.5902, 6.4376, 0.11984 }, // 4.5
			{ 0.4644, 6.9679, 0.11717 }, // 5.5
			{ 0.3522, 7.4549, 0.11489 }, // 6.5
			{ 0.2505, 7.9024, 0.11295 }, // 7.5
			{ 0.1572, 8.3142, 0.11128 }, // 8.5
			{ 0.0709, 8.6934, 0.10986 }, // 9.5
			{ -0.0097, 9.0433, 0.10866 }, // 10.5
			{ -0.0853, 9.3666, 0.10766 }, // 11.5
			{ -0.1564, 9.6661, 0.10683 }, // 12.5
			{ -0.3470, 10.4454, 0.10535 }, // 15.5
			{ -0.5077, 11.0887, 0.10514 }, // 18.5
			{ -0.6419, 11.6404, 0.10601 }, // 21.5
			{ -0.7522, 12.1346, 0.10774 }, // 24.5
			{ -0.8419, 12.5962, 0.11014 }, // 27.5
			{ -0.9147, 13.0436, 0.11302 }, // 30.5
			{ -0.9744, 13.4891, 0.11619 }, // 33.5
			{ -1.0086, 13.7894, 0.11839 } // 35.5
	};

	private static final double[][] CDC_HEIGHT_BOY = {
			{ 1.2670, 49.9889, 0.05311 }, // 0
			{ 0.5112, 52.6960, 0.04869 }, // 0.5
			{ -0.4522, 56.6284, 0.04412 }, // 1.5
			{ -0.9906, 59.6090, 0.04180 }, // 2.5
			{ -1.2858, 62.0770, 0.04045 }, // 3.5
			{ -1.4303, 64.2169, 0.03963 }, // 4.5
			{ -1.4766, 66.1253, 0.03912 }, // 5.5
			{ -1.4568, 67.8602, 0.03881 }, // 6.5
			{ -1.3919, 69.4591, 0.03863 }, // 7.5
			{ -1.2957, 70.9480, 0.03855 }, // 8.5
			{ -1.1779, 72.3459, 0.03853 }, // 9.5
			{ -1.0453, 73.6667, 0.03855 }, // 10.5
			{ -0.9028, 74.9213, 0.03862 }, // 11.5
			{ -0.7539, 76.1184, 0.03870 }, // 12.5
			{ -0.2920, 79.4273, 0.03906 }, // 15.5
			{ 0.1653, 82.4054, 0.03949 }, // 18.5
			{ 0.6005, 85.1327, 0.03995 }, // 21.5
			{ 1.0072, 87.6616, 0.04040 }, // 24.5
			{ 0.5388, 89.9755, 0.04083 }, // 27.5
			{ 0.1745, 92.1324, 0.04097 }, // 30.5
			{ -0.1243, 94.1585, 0.04084 }, // 33.5
			{ -0.3039, 95.4464, 0.04065 } // 35.5
	};

	private static final double[][] CDC_HEIGHT_GIRL = {
			{ -1.2960, 49.2864, 0.05009 }, // 0
			{ -0.8092, 51.6836, 0.04682 }, // 0.5
			{ -0.0508, 55.2861, 0.04344 }, // 1.5
			{ 0.4769, 58.0938, 0.04172 }, // 2.5
			{ 0.8433, 60.4598, 0.04071 }, // 3.5
			{ 1.0976, 62.5367, 0.04008 }, // 4.5
			{ 1.2725, 64.4063, 0.03969 }, // 5.5
			{ 1.3904, 66.1184, 0.03944 }, // 6.5
			{ 1.4667, 67.7057, 0.03930 }, // 7.5
			{ 1.5123, 69.1912, 0.03924 }, // 8.5
			{ 1.5350, 70.5916, 0.03922 }, // 9.5
			{ 1.5404, 71.9196, 0.03924 }, // 10.5
			{ 1.5329, 73.1850, 0.03930 }, // 11.5
			{ 1.5155, 74.3956, 0.03937 }, // 12.5
			{ 1.4260, 77.7570, 0.03967 }, // 15.5
			{ 1.3076, 80.7985, 0.04005 }, // 18.5
			{ 1.1796, 83.5953, 0.04045 }, // 21.5
			{ 1.0513, 86.1973, 0.04086 }, // 24.5
			{ 0.9705, 88.7960, 0.04150 }, // 27.5
			{ 0.8145, 91.1334, 0.04175 }, // 30.5
			{ 0.6643, 93.1985, 0.04189 }, // 33.5
			{ 0.5796, 94.4338, 0.04197 } // 35.5
	};

	private static final double[][] CDC_HEAD_BOY = {
			{ 4.4278, 35.8137, 0.05217 }, // 0
			{ 4.3109, 37.1936, 0.04726 }, // 0.5
			{ 3.8696, 39.2074, 0.04095 }, // 1.5
			{ 3.3056, 40.6523, 0.03703 }, // 2.5
			{ 2.7206, 41.7652, 0.03436 }, // 3.5
			{ 2.1680, 42.6612, 0.03246 }, // 4.5
			{ 1.6755, 43.4049, 0.03106 }, // 5.5
			{ 1.2552, 44.0361, 0.03002 }, // 6.5
			{ 0.9105, 44.5810, 0.02924 }, // 7.5
			{ 0.6395, 45.0576, 0.02866 }, // 8.5
			{ 0.4370, 45.4791, 0.02823 }, // 9.5
			{ 0.2963, 45.8551, 0.02793 }, // 10.5
			{ 0.2101, 46.1930, 0.02773 }, // 11.5
			{ 0.1711, 46.4985, 0.02760 }, // 12.5
			{ 0.2702, 47.2630, 0.02759 }, // 15.5
			{ 0.5772, 47.8582, 0.02794 }, // 18.5
			{ 0.9843, 48.3338, 0.02852 }, // 21.5
			{ 1.4241, 48.7206, 0.02924 }, // 24.5
			{ 1.8577, 49.0395, 0.03006 }, // 27.5
			{ 2.2641, 49.3046, 0.03094 }, // 30.5
			{ 2.6337, 49.5264, 0.03186 }, // 33.5
			{ 2.8577, 49.6542, 0.03249 } // 35.5
	};

	private static final double[][] CDC_HEAD_GIRL = {
			{ -1.2987, 34.7116, 0.04691 }, // 0
			{ -1.4403, 36.0345, 0.04300 }, // 0.5
			{ -1.5810, 37.9767, 0.03807 }, // 1.5
			{ -1.5931, 39.3801, 0.03508 }, // 2.5
			{ -1.5215, 40.4677, 0.03310 }, // 3.5
			{ -1.3946, 41.3484, 0.03171 }, // 4.5
			{ -1.2317, 42.0834, 0.03071 }, // 5.5
			{ -1.0466, 42.7103, 0.02997 }, // 6.5
			{ -0.8489, 43.2543, 0.02943 }, // 7.5
			{ -0.6458, 43.7325, 0.02903 }, // 8.5
			{ -0.4422, 44.1574, 0.02874 }, // 9.5
			{ -0.2416, 44.5384, 0.02853 }, // 10.5
			{ -0.0467, 44.8824, 0.02840 }, // 11.5
			{ 0.1410, 45.1951, 0.02831 }, // 12.5
			{ 0.6519, 45.9849, 0.02831 }, // 15.5
			{ 1.0798, 46.6095, 0.02856 }, // 18.5
			{ 1.4296, 47.1168, 0.02897 }, // 21.5
			{ 1.7117, 47.5369, 0.02948 }, // 24.5
			{ 1.9370, 47.8898, 0.03006 }, // 27.5
			{ 2.1159, 48.1896, 0.03070 }, // 30.5
			{ 2.2569, 48.4465, 0.03137 }, // 33.5
			{ 2.3336, 48.5978, 0.03183 } // 35.5
	};
}
