/*
 * Shows a baby's weight, height or head-size records as a line chart drawn over standard
 * percentile curves. The curves come from the CDC or WHO data set, and age can be counted from the
 * birth date or from a separately stored due-date time. onCreate reads preferences, opens the data
 * store and presets three segmented selectors and an action-bar baby picker. onResume loads the
 * current baby and builds the chart. Each selector change or orientation change rebuilds it
 * through setChartViews, which clears the chart container and adds a view from the matching build
 * method. Those methods convert each record's time into fractional months of age and add a series
 * that links the latest record to today.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.provider.StandardChartData;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.SegmentedRadioGroup;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * The chart is rebuilt from scratch on every redraw; the selector flags below decide which chart
 * and which standard data set are used.
 */
public class BabyGrowUpStatistics extends AppCompatActivity {
	private BabyInfo mBabyInfo;
	private int mBabyID;
	private long mBirthTime;
	private EnumManager.Gender mBoyOrGirl;
	/**
	 * Theme skin index, read from preferences under the baby ID turned into a string. It is passed
	 * to the system-bar, action-bar and chart styling helpers.
	 */
	private int mBabySkin;
	private StandardChartData mStandardChartData;
	/**
	 * Chart type currently shown; onConfigurationChanged redraws with this value.
	 */
	private EnumManager.LifeRecordType mLifeRecordType;
	private DataCenter mDataCenter;

	private SharedPreferences mSharedPreferences;

	private LinearLayout layout_wh;
	
	// Chart constant.
	private static final int CHART_WEIGHT_STATISTICS = 0;
	private static final int CHART_HEIGHT_STATISTICS = 1;
	private static final int CHART_HEADSIZE_STATISTICS =2 ;

