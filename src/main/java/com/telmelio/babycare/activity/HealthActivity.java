/*
 * Records a health event (one of seven symptom subtypes, an optional temperature, a note and a
 * start date and time) for the currently selected baby, either as a new record or by editing one
 * loaded by id. onCreate lays the window out edge to edge, finds the views, sizes the system bar
 * spacers from window insets and attaches listeners, then runs initializeValues: initGlobalData
 * reads the intent and preferences, setStartAndEndCalendar sets the start time, and initViewData
 * fills the views. On OK the temperature text is checked, getEventEntity builds an Event from the
 * views and saveData inserts or updates it. Temperatures are stored in Celsius and converted to
 * the preferred unit only for display and input.
 */
package com.telmelio.babycare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HealthActivity extends BaseEventActivity {

    /**
     * Set in initGlobalData whenever the intent id is not -1; selects the branch in initViewData
     * that shows the stored event's values instead of defaults.
     */
    private boolean mIsEditMode = false;

    /******************************* Member *******************************/
    private int mEventId;
    /**
     * Launch mode from the intent extra "activityId", default 1: with 3, saving an existing id
     * inserts a new row and copying the last record keeps the event's day but uses the current
     * clock time; with 1, saving may offer the continue dialog.
     */
    private int mActivityId;
    private int mBabyID;
    /**
     * Read from the "temperature_unit" preference in initViewData; drives the unit label, the
     * conversion of typed input to Celsius and the conversion used when copying the last record.
     */
    private int mTemperatureUnit = 0;
    /**
     * Read from the same "temperature_unit" key, in initGlobalData; only used to convert the
     * stored Celsius value for display in edit mode.
     */
    private int mTemperatureValueUnit = 0;

    /**
     * One-based subtype: spinner position 0 maps to 1, so "fever" at position 3 is stored as 4.
     */
    private int mSubEventType = 1;

    private Event mCurrentEvent;
    private EnumManager.EventType mCurrentEventType;

    private DataCenter mDataCenter;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * Stored amount of the edited event in Celsius; stays 0 for a new record, which initViewData
     * treats as no temperature.
     */
    private float mTemperatureValue;

    /******************************* View *******************************/
    private View mStatusBarSpacerTop;
    private View mStatusBarSpacerInline;
    private View mNavigationBarSpacer;
    private Spinner mSpinnerHealthType;
    private EditText mEditTextNote;
    private EditText mEditTextTemperatureValue;
    private Button mButtonDatePicker;
    private Button mButtonTimePicker;
    private Button mButtonOK;
    private Button mButtonCancel;
    private Button mButtonAmountUnit;
    private TextView mTextViewTemperatureUnit;
    private ScrollView mScrollView;
    private LinearLayout mBottomButtonBar;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The skin is stored per baby under the baby id as a string key, so baby 2 reads key "2";
        // it indexes the ThemeSettings arrays and must fit their range.
        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE);
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSaveData.getInt("" + mBabyID, 0);

        // 設定主題風格
        ThemeSettings.setTheme(this);

        // 設定狀態列透明化
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 設定適當的系統UI可見性標誌
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Together with the flags above, lets content draw under the status and navigation bars;
        // the spacers below then supply the needed gaps.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        setContentView(R.layout.health_activity_edit);

        // 設定狀態列和導航列顏色
        ThemeSettings.applySystemBarColors(this, mBabySkin, "HealthActivity");

        // 初始化所有View
        findViews();

        // 設置頂層容器的 WindowInsets 監聽器
        View rootView = findViewById(android.R.id.content);
        if (rootView instanceof ViewGroup) {
            ViewGroup rootContainer = (ViewGroup) rootView;
            if (rootContainer.getChildCount() > 0) {
                View rootChild = rootContainer.getChildAt(0);
                // A listener registered through ViewCompat replaces the view's own inset handling,
                // so no system bar padding is added; returning the insets uncopied lets them reach
                // the descendants' listeners.
                ViewCompat.setOnApplyWindowInsetsListener(rootChild, (v, insets) -> {
                    // 不為該View設置內邊距，保持頁面全屏
                    return insets;
                });
            }
        }

        // 初始化間隔View
        initializeSpacers();

        // 為ScrollView應用WindowInsets
        View scrollView = findViewById(R.id.scrollview);
        if (scrollView != null) {
            // Asks for an inset pass now so the spacer listeners get sizes even though they were
            // registered after the layout was set.
            ViewCompat.requestApplyInsets(scrollView);
        }

        // 設定監聽器
        setListeners();

        // 初始化數據
        initializeValues();
    }

    /**
     * 初始化頂部和內部狀態列間隔View
     */
    private void initializeSpacers() {
        // 通過 id 找到頂部和內部間隔視圖
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

        // 為頂部間隔view設定WindowInsets
        if (mStatusBarSpacerTop != null) {
            // Each inset pass resizes this spacer to the status bar height, for example a top
            // inset of 63 px gives a 63 px tall spacer; insets are returned unconsumed so the
            // other spacers also receive them.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
                Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBarInsets.top;
                v.setLayoutParams(params);
                Log.d("HealthActivity", "Status bar spacer top height set to: " + statusBarInsets.top);
                return insets;
            });
        }

        // 為內部間隔view設定WindowInsets
        if (mStatusBarSpacerInline != null) {
            // Same sizing as the top spacer, for the status bar gap placed inside the content.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerInline, (v, insets) -> {
                Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBarInsets.top;
                v.setLayoutParams(params);
                Log.d("HealthActivity", "Status bar spacer inline height set to: " + statusBarInsets.top);
                return insets;
            });
        }

        // 為底部墊片view設定WindowInsets
        if (mNavigationBarSpacer != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                // 使用導航欄的 insets type
                Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Uses the bottom inset of the navigation bar, so with gesture navigation the
                // spacer can shrink to a few pixels or to 0.
                params.height = navigationBarInsets.bottom;
                v.setLayoutParams(params);
                Log.d("HealthActivity", "Navigation bar spacer height set to: " + navigationBarInsets.bottom);
                return insets;
            });
        }

        // 使用主題顏色套用間隔view顏色
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, "HealthActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        int objId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);

        // mBabyId is the id captured by the last initGlobalData; if another baby was selected
        // while paused, all data and views are reloaded for it.
        if (objId != mBabyId) {
            initializeValues();
        }

        // Runs on every resume so a skin changed in settings, which this screen can open, is
        // applied on return.
        setViewBackground();
    }

    private void setViewBackground() {
        // 重新初始化主題設定
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // Re-read instead of reusing the onCreate value because the preference may have changed
        // while the activity was stopped.
        mBabySkin = mSaveData.getInt(String.valueOf(mBabyID), 0);

        mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        ThemeSettings.setBackground(mScrollView, mBabySkin);
        ThemeSettings.setEditTextColor(mBabySkin, mEditTextNote);
        ThemeSettings.setEditTextColor(mBabySkin, mEditTextTemperatureValue);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonDatePicker);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonTimePicker);
        ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerHealthType);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonAmountUnit);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonOK);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancel);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /******************************* Method *******************************/
    public void initGlobalData() {
        // The starting intent must carry extras; "id" of -1 or absent means a new record, any
        // other value loads that event and turns on edit mode.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        SharedPreferences setting = this.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mDateFormat =
                new SimpleDateFormat(TimeFormatter.getDateFormat(
                        setting.getInt(Preferences.DATE_FORMAT, 0), false));

        mEventId = bundle.getInt("id", -1);
        mActivityId = bundle.getInt("activityId", 1);
        mContext = this;
        mDataCenter = new DataCenter(this);

        if (mEventId == -1) {
            mCurrentEvent = new Event();
            // Start and end both take the "StartDate" extra, falling back to the current time.
            mCurrentEvent.setStartTime(bundle.getLong("StartDate", System.currentTimeMillis()));
            mCurrentEvent.setEndTime(bundle.getLong("StartDate", System.currentTimeMillis()));
        } else {
            mCurrentEvent = mDataCenter.getEventByID(mEventId);
            mIsEditMode = true;
            // Amount is kept in Celsius here; initViewData converts it for display.
            mTemperatureValue = mCurrentEvent.getAmount();
        }

        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        long roundTime = mCurrentEvent.getEndTime();
        // Only the end calendar is set here; the start calendar is set afterwards by
        // setStartAndEndCalendar.
        mEndCalendar.setTimeInMillis(roundTime);

        mDataCenter.getLatestLifeRecords(mBabyId);
        mBabyInfo = mDataCenter.getBabyInfoByID(mBabyId);

        if (mIs24HoursFormat) {
            mSimpleDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            mSimpleDateFormat = new SimpleDateFormat("hh:mm a");
        }

        mIs24HoursFormat = mSaveData.getBoolean("is24HoursFormat", true);
        mTemperatureValueUnit = mSaveData.getInt("temperature_unit", 0);
        mCurrentEventType = EnumManager.EventType.HEALTH;
        // The preferred default subtype preselects the spinner for new records; copying the last
        // record or picking an item overwrites it.
        mSubEventType = mSaveData.getInt("default_health_type", 1);
    }

    private void initViewData() {
        mTemperatureUnit = mSaveData.getInt("temperature_unit", 0);
        // The adapter must be installed before any setSelection call below, or the position has
        // nothing to refer to.
        initializeSpinnerArray();

        if (mIsEditMode) {
            mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
            mButtonDatePicker.setText(mDateFormat.format(mStartCalendar.getTime()));
            mButtonTimePicker.setText(mSimpleDateFormat.format(mStartCalendar.getTime()));
            mEditTextNote.setText(mCurrentEvent.getNote());
            // Converts the one-based stored subtype to a spinner position, so subtype 1 selects
            // position 0.
            mSpinnerHealthType.setSelection(mCurrentEvent.getSubType() - 1);

            // A stored value of 0 means no temperature, so the text is a single space; otherwise
            // the Celsius value is converted to the preferred unit and formatted with one decimal,
            // e.g. 38.5 shown as 38.5 for Celsius.
            String tempVale = (mTemperatureValue != 0) ? PublicFunction
                    .formatDecimaltoPercent(
                            Events.getTemperatureByUnit(EnumManager.TemperatureUnit.CELSIUS,
                                    EnumManager.TemperatureUnit.values()[mTemperatureValueUnit],
                                    mTemperatureValue), "##00.0") : " ";
            // The field is filled only when the converted value is positive, so a record saved
            // without a temperature leaves it empty.
            if (Events.getTemperatureByUnit(EnumManager.TemperatureUnit.CELSIUS,
                    EnumManager.TemperatureUnit.values()[mTemperatureValueUnit], mTemperatureValue) > 0) {
                mEditTextTemperatureValue.setText(tempVale);
            }
        } else {
            mButtonDatePicker.setText(mDateFormat.format(mStartCalendar.getTime()));
            mButtonTimePicker.setText(TimeFormatter.getBtnDurationTxt(
                    0, mIs24HoursFormat, mStartCalendar));
            // Passing false as the animate argument sets the default subtype without animation.
            mSpinnerHealthType.setSelection(mSubEventType - 1, false);
        }

        ThemeSettings.setBackground(mScrollView, mBabySkin);
        mTextViewTemperatureUnit.setText(Events.getTemperatureUnit(this, mTemperatureUnit));
    }

    private void saveData() {
        Event eventEntity = getEventEntity();
        // An existing id is updated in place unless the screen was opened in mode 3, where the
        // values are saved as a new row; new records (id -1) are always inserted.
        if (mEventId > 0) {
            if (mActivityId == 3) {
                mDataCenter.insertEvent(eventEntity);
            } else {
                mDataCenter.updateEvent(eventEntity);
            }
        } else {
            mDataCenter.insertEvent(eventEntity);
        }

        // Runs after either write so the history reflects the saved record.
        refreshHistory();
    }

    @Override
    protected void findViews() {
        mButtonDatePicker = (Button) this.findViewById(R.id.button_date_picker);
        mButtonTimePicker = (Button) this.findViewById(R.id.button_time_picker);
        mButtonOK = (Button) this.findViewById(R.id.botton_health_ok);
        mButtonCancel = (Button) this.findViewById(R.id.botton_health_cancel);
        mButtonAmountUnit = (Button) this.findViewById(R.id.btn_solid_amount_unit);

        mEditTextNote = (EditText) this.findViewById(R.id.edittext_event_note);
        mEditTextTemperatureValue = (EditText) this.findViewById(R.id.edittext_temperature_value);
        mTextViewTemperatureUnit = (TextView) this.findViewById(R.id.textview_temperature_unit);

        mSpinnerHealthType = (Spinner) this.findViewById(R.id.sp_health_subType);
        mScrollView = (ScrollView) this.findViewById(R.id.scrollview);
        mBottomButtonBar = (LinearLayout) this.findViewById(R.id.bottom_button_bar);

        // 找到狀態列和導航列間隔view
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
    }

    @Override
    protected void setListeners() {
        mButtonDatePicker.setOnClickListener(mButtonDatePickerListener);
        mButtonTimePicker.setOnClickListener(mButtonTimePickerListener);
        mButtonOK.setOnClickListener(mBtnSaveClickListener);
        mButtonCancel.setOnClickListener(mBtnCancelClickListener);
        // The unit button opens settings rather than toggling a unit itself.
        mButtonAmountUnit.setOnClickListener(mButtonAmountUnitClickListener);

        mSpinnerHealthType.setOnItemSelectedListener(mSpinnerHealthListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.event_nomal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every branch, including unmatched items, returns true, so no item falls through to the
        // superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                intent = new Intent(this, BabyCareMain.class);
                // CLEAR_TOP returns to an existing main screen instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
                break;
            case R.id.copy_last_record:
                // Takes the most recent health event from the application's per-type status; when
                // none exists only the failure toast is shown.
                Event lastEvent = mBabyCarePlus.getEventStatusInfo(mCurrentEventType).getLastEvent();
                if (lastEvent != null) {

                    if (mActivityId == 3) {
                        // Keeps the current event's calendar day but replaces hour and minute with
                        // the current clock time, e.g. an event at 08:15 copied at 14:40 becomes
                        // 14:40 on that same day.
                        mStartCalendar = Calendar.getInstance();
                        int currentMin = mStartCalendar.get(Calendar.MINUTE);
                        int currentHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);

                        mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
                        int yearSelected = mStartCalendar.get(Calendar.YEAR);
                        int monthSelected = mStartCalendar.get(Calendar.MONTH);
                        int daySelected = mStartCalendar.get(Calendar.DAY_OF_MONTH);

                        mStartCalendar.set(Calendar.HOUR_OF_DAY, currentHour);
                        mStartCalendar.set(Calendar.MINUTE, currentMin);

                        mCurrentEvent.setStartTime(mStartCalendar.getTimeInMillis());
                        mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
                        mButtonDatePicker.setText(mDateFormat.format(mStartCalendar.getTime()));
                        mButtonTimePicker.setText(TimeFormatter.getBtnDurationTxt(
                                0, mIs24HoursFormat, mStartCalendar));
                    }

                    // Subtype, temperature and note are copied from the last event in every launch
                    // mode; only the time change above depends on mode 3.
                    mSubEventType = lastEvent.getSubType();
                    mSpinnerHealthType.setSelection(mSubEventType - 1);

                    // The last event's Celsius amount is converted to the unit in mTemperatureUnit
                    // and formatted with one decimal, then put in the field as if typed.
                    String tempVale = PublicFunction.formatDecimaltoPercent(
                            Events.getTemperatureByUnit(EnumManager.TemperatureUnit.CELSIUS,
                                    EnumManager.TemperatureUnit.values()[mTemperatureUnit],
                                    lastEvent.getAmount()), "##00.0");
                    mEditTextTemperatureValue.setText(tempVale);
                    mEditTextNote.setText(lastEvent.getNote());
                    Toast.makeText(mContext, getResources().getString(R.string.duplicated_from_the_last_record),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.can_not_duplicate_events), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.menu_chart_history:
                BabyCareMain.restartBabyCareMain();
                intent = new Intent(HealthActivity.this, History.class);
                // Opens history on category 13, then finishes this screen so back does not return
                // to the unsaved form.
                intent.putExtra("history_category_type", 13);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
        return true;
    }

    /***********************************************************************/
    /******************************** Listener *****************************/
    /***********************************************************************/
    private View.OnClickListener mButtonAmountUnitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HealthActivity.this, SettingsActivity.class);
            intent.putExtra(SettingsActivity.EXTRA_FRAGMENT, SettingsActivity.FRAGMENT_MEASUREMENTS);
            // The current skin index is sent under the "amount_unit" extra key.
            intent.putExtra("amount_unit", mBabySkin);
            startActivity(intent);
        }
    };

    private View.OnClickListener mButtonDatePickerListener = new View.OnClickListener() {
        public void onClick(View v) {
            showDatePickerDialog(mButtonDatePicker, false);
        }
    };

    private View.OnClickListener mButtonTimePickerListener = new View.OnClickListener() {
        public void onClick(View v) {
            showTimePickerDialog(mButtonTimePicker, false);
        }
    };

    private View.OnClickListener mBtnSaveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Validation happens before saving so invalid text never reaches getTemperatureValue
            // during a save.
            if (PublicFunction.isTextIllegal(mEditTextTemperatureValue.getText().toString())) {
                Toast.makeText(mContext, getString(R.string.number_illegal), Toast.LENGTH_LONG).show();
                return;
            }
            saveData();
            // The continue dialog is offered only in mode 1 and only when some event is paused;
            // otherwise the screen goes straight back to main.
            if (isHavePausedEvent() && mActivityId == 1) {
                showContinueDialog(mContext, mActivityId);
            } else {
                backToMain(mContext, mActivityId);
            }
        }
    };

    private View.OnClickListener mBtnCancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Leaves without saving; nothing typed is kept.
            backToMain(mContext, mActivityId);
        }
    };

    AdapterView.OnItemSelectedListener mSpinnerHealthListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Keeps the stored subtype in step with the spinner, including the programmatic
            // selections made in initViewData.
            mSubEventType = pos + 1;
            ((TextView) parent.getChildAt(0)).setTextColor((mBabySkin == 0) ?
                    ThemeSettings.textViewColor[0] : ThemeSettings.textViewColor[mBabySkin]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private Event getEventEntity() {
        Event eventEntity = new Event();
        // Every saved health record is marked with this status regardless of whether it is new or
        // edited.
        EnumManager.EventStatus eventState = EnumManager.EventStatus.HAPPENDED_LASTEST;
        int babyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        SharedPreferences setting = this.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        babyID = setting.getInt(BabyCarePlus.BABY_ID, 1);
        eventEntity.setBabyID(babyID);
        eventEntity.setNote(mEditTextNote.getText().toString());
        eventEntity.setEventType(EnumManager.EventType.HEALTH);
        eventEntity.setEventStatus(eventState);
        eventEntity.setSubType(mSubEventType);
        // Only the start calendar is used; the end time loaded in initGlobalData is not written to
        // the new entity.
        eventEntity.setStartTime(mStartCalendar.getTimeInMillis());
        eventEntity.setUpdateTime(System.currentTimeMillis());
        eventEntity.setRecordStatus(EnumManager.RecordStatus.NORMAL);
        // An empty temperature field saves 0, the same value initViewData reads back as no
        // temperature.
        eventEntity.setAmount(getTemperatureValue(mEditTextTemperatureValue));

        if (mCurrentEvent != null) {
            // Copying the loaded event's id and create time lets updateEvent target the same row;
            // for a new record these come from the freshly built Event in initGlobalData.
            eventEntity.setCreateTime(mCurrentEvent.getCreateTime());
            eventEntity.setEventID(mCurrentEvent.getEventID());
        } else {
            eventEntity.setCreateTime(System.currentTimeMillis());
        }
        return eventEntity;
    }

    private void initializeSpinnerArray() {
        // Order matters: position plus one is the stored subtype, so inserting or reordering
        // entries changes the meaning of existing records.
        String arraySpinner[] = new String[]{
                mContext.getString(R.string.diarrhea),
                mContext.getString(R.string.vomit),
                mContext.getString(R.string.pink_eye),
                mContext.getString(R.string.fever),
                mContext.getString(R.string.wheeze),
                mContext.getString(R.string.stuffy_nose),
                mContext.getString(R.string.other),
        };

        ArrayAdapter<String> adapterHealth = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapterHealth
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerHealthType.setAdapter(adapterHealth);
    }

    @Override
    protected void initializeValues() {
        // Order is required: initGlobalData creates mCurrentEvent, which setStartAndEndCalendar
        // reads and initViewData displays.
        initGlobalData();
        setStartAndEndCalendar(mCurrentEvent);
        initViewData();
    }

    private float getTemperatureValue(EditText editText) {
        float amount = 0F;

        if (PublicFunction.isTextIllegal(editText.getText().toString())) {
            Toast.makeText(this, getString(R.string.number_illegal), Toast.LENGTH_LONG).show();
        } else {
            // Text was already checked as legal, so only a non-empty value is parsed;
            // whitespace-free empty text returns 0.
            if (editText.getText().toString().length() > 0) {
                amount = PublicFunction.getFeedAmount(editText.getText().toString());

                // The entered value is read in the display unit and converted to Celsius for storage,
                // the same unit the edit path converts back from. Empty text stays 0 and is not
                // converted. Illegal text only shows a toast and returns 0; the save listener
                // rejects it before saving.
                amount = Events.getTemperatureByUnit(
                        EnumManager.TemperatureUnit.values()[mTemperatureUnit],
                        EnumManager.TemperatureUnit.CELSIUS, amount);
            }
        }

        return amount;
    }

    @Override
    protected void setStartAndEndCalendar(Event event) {
        // A start time of 0 is treated as unset and replaced by the current time; end time is left
        // as initGlobalData set it.
        mStartCalendar.setTimeInMillis(event.getStartTime() == 0 ?
                System.currentTimeMillis() : event.getStartTime());
    }
}
