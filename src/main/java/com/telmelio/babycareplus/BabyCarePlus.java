/*
 * Holds process-wide state for the app: it opens the local database, keeps the latest status per
 * event type for the current baby, and creates the alarm notification channel. It also starts the
 * ads SDK, billing restore and the AWS client. The activity lifecycle callbacks count started
 * activities to find foreground changes, which open a new ad session and preload an app-open ad;
 * each resume may then show that ad if it is not too old. Reminder rows missing for the current
 * baby are added on request, one per known reminder type. Activities reach the shared state
 * through this Application instance.
 */
package com.telmelio.babycareplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.AppHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.telmelio.babycare.ads.AdGating;
import com.telmelio.babycare.ads.AdManager;
import com.telmelio.babycare.iap.ProEntitlementManager;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EventStatusInfo;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycare.util.MyAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

/**
 * Extends MultiDexApplication, so multidex is set up before onCreate runs.
 */
public class BabyCarePlus extends MultiDexApplication {
	
	private static final String TAG = String.valueOf(R.string.TAG);
    private static final String LOG_TAG = Application.class.getSimpleName();
	public static final int EVENT_TYPE_ENDABLE_OR_DISABLE_COUNT = 15;
	public static boolean isMainBackClick = true;
	
	public static String PREFS_NAME = "com.telmelio.babycare";
	public static String SECRET_PREFS_NAME = "com.telmelio.babycareplus_secret";
	public static String IS_UPDATE = "isupdate";
	public static String BABY_ID = "babyid";
	public static final String IS_CHANGED_BABY = "is_changed_baby";
	public static String BIRTHDATE = "birthdate";
	public static String GOOGLE_ACCOUNT ;
	public static String REMINDER_ID = "reminderid";
	public static String REMINDER_TYPE = "remindertype";
	public static String NOTE_ID = "noteid";
	public static String NOTE_UPDATE = "noteupdate";
	public static String IS_HIDE_CHANGE_BABY_SPINNER = "is_hide_change_baby_spinner";
	public static String IS_FROM_CALENDAR = "is_from_calendar";
	public static String IS_FROM_MAIN_ACTIVITY = "is_from_main_activity";
	public static final String ASC = " asc ";
	public static final String DESC = " desc ";
	public static String EVENTINDER = "showEventIndexInCalendar";
	
	public static String IS_SELECT_EVENT = "is_select_event";
	public static String IS_FIRST_SELECTED = "is_first_selected";
	/**
	 * Holds 13 comma-separated entries whose leading numbers are the same 13 reminder types that
	 * insertNeededReminder seeds. judgeShouldInsertReminderWhichLost compares this entry count
	 * with the stored reminder row count.
	 */
	public static String EVENT_DISPLAY_INFO = "12#1##2,0#1##2,4#1##2,5#1##2,1#1##2,2#1##2,9#1##2,13#1##1,6#1##1,8#1##1,7#1##2,15#1##1,16#1##1";
	
	/* for app open ad */
	private Activity currentActivity;
	/**
	 * Starts true so that the very first activity start counts as a foreground change and opens a
	 * session.
	 */
	private boolean isAppInBackground = true;
	/**
	 * Counts activities that are started but not yet stopped; zero means no activity is visible.
	 */
	private int activityReferences = 0;
	private AppOpenAd appOpenAd = null;
	private boolean isLoadingAppOpenAd = false;
	private long appOpenAdLoadTime = 0;
	/**
	 * 4 × 60 × 60 × 1000 = 14,400,000 ms. maybeShowAppOpenAd drops a held ad older than this.
	 */
	private static final long APP_OPEN_AD_TIMEOUT_MS = 4 * 60 * 60 * 1000; // 4 hours

