/*
 * Runs the add/edit screen for events that have a start, an end and a measured duration, on top of
 * BaseEventActivity. A new event has mEventId -1. An existing event is loaded by id from
 * mDataCenter, and its running time is rebuilt from the stored update time. Two Handler tickers
 * take turns: while running, one recomputes the duration every second as elapsed time minus paused
 * time; while paused, the other grows the paused time instead, so duration plus pause keeps
 * spanning from mStarttime to now. Start/pause taps, edits to a live record and onStop save the
 * event as unfinished, while the OK button saves it as finished.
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
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventStatusInfo;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * mEventType picks the sub-type list, the menu, the chart extra and the Sleep handling. It is read
 * from initGlobalValues on, but nothing in this class assigns it, so it needs a value before
 * initializeValues runs.
 */
public abstract class BaseHaveDurationTimeEventActivity extends BaseEventActivity {

	protected EnumManager.EventType mEventType;

	/* item/view */
	private TextView mTextViewStartTime;
	private TextView mTextViewEndTime;
	private Button mButtonSubType;
	private LinearLayout mBtnDurationTimeShow;
	private ImageButton mImgButtonResume;
	private ImageButton mImgButtonDelete;
	private ImageButton mImgButtonBasicDuplicate;

	private TextView mTxtTotalTimeShow;
	private TextView mTxtPauseTimeShow;
	private Button mButtonAmount; // for Bottle
	private String mAmountNote;
	private TextView mTextViewClickTxt;

	private Button mButtonStartDate;
	private Button mButtonStartTime;
	private Button mButtonEndDate;
	private Button mButtonEndTime;

	private ScrollView mScrollView;

	protected LinearLayout mBottomButtonBar;
	protected Button mButtonFinish;

	private TextView mTextViewHours;
	private TextView mTextViewMinutes;
	private TextView mTextViewSeconds;

	private TextView mTextViewHourUnit;
	private TextView mTextViewMinuteUnit;
	private TextView mTextViewSecondUnit;
	private LinearLayout mLayoutResume;
	private LinearLayout mLayoutFinish;
	private RelativeLayout mLayoutPaused;

	// global values
	protected int mActivityId;
	private SimpleDateFormat mDateFormat;
	/**
	 * null means the timer was never started. HAPPENDING and HAPPENDING_PAUSE mark a live record
	 * that is saved as unfinished. HAPPENDED_LASTEST marks a finished record, which onStop no
	 * longer saves.
	 */
	protected EnumManager.EventStatus mEventStatus = null;
	protected Event mHaveDurationTimeEvent;
	/**
	 * Milliseconds added to the current time to fill the end calendar when the event has no stored
	 * end (end time 0).
	 */
	protected long mDefaultDuration;
	private Handler mHandlerStart;
	private Handler mHandlerPause;

	/**
	 * All times here are in milliseconds. mTotalTime is the span from start to now or to the end.
	 * mPausedTime is the part of that span spent paused. Ticker, dialogs and pickers keep duration
	 * = (end or now - mStarttime) - mPausedTime.
	 */
	private long mDurationTime;
	private long mTotalTime;
	private long mPausedTime = 0;
	private long mInitDuration;
	private long mInitPauseTime;
	private long mStarttime;
	private long mNowTime;
	/**
	 * Wall-clock time of the last start/pause tap. For a reloaded running event, the time since
	 * this moment is added to the stored duration.
	 */
	private long mUpdateTime;

	private String mPauseTimeShow;
	private String mTotalTimeShow;
	private String noteText = "";
	private Context mContext;

	private String[] mSubEventTypes; // the sub types of Bottle or Other
	/**
	 * Zero-based index into mSubEventTypes while editing. The event stores it one-based: saveData
	 * adds 1, and loading pre-decrements.
	 */
	protected int mSubEventsType = 0; // the type of feed(Bottle)，the type of
										// activity(Other)

	private Runnable mRunnableStart;
	private Runnable mRunnablePause;
	private int mFeedLiquidUnit = 0;
	protected int mEventId;
	/**
	 * Set once the first save of activity id 3 has inserted a new row, so later saves update that
	 * row instead of inserting again.
	 */
	private boolean mDuplicateInserted = false;

	private Button mButtonOK;
	private Button mButtonCancel;
	private Button mButtonWriteNote;

	protected LinearLayout mLinearLayoutModeChoose;
	protected RadioButton mRadioButtonBasicMode;
	protected RadioButton mRadioButtonAdvancedMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up the views by id and ends by theming them, which needs the lookups above done first.
	 */
	@Override
	protected void findViews() {
		mTextViewStartTime = (TextView) this.findViewById(R.id.textview_start_time);
		mTextViewEndTime = (TextView) this.findViewById(R.id.textview_end_time);
		mBtnDurationTimeShow = (LinearLayout) this.findViewById(R.id.btn_duration_time_show);
		mTxtTotalTimeShow = (TextView) this.findViewById(R.id.txt_total_time_show);
		mTxtPauseTimeShow = (TextView) this.findViewById(R.id.txt_paused_time_show);
		mTextViewClickTxt = (TextView) this.findViewById(R.id.txt_click_text);

		mButtonStartDate = (Button) this.findViewById(R.id.button_start_date_picker);
		mButtonStartTime = (Button) this.findViewById(R.id.button_start_time_picker);
		mButtonEndDate = (Button) this.findViewById(R.id.button_end_date_picker);
		mButtonEndTime = (Button) this.findViewById(R.id.button_end_time_picker);
		mButtonOK = (Button) this.findViewById(R.id.button_ok);
		mButtonCancel = (Button) this.findViewById(R.id.button_cancel);
		mButtonWriteNote = (Button) this.findViewById(R.id.button_write_note);
		mButtonFinish = (Button) this.findViewById(R.id.button_finish);

		mButtonAmount = (Button) this.findViewById(R.id.btn_liquid_value);
		mButtonSubType = (Button) this.findViewById(R.id.button_sub_type);
		mScrollView = (ScrollView) this.findViewById(R.id.scrollview);

		mTextViewHours = (TextView) this.findViewById(R.id.txt_hour_values);
		mTextViewMinutes = (TextView) this.findViewById(R.id.txt_minute_values);
		mTextViewSeconds = (TextView) this.findViewById(R.id.txt_second_values);

		mTextViewHourUnit = (TextView) this.findViewById(R.id.txt_hour_format_show);
		mTextViewMinuteUnit = (TextView) this.findViewById(R.id.txt_minute_format_show);
		mTextViewSecondUnit = (TextView) this.findViewById(R.id.txt_second_format_show);

		mLayoutResume = (LinearLayout) this.findViewById(R.id.linear_layout_resume_button);
		mLayoutFinish = (LinearLayout) this.findViewById(R.id.linearlayout_finish);
		mLayoutPaused = (RelativeLayout) this.findViewById(R.id.linear_layout_paused_time);

		mImgButtonResume = (ImageButton) this.findViewById(R.id.img_button_resume);
		mImgButtonDelete = (ImageButton) this.findViewById(R.id.delete_record);

		// set theme
		mBottomButtonBar = (LinearLayout) this.findViewById(R.id.button_bottom_bar);
		setViewBackground();
	}

