/*
 * Holds app-wide state for the process. On create it opens the DataCenter database for the
 * application's lifetime and loads the private preferences, which supply the current baby id
 * (default 1). loadEventInfos caches the latest event of each displayed type in a Hashtable keyed
 * by EventType, and unregisters the alarms of reminders whose predicted end has passed while they
 * are still active. judgeShouldInsertReminderWhichLost inserts a default reminder for each event
 * type the baby lacks. The class also formats times by the 24-hour preference.
 */
package com.telmelio.babycare;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EventStatusInfo;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycare.util.MyAlarmManager;
import com.telmelio.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

public class BabyCare extends Application {

	public static final String ASC = " asc ";
	public static final String DESC = " desc ";
	public static final String IS_CHANGED_BABY = "is_changed_baby";

	private static final String TAG = "BabyCare";

	public static boolean ENABLE_DEBUG = false;

	/**
	 * Default HashTable initial capacity
	 */
	private static int INITIAL_CAPATITY = 8;

	/**
	 * Default HashTable load factor
	 */
	private static float LOAORD_FACT = 0.8f;

	/*
	 * Intent bundle tag
	 */
	public static String IS_UPDATE = "isupdate";
	public static String REMINDER_ID = "reminderid";
	public static String REMINDER_TYPE = "remindertype";
	public static String BABY_ID = "babyid";
	public static String NOTE_UPDATE = "noteupdate";
	public static String NOTE_ID = "noteid";
	public static String BIRTHDATE = "birthdate";
	public static String PREFS_NAME = "com.telmelio.babycare";
	public static String SECRET_PREFS_NAME = "com.telmelio.babycare_secret";
	
	public static String IS_HIDE_CHANGE_BABY_SPINNER = "is_hide_change_baby_spinner";
	
	public static String IS_FROM_MAIN_ACTIVITY = "is_from_main_activity";
	public static String IS_FROM_CALENDAR = "is_from_calendar";
	public static String EVENTINDER = "showEventIndexInCalendar";
	/*
	 * Event name mapping for intent use
	 */
	public static String[] EventName = new String[] { "SolidActivity",
			"SleepActivity", "DiaperActivity", "NoteEdit", "BottleActivity",
			"BreastActivity", "MedicineActivity", "OtherActivity",
			"VaccinationActivity", "PumpingMilkActivity", "AddPhoto",
			"AddRecorder", "MoodActivity","HealthActivity", "BabyGrowUpEdit",
			"HygieneActivity", "TeethActivity"};

	private DataCenter dataCenter;
	/**
	 * Cache of the latest status per event type, filled through putEventStatusInfo; Hashtable
	 * rejects null keys and values.
	 */
	private Hashtable<EventType, EventStatusInfo> stateTable;
	private SharedPreferences sharedPreferences;
	// timer is triggering event data
	private boolean IS_TIMER_TRIGGERING = false;
	
	public static final int EVENT_TYPE_ENDABLE_OR_DISABLE_COUNT =15;
	
	public static boolean isMainBackClick = true;
	
	/**
	 * Default display configuration of 13 comma-separated entries whose leading numbers are the
	 * same 13 type codes listed in insertNeededReminder; loadEventInfosByBabyId uses it when a
	 * baby has no saved configuration.
	 */
	public static String EVENT_DISPLAY_INFO="12#1##2,0#1##2,4#1##2,5#1##2,"
			+ "1#1##2,2#1##2,9#1##2,13#1##1,6#1##1,8#1##1,7#1##2,"
			+ "15#1##1,16#1##1";
			
	
	@Override
	public void onCreate() {
			super.onCreate();
			dataCenter = new DataCenter(this);
			stateTable = new Hashtable<EventType, EventStatusInfo>(
					INITIAL_CAPATITY, LOAORD_FACT);
			// the database stays open for the lifetime of the application
			dataCenter.openDataBase();
			sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	}

	@Override
	public void onTerminate() {
		if (dataCenter != null)
			dataCenter.closeDataBase();
		super.onTerminate();
	}
	
	/**
	 * 判断是否需要再更新一次 所有类型的reminder
	 * @return
	 */
	public boolean judgeShouldInsertReminderWhichLost(){
		// Example: the default configuration splits into 13 entries, so a baby with 13 reminder
		// rows gets no insert, while one with 11 rows gets the two missing types; the count comes
		// from EVENT_DISPLAY_INFO, not from the per-baby configuration.
		int lenght=EVENT_DISPLAY_INFO.split(",").length;
		if(lenght==getReminderTypeCount())
			return false;
		else
			return insertNeededReminder();
	}
	