	/**
	 * Has 17 names. Positions 0, 1, 2, 4–9, 12, 13, 15 and 16 match the names used for reminder
	 * types with those numbers in addNewReminderInDataBase.
	 */
	public static String[] EventName = new String[]{"SolidActivity", "SleepActivity", "DiaperActivity",
			"NoteEdit", "BottleActivity", "BreastActivity", "MedicineActivity", "OtherActivity",
			"VaccinationActivity", "PumpingMilkActivity", "AddPhoto", "AddRecorder", "MoodActivity",
			"HealthActivity", "BabyGrowUpEdit", "HygieneActivity", "TeethActivity"};

	public static final String CHANNEL_ID = "Baby Care Plus";
	
	/**
	 * Keeps one EventStatusInfo per event type for the baby last loaded. A later put for the same
	 * type replaces the earlier one.
	 */
	private Hashtable<EnumManager.EventType, EventStatusInfo> stateTable;
	private boolean IS_TIMER_TRIGGERING = false;
	private SharedPreferences sharedPreferences;
	
	public static boolean ENABLE_DEBUG = true;
	
	private DataCenter dataCenter;
	private ProEntitlementManager iapManager;
	/**
	 * Capacity 8 with load factor 0.8 lets the table hold a few types before it rehashes. It still
	 * grows as more of the 14 stored types arrive.
	 */
	private static int INITIAL_CAPATITY = 8;
	private static float LOAORD_FACT = 0.8f;
	
	
	@Override
	public void onCreate() {
		Log.d(LOG_TAG, "Application.onCreate - Initializing application...");


		// The superclass call must come first so multidex setup finishes before any SDK classes
		// are touched.
		super.onCreate();

		// Force light mode - disable system dark mode
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		Log.d(LOG_TAG, "Forced light mode - system dark mode disabled");

		// Initialize Google Mobile Ads SDK (required for ads)
		MobileAds.initialize(this, initializationStatus -> {});
		// Configure test device IDs so AdMob serves test ads on these devices
		RequestConfiguration rc = new RequestConfiguration.Builder()
				.setTestDeviceIds(Arrays.asList(
						"B3EEABB8EE11C2BE770B684D95219ECB",
						"DB9C1D423E457EED306A5D20C61779F6",
						"D86B7318D2E92B47013A2782402BA3FA"
				))
				.build();
		// The configuration applies to later ad requests, so it is set before initIapAndRestore
		// and before any activity can trigger preloadAppOpenAd.
		MobileAds.setRequestConfiguration(rc);

		// Initialize IAP billing and restore entitlements on launch
		initIapAndRestore();

		// Setup app open ad lifecycle callbacks
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			
			@Override
			public void onActivityStarted(Activity activity) {
				// A new session begins only on the 0 → 1 transition. For example, if A is started
				// (0→1), B starts before A stops (1→2), and then A stops (2→1), the count never
				// reaches zero and no new session or preload happens.
				if (activityReferences == 0 && isAppInBackground) {
					isAppInBackground = false;
					// App came to foreground - session started
					AdGating.initializeNewSession(BabyCarePlus.this);
					// Preload the app open ad
					preloadAppOpenAd();
					Log.d(LOG_TAG, "App came to foreground - new session");
				}
				activityReferences++;
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				// The latest resumed activity is kept so onActivityDestroyed can drop it. The show
				// attempt runs on every resume, and AdGating decides whether it proceeds.
				currentActivity = activity;
				// Check if we should show app open ad when returning to foreground
				maybeShowAppOpenAd(activity);
			}
			
			@Override
			public void onActivityPaused(Activity activity) {}
			
			@Override
			public void onActivityStopped(Activity activity) {
				activityReferences--;
				// Only the last stop marks the app as backgrounded; isAppInBackground is what lets
				// the next start open a session.
				if (activityReferences == 0) {
					isAppInBackground = true;
					Log.d(LOG_TAG, "App went to background");
				}
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}
		});

		// The AWS helper and client are set up before the database is opened, which keeps them
		// ready for any code that uses this object after onCreate.
		initializeApplication();
		Log.d(LOG_TAG, "Application.onCreate - Application initialized OK");
		dataCenter = new DataCenter(this);
		stateTable = new Hashtable<EnumManager.EventType, EventStatusInfo>(
				INITIAL_CAPATITY, LOAORD_FACT);
		// The database is opened once for the whole process and closed in onTerminate. Every
		// DataCenter call in this class depends on it being open.
		dataCenter.openDataBase();
		sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Notification channels exist from API 26 (O). On older versions no channel is created and
		// notifications use their own settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			CharSequence name = getString(R.string.app_name);
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build();
			// IMPORTANCE_HIGH plus the alarm sound and vibration make reminders intrusive.
			// Recreating an existing channel id does not change the sound or importance on devices
			// that already have it.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name,
					NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), audioAttributes);
			channel.enableVibration(true);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Any Throwable from billing setup is swallowed, so a billing failure never stops startup. The
	 * listener callbacks are empty, so entitlement changes are not acted on here.
	 */
	private void initIapAndRestore() {
		try {
			iapManager = new ProEntitlementManager(getApplicationContext());
			iapManager.setListener(new ProEntitlementManager.Listener() {
				@Override
				public void onEntitlementChanged(boolean active) { }
				@Override
				public void onError(String message) { }
			});
			iapManager.startConnection();
			// The restore is requested right after startConnection without waiting for its result,
			// so ProEntitlementManager must handle a call made before the connection is ready.
			iapManager.restorePurchasesAsync();
		} catch (Throwable ignored) { }
	}

    private void initializeApplication(){
        // Initialize the AWS helper and mobile client
        AppHelper.init(getApplicationContext());

        AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
    }
	
	@Override
	public void onTerminate() {
		
		// The null check covers termination before onCreate finished creating the DataCenter.
		if (dataCenter != null) {
			dataCenter.closeDataBase();
		}
		
		super.onTerminate();
	}
	
	/**
	 * Returns false without touching reminders when the stored row count for the current baby
	 * equals the 13 entries in EVENT_DISPLAY_INFO. Otherwise it fills in the missing types and
	 * returns whether the reminder query produced a cursor.
	 */
	public boolean judgeShouldInsertReminderWhichLost(){
		String [] list = EVENT_DISPLAY_INFO.split(",");
		if(list.length == getReminderTypeCount()){
			return false;
		}
		return insertNeededReminder();
	}
	
	private Boolean insertNeededReminder(){
		// Falls back to baby id 1 when no baby has been chosen yet.
		int babyId = sharedPreferences.getInt(BABY_ID, 1);
		Cursor cursor = dataCenter.getAllReminderTypeInfo(babyId);
		if (cursor != null) {
			try {
				// The seeded list holds each reminder type once. Each row's type is removed from
				// it, so what remains is the set of types with no row for this baby.
				List<Integer> lostReminderList = new ArrayList<Integer>();
						lostReminderList.add(0);
						lostReminderList.add(1);
						lostReminderList.add(2);
						lostReminderList.add(4);
						lostReminderList.add(5);
						lostReminderList.add(6);
						lostReminderList.add(7);
						lostReminderList.add(8);
						lostReminderList.add(9);
						lostReminderList.add(12);
						lostReminderList.add(13);
						lostReminderList.add(15);
						lostReminderList.add(16);

				while (cursor.moveToNext()) {
					// The type is read from column 2 and cast through byte to int to match the
					// boxed Integer. Each type appears once in the list, so at most one element is
					// removed per row.
					byte type = (byte) cursor.getShort(2);
					try{
						for (int i = 0; i < lostReminderList.size(); i++) {
							if (lostReminderList.get(i).equals((int) type)) {
								lostReminderList.remove(i);
							}
						}
					}catch(Exception ex){
						com.telmelio.util.Log.v(ex.toString()+"111111111111");
					}
				}
				
				int size = lostReminderList.size();
				// For example, if rows exist for every type except 9 and 16, the list ends as [9,
				// 16] and exactly two reminders are inserted.
				if (size != 0) {
					for (int i = 0; i < size; i++) {
						addNewReminderInDataBase(lostReminderList.get(i), this, babyId);						
					}
				}
				// Returns true whenever the cursor was obtained, even if nothing was missing. The
				// finally block closes the cursor on both the normal and the exception path.
				return true;
			} finally {
				cursor.close();
			}
		} else {
			return false;
		}
	}
	
	private void addNewReminderInDataBase(int type, Context context,
			int babyId) {
		Reminder reminder = null;

		String name = "";
		// Types outside the 13 cases leave the name empty, and a reminder with that empty name is
		// still inserted.
		switch (type) {
		case 0:
			name = context.getString(R.string.solid_category) + " "
					+ context.getString(R.string.reminder);
			break;
		case 1:
			name = context.getString(R.string.sleep) + " "
					+ context.getString(R.string.reminder);
			break;
		case 2:
			name = context.getString(R.string.diaper) + " "
					+ context.getString(R.string.reminder);
			break;
		case 4:
			name = context.getString(R.string.bottle) + " "
					+ context.getString(R.string.reminder);
			break;
		case 5:
			name = context.getString(R.string.breast) + " "
					+ context.getString(R.string.reminder);
			break;
		case 6:
			name = context.getString(R.string.medicine) + " "
					+ context.getString(R.string.reminder);
			break;
		case 7:
			name = context.getString(R.string.other) + " "
					+ context.getString(R.string.reminder);
			break;
		case 8:
			name = context.getString(R.string.vaccination) + " "
					+ context.getString(R.string.reminder);
			break;
		case 9:
			name = context.getString(R.string.pumping_milk) + " "
					+ context.getString(R.string.reminder);
				break;
		case 12:
			name = context.getString(R.string.mood) + " "
					+ context.getString(R.string.reminder);
		    	break;
		case 13:
			name = context.getString(R.string.health) + " "
					+ context.getString(R.string.reminder);
		    	break;
		case 15:
			name = context.getString(R.string.hygiene) + " "
					+ context.getString(R.string.reminder);
		    	break;
		case 16:
			name = context.getString(R.string.teeth) + " "
					+ context.getString(R.string.reminder);
		    	break;
		}
		String defaultUri = null;
		int ringToneType = 0;
		
		// The device's default notification sound becomes the fallback URI, with ringtone type 1
		// when one exists and 0 when none is set.
		Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(
				context,
				RingtoneManager.TYPE_NOTIFICATION);
		if (notificationUri != null) {
			defaultUri = notificationUri.toString();  
			 ringToneType = 1;
		}else
			ringToneType = 0;
		

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// User choices saved under ringtone_uri, ringtone_type and viberate_staus override those
		// device defaults. Vibration is off unless it was saved.
		defaultUri = sharedPreferences.getString("ringtone_uri", defaultUri);
		ringToneType = sharedPreferences.getInt("ringtone_type", ringToneType);
		boolean isViberate = sharedPreferences.getBoolean("viberate_staus",
				false);
		
		// Each inserted reminder uses id 0, the interval value 120 × 60 = 7200, an inactive state
		// and the current default time-zone id.
		reminder = new Reminder(0, babyId, name, 120 * 60, isViberate, false,
				(byte) ringToneType, defaultUri, (byte) type, 0, TimeZone
						.getDefault().getID());

		dataCenter.insertReminderInfo(reminder);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		if (ENABLE_DEBUG) {
			com.telmelio.util.Log.w("Low Memory!");
		}
	}
	
	public void closeHadPassedReminder() {
		
		dataCenter.closeHadPassedReminder();
		
	}
	
	/**
	 * Returns null for any type not yet loaded or not accepted by putEventStatusInfo, and after
	 * clear().
	 */
	public EventStatusInfo getEventStatusInfo(EnumManager.EventType eventType) {
		return stateTable.get(eventType);
	}
	
	/**
	 * Counts all reminder rows for the current baby, using the same id fallback of 1. It returns 0
	 * when the query yields no cursor, which makes judgeShouldInsertReminderWhichLost attempt the
	 * insert.
	 */
	private int getReminderTypeCount(){
		int babyId = sharedPreferences.getInt(BABY_ID, 1);
		Cursor cursor = dataCenter.getAllReminderTypeInfo(babyId);
		if (cursor != null) {
			try {
				return cursor.getCount();
			} finally {
				cursor.close();
			}
		}else{
			return 0;
		}
	}
	
	public void putEventStatusInfo(EventStatusInfo eventStatusInfo) {
		// Only the listed types and OTHER are stored; any other type is silently ignored. The
		// OTHER branch stores under the same key that the shared branch would use.
		switch (eventStatusInfo.getEventType()) {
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

			stateTable.put(eventStatusInfo.getEventType(), eventStatusInfo);
			break;
		case OTHER:
			stateTable.put(EnumManager.EventType.OTHER, eventStatusInfo);
			break;
		}
	}
	
	
	public EventStatusInfo getDiaryInfo() {
		return stateTable.get(EnumManager.EventType.DIARY);
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getFormatTime(long time) {
		String timerString = null;
		@SuppressWarnings("deprecation")
		Date date = new Date(time);
		
		// The preference defaults to 24-hour format. For 13:05 in the default time zone this
		// returns "13:05", or "01:05" followed by the locale's PM marker when the preference is
		// false.
		boolean is24h = sharedPreferences.getBoolean("is24HoursFormat", true);
		if (is24h) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			timerString = sdf.format(date);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
			timerString = sdf.format(date);
		}
		return timerString;
	}

	/**
	 * Empties the per-type cache. Callers reload with loadEventInfos when the baby changes,
	 * because loading only adds or replaces entries.
	 */
	public void clear() {
		stateTable.clear();
	}
	
	public void loadEventInfos(){
		Log.w(getString(R.string.TAG), "BabyCare.loadEventInfos()->start");
		int babyId = sharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		loadEventInfosByBabyId(babyId);		
	}

	public void loadEventInfosByBabyId(int babyId) {
		// The display layout is stored per baby under a key prefixed with the id, such as
		// "3all_event_type_display" for baby 3. It falls back to EVENT_DISPLAY_INFO.
		String allEventInfo = sharedPreferences.getString(babyId+"all_event_type_display", BabyCarePlus.EVENT_DISPLAY_INFO);
		// Ids of zero or less load nothing and leave the table unchanged.
		if (babyId > 0) {
			EventStatusInfo[] infos = dataCenter.getLastestEvents(babyId, this, allEventInfo);
			if (infos == null) {
				return;
			}
			for (int i = 0; i < infos.length; i++) {
				if (infos[i] != null) {
					putEventStatusInfo(infos[i]);
					
					
					Reminder reminder = infos[i].getReminder();
					// A reminder whose predicted end time has passed but is still active has its
					// alarm unregistered. The reminder row itself is left as it is.
					if ((reminder != null) && (reminder.getPredictEndTime() < System.currentTimeMillis())) {
						if (reminder.isActive()) {	
							MyAlarmManager.unRegisterAlarm(this, reminder.getReminderID());
						}
					}
				}
			}		
		}
	}
	
	/* judge the app is in foreground or background */
	public boolean isAPPoNForeground(){
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcess = mActivityManager.getRunningAppProcesses();   
		if (appProcess == null) {   
		return false;   
		}  
		// Only the process named after the package is checked, and only foreground importance
		// counts, so a visible but not foreground process returns false.
		for (ActivityManager.RunningAppProcessInfo app : appProcess) {   
			if (app.processName.equals(packageName)   
			&& app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
			return true;   
			}   
		}   
		return false;
	}

	public boolean isTopActivity(String activityName){
		ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is read, and the match is a substring test on its class name. The
		// list is empty when the app has no task, as during an automatic sync in the background.
		List<ActivityManager.RunningTaskInfo> tasks = myManager.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return false;
		}
		String runningActivity = tasks.get(0).topActivity.getClassName();
		// The match is a substring test, so the argument "Main" matches both "MainActivity" and
		// "MainSettingsActivity".
		if(runningActivity.contains(activityName)){
			return true;
		}else{
			return false;
		}
	}

	public boolean iSTimerTriggering() {
		return IS_TIMER_TRIGGERING;
	}

	/**
	 * Other type events are always displayed, so this always returns true.
	 */
	public boolean isOtherTypeEventHappening(EnumManager.EventType happenType){
		return true;
	}

	/**
	 * The flag lives on this Application object, so it lasts for the life of the process and is
	 * shared by every caller.
	 */
	public void setTimerTriggering(boolean isTriggering) {
		IS_TIMER_TRIGGERING = isTriggering;
	}

	/* app open ad methods */	
	private void preloadAppOpenAd() {
		// The guard prevents parallel loads and prevents replacing an ad that is already held. The
		// load callbacks are the only place isLoadingAppOpenAd is cleared.
		if (isLoadingAppOpenAd || appOpenAd != null) return;
		
		isLoadingAppOpenAd = true;
		AdManager.loadAppOpen(this, new AdManager.LoadCallback<AppOpenAd>() {
			@Override
			public void onLoaded(AppOpenAd ad) {
				appOpenAd = ad;
				appOpenAdLoadTime = System.currentTimeMillis();
				isLoadingAppOpenAd = false;
				Log.d(LOG_TAG, "AppOpenAd preloaded successfully");
			}
			
			@Override
			public void onFailed(LoadAdError error) {
				// After a failure the ad stays null, so the next resume or dismissal retries
				// through preloadAppOpenAd.
				isLoadingAppOpenAd = false;
				Log.d(LOG_TAG, "AppOpenAd preload failed: " + error.getMessage());
			}
		});
	}
	
	private void maybeShowAppOpenAd(Activity activity) {
		if (activity == null) return;
		
		// Check if we should show the ad
		if (!AdGating.shouldShowAppOpenAd(this, activity)) {
			return;
		}
		
		// Check if ad is still valid (not expired)
		if (appOpenAd != null) {
			long ageMs = System.currentTimeMillis() - appOpenAdLoadTime;
			// For example, an ad loaded 5 hours earlier has an age of 18,000,000 ms, which exceeds
			// 14,400,000, so it is dropped and a new preload starts in the else branch below.
			if (ageMs > APP_OPEN_AD_TIMEOUT_MS) {
				Log.d(LOG_TAG, "AppOpenAd expired, discarding");
				appOpenAd = null;
			}
		}
		
		// Show the ad if available
		if (appOpenAd != null) {
			// The callback clears the held ad once it is dismissed or fails to show, so one
			// AppOpenAd is never shown twice. Each of those paths starts the next preload.
			appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					Log.d(LOG_TAG, "AppOpenAd dismissed");
					appOpenAd = null;
					// Record that we showed an ad
					AdGating.recordAppOpenAdShown(BabyCarePlus.this);
					// Preload next ad
					preloadAppOpenAd();
				}
				
				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					Log.d(LOG_TAG, "AppOpenAd failed to show: " + adError.getMessage());
					appOpenAd = null;
					preloadAppOpenAd();
				}
				
				@Override
				public void onAdShowedFullScreenContent() {
					Log.d(LOG_TAG, "AppOpenAd showed");
					AdGating.recordAppOpenAdShown(BabyCarePlus.this);
				}
			});
			
			// show takes the resumed activity captured in onActivityResumed. The null check at the
			// top covers a missing activity.
			appOpenAd.show(activity);
		} else {
			// No ad available, try to preload for next time
			Log.d(LOG_TAG, "AppOpenAd not available, preloading");
			preloadAppOpenAd();
		}
	}

}
