package com.telmelio.babycare.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import com.telmelio.util.Log;
import java.util.ArrayList;
import java.util.List;

public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper {
	/** 数据库操作锁 **/
	public final static Object[] DBLOCK;
	
	public static String TABLE_BabyInfo;

	/** babyinfo表字段 **/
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
	public static String BabyInfo_Other1 = "other1";
	public static String BabyInfo_Other2 = "other2";
	
	/**
	 * 生活记录事件
	 */
	public static String TABLE_Event;
	
	/** Event表字段 **/
	public static String Event_ID;
	public static String Event_Type;
	public static String Event_CreateTime;
	public static String Event_UpdateTime;
	public static String Event_StartTime;
	public static String Event_EndTime;
	public static String Event_Amount;
	public static String Event_Amount1;
	public static String Event_Unit;
	public static String Event_SubType;
	public static String Event_Amount2;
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
	public static String Event_Mark;
	public static String Event_Title;
	public static String Event_Weight;
	public static String Event_Height;
	public static String Event_HeadSize;
	public static String Event_Other1;
	public static String Event_Other2;
	public static String Event_Amount3;
	public static String Event_Other3;
	
	private int currentHadUpdateDataItemCount =0;
	
	
	/**
	 * 获取所有数据不管数据是否删除
	 */
	public List<BabyInfo> getAllBabysIgnoreIsDelete() {
		try {
			String[] projection = new String[] { BabyInfo_BabyId,
					BabyInfo_BabyName, BabyInfo_BirthDate, BabyInfo_Gender,
					BabyInfo_CreateTime, BabyInfo_UpdateTime, BabyInfo_ImgUri,
					BabyInfo_Weight, BabyInfo_Height, BabyInfo_Note };
			Cursor cursor = null;
			// DBLOCK is held only for the query itself. The rows are read after the lock is
			// released.
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(TABLE_BabyInfo, projection,
						null, null, null, null, null);
			}
			try {
				// Sizes the list to the row count so it does not grow while filling.
				List<BabyInfo> results = new ArrayList<BabyInfo>(cursor.getCount());
				while (cursor.moveToNext()) {
					BabyInfo babyInfo = new BabyInfo(cursor.getInt(0), cursor.getString(1), 
							cursor.getLong(2), 
							cursor.getShort(3) == 0 ? EnumManager.Gender.BOY : EnumManager.Gender.GIRL,
							cursor.getLong(4), 
							cursor.getLong(5), 
							cursor.getString(6), 
							cursor.getFloat(7), 
							cursor.getInt(8), 
							cursor.getString(9), 
							cursor.getString(10), 
							cursor.getString(11),
							cursor.getString(12),
							((byte) cursor.getShort(13)) == 0 ? EnumManager.RecordStatus.NORMAL : EnumManager.RecordStatus.DELETED,
							cursor.getLong(16));
					results.add(babyInfo);
				}
				return results;
			} finally {
				// The cursor is closed even if building a row throws. The outer catch then turns
				// that failure into a null result.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取更新时间晚于指定时间的生活记录事件
	 */
	public Cursor getAllSubmitEvents(long lastDataTime) {
		try {
			// Only rows with an update time strictly greater than lastDataTime are returned, so a
			// row stamped exactly 1000 is skipped when lastDataTime is 1000. Rows come oldest
			// update first, so the last row holds the newest time seen. The caller owns the cursor
			// and must close it. This query does not take DBLOCK, and it returns null if the query
			// throws.
			String sql = "select * from " + TABLE_Event + " where " + Event_UpdateTime + " > " + lastDataTime +" order by " + Event_UpdateTime;
			return getReadableDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("***********************query查询出错啦" + e.getLocalizedMessage());
		}
		return null;
	}
	
	/**
	 * 生活记录列索引
	 */
	public class LifeRecordEventColumnsIndex {
		public final static int EventId_Index = 0;
		public final static int BabyId_Index = 1;
		public final static int EventCreateTime_Index = 2;
		public final static int EventUpdateTime_Index = 3;
		public final static int EventStartTime_Index = 4;
		public final static int EventWeight_Index = 5;
		public final static int EventHeight_Index = 6;
		public final static int EventHeadSize_Index = 7;
		public final static int EventNote_Index = 8;
		public final static int EventRecordStatus_Index = 9;
		public final static int EventLocalTimeZone_Index = 10;
		public final static int EventType_Index = 11;
	}
	/**
	 * 在同步过程中插入某个活动记录
	 * 
	 * @param event
	 *            事件列
	 * @return 是否成功插入事件记录
	 */
	public boolean insertEventInSync(Event event) {
		ContentValues values = new ContentValues();
		values.put(BabyInfo_BabyId, event.getBabyID());
		// Event type is stored as its enum ordinal, so reordering or inserting EventType constants
		// changes the meaning of rows already saved.
		values.put(Event_Type, event.getEventType().ordinal());
		values.put(Event_CreateTime, event.getCreateTime());
		values.put(Event_UpdateTime, event.getUpdateTime());
		values.put(Event_StartTime, event.getStartTime());
		values.put(Event_EndTime, event.getEndTime());
		values.put(Event_Amount, event.getAmount());
		if (event.getEventType() == EnumManager.EventType.MEDICINE) {
			values.put(Event_Unit, event.getUnit().ordinal());
		}
		if (event.getUnit() != null) {
			values.put(Event_Unit, event.getUnit().ordinal());
		}
		values.put(Event_SubType, event.getSubType());
		values.put(Event_LocalTimeZone, event.getLocalTimezone());
		values.put(Event_RecordStatus, event.getRecordStatus().getRecordValue());
		values.put(Event_Note, event.getNote());		
		values.put(Event_CreateOperator, event.getCreateOperator());
		values.put(Event_UpdateOperator, event.getUpdateOperator());
		// The three status fields are written only when set. On insert a null status leaves the
		// column at its table default. On update it keeps the value already stored.
		if (event.getEventStatus() != null) {
			values.put(Event_Status, event.getEventStatus().ordinal());
		}
		values.put(Event_Amount1, event.getAmount1());
		values.put(Event_Amount2, event.getAmount2());
		values.put(Event_Duration, event.getDuration());
		values.put(Event_Duration1, event.getDuration1());
		values.put(Event_Duration2, event.getDuration2());
		values.put(Event_StartTime1, event.getStartTime1());
		if (event.getStatus1() != null) {
			values.put(Event_Status1, event.getStatus1().ordinal());
		}
		values.put(Event_StartTime2, event.getStartTime2());
		if (event.getStatus2() != null) {
			values.put(Event_Status2, event.getStatus2().ordinal());
		}
		values.put(Event_Sequence, event.getSequence());
		values.put(Event_SourceUri, event.getSourceUri());
		values.put(Event_OriginalUri, event.getOriginalUri());
		values.put(Event_Mark, event.getMark());
		values.put(Event_Title, event.getTitle());
		values.put(Event_Weight, event.getWeight());
		values.put(Event_Height, event.getHeight());
		values.put(Event_HeadSize, event.getHeadsize());
		values.put(Event_Other1, event.getOther1());
		values.put(Event_Other2, event.getOther2());
		values.put(Event_Amount3, event.getAmount3());
		values.put(Event_Other3, event.getOther3());
	
		// True means no exception escaped. The value returned by insert is not checked.
		try {
			// Every write in this class goes through DBLOCK, so inserts and updates made here
			// never run at the same time.
			synchronized (DBLOCK) {
				getWritableDatabase().insert(TABLE_Event, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * 在同步过程中更新某个活动记录
	 * 
	 * @param event
	 *            事件列
	 * @return 是否成功更新事件记录
	 */
	public boolean updateEventInSync(Event event) {
	
		ContentValues values = new ContentValues();

		values.put(BabyInfo_BabyId, event.getBabyID());
		values.put(Event_Type, event.getEventType().ordinal());
		// Create time is not in this update, so the stored creation time is kept. The baby info
		// update does rewrite it.
		values.put(Event_UpdateTime, event.getUpdateTime());
		values.put(Event_StartTime, event.getStartTime());
		values.put(Event_EndTime, event.getEndTime());
		values.put(Event_Amount, event.getAmount());
		if (event.getEventType() == EnumManager.EventType.MEDICINE) {
			values.put(Event_Unit, event.getUnit().ordinal());
		} else if (event.getUnit() != null) {
			values.put(Event_Unit, event.getUnit().ordinal());
		}
		values.put(Event_LocalTimeZone, event.getLocalTimezone());
		values.put(Event_RecordStatus, event.getRecordStatus().getRecordValue());
		values.put(Event_Note, event.getNote());
		values.put(Event_SubType, event.getSubType());
		values.put(Event_CreateOperator, event.getCreateOperator());
		values.put(Event_UpdateOperator, event.getUpdateOperator());
		if (event.getEventStatus() != null) {
			values.put(Event_Status, event.getEventStatus().ordinal());
		}
		values.put(Event_Amount1, event.getAmount1());
		values.put(Event_Amount2, event.getAmount2());
		values.put(Event_Duration, event.getDuration());
		values.put(Event_Duration1, event.getDuration1());
		values.put(Event_Duration2, event.getDuration2());
		values.put(Event_StartTime1, event.getStartTime1());
		if (event.getStatus1() != null) {
			values.put(Event_Status1, event.getStatus1().ordinal());
		}
		values.put(Event_StartTime2, event.getStartTime2());
		if (event.getStatus2() != null) {
			values.put(Event_Status2, event.getStatus2().ordinal());
		}
		values.put(Event_Sequence, event.getSequence());
		values.put(Event_SourceUri, event.getSourceUri());
		values.put(Event_OriginalUri, event.getOriginalUri());
		values.put(Event_Mark, event.getMark());
		values.put(Event_Title, event.getTitle());
		values.put(Event_Weight, event.getWeight());
		values.put(Event_Height, event.getHeight());
		values.put(Event_HeadSize, event.getHeadsize());
		values.put(Event_Other1, event.getOther1());
		values.put(Event_Other2, event.getOther2());
		values.put(Event_Amount3, event.getAmount3());
		values.put(Event_Other3, event.getOther3());
		try {
			synchronized (DBLOCK) {
				// Matches the row by its event id alone. True is returned even if no row has that
				// id, because the updated row count is ignored.
				getWritableDatabase().update(TABLE_Event,
						values, Event_ID + "=" + event.getEventID(), null);
			}


		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	public  boolean insertBabyInfoInSync(BabyInfo babyInfo) {
		// The id of babyInfo is not written, so the inserted row does not take it from the object.
		ContentValues values = new ContentValues();

		values.put(BabyInfo_BabyName, babyInfo.getBabyName());
		values.put(BabyInfo_BirthDate, babyInfo.getBirthDate());
		// Gender is stored as a boolean: BOY as false (0) and GIRL as true (1). The reader maps 0
		// to BOY and any other value to GIRL.
		values.put(BabyInfo_Gender, babyInfo.getGender() == EnumManager.Gender.BOY ? false : true);
		values.put(BabyInfo_CreateTime, babyInfo.getCreateTime());
		values.put(BabyInfo_UpdateTime, babyInfo.getUpdateTime());
		values.put(BabyInfo_ImgUri, babyInfo.getImgUri());
		values.put(BabyInfo_Weight, babyInfo.getWeight());
		values.put(BabyInfo_Height, babyInfo.getHeight());
		values.put(BabyInfo_Note, babyInfo.getNote());
		values.put(BabyInfo_LocalTimeZone, babyInfo.getLocalTimeZone());
		values.put(BabyInfo_CreateOperator, babyInfo.getCreateOperate());
		values.put(BabyInfo_UpdateOperator, babyInfo.getUpdateOperate());
		// Baby record status is stored as its enum ordinal, while event record status uses
		// getRecordValue(). The two tables encode status differently.
		values.put(BabyInfo_RecordStatus, babyInfo.getRecordStatus().ordinal());
		values.put(BabyInfo_Other1, babyInfo.getOther1());
		values.put(BabyInfo_Other2, babyInfo.getOther2());
		try {
			// As with events, a true result only means insert did not throw.
			synchronized (DBLOCK) {
				getWritableDatabase().insert(TABLE_BabyInfo, null, values);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
	public boolean updateBabyInfoInSync(BabyInfo babyInfo) {
		ContentValues values = new ContentValues();
		values.put(BabyInfo_BabyName, babyInfo.getBabyName());
		values.put(BabyInfo_BirthDate, babyInfo.getBirthDate());
		values.put(BabyInfo_Gender, babyInfo.getGender() == EnumManager.Gender.BOY ? false
				: true);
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
		values.put(BabyInfo_Other1, babyInfo.getOther1());
		values.put(BabyInfo_Other2, babyInfo.getOther2());
	
		try {
			synchronized (DBLOCK) {
				// Matches by baby id. Every listed column, including create time, is overwritten
				// with the values in babyInfo.
				getWritableDatabase().update(TABLE_BabyInfo, values,
						BabyInfo_BabyId + "=" + babyInfo.getBabyID(),
						null);
			}


		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	

	public int getCurrentHadUpdatedItemCount(){
		return currentHadUpdateDataItemCount;
	}

}
