/*
 * Shows a form for recording one diaper event, with a start date and time, a pee/poo type and a
 * note, and writes it through DataCenter when OK is pressed. onCreate sets up edge-to-edge
 * drawing, finds the views, sizes the bar spacers from window insets, wires the listeners and then
 * runs initializeValues. initializeValues reads the launching intent's extras ("id", "activityId",
 * "StartDate", "eventType") to choose between a new record and editing a stored one.
 * mStartCalendar, mSubEventType and mCurrentEvent hold the form state that getEventEntity turns
 * into an Event on save. The per-baby skin read from shared preferences picks the colors for each
 * control, and onResume reapplies it and reloads the values when the selected baby has changed.
 */
package com.telmelio.babycare.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * mSaveData, mBabySkin, mBabyId, mBabyInfo, mStartCalendar and mIs24HoursFormat are not declared
 * here, so they come from BaseEventActivity; the mBabyID field below is separate from the
 * inherited mBabyId.
 */
public class DiaperActivity extends BaseEventActivity {

    private LinearLayout mBottomButtonBar;
    private Button mButtonCancel;
    private Button mButtonOK;
    private Button mButtonStartDate;
    private Button mButtonStartTime;
    private EditText mEditTextNote;
    private Spinner mSpinnerDiaperType;
    private ScrollView mScrollView;
    private View mStatusBarSpacerTop;
    private View mStatusBarSpacerInline;
    private View mNavigationBarSpacer;
    private Event mCurrentEvent;
    private EnumManager.EventType mCurrentEventType;
    private DataCenter mDataCenter;
    /**
     * Set to true only in initGlobalData, when the "id" extra is greater than zero.
     */
    private boolean mIsEditMode = false;
    /**
     * One-based diaper type equal to spinner position plus one, so 1 is pee, 2 is poo and 3 is
     * pee_poo; the default 1 matches the first entry.
     */
    private int mSubEventType = 1;
    private final EnumManager.EventType EVENT_TYPE = EnumManager.EventType.DIAPER;
    /**
     * Holds -1 when the intent has no "id" extra, which means a new record.
     */
    private int mEventId;
    private BabyCarePlus mBabyCarePlus;
    private SimpleDateFormat mDateFormat;
    private Event mDiaperEvent;
    /**
     * Taken from the "activityId" extra, default 1; the value 3 makes OK insert a copy instead of
     * updating and makes copy-last-record move the time, while 1 allows the continue dialog.
     */
    private int mActivityId;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Only this class's copy; onResume compares against the inherited mBabyId instead.
     */
    private int mBabyID;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is Context.MODE_PRIVATE, the same file and mode used everywhere below.
		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		// The skin is stored per baby under a key that is the baby ID as text, e.g. baby 2 reads
		// key "2"; 0 is used when nothing is stored.
		mBabySkin = mSaveData.getInt(mBabyID + "", 0);
		// 設定theme
		ThemeSettings.setTheme(this);

        // Edge-to-Edge display setup
        Window window = getWindow();
        // Let the window draw the system bar backgrounds, before setContentView
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Status and navigation bar colors set by applySystemBarColors only show while the
        // translucent flags are off, so both are cleared.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Set system UI flags for full edge-to-edge
        View decorView = window.getDecorView();
        // These flags let the layout extend under the status and navigation bars; the spacer views
        // later pad the content by the inset heights.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        decorView.setSystemUiVisibility(flags);

        // Configure edge-to-edge using WindowCompat
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // findViews and everything after it need this layout inflated first.
        setContentView(R.layout.diaper_activity_edit);

        // Apply system bar colors using ThemeSettings
        ThemeSettings.applySystemBarColors(this, mBabySkin, "DiaperActivity");

        // Find the views
        findViews();

