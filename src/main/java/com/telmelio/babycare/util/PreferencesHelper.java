/*
 * Wraps one SharedPreferences file, opened once in the constructor, behind typed getters and
 * setters that use fixed key strings. Every setter writes through a single shared editor and then
 * calls apply(), so getters see the new value at once while the disk write runs in the background.
 * Several getters turn a stored integer index into a display label and fall back to a fixed label
 * for unknown indices. The per-baby methods put the current baby ID, read from the same file, in
 * front of each key. Each baby therefore keeps its own copy of a setting, and which copy is read
 * or written depends on the ID stored at the moment of the call.
 */
package com.telmelio.babycare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmelio.babycareplus.BabyCarePlus;

/**
 * Beyond the preferences handle and its editor, an instance holds no state, so instances built
 * from the same context read and write the same stored values.
 */
public class PreferencesHelper {
	private static final String TAG = "PreferencesHelper";

	/**
	 * These are key names inside the preferences file. If one of these strings changes, data
	 * already saved under the old name is no longer found, and the matching getter returns its
	 * default.
	 */
	public static final String DATE_FORMAT = "date_format";
	public static final String AGE_CALCULATE_METHOD = "age_calculation_method";
	public static final String FEED_CALCULATE_METHOD = "feed_calculation_method";
	public static final String PUMPING_MILK_CALCULATE = "pumping_milk_calculation";
	public static final String AUTO_BACKUP = "auto_backup";
	public static final String HEIGHT_UNIT = "height_unit";
	public static final String WEIGHT_UNIT = "weight_unit";
	public static final String HEAD_UNIT = "head_unit";
	public static final String SOLID_UNIT = "solid_unit";
	public static final String FEED_UNIT = "feed_unit";
	public static final String IS_24HOURS_FORMAT = "is24HoursFormat";
	public static final String AUTO_START_STATUS = "auto_start_status";
	public static final String BACKGROUND_SERVICE_STOP = "background_service_stop";
	public static final String KEEP_SCREEN_ON = "keep_screen_on";
	public static final String ALARM_IN_PHONE_CALL = "alarm_in_phone_call_state";
	public static final String TOTAL_SLEEP_START_TIME = "total_sleep_start_time";
	public static final String TOTAL_SLEEP_END_TIME = "total_sleep_end_time";
	public static final String NIGHT_SLEEP_START_TIME = "night_sleep_start_time";
	public static final String NIGHT_SLEEP_END_TIME = "night_sleep_end_time";
	public static final String SHOW_ICON_IN_STATUSBAR = "show_icon_in_statusbar";
	public static final String VOLUME = "volume";
	public static final String RINGTONE_DURATION = "ringtone_duration";
	public static final String SNOOZE_TIME = "snooze_duration_time";
	public static final String TEMPERATURE_UNIT = "temperature_unit";
	public static final String DURATION_BREAST_SETTING = "duration_breast_setting";
	public static final String DURATION_BOTTLE_SETTING = "duration_bottle_setting";
	public static final String DURATION_PUMPING_SETTING = "duration_pumping_setting";
	public static final String DURATION_EAT_SETTING = "duration_eat_setting";
	public static final String DURATION_SLEEP_SETTING = "duration_sleep_setting";
	public static final String DURATION_HYGIENE_SETTING = "duration_hygiene_setting";

	/**
	 * Callers pass these keys to the generic typed accessors below, since none of them has a
	 * dedicated getter here.
	 */
	public static final String DEFAULT_OTHER_TYPE = "default_other_type";
	public static final String DEFAULT_SOLID_TYPE = "default_solid_type";
	public static final String DEFAULT_PUMPING_MILK_TYPE = "default_pumping_milk_type";
	public static final String DEFAULT_BOTTLE_TYPE = "default_bottle_type";
	public static final String DEFAULT_HYGIENE_TYPE = "default_hyginen_type";
	public static final String DEFAULT_MOOD_TYPE = "default_mood_type";
	public static final String DEFAULT_HEALTH_TYPE = "default_health_type";
	public static final String DEFAULT_VACCINATION_TYPE = "default_vaccination_type";
	public static final String DEFAULT_MEDCINE_TYPE = "default_medcine_type";

	public static final String RINGTONE_TYPE = "ringtone_type";
	public static final String RINGTONE_URI = "ringtone_uri";
	public static final String VIBRATE_PATTERN = "vibratePattern";

	/**
	 * Read and written only through the per-baby accessors, so its stored key carries the baby ID
	 * prefix.
	 */
	public static final String ALL_EVENT_TYPE_DISPLAY = "all_event_type_display";

