package com.telmelio.babycare;

import android.content.Context;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycareplus.BabyCarePlus;

import java.lang.reflect.Field;
import java.util.TimeZone;

/**
 * Test set-up shared by the job tests: a database of the test's own, and babies stored the way the
 * baby editor stores them.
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
		long now = System.currentTimeMillis();
		DataCenter data = data(context);
		data.insertBabyInfo(new BabyInfo(0, name, now - 40L * 24 * 3600 * 1000, EnumManager.Gender.GIRL, now, now,
				null, 0, 0, null, TimeZone.getDefault().getID(), null, null, EnumManager.RecordStatus.NORMAL, 0));
		int id = data.getBabyID();
		context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit().putInt(BabyCarePlus.BABY_ID, id).commit();
		return id;
	}
}
