/*
 * Edits a single baby-care reminder. It creates a new one or loads an existing one by the ID in
 * the launching intent. The user sets the message, sound, vibration and active flag, plus either a
 * countdown duration (count type 0) or an absolute date and time (count type 1). On save the
 * Reminder goes to DataCenter and an alarm is registered or unregistered through MyAlarmManager.
 * onCreate runs findViews, initializeValues, initialRadioButton and implementEvents in that order,
 * because the later steps read the views and the mReminder object the earlier ones set up. The
 * nested static TimeDialog and DateDialog share state with the activity only through the static
 * buttons and strings.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.dialog.DatetimeSetDialog;
import com.telmelio.babycare.dialog.ITimeWheelWithDayDialogCallBack;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycare.provider.StoragePermissionProvider;
import com.telmelio.babycare.util.MyAlarmManager;
import com.telmelio.babycare.util.MyMusicManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.util.AlarmAlertWakeLock;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the NumberPicker.Formatter for the hour and minute wheels in showTimeDialog, so those
 * wheels show two-digit values.
 */
public class ReminderEdit extends AppCompatActivity implements NumberPicker.Formatter {
	private int mBabySkin;
	private SharedPreferences mSharedPreferences;
	private int mBabyID;
	/**
	 * These are static so the static nested TimeDialog and DateDialog can write into them. They
	 * are repointed by findViews, initViewBackground and the set-time branch of the radio
	 * listener, and only the last of these points at buttons that are actually on screen.
	 */
	private static Button btnDate;
	private static Button btnTime;
	/**
	 * Shared with TimeDialog, where it picks the picker mode and whether an AM/PM suffix is added,
	 * and with StringtoLong, where it picks the parse pattern.
	 */
	private static boolean is24HoursFormat = true;
	private static String dateformat;
	private static String timeformat;
	/**
	 * datedelate and timedelate hold the last future time picked in the wheel dialog, formatted as
	 * "yyyy/MM/dd" and "HH:mm". dateduration holds the label shown for it. The mFlag paths reuse
	 * all three.
	 */
	private static String datedelate;
	private static String timedelate;
	private static String dateduration;
	/**
	 * Working duration in seconds for whichever mode is being edited. Any negative value is
	 * replaced by 3600 (one hour) before it is used.
	 */
	private int time;
	/**
	 * days, hours and minutes are written only by the change listeners of the duration pickers. A
	 * wheel the user never turns therefore contributes whatever value its field already held.
	 */
	int minutes;
	int hours;
	int days;

	protected ArrayAdapter<CharSequence> mAdapter;
	/**
	 * Event-type index taken from the intent. It becomes the reminder type of a new reminder and
	 * selects its default message.
	 */
	private int selectReminderTypeItemIndex = 0;
	private CheckBox cbxViberate;
	private CheckBox cbxStart;
	private TextView textViewRingtoneName, textViewRingtone, textVibration, textStart;
	private EditText editTextReminderName;
	private Button btnDuration;
	private Button btnSave;
	private Button btnCancel;
	private View viewRingtone;
	private DataCenter mDataCenter;
	private BabyCarePlus mBabyCarePlus;
	private String musicName;
	private Reminder mReminder;
	/**
	 * -1 marks a reminder that has not been stored yet. The save handler replaces it with the row
	 * ID returned by the insert.
	 */
	private int reminderID = -1;

	/**
	 * Intent extra; when it is true, onCreate opens the date/time wheel straight away.
	 */
	public static final String REMINDER_SETTIME = "reminder_settime";
	/**
	 * Separate durations in seconds for timer mode and set-time mode. Switching radio buttons back
	 * and forth does not lose the other mode's value, and save copies the one for the selected
	 * mode into the reminder.
	 */
	private int mTimeOfTimer;
	private int mTimeOfSettedTime;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButtonSetTime;
	private RadioButton mRadioButtonsetTimer;
	/**
	 * mCountType is the mode loaded from storage. mSettedCountType is the mode currently selected,
	 * and save uses only that one: 0 means timer, 1 means set time.
	 */
	private int mCountType = 0;
	private int mSettedCountType = 0;
	/**
	 * Holds the time shown when the wheel dialog opens. The dialog callback replaces it with the
	 * calendar the user picked.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private int mPosition = -1;
	private BabyInfo mBabyInfo;
	public Bitmap babyImage;
	private String mImgUri;
	private ArrayList<Integer> ids;
	private LinearLayout linearLayout;
	private View mView;
	private LayoutInflater mInflater;
	private LinearLayout linearLayoutdate;
	/**
	 * Set by every edit handler. If save is pressed while this is still false on an existing
	 * reminder, the activity closes without writing anything.
	 */
	private boolean mIsDirty;
	private static final int REQUEST_CODE_MUSIC = 1;
	private ImageView typeIconImageView;
	private View mStatusBarSpacerTop;  // Spacer positioned at top of screen
	private View mStatusBarSpacer;     // Spacer for status bar area within toolbar
	private View mNavigationBarSpacer;  // Spacer for view-based approach
	private static final String EXTRA_PERMISSIONS = "android.permission.READ_EXTERNAL_STORAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView, so that the
		// inflated layout picks it up.
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		// The baby ID defaults to 1. The colour skin is stored under the baby ID written as a
		// string key.
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

		// Apply system bar colors based on current theme
		ThemeSettings.applySystemBarColors(this, mBabySkin, "ReminderEdit");