	public static final String AUTO_SNOOZE = "auto_snooze";

	public static final String AUTO_SNOOZE_TIME = "auto_snooze_time";

	public static final String ENABLE_STATISTICS_IN_HISTORY = "enable_statistics_in_history";

	private SharedPreferences mSharedPreferences;
	/**
	 * One editor is shared by every setter. Each setter puts a single value and then applies it,
	 * so no change is left pending between calls.
	 */
	private SharedPreferences.Editor mEditor;

	public PreferencesHelper(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, which keeps the file private to this app.
		mSharedPreferences = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		// The editor is created once here and reused, rather than created for each write.
		mEditor = mSharedPreferences.edit();
	}

	
	public void setDateFormat(int dateFormat) {
		mEditor.putInt(DATE_FORMAT, dateFormat);
		// apply() updates the in-memory map before it returns and writes to disk asynchronously.
		// It reports no failure, unlike commit().
		mEditor.apply();
	}

	public int getDateFormat() {
		return mSharedPreferences.getInt(DATE_FORMAT, 0);
	}

	/**
	 * Maps the stored index to a date pattern: 0 gives year first, 1 month first, 2 day first. Any
	 * other value yields "MM/dd/yyyy"; the default is 0, as the date readers use.
	 */
	public String getDateFormatString() {
		String dateFormatString = "MM/dd/yyyy";
		switch (getDateFormat()) {
		case 0:
			dateFormatString = "yyyy/MM/dd";
			break;
		case 1:
			dateFormatString = "MM/dd/yyyy";
			break;
		case 2:
			dateFormatString = "dd/MM/yyyy";
			break;

		default:
			break;
		}
		return dateFormatString;
	}

	
	public void setAgeCalculationMethod(int method) {
		mEditor.putInt(AGE_CALCULATE_METHOD, method);
		mEditor.apply();
	}

	public int getAgeCalculationMethod() {
		// The default of 1 means an unset preference reads as "Natural months".
		return mSharedPreferences.getInt(AGE_CALCULATE_METHOD, 1);
	}

	public String getAgeCalculationMethodString() {
		// This initial label is also the fallback for values outside 0 to 2. A stored 5, for
		// example, returns "Natural months".
		String methodString = "Natural months";
		switch (getAgeCalculationMethod()) {
		case 0:
			methodString = "30 days";
			break;
		case 1:
			methodString = "Natural months";
			break;
		case 2:
			methodString = "Weeks";
			break;
		default:
		}
		return methodString;
	}

	public void setFeedCalculationMethod(int method) {
		mEditor.putInt(FEED_CALCULATE_METHOD, method);
		mEditor.apply();
	}

	public int getFeedCalculationMethod() {
		// The default of 1 maps to "Calculate when finish" in the string getter below.
		return mSharedPreferences.getInt(FEED_CALCULATE_METHOD, 1);
	}

	public String getFeedCalculationMethodString() {
		// Only a stored 0 yields "Calculate when start". Every other value, including the default
		// 1, yields this finish label.
		String methodString = "Calculate when finish";
		switch (getFeedCalculationMethod()) {
		case 0:
			methodString = "Calculate when start";
			break;
		case 1:
			methodString = "Calculate when finish";
			break;
		default:
			break;
		}
		return methodString;
	}

	
	public void setPumpingMilkCalculation(int method) {
		mEditor.putInt(PUMPING_MILK_CALCULATE, method);
		mEditor.apply();
	}

	public int getPumpingMilkCalculation() {
		// As with feeding, an unset value reads as 1, which is "Calculate when finish".
		return mSharedPreferences.getInt(PUMPING_MILK_CALCULATE, 1);
	}

	public String getPumpingMilkCalculationString() {
		// Only 0 selects "Calculate when start". Any other stored value keeps this label.
		String methodString = "Calculate when finish";
		switch (getPumpingMilkCalculation()) {
		case 0:
			methodString = "Calculate when start";
			break;
		case 1:
			methodString = "Calculate when finish";
			break;
		default:
			break;
		}
		return methodString;
	}

	
	public void setAutoBackup(int value) {
		mEditor.putInt(AUTO_BACKUP, value);
		mEditor.apply();
	}

	/**
	 * Read by BabyCareMain: 0 is off, 1 to 4 back up every 48, 24, 12 or 6 hours. The default is 2.
	 */
	public int getAutoBackup() {
		return mSharedPreferences.getInt(AUTO_BACKUP, 2);
	}