	/**
	 * Reads the current baby id and that baby's skin index from mSaveData. The skin index is used
	 * directly as an index into the ThemeSettings arrays, so it must lie within their length.
	 * Views that a layout may leave out are null-checked before they are themed.
	 */
	private void setViewBackground() {
		mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSaveData.getInt(mBabyId + "", 0);

		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonFinish);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartDate);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartTime);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonEndDate);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonEndTime);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonOK);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancel);
		
		mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
		mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);

		if (mTextViewStartTime != null) {
			ThemeSettings.setTextColor(mTextViewStartTime, mBabySkin);
		}

		if (mTextViewEndTime != null) {
			ThemeSettings.setTextColor(mTextViewEndTime, mBabySkin);
		}

		if (mButtonSubType != null) {
			ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonSubType);
		}
		
		if(mLayoutFinish != null){
			mLayoutFinish.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		}
		
		if (mBottomButtonBar != null) {
			mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		}
		
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonWriteNote);
	

	}

	/**
	 * OK and Cancel go to mBottomButtonOnClickListener, and the other controls go to
	 * mbuttonOnClickListener, which switches on the view id. The duplicate and sub-type buttons
	 * are only wired when they exist.
	 */
	@Override
	protected void setListeners() {
		mImgButtonResume.setOnClickListener(mbuttonOnClickListener);
		mBtnDurationTimeShow.setOnClickListener(mbuttonOnClickListener);
		mTxtPauseTimeShow.setOnClickListener(mbuttonOnClickListener);
		mButtonStartDate.setOnClickListener(mbuttonOnClickListener);
		mButtonStartTime.setOnClickListener(mbuttonOnClickListener);
		mButtonEndDate.setOnClickListener(mbuttonOnClickListener);
		mButtonEndTime.setOnClickListener(mbuttonOnClickListener);
		mButtonOK.setOnClickListener(mBottomButtonOnClickListener);
		mButtonCancel.setOnClickListener(mBottomButtonOnClickListener);
		mButtonWriteNote.setOnClickListener(mbuttonOnClickListener);
		mButtonFinish.setOnClickListener(mbuttonOnClickListener);
		mImgButtonDelete.setOnClickListener(mbuttonOnClickListener);
		if (null != mImgButtonBasicDuplicate) {
			mImgButtonBasicDuplicate.setOnClickListener(mbuttonOnClickListener);
		}
		mLayoutPaused.setOnClickListener(mbuttonOnClickListener);

		if (mButtonSubType != null) {
			mButtonSubType.setOnClickListener(mbuttonOnClickListener);
		}
	}

	/**
	 * Order matters. initGlobalValues creates or loads mHaveDurationTimeEvent and sets mNowTime,
	 * which setStartAndEndCalendar reads. initViewValues then renders from the calendars and the
	 * computed times.
	 */
	@Override
	protected void initializeValues() {
		initGlobalValues();
		setStartAndEndCalendar(mHaveDurationTimeEvent);
		
		initViewValues();
	}

	/**
	 * Initial the values
	 */
	private void initGlobalValues() {
		// Loads the intent extras, preferences and event, and derives duration, pause and total
		// for the three cases: new, live (running or paused) and finished.
		SharedPreferences appPref = this.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(appPref.getInt(Preferences.DATE_FORMAT, 0),
				false));
		Bundle bundle = getIntent().getExtras();
		// An id of -1, which is also the default when the extra is absent, means a new event. The
		// activityId extra defaults to 1.
		mEventId = bundle.getInt("id", -1);
		mActivityId = bundle.getInt("activityId", 1);

		mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mFeedLiquidUnit = mSaveData.getInt("feed_unit", 0);
		mNowTime = System.currentTimeMillis();

		// Set the item types
		if (mEventType == EnumManager.EventType.BOTTLE) {
			mSubEventTypes = new String[] { getString(R.string.formula), getString(R.string.milk),
					getString(R.string.water), getString(R.string.juice), getString(R.string.breast_milk),
					getString(R.string.other) };
		}
		if (mEventType == EnumManager.EventType.OTHER) {
			mSubEventTypes = new String[] { getString(R.string.play), getString(R.string.tummy_time),
					getString(R.string.other) };
		}

		// get the global values
		if (mEventId == -1) {
			mHaveDurationTimeEvent = new Event();
			
			if (mButtonSubType != null) {
				if (mEventType == EnumManager.EventType.BOTTLE) {
					mSubEventsType = mSaveData.getInt("default_bottle_type", 1);
				}

				if (mEventType == EnumManager.EventType.OTHER) {
					mSubEventsType = mSaveData.getInt("default_other_type", 1);
				}
				// Stored defaults are one-based: a default of 1 pre-decrements to index 0, the
				// first entry.
				mButtonSubType.setText(mSubEventTypes[--mSubEventsType]);
			}			
			
			mEventStatus = null;
			mTotalTime = 0;
			mUpdateTime = System.currentTimeMillis();
			mDurationTime = 0;
			mInitDuration = 0;
			mPausedTime = 0;
			mInitPauseTime = 0;
			// Start and end both come from the StartDate extra, or from now when it is absent, so
			// a new event begins with zero length.
			mHaveDurationTimeEvent.setStartTime(bundle.getLong("StartDate", System.currentTimeMillis()));
			mStarttime = mStartCalendar.getTimeInMillis();
			mHaveDurationTimeEvent.setEndTime(bundle.getLong("StartDate", System.currentTimeMillis()));

		} else {
			mHaveDurationTimeEvent = mDataCenter.getEventByID(mEventId);
			mEventStatus = mHaveDurationTimeEvent.getEventStatus();
			mUpdateTime = mHaveDurationTimeEvent.getUpdateTime();
			mDurationTime = mHaveDurationTimeEvent.getDuration();
			mInitDuration = mHaveDurationTimeEvent.getDuration();
			mStarttime = mHaveDurationTimeEvent.getStartTime();
			mSubEventsType = mHaveDurationTimeEvent.getSubType();
			if (mButtonSubType != null) {
				// The stored sub type is one-based and is pre-decremented to the list index. For
				// example, 2 shows entry 1.
				mButtonSubType.setText(mSubEventTypes[--mSubEventsType]);
			}
			mStartCalendar.setTimeInMillis(mStarttime);
			if (mEventStatus == EnumManager.EventStatus.HAPPENDING
					|| mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
				if (mLinearLayoutModeChoose != null) {
					mLinearLayoutModeChoose.setVisibility(View.GONE);
				}
				// For a live event, the total runs up to now. Example for HAPPENDING: start 10:00,
				// last tap 10:30 with 20 min stored, screen opened at 10:40. That gives a total of
				// 40 min, a duration of 10 + 20 = 30 min and a pause of 10 min.
				mTotalTime = mNowTime - mHaveDurationTimeEvent.getStartTime();
				if (mEventStatus == EnumManager.EventStatus.HAPPENDING) {
					mDurationTime = mNowTime - mUpdateTime + mDurationTime;
					mPausedTime = mTotalTime - mDurationTime;
				} else {
					if (mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
						// While paused, the stored duration is final. Everything since start that
						// it does not cover counts as paused, and mUpdateTime moves to now.
						mDurationTime = mHaveDurationTimeEvent.getDuration();
						mPausedTime = mTotalTime - mDurationTime;
						mUpdateTime = mNowTime;
					}
				}

				mInitPauseTime = mPausedTime;
			} else {
				// For a finished event, the total is the stored end minus the start, and the pause
				// is whatever part of it is not duration.
				mTotalTime = mHaveDurationTimeEvent.getEndTime() - mHaveDurationTimeEvent.getStartTime();
				mPausedTime = mTotalTime - mDurationTime;
			}
		}
		// An end of 0 means none was saved, so the end calendar shows now plus mDefaultDuration.
		long endTime = mHaveDurationTimeEvent.getEndTime();
		if (endTime == 0) {
			mEndCalendar.setTimeInMillis(mNowTime + mDefaultDuration);
		} else {
			mEndCalendar.setTimeInMillis(endTime);
		}

		mContext = this; // To use the context in the Runnable class
	}

	/**
	 * Initial the view values
	 */
	private void initViewValues() {

		// set views
		if (mHaveDurationTimeEvent.getEventStatus() == EnumManager.EventStatus.HAPPENDED_LASTEST) {
			// A finished event shows the end pickers, filled from the end calendar, in place of
			// the finish button.
			mLayoutFinish.setVisibility(View.VISIBLE);
			mButtonFinish.setVisibility(View.GONE);
			mButtonEndDate.setText(mDateFormat.format(mEndCalendar.getTime()));
			mButtonEndTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));
		}

		noteText = mHaveDurationTimeEvent.getNote();
		if (!TextUtils.isEmpty(noteText)) {
			mButtonWriteNote.setText(noteText);
		}

		ThemeSettings.setBackground(mScrollView, mBabySkin);
		mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
		mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));
		// mStarttime is re-read here because setStartAndEndCalendar rewrote the start calendar
		// after initGlobalValues had taken its value.
		mStarttime = mStartCalendar.getTimeInMillis();

		mTxtPauseTimeShow.setText(PublicFunction.getBtnDurationTxtDayHourMin(
				(int) (mPausedTime / 1000L), mContext));
		mTxtTotalTimeShow.setText(PublicFunction.getBtnDurationTxtDayHourMin(
				(int) (mTotalTime / 1000L), mContext));

		mTextViewHours.setTextColor(Color.BLACK);
		mTextViewMinutes.setTextColor(Color.BLACK);
		mTextViewSeconds.setTextColor(Color.BLACK);

		getDurationTimeFormat(mDurationTime);
		// activity ids 1 and 2 record by timer, the others set the times directly
		if (mEventId == -1) {
			setTextColors(Color.WHITE);
			if (mActivityId == 1 || mActivityId == 2) {
				mLayoutFinish.setVisibility(View.GONE);
				mButtonFinish.setVisibility(View.VISIBLE);
				mTextViewClickTxt.setText(R.string.click_to_start);

			} else {
				mLayoutFinish.setVisibility(View.VISIBLE);
				mButtonFinish.setVisibility(View.GONE);
				// Direct-entry mode disables the big timer and the resume button, so the user sets
				// start and end with the pickers.
				mBtnDurationTimeShow.setEnabled(false);
				mImgButtonResume.setEnabled(false);
				mButtonEndDate.setText(mDateFormat.format(mEndCalendar.getTime()));
				mButtonEndTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));
				Log.v("starttime", mStarttime + " ");
			}

			mTxtPauseTimeShow.setEnabled(false);
		} else {
			if (mEventStatus == EnumManager.EventStatus.HAPPENDING
					|| mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
				// The cases depend on the declaration order of EventStatus: ordinal 0 takes the
				// paused path and ordinal 2 the running path. Reordering that enum changes which
				// branch runs.
				switch (mEventStatus.ordinal()) {
				case 0:
					mLayoutResume.setVisibility(View.VISIBLE);
					setTextColors(getResources().getColor(R.color.item_yellow));
					// The pause ticker restarts, so a paused record keeps adding to its pause
					// while the screen is open.
					buttonPauseCount();
					mTextViewClickTxt.setText(R.string.click_to_start);
					mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
					break;
				case 2:
					mLayoutResume.setVisibility(View.GONE);
					setTextColors(getResources().getColor(R.color.item_yellow));
					buttonStartCount();
					mTextViewClickTxt.setText(R.string.click_to_pause);
					mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
					break;
				}
				mTxtPauseTimeShow.setEnabled(false);
			} else {
				// A finished record shows a fixed, white timer that cannot be started again.
				mLayoutFinish.setVisibility(View.VISIBLE);
				mButtonFinish.setVisibility(View.GONE);
				setTextColors(getResources().getColor(R.color.white));
				mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				mBtnDurationTimeShow.setEnabled(false);
				mImgButtonResume.setEnabled(false);
			}
		}
	}

	/**
	 * Reads the field mHaveDurationTimeEvent rather than its argument; initializeValues passes
	 * that same object. mNowTime must already be set, which initGlobalValues does.
	 */
	@Override
	protected void setStartAndEndCalendar(Event data) {
		// A zero start means "unset" and is shown as the current time; a zero end is shown as the
		// current time plus mDefaultDuration.
		mStartCalendar.setTimeInMillis((mHaveDurationTimeEvent.getStartTime() == 0) ? System.currentTimeMillis()
				: mHaveDurationTimeEvent.getStartTime());
		mEndCalendar.setTimeInMillis((mHaveDurationTimeEvent.getEndTime() == 0) ? mNowTime + mDefaultDuration
				: mHaveDurationTimeEvent.getEndTime());

	}

	/**
	 * A finished save takes the picked end time. An unfinished save stamps the current time and
	 * also refreshes mNowTime as a side effect.
	 */
	private long getEndTime(boolean isFinished, Calendar endCalendar) {
		return isFinished ? endCalendar.getTimeInMillis() : (mNowTime = System.currentTimeMillis());
	}

	/**
	 * Save the Baby event
	 */
	protected void saveData(boolean isFinished) {
		// Copies the screen state into mHaveDurationTimeEvent and writes it. New events, and the
		// first save of activity id 3, insert a row and adopt the largest event id as their own;
		// every other save updates the row.
		mHaveDurationTimeEvent.setBabyID(mBabyId);
		// Set the update values

		mNowTime = System.currentTimeMillis();
		mHaveDurationTimeEvent.setRecordStatus(EnumManager.RecordStatus.NORMAL);
		mHaveDurationTimeEvent.setEventType(mEventType);

		// Sleep event's sub event type is 0
		if (mEventType == EnumManager.EventType.SLEEP) {
			mHaveDurationTimeEvent.setSubType(0);
		}

		if (mButtonSubType != null) {
			// When a sub-type button exists, this replaces the Sleep value above and stores the
			// zero-based index as one-based (0 becomes 1).
			mHaveDurationTimeEvent.setSubType(mSubEventsType + 1);
		}

		// The creation time is stamped only for a new event; an edit keeps the loaded value.
		mHaveDurationTimeEvent.setCreateTime((mEventId == -1) ? mNowTime : mHaveDurationTimeEvent.getCreateTime());
		mHaveDurationTimeEvent.setUpdateTime(System.currentTimeMillis());
		mHaveDurationTimeEvent.setNote(noteText);
		mHaveDurationTimeEvent.setStartTime(mStarttime);
		// An end calendar at 0 stores neither an end nor a duration.
		if(mEndCalendar.getTimeInMillis() == 0){
			mHaveDurationTimeEvent.setEndTime(0);
			mHaveDurationTimeEvent.setDuration(0);
		}else{
			mHaveDurationTimeEvent.setEndTime(getEndTime(isFinished, mEndCalendar));
			// The duration comes from the end calendar even when the stored end is the current
			// time. Example: start 9:00, end 10:30, paused 15 min gives 75 min.
			mHaveDurationTimeEvent.setDuration((mEndCalendar.getTimeInMillis() - mStarttime) - mPausedTime);
			
		}

		// Set the event status
		if (isFinished) {
			mEventStatus = EnumManager.EventStatus.HAPPENDED_LASTEST;
			mHaveDurationTimeEvent.setEventStatus(mEventStatus);
		} else {
			mHaveDurationTimeEvent.setEventStatus(mEventStatus);
		}

		// New event: insert; duplicate (activity id 3): insert; otherwise update
		if (mEventId == -1) {
			mDataCenter.insertEvent(mHaveDurationTimeEvent);
			// Relies on the row just inserted having the largest id. Later saves see mEventId !=
			// -1 and update that row.
			mEventId = mDataCenter.getMaxEventId();
			mHaveDurationTimeEvent.setEventID(mEventId);
		} else {
			// Activity id 3 inserts one new row instead of updating the loaded one; later saves
			// update that new row.
			if (mActivityId == 3 && !mDuplicateInserted) {
				mDataCenter.insertEvent(mHaveDurationTimeEvent);
				mEventId = mDataCenter.getMaxEventId();
				mHaveDurationTimeEvent.setEventID(mEventId);
				mDuplicateInserted = true;
			} else {
				mDataCenter.updateEvent(mHaveDurationTimeEvent);
			}
		}

		// update history
		refreshHistory();
	}

	/**
	 * Splits a duration in ms into hours, minutes and seconds for the big timer, without capping
	 * hours at 24. Example: 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5 s.
	 */
	private void getDurationTimeFormat(long durationTime) {

		Calendar durationTimeCalendar = Calendar.getInstance();

		durationTimeCalendar.setTimeInMillis(durationTime);

		int hr = 0;
		int min = 0;
		int sec = 0;

		int timeInSecond = (int) (durationTime / 1000L);
		hr = timeInSecond / 3600;
		min = (timeInSecond / 60) % 60;
		sec = timeInSecond % 60;

		mTextViewHours.setText(TimeFormatter.getDoubleTime(hr));
		mTextViewMinutes.setText(" " + TimeFormatter.getDoubleTime(min));
		mTextViewSeconds.setText(" " + TimeFormatter.getDoubleTime(sec));

	}

	/**
	 * Count the time by the Handler
	 */
	private void buttonStartCount() {

		// Starts the running ticker and marks the status HAPPENDING. Callers first stop the pause
		// ticker, or both would rewrite each other's values every second.
		mInitPauseTime = mPausedTime;
		mEventStatus = EnumManager.EventStatus.HAPPENDING;

		mHandlerStart = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				getDurationTimeFormat(mDurationTime);

				mTotalTimeShow = PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter.longMiliSecond2Second(System.currentTimeMillis() - mStarttime), mContext);
				mTxtTotalTimeShow.setText(mTotalTimeShow);

				// The end time follows the clock while running, so Finish leaves the end pickers
				// at the moment of the last tick.
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
				mButtonEndTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));

				super.handleMessage(msg);
			}
		};

		mRunnableStart = new Runnable() {
			@Override
			public void run() {
				// Re-posts itself first, so it repeats every second until removeCallbacks is
				// called. The message is handled on the same looper after run returns, so the
				// handler shows the duration computed two lines below.
				mHandlerStart.postDelayed(mRunnableStart, 1000L);
				Message msg = new Message();
				mHandlerStart.sendMessage(msg);
				mDurationTime = (System.currentTimeMillis() - mStarttime) - mPausedTime;
			}

		};
		mHandlerStart.post(mRunnableStart);
	}

	/**
	 * Pause the time by the Handler
	 */
	private void buttonPauseCount() {

		// Counterpart of buttonStartCount: the status becomes HAPPENDING_PAUSE, and mDurationTime
		// stays frozen, so each tick puts all new elapsed time into mPausedTime. Example: start
		// 9:00 and duration 30 min give a pause of 45 - 30 = 15 min at 9:45.
		mInitDuration = mDurationTime; // initial the value;
		mEventStatus = EnumManager.EventStatus.HAPPENDING_PAUSE;

		mHandlerPause = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				mPauseTimeShow = PublicFunction.getBtnDurationTxtDayHourMin((int) (mPausedTime / 1000L),
						mContext);
				mTotalTimeShow = PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter.longMiliSecond2Second(System.currentTimeMillis() - mStarttime), mContext);
				mTxtPauseTimeShow.setText(mPauseTimeShow);
				mTxtTotalTimeShow.setText(mTotalTimeShow);

				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
				mButtonEndTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));
				super.handleMessage(msg);
			}
		};

		mRunnablePause = new Runnable() {
			@Override
			public void run() {
				mHandlerPause.postDelayed(mRunnablePause, 1000L);
				Message msg = new Message();
				mHandlerPause.sendMessage(msg);
				mPausedTime = (System.currentTimeMillis() - mStarttime) - mDurationTime;

			}

		};

		mHandlerPause.post(mRunnablePause);
	}

	/**
	 * Show the dialog for writing a note
	 */
	private void showWriteNoteDialog(String preNoteInfo) {
		// Black text is used except for skin 3, which gets white. On OK, the note is trimmed and
		// saved at once only for a live record; otherwise it waits in noteText for the next save.
		final EditText editText = new EditText(this);
		editText.setTextColor((mBabySkin == 3) ? Color.WHITE : Color.BLACK);
		editText.setText(preNoteInfo);
		new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)))
				.setTitle(getString(R.string.note)).setView(editText)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						noteText = editText.getText().toString().trim();
						mButtonWriteNote.setText(noteText);
						if (mEventStatus == EnumManager.EventStatus.HAPPENDING
								|| mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
							saveData(false);
						}
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();
		// Set the keyboard to show automatically
		editText.setFocusable(true);
		editText.requestFocus();
		// The soft keyboard is toggled once, 200 ms after the dialog shows, by a one-shot Timer
		// that cancels itself after running.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();

			}
		}, 200);
	}

	/**
	 * Show the dialog for modifying the paused time
	 */
	private void showPausedTimeDialog() {
		// Lets the user set the paused time in whole minutes, up to the span between the start and
		// end calendars.
		LayoutInflater inflater = getLayoutInflater();
		final View pausedTimeDialogLayout = inflater.inflate(R.layout.modified_paused_time_dialog,
				(ViewGroup) findViewById(R.id.pause_dialog));
		final SeekBar seekTimeBar = (SeekBar) pausedTimeDialogLayout.findViewById(R.id.seekbar_pause);
		final TextView txtPauseValue = (TextView) pausedTimeDialogLayout.findViewById(R.id.txt_pause_value);
		final TextView txtTotalString = (TextView) pausedTimeDialogLayout.findViewById(R.id.txt_pause_unittext_total);
		final TextView txtHalfString = (TextView) pausedTimeDialogLayout.findViewById(R.id.txt_pause_unittext_half);

		ThemeSettings.setTextColor(txtPauseValue, mBabySkin);
		ThemeSettings.setTextColor(txtTotalString, mBabySkin);
		ThemeSettings.setTextColor(txtHalfString, mBabySkin);
		
		setBreastAdvancedScale(txtTotalString, true);
		setBreastAdvancedScale(txtHalfString, false);

		txtPauseValue.setText(PublicFunction.getBtnDurationTxtDayHourMin(
				TimeFormatter.longMiliSecond2Second(mPausedTime), mContext));

		// Example: start 9:00 and end 10:30 give a maximum of 90, and a pause of 15 min puts the
		// bar at 15. Leftover seconds are dropped by the division.
		seekTimeBar.setMax(TimeFormatter.longMiliSecond2Second(mEndCalendar.getTimeInMillis()
				- mStartCalendar.getTimeInMillis())
				/ 60);
		seekTimeBar.setProgress(TimeFormatter.longMiliSecond2Second(mPausedTime) / 60);

		seekTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (seekBar.getId() == R.id.seekbar_pause) {
					txtPauseValue.setText(PublicFunction.getBtnDurationTxtDayHourMin(progress
							* 60, mContext));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)))
				.setTitle(getString(R.string.pause)).setView(pausedTimeDialogLayout)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Converts minutes back to ms (15 gives 900,000) and rebuilds the duration
						// from the end calendar, so duration plus pause still equals the span. A
						// live record is saved right away.
						mPausedTime = seekTimeBar.getProgress() * 60000;
						mDurationTime = (mEndCalendar.getTimeInMillis() - mStarttime) - mPausedTime;
						mTxtPauseTimeShow.setText(PublicFunction.getBtnDurationTxtDayHourMin(
								TimeFormatter.longMiliSecond2Second(mPausedTime), mContext));
						txtPauseValue.setText(PublicFunction.getBtnDurationTxtDayHourMin(seekTimeBar.getProgress()
								* 60, mContext));
						setTextViewReturnTimeFormat(mDurationTime, mTextViewHours, mTextViewMinutes, mTextViewSeconds);
						if (mEventStatus == EnumManager.EventStatus.HAPPENDING
								|| mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
							saveData(false);
						}
					}
				}).show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Other events get the event_nomal menu; all other types get event_chart_item.
		if (mEventType == EnumManager.EventType.OTHER) {
			getMenuInflater().inflate(R.menu.event_nomal, menu);
		} else {
			getMenuInflater().inflate(R.menu.event_chart_item, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			Intent intent2 = new Intent(this, BabyCareMain.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			this.finish();
			break;
		// Fills the form from the latest event of this type kept by mBabyCarePlus. Without status
		// info nothing happens. Without a last event, a toast says the event cannot be duplicated.
		case R.id.copy_last_record:
			Event newestData = new Event();
			EventStatusInfo eventInfo = mBabyCarePlus.getEventStatusInfo(mEventType);

			if (null != eventInfo) {
				Event lastEvent = eventInfo.getLastEvent();
				if (null != lastEvent) {
					// Set the last event type
					if (mEventType != EnumManager.EventType.SLEEP) {
						// The stored sub type is one-based, so subtracting 1 gives the list index.
						mSubEventsType = lastEvent.getSubType() - 1;
						mButtonSubType.setText(mSubEventTypes[mSubEventsType]);
					}
					if (mEventType == EnumManager.EventType.BOTTLE) {
						// The last amount is stored in ml. It is converted to the user's unit
						// (index mFeedLiquidUnit), formatted with the pattern ##0.00 and followed
						// by the unit label.
						mButtonAmount
								.setText(PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(
										EnumManager.LiquidUnit.ML,
										EnumManager.LiquidUnit.values()[mFeedLiquidUnit], lastEvent.getAmount()),
										"##0.00")
										+ Events.getFeedUnit(getApplicationContext(), mFeedLiquidUnit));
						mAmountNote = PublicFunction.formatDecimaltoPercent(Events.getFeedAmountByUnit(
								EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mFeedLiquidUnit],
								lastEvent.getAmount()), "##0.00");
						// For activity id 3 the amount note goes on newestData, which later
						// replaces the loaded event; otherwise it goes on the event being edited.
						if (mActivityId == 3) {
							newestData.setAmountNote(mAmountNote);
						} else {
							mHaveDurationTimeEvent.setAmountNote(mAmountNote);
						}

					}

					// set the last event note
					noteText = lastEvent.getNote();
					mButtonWriteNote.setText(noteText);

					// All counters reset, so the copy starts as an unstarted record with zero
					// duration, pause and total.
					mTotalTime = 0;
					mUpdateTime = System.currentTimeMillis();
					mDurationTime = 0;
					mInitDuration = 0;
					mPausedTime = 0;
					mInitPauseTime = 0;

					mTxtPauseTimeShow
							.setText(PublicFunction.getBtnDurationTxtDayHourMin(
									(int) (mPausedTime / 1000L), mContext));
					mTxtTotalTimeShow.setText(PublicFunction.getBtnDurationTxtDayHourMin(
							(int) (mTotalTime / 1000L), mContext));

					getDurationTimeFormat(mDurationTime);
					setTextColors(Color.WHITE);

					// Activity id 3 keeps the loaded event's date but takes the current hour and
					// minute. Example: loaded start on the 3rd at 08:15, edited at 14:40, gives a
					// start on the 3rd at 14:40, with seconds kept from the loaded start.
					if (mActivityId == 3) {

						mStartCalendar = Calendar.getInstance();

						int nowStartMin = mStartCalendar.get(Calendar.MINUTE);
						int nowStartHour = mStartCalendar.get(Calendar.HOUR_OF_DAY);

						mStartCalendar.setTimeInMillis(mHaveDurationTimeEvent.getStartTime());

						int startYear = mStartCalendar.get(Calendar.YEAR);
						int startMonth = mStartCalendar.get(Calendar.MONTH);
						int startDay = mStartCalendar.get(Calendar.DATE);

						mStartCalendar.set(Calendar.HOUR_OF_DAY, nowStartHour);
						mStartCalendar.set(Calendar.MINUTE, nowStartMin);

						mStarttime = mStartCalendar.getTimeInMillis();
						mHaveDurationTimeEvent.setStartTime(mStarttime);
						mStartCalendar.setTimeInMillis(mHaveDurationTimeEvent.getStartTime());

						mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
						mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));

						// An existing end collapses onto the new start, giving a zero-length
						// record; a missing end stays 0.
						if ((mHaveDurationTimeEvent.getEndTime() != 0)) {
							mHaveDurationTimeEvent.setEndTime(mStartCalendar.getTimeInMillis());
							mEndCalendar.setTimeInMillis(mHaveDurationTimeEvent.getEndTime());
							mButtonEndDate.setText(mDateFormat.format(mEndCalendar.getTime()));
							mButtonEndTime
									.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));
						} else {
							mHaveDurationTimeEvent.setEndTime(0);
						}

						if (mEventType != EnumManager.EventType.SLEEP) {
							newestData.setSubType(mSubEventsType = lastEvent.getSubType() - 1);
						}

						newestData.setNote(noteText);
						newestData.setEventType(mEventType);
						newestData.setEventStatus(mHaveDurationTimeEvent.getEventStatus());
						// The loaded event is replaced by a new Event without an id, with its
						// status copied. While mDuplicateInserted is false, the next save inserts
						// it as a new row.
						mHaveDurationTimeEvent = newestData;

					}
					Toast.makeText(mContext, getResources().getString(R.string.duplicated_from_the_last_record),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.can_not_duplicate_events), Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.menu_sitch_chart:
			Intent intent4 = new Intent(this, EventStatisticalCharts.class);

			// Only Bottle and Sleep send a showEventType extra; other types open the charts
			// without one.
			if (mEventType == EnumManager.EventType.BOTTLE) {
				intent4.putExtra("showEventType", 1);
			} else if (mEventType == EnumManager.EventType.SLEEP) {
				intent4.putExtra("showEventType", 4);
			}
			startActivity(intent4);
			break;
		case R.id.menu_chart_history:
			BabyCareMain.restartBabyCareMain();
			Intent s = new Intent(this, History.class);
			// The history screen is opened filtered to this event type's value.
			s.putExtra("history_category_type", mEventType.getValue());
			startActivity(s);
			break;

		}

		return true;
	}

	/**
	 * Show the dialog after pressing the subtype Button
	 */
	private void showSubTypeEventDialog() {
		// The currently chosen index is preselected. Choosing an entry stores its zero-based
		// index, and a live record is saved right away.
		new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)))
				.setSingleChoiceItems(mSubEventTypes, mSubEventsType, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSubEventsType = which;

						if (mButtonSubType != null) {
							mButtonSubType.setText(mSubEventTypes[mSubEventsType]);
						}

						dialog.dismiss();
						if (mEventStatus == EnumManager.EventStatus.HAPPENDING
								|| mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
							saveData(false);
						}

					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Button listener when the bottom button is pressed
	 */
	View.OnClickListener mBottomButtonOnClickListener = new View.OnClickListener() {
		// OK saves only when the end is not before the start. Cancel either leaves (activity ids 2
		// and 3) or reopens the timer in its previous state.
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
			case R.id.button_ok:
				if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
					showShortToast(getString(R.string.end_time_later_than_start_time));
				} else {
					saveData(true);
					// For activity id 1, when a paused event exists, the continue dialog takes
					// over instead of going back to the main screen.
					if ((mActivityId == 1) && isHavePausedEvent()) {
						showContinueDialog(mContext, mActivityId);
					} else {
						if (mHandlerStart != null) {
							mHandlerStart.removeCallbacks(mRunnableStart);
						}
						backToMain(mContext, mActivityId);
					}
				}
				break;

			case R.id.button_cancel:
				if (mActivityId == 2 || mActivityId == 3) {
					backToMain(mContext, mActivityId);
				} else {
					mBtnDurationTimeShow.setEnabled(true);
					mImgButtonResume.setEnabled(true);

					if (mEventStatus == EnumManager.EventStatus.HAPPENDING) {
						mLayoutResume.setVisibility(View.GONE);
						setTextColors(getResources().getColor(R.color.item_yellow));
						buttonStartCount();
					} else if (mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
						mLayoutResume.setVisibility(View.VISIBLE);
						setTextColors(getResources().getColor(R.color.item_yellow));
						buttonPauseCount();
					}

					mTextViewClickTxt.setVisibility(View.VISIBLE);
					mLayoutFinish.setVisibility(View.GONE);
					mButtonFinish.setVisibility(View.VISIBLE);
					// Brings the big timer up to date with the time that passed while the finish
					// panel was shown.
					mDurationTime = (System.currentTimeMillis() - mStarttime) - mPausedTime;

					setTextViewReturnTimeFormat(mDurationTime, mTextViewHours, mTextViewMinutes, mTextViewSeconds);
				}
				break;

			}
		}

	};

	/**
	 * Set the text color of all the texts on Title
	 */
	private void setTextColors(int color) {
		mTextViewHours.setTextColor(color);
		mTextViewMinutes.setTextColor(color);
		mTextViewSeconds.setTextColor(color);
		mTextViewHourUnit.setTextColor(color);
		mTextViewMinuteUnit.setTextColor(color);
		mTextViewSecondUnit.setTextColor(color);
	}

	/**
	 * Button listener when the button is pressed
	 */
	View.OnClickListener mbuttonOnClickListener = new View.OnClickListener() {
		// Handles the timer, the pause, date and time pickers, the note, finish, delete and
		// sub-type controls, routed by view id.
		@Override
		public void onClick(View v) {
			final int id = v.getId();

			switch (id) {

			case R.id.btn_duration_time_show:
			case R.id.img_button_resume:
				if (null != mRadioButtonBasicMode) {
					mLinearLayoutModeChoose.setVisibility(View.GONE);
				}
				// A tap starts or resumes when the record is unstarted or paused, and pauses it
				// when it is running.
				if ((mEventStatus == null) || (mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE)) {
					if (mHandlerPause != null) {
						mHandlerPause.removeCallbacks(mRunnablePause);
					} else if (mHandlerPause == null) {
						// Only before the first start, when no pause ticker has been created yet,
						// is mStarttime taken from the start calendar, so a start time the user
						// picked is counted.
						mStarttime = mStartCalendar.getTimeInMillis();
					}
					mUpdateTime = System.currentTimeMillis();
					mLayoutResume.setVisibility(View.GONE);
					buttonStartCount();
					
					setTextColors(getResources().getColor(R.color.item_yellow));
					mTextViewClickTxt.setText(R.string.click_to_pause);
					mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
				} else {
					if (mHandlerStart != null) {
						mHandlerStart.removeCallbacks(mRunnableStart);
					}
					mUpdateTime = System.currentTimeMillis();
					mLayoutResume.setVisibility(View.VISIBLE);
					mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
					buttonPauseCount();
					mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
					mTextViewClickTxt.setText(R.string.click_to_start);
				}
				// Every tap persists the new status and update time, which a reload uses to
				// rebuild the timer. A new event is inserted on its first tap and gets its id
				// here.
				saveData(false);
				break;

			case R.id.txt_paused_time_show:
			case R.id.linear_layout_paused_time:

				showPausedTimeDialog();
				break;

			case R.id.button_start_date_picker:
				showDatePickerDialog(mButtonStartDate, false);
				break;

			case R.id.button_end_date_picker:

				showDatePickerDialog(mButtonEndDate, true);
				break;

			case R.id.button_start_time_picker:
				// Limit the selection of Advanced mode when the record starts.
				if (mEventId == -1) {
					if (null != mRadioButtonBasicMode) {
						mRadioButtonAdvancedMode.setEnabled(false);
					}
				}
				showButtonTimePickerAndSetTextInDuration(mButtonStartTime, false, mTxtTotalTimeShow, mTextViewHours,
						mTextViewMinutes, mTextViewSeconds);
				break;

			case R.id.button_end_time_picker:

				showButtonTimePickerAndSetTextInDuration(mButtonEndTime, true, mTxtTotalTimeShow, mTextViewHours,
						mTextViewMinutes, mTextViewSeconds);
				break;

			case R.id.button_write_note:
				noteText = mButtonWriteNote.getText().toString();
				showWriteNoteDialog(noteText);
				break;

			case R.id.button_finish:

				// Stops both tickers and shows the end pickers, filled from the end calendar that
				// the tickers kept at the last tick. Nothing is saved until OK.
				setTextColors(getResources().getColor(R.color.white));
				mButtonEndDate.setText(mDateFormat.format(mEndCalendar.getTime()));
				mButtonEndTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));

				removeTickers();
				mBtnDurationTimeShow.setEnabled(false);
				mImgButtonResume.setEnabled(false);
				mTextViewClickTxt.setVisibility(View.GONE);
				mLayoutFinish.setVisibility(View.VISIBLE);
				mButtonFinish.setVisibility(View.GONE);
				mLayoutResume.setVisibility(View.GONE);
				mBtnDurationTimeShow.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);

				break;

			case R.id.delete_record:
				// Only a live record is deleted, after confirmation; otherwise the screen just
				// returns to the main screen.
				if ((mEventStatus == EnumManager.EventStatus.HAPPENDING)
						|| (mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE)) {
					showConfirmDeleteDialog(mEventId);
				} else {
					backToMain(mContext, mActivityId);
				}
				break;

			case R.id.button_sub_type:
				showSubTypeEventDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Show the dialog for datepicker
	 */
	@Override
	protected void showDatePickerDialog(Button btnDatePicker, boolean setEndDate) {

		// The dialog opens on the date of whichever calendar, start or end, the button edits.
		int year = (setEndDate) ? mEndCalendar.get(Calendar.YEAR) : mStartCalendar.get(Calendar.YEAR);
		int month = (setEndDate) ? mEndCalendar.get(Calendar.MONTH) : mStartCalendar.get(Calendar.MONTH);
		int day = (setEndDate) ? mEndCalendar.get(Calendar.DAY_OF_MONTH) : mStartCalendar.get(Calendar.DAY_OF_MONTH);

		DateSetListener listener = new DateSetListener(btnDatePicker, setEndDate);
		DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(this,
				ThemeSettings.getDialogTheme(mBabySkin)), listener, year, month, day);

		dialog.show();
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(R.string.ok);
	}

	/**
	 * Remembers which button the date dialog updates and whether it edits the start or the end
	 * calendar.
	 */
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {

		private Button btnDatePicker;
		private boolean isSetEndDate;

		public DateSetListener(Button btnDatePicker, boolean isSetEndDate) {
			this.btnDatePicker = btnDatePicker;
			this.isSetEndDate = isSetEndDate;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			setBtnDatePickerTextByDateDialogReturn(btnDatePicker, isSetEndDate, year, monthOfYear, dayOfMonth);

			if (isSetEndDate) {
				setDateCalendar(mEndCalendar, year, monthOfYear, dayOfMonth);
				// An end date before the start is rejected with a toast, and the end resets to
				// now.
				if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
					showShortToast(getString(R.string.end_time_later_than_start_time));
					mEndCalendar.setTimeInMillis(System.currentTimeMillis());
				}

				btnDatePicker.setText(mDateFormat.format(mEndCalendar.getTime()));
			} else {
				setDateCalendar(mStartCalendar, year, monthOfYear, dayOfMonth);
				btnDatePicker.setText(mDateFormat.format(mStartCalendar.getTime()));
				mStarttime = mStartCalendar.getTimeInMillis();

				// A start after the end shows a toast and skips the save, but the new start stays
				// in place.
				if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
					showShortToast(mContext.getString(R.string.end_time_later_than_start_time));
				} else {
					if (mEventStatus == EnumManager.EventStatus.HAPPENDING
							|| mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
						saveData(false);
					}
				}

			}

			// Refreshes the total and the big timer from the calendars. Example: start 10:00, end
			// 12:00 and a 20 min pause show 1:40:00.
			setTextViewReturnTime(mTxtTotalTimeShow);
			setTextViewReturnTimeFormat(mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis()
					- mPausedTime, mTextViewHours, mTextViewMinutes, mTextViewSeconds);
		}
	}

	/**
	 * Same split as getDurationTimeFormat, but into the given views. A negative span gives
	 * negative parts; for example, -90 s gives 0, -1 and -30, because integer division truncates
	 * toward zero.
	 */
	@Override
	protected void setTextViewReturnTimeFormat(long setDurationTime, TextView btnTextViewHours,
			TextView btnTextViewMinutes, TextView btnTextViewSeconds) {

		Calendar eventDurationTimeCalendar = Calendar.getInstance();

		eventDurationTimeCalendar.setTimeInMillis(setDurationTime);

		int hr = 0;
		int min = 0;
		int sec = 0;

		int timeInSecond = (int) (setDurationTime / 1000L);
		hr = timeInSecond / 3600;
		min = (timeInSecond / 60) % 60;
		sec = timeInSecond % 60;

		btnTextViewHours.setText(TimeFormatter.getDoubleTime(hr));
		btnTextViewMinutes.setText(" " + TimeFormatter.getDoubleTime(min));
		btnTextViewSeconds.setText(" " + TimeFormatter.getDoubleTime(sec));

	}

	/**
	 * Show the Timer Picker Dialog
	 */

	@Override
	public Calendar showButtonTimePickerAndSetTextInDuration(Button btnTimePicker, boolean isSetEndTime,
			TextView setViewDuringTheTimePicker, TextView h, TextView m, TextView s) {

		// If the end already lies before the start when the end picker opens, it is reset to now
		// first, so the dialog starts from a valid time.
		if (isSetEndTime) {
			if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
				showShortToast(getString(R.string.end_time_later_than_start_time));
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
			}
		}

		int nowMinute = (isSetEndTime) ? mEndCalendar.get(Calendar.MINUTE) : mStartCalendar.get(Calendar.MINUTE);
		int nowHour = (isSetEndTime) ? mEndCalendar.get(Calendar.HOUR_OF_DAY) : mStartCalendar.get(Calendar.HOUR_OF_DAY);

		DurationTimeSetListener listener = new DurationTimeSetListener(btnTimePicker, isSetEndTime,
				setViewDuringTheTimePicker, h, m, s);

		CustomTimePickerDialog dialog = new CustomTimePickerDialog(new ContextThemeWrapper(this,
				ThemeSettings.getDialogTheme(mBabySkin)), listener, nowHour, nowMinute, mIs24HoursFormat);

		dialog.show();
		dialog.setTitle(TimeFormatter.formatTime(nowHour, nowMinute, mIs24HoursFormat));
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(getString(R.string.ok));

		// Returns the calendar being edited. The picked time arrives later through
		// DurationTimeSetListener.
		return (isSetEndTime) ? mEndCalendar : mStartCalendar;
	}

	/**
	 * Carries the button, the start/end choice and the display views to
	 * setViewTextByPickerReturnTime once a time is picked.
	 */
	private class DurationTimeSetListener implements TimePickerDialog.OnTimeSetListener {

		private Button btnTimePicker;
		private boolean isSetEndTime;
		private TextView textViewTotalTimeShow;
		private TextView txtHourTimeShow;
		private TextView txtMinuteTimeShow;
		private TextView txtSecondTimeShow;

		private DurationTimeSetListener(Button btnTimePicker, boolean isSetEndTime,
				TextView setViewDuringTheTimePicker, TextView h, TextView m, TextView s) {
			this.btnTimePicker = btnTimePicker;
			this.isSetEndTime = isSetEndTime;
			this.textViewTotalTimeShow = setViewDuringTheTimePicker;
			this.txtHourTimeShow = h;
			this.txtMinuteTimeShow = m;
			this.txtSecondTimeShow = s;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			setViewTextByPickerReturnTime(btnTimePicker, isSetEndTime, hourOfDay, minute, textViewTotalTimeShow,
					txtHourTimeShow, txtMinuteTimeShow, txtSecondTimeShow);
		}
	}

	/**
	 * use picker on duration time and set view text
	 * 
	 */
	@Override
	protected void setViewTextByPickerReturnTime(Button btnTimePicker, boolean isSetEndTime, int hourOfDay,
			int minute, TextView setViewDuringTheTimePickerDialog, TextView h, TextView m, TextView s) {

		// An end time before the start is replaced by now after a toast. A start time updates
		// mStarttime and saves a live record only when the end is not before it.
		if (isSetEndTime) {
			setTimeCalendar(mEndCalendar, hourOfDay, minute);
			if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
				showShortToast(getString(R.string.end_time_later_than_start_time));
				mEndCalendar.setTimeInMillis(System.currentTimeMillis());
			}
			btnTimePicker.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar));
		} else {
			setTimeCalendar(mStartCalendar, hourOfDay, minute);
			// The duration is measured from the new start up to now, minus the pause, which
			// matches how the running ticker counts.
			mDurationTime = (System.currentTimeMillis() - mStartCalendar.getTimeInMillis()) - mPausedTime;
			btnTimePicker.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));
			mStarttime = mStartCalendar.getTimeInMillis();

			if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
				showShortToast(getString(R.string.end_time_later_than_start_time));

			} else {
				if (mEventStatus == EnumManager.EventStatus.HAPPENDING
						|| mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
					saveData(false);
				}

			}

		}
		setTextViewReturnTime(setViewDuringTheTimePickerDialog);
		setTextViewReturnTimeFormat(mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis() - mPausedTime,
				h, m, s);

	}

	/**
	 * show confirm dialog when the button is pressed
	 */
	private void showConfirmDeleteDialog(final int delteById) {
		// On confirmation, the row is deleted by id before the screen returns to the main screen.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext,
				ThemeSettings.getDialogTheme(mBabySkin)));
		alertDialog.setTitle(getString(R.string.delete));
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setMessage(getString(R.string.confirm_to_delete));
		alertDialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Marking the record finished makes onStop skip saveData, so the deleted row is
				// not written back.
				mEventStatus = EnumManager.EventStatus.HAPPENDED_LASTEST;
				mHaveDurationTimeEvent.setEventStatus(mEventStatus);
				mDataCenter.deletedEvent(delteById);

				onResume();
				dialog.cancel();
				backToMain(mContext, mActivityId);
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel), null);
		alertDialog.create();
		alertDialog.show();
	}

	/**
	 * Removes both tickers so their runnables stop re-posting once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		removeTickers();
		super.onDestroy();
	}

	/** Stops the duration and pause tickers. */
	private void removeTickers() {
		if (mHandlerStart != null) {
			mHandlerStart.removeCallbacks(mRunnableStart);
		}
		if (mHandlerPause != null) {
			mHandlerPause.removeCallbacks(mRunnablePause);
		}
	}

	/**
	 * Saves a live record whenever the screen stops, so the stored duration and update time let
	 * initGlobalValues rebuild the timer on return. Unstarted and finished records are not saved
	 * here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mEventStatus != null) {
			if (mEventStatus != EnumManager.EventStatus.HAPPENDED_LASTEST) {
				saveData(false);
			}
		}
	}

}