	// Chart parameter.
	private static int[] mColors = new int[] { Color.BLUE, Color.GREEN, Color.CYAN,
			Color.MAGENTA, Color.GRAY, Color.RED };
	/**
	 * Both arrays are static, so every instance of this activity shares them. Each chart builder
	 * replaces them with six entries, or with seven when a "current value" series is added, so
	 * they stay index-aligned with that chart's titles.
	 */
	private static PointStyle[] mStyles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT, PointStyle.POINT,
			PointStyle.POINT, PointStyle.POINT, PointStyle.DIAMOND  };
	/**
	 * Series titles: five percentile labels, then the baby's records, and optionally the
	 * current-value series. onResume and each builder rebuild them from string resources.
	 */
	private String[] mHeighttitles;
	private String[] mWeighttitles;
	private String[] mHeadSizetitles;

	// Parameter key.
	private float mLastWeight;
	private float mFormatWeight;
	/**
	 * Set by a builder when the latest record falls on the same month value as now; in that case
	 * no extra line is drawn from the last record to today. setChartViews resets all three flags
	 * before each build.
	 */
	private boolean mIsWeightNowTime = false;
	private boolean mIsHeightNowTime = false;
	private boolean mIsHeadNowTime = false;
	/**
	 * True means centimetres for head size; false means inches. mHeightUnit works the same way for
	 * height.
	 */
	private boolean mHeadUnit;
	private boolean mHeightUnit;
	/**
	 * 0 is kilograms, 1 is pounds and 2 is pounds with ounces; both 1 and 2 plot values in pounds.
	 */
	private int mWeightUnit;
	private int mBabyAgeCalculateMethod;
	/**
	 * Stays -1 until the first navigation callback for a listed baby; that first call only records
	 * the position.
	 */
	private int mPosition = -1;
	private boolean mIsChangeBaby = false;
	
	private ActionBarSpinnerAdapter actionBarSpinnerAdapter;

	/**
	 * Baby IDs in navigation-list order; a list position is mapped to a baby through this list.
	 */
	private ArrayList<Integer> ids;
	private SegmentedRadioGroup mSegmentedRadioGroupChart;
	private SegmentedRadioGroup mSegmentedRadioGroupChart1;

	private long starttime;

	/**
	 * isbutton2, isbutton3 and isbutton4 record whether weight, height or head size is selected.
	 * The CDC/WHO and birth/due listeners use them to redraw the same chart type.
	 */
	private boolean isbutton2;

	private boolean isbutton3;

	private boolean isbutton4;

	/**
	 * True measures age from the birth date; false measures it from the time stored by
	 * getbabytime.
	 */
	private boolean isDob;

	/**
	 * True selects WHO standard data; false selects CDC.
	 */
	private boolean iswho;
	private String mImgUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView, so the inflated layout
		// uses the selected theme.
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		
		// Allow views to draw behind system bars
		Window window = getWindow();
		// Draw system bar backgrounds and clear the translucent flags for full edge-to-edge
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		// Lay out the content behind the status and navigation bars
		window.getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);
		
		// IMPORTANT: Let content draw behind system bars
		WindowCompat.setDecorFitsSystemWindows(window, false);
		
		Log.d("BabyGrowUpStatistics", "Edge-to-edge setup completed - transparent status/nav bars");
		
		Intent intent = getIntent();
		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		// When no baby ID has been stored, ID 1 is used.
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		// Apply system bar colors based on baby skin theme
		mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);
		applySystemBarColors(mBabySkin);

		// The same extra, 0 to 2, is read again below to choose which chart button starts checked.
		mLifeRecordType = EnumManager.LifeRecordType.getLifeRecordType(intent
				.getIntExtra("showLifeRecord", 0));
		mHeadUnit = mSharedPreferences.getBoolean("head_unit", true);
		mHeightUnit = mSharedPreferences.getBoolean("height_unit",
				true); 
		mWeightUnit = mSharedPreferences.getInt("weight_unit", 0);
		mBabyAgeCalculateMethod = mSharedPreferences.getInt(Preferences.AGE_CALCULATE_METHOD, 0);
		setContentView(R.layout.baby_growth_diagram);
		
		// Find status bar spacers for system inset handling
		View statusBarSpacer = findViewById(R.id.status_bar_spacer);
		View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);

		ThemeSettings.applySystemBarColors(this, mBabySkin, "BabyGrowUpStatistics");
		ThemeSettings.applySpacerColors(statusBarSpacer, statusBarSpacerInline, null, mBabySkin, "BabyGrowUpStatistics");

		// Apply WindowInsets to status bar spacer for accurate height
		if (statusBarSpacer != null) {
			// Sizes the spacer to the status-bar top inset, so the header begins below the bar in
			// edge-to-edge mode. The insets are returned unconsumed, so other views still receive
			// them.
			ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacer, (v, insets) -> {
				int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = statusBarHeight;
				v.setLayoutParams(params);
				v.requestLayout();
				return insets;
			});
		}
		if (statusBarSpacerInline != null) {
			ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacerInline, (v, insets) -> {
				int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = statusBarHeight;
				v.setLayoutParams(params);
				v.requestLayout();
				return insets;
			});
		}

		mDataCenter = new DataCenter(this);
		mDataCenter.openDataBase();
		findViews();

		findViewById(R.id.footer);

		iswho = false;
		isDob = true;

		int m = intent.getIntExtra("showLifeRecord", 0);

		// 0 selects weight, 1 height and 2 head size. Any other value leaves every isbutton flag
		// false, so the CDC/WHO and birth/due listeners then redraw nothing.
		switch (m) {
		case 0:
			mSegmentedRadioGroupChart.check(R.id.button_two);
			isbutton2 = true;
			isbutton3 = false;
			isbutton4 = false;
			break;
		case 1:
			mSegmentedRadioGroupChart.check(R.id.button_three);
			isbutton2 = false;
			isbutton3 = true;
			isbutton4 = false;
			break;
		case 2:
			mSegmentedRadioGroupChart.check(R.id.button_four);
			isbutton2 = false;
			isbutton3 = false;
			isbutton4 = true;
			break;
		default:
			break;
		}

		if (iswho)
			mSegmentedRadioGroupChart1.check(R.id.button_who);
		else
			mSegmentedRadioGroupChart1.check(R.id.button_cdc);
		
		if (isDob)
			mSegmentedRadioGroupChart2.check(R.id.button_dob);
		else
			mSegmentedRadioGroupChart2.check(R.id.button_due);

		// The listeners are attached only after the initial check calls, so presetting the buttons
		// does not trigger a redraw here; the first chart is built in onResume.
		mSegmentedRadioGroupChart.setOnCheckedChangeListener(mCheckedChangeListener);
		mSegmentedRadioGroupChart1.setOnCheckedChangeListener(mCheckedChangeListener1);
		mSegmentedRadioGroupChart2.setOnCheckedChangeListener(mCheckedChangeListener2);
		
		initActionBar();
	}
	
	/**
	 * Sets up list navigation with a spinner adapter and selects the stored baby. It then shows
	 * that baby's picture as the action-bar icon, or falls back to entry 0 when the stored ID is
	 * 0.
	 */
	private void initActionBar() {
		actionBarSpinnerAdapter = new ActionBarSpinnerAdapter(this, new ArrayList<BabyInfo>());
		ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
		getSupportActionBar().setListNavigationCallbacks(actionBarSpinnerAdapter, new ActionBarNavigationItemSelected());
		
		// 設定預設值
		ids = mDataCenter.getAllBabyIDs();
		// indexOf maps the baby ID to its list position. For example, with ids [4, 7, 9] and
		// mBabyID 7, entry 1 is selected.
		if (mBabyID != 0) {
			getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
			changeBabyIcon(mBabyID);
		} else {
			getSupportActionBar().setSelectedNavigationItem(0);
			changeBabyIcon(0);
		}
	}
	

	
	// 定義ActionBar導航列的點擊事件
	public class ActionBarNavigationItemSelected implements ActionBar.OnNavigationListener {
		@Override
		public boolean onNavigationItemSelected(int position, long itemId) {
					    mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
			
			    int babyinfoLength = mDataCenter.getAllBabyInfo().size();
			    // 1-based position, so it can be compared directly with the number of babies.
			    int thisposition = position+1;	
			    Bundle bundle = new Bundle();
			    //跳到addNewBaby
			    if(thisposition > babyinfoLength){
					// With no current baby, the count is treated as 1. Selecting position 0 when
					// no baby exists shows the no-baby message before the command checks.
					if(mBabyID == 0) {
						babyinfoLength=1;
						if(thisposition==1) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby), Toast.LENGTH_SHORT).show();} 

					}
			    
				// Example with 3 babies: position 3 gives thisposition 4 = 3+1, which opens the
				// editor to add a baby; position 4 gives 5 = 3+2, which edits the current baby.
				if(thisposition==babyinfoLength+1) {
					Intent intent = new Intent(BabyGrowUpStatistics.this,BabyInfoEdit.class);
					bundle.putBoolean(BabyCarePlus.IS_UPDATE, false);
					intent.putExtras(bundle);
					startActivity(intent);}
				else if(thisposition==babyinfoLength+2) {
					Intent intent = new Intent(BabyGrowUpStatistics.this,BabyInfoEdit.class);
					
					
					// Clears the isDrop_image_uri preference before the editor opens; commit
					// writes it synchronously.
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("isDrop_image_uri", false);
					editor.commit();
					
					intent.putExtra(BabyCarePlus.IS_UPDATE, true);
					intent.putExtra(BabyCarePlus.BABY_ID, mBabyID);
					if(mBabyID != 0)
					startActivity(intent);
					else
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
					}

					// Moves the selection back to the current baby, so the command entry does not
					// stay selected.
					if(mBabyID != 0)
				getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
				else
					getSupportActionBar().setSelectedNavigationItem(0);
				}
			
			    else {
				// The first call for a baby entry only stores the position and returns false,
				// without switching babies.
				if(mPosition == -1) {
					mPosition = thisposition;
					return false;}
			
				else {
					// Picking the baby that is already current only refreshes its icon.
					if(mBabyID == ids.get(position)) {
						changeBabyIcon(ids.get(position));
						return false;}
					
					// Every activity registered in ThemeSettings.activityList is finished before
					// the new baby ID is stored and this screen is reopened.
					restartBabyCareMain();
			
					changeBabyIcon(ids.get(position));
					// 變更baby id
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					// is_changed_baby is what onKeyDown checks to send Back to BabyCareMain rather
					// than to the previous screen.
					editor.putInt(BabyCarePlus.BABY_ID, ids.get(position));
					editor.putBoolean("is_changed_baby", true);
					editor.commit();
					Intent in = new Intent();
					in.setClass(BabyGrowUpStatistics.this, BabyGrowUpStatistics.class);
					startActivity(in);
					}
				}

			    com.telmelio.util.Log.i("ActionBar Navigation on click", String.valueOf(position));
				return false;
				}
			}
	
	/**
	 * The list size is taken once before the loop. Null entries are skipped, and the list is
	 * emptied after every entry has been finished.
	 */
	public static void restartBabyCareMain() {
    	int size = ThemeSettings.activityList.size();

		for (int i = 0; i < size; i++) {
			if(ThemeSettings.activityList.get(i)!=null)
				((Activity) ThemeSettings.activityList.get(i)).finish();
		}
		ThemeSettings.activityList.clear();
    }

	
	
	/**
	 * Uses the stored image path only when a file exists at that path. A missing file, or any
	 * exception such as a null path in the File constructor, leaves mImgUri null. ID 0 also gives
	 * null. The adapter's bitmap for that path becomes the action-bar icon.
	 */
	public void changeBabyIcon(int babyID) {
		
		if(babyID != 0){
			mBabyInfo = mDataCenter.getBabyInfoByID(babyID);
			try{
				File file = new File(mBabyInfo.getImgUri());
				if(file.exists())
					mImgUri = mBabyInfo.getImgUri();
				else
					mImgUri = null;							
			}catch(Exception e){mImgUri=null;}	
		}
		else mImgUri=null;
		
		// Show the baby's picture as the action bar icon
		Bitmap bitmap = actionBarSpinnerAdapter.getBabyImage(mImgUri);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		getSupportActionBar().setIcon(bitmapDrawable);
	}

	private SegmentedRadioGroup mSegmentedRadioGroupChart2;

    /**
     * Must run after setContentView; the three selectors and the chart container are looked up
     * once here.
     */
    private void findViews(){
		mSegmentedRadioGroupChart = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		mSegmentedRadioGroupChart1 = (SegmentedRadioGroup) findViewById(R.id.segment_text1);
		mSegmentedRadioGroupChart2 = (SegmentedRadioGroup)findViewById(R.id.segment_text2);
		layout_wh = (LinearLayout) findViewById(R.id.chart);
    }
    
    /**
     * Runs after onCreate and on every return to this screen, so edits made in other screens
     * appear in the chart.
     */
    @Override
    protected void onResume() {
    	super.onResume();
		// Titles are rebuilt here so that string resources are read again each time the screen
		// resumes.
		mHeighttitles = new String[] { "5%", "25%", "50%", "75%",
				"95%", getString(R.string.title_height)};

		mWeighttitles = new String[] { "5%", "25%", "50%", "75%","95%", getString(R.string.title_weight) };

		mHeadSizetitles = new String[] { "5%", "25%", "50%", "75%","95%", getString(R.string.title_headSize) };
		
		// A new DataCenter is created and opened on each resume, and the baby's gender and birth
		// date are reloaded from it.
		mDataCenter = new DataCenter(this);	
		mDataCenter.openDataBase();
		mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
		
		// Get baby's gender and birthDate.
		mBoyOrGirl = mBabyInfo.getGender();
		mBirthTime = mBabyInfo.getBirthDate();
		// The standard data depends on gender and on the CDC/WHO choice; the selector listeners
		// rebuild it when either choice changes.
		mStandardChartData = new StandardChartData(mBoyOrGirl, iswho);

		// Get current baby's latest life records.
		mDataCenter.getLatestLifeRecords(mBabyID);
		
        // Set chart view.
        setChartViews(mBabyID, mBoyOrGirl, mLifeRecordType);
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
	}
    
	/**
	 * Set standard chart datas.
	 * 
	 * @param showLifeRecord
	 *            : this is the chart type.
	 */
	private void setChartViews(int babyID, EnumManager.Gender gender, EnumManager.LifeRecordType showLifeRecord) {
		mLifeRecordType = showLifeRecord;
		// Resets the flags so a value left by an earlier build cannot suppress the current-value
		// series of this one.
		mIsWeightNowTime = false;
		mIsHeightNowTime = false;
		mIsHeadNowTime = false;
		// Removes the previous chart view before the new one is added.
		layout_wh.removeAllViews();
		
		if(mDataCenter==null) mDataCenter = new DataCenter(this);
		// In due-date mode with no stored time, the baby editor is opened with isfromgrowth. The
		// chart is then left empty until a time is stored.
		if(0==mDataCenter.getbabytime(mBabyID) && isDob==false){
			Intent intent = new Intent();
			intent.setClass(this, BabyInfoEdit.class);
			intent.putExtra("isfromgrowth", true);
			intent.putExtra(BabyCarePlus.IS_UPDATE, true);
			
			startActivity(intent);
			return;
		}
		// Only weight, height and head size produce a chart; any other type leaves the container
		// empty.
		switch (mLifeRecordType) {

		case WEIGHT:
			layout_wh.addView(buildWeightChartView(babyID, gender), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			break;
		case HEIGHT:
			layout_wh.addView(buildHeightChartView(babyID, gender), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		case HEADSIZE:
			bulidHeadSizeChartView(babyID, gender);
			
			layout_wh.addView(bulidHeadSizeChartView(babyID, gender), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the data store when the activity is destroyed, if one was created.
		if (mDataCenter != null) {
			mDataCenter.closeDataBase();
		}
	}
	
	
	/**
	 * Build head-size chart view.
	 */
	public GraphicalView bulidHeadSizeChartView(int babyID, EnumManager.Gender gender) {
		String title = null , xTitle = BabyGrowUpStatistics.this.getString(R.string.age_month);
		String yTitle = mHeadUnit ? getString(R.string.head_title_unit_cm) : getString(R.string.head_title_unit_inch);
		String yUnit = mHeadUnit ? getString(R.string.cm) : getString(R.string.inch);

		// For a gender other than BOY or GIRL, the title stays null.
		switch (gender) {
		case BOY:
			title = getString(R.string.boy_standard_headSize);
			break;
		case GIRL:
			title = getString(R.string.girl_standard_headSize);
			break;
		}

		LifeRecord[] lifeReords = null;

		double values1[] = new double[] {}, times[] = new double[] {};
		lifeReords = mDataCenter.getHeadSizeLifeRecords(mBabyID, CHART_HEADSIZE_STATISTICS, isDob);

		// Today's age in fractional months, computed the same way as each record's time, so the
		// equality check below compares like values.
		double nowTime = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis());

		if (lifeReords != null) {
			values1 = new double[lifeReords.length];
			times = new double[lifeReords.length];

			for (int i = 0; i < lifeReords.length; i++) {
				times[i] = getBabyMonthsInDoubleForGrowthChart(getGrowthChartTime(lifeReords[i]));
				// Stored head size is in centimetres; in inch mode it is multiplied by 0.393701.
				// Example: 40 cm gives about 15.75 in.
				values1[i] = mHeadUnit ? (double) lifeReords[i].getHeadSize() : (double) lifeReords[i].getHeadSize() * 0.393701;
			}

			// The records are assumed to be ordered by time, because only the last element is
			// compared with now.
			if (times[lifeReords.length - 1] == nowTime)
				mIsHeadNowTime = true;
		}

		
		// The record series is appended after the standard curves, so it is index 5 and matches
		// the sixth title, colour and style.
		List<double[]> values = mStandardChartData.getHeadSizeStandardData(mHeadUnit);
		List<double[]> months = mStandardChartData.getMonthsArray(EnumManager.LifeRecordType.HEADSIZE, iswho);
		
		values.add(values1);
		months.add(times);

		// With no records, values1 and times stay empty arrays, so the record series is added but
		// has no points.
		if(mIsHeadNowTime || lifeReords == null){
			mColors = new int[]{Color.BLUE, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.GRAY, Color.RED};
			mStyles = new PointStyle[]{ PointStyle.POINT, PointStyle.POINT, PointStyle.POINT,PointStyle.POINT, PointStyle.POINT, PointStyle.DIAMOND};
	        mHeadSizetitles = new String[]{ "5%", "25%", "50%", "75%","95%", getString(R.string.title_headSize) };
	     }
		else{		
			// Adds a two-point flat line from the last record's age to today at the last measured
			// value, drawn black with the current-value title.
			values.add(new double[] { values1[lifeReords.length - 1], values1[lifeReords.length - 1] });
			months.add(new double[] { times[lifeReords.length - 1], nowTime });
			mColors = new int[] { Color.BLUE, Color.GREEN, Color.CYAN,
					Color.MAGENTA, Color.GRAY, Color.RED, Color.BLACK };
			mStyles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT, 
					PointStyle.POINT, PointStyle.POINT,PointStyle.POINT, PointStyle.DIAMOND, PointStyle.POINT };
			
			mHeadSizetitles = new String[] { "5%", "25%", "50%", "75%",
					"95%", getString(R.string.title_headSize),
					getString(R.string.chart_current_value) };
		}
		
	
		// Set chart view style..

		XYMultipleSeriesRenderer renderer = StandardChartData.buildRenderer(mColors, mStyles, mIsHeadNowTime);
		// Zoom is enabled so the user can leave the default window set below.
		renderer.setZoomButtonsVisible(true);
		renderer.setZoomEnabled(true);
		double currentMonth,minXLimit;
		
		// Portrait shows a 14-month window and landscape a 44-month one, each ending one month
		// after today. Example: at 20.48 months, portrait spans 7.48 to 21.48. At 5 months, 5-13
		// is negative, so the window starts at -1 and ends at 13.
		if(!isScreenChange()){			
			currentMonth = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis())-13;
			minXLimit = currentMonth < 0 ? -1 : currentMonth;
		}
		else{
			currentMonth = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis())-43;
			minXLimit = currentMonth < 0 ? -1 : currentMonth;
		}
		 
		// The y range is 30–53 in centimetres or 12–22 in inches; the minimum and maximum x come
		// from the window computed above.
		if(!isScreenChange())
			StandardChartData.setChartSettings(this, mBabySkin, renderer, title, xTitle, yTitle, minXLimit, 14 + minXLimit, 
					mHeadUnit ? 30 : 12, mHeadUnit ? 53 : 22, Color.BLACK, Color.BLACK, 10, 10, yUnit, nowTime);
		else
			StandardChartData.setChartSettings(this, mBabySkin, renderer, title, xTitle, yTitle, minXLimit,44 + minXLimit,
					mHeadUnit ? 30 : 12, mHeadUnit ? 53 : 22, Color.BLACK, Color.BLACK, 40, 10, yUnit, nowTime);

		XYMultipleSeriesDataset dataset = StandardChartData.buildDataset(mHeadSizetitles,months,values);
		return ChartFactory.getLineChartView(BabyGrowUpStatistics.this, dataset, renderer);
	}
	
	/**
	 * Build Height chart view.
	 */
	public GraphicalView buildHeightChartView(int babyID, EnumManager.Gender gender) {
		// Follows the same steps as the head-size chart, with the height unit flag and height
		// standard data.
		String title = null, xTitle = BabyGrowUpStatistics.this.getString(R.string.age_month);
		String yTitle = mHeightUnit ? getString(R.string.title_unit_cm) : getString(R.string.title_unit_inch);
		String yUnit = mHeightUnit ? getString(R.string.cm) : getString(R.string.inch);

		switch (gender) {
		case BOY:
			title = getString(R.string.boy_standard_height);
			break;
		case GIRL:
			title = getString(R.string.girl_standard_height);
			break;
		}

		LifeRecord[] lifeReords = null;

		double nowTime = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis());
		double values1[] = new double[] {}, times[] = new double[] {};

		lifeReords = mDataCenter.getHeightLifeRecords(babyID, 2, isDob);

		if (lifeReords != null) {
			values1 = new double[lifeReords.length];
			times = new double[lifeReords.length];

			for (int i = 0; i < lifeReords.length; i++) {
				times[i] = getBabyMonthsInDoubleForGrowthChart(getGrowthChartTime(lifeReords[i]));
				// Stored height is in centimetres; inch mode multiplies by 0.393701.
				values1[i] = mHeightUnit ? (double) lifeReords[i].getHeight(): (double) lifeReords[i].getHeight() * 0.393701;
			}
			if (times[lifeReords.length - 1] == nowTime)
				mIsHeightNowTime = true;
		}

		List<double[]> values = mStandardChartData.getHeightStandardData(mHeightUnit);
		
		List<double[]> months = mStandardChartData.getMonthsArray(EnumManager.LifeRecordType.HEIGHT, iswho);
		
		values.add(values1);
		months.add(times);

		// Same rule as the other charts: six series when the latest record is at the current month
		// value or when there are no records, otherwise seven with the current-value line.
		if (mIsHeightNowTime || lifeReords == null) {
			mColors = new int[] { Color.BLUE, Color.GREEN, Color.CYAN,
					Color.MAGENTA, Color.GRAY, Color.RED };
			mStyles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT,  
					PointStyle.POINT, PointStyle.POINT,PointStyle.POINT,  PointStyle.DIAMOND };
			mHeighttitles = new String[] { "5%", "25%", "50%", "75%",
					"95%", getString(R.string.title_height) };
		} else {
			values.add(new double[] {values1[lifeReords.length - 1],values1[lifeReords.length - 1] });
			months.add(new double[] { times[lifeReords.length - 1], nowTime });
			mColors = new int[] { Color.BLUE, Color.GREEN, Color.CYAN,
					Color.MAGENTA, Color.GRAY, Color.RED, Color.BLACK };
			mStyles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT,
					PointStyle.POINT, PointStyle.POINT,PointStyle.POINT, 
					PointStyle.DIAMOND, PointStyle.POINT };
			mHeighttitles = new String[] { "5%", "25%", "50%", "75%",
					"95%", getString(R.string.title_height),
					getString(R.string.chart_current_value) };
		}

		XYMultipleSeriesRenderer renderer = StandardChartData.buildRenderer(
				mColors, mStyles, mIsHeightNowTime);
		renderer.setZoomButtonsVisible(true);
		renderer.setZoomEnabled(true);

		double currentMonth,minXLimit;
		
		if(!isScreenChange())
			currentMonth = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis())-13;			
		else
			currentMonth = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis())-43;
		
		// Example in landscape at 50 months: 50-43 gives 7, so x runs from 7 to 51.
		minXLimit = currentMonth < 0 ? -1 : currentMonth;
		
		if(!isScreenChange())
			StandardChartData.setChartSettings(this, mBabySkin, renderer, title,
					xTitle, yTitle, minXLimit, 14 + minXLimit, mHeightUnit ? 43 : 15,
					mHeightUnit ? 105 : 43, Color.BLACK, Color.BLACK, 10, 10, yUnit, nowTime);
		else
			StandardChartData.setChartSettings(this, mBabySkin, renderer, title,
					xTitle, yTitle, minXLimit, 44 + minXLimit, mHeightUnit ? 43 : 15,
					mHeightUnit ? 105 : 43, Color.BLACK, Color.BLACK, 40, 10, yUnit, nowTime);

		XYMultipleSeriesDataset dataset = StandardChartData.buildDataset(mHeighttitles,months,values);
		return ChartFactory.getLineChartView(BabyGrowUpStatistics.this, dataset, renderer);

	}
	
	/**
	 * Converts a timestamp into age in fractional months from the birth date or from the stored
	 * due-date time. Whole years count as 12 months. Leftover days add 1 when days/30 is 1, and
	 * otherwise add days/31 rounded to two decimals. Example: 1 year, 3 months, 15 days gives 3 +
	 * 0.48 + 12 = 15.48.
	 */
	private double getBabyMonthsInDoubleForGrowthChart(long nowTime) {
		Calendar startDate = Calendar.getInstance();
		
		if(isDob==true){
			startDate.setTimeInMillis(mBirthTime);
		}
		else{
			// When the stored time is 0, the baby editor is started, but the month value is still
			// computed from time 0.
			long starttime = mDataCenter.getbabytime(mBabyID);
			if(starttime == 0){
			Intent intent = new Intent();
			intent.setClass(BabyGrowUpStatistics.this, BabyInfoEdit.class);
			intent.putExtra(BabyCarePlus.IS_UPDATE, true);
			intent.putExtra("isfromgrowth", true);
			startActivity(intent);

			}
			startDate.setTimeInMillis( starttime);}


		Calendar endDate = Calendar.getInstance();
		endDate.setTimeInMillis(nowTime);

		// Element 0 is used as years, 1 as months and 2 as days.
		int startDateNetrualAge[] = TimeFormatter.BabyAgeCalculator.getNeturalAge(startDate, endDate);
		double netrualAgeMonth = Double.parseDouble(Integer.toString(startDateNetrualAge[1]));
		int netrualAgeDay = startDateNetrualAge[2];

		// Integer division: 30 days gives 30/30 = 1, so a whole month is added rather than 30/31
		// rounded to 0.97.
		if (netrualAgeDay / 30 == 1)
			netrualAgeMonth += netrualAgeDay / 30;
		else
			netrualAgeMonth += Double.parseDouble(new BigDecimal(
					(float) netrualAgeDay / (float) 31).setScale(2,RoundingMode.HALF_UP).toString().replaceAll(",", "."));
	
		int year = startDateNetrualAge[0];

		// The compound assignment both adds the years and returns the new value.
		return year != 0 ? netrualAgeMonth += year * 12 : netrualAgeMonth;
	}
	
	/**
	 * A null record maps to time 0.
	 */
	static long getGrowthChartTime(LifeRecord lifeRecord) {
		return lifeRecord == null ? 0 : lifeRecord.getStartTime();
	}

	/**
	 * Build weight chart view.
	 */
	public GraphicalView buildWeightChartView(int babyID, EnumManager.Gender gender) {
		String title = null, xTitle = BabyGrowUpStatistics.this.getString(R.string.age_month), yTitle = null, yUnit = null;

		// For a unit value other than 0, 1 or 2, the y title and unit stay null.
		if (mWeightUnit == 0) {
			yTitle = BabyGrowUpStatistics.this.getString(R.string.title_unit_kg);
			yUnit = BabyGrowUpStatistics.this.getString(R.string.kg);
		} else if (mWeightUnit == 1) {
			yTitle = BabyGrowUpStatistics.this.getString(R.string.title_unit_lbs);
			yUnit = BabyGrowUpStatistics.this.getString(R.string.lbs);
		} else if (mWeightUnit == 2) {
			yTitle = BabyGrowUpStatistics.this.getString(R.string.title_unit_lbs_oz);
			yUnit = BabyGrowUpStatistics.this.getString(R.string.lbs) + ","
					+ BabyGrowUpStatistics.this.getString(R.string.oz);
		}

		// A gender other than BOY or GIRL leaves the title null; any exception from the switch is
		// logged and the chart is still built.
		try {
			switch (gender) {
			case BOY:
				title = getString(R.string.boy_standard_weight);
				break;
			case GIRL:
				title = getString(R.string.girl_standard_weight);
				break;
			}
		} catch (Exception e) {
			com.telmelio.util.Log.e("gender in 887", e);
		}
		
        LifeRecord[] lifeReords = null;
		// Records are fetched with the birth/due choice; the months for each record are computed
		// below.
		lifeReords = mDataCenter.getWeightLifeRecords(mBabyID, isDob);
		// Data of life record which includes in the chart.
		double values1[] = new double[] {}, times[] = new double[] {};
		double nowTime = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis());

		if (lifeReords != null) {
			values1 = new double[lifeReords.length];
			times = new double[lifeReords.length];
			for (int i = 0; i < lifeReords.length; i++) {
				times[i] = getBabyMonthsInDoubleForGrowthChart(getGrowthChartTime(lifeReords[i]));
				// Stored weight is in kilograms; both pound modes multiply by 2.204622. Example: 5
				// kg gives about 11.02 lb. For any other unit value the entry stays 0.0.
				if (mWeightUnit == 1 || mWeightUnit == 2)
					values1[i] = (double) lifeReords[i].getWeight() * 2.204622;
				else if (mWeightUnit == 0)
					values1[i] = (double) lifeReords[i].getWeight();

			}

			if (times[lifeReords.length - 1] == nowTime)
				mIsWeightNowTime = true;
		}
			

		// Standard chart data.
		List<double[]> values = mStandardChartData.getWeightStandardData(mWeightUnit);
		List<double[]> months = mStandardChartData.getMonthsArray(EnumManager.LifeRecordType.WEIGHT, iswho);

		values.add(values1);
		months.add(times);

		// Set the current baby weight point.
		if (mIsWeightNowTime || lifeReords == null) {
			// The six entries match five percentile curves plus the record series.
			mColors = new int[] { Color.BLUE, Color.GREEN, Color.CYAN,
					Color.MAGENTA, Color.GRAY, Color.RED };
			mStyles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT, 
					PointStyle.POINT, PointStyle.POINT,PointStyle.POINT,  PointStyle.DIAMOND };
			mWeighttitles = new String[] { "5%", "25%", "50%", "75%",
					"95%", getString(R.string.title_weight) };
		} else {
			// The current-value line repeats the last weight at the last record's age and at now,
			// so it is drawn flat.
			values.add(new double[] {values1[lifeReords.length - 1], values1[lifeReords.length - 1] });
			months.add(new double[] { times[lifeReords.length - 1], nowTime });
			mColors = new int[] { Color.BLUE, Color.GREEN, Color.CYAN,
					Color.MAGENTA, Color.GRAY, Color.RED, Color.BLACK };
			mStyles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT,
					PointStyle.POINT, PointStyle.POINT,PointStyle.POINT,
					PointStyle.DIAMOND, PointStyle.POINT };

			mWeighttitles = new String[] { "5%", "25%", "50%", "75%","95%",
					getString(R.string.title_weight),getString(R.string.chart_current_value) };
		}

		// Set chart view style.
		XYMultipleSeriesRenderer renderer = StandardChartData.buildRenderer(mColors, mStyles, mIsWeightNowTime);
		renderer.setZoomButtonsVisible(true);
		renderer.setZoomEnabled(true);

		double currentMonth,minXLimit;
		// The window start is computed as in the other charts: now minus 13 months in portrait or
		// 43 in landscape, with -1 used when that is negative.
		if(!isScreenChange())
			currentMonth = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis())-13;			
		else
			currentMonth = getBabyMonthsInDoubleForGrowthChart(System.currentTimeMillis())-43;
		
		minXLimit = currentMonth < 0 ? -1 : currentMonth;
		
		// The y range is 5–40 in the pound modes and 2–18 in kilograms.
		if(!isScreenChange())
			StandardChartData.setChartSettings(this, mBabySkin, renderer, title,xTitle, yTitle, minXLimit, 14 + minXLimit,
					(mWeightUnit == 1 || mWeightUnit == 2) ? 5 : 2,
					(mWeightUnit == 1 || mWeightUnit == 2) ? 40 : 18,
					Color.BLACK, Color.BLACK, 10, 10, yUnit, nowTime);
		else
			StandardChartData.setChartSettings(this, mBabySkin, renderer, title,xTitle, yTitle, minXLimit, 44 + minXLimit,
					(mWeightUnit == 1 || mWeightUnit == 2) ? 5 : 2,
					(mWeightUnit == 1 || mWeightUnit == 2) ? 40 : 18,
					Color.BLACK, Color.BLACK, 40, 10, yUnit, nowTime);
		
		XYMultipleSeriesDataset dataset = StandardChartData.buildDataset(mWeighttitles,months,values);
		return ChartFactory.getLineChartView(BabyGrowUpStatistics.this, dataset, renderer);


	}

	/**
	 * True only for landscape; portrait and any other orientation value give false.
	 */
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 獲取設置的配置資訊
		int ori = mConfiguration.orientation; //獲取螢幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}
	
    /**
     * On the first Back press after a baby switch, BabyCareMain is opened and this screen
     * finished. The event is still passed to super, and the is_changed_baby preference is not
     * reset here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        mIsChangeBaby = mSharedPreferences.getBoolean("is_changed_baby", false);
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		if(mIsChangeBaby) {
                Intent intent = new Intent(BabyGrowUpStatistics.this, BabyCareMain.class);
                startActivity(intent);
                finish();   			
    		}
    	}
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * The chart selector: the first button leaves for BabyGrowth and finishes this screen. The
	 * others redraw and set the isbutton flags that the other two listeners use.
	 */
	RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switch current show value.
			if (group.getId() == R.id.segment_text) {
				if (checkedId == R.id.button_one) {
					Intent intent = new Intent(BabyGrowUpStatistics.this,BabyGrowth.class);
					startActivity(intent);
					finish();
				} else if (checkedId == R.id.button_two) {
					setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.WEIGHT);
					isbutton2 = true;
					isbutton3 = false;
					isbutton4 = false;
				} else if (checkedId == R.id.button_three) {
					setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.HEIGHT);
					isbutton2 = false;
					isbutton3 = true;
					isbutton4 = false;
				} else if (checkedId == R.id.button_four) {
					setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.HEADSIZE);
					isbutton2 = false;
					isbutton3 = false;
					isbutton4 = true;
				}
			}
		}
	};
	
	/**
	 * Switches between CDC and WHO data, rebuilds the standard data for the current gender and
	 * redraws the chart type recorded by the isbutton flags.
	 */
	RadioGroup.OnCheckedChangeListener mCheckedChangeListener1 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switch current show value.
			if (group.getId() == R.id.segment_text1) {
					if (checkedId == R.id.button_cdc) {
						iswho = false;
						mSegmentedRadioGroupChart1.check(R.id.button_cdc);
					} else if (checkedId == R.id.button_who) {
						iswho = true;
						mSegmentedRadioGroupChart1.check(R.id.button_who);
					}
						
					// A new StandardChartData is required here, because the source is fixed when
					// the object is constructed.
					mStandardChartData = new StandardChartData(mBoyOrGirl, iswho); 
					
					// The branches are separate ifs; after the assignments in this file only one
					// flag is true at a time, so one chart is drawn.
					if(isbutton2 == true){
						setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.WEIGHT);	
					}
					
					if(isbutton3 == true){
						setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.HEIGHT);	
					}
					
					if(isbutton4 == true){
						setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.HEADSIZE);	
					}
			}
		}
	};
	/**
	 * Switches age counting between birth date and due date and redraws the selected chart. In
	 * due-date mode with no stored time, setChartViews opens the baby editor and leaves the chart
	 * empty.
	 */
	RadioGroup.OnCheckedChangeListener mCheckedChangeListener2 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switch current show value.
			if (group.getId() == R.id.segment_text2) {
					if (checkedId == R.id.button_dob) {
						isDob = true;
						mSegmentedRadioGroupChart2.check(R.id.button_dob);
					} else if (checkedId == R.id.button_due) {
						isDob = false;
						mSegmentedRadioGroupChart2.check(R.id.button_due);
					}
					
					// The standard data is rebuilt with the unchanged gender and CDC/WHO choice.
					mStandardChartData = new StandardChartData(mBoyOrGirl,iswho); 
					
					if(isbutton2 == true){
						setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.WEIGHT);	
					}
					
					if(isbutton3 == true){
						setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.HEIGHT);	
					}
					
					if(isbutton4 == true){
						setChartViews(mBabyID, mBoyOrGirl, EnumManager.LifeRecordType.HEADSIZE);	
					}
			}
		}
	};
	/**
	 * Adds the menu whose ADD item is handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.baby_growupstatistics_menu, menu);
        return true;
    }
	
	/**
	 * Redraws the current chart type, so the x window switches between the 14-month and 44-month
	 * spans to match the new orientation.
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setChartViews(mBabyID, mBoyOrGirl, mLifeRecordType);
	};
	
    /**
     * ADD opens BabyGrowUpEdit to create a new record with the baby picker shown. Every item,
     * handled or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	if(item.getItemId() == R.id.ADD) {
    		Intent intent = new Intent(BabyGrowUpStatistics.this,BabyGrowUpEdit.class);
            Bundle bundle = new Bundle();

            bundle.putBoolean(BabyCarePlus.IS_UPDATE, false);
            bundle.putBoolean(BabyCarePlus.IS_HIDE_CHANGE_BABY_SPINNER, false);
            
            intent.putExtras(bundle);
            startActivity(intent);  
        }
    	
        return true;
    }
    
    /**
     * Delegates to ThemeSettings with this screen's log tag.
     */
    private void applySystemBarColors(int skin) {
        ThemeSettings.applySystemBarColors(this, skin, "BabyGrowUpStatistics");
    }

}
