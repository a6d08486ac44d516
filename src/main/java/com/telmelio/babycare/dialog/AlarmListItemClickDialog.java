/*
 * Shows an Android alert dialog that creates a new baby-care event, or edits the Event passed in,
 * and hands the result to a caller-supplied callback. The constructor inflates the layout, reads
 * units and options from SharedPreferences, and fills the start and end calendars and the subtype
 * from either the event or per-type defaults. It then shows or hides widgets to suit the event
 * type. Pickers, spinners and sub-dialogs change mStartDate, mEndCalendar, mSubEventType and, for
 * Bath/Play/Other, mEventType itself. The OK, share and finish buttons all run
 * saveORShareOrFinishEvent, which builds a new Event in base units (ml, g, celsius) and passes it
 * to the callback. setOnEventSubTypeClick must be called before any button is pressed, because
 * that callback is invoked without a check.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telmelio.babycare.BabyCare;
import com.telmelio.babycare.R;
import com.telmelio.babycare.activity.MilkCalculator;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EnumManager.Command;
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A null Event passed to the constructor means "create new": the finish button then does nothing,
 * and the saved Event gets a fresh create time and no ID.
 */
public class AlarmListItemClickDialog extends AlertDialog {

	/**
	 * Set to the clock time at the end of the constructor and only read by getEndTime; nothing
	 * else in the class assigns it.
	 */
	private long mEndEventTime;
	/**
	 * Subtype value written into the saved Event; its meaning depends on mEventType. For Other the
	 * stored values are 3 to 6, which getSubTypeOfOtherPosition and myEventSubTypeListener
	 * translate to and from spinner positions.
	 */
	private int mSubEventType = 1;
	/**
	 * One-based spinner position; the constructor selects index arraySelectPosition - 1. For
	 * example, a new Other event sets 6, which selects index 5, the "other" label.
	 */
	private int arraySelectPosition = 1;
	/**
	 * mHour to mDay are scratch values used to seed the picker dialogs; btnClickListener loads
	 * them from the start or end calendar just before each picker opens.
	 */
	private int mHour;
	private int mMinute;
	private int mYear;
	private int mMonth;
	private int mDay;

	private Spinner mEventSubTypeSpinner;

	private EventType mEventType;

	/**
	 * Read from the "is24HoursFormat" preference, default true; it picks between "HH:mm" and
	 * "hh:mm a" display.
	 */
	private boolean mIs24HoursFormat;
	private EditText mEditLiquidValueTxt;
	private EditText mEditSolidValueTxt;

	private TextView mLiquidText;
	private TextView mLiquidAmountUnit;
	private TextView mAmoutSolidUnit;

	/**
	 * Amount as stored on the edited event: ml for liquid amounts, celsius for Health
	 * temperatures, and the raw dose value for Medicine.
	 */
	private float mFeedAmounts;
	private float mSolidAmount;
	/**
	 * mFeedUnit, mSolidUnit and mTemperatureUnit are indexes into the values() arrays of the
	 * Feed_Unit, Solid_Unit and Temperature_Unit enums, read from preferences with a default of 0.
	 */
	private int mFeedUnit = 0;
	private int mSolidUnit = 0;
	private int mTemperatureUnit = 0;

	/**
	 * The event being edited, or null for a new one; the constructor always overwrites the initial
	 * empty Event.
	 */
	private Event mNowEvent = new Event();
	private EditText mNoteTxt;

	private Button mStartTimeButton;
	private Button mEndTimeButton;
	private Button mStartDateButton;
	private Button mEndDateButton;
	private Button mEventSubTypeButton;

	private RelativeLayout mAmountRelativeLayout;

	private CheckBox mReminderMeCheckBox;

	/**
	 * mStartDate and mEndCalendar hold the chosen start and end instants; each picker callback
	 * mutates them in place.
	 */
	private Calendar mStartDate;
	private Calendar mEndCalendar;
	/**
	 * One hour in milliseconds (60 * 60 * 1000). A new Other event lowers it to 1800000 (30
	 * minutes). It is added to the current time when an end time earlier than the start is reset
	 * in planned-end mode.
	 */
	private long mDefaultDuration = 3600000;
	private long mDuration = 0;
	/**
	 * Captured once at construction, so the end time of an event without a planned end, and its
	 * update time, are the moment the dialog opened, not the moment of saving.
	 */
	private long mNow = System.currentTimeMillis();

	/**
	 * Day offset of the end time: computed by judgeTimeInNowDay when editing and updated by the
	 * end-time wheel callback.
	 */
	private int mEndTotalDays;

	private RelativeLayout mRelativeLayout;

	/**
	 * From the "button_of_planed_end_time_enabled" preference; when false, the end widgets are
	 * hidden and the end time defaults to mNow. Saving an instant event type sets it to false on
	 * this instance.
	 */
	private boolean mPlanedEndTimeIsChecked;
	private SharedPreferences mSaveData;
	private IEventSubTypeDialogClickOk mIEventSubTypeDialogClickOk;

	private SimpleDateFormat mSimpleDateFormat;

	private Button mCalculateButton;

	private LinearLayout mDoseLayout;
	private Spinner mDoseUnitSpinner;
	private EditText mDoseUnitValueTxt;

	private EnumManager.Unit mDoseUnit;
	/**
	 * Shared by all instances because it is static; initializeSpinnerArray rebuilds it on each
	 * construction. Its order must match the index switch in doseUnitListener: 0 ml through 8 IU.
	 */
	private static String[] mSpinnerDoseArray = null;

	private LinearLayout mPumpMilkLayout;
	private EditText mPumpMilkValueTxt;
	private TextView mPumpMilkUnitText;

	private LinearLayout mSolidAmountLayout;

	private Context mContext;

	/**
	 * eventType is used only when event is null; otherwise the event's own type wins. The call
	 * order matters: mEventType must be set before setupView, which binds the pump and dose views
	 * only for those types. mSaveData and the views must exist before initializeValues, and the
	 * static label array must be built before the adapter reads it.
	 */
	public AlarmListItemClickDialog(Context context, EventType eventType,
			Event event, boolean isReminderOn) {
		super(context);
		this.mContext = context;

		mNowEvent = event;
		if (mNowEvent != null) {
			mEventType = event.getEventType();
		} else {
			mEventType = eventType;
		}

		mSaveData = context.getSharedPreferences(BabyCare.PREFS_NAME,
				Context.MODE_PRIVATE);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; setupView attaches it to the dialog with setView.
		final View view = inflater.inflate(R.layout.list_item_click_dialog,
				null);
		setupView(view);

		mDuration = getEventDuration(eventType);

		initializeValues();

		// Must run after initializeValues has chosen arraySelectPosition and before the adapter
		// below captures the static array.
		initializeSpinnerArray();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, mSpinerSubEventType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mEventSubTypeSpinner.setAdapter(adapter);

		Log.v("arraySelectPosition" + arraySelectPosition);

		mEventSubTypeSpinner.setSelection((arraySelectPosition - 1), false);
		mEventSubTypeSpinner.setOnItemSelectedListener(myEventSubTypeListener);

		// The dose spinner exists only for Medicine, since setupView binds it only then. Selection
		// 0 makes ml the shown unit; mDoseUnit stays null until the listener reports a selection.
		if (mEventType == EventType.Medicine) {
			ArrayAdapter<String> doseadapter = new ArrayAdapter<String>(
					context, android.R.layout.simple_spinner_item,
					mSpinnerDoseArray);
			doseadapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mDoseUnitSpinner.setAdapter(doseadapter);
			mDoseUnitSpinner.setSelection(0);
			mDoseUnitSpinner.setOnItemSelectedListener(doseUnitListener);
		}

		mReminderMeCheckBox.setChecked(isReminderOn);

		mEventSubTypeButton.setOnClickListener(btnClickListener);
		mStartTimeButton.setOnClickListener(btnClickListener);
		mStartDateButton.setOnClickListener(btnClickListener);
		mEndTimeButton.setOnClickListener(btnClickListener);
		mEndDateButton.setOnClickListener(btnClickListener);
		mCalculateButton.setOnClickListener(btnClickListener);

		// These legacy setters fill the positive, negative and neutral button slots respectively.
		setButton(context.getString(R.string.ok), saveListener);
		setButton2(context.getString(R.string.share), saveAndShareListener);
		setButton3(context.getString(R.string.finish), finishListener);

		mEndEventTime = System.currentTimeMillis();

	}

