package com.telmelio.babycare.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.util.Log;

/**
 * Data access over the shared event table; most readers return a raw Cursor that the caller must
 * close, or null when the query throws.
 */
public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper
{

	// Columns of BabyInfo
	public static String BabyInfo_BabyId = "_babyid";
	public static String BabyInfo_UpdateTime = "updatetime";

	public static String TABLE_BabyInfo;

	// Lock guarding all database access
	public static final Object[] DBLOCK;

	// Event (Common Columns)
	public static String TABLE_Event;
	public static String Event_ID;
	public static String Event_Type;
	
	public static String Event_CreateTime;
	public static String Event_UpdateTime;
	public static String Event_StartTime;
	public static String Event_EndTime;
	
	public static String Event_Amount;
	public static String Event_Unit;
	
	public static String Event_SubType;
	public static String Event_Duration1;
	public static String Event_Duration2;
	public static String Event_Note;
	public static String Event_RecordStatus;
	public static String Event_LocalTimeZone;
	public static String Event_Weight;
	public static String Event_Height;
	public static String Event_HeadSize;
		
	/**
	 * Column projections handed to the queries below; EventSimpleArray is the narrower one used
	 * for paging.
	 */
	private static String[] EventArray;
	private static String[] EventSimpleArray;
	private static String[] DiaryArray;

	public static String BabyDiary_CreateTime;
	
	/**
	 * update lifeRecord 
	 * @param lifeRecord
	 * @return true if the update ran without error
	 */
	public boolean updateLifeRecord(LifeRecord lifeRecord) {
		// The type column is rewritten on every update, so the row ends up tagged GROWTH whatever
		// type it held before.
		ContentValues values=new ContentValues();
		values.put(BabyInfo_BabyId, lifeRecord.getBabyID());
		values.put(Event_CreateTime, lifeRecord.getCreateTime());
		values.put(Event_StartTime, lifeRecord.getStartTime());
		values.put(Event_UpdateTime, lifeRecord.getUpdateTime());
		values.put(Event_Weight, lifeRecord.getWeight());
		values.put(Event_Height, lifeRecord.getHeight());
		values.put(Event_HeadSize, lifeRecord.getHeadSize());
		values.put(Event_Note, lifeRecord.getNote());
		values.put(Event_RecordStatus,lifeRecord.getRecordStatus());
		values.put(Event_LocalTimeZone,lifeRecord.getLocalTimeZone());
		values.put(Event_Type,(byte) EnumManager.EventType.GROWTH.ordinal());
		try {
			synchronized (DBLOCK) {
				// The affected-row count is ignored, so an ID that matches no row still returns
				// true; true only means nothing threw.
				getWritableDatabase().update(TABLE_Event ,values, Event_ID+"=" +lifeRecord.getLifeRecordID(), null);
			}
			return true; 
		} catch (Exception e) {
			e.printStackTrace();
		}
			return false;
	}
		
	/**
	 *get lifeRecord by lifeRecord ID
	 * @param lifeRecordId
	 * @return
	 */
	public Cursor getLifeRecordByID(int lifeRecordId) {
		try {
			synchronized (DBLOCK) {
			// The lock covers only the query call; the caller reads the cursor after the lock is
			// released.
			return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns, Event_ID+"="+lifeRecordId, null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Cursor getAllLifeRecordInfo(int babyId, int sort_style) {
		String orderBy = PublicFunction.getOrderByGrowthUp(sort_style);
		
		try {
			synchronized (DBLOCK) {
			// 14 is the growth type named in the comments below; recordstatus 0 limits results to
			// rows in normal status.
			return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns, BabyInfo_BabyId+"="+babyId+" AND "+ Event_Type+" =14 AND "+Event_RecordStatus+" =0", null, null, null, orderBy);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * get the baby'all records of height
	 * @param eventtype(14):growth  babyId  
	 * @return Cursor
	 * */
	public Cursor getAllHeightRecord(int babyId,boolean all) {
		String order = Event_StartTime +" asc";
		try {
			synchronized (DBLOCK) {
				if (all) {
					return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns,  Event_Type+" =14 AND "+BabyInfo_BabyId+"="+babyId+" AND "+ Event_Height+">0 AND "+Event_RecordStatus+"=0", null, null, null, order);
				}else{
					// Only measurements taken at or after the value from getBabyDueTime are kept;
					// all=true drops that bound.
					long duetime = getBabyDueTime(babyId);
					return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns, Event_Type+" =14 AND "+BabyInfo_BabyId+"="+babyId+" AND "+ Event_Height+">0 AND "+Event_StartTime+">="+duetime+ " AND "+Event_RecordStatus+"=0", null, null, null, order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * get the baby'all records of weight
	 * @param eventtype(14)growth  babyId  
	 * @return Cursor
	 */
	public Cursor getAllWeightRecord(int babyId,Boolean all) {
		String order = Event_StartTime+" asc";
		try {
			synchronized (DBLOCK) {
				// all is a Boolean here, so a null throws on unboxing, is caught below, and the
				// method returns null.
				if (all) {
					return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns,  Event_Type+" =14 AND "+BabyInfo_BabyId+"="+babyId+" AND "+ Event_Weight+">0 AND "+Event_RecordStatus+"=0", null, null, null, order);
				}else {
					long duetime = getBabyDueTime(babyId);
					return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns,  Event_Type+" =14 AND "+BabyInfo_BabyId+"="+babyId+" AND "+ Event_Weight+">0 AND "+Event_StartTime+">="+duetime+ " AND "+Event_RecordStatus+"=0", null, null, null, order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * get the baby'all records of headsize
	 * @param eventtype(14)growth  babyId  
	 * @return Cursor
	 */
	public Cursor getAllHeadSizeRecord(int babyId,boolean all ) {
		String order = Event_StartTime+" asc";
		try {
			synchronized (DBLOCK) {
				if (all ) {
					return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns,  Event_Type+" =14 AND "+BabyInfo_BabyId+"="+babyId+" AND "+ Event_HeadSize+">0 AND "+Event_RecordStatus+"=0", null, null, null, order);
				}else {
					long duetime = getBabyDueTime(babyId);
					return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns,  Event_Type+" =14 AND "+BabyInfo_BabyId+"="+babyId+" AND "+ Event_HeadSize+">0 AND "+Event_StartTime+">="+duetime + " AND "+Event_RecordStatus+"=0", null, null, null, order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * get the baby's last record of height up to the given time
	 * @param babyid ，eventtype(14) growth 
	 * @return Cursor
	 */
	public Cursor getLastestHeight(int babyId,long time) {
		try {
			// LIMIT 0,1 yields at most one row, the newest with starttime at or before time; with
			// no match the cursor is empty, not null.
			String s = "SELECT starttime,height FROM "+ TABLE_Event+" WHERE _babyid="+babyId
					+" AND eventtype=14 AND recordstatus=0 AND  height>0 AND starttime<="+time
					+" ORDER BY starttime DESC LIMIT 0,1";
			synchronized (DBLOCK) {
			return getReadableDatabase().rawQuery(s, null);
			}
		} catch (Exception e) {
			Log.e(e.getMessage()+"BabyCare getLastHeight");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * get the baby's last record of weight up to the given time
	 * @param eventtype(14)growth babyid 
	 * @return Cursor
	 */
	public Cursor getLastestWeight(int babyId,long time) {
	 
		try {
			// Unlike the height query, this filters and orders by createtime, while the selected
			// time column is still starttime.
			String s = "SELECT starttime, weight FROM "+TABLE_Event+" WHERE _babyid="+babyId
					+" AND eventtype=14 AND recordstatus=0 AND weight>0 AND createtime<="+time
					+" ORDER BY createtime DESC LIMIT 0,1";
			Log.v(System.currentTimeMillis()+"");
			Log.v(s);
			synchronized (DBLOCK) {
				return getReadableDatabase().rawQuery(s, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * get the baby's last record of HeadSize up to the given time
	 * @param eventtype(14) growth babyid 
	 * @return Cursor
	 */
	public Cursor getLastestHeadSize(int babyId,long time) {
		try {
			String s = "SELECT starttime,headsize FROM "+TABLE_Event+"  WHERE _babyid="+babyId
					+" AND eventtype=14 AND recordstatus=0 AND  headsize>0 AND createtime<="+time
					+" ORDER BY createtime DESC LIMIT 0,1";
			synchronized (DBLOCK) {
				return getReadableDatabase().rawQuery(s, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * get the baby's  last record of all life in order by time
	 * @param babyid,eventtype(14)growth
	 * @return Cursor
	 */
	public Cursor getLastestLifeRecordInfo(int babyId) {
		String order = Event_StartTime+" asc";
		try {
			synchronized (DBLOCK) {
				return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns,  BabyInfo_BabyId+"="+babyId+" AND "+ Event_Type+"=14"+" AND "+Event_RecordStatus+"=0", null, null, null, order);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public Cursor getLiferecordIDay(int babyId,long twelveOfDay ,long twentyOfDay) {
		try {
			synchronized (DBLOCK) {
				// BETWEEN includes both ends, so a row starting exactly at twentyOfDay is returned
				// here and by the next day's query too.
				return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns, BabyInfo_BabyId+"="+babyId+" AND "+ Event_StartTime+" BETWEEN "+twelveOfDay+" AND "+twentyOfDay+" AND "+ Event_Type+"=14"+" AND "+Event_RecordStatus+"=0", null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * get one kind's relative events between time1~time2
	 * @param eventtype EventType
	 * @return Cursor
	 */
	public Cursor  getEventDuration(int babyId ,long time1,long time2,EnumManager.EventType eventtype){
		Cursor c = null;
		try {
			synchronized (DBLOCK) {
				// Only rows whose start lies in [time1, time2] match; an event that began before
				// time1 is left out even if it runs into the range.
				c= getReadableDatabase().query(TABLE_Event, new String[]{Event_StartTime,Event_EndTime,Event_SubType,Event_Duration1,Event_Duration2},BabyInfo_BabyId+"="+babyId+" AND "+Event_StartTime +" BETWEEN "+time1+" AND "
						+time2+" AND "+ Event_Type+"="+eventtype.ordinal()+" AND "+Event_RecordStatus+"=0", null,null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	public Cursor getDiaperStatisticsData(int babyId, long firstDayOfMonth, long lastDayOfMonth, int offset) {
		Cursor cursor = null;
		
		try {
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(
						TABLE_Event,
						new String[]{Event_StartTime,Event_SubType,Event_EndTime},
						BabyInfo_BabyId+"="+babyId+" AND "+Event_StartTime +" BETWEEN "+firstDayOfMonth+" AND "+lastDayOfMonth+" AND "+ Event_Type+"="+EnumManager.EventType.DIAPER.ordinal(),
						null,null, null, null);
			}
		} catch (Exception e) {
			Log.v("cusor of diaper is null");
			e.printStackTrace();
		}
		
		return cursor;
	}
	public Cursor getEventsInDay(int babyId,long twelveOfDay ,long twentyOfDay,EnumManager.Event_Sort sort) {
		String order = Events.getEventOrder(sort);
		Cursor cursor = null;
		try {
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(
						TABLE_Event,
						EventArray, BabyInfo_BabyId+"="+babyId+" AND ("+ Event_StartTime+" BETWEEN "+twelveOfDay+" AND "+twentyOfDay+" OR "+
								Event_EndTime+" BETWEEN "+twelveOfDay+" AND "+twentyOfDay+" )AND "+Event_RecordStatus+"=0", null,null, null, order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;

	}
	
	public Cursor getAllEventsInDay(int babyId, long startTime ,long endTime, EnumManager.Event_Sort sort) {
		String order = Events.getEventOrder(sort);
		Cursor cursor = null;
		try {
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(
						TABLE_Event,
						new String[]{Event_Type,Event_StartTime,Event_SubType},
						Event_Type+"<>3 AND "+Event_Type+"<>14 AND "+BabyInfo_BabyId +"="+babyId+" AND ("+ Event_StartTime+" BETWEEN "+startTime+" AND "+endTime+")AND "+Event_RecordStatus+"=0", null,null, null, order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	/**
	 * 
	 * @param babyId
	 * @param startTime 当天零点
	 * @param endTime 当天24点
	 * @param sort
	 * @return
	 */
	public Cursor getAllEventButPhotoAndRecordForShare(int babyId, long startTime,
			long endTime, EnumManager.Event_Sort sort) {
		String order = Events.getEventOrder(sort);
		Cursor cursor = null;
		try {
			synchronized (DBLOCK) {
				
				SQLiteDatabase dbReader = getReadableDatabase();

				String columns[] = { Event_StartTime,Event_Type, Event_SubType,
						Event_EndTime,Event_Note,Event_Amount,Event_Unit};

				StringBuilder sb = new StringBuilder();
				sb.append(BabyInfo_BabyId + "=" + babyId + " AND "
						+ Event_RecordStatus + "=0" + " AND " + Event_StartTime
						+ " BETWEEN " + startTime + " AND " + endTime + " AND "
						+ Event_Type + " NOT IN(10,11,3,14)");
				cursor = dbReader.query(TABLE_Event, columns, sb.toString(),
						null, null, null, order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public Cursor getFilteredEvent(int babyId, long startTime ,long endTime, String filters, EnumManager.Event_Sort sort) {
		String order = Events.getEventOrder(sort);
		Cursor cursor = null;
		try {
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(
						TABLE_Event,
						EventArray, BabyInfo_BabyId+"="+babyId+" AND "+ Event_Type+" IN  ( "+filters+") AND ("+Event_StartTime+" BETWEEN "+startTime+ " AND " +endTime+" OR "+
								Event_EndTime+" BETWEEN "+startTime+" AND "+endTime+") AND "+ Event_RecordStatus+"=0", null,null, null, order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * get filtered events, paged or within a time range.
	 * 
	 * @param babyId
	 * @param startTime
	 * @param endTime
	 * @param filters
	 * @param sort
	 * @param offset first row of the page
	 * @param pageSize rows in the page
	 * @param position 0: events before startTime, paged; 1: events between startTime and endTime, no limit
	 * @return
	 */
	public Cursor getFilterEventIdAndTypeInDay(int babyId, long startTime, long endTime, String filters, EnumManager.Event_Sort sort, int offset, int pageSize, int position) {
		String order = Events.getEventOrder(sort);
		// SQLite reads "offset,count", so offset 20 and pageSize 10 give "20,10", rows 21 through
		// 30.
		String limit = offset+","+pageSize;
		Cursor cursor = null;
		String selection = BabyInfo_BabyId+"="+babyId+" AND "+ Event_Type+" IN  ( "+filters+") AND "+ Event_RecordStatus+" =0";
		
		// Position 1 returns the whole range unpaged; position 0 pages through rows that start
		// before startTime; any other value pages through every matching row with no time bound.
		if (position == 1) {
			selection += " AND ("+Event_StartTime+" BETWEEN "+startTime+ " AND " + endTime + ")";
			limit = null;
		}
	
		if (position == 0)
			selection += " AND " + Event_StartTime + " < " + startTime;
		Log.v("positionssssss" + position);

		Log.v("selection" + selection);
		try {
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(
						TABLE_Event,
						EventSimpleArray, selection, null,null, null, order, limit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	
	
	
	
	public Cursor getFeedAmount(int babyId, long firstDayOfWeek, long lastDayOfWeek, EnumManager.EventType type) {
		Cursor cursor = null;
		
		try {
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(
						TABLE_Event,
						new String[]{Event_Amount,Event_StartTime,Event_EndTime,Event_SubType},
						BabyInfo_BabyId+"="+babyId+" AND "+Event_StartTime +" BETWEEN "+firstDayOfWeek+" AND "+lastDayOfWeek+" AND "+ Event_Type+"="+type.ordinal()+" AND "+Event_RecordStatus+"=0",
						null,null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cursor;
	}

	public Cursor getTeeth(int babyId) {
		Cursor cursor = null;

		try {
			synchronized (DBLOCK) {

				cursor = getReadableDatabase().query(
						TABLE_Event,
						new String[] { Event_StartTime, Event_SubType },
						 BabyInfo_BabyId + "=" + babyId + " AND "
								+ Event_Type + "=16 AND "+ Event_RecordStatus+"=0",
						null, null, null, Event_StartTime + " DESC ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;

	}
	
	public long getEventTotalDuration(int babyId ,long startTime,long endTime,EnumManager.EventType eventtype) 
	{
		// The full duration of each overlapping event is summed, not only the part inside the
		// range: an event from 23:30 to 00:30 adds 60 minutes to each of the two days.
		String sql = " SELECT SUM("+Event_EndTime+"-"+Event_StartTime +")FROM "+ TABLE_Event+" WHERE "+BabyInfo_BabyId+"="+babyId+" AND "+Event_Type+"="+eventtype.ordinal()+ " AND ("+Event_StartTime +" BETWEEN "+startTime+
				" AND "+endTime+" OR " +Event_EndTime+" BETWEEN "+startTime+" AND "+endTime+") AND "+Event_RecordStatus+"=0";
		// Stays 0 when the query throws or the cursor has no row.
		long result=0;
		try {
			synchronized (DBLOCK) {
				// The cursor is closed here, before the lock is released, because only a number
				// leaves this method.
				Cursor cursor = getReadableDatabase().rawQuery(sql,null);
			
			if (cursor != null && cursor.moveToFirst()) {
				try {
					result=cursor.getLong(0);
				} finally {
					cursor.close();
				}
			} 
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public Cursor getNoteInDay(int babyId, long firstDay, long lastDay,
			String order) {
		try {
			// order is appended verbatim and should be "asc" or "desc"; the filter uses
			// Event_CreateTime while the sort uses BabyDiary_CreateTime.
			String orderByTime = BabyDiary_CreateTime + " " + order;
			synchronized (DBLOCK) {
				return getReadableDatabase().query(
						TABLE_Event,
						DiaryArray,
						 BabyInfo_BabyId+"="+babyId+" AND " + Event_Type + "=3 AND " + Event_CreateTime + " BETWEEN " + firstDay +
						 " AND " + lastDay + " AND "+Event_RecordStatus+"=0", null, null,
						null, orderByTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * get num events of babyid starting at row current; an empty strType means all types but 3 and 14
	 * */
	public Cursor getLimitedNumberEvent(int babyId, String strType, int num ,int current){
			String eventtype = "";
	        // A null strType throws here; the string goes into IN ( ) unchanged.
	        if(!strType.equals(""))
	            eventtype = " and eventtype in ("+ strType +")";
	        else{
		         // An empty strType means every type except 3 and 14.
		         eventtype =" and eventtype not in(3,14) ";
		        }
	         
			String selection = BabyInfo_BabyId + "=" + babyId + eventtype+" AND "
					+ Event_RecordStatus + "=0";
			// This query and the overload below neither take DBLOCK nor catch exceptions, so
			// failures reach the caller. The limit is "current,num": current 40 and num 20 give
			// rows 41 through 60.
			return getReadableDatabase().query(TABLE_Event,
					EventArray, selection, null, null,
					null, Event_StartTime + " desc ", current + "," + num);
		
		}
	public Cursor getLimitedNumberEvent(int babyId, String strType, int num, int current, long olderTime){
		String eventtype = "";
        if(!strType.equals(""))
            eventtype = " and eventtype in ("+ strType +")";
        else{
	         // Unlike the overload above, an empty strType here excludes only 14, so type 3 rows
	         // are included.
	         eventtype =" and eventtype not in(14) ";
	        }
         
		String selection = BabyInfo_BabyId + "=" + babyId + eventtype + " AND "
				+ Event_RecordStatus + "=0" + " AND " + Event_StartTime + " < " + olderTime;
		return getReadableDatabase().query(TABLE_Event,
				EventArray, selection, null, null,
				null, Event_StartTime + " desc ", current + "," + num);
	
	}
	
	/**
	 * get a page of diary entries for babyid, newest first
	 * @return the cursor of Diary
	 * */
	public Cursor getDiaryByOffset(int babyId,  int num ,int current){
		// Sorted newest first by createtime and paged with the same "current,num" limit as
		// getLimitedNumberEvent.
		String selection = Event_Type + "=3 AND "+Event_RecordStatus+"=0"+" AND "+
				BabyInfo_BabyId+"="+babyId;
		return getReadableDatabase().query(TABLE_Event,
				DiaryArray, selection, null, null,
				null, Event_CreateTime + " desc ", current + "," + num);
		}
	// query the babyinfo rows updated after the given time
	public Cursor getAllSubmitBabyInfos(long updatetime){
		// A strict > skips rows whose updatetime equals the value passed, and ascending order puts
		// the latest updatetime last.
		String sql = "select * from "+BabyCareSQLiteOpenHelper.TABLE_BabyInfo+" where "+BabyCareSQLiteOpenHelper.BabyInfo_UpdateTime+" > "+updatetime+" order by "+ BabyCareSQLiteOpenHelper.BabyInfo_UpdateTime;
		try {
        return getReadableDatabase().rawQuery(sql, null);
    	} catch (Exception e) {
			e.printStackTrace();
			Log.v("***********************query查询出错啦"+e.getLocalizedMessage());
			return null;
		}  
	}
}
