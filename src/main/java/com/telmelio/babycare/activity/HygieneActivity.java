/*
 * Records a new hygiene event or edits an existing one, with a spinner for the sub-type (bath,
 * trim hair, clip nails), a start date and time, and a note. onCreate reads the selected baby and
 * its skin from shared preferences, sets up an edge-to-edge window and inflates the layout. It
 * then sizes the inset spacers, attaches listeners and calls initializeValues, which loads the
 * event named by the intent extras and fills the views. OK calls saveData, which inserts or
 * updates the event through mDataCenter and then leaves the screen; onResume reloads when another
 * baby was selected and reapplies the skin.
 */
package com.telmelio.babycare.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.RecordStatus;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HygieneActivity extends BaseEventActivity {
	
	private Button mButtonStartTime;
	private Button mButtonStartDate;
	private EditText mEditTextNote;  
	private CheckBox mCheckBoxReminderMe;	
	private Button mButtonOK;
	private Button mButtonCancel;	
	private ScrollView mScrollView; 
	private RelativeLayout mLayoutReminderMe;
	private LinearLayout mBottomButtonBar;
	private Spinner mSpinnerSubType;
	
	private SimpleDateFormat mDateFormat;
	
	private ArrayAdapter<String> adapter;

	/**
	 * Holds the event this screen writes: a new Event when the "id" extra is -1, otherwise the one
	 * loaded from mDataCenter; saveData copies every form field into it.
	 */
	private Event mHygieneEvent;

	/**
	 * Read from the "duration_hygiene_setting" preference, defaulting to 3600000 ms, which is one
	 * hour.
	 */
	private long mDefaultDuration;
	
	private EventType mEventType;
	
	private Context mContext;
	
	private int BATH_SUBTYPE_INDEX = 0;
	/**
	 * A 1-based sub-type: 1 bath, 2 trim hair, 3 clip nails, following the spinner order in
	 * initSubEventsType, so spinner position = value - 1.
	 */
	private int mSubEventsType = 1;
	
	/**
	 * Set true only when the "id" extra is positive; mCurrentEvent then holds a second copy of
	 * that event, used to select the spinner and by copy-last-record.
	 */
	private boolean mIsEditMode = false;
	private Event mCurrentEvent;
	
	private int mEventId;
	/**
	 * Comes from the "activityId" extra, default 1; value 3 makes saveData insert even for a
	 * loaded event, and 1 allows the continue dialog after OK.
	 */
	private int mActivityId;
	
	private int mBabyID;

	private View mStatusBarSpacerTop;
	private View mStatusBarSpacerInline;
	private View mNavigationBarSpacer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Preferences mode 0 is MODE_PRIVATE; the baby id defaults to 1, and its skin index is
		// stored under the id as a string, defaulting to 0.
		mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);	
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(String.valueOf(mBabyID), 0);
		ThemeSettings.setTheme(this);

		Window window = getWindow();
		// These flags and the layout flags below let content draw behind the status and navigation
		// bars, so the spacer views must supply that room instead.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		
		androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);

		setContentView(R.layout.hygiene_activity_edit);
		
		ThemeSettings.applySystemBarColors(this, mBabySkin, "HygieneActivity");

		findViews();  

		// A pass-through listener on the layout root returns the insets unconsumed, so no padding
		// is applied at the root and the insets still reach the scroll view's listener.
		android.view.View content = findViewById(android.R.id.content);
		if (content instanceof android.view.ViewGroup) {
			android.view.ViewGroup rootContainer = (android.view.ViewGroup) content;
			if (rootContainer.getChildCount() > 0) {
				android.view.View actualRootView = rootContainer.getChildAt(0);
				androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(actualRootView, (v, insets) -> insets);
			}
		}

		initializeSpacers();

		// Asks for a fresh insets pass so the listener installed by initializeSpacers runs with
		// the current bar sizes.
		android.view.View scrollView = findViewById(R.id.scrollview);
		if (scrollView != null) {
			androidx.core.view.ViewCompat.requestApplyInsets(scrollView);
		}
		
		// Listeners are attached before values are set, so the spinner callback updates
		// mSubEventsType after initViewValues selects an item.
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
		// mBabyId is captured in initGlobalValues; a different stored id means another baby was
		// picked while this screen was away.
		if(mSaveData.getInt(BabyCarePlus.BABY_ID, 1) != mBabyId){
			initializeValues();
		}
		
		setViewBackground();
	}

	/**
	 * Applies the current baby's skin to the views.
	 */
	private void setViewBackground(){
		// Re-reads baby and skin on each resume; the skin indexes ThemeSettings arrays such as
		// theme_backgoround, so it must fall within their range.
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(String.valueOf(mBabyID), 0);		
		mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		ThemeSettings.setBackground(mScrollView, mBabySkin);		
		ThemeSettings.setEditTextColor(mBabySkin, mEditTextNote);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartDate);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartTime);
		ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerSubType);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonOK);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancel);
	}

	@Override
	protected void findViews() {
		mButtonStartDate = (Button) findViewById(R.id.button_start_date_picker);  
		mButtonStartTime = (Button) findViewById(R.id.button_start_time_picker);  	
		mButtonOK = (Button) findViewById(R.id.button_ok);
		mButtonCancel = (Button)findViewById(R.id.button_cancel);
		mEditTextNote = (EditText)findViewById(R.id.edittext_note);		
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mLayoutReminderMe = (RelativeLayout)findViewById(R.id.relativelayout_reminder);
		mCheckBoxReminderMe = (CheckBox) findViewById(R.id.checkbox_reminder_me);
		mSpinnerSubType = (Spinner) findViewById(R.id.spinner_sub_type);
		mBottomButtonBar = (LinearLayout) findViewById(R.id.linearlayout_bottom_button_bar);
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
	}

	@Override
	protected void setListeners() {
		mButtonStartDate.setOnClickListener(mDateAndTimeButtonOnClickListener);
		mButtonStartTime.setOnClickListener(mDateAndTimeButtonOnClickListener);
		mButtonOK.setOnClickListener(mBottomButtonOnClickListener);
		mButtonCancel.setOnClickListener(mBottomButtonOnClickListener);
		mSpinnerSubType.setOnItemSelectedListener(mSubTypeSpinnerOnClickListener);
	}

	@Override
	protected void initializeValues() {
		// Order matters: initGlobalValues creates mHygieneEvent and mDateFormat, which the
		// calendar setup and initViewValues then read.
		initGlobalValues();		
		setStartAndEndCalendar(mHygieneEvent);
		initViewValues();
	}
	
	@Override
	protected void setStartAndEndCalendar(Event event) {
		// A start time of 0 is treated as unset and replaced by now; the end calendar is always
		// set to now.
		mStartCalendar.setTimeInMillis((mHygieneEvent.getStartTime() == 0) ? System.currentTimeMillis() : mHygieneEvent.getStartTime());
		mEndCalendar.setTimeInMillis(System.currentTimeMillis());
	}

	private void initViewValues() {		
		// The adapter has to be attached before the setSelection calls below.
		initSubEventsType();
		mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
		mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));				
		mCheckBoxReminderMe.setVisibility(View.GONE);
		super.setCheckBoxState(EventType.SLEEP, mHygieneEvent, mCheckBoxReminderMe);
		mEditTextNote.setText(mHygieneEvent.getNote());
		ThemeSettings.setBackground(mScrollView, mBabySkin);
		if(mIsEditMode){
			// A stored sub-type of 3 selects position 2, clip nails; new records instead use the
			// "default_hyginen_type" preference, selected without animation.
			mSpinnerSubType.setSelection(mCurrentEvent.getSubType() - 1);
		}else{
			mSpinnerSubType.setSelection(mSubEventsType - 1, false);
		}
	}
	
	private void initGlobalValues(){
		Bundle bundle = getIntent().getExtras();
		// An "id" of -1, the default, means a new event whose start comes from the "StartDate"
		// extra or, failing that, the current time.
		mEventId =  bundle.getInt("id", -1);
		mActivityId = bundle.getInt("activityId", 1);
		// The date pattern is chosen by the DATE_FORMAT preference index, default 0.
		mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(this.
				getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(Preferences.DATE_FORMAT, 0), false));
		if(mEventId == -1) {
			mHygieneEvent = new Event();
			mHygieneEvent.setStartTime(bundle.getLong("StartDate", System.currentTimeMillis()));
		}else{
			mHygieneEvent = mDataCenter.getEventByID(mEventId);
		}

		mDefaultDuration = mSaveData.getLong("duration_hygiene_setting", 3600000L);		
		mEventType = EventType.HYGIENE;
		mContext = this;
		mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		
		mSubEventsType = mSaveData.getInt("default_hyginen_type", 1);
		
		// An id of 0 is still loaded above but does not turn on edit mode.
		if(mEventId > 0){
			mIsEditMode = true;
			mCurrentEvent = mDataCenter.getEventByID(mEventId);
		}
	}

	/**
	 * Sizes the top spacers to the status bar inset and the bottom spacer to the navigation bar
	 * inset, in pixels: a 63 px status bar and a 126 px navigation bar give heights of 63 and 126.
	 */
	private void initializeSpacers() {
		View statusBarTop = findViewById(R.id.status_bar_spacer_top);
		View statusBarInline = findViewById(R.id.status_bar_spacer_inline);
		View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

		// When the layout has none of the spacers, no listener is installed.
		if (statusBarTop != null || statusBarInline != null || navigationBarSpacer != null) {
			Log.d("HygieneActivity", "Setting up spacer insets listener");
			androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scrollview), (v, insets) -> {
				androidx.core.graphics.Insets systemBars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
				Log.d("HygieneActivity", "WindowInsets - status bar height: " + systemBars.top +
						", nav bar height: " + systemBars.bottom);
				if (statusBarTop != null) {
					ViewGroup.LayoutParams params = statusBarTop.getLayoutParams();
					params.height = systemBars.top;
					statusBarTop.setLayoutParams(params);
					Log.d("HygieneActivity", "Updated status_bar_spacer_top height: " + systemBars.top);
				}
				if (statusBarInline != null) {
					ViewGroup.LayoutParams params = statusBarInline.getLayoutParams();
					params.height = systemBars.top;
					statusBarInline.setLayoutParams(params);
					Log.d("HygieneActivity", "Updated status_bar_spacer_inline height: " + systemBars.top);
				}
				if (navigationBarSpacer != null) {
					ViewGroup.LayoutParams params = navigationBarSpacer.getLayoutParams();
					params.height = systemBars.bottom;
					navigationBarSpacer.setLayoutParams(params);
					Log.d("HygieneActivity", "Updated navigation_bar_spacer height: " + systemBars.bottom);
				}
				// Colors are reapplied on each insets pass, using the skin current at that moment.
				ThemeSettings.applySpacerColors(statusBarTop, statusBarInline, navigationBarSpacer, mBabySkin, "HygieneActivity");
				// Returning the insets unconsumed lets child views still receive them.
				return insets;
			});
		}
	}

	View.OnClickListener mDateAndTimeButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.button_start_date_picker) {
				showDatePickerDialog(mButtonStartDate, false);
			}
			else if (id == R.id.button_start_time_picker) {
				showTimePickerDialog(mButtonStartTime, false);
			}
		}
	};	

	View.OnClickListener mBottomButtonOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View view) {			
			int id = view.getId();
			if (id == R.id.button_ok) {
				saveData();  
				// Saving happens first; the continue dialog appears only when a paused event
				// exists and activityId is 1, otherwise the screen returns to main. Cancel returns
				// without saving.
				if(isHavePausedEvent() && (mActivityId == 1)){
					showContinueDialog(mContext, mActivityId);
				}else{
					backToMain(mContext, mActivityId);
				}
			}
			else if (id == R.id.button_cancel) {
				backToMain(mContext, mActivityId);	
			}								
		}
	};
	
	AdapterView.OnItemSelectedListener mSubTypeSpinnerOnClickListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
			// Beyond storing the 1-based sub-type, the handler recolors the spinner's shown text
			// (its first child) for the current skin.
			mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
			mSubEventsType = position + 1;
			((TextView) parent.getChildAt(0)).setTextColor((mBabySkin == 0 ? 
							ThemeSettings.textViewColor[0] : 
								ThemeSettings.textViewColor[mBabySkin]));
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.event_nomal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			Intent goMain = new Intent(this, BabyCareMain.class);
			goMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goMain);
			finish();
		}else if (id == R.id.copy_last_record) {
			// Copies sub-type and note from the last hygiene event, or shows a toast when there is
			// none.
			Event lastEvent = mBabyCarePlus.getEventStatusInfo(mEventType).getLastEvent();
			if(lastEvent != null){
				// With activityId 3 the date of mCurrentEvent is kept but its hour and minute
				// become the current time: an event at 08:15, copied at 14:30, becomes 14:30 on
				// its own day. This branch relies on mCurrentEvent, which initGlobalValues only
				// sets when the id extra is positive.
				if(mActivityId == 3) {
					mStartCalendar = Calendar.getInstance();
					int mCurrentMinute = mStartCalendar.get(Calendar.MINUTE);
					int mCurrentHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
					mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());
					int year = mStartCalendar.get(Calendar.YEAR);
					int month = mStartCalendar.get(Calendar.MONTH);
					int day = mStartCalendar.get(Calendar.DAY_OF_MONTH);

					mStartCalendar.set(Calendar.HOUR_OF_DAY, mCurrentHour);
					mStartCalendar.set(Calendar.MINUTE, mCurrentMinute);
					mCurrentEvent.setStartTime(mStartCalendar.getTimeInMillis());


					mStartCalendar.setTimeInMillis(mCurrentEvent.getStartTime());

					mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
					mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));

				}
				mSubEventsType = lastEvent.getSubType();
				// Converts the copied 1-based sub-type back to a spinner position.
				mSpinnerSubType.setSelection(mSubEventsType - 1);
				mEditTextNote.setText(lastEvent.getNote());

				Toast.makeText(mContext, getResources().getString(R.string.duplicated_from_the_last_record), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.can_not_duplicate_events),
						Toast.LENGTH_SHORT).show();
			}
		}
		else if (id == R.id.menu_chart_history) {
			BabyCareMain.restartBabyCareMain();
			// Opens History filtered to this event type's category and finishes this screen.
			Intent intent = new Intent(this, History.class);  
			intent.putExtra("history_category_type", mEventType.getValue());  
			startActivity(intent);
			finish();
		}
		return true;
	}
	
	private void initSubEventsType(){
		// The order of these entries fixes the sub-type numbers 1 to 3 stored with each event.
		String[] estring = new String[] {getString(R.string.bath), getString(R.string.trim_hair), getString(R.string.clip_nails)};
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, estring);  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		mSpinnerSubType.setAdapter(adapter);
	}
	  
	private void saveData() 
	{
		mHygieneEvent.setBabyID(mBabyId);
		mHygieneEvent.setRecordStatus(RecordStatus.NORMAL);
		mHygieneEvent.setNote(mEditTextNote.getText().toString());
		mHygieneEvent.setEventType(mEventType);
		mHygieneEvent.setEventStatus(EventStatus.HAPPENDED_LASTEST);
		mHygieneEvent.setSubType(mSubEventsType);
		mHygieneEvent.setStartTime(mStartCalendar.getTimeInMillis());
		// New records get the current time as creation time; loaded records keep the one they had.
		mHygieneEvent.setCreateTime((mEventId == -1 ? System.currentTimeMillis() : mHygieneEvent.getCreateTime()));
		mHygieneEvent.setUpdateTime(System.currentTimeMillis());
		// The trimmed note overwrites the one set above, so stored notes carry no surrounding
		// whitespace.
		mHygieneEvent.setNote(mEditTextNote.getText().toString().trim());

		// New events are inserted; with activityId 3 a loaded event is inserted as another row
		// instead of updating the original.
		if(mEventId == -1)	{
			mDataCenter.insertEvent(mHygieneEvent);
		}else if(mActivityId == 3) {
			mDataCenter.insertEvent(mHygieneEvent);
		}
		else{
			mDataCenter.updateEvent(mHygieneEvent);
		}
		
		// Runs after every save, whichever of the three branches was taken.
		refreshHistory();
	}
}
