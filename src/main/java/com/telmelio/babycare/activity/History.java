/*
 * Shows one baby's event history as a ViewPager with a tab indicator, a collapsible daily
 * statistics caption, footer buttons and an action-bar spinner for switching babies. onCreate sets
 * up edge-to-edge drawing, picks the current baby from SharedPreferences (a widget launch may
 * override it), builds the pager through setIndicator and fills the spinner. onResume opens the
 * DataCenter database, rebinds the pager and restores the saved page, and onPause closes the
 * database again. The current page, sort tag, filter value and chosen category are all stored in
 * SharedPreferences, so they carry across visits. Sharing rebuilds the day's event list with
 * setContentText and renders it to an image with CreateShareImage.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.ViewPager;

import com.telmelio.babycare.dialog.FilterCallBack;
import com.telmelio.babycare.dialog.FilterDialog;
import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.CurrentDayStatistics;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.HistoryCategoryFragment;
import com.telmelio.babycare.provider.HistoryDataFactory;
import com.telmelio.babycare.provider.HistoryViewpaeAdapter;
import com.telmelio.babycare.util.AsyncImageLoader;
import com.telmelio.babycare.util.CreateShareImage;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycare.view.TabBarView;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.AlarmAlertWakeLock;
import com.telmelio.util.FileUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the category callback from HistoryCategoryFragment and the indicator's center-title
 * click. Both act on mAdapter and mPager, so they only work after setIndicator has built the
 * pager.
 */
