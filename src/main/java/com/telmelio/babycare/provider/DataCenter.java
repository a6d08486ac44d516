/*
 * Wraps one shared BabyCareSQLiteOpenHelper in instance methods that the app calls for babies,
 * events, diaries, photos, reminders, life records, backup files and sync uploads. Most methods
 * either forward straight to the helper, or run one helper query, walk the returned Cursor into
 * model objects, arrays or lists, and close it before returning. The statistics methods work on
 * query rows in Java: several drop events longer than TIME_OF_ONE_DAY, clip sleep intervals to a
 * daily window built from Calendar hour and minute fields, split intervals at day boundaries and
 * tag each piece with a baby-age day from TimeFormatter.BabyAgeCalculator. The helper is a static
 * field created by the first constructor call, so every instance shares it and closeDataBase
 * affects them all.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * 
 * 
 * responsibility： 1.(data center),依赖于不同的数据源，提供数据业务处理,
 *                 2.本实现主要以数据库（SQLITE）为主. 3.控制数据库连接/关闭操作,
 *                 4.提供数据检索/持久保存等功能,其中数据库操作为本程序核心. 5.为程序提供各种统计功能, 内含多种 6.返回各种默认数据
 * 
 */
public class DataCenter {

	/**
	 * Context from the caller; it builds the shared helper on first construction and is also read
	 * in copyFile.
	 */
	private final Context context;
	/**
	 * Static, so one helper object serves every DataCenter instance; nothing here sets it back to
	 * null, so after closeDataBase later calls keep using the same object.
	 */
	private static BabyCareSQLiteOpenHelper SQLITE_OPENHELPER;

	public DataCenter(Context context) {
		this.context = context;
		// Only the first DataCenter builds the helper, so the helper keeps the first context it
		// was given and later instances' contexts are not passed to it.
		if (SQLITE_OPENHELPER == null) {
			SQLITE_OPENHELPER = new BabyCareSQLiteOpenHelper(this.context);
		}

	}

	public void openDataBase() {
	}

	public void updateDatabase() {
		SQLITE_OPENHELPER.updateDatabase();
	}

	/**
	 * Because the field is static, closing it here closes the database for every DataCenter; the
	 * null check covers a call made before any instance was constructed.
	 */
	public void closeDataBase() {
		if (SQLITE_OPENHELPER != null) {
			SQLITE_OPENHELPER.close();
		}
	}

	public boolean isOpen() {
		return false;
	}

	/**
	 * Null-tolerant close used in most finally blocks below, so a helper query that yields no
	 * cursor does not turn cleanup into a NullPointerException.
	 */
	public static void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public BabyInfo getBabyInfoByID(int babyId) {
		return SQLITE_OPENHELPER.getBabyInfoByID(babyId);
	}

	/*** Baby Parts ***/

	/**
	 * Get all Baby information.
	 */
	public List<BabyInfo> getAllBabyInfo() {
		return SQLITE_OPENHELPER.getAllBabyInfo();
	}

	public int getBabyMaxId() {
		return SQLITE_OPENHELPER.getMaxBabyIDs();
	}

	public long getbabytime(int id) {
		return SQLITE_OPENHELPER.getBabyDueTime(id);
	}

