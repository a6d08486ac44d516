/*
 * Shows one baby's care statistics for today next to the last seven days: solid feeds, breast and
 * bottle feeds, sleep, diapers, pumping and baths. Buttons open the chart, milk calculator and
 * schedule screens. onCreate picks the baby id from preferences (or from a widget extra), binds
 * the views, sizes the system-bar spacers and builds the action-bar baby list. onResume opens the
 * database, fills every TextView through showStatistic and applies the baby's skin colours, and
 * onPause closes the database. Each statistic group is built as formatted text split on "-" into
 * arrays, whose index positions map to fixed TextViews.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.CurrentDayStatistics;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.LiquidUnit;
import com.telmelio.babycare.provider.EnumManager.SolidUnit;
import com.telmelio.babycare.provider.EventStatusInfo;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class EventStatisticalComparison extends AppCompatActivity {
	
	EventStatusInfo[] eventStatusInfo;
	TextView eventsInfoStatistics;
	private TextView textViewToday;
	private TextView textViewLastDays;
	private TextView totalAmountToday;
	private TextView totalAmountLastest;
	private TextView totalSleepToday;
	private TextView totalSleepLastest;
	private TextView solidTimesToday;
	private TextView solidAmountAvg;
	private TextView solidTimesLatest;
	private TextView solidAmountAvgLastest;
	private TextView sleepTimes;
	private TextView sleep_amount_avg;
	private TextView sleepTimesAvg;
	private TextView sleepAmountAvgLastest;
	private TextView totalbfAmountToday;
	private TextView totalbfAmountLastest;
	private TextView bfTimesToday;
	private TextView bfAmountAvg;
	private TextView bfTimesLatest;
	private TextView bfAmountAvgLastest;

	private TextView bottleTimesToday;
	private TextView bottleAmountAvg;
	private TextView totalbottleAmountToday;
	private TextView bottleTimesLatest;
	private TextView bottleAmountAvgLastest;
	private TextView totalbottleAmountLastest;

	private TextView longestSleepToday;
	private TextView longestSleepLastest;
	private TextView diaperTimes;
	private TextView pooToday;
	private TextView peeToday;
	private TextView diaperTimesLatest;
	private TextView pooLatest;
	private TextView peeLatest;
	private TextView pumpingMilkTimesToday;
	private TextView pumpingMilkAmountAvg;
	private TextView pumpingMilktotalAmountToday;
	private TextView pumpingMilkTimesLatest;
	private TextView pumpingMilkAmountAvgLastest;
	private TextView pumpingMilktotalAmountLastest;
	private TextView otherTimes;
	private TextView otherTimesLatest;

	
	private ScrollView mScrollView;
	private Button btShowFeedChart;
	private Button btShowSleepChart;
	private Button btShowDiaperChart;
	private Button btShowBreastChart;
	private Button btShowBottleChart;
	private Button btnShowPumpingMilkChart;
	private Button btnCalculator;
	private Button btn_Schedule;
	
	private BabyInfo mBabyInfo;
	private ActionBarSpinnerAdapter actionBarSpinnerAdapter;
	/**
	 * Stays -1 until the navigation listener's first in-range callback, which only records the
	 * position, so the selection made by initActionBar does not count as a user choice.
	 */
	private int mPosition = -1;
	private String mImgUri;

	private View viewlineFirst;
	private View viewlineBottle;
	private View viewlineBreast;
	private View viewlineSolid;
	private View viewlineForth;
	/**
	 * Static, so every instance shares it, and each onCreate reassigns it; the methods here read
	 * the baby id, the per-baby skin and the units from it.
	 */
	private static SharedPreferences sharePreSaveData;
	private ArrayList<Integer> ids;
	/**
	 * Id of the baby whose statistics are shown; read from the BABY_ID preference with a default
	 * of 1, and 0 stands for "no baby" in the action-bar code.
	 */
	private int babyID;
	/**
	 * Mirrors the "is_changed_baby" preference, which the navigation listener sets when another
	 * baby is chosen.
	 */
	private boolean mIsChangeBaby = false;
	private int babySkin;
	/**
	 * Scratch copies re-read from preferences by setViewBackground, setTextViewColor and the
	 * navigation listener, independent of babyID and babySkin.
	 */
	private int mBabyID;
	private int mBabySkin;
	
	private DataCenter dataCenter;
	private BabyCarePlus mBabyCarePlus;
	
	private android.view.View mStatusBarSpacer; // Inline status bar spacer
	private android.view.View mStatusBarSpacerTop; // Top status bar spacer
	private android.view.View mNavigationBarSpacer; // Bottom spacer
	
	/**
	 * Index into LiquidUnit.values() from the "feed_unit" preference, refreshed at the start of
	 * showStatistic before any feed text is formatted.
	 */
	int feedUnitType;
	/**
	 * Index into SolidUnit.values() from the "solid_unit" preference, also refreshed in
	 * showStatistic.
	 */
	int solidUnitType;

	
	/**
	 * Shared by the six chart buttons; the button id becomes the "showEventType" extra (breast 0,
	 * bottle 1, feed amount 2, diaper 3, nap 4, pumping 5); a view with any other id starts the
	 * chart screen with no extra.
	 */
	View.OnClickListener showEventChart = new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			
				Intent intent = new Intent(EventStatisticalComparison.this, EventStatisticalCharts.class);
				int id = v.getId();
				if (id == R.id.btn_show_breast) {
					intent.putExtra("showEventType", 0);
				} else if (id == R.id.btn_show_bottle) {
					intent.putExtra("showEventType", 1);
				} else if (id == R.id.btn_show_feed_amount) {
					intent.putExtra("showEventType", 2);
				} else if (id == R.id.btn_show_diaper) {
					intent.putExtra("showEventType", 3);
				} else if (id == R.id.btn_show_nap) {
					intent.putExtra("showEventType", 4);
				} else if (id == R.id.btn_show_pumping_milk) {
					intent.putExtra("showEventType", 5);
				}
				startActivity(intent);
				
			}
	};
	
	View.OnClickListener calculatorListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EventStatisticalComparison.this, MilkCalculator.class);
			startActivity(intent);
		}
	};
	
	View.OnClickListener btnSuperSleepListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EventStatisticalComparison.this,Schedular.class);
			startActivity(intent);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	

		// Called ahead of super.onCreate and setContentView so any theme it applies is already in
		// place when the layout is inflated.
		ThemeSettings.setTheme(EventStatisticalComparison.this);
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();

		sharePreSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, Activity.MODE_PRIVATE);
		// If launched from a home-screen widget, the widget id selects the per-widget preference
		// "TheSelectedBabyIDToWidget"+id, and a stored baby id there becomes the current BABY_ID
		// before anything reads it. Without extras getExtras returns null, and the resulting
		// exception is swallowed so normal launches skip this step.
		try {
			int mAppWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			int wantedID = sharePreSaveData.getInt("TheSelectedBabyIDToWidget"+mAppWidgetId, -1);
			if(wantedID != -1){
				SharedPreferences.Editor mEditor = sharePreSaveData.edit();
				mEditor.putInt(BabyCarePlus.BABY_ID, wantedID);
				mEditor.commit();
			}
		} catch (Exception ex) {
		}

		// The application object doubles as the app-wide event cache reloaded in onResume.
		mBabyCarePlus = (BabyCarePlus) getApplicationContext();
		setContentView(R.layout.baby_eventinfo_statistics);
		
		// Enable edge-to-edge
		android.view.Window window = getWindow();

	      // Modern edge-to-edge setup
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clearing the translucent flags lets the colours chosen in applySystemBarColors show
        // instead of a translucent system scrim.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        
        // Lay out content behind the status bar and navigation bar
        window.getDecorView().setSystemUiVisibility(
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        
        // Enable edge-to-edge
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
        
        android.util.Log.d("EventStatisticalComparison", "Edge-to-edge setup completed - transparent status/nav bars");


		findViewById(R.id.footer);
		
		
		// Must run before initViewLineValues, setListeners and every later step, because those
		// dereference the view fields it binds.
		initialView();
		
		// The skin is stored per baby under the id written as a string, for example key "3" for
		// baby 3, defaulting to 0.
		babyID = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		dataCenter = new DataCenter(EventStatisticalComparison.this);
		babySkin = sharePreSaveData.getInt(babyID+"",0);
		initViewLineValues();
		
		setListeners();

		dataCenter = new DataCenter(this);
		
		// Needs dataCenter and babySkin set above: it queries the baby ids and colours the bar
		// with the skin.
		initActionBar();
		
		// Apply modular system bar colors
		applySystemBarColors();
	}
	
	/**
	 * Apply system bar colors using modular ThemeSettings for the current baby's skin
	 */
	private void applySystemBarColors() {
		// Re-reads id and skin from preferences instead of using the fields, so it reflects
		// whatever BABY_ID holds at this moment.
		int currentBabyID = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		int currentBabySkin = sharePreSaveData.getInt(currentBabyID + "", 0);
		
		// Use modular ThemeSettings for system bar colors
		ThemeSettings.applySystemBarColors(this, currentBabySkin, "EventStatisticalComparison");
		
		// Use modular ThemeSettings for spacer colors
		ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, currentBabySkin, "EventStatisticalComparison");
		
		// Set up insets listener for top spacer
		if (mStatusBarSpacerTop != null) {
			// Gives the top spacer the height of the status-bar inset, for example a 24dp status
			// bar gives a 24dp spacer, so content starts below the bar in edge-to-edge mode;
			// insets are returned unconsumed so other views still receive them.
			androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
				int topHeight = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars()).top;
				android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.height = topHeight;
				v.setLayoutParams(lp);
				v.requestLayout();
				return insets;
			});
		}

		// Set up insets listener for inline spacer
		if (mStatusBarSpacer != null) {
			// Same sizing for the inline spacer; each spacer keeps its own listener, so both track
			// inset changes such as rotation.
			androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, insets) -> {
				int topHeight = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars()).top;
				android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.height = topHeight;
				v.setLayoutParams(lp);
				v.requestLayout();
				return insets;
			});
		}
		
		android.util.Log.d("EventStatisticalComparison", "System bar colors and spacers applied using modular ThemeSettings");
	}
	@Override
	public void onBackPressed() {
		// Back navigation happens first; if a different baby was chosen from the list, the main
		// screen is then started so it is rebuilt for that baby. The flag is read but not reset
		// here.
		super.onBackPressed();
		mIsChangeBaby = sharePreSaveData.getBoolean("is_changed_baby", false);
		if(mIsChangeBaby){
			Intent mIntent = new Intent(EventStatisticalComparison.this, BabyCareMain.class);
			startActivity(mIntent);
			finish();
		}
	}
	/**
	 * Finishes every non-null activity registered in ThemeSettings.activityList and empties the
	 * list; used before switching babies so screens showing the old baby are closed.
	 */
	public static void restartBabyCareMain(){
		for(int i=0 ; i<ThemeSettings.activityList.size();i++){
			if(ThemeSettings.activityList.get(i) != null)
				((Activity) ThemeSettings.activityList.get(i)).finish();
		}
		ThemeSettings.activityList.clear();
	}
	
	private void restartActivity(){
		Intent mIntent = new Intent();
		mIntent.setClass(EventStatisticalComparison.this, EventStatisticalComparison.class);
		startActivity(mIntent);
	}
	