	/**
	 * 0 means off and reads as "Manual"; 1 to 4 mean every 48, 24, 12 or 6 hours. Any value
	 * outside 0 to 4 reads as "Manual".
	 */
	public String getAutoBackupString() {
		String autoBackupString = "Manual";
		switch (getAutoBackup()) {
		case 0:
			autoBackupString = "Manual";
			break;
		case 1:
			autoBackupString = "Every 48 hours";
			break;
		case 2:
			autoBackupString = "Daily";
			break;
		case 3:
			autoBackupString = "Every 12 hours";
			break;
		case 4:
			autoBackupString = "Every 6 hours";
			break;
		}
		return autoBackupString;
	}

	public void setTimeFormat(boolean is24HoursFormat) {
		mEditor.putBoolean(IS_24HOURS_FORMAT, is24HoursFormat);
		mEditor.apply();
	}

	public boolean getTimeFormat() {
		// The default of true means times are treated as 24-hour until the user stores false.
		return mSharedPreferences.getBoolean(IS_24HOURS_FORMAT, true);
	}

	
	public void setAutoStart(boolean isAutoStart) {
		mEditor.putBoolean(AUTO_START_STATUS, isAutoStart);
		mEditor.apply();
	}

	public boolean getAutoStart() {
		return mSharedPreferences.getBoolean(AUTO_START_STATUS, false);
	}

	/**
	 * Writes to BACKGROUND_SERVICE_STOP whatever the parameter's name suggests. The getter
	 * defaults to false when nothing has been stored.
	 */
	public void setBackgroundServiceStop(boolean isAutoStart) {
		mEditor.putBoolean(BACKGROUND_SERVICE_STOP, isAutoStart);
		mEditor.apply();
	}

	public boolean getBackgroundServiceStop() {
		return mSharedPreferences.getBoolean(BACKGROUND_SERVICE_STOP, false);
	}
	
	public void setKeepScreenOn(boolean bKeepScreenOn) {
		mEditor.putBoolean(KEEP_SCREEN_ON, bKeepScreenOn);
		mEditor.apply();
	}

	public boolean getKeepScreenOn() {
		return mSharedPreferences.getBoolean(KEEP_SCREEN_ON, false);
	}

	public void setShowIconInStatusbar(boolean bShow) {
		mEditor.putBoolean(SHOW_ICON_IN_STATUSBAR, bShow);
		mEditor.apply();
	}

	public boolean getShowIconInStatusbar() {
		// The status bar icon and the alarm during a phone call both default to true, so they stay
		// on unless turned off.
		return mSharedPreferences.getBoolean(SHOW_ICON_IN_STATUSBAR, true);
	}

	
	public void setAlarmInPhoneCall(boolean alarm) {
		mEditor.putBoolean(ALARM_IN_PHONE_CALL, alarm);
		mEditor.apply();
	}

	public boolean getAlarmInPhoneCall() {
		return mSharedPreferences.getBoolean(ALARM_IN_PHONE_CALL, true);
	}

	
	public void setVolume(float floatVolume) {
		mEditor.putFloat(VOLUME, floatVolume);
		mEditor.apply();
	}

	public float getVolume() {
		// The setter stores the float without any range check. An unset volume reads as 0.5f.
		return mSharedPreferences.getFloat(VOLUME, 0.5f);
	}

	

	public void setRingtoneUri(String uri) {
		mEditor.putString(RINGTONE_URI, uri);
		mEditor.apply();
	}

	public String getRingtoneUri() {
		return mSharedPreferences.getString(RINGTONE_URI, "");
	}

	public void setRingtoneType(int type) {
		mEditor.putInt(RINGTONE_TYPE, type);
		mEditor.apply();
	}

	public int getRingtoneType() {
		// An unset ringtone type reads as 1, while an unset vibrate pattern index reads as 0.
		return mSharedPreferences.getInt(RINGTONE_TYPE, 1);
	}

	public void setVibratePattern(int index) {
		mEditor.putInt(VIBRATE_PATTERN, index);
		mEditor.apply();
	}

	public int getVibratePattern() {
		return mSharedPreferences.getInt(VIBRATE_PATTERN, 0);
	}

	
	public void setRingtoneDuration(int duration) {
		mEditor.putInt(RINGTONE_DURATION, duration);
		mEditor.apply();
	}

	public int getRingtoneDuration() {
		// An unset ringtone duration reads as 15. The setter checks neither range nor sign.
		return mSharedPreferences.getInt(RINGTONE_DURATION, 15);
	}

	

	public void setSnoozeTime(int minutes) {
		mEditor.putInt(SNOOZE_TIME, minutes);
		mEditor.apply();
	}