        // Apply window insets to content view
        View content = findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ViewGroup contentParent = (ViewGroup) content;
            if (contentParent.getChildCount() > 0) {
                View rootContent = contentParent.getChildAt(0);
                // Returns the insets unconsumed so the scroll view's listener installed by
                // initializeSpacers still receives them.
                ViewCompat.setOnApplyWindowInsetsListener(rootContent, (view, insets) -> {
                    // Let all children get the insets so our specific listeners can work
                    return insets;
                });
            }
        }

        // Setup spacer insets listener
        initializeSpacers();

        // Dispatch insets to trigger the listener for already attached views
        View scrollView = findViewById(R.id.scrollview);
        if (scrollView != null) {
            // Forces a fresh insets pass so the spacer listener runs now instead of waiting for
            // the next system bar change.
            ViewCompat.requestApplyInsets(scrollView);
        }

        // Sets the listeners for all the widgets
        setListeners();
            
        // Initializes the views
        initializeValues();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mBabyId is recorded by initGlobalData; if another baby was selected while this screen
        // was in the background, the form is rebuilt for the new one.
        if (mSaveData.getInt(BabyCarePlus.BABY_ID, 1) != mBabyId) {
            initializeValues();
        }
        // Runs on every resume and re-reads the baby ID and skin, so a skin changed elsewhere
        // shows here.
        setViewBackground();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_chart_item, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the return true below, marking the item as handled.
        switch (item.getItemId()) {
    	// Up navigation goes back to BabyCareMain; CLEAR_TOP removes activities above an existing
    	// instance, and finish closes this screen.
    	case android.R.id.home:
    		Intent intent = new Intent(this, BabyCareMain.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		finish();
    		break;
        case R.id.copy_last_record:
            // The application object's last diaper event, which is null when there is nothing to
            // copy.
            Event event = mBabyCarePlus.getEventStatusInfo(EVENT_TYPE).getLastEvent();
            
            if (event != null) {
                
                int subType;
                // With activityId 3 the event keeps its date but takes the current hour and
                // minute, e.g. an event on day D at 08:15 copied at 14:40 becomes day D at 14:40;
                // this path reads mCurrentEvent, which initGlobalData loads only when the "id"
                // extra is above zero.
                if (mActivityId == 3) {
                    mStartCalendar = Calendar.getInstance();
                    // The current minute and hour of day are captured before the calendar is moved
                    // onto the event's start time.
                    int minute = mStartCalendar.get(Calendar.MINUTE);
                    int day = mStartCalendar.get(Calendar.HOUR_OF_DAY);
                    
                    mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
                    int year = mStartCalendar.get(Calendar.YEAR);
                    int month = mStartCalendar.get(Calendar.MONTH);
                    int date = mStartCalendar.get(Calendar.DATE);
                    // Only hour and minute are overwritten, so year, month and date stay as they
                    // came from the event.
                    mStartCalendar.set(Calendar.HOUR_OF_DAY, day);
                    mStartCalendar.set(Calendar.MINUTE, minute);
                    // mCurrentEvent is changed in place, and getEventEntity later copies its
                    // create time and event ID.
                    mCurrentEvent.setStartTime(mStartCalendar.getTimeInMillis());
                    mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
                    // displays the start time
                    mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
                    mButtonStartTime.setText(mSimpleDateFormat.format(mStartCalendar
                            .getTime()));
                    
                }
                
                // Only type and note come from the last record; the start time stays as the form
                // shows it.
                subType = event.getSubType();
                
                mSubEventType = subType;
                // Subtype 1 to 3 maps back to spinner position 0 to 2, and mSubEventType is set to
                // the value onItemSelected would store for that position.
                mSpinnerDiaperType.setSelection(subType - 1);
                mEditTextNote.setText(event.getNote());
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.duplicated_from_the_last_record),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.can_not_duplicate_events),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.menu_sitch_chart:
            intent = new Intent(this, EventStatisticalCharts.class);
            intent.putExtra("showEventType", 3);
            startActivity(intent);
            break;
        case R.id.menu_chart_history:
            BabyCareMain.restartBabyCareMain();
            intent = new Intent(this, History.class);
            intent.putExtra("history_category_type", 2);
            startActivity(intent);
            break;
        }
        return true;

    }

    @Override
	protected void findViews() {
        // Called from onCreate after setContentView; any field stays null if the layout has no
        // view with that ID.
        mButtonCancel = (Button) findViewById(R.id.button_cancel);
		mButtonOK = (Button) findViewById(R.id.button_ok);

        mButtonStartDate = (Button) findViewById(R.id.button_datepicker);
		mButtonStartTime = (Button) findViewById(R.id.button_timepicker);

		mEditTextNote = (EditText) findViewById(R.id.edit_text_note);
		mSpinnerDiaperType = (Spinner) findViewById(R.id.spinner_subType);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mBottomButtonBar = (LinearLayout) findViewById(R.id.bottom_button_bar);
		// Find spacer views
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
	}

    /**
     * Initializes the spacer views to fill status bar and navigation bar areas
     */
    private void initializeSpacers() {
        // Locals are effectively final, so the inset lambda below can capture them.
        View statusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

        // The listener is installed only if at least one spacer exists, and inside it each spacer
        // is updated only when present.
        if (statusBarSpacerTop != null || statusBarSpacerInline != null || navigationBarSpacer != null) {
            Log.d("DiaperActivity", "Setting up spacer insets listener");

            // Attached to the scroll view, which onCreate then asks to reapply insets so this runs
            // at once.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scrollview),
                (view, windowInsets) -> {
                    // The top inset sizes both status bar spacers and the bottom inset sizes the
                    // navigation spacer, e.g. insets of 24 and 48 pixels give spacers 24 and 48
                    // pixels high.
                    Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                    Log.d("DiaperActivity", "WindowInsets - status bar height: " + systemBars.top + ", nav bar height: " + systemBars.bottom);

                    // Update top status bar spacer
                    if (statusBarSpacerTop != null) {
                        ViewGroup.LayoutParams params = statusBarSpacerTop.getLayoutParams();
                        params.height = systemBars.top;
                        // Setting the params back is what makes the new height take effect and
                        // trigger a relayout.
                        statusBarSpacerTop.setLayoutParams(params);
                        Log.d("DiaperActivity", "Updated status_bar_spacer_top height: " + systemBars.top);
                    }

                    // Update inline status bar spacer
                    if (statusBarSpacerInline != null) {
                        ViewGroup.LayoutParams params = statusBarSpacerInline.getLayoutParams();
                        params.height = systemBars.top;
                        statusBarSpacerInline.setLayoutParams(params);
                        Log.d("DiaperActivity", "Updated status_bar_spacer_inline height: " + systemBars.top);
                    }

                    // Update navigation bar spacer
                    if (navigationBarSpacer != null) {
                        ViewGroup.LayoutParams params = navigationBarSpacer.getLayoutParams();
                        params.height = systemBars.bottom;
                        navigationBarSpacer.setLayoutParams(params);
                        Log.d("DiaperActivity", "Updated navigation_bar_spacer height: " + systemBars.bottom);
                    }

                    // Apply theme colors to spacers
                    ThemeSettings.applySpacerColors(statusBarSpacerTop, statusBarSpacerInline, navigationBarSpacer, mBabySkin, "DiaperActivity");

                    // Returned unconsumed so other views in the hierarchy still see the insets.
                    return windowInsets;
                });
        }
    }
	
    private void setViewBackground() {
    	// Baby ID and skin are re-read each time; mBabySkin then indexes the ThemeSettings arrays
    	// used below.
    	mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(mBabyID + "", 0);
        mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        ThemeSettings.setBackground(mScrollView, mBabySkin);
        ThemeSettings.setEditTextColor(mBabySkin, mEditTextNote);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartDate);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartTime);
        ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerDiaperType);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonOK);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancel);
    }
    
	@Override
	protected void setListeners() {
        // One listener serves all four buttons and dispatches on the clicked view's ID.
        mButtonCancel.setOnClickListener(mBottomButtonOnClickListener);
        mButtonOK.setOnClickListener(mBottomButtonOnClickListener);

        mButtonStartDate.setOnClickListener(mBottomButtonOnClickListener);
        mButtonStartTime.setOnClickListener(mBottomButtonOnClickListener);

        mSpinnerDiaperType
                .setOnItemSelectedListener(mSpinnerDiaperTypeOnItemSelectedListener);

	}
	
    private View.OnClickListener mBottomButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button_cancel:
                backToMain(DiaperActivity.this, mActivityId);
                break;

            case R.id.button_ok:
                // The record is saved before either navigation; the continue dialog appears only
                // when a paused event exists and the screen was opened with activityId 1.
                saveEvent();
                if (isHavePausedEvent()
                        && mActivityId == 1) {
                    showContinueDialog(DiaperActivity.this, mActivityId);
                } else {
                    backToMain(DiaperActivity.this, mActivityId);
                }
                break;
            case R.id.button_datepicker:
                showDatePickerDialog(mButtonStartDate, false);
                break;

            case R.id.button_timepicker:
                showTimePickerDialog(mButtonStartTime, false);

                break;
            }
        }
    };

    private void shareEvent(Event event) {
        // Uses mBabyInfo, which getEventEntity refreshes from DataCenter for the selected baby.
        PublicFunction.shareEvent(event, this, mBabyInfo.getBabyName());
    }

    AdapterView.OnItemSelectedListener mSpinnerDiaperTypeOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // Positions 0, 1 and 2 become subtypes 1, 2 and 3, matching the list order in
            // initializeSpinnerArray.
            mSubEventType = position + 1;
        		try {
        			// Child 0 is the view showing the selected item, recolored for the current
        			// skin; a missing child or a failing cast is caught and only logged.
        			TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor((mBabySkin == 0) ? ThemeSettings.textViewColor[0]
                        : ThemeSettings.textViewColor[mBabySkin]);
			} catch (Exception e) {
				Log.e("Baby Care Plus", "DiaperActivity Error........");
			}
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    };

    private void saveEvent() {

        Event event = getEventEntity();
        // An existing record opened with activityId 3 is inserted as a new row, any other existing
        // record is updated, and an ID of -1 or 0 always leads to an insert.
        if (mEventId > 0) {
            if (mActivityId == 3) {
                mDataCenter.insertEvent(event);

            } else {
                mDataCenter.updateEvent(event);
            }
        } else {
            mDataCenter.insertEvent(event);
        }

        // Runs after the write so the history reflects the new or changed record.
        refreshHistory();
    }

    private Event getEventEntity() {
        Event event = new Event();
        // Each diaper record saved here gets HAPPENDED_LASTEST status and, below, NORMAL record
        // status.
        EnumManager.EventStatus eventStatus = EnumManager.EventStatus.HAPPENDED_LASTEST;
        // This local hides the field of the same name and serves only to load mBabyInfo.
        int mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
        SharedPreferences prefer = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // The record belongs to the baby selected at save time, read again from preferences rather
        // than taken from when the form opened.
        int bID = prefer.getInt(BabyCarePlus.BABY_ID, 1);
        event.setBabyID(bID);
        event.setNote(mEditTextNote.getText().toString());

        // Event Type
        event.setEventType(EVENT_TYPE);

        // Event Status
        event.setEventStatus(eventStatus);

        event.setSubType(mSubEventType);

        // The start time is whatever mStartCalendar holds after the pickers or the copy action
        // changed it.
        event.setStartTime(mStartCalendar.getTimeInMillis());

        // Updated Time
        event.setUpdateTime(System.currentTimeMillis());

        event.setRecordStatus(EnumManager.RecordStatus.NORMAL);

        // An edited record keeps its original create time and event ID, so updateEvent targets the
        // same row; a new one is stamped with the current time.
        if (mCurrentEvent != null) {
            event.setCreateTime(mCurrentEvent.getCreateTime());
            event.setEventID(mCurrentEvent.getEventID());
        } else {
            event.setCreateTime(System.currentTimeMillis());
        }
        return event;
    }

    @Override
    protected void initializeValues() {
        // Get passed in event, what user has just selected
        initGlobalData();
        // Order matters: initGlobalData creates mStartCalendar and mDiaperEvent,
        // setStartAndEndCalendar sets the calendar from that event, and initViewData then displays
        // it.
        setStartAndEndCalendar(mDiaperEvent);
        initViewData();
    }
    
    public void initGlobalData() {
        Bundle bundle = this.getIntent().getExtras();
        // The date pattern comes from the DATE_FORMAT preference, with 0 when unset.
        mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(Preferences.DATE_FORMAT, 0), false));
        // Bundle.getInt returns the given default when the key is missing.
        mEventId = bundle.getInt("id", -1);
        mActivityId = bundle.getInt("activityId", 1);

        mDataCenter = new DataCenter(this);
        // A new record starts at the "StartDate" extra or, without it, now; an ID of 0 takes the
        // other branch and loads that ID, but edit mode below needs an ID above zero.
        if (mEventId == -1) {
            mDiaperEvent = new Event();
            mDiaperEvent.setStartTime(bundle.getLong("StartDate", System
                    .currentTimeMillis()));
        } else {
            mDiaperEvent = mDataCenter.getEventByID(mEventId);
        }

        // decides which time needs to be used for showing the picker.
        mStartCalendar = Calendar.getInstance();
        // For new records this is now, but setStartAndEndCalendar then replaces it with
        // mDiaperEvent's start, so a "StartDate" extra wins unless it is zero.
        mStartCalendar.setTimeInMillis(mEventId == -1 ? System
                .currentTimeMillis() : mDiaperEvent.getStartTime());

        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // Stored so onResume can tell whether the selected baby changed.
        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);

        // get the saved is24HourFormat value from sharedpreferences
        mIs24HoursFormat = mSaveData.getBoolean(
                "is24HoursFormat", true);
        // initializes the hours format
        mSimpleDateFormat = mIs24HoursFormat ? new SimpleDateFormat("HH:mm")
                : new SimpleDateFormat("hh:mm a");

        mBabyCarePlus = (BabyCarePlus) getApplicationContext();
        
        // The extra is an ordinal into EventType.values(); a missing extra gives 0, the first
        // constant, and an index outside the enum throws ArrayIndexOutOfBoundsException.
        mCurrentEventType = EnumManager.EventType.values()[bundle.getInt("eventType")];

        // If Event ID was setup, then we are in edit mode
        mDataCenter = new DataCenter(this);
        // A second DataCenter replaces the one created above before the edited event is loaded.
        if (mEventId > 0) {
            mIsEditMode = true;
            mCurrentEvent = mDataCenter.getEventByID(mEventId);
        }
    }

    private void initViewData() {

        initializeSpinnerArray();

        if (mIsEditMode) {
            // Edit mode sets the calendar from mCurrentEvent, the same stored record that
            // mDiaperEvent was loaded from.
            mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());

            mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
            mButtonStartTime.setText(mSimpleDateFormat.format(mStartCalendar
                    .getTime()));
            mEditTextNote.setText(mCurrentEvent.getNote());
            // Stored subtype 3 selects position 2, the pee_poo entry.
            mSpinnerDiaperType.setSelection(mCurrentEvent.getSubType() - 1);

        } else {
            // displays the start and end date.
            mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
            mButtonStartTime.setText(mSimpleDateFormat.format(mStartCalendar
                    .getTime()));
        }
        ThemeSettings.setBackground(mScrollView, mBabySkin);
    }
        
    private void initializeSpinnerArray() {

        // The entry order defines the subtype mapping, so reordering these changes what stored
        // values 1 to 3 mean.
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.pee).toString());
        list.add(getString(R.string.poo).toString());
        list.add(getString(R.string.pee_poo).toString());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerDiaperType.setAdapter(dataAdapter);
    }


    /********************************************************************************************************
     * 初始化時間
     * @param event
     */
    @Override
	protected void setStartAndEndCalendar(Event event) {

        // setup start time
        mStartCalendar.setTimeInMillis(event.getStartTime() == 0? System
				.currentTimeMillis() : event.getStartTime());
	}
    
}