public class History extends AppCompatActivity implements HistoryCategoryFragment.OnArticleSelectedListener,
		TitlePageIndicator.OnCenterItemClickListener {

	private static final int ADD_EVENT = 0;
	/**
	 * Dialog id that onCreateDialog turns into the add-photo source chooser. Any other id produces
	 * an AlertDialog with nothing set on it.
	 */
	private static final int DIALOG = 1;

	/**
	 * Index of the pager page last shown. onCreate loads it from "historymianpageNum", and every
	 * page change updates it together with that preference.
	 */
	private int mMenuId;
	private ImageButton mAddEventButton2;
	private ImageButton mGotoCalender;
	private ImageButton mEventFilterButton;
	private ImageButton mGotoScheduler;
	private ExpandableTextView mExpandableTextView;
	private boolean mHasFilter;
	/**
	 * Solid-food unit read from "solid_unit" in onCreate. showEventStatistics reads the preference
	 * again itself rather than using this field.
	 */
	private int mSolidUnitType;
	private int filter;
	private int mCurrentEventId;

	/**
	 * Birth date of the current baby, refreshed from DataCenter on each onResume.
	 */
	private long mBirthDate;
	/**
	 * Current baby id from BabyCarePlus.BABY_ID, defaulting to 1. Elsewhere in this class, 0 is
	 * handled as "no baby selected".
	 */
	private int mBabyID;
	/**
	 * Day being viewed. It starts at now or at the launcher's "SelectedTime" extra, and it sets
	 * the day bounds for setContentText, showEventStatistics, ShowAddDialog and the gallery click.
	 */
	private Calendar mCurrentDateCalendar;
	private long mSelectTime;
	/**
	 * Builds the filtered and sorted list of one day's events that setContentText uses for
	 * sharing. It shares mDataCenter with this activity.
	 */
	private HistoryDataFactory historyDataFactory;
	/**
	 * Database access object. It is created in onCreate, opened in onResume and closed in onPause,
	 * so queries only work between those two callbacks.
	 */
	private DataCenter mDataCenter;
	private String mBabyName;
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Set in onCreate when the intent carried a non-negative "event_tracker_filter". onResume uses
	 * it once to open the category page at index 3 and then clears it.
	 */
	private boolean isfrommain;
	public Context mContext;
	private boolean iseventedit;
	/**
	 * Collects the diary items built by bindDiaryToHash. It is cleared in each onPause.
	 */
	private ArrayList<Map<String, Object>> mHistoryItems;

	public static final int SHARE_PHOTO = 0;
	public static final int SHARE_RECORD = 1;

	/**
	 * Rebuilt by bindAdapter on every setContentText call; each instance holds the rows for one
	 * day.
	 */
	private Adapter mHistoryadapter;
	/**
	 * Drawable id of each item's bullet, in the same order as the items passed to bindAdapter.
	 */
	private int[] mBulletImages;
	private final int mOldTouchValue = 0;
	private final boolean mIsTouchMove = false;

	private int mScreenWidth;

	private BabyInfo mBabyInfo;
	private int mBabySkin;
	private String mImgUri;
	public static String AUDIO_FILE_SYSTEM = "/BabyCareData/audio";
	
	/**
	 * Plain-text summary of the day. bindDiaryToHash appends diary text to it, and setContentText
	 * then replaces it with the factory's version.
	 */
	private String mAllDayContent = "";
	/**
	 * Sort tag chosen in this session (0 to 4, matching the EVENT_SORTBY constants). -1 means none
	 * has been chosen yet, and callers then fall back to mDefaultEventSortTag.
	 */
	private int mCurrentEventSortTag = -1;
	/**
	 * Saved sort tag from "eventSortByTag". Its default of 2 is EVENT_SORTBY_STARTTIME_DESC.
	 */
	private int mDefaultEventSortTag = 2;
	/**
	 * Set when an option in the sort dialog is tapped. Save re-sorts and persists only while this
	 * is true, and then resets it.
	 */
	private boolean mIsSortByChanged = false;
	/**
	 * Last list built by setContentText. The share action reads it right after rebuilding it.
	 */
	private List<Map<String, Object>> currentHistoryItem;
	/**
	 * Entries read by galleryItemClickListener, which parses the text before the first comma as an
	 * event id.
	 */
	ArrayList<String> mPhotoUris = new ArrayList<String>();
	/**
	 * Indices into the sort dialog's option array. Both getEventSortBySortTag and the dialog rely
	 * on this order.
	 */
	private static final int EVENT_SORTBY_EVENTTYPE_ASC = 0;
	private static final int EVENT_SORTBY_STARTTIME_ASC = 1;
	private static final int EVENT_SORTBY_STARTTIME_DESC = 2;
	private static final int EVENT_SORTBY_ENDTIME_ASC = 3;
	private static final int EVENT_SORTBY_ENDTIME_DESC = 4;

	/**
	 * Pager adapter. Its count is raised and lowered with setCount to add or remove the category
	 * page at index 3, and its static mTitle array holds the tab titles.
	 */
	private HistoryViewpaeAdapter mAdapter;
	private ViewPager mPager;

	private TabPageIndicator mIndicator;

	private BabyCarePlus mBabyCarePlus;
	/**
	 * From the "setviewpageposition" extra. When true, setIndicator and onResume force page 1
	 * instead of the saved page.
	 */
	private boolean setViewPagePosition;
	/**
	 * Category id from "event_tracker_filter". onResume stores it as "selscttypeid" and titles
	 * page 3 with it.
	 */
	private int select;

	private boolean mIsChangeBaby;
	private ActionBarSpinnerAdapter actionBarSpinnerAdapter;
	/**
	 * Becomes false when showEventStatistics finds no digit from 1 to 9 in any statistic. Every
	 * path that could show the caption checks it first.
	 */
	private Boolean mIsExpandableTextView = true;
	/**
	 * All baby ids in spinner order, so spinner position i stands for ids.get(i). Filled in
	 * initActionBar.
	 */
	private ArrayList<Integer> ids;
	/**
	 * Stays -1 until the first navigation callback for a baby row. That first callback only
	 * records the position, so the initial spinner selection does not restart the screen.
	 */
	private int mPosition = -1;
	/**
	 * Map most recently built by addToList. bindDiaryToHash reads it after each call.
	 */
	private Map<String, Object> mItem;
	private Format mSystemDateFormat;
	/**
	 * Menu visibility flags, set by page changes. onPrepareOptionsMenu applies them and then
	 * resets all three to true.
	 */
	private boolean mIsExport = true, mIsShare = true, mIsSortby = true;
	private SharedPreferences SHARED_PREFERENCES;

	/**
	 * Spacer views whose heights are set from the window insets. applySystemBarColors also colors
	 * them.
	 */
	private View mStatusBarSpacerTop;
	private View mStatusBarSpacer;
	private View mNavigationBarSpacer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme must be applied before super.onCreate()
		mContext = this;
		ThemeSettings.setTheme(this);
		
		super.onCreate(savedInstanceState);
		Bundle bd = getIntent().getExtras();
		// Every preference read in this activity goes through this private store.
		SHARED_PREFERENCES = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE);
		mAsyncImageLoader = new AsyncImageLoader(this);

		// Launched from a widget: use the baby saved for that widget
		if (bd != null) {
			// A widget launch passes "appWidgetId". The baby id saved for that widget under
			// "TheSelectedBabyIDToWidget"+id replaces BABY_ID, so the reads below pick that baby.
			// Without the extra, the key ends in -1. Any failure is only printed.
			try {
				int widgetId = bd.getInt("appWidgetId", -1);
				int savedBabyId = SHARED_PREFERENCES.getInt("TheSelectedBabyIDToWidget" + widgetId, -1);
				if (savedBabyId != -1) {
					SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
					editor.putInt(BabyCarePlus.BABY_ID, savedBabyId);
					editor.apply();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Edge-to-edge with transparent system bars
		Window window = getWindow();
		
		// Lets the window draw the bar backgrounds itself and removes the translucent flags, so
		// the colors set in applySystemBarColors show instead of a dimmed overlay.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		View decorView = window.getDecorView();
		// Lays content out behind the status and navigation bars. The spacer views then take up
		// exactly the space those bars cover.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
		
		// Sends the insets to the views instead of padding the decor view. The inset listeners
		// below depend on this to receive non-zero values.
		WindowCompat.setDecorFitsSystemWindows(window, false);
		
		Log.d("History", "Edge-to-edge setup completed - transparent status/nav bars");
		
		// Get baby info
		mBabyID = SHARED_PREFERENCES.getInt(BabyCarePlus.BABY_ID, 1);
		// Skin index saved under the baby id as a string; for example, baby 3 reads key "3". The
		// default 0 is the first skin.
		mBabySkin = SHARED_PREFERENCES.getInt(String.valueOf(mBabyID), 0);
		// Runs before setContentView, while the spacer fields are still null, so only the window
		// bars can take the skin here. The call is repeated after the views exist.
		applySystemBarColors(mBabySkin);
		
		setContentView(R.layout.baby_history);
		
		// Spacer views sized from the window insets
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer);
		mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
		
		// Top status bar spacer
		if (mStatusBarSpacerTop != null) {
			// Sets the spacer height to the status-bar top inset; for example, an inset of 63 px
			// gives a 63 px spacer. The listener runs again whenever the insets change, such as on
			// rotation.
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
				// Get the status bar height from insets
				Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
				int statusBarHeight = statusBarInsets.top;
				
				Log.d("History", "Status bar height (top spacer): " + statusBarHeight);
				
				// Set the spacer height to match status bar height
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = statusBarHeight;
				v.setLayoutParams(params);
				v.requestLayout();
				
				Log.d("History", "Set top status bar spacer height to: " + statusBarHeight);
				
				// Return insets unchanged so they can be consumed by other views
				return insets;
			});
		}
		
		// Inline status bar spacer
		if (mStatusBarSpacer != null) {
			// Same sizing for the inline spacer. Both spacers return the insets unchanged, so each
			// receives them.
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, insets) -> {
				// Get the status bar height from insets
				Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
				int statusBarHeight = statusBarInsets.top;
				
				Log.d("History", "Status bar height: " + statusBarHeight);
				
				// Set the spacer height to match status bar height
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = statusBarHeight;
				v.setLayoutParams(params);
				v.requestLayout();
				
				Log.d("History", "Set status bar spacer height to: " + statusBarHeight);
				
				// Return insets unchanged so they can be consumed by other views
				return insets;
			});
		}
		
		// Spacer for navigation bar
		if (mNavigationBarSpacer != null) {
			// Uses only the bottom inset, so a navigation bar placed on the side of the screen
			// leaves this spacer at zero height.
			ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
				// Get the navigation bar height from insets
				Insets navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
				int navBarHeight = navBarInsets.bottom;
				
				Log.d("History", "Navigation bar height: " + navBarHeight);
				
				// Set the spacer height to match navigation bar height
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = navBarHeight;
				v.setLayoutParams(params);
				v.requestLayout();
				
				Log.d("History", "Set navigation bar spacer height to: " + navBarHeight);
				
				// Return insets unchanged so they can be consumed by other views
				return insets;
			});
		}
		
		findViewById(R.id.footer);
		
		// Must run before setOnClickListeners, setIndicator and the visibility calls below, since
		// they all use the fields found here. setUpStatisticsView also needs SHARED_PREFERENCES,
		// which is already assigned.
		findViews();
		mBabyCarePlus = (BabyCarePlus) getApplicationContext();
		mSystemDateFormat = TimeFormatter.getSystemDateFormat(this);
		mHistoryItems = new ArrayList<Map<String, Object>>();
		mDefaultEventSortTag = SHARED_PREFERENCES.getInt("eventSortByTag", 2);
		mSolidUnitType = SHARED_PREFERENCES.getInt("solid_unit", 0);
		// Reads the baby and skin again and reapplies the colors, now that the spacer views exist.
		mBabyID = SHARED_PREFERENCES.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = SHARED_PREFERENCES.getInt(String.valueOf(mBabyID), 0);
		applySystemBarColors(mBabySkin);
		// The DataCenter is only constructed here. Its database is opened in onResume, and
		// HistoryDataFactory works through this same instance.
		mDataCenter = new DataCenter(this);
		historyDataFactory = new HistoryDataFactory(this, SHARED_PREFERENCES, mDataCenter);
		
		setOnClickListeners();

		// Screen width in pixels at creation time, taken from the default display.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;

		mCurrentDateCalendar = Calendar.getInstance();
		mSelectTime = System.currentTimeMillis();
		if (bd != null) {
			// A caller may open a specific day; otherwise the selected time stays at now.
			mSelectTime = bd.getLong("SelectedTime", System.currentTimeMillis());
			mCurrentDateCalendar.setTimeInMillis(mSelectTime);
			setViewPagePosition = bd.getBoolean("setviewpageposition", false);
			int index = bd.getInt("event_tracker_filter", -1);
			// Only a non-negative category index marks the launch as coming from the event
			// tracker. The value is read again into select for onResume to use.
			if (index >= 0) {
				isfrommain = true;
				select = bd.getInt("event_tracker_filter");
			}

		}
		// Builds the adapter and indicator. Everything below that touches mAdapter or mIndicator
		// depends on this having run.
		setIndicator(setViewPagePosition);

		mMenuId = SHARED_PREFERENCES.getInt("historymianpageNum", 1);
		// Shows the caption only when the saved page is 1 and the statistics computed during
		// setIndicator found something to show.
		if (SHARED_PREFERENCES.getInt("historymianpageNum", 1) == 1 && mIsExpandableTextView) {
			mExpandableTextView.setVisibility(View.VISIBLE);
		} else {
			mExpandableTextView.setVisibility(View.GONE);
		}
		// Filter icon reflects the saved filter state
		if (SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE, 0) != 0) {
			mEventFilterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_filter_select_selector));
		} else {
			mEventFilterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_filter_selector));
		}
		initActionBar();

		showEventStatistics();
		// "history_category_type" opens a category view directly. Its id is stored as
		// "selscttypeid", the pager gains its fourth page titled by getEventName, and the pager
		// moves to that page at index 3.
		int Categoryid = getIntent().getIntExtra("history_category_type", -1);
		if (Categoryid != -1) {
			SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
			editor.putInt("selscttypeid", Categoryid);
			editor.apply();
			mAdapter.setCount(mAdapter.getCount() + 1);
			String event_name = getEventName(Categoryid);
			HistoryViewpaeAdapter.mTitle[3] = event_name;
			mIndicator.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
			com.telmelio.util.Log.v(Categoryid + "idididididi");
			mPager.setCurrentItem(3);
		}
	}

	// Finishes all tracked activities
	public static void restartBabyCareMain() {
		// Finishes every non-null activity registered in ThemeSettings.activityList, then empties
		// the list. The count is read once before the loop.
		for (int i = 0, count = ThemeSettings.activityList.size(); i < count; ++i) {
			if (ThemeSettings.activityList.get(i) != null)
				((Activity) ThemeSettings.activityList.get(i)).finish();

		}
		ThemeSettings.activityList.clear();
	}

	/**
	 * Creates a fresh adapter and lowers its count by one. Paths that later add a page back set
	 * mTitle[3] and move to page 3. The page restored is the saved one, or 1 when
	 * setViewPagePosition2 is true.
	 */
	private void setIndicator(Boolean setViewPagePosition2) {
		mAdapter = new HistoryViewpaeAdapter(getSupportFragmentManager(), History.this);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		int historymianpageNum = SHARED_PREFERENCES.getInt("historymianpageNum", 1);
		mAdapter.setCount(mAdapter.getCount() - 1);
		if (setViewPagePosition2) {
			mExpandableTextView.setVisibility(View.GONE);
			historymianpageNum = 1;
		}
		mIndicator.notifyDataSetChanged();
		mPager.setCurrentItem(historymianpageNum);
		mIsExport = true;
		mIsShare = true;
		mIsSortby = true;

		// On each page change, sets the menu flags and footer button visibility, records "isshow",
		// saves the page as "historymianpageNum" and invalidates the menu. The next
		// onPrepareOptionsMenu then applies the flags.
		mIndicator.setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int page) {
						if (page == 0 || page == 2) {
							mExpandableTextView.setVisibility(View.GONE);
						}
						// Page 1 shows every menu item. The caption appears only if the user has
						// not turned statistics off with a long press and there is something to
						// show.
						if (page == 1) {
							mIsExport = true;
							mIsShare = true;
							mIsSortby = true;
							ActivityCompat.invalidateOptionsMenu(History.this);

							if (SHARED_PREFERENCES.getBoolean("enable_statistics_in_history", true)
									&& mIsExpandableTextView) {
								mExpandableTextView.setVisibility(View.VISIBLE);
							} else {
								mExpandableTextView.setVisibility(View.GONE);
							}
						}
						// Page 2 hides all three menu items and all four footer buttons.
						if (page == 2) {
							mIsShare = false;
							mIsSortby = false;
							mIsExport = false;
							mAddEventButton2.setVisibility(View.GONE);
							mGotoCalender.setVisibility(View.GONE);
							mEventFilterButton.setVisibility(View.GONE);
							mGotoScheduler.setVisibility(View.GONE);
							ActivityCompat.invalidateOptionsMenu(History.this);
						} else {
							// Page 3 keeps add and calendar but hides filter and scheduler. Pages
							// 0 and 1 show all four buttons.
							if (page == 3) {
								mEventFilterButton.setVisibility(View.GONE);
								mGotoScheduler.setVisibility(View.GONE);
							} else {
								mEventFilterButton.setVisibility(View.VISIBLE);
								mGotoScheduler.setVisibility(View.VISIBLE);
							}
							mAddEventButton2.setVisibility(View.VISIBLE);
							// Page 0 also hides share and sort. "isshow" records whether page 0 is
							// the current page.
							if (page == 0) {
								mIsShare = false;
								mIsSortby = false;
								SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
								editor.putBoolean("isshow", true);
								editor.apply();
							} else {
								SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
								editor.putBoolean("isshow", false);
								editor.apply();
							}
							mGotoCalender.setVisibility(View.VISIBLE);
						}
						ActivityCompat.invalidateOptionsMenu(History.this);
						mMenuId = page;
						SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
						editor.putInt("historymianpageNum", page);
						editor.apply();
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
				});
		// Recomputes the statistics, which can set mIsExpandableTextView to false; the check below
		// then hides the caption.
		showEventStatistics();
		Log.v("huangsahohua3", String.valueOf(mIsExpandableTextView));
		if (!mIsExpandableTextView) {
			mExpandableTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares formatted strings, so any time on the same calendar day counts as today. Otherwise
	 * the title is built from the parts after splitting "yyyy- MM -dd" on "-", giving " MM " + "-"
	 * + "dd", with the pattern's spaces kept.
	 */
	private void setTitle(Calendar calendar) {
		SimpleDateFormat mSdf = new SimpleDateFormat("yyyy- MM -dd");
		String setCurrentDate = mSdf.format(calendar.getTime());
		String currentDate = mSdf.format(Calendar.getInstance().getTime());
		if (currentDate.equals(setCurrentDate)) {
			HistoryViewpaeAdapter.mTitle[1] = getString(R.string.today);
		} else {
			String[] str = setCurrentDate.split("-");
			String title = str[1] + "-" + str[2];
			HistoryViewpaeAdapter.mTitle[1] = title;
		}

		mIndicator.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies the skin backgrounds on each resume, so a skin changed on another screen shows
		// up here.
		ThemeSettings.setPagerBackground(mContext, mPager);
		
		ThemeSettings.setIndicatorBackground(mContext, mIndicator);
		
		View contentContainer = findViewById(R.id.content_container);
		if (contentContainer != null) {
			ThemeSettings.setLinearLayoutBackground((LinearLayout) contentContainer, mBabySkin, this);
		}
		
		// The skin is read again under the baby id. Any failure while coloring the bars is
		// ignored.
		try {
			applySystemBarColors(SHARED_PREFERENCES.getInt(String.valueOf(mBabyID), 0));
		} catch (Exception e) {
		}
		
		// Reapply theme to the footer tab bar
		TabBarView tabBar = (TabBarView) findViewById(R.id.footer);
		if (tabBar != null) {
			tabBar.applyTheme();
		}
		
		// Keep screen on if preference is enabled
		if (SHARED_PREFERENCES.getBoolean("keep_screen_on", false)) {
			AlarmAlertWakeLock.acquireScreenWakeLock(this);
		}

		// Must come before any DataCenter query in this method; onPause closes the database again.
		mDataCenter.openDataBase();
		mDataCenter.getLatestLifeRecords(mBabyID);
		BabyInfo info = mDataCenter.getBabyInfoByID(mBabyID);
		mBabyName = info.getBabyName();
		showEventStatistics();
		mBirthDate = info.getBirthDate();
		// Rebinds the same adapter so the indicator is refreshed before the page is restored.
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		int historymianpageNum = SHARED_PREFERENCES.getInt("historymianpageNum", 1);
		// A one-time jump to the category page: the category id is stored synchronously with
		// commit, one page is added and titled, and isfrommain is cleared so later resumes keep
		// the saved page.
		if (isfrommain == true) {
			SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
			editor.putInt("selscttypeid", select);
			editor.commit();
			mAdapter.setCount(mAdapter.getCount() + 1);
			String event_name = getEventName(select);
			HistoryViewpaeAdapter.mTitle[3] = event_name;
			mIndicator.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
			isfrommain = false;
			historymianpageNum = 3;
		} else if (setViewPagePosition)
			historymianpageNum = 1;
		// The caption is hidden on every resume; only a later page-1 selection can show it again.
		mExpandableTextView.setVisibility(View.GONE);
		mPager.setCurrentItem(historymianpageNum);
		// Retitles tab 1 as today or as the viewed month and day.
		setTitle(mCurrentDateCalendar);
		mIndicator.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();

		int babyCount = mDataCenter.getBabyCount();
		mBabyID = SHARED_PREFERENCES.getInt(BabyCarePlus.BABY_ID, 1);
		// With no babies, the skin falls back to 0. Otherwise the application's cached event infos
		// are cleared and reloaded for the current baby.
		if (babyCount > 0) {
			mBabySkin = SHARED_PREFERENCES.getInt(String.valueOf(mBabyID), 0);
			mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
			mBabyCarePlus.clear();
			mBabyCarePlus.loadEventInfos();
		} else {
			mBabySkin = 0;
		}

		TextView babyDay = (TextView) findViewById(R.id.baby_day);
		Calendar birthCalendar = Calendar.getInstance();
		birthCalendar.setTimeInMillis(mDataCenter.getBabyInfoByID(mBabyID).getBirthDate());
		// Shows the baby's age as HTML, computed from the birth date to now.
		babyDay.setText(Html.fromHtml(PublicFunction.getBabyAgeInfo(1, this, birthCalendar, Calendar.getInstance(), 2)));

		if (!mIsExpandableTextView) {
			mExpandableTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Makes the spinner redraw its rows after a configuration change.
		actionBarSpinnerAdapter.notifyDataSetChanged();
	}

	/**
	 * Picks the action-bar icon for a baby id. Id 0, a missing file or any exception leaves
	 * mImgUri null. A null stored path also ends here, because new File(null) throws.
	 */
	public void changeBabyIcon(int selectedItem) {

		if (selectedItem != 0) {
			mBabyInfo = mDataCenter.getBabyInfoByID(selectedItem);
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
		} else {
			mImgUri = null;
		}


		Bitmap roundIcon = actionBarSpinnerAdapter.getBabyImage(mImgUri);
		BitmapDrawable d = new BitmapDrawable(roundIcon);
		getSupportActionBar().setIcon(d);
	}

	/**
	 * Switches the action bar to list navigation with the baby spinner and no title, applies the
	 * skin background and selects the current baby's row.
	 */
	private void initActionBar() {
		actionBarSpinnerAdapter = new ActionBarSpinnerAdapter(this, new ArrayList<String>());
		ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Make the icon clickable
		getSupportActionBar().setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// Action bar background
		ThemeSettings.setActionBarBackground(actionBar, mBabySkin, this);

		getSupportActionBar().setListNavigationCallbacks(actionBarSpinnerAdapter,
				new ActionBarNavigationItemSelected()
		);
		// Spinner positions follow this id list. ActionBarNavigationItemSelected treats its first
		// baby-row callback, such as one from this selection, only as a record in mPosition.
		ids = mDataCenter.getAllBabyIDs();
		if (mBabyID != 0) {
			getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
			changeBabyIcon(mBabyID);
		} else {
			getSupportActionBar().setSelectedNavigationItem(0);
			changeBabyIcon(0);
		}
	}

	/**
	 * Applies the flags set by the last page change, then resets them to true. A menu prepared
	 * later with no new page change therefore shows all three items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_share).setVisible(mIsShare);
		menu.findItem(R.id.menu_export).setVisible(mIsExport);
		menu.findItem(R.id.menu_sort_by).setVisible(mIsSortby);

		mIsExport = true;
		mIsShare = true;
		mIsSortby = true;
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Releases the wake lock if the preference is on, drops the collected diary items and closes
	 * the database opened in onResume.
	 */
	@Override
	protected void onPause() {
		// Release screen wake lock if it was acquired
		if (SHARED_PREFERENCES.getBoolean("keep_screen_on", false)) {
			AlarmAlertWakeLock.release();
		}
		
		
		super.onPause();
		mHistoryItems.clear();
		mDataCenter.closeDataBase();
	}

	/**
	 * Finds the footer buttons, indicator and pager by id. onCreate calls it right after
	 * setContentView.
	 */
	private void findViews() {
		mAddEventButton2 = findViewById(R.id.add_record);
		mGotoCalender = findViewById(R.id.img_calendar);
		mEventFilterButton = findViewById(R.id.img_filter);
		mGotoScheduler = findViewById(R.id.img_scheduler);
		mIndicator = findViewById(R.id.indicator);
		mPager = findViewById(R.id.pager);
		setUpStatisticsView();

	}

	/**
	 * Attaches the long-press handler when statistics are enabled or the saved page is 1;
	 * otherwise the caption is hidden from the start.
	 */
	private void setUpStatisticsView() {
		mExpandableTextView = findViewById(R.id.expand_text_view);
		int historymianpageNum = SHARED_PREFERENCES.getInt("historymianpageNum", 1);
		if (SHARED_PREFERENCES.getBoolean("enable_statistics_in_history", true)
				|| historymianpageNum == 1) {
			initialStatisticsViews(mExpandableTextView);

		} else {
			mExpandableTextView.setVisibility(View.GONE);
		}
	}

	private ExpandableTextView initialStatisticsViews(final ExpandableTextView mExpandableTextView) {
		// A long press offers to hide the statistics. The handler returns false, so the long press
		// is not reported as consumed.
		mExpandableTextView.setOnLongClickListener(v -> {
			openOptionsDialogs(mExpandableTextView);
			return false;
		});
		return mExpandableTextView;
	}

	/**
	 * OK writes "enable_statistics_in_history" false with commit and hides the caption. Page-1
	 * selections then keep it hidden. Cancel changes nothing.
	 */
	private void openOptionsDialogs(final ExpandableTextView mExpandableTextView) {
		new AlertDialog.Builder(History.this)
				.setMessage(R.string.hide_daily_statistics)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
					editor.putBoolean("enable_statistics_in_history", false);
					editor.commit();
					mExpandableTextView.setVisibility(View.GONE);
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> {
					// Do nothing
				})
				.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The filter button gets its own listener; add, calendar and scheduler share
	 * btnOnClickListener.
	 */
	public void setOnClickListeners() {
		mAddEventButton2.setOnClickListener(btnOnClickListener);
		mGotoCalender.setOnClickListener(btnOnClickListener);
		mGotoScheduler.setOnClickListener(btnOnClickListener);
		mEventFilterButton.setOnClickListener(btnEventFilterOnClickListener);
	}

	/**
	 * Add opens AddEventActivity. Calendar opens DateWidget and finishes this screen. Scheduler
	 * opens Schedular and leaves this screen on the stack. Both pass activityId 2.
	 */
	View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			Intent intent = null;
			int viewId = v.getId();
			if (viewId == R.id.add_record) {
				ShowAddDialog();
			} else if (viewId == R.id.img_calendar) {
				intent = new Intent(History.this, DateWidget.class);
				bundle.putInt("activityId", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else if (viewId == R.id.img_scheduler) {
				intent = new Intent(History.this, Schedular.class);
				bundle.putInt("activityId", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * Opens FilterDialog with the saved filter value. Its callback stores the new tag with commit,
	 * swaps the icon, then re-sorts today's fragment and refilters the earlier fragment using the
	 * session sort tag or, if none, the saved default.
	 */
	View.OnClickListener btnEventFilterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new FilterDialog(History.this, SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE, 0),
					new FilterCallBack() {
						@Override
						public void onCallBack(FilterDialog filterDialog, int tag) {
							SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
							editor.putInt(FilterDialog.FILTER_VALUE, tag);
							editor.commit();
							SHARED_PREFERENCES.getInt("historymianpageNum", 1);

							if (SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE, 0) != 0) {
								mEventFilterButton.setBackgroundDrawable(
										getResources().getDrawable(R.drawable.ic_filter_select_selector));
							} else {
								mEventFilterButton.setBackgroundDrawable(
										getResources().getDrawable(R.drawable.ic_filter_selector));
							}

							mAdapter.mHistoryToday.sort((mCurrentEventSortTag < 0) ? mDefaultEventSortTag
									: mCurrentEventSortTag);
							mAdapter.mHistoryEarlier.filter(
									(mCurrentEventSortTag < 0) ? mDefaultEventSortTag : mCurrentEventSortTag, 0);

						}
					}).showDialog();
		}
	};

	/**
	 * Decodes only the bounds first, then picks a power-of-two inSampleSize. For a 3000x4000 photo
	 * at 224x224, the halves 1500x2000 give sizes 2, 4 and 8, since 1500/8=187 is under 224. The
	 * 375x500 decode is then scaled to exactly 224x224 without keeping the aspect ratio.
	 */
	private Bitmap loadThumbnail(String filePath, int width, int height) {
		try {
			final String TAG = "History";
			
			// Check if file exists
			File file = new File(filePath);
			if (!file.exists()) {
				Log.w(TAG, "Photo file not found: " + filePath);
				return null;
			}

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			
			// Calculate inSampleSize for more efficient loading
			final int imageWidth = options.outWidth;
			final int imageHeight = options.outHeight;
			int inSampleSize = 1;
			
			if (imageWidth > width || imageHeight > height) {
				final int halfWidth = imageWidth / 2;
				final int halfHeight = imageHeight / 2;
				
				// Calculate the largest inSampleSize value that is a power of 2 and keeps both
				// height and width larger than the requested height and width.
				while ((halfWidth / inSampleSize) >= width && (halfHeight / inSampleSize) >= height) {
					inSampleSize *= 2;
				}
			}

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			
			if (bitmap == null) {
				Log.w(TAG, "Failed to decode bitmap from: " + filePath);
				return null;
			}
			
			// If the bitmap is already the right size, return it
			if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
				return bitmap;
			}
			
			// Otherwise, scale it to exactly the requested size
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// createScaledBitmap can return the same instance; recycling it would leave the
			// returned bitmap unusable.
			if (scaledBitmap != bitmap) {
				// Only recycle original if it was different from scaled
				bitmap.recycle();
			}
			
			return scaledBitmap;
			
		} catch (Exception e) {
			Log.e("History", "Error loading thumbnail: " + filePath, e);
			return null;
		}
	}

	/**
	 * Appends the suffix to the external storage root and creates the directory if it is not one
	 * already. The path is returned whether or not mkdirs succeeds.
	 */
	public static String createFileSystem(String FileSystem) {
		String mCreateSystem = Environment.getExternalStorageDirectory().toString() + FileSystem;
		File mFile = new File(mCreateSystem);
		if (!mFile.isDirectory())
			mFile.mkdirs();
		return mCreateSystem;
	}

	/**
	 * Builds the viewed day's bounds with the deprecated Date constructor, which takes the year
	 * minus 1900 and a zero-based month. The bounds are 00:00:00 and 23:59:59 local time, both
	 * with zero milliseconds. It puts the diary item first, then fetches the day's events with the
	 * saved filter and the given sort.
	 */
	public void setContentText(int sortTag) {
		int year = mCurrentDateCalendar.get(Calendar.YEAR) - 1900;
		int month = mCurrentDateCalendar.get(Calendar.MONTH);
		int day = mCurrentDateCalendar.get(Calendar.DAY_OF_MONTH);
		Date newTodayDate = new Date(year, month, day);
		newTodayDate.setHours(0);
		newTodayDate.setMinutes(0);
		newTodayDate.setSeconds(0);
		Date newDate = new Date(year, month, day);
		newDate.setHours(23);
		newDate.setMinutes(59);
		newDate.setSeconds(59);

		List<Map<String, Object>> diarys = bindDiaryToHash(newTodayDate, newDate);

		List<Map<String, Object>> currentHistoryItem = historyDataFactory.getHistoryEventInDay(
				mBabyID, newTodayDate, newDate, diarys,
				historyDataFactory
						.getHistoryEventFilterString(SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE, 0)),
				getEventSortBySortTag(sortTag), 0, 0, 1);

		// The local list shadows the field. It is bound and then stored in the field, where the
		// share action reads it.
		bindAdapter(currentHistoryItem);
		mAllDayContent = historyDataFactory.getmAllDayContent();
this.currentHistoryItem=currentHistoryItem;
	}

	/**
	 * Uses the same midnight to 23:59:59 bounds as setContentText, but for a static photo-URI
	 * query that does not filter by baby.
	 */
	public static ArrayList<String> getPhotoUrisAndIdInDay(Calendar begin, DataCenter mDataCenter) {
		int year = begin.get(Calendar.YEAR) - 1900;
		int month = begin.get(Calendar.MONTH);
		int day = begin.get(Calendar.DAY_OF_MONTH);
		Date newTodayDate = new Date(year, month, day);
		newTodayDate.setHours(0);
		newTodayDate.setMinutes(0);
		newTodayDate.setSeconds(0);
		Date newDate = new Date(year, month, day);
		newDate.setHours(23);
		newDate.setMinutes(59);
		newDate.setSeconds(59);
		ArrayList<String> currentHistoryItem = mDataCenter.getBabyAllPhotoUrisInDay(newTodayDate.getTime(),
				newDate.getTime());
		return currentHistoryItem;

	}

	/**
	 * Always returns exactly one item. With notes present, the query is sorted " desc " and
	 * moveToLast takes the final row of that order. With none, it returns an empty diary item with
	 * id 0. The item is also added to mHistoryItems, and the cursor is closed before returning.
	 */
	public List<Map<String, Object>> bindDiaryToHash(Date newTodayDate, Date newDate) {
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		Cursor diary = mDataCenter.getNoteInDay(mBabyID, newTodayDate.getTime(), newDate.getTime(), " desc ");
		if (diary.moveToFirst()) {
			diary.moveToLast();
			// Column 6 holds the note type; 1 marks a milestone
			short type = diary.getShort(6);
			String content = "";
			if (type == 1) { // mile_stone
				if (diary.getString(7) != null) {
					content = diary.getString(7);
				}
				String info = diary.getString(5);
				mItem = addToList(diary.getInt(0), R.drawable.ic_milestone_bullet, true, info, content);
				mAllDayContent += (getString(R.string.mile_stone) + ":" + content + ". "
						+ getString(R.string.diary) + " " + info);
			} else {
				content = diary.getString(5);
				// The concatenation always yields a non-null String; a null column becomes the
				// text "null".
				content = "" + content;
				mItem = addToList(diary.getInt(0), R.drawable.ic_diary_bullet, false, null, content);
				mAllDayContent += (" " + getString(R.string.diary) + " " + content);
			}

		} else {
			mItem = addToList(0, R.drawable.ic_diary_bullet, false, null, "");
		}
		items.add(mItem);
		mHistoryItems.add(mItem);
		diary.close();
		return items;
	}

	/**
	 * Every item built here has item_type "0" and a null uri. Adapter.getView uses "0" to put the
	 * text in the expandable diary view and to show the picture as a drawable. The new map is also
	 * assigned to mItem.
	 */
	private Map<String, Object> addToList(int id, Integer picture, boolean visible, String info, String text) {
		mItem = new HashMap<String, Object>();
		mItem.put("id", id);
		mItem.put("picture", picture);
		mItem.put("text", text);
		mItem.put("info", info);
		mItem.put("visible", visible);
		mItem.put("uri", null);
		mItem.put("item_type", "0");
		return mItem;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Share first rebuilds the day's list with the session sort tag, or the default if none is
		// set, so currentHistoryItem is current before rendering.
		if (id == R.id.menu_share) {
				int sortTag = this.mCurrentEventSortTag < 0 ?mDefaultEventSortTag:mCurrentEventSortTag;

			setContentText(sortTag);
			try {
				Calendar cal = Calendar.getInstance();
				// The date in the image is the current time formatted with the system date format,
				// not the viewed day.
				Bitmap bitmap = new CreateShareImage(this, mBabySkin, mSystemDateFormat.format(cal.getTime()))
						.setView2Bitmap(currentHistoryItem, mBabyName);

				if (null == bitmap) {
					Toast.makeText(mBabyCarePlus, R.string.can_not_find_file, Toast.LENGTH_SHORT).show();
				} else {
					// The name comes from the calling thread's CPU time in milliseconds, not the
					// wall clock.
					String fileName = "history_" + SystemClock.currentThreadTimeMillis();
					File shareFile=FileUtils.saveBitmap(bitmap, fileName, this);

					if(null == shareFile){
						Toast.makeText(mBabyCarePlus, R.string.can_not_find_file, Toast.LENGTH_SHORT).show();
					} else {
						// The stream Uri comes from FileUtils.getUri. The scanner broadcast
						// afterwards asks the media store to index the saved image.
						Intent share = new Intent();
						share.setAction(Intent.ACTION_SEND);
						share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						share.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(this, shareFile));

						share.setType("image/*");
						startActivity(Intent.createChooser(share, "\u5206\u4eab\u56fe\u7247"));

						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(shareFile));
						this.sendBroadcast(intent);
					}
				}
			} catch (Exception ex) {
				Log.d("History", "onOptionsItemSelected: " + ex);
				Toast.makeText(mBabyCarePlus, R.string.can_not_find_file, Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.menu_export) {
			// Export opens ExportEventActivity with the current baby id and skin as extras.
			Intent intent = new Intent(this, ExportEventActivity.class);
			intent.putExtra("babyId", mBabyID);
			intent.putExtra("babySkin", mBabySkin);
			startActivity(intent);
		} else if (id == R.id.menu_add_record) {
			ShowAddDialog();
		} else if (id == R.id.menu_sort_by) {

			// Option order matches the EVENT_SORTBY constants, and the saved tag's option gets the
			// "default" suffix; a negative saved tag counts as 2. A tap changes
			// mCurrentEventSortTag at once, even without Save. Save sorts today's fragment and
			// persists the tag, which makes it the default next time.
			String[] sortby_type = new String[] { getString(R.string.event_tpye_asc),
					getString(R.string.event_start_time_asc), getString(R.string.event_start_time_dsc),
					getString(R.string.event_end_time_asc), getString(R.string.event_end_time_dsc) };
			final AlertDialog.Builder builder = new AlertDialog.Builder(History.this);

			int sortTag = SHARED_PREFERENCES.getInt("eventSortByTag", 2);
			if (sortTag < 0) {
				sortTag = 2;
			}
			sortby_type[sortTag] += getString(R.string.default_growth);
			int checkTag=0;
			checkTag = (this.mCurrentEventSortTag < 0) ? sortTag : this.mCurrentEventSortTag;
			builder.setSingleChoiceItems(sortby_type, checkTag, (dialogInterface, i) -> {
				this.mCurrentEventSortTag = i;
				mIsSortByChanged = true;
			});
			builder.setNegativeButton(getString(R.string.save), (dialogInterface, i) -> {
				if (mIsSortByChanged) {
					mAdapter.mHistoryToday.sort(this.mCurrentEventSortTag);
					SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
					editor.putInt("eventSortByTag", this.mCurrentEventSortTag);
					editor.commit();
				}
				mIsSortByChanged = false;
			});

			builder.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// For DIALOG, item 0 starts a gallery pick with request code 1 and item 1 starts the
		// camera with request code 3. Any other id returns an empty dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
		switch (id) {
		case DIALOG:
			builder.setTitle(R.string.add_photo);
			builder.setItems(R.array.select_picture, (dialogInterface, index) -> {
				switch (index) {
				case 0:
					Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(galleryIntent, 1);
					break;
				case 1:
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, 3);
					break;
				}
				dialogInterface.dismiss();
			});
			builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
			break;
		default:
			break;
		}
		return builder.create();
	}

	/**
	 * Positions past the babies hold two actions; selectedItem is position + 1. With two babies,
	 * position 2 gives 3 = count + 1, which adds a baby, and position 3 gives 4 = count + 2, which
	 * edits the current one. With no baby selected, the count is taken as 1 and position 0 only
	 * shows a toast.
	 */
	public class ActionBarNavigationItemSelected implements ActionBar.OnNavigationListener {
		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			mBabyID = SHARED_PREFERENCES.getInt(BabyCarePlus.BABY_ID, 1);
			int babyCount = mDataCenter.getAllBabyInfo().size();
			int selectedItem = itemPosition + 1;
			Bundle mBambdle = new Bundle();
			if (selectedItem > babyCount) {
				if (mBabyID == 0) {
					if (selectedItem == 1) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby),
								Toast.LENGTH_SHORT).show();
					}
					babyCount = 1;
				}
				Intent intent = null;
				if (selectedItem == babyCount + 1) {
					// add baby
					intent = new Intent(History.this, BabyInfoEdit.class);
					mBambdle.putBoolean(BabyCarePlus.IS_UPDATE, false);
					intent.putExtras(mBambdle);
					startActivity(intent);
				} else if (selectedItem == babyCount + 2) {
					// edit baby
					intent = new Intent(History.this, BabyInfoEdit.class);

					SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
					editor.putBoolean("isDrop_image_uri", false);
					editor.apply();

					intent.putExtra(BabyCarePlus.IS_UPDATE, true);
					intent.putExtra(BabyCarePlus.BABY_ID, mBabyID);
					if (mBabyID != 0)
						startActivity(intent);
					else
						Toast.makeText(History.this.getApplicationContext(), getResources().getString(R.string.no_baby),
								Toast.LENGTH_SHORT).show();
				}
				// After an add or edit action, the spinner is reset to the current baby so it does
				// not stay on the action row.
				getSupportActionBar().setSelectedNavigationItem(mBabyID != 0 ? ids.indexOf(mBabyID) : 0);

			} else {
				// change the currently chosen baby.
				if (mPosition == -1) {
					mPosition = selectedItem;
				} else if (mBabyID == ids.get(itemPosition)) {
					changeBabyIcon(ids.get(itemPosition));
				} else {
					// Switch to the selected baby and restart this screen
					History.restartBabyCareMain();
					changeBabyIcon(ids.get(itemPosition));
					SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
					editor.putInt(BabyCarePlus.BABY_ID, ids.get(itemPosition));
					editor.putBoolean("is_changed_baby", true);
					editor.apply();
					Intent intent = new Intent();
					intent.setClass(History.this, History.class);
					startActivity(intent);
				}
			}
			return false;
		}
	}

	/**
	 * Opens AddEventActivity for the current baby. StartDate is the viewed day at the current
	 * clock time, and AddAll is set to true.
	 */
	private void ShowAddDialog() {
		Intent intent = new Intent(History.this, AddEventActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(BabyCarePlus.BABY_ID, mBabyID);
		bundle.putInt("activityId", 2);
		bundle.putBoolean("AddAll", true);
		bundle.putLong("StartDate", getCurrentDayTimeInMillions(mCurrentDateCalendar.getTimeInMillis()));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Maps tags 0 to 4 to their sort enum; any other tag returns null.
	 */
	private EnumManager.Event_Sort getEventSortBySortTag(int sortTag) {
		EnumManager.Event_Sort event_Sort = null;
		switch (sortTag) {
		case EVENT_SORTBY_EVENTTYPE_ASC:
			event_Sort = EnumManager.Event_Sort.EVENTTYPE_ASC;
			break;
		case EVENT_SORTBY_STARTTIME_ASC:
			event_Sort = EnumManager.Event_Sort.STARTTIME_ASC;
			break;
		case EVENT_SORTBY_STARTTIME_DESC:
			event_Sort = EnumManager.Event_Sort.STARTTIME_DESC;
			break;
		case EVENT_SORTBY_ENDTIME_ASC:
			event_Sort = EnumManager.Event_Sort.ENDTIME_ASC;
			break;
		case EVENT_SORTBY_ENDTIME_DESC:
			event_Sort = EnumManager.Event_Sort.ENDTIME_DESC;
			break;
		default:
			break;
		}

		return event_Sort;
	}

	/**
	 * The empty "from" array makes SimpleAdapter bind nothing itself; Adapter.getView fills each
	 * row. The cast unboxes each item's "picture" value in list order.
	 */
	private void bindAdapter(List<Map<String, Object>> items) {
		mHistoryadapter = new Adapter(this, items, R.layout.history_list_item, new String[0],
				new int[] { R.id.image_item, R.id.history_item_note, R.id.history_item_duration });
		mBulletImages = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			mBulletImages[i] = (Integer) items.get(i).get("picture");
		}
	}

	/**
	 * Keeps one View per position in an array sized when the adapter is built, and ignores
	 * convertView. Each row is built on first request and returned unchanged afterwards, so later
	 * changes to the item maps do not show in rows already built.
	 */
	public class Adapter extends SimpleAdapter {
		private final View[] itemViews;
		private final LayoutInflater mInflater;
		List<Map<String, Object>> sampleData;

		public Adapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context);
			this.sampleData = data;
			itemViews = new View[sampleData.size()];
			setDisplayImageSize();
		}

		/**
		 * Decodes the diary bullet from resources and returns its width in pixels for the current
		 * density.
		 */
		private int setDisplayImageSize() {
			return BitmapFactory.decodeResource(getResources(), R.drawable.ic_diary_bullet).getWidth();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View holder = itemViews[position];
			ViewHolder viewholder;
			if (holder == null) {
				itemViews[position] = mInflater.inflate(R.layout.history_list_item, parent, false);
				viewholder = new ViewHolder();
				viewholder.image = (ImageView) itemViews[position].findViewById(R.id.image_item);
				viewholder.historyInfo = (TextView) itemViews[position].findViewById(R.id.history_item_note);
				viewholder.mExpandableDiaryText = (ExpandableTextView)itemViews[position].findViewById(R.id.expand_diary_view);
				viewholder.historyDuration = (TextView) itemViews[position].findViewById(R.id.history_item_duration);
				itemViews[position].setTag(viewholder);
				ThemeSettings.setTextColor(viewholder.historyInfo, mBabySkin);
				ThemeSettings.setTextColor(viewholder.historyDuration, mBabySkin);
				// Diary items (item_type "0") put their text in the expandable view; other items
				// use the plain note view.
				if (sampleData.get(position).get("item_type").equals("0"))
				viewholder.mExpandableDiaryText.setText(sampleData.get(position).get("text").toString());
				else
				viewholder.historyInfo.setText(sampleData.get(position).get("text").toString());
				// The info line shows only when "visible" is true and the info text is non-empty,
				// which is how milestone notes show their extra text.
				String diary_info = sampleData.get(position).get("visible").toString();
				if (diary_info.equals("true")) {
					String diarytime = sampleData.get(position).get("info").toString();
					if (!PublicFunction.isStringNullorEmpty(diarytime)) {
						viewholder.historyDuration.setVisibility(View.VISIBLE);
						viewholder.historyDuration.setText(sampleData.get(position).get("info").toString());
					} else {
						viewholder.historyDuration.setVisibility(View.GONE);
					}

				} else {
					viewholder.historyDuration.setVisibility(View.GONE);
				}
				int image_item_id = Integer.parseInt(sampleData.get(position).get("picture").toString());
				// Diary items have a null uri and take this first branch, so the uri check below
				// only runs for other item types. A picture id of 0 with a uri longer than 4
				// characters loads a 224x224 thumbnail. If loading fails, the add-photo icon is
				// shown instead.
				if ("0".equals(sampleData.get(position).get("item_type").toString())) {
					viewholder.image.setBackgroundColor(Color.TRANSPARENT);
					viewholder.image.setPadding(0, 0, 0, 0);
					viewholder.image.setImageResource(image_item_id);
				} else if (image_item_id == 0 && sampleData.get(position).get("uri").toString().length() > 4) {
					String uri = sampleData.get(position).get("uri").toString();
					Bitmap thumbnail = loadThumbnail(uri, 224, 224);
					if (thumbnail != null) {
						viewholder.image.setImageBitmap(thumbnail);
						viewholder.image.setBackgroundColor(Color.WHITE);
						viewholder.image.setPadding(getBaseContext().getResources()
								.getDimensionPixelSize(R.dimen.double_density), getBaseContext().getResources()
								.getDimensionPixelSize(R.dimen.double_density), getBaseContext().getResources()
								.getDimensionPixelSize(R.dimen.double_density), getBaseContext().getResources()
								.getDimensionPixelSize(R.dimen.double_density));
					} else {
						viewholder.image.setImageResource(R.drawable.ic_photo_add);
						viewholder.image.setBackgroundColor(Color.TRANSPARENT);
						viewholder.image.setPadding(0, 0, 0, 0);
					}
				} else {
					viewholder.image.setImageResource(Integer.parseInt(sampleData.get(position).get("picture").toString()));
					viewholder.image.setBackgroundColor(Color.TRANSPARENT);
					viewholder.image.setPadding(0, 0, 0, 0);
				}
				// The row view's id is the item id, and tag key -1 stores the item type, so click
				// handlers can read both from the view.
				itemViews[position].setId(Integer.parseInt(sampleData.get(position).get("id").toString()));
				itemViews[position].setTag(-1, sampleData.get(position).get("item_type").toString());
				return itemViews[position];
			}
			return holder;

		}

		class ViewHolder {
			TextView historyDuration;
			TextView historyInfo;
			ImageView image;
			ExpandableTextView mExpandableDiaryText;
		}
	}

	/**
	 * Opens DiaryGallery with the event id parsed from the text before the first comma and the
	 * viewed day's time.
	 */
	android.widget.AdapterView.OnItemClickListener galleryItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(History.this, DiaryGallery.class);
			Bundle bd = new Bundle();
			bd.putInt("eventID", Integer.parseInt(mPhotoUris.get(position).split(",")[0]));
			bd.putLong("StartDate", mCurrentDateCalendar.getTimeInMillis());
			intent.putExtras(bd);
			startActivity(intent);
		}
	};

    /**
     * Keeps the date of startDate and takes the hour, minute and second from now; milliseconds
     * stay as in startDate. For example, 08:00:00.250 on the viewed day, read at 14:05:30, becomes
     * 14:05:30.250 that day.
     */
    public static long getCurrentDayTimeInMillions(long startDate) { 
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(startDate);
		Calendar mCurrentCalendar = Calendar.getInstance();
		mCurrentCalendar.setTimeInMillis(System.currentTimeMillis());
		mCalendar.set(Calendar.HOUR_OF_DAY, mCurrentCalendar.get(Calendar.HOUR_OF_DAY));
		mCalendar.set(Calendar.MINUTE, mCurrentCalendar.get(Calendar.MINUTE));
		mCalendar.set(Calendar.SECOND, mCurrentCalendar.get(Calendar.SECOND));
		return mCalendar.getTimeInMillis();
	}

	/**
	 * super runs first and finishes this screen. If a baby switch was saved, BabyCareMain is then
	 * started. The flag is left set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mIsChangeBaby = SHARED_PREFERENCES.getBoolean("is_changed_baby", false);
		if (mIsChangeBaby) {
			startActivity(new Intent(this, BabyCareMain.class));
			finish();
		}
	}

	/**
	 * Returns 0 to 3 based on whichever screen side is shorter: at least 320 gives 1, 400 gives 2,
	 * 800 gives 3. For example, 720x1280 gives 2.
	 */
	private int setCollapseTextSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int textSize = (metrics.widthPixels >= 320 && metrics.heightPixels >= 320) ? 1 : 0;
		if (metrics.widthPixels >= 400 && metrics.heightPixels >= 400) {
			textSize = 2;
		}
		if (metrics.widthPixels >= 800 && metrics.heightPixels >= 800) {
			textSize = 3;
		}
		return textSize;
	}

	/**
	 * The end of the statistics window is the viewed day with hour and minute set to the
	 * HOUR_OF_DAY and MINUTE maximums (23:59); seconds come from now. The caption shows only if at
	 * least one of the five results contains a digit from 1 to 9.
	 */
	private void showEventStatistics() {
		Calendar todayCal = Calendar.getInstance();
		todayCal.set(mCurrentDateCalendar.get(Calendar.YEAR), mCurrentDateCalendar.get(Calendar.MONTH),
				mCurrentDateCalendar.get(Calendar.DATE), mCurrentDateCalendar.getMaximum(Calendar.HOUR_OF_DAY),
				mCurrentDateCalendar.getMaximum(Calendar.MINUTE));
		int unitType = SHARED_PREFERENCES.getInt("feed_unit", 0);
		int solidUnitType = SHARED_PREFERENCES.getInt("solid_unit", 0);

		CurrentDayStatistics mCurrentDayStatistics = new CurrentDayStatistics(this, mDataCenter, mBabyID);
		StringBuffer feedingStatisticsBuffer = mCurrentDayStatistics.getFeedEventsCurrentDay(
				todayCal.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, unitType);
		StringBuffer solidStatisticsBuffer = mCurrentDayStatistics.solidStatisticsBuffer(solidUnitType, todayCal,
				DateUtils.DAY_IN_MILLIS);
		Calendar[] startAndEndTimeForSleepStatistics = getTotalSleepDuration();

		StringBuffer sleepStatisticsBuffer = mCurrentDayStatistics.sleepStatisticsToday(unitType, todayCal,
				DateUtils.DAY_IN_MILLIS, startAndEndTimeForSleepStatistics[0], startAndEndTimeForSleepStatistics[1]);
		StringBuffer diaperStatisticsBuffer = mCurrentDayStatistics.diaperStatisticsToday(unitType, todayCal,
				DateUtils.DAY_IN_MILLIS);
		StringBuffer pumpingMilkStatisticsBuffer = mCurrentDayStatistics.pumpingMilkStatisticsToday(unitType, todayCal,
				DateUtils.DAY_IN_MILLIS);

		boolean isNoStatistics = true;
		if (isNumeric(feedingStatisticsBuffer.toString()) || isNumeric(solidStatisticsBuffer.toString())
				|| isNumeric(sleepStatisticsBuffer.toString()) || isNumeric(diaperStatisticsBuffer.toString())
				|| isNumeric(pumpingMilkStatisticsBuffer.toString()))
			isNoStatistics = false;
		if (isNoStatistics == false) {

			// The name and statistics are joined with "-" and split again, so each piece fills the
			// next placeholder of baby_current_day, with the name first. Html.fromHtml followed by
			// toString keeps only the text.
			String caption = mBabyName + "-" + feedingStatisticsBuffer + solidStatisticsBuffer
					+ sleepStatisticsBuffer + pumpingMilkStatisticsBuffer
					+ diaperStatisticsBuffer;

			mExpandableTextView.setVisibility(View.VISIBLE);
			mExpandableTextView.setText(Html.fromHtml(String.format(getString(R.string.baby_current_day),
					(Object[]) caption.split("-"))).toString());
			mIsExpandableTextView = true;

		} else {
			mIsExpandableTextView = false;
			mExpandableTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the saved sleep window. The defaults are today at 00:00 (seconds taken from now) and
	 * today at 23:59:59, based on the current date rather than the viewed day.
	 */
	public Calendar[] getTotalSleepDuration() {

		Calendar defaultStart = Calendar.getInstance();
		defaultStart.set(Calendar.HOUR_OF_DAY, 0);
		defaultStart.set(Calendar.MINUTE, 0);

		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.setTimeInMillis(SHARED_PREFERENCES.getLong("total_sleep_start_time",
				defaultStart.getTimeInMillis()));

		defaultStart.set(Calendar.HOUR_OF_DAY, 23);
		defaultStart.set(Calendar.MINUTE, 59);
		defaultStart.set(Calendar.SECOND, 59);

		end.setTimeInMillis(SHARED_PREFERENCES.getLong("total_sleep_end_time",
				defaultStart.getTimeInMillis()));
		return new Calendar[] { start, end };
	}

	/**
	 * Stores the category with commit, adds the category page, titles it with getEventName, hands
	 * the id to the category fragment and moves to page 3.
	 */
	@Override
	public void onArticleSelected(int Categoryid) {
		SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
		editor.putInt("selscttypeid", Categoryid);
		editor.commit();
		mAdapter.setCount(mAdapter.getCount() + 1);
		String event_name = getEventName(Categoryid);
		HistoryViewpaeAdapter.mTitle[3] = event_name;
		mIndicator.notifyDataSetChanged();
		mAdapter.mCategoryShow.setcontext(Categoryid);
		mIndicator.notifyDataSetChanged();
		com.telmelio.util.Log.v(Categoryid + "idididididi");
		mPager.setCurrentItem(3);

	}

	/**
	 * Ids with no case here, such as 3 and 14, return null.
	 */
	private String getEventName(int Categoryid) {
		String Eventname = null;
		switch (Categoryid) {
		case 0:
			Eventname = getString(R.string.solid_category);
			break;
		case 1:
			Eventname = getString(R.string.sleep);
			break;
		case 2:
			Eventname = getString(R.string.diaper);
			break;
		case 4:
			Eventname = getString(R.string.bottle);
			break;
		case 5:
			Eventname = getString(R.string.breast);
			break;
		case 6:
			Eventname = getString(R.string.medicine);
			break;
		case 7:
			Eventname = getString(R.string.other);
			break;
		case 8:
			Eventname = getString(R.string.vaccination);
			break;
		case 9:
			Eventname = getString(R.string.pumping_milk);
			break;
		case 10:
			Eventname = getString(R.string.photo);
			break;
		case 11:
			Eventname = getString(R.string.record);
			break;
		case 12:
			Eventname = getString(R.string.mood);
			break;
		case 13:
			Eventname = getString(R.string.health);
			break;
		case 15:
			Eventname = getString(R.string.hygiene);
			break;
		case 16:
			Eventname = getString(R.string.teeth);
			break;
		default:
			break;
		}
		return Eventname;
	}

	@Override
	public void onCenterItemClick(int position) {
		// Tapping the centered title opens the date picker on today's fragment, passing the pager
		// and indicator so it can update them.
		mAdapter.mHistoryToday.showDatePickerDialog(mPager,mIndicator,this);
	}

	/**
	 * Uses the same statistics as showEventStatistics, but checks the joined caption as a whole,
	 * so a digit in the baby name also counts. It only ever clears mIsExpandableTextView and never
	 * sets it.
	 */
	private void isEventStatisticss() {
		Calendar todayCal = Calendar.getInstance();
		todayCal.set(mCurrentDateCalendar.get(Calendar.YEAR), mCurrentDateCalendar.get(Calendar.MONTH),
				mCurrentDateCalendar.get(Calendar.DATE), mCurrentDateCalendar.getMaximum(Calendar.HOUR_OF_DAY),
				mCurrentDateCalendar.getMaximum(Calendar.MINUTE));
		int unitType = SHARED_PREFERENCES.getInt("feed_unit", 0);
		int solidUnitType = SHARED_PREFERENCES.getInt("solid_unit", 0);

		CurrentDayStatistics mCurrentDayStatistics = new CurrentDayStatistics(this, mDataCenter, mBabyID);
		StringBuffer feedingStatisticsBuffer = mCurrentDayStatistics.getFeedEventsCurrentDay(
				todayCal.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, unitType);
		StringBuffer solidStatisticsBuffer = mCurrentDayStatistics.solidStatisticsBuffer(solidUnitType, todayCal,
				DateUtils.DAY_IN_MILLIS);
		Calendar[] startAndEndTimeForSleepStatistics = getTotalSleepDuration();

		StringBuffer sleepStatisticsBuffer = mCurrentDayStatistics.sleepStatisticsToday(unitType, todayCal,
				DateUtils.DAY_IN_MILLIS, startAndEndTimeForSleepStatistics[0], startAndEndTimeForSleepStatistics[1]);
		StringBuffer diaperStatisticsBuffer = mCurrentDayStatistics.diaperStatisticsToday(unitType, todayCal,
				DateUtils.DAY_IN_MILLIS);
		StringBuffer pumpingMilkStatisticsBuffer = mCurrentDayStatistics.pumpingMilkStatisticsToday(unitType, todayCal,
				DateUtils.DAY_IN_MILLIS);

		String caption = mBabyName + "-" + feedingStatisticsBuffer + solidStatisticsBuffer
				+ sleepStatisticsBuffer + pumpingMilkStatisticsBuffer
				+ diaperStatisticsBuffer;
		if (!isNumeric(caption))
			mIsExpandableTextView = false;
	}

	// True when the string contains a digit from 1 to 9
	public static boolean isNumeric(String str) {
		int i = str.length();

		do {
			if (--i < 0) {
				return false;
			}
		} while (str.charAt(i) > '9' || str.charAt(i) < '1');

		return true;
	}
	
	/**
	 * Applies the system bar and spacer colors for the given skin.
	 */
	private void applySystemBarColors(int babySkin) {
		try {
			ThemeSettings.applySystemBarColors(this, babySkin, "History");
			ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, babySkin, "History");
			
			// Force white system bar icons
			View decorView = getWindow().getDecorView();
			WindowInsetsControllerCompat windowInsetsController = 
					new WindowInsetsControllerCompat(getWindow(), decorView);
			
			windowInsetsController.setAppearanceLightNavigationBars(false); // false = white icons
			windowInsetsController.setAppearanceLightStatusBars(false);
			
			// Clear the light navigation bar flag on API 27-29
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				int flags = decorView.getSystemUiVisibility();
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
				decorView.setSystemUiVisibility(flags);
			}
			
		} catch (Throwable e) {
		}
	}
}
