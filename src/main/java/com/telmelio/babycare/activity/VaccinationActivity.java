/*
 * Shows a form for recording or editing one vaccination event: a vaccine-type spinner, date and
 * time buttons, and a note field. onCreate sets up edge-to-edge window flags, inflates the layout,
 * installs a window-insets listener that sizes the status-bar and navigation-bar spacers, and then
 * calls initializeValues. initializeValues reads the intent extras and preferences, loads the
 * event when an id is given, sets the start calendar, and fills the views. On OK, getEventEntity
 * builds an Event from the widgets, and saveEvent either inserts it or updates it through
 * DataCenter. The options menu can copy the last vaccination record into the form, open history,
 * or go back to the main screen.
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
import android.view.WindowManager;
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
import java.util.Calendar;

/**
 * Theme colours depend on mBabySkin, which is read per baby from shared preferences and reapplied
 * in onResume, so a baby change made elsewhere shows up when the user returns.
 */
public class VaccinationActivity extends BaseEventActivity {
    private LinearLayout mBottomButtonBar;
    private Button mButtonCancel, mButtonOK, mButtonStartDate, mButtonStartTime;
    private Spinner mSpinnerVaccinationType;
    private EditText mEditTextNote;
    private ScrollView mScrollView;

    /**
     * mActivityId comes from the "activityId" extra and defaults to 1; the value 3 marks
     * copy-from-last-record mode, which changes how saving and copying behave. mEventId is -1 when
     * the form is for a new event.
     */
    private int mActivityId, mEventId, mBabyID;
    /**
     * 1-based vaccine type, so it equals spinner position plus one; it starts from the
     * "default_vaccination_type" preference.
     */
    private int mSubEventType = 1;
    private SharedPreferences mSaveData;
    private BabyCarePlus mBabyCarePlus;
    private DataCenter mDataCenter;
    /**
     * Seeds the start calendar: either a fresh Event whose start time comes from the "StartDate"
     * extra, or the stored event when an id is given.
     */
    private Event mVaccinationEvent;
    /**
     * Set only when mEventId > 0; when present, its create time and event id are carried into the
     * saved entity.
     */
    private Event mCurrentEvent;
    private EnumManager.EventType mCurrentEventType;
    private boolean mIsEditMode = false;
    /**
     * mSimpleDateFormat formats the time button as "HH:mm" or "hh:mm a" depending on the 24-hour
     * preference; mDateFormat formats the date button using the stored date-format setting.
     */
    private SimpleDateFormat mSimpleDateFormat, mDateFormat;

    private View mStatusBarSpacerTop;
    private View mStatusBarSpacerInline;
    private View mNavigationBarSpacer;
    private final EnumManager.EventType EVENT_TYPE = EnumManager.EventType.VACCINATION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize shared preferences and base data first
        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // The baby id defaults to 1, and the skin is stored under that id turned into a string,
        // defaulting to skin 0.
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSaveData.getInt("" + mBabyID, 0);

        // Apply theme before setting content view
        ThemeSettings.setTheme(this);

        // Configure window BEFORE setContentView
        Window window = getWindow();
        // The system bars must draw their own backgrounds and must not be translucent, or the
        // spacer colours set later would not show through.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Use view-based approach for edge-to-edge
        View decorView = window.getDecorView();
        // These layout flags let content extend under the status and navigation bars, so the
        // spacers sized from insets are what keep the form clear of the bars.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(flags);

        // Set window to not fit system windows
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // Initial system bar colors (fallback before layout inflation)
        ThemeSettings.applySystemBarColors(this, mBabySkin, "VaccinationActivity");

        // Set content view
        setContentView(R.layout.vaccination_activity_edit);

        // Apply theme colors again after layout is inflated
        ThemeSettings.applySystemBarColors(this, mBabySkin, "VaccinationActivity");

        // Initialize views
        findViews();

