/*
 * Lets the user create a new baby-care event or edit a stored one, then writes it through
 * DataCenter. onCreate reads the launch extras and binds views. Each onResume calls
 * loadEventViewsAndData, which on its first pass wires listeners and builds mEvent: loaded by ID
 * in update mode, or created with BREASTFEED as its type otherwise. initializeEvent then fills the
 * form from that event. The event-type spinner, the date and time pickers and the sub-type dialogs
 * all edit mEvent, mStartCalendar and mEndCalendar in place. saveEvent converts typed amounts to
 * base units, checks the times and inserts or updates the record.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.provider.BreastAndPumpingMilk;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EnumManager.BreastOrPumpingStatus;
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.RecordStatus;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.EdgeToEdgeUtils;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.AlarmAlertWakeLock;
import com.telmelio.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Most state lives in fields shared by the anonymous listeners below, so a listener may see values
 * that another listener or a resume has just changed.
 */
public class EventEdit extends Activity
{
    /**
     * Set true at the end of the first loadEventViewsAndData pass, so later resumes neither
     * re-read the unit preferences nor attach the listeners again.
     */
    private boolean mHaveLoadEventBaseData = false;
    /**
     * Comes from the IS_UPDATE extra. When true, the event is loaded from the database, the record
     * and photo shortcuts are hidden, and saveEvent updates the row instead of inserting one.
     */
    private boolean mIsUpdate = false;
    /**
     * Read from the "eventid" extra only when mIsUpdate is true; otherwise it stays 0 and is never
     * used.
     */
    private int mEventID;
    private DataCenter mDataCenter;

    /**
     * The item positions 0 to 8 must match both the switch in the dose listener and
     * getDoseUnitIndexInArray, because the two translate in opposite directions.
     */
    private Spinner mDoseSpinner;
    /**
     * The positions 0 to 11 are fixed by the eventTypes array in initializeEvent and by the switch
     * in spinnerOnItemSelected, so both must change together.
     */
    private Spinner mSpinnerEventType;
    private TableRow mDoseTableRow;

    private EditText mEditTextNote;
    private EditText mEditTextAmount;
    private EditText mEditTextSolidAmount;
    private EditText mEditTextDoseValue;
    private Button mStartDateBtn;
    private Button mStartTimeBtn;
    private Button mEndDateBtn;
    private Button mEndTimeBtn;
    private Button mBtnSave;
    private Button mBtnCancel;
    private TextView mAmountUnitTxt;
    private TextView mSolidUnitTxt;
    private TextView mFeedAmountLabelTxt;
    private Button mSubEventsBtn;
    private TableRow mPumpMilkTableRow;
    private EditText mEditTextPumpMilkValue;
    private TextView mPumpMilkUnitTxt;

    private TableRow mTemperatueTableRow;
    private TextView mTemperaturelabelTxt;
    private TextView mTemperatureUnitTxt;
    private EditText mEditTextTemperatureValue;

    /**
     * Default for new events. In update mode it is replaced by the stored unit when the event is
     * loaded.
     */
    private EnumManager.Unit mDoseUnit = EnumManager.Unit.ML;
    /**
     * Holds the type used to build a new event and is refreshed after each spinner selection,
     * except when diaper is reselected.
     */
    private EventType mCurrentEventType;
    /**
     * In new-event mode, seeded from the "default_solid_type" preference and passed to the Event
     * constructor as the initial sub type.
     */
    private int mCurrentSelectedSubEventType;
    /**
     * The start time of the event being edited. The pickers change its fields, the buttons display
     * it, and saveEvent copies it into mEvent.
     */
    private Calendar mStartCalendar = Calendar.getInstance();
    /**
     * Replaced by a fresh Calendar in bindMainViews. Its time is then set either from the stored
     * event or as the start plus a default duration.
     */
    private Calendar mEndCalendar = Calendar.getInstance();
    /**
     * Null until the first loadEventViewsAndData pass. Once it is set, later resumes return early,
     * so edits made before a pause survive.
     */
    private Event mEvent;
    /**
     * Kept in grams: initializeEvent converts it from grams for display, and saveEvent converts
     * typed input back to grams.
     */
    private float mSolidAmount;
    /**
     * Kept in millilitres. saveEvent reuses the previous value when the bottle field is empty.
     */
    private float mFoodAmount;
    /**
     * Kept in Celsius: it is converted to the preferred unit for display and back to Celsius on
     * save.
     */
    private float mTemperatureValue;
    private SharedPreferences mSharedPreferences;
    // formattor
    private DateFormat mDateFormat;
    /**
     * The time-of-day pattern chosen in onCreate from the "is24HoursFormat" preference.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private boolean mIs24HoursFormat;
    // babyID;
    private int mBabyID;
    private int mBabySkin;
    // feed unit type
    private int mFeedUnitType;
    // Solid unit type
    private int mSolidUnitType;
    // temperature unit type
    private int mTemperatureUnitType;

    /**
     * Attached only in new-event mode. Both shortcuts hand the current start time to the next
     * screen, then finish this activity so the half-filled form does not stay on the back stack.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_add_record_categroy_event) {
                Intent recorder_intent = new Intent(EventEdit.this, AddRecorder.class);
                Bundle record_bundle = new Bundle();
                record_bundle.putLong("StartDate", mStartCalendar.getTimeInMillis());
                recorder_intent.putExtras(record_bundle);
                startActivity(recorder_intent);
                finish();
            } else if (id == R.id.layout_add_photo_categroy_event) {
                SharedPreferences savePhotoSharedPreferences = EventEdit.this
                        .getSharedPreferences("savePhotoTemporary", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = savePhotoSharedPreferences.edit();
                editor.putBoolean("isFreshPhoto", true);
                // commit() writes synchronously, so the flag is stored before AddPhoto is started.
                editor.commit();

                Intent intent = new Intent(EventEdit.this, AddPhoto.class);
                Bundle bundle = new Bundle();
                bundle.putLong("StartDate", mStartCalendar.getTimeInMillis());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Applied before super.onCreate and setContentView, so the layout is inflated with the
        // chosen theme.
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtils.setupEdgeToEdge(this);
        setContentView(R.layout.add_event);
        EdgeToEdgeUtils.applyNoActionBarSystemWindowInsetsToRoot(this);
        View bottomLayout = findViewById(R.id.buttom_button_linear_layout);
        // The bottom button bar gets its own inset handling only when the layout contains it.
        if (bottomLayout != null) {
            EdgeToEdgeUtils.applyBottomSystemWindowInsets(bottomLayout);
        }
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mDataCenter = new DataCenter(this);
        mDateFormat = TimeFormatter.getSystemDateFormat(this);
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // The launching intent must carry extras, because the Bundle is dereferenced without a
        // null check. The defaults below apply only to missing keys, for example the current time
        // when "StartDate" is absent.
        Bundle extras = getIntent().getExtras();
        mStartCalendar.setTimeInMillis(extras.getLong("StartDate", System.currentTimeMillis()));
        mBabyID = extras.getInt(BabyCarePlus.BABY_ID, 1);
        mIsUpdate = extras.getBoolean(BabyCarePlus.IS_UPDATE, false);
        if (mIsUpdate) {
            // If "eventid" is missing, getInt returns 0, and loadEventViewsAndData will look up ID
            // 0.
            mEventID = getIntent().getExtras().getInt("eventid");
        }
        // Must run after mIsUpdate is read, because bindMainViews decides from it whether to hide
        // the record and photo shortcuts or to attach their listeners.
        bindMainViews();
        mIs24HoursFormat = mSharedPreferences.getBoolean("is24HoursFormat", true);
        // For example, 14:05 shows as "14:05" with the 24-hour pattern and as "02:05 PM" with the
        // 12-hour one.
        if (mIs24HoursFormat) {
            mSimpleDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            mSimpleDateFormat = new SimpleDateFormat("hh:mm a");
        }
        // The preference key is the baby ID written as a string, such as "1" for the default ID.
        mBabySkin = mSharedPreferences.getInt("" + mBabyID, 0);
        // Only Save and Cancel are wired here. The date, time and sub-type buttons are wired on
        // the first resume by addEventClickListenerToButtons.
        mBtnSave.setOnClickListener(btnOnClickListener);
        mBtnCancel.setOnClickListener(btnOnClickListener);
    }

    /**
     * Looks up every view this activity uses once. Event data is filled in later by
     * initializeEvent.
     */
    private void bindMainViews()
    {
        // set layer_categroy
        if (mIsUpdate) {
            findViewById(R.id.layout_add_record_categroy_event).setVisibility(View.GONE);
            findViewById(R.id.layout_add_photo_categroy_event).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_add_record_categroy_event).setOnClickListener(mClickListener);
            findViewById(R.id.layout_add_photo_categroy_event).setOnClickListener(mClickListener);

        }

