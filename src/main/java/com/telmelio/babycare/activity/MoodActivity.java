/*
 * Lets the user create or edit a mood record for the selected baby: a date, a time, one of
 * fourteen mood kinds from a spinner and a note. onCreate applies the per-baby theme, sets up an
 * edge-to-edge window, finds views and wires listeners. It then calls initializeValues, which runs
 * initGlobalData, setStartAndEndCalendar and initViewData in that order because each step reads
 * fields the one before sets. Intent extras choose between a new record and an existing one by id,
 * and an activity id changes how duplicating and saving behave. Saving builds a fresh Event from
 * the widgets and the shared start calendar and hands it to DataCenter.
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

public class MoodActivity extends BaseEventActivity {

	/**
	 * Id of the record being edited, read from the "id" extra; -1 means a new record, and any
	 * value above zero turns on edit mode.
	 */
	private int mEventId;

	/**
	 * Read from the "activityId" extra, default 1. Value 3 makes duplicating keep the record's
	 * date with the current clock time and makes saving insert instead of update; value 1 allows
	 * the continue dialog after saving.
	 */
	private int mActivityId;

	private EnumManager.EventType mCurrentEventType;

	protected int mBabyID;

	// Date picker
	public Button mBtnDatePciker;

	public Button mBtnTimePicker;

	// Mood type
	private Spinner mSpinnerMoodType;

	// Save Datas convenient
	private SharedPreferences mSaveData;

	/**
	 * Theme skin index for the current baby, used to index ThemeSettings arrays; 0 when none is
	 * stored.
	 */
	protected int mBabySkin;

	protected LinearLayout mSaveLinearLayout;

	// Date Type
	private SimpleDateFormat mDateFormat, mSimpleDateFormat;

	// EditText for note
	private EditText mEditTextNote;

	// Cilck cancel btn
	private View.OnClickListener mBtnCancelClickListener = (new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backToMain(mContext, mActivityId);
		}
	});

	private DataCenter mDataCenter;

	private boolean mIsEditMode = false;

	/**
	 * Mood kind stored in the record, counted from 1, so it is the spinner position plus one; it
	 * starts from the "default_mood_type" preference.
	 */
	private int mSubEventType = 1;

	private final EnumManager.EventType EVENT_TYPE = EnumManager.EventType.MOOD;

	private Button mBtnCancel, mBtnOk;

	/**
	 * Loaded only in edit mode; supplies the event id and create time so an update targets the
	 * same record.
	 */
	private Event mCurrentEvent;

	private Context mContext;

	/**
	 * Seeds the start calendar: either a new Event carrying the "StartDate" extra or the current
	 * time, or the stored record.
	 */
	private Event mMoodEvent;

	private BabyCarePlus mBabyCarePlus;

	private ScrollView mScrollView;

	// Save mood diary to db
	private View.OnClickListener mBtnSaveClickListener = (new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saves first so the record exists before any dialog or navigation. The continue
			// dialog is offered only when another event is paused and the screen was opened with
			// activity id 1.
			saveEvent();
			if(isHavePausedEvent() && mActivityId == 1){
				showContinueDialog(mContext, mActivityId);
			}else {
				backToMain(mContext, mActivityId);
			}
		}
	});

	private View.OnClickListener mImgBtnDuplicateEventClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The last event is looked up for the fixed MOOD type, not the intent's event type;
            // its kind and note are copied, and a toast reports either outcome.
            Event lastEvent = mBabyCarePlus.getEventStatusInfo(EVENT_TYPE).getLastEvent();

            if(lastEvent != null) {
				// With activity id 3 the edited record keeps its day but takes the current hour
				// and minute. For example, a record at 08:15 duplicated at 14:40 becomes 14:40 on
				// that same day, with its seconds left from the record.
				if (mActivityId == 3){
					mStartCalendar = Calendar.getInstance();
					// get current time's minute , hour
					int currentMinute = mStartCalendar.get(Calendar.MINUTE);
					int currentHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);

					mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
					int startYear = mStartCalendar.get(Calendar.YEAR);
					int startMonth = mStartCalendar.get(Calendar.MONTH);
					int startDay = mStartCalendar.get(Calendar.DAY_OF_MONTH);

					mStartCalendar.set(Calendar.HOUR_OF_DAY, currentHour);
					mStartCalendar.set(Calendar.MINUTE, currentMinute);

					// get new event's time in millis format
					mCurrentEvent.setStartTime(mStartCalendar.getTimeInMillis());
					// Rereading the written time keeps the calendar, the edited event and both
					// picker labels in agreement.
					mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
					mBtnDatePciker.setText(mDateFormat.format(mStartCalendar.getTime()));
					mBtnTimePicker.setText(mSimpleDateFormat.format(mStartCalendar.getTime()));
				}
                mSubEventType = lastEvent.getSubType();
                // Spinner positions start at 0, so subtype 7 selects position 6.
                mSpinnerMoodType.setSelection(mSubEventType - 1);
                mEditTextNote.setText(lastEvent.getNote());
                Toast.makeText(mContext, getResources().getString(R.string.duplicated_from_the_last_record), Toast.LENGTH_SHORT).show();
			} else {
                Toast.makeText(mContext, getResources().getString(R.string.can_not_duplicate_events), Toast.LENGTH_SHORT).show();
            }
        }
    });

	AdapterView.OnItemSelectedListener myEventSubTypeListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Turns the 0-based spinner position into the 1-based stored subtype; for example,
			// position 0 (quiet) gives 1. The shown item text is then recolored for the current
			// skin.
			mSubEventType = pos + 1;
			((TextView)parent.getChildAt(0)).setTextColor(mBabySkin == 0 ? ThemeSettings.textViewColor[0] : ThemeSettings.textViewColor[mBabySkin]);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences are read before super.onCreate so the skin is known when
		// ThemeSettings.setTheme runs, ahead of layout inflation. The skin is stored under the
		// baby id as text, for example key "2" for baby 2.
		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(mBabyID+"",0);
		ThemeSettings.setTheme(this);
		Log.d("MoodActivity", "Initialized mBabySkin: " + mBabySkin);
		super.onCreate(savedInstanceState);
		
		// Set up status bar flags
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// Set system UI visibility flags for edge-to-edge layout
		View decorView = window.getDecorView();
		// Lays content out under the status and navigation bars; together with
		// setDecorFitsSystemWindows(false), the window leaves inset handling to the listeners
		// below.
		int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(uiFlags);

		// Set fitsSystemWindows to false for edge-to-edge layout
		androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
		
		Log.d("MoodActivity", "Edge-to-edge setup completed - transparent status/nav bars");

		setContentView(R.layout.mood_activity_edit);
		
		// findViews must run before setListeners and initializeValues, which both use the view
		// fields.
		findViews();
		setListeners();
		
		// Set up WindowInsetsListener to prevent padding from wrapper view
		View contentView = findViewById(android.R.id.content);
		if (contentView instanceof android.view.ViewGroup) {
			android.view.ViewGroup contentGroup = (android.view.ViewGroup) contentView;
			if (contentGroup.getChildCount() > 0) {
				View wrappedContent = contentGroup.getChildAt(0);
				// Returning the insets untouched through a listener replaces the view's default
				// inset handling, so the wrapper gets no system padding and the spacers alone make
				// room for the bars.
				androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(wrappedContent, (v, windowInsets) -> {
					// Return insets unchanged to prevent padding
					return windowInsets;
				});
			}
		}
		
		// Set up spacer insets listener only if spacers exist
		initializeSpacers();
		
		// Request WindowInsets to ensure they are dispatched
		View scrollView = findViewById(R.id.scrollview);
		if (scrollView != null) {
			// Asks for a new insets pass so the spacer listener runs with the current bar sizes.
			androidx.core.view.ViewCompat.requestApplyInsets(scrollView);
		}
		
		// Use white status bar icons (and white navigation bar icons on O and later)
		int flags = decorView.getSystemUiVisibility();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Clearing the light-bar flags gives light icons. The navigation bar flag exists only
			// from Android O, so older versions clear only the status bar flag.
			flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decorView.setSystemUiVisibility(flags);
		
		// Runs last because it fills the views found above.
		initializeValues();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads all values only when the selected baby changed while paused; the theme is
		// reapplied on every resume.
		if(mSaveData.getInt(BabyCarePlus.BABY_ID, 1) != mBabyId)
			initializeValues();
		setViewBackground();
	}
	
	private void setViewBackground(){
		// Rereads the baby and skin so a skin change made elsewhere shows on return; the skin
		// indexes theme_backgoround directly.
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(mBabyID+"", 0);

		mSaveLinearLayout.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		ThemeSettings.setBackground(mScrollView, mBabySkin);
		ThemeSettings.setEditTextColor(mBabySkin, mEditTextNote);
		
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnDatePciker);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnTimePicker);
		ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerMoodType);
		
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnOk);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnCancel);
		
		// Button text stays white for every skin.
		mBtnOk.setTextColor(0xFFFFFFFF);
		mBtnCancel.setTextColor(0xFFFFFFFF);
	}


	public void initGlobalData() {
		Bundle intentBundle = getIntent().getExtras();
		mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(
				getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(Preferences.DATE_FORMAT, 0), false));

		// A missing "id" gives -1, the new-record case.
		mEventId = intentBundle.getInt("id", -1);
		mActivityId = intentBundle.getInt("activityId", 1);
		mContext = this;

		mDataCenter = new DataCenter(this);

		if (mEventId == -1) {
			mMoodEvent = new Event();
			// A new record starts at the "StartDate" extra when given, otherwise at the current
			// time.
			mMoodEvent.setStartTime(intentBundle.getLong("StartDate",
					System.currentTimeMillis()));
		} else {
			mMoodEvent = mDataCenter.getEventByID(mEventId);
		}
		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mIs24HoursFormat = mSaveData.getBoolean("is24HoursFormat", true);
		mSimpleDateFormat = mIs24HoursFormat ? new SimpleDateFormat("HH:mm")
				: new SimpleDateFormat("hh:mm a");

		mBabyCarePlus = (BabyCarePlus) getApplicationContext();
		// The "eventType" extra is an ordinal of EventType; a missing extra yields 0, the first
		// constant.
		mCurrentEventType = EnumManager.EventType.values()[intentBundle.getInt("eventType")];
		
		mSubEventType = mSaveData.getInt("default_mood_type", 1);

		mDataCenter = new DataCenter(this);

		// If Edit, the id > 0
		if (mEventId > 0) {
			mIsEditMode = true;
			mCurrentEvent = mDataCenter.getEventByID(mEventId);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.event_nomal, menu);
        return true;
    }

	public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home returns to the main screen; FLAG_ACTIVITY_CLEAR_TOP clears screens above an
        // existing main screen in the task.
        if (itemId == android.R.id.home) {
                Intent mainIntent = new Intent(this, BabyCareMain.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
        } else if (itemId == R.id.copy_last_record) {
				// Same steps as the duplicate button listener, with its own date format read from
				// preferences.
				Event lastEvent = mBabyCarePlus.getEventStatusInfo(EVENT_TYPE).getLastEvent();
				if(lastEvent != null){
					if (mActivityId == 3){
						mStartCalendar = Calendar.getInstance();
						// get current time's minute , hour
						int currentMinute = mStartCalendar.get(Calendar.MINUTE);
						int currentHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);

						mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
						int startYear = mStartCalendar.get(Calendar.YEAR);
						int startMonth = mStartCalendar.get(Calendar.MONTH);
						int startDay = mStartCalendar.get(Calendar.DAY_OF_MONTH);

						mStartCalendar.set(Calendar.HOUR_OF_DAY, currentHour);
						mStartCalendar.set(Calendar.MINUTE, currentMinute);

						// get new event's time in millis format
						mCurrentEvent.setStartTime(mStartCalendar.getTimeInMillis());
						mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
						SimpleDateFormat mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(
								getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(Preferences.DATE_FORMAT, 0), false));
						mBtnDatePciker.setText(mDateFormat.format(mStartCalendar.getTime()));
						mBtnTimePicker.setText(mSimpleDateFormat.format(mStartCalendar.getTime()));
					}
					mSubEventType = lastEvent.getSubType();
					mSpinnerMoodType.setSelection(mSubEventType - 1);
					mEditTextNote.setText(lastEvent.getNote());
					Toast.makeText(mContext, getResources().getString(R.string.duplicated_from_the_last_record), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.can_not_duplicate_events), Toast.LENGTH_SHORT).show();
				}
        } else if (itemId == R.id.menu_chart_history) {
				// Restarts the main screen, opens History with category 12, then closes this
				// screen.
				BabyCareMain.restartBabyCareMain();
		        Intent finishIntent = new Intent(this, History.class);
		        finishIntent.putExtra("history_category_type", 12);
		        startActivity(finishIntent);
		        finish();
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

	// Init
	private void initViewData() {
		// The adapter is set before any setSelection call below so the positions exist.
		initializeSpinnerArray();

		// In edit mode, the stored record's time, note and kind overwrite the values from
		// setStartAndEndCalendar and the default subtype. Otherwise the labels show mStartCalendar
		// and the default kind, selected without animation.
		if (mIsEditMode) {
			mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
			mBtnDatePciker.setText(mDateFormat.format(mStartCalendar.getTime()));
			mBtnTimePicker.setText(mSimpleDateFormat.format(mStartCalendar
					.getTime()));
			mEditTextNote.setText(mCurrentEvent.getNote());
			mSpinnerMoodType.setSelection(mCurrentEvent.getSubType() - 1);
		} else {
			mBtnDatePciker.setText(mDateFormat.format(mStartCalendar.getTime()));
			mBtnTimePicker.setText(mSimpleDateFormat.format(mStartCalendar.getTime()));
			mSpinnerMoodType.setSelection(mSubEventType-1, false);
		}
		
		ThemeSettings.setBackground(mScrollView,
				super.mBabySkin);
	}

	/**
	 * Save data to DB
	 */
	private void saveEvent() {
		Event insertEvent = getEventEntity();
		// An existing record is updated, except with activity id 3, which goes through insertEvent
		// even though the entity may carry the existing event id. History is refreshed either way.
		if (mEventId > 0) {
			if(mActivityId == 3)
				mDataCenter.insertEvent(insertEvent);
			else
				mDataCenter.updateEvent(insertEvent);
		} else {
			mDataCenter.insertEvent(insertEvent);
		}
		refreshHistory();
	}

	private void shareEvent(Event event) {
		PublicFunction.shareEvent(event, this, mBabyInfo.getBabyName());
	}

	/**
	 * Get MoodDiary value for DB data structure
	 * 
	 * @return DB data structure
	 */
	private Event getEventEntity() {
		// A new Event is built on every save. The baby id is read from preferences at this moment,
		// so it follows the currently selected baby.
		Event insertEvent = new Event();
		EnumManager.EventStatus eventStatus = EnumManager.EventStatus.HAPPENDED_LASTEST;
		mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		SharedPreferences preference = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		insertEvent.setBabyID(preference.getInt(BabyCarePlus.BABY_ID, 1));
		insertEvent.setNote(mEditTextNote.getText().toString());
		insertEvent.setEventType(EVENT_TYPE);
		insertEvent.setEventStatus(eventStatus);
		insertEvent.setSubType(mSubEventType);
		insertEvent.setStartTime(mStartCalendar.getTimeInMillis());
		insertEvent.setUpdateTime(System.currentTimeMillis());
		insertEvent.setRecordStatus(EnumManager.RecordStatus.NORMAL);
		// Keeping the create time and id from mCurrentEvent lets updateEvent match the stored
		// record; new records get the current time as create time.
		if (mCurrentEvent != null) {
			insertEvent.setCreateTime(mCurrentEvent.getCreateTime());
			insertEvent.setEventID(mCurrentEvent.getEventID());
		} else
			insertEvent.setCreateTime(System.currentTimeMillis());
		return insertEvent;
	}

	/**
	 * Initialize spinner data
	 */
	private void initializeSpinnerArray() {
		// Order matters: position i here is saved as subtype i+1, so reordering or inserting
		// entries changes the meaning of stored records.
		String[] eventString = { 
				getString(R.string.quiet),
				getString(R.string.clingy),
				getString(R.string.chatting),
				getString(R.string.mischief),
				getString(R.string.sleepy),
				getString(R.string.sweet),
				getString(R.string.happy),				
				getString(R.string.fussy),
				getString(R.string.angry),
				getString(R.string.grumpy),
				getString(R.string.sad),
				getString(R.string.cry),
				getString(R.string.playful),
				getString(R.string.bashful)				
				};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, eventString);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		mSpinnerMoodType.setAdapter(adapter);
	}

	// When View Create , call findViews function
	@Override
	protected void findViews() {
		mBtnCancel = (Button) findViewById(R.id.btn_editmood_cancel);
		mBtnOk = (Button) findViewById(R.id.button_ok);
		mEditTextNote = (EditText) findViewById(R.id.edit_text_editmood_note);
		mBtnDatePciker = (Button) findViewById(R.id.btn_editmood_date_picker);
		mBtnTimePicker = (Button) findViewById(R.id.btn_editmood_time_picker);
		mSpinnerMoodType = (Spinner) findViewById(R.id.spinner_editmood_eventtype);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mSaveLinearLayout = (LinearLayout) findViewById(R.id.bottom_button_bar);
	}
	
	/**
	 * Initialize spacer views and set up insets listener
	 */
	private void initializeSpacers() {
		View statusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
		
		// Only set up insets listener if we have spacers to update
		if (statusBarSpacerTop != null || statusBarSpacerInline != null || navigationBarSpacer != null) {
			Log.d("MoodActivity", "Setting up spacer insets listener");
			
			// Set up WindowInsetsListener on the ScrollView to ensure it receives insets
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scrollview), (v, windowInsets) -> {
				// Get system window insets (status bar + navigation bar)
				Insets systemWindowInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				
				Log.d("MoodActivity", "WindowInsets - status bar height: " + systemWindowInsets.top + ", nav bar height: " + systemWindowInsets.bottom);
				
				// Update spacer heights to match actual insets
				if (statusBarSpacerTop != null) {
					android.view.ViewGroup.LayoutParams params = statusBarSpacerTop.getLayoutParams();
					// Top spacers take the status bar height and the bottom spacer the navigation
					// bar height, both in pixels from the systemBars insets.
					params.height = systemWindowInsets.top;
					statusBarSpacerTop.setLayoutParams(params);
					Log.d("MoodActivity", "Updated status_bar_spacer_top height: " + systemWindowInsets.top);
				}
				
				if (statusBarSpacerInline != null) {
					android.view.ViewGroup.LayoutParams params = statusBarSpacerInline.getLayoutParams();
					params.height = systemWindowInsets.top;
					statusBarSpacerInline.setLayoutParams(params);
					Log.d("MoodActivity", "Updated status_bar_spacer_inline height: " + systemWindowInsets.top);
				}
				
				if (navigationBarSpacer != null) {
					android.view.ViewGroup.LayoutParams params = navigationBarSpacer.getLayoutParams();
					params.height = systemWindowInsets.bottom;
					navigationBarSpacer.setLayoutParams(params);
					Log.d("MoodActivity", "Updated navigation_bar_spacer height: " + systemWindowInsets.bottom);
				}
				
				// Apply theme colors to spacers after updating heights
				ThemeSettings.applySpacerColors(statusBarSpacerTop, statusBarSpacerInline, navigationBarSpacer, mBabySkin, "MoodActivity");
				
				// Return the insets unchanged so other views can also consume them
				return windowInsets;
			});
		}
	}

	@Override
	protected void setListeners() {
		// Wires the two picker buttons to the base class dialogs and the spinner to the subtype
		// listener.
		mBtnCancel.setOnClickListener(mBtnCancelClickListener);
		mBtnOk.setOnClickListener(mBtnSaveClickListener);
		mBtnDatePciker.setOnClickListener(mBtnDatePickerListener);
		mBtnTimePicker.setOnClickListener(mBtnTimePickerListener);
		mSpinnerMoodType.setOnItemSelectedListener(myEventSubTypeListener);
	}

	private View.OnClickListener mBtnDatePickerListener = (new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDatePickerDialog(mBtnDatePciker, false);
		}
	});

	private View.OnClickListener mBtnTimePickerListener = (new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showTimePickerDialog(mBtnTimePicker, false);
		}
	});

	@Override
	protected void initializeValues() {
		// Order matters: initGlobalData creates mMoodEvent and the formats, setStartAndEndCalendar
		// fills mStartCalendar from it, and initViewData formats that calendar into the labels.
		initGlobalData();
		setStartAndEndCalendar(mMoodEvent);
		initViewData();
	}

	@Override
	protected void setStartAndEndCalendar(Event event) {
		// A start time of 0 counts as unset and becomes now; mood records have a single time, so
		// only the start calendar is set.
		mStartCalendar.setTimeInMillis(event.getStartTime() == 0 ? System
				.currentTimeMillis() : event.getStartTime());
	}
}