        // Set up insets handling for the content view with listener
        View contentView = findViewById(android.R.id.content);
        // The root child's listener returns the insets unchanged and consumes nothing, so they
        // still reach the scroll view's listener further down.
        if (contentView instanceof ViewGroup) {
            ViewGroup contentViewGroup = (ViewGroup) contentView;
            if (contentViewGroup.getChildCount() > 0) {
                View firstChild = contentViewGroup.getChildAt(0);
                ViewCompat.setOnApplyWindowInsetsListener(firstChild, (v, insets) -> {
                    return insets;
                });
            }
        }

        // Set up spacers
        initializeSpacers();

        // Bind spacers to system bar insets after initialization
        final View scrollViewForInsets = findViewById(R.id.scrollview);
        // Asking for a fresh inset pass after initializeSpacers has installed its listener makes
        // the spacers get their heights even if the first dispatch has already happened.
        if (scrollViewForInsets != null) {
            ViewCompat.requestApplyInsets(scrollViewForInsets);
        }

        // Set up listeners and initialize data
        setListeners();
        // setListeners must run before initializeValues so that the spinner selection made during
        // initialisation goes through the item-selected listener and colours the spinner text.
        initializeValues();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Getting baby information from the sharedPreferences
        if (mSaveData.getInt(BabyCarePlus.BABY_ID, 1) != mBabyId) {
            initializeValues();
        }

