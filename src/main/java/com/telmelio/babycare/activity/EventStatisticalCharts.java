/*
 * Shows per-day statistics for the selected baby: bar charts for breastfeeding, bottle, solids,
 * diapers, sleep and pumping, and a line chart of temperature readings over a recent 24, 36 or 72
 * hour window. Three widgets drive it: the event-type spinner, the time-range spinner and a
 * segmented radio group. Their listeners, and onResume, clear the shared per-build fields with
 * dataClear and call bindDataToChart. That method picks titles and colours through setInitStyle,
 * sizes the X axis and day arrays, fills Y values from DataCenter queries and sets the Y ceiling
 * with setMaxY. For every type except temperature, repaintChart then turns the parallel series
 * lists into a stacked bar view; the temperature line chart is built inside bindDataToChart
 * itself.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.util.Log;
import com.telmelio.util.SegmentedRadioGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class EventStatisticalCharts extends AppCompatActivity {

    // 狀態列間距 View
    private View mStatusBarSpacerTop;
    /**
     * Like the top spacer, this inline spacer gets a window-insets listener in findView that sets
     * its height to the status bar's top inset. When the layout has no such view it stays null and
     * no listener is attached.
     */
    private View mStatusBarSpacer;
    /**
     * Its height follows the bottom inset of the navigation bars, set by the listener registered
     * in findView.
     */
    private View mNavigationBarSpacer;  // 底部導航列間距

    /**
     * The chart currently on screen, or null before the first build. Each rebuild hides the old
     * view and drops it, then adds a new one to the feed_diagram layout. The share menu item
     * renders this view to a bitmap.
     */
    private GraphicalView mChartView;
    /**
     * Replaced by buildDataset on every rebuild, and written to and read from the saved instance
     * state.
     */
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    /**
     * Replaced on every rebuild: buildBarRenderer makes it for bar charts and buildBarRenderer1
     * for the temperature line chart.
     */
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    private LinearLayout mLinearLayout;
    private Bundle eventTypeBundle;
    private SharedPreferences mSharedPreferences;

    private Spinner mSpinnerTimeOption;
    private Spinner mSpinnerEventType;

    private SegmentedRadioGroup mSegmentedRadioGroup;
    private RadioButton mRadioButtonFirst;
    private RadioButton mRadioButtonSecond;
    private RadioButton mRadioButtonThird;
    private RadioButton mRadioButtonForth;
    private RadioButton mRadioButtonFive;

    /**
     * X positions, one per day bucket, each placed half a unit past its day so bars sit centred on
     * their day number. The same array object is added to mDaysArray once per series.
     */
    private double[] mDays;
    /**
     * Six rows of bottle amounts, one per bottle content type, indexed by day bucket. dataProcess
     * fills them cumulatively: row 0 holds the total and each later row holds only its own type
     * and the types after it.
     */
    private double[][] mYValuesBottle;
    /**
     * Number of X labels handed to setChartSettings: 7 for the 7-day range and 12 otherwise.
     */
    private int mXlabels;
    private int mYlabels;
    private double mXAxisMin = 0;
    /**
     * X-axis bounds for bar charts, derived from the baby's age in days and the chosen time range
     * in bindDataToChart.
     */
    private double mXAxisMax;
    private double mYAxisMin = 0;
    /**
     * Y ceiling for bar charts. It is reset to 0 by dataClear, raised to the largest plotted value
     * by setMaxY, and then given 30 percent headroom.
     */
    private double mYAxisMax;

    /**
     * Per-day totals for single-series charts, indexed by the day index that DataCenter returns
     * with each row. For temperature it instead holds one reading per event.
     */
    private double[] mYValues;
    /**
     * Per-day diaper counts from getDiaperTimes, kept only for the diaper chart; it is reset
     * before each non-temperature build.
     */
    private double[] mDiaperTimes;

    private String mSeriesTitle;
    private String mXTitle;
    private String mYTitle;
    /**
     * Only carried through the saved instance state; nothing else here reads it.
     */
    private String mDateFormate;

    /**
     * One colour per series. buildBarRenderer creates one series renderer per entry, so its length
     * should match the number of titles in mSeriesTitles.
     */
    private int[] mColors;
    /**
     * Series titles; buildDataset makes one series per title and reads the same index from
     * mDaysArray and mYValuesArray. Those lists therefore need at least as many entries, in the
     * same order.
     */
    private String[] mSeriesTitles;
    /**
     * Parallel lists of X and Y arrays, one pair per series. Every rebuild clears and refills
     * them; the list entries can point to the same mDays array.
     */
    private List<double[]> mDaysArray = new ArrayList<double[]>();
    private List<double[]> mYValuesArray = new ArrayList<double[]>();
    private DataCenter mDataCenter;
    private ArrayList<Integer> ids;
    private BabyInfo mBabyInfo;
    private long mBabyDays;
    private long mBirthDate;
    /**
     * Position in the event-type spinner; its values equal the chart-type constants 0 to 6, in the
     * same order as the list built in onCreate.
     */
    private int mSelectedEvent;
    private int mFeedAmountUnit;
    private int mSolidUnit;
    private int mTemperatureUnit;
    /**
     * Position in the time-range spinner, equal to one of the STATISTICS_ constants, and saved
     * under "chart_show_time_from".
     */
    private int mSelectedTime;
    /**
     * Index of the checked segment (0 to 4). For temperature the same index doubles as the window
     * code compared against the STATISTICS_ constants.
     */
    private int mSelectedRadioButtonIndex;
    private int mBabyID;
    private int mBabySkin;
    private String mImgUri;
    public Bitmap babyImage;
    /**
     * Set by setInitStyle for each chart type. It decides which DataCenter query bindDataToChart
     * runs and which grid colour setChartSettings uses.
     */
    private EnumManager.EventType mEventType = null;
    private int mPosition = -1;

    /**
     * Time-range codes, matching positions in the time-range spinner. The temperature chart reuses
     * 0, 1 and 4 as codes for its 24, 36 and 72 hour windows, because those are the radio indexes
     * of its three visible buttons.
     */
    private static final int STATISTICS_LAST_7_DAY = 0;
    private static final int STATISTICS_LAST_30_DAY = 1;
    private static final int STATISTICS_LAST_60_DAY = 2;
    private static final int STATISTICS_LAST_90_DAY = 3;
    private static final int STATISTICS_FROM_OB = 4;
    /**
     * Chart-type codes 0 to 6 share this block with the unit and Y-title codes passed to setMaxY
     * as unitType. The two sets overlap in value (CHART_SOLID and CHART_FEED_UNIT_UZ are both 2),
     * so a constant only has meaning in the parameter it is passed to.
     */
    private static final int CHART_BREAST = 0;
    private static final int CHART_BREAST_COUNT = 11;
    private static final int CHART_BOTTLE = 1;
    private static final int CHART_FEED_COUNT_TIMES = 15;
    private static final int CHART_FEED_UNIT_ML = 0;
    private static final int CHART_FEED_UNIT_US = 1;
    private static final int CHART_FEED_UNIT_UZ = 2;
    private static final int CHART_SOLID = 2;
    private static final int CHART_SOLID_UNIT_G = 3;
    private static final int CHART_SOLID_UNIT_OZ = 4;
    private static final int CHART_DIAPER = 3;
    private static final int CHART_DIAPER_COUNT = 14;
    private static final int CHART_SLEEP = 4;
    private static final int CHART_SLEEP_HOUR = 8;
    private static final int CHART_NIGHT_SLEEP_HOUR = 9;
    private static final int CHART_PUMPING_MILK = 5;
    private static final int CHART_PUMPING_MILK_AMOUNT_ML = 12;

    /**
     * These diaper and pee title codes repeat the values of CHART_PUMPING_MILK and
     * CHART_TEMPERATURE, but they are only ever used as setMaxY unit codes, where all the case
     * values are distinct.
     */
    private static final int CHART_PEE_AND_POO_TIMES = 5;
    private static final int CHART_PEE_TIMES = 7;
    private static final int CHART_POO_TIMES = 6;
    private static final int CHART_TEMPERATURE = 6;
    private static final int CHART_WAKE_TIME_STRING = 13;
    private static final int CHART_BREASRT_TIME = 10;
    private static final int CHART_BREASRT_ACTUAL_TIME = 18;
    private static final int CHART_SLEEP_ACTUAL_TIME = 19;
    private static final int CHART_LONGEST_TIME_STRING = 20;
    private static final int CHART_PUMPING_MILK_AMOUNT_OZ_US = 16;
    private static final int CHART_PUMPING_MILK_AMOUNT_OZ_UZ = 17;

    /**
     * Segment indexes, assigned by mRadioButtonListeners from the five radio button ids in order.
     */
    private static final int RADIO_BUTTON_ONE_CHECKED = 0;
    private static final int RADIO_BUTTON_TWO_CHECKED = 1;
    private static final int RADIO_BUTTON_THIRD_CHECKED = 2;
    private static final int RADIO_BUTTON_FOUR_CHECKED = 3;
    private static final int RADIO_BUTTON_FIVE_CHECKED = 4;

    /**
     * Reacts to a new event type. It saves the choice, shows and relabels only the segments that
     * type supports, resets the checked segment and rebuilds the chart.
     */
    AdapterView.OnItemSelectedListener eventTypepinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position,
                                   long id) {
            // Clears the arrays and axis maxima left over from the previous chart before the type
            // changes.
            dataClear();
            mSelectedEvent = position;
            Log.v("mSelectedEvent" + mSelectedEvent);
            // Persisting here lets a later launch with no intent extras reopen the same chart
            // type.
            mSharedPreferences
                    .edit()
                    .putInt("chart_show_event_type", mSelectedEvent)
                    .commit();

            // Each type shows only the segments it handles. The handlers downstream only react to
            // the radio indexes that are visible for that type, for example 0, 1 and 4 for
            // breastfeeding.
            switch (mSelectedEvent) {
                case CHART_BREAST:
                    mSegmentedRadioGroup.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setVisibility(View.VISIBLE);
                    mRadioButtonSecond.setVisibility(View.VISIBLE);
                    mRadioButtonThird.setVisibility(View.GONE);
                    mRadioButtonForth.setVisibility(View.GONE);
                    mRadioButtonFive.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setText(R.string.time);
                    mRadioButtonSecond.setText(R.string.actual_time);
                    mRadioButtonFive.setText(R.string.count_in_chart);
                    mSpinnerTimeOption.setVisibility(View.VISIBLE);
                    break;
                case CHART_BOTTLE:
                    mSegmentedRadioGroup.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setVisibility(View.VISIBLE);
                    mRadioButtonSecond.setVisibility(View.GONE);
                    mRadioButtonThird.setVisibility(View.GONE);
                    mRadioButtonForth.setVisibility(View.GONE);
                    mRadioButtonFive.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setText(R.string.count_in_chart);
                    mRadioButtonFive.setText(R.string.amount_in_chart);
                    mSpinnerTimeOption.setVisibility(View.VISIBLE);
                    break;
                case CHART_SOLID:
                    // Solid and pumping charts have a single view, so the whole segment group is
                    // hidden.
                    mSegmentedRadioGroup.setVisibility(View.GONE);
                    mSpinnerTimeOption.setVisibility(View.VISIBLE);
                    break;

                case CHART_DIAPER:
                    mSegmentedRadioGroup.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setVisibility(View.VISIBLE);
                    mRadioButtonSecond.setVisibility(View.VISIBLE);
                    mRadioButtonThird.setVisibility(View.VISIBLE);
                    mRadioButtonForth.setVisibility(View.GONE);
                    mRadioButtonFive.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setText(R.string.total_in_chart);
                    mRadioButtonSecond.setText(R.string.pee_and_poo);
                    mRadioButtonThird.setText(R.string.pee);
                    mRadioButtonFive.setText(R.string.poo);
                    mSpinnerTimeOption.setVisibility(View.VISIBLE);
                    break;

                case CHART_SLEEP:
                    mSegmentedRadioGroup.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setVisibility(View.VISIBLE);
                    mRadioButtonSecond.setVisibility(View.VISIBLE);
                    mRadioButtonThird.setVisibility(View.VISIBLE);
                    mRadioButtonForth.setVisibility(View.VISIBLE);
                    mRadioButtonFive.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setText(R.string.total_in_chart);
                    mRadioButtonSecond.setText(R.string.actual_time);
                    mRadioButtonThird.setText(R.string.night_sleep);
                    mRadioButtonForth.setText(R.string.wake_time);
                    mRadioButtonFive.setText(R.string.longest_time);
                    mSpinnerTimeOption.setVisibility(View.VISIBLE);
                    break;

                case CHART_PUMPING_MILK:
                    mSegmentedRadioGroup.setVisibility(View.GONE);
                    mSpinnerTimeOption.setVisibility(View.VISIBLE);
                    break;

                case CHART_TEMPERATURE:
                    mSegmentedRadioGroup.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setVisibility(View.VISIBLE);
                    mRadioButtonSecond.setVisibility(View.VISIBLE);
                    mRadioButtonThird.setVisibility(View.GONE);
                    mRadioButtonForth.setVisibility(View.GONE);
                    mRadioButtonFive.setVisibility(View.VISIBLE);
                    mRadioButtonFirst.setText(R.string.temperature_24);
                    mRadioButtonSecond.setText(R.string.temperature_36);
                    mRadioButtonFive.setText(R.string.temperature_72);
                    // The temperature chart uses the segments to pick a 24, 36 or 72 hour window,
                    // so the day-range spinner is hidden.
                    mSpinnerTimeOption.setVisibility(View.GONE);
                    break;
            }

            // Bottle starts on the amount view (fifth segment); every other type starts on the
            // first segment. Checking a button can also fire mRadioButtonListeners, which rebuilds
            // the chart on its own.
            if (mSelectedEvent != CHART_BOTTLE) {
                mRadioButtonFirst.setChecked(true);
                mSelectedRadioButtonIndex = RADIO_BUTTON_ONE_CHECKED;
            } else {
                mRadioButtonFive.setChecked(true);
                mSelectedRadioButtonIndex = RADIO_BUTTON_FIVE_CHECKED;
            }

            // The index passed here is the one just reset, so the new chart always starts from the
            // default view for its type.
            bindDataToChart(mBabyID, mSelectedEvent, mSelectedTime,
                    mSelectedRadioButtonIndex);

            // The temperature line chart is already placed inside bindDataToChart; calling
            // repaintChart would replace it with a bar chart.
            if (mSelectedEvent != CHART_TEMPERATURE) {
                repaintChart();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Reacts to a new day range, such as the last 7 or 30 days or from birth.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            // Ignores a re-selection of the current range. This includes the callback the Spinner
            // sends for the initial selection made in onCreate, since onResume already builds that
            // chart.
            if (position == mSelectedTime) {
                return;
            }
            dataClear();
            mSelectedTime = position;
            // Saved so the range survives a restart; onCreate reads it back under the same key.
            mSharedPreferences.edit()
                    .putInt("chart_show_time_from", mSelectedTime)
                    .commit();

            bindDataToChart(mBabyID, mSelectedEvent, mSelectedTime,
                    mSelectedRadioButtonIndex);

            if (mSelectedEvent != CHART_TEMPERATURE) {
                repaintChart();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // Do Nothing
        }
    };

    /**
     * Maps the checked segment id to its index and rebuilds the chart with it.
     */
    RadioGroup.OnCheckedChangeListener mRadioButtonListeners = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            // Clears the shared data first, because the rebuild below fills the series lists from
            // empty.
            dataClear();

            // The ids are compared in order; an id not listed leaves the previous index in place.
            if (id == R.id.radio_button_first) {
                mSelectedRadioButtonIndex = RADIO_BUTTON_ONE_CHECKED;
            } else if (id == R.id.radio_button_second) {
                mSelectedRadioButtonIndex = RADIO_BUTTON_TWO_CHECKED;
            } else if (id == R.id.radio_button_third) {
                mSelectedRadioButtonIndex = RADIO_BUTTON_THIRD_CHECKED;
            } else if (id == R.id.radio_button_forth) {
                mSelectedRadioButtonIndex = RADIO_BUTTON_FOUR_CHECKED;
            } else if (id == R.id.radio_button_five) {
                mSelectedRadioButtonIndex = RADIO_BUTTON_FIVE_CHECKED;
            }

            bindDataToChart(mBabyID, mSelectedEvent, mSelectedTime,
                    mSelectedRadioButtonIndex);

            if (mSelectedEvent != CHART_TEMPERATURE) {
                repaintChart();
            }
        }
    };

    /**
     * Reads units, baby, skin and saved selections from preferences, opens the database, wires the
     * two spinners and the segment group, loads the baby's birth date and sets up the action bar.
     * The first chart is built later, by onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in effect when the layout is
        // inflated.
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);

        // 啟用 Edge-to-Edge 及透明系統列 - 內容延伸到系統列下方
        android.view.Window window = getWindow();

        // 標準 Edge-to-Edge 設定
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent flags are cleared so the window draws opaque-capable bar backgrounds,
        // while the layout flags below still let content run under both bars.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 透明系統列的版面配置旗標
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        // 讓內容延伸到系統列下方
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);

        android.util.Log.d("EventStatisticalCharts", "Edge-to-edge setup completed - transparent status/nav bars");
        // findView must follow setContentView, and applySystemBarColors needs the spacer views
        // that findView looks up.
        setContentView(R.layout.feed_statistics);
        // At this point mBabySkin still holds its default 0; initActionBar applies the bar and
        // spacer colours again once the skin has been read.
        findView();

        // Apply theme-based system bar colors
        applySystemBarColors();

        // All settings come from the shared preferences file named by BabyCarePlus.PREFS_NAME.
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME,
                MODE_PRIVATE);
        // Unit codes default to 0, the branch that dataProcess and setInitStyle treat as
        // millilitres, grams and Celsius.
        mFeedAmountUnit = mSharedPreferences.getInt("feed_unit", 0);
        mSolidUnit = mSharedPreferences.getInt("solid_unit", 0);
        mTemperatureUnit = mSharedPreferences.getInt(
                "temperature_unit", 0);
        // The baby id defaults to 1. The skin for that baby is stored under the id written as a
        // string.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);
        // The order of these labels must match the chart-type constants 0 to 6, because the
        // spinner position becomes mSelectedEvent.
        String[] mList = new String[]{getString(R.string.breast),
                getString(R.string.bottle), getString(R.string.solid_category),
                getString(R.string.diaper), getString(R.string.sleep),
                getString(R.string.pumping_milk),
                getString(R.string.temperature_chart)};

        // An event type passed in the intent takes priority over the last one saved. If extras
        // exist without "showEventType", the value becomes -1.
        eventTypeBundle = getIntent().getExtras();
        if (eventTypeBundle != null) {
            mSelectedEvent = eventTypeBundle.getInt("showEventType", -1);
        } else {
            mSelectedEvent = mSharedPreferences.getInt(
                    "chart_show_event_type", 0);
        }

        // The connection opened here is used by every query during a build and is closed again in
        // onPause.
        mDataCenter = new DataCenter(this);
        mDataCenter.openDataBase();

        // Saves the resolved type, so one passed in by intent also becomes the saved default.
        mSharedPreferences.edit()
                .putInt("chart_show_event_type", mSelectedEvent)
                .commit();
        // The day range is always restored from preferences and defaults to the last 7 days.
        mSelectedTime = mSharedPreferences
                .getInt("chart_show_time_from", 0);

        // Use custom ArrayAdapter with theme-based text colors for Spinners
        ArrayAdapter<String> spinnerAdapter = new ThemedSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, mList);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerEventType.setAdapter(spinnerAdapter);
        // The selection is set before the listener is attached. The Spinner still reports it to
        // eventTypepinnerListener once laid out, which is when the segment labels for that type
        // are first set up.
        mSpinnerEventType.setSelection(mSelectedEvent);
        mSpinnerEventType.setOnItemSelectedListener(eventTypepinnerListener);

        // Labels in time-range order, matching STATISTICS_LAST_7_DAY through STATISTICS_FROM_OB.
        mList = new String[]{getString(R.string.lastest_7_days),
                getString(R.string.lastest_30_days),
                getString(R.string.lastest_60_days),
                getString(R.string.lastest_90_days),
                getString(R.string.from_date_of_birth)};

        ArrayAdapter<String> adapter2 = new ThemedSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, mList);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerTimeOption.setAdapter(adapter2);
        mSpinnerTimeOption.setSelection(mSelectedTime);
        mSpinnerTimeOption.setOnItemSelectedListener(spinnerListener);

        // Set Spinner background based on theme
        ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerEventType);
        ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerTimeOption);

        mSegmentedRadioGroup
                .setOnCheckedChangeListener(mRadioButtonListeners);
        // The baby id is read again and its info loaded. mBirthDate must be set before onResume,
        // because bindDataToChart derives the age and the first record time from it.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
        mBirthDate = mBabyInfo.getBirthDate();
        mDataCenter.getLatestLifeRecords(mBabyID);

        // Reads the skin again for the current baby id; initActionBar and the spinner adapters use
        // it for colours.
        mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

        // Initialize ActionBar after all other setup
        initActionBar();
    }

    /**
     * Sets a white HTML title with the baby's name, puts the baby's picture in place of the Up
     * arrow, and applies the skin colours to the action bar, system bars and spacers.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The name is wrapped in a font tag so Html.fromHtml draws it in white.
        actionBar.setTitle(Html
                .fromHtml("<font color=\"#FFFFFF\">"
                        + BabyWidgetData.getBabyName(mBabyInfo) + "</font>"));

        // Both branches pass the current id, because for id 0 the argument is 0 either way;
        // changeBabyIcon then falls back to the default avatar.
        if (mBabyID != 0) {
            changeBabyIcon(mBabyID);
        } else {
            changeBabyIcon(0);
        }

        // Theme-based ActionBar background
        ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);

        // Re-apply system bar colors after ActionBar setup
        ThemeSettings.applySystemBarColors(this, mBabySkin, "EventStatisticalCharts");

        // Re-apply spacer colors after ActionBar setup
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, mBabySkin, "EventStatisticalCharts");

        android.util.Log.d("EventStatisticalCharts", "Re-applied system bar colors and spacer colors after ActionBar setup for skin: " + mBabySkin);
    }

    /**
     * Applies skin-based system bar colours and spacer colours using the current mBabySkin value.
     */
    private void applySystemBarColors() {
        // Apply system bar colors using ThemeSettings
        ThemeSettings.applySystemBarColors(this, mBabySkin, "EventStatisticalCharts");

        // Apply spacer colors for edge-to-edge effect
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, mBabySkin, "EventStatisticalCharts");

        android.util.Log.d("EventStatisticalCharts", "Applied theme-based system bar colors and spacer colors via ThemeSettings for skin: " + mBabySkin);
    }

    /**
     * Finishes all activities tracked by ThemeSettings and clears the list.
     */
    public static void restartBabyCareMain() {
        // The size is read once before the loop and null entries are skipped. After every tracked
        // activity is finished, the list is emptied.
        int size = ThemeSettings.activityList.size();

        for (int i = 0; i < size; i++) {
            if (ThemeSettings.activityList.get(i) != null) {
                ((Activity) ThemeSettings.activityList.get(i)).finish();
            }
        }
        ThemeSettings.activityList.clear();
    }

    /**
     * Picks the baby's image path only when the id is nonzero and the file exists. Any exception,
     * such as a null path making new File throw, falls back to the default avatar.
     */
    public void changeBabyIcon(int id) {
        // 取得現在選擇的 BabyID 圖像路徑
        if (id != 0) {
            mBabyInfo = mDataCenter.getBabyInfoByID(id);
            try {
                File file = new File(mBabyInfo.getImgUri());
                if (file.exists()) {
                    mImgUri = mBabyInfo.getImgUri();
                } else {
                    mImgUri = null;
                }
            } catch (Exception e) {
                mImgUri = null;
            }
        } else {
            mImgUri = null;
        }

        // The scaled image becomes the home-as-up indicator, so the baby's picture takes the place
        // of the back arrow.
        babyImage = getBabyImage(mImgUri);
        BitmapDrawable d = new BitmapDrawable(babyImage);
        getSupportActionBar().setHomeAsUpIndicator(d);
    }

    /**
     * Decodes the image file and falls back to the ic_avatar resource when the path is null or
     * decoding returns null. The result is scaled to a 100 by 100 dp square and also stored in
     * babyImage.
     */
    public Bitmap getBabyImage(String uri) {
        if (uri != null) {
            babyImage = BitmapFactory.decodeFile(uri);
            if (babyImage == null) {
                babyImage = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_avatar);
            }
        } else {
            babyImage = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.ic_avatar);
        }
        // 把圖片的大小改變
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // dip2px turns 100 dp into pixels for this screen, so the avatar has the same physical
        // size on any density.
        int newHeight = PublicFunction.dip2px(this, 100);
        int newWidth = PublicFunction.dip2px(this, 100);
        babyImage = Bitmap.createScaledBitmap(babyImage, newWidth, newHeight,
                true);

        return babyImage;
    }

    /**
     * Rebuilds the chart each time the activity returns to the foreground so newly recorded events
     * show up. The elapsed build time is logged.
     */
    protected void onResume() {
        long createTime = System.currentTimeMillis();
        super.onResume();
        dataClear();

        bindDataToChart(mBabyID, mSelectedEvent, mSelectedTime,
                mSelectedRadioButtonIndex);

        // Temperature is skipped here for the same reason as in the listeners: its line chart is
        // already added inside bindDataToChart.
        if (mSelectedEvent != CHART_TEMPERATURE) {
            repaintChart();
        }
        Log.v("EventStatisticalChartscreateTime:"
                + (System.currentTimeMillis() - createTime));
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Resets the per-build state: maxima, series lists and the arrays that the next build
     * allocates. mXAxisMin and mYAxisMin are not reset here; bindDataToChart and setMaxY set them
     * again on each build.
     */
    private void dataClear() {
        mYAxisMax = 0;
        mXAxisMax = 0;
        mDaysArray.clear();
        mYValuesArray.clear();
        mDays = null;
        mYValues = null;
        mYValuesBottle = null;
        mSeriesTitles = null;
    }

    /**
     * Closes the database connection opened in onCreate.
     */
    protected void onPause() {
        super.onPause();
        mDataCenter.closeDataBase();
    }

    /**
     * Looks up the spinners, segment group and buttons, and attaches window-insets listeners that
     * resize the spacers to the system bar insets.
     */
    private void findView() {
        mSpinnerTimeOption = (Spinner) findViewById(R.id.spinnerTimeOption);
        mSpinnerEventType = (Spinner) findViewById(R.id.spinnerEventType);
        mSegmentedRadioGroup = (SegmentedRadioGroup) findViewById(R.id.segment_category_choice);
        mRadioButtonFirst = (RadioButton) findViewById(R.id.radio_button_first);
        mRadioButtonSecond = (RadioButton) findViewById(R.id.radio_button_second);
        mRadioButtonThird = (RadioButton) findViewById(R.id.radio_button_third);
        mRadioButtonForth = (RadioButton) findViewById(R.id.radio_button_forth);
        mRadioButtonFive = (RadioButton) findViewById(R.id.radio_button_five);

        // 狀態列間距設定，透過 WindowInsetsListener 實作 edge-to-edge
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer);
        mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

        // Apply system window insets to spacers
        if (mStatusBarSpacerTop != null) {
            // The spacer's height is set to the status bar's top inset on each insets pass.
            // Returning the insets unchanged leaves them available to the other views.
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop,
                (v, insets) -> {
                    int statusBarHeight = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars()).top;
                    android.view.ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = statusBarHeight;
                    v.setLayoutParams(params);
                    v.requestLayout();
                    android.util.Log.d("EventStatisticalCharts", "Set top spacer height to: " + statusBarHeight + "px");
                    return insets;
                });
        }

        if (mStatusBarSpacer != null) {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer,
                (v, insets) -> {
                    int statusBarHeight = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars()).top;
                    android.view.ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = statusBarHeight;
                    v.setLayoutParams(params);
                    v.requestLayout();
                    android.util.Log.d("EventStatisticalCharts", "Set inline spacer height to: " + statusBarHeight + "px");
                    return insets;
                });
        }

        if (mNavigationBarSpacer != null) {
            // Same pattern for the bottom spacer, using the navigation bars' bottom inset.
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer,
                (v, insets) -> {
                    int navigationBarHeight = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars()).bottom;
                    android.view.ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = navigationBarHeight;
                    v.setLayoutParams(params);
                    v.requestLayout();
                    android.util.Log.d("EventStatisticalCharts", "Set navigation bar spacer height to: " + navigationBarHeight + "px");
                    return insets;
                });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up finishes the activity, three items open other screens, and share saves the current chart
     * as a JPEG and offers it through a chooser. Every item then falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            finish();
        } else if (itemID == R.id.DATE_WIDGET) {
            startActivity(new Intent(this, DateWidget.class));

        } else if (itemID == R.id.TODAY) {
            Intent intent = new Intent();
            intent.setClass(this, History.class);
            intent.putExtra("whichShow", EnumManager.EventShow.ALL.ordinal());
            startActivity(intent);
        } else if (itemID == R.id.GROWTH_HISTORY) {
            startActivity(new Intent(this, BabyGrowth.class));

        } else if (itemID == R.id.menu_share) {

            // Sharing renders the chart view currently on screen, so a chart must have been built
            // first.
            Bitmap bm = mChartView.toBitmap();

            // The file name comes from the current time, so each share writes a new file under
            // /BabyCareData/photo.
            String PATH = setFileName();
            File file = new File(PATH);
            try {
                BufferedOutputStream bos;

                // The JPEG is written at quality 100. flush and close must finish before the file
                // is shared, or the image could be incomplete.
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // UI畫面的圖檔 Bitmap，格式 JPEG，品質 100
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // 將緩衝中的資料全部寫入，正式存檔
                bos.flush();
                bos.close();
            } catch (Exception e) {
                // If writing fails, the user sees a short toast and the method returns true, so no
                // share intent is sent.
                Toast.makeText(this, "save error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return true;
            }

            File shareFile = new File(PATH);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            Uri uri = Uri.fromFile(shareFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, item.getTitle()));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the full path for a chart image: the directory from createFileSystem, a slash, then
     * the current time formatted by TimeFormatter plus ".jpg".
     */
    public static String setFileName() {
        String fileName;
        String path = "/BabyCareData/photo";
        String fname = null;
        String Dpath = createFileSystem(path);
        // 以時間作為檔名
        fname = (TimeFormatter.formatSourceName(System.currentTimeMillis()))
                + ".jpg";
        fileName = Dpath + "/" + fname;

        return fileName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the chart for the new configuration by running the onResume steps again, then
        // lets the superclass handle the change.
        onResume();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 在外部儲存空間下建立指定的路徑
     *
     * @param path
     * @return confirmedPath(confirmedPath)
     */
    public static String createFileSystem(String path) {
        // The path is appended to the external storage root. mkdir creates only the last directory
        // level and its result is ignored, so the path is returned whether or not the directory
        // was made.
        String sdcardPath = Environment.getExternalStorageDirectory()
                .toString();
        Log.v(sdcardPath + "sdcard path");
        String confirmedPath = sdcardPath + path;
        File file = new File(confirmedPath);
        if (!file.isDirectory()) {
            file.mkdir();
        }
        return confirmedPath;
    }

    /**
     * Fills the shared fields for one chart. setInitStyle runs first because its mEventType,
     * titles and colours drive everything below. Temperature is built and shown as a line chart
     * right here; other types get X bounds and day buckets from timeType, then Y series from
     * DataCenter, and setMaxY sets the Y ceiling and title for repaintChart.
     */
    private void bindDataToChart(int babyID, int chartType, int timeType,
                                 int radioType) {

        dataClear();
        // 設定圖表的一些參數
        setInitStyle(chartType);

        // Ten Y labels and a Y floor of 0 are used for every bar chart.
        mYlabels = 10;
        mYAxisMin = 0;

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        // Age in whole days at this moment; it decides whether the X axis starts at day 0 or
        // slides to show the most recent days.
        mBabyDays = TimeFormatter.BabyAgeCalculator.getBabyAgeofDays(
                mBirthDate, today);
        if (mSelectedEvent == CHART_TEMPERATURE) {
            mLinearLayout = (LinearLayout) findViewById(R.id.feed_diagram);
            mLinearLayout.removeAllViews();
            // A line renderer with three series: the 36 and 38 degree reference lines, then the
            // readings.
            mRenderer = buildBarRenderer1(mColors);

            // The window ends at the start of the next hour: at 14:25 the minutes and seconds are
            // cleared to 14:00, then one hour is added, giving 15:00.
            Calendar temp = Calendar.getInstance();
            temp.setTimeInMillis(System.currentTimeMillis());
            temp.set(Calendar.MINUTE, 0);
            temp.set(Calendar.SECOND, 0);
            long temperatureTime = temp.getTimeInMillis();// 當天時間
            temp.setTimeInMillis(temperatureTime + 60 * 60 * 1000);

            // The Y range is 32 to 43 in Celsius, or the same range converted with F = C × 1.8 +
            // 32, giving 89.6 to 109.4. The segment index doubles as the window code here: 0 means
            // 24 hours, 1 means 36 and 4 means 72.
            setTemperatureChartSetting(mRenderer, mSeriesTitle, mXTitle,
                    mYTitle, mTemperatureUnit == 0 ? 32 : 89.6,
                    mTemperatureUnit == 0 ? 43 : 109.4, radioType, temp);

            // 36 度與 38 度參考線
            if (radioType == STATISTICS_LAST_7_DAY) {
                // Each reference line is a two-point series running across the whole 24 hour axis
                // (x 0 to 6), at 36 and 38 degrees, or 96.8 and 100.4 in Fahrenheit.
                mDaysArray.add(new double[]{0, 6});
                mYValuesArray
                        .add(new double[]{
                                mTemperatureUnit == 0 ? 36 : 96.8,
                                mTemperatureUnit == 0 ? 36 : 96.8});
                mDaysArray.add(new double[]{0, 6});
                mYValuesArray
                        .add(new double[]{
                                mTemperatureUnit == 0 ? 38 : 100.4,
                                mTemperatureUnit == 0 ? 38 : 100.4});
            }
            // The 36 and 72 hour windows both use an axis from 0 to 9, so their reference lines
            // run to x = 9.
            if (radioType == STATISTICS_FROM_OB
                    || radioType == STATISTICS_LAST_30_DAY) {
                mDaysArray.add(new double[]{0, 9});
                mYValuesArray
                        .add(new double[]{
                                mTemperatureUnit == 0 ? 36 : 96.8,
                                mTemperatureUnit == 0 ? 36 : 96.8});
                mDaysArray.add(new double[]{0, 9});
                mYValuesArray
                        .add(new double[]{
                                mTemperatureUnit == 0 ? 38 : 100.4,
                                mTemperatureUnit == 0 ? 38 : 100.4});
            }
            // The readings go last so they match the third title and the third colour.
            // setTemperatureChartSetting fills mDays and mYValues through getxTitle, so it must
            // run before this.
            mDaysArray.add(mDays);
            mYValuesArray.add(mYValues);
            mDataset = buildDataset(mSeriesTitles, mDaysArray, mYValuesArray, false);
            // The old view is hidden and its reference dropped before the new line chart view is
            // added to the layout.
            if (mChartView != null) {
                mChartView.setVisibility(View.GONE);
                mChartView = null;
            }
            mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
            mLinearLayout.addView(mChartView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            long firstRecordTime;
            int dayCount;
            // 以下是選擇時間部分
            switch (timeType) {
                // For a baby 10 days old, the axis runs from 3.5 to 10.5 and mDays holds 4 to 10,
                // one bar per day of age. Younger than 7 days, the axis is fixed at -0.5 to 7.5
                // with bars at 0 to 6.
                case STATISTICS_LAST_7_DAY:
                    mXTitle = getString(R.string.age_day);
                    mXlabels = 7;
                    mDays = new double[mXlabels];
                    mYValues = new double[mXlabels];
                    mYValuesBottle = new double[6][mXlabels];

                    if (mBabyDays < 7) {
                        mXAxisMax = 7.5;
                        mXAxisMin = -0.5;
                    } else {
                        mXAxisMax = mBabyDays + 0.5;
                        mXAxisMin = mBabyDays - 6.5;
                    }

                    // The query start is midnight six days ago, so today plus six earlier days
                    // gives seven buckets. When the baby was born after that, the start moves up
                    // to the birth time.
                    Date today1 = new Date();
                    Calendar today2 = Calendar.getInstance();
                    today2.setTime(today1);
                    today2.add(Calendar.DATE, -6);
                    today2.set(Calendar.HOUR_OF_DAY, 0);
                    today2.set(Calendar.MINUTE, 0);
                    today2.set(Calendar.SECOND, 0);
                    today2.set(Calendar.MILLISECOND, 0);

                    firstRecordTime = today2.getTimeInMillis();
                    if (mBabyInfo.getBirthDate() > firstRecordTime) {
                        firstRecordTime = mBabyInfo.getBirthDate();
                    }
                    for (int i = 0; i < mXlabels; i++) {
                        mDays[i] = mXAxisMin + i + 0.5;
                    }
                    dayCount = 7;
                    break;
                // For a baby 40 days old, the axis runs from 10.5 to 43 with bars at 11 to 40; the
                // extra room past the last bar leaves space on the right. Younger than 29 days,
                // the axis is fixed at -0.5 to 32.
                case STATISTICS_LAST_30_DAY:

                    mXTitle = getString(R.string.age_day);
                    if (mBabyDays < 29) {
                        mXAxisMax = 32;
                        mXAxisMin = -0.5;
                    } else {
                        mXAxisMax = mBabyDays + 3.0;
                        mXAxisMin = mBabyDays - 29.5;
                    }
                    mXlabels = 12;
                    mDays = new double[30];
                    mYValues = new double[30];
                    mYValuesBottle = new double[6][30];

                    Date currentTime1 = new Date();
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(currentTime1);
                    calendar1.add(Calendar.DATE, -29);
                    calendar1.set(Calendar.HOUR_OF_DAY, 0);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.MILLISECOND, 0);

                    firstRecordTime = calendar1.getTimeInMillis();

                    if (mBabyInfo.getBirthDate() > firstRecordTime) {
                        firstRecordTime = mBabyInfo.getBirthDate();
                    }

                    for (int i = 0; i < 30; i++) {
                        mDays[i] = mXAxisMin + i + 0.5;
                    }
                    dayCount = 30;
                    break;
                // For a baby 100 days old, the axis runs from 40.5 to 102 with bars at 41 to 100.
                // The query starts at midnight 59 days ago, or at birth if that is later.
                case STATISTICS_LAST_60_DAY:
                    mXTitle = getString(R.string.age_day);
                    if (mBabyDays < 60) {
                        mXAxisMax = 62;
                        mXAxisMin = -0.5;
                    } else {
                        mXAxisMax = mBabyDays + 2;
                        mXAxisMin = mBabyDays - 59.5;
                    }
                    mXlabels = 12;
                    mDays = new double[60];
                    mYValues = new double[60];
                    mYValuesBottle = new double[6][60];

                    Date currentTime = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentTime);
                    calendar.add(Calendar.DATE, -59);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    firstRecordTime = calendar.getTimeInMillis();

                    if (mBabyInfo.getBirthDate() > firstRecordTime) {
                        firstRecordTime = mBabyInfo.getBirthDate();
                    }
                    for (int i = 0; i < 60; i++) {
                        mDays[i] = mXAxisMin + i + 0.5;
                    }
                    dayCount = 60;
                    break;
                // Same layout over 90 buckets: for a baby 200 days old, bars sit at 111 to 200 and
                // the axis runs from 110.5 to 203.
                case STATISTICS_LAST_90_DAY:
                    mXTitle = getString(R.string.age_day);
                    if (mBabyDays < 90) {
                        mXAxisMax = 93;
                        mXAxisMin = -0.5;
                    } else {
                        mXAxisMax = mBabyDays + 3;
                        mXAxisMin = mBabyDays - 89.5;
                    }

                    mXlabels = 12;
                    mDays = new double[90];
                    mYValues = new double[90];
                    mYValuesBottle = new double[6][90];
                    Date currentTime2 = new Date();
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(currentTime2);
                    calendar2.add(Calendar.DATE, -89);
                    calendar2.set(Calendar.HOUR_OF_DAY, 0);
                    calendar2.set(Calendar.MINUTE, 0);
                    calendar2.set(Calendar.SECOND, 0);
                    calendar2.set(Calendar.MILLISECOND, 0);
                    firstRecordTime = calendar2.getTimeInMillis();

                    if (mBabyInfo.getBirthDate() > firstRecordTime) {
                        firstRecordTime = mBabyInfo.getBirthDate();
                    }
                    for (int i = 0; i < 90; i++) {
                        mDays[i] = mXAxisMin + i + 0.5;
                    }
                    dayCount = 90;
                    break;
                // Used for the from-birth range and any other code. The X unit is months, and each
                // day bucket sits at (i + 0.5) / 30.
                case STATISTICS_FROM_OB:
                default:
                    // 從出生日起，至少 30 天，以月為 X 軸單位
                    dayCount = (int) mBabyDays + 1;
                    if (dayCount < 30) {
                        dayCount = 30;
                    }
                    int months = dayCount / 30 + (dayCount % 30 > 15 ? 1 : 0);
                    mXTitle = getString(R.string.age_month);
                    mXAxisMax = months + months / 5 + 0.4;
                    mXAxisMin = 0;
                    mXlabels = 12;
                    mDays = new double[dayCount];
                    mYValues = new double[dayCount];
                    mYValuesBottle = new double[6][dayCount];
                    Calendar birthDay = Calendar.getInstance();
                    birthDay.setTimeInMillis(mBirthDate);
                    birthDay.set(Calendar.HOUR_OF_DAY, 0);
                    birthDay.set(Calendar.MINUTE, 0);
                    birthDay.set(Calendar.SECOND, 0);
                    birthDay.set(Calendar.MILLISECOND, 0);
                    // The query starts at midnight on the birth date, so bucket 0 is the day of
                    // birth.
                    firstRecordTime = birthDay.getTimeInMillis();
                    for (int i = 0; i < dayCount; i++) {
                        mDays[i] = (i + 0.5) / 30.0;
                    }
                    break;
            }

            mDiaperTimes = null;

            // mDays goes in as the first X entry for every non-temperature chart. The branches
            // below add more entries, always the same mDays array, so index 0 pairs with the first
            // Y series whichever branch runs.
            mDaysArray.add(mDays);

            // For bottle, solid and pumping, a single DataCenter query returns rows holding an
            // amount, a day index, a count and a bottle type. dataProcess adds each row into the
            // bucket arrays.
            if (mEventType == EnumManager.EventType.BOTTLE
                    || mEventType == EnumManager.EventType.SOLID
                    || mEventType == EnumManager.EventType.PUMPINGMILK) {
                ArrayList<Object[]> eventList = mDataCenter.getEventByTypeInDay(
                        babyID, firstRecordTime, mEventType);
                dataProcess(eventList);
            }

            switch (chartType) {
                case CHART_BREAST:
                    // The time and actual-time views use different Y titles; the count view uses
                    // the count title and a fallback ceiling of 10.
                    breastInfoStatistics(babyID, radioType, firstRecordTime);
                    // 整理radio字串
                    if (radioType == RADIO_BUTTON_ONE_CHECKED) {
                        setMaxY(chartType, CHART_BREASRT_TIME);
                    } else if (radioType == RADIO_BUTTON_TWO_CHECKED) {
                        setMaxY(chartType, CHART_BREASRT_ACTUAL_TIME);
                    } else if (radioType == RADIO_BUTTON_FIVE_CHECKED) {
                        setMaxY(chartType, CHART_BREAST_COUNT);
                    }
                    break;
                case CHART_BOTTLE:

                    // The count view plots one series of feed counts per day, taken from the third
                    // field of each row.
                    if (radioType == RADIO_BUTTON_ONE_CHECKED) {
                        mDaysArray.add(mDays);

                        mYValuesArray.add(mYValues);

                        setMaxY(chartType, CHART_FEED_COUNT_TIMES);

                    } else if (radioType == RADIO_BUTTON_FIVE_CHECKED) {

                        // The amount view adds six stacked series, one per bottle type.
                        // mFeedAmountUnit (0, 1 or 2) equals the CHART_FEED_UNIT_ codes, so it
                        // selects the matching Y title.
                        for (int i = 0; i < 6; i++) {
                            mDaysArray.add(mDays);
                            mYValuesArray.add(mYValuesBottle[i]);
                        }
                        setMaxY(chartType, mFeedAmountUnit);
                    }

                    break;
                case CHART_SOLID:
                    mDaysArray.add(mDays);

                    mYValuesArray.add(mYValues);
                    // Solid unit 1 selects the ounce title; every other value selects grams.
                    setMaxY(chartType, mSolidUnit == 1 ? CHART_SOLID_UNIT_OZ : CHART_SOLID_UNIT_G);

                    break;

                case CHART_SLEEP:
                // The total and actual-time views both use totalSleepStatistics, which chooses
                // between its two duration lists by radioType.
                if (radioType == RADIO_BUTTON_ONE_CHECKED) {
                    totalSleepStatistics(babyID, firstRecordTime, radioType, dayCount);
                    setMaxY(chartType, CHART_SLEEP_HOUR);
                } else if (radioType == RADIO_BUTTON_TWO_CHECKED) {
                    totalSleepStatistics(babyID, firstRecordTime, radioType, dayCount);
                    setMaxY(chartType, CHART_SLEEP_ACTUAL_TIME);
                } else if (radioType == RADIO_BUTTON_THIRD_CHECKED) {
                    nightSleepStatistics(babyID, firstRecordTime, radioType, dayCount);
                    setMaxY(chartType, CHART_NIGHT_SLEEP_HOUR);
                } else if (radioType == RADIO_BUTTON_FOUR_CHECKED) {

                    // Wake time is derived from summed sleep per day, see wakeTimeStatistics.
                    wakeTimeStatistics(babyID, chartType, RADIO_BUTTON_FOUR_CHECKED, firstRecordTime, dayCount);
                    setMaxY(chartType, CHART_WAKE_TIME_STRING);
                } else if (radioType == RADIO_BUTTON_FIVE_CHECKED) {

                    sleepLongestStatistics(babyID, chartType, RADIO_BUTTON_FIVE_CHECKED, firstRecordTime, dayCount);
                    setMaxY(chartType, CHART_LONGEST_TIME_STRING);
                }
                break;
                case CHART_DIAPER:
                    // 尿布類型：1 尿、2 便、3 尿便、4 全部
                    if (radioType == RADIO_BUTTON_FIVE_CHECKED) {
                        mDiaperTimes = getDiaperTimes(babyID, firstRecordTime,
                                2, dayCount);
                        mYValuesArray.add(mDiaperTimes);
                        setMaxY(chartType, CHART_POO_TIMES);
                    } else if (radioType == RADIO_BUTTON_THIRD_CHECKED) {
                        mDiaperTimes = getDiaperTimes(babyID, firstRecordTime,
                                1, dayCount);
                        mYValuesArray.add(mDiaperTimes);
                        setMaxY(chartType, CHART_PEE_TIMES);
                    } else if (radioType == RADIO_BUTTON_ONE_CHECKED) {
                        mDiaperTimes = getDiaperTimes(babyID, firstRecordTime,
                                4, dayCount);
                        mYValuesArray.add(mDiaperTimes);
                        setMaxY(chartType, CHART_DIAPER_COUNT);
                    } else if (radioType == RADIO_BUTTON_TWO_CHECKED) {
                        mDiaperTimes = getDiaperTimes(babyID, firstRecordTime,
                                3, dayCount);
                        mYValuesArray.add(mDiaperTimes);
                        setMaxY(chartType, CHART_PEE_AND_POO_TIMES);
                    }
                    break;
                case CHART_PUMPING_MILK:
                    mDaysArray.add(mDays);

                    mYValuesArray.add(mYValues);
                    // The pumping Y title follows the feed unit. Unit 0 and unit 1 each break out
                    // early; any other value falls to the last title.
                    if (mFeedAmountUnit == CHART_FEED_UNIT_ML) {
                        setMaxY(chartType, CHART_PUMPING_MILK_AMOUNT_ML);
                        break;
                    }
                    if (mFeedAmountUnit == CHART_FEED_UNIT_US) {
                        setMaxY(chartType, CHART_PUMPING_MILK_AMOUNT_OZ_US);
                        break;
                    }
                    setMaxY(chartType, CHART_PUMPING_MILK_AMOUNT_OZ_UZ);
                    break;
            }
        }
    }

    /**
     * Sets up the temperature line chart's look and replaces numeric X labels with date and time
     * text labels. Through getxTitle, it also loads the readings into mDays and mYValues.
     */
    private void setTemperatureChartSetting(XYMultipleSeriesRenderer renderer,
                                            String title, String xTitle, String yTitle, double yMin,
                                            double yMax, int radioType, Calendar today) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        // The X axis starts at 0, where the first tick of the window sits, and ends at 6 or 9
        // depending on the window.
        renderer.setXAxisMin(0);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(Color.BLACK);
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setYLabels(13);
        renderer.setShowGrid(true);
        renderer.setZoomButtonsVisible(true);
        renderer.setZoomEnabled(true);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setMarginsColor(Color.WHITE);
        // Legend字體大小
        renderer.setLegendTextSize(15);
        // XY軸說明字體大小
        renderer.setAxisTitleTextSize(15);
        // XY軸標籤字體大小
        renderer.setLabelsTextSize(15);
        // 背景顏色設定
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);

        // ==========以下都已Layout單位為主===========//

        // 標籤字體大小
        renderer.setLabelsTextSize(PublicFunction.dip2px(this, 10));
        // XY軸說明字體大小
        renderer.setAxisTitleTextSize(PublicFunction.dip2px(this, 10));
        // 標題字體大小
        renderer.setChartTitleTextSize(PublicFunction.dip2px(this, 10));
        // 內部資訊字體大小
        renderer.setChartValuesTextSize(PublicFunction.dip2px(this, 10));
        // 訊息窗字體大小
        renderer.setLegendTextSize(PublicFunction.dip2px(this, 10));

        // 設居圖表的位置 上 左 下 右 距離
        renderer.setMargins(new int[]{PublicFunction.dip2px(this, 15),
                PublicFunction.dip2px(this, 40), PublicFunction.dip2px(this, 20),
                PublicFunction.dip2px(this, 10)});

        String[] titles = null;

        // The grid is drawn in a semi-transparent grey.
        renderer.setGridColor(Color.argb(75, 100, 100, 100));
        Log.v("today" + today);
        // The 24 hour window has seven tick positions (x 0 to 6); the 36 and 72 hour windows have
        // ten (x 0 to 9). getxTitle builds one label per position.
        switch (radioType) {
            case STATISTICS_LAST_7_DAY:
                renderer.setXLabels(6);
                renderer.setXAxisMax(6);
                titles = getxTitle(STATISTICS_LAST_7_DAY, today);
                break;
            case STATISTICS_LAST_30_DAY:
                renderer.setXLabels(9);
                renderer.setXAxisMax(9);
                titles = getxTitle(STATISTICS_LAST_30_DAY, today);
                break;
            case STATISTICS_FROM_OB:
                renderer.setXLabels(9);
                renderer.setXAxisMax(9);
                titles = getxTitle(STATISTICS_FROM_OB, today);
                break;
            default:
                break;
        }

        // Setting the numeric X label count to 0 leaves only the text labels added at whole x
        // positions.
        renderer.setXLabels(0);
        for (int i = 0; i < titles.length; i++) {
            renderer.addTextLabel(i, titles[i]);
        }
    }

    /**
     * Builds the tick labels for a window ending at today and, as a side effect, queries that
     * window's temperature readings and turns them into the plotted points. calendar ends up
     * holding the window start, which the query and dataProcessTemperature both use.
     */
    private String[] getxTitle(int i, Calendar today) {
        String[] title = null;
        long[] date = null;
        Calendar calendar = Calendar.getInstance();

        switch (i) {
            case STATISTICS_LAST_7_DAY:
                date = new long[7];
                // 86,399,999 ms is one millisecond short of 24 hours. With a step of 14,400,000 ms
                // (4 hours), seven ticks cover the whole day: a window ending at 15:00 has ticks
                // at about 15:00, 19:00, 23:00, 3:00, 7:00, 11:00 and 15:00.
                calendar.setTimeInMillis(today.getTimeInMillis() - 86399999);
                for (int temp = 0; temp < date.length; temp++) {
                    date[temp] = calendar.getTimeInMillis() + (14400000 * temp);
                }
                title = new String[date.length];
                for (int temp = 1; temp < date.length - 1; temp++) {
                    Date temp1 = new Date(date[temp]);

                    // Interior ticks show the day only when they fall on hour 0, so the date
                    // appears where a new day starts; other ticks show only the time.
                    if (temp1.getHours() == 0) {
                        title[temp] = new SimpleDateFormat("dd" + "/"
                                + "HH:mm").format(temp1);
                    } else
                        title[temp] = new SimpleDateFormat("HH:mm")
                                .format(temp1);
                }
                break;
            case STATISTICS_LAST_30_DAY:
                date = new long[10];
                // The window starts 36 hours before the end, minus one millisecond, and ten 4-hour
                // ticks span it.
                calendar.setTimeInMillis(today.getTimeInMillis() - 129599999);
                for (int temp = 0; temp < date.length; temp++) {
                    date[temp] = calendar.getTimeInMillis() + (14400000 * temp);
                }

                title = new String[date.length];

                // midnightTicks36h is only tested against zero; a nonzero value means some
                // interior tick fell on midnight.
                int midnightTicks36h = 0;
                for (int temp = 1; temp < date.length - 1; temp++) {
                    Date temp2 = new Date(date[temp]);

                    if (temp2.getHours() == 0) {
                        title[temp] = new SimpleDateFormat("dd" + "/" + "HH:mm")
                                .format(temp2);
                        midnightTicks36h = midnightTicks36h + temp;
                    } else
                        title[temp] = new SimpleDateFormat("HH:mm")
                                .format(temp2);
                }

                // If no interior tick lands on midnight, tick 3 still gets the day prefix, so a
                // date shows up in the middle of the axis.
                if (midnightTicks36h == 0) {
                    title[3] = new SimpleDateFormat("dd" + "/" + "HH:mm")
                            .format(new Date(date[3]));
                }
                break;

            case STATISTICS_FROM_OB:
                date = new long[10];
                // The 72 hour window starts 72 hours before the end, minus one millisecond, with
                // ticks every 8 hours (28,800,000 ms); ten ticks cover the span.
                calendar.setTimeInMillis(today.getTimeInMillis() - 259199999);
                for (int temp = 0; temp < date.length; temp++) {
                    date[temp] = calendar.getTimeInMillis() + (28800000 * temp);
                }
                title = new String[date.length];

                int midnightTicks72h = 0;
                for (int temp = 1; temp < date.length - 1; temp++) {
                    Date temp4 = new Date(date[temp]);

                    if (temp4.getHours() == 0) {
                        title[temp] = new SimpleDateFormat("dd" + "/" + "HH:mm")
                                .format(temp4);
                        midnightTicks72h = midnightTicks72h + temp;
                    } else
                        title[temp] = new SimpleDateFormat("HH:mm")
                                .format(temp4);
                }
                // If no interior tick lands on midnight, ticks 3 and 6 both get the day prefix, so
                // a date shows about every 24 hours.
                if (midnightTicks72h == 0) {
                    title[3] = new SimpleDateFormat("dd" + "/" + "HH:mm")
                            .format(new Date(date[3]));
                    title[6] = new SimpleDateFormat("dd" + "/" + "HH:mm")
                            .format(new Date(date[6]));
                }
                break;
        }
        // The first and last ticks always show the day, so both ends of the window have a date.
        title[0] = new SimpleDateFormat("dd" + "/" + "HH:mm").format(new Date(
                date[0]));
        title[date.length - 1] = new SimpleDateFormat("dd" + "/" + "HH:mm")
                .format(new Date(date[date.length - 1]));

        // Readings are HEALTH events from the window start held in calendar up to the window end
        // in today.
        ArrayList<Event> eventList = mDataCenter.getTemperature(mBabyID,
                calendar.getTimeInMillis(), today.getTimeInMillis(),
                EnumManager.EventType.HEALTH);
        dataProcessTemperature(eventList, calendar, i);

        return title;
    }

    /**
     * Sums sleep per day bucket between the time-of-day limits saved in preferences. Radio index 1
     * (actual time) uses DataCenter's second list of durations, and other indexes use the first.
     * The third list gives each row's bucket index.
     */
    private void totalSleepStatistics(int babyID, long dateTime,
                                      int radioType, int xlabels) {
        Calendar[] dur = getTotalSleepDuration();
        ArrayList<ArrayList<Long>> arrays = mDataCenter
                .getTotalSleepStatistics(babyID, dateTime,
                        System.currentTimeMillis(), dur[0],
                        dur[1]);
        ArrayList<Long> tem = arrays.get(0);
        ArrayList<Long> tem2 = arrays.get(1);
        ArrayList<Long> idxArray = arrays.get(2);
        for (int m = 0; m < mYValues.length; m++) {
            mYValues[m] = 0;
        }

        for (int i = 0; i < tem.size(); i++) {
            // Rows with a negative index are skipped. xlabels (the bucket count) caps the index,
            // and a value of 0 or less removes the cap.
            if (idxArray.get(i) >= 0
                    && (idxArray.get(i) <= xlabels || xlabels <= 0)) {

                if (radioType == 1) {
                    mYValues[(int) (long) idxArray.get(i)] += TimeFormatter
                            .converMiliSecondsToHour1(tem2.get(i));
                } else {
                    mYValues[(int) (long) idxArray.get(i)] += TimeFormatter
                            .converMiliSecondsToHour1(tem.get(i));
                }
            }
        }

        // This adds a second reference to mDays. With one series title, buildDataset reads index 0
        // of both lists, which is the mDays added by bindDataToChart together with this mYValues.
        mDaysArray.add(mDays);

        mYValuesArray.add(mYValues);
    }

    /**
     * Sums night sleep per day bucket using the night start and end times from
     * getNightSleepDuration. Only the first duration list and the index list are read.
     */
    private void nightSleepStatistics(int babyID, long dateTime,
                                      int radioType, int xlabels) {
        Calendar[] dur = getNightSleepDuration();
        ArrayList<ArrayList<Long>> arrays = mDataCenter
                .getNightSleepStatistics(babyID, dateTime,
                        System.currentTimeMillis(), dur[0],
                        dur[1]);
        ArrayList<Long> tem2 = arrays.get(0);
        ArrayList<Long> tem3 = arrays.get(1);
        ArrayList<Long> idxArray = arrays.get(2);

        for (int i = 0; i < mYValues.length; i++) {
            mYValues[i] = 0;
        }

        for (int i = 0; i < tem2.size(); i++) {
            if (idxArray.get(i) >= 0
                    && (idxArray.get(i) <= xlabels || xlabels <= 0)) {
                mYValues[(int) (long) idxArray.get(i)] += TimeFormatter
                        .converMiliSecondsToHour1(tem2.get(i));
            }
        }

        mDaysArray.add(mDays);

        mYValuesArray.add(mYValues);
    }

    /**
     * Sums sleep per day from getSleepChartData, then turns each sum into wake time as 24 minus
     * the sum. 14.5 hours of sleep gives 9.5, and a day with no records gives 24.
     */
    private void wakeTimeStatistics(int babyID, int chartType, int radioType,
                                    long dateTime, int xlabels) {

        ArrayList<ArrayList<Long>> arrays = mDataCenter.getSleepChartData(
                babyID, dateTime, System.currentTimeMillis());

        ArrayList<Long> tem2 = arrays.get(0);
        ArrayList<Long> idxArray = arrays.get(1);

        int len = tem2.size();
        for (int i = 0; i < mYValues.length; i++) {
            mYValues[i] = 0;
        }

        for (int i = 0; i < len; i++) {
            if (idxArray.get(i) >= 0
                    && (idxArray.get(i) <= xlabels || xlabels <= 0)) {
                if (radioType == RADIO_BUTTON_FOUR_CHECKED) {
                    mYValues[(int) (long) idxArray.get(i)] += TimeFormatter
                            .converMiliSecondsToHour1(tem2.get(i));
                }
            }
        }
        // 清醒時間 = 24 小時 - 睡眠時間
        if (radioType == RADIO_BUTTON_FOUR_CHECKED) {
            for (int i = 0; i < mYValues.length; i++) {
                mYValues[i] = 24 - mYValues[i];
                Log.v("sleepTime:" + mYValues[i]);
            }
        }

        mDaysArray.add(mDays);
        mYValuesArray.add(mYValues);
    }

    /**
     * Keeps the single longest sleep for each day. idxArray2 and valArray record each day index
     * whenever its maximum grows, and lastIndexOf finds the most recent maximum. A day with sleeps
     * of 2, 5 and 3 hours ends at 5.
     */
    private void sleepLongestStatistics(int babyID, int chartType,
                                        int radioType, long dateTime, int xlabels) {

        ArrayList<ArrayList<Long>> arrays = mDataCenter
                .getLongestSleepChartData(babyID, dateTime,
                        System.currentTimeMillis());
        ArrayList<Long> tem2 = arrays.get(0);
        ArrayList<Long> idxArray = arrays.get(1);
        ArrayList<Long> sleepMax = arrays.get(2);

        int len = tem2.size();
        ArrayList<Long> idxArray2 = new ArrayList<Long>();
        ArrayList<Long> valArray = new ArrayList<Long>();

        for (int i = 0; i < mYValues.length; i++) {
            mYValues[i] = 0;
        }

        // 每天只保留最長的一次睡眠
        for (int i = 0; i < len; i++) {
            if (idxArray.get(i) >= 0
                    && (idxArray.get(i) <= xlabels || xlabels <= 0)) {
                double longest;
                // The first row for a day compares against 0, so any positive duration becomes
                // that day's first maximum.
                if (!idxArray2.contains(idxArray.get(i))) {
                    longest = 0;
                } else {
                    longest = TimeFormatter.converMiliSecondsToHour1(
                            valArray.get(idxArray2.lastIndexOf(idxArray.get(i))));
                }

                if (TimeFormatter.converMiliSecondsToHour1(sleepMax.get(i)) > longest) {
                    longest = TimeFormatter.converMiliSecondsToHour1(sleepMax
                            .get(i));
                    idxArray2.add(idxArray.get(i));
                    valArray.add(sleepMax.get(i));
                }
                // Each qualifying row overwrites its day with the current maximum, which never
                // goes down, so the last write is the day's longest sleep.
                mYValues[(int) (long) idxArray.get(i)] = longest;
            }
        }

        mDaysArray.add(mDays);
        mYValuesArray.add(mYValues);
    }

    /**
     * Reads breastfeeding rows from dateTime onward: list 0 holds durations, list 1 the bucket
     * index and list 2 the actual durations. Radio 0 and 1 add milliseconds divided by 60000, so
     * 1,800,000 ms adds 30; radio 4 adds 1 per feed.
     */
    private void breastInfoStatistics(int babyID, int radioType,
                                      long dateTime) {
        // 取得母乳餵食的圖表紀錄資料
        ArrayList<ArrayList<Long>> arrays = mDataCenter
                .getEventDurationStatistics(babyID, dateTime,
                        EnumManager.EventType.BREASTFEED);
        ArrayList<Long> tem2 = arrays.get(0);
        ArrayList<Long> tem3 = arrays.get(1);
        ArrayList<Long> tem4 = arrays.get(2);
        if (radioType == RADIO_BUTTON_ONE_CHECKED) // 依所選按鈕累計不同數值
            for (int i = 0; i < tem2.size(); i++)
                mYValues[tem3.get(i).intValue()] += ((Long) tem2.get(i))
                        .longValue() / 60000.0F;
        else if (radioType == RADIO_BUTTON_TWO_CHECKED)
            for (int i = 0; i < tem2.size(); i++)
                mYValues[tem3.get(i).intValue()] += ((Long) tem4.get(i))
                        .longValue() / 60000.0F;
        else if (radioType == RADIO_BUTTON_FIVE_CHECKED)
            for (int i = 0; i < tem2.size(); i++)
                mYValues[tem3.get(i).intValue()] += 1;

        // As with the sleep methods, this second mDays entry lines up with mYValues for the single
        // breastfeeding series.
        mDaysArray.add(mDays);
        mYValuesArray.add(mYValues);
    }

    /**
     * Returns the saved night sleep start and end times. The defaults are today at 20:00 and today
     * at 08:00; seconds and milliseconds are left as they are now.
     */
    private Calendar[] getNightSleepDuration() {

        Calendar cDefault = Calendar.getInstance();
        cDefault.set(Calendar.HOUR_OF_DAY, 20);
        cDefault.set(Calendar.MINUTE, 0);
        Calendar cStart = Calendar.getInstance();
        Calendar cEnd = Calendar.getInstance();
        cStart.setTimeInMillis(mSharedPreferences.getLong(
                "night_sleep_start_time", cDefault.getTimeInMillis()));
        cDefault.set(Calendar.HOUR_OF_DAY, 8);
        cEnd.setTimeInMillis(mSharedPreferences.getLong(
                "night_sleep_end_time", cDefault.getTimeInMillis()));
        return new Calendar[]{cStart, cEnd};
    }

    /**
     * Returns the saved window used for total sleep. The defaults run from today 00:00 to
     * 23:59:59.
     */
    public Calendar[] getTotalSleepDuration() {
        Calendar cDefault = Calendar.getInstance();
        cDefault.set(Calendar.HOUR_OF_DAY, 0);
        cDefault.set(Calendar.MINUTE, 0);
        Calendar cStart = Calendar.getInstance();
        Calendar cEnd = Calendar.getInstance();
        cStart.setTimeInMillis(mSharedPreferences.getLong(
                "total_sleep_start_time", cDefault.getTimeInMillis()));
        cDefault.set(Calendar.HOUR_OF_DAY, 23);
        cDefault.set(Calendar.MINUTE, 59);
        cDefault.set(Calendar.SECOND, 59);
        cEnd.setTimeInMillis(mSharedPreferences.getLong(
                "total_sleep_end_time", cDefault.getTimeInMillis()));
        return new Calendar[]{cStart, cEnd};
    }

    // 設定字串
    public void setInitStyle(int chartTpye) {
        // The titles depend on mSelectedRadioButtonIndex, so callers must set that index before a
        // rebuild. For bottle and the sleep and diaper views, only the listed indexes set titles;
        // after dataClear, any other index leaves them null.
        switch (chartTpye) {

            case CHART_BREAST:
                mEventType = EnumManager.EventType.BREASTFEED;
                if (mSelectedRadioButtonIndex == RADIO_BUTTON_ONE_CHECKED) {
                    mSeriesTitles = new String[]{getString(R.string.bf_time)};
                    mSeriesTitle = getString(R.string.bf_time_statistics_diagram);
                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_TWO_CHECKED) {
                    mSeriesTitles = new String[]{getString(R.string.bf_time)};
                    mSeriesTitle = getString(R.string.bf_actual_time_statistics_diagram);
                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_FIVE_CHECKED) {
                    mSeriesTitles = new String[]{getString(R.string.bf_count)};
                    mSeriesTitle = getString(R.string.bf_count_statistics_diagram);
                }
                mColors = new int[]{Color.rgb(254, 164, 178)};
                break;

            case CHART_BOTTLE:
                mEventType = EnumManager.EventType.BOTTLE;

                if (mSelectedRadioButtonIndex == RADIO_BUTTON_ONE_CHECKED) {
                    mSeriesTitles = new String[]{getString(R.string.bottle_count)};
                    mSeriesTitle = getString(R.string.bottle_count_statistics_diagram);
                    mColors = new int[]{Color.rgb(254, 164, 178)};

                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_FIVE_CHECKED) {
                    // These six titles are in bottle-type order 1 to 6, matching rows 0 to 5 of
                    // mYValuesBottle and the six colours below.
                    mSeriesTitles = new String[]{getString(R.string.formula),
                            getString(R.string.milk), getString(R.string.water),
                            getString(R.string.juice),
                            getString(R.string.breast_milk),
                            getString(R.string.other)};
                    mSeriesTitle = getString(R.string.bottle_statistics_diagram);

                    // CHART 色彩設定
                    mColors = new int[]{
                            getResources().getColor(
                                    R.color.statistical_charts_formula),
                            getResources().getColor(
                                    R.color.statistical_charts_milk),
                            getResources().getColor(
                                    R.color.statistical_charts_water),
                            getResources().getColor(
                                    R.color.statistical_charts_juice),
                            getResources().getColor(
                                    R.color.statistical_charts_breast_milk),
                            getResources().getColor(
                                    R.color.statistical_charts_other)};

                }

                break;

            case CHART_SOLID:
                mEventType = EnumManager.EventType.SOLID;
                mSeriesTitles = new String[]{getString(R.string.solid_amount)};
                mSeriesTitle = getString(R.string.solid_statistics_diagram);
                mColors = new int[]{Color.rgb(254, 164, 178)};
                break;

            case CHART_DIAPER:
                mEventType = EnumManager.EventType.DIAPER;
                switch (mSelectedRadioButtonIndex) {
                    case RADIO_BUTTON_ONE_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.diaper)};
                        mSeriesTitle = getString(R.string.diaper_statistics_diagram);
                        break;
                    case RADIO_BUTTON_TWO_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.pee_poo)};
                        mSeriesTitle = getString(R.string.poo_pee_statistics_diagram);
                        break;
                    case RADIO_BUTTON_THIRD_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.pee)};
                        mSeriesTitle = getString(R.string.pee_statistics_diagram);
                        break;
                    case RADIO_BUTTON_FIVE_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.poo)};
                        mSeriesTitle = getString(R.string.poo_statistics_diagram);
                        break;
                }

                mColors = new int[]{Color.rgb(146, 223, 83)};
                break;

            case CHART_SLEEP:
                mEventType = EnumManager.EventType.SLEEP;
                switch (mSelectedRadioButtonIndex) {
                    case RADIO_BUTTON_ONE_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.sleep)};
                        mSeriesTitle = getString(R.string.sleep_statistics_diagram);
                        break;
                    case RADIO_BUTTON_TWO_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.sleep)};
                        mSeriesTitle = getString(R.string.sleep_statistics_diagram);
                        break;
                    case RADIO_BUTTON_THIRD_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.night_sleep)};
                        mSeriesTitle = getString(R.string.sleep_statistics_diagram);
                        break;
                    case RADIO_BUTTON_FOUR_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.wake_time)};
                        mSeriesTitle = getString(R.string.wake_time);
                        break;
                    case RADIO_BUTTON_FIVE_CHECKED:
                        mSeriesTitles = new String[]{getString(R.string.longest_time)};
                        mSeriesTitle = getString(R.string.longest_time);
                        break;
                }

                mColors = new int[]{Color.rgb(161, 223, 253)};
                break;

            case CHART_PUMPING_MILK:
                mEventType = EnumManager.EventType.PUMPINGMILK;
                mSeriesTitles = new String[]{getString(R.string.stat_pumping_milk_amount)};
                mSeriesTitle = getString(R.string.pumping_milk_statistics_diagram);
                // 吸乳器
                mColors = new int[]{Color.rgb(0x44, 0xED, 0xA7)};
                break;

            case CHART_TEMPERATURE: // temperature
                mEventType = EnumManager.EventType.HEALTH;
                // The Y title is the unit name, and it also forms the labels of the two reference
                // lines, for example "36" followed by the Celsius name.
                if (mTemperatureUnit == 0) {
                    mYTitle = getString(R.string.celsius);
                } else if (mTemperatureUnit == 1) {
                    mYTitle = getString(R.string.fahrenheit);
                }
                mSeriesTitles = new String[]{"36" + mYTitle, "38" + mYTitle,
                        getString(R.string.temperature_chart)};

                switch (mSelectedRadioButtonIndex) {
                    case RADIO_BUTTON_ONE_CHECKED:
                        mSeriesTitle = getString(R.string.temperature_24_chart);
                        mXTitle = getString(R.string.temperature_24);
                        break;
                    case RADIO_BUTTON_TWO_CHECKED:
                        mSeriesTitle = getString(R.string.temperature_36_chart);
                        mXTitle = getString(R.string.temperature_36);
                        break;
                    case RADIO_BUTTON_FIVE_CHECKED:
                        mSeriesTitle = getString(R.string.temperature_72_chart);
                        mXTitle = getString(R.string.temperature_72);
                        break;
                }

                // The first two colours are for the reference lines and the third for the
                // readings, matching buildBarRenderer1's styling by index.
                mColors = new int[]{
                        getResources().getColor(
                                R.color.statistical_charts_temperature),
                        getResources().getColor(
                                R.color.statistical_charts_temperature),
                        Color.rgb(161, 223, 253)};
                break;
        }
    }

    /**
     * Turns each reading into a point. X is the seconds since the window start scaled to the axis:
     * for 24 hours, x = seconds / 86400 × 6, so a reading 12 hours in (43,200 s) lands at 3.0. The
     * 36 and 72 hour windows scale to 9. Y is in Celsius, or converted to Fahrenheit as C × 1.8 +
     * 32.
     */
    private void dataProcessTemperature(ArrayList<Event> eventList,
                                        Calendar timeFrom, int flag) {

        if (eventList.size() > 0) {
            mDays = new double[eventList.size()];
            mYValues = new double[eventList.size()];
            for (int i = 0; i < eventList.size(); i++) {
                Event event = eventList.get(i);
                int seconds = (int) ((event.getStartTime() - timeFrom
                        .getTimeInMillis()) / 1000);
                if (flag == STATISTICS_LAST_7_DAY) {
                    mDays[i] = (double) seconds / 86400 * 6;
                }
                if (flag == STATISTICS_LAST_30_DAY) {
                    mDays[i] = (double) seconds / 129600 * 9;
                }
                if (flag == STATISTICS_FROM_OB) {
                    mDays[i] = (double) seconds / 259200 * 9;
                }
                switch (mTemperatureUnit) {
                    case 0:// 攝氏
                        mYValues[i] = event.getAmount();
                        break;
                    case 1:// 華氏
                        mYValues[i] = (event.getAmount() * 1.8) + 32;
                        break;
                }
            }
        } else {
            // With no readings, empty arrays still give the readings series a place in the
            // dataset, so the two reference lines line up with their titles.
            mDays = new double[0];
            mYValues = new double[0];
        }
    }

    /**
     * Adds each query row into the bucket for its day index (field 1). Amounts come from field 0,
     * counts from field 2 and the bottle type from field 3. Which fields are used depends on the
     * chart and, for bottle, on the segment.
     */
    private void dataProcess(ArrayList<Object[]> eventList) {
        for (int i = 0; i < eventList.size(); i++) {
            Object[] objects = eventList.get(i);
            // Pumping amounts are added as stored for unit 0 and scaled by 0.035195 or 0.033814
            // for the other two units.
            if (mSelectedEvent == CHART_PUMPING_MILK) {
                switch (mFeedAmountUnit) {
                    case CHART_FEED_UNIT_ML:
                        mYValues[(Integer) objects[1]] += (Double) objects[0];
                        break;
                    case CHART_FEED_UNIT_UZ:
                        mYValues[(Integer) objects[1]] += (Double) objects[0]
                                * 0.035195;
                        break;
                    case CHART_FEED_UNIT_US:
                        mYValues[(Integer) objects[1]] += (Double) objects[0]
                                * 0.033814;
                        break;
                }
            }

            if (mSelectedEvent == CHART_BOTTLE
                    && mSelectedRadioButtonIndex == RADIO_BUTTON_FIVE_CHECKED) {

                // 依瓶餵類型向下累加，使堆疊圖每層包含其下各類型
                switch (mFeedAmountUnit) {
                    case CHART_FEED_UNIT_ML:
                        switch ((Integer) objects[3]) {
                            case 6:
                                mYValuesBottle[5][(Integer) objects[1]] += (Double) objects[0];
                            case 5:
                                mYValuesBottle[4][(Integer) objects[1]] += (Double) objects[0];
                            case 4:
                                mYValuesBottle[3][(Integer) objects[1]] += (Double) objects[0];
                            case 3:
                                mYValuesBottle[2][(Integer) objects[1]] += (Double) objects[0];
                            case 2:
                                mYValuesBottle[1][(Integer) objects[1]] += (Double) objects[0];
                            case 1:
                                mYValuesBottle[0][(Integer) objects[1]] += (Double) objects[0];
                                // mYValues gets the same total as row 0 because every type ends at
                                // case 1. Types outside 1 to 6 match no case and are not counted.
                                mYValues[(Integer) objects[1]] += (Double) objects[0];
                                break;
                        }
                        break;
                    case CHART_FEED_UNIT_UZ:
                        switch ((Integer) objects[3]) {
                            case 6:
                                mYValuesBottle[5][(Integer) objects[1]] += (Double) objects[0] * 0.035195;
                            case 5:
                                mYValuesBottle[4][(Integer) objects[1]] += (Double) objects[0] * 0.035195;
                            case 4:
                                mYValuesBottle[3][(Integer) objects[1]] += (Double) objects[0] * 0.035195;

                            case 3:
                                mYValuesBottle[2][(Integer) objects[1]] += (Double) objects[0] * 0.035195;
                            case 2:
                                mYValuesBottle[1][(Integer) objects[1]] += (Double) objects[0] * 0.035195;
                            case 1:
                                mYValuesBottle[0][(Integer) objects[1]] += (Double) objects[0] * 0.035195;
                                mYValues[(Integer) objects[1]] += (Double) objects[0] * 0.035195;
                                break;
                        }
                        break;
                    case CHART_FEED_UNIT_US:
                        switch ((Integer) objects[3]) {
                            case 6:
                                mYValuesBottle[5][(Integer) objects[1]] += (Double) objects[0] * 0.033814;
                            case 5:
                                mYValuesBottle[4][(Integer) objects[1]] += (Double) objects[0] * 0.033814;
                            case 4:
                                mYValuesBottle[3][(Integer) objects[1]] += (Double) objects[0] * 0.033814;
                            case 3:
                                mYValuesBottle[2][(Integer) objects[1]] += (Double) objects[0] * 0.033814;
                            case 2:
                                mYValuesBottle[1][(Integer) objects[1]] += (Double) objects[0] * 0.033814;
                            case 1:
                                mYValuesBottle[0][(Integer) objects[1]] += (Double) objects[0] * 0.033814;
                                mYValues[(Integer) objects[1]] += (Double) objects[0] * 0.033814;
                                break;
                        }
                        break;
                }
            }

            if (mSelectedEvent == CHART_SOLID) {
                // Unit 0 adds solid amounts as stored; unit 1 multiplies them by 0.035273.
                switch (mSolidUnit) {
                    case 0:// 公克
                        mYValues[(Integer) objects[1]] += (Double) objects[0];
                        break;
                    case 1:// 盎司
                        mYValues[(Integer) objects[1]] += (Double) objects[0]
                                * 0.035273;
                        break;
                }
            }
            if (mSelectedEvent == CHART_BOTTLE
                    && mSelectedRadioButtonIndex == RADIO_BUTTON_ONE_CHECKED) {

                // For the bottle count view, the row's Long count is added to its day as a double.
                mYValues[(Integer) objects[1]] += (Long) objects[2] * 1.0;
            }
        }

    }

    /**
     * Queries diaper rows from startTime. Each element is a long[][] whose row timeType - 1 holds
     * {day index, count}, so the type codes 1 to 4 pick rows 0 to 3. The result has one slot per
     * bucket, and slots with no rows stay 0.
     */
    private double[] getDiaperTimes(int babyID, long startTime, int timeType,
                                    int xlabels) {
        ArrayList diaperList = mDataCenter.getDiaperTimers(babyID,
                startTime, timeType);
        double[] diaperTimeSeries = new double[xlabels];

        int size = diaperList.size();

        for (int i = 0; i < size; i++) {
            long[][] temp = (long[][]) diaperList.get(i);
            long[] temp2 = temp[timeType - 1];
            diaperTimeSeries[(int) temp2[0]] += temp2[1];
        }

        return diaperTimeSeries;
    }

    /**
     * Raises mYAxisMax to the largest value in every series. If everything is zero, it uses a
     * default for the chart type and segment, sets the Y title from unitType, then adds 30 percent
     * headroom. A peak of 8 diapers gives 10.4; an empty diaper chart gives 13.
     */
    private double setMaxY(int chartType, int unitType) {

        // The search starts from the 0 left by dataClear, so negative values never lower the
        // ceiling. For bottle amounts, row 0 is the cumulative total, so the peak is the largest
        // daily total.
        for (int i = 0; i < mYValuesArray.size(); i++) {
            for (int j = 0; j < mYValuesArray.get(i).length; j++) {
                if (mYAxisMax < mYValuesArray.get(i)[j]) {
                    mYAxisMax = mYValuesArray.get(i)[j];
                }
            }
        }

        if (mYAxisMax == 0) {
            if (chartType == CHART_BREAST) {
                if (mSelectedRadioButtonIndex == RADIO_BUTTON_ONE_CHECKED
                        || mSelectedRadioButtonIndex == RADIO_BUTTON_TWO_CHECKED) {
                    mYAxisMax = 100;
                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_FIVE_CHECKED) {
                    mYAxisMax = 10;
                }
            } else if (chartType == CHART_BOTTLE) {
                if (mSelectedRadioButtonIndex == RADIO_BUTTON_ONE_CHECKED) {
                    mYAxisMax = 15;
                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_FIVE_CHECKED) {
                    mYAxisMax = 1000;
                }
            } else if (chartType == CHART_SOLID) {
                mYAxisMax = 1000;
            } else if (chartType == CHART_DIAPER) {
                mYAxisMax = 10;
            } else if (chartType == CHART_SLEEP) {
                if (mSelectedRadioButtonIndex == RADIO_BUTTON_ONE_CHECKED) {
                    mYAxisMax = 24;
                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_TWO_CHECKED) {
                    mYAxisMax = 24;
                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_THIRD_CHECKED) {
                    mYAxisMax = 12;
                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_FOUR_CHECKED) {
                    mYAxisMax = 24;
                } else if (mSelectedRadioButtonIndex == RADIO_BUTTON_FIVE_CHECKED) {
                    mYAxisMax = 24;
                }
            } else if (chartType == CHART_PUMPING_MILK) {
                mYAxisMax = 1000;
            }
        }

        // A unitType with no case leaves mYTitle as it was from the previous build.
        switch (unitType) {

            case CHART_FEED_UNIT_ML:

                mYTitle = getString(R.string.feed_amount_title_ml);
                break;
            case CHART_FEED_UNIT_US:

                mYTitle = getString(R.string.feed_amount_title_oz_us);
                break;
            case CHART_FEED_UNIT_UZ:

                mYTitle = getString(R.string.feed_amount_title_oz_uk);
                break;
            case CHART_SOLID_UNIT_G:

                mYTitle = getString(R.string.solid_ampunt_title_g);
                break;
            case CHART_SOLID_UNIT_OZ:

                mYTitle = getString(R.string.solid_amount_title_oz);
                break;
            case CHART_SLEEP_HOUR:

                mYTitle = getString(R.string.sleep_hour);
                break;
            case CHART_NIGHT_SLEEP_HOUR:

                mYTitle = getString(R.string.night_sleep_chart);
                break;
            case CHART_BREASRT_TIME:

                mYTitle = getString(R.string.bf_time_hour);
                break;
            case CHART_BREASRT_ACTUAL_TIME:

                mYTitle = getString(R.string.bf_actual_time_hour);
                break;
            case CHART_SLEEP_ACTUAL_TIME:

                mYTitle = getString(R.string.sleep_actual_time_hour);
                break;
            case CHART_BREAST_COUNT:

                mYTitle = getString(R.string.bf_count_times);
                break;
            case CHART_DIAPER_COUNT:
                mYTitle = getString(R.string.diaper_times);
                break;
            case CHART_PEE_TIMES:
                mYTitle = getString(R.string.pee_times);
                break;
            case CHART_POO_TIMES:
                mYTitle = getString(R.string.poo_times);
                break;
            case CHART_PEE_AND_POO_TIMES:
                mYTitle = getString(R.string.pee_poo_tiems);
                break;
            case CHART_FEED_COUNT_TIMES:
                mYTitle = getString(R.string.feeding_count_title);
                break;
            case CHART_PUMPING_MILK_AMOUNT_ML:
                mYTitle = getString(R.string.pumping_milk_amount_ml);
                break;
            case CHART_PUMPING_MILK_AMOUNT_OZ_US:
                mYTitle = getString(R.string.pumping_milk_amount_oz_us);
                break;
            case CHART_PUMPING_MILK_AMOUNT_OZ_UZ:
                mYTitle = getString(R.string.pumping_milk_amount_oz_uz);
                break;
            case CHART_LONGEST_TIME_STRING:
                mYTitle = getString(R.string.longest_time_hours);
                break;
            case CHART_WAKE_TIME_STRING:
                mYTitle = getString(R.string.wake_time_hours);
                break;

        }

        // The 30 percent headroom keeps the tallest bar below the top edge of the chart.
        mYAxisMax = mYAxisMax + mYAxisMax * 0.3;
        mYAxisMin = 0;
        return mYAxisMax;
    }

    /**
     * Builds a stacked bar chart from the prepared fields. The old view is hidden with GONE, so it
     * stays in the layout but takes no space, and the new view is added after it.
     */
    private void repaintChart() {
        if (mChartView != null) {
            mChartView.setVisibility(View.GONE);
            mChartView = null;
        }

        mLinearLayout = (LinearLayout) findViewById(R.id.feed_diagram);

        // 建立圖表的基本設定
        mRenderer = buildBarRenderer(mColors);

        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setZoomEnabled(true);

        // Series come from mSeriesTitles paired with mDaysArray and mYValuesArray by index.
        mDataset = buildDataset(mSeriesTitles, mDaysArray, mYValuesArray, true);
        setChartSettings(mRenderer, mSeriesTitle, mXTitle, mYTitle, mXAxisMin,
                mXAxisMax, mYAxisMin, mYAxisMax, Color.BLACK, Color.BLACK,
                mXlabels, mYlabels);

        mChartView = ChartFactory.getBarChartView(this, mDataset, mRenderer,
                BarChart.Type.STACKED);

        mLinearLayout.addView(mChartView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds a renderer to use the provided colors and point styles.
     *
     * @param colors      the series renderers colors
     * @param pointStyles the series point styles
     * @return the built renderer
     */
    public XYMultipleSeriesRenderer buildRenderer(int[] colors,
                                                  PointStyle[] pointStyles) {
        // Makes one XY series renderer per colour with the point style at the same index, so
        // pointStyles must be at least as long as colors.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(pointStyles[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Builds an XY multiple series dataset using the provided values.
     *
     * @param titles  the series titles
     * @param xValues the values for the X axis
     * @param yValues the values for the Y axis
     * @return the XY multiple dataset
     */
    public XYMultipleSeriesDataset buildDataset(String[] titles,
                                                List<double[]> xValues, List<double[]> yValues, boolean boo) {
        // With null titles the dataset is empty. Otherwise series i uses titles[i], xValues[i] and
        // yValues[i]; its point count comes from the X array, so the Y array must be at least as
        // long.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        if (titles != null) {
            int length = titles.length;
            for (int i = 0; i < length; i++) {
                XYSeries series = new XYSeries(titles[i]);
                double[] xV = xValues.get(i);
                double[] yV = yValues.get(i);
                int seriesLength = xV.length;
                for (int k = 0; k < seriesLength; k++) {
                    series.add(xV[k], yV[k]);
                }
                dataset.addSeries(series);
            }
        }
        return dataset;
    }

    /**
     * Sets a few of the series renderer settings.
     *
     * @param renderer    the renderer to set the properties to
     * @param title       the chart title
     * @param xTitle      the title for the X axis
     * @param yTitle      the title for the Y axis
     * @param xMin        the minimum value on the X axis
     * @param xMax        the maximum value on the X axis
     * @param yMin        the minimum value on the Y axis
     * @param yMax        the maximum value on the Y axis
     * @param axesColor   the axes color
     * @param labelsColor the labels color
     */
    public void setChartSettings(XYMultipleSeriesRenderer renderer,
                                 String title, String xTitle, String yTitle, double xMin,
                                 double xMax, double yMin, double yMax, int axesColor,
                                 int labelsColor, int xlabels, int ylabels) {
        // Applies the title, axis bounds, label counts, colours, text sizes, margins and grid
        // colour. The dip-based sizes and margins are written to the mRenderer field rather than
        // the parameter; repaintChart passes mRenderer, so they are the same object there.
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);

        renderer.setLabelsColor(labelsColor);

        renderer.setXLabels(xlabels);
        renderer.setYLabels(ylabels);

        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setShowGrid(true);

        renderer.setLegendTextSize(13);
        // XY軸說明字體大小
        renderer.setAxisTitleTextSize(13);
        // XY軸標籤字體大小
        renderer.setLabelsTextSize(13);

        // x軸
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        // y軸
        renderer.setYLabelsAlign(Paint.Align.RIGHT);

        renderer.setBackgroundColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);
        // ==========以下都已Layout單位為主===========//

        // 標籤字體大小
        mRenderer.setLabelsTextSize(PublicFunction.dip2px(this, 10));
        // XY軸說明字體大小
        mRenderer.setAxisTitleTextSize(PublicFunction.dip2px(this, 10));
        // 標題字體大小
        mRenderer.setChartTitleTextSize(PublicFunction.dip2px(this, 10));
        // 內部資訊字體大小
        mRenderer.setChartValuesTextSize(PublicFunction.dip2px(this, 10));
        // 訊息窗字體大小
        mRenderer.setLegendTextSize(PublicFunction.dip2px(this, 10));

        // 設居圖表的位置 上 左 下 右 距離
        mRenderer.setMargins(new int[]{PublicFunction.dip2px(this, 15),
                PublicFunction.dip2px(this, 40), PublicFunction.dip2px(this, 20),
                PublicFunction.dip2px(this, 10)});

        // The grid colour follows the event type and uses the same values as the series colours in
        // setInitStyle; any other type gets the default pink-range colour.
        switch (mEventType) {
            case BREASTFEED:
                renderer.setGridColor(Color.rgb(254, 164, 178));
                break;
            case BOTTLE:
                renderer.setGridColor(Color.rgb(254, 164, 178));
                break;
            case SOLID:
                renderer.setGridColor(Color.rgb(254, 164, 178));
                break;
            case DIAPER:
                renderer.setGridColor(Color.rgb(146, 223, 83)); // 換尿布
                break;
            case SLEEP:
                renderer.setGridColor(Color.rgb(161, 223, 253)); // sleep
                break;
            case PUMPINGMILK:
                renderer.setGridColor(Color.rgb(0x44, 0xED, 0xA7));
                break;
            default:
                renderer.setGridColor(Color.rgb(254, 164, 178));
        }
        // 背景顏色設定
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowLegend(true);

        // Each zoom step scales by 1.1, and the bar spacing of 0.5 sets the gap between bars.
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(0.5);
    }

    /**
     * Restores the dataset, renderer and date format saved in onSaveInstanceState. onResume then
     * rebuilds both chart objects from the current selections.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        // use the saved values to recreate the renderers
        mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
        mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
        // date format
        mDateFormate = savedState.getString("date_format");
    }

    /**
     * The dataset and renderer are saved as Serializable objects, so their classes must support
     * serialization.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save the current datasets and renderers
        outState.putSerializable("dataset", mDataset);
        outState.putSerializable("renderer", mRenderer);
        // save the date format for the time charts
        outState.putString("date_format", mDateFormate);
    }

    /**
     * Builds a bar multiple series renderer to use the provided colors.
     *
     * @param colors the series renderers colors
     * @return the bar multiple series renderer
     */
    protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
        // Makes one plain series renderer per colour. The fixed text sizes set here are later
        // replaced by the dip-based sizes in setChartSettings.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        // 軸標題字體大小
        renderer.setAxisTitleTextSize(13);

        // 圖表標題字體大小
        renderer.setChartTitleTextSize(15);
        // 軸上的標籤字體大小
        renderer.setLabelsTextSize(13);
        // 圖例字體大小
        renderer.setLegendTextSize(6);

        int length = colors.length;
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Makes line renderers for the temperature chart. Every series but the last gets width 2 and
     * the last gets width 3; index 2 also gets triangle points. With three colours, the two
     * reference lines are thin and the readings are thick with triangles.
     */
    protected XYMultipleSeriesRenderer buildBarRenderer1(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            if (i == 2) {
                r.setLineWidth(3);
                r.setPointStyle(PointStyle.TRIANGLE);
            }
            if (i < length - 1) {
                r.setLineWidth(2);
            } else {
                r.setLineWidth(3);
            }
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Builds an XY multiple series dataset using the provided values.
     *
     * @param titles  the series titles
     * @param xValues the values for the X axis
     * @param yValues the values for the Y axis
     * @return the XY multiple series dataset
     */
    protected XYMultipleSeriesDataset buildBarDataset(String[] titles,
                                                      List<double[]> xValues, List<double[]> yValues) {
        // Same pairing as buildDataset (title i with xValues[i] and yValues[i]), but with no null
        // check, so titles must not be null.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            int seriesLength = xV.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /**
     * A ThemedSpinnerAdapter is a special ArrayAdapter that allows us to set the text colors of Spinner display and
     * dropdown based on the current theme.
     */
    private class ThemedSpinnerAdapter extends ArrayAdapter<String> {

        /**
         * Wraps a string list in the given layout and colours each row's text from the current
         * skin.
         */
        ThemedSpinnerAdapter(Activity activity, int spinnerItemId,
                             String[] spinnerList) {
            super(activity, spinnerItemId, spinnerList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            applySpinnerTextColor(view);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            applySpinnerTextColor(view);
            return view;
        }

        /**
         * Only TextView rows are recoloured; other views pass through unchanged. Both branches
         * read ThemeSettings.textViewColor at the skin index (skin 0 uses entry 0), so the skin
         * must be a valid index into that array.
         */
        private void applySpinnerTextColor(View view) {
            if (view instanceof TextView) {
                int textColor;
                if (mBabySkin == 0) {
                    textColor = ThemeSettings.textViewColor[0];
                } else {
                    textColor = ThemeSettings.textViewColor[mBabySkin];
                }
                TextView text = (TextView) view;
                text.setTextColor(textColor);
            }
        }
    }

}