	/**
	 * Static label list for the subtype spinner, rebuilt for each dialog. Its order defines the
	 * positions that arraySelectPosition and myEventSubTypeListener use.
	 */
	private static String[] mSpinerSubEventType = null;

	/**
	 * Bath, Play and Other share one six-label list because choosing a label can switch mEventType
	 * among these three types. Any other type not listed gets an empty list.
	 */
	private void initializeSpinnerArray() {
		switch (mEventType) {

		case Diaper:
			mSpinerSubEventType = new String[] {
					mContext.getString(R.string.pee).toString(),
					mContext.getString(R.string.poo).toString(),
					mContext.getString(R.string.pee_poo).toString() };
			break;
		case Bath:
		case Play:
		case Other:
			mSpinerSubEventType = new String[] {
					mContext.getString(R.string.bath),
					mContext.getString(R.string.play),
					mContext.getString(R.string.trim_hair),
					mContext.getString(R.string.clip_nails),
					mContext.getString(R.string.tummy_time),
					mContext.getString(R.string.other), };

			break;
		case Medicine:
			mSpinerSubEventType = new String[] {
					mContext.getString(R.string.dha),
					mContext.getString(R.string.gas_relief),
					mContext.getString(R.string.gripe_water),
					mContext.getString(R.string.iron),
					mContext.getString(R.string.motrin),
					mContext.getString(R.string.reflux),
					mContext.getString(R.string.tylenol),
					mContext.getString(R.string.vitamin_d),
					mContext.getString(R.string.vitamin_B12),
					mContext.getString(R.string.medicine_other) };
			break;
		case Vaccination:
			mSpinerSubEventType = new String[] {
					mContext.getString(R.string.bgg),
					mContext.getString(R.string.dtap),
					mContext.getString(R.string.flu_vaccine),
					mContext.getString(R.string.hepatitis_A),
					mContext.getString(R.string.hepatitis_B_hbv),
					mContext.getString(R.string.hib),
					mContext.getString(R.string.hpv_gril_only),
					mContext.getString(R.string.mmr),
					mContext.getString(R.string.pcv_pneumo),
					mContext.getString(R.string.polio_ipv),
					mContext.getString(R.string.rv_rotavirus),
					mContext.getString(R.string.varicella_chicken_pox),
					mContext.getString(R.string.vaccine_other) };
			break;
		case Mood:
			mSpinerSubEventType = new String[] {
					mContext.getString(R.string.quiet),
					mContext.getString(R.string.clingy),
					mContext.getString(R.string.chatting),
					mContext.getString(R.string.mischief),
					mContext.getString(R.string.sleepy),
					mContext.getString(R.string.sweet),
					mContext.getString(R.string.happy),
					mContext.getString(R.string.fussy),
					mContext.getString(R.string.angry),
					mContext.getString(R.string.grumpy),
					mContext.getString(R.string.sad),
					mContext.getString(R.string.cry),
					mContext.getString(R.string.playful),
					mContext.getString(R.string.bashful) };
			break;
		case Health:
			mSpinerSubEventType = new String[] {
					mContext.getString(R.string.diarrhea),
					mContext.getString(R.string.vomit),
					mContext.getString(R.string.pink_eye),
					mContext.getString(R.string.fever),
					mContext.getString(R.string.wheeze),
					mContext.getString(R.string.stuffy_nose),
					mContext.getString(R.string.other), };
			break;
		default:
			mSpinerSubEventType = new String[] {};
			break;
		}
		// The dose unit labels are built for every event type, though only the Medicine spinner
		// uses them.
		mSpinnerDoseArray = new String[] { mContext.getString(R.string.ml),
				mContext.getString(R.string.piece),
				mContext.getString(R.string.dose_unit_dose),
				mContext.getString(R.string.oz),
				mContext.getString(R.string.dose_unit_tsp),
				mContext.getString(R.string.dose_unit_tbsp),
				mContext.getString(R.string.dose_unit_drop),
				mContext.getString(R.string.dose_unit_mg),
				mContext.getString(R.string.dose_unit_iu) };
	}