	/**
	 * inserts a reminder for every event type that has none yet
	 */
	private boolean insertNeededReminder(){
		int babyID = sharedPreferences.getInt(BABY_ID, 1);
		Cursor reminderCursor = dataCenter.getAllReminderTypeInfo(babyID);
		// With no cursor nothing is inserted and the result is false; otherwise the result is true
		// even when no type was missing.
		if (reminderCursor != null) {
			try {
				// Starts with all 13 reminder type codes; each type found in the cursor is
				// removed, so only types without a reminder remain.
				List<Integer> eventTypeList = new ArrayList<Integer>();
				eventTypeList.add(0);
				eventTypeList.add(1);
				eventTypeList.add(2);
				eventTypeList.add(4);
				eventTypeList.add(5);
				eventTypeList.add(6);
				eventTypeList.add(7);
				eventTypeList.add(8);
				eventTypeList.add(9);
				eventTypeList.add(12);
				eventTypeList.add(13);
				eventTypeList.add(15);
				eventTypeList.add(16);
				
				while (reminderCursor.moveToNext()) {
					// Column index 2 holds the reminder type, narrowed to byte before it is
					// compared with the boxed codes.
					byte reminderType = (byte) reminderCursor.getShort(2);
					try {
						for (int i = 0; i < eventTypeList.size(); i++) {
							// The cast makes the value box to Integer; an Integer never equals a
							// Byte.
							if (eventTypeList.get(i).equals((int) reminderType)) {
								eventTypeList.remove(i);
							}
						}
					} catch (Exception e) {
						Log.v(e.toString() + "111111111111");
					}
				}
				int eventTypeSum = eventTypeList.size();
				if (eventTypeSum != 0) {
					for (int i = 0; i < eventTypeSum; i++) {
						addNewReminderInDataBase(eventTypeList.get(i), this,babyID);
					}
				}
				return true;
			} finally {
				reminderCursor.close();
			}
		}
		return false;
	}