        setViewBackground();
    }

    /**
     * Rereads the baby id and skin from preferences and applies that skin's colours and
     * backgrounds to the scroll view, bottom bar, note, spinner and all four buttons.
     */
    private void setViewBackground() {
        // Getting current setting of background image from sharedPreference
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSaveData.getInt("" + mBabyID, 0);

        // mBabySkin is used directly as an index into the theme arrays, so it must stay within
        // their bounds.
        mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        ThemeSettings.setBackground(mScrollView, mBabySkin);
        ThemeSettings.setEditTextColor(mBabySkin, mEditTextNote);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartDate);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartTime);
        ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerVaccinationType);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonOK);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancel);
    }

    @Override
    protected void findViews() {
        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mButtonOK = (Button) findViewById(R.id.button_ok);
        mButtonStartDate = (Button) findViewById(R.id.button_date_picker);
        mButtonStartTime = (Button) findViewById(R.id.button_time_picker);
        mSpinnerVaccinationType = (Spinner) findViewById(R.id.spinner_subType);
        mEditTextNote = (EditText) findViewById(R.id.edittext_note);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mBottomButtonBar = (LinearLayout) findViewById(R.id.linearlayout_bottom_button_bar);

        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        // Note: Colors will be applied dynamically in insets listener
    }

    /**
     * Installs a listener on the scroll view only when at least one spacer exists in the layout.
     * Each time insets arrive, the top and inline spacers take the status-bar height and the
     * bottom spacer takes the navigation-bar height.
     */
    private void initializeSpacers() {
        // Apply system bars insets to spacers dynamically
        final View spacerTop = findViewById(R.id.status_bar_spacer_top);
        final View spacerInline = findViewById(R.id.status_bar_spacer_inline);
        final View spacerNav = findViewById(R.id.navigation_bar_spacer);

        if (spacerTop != null || spacerInline != null || spacerNav != null) {
            Log.d("VaccinationActivity", "Setting up spacer insets listener");
            ViewCompat.setOnApplyWindowInsetsListener(
                    findViewById(R.id.scrollview),
                    (v, windowInsets) -> {
                        final Insets systemBarsInsets = windowInsets.getInsets(
                                WindowInsetsCompat.Type.systemBars());
                        Log.d("VaccinationActivity", "WindowInsets - status bar height: " + systemBarsInsets.top
                                + ", nav bar height: " + systemBarsInsets.bottom);

                        // Top spacer for status bar
                        if (spacerTop != null) {
                            ViewGroup.LayoutParams params = spacerTop.getLayoutParams();
                            // For example, a 24px status bar and a 48px navigation bar give the
                            // top and inline spacers a height of 24 and the bottom spacer a height
                            // of 48.
                            params.height = systemBarsInsets.top;
                            spacerTop.setLayoutParams(params);
                            Log.d("VaccinationActivity", "Updated status_bar_spacer_top height: " + systemBarsInsets.top);
                        }

                        // Inline spacer for status bar on ScrollView
                        if (spacerInline != null) {
                            ViewGroup.LayoutParams params = spacerInline.getLayoutParams();
                            params.height = systemBarsInsets.top;
                            spacerInline.setLayoutParams(params);
                            Log.d("VaccinationActivity", "Updated status_bar_spacer_inline height: " + systemBarsInsets.top);
                        }

                        // Bottom spacer for navigation bar
                        if (spacerNav != null) {
                            ViewGroup.LayoutParams params = spacerNav.getLayoutParams();
                            params.height = systemBarsInsets.bottom;
                            spacerNav.setLayoutParams(params);
                            Log.d("VaccinationActivity", "Updated navigation_bar_spacer height: " + systemBarsInsets.bottom);
                        }

                        // Apply theme colors to spacers after insets are available
                        ThemeSettings.applySpacerColors(spacerTop, spacerInline, spacerNav, mBabySkin, "VaccinationActivity");

                        // Returning the insets unconsumed lets child views of the scroll view
                        // still receive them.
                        return windowInsets;
                    });
        }
    }

    @Override
    protected void setListeners() {
        mButtonCancel.setOnClickListener(mButtonOnClickListener);
        mButtonOK.setOnClickListener(mButtonOnClickListener);
        mButtonStartDate.setOnClickListener(mButtonOnClickListener);
        mButtonStartTime.setOnClickListener(mButtonOnClickListener);
        mSpinnerVaccinationType.setOnItemSelectedListener(mSpinnerDiaperTypeOnItemSelectedListener);
    }

    /**
     * One listener serves all four buttons by switching on the view id. OK always saves first; it
     * shows the continue dialog only when a paused event exists and the screen was opened with
     * activityId 1, and otherwise returns to the main screen.
     */
    private View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewID = v.getId();
            if (viewID == R.id.button_cancel) {
                backToMain(VaccinationActivity.this, mActivityId);
            } else if (viewID == R.id.button_ok) {
                saveEvent();
                if (isHavePausedEvent() && mActivityId == 1) {
                    showContinueDialog(VaccinationActivity.this, mActivityId);
                } else {
                    backToMain(VaccinationActivity.this, mActivityId);
                }

            } else if (viewID == R.id.button_date_picker) {
                showDatePickerDialog(mButtonStartDate, false);
            } else if (viewID == R.id.button_time_picker) {
                showTimePickerDialog(mButtonStartTime, false);
            }
        }
    };

    /**
     * OnItemSelectedListener for Spinner (Vaccination type)
     */
    private AdapterView.OnItemSelectedListener mSpinnerDiaperTypeOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinner position 0 maps to subtype 1, so position 12, the last entry, gives subtype
            // 13.
            mSubEventType = position + 1;// start with 1
            // The selected item's TextView is the spinner's first child; it is recoloured because
            // the default spinner item text colour does not follow the theme.
            TextView textview = (TextView) parent.getChildAt(0);
            // The conditional always yields mBabySkin itself, so the text colour is indexed by the
            // current skin.
            int textColorIndex = (0 == mBabySkin ? 0 : mBabySkin);
            textview.setTextColor(ThemeSettings.textViewColor[textColorIndex]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_nomal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing main screen to the front, clearing the
        // activities above it, and finish removes this form as well.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, BabyCareMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.copy_last_record) {
            // Copies the most recent vaccination event's subtype and note into the form; it does
            // not save anything until OK is pressed.
            Event lastEvent = mBabyCarePlus
                    .getEventStatusInfo(EVENT_TYPE).getLastEvent();
            int subType = 1;
            String note = "";
            if (null != lastEvent) {
                // In copy mode the date of mCurrentEvent is kept but the hour and minute are taken
                // from the current clock; for example, an event on some day at 08:15 copied at
                // 14:40 becomes that day at 14:40. This relies on mCurrentEvent being non-null,
                // which holds only when the form was opened with a positive event id.
                if (mActivityId == 3) {
                    mStartCalendar = Calendar.getInstance();
                    int min = mStartCalendar.get(Calendar.MINUTE);
                    int hour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
                    mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
                    int year = mStartCalendar.get(Calendar.YEAR);
                    int month = mStartCalendar.get(Calendar.MONTH);
                    int dayOfMonth = mStartCalendar.get(Calendar.DATE);
                    mStartCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    mStartCalendar.set(Calendar.MINUTE, min);
                    mCurrentEvent.setStartTime(mStartCalendar.getTimeInMillis());
                    mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
                    mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
                    mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));
                }
                subType = lastEvent.getSubType();
                note = lastEvent.getNote();
                mSubEventType = subType;
                // The stored subtype is 1-based, so it is converted back to a 0-based spinner
                // position, for example subtype 3 gives position 2.
                mSpinnerVaccinationType.setSelection(subType - 1);
                mEditTextNote.setText(note);

                Toast.makeText(
                        VaccinationActivity.this.getApplicationContext(),
                        getResources().getString(
                                R.string.duplicated_from_the_last_record),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        VaccinationActivity.this.getApplicationContext(),
                        getResources().getString(
                                R.string.can_not_duplicate_events), Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (id == R.id.menu_chart_history) {
            // Opens history with category 8 and finishes this form, after calling
            // restartBabyCareMain on the main screen.
            BabyCareMain.restartBabyCareMain();
            Intent intent = new Intent(this, History.class);
            intent.putExtra("history_category_type", 8);
            startActivity(intent);
            finish();
        }
        return true;
    }

    private void shareEvent(Event event) {
        PublicFunction.shareEvent(event, VaccinationActivity.this,
                mBabyInfo.getBabyName());
    }

    /**
     * Chooses between insert and update: a positive event id with activityId 3 inserts a copy, any
     * other positive id updates the stored event, and new events are inserted. The history is
     * refreshed afterwards in every case.
     */
    private void saveEvent() {
        Event event = getEventEntity();
        if (mEventId > 0) {// edit
            if (mActivityId == 3) {// copy from last record
                mDataCenter.insertEvent(event);
            } else {// otherwise , update the current event
                mDataCenter.updateEvent(event);
            }
        } else {// insert
            mDataCenter.insertEvent(event);
        }

        refreshHistory();
    }

    /**
     * Builds the entity from the current widget state: the note text, mSubEventType and the start
     * calendar. Status is fixed to HAPPENDED_LASTEST and record status to NORMAL, and the update
     * time is set to now.
     */
    private Event getEventEntity() {
        Event event = new Event();
        EnumManager.EventStatus eventStatus = EnumManager.EventStatus.HAPPENDED_LASTEST;
        int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // Refreshes mBabyInfo for the selected baby as a side effect; shareEvent reads the baby
        // name from this field.
        mBabyInfo = mDataCenter.getBabyInfoByID(babyId);
        int eventBabyId = VaccinationActivity.this.getSharedPreferences(
                BabyCarePlus.PREFS_NAME, 0).getInt(BabyCarePlus.BABY_ID, 1);
        event.setBabyID(eventBabyId);
        event.setNote(mEditTextNote.getText().toString());
        event.setEventType(EVENT_TYPE);
        event.setEventStatus(eventStatus);
        event.setSubType(mSubEventType);
        event.setStartTime(mStartCalendar.getTimeInMillis());
        event.setUpdateTime(System.currentTimeMillis());
        event.setRecordStatus(EnumManager.RecordStatus.NORMAL);
        // An edited event keeps its original create time and id so that updateEvent targets the
        // same row; a new event is stamped with the current time.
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
        // initialize global data before event initialize calling other
        // initialized method
        initGlobalData();
        // The order matters: initGlobalData creates mVaccinationEvent, which
        // setStartAndEndCalendar reads, and initViewData then formats the calendar that this call
        // sets.
        setStartAndEndCalendar(mVaccinationEvent);
        initViewData();
    }

    public void initGlobalData() {
        // The launching intent must carry extras; getExtras is used without a null check, and the
        // getInt calls below run on the result.
        Bundle extras = getIntent().getExtras();
        final int dateFormat = VaccinationActivity.this.getSharedPreferences(
                BabyCarePlus.PREFS_NAME, 0).getInt(Preferences.DATE_FORMAT, 0);
        mDateFormat = new SimpleDateFormat(
                TimeFormatter.getDateFormat(dateFormat, false));
        // An "id" extra of -1, which is also the value used when the key is absent, means a new
        // event.
        mEventId = extras.getInt("id", -1);
        mActivityId = extras.getInt("activityId", 1);
        mDataCenter = new DataCenter(this);
        // without an event id a new event is created
        if (mEventId == -1) {
            mVaccinationEvent = new Event();
            // user set start time of
            // vaccination
            mVaccinationEvent.setStartTime(extras.getLong("StartDate",
                    System.currentTimeMillis()));
        } else {
            mVaccinationEvent = mDataCenter.getEventByID(mEventId);
        }
        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mIs24HoursFormat = mSaveData.getBoolean("is24HoursFormat", true);
        mSimpleDateFormat = mIs24HoursFormat ? new SimpleDateFormat("HH:mm")
                : new SimpleDateFormat("hh:mm a");
        mBabyCarePlus = (BabyCarePlus) getApplicationContext();
        final int eventTypeInt = extras.getInt("eventType");
        // The "eventType" extra is an ordinal into EventType; when the key is absent getInt
        // returns 0, which selects the first constant.
        mCurrentEventType = EnumManager.EventType.values()[eventTypeInt];
        mSubEventType = mSaveData.getInt("default_vaccination_type",
                1);

        // mCurrentEvent
        mDataCenter = new DataCenter(this);
        // Only a positive id turns on edit mode, so the spinner and note are then filled from the
        // stored event and not from the defaults.
        if (mEventId > 0) {
            mIsEditMode = true;
            mCurrentEvent = mDataCenter.getEventByID(mEventId);
        }
    }

    /**
     * In edit mode the calendar is reset from mCurrentEvent and its note and subtype are shown;
     * otherwise the buttons show the calendar already seeded by setStartAndEndCalendar and the
     * default vaccine type.
     */
    private void initViewData() {
        initializeSpinnerArray();
        ThemeSettings.setBackground(mScrollView, mBabySkin);
        if (mIsEditMode) {
            mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
            mButtonStartDate.setText(mDateFormat.format(mStartCalendar
                    .getTime()));
            mButtonStartTime.setText(mSimpleDateFormat.format(mStartCalendar
                    .getTime()));
            mEditTextNote.setText(mCurrentEvent.getNote());
            mSpinnerVaccinationType.setSelection(mCurrentEvent.getSubType() - 1);
        } else {
            mButtonStartDate.setText(mDateFormat.format(mStartCalendar
                    .getTime()));
            mButtonStartTime.setText(mSimpleDateFormat.format(mStartCalendar
                    .getTime()));
            // Passing false selects the item without the selection animation.
            mSpinnerVaccinationType.setSelection(mSubEventType - 1, false);
        }
    }

    private void initializeSpinnerArray() {
        // The order of this array defines the subtype numbers: entry i is stored as subtype i + 1,
        // so inserting or reordering entries would change the meaning of records already saved.
        final String[] vaccinationArray = {
                getString(R.string.bgg),
                getString(R.string.dtap),
                getString(R.string.flu_vaccine),
                getString(R.string.hepatitis_A),
                getString(R.string.hepatitis_B_hbv),
                getString(R.string.hib),
                getString(R.string.hpv_gril_only),
                getString(R.string.mmr),
                getString(R.string.pcv_pneumo),
                getString(R.string.polio_ipv),
                getString(R.string.rv_rotavirus),
                getString(R.string.varicella_chicken_pox),
                getString(R.string.vaccine_other)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, vaccinationArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerVaccinationType.setAdapter(adapter);
    }

    @Override
    protected void setStartAndEndCalendar(Event event) {
        // A start time of 0 means none was set, so the current time is used instead.
        final long startTimeLong = (event.getStartTime() == 0 ? System.currentTimeMillis() : event.getStartTime());
        mStartCalendar.setTimeInMillis(startTimeLong);
    }
}