        mSpinnerEventType = (Spinner) findViewById(R.id.spinnerEventType);
        mStartDateBtn = (Button) findViewById(R.id.btnStartDate);
        mStartTimeBtn = (Button) findViewById(R.id.btnStartTime);
        mEndDateBtn = (Button) findViewById(R.id.btnEndDate);
        mEndTimeBtn = (Button) findViewById(R.id.btnEndTime);
        mSubEventsBtn = (Button) findViewById(R.id.sub_event);
        mEditTextNote = (EditText) findViewById(R.id.editTextNote);
        mEditTextAmount = (EditText) findViewById(R.id.amount_values);
        mEditTextSolidAmount = (EditText) findViewById(R.id.amount_solid_values);
        mAmountUnitTxt = (TextView) findViewById(R.id.btn_amout_units);
        mSolidUnitTxt = (TextView) findViewById(R.id.btn_solid_units);
        mFeedAmountLabelTxt = (TextView) findViewById(R.id.feed_amount_txt);
        // Replaces the Calendar created by the field initializer. Its time stays "now" until
        // loadEventViewsAndData sets it.
        mEndCalendar = Calendar.getInstance();
        mDoseTableRow = (TableRow) findViewById(R.id.doseTableRow);
        mPumpMilkTableRow = (TableRow) findViewById(R.id.pumping_milk_layout);
        mEditTextDoseValue = (EditText) findViewById(R.id.dose_value);
        mDoseSpinner = (Spinner) findViewById(R.id.dose_spinner);
        // pump milk view
        mEditTextPumpMilkValue = (EditText) findViewById(R.id.dump_milk_value);
        mPumpMilkUnitTxt = (TextView) findViewById(R.id.pump_milk_unit);
        // temperature view
        mTemperaturelabelTxt = (TextView) findViewById(R.id.temperature_label_txt);
        mTemperatureUnitTxt = (TextView) findViewById(R.id.temperature_units);
        mEditTextTemperatureValue = (EditText) findViewById(R.id.temperature_values);
        mTemperatueTableRow = (TableRow) findViewById(R.id.temperature_layout);

