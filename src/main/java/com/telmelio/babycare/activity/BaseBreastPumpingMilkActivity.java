/*
 * Records one breast-feeding or pumping session for two sides, either as a live stopwatch
 * (activity id 1) or as a manual entry with start and end pickers and per-side minute sliders (ids
 * 2 and 3). initGlobalValues loads or creates the record from the intent extras, and
 * initViewValues then picks the layout and restarts any tickers. Every tap, picker or slider
 * change passes through the shared duration, status and calendar fields before saveData, which
 * subclasses implement, and saveDataSuper, which writes the record. Three main-thread Handlers
 * refresh the display once a second: one per side while that side runs, and one while nothing
 * runs. Paused time is never written to the record; it is derived as elapsed wall time since the
 * start minus both sides' active time.
 */
package com.telmelio.babycare.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.provider.BreastAndPumpingMilk;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetProvider;
import com.telmelio.util.Log;
import com.telmelio.util.SegmentedRadioGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseBreastPumpingMilkActivity extends BaseEventActivity {
	/**
	 * In live mode Save, Cancel and the end pickers sit in the bottom bar that Finish reveals;
	 * Finish hides itself once pressed and Cancel shows it again.
	 */
	protected Button mButtonNoteEdit,
			mButtonFinish, mButtonSave, mButtonCancel, mButtonStartDate, mButtonStartTime, mButtonEndDate, mButtonEndTime;
	/**
	 * Kept apart from the record and copied into it only by saveDataSuper; the note dialog and
	 * copy-last-record both write here.
	 */
	protected String noteText = "";
	protected Context mContext;
	protected LinearLayout mEndLinearLayout, mLayoutRightButton, mLayoutLeftButton,
			mLayoutRightResumeButton, mLayoutLeftResumeButton, mLayoutBottomBar,
			mLayoutEndTime, mLayoutSegementRadioGroup,
			mLinearLayoutMiddleTextView,	mLayoutRightDuration, mLayoutLeftDuration;
	protected SharedPreferences mSharedPreferences;
	protected TextView mTextViewTotal, mTextViewPaused, mTextViewActual,
			mTextViewStartTime, mTextViewEndTime,
			mTextViewLeftBarTimeShow, mTextViewRightBarTimeShow, mTextViewTotalTimeShow, mTextViewLeftScaleTextHalf,mTextViewLeftScaleTextTotal,
			mTextViewRightScaleTextHalf,mTextViewRightScaleTextTotal, mTextViewLeftLabel, mTextViewLeft, mTextViewRightLabel;
	protected TextView mTxtLeftTimeMinShow, mTxtLeftTimeSecShow, mTxtLeftTimeMin, 
			mTxtLeftTimeSec, mTxtRightTimeMinShow, mTxtRightTimeSecShow,
			mTxtRightTimeMin, mTxtRightTimeSec, mTxtTotalTime, mTxtPausedTime,
			mTxtDurationTimeShow;
	protected RadioButton mRadioButtonBasicMode, mRadioButtonAdvancedMode;
	protected SegmentedRadioGroup mRadioGroupBreast, mRadioGroupAcvancedBasic;
	protected LinearLayout mLayoutAdvanceMode, mLayoutBasicMode;
	protected RelativeLayout right;
	private Button mButtonAddValuePumpingMilk;
	protected ScrollView mScrollView;
	protected ImageButton mImgButtonDelete;

	/**
	 * A fresh object for a new entry, otherwise loaded by event id; copy-last-record in activity 3
	 * replaces it with a newly built record.
	 */
	protected BreastAndPumpingMilk mBreastOrPumpingMilk;
	protected ImageButton mImgBtnResumeLeft, mImgBtnResumeRight;

	protected SimpleDateFormat mDateFormat;

	/**
	 * Handlers and runnables are rebuilt on every start. Each runnable reposts itself every 1000
	 * ms, so stopping a ticker takes removeCallbacks on the matching handler with the matching
	 * runnable.
	 */
	protected Handler mHandlerPause;
	protected Handler mHandlerLeft;
	protected Handler mHandlerRight;
	protected Runnable mRunnableLeft;
	protected Runnable mRunnableRight;
	protected Runnable mRunnablePause;
	/**
	 * Scratch text for formatted times; several methods overwrite it before reading it, so it
	 * carries no state between calls.
	 */
	protected String mTimeShow;
	/**
	 * Pumped amount as already formatted with the "##0.00" pattern in the user's unit, set by
	 * copy-last-record.
	 */
	protected String mPumpingMilkValue = "";
	/**
	 * Set by startCountingLeft and startCountingRight and read by setEndTimeOrDateDo to pick the
	 * side that absorbs an end-time change; 0 adjusts neither.
	 */
	protected int mLastSide = 0;// 0 is stop ,1 is for left, 2 is for right, 3 is for left and right

	/**
	 * 1 selects the stopwatch screen; 2 and 3 the manual-entry screen. With an existing event id,
	 * 3 still inserts a new row on save instead of updating.
	 */
	protected int mActivityId;
	/**
	 * Filled in setViewBackground from the same preference key as the inherited mBabyId, and used
	 * there only to read the skin index.
	 */
	protected int mBabyID;
	/**
	 * -1 marks a record not yet inserted; the first saveDataSuper call replaces it with the new
	 * row's id.
	 */
	protected int mEventId;
	protected long mStartTimeLeft; // 量測的開始時間
	protected long mStartTimeRight;
	/**
	 * On reopening a record that is still running, the gap between this and now is added to each
	 * side that was ONGOING.
	 */
	protected long mUpdateTime; // 上一次寫Table的時間
	protected long mNowTime; // 現在時間
	/**
	 * The Duration fields hold a side's total frozen at its last pause or side switch; the
	 * TimerTotalMillis fields hold the live value the ticker rewrites every second. Each side's
	 * runnable subtracts the other side's frozen value.
	 */
	protected long mLeftDuration; // 左乳餵餐時間
	protected long mRightDuration; // 右乳餵餐時間
	protected long mTimerTotalMillisLeft; // 左乳計時
	protected long mTimerTotalMillisRight; // 右乳計時
	/**
	 * Stays 0 unless changed elsewhere; a new manual entry sets its end to start plus this value.
	 */
	protected long mDefaultDuration = 0L; // 預設哺餵時間
	/**
	 * Always (end or now − start) − (left + right). Example: start 10:00, now 10:10, left 5 min,
	 * right 3 min → 2 min paused.
	 */
	protected long mPauseTime; // 暫停所累積的時間
	/**
	 * Null for a new record until its first save, and set back to null on delete so onStop saves
	 * nothing.
	 */
	protected EnumManager.EventStatus mEventStatus; // record狀態
	protected EnumManager.EventType mEventType;
	protected EnumManager.BreastOrPumpingStatus mLeftStatus; // 左乳的狀態
	protected EnumManager.BreastOrPumpingStatus mRightStatus; // 右乳的狀態
	/**
	 * Sub-type 1 is the left button, 2 right, 3 left-right, 4 right-left, 5 left-and-right
	 * together. Sequence is 0 when left comes first and 1 when right does or both run together.
	 * mEndTotalDays comes from judgeTimeInNowDay.
	 */
	protected int mEndTotalDays, mSubEventType;
	protected byte mSequence;
	/**
	 * hasSetStartTime turns true once the user opens the start-time picker or picks a start date,
	 * so a first tap keeps that start instead of now. timeError is true while the sliders' minutes
	 * together exceed the span, which blocks Save, the note dialog and the switch to basic mode.
	 */
	protected boolean hasSetStartTime = false, timeError = false;
	/**
	 * Index into EnumManager.LiquidUnit.values(), read from the "feed_unit" preference.
	 */
	private int mPumpingMilkUnit = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate");
		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME,
				Context.MODE_PRIVATE);
		// Date pattern chosen by the DATE_FORMAT preference index, default 0; every date button is
		// formatted with it.
		mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(
				getSharedPreferences(BabyCarePlus.PREFS_NAME,
						Context.MODE_PRIVATE).getInt(
						Preferences.DATE_FORMAT, 0), false));

		Log.e("BaseBreastPumpingMilkActivity.java in 134: mSharedPreferences",
				"" + mSharedPreferences.equals(null));
		Log.e("BaseBreastPumpingMilkActivity.java in 136: mDateFormat", "" + mDateFormat);
	}

	@Override
	protected void initializeValues(){
		// Order matters: initViewValues reads the statuses, durations and calendars set here.
		initGlobalValues();
		initViewValues();
	}

	/**
	 * Reads the intent extras without a null check, so the intent must carry a bundle. "id"
	 * defaults to -1 (new record) and "activityId" to 1.
	 */
	@SuppressWarnings("unchecked")
	protected void initGlobalValues() {
		
		mContext = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mEventId = bundle.getInt("id", -1);
		mActivityId = bundle.getInt("activityId", 1);

		mPumpingMilkUnit = mSaveData.getInt("feed_unit", 0);
		mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		// A new record starts with both sides stopped, the left-only sub-type, sequence 0 and no
		// status yet.
		if (mEventId == -1) {
			mBreastOrPumpingMilk = new BreastAndPumpingMilk();
			mLeftStatus = EnumManager.BreastOrPumpingStatus.STOP;
			mRightStatus = EnumManager.BreastOrPumpingStatus.STOP;
			mEndTotalDays = 0;
			mSubEventType = 1;
			mSequence = 0;
			mEventStatus = null;
		} else {
			mBreastOrPumpingMilk = mDataCenter.getBreastFeedByEventId(mEventId);
			mSubEventType = mBreastOrPumpingMilk.getSubType();
			mSequence = mBreastOrPumpingMilk.getSequence();
			mStartTimeLeft = mBreastOrPumpingMilk.getLeftBreastStartTime();
			mStartTimeRight = mBreastOrPumpingMilk.getRightBreastStartTime();
			mUpdateTime = mBreastOrPumpingMilk.getUpdateTime();

			mLeftStatus = mBreastOrPumpingMilk.getLeftBreastStatus();
			mRightStatus = mBreastOrPumpingMilk.getRightBreastStatus();

			mLeftDuration = mBreastOrPumpingMilk.getLeftBreastDuration();
			// A type-5 record stores the left duration in the right field as well (see
			// saveDataSuper), so it is zeroed here to keep the pause formula from counting it
			// twice.
			if(mSubEventType == 5){
				mRightDuration = 0;
			} else {
				mRightDuration = mBreastOrPumpingMilk.getRightBreastDuration();
			}

			noteText = mBreastOrPumpingMilk.getNote();
			mEventStatus = mBreastOrPumpingMilk.getEventStatus();
			Log.e("note" + noteText + "note");
			
			// An ongoing side kept running while the screen was closed, so the time since the last
			// write is added back. Example: saved at 10:05 with left 5 min ongoing, reopened at
			// 10:08 → left 8 min.
			if ((mEventStatus == EnumManager.EventStatus.HAPPENDING || mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE)) {
				if (mLeftStatus == EnumManager.BreastOrPumpingStatus.ONGOING) {
					mLeftDuration += System.currentTimeMillis() - mUpdateTime;
				}
				if (mRightStatus == EnumManager.BreastOrPumpingStatus.ONGOING) {
					mRightDuration += System.currentTimeMillis() - mUpdateTime;
				}
			}

			mTimerTotalMillisLeft = mLeftDuration;
			mTimerTotalMillisRight = mRightDuration;

			mStartCalendar.setTimeInMillis(mBreastOrPumpingMilk.getStartTime());
			// An end time of 0 means the session has not ended; now serves as the provisional end.
			if (mBreastOrPumpingMilk.getEndTime() == 0) {
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
			} else {
				mEndCalendar
						.setTimeInMillis(mBreastOrPumpingMilk.getEndTime());
			}
			// Example: start 10:00, end 10:20, left 8 min, right 7 min → 5 min paused.
			mPauseTime = (mEndCalendar.getTimeInMillis() - mStartCalendar
					.getTimeInMillis())
					- (mLeftDuration + mRightDuration);
			mEndTotalDays = judgeTimeInNowDay(mBreastOrPumpingMilk.getEndTime());
		}
	}

	/**
	 * Needs findViews and initGlobalValues to have run, as it reads the views, statuses and
	 * calendars both set.
	 */
	protected void initViewValues() {
		mRadioButtonBasicMode.setChecked(true);
		noteText = mBreastOrPumpingMilk.getNote();
		if (!TextUtils.isEmpty(noteText)) {
			mButtonNoteEdit.setText(noteText);
		}
		setDateAndTimeButtonText();
		if (mEventId == -1) {
			// New stopwatch entry: basic layout with all three duration labels at zero.
			if (mActivityId == 1) {
				mRadioButtonBasicMode.setChecked(true);
				mLayoutAdvanceMode.setVisibility(LinearLayout.GONE);
				mRadioGroupBreast.setVisibility(RadioGroup.GONE);

				mTxtTotalTime.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(0, mContext));
				mPauseTime = 0;
				mTxtPausedTime.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(0, mContext));
				mTxtDurationTimeShow.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(0, mContext));
			} else{
				// New manual entry: advanced layout with the end fields and Save/Cancel visible
				// and Finish hidden. Start comes from the "StartDate" extra or now.
				mLayoutSegementRadioGroup.setVisibility(LinearLayout.GONE);
				mLayoutAdvanceMode.setVisibility(LinearLayout.VISIBLE);
				mRadioGroupBreast.setVisibility(RadioGroup.VISIBLE);
				mLayoutBasicMode.setVisibility(LinearLayout.GONE);
				mLayoutBottomBar.setVisibility(LinearLayout.VISIBLE);
				mButtonFinish.setVisibility(Button.GONE);
				mLayoutEndTime.setVisibility(LinearLayout.VISIBLE);
				Intent it = getIntent();
				Bundle bd = it.getExtras();
				// End is computed from the same extra plus mDefaultDuration; the left side is
				// preset to that default too.
				mEndCalendar.setTimeInMillis(bd.getLong("StartDate",
						System.currentTimeMillis())
						+ mDefaultDuration);
				mStartCalendar.setTimeInMillis(bd.getLong("StartDate",
						System.currentTimeMillis()));
				setDateAndTimeButtonText();
				mTimerTotalMillisLeft = mLeftDuration = mDefaultDuration;
				setSeekbar();
				setRadioGroupBreast();
			}
			mButtonNoteEdit.setText(getString(R.string.write_something));
		} else {
			// Existing stopwatch record: the ONGOING side's ticker restarts, with left checked
			// first. If neither runs, the pause ticker starts instead.
			if (mActivityId == 1) {
				mLayoutAdvanceMode.setVisibility(LinearLayout.GONE);
				mRadioGroupBreast.setVisibility(RadioGroup.GONE);
				if (mLeftStatus == EnumManager.BreastOrPumpingStatus.ONGOING) {
					startCountingLeft();
				} else if (mRightStatus == EnumManager.BreastOrPumpingStatus.ONGOING) {
					startCountingRight();
				} else {
					// The side started later is drawn yellow. Example: left started at 10:00 and
					// right at 10:05 → right yellow.
					if (mStartTimeLeft < mStartTimeRight) {
						setRightTextColor(getResources().getColor(R.color.item_yellow));
						allPause();
					} else {
						setLeftTextColor(getResources().getColor(R.color.item_yellow));
						allPause();
					}
				}
				// Paused sides get their resume button back.
				if (mLeftStatus == EnumManager.BreastOrPumpingStatus.PAUSE) {
					mLayoutLeftResumeButton.setVisibility(LinearLayout.VISIBLE);
					mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				}
				if (mRightStatus == EnumManager.BreastOrPumpingStatus.PAUSE) {
					mLayoutRightResumeButton
							.setVisibility(LinearLayout.VISIBLE);
					mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				}
				// Both clocks start from the live totals, which already include any time added in
				// initGlobalValues.
				setLeftTextText(mTimerTotalMillisLeft / 1000);
				setRightTextText(mTimerTotalMillisRight / 1000);

				mTimeShow = mBabyCarePlus.getFormatTime(mStartCalendar
						.getTimeInMillis());

				mTimeShow = PublicFunction.getBtnDurationTxtDayHourMin(TimeFormatter.longMiliSecond2Second(System
						.currentTimeMillis() - mStartCalendar.getTimeInMillis()), mContext);
				mTxtTotalTime.setText(" " + mTimeShow);
				// The assignment inside the argument stores and shows the pause in one step,
				// measured to now rather than to the saved end: now − start − left − right.
				mTimeShow = PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter.longMiliSecond2Second(mPauseTime = System.currentTimeMillis()
								- mStartCalendar.getTimeInMillis()
								- mLeftDuration - mRightDuration), mContext);
				mTxtPausedTime.setText(" " + mTimeShow);
				mTxtDurationTimeShow.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter.longMiliSecond2Second(mLeftDuration
								+ mRightDuration), mContext));
			} else if (mActivityId == 2 || mActivityId == 3) {
				// Existing manual record: same advanced layout as a new one, with sliders and
				// sequence buttons filled from the loaded values.
				mLayoutSegementRadioGroup.setVisibility(LinearLayout.GONE);
				mLayoutAdvanceMode.setVisibility(LinearLayout.VISIBLE);
				mRadioGroupBreast.setVisibility(RadioGroup.VISIBLE);
				mLayoutBasicMode.setVisibility(LinearLayout.GONE);
				mLayoutBottomBar.setVisibility(LinearLayout.VISIBLE);
				mButtonFinish.setVisibility(Button.GONE);
				mLayoutEndTime.setVisibility(LinearLayout.VISIBLE);
				
				setDateAndTimeButtonText();
				setSeekbar();
				setRadioGroupBreast();
			}
		}
		
		ThemeSettings.setBackground(mScrollView,mBabySkin);
	}
	
	/**
	 * Colours the labels and digits of the left clock; callers pass -1, which is the int form of
	 * opaque white (0xFFFFFFFF).
	 */
	private void setLeftTextColor(int color){
		mTxtLeftTimeMinShow.setTextColor(color);
		mTxtLeftTimeSecShow.setTextColor(color);
		mTxtLeftTimeMin.setTextColor(color);
		mTxtLeftTimeSec.setTextColor(color);
	}
	
	/**
	 * Shows seconds as mm and ss, e.g. 125 s → "02" and "05". Minutes do not wrap at 60, so 3725 s
	 * shows "62" and "05".
	 */
	private void setLeftTextText(long seconds){
		mTxtLeftTimeMinShow.setText(String.format("%02d", seconds  / 60));
		mTxtLeftTimeSecShow.setText(String.format("%02d", seconds % 60));
	}
	
	private void setRightTextColor(int color){
		mTxtRightTimeMinShow.setTextColor(color);
		mTxtRightTimeSecShow.setTextColor(color);
		mTxtRightTimeMin.setTextColor(color);
		mTxtRightTimeSec.setTextColor(color);
	}
	
	private void setRightTextText(long seconds){
		mTxtRightTimeMinShow.setText(String.format("%02d", seconds  / 60));
		mTxtRightTimeSecShow.setText(String.format("%02d", seconds % 60));
	}

	/**
	 * Returns today's day-of-year minus the event's, e.g. an event yesterday gives 1. Only
	 * DAY_OF_YEAR numbers are compared; the equal-days branch returns the same 0 the subtraction
	 * would.
	 */
	private int judgeTimeInNowDay(long mEventTime) {
		Calendar mEventTimeCalendar = Calendar.getInstance();
		Calendar mTodayCalendar = Calendar.getInstance();
		mEventTimeCalendar.setTimeInMillis(mEventTime);
		mTodayCalendar.setTimeInMillis(System.currentTimeMillis());
		if (mTodayCalendar.get(Calendar.DAY_OF_YEAR) == mEventTimeCalendar
				.get(Calendar.DAY_OF_YEAR)) {
			return 0;
		}
		return mTodayCalendar.get(Calendar.DAY_OF_YEAR)
				- mEventTimeCalendar.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	protected void setListeners() {
		// All buttons share one listener that dispatches by view id; the mode buttons, the
		// sequence group and the sliders have listeners of their own.
		mButtonSave.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mButtonCancel
				.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);

		mImgBtnResumeLeft
				.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mImgBtnResumeRight
				.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mLayoutLeftButton
				.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mLayoutRightButton
				.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);

		mButtonNoteEdit
				.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mButtonFinish
				.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mImgButtonDelete
				.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mRadioButtonAdvancedMode.setOnClickListener(mRadioButtonClickListener);
		mRadioButtonBasicMode.setOnClickListener(mRadioButtonClickListener);
		mButtonStartDate.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mButtonStartTime.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mButtonEndDate.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mButtonEndTime.setOnClickListener(mBreastOrPumpingMilkBtnOnClickListener);
		mRadioGroupBreast.setOnCheckedChangeListener(mRadioGroupOnCheckedChangeListener);
		mSeekBarLeft.setOnSeekBarChangeListener(mSeekBarOnChangeListener);
		mSeekBarRight.setOnSeekBarChangeListener(mSeekBarOnChangeListener);
	}

	@Override
	protected void findViews() {
		// Some views are looked up with null checks later, so this code also runs with layouts
		// that lack them.
		mTextViewTotal = (TextView) findViewById(R.id.textview_total_time);
		mTextViewPaused = (TextView) findViewById(R.id.textview_paused_time);
		mTextViewActual = (TextView) findViewById(R.id.textview_actual);
		mLinearLayoutMiddleTextView = (LinearLayout) findViewById(R.id.linear_layout_middle_textview);

		mTextViewStartTime = (TextView) findViewById(R.id.txt_start);
		mTextViewEndTime = (TextView) findViewById(R.id.textview_end_time);
		mEndLinearLayout = (LinearLayout) findViewById(R.id.button_bottom_bar);
		mButtonNoteEdit = (Button) findViewById(R.id.button_write_note);
		mButtonFinish = (Button) findViewById(R.id.button_finish);
		mButtonSave = (Button) findViewById(R.id.btn_save);
		mButtonCancel = (Button) findViewById(R.id.btn_cancel);
		mRadioButtonBasicMode = (RadioButton) findViewById(R.id.radiobutton_basic_mode);
		mRadioButtonAdvancedMode = (RadioButton) findViewById(R.id.radiobutton_advanced_mode);

		mImgBtnResumeLeft = (ImageButton) findViewById(R.id.left_resume_button);
		mImgBtnResumeRight = (ImageButton) findViewById(R.id.right_resume_button);
		mImgButtonDelete = (ImageButton) findViewById(R.id.delete_record);
		mTxtLeftTimeMinShow = (TextView) findViewById(R.id.txt_time_min_show_left);
		mTxtLeftTimeSecShow = (TextView) findViewById(R.id.txt_time_sec_show_left);
		mTxtRightTimeMinShow = (TextView) findViewById(R.id.txt_time_min_show_right);
		mTxtRightTimeSecShow = (TextView) findViewById(R.id.txt_time_sec_show_right);
		mTxtLeftTimeMin = (TextView) findViewById(R.id.txt_time_min_left);
		mTxtLeftTimeSec = (TextView) findViewById(R.id.txt_time_sec_left);
		mTxtRightTimeMin = (TextView) findViewById(R.id.txt_time_min_right);
		mTxtRightTimeSec = (TextView) findViewById(R.id.txt_time_sec_right);
		mTxtTotalTime = (TextView) findViewById(R.id.txt_total_time_show);
		mTxtPausedTime = (TextView) findViewById(R.id.txt_pause_time_show);
		mTxtDurationTimeShow = (TextView) findViewById(R.id.txt_duration_time_show);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);

		mLayoutLeftButton = (LinearLayout) findViewById(R.id.left_button_linear_layout);
		mLayoutRightButton = (LinearLayout) findViewById(R.id.right_button_linear_layout);

		mLayoutLeftResumeButton = (LinearLayout) findViewById(R.id.left_resume_button_linear_layout);
		mLayoutRightResumeButton = (LinearLayout) findViewById(R.id.right_resume_button_linear_layout);
		mRadioButtonAdvancedMode = (RadioButton) findViewById(R.id.radiobutton_advanced_mode);
		mLayoutBottomBar = (LinearLayout) findViewById(R.id.linearlayout_bottom_button_bar);
		mLayoutEndTime = (LinearLayout) findViewById(R.id.linearlayout_end_time);
		mLayoutBasicMode = (LinearLayout) findViewById(R.id.basic_mode);
		mLayoutAdvanceMode = (LinearLayout) findViewById(R.id.advance_mode);
		mLayoutSegementRadioGroup = (LinearLayout) findViewById(R.id.linear_layout_segement_button);
		mRadioGroupBreast = (SegmentedRadioGroup) findViewById(R.id.radio_group_sequence);

		mRadioGroupAcvancedBasic = (SegmentedRadioGroup) findViewById(R.id.segment_mode_choice);
		
		mButtonStartDate=(Button) findViewById(R.id.button_start_date_picker);
		mButtonStartTime = (Button) findViewById(R.id.button_start_time_picker);
		mButtonEndDate = (Button) findViewById(R.id.button_end_date_picker);
		mButtonEndTime = (Button) findViewById(R.id.button_end_time_picker);
		
		mLayoutRightDuration = (LinearLayout) findViewById(R.id.linear_layout_right_seekbar);
		mLayoutLeftDuration = (LinearLayout) findViewById(R.id.linear_layout_left_seekbar);
		
		
		mTextViewLeftBarTimeShow = (TextView)findViewById(R.id.txt_seek_bar_text_left);
		mTextViewRightBarTimeShow =(TextView) findViewById(R.id.txt_seek_bar_text_right);
		mTextViewTotalTimeShow = (TextView) findViewById(R.id.txt_total_duration_time_show);
		mSeekBarLeft = (SeekBar) findViewById(R.id.seekbar_left);
		mSeekBarRight = (SeekBar) findViewById(R.id.seekbar_right);
		mTextViewLeftScaleTextHalf = (TextView) findViewById(R.id.txt_left_scale_unittext_half);
		mTextViewLeftScaleTextTotal = (TextView) findViewById(R.id.txt_left_scale_unittext_total);
		mTextViewRightScaleTextHalf = (TextView) findViewById(R.id.txt_right_scale_unittext_half);
		mTextViewRightScaleTextTotal = (TextView) findViewById(R.id.txt_right_scale_unittext_total);
		
		mTextViewLeftLabel = (TextView) findViewById(R.id.txt_left_label);
		mTextViewLeft = (TextView) findViewById(R.id.txt_left);
		right = (RelativeLayout) findViewById(R.id.right);
		mButtonAddValuePumpingMilk = (Button) findViewById(R.id.button_add_value);
		mTextViewRightLabel = (TextView) findViewById(R.id.txt_right_label);
		
		// Called last because the theme is applied to the views just looked up.
		setViewBackground();
	}

	private void setViewBackground(){
		// The skin index read here picks the entries of every ThemeSettings array and the dialog
		// theme used in this activity.
		mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt("" + mBabyID, 0);
		
		if(mLinearLayoutMiddleTextView != null)
		mLinearLayoutMiddleTextView.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin+0]);
		//跟背景顏色有關
		ThemeSettings.setBackground(mScrollView,mBabySkin);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartDate);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartTime);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonEndDate);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonEndTime);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonSave);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancel);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonFinish);
		ThemeSettings.setSeekBarBackground(mBabySkin, mSeekBarLeft);
		ThemeSettings.setSeekBarBackground(mBabySkin, mSeekBarRight);
		ThemeSettings.setTextColor(mTextViewStartTime, mBabySkin);
		ThemeSettings.setTextColor(mTextViewEndTime, mBabySkin);
		ThemeSettings.setTextColor(mTextViewLeftLabel, mBabySkin);
		ThemeSettings.setTextColor(mTextViewLeftBarTimeShow, mBabySkin);
		ThemeSettings.setTextColor(mTextViewLeftScaleTextHalf, mBabySkin);
		ThemeSettings.setTextColor(mTextViewLeftScaleTextTotal, mBabySkin);
		ThemeSettings.setTextColor(mTextViewRightLabel, mBabySkin);
		ThemeSettings.setTextColor(mTextViewRightBarTimeShow, mBabySkin);
		ThemeSettings.setTextColor(mTextViewRightScaleTextHalf, mBabySkin);
		ThemeSettings.setTextColor(mTextViewRightScaleTextTotal, mBabySkin);
		// The duration labels and their captions always get style index 3, whatever the skin.
		if(mTxtPausedTime !=null)
			ThemeSettings.setTextColor(mTxtPausedTime, 3);
		if(mTxtTotalTime !=null)
			ThemeSettings.setTextColor(mTxtTotalTime, 3);
		if(mTxtDurationTimeShow != null)
			ThemeSettings.setTextColor(mTxtDurationTimeShow, 3);
		
		if(mTextViewActual !=null)
			ThemeSettings.setTextColor(mTextViewActual, 3);
		if(mTextViewPaused != null)
		ThemeSettings.setTextColor(mTextViewPaused, 3);
		if(mTextViewTotal != null)
		ThemeSettings.setTextColor(mTextViewTotal, 3);
		
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume");
	}

	/**
	 * Left tap toggles left: it starts or resumes left and pauses right if left is not running,
	 * otherwise it pauses left. A right-only session (type 2) becomes type 4 because left now
	 * follows right.
	 */
	protected void buttonStartLeftClick() {
		if(mSubEventType == 2){
			mSubEventType = 4;
		}
		mUpdateTime = System.currentTimeMillis();
		if (mLeftStatus != EnumManager.BreastOrPumpingStatus.ONGOING) {
			mStartTimeLeft = System.currentTimeMillis();
			// First start of the session: sequence 0 (left first), sub-type back to 1 unless
			// together mode (5), and start = now unless the user picked a start.
			if (mLeftStatus == EnumManager.BreastOrPumpingStatus.STOP
					&& mRightStatus == EnumManager.BreastOrPumpingStatus.STOP) {
				if(mSubEventType != 5){
					mSubEventType = 1;
				}
				mSequence = 0;
				
				if (!hasSetStartTime) {
					mStartCalendar.setTimeInMillis(mStartTimeLeft);
				}
				mTimeShow = mBabyCarePlus.getFormatTime(mStartCalendar
						.getTimeInMillis());
			}
			// Right's live total is frozen so the left runnable can subtract it.
			mRightDuration = mTimerTotalMillisRight;
			startCountingLeft();
			mLayoutLeftResumeButton.setVisibility(LinearLayout.GONE);
			setRightTextColor(-1);
			// A non-null right handler means right was started at some point in this screen; it is
			// marked PAUSE even if it was already paused.
			if (mHandlerRight != null) {
				mRightStatus = EnumManager.BreastOrPumpingStatus.PAUSE;
				mHandlerRight.removeCallbacks(mRunnableRight);
				mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				mLayoutRightResumeButton.setVisibility(LinearLayout.VISIBLE);
			}
			// Stopping the pause ticker keeps the paused time from growing while left runs.
			if (mHandlerPause != null) {
				mHandlerPause.removeCallbacks(mRunnablePause);
			}
			mLeftStatus = EnumManager.BreastOrPumpingStatus.ONGOING;
		} else {
			// Pausing: stop the left ticker, freeze its total and start the pause ticker.
			if (mHandlerLeft != null) {
				mHandlerLeft.removeCallbacks(mRunnableLeft);
			}
			mLeftStatus = EnumManager.BreastOrPumpingStatus.PAUSE;
			mLeftDuration = mTimerTotalMillisLeft;
			mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
			mLayoutLeftResumeButton.setVisibility(LinearLayout.VISIBLE);

			allPause();
		}
	}

	/**
	 * Mirror of buttonStartLeftClick. Left-only (1) becomes 3 because right now follows left. A
	 * first start gives type 2, or 3 if the user already picked a start; sequence is 1.
	 */
	private void buttonStartRightClick() {
		if(mSubEventType == 1){
			mSubEventType = 3;
		}
		mUpdateTime = System.currentTimeMillis();
		if (mRightStatus != EnumManager.BreastOrPumpingStatus.ONGOING) {
			mStartTimeRight = System.currentTimeMillis();
			if (mRightStatus == EnumManager.BreastOrPumpingStatus.STOP
					&& mLeftStatus == EnumManager.BreastOrPumpingStatus.STOP) {
				if(hasSetStartTime){
					mSubEventType = 3;
				} else {
					mSubEventType = 2;
				}
				mSequence = 1;
				if (!hasSetStartTime) {
					mStartCalendar.setTimeInMillis(mStartTimeRight);
				}
				mTimeShow = mBabyCarePlus.getFormatTime(mStartCalendar
						.getTimeInMillis());
			}
			// Left's live total is frozen so the right runnable can subtract it.
			mLeftDuration = mTimerTotalMillisLeft;
			startCountingRight();
			mLayoutRightResumeButton.setVisibility(LinearLayout.GONE);
			setLeftTextColor(-1);
			if (mHandlerLeft != null) {
				mLeftStatus = EnumManager.BreastOrPumpingStatus.PAUSE;
				mHandlerLeft.removeCallbacks(mRunnableLeft);
				mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				mLayoutLeftResumeButton.setVisibility(LinearLayout.VISIBLE);
			}
			if (mHandlerPause != null) {
				mHandlerPause.removeCallbacks(mRunnablePause);
			}
			mRightStatus = EnumManager.BreastOrPumpingStatus.ONGOING;
		} else {
			if (mHandlerRight != null) {
				mHandlerRight.removeCallbacks(mRunnableRight);
			}
			mRightStatus = EnumManager.BreastOrPumpingStatus.PAUSE;
			mRightDuration = mTimerTotalMillisRight;
			mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
			mLayoutRightResumeButton.setVisibility(LinearLayout.VISIBLE);

			allPause();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.event_chart_item, menu);
		return true;
	}

	/**
	 * Home returns to the main screen with CLEAR_TOP. The other items copy the last record, open
	 * the charts or open the history list.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {

			Intent intent = new Intent(this, BabyCareMain.class);

			// 如果要啟動的 Activity 已存在，將該 Activity 移動到最頂層
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 啟動 Activity
			startActivity(intent);
			finish();
		} else if (id == R.id.copy_last_record) {
			// Copy-last-record: both sides reset to zero, and the note (and, for pumping, the
			// amount) come from the last event of this type; the toast reports whether one
			// existed.
			BreastAndPumpingMilk events = new BreastAndPumpingMilk();
			Event mLastEvent = null;
			mLastEvent = mBabyCarePlus.getEventStatusInfo(mEventType).getLastEvent();
			if (mLastEvent != null) {
				mSubEventType =1;
				mLeftDuration = 0;
				mRightDuration = 0;

				mTimerTotalMillisLeft = mLeftDuration;
				mTimerTotalMillisRight = mRightDuration;
				setLeftTextText(0);
				setRightTextText(mTimerTotalMillisRight / 1000);
				
				if (mEventType == EnumManager.EventType.PUMPINGMILK) {
					// The stored amount is passed with ML as its unit and the user's unit index as
					// the target, then formatted with "##0.00" and labelled with that unit.
					mButtonAddValuePumpingMilk
							.setText(
									PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mPumpingMilkUnit], mLastEvent.getAmount())
									,"##0.00")
											+ " "
											+ Events.getFeedUnit(mContext, mPumpingMilkUnit));

					mPumpingMilkValue = (PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mPumpingMilkUnit], mLastEvent.getAmount()),"##0.00"));
					// In activity 3 the amount goes to the new record built below; otherwise to
					// the current one.
					if(mActivityId == 3){
						events.setPumpingMilkValue(mPumpingMilkValue);
					} else {
						mBreastOrPumpingMilk.setPumpingMilkValue(mPumpingMilkValue);
					}
				}

				noteText = mLastEvent.getNote();

				mButtonNoteEdit.setText(noteText);
				
				
				// Activity 3 builds a fresh record: start keeps the day of the current record's
				// start but takes hour and minute from now, and end equals start. Example: record
				// began at 08:15 and the copy runs at 14:40 → start and end that same day at
				// 14:40. The hour and minute are read before the calendar is moved to the old
				// start.
				if (mActivityId == 3) {
					setSeekbar();
					setRadioGroupBreast();
					mRadioGroupBreast.check(R.id.radio_button_left);
					mStartCalendar = Calendar.getInstance();
					int minute;
					int hour;
					int year;
					int month;
					int day;

					minute = mStartCalendar.get(Calendar.MINUTE);
					hour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
					mStartCalendar.setTimeInMillis(mBreastOrPumpingMilk.getStartTime());
					year = mStartCalendar.get(Calendar.YEAR);
					month = mStartCalendar.get(Calendar.MONTH);
					day = mStartCalendar.get(Calendar.DAY_OF_MONTH);
					mStartCalendar
							.set(Calendar.HOUR_OF_DAY, hour);
					mStartCalendar.set(Calendar.MINUTE, minute);
					mBreastOrPumpingMilk.setStartTime(mStartCalendar.getTimeInMillis());
					mStartCalendar.setTimeInMillis(mBreastOrPumpingMilk.getStartTime());
					mBreastOrPumpingMilk.setEndTime(mStartCalendar.getTimeInMillis());
					mEndCalendar.setTimeInMillis(mBreastOrPumpingMilk.getEndTime());
					mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
					mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0,mIs24HoursFormat, mStartCalendar));
					mButtonEndDate.setText(mDateFormat.format(mEndCalendar.getTime()));
					mButtonEndTime.setText(TimeFormatter.getBtnDurationTxt(0,mIs24HoursFormat, mEndCalendar));
					events.setNote(mLastEvent.getNote());
					events.setEventType(mEventType);
					events.setRecordStatus(EnumManager.RecordStatus.NORMAL);
					events.setEventStatus(mBreastOrPumpingMilk.getEventStatus());
					events.setLeftBreastStatus(mBreastOrPumpingMilk.getLeftBreastStatus());
					events.setRightBreastStatus(mBreastOrPumpingMilk.getRightBreastStatus());
					events.setSubType(mSubEventType);
					mBreastOrPumpingMilk = events;
				}

				Toast.makeText(this.mContext,
						getResources()
								.getString(
										R.string.duplicated_from_the_last_record),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.can_not_duplicate_events),
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.menu_sitch_chart) { // 顯示圖表

			Intent statisticsIntent = new Intent(this, EventStatisticalCharts.class);
			// Chart type index: 0 for breast-feeding, 5 for pumping; other types send no extra.
			if (mEventType == EnumManager.EventType.BREASTFEED) {
				statisticsIntent.putExtra("showEventType", 0);
			} else if (mEventType == EnumManager.EventType.PUMPINGMILK) {
				statisticsIntent.putExtra("showEventType", 5);
			}

			startActivity(statisticsIntent);

		} else if (id == R.id.menu_chart_history) { // 顯示紀錄
			// History is opened with the event type's value as the category.
			BabyCareMain.restartBabyCareMain();
			Intent it = new Intent(this, History.class);
			it.putExtra("history_category_type", mEventType.getValue());
			startActivity(it);
		}

		return true;
	}

	/**
	 * On confirm the row is deleted and the status cleared first, so onStop does not write the
	 * record back.
	 */
	private void showConfirmDeleteDialog(final int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				mContext, ThemeSettings.getDialogTheme(mBabySkin)));
		builder.setTitle(getString(R.string.delete));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.confirm_to_delete));
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface v, int which) {
						mEventStatus = null;
						mDataCenter.deletedEvent(id);
						onResume();
						v.cancel();
						backToMain(mContext, mActivityId);
					}

				});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create();
		builder.show();

	}

	@Override
	protected void showDatePickerDialog(Button btnDatePicker, boolean isSetEndDate) {
		// Fills the picker from the end or start calendar, chosen by isSetEndDate.
		int year = (isSetEndDate ? mEndCalendar : mStartCalendar).get(Calendar.YEAR);
		int month = (isSetEndDate ? mEndCalendar : mStartCalendar).get(Calendar.MONTH);
		int day = isSetEndDate ? mEndCalendar.get(Calendar.DAY_OF_MONTH) : mStartCalendar.get(Calendar.DAY_OF_MONTH);
		DateSetListener dateSetListener = new DateSetListener(btnDatePicker, isSetEndDate);
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)), dateSetListener, year, month,
				day);
		datePickerDialog.show();
		// The positive button exists only once the dialog is shown, so its label is changed after
		// show().
		datePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.ok);
		int lastYear;
		int lastMonth;
		int lastDay;
		int lastMinute;
		int lastHour;
		if (isSetEndDate) {
			lastYear = mEndCalendar.get(Calendar.YEAR);
			lastMonth = mEndCalendar.get(Calendar.MONTH);
			lastDay = mEndCalendar.get(Calendar.DAY_OF_MONTH);
			lastMinute = mEndCalendar.get(Calendar.MINUTE);
			lastHour = mEndCalendar.get(Calendar.HOUR_OF_DAY);
		} else {
			lastYear = mStartCalendar.get(Calendar.YEAR);
			lastMonth = mStartCalendar.get(Calendar.MONTH);
			lastDay = mStartCalendar.get(Calendar.DAY_OF_MONTH);
			lastMinute = mStartCalendar.get(Calendar.MINUTE);
			lastHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
		}
		// remember the previous date and time to compute how far it moved
		mLastCalendar = Calendar.getInstance();
		mLastCalendar.set(lastYear, lastMonth, lastDay, lastHour, lastMinute, 0);
		mLastCalendar.set(Calendar.MILLISECOND, 0);
	}

	private void showWriteNoteDialog(String note) {
		final EditText edittext = new EditText(this);
		// Text colour follows the dark skin (3) versus the others.
		edittext.setTextColor((mBabySkin == 3 ? Color.WHITE : Color.BLACK));
		edittext.setText(note);

		new AlertDialog.Builder(new ContextThemeWrapper(this,
				ThemeSettings.getDialogTheme(mBabySkin))).setTitle(getString(R.string.note))
				.setView(edittext)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int whichButton) {
						noteText = edittext.getText().toString().trim();
						mButtonNoteEdit.setText(noteText);
						// Saves at once only after a side has left STOP; otherwise the note waits
						// for Save.
						if (mLeftStatus != EnumManager.BreastOrPumpingStatus.STOP ||
						 mRightStatus !=EnumManager.BreastOrPumpingStatus.STOP) {
							saveData(false);
						}
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di, int whichButton) {
						di.dismiss();
					}
				}).show();

		edittext.setFocusable(true);
		edittext.requestFocus();
		// The soft keyboard is toggled 200 ms later from the Timer's thread; the task cancels its
		// Timer, so it fires once.
		final Timer autoShowKeyBoardTimer = new Timer();
		TimerTask autoShowKeyBoardTimerTask = new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				autoShowKeyBoardTimer.cancel();
			}
		};
		autoShowKeyBoardTimer.schedule(autoShowKeyBoardTimerTask, 200);
	}

	/**
	 * Copies the screen state into the record and writes it. True marks the session final
	 * (HAPPENDED_LASTEST); false stores it as HAPPENDING if any side runs, else HAPPENDING_PAUSE.
	 */
	protected void saveDataSuper(boolean isHapendedLastest) {
		// 開始結束時間就是開始結束的startEnd的時間
		mNowTime = System.currentTimeMillis();
		mBreastOrPumpingMilk.setEndTime(mEndCalendar.getTimeInMillis());
		mBreastOrPumpingMilk.setBabyID(mBabyId);
		mBreastOrPumpingMilk.setSequence(mSequence);
		if (isHapendedLastest) {
			mEventStatus = EnumManager.EventStatus.HAPPENDED_LASTEST;
		} else {
			if ((mRightStatus == EnumManager.BreastOrPumpingStatus.ONGOING)
					|| (mLeftStatus == EnumManager.BreastOrPumpingStatus.ONGOING)) {
				mEventStatus = EnumManager.EventStatus.HAPPENDING;
			} else {
				mEventStatus = EnumManager.EventStatus.HAPPENDING_PAUSE;
			}
		}
		mBreastOrPumpingMilk.setNote(noteText);
		mBreastOrPumpingMilk.setEventType(mEventType);
		mBreastOrPumpingMilk.setRecordStatus(EnumManager.RecordStatus.NORMAL);
		mBreastOrPumpingMilk.setEventStatus(mEventStatus);

		mBreastOrPumpingMilk.setSubType(mSubEventType);

		mBreastOrPumpingMilk.setLeftBreastStartTime(mStartTimeLeft);
		mBreastOrPumpingMilk.setLeftBreastDuration(mTimerTotalMillisLeft);

		// Together mode (5) writes left's start and duration into the right fields too.
		if(mSubEventType == 5){
			mBreastOrPumpingMilk.setRightBreastStartTime(mStartTimeLeft);
			mBreastOrPumpingMilk.setRightBreastDuration(mTimerTotalMillisLeft);
		} else {
			mBreastOrPumpingMilk.setRightBreastStartTime(mStartTimeRight);
			mBreastOrPumpingMilk.setRightBreastDuration(mTimerTotalMillisRight);
		}

		mBreastOrPumpingMilk.setUpdateTime(mNowTime);
		mBreastOrPumpingMilk.setLeftBreastStatus(mLeftStatus);
		mBreastOrPumpingMilk.setRightBreastStatus(mRightStatus);

		// Example: left 8 min + right 7 min → 15 min total.
		mBreastOrPumpingMilk.setLeftRightTotalDuration(mTimerTotalMillisLeft
				+ mTimerTotalMillisRight);
		mBreastOrPumpingMilk.setStartTime(mStartCalendar.getTimeInMillis());

		// A new record is inserted and adopts the highest event id as its own, so later saves
		// update that row.
		if (mEventId == -1) {
			mBreastOrPumpingMilk.setCreateTime(mNowTime);
			mDataCenter.insertBreast(mBreastOrPumpingMilk);
			mEventId = mDataCenter.getMaxEventId();
			mBreastOrPumpingMilk.setEventID(mEventId);
		} else {
			// Activity 3 inserts again even for an existing id; other modes update.
			if (mActivityId == 3) {
				mDataCenter.insertBreast(mBreastOrPumpingMilk);
			} else {
				mDataCenter.updateBreast(mBreastOrPumpingMilk);
			}
		}

		// Reloads the cached event info, then broadcasts the widget refresh action restricted to
		// this package.
		mBabyCarePlus.loadEventInfos();
		
		//更新Widget
		Intent updateWidgetIntent = new Intent();
		updateWidgetIntent.setAction(BabyWidgetProvider.REFRESH_ACTION);
		updateWidgetIntent.setPackage(getPackageName());
		sendBroadcast(updateWidgetIntent);

	}

	/**
	 * Called with false for in-progress saves (taps, note, picker, onStop) and true from Save.
	 */
	protected abstract void saveData(boolean isHapendedLastest);

	/**
	 * Called before each side toggle and before entering together mode.
	 */
	protected abstract void hideLeftAndRightButton();

	View.OnClickListener mRadioButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				// Advanced mode moves end to now and rebuilds the sliders from the live totals.
				if (viewId == R.id.radiobutton_advanced_mode) {
					mLayoutAdvanceMode.setVisibility(LinearLayout.VISIBLE);
					mRadioGroupBreast.setVisibility(RadioGroup.VISIBLE);
					mLayoutBasicMode.setVisibility(LinearLayout.GONE);
					mLayoutEndTime
							.setVisibility(mLayoutBottomBar.getVisibility());
					mEndCalendar.setTimeInMillis(System.currentTimeMillis());
					setDateAndTimeButtonText();
					setSeekbar();
					setRadioGroupBreast();
				} else if (viewId == R.id.radiobutton_basic_mode) {
					// Basic mode is refused while timeError is set; the advanced button is
					// re-checked instead.
					if (!timeError) {
						// Paused sides show their frozen durations, since no ticker refreshes
						// them.
						if (mLeftStatus == EnumManager.BreastOrPumpingStatus.PAUSE
								&& mRightStatus == EnumManager.BreastOrPumpingStatus.PAUSE) {
							mTxtDurationTimeShow.setText(" " + PublicFunction
									.getBtnDurationTxtDayHourMin(TimeFormatter
											.longMiliSecond2Second(mLeftDuration + mRightDuration), mContext));
						}
						if (mLeftStatus == EnumManager.BreastOrPumpingStatus.PAUSE) {
							setLeftTextText(mLeftDuration / 1000);
						}
						if (mRightStatus == EnumManager.BreastOrPumpingStatus.PAUSE) {
							setRightTextText(mRightDuration / 1000);
						}

						if (mLeftStatus == EnumManager.BreastOrPumpingStatus.STOP) {
							mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
						}
						if (mRightStatus == EnumManager.BreastOrPumpingStatus.STOP) {
							mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
						}
						mLayoutAdvanceMode.setVisibility(LinearLayout.GONE);
						mRadioGroupBreast.setVisibility(RadioGroup.GONE);
						mLayoutEndTime.setVisibility(mLayoutBottomBar.getVisibility());
						mLayoutBasicMode.setVisibility(LinearLayout.VISIBLE);
					} else {
						Toast.makeText(BaseBreastPumpingMilkActivity.this, getString(R.string.time_error), Toast.LENGTH_SHORT).show();
						mRadioButtonAdvancedMode.setChecked(true);
					}
				}
			}
		};

	View.OnClickListener mBreastOrPumpingMilkBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// 左邊的按鈕
			if (viewId == R.id.left_button_linear_layout || viewId == R.id.left_resume_button) {
				hideLeftAndRightButton();
				buttonStartLeftClick();
				saveData(false); // 啟用開始鍵同時紀錄
			// 右邊的按鈕
			} else if (viewId == R.id.right_button_linear_layout || viewId == R.id.right_resume_button) {
				hideLeftAndRightButton();
				buttonStartRightClick();
				saveData(false);
			} else if (viewId == R.id.button_write_note) {
				if (!timeError) {
					showWriteNoteDialog(noteText);
				} else {
					Toast.makeText(BaseBreastPumpingMilkActivity.this, getString(R.string.time_error), Toast.LENGTH_SHORT).show();
				}
			} else if (viewId == R.id.button_finish) {
				// Finish: end = now, every ticker stops, clocks go white and side buttons are
				// disabled, and the end fields with Save/Cancel appear. Statuses are left as they
				// were so Cancel can resume.
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
				removeTickers();
				setLeftTextColor(-1);
				setRightTextColor(-1);

				mLayoutLeftResumeButton.setVisibility(LinearLayout.GONE);
				mLayoutRightResumeButton.setVisibility(LinearLayout.GONE);

				mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]); // 左乳
				mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]); // 右乳

				mLayoutLeftButton.setEnabled(false);
				mLayoutRightButton.setEnabled(false);
				
				mButtonEndDate.setText(mDateFormat.format(mEndCalendar.getTime()));
				mButtonEndTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));

				mLayoutBottomBar.setVisibility(LinearLayout.VISIBLE);
				mLayoutEndTime.setVisibility(LinearLayout.VISIBLE);
				mButtonFinish.setVisibility(Button.GONE);
			} else if (viewId == R.id.btn_save) {
				// Save is refused while end is before start or timeError is set.
				if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
					showShortToast(getString(R.string.end_time_later_than_start_time));
				} else if (!timeError) {
					// Stopwatch save: after the final write, a dialog offers to continue if
					// another paused event exists; otherwise back to the main screen.
					if (mActivityId == 1) {
						saveData(true);
						if (isHavePausedEvent()) {
							showContinueDialog(mContext, mActivityId);
						} else {
							backToMain(mContext, mActivityId);
						}

					} else if (mActivityId == 2 || mActivityId == 3) {
						saveData(true);
						backToMain(mContext, mActivityId);
					}
				} else {
					Toast.makeText(BaseBreastPumpingMilkActivity.this, getString(R.string.time_error), Toast.LENGTH_SHORT).show();
				}
			} else if (viewId == R.id.btn_cancel) {
				// Cancel in stopwatch mode undoes Finish: buttons re-enabled, end moved to now and
				// tickers restarted from the statuses. Manual modes just leave.
				if (mActivityId == 1) {
					mLayoutBottomBar.setVisibility(LinearLayout.GONE);
					mButtonFinish.setVisibility(View.VISIBLE);
					mLayoutEndTime.setVisibility(LinearLayout.GONE);
					mLayoutLeftButton.setEnabled(true);
					mLayoutRightButton.setEnabled(true);
					if (mTextViewLeftScaleTextTotal != null) {
						setBreastAdvancedScale(mTextViewLeftScaleTextTotal,
								true);
					}
					if (mTextViewLeftScaleTextHalf != null) {
						setBreastAdvancedScale(mTextViewLeftScaleTextHalf,
								false);
					}
					if (mTextViewRightScaleTextTotal != null) {
						setBreastAdvancedScale(mTextViewRightScaleTextTotal,
								true);
					}
					if (mTextViewRightScaleTextHalf != null) {
						setBreastAdvancedScale(mTextViewRightScaleTextHalf,
								false);

					}
					mEndCalendar.setTimeInMillis(System.currentTimeMillis());
					setSeekbar();
					if (mLeftStatus == EnumManager.BreastOrPumpingStatus.ONGOING) { // 如果左乳還有在倒數時間
						startCountingLeft();
					} else if (mRightStatus == EnumManager.BreastOrPumpingStatus.ONGOING) { // 如果右乳還有在倒數時間
						startCountingRight();
					} else {
						// With both sides stopped nothing ran yet, so no pause ticker is started.
						if(mLeftStatus != EnumManager.BreastOrPumpingStatus.STOP || mRightStatus != EnumManager.BreastOrPumpingStatus.STOP){
							allPause();
						}
					}
					if (mRightStatus == EnumManager.BreastOrPumpingStatus.PAUSE) {
						mLayoutRightResumeButton
								.setVisibility(LinearLayout.VISIBLE);
						mLayoutRightButton
								.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin + 0]);
					}
					if (mLeftStatus == EnumManager.BreastOrPumpingStatus.PAUSE) {
						mLayoutLeftResumeButton.setVisibility(LinearLayout.VISIBLE);
						mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
					}
					// When both are paused the later-started side is drawn yellow.
					if (mRightStatus == EnumManager.BreastOrPumpingStatus.PAUSE
							&& mLeftStatus == EnumManager.BreastOrPumpingStatus.PAUSE) { // 當左乳和右乳都暫停的時候
						if (mStartTimeLeft > mStartTimeRight) {
							setLeftTextColor(getResources().getColor(R.color.item_yellow));
						} else {
							setRightTextColor(getResources().getColor(R.color.item_yellow));
						}
					}
				} else if (mActivityId == 2 || mActivityId == 3) {
					backToMain(mContext, mActivityId);
				}
			} else if (viewId == R.id.button_start_date_picker) {
				showDatePickerDialog(mButtonStartDate, false);
			} else if (viewId == R.id.button_start_time_picker) {
				showButtonTimePickerAndSetText(mButtonStartTime, false,
						mTextViewTotalTimeShow, mTextViewLeftScaleTextTotal,
						mTextViewLeftScaleTextHalf,mTextViewRightScaleTextTotal,
						mTextViewRightScaleTextHalf);
			} else if (viewId == R.id.button_end_date_picker) {
				showDatePickerDialog(mButtonEndDate, true);
			} else if (viewId == R.id.button_end_time_picker) {
				showButtonTimePickerAndSetText(mButtonEndTime, true,
						mTextViewTotalTimeShow, mTextViewLeftScaleTextTotal,
						mTextViewLeftScaleTextHalf, mTextViewRightScaleTextTotal,
						mTextViewRightScaleTextHalf);
			} else if (viewId == R.id.radio_group_sequence) {
				Log.e("test");
				if(mEventStatus == EnumManager.EventStatus.HAPPENDING || mEventStatus ==EnumManager.EventStatus.HAPPENDING_PAUSE){
					setAllPause();
					saveData(false);
				}
			} else if (viewId == R.id.delete_record) {
				// A running or paused record asks before deleting; otherwise the screen just
				// closes.
				if (mEventStatus == EnumManager.EventStatus.HAPPENDING || mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) 
					showConfirmDeleteDialog(mEventId);
				else
					backToMain(mContext,mActivityId);
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener mRadioGroupOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Left only: if the type included right, right's ticker stops and its totals and
			// labels are zeroed. The type becomes 1, sequence 0.
			if (checkedId == R.id.radio_button_left) {
				restoreDefaultSegmentSelectionUi();
				mLayoutLeftDuration.setVisibility(LinearLayout.VISIBLE);
				mLayoutRightDuration.setVisibility(LinearLayout.GONE);
				mTextViewLeftLabel.setText(R.string.left_breast);
				// 只剩左乳時，停止並清除右乳的計時
				if (mSubEventType == 2 || mSubEventType == 3 || mSubEventType == 4 || mSubEventType == 5) {
					if (mHandlerRight != null) {
						mHandlerRight.removeCallbacks(mRunnableRight);
					}
					mRightStatus = EnumManager.BreastOrPumpingStatus.STOP;
					mRightDuration = 0;
					mTimerTotalMillisRight = 0;
					mTxtTotalTime.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(
							TimeFormatter.longMiliSecond2Second(System.currentTimeMillis()
									- mStartCalendar.getTimeInMillis()), mContext));
					mTxtDurationTimeShow.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(
							TimeFormatter.longMiliSecond2Second(mTimerTotalMillisLeft
									+ mTimerTotalMillisRight), mContext));
				}
				setSeekbar();
				mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				mLayoutRightResumeButton.setVisibility(LinearLayout.GONE);
				mSubEventType = 1;
				mSequence = 0;
			} else if (checkedId == R.id.radio_button_left_right) {
				restoreDefaultSegmentSelectionUi();
				mLayoutLeftDuration.setVisibility(LinearLayout.VISIBLE);
				mLayoutRightDuration.setVisibility(LinearLayout.VISIBLE);
				mTextViewLeftLabel.setText(R.string.left_breast);
				mSubEventType = 3;
				mSequence = 0;
			} else if (checkedId == R.id.radio_button_right_left) {
				restoreDefaultSegmentSelectionUi();
				mLayoutLeftDuration.setVisibility(LinearLayout.VISIBLE);
				mLayoutRightDuration.setVisibility(LinearLayout.VISIBLE);
				mTextViewLeftLabel.setText(R.string.left_breast);
				mSubEventType = 4;
				mSequence = 1;
			} else if (checkedId == R.id.radio_button_right) {
				restoreDefaultSegmentSelectionUi();
				mLayoutLeftDuration.setVisibility(LinearLayout.GONE);
				mLayoutRightDuration.setVisibility(LinearLayout.VISIBLE);
				mTextViewLeftLabel.setText(R.string.left_breast);
				// 只剩右乳時，停止並清除左乳的計時
				if (mSubEventType == 1 || mSubEventType == 3 || mSubEventType == 4 || mSubEventType == 5) {
					if (mHandlerLeft != null) {
						mHandlerLeft.removeCallbacks(mRunnableLeft);
					}
					mLeftStatus = EnumManager.BreastOrPumpingStatus.STOP;
					mLeftDuration = 0;
					mTimerTotalMillisLeft = 0;
					mTxtTotalTime.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(
							TimeFormatter.longMiliSecond2Second(System.currentTimeMillis()
									- mStartCalendar.getTimeInMillis()), mContext));
					mTxtDurationTimeShow.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(
							TimeFormatter.longMiliSecond2Second(mTimerTotalMillisLeft
									+ mTimerTotalMillisRight), mContext));
				}
				setSeekbar();
				mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				mLayoutLeftResumeButton.setVisibility(LinearLayout.GONE);
				mSubEventType = 2;
				mSequence = 1;
			} else if (checkedId == R.id.radio_button_left_and_right) {
				// 已經開始計時就不能切換成左右同時
				if (mStartTimeLeft == 0 && mStartTimeRight == 0) {
					hideLeftAndRightButton();
					applyLeftAndRightSelectionUi();
					mSubEventType = 5;
					mSequence = 1;
				} else {
					setRadioGroupBreast();
				}
			}
		}
	};

	/**
	 * lastSide is 3 in together mode, else 1. The Handler binds to the calling thread's looper;
	 * callers run on the UI thread.
	 */
	private void startCountingLeft() {
		if(mSubEventType != 5){
			mLastSide = 1;
		} else {
			mLastSide = 3;
		}
		mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
		setLeftTextColor(getResources().getColor(R.color.item_yellow));
		
		mHandlerLeft = new Handler() {
			public void handleMessage(Message msg) {
				setLeftTextText(mTimerTotalMillisLeft / 1000);
				
				mTxtTotalTime.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(TimeFormatter.longMiliSecond2Second(System.currentTimeMillis() - mStartCalendar.getTimeInMillis()), mContext));
				mTxtDurationTimeShow.setText(" " + PublicFunction.getBtnDurationTxtDayHourMin(TimeFormatter.longMiliSecond2Second(mTimerTotalMillisLeft
								+ mTimerTotalMillisRight), mContext));
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
				// While left runs this stays nearly constant, since left's own formula already
				// subtracts it; it grows only under the pause ticker.
				mPauseTime = (System.currentTimeMillis() - mStartCalendar
						.getTimeInMillis())
						- (mTimerTotalMillisLeft + mTimerTotalMillisRight);
				super.handleMessage(msg);
			}
		};
		mRunnableLeft = new Runnable() {
			@Override
			public void run() {
				// Reposts first, then queues a message; the message is handled after run()
				// returns, so the labels show the total computed below.
				mHandlerLeft.postDelayed(mRunnableLeft, 1000);
				Message msg = new Message();
				mHandlerLeft.sendMessage(msg);
				// Example: start 10:00, right frozen at 3 min, pause 2 min, now 10:12 → left 7
				// min.
				mTimerTotalMillisLeft = System.currentTimeMillis()
						- mStartCalendar.getTimeInMillis() - mRightDuration - mPauseTime;
			}
		};
		mHandlerLeft.post(mRunnableLeft);
	}

	/**
	 * Mirror of startCountingLeft for the right side; lastSide is always 2 here.
	 */
	private void startCountingRight() {
		mLastSide = 2;
		mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
		setRightTextColor(getResources().getColor(R.color.item_yellow));
		
		mHandlerRight = new Handler() {
			public void handleMessage(Message msg) {
				setRightTextText(mTimerTotalMillisRight / 1000);
				mTxtTotalTime.setText(" " + PublicFunction
						.getBtnDurationTxtDayHourMin(TimeFormatter
								.longMiliSecond2Second(System
										.currentTimeMillis()
										- mStartCalendar.getTimeInMillis()), mContext));
				mTxtDurationTimeShow.setText(" " + PublicFunction
						.getBtnDurationTxtDayHourMin(TimeFormatter
								.longMiliSecond2Second(mTimerTotalMillisLeft
										+ mTimerTotalMillisRight), mContext));
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
				mPauseTime = (System.currentTimeMillis() - mStartCalendar
						.getTimeInMillis())
						- (mTimerTotalMillisLeft + mTimerTotalMillisRight);
				super.handleMessage(msg);
			}
		};

		mRunnableRight = new Runnable() {
			@Override
			public void run() {
				mHandlerRight.postDelayed(mRunnableRight, 1000);
				Message msg = new Message();
				mHandlerRight.sendMessage(msg);
				// Example: start 10:00, left frozen at 5 min, pause 2 min, now 10:10 → right 3
				// min.
				mTimerTotalMillisRight = System.currentTimeMillis()
						- mStartCalendar.getTimeInMillis() - mLeftDuration - mPauseTime;
			}
		};
		mHandlerRight.post(mRunnableRight);
	}

	/**
	 * With both totals frozen, each tick grows the elapsed and paused labels by the wall time
	 * passed and moves end to now.
	 */
	private void allPause() {
		mHandlerPause = new Handler() {
			public void handleMessage(Message msg) {
				mTimeShow = PublicFunction
						.getBtnDurationTxtDayHourMin(
								(TimeFormatter
										.longMiliSecond2Second(System
												.currentTimeMillis()
												- mStartCalendar
														.getTimeInMillis())),mContext);
				mTxtTotalTime.setText(" " + mTimeShow);
				mPauseTime = (System.currentTimeMillis() - mStartCalendar
						.getTimeInMillis())
						- (mTimerTotalMillisLeft + mTimerTotalMillisRight);
				mTimeShow = PublicFunction
						.getBtnDurationTxtDayHourMin(
								TimeFormatter.longMiliSecond2Second(mPauseTime), mContext);
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());

				mTxtPausedTime.setText(" " + mTimeShow);
				super.handleMessage(msg);
			}
		};
		mRunnablePause = new Runnable() {
			@Override
			public void run() {
				mHandlerPause.postDelayed(mRunnablePause, 1000);
				Message msg = new Message();
				mHandlerPause.sendMessage(msg);

			}
		};
		mHandlerPause.post(mRunnablePause);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending callbacks so no tick touches the views after destroy.
		removeTickers();
		super.onDestroy();
	}

	/** Stops the left, right and pause tickers. */
	private void removeTickers() {
		// Each handler is null until its ticker first starts, hence the checks.
		if (mHandlerLeft != null) {
			mHandlerLeft.removeCallbacks(mRunnableLeft);
		}
		if (mHandlerRight != null) {
			mHandlerRight.removeCallbacks(mRunnableRight);
		}
		if (mHandlerPause != null) {
			mHandlerPause.removeCallbacks(mRunnablePause);
		}
	}

	/**
	 * Slider range is the span in whole minutes and progress each side's minutes, e.g. 10:00–10:45
	 * gives max 45 and 20.5 min of left gives 20.
	 */
	private void setSeekbar() {
		mSeekBarLeft.setMax(TimeFormatter.longMiliSecond2Second(mEndCalendar.getTimeInMillis()-mStartCalendar.getTimeInMillis())/60);
		mSeekBarRight.setMax(TimeFormatter.longMiliSecond2Second(mEndCalendar.getTimeInMillis()-mStartCalendar.getTimeInMillis())/60);
		mSeekBarLeft.setProgress(TimeFormatter.longMiliSecond2Second(mTimerTotalMillisLeft)/60);
		mSeekBarRight.setProgress(TimeFormatter.longMiliSecond2Second(mTimerTotalMillisRight)/60);
		mTextViewLeftBarTimeShow.setText(PublicFunction.getBtnDurationTxtDayHourMin(TimeFormatter.longMiliSecond2Second(mTimerTotalMillisLeft), mContext));
		mTextViewRightBarTimeShow.setText(PublicFunction.getBtnDurationTxtDayHourMin(TimeFormatter.longMiliSecond2Second(mTimerTotalMillisRight), mContext));
		setBreastAdvancedScale(mTextViewLeftScaleTextTotal,true);
		setBreastAdvancedScale(mTextViewLeftScaleTextHalf,false);
		setBreastAdvancedScale(mTextViewRightScaleTextTotal,true);
		setBreastAdvancedScale(mTextViewRightScaleTextHalf,false);
	}
	
	/**
	 * Checks the button for the current sub-type and shows its duration rows; other values change
	 * nothing. RadioGroup.check fires the change listener only when the checked id changes.
	 */
	private void setRadioGroupBreast(){
		Log.e("subEventType  " + mSubEventType);
		switch(mSubEventType){
		case 1:
			restoreDefaultSegmentSelectionUi();
			mLayoutLeftDuration.setVisibility(LinearLayout.VISIBLE);
			mLayoutRightDuration.setVisibility(LinearLayout.GONE);
			mRadioGroupBreast.check(R.id.radio_button_left);
			break;
		case 2:
			restoreDefaultSegmentSelectionUi();
			mLayoutLeftDuration.setVisibility(LinearLayout.GONE);
			mLayoutRightDuration.setVisibility(LinearLayout.VISIBLE);
			mRadioGroupBreast.check(R.id.radio_button_right);
			break;
		case 3:
			restoreDefaultSegmentSelectionUi();
			mLayoutLeftDuration.setVisibility(LinearLayout.VISIBLE);
			mLayoutRightDuration.setVisibility(LinearLayout.VISIBLE);
			mRadioGroupBreast.check(R.id.radio_button_left_right);
			break;
		case 4:
			restoreDefaultSegmentSelectionUi();
			mLayoutLeftDuration.setVisibility(LinearLayout.VISIBLE);
			mLayoutRightDuration.setVisibility(LinearLayout.VISIBLE);
			mRadioGroupBreast.check(R.id.radio_button_right_left);
			break;
		case 5:
			applyLeftAndRightSelectionUi();
			mRadioGroupBreast.check(R.id.radio_button_left_and_right);
			break;
		}
	}

	/**
	 * Together mode shows one combined clock: right panel hidden, left digits enlarged to 50 and
	 * labels set to the both-sides strings.
	 */
	private void applyLeftAndRightSelectionUi() {
		if (right != null) {
			right.setVisibility(View.GONE);
		}

		setTextSize();
		if (mTextViewLeft != null) {
			mTextViewLeft.setText(R.string.left_and_right);
		}

		mLayoutLeftDuration.setVisibility(View.VISIBLE);
		mLayoutRightDuration.setVisibility(View.GONE);
		mTextViewLeftLabel.setText(R.string.left_right);
	}

	/**
	 * Undoes applyLeftAndRightSelectionUi: right panel back and left digits back to size 40.
	 */
	private void restoreDefaultSegmentSelectionUi() {
		if (right != null) {
			right.setVisibility(View.VISIBLE);
		}
		if (mTextViewLeft != null) {
			mTextViewLeft.setText(R.string.left);
		}
		resetLeftAndRightTextSize();
	}

	private void resetLeftAndRightTextSize() {
		mTxtLeftTimeMinShow.setTextSize(40);
		mTxtLeftTimeSecShow.setTextSize(40);
	}

	/**
	 * Pauses each side the current type uses, even one still STOPPED. Resume buttons appear only
	 * while Finish is visible. The record is marked HAPPENDING_PAUSE and the pause ticker starts.
	 */
	private void setAllPause(){
		if(mSubEventType == 2 || mSubEventType == 3 || mSubEventType == 4 || mSubEventType == 5){
			mRightStatus = EnumManager.BreastOrPumpingStatus.PAUSE;
			if (mHandlerRight != null) {
				mHandlerRight.removeCallbacks(mRunnableRight);
			}
			if(mButtonFinish.getVisibility() == View.VISIBLE){
				mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				mLayoutRightResumeButton.setVisibility(LinearLayout.VISIBLE);
			}
		}
		if(mSubEventType == 1 || mSubEventType == 3 || mSubEventType == 4 || mSubEventType == 5){
			mLeftStatus = EnumManager.BreastOrPumpingStatus.PAUSE;
			if (mHandlerLeft != null) {
				mHandlerLeft.removeCallbacks(mRunnableLeft);
			}
			if(mButtonFinish.getVisibility() == View.VISIBLE){
				mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				mLayoutLeftResumeButton.setVisibility(LinearLayout.VISIBLE);
			}
		}
		mEventStatus = EnumManager.EventStatus.HAPPENDING_PAUSE;
		allPause();
	}
	
	/**
	 * The 50 size matches the enlarged combined clock of together mode.
	 */
	protected void setTextSize(){
		mTxtLeftTimeMinShow.setTextSize(50);
		mTxtLeftTimeSecShow.setTextSize(50);
	}
	
	/**
	 * End moved by D (old end − new end) takes D from one side. Before any timing, the side
	 * follows the type (1 or 5 left, 2 right, otherwise half each); after timing, the side last
	 * run per mLastSide. Example: end 10:45 → 10:40 with left → left minus 5 min, floored at 0.
	 */
	private void setEndTimeOrDateDo(){
		if(mStartTimeLeft == 0 && mStartTimeRight == 0){
			if(mSubEventType == 1 || mSubEventType == 5){
				mTimerTotalMillisLeft -= (mLastCalendar.getTimeInMillis() - mEndCalendar.getTimeInMillis());
				if(mTimerTotalMillisLeft < 0){
					mTimerTotalMillisLeft = 0;
				}
			} else if(mSubEventType == 2){
				mTimerTotalMillisRight -= (mLastCalendar.getTimeInMillis() - mEndCalendar.getTimeInMillis());
				if(mTimerTotalMillisRight < 0){
					mTimerTotalMillisRight = 0;
				}
			}else{
				mTimerTotalMillisLeft -= (mLastCalendar.getTimeInMillis() - mEndCalendar.getTimeInMillis())/2;
				mTimerTotalMillisRight -= (mLastCalendar.getTimeInMillis() - mEndCalendar.getTimeInMillis())/2;
			}
		} else {
			if(mLastSide == 1 || mLastSide == 3){
				mTimerTotalMillisLeft -= (mLastCalendar.getTimeInMillis() - mEndCalendar.getTimeInMillis());
				if(mTimerTotalMillisLeft < 0){
					mTimerTotalMillisLeft = 0;
				}
			} else if(mLastSide == 2){
				mTimerTotalMillisRight -= (mLastCalendar.getTimeInMillis() - mEndCalendar.getTimeInMillis());
				if(mTimerTotalMillisRight < 0){
					mTimerTotalMillisRight = 0;
				}
			}
		}
		// mLastCalendar advances so the next edit measures from the new end.
		mLastCalendar.setTimeInMillis(mEndCalendar.getTimeInMillis());
		setDateAndTimeButtonText();
	}
	
	private void setDateAndTimeButtonText(){
		mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
		mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));
		mButtonEndDate.setText(mDateFormat.format(mEndCalendar.getTime()));
		mButtonEndTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));

	}
	
	/**
	 * Start moved earlier by D adds D to a side, later subtracts it (floored at 0 where checked).
	 * Before timing the side follows the type as in setEndTimeOrDateDo; after it, types 1, 3, 5
	 * use left and 2, 4 right. Example: start 10:00 → 09:50 with type 1 → left +10 min. A new
	 * activity-2 entry skips this, its end having moved with the start.
	 */
	private void setStartTimeOrDateDo(){
		if(mActivityId != 2 || mEventId != -1){
			if(mStartTimeLeft == 0 && mStartTimeRight == 0){
				if(mSubEventType == 1 || mSubEventType == 5){
					mTimerTotalMillisLeft += (mLastCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis());
					if(mTimerTotalMillisLeft < 0){
						mTimerTotalMillisLeft = 0;
					}
				} else if(mSubEventType == 2){
					mTimerTotalMillisRight += (mLastCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis());
					if(mTimerTotalMillisRight < 0){
						mTimerTotalMillisRight = 0;
					}
				} else{
					mTimerTotalMillisLeft += (mLastCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis())/2;
					mTimerTotalMillisRight += (mLastCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis())/2;
				}
			} else {
				if(mSubEventType == 1 || mSubEventType == 3 || mSubEventType == 5){
					mTimerTotalMillisLeft += (mLastCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis());
					if(mTimerTotalMillisLeft < 0){
						mTimerTotalMillisLeft = 0;
					}
				} else if(mSubEventType == 2 || mSubEventType == 4){
					mTimerTotalMillisRight += (mLastCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis());
					if(mTimerTotalMillisRight < 0){
						mTimerTotalMillisRight = 0;
					}
				}
			}
			mLastCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
		}
		setDateAndTimeButtonText();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Only a record still running or paused is saved; a new, finished or deleted one is not.
		if(mEventStatus != null && mEventStatus != EnumManager.EventStatus.HAPPENDED_LASTEST){
			saveData(false);
		}
	}

	/**
	 * Carries the target button and side into the date callback.
	 */
	private class DateSetListener implements
			DatePickerDialog.OnDateSetListener {

		private Button btnDatePicker;
		private boolean isSetEndDate;

		public DateSetListener(Button buttonDatePicker, boolean isSetEndDate) {
			this.btnDatePicker = buttonDatePicker;
			this.isSetEndDate = isSetEndDate;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			setBtnDatePickerTextByDateDialogReturn(btnDatePicker, isSetEndDate,
					year, monthOfYear, dayOfMonth);
		}
	}

	/**
	 * Does nothing here; the calendars are filled in initGlobalValues and initViewValues.
	 */
	@Override
	protected void setStartAndEndCalendar(Event event) {
		
	}

	/**
	 * Applies a picked date to end or start, shifts the side totals, then snaps both totals to the
	 * sliders' whole minutes and re-validates.
	 */
	@Override
	protected void setBtnDatePickerTextByDateDialogReturn(Button btnDatePicker,
			boolean isSetEndDate, int year, int monthOfYear, int dayOfMonth) {
		if (isSetEndDate) {
			setDateCalendar(mEndCalendar, year, monthOfYear, dayOfMonth);
			// An end before start is rejected with a toast and replaced by now.
			if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
				showShortToast(getString(R.string.end_time_later_than_start_time));
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
			}
			setEndTimeOrDateDo();
			setSeekbar();//set left progress
			// Whole minutes only: a 20.5 min slider value becomes 1 200 000 ms.
			mTimerTotalMillisLeft = mLeftDuration = (mSeekBarLeft.getProgress()*60000);
			mTimerTotalMillisRight = mRightDuration = (mSeekBarRight.getProgress()*60000);
			btnDatePicker.setText(mDateFormat.format(mEndCalendar.getTime()));
		} else {
			setDateCalendar(mStartCalendar, year, monthOfYear, dayOfMonth);
			if(mActivityId == 2){
				if(mEventId == -1){
					// A new activity-2 entry keeps its default length by moving end with start.
					mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + mDefaultDuration);
				}
			}
			setStartTimeOrDateDo();
			setSeekbar();//set left progress
			mTimerTotalMillisLeft = mLeftDuration = (mSeekBarLeft.getProgress()*60000);
			mTimerTotalMillisRight = mRightDuration = (mSeekBarRight.getProgress()*60000);
			if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
				showShortToast(getString(R.string.end_time_later_than_start_time));
			}
			btnDatePicker.setText(mDateFormat.format(mStartCalendar.getTime()));
		}
		setLeftTextText(mTimerTotalMillisLeft / 1000);
		setRightTextText(mTimerTotalMillisRight / 1000);
		// Example: span 30 min with sliders 20 + 15 = 35 → timeError set. A negative span only
		// shows the end-before-start toast and leaves timeError as it was.
		if((mSeekBarLeft.getProgress() + mSeekBarRight.getProgress()) * 60000 > mEndCalendar
				.getTimeInMillis() - mStartCalendar.getTimeInMillis()){
			if(mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis() <0){
				showShortToast(getString(R.string.end_time_later_than_start_time));
			} else {
				Toast.makeText(BaseBreastPumpingMilkActivity.this, getString(R.string.time_error), Toast.LENGTH_SHORT).show();
				timeError = true;
			}
		} else {
			timeError = false;
			if(isSetEndDate){

			} else {
				// Only a start change on a running or paused record is saved at once.
				if(mEventStatus == EnumManager.EventStatus.HAPPENDING || mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE){
					saveData(false);
				}
			}
		}
		// Marks the start as user-chosen so a later first tap keeps it.
		if(!isSetEndDate){
			hasSetStartTime = true;
		}
	}

	/**
	 * Shows the time picker for end or start and returns that calendar; the pick is applied later
	 * through BreastTimeSetListener.
	 */
	@Override
	public Calendar showButtonTimePickerAndSetText(Button btnTimePicker,
			boolean isSetEndTime, TextView textViewTotalTimeShow,
			TextView textViewLeftScaleTextTotal,
			TextView textViewLeftScaleTextHalf,
			TextView textViewRightScaleTextTotal,
			TextView textViewRightScaleTextHalf) {
			// An end already before start is reset to now before the picker opens.
			if (isSetEndTime
					&& mEndCalendar.getTimeInMillis() < mStartCalendar
							.getTimeInMillis()) {
				
				showShortToast(getString(R.string.end_time_later_than_start_time));
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());

			}
			int year;
			int month;
			int day;
			int minute;
			int hour;
			if (isSetEndTime) {
				year = mEndCalendar.get(Calendar.YEAR);
				month = mEndCalendar.get(Calendar.MONTH);
				day = mEndCalendar.get(Calendar.DAY_OF_MONTH);
				minute = mEndCalendar.get(Calendar.MINUTE);
				hour = mEndCalendar.get(Calendar.HOUR_OF_DAY);
			} else {
				year = mStartCalendar.get(Calendar.YEAR);
				month = mStartCalendar.get(Calendar.MONTH);
				day = mStartCalendar.get(Calendar.DAY_OF_MONTH);
				minute = mStartCalendar.get(Calendar.MINUTE);
				hour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
			}
			// Old time truncated to the minute, for the shift helpers to subtract from.
			mLastCalendar = Calendar.getInstance();
			mLastCalendar.set(year, month, day, hour, minute, 0);
			mLastCalendar.set(Calendar.MILLISECOND, 0);
			BreastTimeSetListener timeSetListener = new BreastTimeSetListener(btnTimePicker,isSetEndTime, textViewTotalTimeShow,
					 textViewLeftScaleTextTotal,textViewLeftScaleTextHalf,textViewRightScaleTextTotal,textViewRightScaleTextHalf);
			CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(
					new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)), timeSetListener, hour, minute,
					mIs24HoursFormat);
			timePickerDialog.show();
			timePickerDialog.setTitle(TimeFormatter.formatTime(hour, minute,mIs24HoursFormat));
			// The button is only available after show(), so its label is set afterwards.
			timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(
					getString(R.string.ok));
			if (isSetEndTime) {
				return mEndCalendar;
			} else {
				// Set as soon as the start picker opens, even if it is dismissed without a pick.
				hasSetStartTime = true;
				return mStartCalendar;
			} 
	}

	/**
	 * Time counterpart of setBtnDatePickerTextByDateDialogReturn: applies the pick, shifts and
	 * snaps the side totals, refreshes labels and re-validates.
	 */
	private void setViewTextByPickerReturn(Button btnTimePicker,
			boolean isSetEndTime, int hour, int minute,TextView textViewTotalTimeShow,
			TextView textViewLeftScaleTextTotal,TextView textViewLeftScaleTextHalf,TextView textViewRightScaleTextTotal,TextView textViewRightScaleTextHalf) {
		if (isSetEndTime) {
			setTimeCalendar(mEndCalendar, hour, minute);
			if (mEndCalendar.getTimeInMillis() < mStartCalendar
					.getTimeInMillis()) {
				
				showShortToast(getString(R.string.end_time_later_than_start_time));
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());

			}
			setEndTimeOrDateDo();
			setSeekbar();
			mTimerTotalMillisLeft = mLeftDuration = (mSeekBarLeft.getProgress()*60000);
			mTimerTotalMillisRight = mRightDuration = (mSeekBarRight.getProgress()*60000);
			btnTimePicker.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat,
					mEndCalendar));
		} else {
			setTimeCalendar(mStartCalendar, hour, minute);
			if(mActivityId == 2){
				if(mEventId == -1){
					mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis() + mDefaultDuration);
				}
			}
			setStartTimeOrDateDo();
			setSeekbar();
			mTimerTotalMillisLeft = mLeftDuration = (mSeekBarLeft.getProgress()*60000);
			mTimerTotalMillisRight = mRightDuration = (mSeekBarRight.getProgress()*60000);
			
			btnTimePicker.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat,
					mStartCalendar));
		}
		setLeftTextText(mTimerTotalMillisLeft / 1000);
		setRightTextText(mTimerTotalMillisRight / 1000);
		mTxtDurationTimeShow.setText(" "
				+ PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter.longMiliSecond2Second(mLeftDuration
								+ mRightDuration), mContext));
		// Here the total label shows the sum of both sides, not the wall time since the start.
		mTxtTotalTime.setText(" "
				+ PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter.longMiliSecond2Second(mTimerTotalMillisLeft
								+ mTimerTotalMillisRight), mContext));
		if ((mSeekBarLeft.getProgress() + mSeekBarRight.getProgress()) * 60000 > mEndCalendar
				.getTimeInMillis() - mStartCalendar.getTimeInMillis()) {
			if (mEndCalendar.getTimeInMillis()
					- mStartCalendar.getTimeInMillis() < 0) {
				showShortToast(getString(R.string.end_time_later_than_start_time));
			} else {
				Toast.makeText(BaseBreastPumpingMilkActivity.this,
						getString(R.string.time_error), Toast.LENGTH_SHORT)
						.show();
				timeError = true;
			}
		} else {
			// As with dates, only a start change on a running or paused record is saved at once.
			if(isSetEndTime){

			} else {
				if(mEventStatus==EnumManager.EventStatus.HAPPENDING || mEventStatus==EnumManager.EventStatus.HAPPENDING_PAUSE){
					saveData(false);
				}
			}
			timeError = false;
		}
		setTextViewReturnTime(textViewTotalTimeShow);
		// Slider range recomputed in whole minutes for the possibly moved span.
		mSeekBarLeft.setMax(TimeFormatter.longMiliSecond2Second(mEndCalendar.getTimeInMillis()-mStartCalendar.getTimeInMillis())/60);
		mSeekBarRight.setMax(TimeFormatter.longMiliSecond2Second(mEndCalendar.getTimeInMillis()-mStartCalendar.getTimeInMillis())/60);
		if(textViewLeftScaleTextTotal != null){
			setBreastAdvancedScale(textViewLeftScaleTextTotal,true);
		}
		if(textViewLeftScaleTextHalf != null){
			setBreastAdvancedScale(textViewLeftScaleTextHalf,false);
		}
		if(textViewRightScaleTextTotal != null){
			setBreastAdvancedScale(textViewRightScaleTextTotal,true);
		}
		if(textViewRightScaleTextHalf != null){
			setBreastAdvancedScale(textViewRightScaleTextHalf,false);
		}
	}

	/**
	 * Carries the target button and label views into the time callback.
	 */
	private class BreastTimeSetListener implements
			TimePickerDialog.OnTimeSetListener {

		private Button btnTimePicker;
		private boolean isSetEndTime;
		private TextView textViewTotalTimeShow;
		private TextView textViewLeftScaleTextTotal,
				textViewLeftScaleTextHalf,
				textViewRightScaleTextTotal,
				textViewRightScaleTextHalf;

		private BreastTimeSetListener(Button buttonTimePicker,
									  boolean isSetEndTime,TextView textViewTotalTimeShow,
									  TextView textViewLeftScaleTextTotal,
									  TextView textViewLeftScaleTextHalf,
									  TextView textViewRightScaleTextTotal,
									  TextView textViewRightScaleTextHalf) {
			this.btnTimePicker = buttonTimePicker;
			this.isSetEndTime = isSetEndTime;
			this.textViewTotalTimeShow = textViewTotalTimeShow;
			this.textViewLeftScaleTextTotal = textViewLeftScaleTextTotal;
			this.textViewLeftScaleTextHalf = textViewLeftScaleTextHalf;
			this.textViewRightScaleTextTotal = textViewRightScaleTextTotal;
			this.textViewRightScaleTextHalf = textViewRightScaleTextHalf;
		}
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			setViewTextByPickerReturn(btnTimePicker, isSetEndTime, hourOfDay,
					minute, textViewTotalTimeShow, textViewLeftScaleTextTotal,
					textViewLeftScaleTextHalf, textViewRightScaleTextTotal,
					textViewRightScaleTextHalf);
		}
	}

	
	/**
	 * Slider values become the side durations only on release, in whole minutes.
	 */
	SeekBar.OnSeekBarChangeListener mSeekBarOnChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			Log.e("StopTouch");
			mTimerTotalMillisLeft =mLeftDuration = (mSeekBarLeft.getProgress()*60000);
			mTimerTotalMillisRight =mRightDuration = (mSeekBarRight.getProgress()*60000);
			// Example: span 40 min with sliders 25 + 20 = 45 → timeError and no save.
			if((mSeekBarLeft.getProgress()+mSeekBarRight.getProgress())*60000 > mEndCalendar.getTimeInMillis()-mStartCalendar.getTimeInMillis()){
				Toast.makeText(BaseBreastPumpingMilkActivity.this, getString(R.string.time_error), Toast.LENGTH_SHORT).show();
				timeError = true;	
			} else {
				timeError = false;
				if(mActivityId == 1){
					saveData(false);
				}
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			Log.e("StartTouch");
			// On the stopwatch screen, a running session is paused first so no ticker rewrites the
			// totals while the slider is dragged.
			if(mActivityId == 1){
				if(mEventStatus == EnumManager.EventStatus.HAPPENDING){
					setAllPause();
				}
			}
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			Log.e("Changed");
			int seekBarId = seekBar.getId();
			if (seekBarId == R.id.seekbar_left) {
				mTextViewLeftBarTimeShow.setText(PublicFunction.getBtnDurationTxtDayHourMin(progress*60, mContext));
			} else if (seekBarId == R.id.seekbar_right) {
				mTextViewRightBarTimeShow.setText(PublicFunction.getBtnDurationTxtDayHourMin(progress*60, mContext));
			}

		}
	};
}