	public int getSnoozeTime() {
		// The default snooze is 5, in the same units as the minutes value the setter stores.
		return mSharedPreferences.getInt(SNOOZE_TIME, 5);
	}

	public void setAutoSnooze(boolean value) {
		mEditor.putBoolean(AUTO_SNOOZE, value);
		mEditor.apply();
	}

	public boolean getAutoSnooze() {
		return mSharedPreferences.getBoolean(AUTO_SNOOZE, false);
	}

	public void setAutoSnoozeTime(int value) {
		mEditor.putInt(AUTO_SNOOZE_TIME, value);
		mEditor.apply();
	}

	public int getAutoSnoozeTime() {
		// The auto snooze flag defaults to false and its time to 15, so the time only matters once
		// the flag is set.
		return mSharedPreferences.getInt(AUTO_SNOOZE_TIME, 15);
	}

	

	public void setEnableStatisticsInHistory(boolean value) {
		mEditor.putBoolean(ENABLE_STATISTICS_IN_HISTORY, value);
		mEditor.apply();
	}

	public boolean getEnableStatisticsInHistory() {
		// Statistics in history are enabled unless false has been stored.
		return mSharedPreferences.getBoolean(ENABLE_STATISTICS_IN_HISTORY, true);
	}

	/**
	 * The generic accessors use the key exactly as given, with no baby prefix. Each getter must
	 * match the type that was written under that key.
	 */
	public void setStringPreference(String key, String value) {
		mEditor.putString(key, value);
		mEditor.apply();
	}

	public String getStringPreference(String key, String defaultValue) {
		return mSharedPreferences.getString(key, defaultValue);
	}

	public void setIntPreference(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.apply();
	}

	public int getIntPreference(String key, int defaultValue) {
		// SharedPreferences throws ClassCastException when the stored type differs. For example,
		// calling getIntPreference on a key written by setStringPreference fails instead of
		// returning the default.
		return mSharedPreferences.getInt(key, defaultValue);
	}

	public void setBooleanPreference(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.apply();
	}