	/**
	 * Builds the reminder text as the type's label followed by the localized word for reminder; a
	 * code not in the switch keeps the initial text.
	 */
	private void addNewReminderInDataBase(int reminderType, Context context,int babyID) {
		String txt = "";
		switch (reminderType) {
		case (byte) 0:
			txt = context.getString(R.string.solid_category) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 1:
			txt = context.getString(R.string.sleep) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 2:
			txt = context.getString(R.string.diaper) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 4:
			txt = context.getString(R.string.bottle) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 5:
			txt = context.getString(R.string.breast) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 6:
			txt = context.getString(R.string.medicine) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 7:
			txt = context.getString(R.string.other) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 8:
			txt = context.getString(R.string.vaccination) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 9:
			txt = context.getString(R.string.pumping_milk) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 12:
			txt = context.getString(R.string.mood) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 15:
			txt = context.getString(R.string.hygiene) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 13:
			txt = context.getString(R.string.health) + " "
					+ context.getString(R.string.reminder);
			break;
		case (byte) 16:
			txt = context.getString(R.string.teeth) + " "
					+ context.getString(R.string.reminder);
			break;
		}
		// Default sound is the system notification ringtone with type 1, or null with type 0 when
		// the device has none; saved ringtone_uri and ringtone_type preferences override both.
		Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION);
		String defaultRingtoneUri = null;
		int defaultRingtoneType = 0;
		if (ringtoneUri != null) {
			defaultRingtoneUri = ringtoneUri.toString();
			defaultRingtoneType = 1;
		}
		SharedPreferences saveData = context.getSharedPreferences(
				BabyCare.PREFS_NAME, Context.MODE_PRIVATE);
		String ringtoneUri_str = saveData.getString("ringtone_uri",
				defaultRingtoneUri);
		byte ringtoneType = (byte) saveData.getInt("ringtone_type",
				defaultRingtoneType);
		boolean viberate = saveData.getBoolean("viberate_staus", false);
		Reminder reminder = new Reminder(0, babyID, txt, 3600 * 2, viberate,
				false, ringtoneType, ringtoneUri_str, (byte) reminderType, 0,
				TimeZone.getDefault().getID());
		dataCenter.insertReminderInfo(reminder);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(ENABLE_DEBUG)
			Log.w("Low Memory!");
	}

	public void closeHadPassedReminder() {
		dataCenter.closeHadPassedReminder();
	}

	/**
	 * Returns null when no status for the type has been cached since the last clear().
	 */
	public EventStatusInfo getEventStatusInfo(EventType type) {
		return stateTable.get(type);
	}

	/**
	 * Counts the reminder rows for the current baby and closes the cursor before returning; a null
	 * cursor counts as 0.
	 */
	private int getReminderTypeCount() {
		int babyID = sharedPreferences.getInt(BABY_ID, 1);
		Cursor reminderCursor = dataCenter.getAllReminderTypeInfo(babyID);
		if (reminderCursor != null) {
			try {
				return reminderCursor.getCount();
			} finally {
				reminderCursor.close();
			}
		} else {
			return 0;
		}
	}

	public void putEventStatusInfo(EventStatusInfo info) {
		EventType type = info.getEventType();
		// Listed types are stored under their own key and OTHER under OTHER, which has the same
		// effect; a type named in neither is ignored, so getEventStatusInfo returns null for it.
		switch (type) {
		case SLEEP:
		case DIAPER:
		case MEDICINE:
		case VACCINATION:
		case DIARY:
		case PUMPINGMILK:
		case MOOD:
		case HEALTH:
		case SOLID:
		case BOTTLE:
		case BREASTFEED:
		case HYGIENE:
		case TEETH:
			stateTable.put(info.getEventType(), info);
			break;
		case OTHER:
			stateTable.put(EventType.OTHER, info);
			break;
		}
	}

	public EventStatusInfo getDiaryInfo() {
		return stateTable.get(EventType.DIARY);
	}

	/**
	 * Uses the default time zone. Example: 14:05 becomes 14:05 when is24HoursFormat is true or
	 * missing, otherwise 02:05 PM, with the AM/PM marker following the default locale.
	 */
	public String getFormatTime(long millis) {
		Date date = new Date(millis);
		boolean is24HoursFormat = sharedPreferences.getBoolean("is24HoursFormat",
				true);
		if (is24HoursFormat) {
			SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
			return mFormat.format(date);
		} else {
			SimpleDateFormat mFormat = new SimpleDateFormat("hh:mm a");
			return mFormat.format(date);
		}
	}

	/**
	 * loadEventInfosByBabyId only overwrites the types it loads, so call this first when switching
	 * babies to drop the previous baby's entries.
	 */
	public void clear() {
		stateTable.clear();
	}

	public void loadEventInfos() {
		android.util.Log.w(TAG, "BabyCare.loadEventInfos()->start");
		int babyId = sharedPreferences.getInt(BABY_ID, 1);
		loadEventInfosByBabyId(babyId);
	}

	public void loadEventInfosByBabyId(int babyId) {
		// The configuration is stored per baby under the id followed by all_event_type_display,
		// for example 3all_event_type_display for baby 3.
		String event_display_info=sharedPreferences.getString(babyId+"all_event_type_display", EVENT_DISPLAY_INFO);
		// Ids of zero or below load nothing and leave the cache unchanged.
		if (babyId > 0) {
			EventStatusInfo[] latestEvents = dataCenter
					.getLastestEvents(babyId, this,event_display_info);
			if (latestEvents != null) {
				for (int j = 0; j < latestEvents.length; j++) {
					if (latestEvents[j] != null) {
						putEventStatusInfo(latestEvents[j]);

						EventStatusInfo eventStatusInfo = latestEvents[j];

						Reminder reminder = eventStatusInfo.getReminder();
						if (reminder != null) {
							long endTime = reminder.getPredictEndTime();
							// if reminder has expired but is still active,
							// remove its alarm
							if (endTime < System.currentTimeMillis()
									&& reminder.isActive()) {
								MyAlarmManager.unRegisterAlarm(this,
										reminder.getReminderID());
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Nothing in this class resets the flag, so a caller that sets it true must set it false
	 * again.
	 */
	public void setTimerTriggering(boolean isTriggering) {
		this.IS_TIMER_TRIGGERING = isTriggering;
	}

	public boolean iSTimerTriggering() {
		return this.IS_TIMER_TRIGGERING;
	}
	
	public boolean isOtherTypeEventHappening(EventType exceptType) {
		return true;
	}
}
