package com.telmelio.babycare;

import android.content.Context;
import android.os.SystemClock;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycareplus.BabyCarePlus;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Test set-up shared by the job tests: a database of the test's own, babies stored the way the baby
 * editor stores them, the timed event screens' clock, and local time near noon.
 */
final class BabyFixtures {

	private BabyFixtures() {
	}

	/**
	 * DataCenter keeps one database helper for the whole process, opened on the first test's files;
	 * dropping it gives each test the empty database of its own application.
	 */
	static void freshDatabase() throws Exception {
		Field helper = DataCenter.class.getDeclaredField("SQLITE_OPENHELPER");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((android.database.sqlite.SQLiteOpenHelper) helper.get(null)).close();
			helper.set(null, null);
		}
	}

	static DataCenter data(Context context) {
		DataCenter data = new DataCenter(context);
		data.openDataBase();
		return data;
	}

	/** Stores a girl born 40 days ago, makes her the current baby and returns her id. */
	static int addBaby(Context context, String name) {
		return addBaby(context, name, System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
	}

	/** Stores a girl born at birth, makes her the current baby and returns her id. */
	static int addBaby(Context context, String name, long birth) {
		return addBaby(context, name, birth, 0);
	}

	/** Stores a girl born at birth and due at due (0: none), makes her the current baby, returns her id. */
	static int addBaby(Context context, String name, long birth, long due) {
		return addBaby(context, girl(name, birth, due));
	}

	/** A girl born at birth and due at due (0: none), as the baby editor makes her, without a photo. */
	static BabyInfo girl(String name, long birth, long due) {
		long now = System.currentTimeMillis();
		return new BabyInfo(0, name, birth, EnumManager.Gender.GIRL, now, now, null, 0, 0, null,
				TimeZone.getDefault().getID(), null, null, EnumManager.RecordStatus.NORMAL, due);
	}

	/** Stores baby, makes it the current baby and returns its id. */
	static int addBaby(Context context, BabyInfo baby) {
		DataCenter data = data(context);
		data.insertBabyInfo(baby);
		int id = data.getBabyID();
		context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit().putInt(BabyCarePlus.BABY_ID, id).commit();
		return id;
	}

	/**
	 * Set-up of the timed event screens: the app's clock starts at the wall clock, so
	 * Calendar.getInstance() agrees with it, and frames come every millisecond; a fresh database has a
	 * girl born 60 days ago as the current baby, and the event status table is loaded as the home
	 * screen loads it before any event screen opens.
	 */
	static void timedScreens(BabyCarePlus app) throws Exception {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
		freshDatabase();
		addBaby(app, "Emma", System.currentTimeMillis() - 60L * 24 * 3600 * 1000);
		app.loadEventInfos();
	}

	/**
	 * Puts local time near noon, so events a few hours old fall on today; returns the zone to put
	 * back after the test.
	 */
	static TimeZone localTimeNearNoon() {
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		return zone;
	}
}
