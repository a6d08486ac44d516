/*
 * Runs the screen that records one medicine dose, either as a new event or by editing an existing
 * one chosen by the intent's "id" extra. onCreate sets up an edge-to-edge window, binds views,
 * sizes spacer views from the system-bar insets, attaches listeners and then fills the fields, so
 * findViews must run before the other setup steps. The two spinner listeners keep mSubEventsItem
 * and mDoseUnit current, and the date and time buttons drive the inherited mStartCalendar. On OK,
 * saveData copies these values into mMedicineEvent and inserts or updates it through DataCenter.
 */
package com.telmelio.babycare.activity;

import android.content.Context;
import android.content.Intent;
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
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.RecordStatus;
import com.telmelio.babycare.provider.EnumManager.Unit;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MedicineActivity extends BaseEventActivity {

	private Button mButtonStartDate, mButtonStartTime;
	private Button mButtonOK, mButtonCancel;
	private EditText mEdittextDoseValue,mEditTextNote;
	private ScrollView mScrollView;
	private String[] mDoseArray;
	private ArrayAdapter<String> mDosUnitAdapter;
	private Spinner mSpinnerSubType, mSpinnerDose;
	private SimpleDateFormat mDateFormat;
	private LinearLayout mBottomButtonBar;
	private TextView mTextViewDose;
	private String[] mSubEventTypeArray;
	private int mEventId, mBabyID, mActivityId;
	private Event mMedicineEvent;
	private EventType mEventType;
	private Context mContext;
	private float mFeedAmounts;
	private View mStatusBarSpacerTop;
	private View mStatusBarSpacerInline;
	private View mNavigationBarSpacer;
	/**
	 * Positions of the units in mDoseArray; they must match the string order built in
	 * initGlobalValues and the indexes returned by getDoseUnitIndexInArray.
	 */
	private final int ML = 0;
	private final int PIECE = 1;
	private final int DOSE = 2;
	private final int OZ = 3;
	private final int TSP = 4;
	private final int TBSP = 5;
	private final int DROP = 6;
	private final int MG = 7;
	private final int IU = 8;

	/**
	 * Written by doseUnitListener, or from the loaded event in edit mode, and read by saveData.
	 */
	private Unit mDoseUnit;
	/**
	 * Display position in the subtype spinner, not the stored subtype value; saveData converts it
	 * through EventManager before storing.
	 */
	private int mSubEventsItem = 1;

	/**
	 * Set to true only in initGlobalValues, when an existing event id arrives in the intent.
	 */
	private boolean mIsEdit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);

		// The baby id defaults to 1, and the skin index is stored under that id turned into a
		// string key, defaulting to 0.
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(mBabyID + "", 0);

		ThemeSettings.setTheme(this);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		
		// Enable edge-to-edge to let the app draw behind system bars
		WindowCompat.setDecorFitsSystemWindows(window, false);
		
		ThemeSettings.applySystemBarColors(this, mBabySkin, "MedicineActivity");
		setContentView(R.layout.medicine_activity_edit);
		
		// Apply system bar colors again after content view is set
		ThemeSettings.applySystemBarColors(this, mBabySkin, "MedicineActivity");
		findViews();
		
		// Don't apply insets to the root element; the spacers handle insets instead
		View rootContent = findViewById(android.R.id.content);
		if (rootContent instanceof ViewGroup) {
			ViewGroup rootViewGroup = (ViewGroup) rootContent;
			if (rootViewGroup.getChildCount() > 0) {
				// Replace the root's insets handling so that no padding is added to it
				View rootChild = rootViewGroup.getChildAt(0);
				// The insets are returned without being consumed, so the root child gets no
				// padding while its children, such as the scroll view, can still receive them.
				ViewCompat.setOnApplyWindowInsetsListener(rootChild, (v, insets) -> {
					// Don't apply padding to root element - let spacers handle insets
					return insets;
				});
			}
		}
		
		// Initialize spacers to fill system bar space and prevent content overlap
		initializeSpacers();
		
		// Request insets to trigger our custom handler (which sets spacer heights)
		View scrollView = findViewById(R.id.scrollview);
		if (scrollView != null) {
			// Forces a new inset dispatch so the spacer listener set just above runs and sizes the
			// spacers, even if insets were already dispatched before it was attached.
			ViewCompat.requestApplyInsets(scrollView);
		}
		
		setListeners();
		initializeValues();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the screen when the stored baby id differs from mBabyId, which initGlobalValues
		// captured during the last initialization.
		if (mSaveData.getInt(BabyCarePlus.BABY_ID, 1) != mBabyId) {
			initializeValues();
		}
		setViewBackground();
	}

	/**
	 * Re-reads the baby id and skin from preferences each time, so colors follow a baby switch
	 * made on another screen; mBabySkin indexes the ThemeSettings arrays.
	 */
	private void setViewBackground() {
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(mBabyID + "", 0);
		mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		ThemeSettings.setBackground(mScrollView, mBabySkin);
		
		ThemeSettings.setEditTextColor(mBabySkin, mEditTextNote);
		ThemeSettings.setEditTextColor(mBabySkin, mEdittextDoseValue);
		ThemeSettings.setButtonBackgroundColor(mBabySkin,mButtonStartDate);
		ThemeSettings.setButtonBackgroundColor(mBabySkin,mButtonStartTime);
		ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerSubType);
		ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerDose);
		ThemeSettings.setButtonBackgroundColor(mBabySkin,mButtonOK);
		ThemeSettings.setButtonBackgroundColor(mBabySkin,mButtonCancel);
		ThemeSettings.setTextColor(mTextViewDose, mBabySkin);
	}

	@Override
	protected void findViews() {

		mButtonStartDate = (Button) findViewById(R.id.button_datepicker);
		mButtonStartTime = (Button) findViewById(R.id.button_timepicker);
		mButtonOK = (Button) findViewById(R.id.button_ok);
		mButtonCancel = (Button) findViewById(R.id.button_cancel);
		mEdittextDoseValue = (EditText) findViewById(R.id.edittext_dose_value);
		mEditTextNote = (EditText) findViewById(R.id.edittext_note);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mSpinnerSubType = (Spinner) findViewById(R.id.spinner_subType);
		mSpinnerDose = (Spinner) findViewById(R.id.spinner_dose);
		mBottomButtonBar = (LinearLayout) findViewById(R.id.bottom_button_bar);
		mTextViewDose = (TextView) findViewById(R.id.textview_dose_txt);
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
	}
	
	/**
	 * Initialize spacers to fill system bar space and prevent content overlap
	 */
	private void initializeSpacers() {
		// The lambda below captures these locals; if none of the three spacers exists in the
		// layout, no inset listener is installed.
		View statusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
		
		if (statusBarSpacerTop != null || statusBarSpacerInline != null || navigationBarSpacer != null) {
			Log.d("MedicineActivity", "Setting up spacer insets listener");
			
			View scrollView = findViewById(R.id.scrollview);
			ViewCompat.setOnApplyWindowInsetsListener(scrollView, (v, insets) -> {
				// Get system bar insets
				Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				
				Log.d("MedicineActivity", "WindowInsets - status bar height: " + systemBarsInsets.top + 
					", nav bar height: " + systemBarsInsets.bottom);
				
				// Update status bar spacer (top) - this fills the space behind the transparent status bar
				if (statusBarSpacerTop != null) {
					ViewGroup.LayoutParams params = statusBarSpacerTop.getLayoutParams();
					// Both status-bar spacers take the top inset and the navigation spacer takes
					// the bottom one; for example, insets of 63 px top and 126 px bottom give
					// spacer heights of 63, 63 and 126.
					params.height = systemBarsInsets.top;
					statusBarSpacerTop.setLayoutParams(params);
					Log.d("MedicineActivity", "Updated status_bar_spacer_top height: " + systemBarsInsets.top);
				}
				
				// Update status bar spacer (inline) - this fills the space behind the transparent status bar
				if (statusBarSpacerInline != null) {
					ViewGroup.LayoutParams params = statusBarSpacerInline.getLayoutParams();
					params.height = systemBarsInsets.top;
					statusBarSpacerInline.setLayoutParams(params);
					Log.d("MedicineActivity", "Updated status_bar_spacer_inline height: " + systemBarsInsets.top);
				}
				
				// Update navigation bar spacer
				if (navigationBarSpacer != null) {
					ViewGroup.LayoutParams params = navigationBarSpacer.getLayoutParams();
					params.height = systemBarsInsets.bottom;
					navigationBarSpacer.setLayoutParams(params);
					Log.d("MedicineActivity", "Updated navigation_bar_spacer height: " + systemBarsInsets.bottom);
				}
				
				// Apply system bar colors based on current baby skin
				ThemeSettings.applySpacerColors(statusBarSpacerTop, statusBarSpacerInline, navigationBarSpacer, mBabySkin, "MedicineActivity");
				
				// The insets go on unchanged, so no padding is applied here and the spacers alone
				// make room for the bars.
				return insets;
			});
		}
	}

	@Override
	protected void setListeners() {
		mButtonStartDate.setOnClickListener(mDateAndTimeButtonOnClickListener);
		mButtonStartTime.setOnClickListener(mDateAndTimeButtonOnClickListener);
		mButtonOK.setOnClickListener(mBottomButtonOnClickListener);
		mButtonCancel.setOnClickListener(mBottomButtonOnClickListener);
		mSpinnerDose.setOnItemSelectedListener(doseUnitListener);
		mSpinnerSubType.setOnItemSelectedListener(mSubEventsListener);
	}

	@Override
	protected void initializeValues() {
		// The order matters: initGlobalValues creates mMedicineEvent, which setStartAndEndCalendar
		// reads before initViewValues shows its time.
		initGlobalValues();
		setStartAndEndCalendar(mMedicineEvent);
		initViewValues();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.event_nomal, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			Intent intent = new Intent(this, BabyCareMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (itemId == R.id.copy_last_record) {
			// Copies the fields of the most recent medicine event into the form; without one, only
			// a toast is shown.
			Event event = mBabyCarePlus.getEventStatusInfo(mEventType).getLastEvent();

			if (event != null) {

				// With activityId 3 the start keeps the current event's date but takes the hour
				// and minute of now, e.g. a start of 5 March 08:10 copied at 14:45 becomes 5 March
				// 14:45.
				if (mActivityId == 3) {

					mStartCalendar = Calendar.getInstance();

					int minutes = mStartCalendar.get(Calendar.MINUTE);
					int hours = mStartCalendar.get(Calendar.HOUR_OF_DAY);

					mStartCalendar.setTimeInMillis(mMedicineEvent.getStartTime());
					mStartCalendar.get(Calendar.YEAR);
					mStartCalendar.get(Calendar.MONTH);
					mStartCalendar.get(Calendar.DATE);

					mStartCalendar.set(Calendar.HOUR_OF_DAY, hours);
					mStartCalendar.set(Calendar.MINUTE, minutes);
					mMedicineEvent.setStartTime(mStartCalendar.getTimeInMillis());

					mStartCalendar.setTimeInMillis(mMedicineEvent.getStartTime());

					mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
					mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0,mIs24HoursFormat,mStartCalendar));
				}

				// The last event holds a stored subtype, so it is turned back into a spinner
				// position before selection.
				mSubEventsItem = EventManager.getDisplayIndexFromMedicineType(event.getSubType());

				mSpinnerSubType.setSelection(mSubEventsItem);
				mEdittextDoseValue.setText(PublicFunction.formatDecimaltoPercent(event.getAmount(), "##0.00"));
				mSpinnerDose.setSelection(getDoseUnitIndexInArray(event.getUnit()));
				mEditTextNote.setText(event.getNote());
				Toast.makeText(mContext,getResources().getString(R.string.duplicated_from_the_last_record), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.can_not_duplicate_events), Toast.LENGTH_SHORT).show();
			}

		} else if (itemId == R.id.menu_chart_history) {
			// Opens History filtered to the medicine category and closes this screen.
			BabyCareMain.restartBabyCareMain();
			Intent chartIntent = new Intent(this, History.class);
			chartIntent.putExtra("history_category_type", mEventType.getValue());
			startActivity(chartIntent);
			finish();
		}
		return true;
	}
	
	@Override
	protected void setStartAndEndCalendar(Event event) {
		// A start time of 0 means unset and is replaced by the current time.
		mStartCalendar.setTimeInMillis((event.getStartTime() == 0) ? System.currentTimeMillis() : event.getStartTime());
	}

	private void initViewValues() {
		initializeSpinnerArray();
		ThemeSettings.setBackground(mScrollView, mBabySkin);
		mSpinnerDose.setAdapter(mDosUnitAdapter);
		// Position 0 (ml) is the default unit; edit mode overrides it below with the loaded
		// event's unit.
		mSpinnerDose.setSelection(0);

		if (mIsEdit == true) {
			mSpinnerSubType.setSelection(EventManager.getDisplayIndexFromMedicineType(mMedicineEvent.getSubType()));
			mStartCalendar.setTimeInMillis(mMedicineEvent.getStartTime());
			mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
			mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0,mIs24HoursFormat,mStartCalendar));
			mEditTextNote.setText(mMedicineEvent.getNote());
			// A stored amount of 0 shows as an empty box rather than "0.00".
			String feed= (mFeedAmounts != 0) ? PublicFunction.formatDecimaltoPercent(mFeedAmounts, "##0.00") : "";
			mEdittextDoseValue.setText(feed);
			mDoseUnit = mMedicineEvent.getUnit();
			mSpinnerDose.setSelection(getDoseUnitIndexInArray(mDoseUnit));
		} else {
			mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
			mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0,mIs24HoursFormat,mStartCalendar));
			// New events preselect the default medicine type computed in initGlobalValues; false
			// turns off the selection animation.
			mSpinnerSubType.setSelection(mSubEventsItem,false);
		}
	}

	private void initGlobalValues() {
		Bundle bundle = getIntent().getExtras();
		// The date pattern comes from the DATE_FORMAT preference, defaulting to choice 0.
		mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(
				Preferences.DATE_FORMAT, 0), false));

		mDataCenter = new DataCenter(this);
		// An id of -1 marks a new event; activityId defaults to 1 and changes how saving and the
		// OK button behave.
		mEventId = bundle.getInt("id", -1);
		mActivityId = bundle.getInt("activityId", 1);

		if (mEventId == -1) {
			mMedicineEvent = new Event();
			// A new event starts at the "StartDate" extra, or now if that extra is absent.
			mMedicineEvent.setStartTime(bundle.getLong("StartDate", System.currentTimeMillis()));
		} else {
			// An event loaded by id is still inserted as a new row by saveData when activityId is
			// 3.
			mMedicineEvent = mDataCenter.getEventByID(mEventId);
			mIsEdit = true;
		}

		mEventType = EventType.MEDICINE;
		mContext = this;
		mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);

		// This order fixes the dose spinner positions used by the ML to IU constants.
		mDoseArray = new String[] { getString(R.string.ml),
				getString(R.string.piece), getString(R.string.dose_unit_dose),
				getString(R.string.oz), getString(R.string.dose_unit_tsp),
				getString(R.string.dose_unit_tbsp),
				getString(R.string.dose_unit_drop),
				getString(R.string.dose_unit_mg),
				getString(R.string.dose_unit_iu) };
		mDosUnitAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, mDoseArray);
		mDosUnitAdapter	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mFeedAmounts = mMedicineEvent.getAmount();
		com.telmelio.util.Log.v("ssssss" + mSaveData.getInt("default_medcine_type",1));
		// The default-type preference holds a stored medicine type (default 1), converted here to
		// its spinner position.
		mSubEventsItem = EventManager.getDisplayIndexFromMedicineType(mSaveData.getInt("default_medcine_type", 1));
	}

	View.OnClickListener mDateAndTimeButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.button_datepicker) {
				showDatePickerDialog(mButtonStartDate, false);
			} else if (id == R.id.button_timepicker) {
				showTimePickerDialog(mButtonStartTime, false);
			}
		}
	};

	AdapterView.OnItemSelectedListener doseUnitListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Maps the spinner position to a Unit; any position outside 0 to 8 leaves mDoseUnit
			// unchanged.
			switch (pos) {
			case ML:
				mDoseUnit = Unit.ML;
				break;
			case PIECE:
				mDoseUnit = Unit.PIECE;
				break;
			case DOSE:
				mDoseUnit = Unit.DOSE;
				break;
			case OZ:
				mDoseUnit = Unit.OZ;
				break;
			case TSP:
				mDoseUnit = Unit.TSP;
				break;
			case TBSP:
				mDoseUnit = Unit.TBSP;
				break;
			case DROP:
				mDoseUnit = Unit.DROP;
				break;
			case MG:
				mDoseUnit = Unit.MG;
				break;
			case IU:
				mDoseUnit = Unit.IU;
				break;
			}
			// The selected row's text is recolored on every selection so it matches the current
			// skin.
			applySpinnerSelectedTextColor(parent, view);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	AdapterView.OnItemSelectedListener mSubEventsListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Keeps the raw display position; conversion to the stored type happens only when
			// saving.
			mSubEventsItem = pos;
			applySpinnerSelectedTextColor(parent, view);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};
	
	View.OnClickListener mBottomButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.button_ok) {
				// A false result means the dose text was rejected; the screen stays open so the
				// user can fix it.
				if (saveData() == true) {
					// The continue dialog is offered only for activityId 1 while a paused event
					// exists; otherwise the screen returns to main.
					if (isHavePausedEvent() && (mActivityId == 1)) {

						showContinueDialog(mContext, mActivityId);

					} else {
						backToMain(mContext, mActivityId);
					}
				}
			} else if (id == R.id.button_cancel) {
				backToMain(mContext, mActivityId);
			}
		}
	};

	/**
	 * Finds the text view to color by trying the given view, then the spinner's selected view,
	 * then its first child; if none is a TextView nothing changes.
	 */
	private void applySpinnerSelectedTextColor(AdapterView<?> parent, View view) {
		View targetView = view;

		if (!(targetView instanceof TextView) && parent != null) {
			targetView = parent.getSelectedView();
		}

		if (!(targetView instanceof TextView) && parent != null && parent.getChildCount() > 0) {
			targetView = parent.getChildAt(0);
		}

		if (targetView instanceof TextView) {
			((TextView) targetView).setTextColor(mBabySkin == 0 ? ThemeSettings.textViewColor[0]
					: ThemeSettings.textViewColor[mBabySkin]);
		}
	}
	/**
	 * Returns false only when getDoseAmount rejects the dose text; otherwise fills mMedicineEvent
	 * from the form, stores it and returns true.
	 */
	private boolean saveData() {

		float amount = getDoseAmount(mEdittextDoseValue.getText().toString());

		if (amount == -1) {
			return false;
		} else {
			mMedicineEvent.setAmount(amount);
		}

		mMedicineEvent.setBabyID(mBabyId);
		mMedicineEvent.setRecordStatus(RecordStatus.NORMAL);
		mMedicineEvent.setNote(mEditTextNote.getText().toString());
		mMedicineEvent.setEventType(mEventType);
		mMedicineEvent.setEventStatus(EventStatus.HAPPENDED_LASTEST);
		// Converts the spinner position back to the stored subtype value, the inverse of
		// getDisplayIndexFromMedicineType.
		mMedicineEvent.setSubType(EventManager.getActualStoredIndexFromMedcineType(mSubEventsItem));
		mMedicineEvent.setUnit(mDoseUnit);

		// Create and update times are both set to the current time on every save, for new and
		// edited events alike.
		mMedicineEvent.setCreateTime(System.currentTimeMillis());
		mMedicineEvent.setStartTime(mStartCalendar.getTimeInMillis());
		mMedicineEvent.setUpdateTime(System.currentTimeMillis());
		// The stored note is the trimmed text, without leading or trailing whitespace.
		mMedicineEvent.setNote(mEditTextNote.getText().toString().trim());

		// A new event is inserted, activityId 3 also inserts a new row even for a loaded event,
		// and any other case updates the existing row.
		if (mEventId == -1) {

			mDataCenter.insertEvent(mMedicineEvent);
		} else if (mActivityId == 3) {
			mDataCenter.insertEvent(mMedicineEvent);
		} else {
			mDataCenter.updateEvent(mMedicineEvent);
		}

		refreshHistory();
		return true;
	}

	private void initializeSpinnerArray(){
		String DHA = getString(R.string.dha);
		String GAS_RELIEF = getString(R.string.gas_relief);
		String GRIPE_WATER = getString(R.string.gripe_water);
		String IRON = getString(R.string.iron);
		String IBUPROFEN = getString(R.string.ibuprofen);
		String REFLUX = getString(R.string.reflux);
		String PLACETAMOL = getString(R.string.paracetamol);
		String TEETHINGINGTABLETS = getString(R.string.teething_tablets);
		String VITAMIN_D = getString(R.string.vitamin_d);
		String VITAMIN_B12 = getString(R.string.vitamin_B12);
		String ALLERGYMEDICINE = getString(R.string.allergy);
		String OTHER = getString(R.string.medicine_other);

		// Array order defines the subtype spinner positions that EventManager translates to and
		// from stored types.
		mSubEventTypeArray = new String[] { DHA, GAS_RELIEF, GRIPE_WATER,IRON, IBUPROFEN, REFLUX,PLACETAMOL, TEETHINGINGTABLETS, VITAMIN_D, VITAMIN_B12, ALLERGYMEDICINE, OTHER};
		ArrayAdapter<String> medicineTypeAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, mSubEventTypeArray);
		medicineTypeAdapter	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSubType.setAdapter(medicineTypeAdapter);
	}

	/**
	 * Returns -1 after a toast when the text fails PublicFunction.isTextIllegal; text that passes
	 * but is empty gives 0.
	 */
	private float getDoseAmount(String str) {
		float amount = 0;
		// A leading separator gets a zero in front, so ".5" or ",5" becomes "0.5" or "0,5" before
		// validation.
		if ((str.indexOf(",") == 0) || (str.indexOf(".") == 0)) {
			str = "0" + str;
		}

		if (PublicFunction.isTextIllegal(str)) {
			showShortToast(getString(R.string.number_illegal));
			return -1;
		} else {
			if (str.length() > 0) {
				amount = PublicFunction.getFeedAmount(str);
			}
		}
		return amount;
	}

	/**
	 * Inverse of doseUnitListener's mapping; a unit not listed gives position 0, and a null unit
	 * makes the switch throw NullPointerException.
	 */
	private int getDoseUnitIndexInArray(Unit unit) {
		int index = 0;
		switch (unit) {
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
		}

		return index;
	}

}