		// Configure edge-to-edge display
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// Make both status and navigation bars transparent to show colored spacer views
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// Set flags for edge-to-edge display
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				   View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		
		// Lets the content draw under the status and navigation bars. The spacer views below then
		// take up the covered space.
		window.getDecorView().setSystemUiVisibility(flags);

		// Disable automatic system window handling so we can manually manage insets
		WindowCompat.setDecorFitsSystemWindows(window, false);

		Log.d("ReminderEdit", "Edge-to-edge setup completed - transparent status/nav bars");

		setContentView(R.layout.reminder_edit);

		// Find the spacer views for view-based approach
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

		// Apply window insets to spacer views
		if (mStatusBarSpacerTop != null) {
			// Each spacer listener sets the spacer's height to the matching system-bar inset and
			// returns the insets unconsumed, so dispatch continues to the other views.
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, windowInsets) -> {
				androidx.core.graphics.Insets insets = windowInsets.getInsets(
						WindowInsetsCompat.Type.statusBars());

				// Set height for status bar spacer - position at top
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = insets.top;
				v.requestLayout();

				Log.d("ReminderEdit", "Status bar spacer top height set to: " + insets.top);
				return windowInsets;
			});
		}

		if (mStatusBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, windowInsets) -> {
				androidx.core.graphics.Insets insets = windowInsets.getInsets(
						WindowInsetsCompat.Type.statusBars());

				// Set height for status bar spacer within toolbar
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = insets.top;
				v.requestLayout();

				Log.d("ReminderEdit", "Status bar spacer inline height set to: " + insets.top);
				return windowInsets;
			});
		}

		// Apply window insets to navigation bar spacer (view-based approach)
		if (mNavigationBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, windowInsets) -> {
				androidx.core.graphics.Insets insets = windowInsets.getInsets(
						WindowInsetsCompat.Type.navigationBars());

				// Set height for navigation bar spacer at bottom
				ViewGroup.LayoutParams params = v.getLayoutParams();
				params.height = insets.bottom;
				v.requestLayout();

				Log.d("ReminderEdit", "Navigation bar spacer height set to: " + insets.bottom);
				return windowInsets;
			});
		}

		Bundle bundle = getIntent().getExtras();
		// A missing REMINDER_ID gives -1, which puts the activity into create mode.
		reminderID = bundle.getInt(BabyCarePlus.REMINDER_ID, -1);
		selectReminderTypeItemIndex = bundle.getInt(BabyCarePlus.REMINDER_TYPE, 0);

		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

		findViews();

		// Apply system bar colors based on theme
		ThemeSettings.applySystemBarColors(this, mBabySkin, "ReminderEdit");

		// Apply colors to spacer views
		ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, mBabySkin, "ReminderEdit");

		// Apply bottom padding to the button container
		View buttomContainer = findViewById(R.id.buttom_button_linear_layout);
		if (buttomContainer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(buttomContainer, (v, windowInsets) -> {
				int navigationBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
				// The 16 here is raw pixels, not dp. For example, a 48 px navigation bar gives 64
				// px of bottom padding.
				int finalSafePadding = navigationBarHeight + 16; // Add 16px buffer
				
				// Apply padding to the button container
				v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), 
						v.getPaddingRight(), finalSafePadding);
				
				Log.d("ReminderEdit", "Button container bottom padding set to: " + finalSafePadding);
				return windowInsets;
			});
		}

		mAdapter = ArrayAdapter.createFromResource(this, R.array.event_type,
				android.R.layout.simple_spinner_item);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mDataCenter = new DataCenter(this);
		mBabyCarePlus = (BabyCarePlus) getApplicationContext();
		// mBabyInfo has to be loaded before initializeValues, because that method calls
		// initActionBar, which reads the baby's name and image.
		mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
		// No radio listener is attached yet, so this check fires nothing. initialRadioButton later
		// switches to the set-time button for dated reminders.
		mRadioButtonsetTimer.setChecked(true);

		// The "flag" extra turns on the extra save paths in the save handler and the reuse of the
		// last wheel selection in the radio listener.
		mFlag = getIntent().getBooleanExtra("flag", false);
		initializeValues();
		initialRadioButton();
		implementEvents();
		// Called after implementEvents, so the reminder and the duration button are ready when the
		// dialog callback writes to them.
		if (bundle.getBoolean(REMINDER_SETTIME)) {
			setPredictEndtime();
		}
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Shows the baby's name in white HTML as the title, with the baby's picture as the up
		// indicator.
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + BabyWidgetData.getBabyName(mBabyInfo) + "</font>"));

		if (mBabyID != 0)
			changeBabyIcon(mBabyID);
		else
			changeBabyIcon(0);

		ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The up arrow closes the screen without saving. The call still falls through to super.
		if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void changeBabyIcon(int babyID) {
		// An ID of 0, an image path that does not exist, or any exception while checking the path
		// leaves mImgUri null. A null path makes new File throw, and the catch handles that case.
		if (babyID != 0) {
			mBabyInfo = mDataCenter.getBabyInfoByID(babyID);
			boolean exetsImg = false;
			try {
				File img = new File(mBabyInfo.getImgUri());
				exetsImg = img.exists();

				if (exetsImg) {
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

		babyImage = getBabyImage(mImgUri);
		// Wraps the 100 dp avatar bitmap so it can serve as the home-as-up icon.
		BitmapDrawable bd = new BitmapDrawable(babyImage);
		getSupportActionBar().setHomeAsUpIndicator(bd);
	}

	/**
	 * Decodes the file at path and falls back to the ic_avatar resource when the path is null or
	 * decoding returns null. The result is then scaled to a 100 dp square, for example 200x200 px
	 * at density 2. The method also stores the bitmap in the babyImage field.
	 */
	public Bitmap getBabyImage(String path) {

		if (path != null) {
			babyImage = BitmapFactory.decodeFile(path);
			if (babyImage == null) {
				babyImage = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_avatar);
			}
		}
		else {
			babyImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_avatar);
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int heightDip = PublicFunction.dip2px(this, 100);
		int widthDip = PublicFunction.dip2px(this, 100);

		babyImage = Bitmap.createScaledBitmap(babyImage, widthDip, heightDip, true);
		return babyImage;
	}

	/**
	 * Finishes every non-null activity recorded in ThemeSettings.activityList and then empties the
	 * list. It holds no reference to this activity.
	 */
	public static void restartBabyCareMain() {
		int num = ThemeSettings.activityList.size();
		for (int i = 0; i < num; i++) {
			if (ThemeSettings.activityList.get(i) != null) {
				((Activity) ThemeSettings.activityList.get(i)).finish();
			}
		}
		ThemeSettings.activityList.clear();
	}

	@Override
	protected void onPause() {
		// Closes the database that onResume opens, and releases the screen wake lock that onResume
		// acquires under the same "keep_screen_on" preference.
		mDataCenter.closeDataBase();
		if (mSharedPreferences.getBoolean("keep_screen_on", false)) {
			AlarmAlertWakeLock.release();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		long startTime = System.currentTimeMillis();
		super.onResume();

		// Reopens the database closed in onPause before any query runs.
		mDataCenter.openDataBase();

		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);
		mDataCenter.getBabyInfoByID(mBabyID);
		mDataCenter.getLatestLifeRecords(mBabyID);

		if (mSharedPreferences.getBoolean("keep_screen_on", false)) {
			AlarmAlertWakeLock.acquireScreenWakeLock(this);
		}

		long endTime = System.currentTimeMillis();
		long timeSpent = endTime - startTime;
		// Logs how many milliseconds onResume took.
		com.telmelio.util.Log.v("ReminderEditcreateTime:" + timeSpent);

		int babyCount = mDataCenter.getBabyCount();
		// When at least one baby exists, the baby info is refreshed and the application's event
		// info is reloaded. With no babies, the skin falls back to 0.
		if (babyCount > 0) {
			mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
			mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);
			mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
			mBabyCarePlus.clear();
			mBabyCarePlus.loadEventInfos();
		} else {
			mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
			mBabySkin = 0;
		}
	}

	private void findViews(){
		typeIconImageView = (ImageView) findViewById(R.id.reminder_type_icon);
		editTextReminderName = (EditText) findViewById(R.id.reminder_name_etxt);
		textViewRingtoneName = (TextView) findViewById(R.id.txt_sumary);
		textViewRingtone= (TextView) findViewById(R.id.txt_title);
		textVibration=(TextView) findViewById(R.id.reminder_vibration);
		textStart = (TextView) findViewById(R.id.start);
		viewRingtone = findViewById(R.id.relative_layout_ringstone);
		cbxViberate = (CheckBox) findViewById(R.id.cbx_viberate);
		cbxStart = (CheckBox) findViewById(R.id.cbx_start);
		btnDuration = (Button) findViewById(R.id.btn_duration_value);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The date and time buttons here come from a detached copy of remindertime_edit. The radio
		// listener later repoints them at the copy held in mView, whose row is the one added to
		// the screen.
		View view = inflater.inflate(R.layout.remindertime_edit, null);
		btnDate = (Button) view.findViewById(R.id.btn_date_value);
		btnTime = (Button) view.findViewById(R.id.btn_time_value);
		btnSave = (Button) findViewById(R.id.reminderSave);
		btnCancel = (Button) findViewById(R.id.reminderCancel);
		mRadioGroup = (RadioGroup) findViewById(R.id.query_type);
		mRadioButtonSetTime = (RadioButton) findViewById(R.id.remindertime);
		mRadioButtonsetTimer = (RadioButton) findViewById(R.id.time);
	}

	private void implementEvents(){
		// The initial setText in initializeValues runs before this watcher is attached, so only
		// user typing marks the screen dirty.
		editTextReminderName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mIsDirty = true;
				mReminder.setMessage(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		viewRingtone.setClickable(true);

		// The list offers three choices: silent (0), the system ringtone picker (1, request code
		// 0), or any audio file through ACTION_GET_CONTENT (2, request code 1). The last choice
		// first requires storage read permission. Picked URIs come back in onActivityResult.
		viewRingtone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(ReminderEdit.this,
								ThemeSettings.getDialogTheme(mBabySkin)));
				builder.setTitle(R.string.select_ringtone);
				builder.setItems(R.array.select_ringtone,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mIsDirty = true;
								Intent ringToneIntent = new Intent(
										RingtoneManager.ACTION_RINGTONE_PICKER);
								switch (which) {
									case 0:
										textViewRingtoneName
												.setText(R.string.silent);
										mReminder.setMusicType((byte) 0);
										mReminder.setMusicUri(null);
										break;
									case 1:
										ringToneIntent.putExtra(
												RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
												false);
										ringToneIntent.putExtra(
												RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
												false);
										ringToneIntent.putExtra(
												RingtoneManager.EXTRA_RINGTONE_TYPE,
												RingtoneManager.TYPE_ALL);
										startActivityForResult(ringToneIntent, 0);
										break;
									case 2:
										StoragePermissionProvider provider = new StoragePermissionProvider();
										// Without the permission, the request is made here, and
										// onRequestPermissionsResult launches the chooser once it
										// is granted.
										if (!provider.permissionsCheck(
												getApplicationContext(),
												EXTRA_PERMISSIONS)) {
											provider.permissionsApply(
													ReminderEdit.this,
													EXTRA_PERMISSIONS,
													REQUEST_CODE_MUSIC, false,
													"music");
										} else  {
											Intent musicChooser = new Intent(
													Intent.ACTION_GET_CONTENT);
											musicChooser.setType("audio/*");

											startActivityForResult(musicChooser, 1);
										}
										break;
								}
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();

			}
		});

		// Both checkboxes are set in initializeValues before these listeners exist, so only user
		// taps mark the screen dirty.
		cbxViberate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				mIsDirty = true;
				mReminder.setViberate(isChecked);
			}
		});

		cbxStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				mIsDirty = true;
				mReminder.setStatus(isChecked);
			}
		});

		btnDuration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Timer mode opens the days/hours/minutes dialog. Set-time mode opens the
				// date/time wheel instead.
				if (mSettedCountType == 0) {

					if (time < 0)
						time = 60 * 60;
					showTimeDialog();
				} else {

					setPredictEndtime();
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the current time with seconds zeroed but milliseconds kept. For example,
				// 10:15:42.300 becomes 10:15:00.300.
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.setTime(startCalendar.getTime());
				startCalendar.set(Calendar.SECOND, 0);

				// A new reminder is stored first and then written as an edited one. An existing
				// reminder with nothing changed just closes.
				if (reminderID == -1) {
					reminderID = (int) mDataCenter.insertReminderInfo(mReminder);
					mReminder.setReminderID(reminderID);
					mIsDirty = true;
				}
				// If the stored ID is not positive, nothing is written and the activity stays
				// open.
				if (reminderID > 0) {
					if (mIsDirty) {

						// Copies the duration that belongs to the selected mode into the reminder.
						if (mSettedCountType == 0) {
							mReminder.setTime(mTimeOfTimer);
						} else {
							mReminder.setTime(mTimeOfSettedTime);
						}
						// An active reminder gets an alarm registered at its predicted end time.
						// An inactive one is still saved, but its alarm is unregistered.
						if (mReminder.isActive()) {
							if (mSettedCountType == 1 && (btnDate.getText() == null || btnTime.getText() == null)) {
								Toast.makeText(getBaseContext(), "please input the remind time!",
										Toast.LENGTH_LONG).show();
							} else {
								if (mSettedCountType == 1) {
									// Joins the two button texts with a space into "yyyy/MM/dd
									// HH:mm" text for StringtoLong.
									mReminder.setPredictEndTime(StringtoLong(btnDate.getText() + " " + btnTime.getText()));
								}

								// A set time already in the past shows a toast and keeps the
								// screen open.
								if (mSettedCountType == 1 && mReminder.getPredictEndTime() < System.currentTimeMillis()) {
									Toast.makeText(getBaseContext(), "alarm endTime should be latter than now",
											Toast.LENGTH_LONG).show();
								} else {
									if (mSettedCountType == 0) {
										// Predicted end = start + duration. For example, 3600 s
										// added to 10:15:00.300 gives 11:15:00.300. The int
										// product fits for the dialog's largest duration, 9 days
										// 23:59: 863,940 s times 1000 is 863,940,000 ms.
										mReminder.setPredictEndTime(startCalendar.getTimeInMillis() + mReminder.getTime() * 1000);

										MyAlarmManager.registerAlarm(ReminderEdit.this, reminderID, mReminder
												.getPredictEndTime());
										mReminder.setCountType(mSettedCountType);

										mDataCenter.updateReminderInfo(mReminder);
										finish();
									} else {

										mReminder.setPredictEndTime(StringtoLong(btnDate.getText() + " " + btnTime.getText()));

										MyAlarmManager.registerAlarm(ReminderEdit.this, reminderID, mReminder
												.getPredictEndTime());
										mReminder.setCountType(mSettedCountType);

										mDataCenter.updateReminderInfo(mReminder);
										finish();
									}
								}
							}
							// With the flag extra, set-time mode and a future time, the reminder
							// is parsed, registered and stored again, and the flag is cleared.
							if (mFlag && mSettedCountType == 1 && mReminder.getPredictEndTime() >= System.currentTimeMillis()) {
								mReminder.setPredictEndTime(StringtoLong(btnDate.getText() + " " + btnTime.getText()));

								MyAlarmManager.registerAlarm(ReminderEdit.this, reminderID, mReminder.getPredictEndTime());
								mReminder.setCountType(mSettedCountType);

								mDataCenter.updateReminderInfo(mReminder);
								mFlag = false;
								finish();
							}
						} else {
							if (mSettedCountType == 1 && (btnDate.getText() == null || btnTime.getText() == null)) {
								Toast.makeText(getBaseContext(), "please input the remind time!",
										Toast.LENGTH_LONG).show();
							} else {
								if (mSettedCountType == 1) {
									mReminder.setPredictEndTime(StringtoLong(btnDate.getText() + " " + btnTime.getText()));
								}
								if (mSettedCountType == 1 && mReminder.getPredictEndTime() < System.currentTimeMillis()) {
									Toast.makeText(getBaseContext(), "alarm endTime should be latter than now",
											Toast.LENGTH_LONG).show();
								} else {
									if (mSettedCountType == 0) {
										mReminder.setPredictEndTime(startCalendar.getTimeInMillis() + mReminder.getTime() * 1000);

										// Inactive reminders still get their predicted end
										// computed and stored. Any alarm already pending for this
										// ID is cancelled.
										MyAlarmManager.unRegisterAlarm(ReminderEdit.this, reminderID);

										mReminder.setCountType(mSettedCountType);

										mDataCenter.updateReminderInfo(mReminder);
										finish();
									} else {

										mReminder.setPredictEndTime(StringtoLong(btnDate.getText() + " " + btnTime.getText()));

										MyAlarmManager.unRegisterAlarm(ReminderEdit.this, reminderID);
										mReminder.setCountType(mSettedCountType);

										mDataCenter.updateReminderInfo(mReminder);
										finish();
									}
								}
							}
							// With the flag extra, the inactive reminder is forced into set-time
							// mode at the last wheel selection. If the wheel was never used, the
							// text is "null null", which fails to parse, so StringtoLong returns
							// the current time.
							if (mFlag) {

								mSettedCountType = 1;
								mReminder.setCountType(mSettedCountType);
								mReminder.setPredictEndTime(StringtoLong(datedelate + " " + timedelate));

								MyAlarmManager.unRegisterAlarm(ReminderEdit.this, reminderID);
								mDataCenter.updateReminderInfo(mReminder);
								mFlag = false;
								finish();
							}
						}
					} else {
						finish();
					}
				}
			}
		});
		// Leaves without writing anything, so a reminder that was never saved is not inserted.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only the music request is handled. On grant it launches the same audio chooser, under
		// request code 1, as the direct path does; on denial it shows a help toast.
		if (requestCode == REQUEST_CODE_MUSIC) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent musicChooser = new Intent(
						Intent.ACTION_GET_CONTENT);
				musicChooser.setType("audio/*");
				startActivityForResult(musicChooser, 1);
			} else {
				Toast.makeText(this, R.string.permission_help_music, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initializeValues() {
		if (reminderID > 0) {
			// onResume has not run yet during onCreate, so the database is opened here before the
			// reminder is read.
			mDataCenter.openDataBase();
			mReminder = mDataCenter.getReminderInfo(reminderID);
			time = mReminder.getTime();
			if (time < 0) {
				time = 60 * 60;
			}
			mCountType = mReminder.getCountType();
			// The loaded duration goes to the stored mode. The other mode starts at one hour.
			if (mCountType == 0) {
				mTimeOfTimer = time;
				mTimeOfSettedTime = 60 * 60;
			} else {
				mTimeOfSettedTime = time;
				mTimeOfTimer = 60 * 60;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(calendar.getTime());
			calendar.set(Calendar.SECOND, 0);

			// A predicted end in the future is kept. A past one is replaced by now (seconds
			// zeroed) plus the duration; for example, 5400 s at 09:00:20 gives 10:30:00.
			mReminder
					.setPredictEndTime(mReminder.getPredictEndTime() > System.currentTimeMillis() ? mReminder.getPredictEndTime()
							: calendar.getTimeInMillis() + time * 1000L);

			// Music type 0 shows the silent label and type 1 shows the resolved sound name. Any
			// other type leaves musicName unchanged.
			if (mReminder.getMusicType() == 0) {
				musicName = getString(R.string.silent);
			} else if (mReminder.getMusicType() == 1) {
				musicName = MyMusicManager.getMusicName(this, mReminder
						.getMusicUri());
			}

			textViewRingtoneName.setText(musicName);
			// The reminder type indexes ReminderManager's icon array directly.
			typeIconImageView.setImageResource(ReminderManager.mBulletIconArray[mReminder
					.getReminderType()]);
			editTextReminderName.setText(mReminder.getMessage());
			cbxViberate.setChecked(mReminder.getViberate());
			cbxStart.setChecked(mReminder.isActive());
			linearLayout = (LinearLayout) findViewById(R.id.set_timer_relative_layout);
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// mView is the detached remindertime_edit copy. The radio listener moves its date/time
			// row in and out of set_timer_relative_layout.
			mView = mInflater.inflate(R.layout.remindertime_edit, null);
			linearLayoutdate = (LinearLayout) mView.findViewById(R.id.datetime_linearlayout);

		} else {
			// New reminders take their sound from the "ringtone_type" preference. 0 means silent,
			// 1 means the name stored under "ringtone_uri", and -1 means the system default
			// notification sound, or silent if none exists. Any other value leaves the
			// constructor's defaults.
			int ringtone_type = mSharedPreferences.getInt(
					"ringtone_type", -1);

			// Starts with a one-hour duration and the device's time-zone ID.
			mReminder = new Reminder(mBabyID, 60 * 60, true, true,
					mCalendar.getTimeZone().getID());
			Uri uri;
			switch (ringtone_type) {
				case 0:
					mReminder.setMusicType((byte) 0);
					textViewRingtoneName.setText(R.string.silent);
					break;
				case 1:
					mReminder.setMusicType((byte) 1);
					textViewRingtoneName.setText(MyMusicManager.getMusicName(this,
							mSharedPreferences.getString(
									"ringtone_uri", null)));
					break;
				case -1:
					uri = RingtoneManager.getActualDefaultRingtoneUri(this,
							RingtoneManager.TYPE_NOTIFICATION);
					if (uri != null) {
						mReminder.setMusicType((byte) 1);
						String tempUri = uri.toString();
						mReminder.setMusicUri(tempUri);
						textViewRingtoneName.setText(MyMusicManager
								.getMusicName(this, tempUri));
					} else {
						mReminder.setMusicType((byte) 0);
						textViewRingtoneName.setText(R.string.silent);
					}
					break;
			}

			// Builds the default message from the event name plus the reminder word. An unknown
			// type index gives a single space as the event name.
			mReminder.setMessage(getMainEventTypeName(
					selectReminderTypeItemIndex, this) + " " + getString(R.string.reminder));
			mReminder.setReminderType((byte) selectReminderTypeItemIndex);

			time = 60 * 60;
			mTimeOfTimer = mTimeOfSettedTime = time;
			editTextReminderName.setText(mReminder.getMessage());
			cbxViberate.setChecked(mSharedPreferences.getBoolean(
					"viberate_staus", true));
			cbxStart.setChecked(mSharedPreferences.getBoolean(
					"active_status", true));
			linearLayout = (LinearLayout) findViewById(R.id.set_timer_relative_layout);
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = mInflater.inflate(R.layout.remindertime_edit, null);
			linearLayoutdate = (LinearLayout) mView.findViewById(R.id.datetime_linearlayout);
		}
		// Timer label example: 5400 s gives 5400/3600 = 1 hour and 5400/60 % 60 = 30 minutes.
		if (mCountType == 0) {
			btnDuration.setText(time / 3600 + " " + getString(R.string.hour_format)
					+ " " + time / 60 % 60 + " "
					+ getString(R.string.minute_format));
		} else {
			// Set-time mode shows the predicted end time, formatted in 12- or 24-hour style
			// according to the preference.
			String dateString = TimeFormatter.convertMiliSecondsToDDHHMM(
					mReminder.getPredictEndTime(),
					mSharedPreferences.getBoolean("is24HoursFormat",
							true));

			btnDuration.setText(dateString);
		}
		initActionBar();
		initViewBackground();
	}

	/**
	 * Re-reads the skin from preferences and themes the static views. The date and time buttons
	 * themed here belong to another detached copy; the radio listener themes the visible copy
	 * again.
	 */
	private void initViewBackground() {
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

		ThemeSettings.setEditTextColor(mBabySkin, editTextReminderName);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btnDuration);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btnSave);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btnCancel);
		ThemeSettings.setCheckBoxBackground(mBabySkin, cbxStart);
		ThemeSettings.setCheckBoxBackground(mBabySkin, cbxViberate);
		ThemeSettings.setRadioButtonBackground(mBabySkin, mRadioButtonSetTime);
		ThemeSettings.setRadioButtonBackground(mBabySkin, mRadioButtonsetTimer);
		ThemeSettings.setTextColor(textViewRingtoneName, mBabySkin);
		ThemeSettings.setTextColor(textStart, mBabySkin);
		ThemeSettings.setTextColor(textViewRingtone, mBabySkin);
		ThemeSettings.setTextColor(textVibration, mBabySkin);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.remindertime_edit, null);
		btnDate = (Button) view.findViewById(R.id.btn_date_value);
		btnTime = (Button) view.findViewById(R.id.btn_time_value);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btnDate);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, btnTime);
	}

	/**
	 * Opens the date/time wheel at the stored predicted end if that is still in the future,
	 * otherwise at now plus the duration. For example, with time 3600 it opens one hour from now.
	 */
	private void setPredictEndtime() {

		if (time < 0)
			time = 60 * 60;
		mIsDirty = true;

		mCalendar
				.setTimeInMillis(mReminder.getPredictEndTime() < System.currentTimeMillis() ? System.currentTimeMillis()
						+ time * 1000
						: mReminder.getPredictEndTime());
		DatetimeSetDialog timerWheelDialog = new DatetimeSetDialog(
				new ContextThemeWrapper(this, ThemeSettings
						.getDialogTheme(mBabySkin)), getString(R.string.alarm_at)
				+ ":", mCalendar.getTimeInMillis(), mBabySkin);

		timerWheelDialog
				.setOnTimeWheelWithDayChanged(new ITimeWheelWithDayDialogCallBack() {

					@Override
					public void onCallBack(Dialog dialog, int status, Calendar calendar) {

						// Seconds are zeroed, and setTimeInMillis forces the calendar to recompute
						// its fields before the time is read.
						calendar.set(Calendar.SECOND, 0);
						calendar.setTimeInMillis(calendar.getTimeInMillis());
						mCalendar = calendar;
						boolean Is24HoursFormat = mSharedPreferences.getBoolean(
								"is24HoursFormat", true);

						// A future choice becomes the set-time duration, computed as whole seconds
						// from now; a pick 30 minutes ahead gives about 1800. The predicted end,
						// the duration label and the date/time strings reused by the mFlag paths
						// are all updated.
						if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
							long delayTime = (calendar.getTimeInMillis() - System
									.currentTimeMillis()) / 1000;
							time = (int) delayTime;
							mTimeOfSettedTime = time;
							mReminder.setTime(time);

							long predictEndTime = calendar.getTimeInMillis();
							mReminder.setPredictEndTime(predictEndTime);
							mIsDirty = true;
							dateduration = TimeFormatter
									.getBtnDurationTxtfortime(Is24HoursFormat,
											calendar);
							btnDuration.setText(dateduration);
							SimpleDateFormat sFtDate = new SimpleDateFormat(
									"yyyy/MM/dd");
							SimpleDateFormat sFtTime = new SimpleDateFormat(
									"HH:mm");

							datedelate = sFtDate.format(calendar.getTime());
							timedelate = sFtTime.format(calendar.getTime());
							btnDate.setText(datedelate);
							btnTime.setText(timedelate);
						} else {
							// A past or present choice reopens the wheel and shows a toast.
							// Nothing is stored.
							setPredictEndtime();
							Toast.makeText(ReminderEdit.this, R.string.reminder_later_now, Toast.LENGTH_SHORT).show();
						}

					}
				});
		timerWheelDialog.show();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker changes nothing. The ringtone-list click has already marked the
		// screen dirty.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (data != null) {
			Uri uri = null;
			switch (requestCode) {
				// Request code 0 is the system ringtone picker, which returns its URI as an extra.
				// Request code 1 is the content chooser, which returns it as the intent data.
				case 0:
					uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					break;
				case 1:
					uri = data.getData();
					break;
			}
			if (uri != null) {
				mReminder.setMusicType((byte) 1);
				mReminder.setMusicUri(uri.toString());
				musicName = MyMusicManager.getMusicName(this, uri);
				textViewRingtoneName.setText(musicName);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Filled from the "flag" intent extra and cleared by the extra save paths once they have run.
	 */
	private boolean mFlag = false;

	private void initialRadioButton() {
		mSettedCountType = mCountType;
		// This check runs before the listener is attached and fires nothing. That is why the
		// set-time branch is invoked by hand at the end of the method.
		if (mCountType == 1) { mRadioButtonSetTime.setChecked(true); }
		else if (mCountType == 0) { mRadioButtonsetTimer.setChecked(true); }
		RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Timer chosen: the date/time row is hidden and detached, and the duration label
				// is rebuilt from mTimeOfTimer. With the flag extra, the wheel's label is shown
				// instead.
				if (R.id.time == checkedId) {
					btnDuration.setVisibility(View.VISIBLE);
					linearLayoutdate.setVisibility(View.GONE);

					if (linearLayout.getParent() != null) {
						linearLayout.removeView(linearLayoutdate);
					}
					btnDuration.setText(mTimeOfTimer / 3600 + " "
							+ getString(R.string.hrs) + " " + mTimeOfTimer
							/ 60 % 60 + " " + getString(R.string.mins));
					if (mFlag) {
						btnDuration.setText(dateduration);
					}

					// A reminder loaded in set-time mode resets the working duration to one hour
					// when switched to timer mode.
					if (mCountType == 1) {
						time = 60 * 60;
					}
					mSettedCountType = 0;
					mIsDirty = true;
				} else if (R.id.remindertime == checkedId) {
					// Repoints the static buttons at mView's copy, whose row is added to the
					// screen next. This lets DateDialog and TimeDialog write into buttons the user
					// can see.
					btnDate = (Button)mView.findViewById(R.id.btn_date_value);
					btnTime = (Button)mView.findViewById(R.id.btn_time_value);
					ThemeSettings.setButtonBackgroundColor(mBabySkin, btnDate);
					ThemeSettings.setButtonBackgroundColor(mBabySkin, btnTime);

					linearLayoutdate.setVisibility(View.VISIBLE);
					linearLayout.addView(linearLayoutdate);
					btnDuration.setVisibility(View.GONE);
					mSharedPreferences.getBoolean("is24HoursFormat", true);

					SimpleDateFormat sFtDate = new SimpleDateFormat(
							"yyyy/MM/dd");
					SimpleDateFormat sFtTime = new SimpleDateFormat("HH:mm");
					// DateFormat.format accepts a Long as epoch milliseconds, so the predicted end
					// is shown without building a Date.
					btnDate.setText(sFtDate.format(mReminder.getPredictEndTime()));
					btnTime.setText(sFtTime.format(mReminder.getPredictEndTime()));

					if (mFlag) {
						btnDate.setText(datedelate);
						btnTime.setText(timedelate);
					}

					mSettedCountType = 1;
					mIsDirty = true;
				}
				// Rebinds the date and time click handlers each time, because btnDate and btnTime
				// may now be different button objects.
				timeOnClickListener();
			}
		};
		mRadioGroup.setOnCheckedChangeListener(listener);
		// A loaded dated reminder gets the date row the listener fills, which is no user change.
		if (mCountType == 1) {
			listener.onCheckedChanged(mRadioGroup, R.id.remindertime);
			mIsDirty = false;
		}
	}

	/**
	 * Each click opens a fresh picker fragment through the framework fragment manager. The
	 * fragment writes its result straight into the static button.
	 */
	private void timeOnClickListener() {
		btnDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DateDialog();
				newFragment.show(getFragmentManager().beginTransaction(), "datepicker");
			}
		});
		btnTime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new TimeDialog();
				newFragment.show(getFragmentManager().beginTransaction(), "timepicker");
			}
		});
	}
	/**
	 * Parses the date button text, a space, and the time button text into epoch milliseconds.
	 * is24HoursFormat is never reassigned in this class, so the "yyyy/MM/dd HH:mm" pattern is the
	 * one used. SimpleDateFormat.parse(String) stops at the end of the pattern, so the trailing
	 * space TimeDialog appends does not break parsing. Outside set-time mode, or for null or
	 * unparseable input, the current time is returned.
	 */
	public long StringtoLong(String str) {
		if (mSettedCountType == 1 && str != null) {
			if (is24HoursFormat) {
				SimpleDateFormat timeformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				Date date = null;
				try{
					// The parse uses the default time zone, so the result is local wall-clock time
					// in epoch milliseconds.
					date = timeformat.parse(str);
				} catch (ParseException e){
					e.printStackTrace();
					return System.currentTimeMillis();
				}
				return date.getTime();
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd h:mm a");
				Date date = null;
				try {
					date = sdf.parse(str);
				} catch (ParseException e) {
					e.printStackTrace();
					return System.currentTimeMillis();
				}
				return date.getTime();
			}
		}
		return System.currentTimeMillis();
	}

	/**
	 * Maps event IDs 0, 1, 2, 6, 7, 8 and 9 to their names. Every other ID gives a single space.
	 */
	public static String getMainEventTypeName(int eventID, Context context) {
		switch (eventID) {
			case 0:
				return context.getString(R.string.feed);
			case 1:
				return context.getString(R.string.sleep);
			case 2:
				return context.getString(R.string.diaper);
			case 9:
				return context.getString(R.string.pumping_milk);
			case 6:
				return context.getString(R.string.medicine);
			case 8:
				return context.getString(R.string.vaccination);
			case 7:
				return context.getString(R.string.other);
		}

		return " ";
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The dialog returns a duration in seconds: days × 86400 + hours × 3600 + minutes × 60. For
	 * example, 1 day 2 h 5 min gives 93,900 s.
	 */
	private void showTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, ThemeSettings
						.getDialogTheme(mBabySkin)));
		View rv = (View) getLayoutInflater().inflate(R.layout.edittext_for_reminder,
				(ViewGroup) findViewById(R.id.linearlayout_reminder));
		NumberPicker npDays = (NumberPicker) rv
				.findViewById(R.id.numberpicker_day);
		NumberPicker npHour = (NumberPicker) rv
				.findViewById(R.id.numberpicker_hour);
		NumberPicker npMins = (NumberPicker) rv
				.findViewById(R.id.numberpicker_minute);
		// The days wheel runs from 0 to 9, hours from 0 to 23 and minutes from 0 to 59. All three
		// wheels open at 0.
		npDays.setMinValue(0);
		npDays.setMaxValue(9);
		npHour.setMinValue(0);
		npHour.setMaxValue(23);
		npHour.setFormatter(this);
		npMins.setMinValue(0);
		npMins.setMaxValue(59);
		npMins.setFormatter(this);
		npDays.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
									  int newVal) {
				days = newVal;
			}
		});
		npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
									  int newVal) {
				hours = newVal;
			}
		});
		npMins.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
									  int newVal) {
				minutes = newVal;
			}
		});
		builder.setView(rv);
		builder.setTitle(getString(R.string.duration_default) + "(D:HH:MM)");
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIsDirty = true;
						time = days * 60 * 60 * 24 + hours * 3600 + minutes
								* 60;
						mTimeOfTimer = time;
						mReminder.setTime(time);
						String dhm = "";
						// Zero parts are left out of the label, so 0 days 2 h 0 min shows only the
						// hour part. All zeros give an empty label and a duration of 0.
						if (days != 0) {
							dhm = dhm + days + " " + getString(R.string.day)
									+ "  ";
						}
						if (hours != 0) {
							dhm = dhm + hours + " "
									+ getString(R.string.hour) + "  ";
						}
						if (minutes != 0) {
							dhm = dhm + minutes + " "
									+ getString(R.string.minute_format);
						}
						btnDuration.setText(dhm);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
		// After 200 ms, a Timer thread toggles the soft keyboard with HIDE_NOT_ALWAYS and then
		// cancels itself, which ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 200);
	}

	@Override
	public String format(int value) {
		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}

	/**
	 * Opens at the current time. The result is written as zero-padded 24-hour "HH:mm" text plus a
	 * space and an optional AM/PM suffix.
	 */
	public static class TimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener{
		@Override
		public Dialog onCreateDialog(Bundle sInstance){
			final Calendar c = Calendar.getInstance();
			int currentHour = c.get(Calendar.HOUR_OF_DAY);
			int currentMinute = c.get(Calendar.MINUTE);
			return new TimePickerDialog(getActivity(), this, currentHour, currentMinute,
					is24HoursFormat);
		}
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			// For example, hour 8 and minute 5 give "08:05".
			timeformat = String.format("%02d", hourOfDay) + ":" + String
					.format("%02d", minute);
			String AM_PM= "";
			// The suffix comes from the current clock's AM/PM, not from the hour that was picked.
			if(!is24HoursFormat){
				final Calendar c = Calendar.getInstance();
				if (c.get(Calendar.AM_PM) == Calendar.AM) AM_PM = "AM";
				else if(c.get(Calendar.AM_PM) == Calendar.PM) AM_PM = "PM";

			}
			btnTime.setText(timeformat + " " + AM_PM);
		}
	}

	/**
	 * Opens at today's date and writes "yyyy/MM/dd" text, the date half of the pattern
	 * StringtoLong parses.
	 */
	public static class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		@Override
		public Dialog onCreateDialog(Bundle sInstance){
			final Calendar c = Calendar.getInstance();
			int currentYear = c.get(Calendar.YEAR);
			int currentMonth = c.get(Calendar.MONTH);
			int currentDay = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, currentYear, currentMonth, currentDay);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// DatePicker months start at 0, so 1 is added; month 0 becomes "01".
			dateformat = String.format("%04d", year) + "/" + String
					.format("%02d", monthOfYear+1) + "/" + String
					.format("%02d", dayOfMonth);
			btnDate.setText(dateformat);
		}
	}
}
