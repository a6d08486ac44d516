/*
 * Screen for recording or editing a teething event: the user picks which tooth from a spinner,
 * sets a date and time, and types a note, and the result is written through DataCenter. onCreate
 * reads the active baby and its skin from shared preferences, makes the window draw edge to edge,
 * inflates the layout and finds the views, then sizes spacer views from the system bar insets.
 * Next it attaches the listeners and runs initializeValues, which calls initGlobalData, then
 * setStartAndEndCalendar, then initViewData in that order. The intent extras "id" and "activityId"
 * decide whether saving inserts a new row or updates an existing one.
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
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TeethActivity extends BaseEventActivity {

	// UI components
	private ScrollView mScrollView;
	public Button mBtnDatePciker;
	public Button mBtnTimePicker;
	private Button mBtnCancel, mBtnOk;
	private Spinner mSpinnerSelectedTooth;
	private EditText mEditTextNote;
	/**
	 * One-based tooth number. Spinner position is this value minus one, so the default 1 selects
	 * the first entry.
	 */
	private int mSubEventType = 1;
	/**
	 * mEventId is -1 for a new event. An mActivityId of 3 makes saving insert a new record even
	 * when an existing id was passed.
	 */
	private int mActivityId, mEventId;
	/**
	 * Used both to tag saved events and to look up the last teething event when copying.
	 */
	private final EnumManager.EventType EVENT_TYPE = EnumManager.EventType.TEETH;
	private Context mContext;
	/**
	 * mDateFormat formats the date button using the user's date format preference.
	 * mSimpleDateFormat formats the time as "HH:mm" or "hh:mm a".
	 */
	private SimpleDateFormat mDateFormat, mSimpleDateFormat;
	private DataCenter mDataCenter;
	/**
	 * Either the loaded event or a blank Event. It supplies the create time and event id when
	 * saving.
	 */
	private Event mToothEvent;

	private SharedPreferences mSaveData;
	private int mBabyID;
	private LinearLayout mBottomButtonBar;
	
	// WindowInsets spacers
	private View mStatusBarSpacerTop;
	/**
	 * Assigned in findViews; initializeSpacers looks the same ids up again into its own locals.
	 */
	private View mStatusBarSpacerInline;
	private View mNavigationBarSpacer;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		// The skin is stored under the baby id turned into a string, so baby 2 reads key "2",
		// defaulting to skin 0.
		mBabySkin = mSaveData.getInt("" + mBabyID, 0);

		// Apply theme settings (including status bar and navigation bar colors)
		ThemeSettings.setTheme(this);
		
		// Enable edge-to-edge mode
		Window window = getWindow();
		
		// Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to allow background colors
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		
		// Remove translucent status and navigation bars
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Both translucent flags must be cleared so the theme's bar colors are drawn instead of a
		// translucent overlay.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		// Set view to edge-to-edge mode
		window.getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);
		
		// Enable edge-to-edge display using AndroidX
		WindowCompat.setDecorFitsSystemWindows(window, false);
		
		// The layout must exist before findViews and before the system bar colors are applied.
		this.setContentView(R.layout.tooth_activity_edit);
		
		// Apply system bar colors based on theme
		ThemeSettings.applySystemBarColors(this, mBabySkin, "TeethActivity");
		
		// Runs before mScrollView is tested below and before setListeners, which both rely on
		// these fields.
		findViews();
		
		// Setup WindowInsets listener for the root layout
		View rootView = findViewById(android.R.id.content);
		// The content root's first child gets a listener that returns the insets unconsumed, so
		// they still reach the ScrollView listener installed by initializeSpacers.
		if (rootView instanceof ViewGroup) {
			ViewGroup rootViewGroup = (ViewGroup) rootView;
			if (rootViewGroup.getChildCount() > 0) {
				ViewCompat.setOnApplyWindowInsetsListener(
					rootViewGroup.getChildAt(0),
					(v, insets) -> {
						// We'll handle insets in the spacers
						return insets;
					}
				);
			}
		}
		
		// Setup WindowInsets listener for spacers after the scroll view is found
		initializeSpacers();
		
		// Request insets and ensure spacers get properly measured
		if (mScrollView != null) {
			// Asks for a fresh insets pass so the spacers get their heights right away rather than
			// on the next layout change.
			ViewCompat.requestApplyInsets(mScrollView);
		}
		
		// Listeners are attached before initializeValues, so the spinner listener is already in
		// place when initViewData sets the selection.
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

		// Reloads the event data only when the active baby stored in preferences differs from the
		// one read in initGlobalData, for example after switching babies on another screen.
		if (mSaveData.getInt(BabyCarePlus.BABY_ID, 1) != mBabyId) {
			initializeValues();
		}		
		// Reapplied on every resume because the skin may have changed while the screen was hidden.
		setViewBackground();
	}

	private void setViewBackground() {
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt("" + mBabyID, 0);

		// The skin value is used as an index into theme_backgoround, so it must be a valid
		// position in that array.
		mBottomButtonBar
				.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		ThemeSettings.setBackground(mScrollView, mBabySkin);
		ThemeSettings.setEditTextColor(mBabySkin, mEditTextNote);

		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnDatePciker);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnTimePicker);
		ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerSelectedTooth);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnOk);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnCancel);
	}

	public void initGlobalData() {

		// The launching intent must carry extras, because this bundle is read without a null
		// check.
		Bundle extras = getIntent().getExtras();

		// The stored DATE_FORMAT index, defaulting to 0, chooses the date pattern passed to
		// SimpleDateFormat.
		mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(
				getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(
						Preferences.DATE_FORMAT, 0), false));
		mEventId = extras.getInt("id", -1);
		mActivityId = extras.getInt("activityId", 1);
		mContext = this;
		mDataCenter = new DataCenter(this);

		// A new event starts blank. setStartAndEndCalendar treats a start time of 0 as the current
		// time.
		if (mEventId == -1) {
			mToothEvent = new Event();
		} else {
			mToothEvent = mDataCenter.getEventByID(mEventId);
			// An existing event's sub type later preselects its tooth in the spinner.
			mSubEventType = mToothEvent.getSubType();
		}

		mSaveData = getSharedPreferences(
				BabyCarePlus.PREFS_NAME, 0);
		mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		// Defaults to 24-hour display when the preference was never written.
		mIs24HoursFormat = mSaveData.getBoolean("is24HoursFormat", true); 
		mSimpleDateFormat = mIs24HoursFormat ? new SimpleDateFormat(
				"HH:mm") : new SimpleDateFormat("hh:mm a");
		// get application context
		mBabyCarePlus = (BabyCarePlus) getApplicationContext();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.event_nomal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		// Returns to the main screen, clearing activities above it, and closes this one.
		if (itemId == android.R.id.home) {
			Intent i = new Intent(this, BabyCareMain.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			this.finish();
		} else if (itemId == R.id.copy_last_record) {
			Event e = mBabyCarePlus.getEventStatusInfo(EVENT_TYPE).getLastEvent();
			if (e != null) {
				
				// With activityId 3 the date is kept from mToothEvent and only the clock time is
				// replaced by now. For example, an event on the 3rd at 08:15 copied at 14:40
				// becomes the 3rd at 14:40.
				if (mActivityId == 3) {
					
					// keep the event's date, take the current hour and minute
					mStartCalendar = Calendar.getInstance();
					int tmpMinute = mStartCalendar.get(Calendar.MINUTE);
					int tmpHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
					mStartCalendar.setTimeInMillis(mToothEvent.getStartTime());
					mStartCalendar.get(Calendar.YEAR);
					mStartCalendar.get(Calendar.MONTH);
					mStartCalendar.get(Calendar.DAY_OF_MONTH);
					mStartCalendar.set(Calendar.HOUR_OF_DAY, tmpHour);
					mStartCalendar.set(Calendar.MINUTE, tmpMinute);
					
					//set start time
					mToothEvent.setStartTime(mStartCalendar.getTimeInMillis());
					
					//show time
					mStartCalendar.setTimeInMillis(mToothEvent.getStartTime());
					// The buttons are refreshed from the rebuilt calendar; getEventEntity later
					// reads mStartCalendar, not mToothEvent.
					mBtnDatePciker.setText(mDateFormat.format(mStartCalendar.getTime()));
					mBtnTimePicker.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));
				}
				
				int eventSubType = e.getSubType();
				mSubEventType = eventSubType;
				// Sub type 5 maps to spinner position 4, the fifth-tooth label.
				mSpinnerSelectedTooth.setSelection(eventSubType-1);
				mEditTextNote.setText(e.getNote());
				Toast.makeText(mContext,
						this.getResources().getString(R.string.duplicated_from_the_last_record),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						this.getResources().getString(R.string.can_not_duplicate_events), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (itemId == R.id.menu_chart_history) {
			// Opens the history screen with category 16 and closes this one.
			BabyCareMain.restartBabyCareMain();
			Intent intent = new Intent(this, History.class);
			intent.putExtra("history_category_type", 16);
			startActivity(intent);
			finish();
		}
		
		return true;
	}
	
	/**
	 * The spinner adapter must be set before setSelection, otherwise there is no item at the
	 * requested position.
	 */
	private void initViewData() {
		
		initializeSpinnerArray();
		// Only an existing event has a note to show; new events keep the field empty.
		if (mEventId != -1)
			mEditTextNote.setText(this.mToothEvent.getNote());
		// show data

		mSpinnerSelectedTooth.setSelection(mSubEventType - 1, false);
		mBtnDatePciker.setText(mDateFormat.format((mStartCalendar.getTime())));
		mBtnTimePicker.setText((mSimpleDateFormat.format((mStartCalendar.getTime()))));
		
		ThemeSettings.setBackground(mScrollView, mBabySkin);
	}

	private void saveEvent() {
		Event eventEntity = getEventEntity();
		// Update happens only for a positive id outside activityId 3. A new event (-1), an id of
		// 0, or activityId 3 all insert.
		if (mEventId > 0) {
			if (mActivityId == 3) {
				// insert
				mDataCenter.insertEvent(eventEntity);
			} else {
				// update
				mDataCenter.updateEvent(eventEntity);
			}
		} else {
			// insert
			mDataCenter.insertEvent(eventEntity);
		}
		// Runs after the write, whichever branch was taken.
		refreshHistory();
	}

	/**
	 * Builds a fresh Event from the current screen state instead of editing mToothEvent in place.
	 * The baby id is read again from preferences at save time, the status is always
	 * HAPPENDED_LASTEST, and the update time is now.
	 */
	private Event getEventEntity() {
		Event event = new Event();
		EnumManager.EventStatus eventStatus = null;
		eventStatus = EnumManager.EventStatus.HAPPENDED_LASTEST;
		SharedPreferences sharedPreferences = getSharedPreferences(
				BabyCarePlus.PREFS_NAME, 0);
		int baby_id = sharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		event.setBabyID(baby_id);
		event.setNote(mEditTextNote.getText().toString());
		event.setEventType(EVENT_TYPE);
		event.setEventStatus(eventStatus);
		event.setSubType(mSubEventType);
		event.setStartTime(mStartCalendar.getTimeInMillis());
		event.setUpdateTime(System.currentTimeMillis());
		event.setRecordStatus(EnumManager.RecordStatus.NORMAL);
		// When mToothEvent exists, its create time and event id carry over, so the saved entity
		// keeps the original's identity and creation time.
		if (null != mToothEvent) {
			event.setCreateTime(mToothEvent.getCreateTime());
			event.setEventID(mToothEvent.getEventID());
		} else {
			event.setCreateTime(System.currentTimeMillis());
		}
		return event;
	}

	/**
	 * Twenty labels: spinner positions 0 to 19 correspond to sub types 1 to 20.
	 */
	private void initializeSpinnerArray() {
		String[] list = new String[] { getString(R.string.first_teeth),
				getString(R.string.second_teeth),
				getString(R.string.third_teeth),
				getString(R.string.forth_teeth),
				getString(R.string.fifth_teeth),
				getString(R.string.sixth_teeth),
				getString(R.string.seventh_teeth),
				getString(R.string.eighth_teeth),
				getString(R.string.ninth_teeth),
				getString(R.string.tenth_teeth),
				getString(R.string.eleventh_teeth),
				getString(R.string.twelfth_teeth),
				getString(R.string.thirteenth_teeth),
				getString(R.string.fourteenth_teeth),
				getString(R.string.fifteenth_teeth),
				getString(R.string.sixteenth_teeth),
				getString(R.string.seventeenth_teeth),
				getString(R.string.eighteenth_teeth),
				getString(R.string.nineteenth_teeth),
				getString(R.string.twentieth_teeth) };
		// Uses the platform's stock layouts for the closed spinner and for its drop-down rows.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSelectedTooth.setAdapter(adapter);
	}

	@Override
	protected void findViews() {
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnOk = (Button) findViewById(R.id.button_ok);
		mEditTextNote = (EditText) findViewById(R.id.edit_text_edittooth_note);
		mBtnDatePciker = (Button) findViewById(R.id.btn_edittooth_date_picker);
		mBtnTimePicker = (Button) findViewById(R.id.btn_edittooth_time_picker);
		mSpinnerSelectedTooth = (Spinner) findViewById(R.id.spinner_edittooth_eventtype);

		mBottomButtonBar = (LinearLayout) findViewById(R.id.bottom_button_bar);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		
		// Find WindowInsets spacers
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
	}

	@Override
	protected void setListeners() {
		mBtnCancel.setOnClickListener(mBtnCancelClickListener);
		mBtnOk.setOnClickListener(mBtnSaveClickListener);
		mBtnDatePciker.setOnClickListener(mBtnDatePickerListener);
		mBtnTimePicker.setOnClickListener(mBtnTimePickerListener);
		mSpinnerSelectedTooth.setOnItemSelectedListener(myEventSubTypeListener);
	}

	@Override
	protected void initializeValues() {
		initGlobalData();
		setStartAndEndCalendar(mToothEvent);
		initViewData();		
	}

	@Override
	protected void setStartAndEndCalendar(Event event) {

		mStartCalendar
				.setTimeInMillis(event.getStartTime() == 0 ? System
						.currentTimeMillis() : event.getStartTime());
	}

	/**
	 * Saves first, then offers the continue dialog only when a paused event exists and activityId
	 * is 1; otherwise it goes straight back to main.
	 */
	private View.OnClickListener mBtnSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveEvent();
			if(isHavePausedEvent()&&(mActivityId==1)){
				showContinueDialog(mContext,mActivityId);
			}else{

			backToMain(mContext, mActivityId);

			}
		}
	};
	/**
	 * Leaves without saving, discarding any edits.
	 */
	private View.OnClickListener mBtnCancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backToMain(mContext, mActivityId);
		}
	};



	/**
	 * Converts the zero-based position to the one-based sub type, so position 0 stores 1. It
	 * recolors the shown item's text for the current skin.
	 */
	AdapterView.OnItemSelectedListener myEventSubTypeListener = new Spinner.OnItemSelectedListener() {

		public void onItemSelected(android.widget.AdapterView<?> parent,
				View v, int position, long id) {
			mSubEventType = position + 1;
			((TextView) parent.getChildAt(0))
					.setTextColor(mBabySkin == 0 ? ThemeSettings.textViewColor[0]
							: ThemeSettings.textViewColor[mBabySkin]);
		}

		public void onNothingSelected(android.widget.AdapterView<?> arg0) {
		};
	};
    
	/**
	 * Shows the shared date picker, which writes the chosen date back onto the clicked button.
	 */
	private View.OnClickListener mBtnDatePickerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDatePickerDialog((Button) v, false);
		}
	};

	/**
	 * Shows the shared time picker for the clicked button, with the same false flag as the date
	 * picker.
	 */
	private View.OnClickListener mBtnTimePickerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showTimePickerDialog((Button) v, false);

		}
	};

    /**
     * Installs the insets listener on the ScrollView only if at least one spacer exists in the
     * layout. On each insets pass, both status bar spacers take the top system bar inset and the
     * navigation spacer takes the bottom one. For example, insets of 24 and 48 pixels give heights
     * of 24, 24 and 48. Spacer colors are then reapplied for the current skin.
     */
    private void initializeSpacers() {
        View statusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        if (statusBarSpacerTop != null || statusBarSpacerInline != null || navigationBarSpacer != null) {
            Log.d("TeethActivity", "Setting up spacer insets listener");
            
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scrollview), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                
                Log.d("TeethActivity", "WindowInsets - status bar height: " + systemBars.top + ", nav bar height: " + systemBars.bottom);
                
                // Update status_bar_spacer_top height to match status bar height
                if (statusBarSpacerTop != null) {
                    ViewGroup.LayoutParams params = statusBarSpacerTop.getLayoutParams();
                    // Height is in pixels taken directly from the inset; setLayoutParams below
                    // triggers a new layout with it.
                    params.height = systemBars.top;  // status bar height
                    statusBarSpacerTop.setLayoutParams(params);
                    Log.d("TeethActivity", "Updated status_bar_spacer_top height: " + systemBars.top);
                }
                
                // Update status_bar_spacer_inline height to match status bar height
                if (statusBarSpacerInline != null) {
                    ViewGroup.LayoutParams params = statusBarSpacerInline.getLayoutParams();
                    params.height = systemBars.top;  // status bar height
                    statusBarSpacerInline.setLayoutParams(params);
                    Log.d("TeethActivity", "Updated status_bar_spacer_inline height: " + systemBars.top);
                }
                
                // Update navigation_bar_spacer height to match navigation bar height
                if (navigationBarSpacer != null) {
                    ViewGroup.LayoutParams params = navigationBarSpacer.getLayoutParams();
                    params.height = systemBars.bottom;  // navigation bar height
                    navigationBarSpacer.setLayoutParams(params);
                    Log.d("TeethActivity", "Updated navigation_bar_spacer height: " + systemBars.bottom);
                }
                
                // Apply theme colors to spacers based on current theme
                ThemeSettings.applySpacerColors(statusBarSpacerTop, statusBarSpacerInline, navigationBarSpacer, mBabySkin, "TeethActivity");
                
                // Returns the insets unconsumed so views further down the hierarchy still receive
                // them.
                return insets;
            });
        }
    }
}