	public boolean getBooleanPreference(String key, boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	public void setFloatPreference(String key, float value) {
		mEditor.putFloat(key, value);
		mEditor.apply();
	}

	public float getFloatPreference(String key, float defaultValue) {
		return mSharedPreferences.getFloat(key, defaultValue);
	}

	public void setLongPreference(String key, long value) {
		mEditor.putLong(key, value);
		mEditor.apply();
	}

	public long getLongPreference(String key, long defaultValue) {
		return mSharedPreferences.getLong(key, defaultValue);
	}

	// Event Settings
	public void setEventNotifications(boolean enabled) {
		// The event settings use literal keys instead of the constants above. Any other reader
		// must spell them exactly the same way.
		mEditor.putBoolean("event_notifications", enabled);
		mEditor.apply();
	}

	public boolean getEventNotifications() {
		return mSharedPreferences.getBoolean("event_notifications", true);
	}

	public void setEventSound(boolean enabled) {
		mEditor.putBoolean("event_sound", enabled);
		mEditor.apply();
	}

	public boolean getEventSound() {
		return mSharedPreferences.getBoolean("event_sound", true);
	}

	public void setEventVibration(boolean enabled) {
		mEditor.putBoolean("event_vibration", enabled);
		mEditor.apply();
	}

	public boolean getEventVibration() {
		return mSharedPreferences.getBoolean("event_vibration", true);
	}

	public void setDefaultEventDuration(String duration) {
		mEditor.putString("default_event_duration", duration);
		mEditor.apply();
	}

	public String getDefaultEventDuration() {
		// The duration is kept as a String, "30" when unset, so callers must parse it to get a
		// number.
		return mSharedPreferences.getString("default_event_duration", "30");
	}

	public void setAutoSaveEvents(boolean enabled) {
		mEditor.putBoolean("auto_save_events", enabled);
		mEditor.apply();
	}

	public boolean getAutoSaveEvents() {
		return mSharedPreferences.getBoolean("auto_save_events", true);
	}

	public void setConfirmEventDeletion(boolean enabled) {
		mEditor.putBoolean("confirm_event_deletion", enabled);
		mEditor.apply();
	}

	public boolean getConfirmEventDeletion() {
		return mSharedPreferences.getBoolean("confirm_event_deletion", true);
	}

	public void setEventTimeValidation(boolean enabled) {
		mEditor.putBoolean("event_time_validation", enabled);
		mEditor.apply();
	}

	public boolean getEventTimeValidation() {
		// Each event setting in this group defaults to true, so an unset preference reads as
		// enabled.
		return mSharedPreferences.getBoolean("event_time_validation", true);

	}

	// ===== PER-BABY SETTINGS METHODS =====
	// Keys are prefixed with the current baby's ID.

	public int getCurrentBabyID() {
		// The ID is stored as an int under BabyCarePlus.BABY_ID in this same file. When nothing is
		// stored, baby 1 is assumed.
		return mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
	}

	public void setPerBabySetting(String key, String value) {
		int babyID = getCurrentBabyID();
		// The ID and key are joined with no separator. For baby 3, "all_event_type_display"
		// becomes "3all_event_type_display".
		String perBabyKey = babyID + key;
		mEditor.putString(perBabyKey, value);
		mEditor.apply();

	}

	public String getPerBabySetting(String key, String defaultValue) {
		int babyID = getCurrentBabyID();
		String perBabyKey = babyID + key;
		// The prefix is worked out again on every call. After the stored baby ID changes, this
		// reads the new baby's value, and other babies' values stay saved under their own
		// prefixes.
		return mSharedPreferences.getString(perBabyKey, defaultValue);
	}

	public void setPerBabyBoolean(String key, boolean value) {
		int babyID = getCurrentBabyID();
		String perBabyKey = babyID + key;
		mEditor.putBoolean(perBabyKey, value);
		mEditor.apply();

	}

	public boolean getPerBabyBoolean(String key, boolean defaultValue) {
		int babyID = getCurrentBabyID();
		String perBabyKey = babyID + key;
		// A boolean read for a baby that never stored this key returns defaultValue, not another
		// baby's value.
		return mSharedPreferences.getBoolean(perBabyKey, defaultValue);
	}

	public void setPerBabyInt(String key, int value) {
		int babyID = getCurrentBabyID();
		String perBabyKey = babyID + key;
		mEditor.putInt(perBabyKey, value);
		mEditor.apply();
	}

	public int getPerBabyInt(String key, int defaultValue) {
		int babyID = getCurrentBabyID();
		String perBabyKey = babyID + key;
		// Like the other per-baby getters, this must match the type the per-baby setter used under
		// the same prefixed key.
		return mSharedPreferences.getInt(perBabyKey, defaultValue);
	}

	
	/**
	 * The global accessors use unprefixed keys, just like the generic accessors above, so the two
	 * sets read and write the same stored entries.
	 */
	public void setGlobalSetting(String key, String value) {
		mEditor.putString(key, value);
		mEditor.apply();
	}

	public String getGlobalSetting(String key, String defaultValue) {
		return mSharedPreferences.getString(key, defaultValue);
	}

	public void setGlobalBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.apply();
	}

	public boolean getGlobalBoolean(String key, boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	public void setGlobalInt(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.apply();
	}

	public int getGlobalInt(String key, int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}

	// ===== SPECIFIC METHODS FOR EVENT TYPE VISIBILITY =====

	public String getEventTypeDisplay(String defaultValue) {
		// Each baby keeps its own event type display string, and defaultValue is returned for a
		// baby that has none yet.
		return getPerBabySetting(ALL_EVENT_TYPE_DISPLAY, defaultValue);
	}

	public void setEventTypeDisplay(String value) {
		setPerBabySetting(ALL_EVENT_TYPE_DISPLAY, value);
	}

	public boolean getHaveClickEnableEventType() {
		// Defaults to false for any baby that has not stored this flag.
		return getPerBabyBoolean("have_click_enable_event_type", false);
	}

	public void setHaveClickEnableEventType(boolean value) {
		setPerBabyBoolean("have_click_enable_event_type", value);
	}

	public int getBabySkinTheme(int defaultValue) {
		// With an empty key the stored key is just the baby ID in decimal, so baby 3's skin is
		// saved under "3".
		return getPerBabyInt("", defaultValue);
	}

	public void setBabySkinTheme(int skinTheme) {
		setPerBabyInt("", skinTheme);
	}

	public boolean isValidBabyContext() {
		int babyID = getCurrentBabyID();
		// Because the ID defaults to 1, an unset ID counts as valid. Only a stored zero or
		// negative ID returns false.
		return babyID > 0;
	}

	public String getBabyContextInfo() {
		int babyID = getCurrentBabyID();
		boolean hasSettings = getHaveClickEnableEventType();
		// Both values are read for the baby ID current at this call, and the skin theme reads as 0
		// when unset.
		int skinTheme = getBabySkinTheme(0);
		return "Current Baby ID: " + babyID +
				", Has Event Settings: " + hasSettings +
				", Baby Skin: " + skinTheme;
	}


}
