/*
 * Builds a settings screen on the framework PreferenceActivity: the preference tree is inflated
 * from the settings XML, and the user's choices are stored in the BabyCarePlus.PREFS_NAME
 * SharedPreferences through one shared editor. onCreate looks up every row by key and attaches the
 * checkbox change listener. onPreferenceTreeClick then dispatches each tap by object identity.
 * Nested screens get a toolbar and have their summaries filled in by a load*Data method when
 * opened. Leaf rows open dialogs whose callbacks store the new value, commit it and refresh the
 * summary. Ringtone selection leaves through startActivityForResult or a runtime permission
 * request and comes back in onActivityResult or onRequestPermissionsResult.
 */
package com.telmelio.babycare.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.dialog.NightSleepDurationDialog;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycare.provider.StoragePermissionProvider;
import com.telmelio.babycare.util.MyMusicManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.babycareplus.widget.PhotoWidgetRefreshService;
import com.telmelio.babycareplus.widget.WidgetServiceStarter;
import com.telmelio.util.AlarmAlertWakeLock;
import com.telmelio.util.FileUtils;
import com.telmelio.util.Log;
import com.telmelio.util.MyNotificationManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one Preference field per settings row, and onPreferenceTreeClick matches those fields by
 * identity, so each field must be assigned in findPreference before any tap arrives.
 */
@Deprecated
public class Preferences extends PreferenceActivity {
	/**
	 * Public key strings for values kept in the PREFS_NAME store; the literal text is what gets
	 * written, so changing a value loses access to data already saved under the old text.
	 */
	public final static String PREFERENCE_VERSION = "preference_version";
	public static final String SET_SKIN = "set_skin";
	public static final String LAST_EVENT_IMAGE = "last_event_image";
	public final static String LAST_CLOUD_SYNC_TIME = "last_cloud_sync_time";
	public final static String TIME_SHOW_BASED_ON_TIMEZONE = "time_show_based_on_timezone";
	public final static String DEFAULT_VACCINATION_TYPE = "default_vaccination_type";
	public final static String DEFAULT_MEDCINE_TYPE = "default_medcine_type";
	public final static String DEFAULT_MOOD_TYPE = "default_mood_type";
	public final static String DEFAULT_HEALTH_TYPE = "default_health_type";
	public final static String DEFAULT_OTHER_TYPE = "default_other_type";
	public final static String DEFAULT_HYGIENE_TYPE = "default_hyginen_type";
	public final static String DEFAULT_BOTTLE_TYPE = "default_bottle_type";
	public final static String DEFAULT_SOLID_TYPE = "default_solid_type";
	public final static String FEED_UNIT = "feed_unit";
	public final static String SOLID_UNIT = "solid_unit";
	public final static String HEIGHT_UNIT = "height_unit";
	public final static String HEAD_UNIT = "head_unit";
	public final static String WEIGHT_UNIT = "weight_unit";
	public final static String TEMPERATURE_UNIT = "temperature_unit";
	public final static String VOLUME = "volume";
	public final static String VIBRATE_STATUS = "viberate_staus";
	public final static String IS_REMEMBER_ME = "is_remember_me";
	public final static String NIGHT_SLEEP_START_TIME = "night_sleep_start_time";
	public final static String NIGHT_SLEEP_END_TIME = "night_sleep_end_time";
	public final static String AMAZON_UPLOAD_USERNAME = "amazon_upload_username";
	public final static String AMAZON_USER_POOL_LOGIN_STATUS = "amazon_user_pool_login_status";
	public final static String AMAZON_USER_POOL_IS_LOGIN = "amazon_user_pool_is_login";
	public final static String TELERIK_IS_LOGIN = "telerik_is_login";
	public final static String AMAZON_USER_POOL_PASSWORD = "amazon_user_pool_password";
	public final static String AMAZON_USER_POOL_USERNAME = "amazon_user_pool_username";
	public final static String AMAZON_S3_PICTURE_VERSION_ID = "amazon_s3_picture_version_id";
	public final static String CLOUD_DB_LAST_VERSION_SIZE = "cloud_db_last_version_size";
	public final static String CLOUD_DB_LAST_VERSION_LAST_MODIFIED = "cloud_db_last_version_last_modified";
	public final static String AMAZON_S_3_DB_VERSION_ID = "amazon_s3_db_version_id";
	public final static String AMAZON_S3_XML_VERSION_ID = "amazon_s3_xml_version_id";
	public final static String AUTO_CLOUD_SYNC_IS_BACKUP = "auto_cloud_sync_is_backup";
	public final static String AUTO_CLOUD_SYNC_IS_RESTORE = "auto_cloud_sync_is_restore";
	public final static String AUTO_CLOUD_SYNC_IS_BROADCAST = "auto_cloud_sync_is_broadcast";
	public final static String AUTO_CLOUD_LAST_SYNC_TIME = "auto_cloud_last_sync_time";
	public final static String AUTO_CLOUD_SYNC_TIME_INDEX = "auto_cloud_sync_time_index";
	public final static String AUTO_CLOUD_LAST_SYNC_RESULT = "auto_cloud_last_sync_result";
	public final static String AUTO_CLOUD_LAST_SYNC_OPERATE = "auto_cloud_last_sync_operate";
	public final static String AUTO_CLOUD_SYNC_LOCAL_BACKUP_AFTER_BACKUP = "auto_cloud_sync_local_backup_after_backup";
	public final static String AUTO_CLOUD_SYNC_LOCAL_BACKUP_AFTER_RESTORE = "auto_cloud_sync_local_backup_after_restore";
	public final static String AUTO_CLOUD_SYNC = "auto_cloud_sync";
	public static final String IS_AUTO_BACK = "is_auto_back";
	public static final String IMAGE_URI = "image_uri";
	public static final String ISCROP_IMAGE_URI = "isDrop_image_uri";
	public static final String EVENT_IMAGE = "event_image";
	public static final String ACTIVE_STATUS = "active_status";
	public static final String EVENT_TYPE_ID = "event_type_id";
	public static final String TOTAL_SLEEP_START_TIME = "total_sleep_start_time";
	public static final String TOTAL_SLEEP_END_TIME = "total_sleep_end_time";
	public static final String PAUSE_EVENT_ID = "pause_event_id";
	public static final String KEEP_SCREEN_ON = "keep_screen_on";
	/**
	 * Stored as an index read in loadGeneralData: 0 shows m30_days, 1 natural_months (the default
	 * when nothing is stored), 2 show_age_by_week.
	 */
	public static String AGE_CALCULATE_METHOD = "age_calculation_method";
	/**
	 * Stored index, either FEED_CALCULATE_FROM_START_TIME (0) or FEED_CALCULATE_FROM_END_TIME (1);
	 * every read here defaults to 1.
	 */
	public static String FEED_CALCULATE_METHOD = "feed_calculation_method";

	public static final String AUTO_START_STATUS = "auto_start_status";
	public static final String BACKGROUND_SERVICE_STOP = "background_service_stop";
	public static final String AUTO_SNOOZE_TIME = "auto_snooze_time";
	public static final String AUTO_SNOOZE = "auto_snooze";
	public static final String AUTO_BACKUP = "auto_backup";
	/**
	 * -1 when never chosen, 0 for silent, 1 when RINGTONE_URI holds the sound to play; written by
	 * the ringtone dialog, onActivityResult and loadReminderSettingsData.
	 */
	public static final String RINGTONE_TYPE = "ringtone_type";
	public static final String CHART_SHOW_TIME_FROM = "chart_show_time_from";
	public static final String CHART_SHOW_EVENT_TYPE = "chart_show_event_type";
	public static final String RINGTONE_URI = "ringtone_uri";
	/**
	 * Ringing length in seconds; -1 means the default length picked by the checkbox in
	 * openRingtoneLengthDialog, and reads fall back to 15.
	 */
	public static final String RINGTONE_DURATION = "ringtone_duration";
	/**
	 * Holds a string resource id (normal, long_vibrate or short_vibrate) rather than a list
	 * position, so the stored value can go straight into setSummary(int).
	 */
	public static final String VIBRATE_PATTERN = "vibratePattern";
	public static final String SHOW_ICON_IN_STATUSBAR = "show_icon_in_statusbar";
	public static final String ALARM_IN_PHONE_CALL = "alarm_in_phone_call_state";
	public static final String ENABLE_STATISTICS_IN_HISTORY = "enable_statistics_in_history";
	public static final String DEFAULT_PUMPING_MILK_TYPE = "default_pumping_milk_type";
	/**
	 * Stored index 0 or 1 matching PUMPING_MILK_CALCULATE_FROM_START_TIME and _FROM_END_TIME;
	 * reads default to 1.
	 */
	public static String PUMPING_MILK_CALCULATE = "pumping_milk_calculation";
	/**
	 * Default pumping side as an index in the same order as the left, right and left_right labels
	 * built in the dialog; reads default to PUMPING_MILK_LEFT_AND_RIGHT.
	 */
	private static final int PUMPING_MILK_LEFT = 0;
	private static final int PUMPING_MILK_RIGHT = 1;
	private static final int PUMPING_MILK_LEFT_AND_RIGHT = 2;
	/**
	 * Values stored under PUMPING_MILK_CALCULATE, equal to row positions in
	 * R.array.pumpingmilk_calculation_array.
	 */
	private static final int PUMPING_MILK_CALCULATE_FROM_START_TIME = 0;
	private static final int PUMPING_MILK_CALCULATE_FROM_END_TIME = 1;
	/**
	 * Stored as a minute count from {0, 1, 2, 5, 10, 30}, where 0 means custom; the snooze dialog
	 * maps these to list rows 0..5 and back.
	 */
	public static final String SNOOZE_TIME = "snooze_duration_time";
	public static final String ALL_EVENT_TYPE_DISPLAY = "all_event_type_display";