	/**
	 * List all baby id.
	 */
	public ArrayList<Integer> getAllBabyIDs() {
		// Column 0 of each row is read as an int; the list keeps the cursor's row order and is
		// empty when the query returns no rows, and the finally block closes the cursor even if a
		// read throws.
		Cursor cursor = SQLITE_OPENHELPER.getAllBabyIDs();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(0));
			}
		} finally {
			close(cursor);
		}
		return ids;
	}

	public int getThreeTableItemsCount() {
		return SQLITE_OPENHELPER.getThreeTableItemsCount();
	}

	public int getCurrentHadUpdatedItemCount() {
		return SQLITE_OPENHELPER.getCurrentHadUpdatedItemCount();
	}

	public byte getMilestoneMark(long start, long end, int babyId) {
		return SQLITE_OPENHELPER.getMilestoneMark(start, end, babyId);

	}

	public int getBabyID() {
		// Returns column 0 of the cursor's last row, so the result depends on the row order
		// getAllBabyIDs produces; for rows 1, 4, 7 it returns 7, and with no rows it returns -1.
		Cursor cursor = SQLITE_OPENHELPER.getAllBabyIDs();
		try {
			if (cursor.getCount() > 0) {
				if (cursor.moveToLast()) {
					return cursor.getInt(0);
				}

			}
			return -1;
		} finally {
			close(cursor);
		}
	}

	/**
	 * Count baby records.
	 * 
	 * @return Count result, plus means has records, otherwise not.
	 */
	public int getBabyCount() {
		return SQLITE_OPENHELPER.getBabyCount();
	}

	public boolean updateBabyInfo(BabyInfo babyInfo) {
		return SQLITE_OPENHELPER.updateBabyInfo(babyInfo);
	}

	public boolean insertBabyInfo(BabyInfo babyInfo) {
		return SQLITE_OPENHELPER.insertBabyInfo(babyInfo);
	}

	/**
	 * Delete a baby record based upon given baby id.
	 */
	public boolean deleteBabyInfo(int babyID) {
		return SQLITE_OPENHELPER.deleteBabyInfo(babyID);
	}

	/*** Event Parts ***/

	/**
	 * get all events count based on the baby id
	 * 
	 * @param babyID
	 */
	public int getAllEventCount(int babyID, String eventTypeArgs) {
		return SQLITE_OPENHELPER.getAllEventCount(babyID, eventTypeArgs);
	}

	/**
	 * get All Incomplete Events Count
	 * 
	 * @param babyID
	 *            :baby id
	 */
	public int getRunningEventCount(int babyID) {
		return SQLITE_OPENHELPER.getNowEventsByID(babyID);
	}

	/**
	 * get paused event type
	 * 
	 * @param babyID
	 *            : baby id
	 */
	public int getPausedEventType(int babyID) {
		return SQLITE_OPENHELPER.getPausedEventsTypeByID(babyID);
	}

	/**
	 * update snooze and reminder
	 */
	public boolean updateReminderForSnooze(int reminderId, byte isOpen, long d) {
		return SQLITE_OPENHELPER.updateReminderForSnooze(reminderId, isOpen, d);
	}

	/*** BabyNote Parts ***/

	/**
	 * Get one page of baby diaries.
	 */
	public List<BabyDiary> getDiaryByOffset(int babyID, int limit, int offset) {
		// limit and offset are passed straight to the helper query; each row becomes one BabyDiary
		// built from the cursor at that position.
		Cursor cursor = SQLITE_OPENHELPER.getDiaryByOffset(babyID, limit,
				offset);
		List<BabyDiary> diaryList = new ArrayList<BabyDiary>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					diaryList.add(new BabyDiary(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any exception while building diaries is printed and the rows read so far are
			// returned, so a bad row shortens the list instead of failing the call.
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return diaryList;

	}

	/**
	 * get ONE BabyNote event based on specified event id.
	 */

	public BabyDiary getBabyDiaryByEventId(int babyDiaryId) {
		// The helper's cursor is handed straight to the BabyDiary constructor; this method neither
		// moves nor closes it.
		return new BabyDiary(
				SQLITE_OPENHELPER.getBabyDiaryByID(babyDiaryId));
	}

	/**
	 * get album images.
	 */
	public ArrayList<String> getBabyAllPhotoUris(int babyID) {
		Cursor cursor = SQLITE_OPENHELPER.getBabyAllPhotoUris(babyID);
		ArrayList<String> list = new ArrayList<String>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Column 0 holds either a usable path or a name relative to IMAGE_PATH: if a
					// file exists at the stored value it is returned unchanged, otherwise
					// IMAGE_PATH plus "/" is prefixed, so a stored "a.jpg" with no such file
					// becomes IMAGE_PATH + "/a.jpg".
					File file = new File(cursor.getString(0));
					if (file.exists()) {
						list.add(cursor.getString(0));
					} else {
						list.add(BabyCareStaticConstant.IMAGE_PATH + "/"
								+ cursor.getString(0));
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public Vector<BabyPhoto> getBabyPhotoInfo(int babyID) {
		Cursor cursor = SQLITE_OPENHELPER.getBabyAllPhotoUris(babyID);
		Vector<BabyPhoto> list = new Vector<BabyPhoto>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Same query as getBabyAllPhotoUris but without the file check: column 2,
					// column 3 as long, column 1 as int and column 0 go to the BabyPhoto
					// constructor in that order.
					list.add(new BabyPhoto(cursor.getString(2), cursor
							.getLong(3), cursor.getInt(1), cursor.getString(0)));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * get BabyPhoto at one day.
	 */

	public ArrayList<String> getBabyAllPhotoUrisInDay(long start, long end) {
		Cursor cursor = SQLITE_OPENHELPER.getBabyAllPhotoUrisInDay(start, end);
		ArrayList<String> list = new ArrayList<String>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Each entry packs two columns into text, column 1 as an int, a comma, then
					// column 0, so 12 and "a.jpg" give "12,a.jpg"; callers split on the first
					// comma, and this query takes no baby id.
					list.add(cursor.getInt(1) + "," + cursor.getString(0));

				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public Cursor getBabyFirstPhotoUris(int offset, int babyID) {
		return SQLITE_OPENHELPER.getBabyFirstPhotoUris(offset, babyID);
	}

	/**
	 * Count photo with given baby id.
	 */
	public int getBabyPhotoCount(int babyID) {
		return SQLITE_OPENHELPER.getBabyPhotoCount(babyID);
	}

	public String getUriById(int id) {
		Cursor cursor = SQLITE_OPENHELPER.getUriById(id);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row is read; the method returns null when the query yields no
				// rows or no cursor.
				return cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public BabyPhoto getBabyPhoto(int id) {
		Cursor cursor = SQLITE_OPENHELPER.getUriById(id);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// Reuses the getUriById query with a wider column layout: column 1, column 2 as
				// long, the requested id, and column 0 go to BabyPhoto in that order.
				return new BabyPhoto(cursor.getString(1), cursor.getLong(2), id,
						cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public BabyVoiceRecord getBabyVoiceRecord(int id) {
		Cursor cursor = SQLITE_OPENHELPER.getUriById(id);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// Again the getUriById query, read as a voice record: column 3 as int, the id,
				// column 2 as long, column 1 and column 0.
				return new BabyVoiceRecord(cursor.getInt(3), id,
						cursor.getLong(2), cursor.getString(1),
						cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public BabyPhoto getBabyPhotoByID(int id) {
		return SQLITE_OPENHELPER.getBabyPhotoByID(id);
	}

	public int getBabyDiaryCount(int babyID, String keyword) {
		return SQLITE_OPENHELPER.getBabyDiaryCount(babyID, keyword);
	}

	public Cursor getEventsInDay(int babyID, long start, long end) {
		return SQLITE_OPENHELPER.getAllEventsInDay(babyID, start, end,
				EnumManager.Event_Sort.STARTTIME_ASC);
	}

	// get all events of the day for share
	public List<Event> getAllEventButPhotoAndRecordForShare(int babyID,
			long start, long end) {

		Cursor cursor = SQLITE_OPENHELPER.getAllEventButPhotoAndRecordForShare(
				babyID, start, end, EnumManager.Event_Sort.STARTTIME_ASC);
		List<Event> list = new ArrayList<Event>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Columns 1 and 6 are enum ordinals indexed into EventType.values() and
					// Unit.values(); a stored value outside either enum's range throws
					// ArrayIndexOutOfBoundsException, which leaves the method after the finally
					// block closes the cursor.
					list.add(new Event(
							EnumManager.EventType.values()[cursor.getShort(1)],
							cursor.getLong(0), cursor.getLong(3), cursor
									.getInt(2), cursor.getString(4), cursor
									.getFloat(5), EnumManager.Unit
									.values()[cursor.getInt(6)]));

				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return list;
	}

	public long getEventTotalDuration(int babyID, long start, long end,
			EnumManager.EventType type) {
		return SQLITE_OPENHELPER.getEventTotalDuration(babyID, start, end, type);
	}

	/**
	 * Fills a nine-slot array for the window from end - duration to end: slot 1 breastfeed amount,
	 * slot 2 breastfeed total duration, slot 3 the count for type argument "5", slot 4 bottle
	 * amount, slot 5 the count for "4"; slots 0, 6, 7 and 8 stay 0.0. With duration 86,400,000 the
	 * window is the 24 hours before end.
	 */
	public double[] getFeedsByTime(int babyID, long end, long duration) {
		double[] result = new double[9];
		long start = end - duration;
		// all breast
		result[1] = getFeedEventsAmount(babyID, start, end,
				EnumManager.EventType.BREASTFEED);
		// all breast duration
		result[2] = getEventTotalDuration(babyID, start, end,
				EnumManager.EventType.BREASTFEED);
		result[3] = getEventCount(babyID, start, end, "5");
		// all bottle
		result[4] = getFeedEventsAmount(babyID, start, end,
				EnumManager.EventType.BOTTLE);
		result[5] = getEventCount(babyID, start, end, "4");

		return result;
	}

	public boolean closeHadPassedReminder() {
		return SQLITE_OPENHELPER.closeHadPassedReminder();

	}

	public ArrayList<ArrayList<Long>> getEventDurationStatistics(int babyID,
			long startTime, EnumManager.EventType type) {
		// The window runs from startTime to the moment of the call, since the query end is
		// System.currentTimeMillis().
		Cursor cursor = SQLITE_OPENHELPER.getEventDuration(babyID, startTime,
				System.currentTimeMillis(), type);
		try {

			ArrayList<Long> durations = new ArrayList<Long>();
			ArrayList<Long> babyAgeofDay = new ArrayList<Long>();
			ArrayList<Long> diaperStatus = new ArrayList<Long>();
			ArrayList<ArrayList<Long>> result = new ArrayList<ArrayList<Long>>();

			Calendar c = Calendar.getInstance();
			if (cursor.moveToFirst()) {
				do {
					c.setTimeInMillis(cursor.getLong(0));
					long daysAgeDay = TimeFormatter.BabyAgeCalculator
							.getBabyAgeofDays(startTime, c);
					// The three lists are parallel, index i describing row i: column 1 minus
					// column 0 as the duration, the age day of the row start counted from
					// startTime, and column 3 plus column 4; an empty cursor yields three empty
					// lists.
					durations.add(cursor.getLong(1) - cursor.getLong(0));
					babyAgeofDay.add(daysAgeDay);
					diaperStatus.add(cursor.getLong(3) + cursor.getLong(4));
				} while (cursor.moveToNext());
			}
			result.add(durations);
			result.add(babyAgeofDay);
			result.add(diaperStatus);

			return result;

		} finally {

			close(cursor);
		}
	}

	/**
	 * Builds parallel lists for sleep events with an end time: durations, age days counted from
	 * start, and a sleep value; events on one calendar day add one entry each, events crossing
	 * midnight add two.
	 */
	public ArrayList<ArrayList<Long>> getSleepChartData(int babyID, long start,
			long end) {
		Cursor cursor = SQLITE_OPENHELPER.getHaveEndTimeEventsStatistics(
				babyID, start, end, EnumManager.EventType.SLEEP);
		ArrayList<ArrayList<Long>> result = new ArrayList<ArrayList<Long>>();
		ArrayList<Long> durations = new ArrayList<Long>();
		ArrayList<Long> babyAgeofDay = new ArrayList<Long>();
		ArrayList<Long> diaperStatus = new ArrayList<Long>();

		Calendar c = Calendar.getInstance();
		Calendar real_start = Calendar.getInstance();
		Calendar real_end = Calendar.getInstance();

		if (cursor.moveToFirst()) {
			do {
				long startTime = cursor.getLong(0);
				long realTime = cursor.getLong(1);
				// A row counts only if it starts at or before end, finishes at or after start and
				// lasts at most TIME_OF_ONE_DAY; any other row adds nothing to the lists.
				if (cursor.getLong(0) <= end
						&& cursor.getLong(1) >= start
						&& cursor.getLong(1) - cursor.getLong(0) <= TIME_OF_ONE_DAY) {
					c.setTimeInMillis(startTime);
					long daysAgeDay = TimeFormatter.BabyAgeCalculator
							.getBabyAgeofDays(start, c);
					real_start.setTimeInMillis(startTime);
					real_end.setTimeInMillis(realTime);
					// Field 6 is Calendar.DAY_OF_YEAR, so this compares the calendar day of the
					// start and end; an event from 31 December to 1 January also differs here and
					// gets split.
					if (real_end.get(6) == real_start.get(6)) {
						durations
								.add(cursor.getLong(1) - cursor.getLong(0));
						babyAgeofDay.add(daysAgeDay);
						diaperStatus.add(cursor.getLong(2));
					} else {
						// the sleep passes midnight: split it into two days
						Calendar real_start_next = Calendar.getInstance();
						// Midnight of the end day is built from the end time with hour, minute and
						// second set to zero; the millisecond field is left as it was in the end
						// time.
						real_start_next.setTimeInMillis(realTime);
						real_start_next.set(Calendar.HOUR_OF_DAY, 0);
						real_start_next.set(Calendar.MINUTE, 0);
						real_start_next.set(Calendar.SECOND, 0);
						durations.add(realTime
								- real_start_next.getTimeInMillis());
						babyAgeofDay.add(daysAgeDay + 1);
						// Each half gets its own length minus half of the event's time not in
						// column 2, (duration - column 2) / 2. Example: 23:00 to 01:00 with column
						// 2 = 90 min gives a 60 min entry on age day + 1 with value 60 - (120 -
						// 90)/2 = 45 min, then a 60 min entry on the start's age day, also 45 min.
						diaperStatus.add(realTime
								- real_start_next.getTimeInMillis()
								- (cursor.getLong(1) - cursor.getLong(0) - cursor
										.getLong(2)) / 2);
						durations.add(real_start_next.getTimeInMillis()
								- startTime);
						babyAgeofDay.add(daysAgeDay);
						diaperStatus.add(real_start_next.getTimeInMillis()
								- startTime
								- (cursor.getLong(1) - cursor.getLong(0) - cursor
										.getLong(2)) / 2);
					}
				}
			} while (cursor.moveToNext());
		}

		close(cursor);
		// Result order is durations, age days, values; getNightSleepStatistics and
		// getTotalSleepStatistics instead put values before age days.
		result.add(durations);
		result.add(babyAgeofDay);
		result.add(diaperStatus);

		return result;
	}

	/**
	 * Uses the longest-event query with the same row filter as getSleepChartData, but every kept
	 * event is added whole, without splitting at midnight, with column 2 as its value.
	 */
	public ArrayList<ArrayList<Long>> getLongestSleepChartData(int babyID,
			long start, long end) {
		Cursor cursor = SQLITE_OPENHELPER.getLongestHaveEndTimeEventsStatistics(
				babyID, start, end, EnumManager.EventType.SLEEP);
		ArrayList<ArrayList<Long>> result = new ArrayList<ArrayList<Long>>();
		ArrayList<Long> durations = new ArrayList<Long>();
		ArrayList<Long> babyAgeofDay = new ArrayList<Long>();
		ArrayList<Long> diaperStatus = new ArrayList<Long>();

		Calendar c = Calendar.getInstance();
		Calendar real_start = Calendar.getInstance();
		Calendar real_end = Calendar.getInstance();

		if (cursor.moveToFirst()) {
			do {
				long startTime = cursor.getLong(0);
				long realTime = cursor.getLong(1);
				if (cursor.getLong(0) <= end && cursor.getLong(1) >= start
						&& cursor.getLong(1) - cursor.getLong(0) <= TIME_OF_ONE_DAY) {
					c.setTimeInMillis(startTime);
					long daysAgeDay = TimeFormatter.BabyAgeCalculator
							.getBabyAgeofDays(start, c);
					real_start.setTimeInMillis(startTime);
					real_end.setTimeInMillis(realTime);
					durations.add(cursor.getLong(1) - cursor.getLong(0));
					babyAgeofDay.add(daysAgeDay);
					diaperStatus.add(cursor.getLong(2));
				}
			} while (cursor.moveToNext());
		}

		close(cursor);
		result.add(durations);
		result.add(babyAgeofDay);
		result.add(diaperStatus);

		return result;
	}

	public ArrayList<long[]> getHaveEndTimeEventsSchedulerData(int babyID,
			long start, long end, EnumManager.EventType type) {
		ArrayList<long[]> days = new ArrayList<long[]>();
		Cursor cursor = SQLITE_OPENHELPER.getHaveEndTimeEventsStatistics(
				babyID, start, end, type);
		if (cursor.moveToFirst()) {
			do {
				// One [start, end] pair per row from columns 0 and 1 as stored, in cursor order.
				days.add(new long[] { cursor.getLong(0), cursor.getLong(1) });
			} while (cursor.moveToNext());
		}
		close(cursor);
		return days;
	}

	public ArrayList<long[]> getBottleHaveEndTimeEventsSchedulerData(
			int babyID, long start, long end, EnumManager.EventType type) {
		ArrayList<long[]> days = new ArrayList<long[]>();
		Cursor cursor = SQLITE_OPENHELPER.getBottleHaveEndTimeEventsStatistics(
				babyID, start, end, type);
		if (cursor.moveToFirst()) {
			do {
				long[] times = new long[2];
				times[0] = cursor.getLong(0);
				if (cursor.getLong(1) == 0) {
					// A zero end time is replaced by start + 15 minutes (900,000 ms), so a bottle
					// at 08:00 with no end becomes [08:00, 08:15] and every pair has a positive
					// length.
					times[1] = cursor.getLong(0) + 15 * 60 * 1000;
				} else {
					times[1] = cursor.getLong(1);
				}
				days.add(times);

			} while (cursor.moveToNext());
		}
		close(cursor);
		return days;
	}

	public ArrayList<long[]> getNotHaveEndTimeEventsSchedulerData(int babyID,
			long start, long end, EnumManager.EventType type) {
		ArrayList<long[]> days = new ArrayList<long[]>();
		Cursor cursor = SQLITE_OPENHELPER.getNotHaveEndTimeEventsStatistics(
				babyID, start, end, type);
		if (cursor.moveToFirst()) {
			do {
				// Events of this kind have no end time, so each is given a fixed 15-minute span
				// from its start.
				days.add(new long[] { cursor.getLong(0),
						cursor.getLong(0) + 15 * 60 * 1000 });
			} while (cursor.moveToNext());
		}
		close(cursor);
		return days;
	}

	/**
	 * Same as getHaveEndTimeEventsSchedulerData with the type fixed to BREASTFEED.
	 */
	public ArrayList<long[]> getBreastSchedulerData(int babyID, long start,
			long end) {
		ArrayList<long[]> days = new ArrayList<long[]>();
		Cursor cursor = SQLITE_OPENHELPER.getHaveEndTimeEventsStatistics(
				babyID, start, end, EnumManager.EventType.BREASTFEED);
		if (cursor.moveToFirst()) {
			do {
				days.add(new long[] { cursor.getLong(0), cursor.getLong(1) });
			} while (cursor.moveToNext());
		}
		close(cursor);
		return days;
	}

	// night sleep statistics for the date goals
	public ArrayList<ArrayList<Long>> getNightSleepStatistics(int babyID,
			long start, long end, Calendar Start_time, Calendar end_time) {
		// Clips each sleep event to a night window: start_real is the event's start day at
		// Start_time's hour and minute, end_real is the event's end day at end_time's hour and
		// minute, seconds and milliseconds kept from the event times. Results are parallel lists
		// in the order durations, sleep values, age days; the examples below use a 19:00 to 07:00
		// window.
		Cursor cursor = SQLITE_OPENHELPER.getHaveEndTimeEventsStatistics(
				babyID, start, end, EnumManager.EventType.SLEEP);
		ArrayList<Long> durations = new ArrayList<Long>();
		ArrayList<Long> diaperStatus = new ArrayList<Long>();
		ArrayList<Long> babyAgeofDay = new ArrayList<Long>();

		ArrayList<ArrayList<Long>> result = new ArrayList<ArrayList<Long>>();

		int starthour = Start_time.get(Calendar.HOUR_OF_DAY);

		int startminute = Start_time.get(Calendar.MINUTE);

		int endhour = end_time.get(Calendar.HOUR_OF_DAY);

		int endminute = end_time.get(Calendar.MINUTE);

		Calendar frist = Calendar.getInstance();
		Calendar c = Calendar.getInstance();

		if (cursor.moveToFirst()) {
			long lastDuration = 0;
			// keeps the value of the previous record when no branch sets it
			long sleepValue = 0;
			do {
				long startvalue = cursor.getLong(0);
				long endvalue = cursor.getLong(1);
				long duration = endvalue - startvalue;
				// Events longer than a day or ending before they start add no entry; duration
				// takes the previous row's value only so that lastDuration carries over to the
				// next row.
				if (duration > TIME_OF_ONE_DAY || endvalue < startvalue) {
					duration = lastDuration;
				} else {
					// night start on the first day
					frist.setTimeInMillis(startvalue);
					frist.set(Calendar.HOUR_OF_DAY, starthour);
					frist.set(Calendar.MINUTE, startminute);
					// night end on the last day
					c.setTimeInMillis(endvalue);
					c.set(Calendar.HOUR_OF_DAY, endhour);
					c.set(Calendar.MINUTE, endminute);
					long start_real = frist.getTimeInMillis();
					frist.get(Calendar.HOUR_OF_DAY);
					long end_real = c.getTimeInMillis();

					// The age day is measured from start to the window start on the event's first
					// day; branches below subtract one when the sleep belongs to the previous
					// night.
					long daysAgeDay = TimeFormatter.BabyAgeCalculator
							.getBabyAgeofDays(start, frist);
					// The start and end days are compared by DAY_OF_MONTH only.
					int start_day = frist.get(Calendar.DAY_OF_MONTH);
					int End_day = c.get(Calendar.DAY_OF_MONTH);
					if (start_day == End_day) {
						// Same-day cases: a sleep 20:00 to 23:00 keeps its full duration and
						// column 2; a sleep 03:00 to 06:00 keeps both too but moves to the
						// previous age day.
						if (endvalue < start_real || startvalue < end_real
								|| startvalue > start_real) {
							if (startvalue > start_real
									&& endvalue > start_real) {
								sleepValue = cursor.getLong(2);
							} else if (startvalue < end_real
									&& endvalue < end_real) {
								sleepValue = cursor.getLong(2);
								daysAgeDay = daysAgeDay - 1;
							} else if (startvalue < end_real
									&& endvalue < start_real
									&& endvalue > end_real) {
								// Example: 05:00 to 10:00 (5 h) with column 2 = 4 h counts 07:00 -
								// 05:00 = 2 h with value 2 h - (5 h - 4 h)/2 = 1.5 h, on the
								// previous age day.
								long total = end_real - startvalue;
								sleepValue = total
										- (duration - cursor.getLong(2)) / 2;
								daysAgeDay = daysAgeDay - 1;
								duration = total;
							} else if (startvalue < end_real
									&& endvalue > start_real) {
								// the morning part belongs to the night before
								long total = endvalue - start_real;
								sleepValue = total
										- (duration - cursor.getLong(2)) / 2;
								long morning = end_real - startvalue;
								long morningSleep = morning
										- (duration - cursor.getLong(2)) / 2;
								// For a same-day sleep such as 05:00 to 21:00 the morning piece
								// (07:00 - 05:00 = 2 h) is added here for the previous age day,
								// and the evening piece (21:00 - 19:00 = 2 h) is added below for
								// the current one; both deduct the same half of the awake time.
								durations.add(morning);
								diaperStatus.add(morningSleep);
								babyAgeofDay.add(daysAgeDay - 1);
								duration = total;
							} else {
								// Other same-day events, such as a 10:00 to 12:00 nap, are still
								// added, with zero duration and zero value.
								sleepValue = 0;
								duration = 0;
							}
						} else {
							// Reached when the event starts after end_real, no later than
							// start_real, and ends at or after start_real; for 18:00 to 20:00 only
							// 20:00 - 19:00 = 1 h counts.
							long total = endvalue - start_real;
							long awake = (duration - cursor.getLong(2)) / 2;
							duration = total;
							sleepValue = total - awake;
						}
					} else if (startvalue >= start_real || endvalue > end_real) {
						if (startvalue < start_real && endvalue > end_real) {
							long total = end_real - start_real;
							long awake = (duration - cursor.getLong(2)) / 2;
							sleepValue = total - awake;
							duration = total;
						} else if (startvalue >= start_real
								&& endvalue <= end_real) {
							sleepValue = cursor.getLong(2);
						} else if (startvalue < start_real
								|| endvalue <= end_real) {
							duration = lastDuration;
						} else {
							// Reached when the event starts inside the window and ends after
							// end_real; for 20:00 to 09:00 the next day, 07:00 - 20:00 = 11 h
							// counts.
							long total = end_real - startvalue;
							long awake = (duration - cursor.getLong(2)) / 2;
							sleepValue = total - awake;
							duration = total;
						}
					} else {
						// Starts before start_real and ends by end_real; for 17:00 to 06:00 the
						// next day it counts from 19:00, 11 h.
						long total = endvalue - start_real;
						long awake = (duration - cursor.getLong(2)) / 2;
						duration = total;
						sleepValue = total - awake;
					}
					// Each valid row adds one entry here, after the extra morning entry added by
					// one same-day branch.
					durations.add(duration);
					diaperStatus.add(sleepValue);
					babyAgeofDay.add(daysAgeDay);
				}
				// Updated for every row, valid or not, so an invalid row repeats the duration of
				// the row before it.
				lastDuration = duration;
			} while (cursor.moveToNext());
		}

		close(cursor);
		result.add(durations);
		result.add(diaperStatus);
		result.add(babyAgeofDay);
		return result;
	}

	public ArrayList<ArrayList<Long>> getTotalSleepStatistics(int babyID,
			long start, long end, Calendar Start_time, Calendar end_time) {
		// Clips each sleep event to a daily period start_real..end_real (the examples assume 07:00
		// to 19:00); for events crossing days the query range start and end decide which day's
		// part counts. Results are parallel lists: durations, sleep values, age days.
		Cursor cursor = SQLITE_OPENHELPER.getHaveEndTimeEventsStatistics(
				babyID, start, end, EnumManager.EventType.SLEEP);
		ArrayList<Long> durations = new ArrayList<Long>();
		ArrayList<Long> diaperStatus = new ArrayList<Long>();
		ArrayList<Long> babyAgeofDay = new ArrayList<Long>();

		ArrayList<ArrayList<Long>> result = new ArrayList<ArrayList<Long>>();

		int starthour = Start_time.get(Calendar.HOUR_OF_DAY);

		int startminute = Start_time.get(Calendar.MINUTE);

		int endhour = end_time.get(Calendar.HOUR_OF_DAY);

		int endminute = end_time.get(Calendar.MINUTE);

		Calendar frist = Calendar.getInstance();
		Calendar c = Calendar.getInstance();

		if (cursor.moveToFirst()) {
			do {
				long startvalue = cursor.getLong(0);
				long endvalue = cursor.getLong(1);
				long duration = endvalue - startvalue;
				// In a do-while, continue jumps to the moveToNext condition, so invalid rows are
				// skipped and add no entry at all.
				if (duration > TIME_OF_ONE_DAY || endvalue < startvalue) {
					continue;
				}

				frist.setTimeInMillis(startvalue);
				frist.set(Calendar.HOUR_OF_DAY, starthour);
				frist.set(Calendar.MINUTE, startminute);
				c.setTimeInMillis(endvalue);
				c.set(Calendar.HOUR_OF_DAY, endhour);
				c.set(Calendar.MINUTE, endminute);
				long start_real = frist.getTimeInMillis();
				frist.get(Calendar.HOUR_OF_DAY);
				long end_real = c.getTimeInMillis();

				long daysAgeDay = TimeFormatter.BabyAgeCalculator
						.getBabyAgeofDays(start, frist);
				int start_day = frist.get(Calendar.DAY_OF_MONTH);
				int End_day = c.get(Calendar.DAY_OF_MONTH);
				// Reset for each row, so branches that do not set it record a zero value.
				long sleepValue = 0;
				if (start_day == End_day) {
					// Same day: a sleep inside the period keeps column 2; otherwise it is clipped,
					// so 18:00 to 20:00 gives 19:00 - 18:00 = 1 h, 06:00 to 08:00 gives 1 h, 06:00
					// to 20:00 gives the whole 12 h, and 20:00 to 21:00 gives 0.
					if (endvalue > end_real || startvalue < start_real) {
						if (endvalue > end_real && startvalue < end_real
								&& startvalue > start_real) {
							long total = end_real - startvalue;
							sleepValue = total
									- (duration - cursor.getLong(2)) / 2;
							duration = total;
						} else if (startvalue < start_real
								&& endvalue > start_real && endvalue < end_real) {
							long total = endvalue - start_real;
							sleepValue = total
									- (duration - cursor.getLong(2)) / 2;
							duration = total;
						} else if (startvalue >= start_real
								|| endvalue <= end_real) {
							duration = 0;
						} else {
							long total = end_real - start_real;
							sleepValue = total
									- (duration - cursor.getLong(2)) / 2;
							duration = total;
						}
					} else {
						sleepValue = cursor.getLong(2);
					}
				} else if (startvalue >= start) {
					// Only the first-day part counts, ending at firstDayEnd, the start day at
					// end_time's hour; a start at 17:00 gives 19:00 - 17:00 = 2 h, 20:00 gives 0,
					// 06:00 gives 12 h.
					if (endvalue > end) {
						// end of the period on the first day
						Calendar tmp = Calendar.getInstance();
						tmp.setTimeInMillis(startvalue);
						tmp.set(Calendar.HOUR_OF_DAY, endhour);
						tmp.set(Calendar.MINUTE, endminute);
						long firstDayEnd = tmp.getTimeInMillis();
						if (startvalue >= start_real
								&& startvalue <= firstDayEnd) {
							long total = firstDayEnd - startvalue;
							long awake = (duration - cursor.getLong(2)) / 2;
							duration = total;
							sleepValue = total - awake;
						} else if (startvalue >= start_real) {
							duration = 0;
						} else {
							long total = firstDayEnd - start_real;
							long awake = (duration - cursor.getLong(2)) / 2;
							duration = total;
							sleepValue = total - awake;
						}
					} else {
						// start of the period on the second day
						Calendar tmp = Calendar.getInstance();
						// Both days lie in the query range, so a second entry for age day + 1 is
						// added before the main one. Example: 17:00 to 08:00 the next day counts 2
						// h on the first day and 08:00 - 07:00 = 1 h on the second, each minus
						// half of (duration - column 2).
						tmp.setTimeInMillis(endvalue);
						tmp.set(Calendar.HOUR_OF_DAY, starthour);
						tmp.set(Calendar.MINUTE, startminute);
						// end of the period on the first day
						Calendar tmp2 = Calendar.getInstance();
						tmp2.setTimeInMillis(startvalue);
						tmp2.set(Calendar.HOUR_OF_DAY, endhour);
						tmp2.set(Calendar.MINUTE, endminute);
						long firstDayEnd = tmp2.getTimeInMillis();
						long realTime = tmp.getTimeInMillis();
						if (startvalue > start_real && startvalue < firstDayEnd) {
							long total = firstDayEnd - startvalue;
							sleepValue = total
									- (duration - cursor.getLong(2)) / 2;
							if (endvalue >= realTime && endvalue <= end_real) {
								long nextDay = endvalue - realTime;
								long nextDaySleep = nextDay
										- (duration - cursor.getLong(2)) / 2;
								durations.add(nextDay);
								diaperStatus.add(nextDaySleep);
								babyAgeofDay.add(daysAgeDay + 1);
							} else if (endvalue > end_real) {
								long nextDay = end_real - realTime;
								long nextDaySleep = nextDay
										- (duration - cursor.getLong(2)) / 2;
								durations.add(nextDay);
								diaperStatus.add(nextDaySleep);
								babyAgeofDay.add(daysAgeDay + 1);
							} else {
								durations.add((long) 0);
								diaperStatus.add((long) 0);
								babyAgeofDay.add(daysAgeDay + 1);
							}
							duration = total;
						} else if (startvalue >= start_real) {
							if (endvalue >= realTime && endvalue <= end_real) {
								long nextDay = endvalue - realTime;
								long nextDaySleep = nextDay
										- (duration - cursor.getLong(2)) / 2;
								durations.add(nextDay);
								diaperStatus.add(nextDaySleep);
								babyAgeofDay.add(daysAgeDay + 1);
								duration = 0;
							} else if (endvalue > end_real) {
								long nextDay = end_real - realTime;
								long nextDaySleep = nextDay
										- (duration - cursor.getLong(2)) / 2;
								durations.add(nextDay);
								diaperStatus.add(nextDaySleep);
								babyAgeofDay.add(daysAgeDay + 1);
								duration = 0;
							} else {
								durations.add((long) 0);
								diaperStatus.add((long) 0);
								babyAgeofDay.add(daysAgeDay + 1);
								duration = 0;
							}
						} else {
							// Started before the first day's period, so the first-day part is the
							// whole period, firstDayEnd - start_real.
							long total = firstDayEnd - start_real;
							sleepValue = total
									- (duration - cursor.getLong(2)) / 2;
							if (endvalue >= realTime && endvalue <= end_real) {
								long nextDay = endvalue - realTime;
								long nextDaySleep = nextDay
										- (duration - cursor.getLong(2)) / 2;
								durations.add(nextDay);
								diaperStatus.add(nextDaySleep);
								babyAgeofDay.add(daysAgeDay + 1);
							} else if (endvalue > end_real) {
								long nextDay = end_real - realTime;
								long nextDaySleep = nextDay
										- (duration - cursor.getLong(2)) / 2;
								durations.add(nextDay);
								diaperStatus.add(nextDaySleep);
								babyAgeofDay.add(daysAgeDay + 1);
							} else {
								durations.add((long) 0);
								diaperStatus.add((long) 0);
								babyAgeofDay.add(daysAgeDay + 1);
							}
							duration = total;
						}
					}
				} else {
					// start of the period on the second day
					Calendar tmp = Calendar.getInstance();
					// Started before the query range, so only the second-day part counts: from the
					// end day's period start to the end, to end_real if it ends later, or zero if
					// it ends before the period.
					tmp.setTimeInMillis(endvalue);
					tmp.set(Calendar.HOUR_OF_DAY, starthour);
					tmp.set(Calendar.MINUTE, startminute);
					long realTime = tmp.getTimeInMillis();
					if (endvalue >= realTime && endvalue <= end_real) {
						long total = endvalue - realTime;
						sleepValue = total
								- (duration - cursor.getLong(2)) / 2;
						duration = total;
					} else if (endvalue > end_real) {
						long total = end_real - realTime;
						sleepValue = total
								- (duration - cursor.getLong(2)) / 2;
						duration = total;
					} else {
						duration = 0;
					}
				}
				// The main entry is added for every row not skipped above, with age day measured
				// from start.
				durations.add(duration);
				diaperStatus.add(sleepValue);
				babyAgeofDay.add(daysAgeDay);

			} while (cursor.moveToNext());
		}

		close(cursor);
		result.add(durations);
		result.add(diaperStatus);
		result.add(babyAgeofDay);
		return result;
	}

	/**
	 * compute total sleep count and total sleep time of the period which ends
	 * at currentTime
	 * 
	 * @param currentTime
	 *            :end of the period
	 * @param TIME_OF_ONE_MODE
	 *            :length of the period
	 * 
	 * **/
	public SleepStats getSleepStatistics(int babyID, long currentTime,
			long TIME_OF_ONE_MODE) {
		// The window is the TIME_OF_ONE_MODE milliseconds before currentTime.
		long startTime = currentTime - TIME_OF_ONE_MODE;

		Cursor cursor = SQLITE_OPENHELPER.getHaveEndTimeEventsStatistics(
				babyID, startTime, currentTime, EnumManager.EventType.SLEEP);
		long totalModeGoal = 0;
		int totalSleepCount = 0;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {

					if (cursor.getLong(1) - cursor.getLong(0) > TIME_OF_ONE_DAY) {
						// Sleeps longer than a day are skipped and not counted.
						continue;
					}
					// Seconds and milliseconds are cleared so durations are whole minutes;
					// 22:10:45 becomes 22:10:00.
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(cursor.getLong(0));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					long startTime1 = c.getTimeInMillis();
					c.setTimeInMillis(cursor.getLong(1));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					long endTime1 = c.getTimeInMillis();
					List<Long> values = divideEventDuration(startTime1, endTime1,
							startTime, currentTime);
					// Only element 0, the part inside the window, is summed, and each kept row
					// adds one to the count even when only part of it lies inside. Example: a
					// window starting at 00:00 and a sleep 22:00 to 06:00 adds 6 h.
					totalModeGoal = totalModeGoal + (Long) values.get(0);
					totalSleepCount++;
				} while (cursor.moveToNext());

			}

			return new SleepStats(totalSleepCount, totalModeGoal);
		} finally {
			close(cursor);
		}
	}

	/**
	 * Holder for a count and a total duration in milliseconds, as filled by the sleep statistics
	 * methods.
	 */
	static class SleepStats {
		private int Count;
		private long Duration;

		public SleepStats(int count, long duration) {
			this.Count = count;
			this.Duration = duration;
		}

		public int getCount() {
			return Count;
		}

		public long getDuration() {
			return Duration;
		}

		public void setCount(int count) {
			Count = count;
		}

		public void setDuration(long duration) {
			Duration = duration;
		}
	}

	/**
	 * c1 is the sleep's start day at start_time's hour and minute and c2 its end day at
	 * end_time's; the count adds element 1 of the split result, so a sleep spanning two counted
	 * days adds 2.
	 */
	public SleepStats getTotalSummarySleepStatistics(int babyID,
			long currentTime, long TIME_OF_ONE_MODE, Calendar start_time,
			Calendar end_time) {
		long startTime = currentTime - TIME_OF_ONE_MODE;// real start time
		Cursor cursor = SQLITE_OPENHELPER.getHaveEndTimeEventsStatistics(
				babyID, startTime, currentTime, EnumManager.EventType.SLEEP);
		long totalModeGoal = 0;
		int totalSleepCount = 0;

		int starthour = start_time.get(Calendar.HOUR_OF_DAY);

		int startminute = start_time.get(Calendar.MINUTE);

		int endhour = end_time.get(Calendar.HOUR_OF_DAY);

		int endminute = end_time.get(Calendar.MINUTE);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {

					if (cursor.getLong(1) - cursor.getLong(0) > TIME_OF_ONE_DAY) {
						continue;
					}

					Calendar c1 = Calendar.getInstance();
					c1.setTimeInMillis(cursor.getLong(0));
					c1.set(Calendar.HOUR_OF_DAY, starthour);
					c1.set(Calendar.MINUTE, startminute);
					Calendar c2 = Calendar.getInstance();

					c2.setTimeInMillis(cursor.getLong(1));
					c2.set(Calendar.HOUR_OF_DAY, endhour);
					c2.set(Calendar.MINUTE, endminute);

					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(cursor.getLong(0));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					long startTime1 = c.getTimeInMillis();
					c.setTimeInMillis(cursor.getLong(1));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					long endTime1 = c.getTimeInMillis();
					List<Long> values = divideTotalEventDuration(startTime1,
							endTime1, c1.getTimeInMillis(),
							c2.getTimeInMillis(), startTime, currentTime, c1,
							c2);
					totalModeGoal = totalModeGoal + (Long) values.get(0);
					// The second element is a Long and is added into an int count.
					totalSleepCount += (Long) values.get(1);

				} while (cursor.moveToNext());

			}

			return new SleepStats(totalSleepCount, totalModeGoal);
		} finally {
			close(cursor);
		}
	}

	/**
	 * Returns the sleep time inside the night period and the number of days
	 * counted for it.
	 */
	public List<Long> divideTotalEventDuration(long startTime, long endTime,
			long yesterdaySevenPmTimeInMilli, long todaySevenAmTimeInMilli,
			long oneDayBeforeTimeInMilli, long nowTimeInMilli,
			Calendar yesterdaySevenPmCal, Calendar todaySevenAmCal) {
		// startTime 开始时间，endTime 结束时间，

		List<Long> results = new ArrayList<Long>();
		// Returns two elements, clipped sleep time in milliseconds and a day count of 1 or 2;
		// every branch adds both. The two calendars are compared by DAY_OF_MONTH to choose between
		// one-day clipping and the two-day cases.
		int start_day = yesterdaySevenPmCal.get(Calendar.DAY_OF_MONTH);
		int end_day = todaySevenAmCal.get(Calendar.DAY_OF_MONTH);
		long sleepTime = 0L;
		Long zero = 0L, one = 1L;
		// One day: the sleep is clipped to the window on that day, fully inside, cut at either
		// edge, or cut at both; otherwise time is zero, and the count is 1 in every case.
		if (start_day == end_day) {
			// 一天的时间之内
			if (startTime >= yesterdaySevenPmTimeInMilli
					&& endTime <= todaySevenAmTimeInMilli) {
				results.add(endTime - startTime);
				results.add(one);
			} else if (startTime < yesterdaySevenPmTimeInMilli
					&& endTime < todaySevenAmTimeInMilli
					&& endTime > yesterdaySevenPmTimeInMilli) {
				results.add(endTime - yesterdaySevenPmTimeInMilli);
				results.add(one);
			} else if (startTime > yesterdaySevenPmTimeInMilli
					&& startTime < todaySevenAmTimeInMilli
					&& endTime > todaySevenAmTimeInMilli) {
				results.add(todaySevenAmTimeInMilli - startTime);
				results.add(one);
			} else if (startTime < yesterdaySevenPmTimeInMilli
					&& endTime > todaySevenAmTimeInMilli) {
				results.add(todaySevenAmTimeInMilli
						- yesterdaySevenPmTimeInMilli);
				results.add(one);
			} else {
				results.add(zero);
				results.add(one);
			}
		} else if (startTime < oneDayBeforeTimeInMilli) {
			// started before the range: only the part on the end day counts
			Calendar sevenPmCal = Calendar.getInstance();
			// The window start is moved onto the end day, so only the end day's part is measured:
			// end minus that start, the whole window if the sleep ends after the window, or zero.
			sevenPmCal.setTimeInMillis(endTime);
			sevenPmCal.set(Calendar.HOUR_OF_DAY,
					yesterdaySevenPmCal.get(Calendar.HOUR_OF_DAY));
			sevenPmCal.set(Calendar.MINUTE,
					yesterdaySevenPmCal.get(Calendar.MINUTE));
			long sevenPmTimeInMilli = sevenPmCal.getTimeInMillis();
			if (endTime >= sevenPmTimeInMilli
					&& endTime <= todaySevenAmTimeInMilli) {
				results.add(endTime - sevenPmTimeInMilli);
				results.add(one);
			} else if (endTime > todaySevenAmTimeInMilli) {
				results.add(todaySevenAmTimeInMilli - sevenPmTimeInMilli);
				results.add(one);
			} else {
				results.add(zero);
				results.add(one);
			}
		} else if (endTime > nowTimeInMilli) {
			// ends after the range: only the part on the start day counts
			Calendar sevenAmCal = Calendar.getInstance();
			// The window end is moved onto the start day, so only the start day's part is
			// measured.
			sevenAmCal.setTimeInMillis(startTime);
			sevenAmCal.set(Calendar.HOUR_OF_DAY,
					todaySevenAmCal.get(Calendar.HOUR_OF_DAY));
			sevenAmCal.set(Calendar.MINUTE,
					todaySevenAmCal.get(Calendar.MINUTE));
			long sevenAmTimeInMilli = sevenAmCal.getTimeInMillis();
			if (startTime < yesterdaySevenPmTimeInMilli) {
				results.add(sevenAmTimeInMilli - yesterdaySevenPmTimeInMilli);
				results.add(one);
			} else if (startTime >= yesterdaySevenPmTimeInMilli
					&& startTime <= sevenAmTimeInMilli) {
				results.add(sevenAmTimeInMilli - startTime);
				results.add(one);
			} else {
				results.add(zero);
				results.add(one);
			}
		} else {
			// both days inside the range
			Calendar sevenPmCal = Calendar.getInstance();
			sevenPmCal.setTimeInMillis(endTime);
			sevenPmCal.set(Calendar.HOUR_OF_DAY,
					yesterdaySevenPmCal.get(Calendar.HOUR_OF_DAY));
			sevenPmCal.set(Calendar.MINUTE,
					yesterdaySevenPmCal.get(Calendar.MINUTE));
			Calendar sevenAmCal = Calendar.getInstance();
			sevenAmCal.setTimeInMillis(startTime);
			sevenAmCal.set(Calendar.HOUR_OF_DAY,
					todaySevenAmCal.get(Calendar.HOUR_OF_DAY));
			sevenAmCal.set(Calendar.MINUTE,
					todaySevenAmCal.get(Calendar.MINUTE));
			long sevenAmTimeInMilli = sevenAmCal.getTimeInMillis();
			long sevenPmTimeInMilli = sevenPmCal.getTimeInMillis();
			// Both days counted. Example with a 07:00 to 19:00 window: a sleep 18:00 day 1 to
			// 08:00 day 2 gives 19:00 - 18:00 = 1 h plus 08:00 - 07:00 = 1 h, result [2 h, 2].
			if (startTime >= yesterdaySevenPmTimeInMilli
					&& startTime <= sevenAmTimeInMilli) {
				long total = sevenAmTimeInMilli - startTime;
				if (endTime >= sevenPmTimeInMilli
						&& endTime <= todaySevenAmTimeInMilli) {
					total += endTime - sevenPmTimeInMilli;
				} else if (endTime > todaySevenAmTimeInMilli) {
					total += todaySevenAmTimeInMilli - sevenPmTimeInMilli;
				}
				results.add(total);
				// The count is 2 because the window on each of the two days was checked.
				results.add(2L);
			} else if (startTime < yesterdaySevenPmTimeInMilli) {
				long total = sevenAmTimeInMilli - yesterdaySevenPmTimeInMilli;
				if (endTime >= sevenPmTimeInMilli
						&& endTime <= todaySevenAmTimeInMilli) {
					total += endTime - sevenPmTimeInMilli;
				} else if (endTime > todaySevenAmTimeInMilli) {
					total += todaySevenAmTimeInMilli - sevenPmTimeInMilli;
				}
				results.add(total);
				results.add(2L);
			} else if (startTime > sevenAmTimeInMilli) {
				// Started after the first day's window, so only the second day's part adds time;
				// sleepTime stays 0 if the sleep ends before that window opens.
				if (endTime >= sevenPmTimeInMilli
						&& endTime <= todaySevenAmTimeInMilli) {
					sleepTime = endTime - sevenPmTimeInMilli;
				} else if (endTime > todaySevenAmTimeInMilli) {
					sleepTime = todaySevenAmTimeInMilli - sevenPmTimeInMilli;
				}
				results.add(sleepTime);
				results.add(2L);
			}
		}
		return results;
	}

	/**
	 * Sums whole-minute durations of events from the longest-event query, without clipping them to
	 * the window; events over a day are skipped.
	 */
	public SleepStats getLongestSleepStatistics(int babyID, long currentTime,
			long TIME_OF_ONE_MODE) {
		Cursor cursor = SQLITE_OPENHELPER.getLongestHaveEndTimeEventsStatistics(
				babyID, currentTime - TIME_OF_ONE_MODE, currentTime,
				EnumManager.EventType.SLEEP);
		long totalModeGoal = 0;
		int totalSleepCount = 0;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {

					if (cursor.getLong(1) - cursor.getLong(0) > TIME_OF_ONE_DAY) {
						continue;
					}
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(cursor.getLong(0));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					long startTime1 = c.getTimeInMillis();
					c.setTimeInMillis(cursor.getLong(1));
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					long endTime1 = c.getTimeInMillis();
					// The full event length is added even if the event begins before the window
					// start.
					totalModeGoal = totalModeGoal + (endTime1 - startTime1);
					totalSleepCount++;
				} while (cursor.moveToNext());

			}

			return new SleepStats(totalSleepCount, totalModeGoal);
		} finally {
			close(cursor);
		}
	}

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int; the field is public, static and
	 * not final, and each filter reads its current value.
	 */
	public static int TIME_OF_ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Holder for the three diaper counts that getDipaerStatistics returns.
	 */
	static class DiaperStats {
		private int diaperCount;
		private int pooCount;
		private int peeCount;

		public DiaperStats(int diaperCount, int pooCount, int peeCount) {
			this.diaperCount = diaperCount;
			this.pooCount = pooCount;
			this.peeCount = peeCount;
		}

		public int getDiaperCount() {
			return diaperCount;
		}

		public int getPeeCount() {
			return peeCount;
		}

		public int getPooCount() {
			return pooCount;
		}

		public void setDiaperCount(int diaperCount) {
			this.diaperCount = diaperCount;
		}

		public void setPeeCount(int peeCount) {
			this.peeCount = peeCount;
		}

		public void setPooCount(int pooCount) {
			this.pooCount = pooCount;
		}
	}

	public List<Long> divideEventDuration(long startTime, long endTime,
			long startTimeForRange, long endTimeForRange) {
		// startTime 开始时间，endTime 结束时间，startTimeForRange
		// 某一天总结的开始时间，endTimeForRange 某一天总结的结束时间
		List<Long> results = new ArrayList<Long>();
		// Returns one element for an event strictly inside the range, or two, the part inside
		// first, then the part outside. With a range 00:00 to 24:00: 01:00 to 03:00 gives [2 h];
		// 22:00 the day before to 06:00 gives [6 h, 2 h]; 23:00 to 02:00 the next day gives [1 h,
		// 2 h].
		if (startTime > startTimeForRange && endTime < endTimeForRange) {
			// 睡眠的时间为 范围内
			results.add(endTime - startTime);
		} else if (startTime < startTimeForRange) {
			// 在昨天，
			results.add(endTime - startTimeForRange);
			results.add(startTimeForRange - startTime);
		} else {
			// 在明天；
			results.add(endTimeForRange - startTime);
			results.add(endTime - endTimeForRange);
		}
		return results;
	}

	public DiaperStats getDipaerStatistics(int babyID, long currentTime,
			long TIME_OF_ONE_MODE, EnumManager.EventType type) {
		// The window is the TIME_OF_ONE_MODE milliseconds before currentTime.
		Cursor cursor = SQLITE_OPENHELPER.getEventDuration(babyID,
				currentTime - TIME_OF_ONE_MODE, currentTime, type);
		try {
			ArrayList<Integer> counts = new ArrayList<Integer>();
			int diaperCount = 0;
			int peeCount = 0;
			int pooCount = 0;
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// 1 is pee only, 2 is poo only, other values count as both
					if (cursor.getInt(2) == 1) {
						peeCount++;
					} else {
						if (cursor.getInt(2) != 2) {
							peeCount++;
						}
						pooCount++;
					}
					// Every row counts as one diaper whatever column 2 holds.
					diaperCount++;
				} while (cursor.moveToNext());
			}
			counts.add(diaperCount);
			counts.add(peeCount);
			counts.add(pooCount);
			// Arguments go in constructor order, diaper, poo, pee, which differs from the order
			// the counts were computed.
			return new DiaperStats(diaperCount, pooCount, peeCount);
		} finally {
			close(cursor);
		}
	}

	/**
	 * Same count as slot 3 of getFeedsByTime, type argument "5", returned as a float.
	 */
	public float getFeedTimesInDay(int babyID, long start, long end) {
		return getEventCount(babyID, start, end, "5");

	}

	public long getLastBathTime(int babyID, long end) {
		// Column 0 of the first row is returned; 0 when the query finds no row.
		Cursor cursor = SQLITE_OPENHELPER.getLastBath(babyID, end);
		long LastBathTime = 0;
		try {
			if (cursor.moveToFirst()) {
				LastBathTime = cursor.getLong(0);
			}
		} finally {
			close(cursor);
		}
		return LastBathTime;
	}

	public int getBathStatsLast7Day(int babyID, long end) {
		// Counts rows by stepping through the cursor, so the result equals the row count and 0 for
		// none.
		Cursor cursor = SQLITE_OPENHELPER.getBathStatsLast7Day(babyID, end);
		int count = 0;
		try {
			if (cursor.moveToFirst()) {
				do {
					count++;
				} while (cursor.moveToNext());

			}
		} finally {
			close(cursor);
		}
		return count;
	}

	/**
	 * Sums PUMPINGMILK amounts through getFeedEventsAmount.
	 */
	public float getFeedAmountInDay(int babyID, long start, long end) {
		return getFeedEventsAmount(babyID, start, end,
				EnumManager.EventType.PUMPINGMILK);
	}

	public ArrayList<long[][]> getDiaperTimers(int babyID, long offset, int type) {

		// Query runs from offset to the moment of the call; each matching row adds its own array,
		// so callers add up the count cells per age day.
		Cursor cursor = SQLITE_OPENHELPER.getDiaperStatisticsData(babyID,
				offset, System.currentTimeMillis(), type);
		try {
			ArrayList<long[][]> result = new ArrayList<long[][]>();
			if (cursor.moveToFirst()) {
				do {
					// A fresh 4 by 2 array for each row: rows 0 to 2 serve types 1 to 3 and row 3
					// type 4, column 0 holds the age day and column 1 a count that is always 1.
					long[][] timers = new long[4][2];
					long time = cursor.getLong(0);
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(time);
					long babyageofday = TimeFormatter.BabyAgeCalculator
							.getBabyAgeofDays(offset, c);
					// Type 4 takes every row into row 3.
					if (type == 4) {// 如果是all
						timers[3][0] = babyageofday;
						timers[3][1] = timers[3][1] + 1;
						result.add(timers);
					} else {
						if (cursor.getInt(1) == type) {
							if (type == 1) {// 如果是pee
								timers[0][0] = babyageofday;
								timers[0][1] = timers[0][1] + 1;
								result.add(timers);
							} else if (type == 2) { // 如果是Poo
								timers[1][0] = babyageofday;
								timers[1][1] = timers[1][1] + 1;
								result.add(timers);
							} else if (type == 3) {
								timers[2][0] = babyageofday;
								timers[2][1] = timers[2][1] + 1;
								result.add(timers);
							}
						} else {
							// A row of type 3 with a different requested type fills rows 0, 1 and
							// 2; a request for type 1 thus also gets these rows. Rows of other
							// non-matching types add nothing.
							if (cursor.getInt(1) == 3) {// 如果类型是mix
								timers[0][0] = babyageofday;
								timers[0][1] = timers[0][1] + 1;

								timers[1][0] = babyageofday;
								timers[1][1] = timers[1][1] + 1;

								timers[2][0] = babyageofday;
								timers[2][1] = timers[2][1] + 1;
								// 三个
								result.add(timers);
							}
						}
					}

				} while (cursor.moveToNext());
			}

			return result;
		} finally {
			close(cursor);
		}
	}

	public ArrayList<Object[]> getEventByTypeInDay(int babyID, long offset,
			EnumManager.EventType type) {

		// Query runs from offset to the moment of the call, and age days are counted from offset.
		Cursor cursor = SQLITE_OPENHELPER.getFeedAmount(babyID, offset,
				System.currentTimeMillis(), type);
		try {
			ArrayList<Object[]> result = new ArrayList<Object[]>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(cursor.getLong(1));
					// Set to 1 for the three types that produce entries; any other type yields an
					// empty list.
					long isAll = 0;
					if (type == EnumManager.EventType.BOTTLE
							|| type == EnumManager.EventType.SOLID
							|| type == EnumManager.EventType.PUMPINGMILK) {
						isAll = 1;
					}

					if (type == EnumManager.EventType.SOLID) {
						Object[] value = new Object[3];
						// Amounts are rounded to two decimals with HALF_UP via BigDecimal.valueOf,
						// so 12.345 becomes 12.35.
						value[0] = BigDecimal.valueOf(cursor.getDouble(0))
								.setScale(2, RoundingMode.HALF_UP)
								.doubleValue();
						value[1] = (int) (long) TimeFormatter.BabyAgeCalculator
								.getBabyAgeofDays(offset, c);
						value[2] = isAll;
						result.add(value);
					} else if (type == EnumManager.EventType.BOTTLE
							|| type == EnumManager.EventType.PUMPINGMILK) {
						if (type == EnumManager.EventType.BOTTLE) {
							Object[] value = new Object[4];
							value[0] = BigDecimal.valueOf(cursor.getDouble(0))
									.setScale(2, RoundingMode.HALF_UP)
									.doubleValue();
							value[1] = (int) (long) TimeFormatter.BabyAgeCalculator
									.getBabyAgeofDays(offset, c);
							value[2] = isAll;
                            // Bottle entries carry column 3 as a fourth element; solid and pumping
                            // entries have three.
                            value[3] = cursor.getInt(3);
							result.add(value);
						} else {
							Object[] value = new Object[3];
							value[0] = BigDecimal.valueOf(cursor.getDouble(0))
									.setScale(2, RoundingMode.HALF_UP)
									.doubleValue();
							value[1] = (int) (long) TimeFormatter.BabyAgeCalculator
									.getBabyAgeofDays(offset, c);
							value[2] = isAll;
							result.add(value);
						}
					}
				} while (cursor.moveToNext());
			}

			return result;
		} finally {
			close(cursor);
		}
	}

	public ArrayList<Event> getTemperature(int babyID, long beginDate,
			long endDate, EnumManager.EventType type) {
		// Reuses the getFeedAmount query; only the HEALTH type produces events, each holding
		// column 0 as amount and column 1 as start time.
		Cursor cursor = SQLITE_OPENHELPER.getFeedAmount(babyID, beginDate,
				endDate, type);
		try {
			ArrayList<Event> list = new ArrayList<Event>();
			if (cursor != null && cursor.moveToFirst()) {

				do {
					if (type == EnumManager.EventType.HEALTH) {
						Event value = new Event();
						value.setAmount(cursor.getFloat(0));
						value.setStartTime(cursor.getLong(1));

						// Rows with a zero amount are left out.
						if (value.getAmount() != 0) {
							list.add(value);
						}
					}
				} while (cursor.moveToNext());
			}

			return list;
		} finally {
			close(cursor);
		}
	}

	public ArrayList<Event> getTeeth(int babyID) {

		// Each row becomes an Event with column 1 as sub type and column 0 as start time.
		Cursor cursor = SQLITE_OPENHELPER.getTeeth(babyID);
		try {
			ArrayList<Event> list = new ArrayList<Event>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					Event value = new Event();
					value.setSubType(cursor.getInt(1));
					value.setStartTime(cursor.getLong(0));

					list.add(value);
				} while (cursor.moveToNext());
			}

			return list;
		} finally {
			close(cursor);
		}
	}

	public Cursor getAllReminderTypeInfo(int babyID) {
		return SQLITE_OPENHELPER.getAllReminderInfo(babyID);
	}

	/**
	 * get event count based on given macro and date.
	 */
	public int getEventCount(int babyID, long start, long end, String args) {
		return SQLITE_OPENHELPER.getEventCount(babyID, start, end, args);
	}

	/***
	 * Get the feed amount of the given event type.
	 */
	public float getFeedEventsAmount(int babyID, long start, long end,
			EnumManager.EventType type) {
		/* caculate the sum of a special event type in a day */
		return SQLITE_OPENHELPER.getEventLiquidAmount(babyID, start, end, type);
	}

	/**
	 * get newlest (now or last) events of specified type.
	 */
	public EventStatusInfo[] getLastestEvents(int babyID, Context context,
			String eventDisplaySetting) {

		// The setting is comma-separated entries, each starting with a number before an optional
		// "#"; "3#1,5#0,x#2" gives types 3 and 5, and "x" is logged and skipped.
		String[] typeArgs = eventDisplaySetting.split(",");
		int length = typeArgs.length;

		Vector<Integer> types = new Vector<Integer>();

		for (int i = 0; i < length; i++) {
			String[] ids = typeArgs[i].split("#");
			try {
				types.add(Integer.parseInt(ids[0]));
			} catch (NumberFormatException nfe) {
				// 字符串格式不对，不是一个数字
				Log.w("DataCenter", "Invalid event type format: "
						+ ids[0] + ", skipping");
			}
		}

		// fall back to the default setting when no type is valid
		int validCount = types.size();
		// When no entry parses, BabyCarePlus.EVENT_DISPLAY_INFO is parsed the same way with bad
		// entries dropped silently; if that also yields nothing, the array is empty.
		if (validCount == 0) {
			Log.w("DataCenter",
					"No valid event types in config; using default EVENT_DISPLAY_INFO");
			String[] defaults = BabyCarePlus.EVENT_DISPLAY_INFO.split(",");
			types.clear();
			for (String d : defaults) {
				try {
					String[] p = d.split("#");
					types.add(Integer.parseInt(p[0]));
				} catch (Exception e) {
					// ignore malformed default
				}
			}
			validCount = types.size();
		}

		EventStatusInfo[] esi = new EventStatusInfo[validCount];
		for (int i = 0; i < validCount; i++) {
			esi[i] = new EventStatusInfo();
			int ev = types.get(i);
			// A number outside the EventType ordinal range, such as -1, is shown as OTHER.
			if (ev >= 0 && ev < EnumManager.EventType.values().length) {
				esi[i].setEventType(EnumManager.EventType.values()[ev]);
			} else {
				// fallback to OTHER for invalid enum ordinals
				esi[i].setEventType(EnumManager.EventType.OTHER);
			}
		}
		// One query serves all entries, and reminders are looked up per entry.
		Cursor cursor = SQLITE_OPENHELPER.getNowAndLastEvents(babyID);
		cursor.moveToFirst();
		Cursor cursor_tmp2 = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				for (int i = 0; i < validCount; i++) {
					int eventNumber = types.get(i);
					EventStatusInfo tmp = esi[i];
					// Every entry is handed the same cursor object; which row it takes is up to
					// EventStatusInfo.setEvent.
					tmp.setEvent(cursor);

					// The reminder is looked up with the parsed number cast to byte, not with the
					// OTHER fallback, and setLastestReminder closes each reminder cursor after
					// use.
					cursor_tmp2 = SQLITE_OPENHELPER.getReminderByType(
							(byte) (eventNumber), babyID);
					setLastestReminder(tmp, cursor_tmp2);
				}
			}

			if (cursor != null) {
				cursor.close();
			}
			if (cursor_tmp2 != null) {
				cursor_tmp2.close();
			}

		} catch (Exception ne) {
			// Exceptions are printed and the array is returned with whatever was filled in.
			ne.printStackTrace();
		}

		return esi;
	}

	/* set the latest reminder to esi. */
	private void setLastestReminder(EventStatusInfo esi, Cursor cursor_tmp2) {
		// Only the first reminder row is applied.
		if (cursor_tmp2 != null && cursor_tmp2.moveToFirst()) {
			esi.setReminder(cursor_tmp2);
		}
		close(cursor_tmp2);
	}

	/**
	 * get event by id based on specified event id.
	 */
	public Event getEventByID(int eventID) {
		return SQLITE_OPENHELPER.getEventByID(eventID);
	}

	/**
	 * insert event.
	 */
	public boolean insertEvent(Event event) {
		return SQLITE_OPENHELPER.insertEvent(event);
	}

	/**
	 * Insert breast feed.
	 */
	public long insertBreast(BreastAndPumpingMilk bfm) {
		return SQLITE_OPENHELPER.insertBreast(bfm);
	}

	/**
	 * Finish the running event.
	 */
	public int finishRunningEvent(int reminderType) {
		return SQLITE_OPENHELPER.finishRuningEvent(reminderType);
	}

	/**
	 * Finish the given running event; the row's baby id is set to babyID.
	 */
	public int finishEvent(int babyID, Event event) {
		return SQLITE_OPENHELPER.finishEvent(babyID, event);
	}

	/**
	 * resume/continue antoher pause event.
	 */
	public int continuePauseEvent(int babyID, Event event) {
		return SQLITE_OPENHELPER.continuePauseEvent(babyID, event);
	}

	/**
	 * continue all pause state of the specified eventtype
	 */
	public int continueAllPauseEvent(int babyID, int eventType) {
		return SQLITE_OPENHELPER.continueAllPauseEvent(babyID, eventType);
	}

	/**
	 * pause another running event.
	 */
	public int pauseRunningEvent(int eventID) {
		return SQLITE_OPENHELPER.pauseRuningEvent(eventID);
	}

	/***
	 * For breastfeed parts, get one breastArg object.
	 */
	public BreastAndPumpingMilk getBreastFeedByEventId(int eventID) {
		Cursor cursor = SQLITE_OPENHELPER.getBreastFeedById(eventID);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				return new BreastAndPumpingMilk(cursor);
			}
		} finally {
			cursor.close();
		}

		return null;

	}

	/**
	 * Update event.
	 */
	public boolean updateEvent(Event event) {
		return SQLITE_OPENHELPER.updateEvent(event);

	}

	/*** For breastfeed parts,update breastfeed data ***/
	public int updateBreast(BreastAndPumpingMilk bfm) {
		return SQLITE_OPENHELPER.updateBreast(bfm);

	}

	public int updateEventNote(int eventID, String note, long updateTime) {
		return SQLITE_OPENHELPER.updateEventNote(eventID, note, updateTime);
	}

	/**
	 * get the id of the running event.
	 */

	public int getNowEventId(int babyId, int reminderType) {
		// Returns column 0 of the first row, or -1 when there is no row or the query throws.
		Cursor cursor = null;
		try {
			cursor = SQLITE_OPENHELPER
					.getNowEvents(babyId, reminderType);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return -1;

	}

	/**
	 * delete event by given id.
	 */
	public void deletedEvent(int eventID) {
		SQLITE_OPENHELPER.deleteEvent(eventID);
	}

	public Cursor getNoteInDay(int babyID, long start, long end, String order) {
		return SQLITE_OPENHELPER.getNoteInDay(babyID, start, end, order);
	}

	public boolean updateBabyNote(BabyDiary babyNoteAndGas) {
		return SQLITE_OPENHELPER.updateBabyDiary(babyNoteAndGas);
	}

	public boolean insertBabyNote(BabyDiary babyNoteAndGas) {
		return SQLITE_OPENHELPER.insertBabyDiary(babyNoteAndGas);
	}

	public boolean deleteBabyNote(int babyNoteIndex) {
		return SQLITE_OPENHELPER.deleteBabyDiary(babyNoteIndex);
	}

	public List<BabyDiary> getDiarySearchResult(String keyword, int babyId,
			int limit, int offset) {
		Cursor cursor = SQLITE_OPENHELPER.getDiarySearchResult(keyword, babyId,
				limit, offset);
		List<BabyDiary> List = new ArrayList<BabyDiary>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					List.add(new BabyDiary(cursor));
				} while (cursor.moveToNext());

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return List;
	}

	public BabyDiary getBabyNoteByID(int babyNoteIndex) {
		Cursor cursor = SQLITE_OPENHELPER.getBabyDiaryByID(babyNoteIndex);
		BabyDiary babyDiary;
		try {
			// moveToNext on a fresh cursor moves to the first row; no row returns null after the
			// finally closes the cursor.
			if (cursor != null && cursor.moveToNext()) {

				// Column layout: 0 id, 1 type, 2 baby id, 3 start, 4 end, 5 title, 6 all-day flag,
				// 7 note, 8 tag, 9 alert flag, 10 picture, 11 voice uri, 12 update time.
				int id = cursor.getInt(0);
				int babyId = cursor.getInt(2);
				byte type = (byte) cursor.getShort(1);// diary type

				long start = cursor.getLong(3);
				long end = cursor.getLong(4);

				String title = cursor.getString(5);

				byte allDay = (byte) cursor.getShort(6);

				String note = cursor.getString(7);

				String tag = cursor.getString(8);
				byte isalertReminder = (byte) cursor.getShort(9);
				String picture = cursor.getString(10);
				String voiceUri = cursor.getString(11);
				long updateTime = cursor.getLong(12);
				babyDiary = new BabyDiary(id, babyId, type, start, end, title,
						allDay, note, tag, isalertReminder, picture, voiceUri,
						updateTime);

			} else {
				return null;
			}
		} finally {
			close(cursor);
		}
		return babyDiary;
	}

	public int getMaxEventId() {
		Cursor cursor = SQLITE_OPENHELPER.getMaxEventId();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			close(cursor);
		}

		return 0;
	}

	/**
	 * @param babyId
	 */
	public Reminder[] getBabyAllReminder(int babyId) {
		Cursor cursor = SQLITE_OPENHELPER.getAllReminderInfo(babyId);
		Reminder[] reminders = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {

				// The array is sized to the row count; the method returns null, not an empty
				// array, when there are no rows.
				reminders = new Reminder[cursor.getCount()];

				int i = 0;
				do {
					reminders[i++] = new Reminder(cursor);

				} while (cursor.moveToNext());

			}

		} finally {
			close(cursor);
		}

		return reminders;
	}

	/**
	 * 
	 * @param reminderId
	 */
	public Reminder getReminderInfo(int reminderId) {
		return SQLITE_OPENHELPER.getReminderInfo(reminderId);
	}

	/**
	 * 
	 * @param reminder
	 */
	public long insertReminderInfo(Reminder reminder) {
		return SQLITE_OPENHELPER.insertReminder(reminder);
	}

	/**
	 * 
	 * @param reminder
	 */
	public boolean updateReminderInfo(Reminder reminder) {
		return SQLITE_OPENHELPER.updateReminder(reminder);
	}

	/*
	 * update the status of couple of reminders
	 */
	public boolean updateReminderInfo(int reminderID, byte status,
			long predictEndTime) {
		return SQLITE_OPENHELPER.updateReminderStatus(reminderID, status,
				predictEndTime);

	}

	public boolean updateSomeWrongReminderName(int reminderType,
			String messageInfo) {
		return SQLITE_OPENHELPER.updateSomeWrongReminderName(reminderType,
				messageInfo);
	}

	public boolean deleteReminderInfo(int reminderType) {
		return SQLITE_OPENHELPER.deleteReminder(reminderType);
	}

	public void disableAllReminder(int babyID) {
		SQLITE_OPENHELPER.disableAllReminder(babyID);
	}

	public Reminder getNearestReminderInfo(int babyID) {
		Cursor cursor = SQLITE_OPENHELPER.getNearestReminder(babyID);
		Reminder reminder;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				reminder = new Reminder();
				// assemble reminder info
				reminder.setBabyID(cursor.getInt(1));
				reminder.setReminderType((byte) cursor.getShort(2));
				reminder.setMessage(cursor.getString(3));
				reminder.setTime(cursor.getInt(4));
				reminder.setPredictEndTime(cursor.getLong(5));
				// Columns 6 and 7 hold flags where the text "1" maps to true and anything else to
				// false.
				reminder.setViberate("1".equals(cursor.getString(6)));
				reminder.setStatus(cursor.getString(7).equals("1") ? true
						: false);
				reminder.setMusicType((byte) cursor.getShort(8));
				reminder.setMusicUri(cursor.getString(9));
				reminder.setCountType(cursor.getInt(10));
			} else {
				return null;
			}
		} finally {
			close(cursor);
		}

		return reminder;
	}

	public int getNearestReminderBaby() {
		return SQLITE_OPENHELPER.getNearestReminderBabyID();
	}

	public boolean isThereActiveReminder() {
		Cursor cursor = SQLITE_OPENHELPER.hasActiveReminder();
		try {
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}
		} finally {
			close(cursor);
		}
		return false;
	}

	public File getAutoDbInSd() {
		// Builds the autobackup folder under external storage, creating it when missing; the same
		// BabyCare.db file under it is returned either way, without checking that mkdirs
		// succeeded.
		File path = Environment.getExternalStorageDirectory();
		String dbUri = "/BabyCareData/autobackup";
		StringBuffer sb = new StringBuffer(path.toString());
		sb.append(dbUri);
		File f = new File(sb.toString());
		if (!f.isDirectory()) {
			f.mkdirs();
			return new File(path + "/BabyCareData/autobackup/BabyCare.db");
		} else {
			return new File(path + "/BabyCareData/autobackup/BabyCare.db");
		}
	}

	/** get the uri of export db backup file in sdcard. **/
	public File getDBfileInSd(String dbURI, int mode) {

		// 0: database, 1: settings xml, 2: photo
		String fileName = "";
		// Mode 0 picks the database file name, 1 the settings XML, 2 the photo; any other mode
		// leaves the name empty, so the directory path itself is returned.
		switch (mode) {
		case 0:
			fileName = "/BabyCare.db";
			break;
		case 1:
			fileName = "/com.telmelio.babycare.xml";
			break;
		case 2:
			fileName = "/baby_backup_photo.jpg";
			break;
		default:
			break;
		}

		// The directory is created when missing, and the returned path is built the same way in
		// both branches.
		File f = new File(dbURI);
		if (!f.isDirectory()) {
			f.mkdirs();

			return new File(dbURI + fileName);

		} else {

			return new File(dbURI + fileName);
		}

	}

	/**
	 * Copy oldFile to newFile.
	 * 
	 * */
	public boolean copyFile(File oldFile, File newFile) {
		FileInputStream fEXIS = null;
		FileOutputStream fEXOS = null;
		try {
			// A null target logs and returns false before any stream is opened.
			if (newFile == null) {// NewFile为null，备份失败
				com.telmelio.util.Log.e("fail to backup data ");
				return false;
			}
			String oldPath = oldFile.toString();
			String newPath = newFile.toString();
			fEXIS = new FileInputStream(oldPath);
			fEXOS = new FileOutputStream(newPath);
			FileChannel inC = fEXIS.getChannel();
			FileChannel outC = fEXOS.getChannel();
			long length = inC.size();// 获取文件大小
			// Copies the whole source from position 0 in one channel transfer, sized by the source
			// channel's current size.
			outC.transferFrom(inC, 0, length);// 将文件统一写到指定数据库文件位置

			context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);

			// Streams are closed here on success and again by closeQuietly in finally; closing a
			// closed file stream again has no effect.
			fEXIS.close();
			fEXOS.close();
			inC.close();
			outC.close();

			return true;

		} catch (FileNotFoundException fe) {
			// A missing file or I/O error is printed and the method returns false.
			fe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			closeQuietly(fEXIS);
			closeQuietly(fEXOS);
		}
		return false;
	}

	/**
	 * Closes a stream if present, printing any IOException so cleanup never throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** get lastest photo. **/
	public String getPhotoLastest(int babyID, long currentMoment) {
		Cursor cursor = SQLITE_OPENHELPER.getPhotoLastest(currentMoment,
				babyID);
		String latestPhoto = null;

		// The loop overwrites the value on every row, so the result is column 0 of the last row,
		// or null when there are none.
		if (cursor.moveToFirst()) {
			do {
				latestPhoto = cursor.getString(0);

			} while (cursor.moveToNext());
		}
		close(cursor);
		return latestPhoto;
	}

	public long insertPhoto(BabyPhoto babyPhoto) {
		return SQLITE_OPENHELPER.insertPhoto(babyPhoto);
	}

	public long insertRecord(BabyVoiceRecord babyVoiceRecord) {
		return SQLITE_OPENHELPER.insertRecord(babyVoiceRecord);
	}

	public List<SimpleBabyEvent> getSimpleBabyEvents(int babyId, long start,
			long end, String type, EnumManager.Event_Sort sort, int pageSize,
			int pageNumber, int idType) {
		Cursor cursor = SQLITE_OPENHELPER.getFilterEventIdAndTypeInDay(babyId,
				start, end, type, sort, pageSize, pageNumber, idType);
		List<SimpleBabyEvent> list = new ArrayList<SimpleBabyEvent>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Each row becomes a SimpleBabyEvent from columns 0 and 1.
					SimpleBabyEvent value = new SimpleBabyEvent(
							cursor.getInt(0), cursor.getInt(1));
					list.add(value);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Exceptions are printed and the list read so far is returned.
			e.printStackTrace();
		} finally {
			cursor.close();

		}
		return list;
	}

	public LifeRecord getLastHeightRecord(int babyID, long currentMoment) {
		Cursor cursor = SQLITE_OPENHELPER.getLastestHeight(babyID,
				currentMoment);

		// Never returns null: with no row the caller gets an empty LifeRecord.
		LifeRecord lastestHeight = new LifeRecord();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				com.telmelio.util.Log.e(cursor.getFloat(1) + ":" + "height");
				lastestHeight.setHeight(cursor.getFloat(1));
				lastestHeight.setStartTime(cursor.getLong(0));
			} else {
				com.telmelio.util.Log.v("最近的不为零的身高记录为空值");
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return lastestHeight;
	}

	public LifeRecord getLastWeightRecord(int babyID, long currentMoment) {
		Cursor cursor = SQLITE_OPENHELPER
				.getLastestWeight(babyID, currentMoment);

		LifeRecord lastestWeight = new LifeRecord();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				com.telmelio.util.Log.e(cursor.getFloat(1) + ":" + "height");
				lastestWeight.setWeight(cursor.getFloat(1));
				lastestWeight.setStartTime(cursor.getLong(0));
			} else {
				com.telmelio.util.Log.v("最近的不为零的体重记录为空值");
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return lastestWeight;
	}

	public LifeRecord getLastHeadSizeLifeRecord(int babyID, long currentTime) {
		Cursor cursor = SQLITE_OPENHELPER
				.getLastestHeadSize(babyID, currentTime);
		LifeRecord lastestLifeRecord = new LifeRecord();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				com.telmelio.util.Log.e(cursor.getFloat(1) + ":" + "height");
				lastestLifeRecord.setHeadSize(cursor.getFloat(1));
				lastestLifeRecord.setStartTime(cursor.getLong(0));
			} else {
				com.telmelio.util.Log.v("最近的不为零的体重记录为空值");
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return lastestLifeRecord;
	}

	/**
	 * get latest life record info.
	 */
	public LifeRecord getLatestLifeRecords(int babyID) {

		Cursor cursor = SQLITE_OPENHELPER.getLastestLifeRecordInfo(babyID);
		cursor.moveToFirst();
		try {
			// Returns the record at the cursor's last row, or null when there are none.
			if (cursor != null && cursor.moveToLast()) {
				return new LifeRecord(cursor);

			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();

		}
		return null;

	}

	/**
	 * get all life record info.
	 */

	public LifeRecord[] getAllLifeRecords(int babyID, int type) {
		Cursor cursor = SQLITE_OPENHELPER.getAllLifeRecordInfo(babyID, type);
		// Returns one LifeRecord per row in cursor order, or null when there are no rows.
		if (cursor != null && cursor.moveToFirst()) {
			try {
				int i = 0, j = cursor.getCount();
				if (j > 0) {
					LifeRecord[] records = new LifeRecord[j];
					// Steps through exactly getCount rows, moving the cursor after each record.
					while (i < j) {
						records[i] = new LifeRecord(cursor);
						i++;
						cursor.moveToNext();
					}

					cursor.close();
					return records;
				} else {
					cursor.close();
					return null;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			return null;
		}

	}

	/*
	 * to get the LifeRecord table records by index
	 */
	public LifeRecord getLifeRecordById(int index) {
		LifeRecord lifeRecord = null;
		Cursor cursor = SQLITE_OPENHELPER.getLifeRecordByID(index);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				lifeRecord = new LifeRecord(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return lifeRecord;
	}

	public LifeRecord[] getHeadSizeLifeRecords(int babyID, int size,
			boolean isFirstInfo) {

		// Builds the array the same way as getAllLifeRecords, returning null when there are no
		// rows.
		Cursor cursor = SQLITE_OPENHELPER.getAllHeadSizeRecord(babyID,
				isFirstInfo);
		if (cursor != null && cursor.moveToFirst()) {
			int i = 0, j = cursor.getCount();
			if (j > 0) {
				LifeRecord[] records = new LifeRecord[j];
				while (i < j) {
					records[i] = new LifeRecord(cursor);
					i++;
					cursor.moveToNext();
				}

				cursor.close();
				return records;
			} else {
				cursor.close();
				return null;
			}
		} else {
			return null;
		}

	}

	public LifeRecord[] getHeightLifeRecords(int babyID, int size,
			boolean isFirstInfo) {
		Cursor cursor = SQLITE_OPENHELPER.getAllHeightRecord(babyID,
				isFirstInfo);

		if (cursor != null && cursor.moveToFirst()) {
			int i = 0, j = cursor.getCount();
			if (j > 0) {
				LifeRecord[] records = new LifeRecord[j];
				while (i < j) {
					records[i] = new LifeRecord(cursor);
					i++;
					cursor.moveToNext();
				}

				cursor.close();
				return records;
			} else {
				cursor.close();
				return null;
			}
		} else {
			return null;
		}

	}

	public LifeRecord[] getWeightLifeRecords(int babyID, Boolean isFirstInfo) {
		Cursor cursor = SQLITE_OPENHELPER
				.getAllWeightRecord(babyID, isFirstInfo);
		try {

			if (cursor != null && cursor.moveToFirst()) {
				int i = 0, j = cursor.getCount();
				if (j > 0) {
					LifeRecord[] records = new LifeRecord[j];
					while (i < j) {
						records[i] = new LifeRecord(cursor);
						i++;
						cursor.moveToNext();
					}
					cursor.close();
					return records;
				} else {
					cursor.close();
					return null;
				}
			} else {

				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/*
	 * get the life records in the day
	 */
	public LifeRecord[] getLifeRecordByTime(int babyID, long startTime,
			long endTime) {
		Cursor cursor = SQLITE_OPENHELPER.getLiferecordIDay(babyID, startTime,
				endTime);
		try {

			if (cursor != null && cursor.moveToFirst()) {
				int i = 0, j = cursor.getCount();
				if (j > 0) {
					LifeRecord[] records = new LifeRecord[j];
					while (i < j) {
						records[i] = new LifeRecord(cursor);
						i++;
						cursor.moveToNext();
					}
					cursor.close();
					return records;
				} else {
					cursor.close();
					return null;
				}
			} else {

				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/** return the cursor instead of array **/

	public Cursor getLifeRecordCursorByTime(int babyID, long startTime,
			long endTime) {
		return SQLITE_OPENHELPER.getLiferecordIDay(babyID, startTime, endTime);

	}

	/**
	 * update life record info.
	 */
	public void updateLifeRecord(LifeRecord lifeRecord) {
		SQLITE_OPENHELPER.updateLifeRecord(lifeRecord);

	}

	/**
	 * insert life record info.
	 */
	public void insertLifeRecord(LifeRecord lifeRecord) {

		SQLITE_OPENHELPER.insertLifeRecord(lifeRecord);
	}

	/**
	 * delete life record info.
	 */
	public boolean deleteLifeRecord(int LifeRecordID) {

		// change status and delete value
		return SQLITE_OPENHELPER.deleteLifeRecordOnlyWithStatusChange(LifeRecordID);
	}

	public LifeRecord[] getLifeRecordInDay(int babyID, long startTime,
			long endTime) {
		Cursor cursor = SQLITE_OPENHELPER.getLiferecordIDay(babyID, startTime,
				endTime);

		try {
			LifeRecord[] records = null;
			if (cursor != null) {

				// Unlike getLifeRecordByTime, no rows give an empty array rather than null; null
				// comes back only when the helper gives no cursor.
				int i = 0, j = cursor.getCount();
				records = new LifeRecord[j];
				if (cursor.moveToFirst()) {
					do {
						records[i] = new LifeRecord(cursor);
						i++;

					} while (cursor.moveToNext());
				}
			}
			return records;
		} finally {
			cursor.close();
		}

	}

	/**
	 * get all life record info.
	 * 
	 * @param type
	 *            :life record type
	 * */
	public Cursor getAllLifeRecordInfo(int babyID, int type) {
		return SQLITE_OPENHELPER.getAllLifeRecordInfo(babyID, type);

	}

	// ************************************UPLOAD************************************************************************************
	public List<BabyInfo> getAllSubmitBabyInfos(long lastUpdateTime,
			String user_Name, String value, String user_Email) {

		// Gender 0 maps to BOY and any other value to GIRL. Status 0 maps to NORMAL and any other
		// value to DELETED. Column 14 is not read.
		Cursor cursor = SQLITE_OPENHELPER
				.getAllSubmitBabyInfos(lastUpdateTime);
		try {
			List<BabyInfo> babies = new ArrayList<BabyInfo>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					BabyInfo babyInfo = new BabyInfo();
					babyInfo.setBabyID(cursor.getInt(0));
					babyInfo.setBabyName(cursor.getString(1));
					babyInfo.setBirthDate(cursor.getLong(2));
					babyInfo.setGender(cursor.getShort(3) == 0 ? EnumManager.Gender.BOY
							: EnumManager.Gender.GIRL);
					babyInfo.setCreateTime(cursor.getLong(4));
					babyInfo.setUpdateTime(cursor.getLong(5));
					babyInfo.setImgUri(cursor.getString(6));
					babyInfo.setWeight(cursor.getFloat(7));
					babyInfo.setHeight(cursor.getFloat(8));
					babyInfo.setNote(cursor.getString(9));
					// Columns 12 and 13 are read as time zone and creator.
					babyInfo.setLocalTimeZone(cursor.getString(12));
					babyInfo.setCreateOperate(cursor.getString(13));
					// A null creator in column 13 is replaced by user_Name.
					if (cursor.getString(13) == null) {
						babyInfo.setCreateOperate(user_Name);
					} else {
						babyInfo.setCreateOperate(cursor.getString(13));
					}
					// The update operator is always the value argument, never a stored column.
					babyInfo.setUpdateOperate(value);
					babyInfo
							.setRecordStatu(cursor.getShort(15) == 0 ? EnumManager.RecordStatus.NORMAL
									: EnumManager.RecordStatus.DELETED);
					babies.add(babyInfo);
				} while (cursor.moveToNext());
			}
			return babies;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public boolean IsDataCleared(String user_Name) throws Exception {
		// Reads the first baby row including column 14; with no rows the column reads throw and
		// the exception goes back to the caller.
		Cursor cursor = SQLITE_OPENHELPER.getAllSubmitBabyInfos(0);
		try {
			cursor.moveToFirst();
			BabyInfo babyInfo = new BabyInfo();
			babyInfo.setBabyID(cursor.getInt(0));
			babyInfo.setBabyName(cursor.getString(1));
			babyInfo.setBirthDate(cursor.getLong(2));
			babyInfo.setGender(cursor.getShort(3) == 0 ? EnumManager.Gender.BOY
					: EnumManager.Gender.GIRL);
			babyInfo.setCreateTime(cursor.getLong(4));
			babyInfo.setUpdateTime(cursor.getLong(5));
			babyInfo.setImgUri(cursor.getString(6));
			babyInfo.setWeight(cursor.getFloat(7));
			babyInfo.setHeight(cursor.getFloat(8));
			babyInfo.setNote(cursor.getString(9));
			babyInfo.setLocalTimeZone(cursor.getString(12));
			babyInfo.setCreateOperate(cursor.getString(13));
			babyInfo.setUpdateOperate(cursor.getString(14));
			babyInfo.setRecordStatu(cursor.getShort(15) == 0 ? EnumManager.RecordStatus.NORMAL
					: EnumManager.RecordStatus.DELETED);
			// Cleared means exactly one baby row, its create time equal to its update time, and no
			// events at all from getAllSubmitEvents(0, ...).
			if ((!cursor.moveToNext())
					&& (babyInfo.getCreateTime() == babyInfo.getUpdateTime())
					&& (getAllSubmitEvents(0, null, null).size() == 0)) {

				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// /// BABY_EVENT///////////////////////////
	public List<Event> getAllSubmitEvents(long lastUpdateDate,
			String user_Email, String user_name) {

		// Maps each event row to an Event over columns 0 to 36, column 27 not read; rows come from
		// the helper's filter on lastUpdateDate.
		Cursor cursor = SQLITE_OPENHELPER.getAllSubmitEvents(lastUpdateDate);
		List<Event> events = new ArrayList<Event>();

		try {

			if (cursor != null && cursor.moveToFirst()) {
				do {
					Event event = new Event();
					event.setEventID(cursor.getInt(0));
					// Columns 1, 9, 16, 18 and 21 are enum ordinals; a value outside the enum
					// range throws ArrayIndexOutOfBoundsException.
					event.setEventType(EnumManager.EventType.values()[cursor
							.getShort(1)]);
					event.setBabyID(cursor.getInt(2));
					event.setCreateTime(cursor.getLong(3));
					event.setUpdateTime(cursor.getLong(4));
					event.setStartTime(cursor.getLong(5));
					event.setEndTime(cursor.getLong(6));
					event.setAmount(cursor.getFloat(7));
					event.setAmount1(cursor.getFloat(8));
					event.setUnit(EnumManager.Unit.values()[cursor.getShort(9)]);
					event.setSubType(cursor.getInt(10));
					event.setAmount2(cursor.getFloat(11));
					event.setDuration(cursor.getLong(12));
					event.setDuration1(cursor.getLong(13));
					event.setDuration2(cursor.getLong(14));
					event.setStartTime1(cursor.getLong(15));
					event.setStatus1(EnumManager.BreastOrPumpingStatus
							.values()[cursor.getShort(16)]);
					event.setStartTime2(cursor.getLong(17));
					event.setStatus2(EnumManager.BreastOrPumpingStatus
							.values()[cursor.getShort(18)]);
					event.setSequence((byte) cursor.getInt(19));
					event.setNote(cursor.getString(20));
					event.setEventStatus(EnumManager.EventStatus.values()[cursor
							.getShort(21)]);
					event.setSourceUri(cursor.getString(22));
					event.setOriginalUri(cursor.getString(23));
					event.setRecordStatus(cursor.getShort(24) == 0 ? EnumManager.RecordStatus.NORMAL
							: EnumManager.RecordStatus.DELETED);
					event.setLocalTimezone(cursor.getString(25));
					event.setCreateOperator(cursor.getString(26));
					// A null creator in column 26 is replaced by user_Email.
					if (cursor.getString(26) == null) {
						event.setCreateOperator(user_Email);
					} else {
						event.setCreateOperator(cursor.getString(26));
					}
					// The update operator is always the user_name argument.
					event.setUpdateOperator(user_name);
					event.setMark((byte) cursor.getInt(28));
					event.setTitle(cursor.getString(29));
					event.setWeight(cursor.getFloat(30));
					event.setHeight(cursor.getFloat(31));
					event.setHeadsize(cursor.getFloat(32));
					event.setOther1(cursor.getString(33));
					event.setOther2(cursor.getString(34));
					event.setAmount3(cursor.getFloat(35));
					event.setOther3(cursor.getString(36));
					events.add(event);

				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return events;
	}

	/*
	 * returns false when a baby was never updated and is named like the given
	 * user, deleted babies included.
	 */
	public boolean isAllBabysEdited(String user_Name) {
		List<BabyInfo> list = SQLITE_OPENHELPER.getAllBabysIgnoreIsDelete();
		for (BabyInfo baby : list) {
			if (baby.getCreateTime() == baby.getUpdateTime()
					&& (user_Name == null ? baby.getBabyName() == null
							: user_Name.equals(baby.getBabyName()))) {

				return false;
			}
		}
		return true;
	}

	public boolean insertBabyInfoInSync(BabyInfo babyInfo) {
		return SQLITE_OPENHELPER.insertBabyInfoInSync(babyInfo);
	}

	public boolean updateBabyInfoInSync(BabyInfo babyInfo) {
		return SQLITE_OPENHELPER.updateBabyInfoInSync(babyInfo);
	}

	/**
	 * insert event while syncing.
	 */
	public boolean insertEventInSync(Event event) {
		return SQLITE_OPENHELPER.insertEventInSync(event);
	}

	public boolean updateEventInSync(Event event) {
		return SQLITE_OPENHELPER.updateEventInSync(event);
	}

	/**
	 * Exposes the shared static helper; it is null until the first DataCenter is constructed.
	 */
	public static BabyCareSQLiteOpenHelper getSQLITE_OPENHELPER() {
		return SQLITE_OPENHELPER;
	}

}