	/**
	 * The pump-milk and dose views are bound only for their own event types; for any other type
	 * those fields stay null, so code that touches them must first check mEventType.
	 */
	private void setupView(View view) {
		mEventSubTypeButton = (Button) view
				.findViewById(R.id.btn_event_subType);
		mEventSubTypeSpinner = (Spinner) view
				.findViewById(R.id.sp_event_subType);
		mStartTimeButton = (Button) view.findViewById(R.id.btn_event_start_time);
		mEndTimeButton = (Button) view.findViewById(R.id.btn_event_end_time);
		mStartDateButton = (Button) view.findViewById(R.id.btn_event_start_date);
		mEndDateButton = (Button) view.findViewById(R.id.btn_event_end_date);

		mReminderMeCheckBox = (CheckBox) view.findViewById(R.id.cbx_reminder_me);
		mNoteTxt = (EditText) view.findViewById(R.id.event_note);

		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.myRelayout);
		mAmountRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.layoutAmount);
		mDoseLayout = (LinearLayout) view.findViewById(R.id.layout_dose);

		mCalculateButton = (Button) view.findViewById(R.id.btn_calculate);
		mEditLiquidValueTxt = (EditText) view
				.findViewById(R.id.amount_liquid_value);
		mEditSolidValueTxt = (EditText) view.findViewById(R.id.amount_solid_value);
		mLiquidAmountUnit = (TextView) view.findViewById(R.id.btn_amout_unit);
		mAmoutSolidUnit = (TextView) view.findViewById(R.id.amout_solid_unit);
		mLiquidText = (TextView) view.findViewById(R.id.amount_liquid_text);

		mSolidAmountLayout = (LinearLayout) view
				.findViewById(R.id.solidLayout);

		if (mEventType == EventType.PumpingMilk) {
			mPumpMilkLayout = (LinearLayout) view
					.findViewById(R.id.layout_pump_milk);
			mPumpMilkValueTxt = (EditText) view
					.findViewById(R.id.pump_milk_value);
			mPumpMilkUnitText = (TextView) view
					.findViewById(R.id.pump_milk_unit_text);
		} else if (mEventType == EventType.Medicine) {
			mDoseUnitSpinner = (Spinner) view.findViewById(R.id.dose_spinner);
			mDoseUnitValueTxt = (EditText) view.findViewById(R.id.dose_value);
		}
		setView(view);
	}

	/**
	 * Two paths. A new event starts now and gets per-type default subtypes, with end = start + the
	 * configured duration for Feed, Sleep and PumpingMilk. An edited event copies its start, note
	 * and amounts, converting the amounts from stored base units into the user's display units.
	 */
	private void initializeValues() {
		mStartDate = Calendar.getInstance();
		mEndCalendar = Calendar.getInstance();
		SharedPreferences sharedData = mContext.getSharedPreferences(
				BabyCare.PREFS_NAME, Context.MODE_PRIVATE);
		// feed_unit, solid_unit and temperature_unit are enum indexes; the feed unit is written
		// back under the same key on save.
		mFeedUnit = sharedData.getInt("feed_unit", 0);
		mSolidUnit = sharedData.getInt("solid_unit", 0);

		String mountUnit = "";
		String solidMountUnit = "";
		mTemperatureUnit = sharedData.getInt("temperature_unit", 0);
		mPlanedEndTimeIsChecked = sharedData.getBoolean(
				"button_of_planed_end_time_enabled", false);

		if (mNowEvent == null) {
			mStartDate.setTimeInMillis(mNow);
			// to modify sub type by event type
			switch (mEventType) {
			case Feed:
				mLiquidAmountUnit.setText(Events.getFeedUnit(mContext,
						mFeedUnit));
				mAmoutSolidUnit.setText(Events.getSolidUnit(mContext,
						mSolidUnit));
				// The Feed spinner is hidden, so the position matters less than mSubEventType,
				// which comes from "default_feed_type" with a default of 3.
				arraySelectPosition = 3;
				mSubEventType = mSaveData.getInt(
						"default_feed_type", 3);
				mEndCalendar.setTimeInMillis(mStartDate.getTimeInMillis()
						+ getEventDuration(EventType.Feed));
				break;
			case Sleep:
				mEndCalendar.setTimeInMillis(mStartDate.getTimeInMillis()
						+ getEventDuration(EventType.Sleep));
				break;
			case Medicine:
				mDoseUnitValueTxt.setHint("0.0");
				// The stored default medicine type is mapped to a zero-based display index and
				// made one-based. The subtype is then mapped back from that index, so spinner
				// position and stored value stay consistent.
				arraySelectPosition = EventManager
						.getDisplayIndexFromMedicineType(mSaveData.getInt(
								"default_medcine_type", 1)) + 1;
				Log.v("arraySelectPosition" + arraySelectPosition);
				mSubEventType = EventManager
						.getActualStoredIndexFromMedcineType(arraySelectPosition - 1);
				break;
			case Play:
				arraySelectPosition = 2;
				mSubEventType = 2;
				break;
			case Other:
				// Position 6 selects index 5, the "other" label, and subtype 3 matches what
				// myEventSubTypeListener sets for that same index.
				arraySelectPosition = 6;
				mSubEventType = 3;
				mDefaultDuration = 1800000;
				break;
			case Vaccination:
				arraySelectPosition = mSaveData.getInt(
						"default_vaccination_type", 1);
				mSubEventType = arraySelectPosition;
				break;
			case PumpingMilk:
				mPumpMilkUnitText.setText(Events.getFeedUnit(mContext, mFeedUnit));
				// The subtype is the saved preference plus one. With the default 2 it is 3, which
				// showPumpingMilkDialog shows as index 2, "both".
				arraySelectPosition = mSaveData.getInt(
						"default_pumpingmilk_type", 2);
				mSubEventType = mSaveData.getInt(
						"default_pumpingmilk_type", 2) + 1;
				mEndCalendar.setTimeInMillis(mStartDate.getTimeInMillis()
						+ getEventDuration(EventType.PumpingMilk));
				break;
			case Mood:
				arraySelectPosition = mSaveData.getInt(
						"default_mood_type", 1);
				mSubEventType = arraySelectPosition;
				break;
			case Health:
				mLiquidText.setText(R.string.temperature);
				mLiquidAmountUnit.setText(Events.getTemperatureUnit(mContext,
						mTemperatureUnit));
				arraySelectPosition = mSaveData.getInt(
						"default_health_type", 1);
				mSubEventType = arraySelectPosition;
				break;
			default:
				break;
			}

			// Only seconds are cleared, so times compare and display on whole minutes;
			// milliseconds are kept.
			mStartDate.set(Calendar.SECOND, 0);
			mEndCalendar.set(Calendar.SECOND, 0);
			mEndTotalDays = 0;
		} else {

			mStartDate.setTimeInMillis(mNowEvent.getStartTime());

			// When planned end is off, the end calendar keeps its construction-time value instead
			// of the stored end time.
			if (mPlanedEndTimeIsChecked)
				mEndCalendar.setTimeInMillis(mNowEvent.getEndTime());

			mNoteTxt.setText(mNowEvent.getNote());

			mEndTotalDays = judgeTimeInNowDay(mNowEvent.getEndTime());
			mFeedAmounts = mNowEvent.getAmount();
			mSolidAmount = mNowEvent.getSubAmount1();
			// Health amounts are stored in celsius and shown in the preferred temperature unit.
			// Other amounts are stored in ml and shown in the preferred feed unit, both formatted
			// with "##0.00". A zero amount leaves the field empty.
			if (mFeedAmounts != 0 && mEventType == EventType.Health) {
				mountUnit = PublicFunction.formatDecimaltoPercent(Events
						.getTemperatureByUnit(EnumManager.Temperature_Unit.celsius,
								EnumManager.Temperature_Unit.values()[mTemperatureUnit],
								mFeedAmounts), "##0.00");
			} else if (mFeedAmounts != 0) {
				mountUnit = PublicFunction.formatDecimaltoPercent(Events
						.getFeedAmountByUnit(EnumManager.Feed_Unit.ml,
								EnumManager.Feed_Unit.values()[mFeedUnit],
								mFeedAmounts), "##0.00");
			}
			if (mSolidAmount != 0) {
				solidMountUnit = PublicFunction
						.formatDecimaltoPercent(Events
								.getSolidAmountByUnit(EnumManager.Solid_Unit.g,
										EnumManager.Solid_Unit.values()[mSolidUnit],
										mSolidAmount), "##0.00");
			}

			mEditLiquidValueTxt.setText(mountUnit);
			mEditSolidValueTxt.setText(solidMountUnit);
			// This sets the feed unit label even for Health; the Health case below replaces it
			// with the temperature unit.
			mLiquidAmountUnit.setText(Events.getFeedUnit(mContext, mFeedUnit));
			mAmoutSolidUnit.setText(Events.getSolidUnit(mContext, mSolidUnit));

			switch (mNowEvent.getEventType()) {
			case Feed:
				mEndCalendar.getTimeInMillis();
				mSubEventType = mNowEvent.getSubType();
				arraySelectPosition = mNowEvent.getSubType();
				break;
			case Sleep:
				mEndCalendar.getTimeInMillis();
				break;
			case Bath:
				arraySelectPosition = 1;
				mSubEventType = 1;
				break;
			case Play:
				arraySelectPosition = 2;
				mSubEventType = 2;
				break;
			case Other:
				mSubEventType = mNowEvent.getSubType();
				// For example, stored subtype 5 gives position 4, index 3, "clip nails", which the
				// spinner listener maps back to 5.
				arraySelectPosition = getSubTypeOfOtherPosition(mSubEventType);
				break;
			case PumpingMilk:
				arraySelectPosition = mNowEvent.getSubType();
				mSubEventType = mNowEvent.getSubType();
				// Makes the pump-milk block visible and shows the already-converted liquid amount
				// in its own field.
				setPumpingMilkWidgetVisible(true);
				mPumpMilkUnitText.setText(Events.getFeedUnit(mContext,
						mFeedUnit));
				mPumpMilkValueTxt.setText(mountUnit);
				mEndCalendar.getTimeInMillis();
				break;
			case Health:
				mSubEventType = mNowEvent.getSubType();
				arraySelectPosition = mNowEvent.getSubType();
				mLiquidText.setText(R.string.temperature);
				mLiquidAmountUnit.setText(Events.getTemperatureUnit(mContext,
						mTemperatureUnit));
				break;
			case Medicine:
				mSubEventType = mNowEvent.getSubType();
				arraySelectPosition = mNowEvent.getSubType();
				// The dose is shown as stored, with no unit conversion, unlike liquid amounts.
				if (mFeedAmounts != 0) {
					mDoseUnitValueTxt.setText(PublicFunction
							.formatDecimaltoPercent(mFeedAmounts, "##0.00"));
				}
				break;
			default:
				mSubEventType = mNowEvent.getSubType();
				arraySelectPosition = mNowEvent.getSubType();
				break;
			}
		}
		mIs24HoursFormat = sharedData.getBoolean("is24HoursFormat",
				true);
		// Visibility is set after the values are loaded; the flag decides whether the end widgets
		// stay visible.
		haveEndTimeAndSubType(mEventType, mPlanedEndTimeIsChecked);
		// A time_set_method of 1 hides the date buttons.
		showTimePickerOrSlector(mSaveData.getInt(
				"time_set_method", 0));
		if (mFeedAmounts != 0) {
			mountUnit += Events.getFeedUnit(mContext, mFeedUnit);
		}
		solidMountUnit += Events.getSolidUnit(mContext, mSolidUnit);
		// The ordinal depends on the declaration order of EventType, so reordering that enum
		// changes which labels initialButtonValue uses.
		initialButtonValue(mountUnit, mEventType.ordinal());

	}

	/**
	 * Maps stored Other subtypes 4, 5 and 6 to one-based positions 3, 4 and 5 (trim hair, clip
	 * nails, tummy time); any other value, such as 3, maps to 6, "other". It is the inverse of
	 * spinner indexes 2 to 5 in myEventSubTypeListener.
	 */
	private int getSubTypeOfOtherPosition(int mSubEventType) {
		int position;
		switch (mSubEventType) {
		case 4:
			position = 3;
			break;
		case 5:
			position = 4;
			break;
		case 6:
			position = 5;
			break;
		default:
			position = 6;
			break;
		}
		return position;
	}

	private void initialButtonValue(String mountUnit, int eventType) {
		// The text from getEventSubTypeInfo loses its first two characters, so it must be at least
		// two characters long or substring throws.
		mEventSubTypeButton
				.setText(Events.getEventSubTypeInfo(mEventType, mSubEventType,
						mContext).substring(2));
		// "hh:mm a" is a 12-hour clock with an AM/PM marker; both formats use the default locale.
		mSimpleDateFormat = mIs24HoursFormat ? new SimpleDateFormat("HH:mm")
				: new SimpleDateFormat("hh:mm a");
		Date mEndtime = new Date(mEndCalendar.getTimeInMillis());
		// Ordinals 2, 6, 8, 12 and 13 get the bare date; every other type gets the start-time
		// label before it.
		switch (eventType) {
		case 2:
		case 6:
		case 8:
		case 12:
		case 13:
			mStartDateButton.setText(TimeFormatter.formatDate(mStartDate
					.getTimeInMillis()));
			break;
		default:
			mStartDateButton.setText(mContext.getText(R.string.start_time)
					+ TimeFormatter.formatDate(mStartDate.getTimeInMillis()));
			break;
		}
		mStartTimeButton.setText(mSimpleDateFormat.format(mStartDate.getTime()));

		mEndDateButton.setText(mContext.getText(R.string.end_time)
				+ TimeFormatter.formatDate(mEndCalendar.getTimeInMillis()));
		// The end button shows a time of day when planned end is enabled, and otherwise a date.
		if (mSaveData.getBoolean("button_of_planed_end_time_enabled",
				false)) {
			mEndTimeButton.setText(mSimpleDateFormat.format(mEndtime));
		} else {
			mEndTimeButton.setText(TimeFormatter.formatDate(mEndCalendar
					.getTimeInMillis()));
		}
	}

	/**
	 * Builds a fresh Event instead of mutating mNowEvent. The per-type switch first decides
	 * amount, end time, status and reminder; the finish flag and the planned end time may then
	 * override them. Medicine gets its dose, the start is checked against the baby's birth date,
	 * and the callback receives the result.
	 */
	private void saveORShareOrFinishEvent(boolean isShareEvent, boolean isFinish) {

		Event nowEvent = new Event();

		boolean isReminderMe = false;
		long endTime = 0;
		EventStatus eventStatus = null;

		switch (mEventType) {
		case Feed:
			// Either getter may dismiss the dialog on invalid text; the isShowing check below then
			// stops the save.
			nowEvent.setAmount(getLiguidAmount(mEditLiquidValueTxt));
			nowEvent.setSubAmount1(getSolidAmount(mEditSolidValueTxt));
			// Without a planned end, the event ends at dialog-open time and cannot remind.
			if (!mPlanedEndTimeIsChecked) {
				isReminderMe = false;
				endTime = mNow;
				Log.v("export this time:" + endTime);
			} else {
				endTime = mEndCalendar.getTimeInMillis();
				isReminderMe = mReminderMeCheckBox.isChecked();
			}
			eventStatus = EventStatus.HAPPENDING;
			break;
		case Sleep:
			// Sleep has no subtype; whatever was selected is overwritten with 0.
			mSubEventType = 0;

			if (!mPlanedEndTimeIsChecked) {
				isReminderMe = false;
				endTime = mNow;
			} else {
				endTime = mEndCalendar.getTimeInMillis();
				isReminderMe = mReminderMeCheckBox.isChecked();
			}
			eventStatus = EventStatus.HAPPENDING;
			break;
		case Diaper:
		case Medicine:
		case Vaccination:
		case Mood:
			// Instant event types end at their start. Clearing the planned flag skips the status
			// override further down.
			isReminderMe = false;
			eventStatus = EventStatus.HAPPENDED_LASTEST;
			endTime = mStartDate.getTimeInMillis();
			mPlanedEndTimeIsChecked = false;
			break;
		case Bath:
		case Play:
			if (!mPlanedEndTimeIsChecked) {
				isReminderMe = false;
				endTime = mNow;
			} else {
				endTime = mEndCalendar.getTimeInMillis();
				isReminderMe = mReminderMeCheckBox.isChecked();
			}
			eventStatus = EventStatus.HAPPENDING;
			break;
		case Other:
			switch (mSubEventType) {
			// Trim hair (4) and clip nails (5) are saved as instant events; other (3) and tummy
			// time (6) keep a duration like Bath and Play.
			case 4:
			case 5:
				isReminderMe = false;
				eventStatus = EventStatus.HAPPENDED_LASTEST;
				endTime = mStartDate.getTimeInMillis();
				mPlanedEndTimeIsChecked = false;
				break;
			default:
				if (!mPlanedEndTimeIsChecked) {
					isReminderMe = false;
					endTime = mNow;
				} else {
					endTime = mEndCalendar.getTimeInMillis();
					isReminderMe = mReminderMeCheckBox.isChecked();
				}
				eventStatus = EventStatus.HAPPENDING;
				break;
			}
			break;
		case PumpingMilk:
			nowEvent.setAmount(getLiguidAmount(mPumpMilkValueTxt));

			if (!mPlanedEndTimeIsChecked) {
				isReminderMe = false;
				endTime = mNow;
			} else {
				endTime = mEndCalendar.getTimeInMillis();
				isReminderMe = mReminderMeCheckBox.isChecked();
			}
			eventStatus = EventStatus.HAPPENDING;
			break;
		case Health:
			nowEvent.setAmount(getTemperatureValue(mEditLiquidValueTxt));
			isReminderMe = false;
			eventStatus = EventStatus.HAPPENDED_LASTEST;
			endTime = mStartDate.getTimeInMillis();
			mPlanedEndTimeIsChecked = false;
			break;
		default:
			break;
		}
		// An amount getter that met invalid text has dismissed the dialog with a toast. As for a
		// medicine dose below, nothing is saved then.
		if (!isShowing())
			return;
		// Finishing ends the event at mEndCalendar. If planned end is off, that calendar still
		// holds the construction time.
		if (isFinish) {
			eventStatus = EventStatus.HAPPENDED_LASTEST;
			endTime = mEndCalendar.getTimeInMillis();
			isReminderMe = false;
		}
		// A planned end already in the past makes the event finished without a reminder. A future
		// end keeps it ongoing unless finishing. Example: now 10:00, end 09:30 gives finished; end
		// 11:00 gives ongoing.
		if (mPlanedEndTimeIsChecked) {
			if (mEndCalendar.getTimeInMillis() < mNow) {
				eventStatus = EventStatus.HAPPENDED_LASTEST;
				isReminderMe = false;
			} else {
				if (isFinish) {
					eventStatus = EventStatus.HAPPENDED_LASTEST;
				} else {
					eventStatus = EventStatus.HAPPENDING;
				}
			}
		}

		// The dose is saved as typed in the unit picked on the spinner, with no conversion.
		// Invalid text dismisses the dialog, shows a toast and returns before anything is saved.
		if (mEventType == EventType.Medicine) {
			float doseAmount = 0;
			if (PublicFunction.isTextIllegal(mDoseUnitValueTxt.getText()
					.toString())) {
				dismiss();
				Toast.makeText(mContext,
						mContext.getString(R.string.number_illegal),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (mDoseUnitValueTxt.getText().toString().length() > 0) {
				doseAmount = PublicFunction.getFeedAmount(mDoseUnitValueTxt
						.getText().toString());
			}
			nowEvent.setUnit(mDoseUnit);
			nowEvent.setAmount(doseAmount);
		}

		// The baby ID defaults to 1. The database is opened only around the single lookup and
		// closed right after.
		int babyID = mSaveData.getInt(BabyCare.BABY_ID, 1);
		DataCenter daatCenter = new DataCenter(mContext);
		daatCenter.openDataBase();
		BabyInfo babyInfo = daatCenter.getBabyInfoByID(babyID);
		daatCenter.closeDataBase();
		long mbirthDate = babyInfo.getBirthDate();
		// A start before the birth date only shows a toast; the callback is not called, so nothing
		// is stored.
		if (mbirthDate > mStartDate.getTimeInMillis()) {
			Toast.makeText(mContext,
					mContext.getString(R.string.date_should_later_than_brith_date),
					Toast.LENGTH_SHORT).show();
		} else {

			nowEvent.setEndTime(endTime);
			nowEvent.setNote(mNoteTxt.getText().toString());
			nowEvent.setEventType(mEventType);
			nowEvent.setEventStatus(eventStatus);
			nowEvent.setSubType(mSubEventType);
			nowEvent.setStartTime(mStartDate.getTimeInMillis());
			nowEvent.setUpdateTime(mNow);

			// Copying the create time and ID lets the callback treat the result as an update of
			// the same record.
			if (mNowEvent != null) {
				nowEvent.setCreateTime(mNowEvent.getCreateTime());
				nowEvent.setEventID(mNowEvent.getEventID());
			} else {
				nowEvent.setCreateTime(System.currentTimeMillis());
			}
			SharedPreferences sharedData = mContext.getSharedPreferences(
					BabyCare.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedData.edit();
			editor.putInt("feed_unit", mFeedUnit);
			editor.commit();
			// The callback gets this dialog plus the share and finish flags, so it decides how to
			// persist, share or close.
			mIEventSubTypeDialogClickOk.onClickSave(AlarmListItemClickDialog.this, nowEvent,
					isReminderMe, isShareEvent, isFinish);
		}
	}

	/**
	 * Seeded with mHour and mMinute, which btnClickListener loads from mStartDate. A future start
	 * is clamped to now. A start after the end moves the end to now; the toast shows only in
	 * planned mode. Example: now 15:00, end 13:30, pick 14:00, and the end becomes 15:00.
	 */
	private void setStartTime() {

		CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(
				mContext, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minutes) {
						mHour = hourOfDay;
						mMinute = minutes;
						mStartDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mStartDate.set(Calendar.MINUTE, minutes);
						if (mStartDate.getTimeInMillis() > System
								.currentTimeMillis()) {
							showShortToast(mContext.getString(R.string.start_time_earlier_than_now));
							mStartDate.setTimeInMillis(System
									.currentTimeMillis());
						} else if (mStartDate.getTimeInMillis() > mEndCalendar
								.getTimeInMillis()) {
							if (mPlanedEndTimeIsChecked)
								showShortToast(mContext.getString(R.string.end_time_later_than_start_time));
							mEndCalendar.setTimeInMillis(System
									.currentTimeMillis());
							mEndTimeButton.setText(mContext
									.getString(R.string.planed_end_time)
									+ " "
									+ TimeFormatter.getBtnDurationTxt(0,
											mIs24HoursFormat, mEndCalendar));
						}

						mStartTimeButton.setText(TimeFormatter
								.getBtnDurationTxt(0, mIs24HoursFormat,
										mStartDate));
					}
				}, mHour, mMinute, mIs24HoursFormat);
		// show() must come before getButton, because an AlertDialog creates its buttons only when
		// shown.
		timePickerDialog.show();
		timePickerDialog.setTitle(TimeFormatter.formatTime(mHour, mMinute,
				mIs24HoursFormat));
		Button bt = timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		bt.setText(mContext.getString(R.string.ok));
	}

	/**
	 * If the chosen end is before the start, the end is reset. It becomes now plus
	 * mDefaultDuration in planned mode (for example 15:00 becomes 16:00) and now otherwise. The
	 * final label overwrites the interim text set in the reset branch.
	 */
	private void setEndTime() {

		CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(
				mContext, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minutes) {
						mHour = hourOfDay;
						mMinute = minutes;
						mEndCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mEndCalendar.set(Calendar.MINUTE, minutes);
						if (mStartDate.getTimeInMillis() > mEndCalendar
								.getTimeInMillis()) {
							if (mPlanedEndTimeIsChecked)
								showShortToast(mContext.getString(R.string.end_time_later_than_start_time));
							mEndCalendar.setTimeInMillis(System
									.currentTimeMillis());
							mEndTimeButton.setText(TimeFormatter
									.getBtnDurationTxt(0, mIs24HoursFormat,
											mEndCalendar));
							if (mPlanedEndTimeIsChecked) {
								mEndCalendar.setTimeInMillis(System
										.currentTimeMillis() + mDefaultDuration);
							} else {
								mEndCalendar.setTimeInMillis(System
										.currentTimeMillis());
							}
						}
						mEndTimeButton.setText(mContext
								.getString(R.string.planed_end_time)
								+ " "
								+ TimeFormatter.getBtnDurationTxt(0,
										mIs24HoursFormat, mEndCalendar));
					}
				}, mHour, mMinute, mIs24HoursFormat);
		timePickerDialog.show();
		timePickerDialog.setTitle(TimeFormatter.formatTime(mHour, mMinute,
				mIs24HoursFormat));
		Button bt = timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		bt.setText(mContext.getString(R.string.ok));
	}

	/**
	 * DatePicker months are zero-based like Calendar.MONTH, so they are set directly. A future
	 * start is clamped to now, an end before the new start is reset to now, and the buttons show
	 * "MM-dd".
	 */
	private void setStartDate() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int years,
							int monthOfYears, int dayOfMonths) {

						SimpleDateFormat format = new SimpleDateFormat("MM-dd");
						mStartDate.set(Calendar.YEAR, years);
						mStartDate.set(Calendar.MONTH, monthOfYears);
						mStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonths);
						if (mStartDate.getTimeInMillis() > System
								.currentTimeMillis()) {
							showShortToast(mContext.getString(R.string.start_time_earlier_than_now));
							mStartDate.setTimeInMillis(System
									.currentTimeMillis());
						} else if (mEndCalendar.getTimeInMillis() < mStartDate
								.getTimeInMillis()) {
							if (mPlanedEndTimeIsChecked)
								showShortToast(mContext.getString(R.string.end_time_later_than_start_time));
							mEndCalendar.setTimeInMillis(System
									.currentTimeMillis());
							Date endDate = new Date(mEndCalendar
									.getTimeInMillis());
							mEndTimeButton.setText(format.format(endDate));
						}
						Date startDate = new Date(mStartDate.getTimeInMillis());
						String startStr = format.format(startDate);
						mStartDateButton.setText(startStr);
					}
				}, mYear, mMonth, mDay);
		datePickerDialog.show();
		Button bt = datePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		bt.setText(R.string.ok);
	}

	/**
	 * An end date before the start resets the end to now, and the label shows the reset date
	 * instead of the chosen one.
	 */
	private void setEndDate() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int years,
							int monthOfYears, int dayOfMonths) {
						SimpleDateFormat format = new SimpleDateFormat("MM-dd");
						mEndCalendar.set(Calendar.YEAR, years);
						mEndCalendar.set(Calendar.MONTH, monthOfYears);
						mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonths);
						Date endDate = new Date(mEndCalendar
								.getTimeInMillis());
						if (mEndCalendar.getTimeInMillis() < mStartDate
								.getTimeInMillis()) {
							if (mPlanedEndTimeIsChecked)
								showShortToast(mContext.getString(R.string.end_time_later_than_start_time));
							mEndCalendar.setTimeInMillis(System
									.currentTimeMillis());
							endDate = new Date(mEndCalendar.getTimeInMillis());
							mEndTimeButton.setText(format.format(endDate));
						}
						String now = format.format(endDate);
						mEndDateButton.setText(mContext
								.getString(R.string.planed_end_time)
								+ " " + now);
					}
				}, mYear, mMonth, mDay);
		datePickerDialog.show();
		Button bt = datePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		bt.setText(R.string.ok);
	}

	/**
	 * Reads a liquid amount typed in the user's feed unit and converts it to ml. Invalid text
	 * dismisses the dialog, shows a toast and returns 0, and the caller then saves nothing. Empty
	 * text gives 0.
	 */
	private float getLiguidAmount(EditText edt) {
		float LiquidAmount = 0;
		if (PublicFunction.isTextIllegal(edt.getText().toString())) {
			dismiss();
			Toast.makeText(mContext,
					mContext.getString(R.string.number_illegal),
					Toast.LENGTH_LONG).show();
		} else {
			if (edt.getText().toString().length() > 0) {
				LiquidAmount = PublicFunction.getFeedAmount(edt.getText()
						.toString());
			}
			// Converts from the preferred feed unit into ml, the reverse of the display conversion
			// in initializeValues.
			LiquidAmount = Events.getFeedAmountByUnit(
					EnumManager.Feed_Unit.values()[mFeedUnit],
					EnumManager.Feed_Unit.ml, LiquidAmount);
		}
		return LiquidAmount;
	}
	
	/**
	 * Same pattern as getLiguidAmount for solid food: invalid text dismisses the dialog with a
	 * toast and returns 0, and valid text is parsed and converted from the preferred solid unit
	 * into grams.
	 */
	private float getSolidAmount(EditText editSolidAmount) {
		float solidAmount = 0;
		if (PublicFunction.isTextIllegal(editSolidAmount.getText().toString())) {
			dismiss();
			Toast.makeText(mContext,
					mContext.getString(R.string.number_illegal),
					Toast.LENGTH_LONG).show();
		} else {
			if (editSolidAmount.getText().toString().length() > 0) {
				solidAmount = PublicFunction
						.getFeedSolidAmount(editSolidAmount.getText().toString());
			}
			solidAmount = Events.getSolidAmountByUnit(
					EnumManager.Solid_Unit.values()[mSolidUnit],
					EnumManager.Solid_Unit.g, solidAmount);
		}
		return solidAmount;
	}

	/**
	 * Parses the temperature and converts it from the preferred unit into celsius; invalid text
	 * dismisses the dialog with a toast and returns 0.
	 */
	private float getTemperatureValue(EditText editTemperatureValue) {
		float temperatureValue = 0;
		if (PublicFunction
				.isTextIllegal(editTemperatureValue.getText().toString())) {
			dismiss();
			Toast.makeText(mContext,
					mContext.getString(R.string.number_illegal),
					Toast.LENGTH_LONG).show();
		} else {
			if (editTemperatureValue.getText().toString().length() > 0) {
				temperatureValue = PublicFunction
						.getFeedAmount(editTemperatureValue.getText()
								.toString());
			}
			temperatureValue = Events.getTemperatureByUnit(
					EnumManager.Temperature_Unit
							.values()[mTemperatureUnit],
					EnumManager.Temperature_Unit.celsius,
					temperatureValue);
		}
		return temperatureValue;
	}

	/**
	 * Compares only the day-of-year fields: the same day gives 0, otherwise the difference is
	 * today's day minus the event's. Example: today is day 40 and the end is on day 38, giving 2.
	 */
	private int judgeTimeInNowDay(long time) {
		Calendar calendarTime = Calendar.getInstance();
		Calendar calendarNow = Calendar.getInstance();
		calendarTime.setTimeInMillis(time);
		calendarNow.setTimeInMillis(System.currentTimeMillis());
		return (calendarNow.get(Calendar.DAY_OF_YEAR) == calendarTime
				.get(Calendar.DAY_OF_YEAR)) ? 0 : (calendarNow
				.get(Calendar.DAY_OF_YEAR) - calendarTime
				.get(Calendar.DAY_OF_YEAR));
	}

	private void showShortToast(String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Pumping milk uses the left/right/both button instead of the subtype spinner and has its own
	 * amount field, so the solid and general amount blocks are hidden.
	 */
	private void setPumpingMilkWidgetVisible(boolean isShow) {
		if (isShow) {
			mPumpMilkLayout.setVisibility(View.VISIBLE);
			mEventSubTypeSpinner.setVisibility(View.GONE);
			mEventSubTypeButton.setVisibility(View.VISIBLE);
			mSolidAmountLayout.setVisibility(View.GONE);
			mAmountRelativeLayout.setVisibility(View.GONE);
		} else {
			mPumpMilkLayout.setVisibility(View.GONE);
			mEventSubTypeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the configured duration in milliseconds: defaults are 900000 (15 min) for Feed,
	 * 7200000 (2 h) for Sleep and 1200000 (20 min) for PumpingMilk. Any other type gets 0.
	 */
	public long getEventDuration(EventType eventType) {
		long duration = 0;
		switch (eventType) {
		case Feed:
			duration = mSaveData.getLong("duration_feed_setting",
					900000L);
			break;
		case Sleep:
			duration = mSaveData.getLong("duration_sleep_setting",
					7200000L);
			break;
		case PumpingMilk:
			duration = mSaveData.getLong("duration_pumping_setting",
					1200000L);
			break;
		default:
			break;
		}
		return duration;
	}

	/**
	 * isShow is the planned-end flag: when false, the end date, end time and surrounding layout
	 * are hidden. Instant types hide the end widgets regardless of the flag.
	 */
	private void haveEndTimeAndSubType(EventType eventType, boolean isShow) {
		switch (eventType) {
		case Feed:
			mEventSubTypeSpinner.setVisibility(View.GONE);
			mEventSubTypeButton.setVisibility(View.VISIBLE);
			if (isShow) {
				mEndTimeButton.setVisibility(View.VISIBLE);
			} else {

				mEndDateButton.setVisibility(View.GONE);
				mEndTimeButton.setVisibility(View.GONE);
				mRelativeLayout.setVisibility(View.GONE);
			}

			break;
		case Sleep:
			mEventSubTypeSpinner.setVisibility(View.GONE);
			mAmountRelativeLayout.setVisibility(View.GONE);
			mEventSubTypeButton.setVisibility(View.GONE);
			if (isShow) {
				mEndTimeButton.setVisibility(View.VISIBLE);
			} else {
				mEndDateButton.setVisibility(View.GONE);
				mEndTimeButton.setVisibility(View.GONE);
				mRelativeLayout.setVisibility(View.GONE);
			}
			break;
		case Diaper:
		case Vaccination:
		case Mood:
			mEventSubTypeButton.setVisibility(View.GONE);
			mAmountRelativeLayout.setVisibility(View.GONE);
			mEndDateButton.setVisibility(View.GONE);
			mEndTimeButton.setVisibility(View.GONE);
			mRelativeLayout.setVisibility(View.GONE);
			break;
		case Bath:
		case Play:
		case Other:

			mEventSubTypeButton.setVisibility(View.GONE);
			mAmountRelativeLayout.setVisibility(View.GONE);
			mEventSubTypeSpinner.setVisibility(View.VISIBLE);
			if (isShow) {
				mEndTimeButton.setVisibility(View.VISIBLE);
			} else {
				mEndDateButton.setVisibility(View.GONE);
				mEndTimeButton.setVisibility(View.GONE);

				mRelativeLayout.setVisibility(View.GONE);

			}
			break;
		case Medicine:
			mAmountRelativeLayout.setVisibility(View.GONE);
			mEventSubTypeButton.setVisibility(View.GONE);
			mEndDateButton.setVisibility(View.GONE);
			mEndTimeButton.setVisibility(View.GONE);
			mRelativeLayout.setVisibility(View.GONE);

			mDoseLayout.setVisibility(View.VISIBLE);

			break;
		case PumpingMilk:
			setPumpingMilkWidgetVisible(true);
			if (isShow) {
				mEndTimeButton.setVisibility(View.VISIBLE);
			} else {
				mEndDateButton.setVisibility(View.GONE);
				mEndTimeButton.setVisibility(View.GONE);
				mRelativeLayout.setVisibility(View.GONE);
			}
			break;
		case Health:
			mEventSubTypeButton.setVisibility(View.GONE);
			mEndDateButton.setVisibility(View.GONE);
			mEndTimeButton.setVisibility(View.GONE);
			mRelativeLayout.setVisibility(View.GONE);
			mSolidAmountLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		if (eventType == EventType.PumpingMilk) {
			mEventSubTypeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Method 1 hides the date buttons; any non-zero method opens the wheel dialog, which carries
	 * the day offset itself.
	 */
	private void showTimePickerOrSlector(int timeSettedMethod) {
		if (timeSettedMethod == 1) {
			mStartDateButton.setVisibility(View.GONE);
			mEndDateButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns mSubEventType at once, before the user chooses, because the dialog is asynchronous;
	 * the choice later writes the field in onClick. Values below 1 become 1 so the preselected
	 * index is at least 0. Example: subtype 3 checks "both", and tapping "left" (which 0) sets 1.
	 */
	private int showPumpingMilkDialog() {
		if (mSubEventType < 1) {
			mSubEventType = 1;
		}
		AlertDialog.Builder milkDialog = new AlertDialog.Builder(mContext);
		String[] milkArr = new String[] { mContext.getString(R.string.left),
				mContext.getString(R.string.right),
				mContext.getString(R.string.both) };
		milkDialog.setSingleChoiceItems(milkArr, mSubEventType - 1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSubEventType = which + 1;
						mEventSubTypeButton.setText(Events
								.getEventSubTypeInfo(mEventType, mSubEventType,
										mContext).substring(2));
						dialog.dismiss();
					}
				});
		milkDialog.show();
		return mSubEventType;
	}

	/**
	 * Positions follow the order of mSpinnerDoseArray; any other position leaves mDoseUnit
	 * unchanged.
	 */
	AdapterView.OnItemSelectedListener doseUnitListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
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

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Medicine positions go through EventManager's mapping. Bath/Play/Other positions also switch
	 * mEventType: 0 Bath/1, 1 Play/2, 2 Other/4, 3 Other/5, 4 Other/6, 5 Other/3. Every other type
	 * stores position + 1.
	 */
	AdapterView.OnItemSelectedListener myEventSubTypeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int id,
				long arg3) {
			Log.e(id + "BabyCare");
			if (mEventType == EventType.Medicine) {
				mSubEventType = EventManager
						.getActualStoredIndexFromMedcineType(id);
				Log.v("subEventType:" + mSubEventType);
			} else {
				if (mEventType != EventType.Other && mEventType != EventType.Bath && mEventType != EventType.Play) {
					mSubEventType = id + 1;
				} else {
					switch (id) {
					case 0:
						mEventType = EventType.Bath;
						mSubEventType =1;
						break;
					case 1:
						mEventType = EventType.Play;
						mSubEventType = 2;
						break;
					case 2:
						mEventType = EventType.Other;
						mSubEventType = 4;
						break;
					case 3:
						mEventType = EventType.Other;
						mSubEventType = 5;
						break;
					case 4:
						mEventType = EventType.Other;
						mSubEventType = 6;
						break;
					case 5:
						mEventType = EventType.Other;
						mSubEventType = 3;
						break;

					default:
						break;
					}
				}

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			saveORShareOrFinishEvent(false, false);
		}
	};
	DialogInterface.OnClickListener saveAndShareListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			saveORShareOrFinishEvent(true, false);
		}
	};
	/**
	 * Finish applies only when editing an existing event.
	 */
	DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (mNowEvent != null) {
				saveORShareOrFinishEvent(false, true);
			}
		}
	};

	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_event_start_date:
				mYear = mStartDate.get(Calendar.YEAR);
				mMonth = mStartDate.get(Calendar.MONTH);
				mDay = mStartDate.get(Calendar.DAY_OF_MONTH);
				setStartDate();
				break;
			case R.id.btn_event_start_time:
				// Method 0 opens a clock picker for the same day. Otherwise the wheel dialog
				// returns a base time plus a day offset.
				if (mSaveData.getInt("time_set_method", 0) == 0) {
					mMinute = mStartDate.get(Calendar.MINUTE);
					mHour = mStartDate.get(Calendar.HOUR_OF_DAY);
					setStartTime();
				} else {
					TimeWheelWithDayDialog startDialog = new TimeWheelWithDayDialog(
							mContext, mStartDate);
					startDialog
							.setOnTimeWheelWithDayChanged(new ITimeWheelWithDayDialogCallBack() {

								@Override
								public void onCallBack(Dialog dg,
										int mTotalDays, Calendar mTime) {
									// The offset is multiplied in long arithmetic (24L): one day
									// adds 86,400,000 ms. A start that lands in the future is
									// clamped to now and the offset reset to 0.
									mStartDate.setTimeInMillis(mTime
											.getTimeInMillis()
											+ mTotalDays * 24L * 3600L * 1000L);
									if (mStartDate.getTimeInMillis() > System
											.currentTimeMillis()) {
										showShortToast(mContext
												.getString(R.string.start_time_earlier_than_now));
										mStartDate
												.setTimeInMillis(System
														.currentTimeMillis());
										mTotalDays = 0;
									}
									Log.v("eventType" + mEventType.ordinal());
									// Ordinals 6, 8 and 2 get the "time" label before the value;
									// every other type gets a space.
									mStartTimeButton
											.setText(((mEventType.ordinal() == 6
													|| mEventType.ordinal() == 8 || mEventType
													.ordinal() == 2) ? mContext
													.getString(R.string.time)
													: " ")
													+ TimeFormatter
															.getBtnDurationTxt(
																	mTotalDays,
																	mIs24HoursFormat,
																	mStartDate));
								}

							});
					startDialog.show();
				}
				break;
			case R.id.btn_event_subType:
				switch (mEventType) {
				case Feed:
					final SelectFoodDialog selectFoodDialog = new SelectFoodDialog(
							mContext);
					// The food dialog is seeded with the current subtype, and its callback stores
					// the returned food weight as the new subtype.
					selectFoodDialog.setFoodWeights(mSubEventType);
					selectFoodDialog
							.setCallBackListener(new ISelectFoodDialogCallBack() {

								@Override
								public void onDataSet(final Dialog dg,
										Command cmd, int foodWeight, String note) {
									mSubEventType = foodWeight;
									String subFoodType = "";
									subFoodType += Events.getEventSubTypeInfo(
											mEventType, mSubEventType, mContext)
											.substring(2);
									mEventSubTypeButton.setText(subFoodType);
									dg.cancel();
								}
							});
					selectFoodDialog.show();
					break;
				case PumpingMilk:
					// Assigns the value returned immediately; the user's later choice updates
					// mSubEventType directly.
					mSubEventType = showPumpingMilkDialog();
					break;
				default:
					break;
				}
				break;
			case R.id.btn_event_end_date:
				mYear = mEndCalendar.get(Calendar.YEAR);
				mMonth = mEndCalendar.get(Calendar.MONTH);
				mDay = mEndCalendar.get(Calendar.DAY_OF_MONTH);
				setEndDate();
				break;
			case R.id.btn_event_end_time:
				if (mSaveData.getInt("time_set_method", 0) == 0) {
					mMinute = mEndCalendar.get(Calendar.MINUTE);
					mHour = mEndCalendar.get(Calendar.HOUR_OF_DAY);
					setEndTime();
				} else {
					TimeWheelWithDayDialog endDialog = new TimeWheelWithDayDialog(
							mContext, mEndCalendar);
					endDialog
							.setOnTimeWheelWithDayChanged(new ITimeWheelWithDayDialogCallBack() {

								@Override
								public void onCallBack(Dialog dg,
										int mTotalDays, Calendar mTime) {
									mEndCalendar.setTimeInMillis(mTime
											.getTimeInMillis()
											+ mTotalDays * 24L * 3600L * 1000L);
									Log.v((mTime.get(Calendar.HOUR_OF_DAY) 
											+ ":" + mTime.get(Calendar.MINUTE)));
									// The start's seconds are cleared before comparing. An end
									// before the start is reset to now plus mDefaultDuration
									// whatever the planned flag, with the offset set to 0.
									mStartDate.set(Calendar.SECOND, 0);
									if (mEndCalendar.getTimeInMillis() < mStartDate
											.getTimeInMillis()) {
										showShortToast(mContext
												.getString(R.string.end_time_later_than_start_time));
										mEndCalendar
												.setTimeInMillis(System
														.currentTimeMillis()
														+ mDefaultDuration);
										mTotalDays = 0;
									}
									mEndTimeButton
											.setText(mContext
													.getString(R.string.planed_end_time)
													+ " "
													+ TimeFormatter
															.getBtnDurationTxt(
																	mTotalDays,
																	mIs24HoursFormat,
																	mEndCalendar));
									// The offset shown on the button is also stored as the end's
									// day offset.
									mEndTotalDays = mTotalDays;
								}
							});
					endDialog.show();
				}
				break;
			case R.id.btn_calculate:
				Intent itBreast = new Intent();
				// Starts the calculator activity while this dialog stays open.
				itBreast.setClass(mContext, MilkCalculator.class);
				mContext.startActivity(itBreast);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns the clock time recorded at construction.
	 */
	public long getEndTime() {
		return mEndEventTime;
	}

	/**
	 * Must be called before the user presses any button, since saving calls this callback without
	 * checking it.
	 */
	public void setOnEventSubTypeClick(IEventSubTypeDialogClickOk pIEventSubTypeDialogClickOk) {
		mIEventSubTypeDialogClickOk = pIEventSubTypeDialogClickOk;
	}
}
