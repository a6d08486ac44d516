/*
 * An Android screen for writing or editing a diary note for the selected baby, with an optional
 * milestone text and voice input. onCreate picks the baby, which may be a widget's stored choice.
 * It then opens DataCenter and sets mNoteID to an existing note, a picked day or a new note.
 * onResume fills the form from the stored note, from a SharedPreferences draft or with blanks,
 * then shows the date and the baby's age on the date button. Choosing a date looks up that day's
 * note and runs onResume again; Save updates or inserts through DataCenter and then finishes. The
 * draft keys written in onSaveInstanceState are read and reset in onResume, and onPause closes the
 * database that onResume reopens.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyDiary;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.util.AlarmAlertWakeLock;
import com.telmelio.util.Log;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NoteEdit extends AppCompatActivity implements Cloneable {
	
	/**
	 * Holds the last avatar built by getBabyImage, already scaled to a 100dp square.
	 */
	public Bitmap babyImage;
	private EditText mNoteEditText;
	private Button mSaveBtn;
	private CheckBox mMileStoneCheckBox;
	private EditText mMileStoneEditText;
	private Button mCancelBtn;
	private Button mBtnDiaryDate;
	private ImageButton mSpeekNowBtn;

	/**
	 * onActivityResult matches this code to pick out the speech recognizer's reply.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Holds the note text read at save time; onResume also stores the draft text read back from
	 * preferences here.
	 */
	private String mNoteSaveValue = null;
	private long mStartTime;
	/**
	 * Creation time for an inserted note: for a picked day (mNoteID -100) onResume sets it to the
	 * picked day's time, otherwise the save handler stamps the current clock.
	 */
	private long mCreateTime;
	/**
	 * Set from mCalendar's millis when Save is pressed.
	 */
	private long mUpdateTime;

	private ActionBarSpinnerAdapter actionBarSpinnerAdapter;
	private BabyInfo mBabyInfo;

	private BabyDiary mBabyNote;
	private DataCenter mDataCenter;
	/**
	 * mNoteID > 0 is an existing note's row id, -100 is a picked day with no note, and 0 or -1 is
	 * a new note stamped with the current time.
	 */
	private int mBabyID = 0, mNoteID = -1;

	private Byte mContentType = (byte) 0;

	private SharedPreferences mSharePreSaveData;
	private String mImgUri;
	private int mBabySkin;

	/**
	 * The day the note belongs to. It starts as today and is moved to the note's create time, the
	 * caller's currentDate extra or the picker's date. Save uses it as the update time and
	 * onResume uses it for the age.
	 */
	private Calendar mCalendar;
	private Format mSystemDateFormat;

	/**
	 * Lets the first tap on the text field of a new note change its colour only once.
	 */
	private boolean mIsFirstClick = true;
	/**
	 * True only when a widget's stored baby choice was found in onCreate; it makes onCreate load
	 * today's note.
	 */
	private Boolean mIsFromWidgetBoolean = false;
	/**
	 * 1 while the milestone box is checked and 0 otherwise; the same values are stored as the
	 * draft int.
	 */
	private byte mCurrentMileStoneTag = 0;
	private int mPosition = -1;
	private ArrayList<Integer> ids;
	private SimpleDateFormat mDateFormat;
	private int mAgeCalculateIndex;
	private BabyCarePlus mBabyCarePlus;

	// Status bar spacer views
	private View mStatusBarSpacerTop;
	private View mStatusBarSpacerInline;
	private View mNavigationBarSpacer;

	/**
	 * The milestone text can only be edited while the box is checked; onCreate disables it first,
	 * and the setChecked calls in onResume fire this listener.
	 */
	CheckBox.OnCheckedChangeListener chkOnClickListener = new CheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mMileStoneCheckBox.isChecked()) {
				mMileStoneEditText.setEnabled(true);
			} else {
				mMileStoneEditText.setEnabled(false);
			}
		}
	};

	/**
	 * Starts the platform recognizer with the free-form model; the text comes back through
	 * onActivityResult. The catch shows a toast if no activity handles the intent when tapped.
	 */
	View.OnClickListener ibtnSpeekOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now");
				startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
			} catch (ActivityNotFoundException a) {
				Toast t = Toast.makeText(NoteEdit.this, "SpeechEquipmentNotFoundException", Toast.LENGTH_LONG);
				t.show();
			}
		}

	};

	/**
	 * One listener serves save, cancel, the note field and the date button, chosen by view id.
	 */
	OnClickListener btnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int viewId = v.getId();

			if (viewId == R.id.btn_note_save) {
				mNoteSaveValue = mNoteEditText.getText().toString();
				String milestoneText = mMileStoneEditText.getText().toString();

				// Save needs at least one of the two texts, for example a milestone with an empty
				// note. If both are empty, a toast shows and the screen stays open.
				if (mNoteSaveValue.length() == 0 && milestoneText.length() == 0) {
					Toast.makeText(NoteEdit.this, R.string.note_is_null, Toast.LENGTH_SHORT).show();
					return;
				}

				if (mMileStoneCheckBox.isChecked()) {
					mCurrentMileStoneTag = 1;
				} else {
					mCurrentMileStoneTag = 0;
				}

				// The update time is the form's date, not the clock, so a note saved for a past
				// day carries that day's time.
				mUpdateTime = mCalendar.getTimeInMillis();

				// An existing note is reloaded and its text, milestone and mark are overwritten,
				// while its create time stays unchanged.
				if (mNoteID > 0) {
					mBabyNote = mDataCenter.getBabyNoteByID(mNoteID);
					mBabyNote.setUpdateTime(mUpdateTime);
					mBabyNote.setNote(mNoteSaveValue);
					mBabyNote.setMileStonesContent(mMileStoneEditText.getText().toString());
					mBabyNote.setIsMarked(mCurrentMileStoneTag);

					if (mDataCenter.updateBabyNote(mBabyNote)) {
						Toast.makeText(NoteEdit.this, R.string.success, Toast.LENGTH_SHORT).show();
					}
				} else {
					// For -100, onResume already set mCreateTime to the picked day; every other
					// new note is stamped with the current time.
					if (mNoteID != -100) {
						mCreateTime = System.currentTimeMillis();
					}
					// The current mNoteID (0, -1 or -100 on this path) is passed as the id
					// argument, along with the default time zone's ID and mStartTime.
					BabyDiary insertNote = new BabyDiary(mNoteID, mBabyID, (byte) EnumManager.EventType.DIARY.ordinal(),
							mCreateTime, mUpdateTime, mNoteSaveValue, mCurrentMileStoneTag,
							milestoneText.toString(), TimeZone.getDefault().getID(), (byte) 0, null, null, mStartTime);

					if (mDataCenter.insertBabyNote(insertNote)) {
						Toast.makeText(NoteEdit.this, R.string.success, Toast.LENGTH_SHORT).show();
					}
				}
				// The screen closes whether or not the database call reported success; only the
				// success toast depends on it.
				finish();
			} else if (viewId == R.id.btn_note_cancel) {
				finish();
			} else if (viewId == R.id.note_value) {
				// Only a new note (id <= 0) switches its text to black, on the first tap.
				if (mNoteID <= 0 && mIsFirstClick) {
					mIsFirstClick = false;
					mNoteEditText.setTextColor(Color.BLACK);
				}
			} else if (viewId == R.id.note_date) {
				setDateDialog();
			}
		}
	};

	@SuppressWarnings("unchecked")

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The baby ID defaults to 1 when none is stored. Its skin is read under the baby ID as a
		// string key, for example "3" for baby 3.
		mSharePreSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharePreSaveData.getInt(mBabyID + "", 0);

		ThemeSettings.setTheme(this);

		// Enable edge-to-edge
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.getDecorView().setSystemUiVisibility(
				android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);
		
		// Let the content draw behind the system bars
		androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);

		// Apply system bar colors for the current theme
		ThemeSettings.applySystemBarColors(this, mBabySkin, "NoteEdit");
		
		// The date pattern comes from the DATE_FORMAT preference index, defaulting to 0.
		mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(Preferences.DATE_FORMAT, 0), false));
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			int mAppWidgetId;
			// With no widget id in the extras this is -1, so the lookup below uses the key suffix
			// "-1".
			mAppWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

			// The key joins a fixed prefix with the widget id, for example widget 7 gives
			// "TheSelectedBabyIDToWidget7".
			int theSelectedBabyIDToWidget = mSharePreSaveData.getInt("TheSelectedBabyIDToWidget" + mAppWidgetId, -1);

			if (theSelectedBabyIDToWidget != -1) {
				Editor editorBabyID = mSharePreSaveData.edit();
				editorBabyID.putInt(BabyCarePlus.BABY_ID, theSelectedBabyIDToWidget);
				// commit() writes synchronously, so initActionBar and onResume, which re-read
				// BABY_ID, see the widget's baby.
				editorBabyID.commit();
				mBabyID = theSelectedBabyIDToWidget;
				mIsFromWidgetBoolean = true;
			}
		}

		setContentView(R.layout.note_edit);

		// Apply system bar colors for the current theme (after layout is set)
		ThemeSettings.applySystemBarColors(this, mBabySkin, "NoteEdit");

		findView();
		
		// Pass the window insets through the root content view unchanged
		View rootView = findViewById(android.R.id.content);
		if (rootView instanceof ViewGroup) {
			ViewGroup divRoot = (ViewGroup) rootView;
			if (divRoot.getChildCount() > 0) {
				View contentView = divRoot.getChildAt(0);
				ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> insets);
			}
		}

		initializeSpacers();

		mMileStoneEditText.setEnabled(false);
		mSystemDateFormat = TimeFormatter.getSystemDateFormat(this);
		// Initialize mCalendar. By default, it is today.
		mCalendar = Calendar.getInstance();

		mDataCenter = new DataCenter(this);
		mDataCenter.openDataBase();

		// Opened from a widget: edit the latest diary of today, if any
		if (mIsFromWidgetBoolean == true) {
			// For widget launches, mCalendar is still today. The first row of today's notes is
			// edited, or 0 starts a new note stamped with the current time.
			Cursor cursor = getDiaryCursorInDay(mCalendar);

			if (cursor.moveToFirst()) {
				mNoteID = cursor.getInt(0);
			} else {
				mNoteID = 0;
			}
			cursor.close();
		}
		else {

			// Without NOTE_ID the id is -1, a new note. For -100 the caller also passes the day in
			// "currentDate", which getLong reads as 0 if absent.
			mNoteID = bundle.getInt(BabyCarePlus.NOTE_ID, -1);
			if (mNoteID == -100) {
				long currentTime = bundle.getLong("currentDate");
				mCalendar.setTimeInMillis(currentTime);
			}
		}
		mSaveBtn.setOnClickListener(btnOnClickListener);
		mCancelBtn.setOnClickListener(btnOnClickListener);
		mNoteEditText.setOnClickListener(btnOnClickListener);
		mMileStoneCheckBox.setOnCheckedChangeListener(chkOnClickListener);
		mBtnDiaryDate.setOnClickListener(btnOnClickListener);
		mSpeekNowBtn.setImageResource(R.drawable.ic_btn_speak_now);

		// The speech button only gets a listener when at least one activity resolves the recognize
		// intent. If the query throws, the button is left enabled but without a listener.
		try {
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0) {

				mSpeekNowBtn.setOnClickListener(ibtnSpeekOnClickListener);
			} else // if we have no recognizers then we disable the button
			{
				mSpeekNowBtn.setEnabled(false);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The age display method defaults to 1 and is passed to getBabyAgeInfo in onResume.
		mAgeCalculateIndex = mSharePreSaveData.getInt(Preferences.AGE_CALCULATE_METHOD, 1);

		// This runs after the DataCenter is opened because the action bar reads the baby's record.
		initActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow closes the screen, and the item is still handed to super.
		if(item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * super keeps the view state in outState; the draft is written to SharedPreferences. Empty fields are stored as the
	 * hint strings, which onResume compares against with equals() to tell "nothing typed" apart
	 * from real text.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Editor mEditor = mSharePreSaveData.edit();
		if (mMileStoneCheckBox.isChecked()) {
			mEditor.putInt("mCurrentMileStoneTag", 1);
		} else {
			mEditor.putInt("mCurrentMileStoneTag", 0);
		}

		if (mNoteEditText.getText().toString().length() > 0) {
			mEditor.putString("mNoteSaveValue", mNoteEditText.getText().toString());
		} else {
			mEditor.putString("mNoteSaveValue", getString(R.string.click_write_diary));
		}

		if (mMileStoneEditText.getText().toString().length() > 0) {
			mEditor.putString("mileStoneText", mMileStoneEditText.getText().toString().toString());
		} else {
			mEditor.putString("mileStoneText", getString(R.string.set_tag_as_milestone));
		}

		// This flag tells the next onResume to restore the form from these keys instead of from
		// the database; onResume then sets it back to false.
		mEditor.putBoolean("iskillbypower", true);
		mEditor.commit();
	}

	/**
	 * super restores the view state from the bundle. The preferences draft written in
	 * onSaveInstanceState is applied on top of it in onResume for existing and picked-day notes.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initActionBar() {
		// BABY_ID and the skin are re-read from preferences so the bar matches the stored choice,
		// including one set from a widget.
		mBabyID = mSharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharePreSaveData.getInt(mBabyID + "", 0);

		mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);

		ActionBar actionBar = getSupportActionBar();

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The baby's name is wrapped in a white font tag and rendered through Html.fromHtml.
		actionBar.setTitle(Html.fromHtml("<font color=\"" + "#FFFFFF" + "\">" + BabyWidgetData.getBabyName(mBabyInfo) + "</font>"));

		// Both branches call changeBabyIcon; ID 0 leads to the default avatar.
		if (mBabyID != 0) {
			changeBabyIcon(mBabyID);
		} else {
			
			changeBabyIcon(0);
		}
		
		ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
	}

	public static void restartBabyCareMain() {
		// Finishes every non-null activity in the shared ThemeSettings list, then empties it so a
		// later call does not touch them again.
		for (int i = 0; i < ThemeSettings.activityList.size(); i++) {
			if (ThemeSettings.activityList.get(i) != null) {
				((Activity) ThemeSettings.activityList.get(i)).finish();
			}
		}
		ThemeSettings.activityList.clear();
	}

	public void changeBabyIcon(int babyID) {

		// Get Baby Image Uri
		if (babyID != 0) {
			// The stored image path is kept only if the file exists. Any exception, such as a null
			// path in new File, falls back to null and so to the default avatar.
			mBabyInfo = mDataCenter.getBabyInfoByID(babyID);
			try {
				File f = new File(mBabyInfo.getImgUri());
				if (f.exists()) {
					mImgUri = mBabyInfo.getImgUri();
				} else {
					mImgUri = null;
				}
			} catch (Exception e) {
				mImgUri = null;
			}
		} else {
			mImgUri = null;
		}

		Log.e(mImgUri + ";;;;;;;;;;;;;;;;;;;;;;;");
		// The scaled avatar is shown as the home-as-up indicator in the action bar.
		Bitmap d = getBabyImage(mImgUri);
		BitmapDrawable bd = new BitmapDrawable(d);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(bd);
	}

	public Bitmap getBabyImage(String mImgUri) {

		// A path that exists but cannot be decoded still falls back to the bundled ic_avatar.
		if (mImgUri != null) {
			babyImage = BitmapFactory.decodeFile(mImgUri);
			if (babyImage == null) {
				babyImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_avatar);
			}
		} else {
			babyImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_avatar);
		}

		// Scale the avatar to 100dp x 100dp
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The bitmap is scaled to 100dp on each side in pixels, so its aspect ratio is not kept.
		int height = PublicFunction.dip2px(this, 100);
		int width = PublicFunction.dip2px(this, 100);
		babyImage = Bitmap.createScaledBitmap(babyImage, width, height, true);
		return babyImage;
	}

	@Override
	protected void onPause() {
		// The screen wake lock is released here only when keep_screen_on is set, matching the
		// acquire in onResume.
		if (mSharePreSaveData.getBoolean("keep_screen_on", false)) {
			AlarmAlertWakeLock.release();
		}

		super.onPause();
		// The database closes after super.onPause; onResume reopens it before any query.
		mDataCenter.closeDataBase();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSharePreSaveData.getBoolean("keep_screen_on", false)) {
			AlarmAlertWakeLock.acquireScreenWakeLock(this);
		}
		mDataCenter.openDataBase();
		
		// The baby is re-read from preferences; its birth date feeds the age shown on the date
		// button.
		mBabyID = mSharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		BabyInfo babyInfo = mDataCenter.getBabyInfoByID(mBabyID);

		mDataCenter.getLatestLifeRecords(babyInfo.getBabyID());

		String currentDateString;
		// Existing note: the form comes from the row, unless a draft was saved since the last
		// onResume.
		if (mNoteID > 0) {
			mBabyNote = mDataCenter.getBabyNoteByID(mNoteID);

			long startTime = mBabyNote.getStartTime();
			long createTime = mBabyNote.getCreateTime();
			Log.e("CF_Calendar get>0 one" + mCalendar.get(Calendar.YEAR) + "," + mCalendar.get(Calendar.MONTH) + ","
					+ mCalendar.get(Calendar.DAY_OF_MONTH));

			// mCalendar moves to the note's create time, so the date button, the age and the
			// update time on save all use that moment.
			mCalendar.setTimeInMillis(createTime);
			currentDateString = mDateFormat.format(mCalendar.getTime());
			String currentEndDateString = mDateFormat.format(new Date(startTime));
			Log.e("CF_Calendar get>0 two" + mCalendar.get(Calendar.YEAR) + "," + mCalendar.get(Calendar.MONTH) + ","
					+ mCalendar.get(Calendar.DAY_OF_MONTH));

			// The flag is set only by onSaveInstanceState and cleared at the end of this method,
			// so a draft is restored at most once.
			if (mSharePreSaveData.getBoolean("iskillbypower", false)) {
				mCurrentMileStoneTag = (byte) mSharePreSaveData.getInt("mCurrentMileStoneTag", 0);
				mNoteSaveValue = mSharePreSaveData.getString("mNoteSaveValue", getString(R.string.click_write_diary));
				String mileSore = mSharePreSaveData.getString("mileStoneText", getString(R.string.set_tag_as_milestone));

				if (mCurrentMileStoneTag == 1) {
					mMileStoneCheckBox.setChecked(true);
					mMileStoneEditText.setVisibility(View.VISIBLE);

					// A stored value equal to the hint means the field was empty when saved, so
					// only the hint is set and the field keeps no text.
					if (mileSore.equals(getString(R.string.set_tag_as_milestone))) {
						mMileStoneEditText.setHint(getString(R.string.set_tag_as_milestone));
					} else {
						mMileStoneEditText.setText(mileSore);
					}
				} else {
					mMileStoneCheckBox.setChecked(false);
		
				}
				if (mNoteSaveValue.equals(getString(R.string.click_write_diary))) {
					mNoteEditText.setHint(R.string.click_write_diary);
				} else {
					mNoteEditText.setText(mNoteSaveValue);
				}
			} else {
				// No draft: the checkbox, note and milestone text come from the stored row. An
				// unmarked note clears the milestone field back to its hint.
				mCurrentMileStoneTag = (byte) mBabyNote.getIsMarked();

				mNoteEditText.setText(mBabyNote.getNote());
				String mileSore = mBabyNote.getMileStonesContent();
				if (mCurrentMileStoneTag == 1) {
					mMileStoneCheckBox.setChecked(true);
					mMileStoneEditText.setVisibility(View.VISIBLE);
					mMileStoneEditText.setText(mileSore);
				} else {
					mMileStoneCheckBox.setChecked(false);
					mMileStoneEditText.setText("");
					mMileStoneEditText.setHint(getString(R.string.set_tag_as_milestone));
				}
			}

		}

		else if (mNoteID == -100) {
			// A picked day with no note: the form is restored from a draft if one exists,
			// otherwise it starts blank.
			if (mSharePreSaveData.getBoolean("iskillbypower", false)) {

				mCurrentMileStoneTag = (byte) mSharePreSaveData.getInt("mCurrentMileStoneTag", 0);
				mNoteSaveValue = mSharePreSaveData.getString("mNoteSaveValue", getString(R.string.click_write_diary));
				String mileSore = mSharePreSaveData.getString("mileStoneText", getString(R.string.set_tag_as_milestone));

				if (mCurrentMileStoneTag == 1) {
					mMileStoneCheckBox.setChecked(true);
					mMileStoneEditText.setVisibility(View.VISIBLE);

					if (mileSore.equals(getString(R.string.set_tag_as_milestone))) {
						mMileStoneEditText.setHint(getString(R.string.set_tag_as_milestone));
					} else {
						mMileStoneEditText.setText(mileSore);
					}
				} else {
					mMileStoneCheckBox.setChecked(false);
				}
				if (mNoteSaveValue.equals(getString(R.string.click_write_diary))) {
					mNoteEditText.setHint(R.string.click_write_diary);
				} else {
					mNoteEditText.setText(mNoteSaveValue);
				}
			} else {
				mMileStoneCheckBox.setChecked(false);
				mNoteEditText.setText("");
				mMileStoneEditText.setText("");
				// Minutes and seconds are zeroed but the hour and milliseconds are kept, so
				// 14:37:52 becomes 14:00:00 on the picked day.
				mCalendar.set(Calendar.MINUTE, 0);
				mCalendar.set(Calendar.SECOND, 0);
				mMileStoneEditText.setHint(getString(R.string.set_tag_as_milestone));
			}
			// Start time and create time both take the picked day's calendar time, which the save
			// path then inserts.
			mStartTime = mCalendar.getTimeInMillis();
			String currentStartDateString = mDateFormat.format(new Date(mStartTime));
			mCreateTime = mStartTime;
			currentDateString = mDateFormat.format(new Date(mCreateTime));

			Log.e("CF_Calendar get<0" + mCalendar.get(Calendar.YEAR) + "," + mCalendar.get(Calendar.MONTH) + ","
					+ mCalendar.get(Calendar.DAY_OF_MONTH) + "," + mCalendar.get(Calendar.MINUTE) + ","
					+ mCalendar.get(Calendar.SECOND));
			mNoteEditText.setHint(R.string.click_write_diary);

		}

		else {

			// Other new notes show today's date; mCalendar is left as it was, so the age is still
			// taken from mCalendar.
			Long currentTime = System.currentTimeMillis();
			currentDateString = mDateFormat.format(new Date(currentTime));
			mNoteEditText.setHint(R.string.click_write_diary);
		}

		Editable etext = mNoteEditText.getText();
		// Places the cursor after any restored or loaded text.
		Selection.setSelection(etext, etext.length());
		Calendar birth_date = Calendar.getInstance();
		birth_date.setTimeInMillis(babyInfo.getBirthDate());
		// A separate Calendar copy goes to the age calculation, so nothing done to it can move
		// mCalendar.
		Calendar current_time = Calendar.getInstance();
		current_time.setTimeInMillis(mCalendar.getTimeInMillis());

		String babyOld = PublicFunction.getBabyAgeInfo(mAgeCalculateIndex, this, birth_date, current_time, 0);
		// The button reads "date, age", with the age markup rendered through Html.fromHtml.
		mBtnDiaryDate.setText(currentDateString + ", " + Html.fromHtml(babyOld));

		Editor mEditor = mSharePreSaveData.edit();
		// The draft is cleared so the next onResume reads from the database. The strings are reset
		// to a single space, which matches neither hint string.
		mEditor.putBoolean("iskillbypower", false);

		mEditor.putInt("mCurrentMileStoneTag", 0);
		mEditor.putString("mNoteSaveValue", " ");
		mEditor.putString("mileStoneText", " ");
		mEditor.commit();


		setViewBackground();
	}

	private void setViewBackground() {
		// The skin is re-read for the current baby before the colours are applied to the editors
		// and buttons.
		mBabyID = mSharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharePreSaveData.getInt(mBabyID + "", 0);

		// UI Skin
		ThemeSettings.setEditTextColor(mBabySkin, mNoteEditText);
		ThemeSettings.setEditTextColor(mBabySkin, mMileStoneEditText);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnDiaryDate);
		ThemeSettings.setImageButtonBackground(mBabySkin, mSpeekNowBtn, this);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mCancelBtn);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mSaveBtn);

	}

	/**
	 * This must run after setContentView, because it looks views up in the inflated note_edit
	 * layout.
	 */
	private void findView() {
		mNoteEditText = (EditText) this.findViewById(R.id.note_value);
		mSaveBtn = (Button) this.findViewById(R.id.btn_note_save);
		mCancelBtn = (Button) this.findViewById(R.id.btn_note_cancel);
		mBtnDiaryDate = (Button) this.findViewById(R.id.note_date);
		mSpeekNowBtn = (ImageButton) this.findViewById(R.id.ibtn_speek_now);
		mMileStoneEditText = (EditText) this.findViewById(R.id.edt_mile_stone);
		mMileStoneCheckBox = (CheckBox) this.findViewById(R.id.ichk_marked_iamge);
		
		// Spacer views for status bar and navigation bar
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
	}

	/**
	 * Initialize spacer heights from the system bar insets.
	 */
	private void initializeSpacers() {
		final View statusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		final View inlineView = findViewById(R.id.status_bar_spacer_inline);
		final View navView = findViewById(R.id.navigation_bar_spacer);
		
		// Layouts without any spacer views skip the insets listener.
		if (statusBarSpacerTop == null && inlineView == null && navView == null) {
			return;
		}
		
		Log.e("NoteEdit", "Setting up spacer insets listener");
		
		View mainContainer = findViewById(R.id.relative_layout_content);
		// The spacer heights follow the live system bar insets; for example, a 24px status bar and
		// a 48px navigation bar give heights of 24, 24 and 48.
		ViewCompat.setOnApplyWindowInsetsListener(mainContainer, (v, insets) -> {
			
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			
			Log.e("NoteEdit", "WindowInsets - status bar height: " + systemBars.top + ", nav bar height: " + systemBars.bottom);
			
			// Set status bar spacer height
			if (statusBarSpacerTop != null) {
				ViewGroup.LayoutParams params = statusBarSpacerTop.getLayoutParams();
				params.height = systemBars.top;
				statusBarSpacerTop.setLayoutParams(params);
				Log.e("NoteEdit", "Updated status_bar_spacer_top height: " + systemBars.top);
			}
			
			// Set inline status bar spacer height
			if (inlineView != null) {
				ViewGroup.LayoutParams params = inlineView.getLayoutParams();
				params.height = systemBars.top;
				inlineView.setLayoutParams(params);
				Log.e("NoteEdit", "Updated status_bar_spacer_inline height: " + systemBars.top);
			}
			
			// Set navigation bar spacer height
			if (navView != null) {
				ViewGroup.LayoutParams params = navView.getLayoutParams();
				params.height = systemBars.bottom;
				navView.setLayoutParams(params);
				Log.e("NoteEdit", "Updated navigation_bar_spacer height: " + systemBars.bottom);
			}

			// Apply theme colors to spacers
			ThemeSettings.applySpacerColors(statusBarSpacerTop, inlineView, navView, mBabySkin, "NoteEdit");
			
			// The insets are returned unconsumed, so child views still receive them.
			return insets;
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to the voice request is used. Its first result is appended after
		// a space, so "Fed at 3" plus "then slept" becomes "Fed at 3 then slept".
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			mNoteEditText.setText(mNoteEditText.getText() + " " + (String) thingsYouSaid.get(0));
		}
	}

	private void setDateDialog() {
		// Open the date picker
		Log.e("CF_Calendar set before" + mCalendar.get(Calendar.YEAR) + "," + mCalendar.get(Calendar.MONTH) + ","
				+ mCalendar.get(Calendar.DAY_OF_MONTH));
		// The picker opens on mCalendar's current date.
		DatePickerDialog dialog = new DatePickerDialog(this, ThemeSettings.getDialogTheme(mBabySkin), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				Calendar tempCalendar = Calendar.getInstance();
				// tempCalendar keeps the current time of day with the picked date. For a birth at
				// 08:00 on 10 May, picking 10 May at 15:00 passes, while picking 9 May is
				// rejected.
				tempCalendar.set(year, monthOfYear, dayOfMonth);
				Log.e("CF_Calendar setDate" + year + " " + monthOfYear + " " + dayOfMonth);
				long birthDate = mDataCenter.getBabyInfoByID(mBabyID).getBirthDate();

				// Only dates after the baby's birth date are accepted
				if (birthDate < tempCalendar.getTimeInMillis()) {
					

					// Only year, month and day change; mCalendar keeps its own time of day.
					mCalendar.set(year, monthOfYear, dayOfMonth);
					
					// The picked day's first row becomes the note to edit. With no rows or no
					// cursor, -100 marks a new note for that day.
					Cursor cursor = getDiaryCursorInDay(mCalendar);

					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								mNoteID = cursor.getInt(0);
							} else {
								mNoteID = -100;
							}
						} finally {
							cursor.close();
						}
					} else {
						mNoteID = -100;
					}

					// onResume is called again to rebuild the form for the new mNoteID and date.
					onResume();
				} else {
					Toast.makeText(NoteEdit.this, getString(R.string.start_time_later_than_birthdate), Toast.LENGTH_SHORT).show();
				}
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		// Dialog buttons exist only after show(), so the OK label is set after it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.ok));
	}

	/**
	 * Get the diary cursor of the given day, newest first
	 */
	private Cursor getDiaryCursorInDay(Calendar calendar) {
		// Queries from the start to the end of the calendar's day for the current mBabyID, with "
		// desc " as the order argument.
		Cursor noteCursor = mDataCenter.getNoteInDay(mBabyID, TimeFormatter.getStartDatetimeOfDay(calendar)
				.getTimeInMillis(), TimeFormatter.getEndDatetimeOfDay(calendar).getTimeInMillis(), " desc ");

		return noteCursor;
	}
}
