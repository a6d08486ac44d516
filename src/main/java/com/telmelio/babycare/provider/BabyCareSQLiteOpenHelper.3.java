package com.telmelio.babycare.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.util.Log;
import java.util.ArrayList;
import java.util.List;

public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Held only around the call that opens the database and runs the statement. Iterating or
	 * closing a returned cursor happens outside the lock.
	 */
	public static final Object[] DBLOCK;

	// table name
	public static String TABLE_BabyInfo;
	public static String BabyInfo_BabyId = "_babyid";
	public static String BabyInfo_BabyName = "babyname";
	public static String BabyInfo_BirthDate = "birthdate";
	public static String BabyInfo_Gender = "gender";
	public static String BabyInfo_CreateTime = "createtime";
	public static String BabyInfo_UpdateTime = "updatetime";
	public static String BabyInfo_ImgUri = "imguri";
	public static String BabyInfo_Weight = "weight ";
	public static String BabyInfo_Height = "height";
	public static String BabyInfo_Note = "note";
	public static String BabyInfo_LocalTimeZone = "localtimezone";
	public static String BabyInfo_CreateOperator = "createoperator";
	public static String BabyInfo_UpdateOperator = "updateoperator";
	public static String BabyInfo_RecordStatus = "recordstatus";
	public static String BabyInfo_DueDate = "due_date";


	public static String TABLE_Reminder;
	public static String Reminder_Id;
	public static String Reminder_Message;
	public static String Reminder_Type;
	public static String Reminder_Time;
	public static String Reminder_PredictEndTime;
	public static String Reminder_Vibrate;
	public static String Reminder_Status;
	public static String Reminder_MusicType;
	public static String Reminder_MusicUri;
	public static String Reminder_countType;
	public static String Reminder_LocalTimeZone;
	
	public static String TABLE_Event;
	public static String Event_Type;
	public static String Event_Note;
	public static String Event_RecordStatus;
	
	private Context mContext;
	
	public boolean insertBabyInfo(BabyInfo babyInfo) {
		// 创建ContentValues对象
		// 相当于 hashtale<String,?>
		ContentValues values = new ContentValues();

		// 将新的BabyInfo加入到ContentValues对象
		values.put(BabyInfo_BabyName, babyInfo.getBabyName());

		values.put(BabyInfo_BirthDate, babyInfo.getBirthDate());

		// Gender is stored as a boolean: false for BOY and true for anything else. The readers map
		// 0 back to BOY and every other value to GIRL.
		values.put(BabyInfo_Gender, babyInfo.getGender() != EnumManager.Gender.BOY);

		values.put(BabyInfo_CreateTime, babyInfo.getCreateTime());

		values.put(BabyInfo_UpdateTime, babyInfo.getUpdateTime());

		values.put(BabyInfo_ImgUri, babyInfo.getImgUri());

		values.put(BabyInfo_Weight, babyInfo.getWeight());

		values.put(BabyInfo_Height, babyInfo.getHeight());

		values.put(BabyInfo_Note, babyInfo.getNote());

		values.put(BabyInfo_LocalTimeZone, babyInfo.getLocalTimeZone());

		values.put(BabyInfo_CreateOperator, babyInfo.getCreateOperate());

		values.put(BabyInfo_UpdateOperator, babyInfo.getUpdateOperate());

		// RecordStatus is stored by ordinal. The readers treat 0 as NORMAL and anything else as
		// DELETED, and every "recordstatus=0" filter relies on that, so reordering the enum
		// changes which rows count as live.
		values.put(BabyInfo_RecordStatus, babyInfo.getRecordStatus().ordinal());

		values.put(BabyInfo_DueDate, babyInfo.getDueDate());

		// True means no exception escaped. The row ID returned by insert is discarded.
		try {
			synchronized (DBLOCK) {
				this.getWritableDatabase().insert(TABLE_BabyInfo, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	/**
	 * Every column is overwritten, including the creation time, so the caller must pass a fully
	 * populated record.
	 */
	public boolean updateBabyInfo(BabyInfo babyInfo) {

		ContentValues values = new ContentValues();

		values.put(BabyInfo_BabyName, babyInfo.getBabyName());

		values.put(BabyInfo_BirthDate, babyInfo.getBirthDate());

		values.put(BabyInfo_Gender, babyInfo.getGender() != EnumManager.Gender.BOY);

		values.put(BabyInfo_CreateTime, babyInfo.getCreateTime());

		values.put(BabyInfo_UpdateTime, babyInfo.getUpdateTime());

		values.put(BabyInfo_ImgUri, babyInfo.getImgUri());

		values.put(BabyInfo_Weight, babyInfo.getWeight());

		values.put(BabyInfo_Height, babyInfo.getHeight());

		values.put(BabyInfo_Note, babyInfo.getNote());

		values.put(BabyInfo_LocalTimeZone, babyInfo.getLocalTimeZone());

		values.put(BabyInfo_CreateOperator, babyInfo.getCreateOperate());

		values.put(BabyInfo_UpdateOperator, babyInfo.getUpdateOperate());

		values.put(BabyInfo_RecordStatus, babyInfo.getRecordStatus().ordinal());

		values.put(BabyInfo_DueDate, babyInfo.getDueDate());

		try {
			synchronized (DBLOCK) {
				this.getWritableDatabase().update(TABLE_BabyInfo, values,
						BabyInfo_BabyId + "=" + babyInfo.getBabyID(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns null when no live row has this ID or the query fails.
	 */
	public BabyInfo getBabyInfoByID(int babyID) {

		Cursor cursor = null;
		try {
			synchronized (DBLOCK) {
				cursor = this.getReadableDatabase().query(TABLE_BabyInfo,
						null, BabyInfo_BabyId + " = " + babyID + " AND "
								+ BabyInfo_RecordStatus + "=0", null, null,
						null, null);
			}
			// The row must be read here, before the finally block closes the cursor.
			return createBabyInfo(cursor, babyID);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	private BabyInfo createBabyInfo(Cursor cursor, int babyID) {
		cursor.moveToFirst();
		BabyInfo babyInfo = null;
		if (cursor != null && cursor.moveToFirst()) {
			// Columns are read by position because the query selected all columns. Adding or
			// reordering table columns shifts these indices.
			babyInfo = new BabyInfo(babyID, cursor.getString(1),
					cursor.getLong(2), (cursor.getShort(3) == 0 ? EnumManager.Gender.BOY
							: EnumManager.Gender.GIRL), cursor.getLong(4),
					cursor.getLong(5), cursor.getString(6),
					cursor.getFloat(7), cursor.getInt(8),
					cursor.getString(9), cursor.getString(10),
					cursor.getString(11), cursor.getString(12),
					(byte) cursor.getShort(13) == 0 ? EnumManager.RecordStatus.NORMAL
							: EnumManager.RecordStatus.DELETED, cursor.getLong(16));
		}
		return babyInfo;
	}

	/**
	 * Returns a cursor positioned on the last live row the query yields, or null when there are
	 * none. The caller must close a returned cursor.
	 */
	public Cursor getMaxBaby() {
		Cursor cursor = null;
		try {
			synchronized (DBLOCK) {
				cursor = this.getReadableDatabase().query(TABLE_BabyInfo,
						null, BabyInfo_RecordStatus + "=0", null,
						null, null, null);
			}
			if (cursor.moveToLast()) {
				return cursor;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public List<BabyInfo> getAllBabyInfo() {
		try {
			Cursor cursor = null;
			synchronized (DBLOCK) {
				cursor = this
						.getReadableDatabase()
						.query(TABLE_BabyInfo,
								new String[] { 
									BabyInfo_BabyId,
									BabyInfo_BabyName,
									BabyInfo_BirthDate,
									BabyInfo_Gender,
									BabyInfo_CreateTime,
									BabyInfo_UpdateTime,
									BabyInfo_ImgUri,
									BabyInfo_Weight,
									BabyInfo_Height,
									BabyInfo_Note,
									BabyInfo_LocalTimeZone,
									BabyInfo_CreateOperator,
									BabyInfo_UpdateOperator,
									BabyInfo_RecordStatus, 
									BabyInfo_DueDate}, BabyInfo_RecordStatus + "=0", null,
								null, null, null);
			}
			try {
				List<BabyInfo> babylist = new ArrayList<BabyInfo>();
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// The indices follow the projection array above, so the due date is at 14.
						// Keep the array and these reads in step.
						BabyInfo baby = new BabyInfo(cursor.getInt(0),
								cursor.getString(1), cursor.getLong(2),
								(cursor.getShort(3) == 0 ? EnumManager.Gender.BOY
										: EnumManager.Gender.GIRL), cursor.getLong(4),
								cursor.getLong(5), cursor.getString(6),
								cursor.getFloat(7), cursor.getInt(8),
								cursor.getString(9), cursor.getString(10),
								cursor.getString(11), cursor.getString(12),
								(byte) cursor.getShort(13) == 0 ? EnumManager.RecordStatus.NORMAL
										: EnumManager.RecordStatus.DELETED, cursor.getLong(14));
						babylist.add(baby);
					} while (cursor.moveToNext());
				}

				// An empty list means no live babies, while null means the query failed.
				return babylist;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getBabyCount() {
		int babycount = 0;
		Cursor cursor = null;
		try {
			this.getReadableDatabase().close();
			this.getWritableDatabase().close();
			synchronized (DBLOCK) {
				cursor = this
						.getReadableDatabase()
						.rawQuery("select count(*) from baby_info where recordstatus =0", null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				babycount = cursor.getInt(0);
			}
			// 0 means no live babies, and -1 means an error.
			return babycount;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	public int getBabyDiaryCount(int babyId,String sqlStr) {
		int babycount = 0;
		Cursor cursor = null;
		// the search text is passed as a bound argument
		cursor = this
				.getReadableDatabase()
				.rawQuery("select count(*) from " + TABLE_Event + " where "
						+ Event_Type + "=3  AND " + BabyInfo_BabyId + "=" + babyId
						+ " AND " + Event_RecordStatus + "=0 and " + Event_Note + " like ?",
						new String[] { "%" + sqlStr + "%" });
		if (cursor != null && cursor.moveToFirst()) {
			babycount = 0;
			try {
				babycount = cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}
		return babycount;

	}
	
	public int getAllEventCount(int babyID,String tempStr) {
		int allcount = 0;
		Cursor cursor = null;
		// tempStr is a comma-separated list of event type numbers pasted into the SQL as is, e.g.
		// "1,2" gives " and eventtype in ( 1,2 )". An empty string counts every type except 14,
		// and null throws before the query runs.
		if(!tempStr.equals("")){
			tempStr = " and eventtype in ( " + tempStr + " )";
		}else{
			tempStr = " and eventtype not in(14) ";
		}
			cursor = this
					.getReadableDatabase()
					.rawQuery("select count(*) from " + TABLE_Event + " where "
							+ BabyInfo_BabyId  + "=" + babyID + tempStr + " and " + Event_RecordStatus + " =0",
							null);
		
		if (cursor != null && cursor.moveToFirst()) {
			allcount = 0;
			try {
				allcount = cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}
		return allcount;

	}

	/**
	 * Returns 0 when no matching row exists.
	 */
	public long getBabyDueTime(int babyID) {
		long WhenBabyWillAppearInTheWorld = 0;
		Cursor cursor = null;
			cursor = this
					.getReadableDatabase()
					.query(TABLE_BabyInfo, new String[]{BabyInfo_DueDate}, BabyInfo_BabyId + "=" + babyID  + " and " + Event_RecordStatus + " =0", null, null, null, null);
		
		if (cursor != null && cursor.moveToFirst()) {
			try {
				WhenBabyWillAppearInTheWorld = cursor.getLong(0);
			} finally {
				cursor.close();
			}
		}
		return WhenBabyWillAppearInTheWorld;
	
	}
	
	public Cursor getAllBabyIDs() {

		synchronized (DBLOCK) {
			return this.getReadableDatabase().query(TABLE_BabyInfo,
					new String[] { BabyInfo_BabyId },
					BabyInfo_RecordStatus + "=0",
					null, null, null, null);
		}
	}

	/**
	 * SQL max over zero rows yields NULL, which getInt reads as 0, so 0 means no live babies.
	 */
	public int getMaxBabyIDs() {
		Cursor cursor = null;
		synchronized (DBLOCK) {
			cursor = this.getReadableDatabase().rawQuery(
					"select max(_babyid) from baby_info where recordstatus=0 ", null);
		}
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
			return 0;
		} finally {
			cursor.close();
		}
	}

	public boolean deleteReminder(int id) {
		if (BabyCarePlus.ENABLE_DEBUG) {
			Log.v("SqlOperate" + TABLE_Reminder + ":delete Reminder id=" + id);
		}
		try {
			synchronized (DBLOCK) {
				this.getWritableDatabase().delete(TABLE_Reminder,
						Reminder_Id + "=" + id, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns the new row ID, or -1 if SQLite rejects the row.
	 */
	public long insertReminder(Reminder reminder) {
		ContentValues values = new ContentValues();
		values.put(BabyInfo_BabyId, reminder.getBabyID());
		values.put(Reminder_Type, reminder.getReminderType());
		values.put(Reminder_Time, reminder.getTime());
		values.put(Reminder_PredictEndTime, reminder.getPredictEndTime());
		values.put(Reminder_Message, reminder.getMessage());
		values.put(Reminder_Vibrate, reminder.getViberate());
		values.put(Reminder_Status, reminder.isActive());
		values.put(Reminder_MusicType, reminder.getMusicType());
		values.put(Reminder_MusicUri, reminder.getMusicUri());
		values.put(Reminder_countType, reminder.getCountType());
		values.put(Reminder_LocalTimeZone, reminder.getLocalTimeZone());
		// A new reminder starts with cleared usage counters and repeattimes 1.
		values.put("lastusedtime", 0);
		values.put("repeattimes", 1);
		values.put("remaintime", 0);
		values.put("snooze", 0);
		synchronized (DBLOCK) {
			return this.getWritableDatabase().insert(TABLE_Reminder, null,
					values);
		}
	}

	public long insertReminder(Cursor cursor) {
		ContentValues values = new ContentValues();
		// Copies a reminder row from a cursor the caller has already positioned. Index 0, the old
		// ID, is skipped so the insert assigns a new one, and indices 1 to 11 must match the
		// reminder table's column order.
		values.put(BabyInfo_BabyId, cursor.getInt(1));
		values.put(Reminder_Type, (byte) cursor.getShort(2));
		values.put(Reminder_Message, cursor.getString(3));
		values.put(Reminder_Time, cursor.getInt(4));
		values.put(Reminder_PredictEndTime, cursor.getLong(5));
		values.put(Reminder_Vibrate, cursor.getLong(6) == 1);
		values.put(Reminder_Status, cursor.getString(7).equals("1"));
		values.put(Reminder_MusicType, cursor.getShort(8));
		values.put(Reminder_MusicUri, cursor.getString(9));
		values.put(Reminder_countType, cursor.getInt(10));
		values.put(Reminder_LocalTimeZone, cursor.getString(11));
		values.put("lastusedtime", 0);
		values.put("repeattimes", 1);
		values.put("remaintime", 0);
		values.put("snooze", 0);
		synchronized (DBLOCK) {
			return this.getWritableDatabase().insert(TABLE_Reminder, null,
					values);
		}
	}

	public boolean closeHadPassedReminder() {
		ContentValues values = new ContentValues();
		values.put(Reminder_Status, "0");
		// Every active reminder whose end time has passed is switched off and stamped with the
		// current time. The two clock reads can differ by a few milliseconds.
		values.put(Reminder_PredictEndTime, System.currentTimeMillis());
		try {
			synchronized (DBLOCK) {
				this.getWritableDatabase()
						.update(TABLE_Reminder,
								values,
								Reminder_PredictEndTime
										+ "<"
										+ System.currentTimeMillis()
										+ " AND "
										+ Reminder_Status
										+ "=1",
								null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Writes the same two columns as updateReminderStatus.
	 */
	public boolean updateReminderForSnooze(int remindID, byte actived,
			long predictendtime) {
		ContentValues values = new ContentValues();
		values.put(Reminder_Status, actived);
		values.put(Reminder_PredictEndTime, predictendtime);
		try {
			synchronized (DBLOCK) {
				this.getWritableDatabase().update(TABLE_Reminder, values,
						Reminder_Id + "=" + remindID, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean updateReminderStatus(int remindID, byte actived,
			long predictendtime) {
		ContentValues values = new ContentValues();
		values.put(Reminder_Status, actived);
		values.put(Reminder_PredictEndTime, predictendtime);
		try {
			synchronized (DBLOCK) {
				this.getWritableDatabase().update(TABLE_Reminder, values,
						Reminder_Id + "=" + remindID, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean updateSomeWrongReminderName(int type , String name){
		ContentValues values = new ContentValues();
		values.put(Reminder_Message, name);
		try {
				this.getWritableDatabase().update(TABLE_Reminder, values,
						Reminder_Type + "=" + (byte)type, null);
		} catch (Exception e) {
			Toast.makeText(mContext, "update error", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean updateReminder(Reminder reminder) {

		ContentValues values = new ContentValues();
		values.put(BabyInfo_BabyId, reminder.getBabyID());

		values.put(Reminder_Time, reminder.getTime());
		// A non-positive end time leaves the stored value unchanged instead of overwriting it.
		if (reminder.getPredictEndTime() > 0) {
			values.put(Reminder_PredictEndTime, reminder.getPredictEndTime());
		}
		values.put(Reminder_Message, reminder.getMessage());

		values.put(Reminder_Type, reminder.getReminderType());

		values.put(Reminder_Vibrate, reminder.getViberate());

		values.put(Reminder_Status, reminder.isActive());

		values.put(Reminder_MusicType, reminder.getMusicType());

		values.put(Reminder_MusicUri, reminder.getMusicUri());

		values.put(Reminder_countType, reminder.getCountType());

		values.put(Reminder_LocalTimeZone, reminder.getLocalTimeZone());
		
		values.put("lastusedtime", 0);
		// Saving an edit resets the usage counters. repeattimes goes to 0 here, while both insert
		// paths start it at 1.
		values.put("repeattimes", 0);
		values.put("remaintime", 0);
		values.put("snooze", 0);

		try {
			synchronized (DBLOCK) {
				this.getWritableDatabase().update(TABLE_Reminder, values,
						Reminder_Id + "=" + reminder.getReminderID(), null);
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "update error", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;
		}
		return true;

	}

	public Reminder getReminderInfo(int id) {
		Reminder reminder = null;
		try {
			Cursor cursor = null;
			synchronized (DBLOCK) {
				cursor = this.getReadableDatabase().query(TABLE_Reminder, null,
						Reminder_Id + "=" + id, null, null, null, null);
			}
			// On a fresh cursor, moveToNext lands on the first row.
			if (cursor.moveToNext()) {
				int babyID = cursor.getInt(1);
				byte type = (byte) cursor.getShort(2);
				String name = cursor.getString(3);
				int time = cursor.getInt(4);
				long predicttime = cursor.getLong(5);
				boolean vibrate = cursor.getString(6).equals("1");
				boolean actived = cursor.getString(7).equals("1");
				byte musictype = (byte) cursor.getShort(8);
				String musicUri = cursor.getString(9);
				int counttype = cursor.getInt(10);
				String locaTimeZone = cursor.getString(11);

				reminder = new Reminder(id, babyID, name, time, predicttime,
						vibrate, actived, musictype, musicUri, type, counttype,
						locaTimeZone);
				return reminder;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getNearestReminderBabyID() {
		Cursor cursor = null;
		try {
			synchronized (DBLOCK) {
				cursor = this
						.getReadableDatabase()
						.rawQuery(
								"select _babyid from reminder where predictendtime = (select min(predictendtime) from reminder where status = 1 and predictendtime>" +
										System.currentTimeMillis()
										+ ")",
										null);
			}
			if (cursor != null && cursor.moveToNext()) {
				return cursor.getInt(0);
			}
			// Falls back to baby ID 1 when no active reminder lies in the future.
			return 1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public Cursor getReminderByType(byte type , int babyid) {
		try {
			synchronized (DBLOCK) {
				return this.getReadableDatabase().query(TABLE_Reminder, null,
						Reminder_Type + "=" + (int)type + " AND " + BabyInfo_BabyId + "=" + babyid, null, null,
						null, Reminder_Status + " asc," + Reminder_PredictEndTime + " desc");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (BabyCarePlus.ENABLE_DEBUG) {
				Log.w("SqlOperate" + TABLE_Reminder + ":there is on data");
			}
		}
		return null;
	}

	/**
	 * The caller checks the row count and must close the cursor. It returns null on error.
	 */
	public Cursor hasActiveReminder() {
		try {
			synchronized (DBLOCK) {
				return this.getReadableDatabase().rawQuery(
						"select status from reminder where status = 1", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Cursor getAllReminderInfo(int babyID) {
		try {
			synchronized (DBLOCK) {
				return this.getReadableDatabase().query(TABLE_Reminder, null,
						BabyInfo_BabyId + "=" + babyID, null, null, null,
						Reminder_Status + " desc," + Reminder_PredictEndTime
								+ " desc");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	public Cursor getNearestReminder(int babyID) {
		try {
			synchronized (DBLOCK) {
				return this.getReadableDatabase().query(TABLE_Reminder,
						null,
						Reminder_Status + "=1 and " + BabyInfo_BabyId + "="+ babyID,
						null, null, null, Reminder_PredictEndTime + " asc");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	
}