/**
 * Switches the action bar to list navigation with the baby spinner. ids gives the order of baby
 * ids, and the listener maps a 1-based row to ids.get(row - 1), so row order and ids order must
 * agree.
 */
private void initActionBar() {
		
		actionBarSpinnerAdapter = new ActionBarSpinnerAdapter(this, new ArrayList<>());
		ActionBar actionBar = this.getSupportActionBar();
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		ThemeSettings.setActionBarBackgroundColor(actionBar, babySkin,EventStatisticalComparison.this);
		getSupportActionBar().setListNavigationCallbacks(actionBarSpinnerAdapter, new ActionBarNavigationItemSelected());
		ids = dataCenter.getAllBabyIDs();

		// Selects the row holding the current baby and shows its picture; with id 0 (no baby) row
		// 0 and the default icon are used.
		if(babyID != 0){
			getSupportActionBar().setSelectedNavigationItem(ids.indexOf(babyID));
			changeBabyIcon(babyID);
		}else{
			getSupportActionBar().setSelectedNavigationItem(0);
			changeBabyIcon(0);
		}
	}

	/**
	 * Rows beyond the baby count are action rows: with 3 babies, 0-based position 3 becomes
	 * itemPosition 4 = mListSize+1 and opens BabyInfoEdit to add a baby, and position 4 becomes 5
	 * and opens editing of the current baby. Choosing a row with another baby finishes the
	 * registered activities, stores the new BABY_ID and the "is_changed_baby" flag, and starts a
	 * new instance of this screen. It always returns false.
	 */
	public class ActionBarNavigationItemSelected implements ActionBar.OnNavigationListener {
		
		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			
			mBabyID = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
			int mListSize = dataCenter.getAllBabyInfo().size();

			// Converts to a 1-based position so it can be compared with the baby count and indexed
			// as ids.get(itemPosition - 1).
			itemPosition++;
			Bundle bundle = new Bundle();
			if(itemPosition>mListSize){

				// With no current baby, the count is treated as 1; for example, tapping 0-based
				// position 1 gives itemPosition 2 = 1+1, which opens the add screen, while
				// position 0 only shows the "no baby" toast.
				if (mBabyID == 0 ) {
					if (itemPosition == 1) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby), 0).show();
					}
					mListSize = 1;
				}
				if (itemPosition == mListSize + 1 ) {
					Intent intent = new Intent(EventStatisticalComparison.this, BabyInfoEdit.class);
					bundle.putBoolean(BabyCarePlus.IS_UPDATE, false);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(itemPosition==mListSize+2){
					Intent intent = new Intent(EventStatisticalComparison.this, BabyInfoEdit.class);
					SharedPreferences.Editor mEditor = sharePreSaveData.edit();
					mEditor.putBoolean("isDrop_image_uri", false);
					mEditor.commit();
					intent.putExtra(BabyCarePlus.IS_UPDATE, true);
					intent.putExtra(BabyCarePlus.BABY_ID, mBabyID);
					if (mBabyID != 0) {
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby), 0).show();
					}
					
				}
				// After an action row, the selection goes back to the current baby's row so the
				// spinner does not stay on the action entry.
				if (mBabyID != 0) {
					getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
				}else {
					getSupportActionBar().setSelectedNavigationItem(0);
				}
			}
			else if(mPosition == -1){
				mPosition = itemPosition;
				return false;
			}else if (mBabyID ==  ids.get(itemPosition-1)){
				changeBabyIcon(ids.get(itemPosition-1));
				return false;
			}else {//Select baby
				restartBabyCareMain();
				changeBabyIcon(ids.get(itemPosition-1));
				SharedPreferences.Editor editor = sharePreSaveData.edit();
				editor.putInt(BabyCarePlus.BABY_ID, ids.get(itemPosition - 1));
				editor.putBoolean("is_changed_baby", true);
				editor.commit();
				Intent mIntent = new Intent();
				mIntent.setClass(EventStatisticalComparison.this, EventStatisticalComparison.class);
				startActivity(mIntent);
				
			}
			com.telmelio.util.Log.i("ActionBar Navigation on click", "" + (itemPosition - 1));
			return false;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redraws the spinner rows so they are laid out again for the new configuration.
		actionBarSpinnerAdapter.notifyDataSetChanged();
	}
	/**
	 * An id of 0 means no baby. A stored image path is used only if the file exists, and any
	 * exception while checking it also falls back to null, which is then handed to the adapter's
	 * image loader.
	 */
	public void changeBabyIcon(int mBabyID) {
		if (mBabyID != 0) {
			mBabyInfo = dataCenter.getBabyInfoByID(mBabyID);

			try {
				File file = new File(mBabyInfo.getImgUri());
				if (file.exists()) {
					mImgUri = mBabyInfo.getImgUri();
				} else {
					mImgUri = null;
				}
			} catch (Exception ex) {
				mImgUri = null;
			}

		}else {
			mImgUri = null;
		}
		Bitmap bitmap = actionBarSpinnerAdapter.getBabyImage(mImgUri);		
			
		BitmapDrawable d = new BitmapDrawable(bitmap);
		getSupportActionBar().setIcon(d);
	}
	
	
	@Override
	protected void onResume() {
		long start = System.currentTimeMillis();
		super.onResume();	
		// The database is opened before showStatistic because every statistic query below goes
		// through dataCenter; onPause closes it again.
		dataCenter.openDataBase();	
				
		showStatistic();
		dataCenter.getLatestLifeRecords(babyID); 
		dataCenter.getBabyInfoByID(babyID); 
		
		initViewLineValues();
		long end = System.currentTimeMillis();
		com.telmelio.util.Log.v("EventStatisticalComparisoncreateTime:" + (end - start));
		TextView babyTextView = (TextView) findViewById(R.id.baby_day);
		Calendar birthDate = Calendar.getInstance();
		birthDate.setTimeInMillis(dataCenter.getBabyInfoByID(babyID).getBirthDate());
		// Shows the baby's age from the stored birth date up to now, as HTML text built by
		// PublicFunction.getBabyAgeInfo.
		babyTextView.setText((Html.fromHtml(PublicFunction.getBabyAgeInfo(1,this,birthDate,Calendar.getInstance(),2))));
		
		
		// When at least one baby exists, the id, skin and baby info are refreshed and the app-wide
		// event infos are cleared and reloaded; otherwise the skin falls back to 0.
		if( dataCenter.getBabyCount()> 0 ) {
			
			babyID = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
			babySkin = sharePreSaveData.getInt(babyID+"",0);
			mBabyInfo = dataCenter.getBabyInfoByID(babyID);
			mBabyCarePlus.clear();
			mBabyCarePlus.loadEventInfos();
 		}else{
 			babyID = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
			babySkin = 0;
		}
		// Colouring runs after the skin refresh above; both helpers read the skin from preferences
		// themselves.
		setViewBackground();
		setTextViewColor();
	}

	private void setViewBackground(){
		// Colours the eight action buttons with the skin currently stored for the BABY_ID in
		// preferences.
		mBabyID = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = sharePreSaveData.getInt(mBabyID+"",0);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btShowBreastChart);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btShowBottleChart);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btShowFeedChart);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btn_Schedule);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btShowSleepChart);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btShowDiaperChart);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btnCalculator);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btnShowPumpingMilkChart);

	}
	private void setTextViewColor() {
		// Applies the skin text colour to each statistic TextView and to the two column headers.
		mBabyID = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = sharePreSaveData.getInt(mBabyID+"",0);
		ThemeSettings.setTextColor(pumpingMilkTimesToday,mBabySkin);
		ThemeSettings.setTextColor(solidTimesToday,mBabySkin);
		ThemeSettings.setTextColor(solidAmountAvg,mBabySkin);
		ThemeSettings.setTextColor(solidTimesLatest,mBabySkin);
		ThemeSettings.setTextColor(solidAmountAvgLastest,mBabySkin);
		ThemeSettings.setTextColor(sleepTimes,mBabySkin);
		ThemeSettings.setTextColor(sleep_amount_avg,mBabySkin);
		ThemeSettings.setTextColor(sleepTimesAvg,mBabySkin);
		ThemeSettings.setTextColor(sleepAmountAvgLastest,mBabySkin);
		ThemeSettings.setTextColor(diaperTimes,mBabySkin);
		ThemeSettings.setTextColor(pooToday,mBabySkin);
		ThemeSettings.setTextColor(peeToday,mBabySkin);
		ThemeSettings.setTextColor(diaperTimesLatest,mBabySkin);
		ThemeSettings.setTextColor(pooLatest,mBabySkin);
		ThemeSettings.setTextColor(peeLatest,mBabySkin);
		ThemeSettings.setTextColor(otherTimes,mBabySkin);
		ThemeSettings.setTextColor(otherTimesLatest,mBabySkin);
		ThemeSettings.setTextColor(totalAmountToday,mBabySkin);
		ThemeSettings.setTextColor(totalAmountLastest,mBabySkin);
		ThemeSettings.setTextColor(totalSleepLastest,mBabySkin);
		ThemeSettings.setTextColor(totalSleepToday,mBabySkin);
		ThemeSettings.setTextColor(bfTimesToday,mBabySkin);
		ThemeSettings.setTextColor(bfTimesLatest,mBabySkin);
		ThemeSettings.setTextColor(bfAmountAvg,mBabySkin);
		ThemeSettings.setTextColor(totalbfAmountToday,mBabySkin);
		ThemeSettings.setTextColor(bfAmountAvgLastest,mBabySkin);
		ThemeSettings.setTextColor(totalbfAmountLastest,mBabySkin);
		ThemeSettings.setTextColor(bottleTimesToday,mBabySkin);
		ThemeSettings.setTextColor(bottleAmountAvg,mBabySkin);
		ThemeSettings.setTextColor(totalbottleAmountToday,mBabySkin);
		ThemeSettings.setTextColor(bottleTimesLatest,mBabySkin);
		ThemeSettings.setTextColor(bottleAmountAvgLastest,mBabySkin);
		ThemeSettings.setTextColor(totalbottleAmountLastest,mBabySkin);
		ThemeSettings.setTextColor(pumpingMilkTimesToday,mBabySkin);
		ThemeSettings.setTextColor(pumpingMilkAmountAvg,mBabySkin);
		ThemeSettings.setTextColor(pumpingMilktotalAmountToday,mBabySkin);
		ThemeSettings.setTextColor(pumpingMilktotalAmountLastest,mBabySkin);
		ThemeSettings.setTextColor(pumpingMilkAmountAvgLastest,mBabySkin);
		ThemeSettings.setTextColor(pumpingMilkTimesLatest,mBabySkin);
		ThemeSettings.setTextColor(longestSleepToday,mBabySkin);
		ThemeSettings.setTextColor(longestSleepLastest,mBabySkin);
		ThemeSettings.setTextColor(textViewLastDays,mBabySkin);
		ThemeSettings.setTextColor(textViewToday,mBabySkin);
	}

	@Override
	  protected void onPause() {
		super.onPause();
		// Pairs with openDataBase in onResume, so the database is only open while the screen is in
		// the foreground.
		dataCenter.closeDataBase();
	}
	
	private void setListeners() {
		btShowBreastChart.setOnClickListener(showEventChart);	
		btShowBottleChart.setOnClickListener(showEventChart);
		btShowFeedChart.setOnClickListener(showEventChart);
		btShowSleepChart.setOnClickListener(showEventChart);	
		btShowDiaperChart.setOnClickListener(showEventChart);
		btnShowPumpingMilkChart.setOnClickListener(showEventChart);
		
		btnCalculator.setOnClickListener(calculatorListener);
		btn_Schedule.setOnClickListener(btnSuperSleepListener);
	}

	/**
	 * Gives each of the five divider views its own drawable from ThemeSettings, based on the
	 * babySkin field.
	 */
	private void initViewLineValues(){
		viewlineFirst.setBackgroundDrawable(ThemeSettings.setViewLineColor(babySkin,getBaseContext()));
		viewlineBottle.setBackgroundDrawable(ThemeSettings.setViewLineColor(babySkin,getBaseContext()));
		viewlineBreast.setBackgroundDrawable(ThemeSettings.setViewLineColor(babySkin,getBaseContext()));
		viewlineSolid.setBackgroundDrawable(ThemeSettings.setViewLineColor(babySkin,getBaseContext()));
		viewlineForth.setBackgroundDrawable(ThemeSettings.setViewLineColor(babySkin,getBaseContext()));
	}
	
	/**
	 * Must run after setContentView; every later access to these fields assumes they are bound
	 * here.
	 */
	private void initialView(){
			
			mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer);
			mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
			mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
			mScrollView =(ScrollView) findViewById(R.id.baby_eventinfo_scroll_view);
			solidTimesToday = (TextView) findViewById(R.id.feed_times_today);
			solidAmountAvg = (TextView) findViewById(R.id.feed_amount_avg);
			solidTimesLatest = (TextView) findViewById(R.id.feed_times_lastest);
			solidAmountAvgLastest = (TextView) findViewById(R.id.feed_amount_avg_lastest);

			sleepTimes = (TextView) findViewById(R.id.sleep_times);
			sleep_amount_avg = (TextView) findViewById(R.id.sleep_amount_avg);
			sleepTimesAvg = (TextView) findViewById(R.id.sleep_times_avg);
			sleepAmountAvgLastest = (TextView) findViewById(R.id.sleep_amount_avg_lastest);

			diaperTimes = (TextView) findViewById(R.id.diaper_times_avg);
			pooToday = (TextView) findViewById(R.id.poo_times);
			peeToday = (TextView)findViewById(R.id.pee_times);
			diaperTimesLatest = (TextView) findViewById(R.id.diaper_times_lastest);
			pooLatest = (TextView) findViewById(R.id.poo_times_avg_lastest);
			peeLatest= (TextView) findViewById(R.id.pee_times_avg_lastest);


			otherTimes = (TextView) findViewById(R.id.other_times);
			otherTimesLatest = (TextView) findViewById(R.id.other_times_avg_lastest);
			totalAmountToday = (TextView) findViewById(R.id.total_feed_amount_today);
			totalAmountLastest = (TextView) findViewById(R.id.total_feed_amount_latest);

			
			totalSleepToday = (TextView) findViewById(R.id.total_sleep_duration_today);
			totalSleepLastest = (TextView) findViewById(R.id.total_sleep_duration_lastest);
			longestSleepToday = (TextView) findViewById(R.id.sleep_longest_time);
			longestSleepLastest= (TextView) findViewById(R.id.sleep_longest_time_lastest);

			btShowBreastChart = (Button) findViewById(R.id.btn_show_breast);

			bfTimesToday = (TextView) findViewById(R.id.bf_times_today);
			bfAmountAvg = (TextView) findViewById(R.id.bf_amount_avg);
			totalbfAmountToday = (TextView) findViewById(R.id.total_bf_amount_today);
			bfTimesLatest = (TextView) findViewById(R.id.bf_times_lastest);
			bfAmountAvgLastest = (TextView) findViewById(R.id.bf_amount_avg_lastest);
			totalbfAmountLastest = (TextView) findViewById(R.id.total_bf_amount_latest);

			btShowBottleChart = (Button)findViewById(R.id.btn_show_bottle);

			bottleTimesToday = (TextView) findViewById(R.id.bottle_times_today);
			bottleAmountAvg = (TextView) findViewById(R.id.bottle_amount_avg);
			totalbottleAmountToday = (TextView) findViewById(R.id.bottle_amount_total);
			bottleTimesLatest = (TextView) findViewById(R.id.bottle_times_lastest);
			bottleAmountAvgLastest = (TextView) findViewById(R.id.bottle_amount_avg_lastest);
			totalbottleAmountLastest = (TextView) findViewById(R.id.bottle_amount_total_lastest);

			
			viewlineFirst =  findViewById(R.id.view_line_first);
			viewlineBottle = findViewById(R.id.view_line_bottle);
			viewlineBreast = findViewById(R.id.view_line_breast);
			viewlineSolid = findViewById(R.id.view_line_solid);
			viewlineForth = findViewById(R.id.view_line_forth);
		
			btShowFeedChart = (Button) findViewById(R.id.btn_show_feed_amount);
			btShowDiaperChart = (Button) findViewById(R.id.btn_show_diaper);
			btShowSleepChart = (Button) findViewById(R.id.btn_show_nap);


			pumpingMilkTimesToday = (TextView) findViewById(R.id.txt_pumping_times_today);
			pumpingMilkAmountAvg = (TextView) findViewById(R.id.txt_pumping_avg_today);
			pumpingMilktotalAmountToday = (TextView) findViewById(R.id.txt_pumping_total_today);
			pumpingMilkTimesLatest = (TextView)findViewById(R.id.txt_pumping_times_lastest);
			pumpingMilkAmountAvgLastest = (TextView) findViewById(R.id.txt_pumping_avg_lastest);
			pumpingMilktotalAmountLastest = (TextView)findViewById(R.id.txt_pumping_total_lastest);

			btnCalculator = (Button) findViewById(R.id.btn_statistics_pumping_milk_calculator);
			btnShowPumpingMilkChart = (Button) findViewById(R.id.btn_show_pumping_milk);

			btn_Schedule = (Button) findViewById(R.id.btn_schedular);

			textViewToday = (TextView) findViewById(R.id.textview_today);
			textViewLastDays = (TextView) findViewById(R.id.textview_lastdays);

			// Load small native ad into top container (gated)
			final android.view.View topAdContainer = findViewById(R.id.top_native_ad_container);
			// The native ad loads only when ad gating allows it and the layout has the container.
			// The container is made visible only after a successful load, and a failed load leaves
			// its visibility unchanged.
			if (com.telmelio.babycare.ads.AdGating.shouldShowAds(this) && topAdContainer != null) {
				com.telmelio.babycare.ads.AdManager.loadNative(this, new com.telmelio.babycare.ads.AdManager.LoadCallback<com.google.android.gms.ads.nativead.NativeAd>() {
					@Override
					public void onLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
						topAdContainer.setVisibility(android.view.View.VISIBLE);
						com.google.android.gms.ads.nativead.NativeAdView view = topAdContainer.findViewById(R.id.native_ad_view);
						if (view != null) {
							com.telmelio.babycare.ads.NativeAdBinder.bindSmallCard(nativeAd, view);
						}
					}
					@Override
					public void onFailed(com.google.android.gms.ads.LoadAdError error) {
					}
				});
			}
			
	}

	private void showStatistic() {
		
		// Units are read first because getBFToday, getBFLatest and the CurrentDayStatistics calls
		// format amounts with them.
		feedUnitType = sharePreSaveData.getInt("feed_unit", 0);
		solidUnitType = sharePreSaveData.getInt("solid_unit", 0);
		
		// todaysStats and latestStats use the same block layout: 0–2 solid, 3–6 sleep, 7–9 diaper,
		// 10–12 pumping, 13 bath. Every index below depends on that split.
		String[] todaysStats = getEventToday();
		String[] latestStats = getEventLast7Days();

		solidTimesToday.setText(Html.fromHtml(todaysStats[0]));
		solidAmountAvg.setText(Html.fromHtml(todaysStats[1]));
		totalAmountToday.setText(Html.fromHtml(todaysStats[2]));	

		solidTimesLatest.setText(Html.fromHtml(latestStats[0]));
		solidAmountAvgLastest.setText(Html.fromHtml(latestStats[1]));
		totalAmountLastest.setText(Html.fromHtml(latestStats[2]));
		
		// The breast/bottle arrays hold six entries: 0–2 breast (count, average, total) and 3–5
		// bottle (count, average, total).
		String[] bfTodayStats = getBFToday();
		bfTimesToday.setText(Html.fromHtml("  "+bfTodayStats[0]));
		bfAmountAvg.setText(Html.fromHtml("  "+bfTodayStats[1]));
		totalbfAmountToday.setText(Html.fromHtml("  "+bfTodayStats[2]));	
		
		String[] bfLatestStats = getBFLatest();	
		bfTimesLatest.setText(Html.fromHtml("  "+bfLatestStats[0]));
		bfAmountAvgLastest.setText(Html.fromHtml("  "+bfLatestStats[1]));
		totalbfAmountLastest.setText(Html.fromHtml("  "+bfLatestStats[2]));
		
		bottleTimesToday.setText(Html.fromHtml("  "+bfTodayStats[3]));
		bottleAmountAvg.setText(Html.fromHtml("  "+bfTodayStats[4]));
		totalbottleAmountToday.setText(Html.fromHtml("  "+bfTodayStats[5]));	
		
		
		bottleTimesLatest.setText(Html.fromHtml("  "+bfLatestStats[3]));
		bottleAmountAvgLastest.setText(Html.fromHtml("  "+bfLatestStats[4]));
		totalbottleAmountLastest.setText(Html.fromHtml("  "+bfLatestStats[5]));

		// The sleep block is mapped in a different index order for today than for the last seven
		// days, so each mapping must match its own template's field order.
		sleepTimes.setText(Html.fromHtml(todaysStats[3]));
		longestSleepToday.setText(Html.fromHtml(todaysStats[4]));
		sleep_amount_avg.setText(Html.fromHtml(todaysStats[5]));
		totalSleepToday.setText(Html.fromHtml(todaysStats[6]));

		longestSleepLastest.setText(Html.fromHtml(latestStats[3]));
		sleepTimesAvg.setText(Html.fromHtml(latestStats[4]));
		sleepAmountAvgLastest.setText(Html.fromHtml(latestStats[5]));
		totalSleepLastest.setText(Html.fromHtml(latestStats[6]));

		diaperTimes.setText(Html.fromHtml(todaysStats[7]));
		pooToday.setText(Html.fromHtml(todaysStats[8]));
		peeToday.setText(Html.fromHtml(todaysStats[9]));
		diaperTimesLatest.setText(Html.fromHtml(latestStats[7]));
		pooLatest.setText(Html.fromHtml(latestStats[8]));
		peeLatest.setText(Html.fromHtml(latestStats[9]));



		pumpingMilkTimesLatest.setText(Html.fromHtml(latestStats[10]));
		pumpingMilkAmountAvgLastest.setText(Html.fromHtml(latestStats[11]));
		pumpingMilktotalAmountLastest.setText(Html.fromHtml(latestStats[12]));
		pumpingMilkTimesToday.setText(Html.fromHtml(todaysStats[10]));
		pumpingMilkAmountAvg.setText(Html.fromHtml(todaysStats[11]));
		pumpingMilktotalAmountToday.setText(Html.fromHtml(todaysStats[12]));

		otherTimes.setText(Html.fromHtml(todaysStats[13]));
		otherTimesLatest.setText(Html.fromHtml(latestStats[13]));
			
	}

	/**
	 * Covers today since midnight plus the six days before it. For example, at 08:00 the span is
	 * 8h + 144h = 152h back from now. Judging by how the values are used, index 2 is breast
	 * duration in milliseconds, 3 breast count, 4 bottle amount in millilitres and 5 bottle count.
	 * Per-day figures are divided by 7, while per-feed averages are divided by the count.
	 */
	private String[] getBFLatest() {
		String statsToday="";
		Calendar fromCalendarToday = Calendar.getInstance();
		fromCalendarToday.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendarToday.set(Calendar.MINUTE, 0);

		double[] breastFeedStats = dataCenter.getFeedsByTime(babyID, System.currentTimeMillis(), (System.currentTimeMillis() - fromCalendarToday.getTimeInMillis())+6*24*60*60*1000);
		
		// Example: 10 breast feeds give 10/7 = 1.428…, rounded half-up to one decimal, so 1.4 per
		// day. The count check also keeps the per-feed division away from zero.
		if(breastFeedStats[3] > 0){
		statsToday = String.format(getString(R.string.bf_latest), 	
				String.valueOf(new BigDecimal((float) breastFeedStats[3]/7.0F).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()),
				String.valueOf(TimeFormatter.converMiliSecondsToMin((long) (breastFeedStats[2]/breastFeedStats[3]))),
				String.valueOf(TimeFormatter.converMiliSecondsToMin((long) (breastFeedStats[2]/7.0))));
		}else{
			statsToday = String.format(getString(R.string.bf_latest), 	
					"0.00",
					"0.00",
					"0.00");
		}
		
		if(breastFeedStats[5] > 0){
		statsToday += String.format(getString(R.string.bottle_latest), 	
				String.valueOf(new BigDecimal((float) breastFeedStats[5]/7.0F).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()),
				getFeedingStr((float)(breastFeedStats[4]/(breastFeedStats[5])) ,this,feedUnitType),
				getFeedingStr((float) breastFeedStats[4]/7.0F ,this,feedUnitType)); 
		}else{
			statsToday += String.format(getString(R.string.bottle_latest), 	
					"0.00",
					"0.00"+Events.getFeedUnit(EventStatisticalComparison.this,feedUnitType),
					"0.00"+Events.getFeedUnit(EventStatisticalComparison.this,feedUnitType)); 
		}

		// The breast and bottle texts are joined and split on "-", so their templates must yield
		// exactly three fields each for showStatistic's indexes 0–5.
		return statsToday.split("-");
		}	
		
	
	/**
	 * Covers only today, from midnight to now. Counts are shown as whole numbers and totals are
	 * not averaged, unlike getBFLatest.
	 */
	private String[] getBFToday() {
		String statsToday="";
		Calendar fromCalendarToday = Calendar.getInstance();
		fromCalendarToday.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendarToday.set(Calendar.MINUTE, 0);

		double[] breastFeedStats = dataCenter.getFeedsByTime(babyID, System.currentTimeMillis(), System.currentTimeMillis() - fromCalendarToday.getTimeInMillis());
		
		if(breastFeedStats[3] > 0){
		statsToday = String.format(getString(R.string.bf_today), 	
				String.valueOf((int) breastFeedStats[3]),
				String.valueOf(TimeFormatter.converMiliSecondsToMin((long) (breastFeedStats[2]/breastFeedStats[3]))),
				String.valueOf(TimeFormatter.converMiliSecondsToMin((long) breastFeedStats[2])));
		}else{
			statsToday = String.format(getString(R.string.bf_today), 	
					"0",
					"0",
					"0");
		}
		
		// With no bottle feeds, zero placeholders with the unit suffix keep three bottle fields in
		// place, so the indexes in showStatistic still line up.
		if(breastFeedStats[5] > 0){
		statsToday += String.format(getString(R.string.bottle_today), 	
				String.valueOf((int) breastFeedStats[5]),
				getFeedingStr((float)(breastFeedStats[4]/(breastFeedStats[5])) ,this,feedUnitType),
				getFeedingStr((float)breastFeedStats[4] ,this,feedUnitType));
		}else{
			statsToday += String.format(getString(R.string.bottle_today), 	
					"0",
					"0"+Events.getFeedUnit(EventStatisticalComparison.this,feedUnitType),
					"0"+Events.getFeedUnit(EventStatisticalComparison.this,feedUnitType));
		}

		return statsToday.split("-");
		}	
	/**
	 * The window is the seven days ending at 23:59 today. Each CurrentDayStatistics result is
	 * split on "-" and spread as format arguments into its template, and the joined text is split
	 * again so showStatistic can index it.
	 */
	private String[] getEventLast7Days(){
		
		Calendar toDay = Calendar.getInstance();
		toDay.set(Calendar.HOUR_OF_DAY, 23);
		toDay.set(Calendar.MINUTE, 59);
		String statsLast7Days = "";
		CurrentDayStatistics currentDayStatistics = new CurrentDayStatistics(this,dataCenter,babyID);

		Calendar[] durations = getTotalSleepDuration();
		StringBuffer solidFeedBuffer = currentDayStatistics.solidStatisticsBuffer(solidUnitType,toDay,7*24*60*60*1000L);
		StringBuffer sleepStats = currentDayStatistics.sleepStatisticsToday(feedUnitType,toDay,7*24*60*60*1000L,durations[0],durations[1]);
		StringBuffer diaperStats = currentDayStatistics.diaperStatisticsToday(feedUnitType,toDay,7*24*60*60*1000L);
		StringBuffer pumpingMilkStats = currentDayStatistics.pumpingMilkStatisticsToday(feedUnitType, toDay,7*24*60*60*1000L);
		statsLast7Days += String.format(getString(R.string.feeding_statistics_last), (Object[])solidFeedBuffer.toString().split("-"));	
		statsLast7Days += String.format(getString(R.string.sleep_statistics_last), (Object[])sleepStats.toString().split("-"));	
		statsLast7Days += String.format(getString(R.string.diaper_statistics_last), (Object[])diaperStats.toString().split("-"));			
		statsLast7Days += String.format(getString(R.string.pumping_milk_statistics_last), (Object[])pumpingMilkStats.toString().split("-"));
		// The bath figure is the average bath count per day since seven days before 23:59 today.
		statsLast7Days += String.format(getString(R.string.bath_last_day), (Object)geBathStatsLast7Day(toDay.getTimeInMillis() - 7*24*60*60*1000L));	
		
		return statsLast7Days.split("-");
		
	}
	
	
	
	
	
	
	/**
	 * Same steps as getEventLast7Days, but with a 24-hour window ending at 23:59 today. The bath
	 * field shows the time since the last bath after 23:59 yesterday.
	 */
	public String[] getEventToday() {
		
		Calendar toDay = Calendar.getInstance();
		toDay.set(Calendar.HOUR_OF_DAY, 23);
		toDay.set(Calendar.MINUTE, 59);
		String statsToday = "";

		Calendar[] durations = getTotalSleepDuration();
		
		CurrentDayStatistics currentDayStatistics = new CurrentDayStatistics(this,dataCenter,babyID);
		StringBuffer solidFeedBuffer = currentDayStatistics.solidStatisticsBuffer(solidUnitType,toDay,24*60*60*1000);
		StringBuffer sleepStats = currentDayStatistics.sleepStatisticsToday(feedUnitType,toDay,24*60*60*1000,durations[0],durations[1]);
		StringBuffer diaperStats = currentDayStatistics.diaperStatisticsToday(feedUnitType,toDay,24*60*60*1000);
		StringBuffer pumpingMilkStats = currentDayStatistics.pumpingMilkStatisticsToday(feedUnitType, toDay,24*60*60*1000);


		
		statsToday += String.format(getString(R.string.feeding_statistics_today), (Object[])solidFeedBuffer.toString().split("-"));
		statsToday += String.format(getString(R.string.sleep_statistics_today), (Object[])sleepStats.toString().split("-"));
		statsToday += String.format(getString(R.string.diaper_statistics_today), (Object[])diaperStats.toString().split("-"));
		statsToday += String.format(getString(R.string.pumping_milk_statistics_today), (Object[])pumpingMilkStats.toString().split("-"));
		statsToday += String.format(getString(R.string.bath_current_day), (Object)getLastBath(toDay.getTimeInMillis()- 24*60*60*1000));


		return statsToday.split("-");
	}

	/**
	 * Returns the sleep window as [start, end], taken from the "total_sleep_start_time" and
	 * "total_sleep_end_time" preferences. If none is stored, it defaults to 00:00 and 23:59 today;
	 * only hour and minute are reset, so seconds carry over from now.
	 */
	public Calendar[] getTotalSleepDuration() {
		Calendar from = Calendar.getInstance();
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		
		Calendar durationFrom = Calendar.getInstance();
		Calendar durationTo = Calendar.getInstance();
				
		long dValueFrom = sharePreSaveData.getLong("total_sleep_start_time", from.getTimeInMillis());
		durationFrom.setTimeInMillis(dValueFrom);
		
		
		Calendar to = Calendar.getInstance();
		to.set(Calendar.HOUR_OF_DAY, 23);
		to.set(Calendar.MINUTE, 59);

		long dValueTo = sharePreSaveData.getLong("total_sleep_end_time", to.getTimeInMillis());
		durationTo.setTimeInMillis(dValueTo);
		
		return new Calendar[]{durationFrom, durationTo};
	}

		/**
		 * Divides the bath count by 7 and rounds half-up to one decimal, for example 10 baths give
		 * 1.4; a count of 0 returns "0.0" directly.
		 */
		private String geBathStatsLast7Day(long timeFrom) {
		int bathCount = dataCenter.getBathStatsLast7Day(babyID, timeFrom);
		if(bathCount!=0){
		return "" + new BigDecimal(bathCount/ 7.0F).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		   return "0.0";
	}

	
	/**
	 * A last bath time of 0 means no bath was found after the given time, which shows as "n/a";
	 * otherwise it shows the elapsed time since then, converted to hours.
	 */
	private String getLastBath(long time) {
		
		long lastBathTime = dataCenter.getLastBathTime(babyID,time);
		if(lastBathTime != 0){		
		return TimeFormatter.converMiliSecondsToHour(System.currentTimeMillis() - lastBathTime);
		}
		return "n/a";
	
	}

	/**
	 * The amount is in millilitres and is converted into the unit at ordinal unitType of
	 * LiquidUnit, so unitType must be a valid ordinal. The pattern "##0.00" gives two decimals,
	 * for example "120.00", followed by the unit label.
	 */
	public static String getFeedingStr(float milliAmount,Context context,int unitType){
	      return PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(LiquidUnit.ML, LiquidUnit.values()[unitType], milliAmount),"##0.00")+ Events.getFeedUnit(context,unitType);
	}
	
	/**
	 * Converts grams into the unit at ordinal unitType of SolidUnit and appends that unit's label,
	 * using the same "##0.00" pattern.
	 */
	public static String getSolidFeedStr(float gramAmount,Context context,int unitType,EventType eventType){
		return PublicFunction.formatDecimaltoPercent(Events.getSolidAmountByUnit(SolidUnit.G, SolidUnit.values()[unitType], gramAmount),"##0.00")+Events.getSolidUnit(context,unitType);
	}
					
	/**
	 * Nothing is restored from the bundle by this class; the screen rebuilds its data from
	 * preferences and the database in onCreate and onResume.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}


	/**
	 * Nothing is written to the bundle; the baby selection persists through SharedPreferences
	 * instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

			
	}

}