	/**
	 * Stored index 0..2 into the sample list of the date format dialog, also passed to
	 * TimeFormatter.getDateFormat for the summary.
	 */
	public static String DATE_FORMAT = "date_format";
	public static final String LAST_EVENT_ID = "last_event_id";
	/**
	 * Keys for default event durations in milliseconds; for example 900000 is 15 minutes and
	 * 7200000 is 2 hours, the defaults read in onPreferenceTreeClick.
	 */
	public static final String DURATION_EAT_SETTING = "duration_eat_setting";
	public static final String DURATION_BOTTLE_SETTING = "duration_bottle_setting";
	public static final String DURATION_BREAST_SETTING = "duration_breast_setting";
	public static final String DURATION_SLEEP_SETTING = "duration_sleep_setting";
	public static final String DURATION_HYGIENE_SETTING = "duration_hygiene_setting";
	public static final String DURATION_PUMPING_SETTING = "duration_pumping_setting";
	public static final String RESTORED_DATA_PATH = "sdcard/BabyCareData";
	public static final String HEIGHT_BETTERPICKER = "height_betterpicker";
	public static final String IS_UPDATE = "is_update";
	public static final String IS_24HOURS_FORMAT = "is24HoursFormat";
	private static final String EXTRA_PERMISSIONS = "android.permission.READ_EXTERNAL_STORAGE";
	private static final String WRITE_PERMISSIONS = "android.permission.WRITE_EXTERNAL_STORAGE";
	/**
	 * REQUEST_CODE_MUSIC tags both the system ringtone picker and the storage permission request;
	 * REQUEST_CODE_BACKUP tags the audio file picker, and onActivityResult reads the chosen URI
	 * differently for each.
	 */
	private static final int REQUEST_CODE_MUSIC = 0;
	private static final int REQUEST_CODE_BACKUP = 1;
	private static final int REQUEST_CODE_RESTORE = 2;
	private static final int REQUEST_CODE_EXPORT = 3;
	/**
	 * Row positions in R.array.vibrate_pattern: 0 normal, 1 long, 2 short; the click handler turns
	 * each back into its string resource id before storing.
	 */
	private static final int VIBRATE_DURATION_NORMAL = 0;
	private static final int VIBRATE_DURATION_LONG = 1;
	private static final int VIBRATE_DURATION_SHORT = 2;
	private BabyCarePlus babyCarePlus;
	/**
	 * Opened in onCreate; every read in the class goes through it, so it must be set before any
	 * load method or dialog callback runs.
	 */
	private SharedPreferences mSharedPreferences;
	private Preference mDefaultValue;
	private Preference mTotalSleepDuration;
	private Preference mNightSleepDuration;
	private Preference mChooseAutoSnoozeTime;
	private Preference mSetSnoozeDuration;
	private Preference mSnoozeSetting;
	private Preference mAgeCalculateMethod;
	private Preference mFeedTimeCalculation;
	private Preference mPumpingMilkCalculation;
	private Preference mDefaultPumpingMilkType;
	private Preference mDuration;
	private Preference mEatDuration;
	private Preference mBottleDuration;
	private Preference mSleepDuration;
	private Preference mHygieneDuration;
	private Preference mBreastDuration;
	private Preference mPumpingDuration;
	private Preference mDefaultEatType;
	private Preference mDefaultBottleType;
	private Preference mDefaultBreastType;
	private Preference mDefaultMoodType;
	private Preference mDefaultHealthType;
	private Preference mDefaultOtherType;
	private Preference mDefaultHygieneType;
	private Preference mDefaultVaccinationType;
	private Preference mDefaultMedicineType;
	private Preference mEnableOrDisableEventType;
	private Preference mDateFormat;
	private Preference mSetVolume;
	private Preference mRingtone;
	private Preference mRingtoneDuration;
	private Preference mVibratePattern;
	private CheckBoxPreference mAutoSnooze;
	/**
	 * Static so the time-set callback built in showDurationDialog can hand the picked hour and
	 * minute to modifyDuration; showDurationDialog declares locals of the same names that shadow
	 * these inside it.
	 */
	private static int mHour;
	private static int mMinute;
	private Preference mEvent;
	private Preference mAbout;
	private Preference maxPictureSize;
	private CheckBoxPreference mAutoStart;
	private CheckBoxPreference mBackgroundServiceStop;
	private Preference mAutoBackup;
	private CheckBoxPreference mAutoBackupData;
	private Preference	mWidgetpPreference;
	private Preference mExport;
	private Preference followUsOnFaceBook;
	private Preference mTimeShowBasedOnTimeZone;

	private CheckBoxPreference mKeepScreenOn;
	private Preference mGeneral;
	private CheckBoxPreference mShowIcon;
	private CheckBoxPreference mTimeFormat;
	private Preference mPrivacy;
	private Preference mReminder;
	/**
	 * Most recent duration picker, kept in a field so its OnShowListener can set the dialog title.
	 */
	private CustomTimePickerDialog tp;
	private CheckBoxPreference mAlarmInPhoneCall;
	private CheckBoxPreference mEnableStatisticsInHistory;
	private Preference mHistorySortBy;
	private Preference mGrowthUpSortBy;
	private Preference mPhotoWidgetRefresh;
	
	private Preference mUnit;
	private Preference mDataManage;
	private Preference mDataBackup;
	private Preference mDataRecovery;
	private Preference mCloudRestore;
	private Preference mCloudBackup;
	/**
	 * One editor shared by nearly all handlers; puts left pending by one handler are written by
	 * the next commit on it, whichever handler makes it.
	 */
	private SharedPreferences.Editor mEditor;
	private SeekBar mSeekBarVolume;
	private float mVolume;
	/**
	 * Set when the event-sequence screen is launched so that the next Back press in onKeyDown only
	 * clears it instead of opening BabyCareMain.
	 */
	private boolean mHaveClickEnableOrDisableItem = false;
	/**
	 * Skin index of the current baby, read in onCreate; it picks toolbar colours and the picker
	 * dialog theme, and in the about dialog the value 3 switches text to white.
	 */
	private int mBabySkin;
	/**
	 * Assigned only in loadGeneralData, so until the General screen has been opened it stays false
	 * and the sleep summaries built in loadEventSettingsData pass false to
	 * TimeFormatter.formatTime.
	 */
	private boolean mFullTimeFormat;
	private boolean mWhetherShowIcon;
	/**
	 * State of the ringtone length dialog: mNowLength is -1 while the default checkbox is ticked,
	 * otherwise the bar value in seconds, and is stored only when OK is pressed.
	 */
	private SeekBar mSeekBarRingtoneLength;
	private CheckBox mDefaultRingtoneLength;
	private int mNowLength;

	/**
	 * Current baby id, default 1; used as the key for the skin and passed on to the export screen.
	 */
	private int mBabyID;
	private boolean mIsNightSleep;
	/**
	 * Minute value loaded by loadSnoozeTime when the snooze screen opens; the snooze duration
	 * dialog derives its preselected row from it.
	 */
	private int snoozeTime;
	private boolean mKeepScreenOnIsChecked;

	private static final int FEED_CALCULATE_FROM_START_TIME = 0;
	private static final int FEED_CALCULATE_FROM_END_TIME = 1;

	/**
	 * Maps each checkbox preference to the key its state is stored under in mSharedPreferences;
	 * filled in addAllPreferencesChangeListener and read by preferenceChangeListener.
	 */
	final Map<Preference, String> mCheckBoxMap = new HashMap<>();
	/**
	 * Shared change listener for every checkbox in mCheckBoxMap; it casts newValue to boolean and
	 * the preference to CheckBoxPreference, so it may only be attached to checkbox rows.
	 */
	Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean status = (boolean) newValue;
			CheckBoxPreference item = (CheckBoxPreference) preference;
			// Applies the new state and, for the auto snooze box, enables or disables the
			// auto-snooze time row to match.
			item.setChecked(status);
			if (item == mAutoSnooze) {
				mChooseAutoSnoozeTime.setEnabled(status);
			}

			// Looks up the storage key, which can differ from the row's XML key; for example the
			// show_icon_in_status_bar row is stored as SHOW_ICON_IN_STATUSBAR.
			String type = mCheckBoxMap.get(preference);
			mEditor.putBoolean(type, status);
			mEditor.commit();
			// Returning true lets the framework accept the new checked state.
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is built with it.
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		// Inflates the whole tree, including nested PreferenceScreens whose summaries are filled
		// only when they are tapped.
		addPreferencesFromResource(R.xml.settings);

		// Must run before loadCurrentPreferences, which uses mAbout; it also registers the
		// checkbox listeners, which only use mEditor once a change arrives, after mEditor is set
		// below.
		findPreference();

