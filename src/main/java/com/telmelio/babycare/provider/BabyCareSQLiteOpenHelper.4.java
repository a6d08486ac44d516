package com.telmelio.babycare.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.util.Log;
import java.util.TimeZone;

public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper {

	public static String BabyInfo_BabyId = "_babyid";

	/**
	 * Monitor held around database calls so they do not overlap between threads.
	 */
	public static final Object[] DBLOCK;

	public static String TABLE_Reminder;
	public static String Reminder_Id;
	public static String Reminder_Status;

	public static String TABLE_Event;

	// Event_Table column names
	public static String Event_ID;
	public static String Event_Type;
	public static String Event_CreateTime;
	public static String Event_UpdateTime;
	public static String Event_StartTime;
	public static String Event_EndTime;
	public static String Event_Amount;
	public static String Event_Unit;
	public static String Event_SubType;
	public static String Event_Duration;
	public static String Event_Duration1;
	public static String Event_Duration2;
	public static String Event_StartTime1;
	public static String Event_Status1;
	public static String Event_StartTime2;
	public static String Event_Status2;
	public static String Event_Sequence;
	public static String Event_Note;
	public static String Event_Status;
	public static String Event_SourceUri;
	public static String Event_OriginalUri;
	public static String Event_RecordStatus;
	public static String Event_LocalTimeZone;
	public static String Event_CreateOperator;
	public static String Event_UpdateOperator;

	public static String[] EventDurationArray;
	public static String[] EventBreastArray;

	/**
	 * Only reminders whose column 7 reads "1" are updated. false is stored as 0, one row at a time
	 * while the cursor is still open.
	 */
	public void disableAllReminder(int babyid) {
		Cursor cursor = getAllReminderInfo(babyid);
		try {
			if (cursor != null) {
				ContentValues cv = new ContentValues();
				while (cursor.moveToNext()) {
					if (cursor.getString(7).equals("1")) {
						cv.clear();
						cv.put(Reminder_Status, false);
						synchronized (DBLOCK) {
							getWritableDatabase().update(TABLE_Reminder, cv,
									Reminder_Id + "=" + cursor.getInt(0), null);
						}
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Soft delete: the row stays but gets recordstatus 1, which every read that filters on
	 * recordstatus=0 leaves out. Errors are only printed.
	 */
	public void deleteEvent(int eventid) {
		if (BabyCarePlus.ENABLE_DEBUG) {
			Log.v("SqlOperate" + TABLE_Event + ":delete Event id=" + eventid);
		}
		try {
			synchronized (DBLOCK) {
				getWritableDatabase().execSQL(
						"UPDATE " + TABLE_Event + " SET " + Event_RecordStatus
								+ "=1 WHERE " + Event_ID + "=" + eventid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Get Photo Of Week
	 */
	public Cursor getPhotoLastest(long endTime, int babyId) {
		// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in int before widening to
		// long. A longer window needs a long literal.
		long telTime = 7 * 24 * 60 * 60 * 1000;
		long startTime = endTime - telTime;
		// BETWEEN includes both ends. Only the newest non-deleted type-10 row in the window is
		// returned, and the caller closes the cursor.
		String sql = "SELECT " + Event_SourceUri + " FROM " + TABLE_Event
				+ " WHERE " + BabyInfo_BabyId + " = " + babyId + " AND "
				+ Event_RecordStatus + "=0" + " AND " + Event_Type + " =10"
				+ " AND ("
				+ Event_CreateTime + " BETWEEN " + startTime + " AND "
				+ endTime + ") ORDER BY " + Event_CreateTime + " DESC LIMIT 0,1 ";
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		return c;
	}

	/**
	 * Counts running (status 2), non-deleted events other than types 3 and 14. Returns 0 when no
	 * row comes back.
	 */
	public int getNowEventsByID(int babyid) {
		synchronized (DBLOCK) {
			String sql = "select count(*) from " + TABLE_Event + " where "
					+ BabyInfo_BabyId + "=" + babyid + " and "
					+ Event_Status + " =2" + " and eventtype <>3 and eventtype<>14"
					+ " and " + Event_RecordStatus + "=0";
			Cursor cursor = getReadableDatabase().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					try {
						return cursor.getInt(0);
					} finally {
						cursor.close();
					}

				}
			}
			return 0;
		}
	}

	/**
	 * Returns -1 when no paused row (status 0) exists, and 0 when every paused row has both start
	 * times at zero. Otherwise the first row with a nonzero start decides: 1 when starttime1 is
	 * later, 2 when starttime2 is later, 3 when they are equal. For example, 500 and 200 give 1.
	 */
	public int getPausedEventsTypeByID(int babyid) {
		synchronized (DBLOCK) {

			int mResult = -1;// -1 null; 0,no one paused; 1,left; 2,right; 3,
								// left-right
			String sql = "select " + Event_StartTime1 + "," + Event_StartTime2
					+ " from " + TABLE_Event + " where "
					+ BabyInfo_BabyId + "=" + babyid + " and "
					+ Event_Status + " =0"
					+ " and eventtype <>3 and eventtype<>14"
					+ " and " + Event_RecordStatus + "=0";

			Cursor cursor = getReadableDatabase().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						try {
							if ((cursor.getLong(0) == 0)
									&& (cursor.getLong(1) == 0)) {
								mResult = 0;
							} else if (cursor.getLong(0) == cursor.getLong(1)) {
								mResult = 3;
								break;
							} else if (cursor.getLong(0) > cursor.getLong(1)) {
								mResult = 1;
								break;
							} else if (cursor.getLong(0) < cursor.getLong(1)) {
								mResult = 2;
								break;
							}

						} catch (Exception e) {
							// A failed read ends the scan and keeps whatever result was set so
							// far.
							break;
						}
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			return mResult;
		}
	}

	/**
	 * Newest finished (status 1) event of the type that started before now. "0,1" is offset 0,
	 * count 1. Type 5 reads the breast columns.
	 */
	public Cursor getLastEvents(int babyId, int eventType) {
		String starttime = String.valueOf(System.currentTimeMillis());
		synchronized (DBLOCK) {
			Cursor c = null;
			String selection = BabyInfo_BabyId + "=" + babyId + " AND "
					+ Event_StartTime + "<" + starttime + " AND " + Event_Type
					+ "=" + eventType + " AND " + Event_RecordStatus + "=0 AND "
					+ Event_Status + "=1 ";
			SQLiteDatabase db = getReadableDatabase();
			if (eventType != 5) {
				c = db.query(TABLE_Event, EventDurationArray, selection, null,
						null, null, Event_StartTime + " desc", "0,1");
			} else {
				c = db.query(TABLE_Event, EventBreastArray, selection, null,
						null, null, Event_StartTime + " desc", "0,1");
			}

			return c;
		}
	}

	/**
	 * Lists paused (0) or running (2), non-deleted events of one type; the caller closes the
	 * cursor.
	 */
	public Cursor getNowEvents(int babyid, int eventType) {

		synchronized (DBLOCK) {

			// Both handles are closed and a fresh one is opened while DBLOCK is held, so other
			// locked callers cannot use the connection in between.
			getReadableDatabase().close();
			getWritableDatabase().close();
			SQLiteDatabase db = getReadableDatabase();
			Cursor c;
			if (eventType == 5) {
				String selection = BabyInfo_BabyId + "=" + babyid + " AND ("
						+ Event_Status + "=0 OR " + Event_Status + "=2) AND "
						+ Event_Type + "=" + eventType + " AND "
						+ Event_RecordStatus + " =0";
				c = db.query(TABLE_Event, EventBreastArray, selection, null,
						null, null, null);
			} else {
				String selection = BabyInfo_BabyId + "=" + babyid + " AND ("
						+ Event_Status + "=0 OR " + Event_Status + "=2)AND "
						+ Event_Type + "=" + eventType + " AND "
						+ Event_RecordStatus + "=0";
				c = db.query(TABLE_Event, EventDurationArray, selection, null,
						null, null, null);
			}
			return c;

		}

	}

	public Cursor getNowAndLastEvents(int babyId) {

		synchronized (DBLOCK) {

			// The SQL names the table and columns directly, so changing TABLE_Event or the column
			// constants does not reach this query. The first part takes rows whose starttime
			// equals the newest finished starttime of some event type.
			String str_1 = "select _eventid, eventtype, _babyid, createtime, updatetime, starttime, endtime, amount, amount1, unit, "
					+ "subtype, amount2, duration, duration1, duration2, starttime1, status1, starttime2, status2, sequence, note, status, sourceuri,"
					+ " originaluri, recordstatus, localtimezone, createoperator, updateoperator, mark, title, weight, height, headsize, other1, other2,"
					+ " amount3, other3 from event_v2 where starttime in (select max(starttime) from event_v2 where (status=1 and _babyid="
					+ babyId + " and recordstatus=0) group by eventtype)";
			String str_2 = "select _eventid, eventtype, _babyid, createtime, updatetime, starttime, endtime, amount, amount1, unit, "
					+ "subtype, amount2, duration, duration1, duration2, starttime1, status1, starttime2, status2, sequence, note, status, sourceuri,"
					+ " originaluri, recordstatus, localtimezone, createoperator, updateoperator, mark, title, weight, height, headsize, other1, other2,"
					+ " amount3, other3 from event_v2 where ((status=0 or status=2) and _babyid="
					+ babyId + " and recordstatus=0)";
			// UNION drops duplicate rows, so a row matched by both parts appears once.
			String str_4 = str_1 + " union " + str_2;
			return getReadableDatabase().rawQuery(str_4, null);
		}
	}

	public boolean insertEvent(Event event) {

		ContentValues cv = new ContentValues();
		cv.put(BabyInfo_BabyId, event.getBabyID());
		cv.put(Event_Type, event.getEventType().ordinal());
		cv.put(Event_CreateTime, event.getCreateTime());
		cv.put(Event_UpdateTime, event.getUpdateTime());
		cv.put(Event_StartTime, event.getStartTime());
		cv.put(Event_EndTime, event.getEndTime());
		cv.put(Event_Amount, event.getAmount());
		cv.put(Event_Status, event.getEventStatus().ordinal());
		// A MEDICINE event must carry a unit, because a null unit throws here outside the try.
		if (event.getEventType()==EnumManager.EventType.MEDICINE) {
			cv.put(Event_Unit, event.getUnit().ordinal());
		}
		
		if (event.getUnit()!=null) {
			cv.put(Event_Unit, event.getUnit().ordinal());
		}
		cv.put(Event_SubType, event.getSubType());
		cv.put(Event_LocalTimeZone, event.getLocalTimezone());
		cv.put(Event_RecordStatus, event.getRecordStatus().getRecordValue());
		cv.put(Event_Note, event.getNote());
		cv.put(Event_CreateOperator, event.getCreateOperator());
		cv.put(Event_UpdateOperator, event.getUpdateOperator());

		// Pumping events also store both sides' start times, statuses and durations.
		if (event.getEventType()==EnumManager.EventType.PUMPINGMILK) {
			cv.put(Event_Note, event.getNote());
			cv.put(Event_StartTime1, event.getStartTime1());
			cv.put(Event_StartTime2, event.getStartTime2());
			cv.put(Event_Status1, event.getStatus1().ordinal());
			cv.put(Event_Status2, event.getStatus2().ordinal());
			cv.put(Event_Duration1, event.getDuration1());
			cv.put(Event_Duration2, event.getDuration2());
			cv.put(Event_Duration, event.getDuration());
		}
		if (event.getEventType()==EnumManager.EventType.SLEEP|| event.getEventType()==EnumManager.EventType.OTHER || event.getEventType()==EnumManager.EventType.HYGIENE|| event.getEventType()==EnumManager.EventType.BOTTLE) {
			cv.put(Event_Duration, event.getDuration());

		}
		// true only means no exception was thrown; SQLiteDatabase.insert reports its own failures
		// by returning -1, not by throwing.
		try {
			synchronized (DBLOCK) {
				getWritableDatabase().insert(TABLE_Event, null, cv);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public Cursor getBreastFeedById(int id) {
		synchronized (DBLOCK) {
		getReadableDatabase().close();
		getWritableDatabase().close();
		SQLiteDatabase db = getReadableDatabase();
		String selection = Event_ID + "=" + id;
		Cursor c = db.query(TABLE_Event, EventBreastArray, selection, null,
				null, null, null);
		return c;}
	}

	/**
	 * Returns the new row id, or -1 on failure; recordstatus starts at 0 and the time zone is the
	 * device default.
	 */
	public long insertBreast(BreastAndPumpingMilk breast) {
		ContentValues cv = new ContentValues();
		cv.put(BabyInfo_BabyId, breast.getBabyID());
		cv.put(Event_Type, breast.getEventType().ordinal());
		cv.put(Event_CreateTime, breast.getCreateTime());
		cv.put(Event_UpdateTime, breast.getUpdateTime());
		cv.put(Event_StartTime, breast.getStartTime());
		cv.put(Event_EndTime, breast.getEndTime());
		cv.put(Event_StartTime1, breast.getLeftBreastStartTime());
		cv.put(Event_Status1, breast.getLeftBreastStatus().ordinal());
		cv.put(Event_Duration1, breast.getLeftBreastDuration());
		cv.put(Event_StartTime2, breast.getRightBreastStartTime());
		cv.put(Event_Status2, breast.getRightBreastStatus().ordinal());
		cv.put(Event_Duration2, breast.getRightBreastDuration());
		cv.put(Event_Duration, breast.getLeftRightTotalDuration());
		cv.put(Event_Sequence, breast.getSequence());
		cv.put(Event_RecordStatus, 0);
		cv.put(Event_LocalTimeZone, TimeZone.getDefault().getID());
		cv.put(Event_SubType, breast.getSubType());
		cv.put(Event_Status, breast.getEventStatus().ordinal());
		cv.put(Event_Note, breast.getNote());
		cv.put(Event_Amount, breast.getAmount());

		try {
			synchronized (DBLOCK) {
				return getWritableDatabase().insert(TABLE_Event, null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns 0 when an exception is thrown, and -1 when insert fails on its own.
	 */
	public long insertPhoto(BabyPhoto babyPhoto) {

		ContentValues cv = new ContentValues();
		cv.put(BabyInfo_BabyId, babyPhoto.getBabyID());
		cv.put(Event_Type, EnumManager.EventType.PHOTO.ordinal());
		cv.put(Event_CreateTime, babyPhoto.getCreateTime());
		cv.put(Event_UpdateTime, babyPhoto.getUpdateTime());
		cv.put(Event_StartTime, babyPhoto.getStartTime());
		cv.put(Event_Status, 1);
		cv.put(Event_OriginalUri, babyPhoto.getOriginalUri());
		cv.put(Event_Note, babyPhoto.getNote());
		cv.put(Event_SourceUri, babyPhoto.getPhotoUri());
		cv.put(Event_RecordStatus, 0);

		try {
			synchronized (DBLOCK) {
				return getWritableDatabase().insert(TABLE_Event, null, cv);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}
	
	/**
	 * recordstatus is not set here, so the row gets the column's default.
	 */
	public long insertRecord(BabyVoiceRecord babyRecord) {

		ContentValues cv = new ContentValues();
		cv.put(BabyInfo_BabyId, babyRecord.getBabyID());
		cv.put(Event_Type, EnumManager.EventType.VOICERECORD.ordinal());
		cv.put(Event_CreateTime, babyRecord.getCreateTime());
		cv.put(Event_UpdateTime, babyRecord.getUpdateTime());
		cv.put(Event_StartTime, babyRecord.getCreateTime());
		cv.put(Event_Note, babyRecord.getNote());
		cv.put(Event_SourceUri, babyRecord.getRecordUri());
		cv.put(Event_Status, 1);

		try {
			synchronized (DBLOCK) {
				return getWritableDatabase().insert(TABLE_Event, null, cv);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * Sets create, update and start time to the same value and resets recordstatus to 0, which
	 * also brings back a soft-deleted row. Returns the number of rows changed, or 0 on error.
	 */
	public int updateEventNoteAndPath(int id, String note, long create_modify, String path) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(Event_Note, note);
			cv.put(Event_UpdateTime, create_modify);
			cv.put(Event_CreateTime, create_modify);
			cv.put(Event_StartTime, create_modify);
			cv.put(Event_SourceUri, path);
			cv.put(Event_RecordStatus, 0);
			synchronized (DBLOCK) {
				return getWritableDatabase().update(TABLE_Event, cv,
						Event_ID + " = " + id, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public int updateEventNote(int id, String note, long update) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(Event_Note, note);
			cv.put(Event_UpdateTime, update);
			synchronized (DBLOCK) {
				return getWritableDatabase().update(TABLE_Event, cv,
						Event_ID + " = " + id, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Soft-deleted rows are left out of the maximum. Returns null on error.
	 */
	public Cursor getMaxEventId() {
		try {
			synchronized (DBLOCK) {
				return getReadableDatabase().rawQuery(
						"SELECT max(_eventid) FROM " + TABLE_Event
								+ " WHERE " + Event_RecordStatus + "=0", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Does not filter on recordstatus, so soft-deleted rows are returned too.
	 */
	public Cursor getUriById(int id) {
		String[] strings = { Event_SourceUri, Event_Note, Event_CreateTime,
				BabyInfo_BabyId };
		try {
			synchronized (DBLOCK) {
				return getReadableDatabase().query(
						TABLE_Event,
						strings,
						Event_ID + " = " + id, null, null, null, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Finishes every row with status 2 that is not soft-deleted; the query is not limited to
	 * babyid, and each finished row has its _babyid set to the given value. Always returns 0.
	 */
	public int finishRuningEvent(int babyid) {
		synchronized (DBLOCK) {
			SQLiteDatabase database = getWritableDatabase();
			String cursor_sql = "SELECT " + Event_ID + "," + Event_Type + ","
					+ Event_Status1 + "," + Event_Status2 + " FROM "
					+ TABLE_Event + " WHERE " + Event_Status + "=2 and "
					+ Event_RecordStatus + "=0";
			Cursor cursor = database.rawQuery(cursor_sql, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							int eventid = cursor.getInt(0);
							int type = cursor.getInt(1);
							// types 5 and 9 track left/right durations separately
							if (type != 5 && type != 9) {
								// Duration becomes now minus updatetime plus the stored duration,
								// so updatetime is taken as the last resume time. With updatetime
								// 1000, duration 5000 and now 9000, duration becomes 13000 and
								// endtime 9000.
								String update_sql = "UPDATE "
										+ TABLE_Event
										+ " SET "
										+ Event_Status
										+ "=1 ,"
										+ BabyInfo_BabyId
										+ "="
										+ babyid
										+ ","
										+ Event_Duration
										+ "="
										+ System.currentTimeMillis()
										+ "-"
										+ Event_UpdateTime
										+ "+"
										+ Event_Duration
										+ "," + Event_EndTime + "="
										+ System.currentTimeMillis()
										+ " WHERE " + Event_ID + "=" + eventid;
								database.execSQL(update_sql);
							} else if (cursor.getInt(2) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()
									&& cursor.getInt(3) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()) {
								database.execSQL("UPDATE " + TABLE_Event
										+ " SET " + Event_Status + "=1 ,"
										+ BabyInfo_BabyId + "=" + babyid
										+ "," + Event_Duration + "="
										+ System.currentTimeMillis() + "-"
										+ Event_UpdateTime + "+"
										+ Event_Duration + ","
										+ Event_Duration1 + "="
										+ System.currentTimeMillis() + "-"
										+ Event_UpdateTime + "+"
										+ Event_Duration1 + ", "
										+ Event_Duration2 + "="
										+ System.currentTimeMillis() + "-"
										+ Event_UpdateTime + "+"
										+ Event_Duration2 + ","
										+ Event_Status1 + "=0,"
										+ Event_Status2
										+ "=0,"
										+ Event_EndTime + "="
										+ System.currentTimeMillis()
										+ " WHERE " + Event_ID + "="
										+ eventid);
							} else if (cursor.getInt(2) == EnumManager.BreastOrPumpingStatus.ONGOING
									.ordinal()) {
								database.execSQL("UPDATE " + TABLE_Event
										+ " SET " + Event_Status + "=1 ,"
										+ BabyInfo_BabyId + "=" + babyid
										+ "," + Event_Duration + "="
										+ System.currentTimeMillis() + "-"
										+ Event_UpdateTime + "+"
										+ Event_Duration + ","
										+ Event_Duration1 + "="
										+ System.currentTimeMillis() + "-"
										+ Event_UpdateTime + "+"
										+ Event_Duration1 + ", "
										+ Event_Status1 + "=0,"
										+ Event_EndTime + "="
										+ System.currentTimeMillis()
										+ " WHERE " + Event_ID + "="
										+ eventid);

							} else if (cursor.getInt(3) == EnumManager.BreastOrPumpingStatus.ONGOING
									.ordinal()) {
								database.execSQL("UPDATE " + TABLE_Event
										+ " SET " + Event_Status + "=1 ,"
										+ BabyInfo_BabyId + "=" + babyid
										+ "," + Event_Duration + "="
										+ System.currentTimeMillis() + "-"
										+ Event_UpdateTime + "+"
										+ Event_Duration + ","
										+ Event_Duration2 + "="
										+ System.currentTimeMillis() + "-"
										+ Event_UpdateTime + "+"
										+ Event_Duration2 + ", "
										+ Event_Status2 + "=0,"
										+ Event_EndTime + "="
										+ System.currentTimeMillis()
										+ " WHERE " + Event_ID + "="
										+ eventid);

							}

						} while (cursor.moveToNext());

						if (cursor != null) {
							cursor.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return 0;
		}
	}

}