        mBtnSave = (Button) findViewById(R.id.btnSave);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The database is closed on every pause. The wake lock is released under the same
        // "keep_screen_on" preference that onResume checks before acquiring it, which keeps the
        // acquire and release paired.
        mDataCenter.closeDataBase();
        if (mSharedPreferences.getBoolean("keep_screen_on", false)) {
            AlarmAlertWakeLock.release();
        }
    }

    /**
     * Builds the dose-unit adapter. The order of the strings defines the positions that the
     * listener below maps to EnumManager.Unit values.
     */
    private void setOnSpinnerSelectedListener() {
        String[] doseUnits = {getString(R.string.ml), getString(R.string.piece),
                getString(R.string.dose_unit_dose), getString(R.string.oz),
                getString(R.string.dose_unit_tsp), getString(R.string.dose_unit_tbsp),
                getString(R.string.dose_unit_drop), getString(R.string.dose_unit_mg),
                getString(R.string.dose_unit_iu)};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                doseUnits);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDoseSpinner.setAdapter(adapter);
        // Starts on position 0, ML. In medicine edit mode, initializeEvent later moves the
        // selection to the stored unit.
        mDoseSpinner.setSelection(0);
        mDoseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, picking position 3 sets mDoseUnit to OZ. Any position outside 0 to
                // 8 leaves the previous unit in place.
                switch (position) {
                    case 0:
                        mDoseUnit = EnumManager.Unit.ML;
                        break;
                    case 1:
                        mDoseUnit = EnumManager.Unit.PIECE;
                        break;
                    case 2:
                        mDoseUnit = EnumManager.Unit.DOSE;
                        break;
                    case 3:
                        mDoseUnit = EnumManager.Unit.OZ;
                        break;
                    case 4:
                        mDoseUnit = EnumManager.Unit.TSP;
                        break;
                    case 5:
                        mDoseUnit = EnumManager.Unit.TBSP;
                        break;
                    case 6:
                        mDoseUnit = EnumManager.Unit.DROP;
                        break;
                    case 7:
                        mDoseUnit = EnumManager.Unit.MG;
                        break;
                    case 8:
                        mDoseUnit = EnumManager.Unit.IU;
                        break;
                    default:
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Handles the date, time, sub-type, Save and Cancel buttons. The pickers only change the
     * calendars and button labels; nothing is stored until Save.
     */
    View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnStartDate) {
                // The first argument 0 tells showDatePickerDialog to write into mStartCalendar,
                // and 1 selects mEndCalendar.
                showDatePickerDialog(0, mStartCalendar.get(Calendar.YEAR),
                        mStartCalendar.get(Calendar.MONTH), mStartCalendar
                        .get(Calendar.DAY_OF_MONTH), mStartDateBtn);
            } else if (id == R.id.btnStartTime) {
                showTimePickerDialog(true, mStartCalendar.get(Calendar.HOUR_OF_DAY),
                        mStartCalendar.get(Calendar.MINUTE), mIs24HoursFormat);
            } else if (id == R.id.btnEndDate) {
                showDatePickerDialog(1, mEndCalendar.get(Calendar.YEAR), mEndCalendar
                        .get(Calendar.MONTH), mEndCalendar.get(Calendar.DAY_OF_MONTH),
                        mEndDateBtn);
            } else if (id == R.id.btnEndTime) {
                showTimePickerDialog(false, mEndCalendar.get(Calendar.HOUR_OF_DAY),
                        mEndCalendar.get(Calendar.MINUTE), mIs24HoursFormat);
            } else if (id == R.id.btnSave) {
                saveEvent();
            } else if (id == R.id.btnCancel) {
                finish();
            } else if (id == R.id.sub_event) {
                showEventSubTypeDialog();
                Log.v("show sub events dialog");
                // This runs right after the dialog is shown and before the user picks anything, so
                // it records the sub type that was in effect when the dialog opened.
                mCurrentSelectedSubEventType = mEvent.getSubType();
            }
        }

        // SOLID, DIAPER and SLEEP leave the switch with break and use the multi-choice bitmask
        // dialog below. Every other type returns after opening a single-choice dialog. Those sub
        // types are 1-based, so subType - 1 preselects the item; for example, sub type 2 checks
        // the second entry.
        private void showEventSubTypeDialog(){
            int xmlId=0;
            int icon=0;
            switch (mEvent.getEventType()) {
                case BREASTFEED:
                    xmlId=R.array.breast_subtype;
                    int breastIcon=R.drawable.ic_bottle;
                    showEventSubTypeSingleChoiceDialog(false,mEvent.getSubType()-1, xmlId,breastIcon);
                    return;
                case SOLID:
                    xmlId=R.array.food_type;
                    icon=R.drawable.ic_bottle;
                    break;
                case PUMPINGMILK:
                    xmlId=R.array.breast_subtype;
                    int pumpIcon=R.drawable.ic_pumping_milk;
                    int index=mEvent.getSubType()-1;
                    showEventSubTypeSingleChoiceDialog(false,index, xmlId,pumpIcon);
                    return;
                case DIAPER:
                    xmlId=R.array.diaper_type;
                    icon=R.drawable.ic_diaper;
                    break;
                case SLEEP:
                    xmlId=0;
                    icon=R.drawable.ic_sleep;
                    break;
                case MEDICINE:
                    xmlId=R.array.medicine_event_subtype;
                    int medicineIcon=R.drawable.ic_medicine;
                    // Stored medicine sub types are not in display order, so EventManager converts
                    // the sub type to a list position before preselecting it.
                    int indexMedicine= mEvent.getSubType();
                    indexMedicine=EventManager.getDisplayIndexFromMedicineType(indexMedicine);
                    showEventSubTypeSingleChoiceDialog(true,indexMedicine, xmlId,medicineIcon);
                    return;
                case VACCINATION:
                    int vaccinatieIcon=R.drawable.ic_vaccination;
                    int vaccinationIndex=mEvent.getSubType()-1;
                    xmlId=R.array.vaccine_event_subtype;
                    showEventSubTypeSingleChoiceDialog(false,vaccinationIndex, xmlId,vaccinatieIcon);
                    return;
                case HEALTH:
                    int heathIconId=R.drawable.ic_health;
                    int healthIndex=mEvent.getSubType()-1;
                    xmlId=R.array.health_subtype;
                    showEventSubTypeSingleChoiceDialog(false,healthIndex, xmlId,heathIconId);
                    return;
                case MOOD:
                    int moodIconId=R.drawable.ic_mood;
                    int moodIndex=mEvent.getSubType()-1;
                    xmlId=R.array.mood_subtype;
                    showEventSubTypeSingleChoiceDialog(false,moodIndex, xmlId,moodIconId);
                    return;
                case HYGIENE:
                    xmlId=R.array.hygiene_subtype;
                    icon=R.drawable.ic_bottle;
                    showEventSubTypeSingleChoiceDialog(false,mEvent.getSubType()-1, xmlId,icon);
                    return;
                default:
                    xmlId=R.array.other_event_type;
                    icon=R.drawable.ic_other;
                    showEventSubTypeSingleChoiceDialog(false,mEvent.getSubType()-1, xmlId,icon);
                    return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(EventEdit.this);
            builder.setTitle(Events.getLocalEventTypeName(EventEdit.this,mEvent.getEventType()));
            builder.setIcon(icon);
            // Five slots, so the bitmask built on OK ranges from 1 to 31.
            boolean[] checkedItems = new boolean[5];
            Object[] selectedThings = Events.getSubDivisionByNumber(mEvent.getSubType());
            // Each value from Events.getSubDivisionByNumber is parsed as an integer, and
            // PublicFunction.log2X turns it into the checkbox slot to pre-check.
            for (Object item : selectedThings) {
                int index = Integer.parseInt(item.toString());
                Log.v(":"+index);
                checkedItems[PublicFunction.log2X(index)] = true;
            }
            builder.setMultiChoiceItems(xmlId, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // The same array is read by the OK handler. Cancel leaves mEvent untouched,
                    // because mEvent is only written on OK.
                    checkedItems[which]=isChecked;
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int subEventType=0;
                    for(int n = 0; n < 5; n++) {
                        if (checkedItems[n]) {
                            // Math.pow returns a double, and the compound += casts the sum back to
                            // int. For example, slots 0 and 2 checked give 1 + 4 = 5.
                            subEventType+= Math.pow(2, n);
                        }
                    }
                    // An empty selection is rejected with a toast, and mEvent keeps its previous
                    // sub type.
                    if(subEventType==0){
                        Toast.makeText(EventEdit.this, getString(R.string.select_no_item_prompt),
                                Toast.LENGTH_SHORT).show();
                    }else{
                        mEvent.setSubType(subEventType);
                        // substring(2) drops the first two characters of the sub-type info string.
                        // Every sub-type label in this class is trimmed the same way.
                        mSubEventsBtn.setText(Events.getEventSubTypeInfo(mEvent.getEventType(),
                                subEventType, EventEdit.this).substring(2));
                    }
                }
            });
            builder.create().show();
        }
    };

    /**
     * Runs when an event type is picked. It resets mEvent's type and sub type to that type's
     * defaults and re-lays out the form, so a sub type chosen earlier is lost when the type
     * changes.
     */
    AdapterView.OnItemSelectedListener spinnerOnItemSelected = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View spinner, int location, long id) {
            // Both start labels are refreshed from mStartCalendar whatever type is picked.
            Date startDate = new Date(mStartCalendar.getTimeInMillis());
            mStartDateBtn.setText(mDateFormat.format(startDate));
            mStartTimeBtn.setText(mSimpleDateFormat.format(startDate));
            // The bottle amount row shows only for position 1, and the solid row only for position
            // 2.
            if (location == 1)
                enableBottleAmount(true);
            else
                enableBottleAmount(false);
            if (location == 2)
                enableSolidAmount(true);
            else
                enableSolidAmount(false);

            // positions follow the order of the event type spinner items
            switch (location) {
                // Each case sets the type and a default sub type, then calls setControlsEnabled
                // with the flags (sub type, end time, dose, pumping, health). Timed types also
                // move the end to start plus getEventDuration.
                case 0:
                    enableBottleAmount(false);
                    mEvent.setEventType(EventType.BREASTFEED);
                    mEvent.setSubType(1);
                    setControlsEnabled(true, true, false, false, false);
                    String subEventTypeInfoString = Events.getEventSubTypeInfo(
                            mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));
                    mEditTextNote.setText(mEvent.getNote());
                    // For example, a start of 09:00 with the default breast duration of 900000 ms
                    // gives an end of 09:15.
                    long defaultTime = getEventDuration(EventType.BREASTFEED);
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + defaultTime);
                    Date endDate = new Date(mEndCalendar.getTimeInMillis());
                    mEndDateBtn.setText(mDateFormat.format(endDate));
                    mEndTimeBtn.setText(mSimpleDateFormat.format(endDate));
                    break;
                case 1:
                    mEvent.setEventType(EventType.BOTTLE);
                    mEvent.setSubType(1);
                    setControlsEnabled(false, true, false, false, false);
                    mSubEventsBtn.setText(R.string.bottle);
                    mEditTextNote.setText(mEvent.getNote());
                    defaultTime = getEventDuration(EventType.BOTTLE);
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + defaultTime);
                    endDate = new Date(mEndCalendar.getTimeInMillis());
                    mEndDateBtn.setText(mDateFormat.format(endDate));
                    mEndTimeBtn.setText(mSimpleDateFormat.format(endDate));
                    break;
                case 2:
                    mEvent.setEventType(EventType.SOLID);
                    // The default comes from the "default_solid_type" preference, or 3 when it is
                    // unset, which in the multi-choice bitmask is slots 0 and 1.
                    mEvent.setSubType(mSharedPreferences.getInt("default_solid_type", 3));
                    setControlsEnabled(true, true, false, false, false);
                    subEventTypeInfoString = Events.getEventSubTypeInfo(mEvent.getEventType(), mEvent
                            .getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));
                    mEditTextNote.setText(mEvent.getNote());
                    defaultTime = getEventDuration(EventType.SOLID);
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + defaultTime);
                    endDate = new Date(mEndCalendar.getTimeInMillis());
                    mEndDateBtn.setText(mDateFormat.format(endDate));
                    mEndTimeBtn.setText(mSimpleDateFormat.format(endDate));
                    break;
                case 3:
                    mEvent.setEventType(EventType.SLEEP);
                    mEvent.setSubType(1);
                    setControlsEnabled(false, true, false, false, false);
                    mSubEventsBtn.setText(R.string.sleep);
                    mEditTextNote.setText(mEvent.getNote());
                    defaultTime = getEventDuration(EventType.SLEEP);
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + defaultTime);
                    endDate = new Date(mEndCalendar.getTimeInMillis());
                    mEndDateBtn.setText(mDateFormat.format(endDate));
                    mEndTimeBtn.setText(mSimpleDateFormat.format(endDate));
                    break;
                case 4:
                    // Reselecting diaper keeps the existing sub type. The early return also skips
                    // the mCurrentEventType update at the end.
                    if (mEvent.getEventType() == EventType.DIAPER) {
                        return;
                    }
                    mEvent.setSubType(3);
                    mEvent.setEventType(EventType.DIAPER);
                    // Diaper hides the end date and time, and mEndCalendar keeps whatever value it
                    // already had.
                    setControlsEnabled(true, false, false, false, false);
                    subEventTypeInfoString = Events.getEventSubTypeInfo(
                            mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));

                    break;
                case 5:
                    mEvent.setEventType(EventType.MEDICINE);
                    // The default comes from the "default_medcine_type" preference, or 1 when it
                    // is unset. The dose row is shown, but the end time is hidden.
                    mEvent.setSubType(mSharedPreferences.getInt("default_medcine_type", 1));
                    setControlsEnabled(true, false, true, false, false);
                    subEventTypeInfoString = Events.getEventSubTypeInfo(
                            mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));
                    break;
                case 6:
                    mEvent.setEventType(EventType.VACCINATION);
                    mEvent
                            .setSubType(mSharedPreferences.getInt("default_vaccination_type", 1));
                    Log.v("VACCINATION:"
                            + mSharedPreferences.getInt("default_vaccination_type", 1));
                    setControlsEnabled(true, false, false, false, false);
                    subEventTypeInfoString = Events.getEventSubTypeInfo(
                            mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));
                    break;
                case 7:
                    mEvent.setEventType(EventType.PUMPINGMILK);
                    setControlsEnabled(true, true, false, true, false);
                    mEvent.setSubType(1);
                    subEventTypeInfoString = Events.getEventSubTypeInfo(mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));
                    // The unit label follows the "feed_unit" preference read on the first resume.
                    mPumpMilkUnitTxt.setText(Events.getFeedUnit(EventEdit.this, mFeedUnitType));
                    defaultTime = getEventDuration(EventType.PUMPINGMILK);
                    mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + defaultTime);
                    endDate = new Date(mEndCalendar.getTimeInMillis());
                    mEndDateBtn.setText(mDateFormat.format(endDate));
                    mEndTimeBtn.setText(mSimpleDateFormat.format(endDate));
                    break;
                case 8:
                    mEvent.setEventType(EventType.MOOD);
                    setControlsEnabled(true, false, false, false, false);
                    mEvent.setSubType(1);
                    subEventTypeInfoString = Events.getEventSubTypeInfo(mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));
                    break;
                case 9:
                    mEvent.setEventType(EventType.HEALTH);
                    setControlsEnabled(true, false, false, false, true);
                    mEvent.setSubType(1);
                    subEventTypeInfoString = Events.getEventSubTypeInfo(mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));
                    break;
                case 10:
                    mEvent.setEventType(EventType.HYGIENE);
                    setControlsEnabled(true, true, false, false, false);
                    mEvent.setSubType(1);
                    setEventEndTimeVisible(true);
                    subEventTypeInfoString = Events.getEventSubTypeInfo(mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this);
                    mSubEventsBtn.setText(subEventTypeInfoString.substring(2));
                    break;
                case 11:
                    // Other gets sub type 2, and its button shows the localized type name instead
                    // of sub-type info.
                    setControlsEnabled(true, true, false, false, false);
                    mEvent.setSubType(2);
                    mEvent.setEventType(EventType.OTHER);
                    mSubEventsBtn.setText(Events.getLocalEventTypeName(EventEdit.this,
                            mEvent.getEventType()));
                    Log.e("22");
                    break;

                default:
                    break;
            }
            // Remembers the chosen type.
            mCurrentEventType = mEvent.getEventType();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };




    /**
     * Acquires the screen wake lock when "keep_screen_on" is set, then builds or keeps the form
     * state.
     */
    protected void onResume() {
        super.onResume();
        if (mSharedPreferences.getBoolean("keep_screen_on", false)) {
            AlarmAlertWakeLock.acquireScreenWakeLock(this);
        }
        loadEventViewsAndData();
    }

    /**
     * Runs on every resume. Unit preferences and listeners are set up only once, guarded by
     * mHaveLoadEventBaseData; the event itself is built only on the first resume.
     */
    private void loadEventViewsAndData() {
        // In new-event mode, this seeds the type as BREASTFEED and the sub type from
        // "default_solid_type" before the event is built.
        if (!mHaveLoadEventBaseData) {
            if (!mIsUpdate) {
                mCurrentEventType = EnumManager.EventType.BREASTFEED;
                mCurrentSelectedSubEventType = mSharedPreferences.getInt("default_solid_type", 3);
            }
            // get feed_unit_type
            mFeedUnitType=mSharedPreferences.getInt("feed_unit", 0);
            // get solid unit type
            mSolidUnitType=mSharedPreferences.getInt("solid_unit", 0);
            // get temperature unit type
            mTemperatureUnitType=mSharedPreferences.getInt("temperature_unit", 0);
            // The dose adapter must exist before initializeEvent selects the stored unit on it.
            setOnSpinnerSelectedListener();
            addEventClickListenerToButtons();
            mHaveLoadEventBaseData = true;
        }
        // The event is built once, so fields edited before a pause are kept.
        if (mEvent != null) {
            return;
        }
        // In update mode, the event and both calendars are read from the database.
        if (mIsUpdate) {
            // The event must exist, because the result is dereferenced immediately.
            mEvent = mDataCenter.getEventByID(mEventID);
            mStartCalendar.setTimeInMillis(mEvent.getStartTime());
            mEndCalendar.setTimeInMillis(mEvent.getEndTime());
            // Copied before initializeEvent so that the medicine branch selects the stored unit in
            // the dose spinner.
            mDoseUnit = mEvent.getUnit();
            initializeEvent(mEvent);
        } else {
            // The end of a new event defaults to the start plus the breastfeed duration.
            long defaultTime = getEventDuration(EventType.BREASTFEED);
            mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + defaultTime);
            mEvent = new Event(1, mCurrentEventType, mBabyID, mStartCalendar.getTimeInMillis(),
                    mStartCalendar.getTimeInMillis(), mStartCalendar.getTimeInMillis(),
                    mStartCalendar.getTimeInMillis() + getEventDuration(EventType.BREASTFEED),
                    null , mCurrentSelectedSubEventType,
                    TimeZone.getDefault().getID(), EventStatus.HAPPENDED_LASTEST,
                    RecordStatus.NORMAL, 0f, null, null,
                    null);
            initializeEvent(mEvent);
            // The Event above already holds the baby ID from the extras. This reassignment only
            // changes the field, reading the ID from preferences with 1 as the default.
            mBabyID =mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
            // default hints for the amount fields
            mEditTextAmount.setHint(PublicFunction.formatDecimaltoPercent(0f, "##0.00"));
            mEditTextSolidAmount.setHint(PublicFunction.formatDecimaltoPercent(0f, "##0.00"));
            mEditTextTemperatureValue.setHint(PublicFunction.formatDecimaltoPercent(0f, "00.0"));
        }

    }

    /**
     * Called once, from the first loadEventViewsAndData pass, so each button gets the listener a
     * single time.
     */
    private void addEventClickListenerToButtons() {
        mStartDateBtn.setOnClickListener(this.btnOnClickListener);
        mStartTimeBtn.setOnClickListener(this.btnOnClickListener);
        mEndDateBtn.setOnClickListener(this.btnOnClickListener);
        mEndTimeBtn.setOnClickListener(this.btnOnClickListener);
        mSubEventsBtn.setOnClickListener(this.btnOnClickListener);
    }

    /**
     * GONE removes both end buttons from the layout rather than just hiding them.
     */
    private void setEventEndTimeVisible(boolean isVisible) {
        if (isVisible) {
            mEndDateBtn.setVisibility(View.VISIBLE);
            mEndTimeBtn.setVisibility(View.VISIBLE);
        } else {
            mEndDateBtn.setVisibility(View.GONE);
            mEndTimeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a default length in milliseconds, which the user's preferences can override. With
     * the built-in values, solid and breast are 900000 ms (15 min), bottle is 480000 ms (8 min),
     * sleep is 7200000 ms (2 h) and pumping is 1200000 ms (20 min). Any other type gets 0, so its
     * end equals its start.
     */
    private long getEventDuration(EventType type) {
        long defaultTime = 0;
        switch (type) {
            case SOLID:
                defaultTime = mSharedPreferences.getLong("duration_eat_setting", 900000L);
                break;
            case BOTTLE:
                defaultTime = mSharedPreferences.getLong("duration_bottle_setting", 480000L);
                break;
            case BREASTFEED:
                defaultTime = mSharedPreferences.getLong("duration_breast_setting", 900000L);
                break;
            case SLEEP:
                defaultTime = mSharedPreferences.getLong("duration_sleep_setting", 7200000L);
                break;
            case PUMPINGMILK:
                defaultTime = mSharedPreferences.getLong("duration_pumping_setting", 1200000L);
                break;
            default:
                break;
        }
        return defaultTime;
    }

    /**
     * Shows or hides the label, field and unit text of the bottle amount together.
     */
    private void enableBottleAmount(boolean isEnable) {
        if (isEnable) {
            mAmountUnitTxt.setVisibility(View.VISIBLE);
            mEditTextAmount.setVisibility(View.VISIBLE);
            mFeedAmountLabelTxt.setVisibility(View.VISIBLE);
        } else {
            mAmountUnitTxt.setVisibility(View.GONE);
            mEditTextAmount.setVisibility(View.GONE);
            mFeedAmountLabelTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the solid amount field and its unit text together.
     */
    private void enableSolidAmount(boolean isEnable) {
        if (isEnable) {
            mSolidUnitTxt.setVisibility(View.VISIBLE);
            mEditTextSolidAmount.setVisibility(View.VISIBLE);
        } else {
            mSolidUnitTxt.setVisibility(View.GONE);
            mEditTextSolidAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the whole form from an event. It selects the spinner position for the event's type
     * without animation and only then attaches spinnerOnItemSelected. Only bottle, solid,
     * medicine, pumping and health set position. Every other type keeps 0, and 0 matches none of
     * the amount blocks below.
     */
    private void initializeEvent(Event event) {
        int position = 0;
        String[] eventTypes = {getString(R.string.breast), getString(R.string.bottle),
                getString(R.string.solid_category), getString(R.string.sleep),
                getString(R.string.diaper), getString(R.string.medicine),
                getString(R.string.vaccination), getString(R.string.pumping_milk),
                getString(R.string.mood), getString(R.string.health),
                getString(R.string.hygiene), getString(R.string.other)};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                eventTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerEventType.setAdapter(adapter);
        switch (event.getEventType()) {
            case BREASTFEED:
                mSpinnerEventType.setSelection(0, false);
                position = 0;
                break;
            case BOTTLE:
                mSpinnerEventType.setSelection(1, false);
                position = 1;
                break;
            case SOLID:
                mSpinnerEventType.setSelection(2, false);
                position = 2;
                break;
            case DIAPER:
                mSpinnerEventType.setSelection(4, false);
                this.setEventEndTimeVisible(false);
                break;
            case MEDICINE:
                mSpinnerEventType.setSelection(5, false);
                position = 5;
                break;
            case SLEEP:
                mSpinnerEventType.setSelection(3, false);
                break;
            case VACCINATION:
                mSpinnerEventType.setSelection(6, false);
                break;
            case PUMPINGMILK:
                mSpinnerEventType.setSelection(7, false);
                position = 7;
                break;
            case MOOD:
                mSpinnerEventType.setSelection(8, false);
                this.setEventEndTimeVisible(false);
                break;
            case HEALTH:
                mSpinnerEventType.setSelection(9, false);
                position = 9;
                break;
            case HYGIENE:
                mSpinnerEventType.setSelection(10, false);
                if (event.getSubType() == 1) {
                    this.setEventEndTimeVisible(true);
                } else {
                    this.setEventEndTimeVisible(false);
                }
                break;
            case OTHER:
                mSpinnerEventType.setSelection(11, false);
                break;
            default:
                mSpinnerEventType.setSelection(11, false);
                break;
        }
        mSpinnerEventType.setOnItemSelectedListener(spinnerOnItemSelected);
        // init solid view
        if (position == 2) {
            this.enableSolidAmount(true);
            int defaultSolidUnit = mSharedPreferences
                    .getInt("solid_unit", 0);
            mSolidAmount = event.getAmount();
            mEditTextSolidAmount.setText(PublicFunction.formatDecimaltoPercent(
                    Events.getSolidAmountByUnit(EnumManager.SolidUnit.G, EnumManager.SolidUnit
                            .values()[defaultSolidUnit], mSolidAmount), "##0.00"));
            mSolidUnitTxt.setText(Events.getSolidUnit(this, defaultSolidUnit));
        } else {
            this.enableSolidAmount(false);
        }
        // init feed view
        if (position == 1) {
            this.enableBottleAmount(true);
            int defaultFeedUnit = mSharedPreferences.getInt("feed_unit", 0);
            mFoodAmount = event.getAmount();
            mEditTextAmount.setText(PublicFunction.formatDecimaltoPercent(
                    Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit
                            .values()[defaultFeedUnit], mFoodAmount), "##0.00"));
            mAmountUnitTxt.setText(Events.getFeedUnit(this, defaultFeedUnit));
        } else {
            this.enableBottleAmount(false);
        }

        // init health view
        if (position == 9) {
            mTemperatueTableRow.setVisibility(View.VISIBLE);
            this.setEventEndTimeVisible(false);
            int defaultTemperatureUnit = mSharedPreferences.getInt("temperature_unit", 0);
            mFeedAmountLabelTxt.setText(R.string.temperature);
            mTemperatureValue = event.getAmount();
            mEditTextTemperatureValue.setText(PublicFunction.formatDecimaltoPercent(
                    Events.getTemperatureByUnit(EnumManager.TemperatureUnit.CELSIUS,
                            EnumManager.TemperatureUnit.values()[defaultTemperatureUnit],
                            mTemperatureValue), "##00.0"));
            mTemperatureUnitTxt.setText(Events.getTemperatureUnit(this, defaultTemperatureUnit));
        } else {
            mTemperatueTableRow.setVisibility(View.GONE);
        }
        // init PumpMilk view
        if (position == 7) {
            mPumpMilkTableRow.setVisibility(View.VISIBLE);
            mPumpMilkUnitTxt.setText(Events.getFeedUnit(this, mFeedUnitType));
            String amount = PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(
                    EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit
                            .values()[mFeedUnitType], event.getAmount()), "##0.00");
            mEditTextPumpMilkValue.setText(amount);
        } else {
            mPumpMilkTableRow.setVisibility(View.GONE);
        }

        // The dose is shown as Java's float text, so 2.0 appears as "2.0", next to the stored
        // unit.
        if (position == 5) {
            mDoseTableRow.setVisibility(View.VISIBLE);
            mEditTextDoseValue.setText("" + event.getAmount());
            mDoseSpinner.setSelection(getDoseUnitIndexInArray(mDoseUnit));
        } else {
            mDoseTableRow.setVisibility(View.GONE);
        }

        // These fields are common to all types. The start and end labels come from the calendars,
        // not from the event.
        mSubEventsBtn.setText(Events.getEventSubTypeInfo(event.getEventType(), event.getSubType(),
                this).substring(2));
        mEditTextNote.setText(event.getNote());
        mStartDateBtn.setText(mDateFormat.format(mStartCalendar.getTime()));
        mStartTimeBtn.setText(mSimpleDateFormat.format(mStartCalendar.getTime()));
        mEndDateBtn.setText(mDateFormat.format(mEndCalendar.getTime()));
        mEndTimeBtn.setText(mSimpleDateFormat.format(mEndCalendar.getTime()));
    }

    /**
     * A single flag both enables and shows the end date and time buttons. The other three flags
     * each toggle one optional row.
     */
    private void setControlsEnabled(boolean subEventEnabled, boolean endDateTimeEnable,
            boolean doseTableVisibl, boolean isPumpingMilk, boolean isHealth) {
        mSubEventsBtn.setEnabled(subEventEnabled);
        mEndDateBtn.setEnabled(endDateTimeEnable);
        mEndTimeBtn.setEnabled(endDateTimeEnable);
        this.setEventEndTimeVisible(endDateTimeEnable);
        if (doseTableVisibl) {
            mDoseTableRow.setVisibility(View.VISIBLE);
        } else {
            mDoseTableRow.setVisibility(View.GONE);
        }
        if (isPumpingMilk) {
            mPumpMilkTableRow.setVisibility(View.VISIBLE);
        } else {
            mPumpMilkTableRow.setVisibility(View.GONE);
        }
        if (isHealth) {
            mTemperatueTableRow.setVisibility(View.VISIBLE);
        } else {
            mTemperatueTableRow.setVisibility(View.GONE);
        }
    }

    /**
     * The eventType parameter is the array resource ID of the choices. Picking an item applies it
     * at once and closes the dialog, so there is no OK step.
     */
    private void showEventSubTypeSingleChoiceDialog(final boolean ismedicine, int checkedIndex ,int eventType,int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EventEdit.this);
        builder.setIcon(icon);
        builder.setTitle(Events.getLocalEventTypeName(EventEdit.this,mEvent.getEventType()));
        builder.setSingleChoiceItems(eventType,checkedIndex,new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(ismedicine){
                    // map the display position to the stored medicine sub type
                    switch(which){
                        case 0:
                            which=10;
                            break;
                        case 1:
                        case 2:
                            break;
                        case 3:
                            which=8;
                            break;
                        case 4:
                            which=3;
                            break;
                        case 5:
                            which=7;
                            break;
                        case 6:
                            which=4;
                            break;
                        case 7:
                            which=5;
                            break;
                        case 8:
                            which=9;
                            break;
                        case 9:
                            which=6;
                            break;
                        default:
                            which=0;
                            break;
                    }
                    mEvent.setSubType(which);
                }else{ 
                    // Other types store 1-based sub types, so the first item becomes 1.
                    mEvent.setSubType(which+1);
                }

                    // For hygiene, the end time shows only for sub type 1, which matches the rule
                    // in initializeEvent.
                    if (mEvent.getEventType() == EventType.HYGIENE) {
                        if (mEvent.getSubType() == 1) {
                            setEventEndTimeVisible(true);
                        } else {
                            setEventEndTimeVisible(false);
                        }
                    }
                    mSubEventsBtn.setText(Events.getEventSubTypeInfo(mEvent.getEventType(),
                            mEvent.getSubType(), EventEdit.this).substring(2));
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * A type of 0 or 2 writes the start date and 1 writes the end date. The button passed in is
     * the one whose label is refreshed.
     */
    private void showDatePickerDialog(final int type, int year, int monthOfYear, int dayOfMonth,
            final Button button) {
        DatePickerDialog dialog = new DatePickerDialog(EventEdit.this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        switch (type) {
                            case 0:
                                // Only the date fields change, so the time of day is kept. The
                                // month is passed straight through because DatePicker and Calendar
                                // both count it from 0.
                                mStartCalendar.set(Calendar.YEAR, year);
                                mStartCalendar.set(Calendar.MONTH, monthOfYear);
                                mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                button.setText(mDateFormat.format(mStartCalendar.getTime()));
                                break;
                            case 1:
                                mEndCalendar.set(Calendar.YEAR, year);
                                mEndCalendar.set(Calendar.MONTH, monthOfYear);
                                mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                button.setText(mDateFormat.format(mEndCalendar.getTimeInMillis()));
                                break;
                            case 2:
                                mStartCalendar.set(Calendar.YEAR, year);
                                mStartCalendar.set(Calendar.MONTH, monthOfYear);
                                mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                button.setText(mDateFormat.format(mStartCalendar.getTime()));
                                break;
                            default:
                                break;
                        }

                    }
                }, year, monthOfYear, dayOfMonth);
        dialog.show();
        // The button is relabelled after show(), because the dialog builds its buttons when it is
        // shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.ok);
    }

    /**
     * isStartTime chooses the calendar to change. The dialog starts from the given hour and minute
     * and uses the app's 12- or 24-hour setting.
     */
    private void showTimePickerDialog(final boolean isStartTime, int hourOfDay, int minute,
            boolean is24HoursFormat) {
        CustomTimePickerDialog dialog = new CustomTimePickerDialog(EventEdit.this,
                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (isStartTime) {
                            // Only the hour and minute are set, leaving the date alone. An end
                            // that ends up before the start is caught later in saveEvent.
                            mStartCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            mStartCalendar.set(Calendar.MINUTE, minute);
                            mStartTimeBtn.setText(mSimpleDateFormat.format(mStartCalendar.getTime()));
                        } else {
                            mEndCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            mEndCalendar.set(Calendar.MINUTE, minute);
                            mEndTimeBtn.setText(mSimpleDateFormat.format(mEndCalendar.getTime()));
                        }

                    }
                }, hourOfDay, minute, is24HoursFormat);
        dialog.show();
        // The title shows the starting time, formatted with the same 12- or 24-hour setting.
        dialog.setTitle(TimeFormatter.formatTime(hourOfDay, minute, is24HoursFormat));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.ok);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press finishes the activity, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Works in two stages. First the type-specific amount is checked and converted; an illegal
     * number shows a toast and returns with the form still open. Then the times are checked by
     * type ordinal, and the event is inserted or updated. A failed check leaves the activity open;
     * a passing one finishes it.
     */
    private void saveEvent() {
        switch (mEvent.getEventType()) {
            case PUMPINGMILK:
                if (PublicFunction.isTextIllegal(mEditTextPumpMilkValue.getText().toString())) {
                    Toast.makeText(EventEdit.this, getString(R.string.number_illegal),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                float pumpMilkAmount = 0;
                // An empty field saves 0.
                if (mEditTextPumpMilkValue.getText().toString().length() > 0) {
                    pumpMilkAmount = PublicFunction.getFeedAmount(mEditTextPumpMilkValue.getText()
                            .toString());
                }
                // Converts the typed value from the preferred feed unit into millilitres for
                // storage.
                mEvent.setAmount(Events.getFeedAmountByUnit(
                        EnumManager.LiquidUnit.values()[mFeedUnitType],
                        EnumManager.LiquidUnit.ML,
                        pumpMilkAmount));
                // Both pumping statuses are set to STOP.
                mEvent.setStatus1(BreastOrPumpingStatus.STOP);
                mEvent.setStatus2(BreastOrPumpingStatus.STOP);
                break;
            case BOTTLE:
                if (PublicFunction.isTextIllegal(mEditTextAmount.getText().toString())) {
                    Toast.makeText(EventEdit.this, getString(R.string.number_illegal),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // With an empty field, mFoodAmount keeps its previous millilitre value.
                if (mEditTextAmount.getText().toString().length() > 0) {
                    // The parsed value is in the preferred feed unit and is converted to
                    // millilitres before being stored.
                    mFoodAmount = PublicFunction.getFeedAmount(mEditTextAmount.getText().toString());
                    mFoodAmount = Events.getFeedAmountByUnit(
                            EnumManager.LiquidUnit.values()[mFeedUnitType],
                            EnumManager.LiquidUnit.ML, mFoodAmount);
                }
                mEvent.setAmount(mFoodAmount);
                break;
            case SOLID:
                if (PublicFunction.isTextIllegal(mEditTextSolidAmount.getText().toString())) {
                    Toast.makeText(EventEdit.this, getString(R.string.number_illegal),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty field keeps mSolidAmount, the grams loaded from the event or the last
                // saved value.
                if (mEditTextSolidAmount.getText().toString().length() > 0) {
                    mSolidAmount = PublicFunction.getFeedSolidAmount(mEditTextSolidAmount.getText()
                            .toString());
                    mSolidAmount = Events.getSolidAmountByUnit(
                            EnumManager.SolidUnit.values()[mSolidUnitType],
                            EnumManager.SolidUnit.G, mSolidAmount);
                }
                mEvent.setAmount(mSolidAmount);
                break;
            case HEALTH:
                if (PublicFunction.isTextIllegal(mEditTextTemperatureValue.getText().toString())) {
                    Toast.makeText(EventEdit.this, getString(R.string.number_illegal),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The temperature is parsed with the feed-amount parser and converted to Celsius,
                // and an empty field keeps the previous value.
                if (mEditTextTemperatureValue.getText().toString().length() > 0) {
                    mTemperatureValue = PublicFunction.getFeedAmount(mEditTextTemperatureValue
                            .getText().toString());
                    mTemperatureValue = Events.getTemperatureByUnit(
                            EnumManager.TemperatureUnit.values()[mTemperatureUnitType],
                            EnumManager.TemperatureUnit.CELSIUS,
                            mTemperatureValue);
                }
                mEvent.setAmount(mTemperatureValue);
                break;
            case MEDICINE:
                if (PublicFunction.isTextIllegal(mEditTextDoseValue.getText().toString())) {
                    Toast.makeText(EventEdit.this, getString(R.string.number_illegal),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The dose is stored as typed together with mDoseUnit, with no unit conversion. An
                // empty field saves 0.
                float doseValue = 0;
                if (mEditTextDoseValue.getText().toString().length() > 0) {
                    doseValue = PublicFunction.getFeedAmount(mEditTextDoseValue.getText()
                            .toString());
                }
                mEvent.setAmount(doseValue);
                mEvent.setUnit(mDoseUnit);
                break;
            default:
                break;
        }
        
        // The note and times are copied only after the amount checks pass, so an early return
        // leaves them unchanged in mEvent.
        mEvent.setNote(mEditTextNote.getText().toString());
        long currentTime = System.currentTimeMillis();
        mEvent.setStartTime(mStartCalendar.getTimeInMillis());
        mEvent.setEndTime(mEndCalendar.getTimeInMillis());
        long startTime = mEvent.getStartTime();
        long endTime = mEvent.getEndTime();
        // dispatch on the ordinal of the event type
        int eventTypeOrdinal = mEvent.getEventType().ordinal();
        switch (eventTypeOrdinal) {
            // The start may equal the end, which gives a zero duration.
            case 5:
               if (startTime <= endTime) {
                  // The event is wrapped as a BreastAndPumpingMilk record. Sub types 1 and 2 time
                  // a single side, while 3 and 4 split the time evenly between both sides in
                  // opposite orders.
                  BreastAndPumpingMilk breast = new BreastAndPumpingMilk(mEvent);
                  int subType = breast.getSubType();
                  switch (subType) {
                      case 1:
                          breast.setLeftBreastStartTime(startTime);
                          breast.setLeftBreastDuration(endTime - startTime);
                          breast.setSequence((byte)-1);
                          break;
                      case 2:
                          breast.setRightBreastDuration(endTime - startTime);
                          breast.setRightBreastStartTime(startTime);
                          breast.setSequence((byte) -1);
                          break;
                      case 3:
                          // For example, a session from 10:00 to 10:30 gives each side 15 minutes,
                          // and the second side starts at (start + end) / 2 = 10:15. With integer
                          // division, an odd total such as 1001 ms gives each side 500 ms.
                          long halfDuration = (endTime - startTime) / 2;
                          breast.setLeftBreastDuration(halfDuration);
                          breast.setLeftBreastStartTime(startTime);
                          breast.setRightBreastDuration(halfDuration);
                          breast.setRightBreastStartTime((startTime + endTime) / 2);
                          breast.setSequence((byte) 0);
                          break;
                      case 4:
                          halfDuration = (endTime - startTime) / 2;
                          breast.setRightBreastDuration(halfDuration);
                          breast.setRightBreastStartTime(startTime);
                          breast.setLeftBreastDuration(halfDuration);
                          breast.setLeftBreastStartTime((startTime + endTime) / 2);
                          breast.setSequence((byte) 1);
                          break;
                      default:
                          break;
                  }
                  breast.setLeftBreastStatus(BreastOrPumpingStatus.STOP);
                  breast.setRightBreastStatus(BreastOrPumpingStatus.STOP);
                  // The total keeps the full span even when halving dropped a millisecond.
                  breast.setLeftRightTotalDuration(endTime - startTime);
                  if (mIsUpdate) {
                      breast.setUpdateTime(currentTime);
                      // A result of -1 means no success toast, but the activity finishes either
                      // way.
                      if (mDataCenter.updateBreast(breast) != -1) {
                          Toast.makeText(EventEdit.this, getString(R.string.success),
                                  Toast.LENGTH_SHORT).show();
                      }
                  } else {
                      breast.setCreateTime(currentTime);
                      if (mDataCenter.insertBreast(breast) != -1) {
                          Toast.makeText(EventEdit.this, R.string.success, Toast.LENGTH_SHORT)
                                  .show();
                      }
                  }
                  finish();
              } else {
                  Toast.makeText(EventEdit.this, R.string.end_time_later_than_start_time,
                          Toast.LENGTH_SHORT).show();
              }
               break;
            // Sub type 1 needs only start <= end. Any other sub type has no break here and falls
            // through into the group below, which requires the start to be before now.
            case 15:
                if (mEvent.getSubType() == 1) {
                    if (startTime <= endTime) {
                        if (mIsUpdate) {
                            mEvent.setUpdateTime(currentTime);
                            if (mDataCenter.updateEvent(mEvent)) {
                                Toast.makeText(EventEdit.this, getString(R.string.success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mEvent.setCreateTime(currentTime);
                            if (mDataCenter.insertEvent(mEvent)) {
                                Toast.makeText(EventEdit.this, R.string.success, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        finish();
                    } else {
                        Toast.makeText(EventEdit.this, R.string.end_time_later_than_start_time,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            case 2:
            case 6:
            case 8:
            case 12:
            case 13:
                // The start must be strictly earlier than the current time, and the end is not
                // checked at all.
                if (startTime < currentTime) {
                    if (mIsUpdate) {
                        mEvent.setUpdateTime(currentTime);
                        if (mDataCenter.updateEvent(mEvent)) {
                            Toast.makeText(EventEdit.this, R.string.success, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        mEvent.setCreateTime(currentTime);
                        if (mDataCenter.insertEvent(mEvent)) {
                            Toast.makeText(EventEdit.this, R.string.success, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    finish();
                } else {
                    Toast.makeText(EventEdit.this, R.string.start_time_earlier_than_now,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // All remaining types need only the start to be no later than the end.
                if (startTime <= endTime) {
                    if (mIsUpdate) {
                        mEvent.setUpdateTime(currentTime);
                        if (mDataCenter.updateEvent(mEvent)) {
                            Toast.makeText(EventEdit.this, getString(R.string.success),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mEvent.setCreateTime(currentTime);
                        if (mDataCenter.insertEvent(mEvent)) {
                            Toast.makeText(EventEdit.this, R.string.success, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    finish();
                } else {
                    Toast.makeText(EventEdit.this, R.string.end_time_later_than_start_time,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * The reverse of the dose spinner listener: it returns the spinner position for a stored unit.
     * For example, OZ gives 3, and any unit not listed gives 0, which is ML.
     */
    private int getDoseUnitIndexInArray(EnumManager.Unit doseUnit) {
        int index = 0;
        switch (doseUnit) {
            case ML:
                index = 0;
                break;
            case PIECE:
                index = 1;
                break;
            case DOSE:
                index = 2;
                break;
            case OZ:
                index = 3;
                break;
            case TSP:
                index = 4;
                break;
            case TBSP:
                index = 5;
                break;
            case DROP:
                index = 6;
                break;
            case MG:
                index = 7;
                break;
            case IU:
                index = 8;
                break;
            default:
                break;
        }
        return index;
    }

}