		mSharedPreferences = this.getSharedPreferences(BabyCarePlus.PREFS_NAME,
				Context.MODE_PRIVATE);
		// Baby id defaults to 1 when none is stored.
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		// The skin is stored under the baby id turned into a string, default 0.
		mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);
		mEditor = mSharedPreferences.edit();
		loadCurrentPreferences();
		// Cloud backup and restore rows are always shown disabled here.
		mCloudRestore.setEnabled(false);
		mCloudBackup.setEnabled(false);
	}

		/**
		 * Runs after the content view exists, so the list can be found and a toolbar inserted
		 * above it.
		 */
		@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		// Climbs three parents from the framework list view to reach the root LinearLayout; the
		// casts depend on the framework's layout for PreferenceActivity.
		LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
		Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.setting_toolbar, root, false);
		// Index 0 places the toolbar above the list.
		root.addView(bar, 0);
		// On Android 11 and later the toolbar's top padding follows the status bar inset, so its
		// content is not drawn beneath the status bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
			bar.setOnApplyWindowInsetsListener((v, insets) -> {
				int statusBarHeightReal =  insets.getInsets(WindowInsets.Type.statusBars()).top;
				bar.setPadding(bar.getPaddingLeft(), statusBarHeightReal, bar.getPaddingRight(), bar.getPaddingBottom());
				return insets;
			});
		}
			ThemeSettings.setToolBarBackgroundColor(bar, mBabySkin, Preferences.this);
		// The navigation icon closes the activity.
		bar.setNavigationOnClickListener(view->finish());
	}

	/**
	 * Lets the framework inflate each view first and only when it returns null supplies the
	 * AppCompat version of five widget names, so those widgets get AppCompat styling; any other
	 * name returns null.
	 */
	@Override
	public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
		View view = super.onCreateView(name, context, attrs);
		if (view != null)
			return view;
		switch (name) {
			case "EditText":
				return new AppCompatEditText(this, attrs);
			case "CheckBox":
				return new AppCompatCheckBox(this, attrs);
			case "RadioButton":
				return new AppCompatRadioButton(this, attrs);
			case "CheckedTextView":
				return new AppCompatCheckedTextView(this, attrs);
			case "Spinner":
				return new AppCompatSpinner(this, attrs);
			default:return null;
		}
	}

	/**
	 * Releases the screen wake lock only when keep-screen-on is off; onResume acquires it only
	 * when on, so with the option set the lock stays held across pause.
	 */
	@Override
	protected void onPause() {
		boolean keepon = mSharedPreferences.getBoolean(KEEP_SCREEN_ON, false);
		if (keepon == false) {
			AlarmAlertWakeLock.release();
		}
		super.onPause();
	}

	@Override
	public void onResume() {

		boolean keepon = mSharedPreferences.getBoolean(KEEP_SCREEN_ON, false);
		if (keepon == true) {
			AlarmAlertWakeLock.acquireScreenWakeLock(this);
		}

		super.onResume();
	}

	/**
	 * The home item finishes the activity before the framework sees the event.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Looks up each row by its XML key; CheckBoxPreference casts require those rows to be
	 * checkboxes in the XML, and some keys are literals different from the storage constants.
	 */
	@SuppressWarnings("deprecation")
	private void findPreference() {
		mDefaultValue = findPreference("default_value");
		mDefaultMoodType = findPreference(DEFAULT_MOOD_TYPE);
		mDefaultHealthType = findPreference(DEFAULT_HEALTH_TYPE);
		mDefaultEatType = findPreference(DEFAULT_SOLID_TYPE);
		mDefaultBottleType = findPreference(DEFAULT_BOTTLE_TYPE);
		mDefaultBreastType = findPreference("default_breast_type");
		mDefaultHygieneType = findPreference("default_hygiene_type");
		mDefaultVaccinationType = findPreference(DEFAULT_VACCINATION_TYPE);
		mDefaultMedicineType = findPreference(DEFAULT_MEDCINE_TYPE);
		mDefaultOtherType = findPreference(DEFAULT_OTHER_TYPE);
		maxPictureSize = findPreference("max_picture_size");
		mTotalSleepDuration = findPreference("total_sleep_duration");
		mNightSleepDuration = findPreference("night_sleep_duration");
		mSetVolume = findPreference("set_volume");
		mRingtone = findPreference("ring_tone");
		mAutoStart = (CheckBoxPreference) findPreference("auto_start");
		mAutoBackupData = (CheckBoxPreference) findPreference("auto_backup_exit");
		followUsOnFaceBook = findPreference("follow_us_to_facebook");
		mTimeShowBasedOnTimeZone = findPreference(TIME_SHOW_BASED_ON_TIMEZONE);

		mVibratePattern = findPreference("vibrate_pattern");

		mAbout = findPreference("version");
		mEvent = findPreference("event");
		mGeneral = findPreference("general");
		mReminder = findPreference("sound_setting");
		mRingtoneDuration = (Preference) findPreference("ringtoneLength");
		mTimeFormat = (CheckBoxPreference) findPreference("time_format");
		mDateFormat = (Preference) findPreference("date_format");
		mKeepScreenOn = (CheckBoxPreference) findPreference(KEEP_SCREEN_ON);
		mBackgroundServiceStop = (CheckBoxPreference) findPreference(BACKGROUND_SERVICE_STOP);
		mShowIcon = (CheckBoxPreference) findPreference("show_icon_in_status_bar");
		mUnit = (Preference) findPreference("unit");
		mAlarmInPhoneCall = (CheckBoxPreference) findPreference("Alarm_in_phone_call");
		mAgeCalculateMethod = (Preference) findPreference("age_calculation_method");
		mGrowthUpSortBy = (Preference) findPreference("growth_up_sort_by");
		mFeedTimeCalculation = (Preference) findPreference("feed_calculation_method");
		mPumpingMilkCalculation = (Preference) findPreference("pumpingmilk_calculation");
		mHistorySortBy = (Preference) findPreference("history_event_sort_by");

		mDuration = findPreference("duration_event_setting");
		mEatDuration = findPreference(DURATION_EAT_SETTING);
		mBottleDuration = findPreference(DURATION_BOTTLE_SETTING);
		mBreastDuration = findPreference(DURATION_BREAST_SETTING);
		mSleepDuration = findPreference(DURATION_SLEEP_SETTING);
		mHygieneDuration = findPreference(DURATION_HYGIENE_SETTING);
		mPumpingDuration = findPreference(DURATION_PUMPING_SETTING);

		mDataManage = (Preference) findPreference("data_manage");
		mDataBackup = (Preference) findPreference("local_data_backup");
		mDataRecovery = (Preference) findPreference("local_data_recovery");
		mExport = (Preference) findPreference("export");
		mAutoBackup = (Preference) findPreference(AUTO_BACKUP);

		mCloudRestore = (Preference) findPreference("cloud_data_recovery");
		mCloudBackup = (Preference) findPreference("cloud_data_backup");
		mEnableOrDisableEventType = (Preference) findPreference("enable_or_disable_event_type");
		mSetSnoozeDuration = findPreference("set_snooze_duration");
		mChooseAutoSnoozeTime = (Preference) findPreference("choose_auto_snooze_time");
		mAutoSnooze = (CheckBoxPreference) findPreference(AUTO_SNOOZE);
		mPrivacy = (Preference) findPreference("privacy");
		mSnoozeSetting = findPreference("snooze");

		mEnableStatisticsInHistory = (CheckBoxPreference) findPreference("show_statistics_in_history");
		mDefaultPumpingMilkType = (Preference) findPreference("default_pumpingmilk_type");

		// WIDGET
		mPhotoWidgetRefresh  = (Preference) findPreference("photo_widget_refresh");
		 mWidgetpPreference = findPreference("widget_setting");

		// Called last so every field the listener registration touches is already assigned.
		addAllPreferencesChangeListener();
	}

	/**
	 * Only the about row gets its summary at startup, the version label plus the app version name;
	 * other summaries wait until their nested screen is opened.
	 */
	private void loadCurrentPreferences() {

		String Version = getString(R.string.version) + " "
				+ PublicFunction.getApplicationVersionName(this);
		mAbout.setSummary(Version);
	}


	/**
	 * Fills the reminder screen's summaries from stored values; called each time that screen is
	 * opened from onPreferenceTreeClick.
	 */
	private void loadReminderSettingsData() {

		// getFloat throws if VOLUME was stored with another type; the catch falls back to 0.5 and
		// writes it back. Example: 0.5 shows as 50%.
		try {
			mVolume = mSharedPreferences.getFloat(VOLUME, 0.5f);
			mSetVolume.setSummary((int) (mVolume * 100) + "%");
		} catch (Exception e) {
			mVolume = 0.5f;
			mSetVolume.setSummary("50%");
			// The entry with the wrong type is removed before the float is put.
			mEditor.remove(Preferences.VOLUME);
			mEditor.putFloat(VOLUME, mVolume);
			mEditor.commit();
		}

		mWhetherShowIcon = mSharedPreferences.getBoolean(SHOW_ICON_IN_STATUSBAR, true);
		mShowIcon.setChecked(mWhetherShowIcon);

		int ringtoneType = mSharedPreferences.getInt(Preferences.RINGTONE_TYPE, -1);

		// The system notification sound serves as the default; it can be null when the device has
		// none.
		Uri systemDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);

		if (ringtoneType == -1) { // default value, use system default ringtone
			if (systemDefaultRingtoneUri != null) {
				// These puts are not committed here; they reach storage with the next commit made
				// on mEditor.
				mEditor.putInt(Preferences.RINGTONE_TYPE,
						1);
				mEditor.putString(Preferences.RINGTONE_URI,
						systemDefaultRingtoneUri.toString());

				mRingtone.setSummary(MyMusicManager.getMusicName(this,
						systemDefaultRingtoneUri));
			} else {
				mRingtone.setSummary(R.string.silent);
			}
		} else if (ringtoneType == 0) {
			mRingtone.setSummary(R.string.silent);
		} else if (ringtoneType == 1) {
			// When no URI is stored, the lookup falls back to the system default's string, which
			// stays null if there is no default.
			String systemDefaultRingtoneUri1 = null;
			if (systemDefaultRingtoneUri != null)
				systemDefaultRingtoneUri1 = systemDefaultRingtoneUri.toString();

			mRingtone.setSummary(MyMusicManager.getMusicName(this,
					mSharedPreferences.getString(Preferences.RINGTONE_URI, systemDefaultRingtoneUri1)));
		}

		// The stored value is a string resource id, so setSummary(int) shows its localized label;
		// default normal.
		mVibratePattern.setSummary(mSharedPreferences.getInt(Preferences.VIBRATE_PATTERN, R.string.normal));
		int duration = mSharedPreferences.getInt(Preferences.RINGTONE_DURATION, 15);
		// Example: 15 shows "15 S"; -1 shows the default-length label.
		mRingtoneDuration.setSummary(duration == -1 ? getString(R.string.default_ringtone_length) : duration + " S");
	}

	/**
	 * Shows the label for the stored time-lag index, default 0; a stored index outside the label
	 * array would throw.
	 */
	private void loadWidgetSettingsData() {
		int nowlength = mSharedPreferences.getInt("phototimelag", 0);
		mPhotoWidgetRefresh.setSummary(BabyWidgetData.getTimeLagStrings(this)[nowlength]);
	}

	/**
	 * Fills the event screen's summaries each time that screen opens; the sleep summaries depend
	 * on mFullTimeFormat from loadGeneralData.
	 */
	private void loadEventSettingsData() {

		initialNightSleepSetting();
		initialTotalSleepSetting();

		mEnableStatisticsInHistory.setChecked(mSharedPreferences.getBoolean(
				ENABLE_STATISTICS_IN_HISTORY, true));
		mEnableStatisticsInHistory
				.setSummary(getString(R.string.display_daily_statistics_summary));

		int pumpingmilk_type = mSharedPreferences.getInt(
				DEFAULT_PUMPING_MILK_TYPE,
				PUMPING_MILK_LEFT_AND_RIGHT);

		String pumpingmilk_type_str = getDefaultPumpingMilkStr(pumpingmilk_type);
		mDefaultPumpingMilkType.setSummary(pumpingmilk_type_str);

		mDefaultEatType.setSummary(getdefaultValue(Preferences.DEFAULT_SOLID_TYPE, EventType.SOLID));
		mDefaultBottleType.setSummary(getdefaultValue(Preferences.DEFAULT_BOTTLE_TYPE, EventType.BOTTLE));
		// Medicine's stored value is first turned into a display index; substring(2) drops the
		// first two characters of the returned text, as for every sub-type summary in this class.
		mDefaultMedicineType.setSummary(Events.getEventSubTypeInfo(
				EventType.MEDICINE,
				EventManager.getDisplayIndexFromMedicineType(mSharedPreferences.getInt(DEFAULT_MEDCINE_TYPE, 1)),
				this).substring(2));
		mDefaultHygieneType.setSummary(getdefaultValue(Preferences.DEFAULT_HYGIENE_TYPE, EventType.HYGIENE));
		mDefaultVaccinationType.setSummary(getdefaultValue(Preferences.DEFAULT_VACCINATION_TYPE, EventType.VACCINATION));
		mDefaultMoodType.setSummary(getdefaultValue(Preferences.DEFAULT_MOOD_TYPE, EventType.MOOD));
		mDefaultHealthType.setSummary(getdefaultValue(Preferences.DEFAULT_HEALTH_TYPE, EventType.HEALTH));
		mDefaultOtherType.setSummary(getdefaultValue(Preferences.DEFAULT_OTHER_TYPE, EventType.OTHER));

		// Default 1 (end time); any other stored value leaves the summary as it was.
		int nowFeedCalculateMethodIndex = mSharedPreferences.getInt(FEED_CALCULATE_METHOD, 1);
		switch (nowFeedCalculateMethodIndex) {
			case FEED_CALCULATE_FROM_START_TIME:
				mFeedTimeCalculation.setSummary(R.string.calculate_when_start);
				break;

			case FEED_CALCULATE_FROM_END_TIME:
				mFeedTimeCalculation.setSummary(R.string.calculate_when_finish);
				break;
		}
		mDuration.setSummary(getString(R.string.event_duration_summary));

		int nowPumpingMilkCalculateMethodIndex = mSharedPreferences.getInt(PUMPING_MILK_CALCULATE, 1);
		switch (nowPumpingMilkCalculateMethodIndex) {
			case PUMPING_MILK_CALCULATE_FROM_START_TIME:
				mPumpingMilkCalculation.setSummary(R.string.pumping_calculate_when_start);
				break;

			case PUMPING_MILK_CALCULATE_FROM_END_TIME:
				mPumpingMilkCalculation.setSummary(R.string.pumping_calculate_when_finish);
				break;
		}
	}

	/**
	 * Fills the data manage screen: manual backup age, the auto-backup interval followed by the
	 * last auto-backup age, and an export note.
	 */
	private void loadDataManageData() {

		mDataBackup.setSummary(getLastBackupTime());

		// Default 2, which getAutoBackupTime turns into the every_24_hours label.
		int type = mSharedPreferences.getInt(AUTO_BACKUP, 2);

		mAutoBackup.setSummary(getAutoBackupTime(type) + getLastAutoBackupTime());
		mExport.setSummary(R.string.export_note);
	}

	/**
	 * Syncs the General screen with stored values. Defaults: auto start off, service stop off,
	 * backup on exit on, keep screen on off, 24-hour format on, alarm during calls on.
	 */
	private void loadGeneralData() {

		mAutoStart.setChecked(mSharedPreferences.getBoolean(Preferences.AUTO_START_STATUS, false));
		mBackgroundServiceStop.setChecked(mSharedPreferences
				.getBoolean(Preferences.BACKGROUND_SERVICE_STOP, false));

		mAutoBackupData.setChecked(mSharedPreferences.getBoolean(Preferences.IS_AUTO_BACK, true));

		mKeepScreenOnIsChecked = mSharedPreferences.getBoolean(Preferences.KEEP_SCREEN_ON, false);
		mKeepScreenOn.setChecked(mKeepScreenOnIsChecked);

		// Also sets mFullTimeFormat, which the sleep summaries and their dialogs use.
		mFullTimeFormat = mSharedPreferences.getBoolean(Preferences.IS_24HOURS_FORMAT, true);
		mTimeFormat.setChecked(mFullTimeFormat);
		int ageMethod = mSharedPreferences.getInt(AGE_CALCULATE_METHOD, 1);

		switch (ageMethod) {
			case 0:
				mAgeCalculateMethod.setSummary(R.string.m30_days);
				break;

			case 1:
				mAgeCalculateMethod.setSummary(R.string.natural_months);
				break;

			case 2:
				mAgeCalculateMethod.setSummary(R.string.show_age_by_week);
				break;
		}

		// Index default 0, passed with true to TimeFormatter.getDateFormat for the summary text.
		String str = TimeFormatter.getDateFormat(mSharedPreferences.getInt(DATE_FORMAT, 0), true);
		mDateFormat.setSummary(str);

		// eventSortByTag defaults to 2, the third entry of the sort list.
		int sorttag = mSharedPreferences.getInt("eventSortByTag", 2);
		mHistorySortBy.setSummary(PublicFunction.getHistorySortByDefaultSummary(sorttag, this));
		mAlarmInPhoneCall.setChecked(mSharedPreferences.getBoolean(ALARM_IN_PHONE_CALL, true));
		mDefaultValue.setSummary(getString(R.string.default_value));
	}

	/**
	 * Reads the stored snooze minutes (default 5) into snoozeTime and shows the matching label; a
	 * value outside {0, 1, 2, 5, 10, 30} leaves the summary untouched.
	 */
	private void loadSnoozeTime() {
		snoozeTime = mSharedPreferences.getInt(Preferences.SNOOZE_TIME, 5);

		switch (snoozeTime) {
			case 0:
				mSetSnoozeDuration.setSummary(R.string.custom);
				break;
			case 1:
				mSetSnoozeDuration.setSummary(R.string.m1_minute);
				break;
			case 2:
				mSetSnoozeDuration.setSummary(R.string.m2_minute);
				break;
			case 5:
				mSetSnoozeDuration.setSummary(R.string.m5_minute);
				break;
			case 10:
				mSetSnoozeDuration.setSummary(R.string.m10_minute);
				break;
			case 30:
				mSetSnoozeDuration.setSummary(R.string.m30_minute);
				break;
		}
	}

	/**
	 * Maps 0, 1 and 2 to the left, right and left_right labels; any other value returns the empty
	 * string.
	 */
	private String getDefaultPumpingMilkStr(int pumpingmilk_type) {
		String str = "";
		switch (pumpingmilk_type) {
			case PUMPING_MILK_LEFT:
				str = getString(R.string.left);
				break;
			case PUMPING_MILK_RIGHT:
				str = getString(R.string.right);
				break;
			case PUMPING_MILK_LEFT_AND_RIGHT:
				str = getString(R.string.left_right);
				break;

		}
		return str;
	}

	/**
	 * Defaults to today at 20:00 for the start and today at 08:00 for the end when nothing is
	 * stored, keeping the current seconds; only each end's hour and minute reach the summary.
	 */
	private void initialNightSleepSetting() {

		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 20);
		c.set(Calendar.MINUTE, 0);

		Calendar nightStartTime = Calendar.getInstance();
		Calendar nightEndTime = Calendar.getInstance();

		nightStartTime.setTimeInMillis(mSharedPreferences.getLong(
				NIGHT_SLEEP_START_TIME, c.getTimeInMillis()));
		// Only the hour changes, so the end default reuses minute 0 set above.
		c.set(Calendar.HOUR_OF_DAY, 8);
		nightEndTime.setTimeInMillis(mSharedPreferences.getLong(
				NIGHT_SLEEP_END_TIME, c.getTimeInMillis()));

		mNightSleepDuration.setSummary(Html.fromHtml(String.format(
				getString(R.string.night_sleep_summary), TimeFormatter
						.formatTime(nightStartTime.get(Calendar.HOUR_OF_DAY), nightStartTime.get(Calendar.MINUTE), mFullTimeFormat),
				TimeFormatter.formatTime(nightEndTime.get(Calendar.HOUR_OF_DAY), nightEndTime.get(Calendar.MINUTE), mFullTimeFormat))).toString());
	}

	/**
	 * Defaults to today 00:00 through 23:59:59; the seconds of the start default keep the current
	 * value.
	 */
	private void initialTotalSleepSetting() {

		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);

		Calendar totalSleepStartTime = Calendar.getInstance();
		Calendar totalSleepEndTime = Calendar.getInstance();

		totalSleepStartTime.setTimeInMillis(mSharedPreferences.getLong(
				TOTAL_SLEEP_START_TIME, c.getTimeInMillis()));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);

		totalSleepEndTime.setTimeInMillis(mSharedPreferences.getLong(
				TOTAL_SLEEP_END_TIME, c.getTimeInMillis()));

		// If the stored end is earlier than the stored start, both fall back to the full-day
		// window. Example: start 22:00 and end 06:00 on the same date give a negative difference
		// and are reset.
		if (totalSleepEndTime.getTimeInMillis() - totalSleepStartTime.getTimeInMillis() < 0) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			totalSleepStartTime.setTimeInMillis(c.getTimeInMillis());
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);

			totalSleepEndTime.setTimeInMillis(c.getTimeInMillis());
		}

		mTotalSleepDuration.setSummary(Html.fromHtml(String.format(
				getString(R.string.night_sleep_summary), TimeFormatter
						.formatTime(totalSleepStartTime.get(Calendar.HOUR_OF_DAY), totalSleepStartTime.get(Calendar.MINUTE), mFullTimeFormat),
				TimeFormatter.formatTime(totalSleepEndTime.get(Calendar.HOUR_OF_DAY), totalSleepEndTime.get(Calendar.MINUTE), mFullTimeFormat)))
				.toString());

	}

	/**
	 * Records the storage key of each checkbox and attaches the shared listener; the privacy row
	 * gets a click listener that opens a web page through a view intent.
	 */
	public void addAllPreferencesChangeListener() {
		mCheckBoxMap.put(mAutoStart, AUTO_START_STATUS);
		mCheckBoxMap.put(mAutoBackupData, IS_AUTO_BACK);
		mCheckBoxMap.put(mKeepScreenOn, KEEP_SCREEN_ON);
		mCheckBoxMap.put(mBackgroundServiceStop, BACKGROUND_SERVICE_STOP);
		mCheckBoxMap.put(mShowIcon, SHOW_ICON_IN_STATUSBAR);
		mCheckBoxMap.put(mEnableStatisticsInHistory, ENABLE_STATISTICS_IN_HISTORY);
		mCheckBoxMap.put(mAlarmInPhoneCall, ALARM_IN_PHONE_CALL);
		mCheckBoxMap.put(mTimeFormat, Preferences.IS_24HOURS_FORMAT);
		//activation switch
		mCheckBoxMap.put(mAutoSnooze, AUTO_SNOOZE);
		//setting switch
		mAutoStart.setOnPreferenceChangeListener(preferenceChangeListener);
		mAutoBackupData.setOnPreferenceChangeListener(preferenceChangeListener);
		mKeepScreenOn.setOnPreferenceChangeListener(preferenceChangeListener);
		mBackgroundServiceStop.setOnPreferenceChangeListener(preferenceChangeListener);
		mShowIcon.setOnPreferenceChangeListener(preferenceChangeListener);
		mEnableStatisticsInHistory.setOnPreferenceChangeListener(preferenceChangeListener);
		mAlarmInPhoneCall.setOnPreferenceChangeListener(preferenceChangeListener);
		mTimeFormat.setOnPreferenceChangeListener(preferenceChangeListener);
		mAutoSnooze.setOnPreferenceChangeListener(preferenceChangeListener);

		//click policy
		mPrivacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Uri uri = Uri.parse("https://privacy.example/app/");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				// Returning false lets the tap also reach onPreferenceTreeClick.
				return false;
			}
		});

	}

	/**
	 * Central tap dispatcher: compares the tapped row by identity with each field, then decorates
	 * a nested screen and loads its summaries, starts another activity, or opens a dialog whose
	 * callback stores the choice and updates the summary.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
										 Preference preference) {

		if (preference == mGeneral) {
			// By the time this runs the nested screen's dialog is showing, so setUpNestedScreen
			// can add its toolbar; the summaries are then refreshed from storage.
			setUpNestedScreen((PreferenceScreen) preference);
			loadGeneralData();

		} else if(preference == mWidgetpPreference) {
			setUpNestedScreen((PreferenceScreen) preference);
			loadWidgetSettingsData();
		} else if (preference == mEvent) {

			setUpNestedScreen((PreferenceScreen) preference);
			loadEventSettingsData();

		} else if (preference == mReminder) {

			setUpNestedScreen((PreferenceScreen) preference);
			loadReminderSettingsData();

		} else if (preference == mRingtone) {

			// Three choices from R.array.select_ringtone: 0 stores silent at once, 1 opens the
			// system ringtone picker with no default or silent rows, 2 opens an audio file picker
			// once read storage permission is granted.
			AlertDialog.Builder bulider = new AlertDialog.Builder(this);
			bulider.setIcon(android.R.drawable.ic_menu_more);
			bulider.setTitle(R.string.select_ringtone);
			bulider.setItems(R.array.select_ringtone,
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent(
									RingtoneManager.ACTION_RINGTONE_PICKER);

							switch (which) {
								case 0:
									mEditor.putInt(RINGTONE_TYPE,
											0);

									mEditor.commit();
									mRingtone.setSummary(R.string.silent);
									break;
								case 1:
									intent.putExtra(
											RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
											false);
									intent.putExtra(
											RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
											false);
									intent.putExtra(
											RingtoneManager.EXTRA_RINGTONE_TYPE,
											RingtoneManager.TYPE_ALL);
									startActivityForResult(intent,
											REQUEST_CODE_MUSIC);
									break;
								case 2:
									StoragePermissionProvider storagePermissionProvider = new StoragePermissionProvider();
									String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
									// Without the permission, the request goes out tagged
									// REQUEST_CODE_MUSIC, and onRequestPermissionsResult opens the
									// file picker after a grant.
									if (!storagePermissionProvider.permissionsCheck(getApplicationContext(), PERMISSION)) {
										storagePermissionProvider.permissionsApply(Preferences.this, PERMISSION, REQUEST_CODE_MUSIC, false, "music");
									} else {
										Intent musicPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
										musicPickerIntent.setType("audio/*");
										// Tagged REQUEST_CODE_BACKUP so onActivityResult reads the
										// picked file from getData rather than from the ringtone
										// extra.
										startActivityForResult(musicPickerIntent, REQUEST_CODE_BACKUP);
									}
									break;
								default:
									break;
							}

							// The chooser closes in every case, after any picker has been started.
							dialog.cancel();
						}
					});

			bulider.setNegativeButton(R.string.cancel, null);
			bulider.show();

		} else if (preference == mAbout) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.tips, null);
			TextView tipsContent = (TextView) layout.findViewById(R.id.tips_content);
			TextView contactUs = (TextView) layout.findViewById(R.id.contactUs);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Skin 3 gets white text; every other skin gets black.
			if(mBabySkin == 3){
				tipsContent.setTextColor(0xffffffff);
				contactUs.setTextColor(0xffffffff);
			}else{
				tipsContent.setTextColor(0xff000000);
				contactUs.setTextColor(0xff000000);
			}

			builder.setView(layout);
			builder.setTitle(R.string.app_name);
			builder.setIcon(R.drawable.ic_avatar);
			builder.setNegativeButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// The same two TextViews are filled with HTML-rendered text from string resources.
			TextView textV3 = (TextView) layout.findViewById(R.id.tips_content);
			textV3.setText(Html.fromHtml(getString(R.string.tips_content)));

			TextView contactUsTV = (TextView) layout.findViewById(R.id.contactUs);
			contactUsTV.setText(Html.fromHtml(getString(R.string.contact)));
			builder.create().show();

		} else if (preference == followUsOnFaceBook) {
				Uri uri = Uri.parse("http://www.facebook.com/examplepage");
				Intent url = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(url);
		} else if (preference == mRingtoneDuration) {
			openRingtoneLengthDialog();
		} else if (preference == mDefaultPumpingMilkType) {
			// Preselects the stored side (default 2, left and right); the chosen row index is
			// stored as it is, matching the PUMPING_MILK_* constants.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, 1));
			builder.setIcon(R.drawable.ic_pumping_milk);
			int type = mSharedPreferences.getInt(DEFAULT_PUMPING_MILK_TYPE,
					PUMPING_MILK_LEFT_AND_RIGHT);
			String[] str = { getString(R.string.left),
					getString(R.string.right),
					getString(R.string.left_right) };

			builder.setSingleChoiceItems(str, type,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							mEditor.putInt(DEFAULT_PUMPING_MILK_TYPE, which);
							mEditor.commit();

							mDefaultPumpingMilkType
									.setSummary(getDefaultPumpingMilkStr(which));
							dialog.cancel();
						}
					});

			builder.create();
			builder.show();

		} else if (preference == mHistorySortBy) {
			// Labels are listed in the order of the stored sort tag 0..4.
			String[] str = {
					getString(R.string.event_tpye_asc),
					getString(R.string.event_start_time_asc),
					getString(R.string.event_start_time_dsc),
					getString(R.string.event_end_time_asc),
					getString(R.string.event_end_time_dsc),
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			int type = mSharedPreferences.getInt("eventSortByTag", 2);
			// A negative stored tag falls back to 2, and the current row gets the default_growth
			// label appended; for example, tag 2 marks the descending start-time row.
			type = type < 0 ? 2 : type;
			str[type] = str[type] + getString(R.string.default_growth);

			builder.setSingleChoiceItems(str, type,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Uses a fresh editor that commits only the sort tag.
							SharedPreferences.Editor editor = mSharedPreferences
									.edit();
							mHistorySortBy.setSummary(PublicFunction.getHistorySortByDefaultSummary(which, Preferences.this));
							editor
									.putInt("eventSortByTag",
											which);
							editor.commit();
							dialog.cancel();
						}
					});
			builder.show();

		} else if (preference == mShowIcon) {

			// The checkbox has already toggled when this runs, so isChecked gives the new state;
			// it is stored again and the status bar notification is posted or cancelled to match.
			mWhetherShowIcon = mShowIcon.isChecked();
			mEditor.putBoolean(SHOW_ICON_IN_STATUSBAR, mWhetherShowIcon);
			mEditor.commit();

			MyNotificationManager manager = new MyNotificationManager(Preferences.this);

			if (mShowIcon.isChecked()) {

				// The database stays open only long enough to fetch the nearest reminder for the
				// current baby.
				DataCenter dataCenter = new DataCenter(Preferences.this);
				dataCenter.openDataBase();
				Reminder reminderNearest = dataCenter
						.getNearestReminderInfo(mSharedPreferences.getInt(
								BabyCarePlus.BABY_ID, 1));
				dataCenter.closeDataBase();

				String titleStr = "";
				String message = null;
				String description = "";

				if (reminderNearest != null) {

					// The reminder's time is subtracted from its predicted end, and that result
					// and the predicted end are formatted as date-times for the from/to title.
					long reminderHeadTime = reminderNearest.getPredictEndTime()
							- reminderNearest.getTime();

					titleStr = getString(R.string.from) + ": "
							+ TimeFormatter.formatDateTime(reminderHeadTime)
							+ getString(R.string.to) + ": "
							+ TimeFormatter.formatDateTime(reminderNearest.getPredictEndTime());
					message = reminderNearest.getMessage();
					description = titleStr;

				} else {

					// With no reminder, title and description show the no-working-timer text and
					// the message stays null.
					titleStr = getString(R.string.no_working_timer);
					message = null;
					description = titleStr;
				}

				// Posts notification id 0 with an intent back to BabyCareMain; the unchecked
				// branch cancels the same id.
				manager.updateIconStatus(0,
						new Intent(this, BabyCareMain.class),
						2,
						201326592,
						R.drawable.ic_stat_babycare,
						4, titleStr,
						message, description);

			} else {

				manager.cancel(0);
			}

		} else if (preference == mSetVolume) {
			openVolumeDialog();
		} else if (preference == mVibratePattern) {
			// The stored resource id is turned into the row to preselect (0 normal, 1 long, 2
			// short); an unknown id selects row 0.
			int nowIndex = mSharedPreferences.getInt(VIBRATE_PATTERN, R.string.normal);
			int defaultIndex = 0;
			if (nowIndex == R.string.normal) {
				defaultIndex = 0;
			} else if (nowIndex == R.string.long_vibrate) {
				defaultIndex = 1;
			} else if (nowIndex == R.string.short_vibrate) {
				defaultIndex = 2;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.change_vibrate_pattern);
			builder.setSingleChoiceItems(R.array.vibrate_pattern, defaultIndex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is a row position; it is mapped back to its resource id before
					// storing.
					switch (which) {
						case VIBRATE_DURATION_NORMAL:
							mVibratePattern.setSummary(R.string.normal);
							mEditor.putInt(VIBRATE_PATTERN, R.string.normal);
							break;
						case VIBRATE_DURATION_SHORT:
							mVibratePattern.setSummary(R.string.short_vibrate);
							mEditor.putInt(VIBRATE_PATTERN, R.string.short_vibrate);
							break;
						case VIBRATE_DURATION_LONG:
							mVibratePattern.setSummary(R.string.long_vibrate);
							mEditor.putInt(VIBRATE_PATTERN, R.string.long_vibrate);
							break;
					}
					mEditor.commit();
					dialog.cancel();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), null).show();
		} else if (preference == mSnoozeSetting) {
			// Loads snoozeTime, which the snooze duration branch needs, and shows the auto-snooze
			// seconds (default 15); the commit flushes any puts still pending from earlier
			// handlers.
			setUpNestedScreen((PreferenceScreen) preference);
			loadSnoozeTime();
			int auto_snooze_time = mSharedPreferences.getInt(AUTO_SNOOZE_TIME, 15);
			mEditor.commit();
			mChooseAutoSnoozeTime.setSummary(auto_snooze_time + " "+getString(R.string.second_format));
			// The time row is usable only while auto snooze is checked, the same rule
			// preferenceChangeListener applies on change.
			mChooseAutoSnoozeTime.setEnabled(mAutoSnooze.isChecked());
		} else if (preference == mChooseAutoSnoozeTime) {
			showSetAutoSnoozeTime();
		} else if (preference == mSetSnoozeDuration) {
			// Converts stored minutes to a row: 0→0, 1→1, 2→2, 5→3, 10→4, 30→5, and other values
			// pass through unchanged as the row. Example: 10 minutes preselects row 4.
			int index;
			switch (snoozeTime) {
				case 0:
					index = 0;
					break;
				case 1:
					index = 1;
					break;
				case 2:
					index = 2;
					break;
				case 5:
					index = 3;
					break;
				case 10:
					index = 4;
					break;
				case 30:
					index = 5;
					break;
				default:
					index = snoozeTime;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.choose_snooze_time);
			builder.setSingleChoiceItems(R.array.array_snooze_duration, index, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Reverse mapping from row to minutes before storing; for example, row 3
					// stores 5.
					switch (which) {
						case 0:
							snoozeTime = 0;
							mSetSnoozeDuration.setSummary(R.string.custom);
							break;

						case 1:
							snoozeTime = 1;
							mSetSnoozeDuration.setSummary(R.string.m1_minute);
							break;

						case 2:
							snoozeTime = 2;
							mSetSnoozeDuration.setSummary(R.string.m2_minute);
							break;

						case 3:
							snoozeTime = 5;
							mSetSnoozeDuration.setSummary(R.string.m5_minute);
							break;
						case 4:
							snoozeTime = 10;
							mSetSnoozeDuration.setSummary(R.string.m10_minute);
							break;
						case 5:
							snoozeTime = 30;
							mSetSnoozeDuration.setSummary(R.string.m30_minute);
							break;
						default:
							snoozeTime = 0;
							break;
					}

					mEditor.putInt(Preferences.SNOOZE_TIME, snoozeTime);
					mEditor.commit();
					dialog.cancel();
				}
			});

			builder.setNegativeButton(R.string.cancel, null).show();
		} else if (preference == mUnit) {

			// Measurement units are edited in SettingsActivity, opened on its measurements
			// fragment.
			Intent intent = new Intent();
			intent.setClass(this, SettingsActivity.class);
			intent.putExtra(SettingsActivity.EXTRA_FRAGMENT, SettingsActivity.FRAGMENT_MEASUREMENTS);
			startActivity(intent);

		} else if (preference == mAgeCalculateMethod) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The stored index (default 1) preselects the row, and the chosen row index is stored
			// directly.
			int age_calculation_method = mSharedPreferences.getInt(AGE_CALCULATE_METHOD, 1);
			builder.setTitle(R.string.age_calculation_method);

			builder.setSingleChoiceItems(R.array.age_calculation_method, age_calculation_method, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which) {
						case 0:
							mAgeCalculateMethod.setSummary(R.string.m30_days);
							break;
						case 1:
							mAgeCalculateMethod.setSummary(R.string.natural_months);
							break;
						case 2:
							mAgeCalculateMethod.setSummary(R.string.show_age_by_week);
							break;
					}

					mEditor.putInt(AGE_CALCULATE_METHOD, which);
					mEditor.commit();
					dialog.cancel();

				}
			});

			builder.setNegativeButton(getString(R.string.cancel), null).show();

		} else if (preference == mFeedTimeCalculation) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Default 1 (end time); the chosen row index is stored directly.
			int feed_calculation_method = mSharedPreferences.getInt(FEED_CALCULATE_METHOD, 1);
			builder.setTitle(getString(R.string.feed_calculation_method));

			builder.setSingleChoiceItems(R.array.feed_calculation_method_array,
					feed_calculation_method, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							switch (which) {
								case FEED_CALCULATE_FROM_START_TIME:
									mFeedTimeCalculation.setSummary(R.string.calculate_when_start);
									break;
								case FEED_CALCULATE_FROM_END_TIME:
									mFeedTimeCalculation.setSummary(R.string.calculate_when_finish);
									break;
							}

							mEditor.putInt(FEED_CALCULATE_METHOD, which);
							mEditor.commit();
							dialog.cancel();

						}
					});

			builder.setNegativeButton(getString(R.string.cancel), null).show();

		} else if (preference == mPumpingMilkCalculation) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Default 1 (end time); the chosen row index is stored directly.
			int pumpingmilk_calculation_method = mSharedPreferences.getInt(PUMPING_MILK_CALCULATE, 1);
			builder.setTitle(getString(R.string.pumpingmilk_calculation));

			builder.setSingleChoiceItems(R.array.pumpingmilk_calculation_array,
					pumpingmilk_calculation_method,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							switch (which) {
								case PUMPING_MILK_CALCULATE_FROM_START_TIME:
									mPumpingMilkCalculation.setSummary(R.string.pumping_calculate_when_start);
									break;
								case PUMPING_MILK_CALCULATE_FROM_END_TIME:
									mPumpingMilkCalculation.setSummary(R.string.pumping_calculate_when_finish);
									break;
							}

							mEditor.putInt(PUMPING_MILK_CALCULATE, which);
							mEditor.commit();
							dialog.cancel();

						}
					});

			builder.setNegativeButton(getString(R.string.cancel), null).show();

		} else if (preference == mDuration) {

			// Shows each stored duration converted by TimeFormatter.convertMiliSecondsToHrMM.
			// Defaults: 15 min for eat and breast, 8 min for bottle, 2 h for sleep, 20 min for
			// pumping.
			setUpNestedScreen((PreferenceScreen) preference);
			mDuration = preference;
			PreferenceScreen preferenceScreen1 = (PreferenceScreen) mDuration;
			preferenceScreen1.getDialog().getWindow();

			mEatDuration.setSummary(TimeFormatter.convertMiliSecondsToHrMM(mSharedPreferences
					.getLong(DURATION_EAT_SETTING, 900000L)));
			mBottleDuration.setSummary(TimeFormatter.convertMiliSecondsToHrMM(mSharedPreferences
					.getLong(DURATION_BOTTLE_SETTING, 480000L)));
			mBreastDuration.setSummary(TimeFormatter.convertMiliSecondsToHrMM(mSharedPreferences
					.getLong(DURATION_BREAST_SETTING, 900000L)));
			mSleepDuration.setSummary(TimeFormatter.convertMiliSecondsToHrMM(mSharedPreferences
					.getLong(DURATION_SLEEP_SETTING, 7200000L)));
			mPumpingDuration.setSummary(TimeFormatter.convertMiliSecondsToHrMM(mSharedPreferences
					.getLong(DURATION_PUMPING_SETTING, 1200000L)));

		} else if (preference == mEatDuration) {
			// Each duration row passes its stored or default milliseconds with its event type to
			// showDurationDialog, whose callback stores the result through modifyDuration.
			long duration = mSharedPreferences.getLong(DURATION_EAT_SETTING,
					900000L);

			showDurationDialog(EventType.SOLID, duration);
		} else if (preference == mBottleDuration) {

			long duration = mSharedPreferences.getLong(DURATION_BOTTLE_SETTING,
					480000L);
			showDurationDialog(EventType.BOTTLE, duration);

		} else if (preference == mBreastDuration) {
			long duration = mSharedPreferences.getLong(DURATION_BREAST_SETTING,
					900000L);

			showDurationDialog(EventType.BREASTFEED, duration);
		} else if (preference == mSleepDuration) {

			long duration = mSharedPreferences.getLong(DURATION_SLEEP_SETTING,
					7200000L);

			showDurationDialog(EventType.SLEEP, duration);

		} else if (preference == mHygieneDuration) {
			long duration = mSharedPreferences.getLong(DURATION_HYGIENE_SETTING,
					7200000L);

			showDurationDialog(EventType.HYGIENE, duration);

		} else if (preference == mPumpingDuration) {
			long duration = mSharedPreferences.getLong(DURATION_PUMPING_SETTING,
					1200000L);

			showDurationDialog(EventType.PUMPINGMILK, duration);


		} else if (preference == mDefaultValue) {

			// Only adds the toolbar; the default-type rows inside get their summaries from
			// loadEventSettingsData.
			setUpNestedScreen((PreferenceScreen) preference);
			mDefaultValue = preference;
			PreferenceScreen defaultValue = (PreferenceScreen) mDefaultValue;
			defaultValue.getDialog().getWindow();

		} else if (preference == mDefaultEatType) {
			showEventSubTypeDialog(EventType.SOLID);
		} else if (preference == mDefaultBottleType) {
			showEventSubTypeDialog(EventType.BOTTLE);
		} else if (preference == mDefaultBreastType) {
			showEventSubTypeDialog(EventType.BREASTFEED);
		} else if (preference == mDefaultHygieneType) {
			showEventSubTypeDialog(EventType.HYGIENE);
		} else if (preference == mDefaultVaccinationType) {
			showEventSubTypeDialog(EventType.VACCINATION);
		} else if (preference == mDefaultMedicineType) {
			showEventSubTypeDialog(EventType.MEDICINE);
		} else if (preference == mDefaultMoodType) {
			showEventSubTypeDialog(EventType.MOOD);
		} else if (preference == mDefaultHealthType) {
			showEventSubTypeDialog(EventType.HEALTH);
		} else if (preference == mDefaultOtherType) {
			showEventSubTypeDialog(EventType.OTHER);

		} else if (preference == mDateFormat) {

			// Sample dates in the three formats, in stored index order; the chosen index is stored
			// and its sample becomes the summary.
			String[] str = { "2013/10/23", "10/23/2013", "23/10/2013" };
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);

			int tmp = mSharedPreferences.getInt(DATE_FORMAT, 0);

			dialog.setSingleChoiceItems(str, tmp,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									mDateFormat.setSummary(str[0]);
									break;
								case 1:
									mDateFormat.setSummary(str[1]);
									break;
								case 2:
									mDateFormat.setSummary(str[2]);
									break;
							}

							mEditor.putInt(DATE_FORMAT, which);
							mEditor.commit();

							dialog.cancel();
						}

					});

			dialog.show();

		} else if (preference == mEnableOrDisableEventType) {
			// Clears IS_FROM_MAIN_ACTIVITY before opening the event sequence screen, and sets the
			// flag that makes the next Back press in onKeyDown skip opening BabyCareMain.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean(BabyCarePlus.IS_FROM_MAIN_ACTIVITY,false);
			editor.commit();
			mHaveClickEnableOrDisableItem=true;
			Intent intent = new Intent();
			intent.setClass(this, SetEventSequenceActivity.class);
			startActivity(intent);

		} else if (preference == mEnableStatisticsInHistory) {

			// Stores the checkbox state again under the same key the change listener uses.
			mEditor.putBoolean(ENABLE_STATISTICS_IN_HISTORY,
					mEnableStatisticsInHistory.isChecked());
			mEditor.commit();
		} else if (preference == mPhotoWidgetRefresh) {
			// Stores the chosen time-lag index; index 0 stops PhotoWidgetRefreshService, and any
			// other index starts it through WidgetServiceStarter.
			String[] timeLagStrings = BabyWidgetData.getTimeLagStrings(Preferences.this);
			int nowlength = mSharedPreferences.getInt("phototimelag", 0);
			AlertDialog.Builder builder = new AlertDialog.Builder(Preferences.this);
			builder.setTitle(R.string.photo_widget_refresh);
			builder.setSingleChoiceItems(timeLagStrings, nowlength, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mEditor.putInt("phototimelag", which);
					mEditor.commit();
					mPhotoWidgetRefresh.setSummary(timeLagStrings[which]);
					if( which == 0){
						stopService(new Intent(Preferences.this, PhotoWidgetRefreshService.class));
					}else{
						WidgetServiceStarter.startBackgroundServiceSafely(Preferences.this,
								new Intent(Preferences.this, PhotoWidgetRefreshService.class));
					}
					dialog.cancel();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), null).show();
		} else if (preference == mTotalSleepDuration) {

			// Opens the sleep window dialog from the current time; the callback rejects an end
			// earlier than the start with a toast and stores nothing, otherwise it saves both
			// times in milliseconds and updates the summary.
			NightSleepDurationDialog nightSleepDialog = new NightSleepDurationDialog(
					this, true, System.currentTimeMillis(), false);

			nightSleepDialog
					.setOnTimeWheelWithDayChanged(new NightSleepDurationDialog.INightSleepDurationCallBack() {

						@Override
						public void onCallBack(
								Dialog dialog, Calendar nightSleepStartTime,
								Calendar nightSleepEndTime) {

							if (nightSleepEndTime.getTimeInMillis() - nightSleepStartTime.getTimeInMillis() < 0) {
								Toast.makeText(Preferences.this, getString(R.string.duration_should_be_less_24), Toast.LENGTH_SHORT).show();
								return;
							}

							mEditor.putLong(TOTAL_SLEEP_START_TIME, nightSleepStartTime.getTimeInMillis());
							mEditor.putLong(TOTAL_SLEEP_END_TIME, nightSleepEndTime.getTimeInMillis());
							mEditor.commit();


							mTotalSleepDuration.setSummary(Html.fromHtml(String.format(
									getString(R.string.night_sleep_summary),
									TimeFormatter.formatTime(nightSleepStartTime.get(Calendar.HOUR_OF_DAY), nightSleepStartTime.get(Calendar.MINUTE), mFullTimeFormat),
									TimeFormatter.formatTime(nightSleepEndTime.get(Calendar.HOUR_OF_DAY), nightSleepEndTime.get(Calendar.MINUTE), mFullTimeFormat)
							)).toString());
						}
					});

			nightSleepDialog.show();

		}
		else if (preference == mNightSleepDuration) {

			// Same dialog with its last argument true; this callback stores both times without the
			// end-before-start check used for total sleep.
			NightSleepDurationDialog nightSleepDialog = new NightSleepDurationDialog(this, true, System.currentTimeMillis(),true);
			nightSleepDialog.setOnTimeWheelWithDayChanged(new NightSleepDurationDialog.INightSleepDurationCallBack() {
						@Override
						public void onCallBack(Dialog dialog, Calendar nightSleepStartTime, Calendar nightSleepEndTime) {
							mEditor.putLong(NIGHT_SLEEP_START_TIME, nightSleepStartTime.getTimeInMillis());
							mEditor.putLong(NIGHT_SLEEP_END_TIME, nightSleepEndTime.getTimeInMillis());
							mEditor.commit();
							mNightSleepDuration.setSummary(Html.fromHtml(String.format(getString(R.string.night_sleep_summary),
									TimeFormatter.formatTime(nightSleepStartTime.get(Calendar.HOUR_OF_DAY), nightSleepStartTime.get(Calendar.MINUTE), mFullTimeFormat),
									TimeFormatter.formatTime(nightSleepEndTime.get(Calendar.HOUR_OF_DAY), nightSleepEndTime.get(Calendar.MINUTE), mFullTimeFormat)
							)).toString());
						}
					});

			nightSleepDialog.show();

		} else if (preference == mDataManage) {

			// Decorates the data manage screen and loads its backup summaries.
			PreferenceScreen dataManage = (PreferenceScreen) preference;
			setUpNestedScreen((PreferenceScreen) preference);
			loadDataManageData();
			dataManage.getDialog().getWindow();
		} else if (preference == mDataBackup) {

			// action_type 1 asks BackupRestoreActivity to back up; 2 asks it to restore.
			Intent intent = new Intent(this, BackupRestoreActivity.class);
			intent.putExtra("action_type", 1);
			startActivity(intent);
		} else if (preference == mDataRecovery) {

			Intent intent = new Intent(this, BackupRestoreActivity.class);
			intent.putExtra("action_type", 2);
			startActivity(intent);

		} else if (preference == mAutoBackup) {
			// Default 2; the chosen index is stored and shown together with the last auto-backup
			// age.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			int type = mSharedPreferences.getInt(AUTO_BACKUP, 2);
			builder.setTitle(R.string.auto_backup_database)
					.setSingleChoiceItems(R.array.auto_backup_item, type,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAutoBackup.setSummary(getAutoBackupTime(which) + getLastAutoBackupTime());
									mEditor.putInt(AUTO_BACKUP, which);
									mEditor.commit();
									dialog.cancel();
								}
							}).setNegativeButton(R.string.cancel, null).show();

		} else if (mCloudRestore == preference) {
			startActivity(new Intent(this, CloudLoginActivity.class));

		} else if (mCloudBackup == preference) {
			startActivity(new Intent(this, CloudLoginActivity.class));
		} else if (mExport == preference) {
			// The export screen receives the current baby id and skin.
			Intent intent = new Intent(this, ExportEventActivity.class);
			intent.putExtra("babyId", mBabyID);
			intent.putExtra("babySkin", mBabySkin);
			startActivity(intent);
		}
		// Every branch ends here and returns the framework's result for the tap.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Handles only the storage request tagged REQUEST_CODE_MUSIC: a grant opens the audio file
	 * picker, while a denial or an empty result shows a toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_MUSIC:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent musicPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
					musicPickerIntent.setType("audio/*");
					startActivityForResult(musicPickerIntent, REQUEST_CODE_BACKUP);
				} else {
					Toast.makeText(this, R.string.permission_help_music, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Adds a themed toolbar above a nested screen's list: climbs two parents from the list inside
	 * the screen's dialog, inserts the toolbar at index 0, titles it with the screen title and
	 * makes navigation dismiss the dialog. Needs the dialog to exist already.
	 */
	public void setUpNestedScreen(PreferenceScreen preferenceScreen) {

		Dialog preferenceScreenDialog = preferenceScreen.getDialog();
		LinearLayout rootLayout = (LinearLayout) preferenceScreenDialog.findViewById(android.R.id.list).getParent().getParent();
		LayoutInflater inflater = LayoutInflater.from(this);
		Toolbar bar = (Toolbar) inflater.inflate(R.layout.setting_toolbar, rootLayout, false);
		rootLayout.addView(bar, 0);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// On Android 11 and later the top padding comes from the framework dimension
			// status_bar_height, looked up by name; if the lookup fails, the padding is left as
			// inflated.
			int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = 0;
			if (identifier > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(identifier);
			}
			if (statusBarHeight > 0) {
				bar.setPadding(bar.getPaddingLeft(), statusBarHeight, bar.getPaddingRight(), bar.getPaddingBottom());
			}
		}
		ThemeSettings.setToolBarBackgroundColor(bar, mBabySkin, this);
		bar.setTitle(preferenceScreen.getTitle());
		bar.setNavigationOnClickListener(view->preferenceScreenDialog.dismiss());
	}

	/**
	 * Reuses the volume layout as a 0..60 second picker preset to the stored auto-snooze time
	 * (default 15); the label tracks the bar, and the value is stored only on OK.
	 */
	private void showSetAutoSnoozeTime() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.set_volume, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(layout);
		builder.setTitle(R.string.auto_snooze_time);

		final SeekBar seekBarAutoSnoozeTime = (SeekBar) layout
				.findViewById(R.id.SeekBarVolume);

		seekBarAutoSnoozeTime.setMax(60);
		int auto_snooze_time = mSharedPreferences.getInt(AUTO_SNOOZE_TIME, 15);

		seekBarAutoSnoozeTime.setProgress(auto_snooze_time);
		seekBarAutoSnoozeTime.setSaveEnabled(true);
		final TextView textTime = (TextView) layout.findViewById(R.id.TextVolume);
		textTime.setText(seekBarAutoSnoozeTime.getProgress() + " "+getString(R.string.second_format));
		seekBarAutoSnoozeTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				textTime.setText(progress + " " + getString(R.string.second_format));
			}
		});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mEditor.putInt(AUTO_SNOOZE_TIME, seekBarAutoSnoozeTime.getProgress());
				mEditor.commit();
				mChooseAutoSnoozeTime.setSummary(seekBarAutoSnoozeTime.getProgress() + " "+getString(R.string.second_format));
			}
		});

		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();

	}

	/**
	 * Splits the duration in milliseconds into hours and minutes for a 24-hour picker; for example
	 * 900000 gives 0 h 15 min and 7200000 gives 2 h 0 min.
	 */
	public void showDurationDialog(final EventType eventType, long duration) {

		int mHour = (int) (duration / (60 * 60 * 1000));
		int mMinute = (int) (duration % (60 * 60 * 1000) / (1000 * 60));

		tp = new CustomTimePickerDialog(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)),
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(android.widget.TimePicker view,
										  int hourOfDay, int minute) {

						// Writes the static fields that modifyDuration reads, not the shadowing
						// locals.
						Preferences.mHour = hourOfDay;
						Preferences.mMinute = minute;

						modifyDuration(eventType);

					}
				}, mHour, mMinute,
				true);  //设置时间显示模式 24小时 true 12小时 false

		tp.setOnShowListener(new DialogInterface.OnShowListener() {

			private String msg;

			// The title shows the starting values padded to two digits; for example 0 h 8 min
			// shows 00:08 and 2 h 0 min shows 02:00.
			@Override
			public void onShow(DialogInterface dialog) {
				// title as hh:mm with zero padding
				if (mHour < 10 && mMinute < 10) {
					msg = "0" + mHour + ":0" + mMinute;
				} else if (mMinute < 10 && mHour >= 10) {
					msg = mHour + ":0" + mMinute;
				} else if (mHour < 10 && mMinute >= 10) {
					msg = "0" + mHour + ":" + mMinute;
				} else {
					msg = mHour + ":" + mMinute;
				}
				tp.setTitle(msg);
			}
		});

		tp.show();

	}

	/**
	 * Turns the picked static hour and minute back into milliseconds, shows the time in 24-hour
	 * form and stores it under the event's duration key. Example: 1 h 30 min gives 3600000 +
	 * 1800000 = 5400000. HYGIENE and DIAPER change nothing.
	 */
	private void modifyDuration(EventType eventType) {

		// Computed in int; the largest picker value, 23:59, gives 86340000, which fits before it
		// widens to long.
		long time = mHour * 60 * 60 * 1000 + mMinute * 60 * 1000;
		String timeStr = TimeFormatter
				.formatTime(mHour, mMinute, true);

		switch (eventType) {
			case SOLID:
				mEatDuration.setSummary(timeStr);
				mEditor.putLong(DURATION_EAT_SETTING,
						time);
				mEditor.commit();
				break;

			case BOTTLE:
				mBottleDuration.setSummary(timeStr);
				mEditor.putLong(DURATION_BOTTLE_SETTING,
						time);
				mEditor.commit();
				break;

			case BREASTFEED:
				mBreastDuration.setSummary(timeStr);
				mEditor.putLong(DURATION_BREAST_SETTING,
						time);
				mEditor.commit();
				break;

			case HYGIENE:

				break;

			case SLEEP:
				mSleepDuration.setSummary(timeStr);
				mEditor.putLong(DURATION_SLEEP_SETTING,
						time);
				mEditor.commit();
				break;

			case DIAPER:

				break;

			case PUMPINGMILK:

				mPumpingDuration.setSummary(timeStr);
				mEditor.putLong(DURATION_PUMPING_SETTING,
						time);
				mEditor.commit();
				break;
		}

	}

	/**
	 * Single-choice list for one sub-type; eventSubType_tag picks the key: 0 medicine, 1
	 * vaccination, 2 mood, 3 health, 4 other, 5 hygiene, 6 bottle. Most store the row plus one, so
	 * row 0 is stored as 1; medicine stores EventManager's mapped index.
	 */
	private void showEventSubTypeSingleChoiceDialog(final int eventSubType_tag, int selected_number, int event_type_R_array, int Title) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, 1));

		dialog.setSingleChoiceItems(event_type_R_array, selected_number,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (eventSubType_tag == 0) {
							int i = EventManager.getActualStoredIndexFromMedcineType(which);
							Log.v("ddddddd"+i);
							mEditor.putInt(DEFAULT_MEDCINE_TYPE,
									i);
							mEditor.commit();
							// The medicine summary is looked up by row position directly, whereas
							// the other branches read their stored one-based value back.
							String medicine = Events.getEventSubTypeInfo(EventType.MEDICINE, which, Preferences.this);
							mDefaultMedicineType.setSummary(medicine.substring(2));
						} else if (eventSubType_tag == 1) {

							mEditor.putInt(DEFAULT_VACCINATION_TYPE,
									which + 1);
							mEditor.commit();
							String vaccine = Events.getEventSubTypeInfo(EventType.VACCINATION, mSharedPreferences.getInt(DEFAULT_VACCINATION_TYPE, 1), Preferences.this);
							mDefaultVaccinationType.setSummary(vaccine.substring(2));
						} else if (eventSubType_tag == 2) {
							mEditor.putInt(DEFAULT_MOOD_TYPE,
									which + 1);
							mEditor.commit();
							String mood = Events.getEventSubTypeInfo(EventType.MOOD, mSharedPreferences.getInt(DEFAULT_MOOD_TYPE, 1), Preferences.this);
							mDefaultMoodType.setSummary(mood.substring(2));

						} else if (eventSubType_tag == 3) {
							mEditor.putInt(DEFAULT_HEALTH_TYPE,
									which + 1);
							mEditor.commit();
							String health = Events.getEventSubTypeInfo(EventType.HEALTH, mSharedPreferences.getInt(DEFAULT_HEALTH_TYPE, 1), Preferences.this);
							mDefaultHealthType.setSummary(health.substring(2));

						} else if (eventSubType_tag == 4) {
							mEditor.putInt(DEFAULT_OTHER_TYPE,
									which + 1);
							mEditor.commit();
							String other = Events.getEventSubTypeInfo(EventType.OTHER, mSharedPreferences.getInt(DEFAULT_OTHER_TYPE, 1), Preferences.this);
							mDefaultOtherType.setSummary(other.substring(2));

						} else if (eventSubType_tag == 5) {
							mEditor.putInt(DEFAULT_HYGIENE_TYPE,
									which + 1);
							mEditor.commit();
							String hygine = Events.getEventSubTypeInfo(EventType.HYGIENE, mSharedPreferences.getInt(DEFAULT_HYGIENE_TYPE, 1), Preferences.this);
							mDefaultHygieneType.setSummary(hygine.substring(2));

						} else if (eventSubType_tag == 6) {
							mEditor.putInt(DEFAULT_BOTTLE_TYPE,
									which + 1);
							mEditor.commit();
							String bottle = Events.getEventSubTypeInfo(EventType.BOTTLE, mSharedPreferences.getInt(DEFAULT_BOTTLE_TYPE, 1), Preferences.this);
							mDefaultBottleType.setSummary(bottle.substring(2));

						}

						dialog.cancel();
					}

				});

		dialog.create();

		dialog.show();
	}

	/**
	 * Single-choice types go to showEventSubTypeSingleChoiceDialog with their stored value minus
	 * one, or medicine's mapped index, and return. SOLID, SLEEP and DIAPER reach the multi-choice
	 * dialog sized by number. PUMPINGMILK returns with no dialog, and other types get a list that
	 * only dismisses.
	 */
	private void showEventSubTypeDialog(final EventType eventType) {

		int number = 2;
		int event_type_R_array;

		switch (eventType) {
			case SOLID:
				event_type_R_array = R.array.food_type;
				// SOLID offers ten food checkboxes; number stays 2 for DIAPER and becomes 0 for
				// SLEEP.
				number = 10;
				break;

			case BOTTLE:
				int bottle_type_RArray = R.array.bottle_subtype;
				showEventSubTypeSingleChoiceDialog(6, mSharedPreferences.getInt(DEFAULT_BOTTLE_TYPE, 1) - 1, bottle_type_RArray, 0);

				return;

			case HYGIENE:
				int hygiene_type_RArray = R.array.hygiene_subtype;
				showEventSubTypeSingleChoiceDialog(5, mSharedPreferences.getInt(DEFAULT_HYGIENE_TYPE, 1) - 1, hygiene_type_RArray, 0);
				return;

			case PUMPINGMILK:
				return;

			case SLEEP:
				event_type_R_array = 0;
				number = 0;
				break;

			case DIAPER:
				event_type_R_array = R.array.diaper_type;
				break;

			case MEDICINE:
				int medLible = R.array.medicine_event_subtype;
				showEventSubTypeSingleChoiceDialog(0, EventManager.getDisplayIndexFromMedicineType(mSharedPreferences.getInt(DEFAULT_MEDCINE_TYPE, 1)), medLible, 0);

				return;

			case VACCINATION:
				int vaccineLible = R.array.vaccine_event_subtype;
				showEventSubTypeSingleChoiceDialog(1, mSharedPreferences.getInt(DEFAULT_VACCINATION_TYPE, 1) - 1, vaccineLible, 0);

				return;

			case MOOD:
				int moodLible = R.array.mood_subtype;
				showEventSubTypeSingleChoiceDialog(2, mSharedPreferences.getInt(DEFAULT_MOOD_TYPE, 1) - 1, moodLible, 0);
				return;

			case HEALTH:
				int healthLibel = R.array.health_subtype;
				showEventSubTypeSingleChoiceDialog(3, mSharedPreferences.getInt(DEFAULT_HEALTH_TYPE, 1) - 1, healthLibel, 0);
				return;

			case OTHER:
				int otherLibar = R.array.other_event_type;
				showEventSubTypeSingleChoiceDialog(4, mSharedPreferences.getInt(DEFAULT_OTHER_TYPE, 1) - 1, otherLibar, 0);
				return;

			default:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

				builder1.setTitle(Events.getLocalEventTypeName(this,
						EventType.HYGIENE));

				builder1.setIcon(R.drawable.ic_other);
				builder1.setSingleChoiceItems(
						R.array.other_event_type,
						1,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();

							}
						});

				builder1.setNegativeButton(R.string.cancel, null);
				builder1.create().show();
				return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The stored solid value is a bit mask, default 3, meaning the first two items.
		int tmp = mSharedPreferences.getInt(DEFAULT_SOLID_TYPE,
				3);

		boolean[] solidType = new boolean[number];
		// Each part returned is parsed as an integer, and its base-2 log from PublicFunction.log2X
		// selects a checkbox; for example, a part of 4 ticks index 2.
		Object[] array = Events.getSubDivisionByNumber(tmp);

		for (Object obj : array) {
			int type = Integer.parseInt(obj.toString());
			Log.v(":" + type);
			solidType[PublicFunction.log2X(type)] = true;
		}

		builder.setMultiChoiceItems(event_type_R_array, solidType, new DialogInterface.OnMultiChoiceClickListener() {

			public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
				solidType[which] = isChecked;
			}
		});

		builder.setNegativeButton(R.string.cancel, null);

		final int finalNumber = number;
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {


						// Rebuilds the mask from the ticked boxes as a sum of powers of two; for
						// example, boxes 0 and 2 give 1 + 4 = 5, and += narrows Math.pow's double
						// back to int. An empty selection shows a prompt and keeps the old mask.
						int tmp = 0;

						for (int i = 0; i < finalNumber; i++) {
							if (solidType[i])
								tmp += Math.pow(2, i);
						}

						if (tmp == 0) {
							Toast.makeText(Preferences.this,
									R.string.select_no_item_prompt,
									Toast.LENGTH_SHORT).show();
							return;
						}

						mEditor.putInt(DEFAULT_SOLID_TYPE, tmp);
						mEditor.commit();
						// The summary is built from the mask just stored.
						String solid = Events.getEventSubTypeInfo(EventType.SOLID, mSharedPreferences.getInt(DEFAULT_SOLID_TYPE, 3), Preferences.this);
						mDefaultEatType.setSummary(solid.substring(2));

					}
				});

		builder.create().show();

	}

	/**
	 * Reads the stored sub-type with a default of 3 for SOLID and 1 for every other type, then
	 * returns the info text without its first two characters.
	 */
	private String getdefaultValue(String key, EventType type) {

		int defaultValue = 1;

		switch (type) {
			case SOLID:
				defaultValue = 3;
				break;
			case VACCINATION:
			case MOOD:
			case HEALTH:
			case OTHER:
			case MEDICINE:
			case HYGIENE:
			case BOTTLE:
				defaultValue = 1;
				break;
		}

		return Events.getEventSubTypeInfo(type, mSharedPreferences.getInt(key, defaultValue), this).substring(2);
	}

	/**
	 * Acts on the first Back press (repeat count 0). If the event sequence screen was opened, only
	 * the flag is cleared; otherwise BabyCareMain is started and this activity finished. super
	 * then handles the key in both cases.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (mHaveClickEnableOrDisableItem && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			mHaveClickEnableOrDisableItem = false;

		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent(this, BabyCareMain.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Volume is kept as a float 0..1, set by loadReminderSettingsData, but edited on an 8-step bar
	 * (0..7). Example: 0.5 gives progress (int)3.5 = 3, labelled 42%, and OK stores 3/7 ≈ 0.4286,
	 * shown as 42%.
	 */
	public void openVolumeDialog() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.set_volume, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(layout);
		builder.setTitle(R.string.volume_setting);

		mSeekBarVolume = (SeekBar) layout.findViewById(R.id.SeekBarVolume);

		mSeekBarVolume.setMax(7);
		mSeekBarVolume.setProgress((int) (mVolume * 7));
		mSeekBarVolume.setSaveEnabled(true);

		final TextView textVolume = (TextView) layout
				.findViewById(R.id.TextVolume);
		textVolume.setText(getString(R.string.current_volume) + ":"
				+ (int) (mVolume * 100) + "%");

		mSeekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				textVolume.setText(getString(R.string.current_volume) + ": "
						+ (progress * 100 / 7) + "%");
			}
		});

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mVolume = (float) mSeekBarVolume.getProgress() / 7;
						mSetVolume.setSummary((int) (mVolume * 100) + "%");
						mEditor.putFloat(Preferences.VOLUME, mVolume);
						mEditor.commit();
					}
				});

		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();

	}

	/**
	 * Edits RINGTONE_DURATION in seconds: ticking the checkbox selects the default (-1) and
	 * disables the bar, otherwise the bar value is used; nothing is stored until OK.
	 */
	private void openRingtoneLengthDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.set_ringtone_length, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setTitle(R.string.set_ringtone_length);
		final TextView textRingtone = (TextView) layout.findViewById(R.id.TextRingtoneLength);
		mSeekBarRingtoneLength = (SeekBar) layout.findViewById(R.id.SeekBarRingtoneLength);
		mDefaultRingtoneLength = (CheckBox) layout.findViewById(R.id.defaultRingtoneLength);

		// A stored -1 means default: the bar is parked at 15 and disabled, and the label is left
		// unset.
		mNowLength = mSharedPreferences.getInt(Preferences.RINGTONE_DURATION, 15);

		// not set by user
		if (mNowLength == -1) {
			mDefaultRingtoneLength.setChecked(true);
			mSeekBarRingtoneLength.setProgress(15);
			mSeekBarRingtoneLength.setEnabled(false);
		} else {
			mSeekBarRingtoneLength.setProgress(mNowLength);
			textRingtone.setText(mNowLength + " S");
			mDefaultRingtoneLength.setChecked(false);
			mSeekBarRingtoneLength.setEnabled(true);
		}

		mDefaultRingtoneLength.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(b) {
					mNowLength = -1;
					mSeekBarRingtoneLength.setEnabled(false);
					textRingtone.setText("");
				}else{
					// Unticking takes the bar's current position, so leaving the default picks up
					// wherever the bar sits.
					mNowLength = mSeekBarRingtoneLength.getProgress();
					mSeekBarRingtoneLength.setProgress(mNowLength);
					mSeekBarRingtoneLength.setEnabled(true);
					textRingtone.setText(mSeekBarRingtoneLength.getProgress() + " S");
				}
			}
		});
		mSeekBarRingtoneLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override public void onStopTrackingTouch(SeekBar seekBar) { }

			@Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Every bar move updates mNowLength, so OK stores the latest position.
				mNowLength = mSeekBarRingtoneLength.getProgress();
				textRingtone.setText(mSeekBarRingtoneLength.getProgress() + " S");
			}
		});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int i) {
				mRingtoneDuration.setSummary(mNowLength == -1 ? getString(R.string.default_ringtone_length) : mNowLength + " S");
				mEditor.putInt(Preferences.RINGTONE_DURATION, mNowLength);
				mEditor.commit();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Cancelled results are ignored. The ringtone picker returns its URI in
	 * EXTRA_RINGTONE_PICKED_URI, the file picker in getData. A null URI, including any other
	 * request code, stores silent; otherwise the URI is stored with type 1 and its name shown.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		switch (requestCode) {
			case REQUEST_CODE_MUSIC:
				uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				break;
			case REQUEST_CODE_BACKUP:
				uri = data.getData();
				break;
		}
		if(uri == null){
			mEditor.putInt(Preferences.RINGTONE_TYPE, 0);
			mEditor.commit();
			mRingtone.setSummary(R.string.silent);
		}else {
			String musicName = MyMusicManager.getMusicNames(Preferences.this, uri);
			mEditor.putInt(Preferences.RINGTONE_TYPE, 1);
			mEditor.putString(Preferences.RINGTONE_URI, uri.toString());
			mEditor.commit();
			mRingtone.setSummary(musicName);
		}
	}

	/**
	 * Maps the auto-backup index 0..4 to the labels no, 48, 24, 12 and 6 hours; for example, 2
	 * gives every_24_hours. An index outside 0..4 throws.
	 */
	private String getAutoBackupTime(int type) {

		String[] autoBackupTime = {
				getString(R.string.no),
				getString(R.string.every_48_hours),
				getString(R.string.every_24_hours),
				getString(R.string.every_12_hours),
				getString(R.string.every_6_hours) };

		return autoBackupTime[type];
	}

	/**
	 * Formats elapsed milliseconds in the largest unit whose threshold is exceeded, with an "ago"
	 * suffix: over 86400 s days, over 3600 s hours, over 60 s minutes, else seconds. Example:
	 * 7200000 ms is 7200 s, shown as 2 hours; exactly 3600 s shows 60 minutes.
	 */
	private String getTimeString(Long time) {

		String str = "";

		if (time / 1000 > (24 * 60 * 60)) {

			str = time / (24 * 60 * 60 * 1000) + getString(R.string.d) + " "
					+ getString(R.string.time_age);

		} else if (time / 1000 > (60 * 60)) {

			str = time / (60 * 60 * 1000) + getString(R.string.hour) + " "
					+ getString(R.string.time_age);

		} else if (time / 1000 > (60)) {

			str = time / (60 * 1000) + getString(R.string.m) + " "
					+ getString(R.string.time_age);

		} else {

			str = time / 1000 + getString(R.string.s) + " "
					+ getString(R.string.time_age);
		}

		return str;
	}

	/**
	 * Builds the manual backup summary from BabyCare.db under BabyCareData at the external storage
	 * root. It reports NA when storage can't be read or the file is missing, otherwise the time
	 * elapsed since the file was last modified.
	 */
	private String getLastBackupTime() {

		String path = Environment.getExternalStorageDirectory().toString()
				+ "/BabyCareData";

		File file = Environment.getExternalStorageDirectory();
		File backupPath = new File(path + "/BabyCare.db");

		String lastBackupTime = "";

		if (!file.exists() || !file.canRead()) {

			lastBackupTime = "(" + getString(R.string.last_backup_time) + " NA)\n"
					+ getString(R.string.backup_to) + " " + path;

		} else {

			if (!backupPath.exists()) {

				lastBackupTime = "(" + getString(R.string.last_backup_time) + " NA)\n"
						+ getString(R.string.backup_to) + " " + path;

			} else {

				lastBackupTime = "("
						+ getString(R.string.last_backup_time)
						+ " "
						+ getTimeString(System.currentTimeMillis()
						- backupPath.lastModified()) + ")\n"
						+ getString(R.string.backup_to) + " " + path;

			}
		}

		return lastBackupTime;
	}

	/**
	 * Works the same way as getLastBackupTime, but checks the autobackup folder under the path
	 * returned by FileUtils.getStoragePath.
	 */
	private String getLastAutoBackupTime() {

		String path = FileUtils.getStoragePath(this, true)
				+ "/BabyCareData/autobackup";
		File file = new File(FileUtils.getStoragePath(this, true));
		File backupPath = new File(path + "/BabyCare.db");

		String lastBackupTime = "";

		if (!file.exists() || !file.canRead()) {

			lastBackupTime = "(" + getString(R.string.last_backup_time) + " NA)\n"
					+ getString(R.string.backup_to) + " " + path;

		} else {

			if (!backupPath.exists()) {

				lastBackupTime = "(" + getString(R.string.last_backup_time) + " NA)\n"
						+ getString(R.string.backup_to) + " " + path;

			} else {

				lastBackupTime = "("
						+ getString(R.string.last_backup_time)
						+ " "
						+ getTimeString(System.currentTimeMillis()
						- backupPath.lastModified()) + ")\n"
						+ getString(R.string.backup_to) + " " + path;

			}
		}

		return lastBackupTime;
	}

	/**
	 * Encodes a boolean as the string "1" or "0".
	 */
	private String getCheckStatus(boolean checked) {
		return checked ? "1" : "0";
	}

}
