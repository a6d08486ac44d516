package com.telmelio.babycare.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper {



  
  public static String TABLE_Event;





  //
  //  BabyInfo field
  //
	public static String BabyInfo_BabyId       = "_babyid";

	
	
	/**
	 * All write methods synchronize on this object, so their multi-statement updates do not
	 * interleave with each other.
	 */
	public static final Object[] DBLOCK;

	
	
		


  /////////////////////////////////////////////////////////////////////////////
	// Event field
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
  public static String Event_RecordStatus;
  
  
  
  
	
	////////////////////////////////////////////////////////////////////////////////////
	// 结束事件
	//
	////////////////////////////////////////////////////////////////////////////////////
	public int finishEvent(int mDefaultBabyId, Event mEvent) {
	  EnumManager.EventType mEventType = mEvent.getEventType();
    int mEventId = mEvent.getEventID();
    EnumManager.EventStatus mEventStatus = mEvent.getEventStatus();
	  // Event fields are read before taking the lock, which covers only the database writes.
	  synchronized (DBLOCK) {
	    SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
      // Each statement also reassigns the row's baby id to mDefaultBabyId. Other types or statuses
      // leave the row untouched.
      if (mEventType == EnumManager.EventType.SLEEP || mEventType == EnumManager.EventType.OTHER
              || mEventType == EnumManager.EventType.BOTTLE) {
        if (mEventStatus == EnumManager.EventStatus.HAPPENDING) {
          // Elapsed time is added to the stored duration by SQLite, using Event_UpdateTime, which
          // the continue methods set to the resume moment. For example, update time 1000, now 4000
          // and duration 500 give 3500.
          sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                  ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","+ Event_EndTime +"="+ System.currentTimeMillis() +"," +
                  ""+ Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +" WHERE " + Event_ID + "=" + mEventId);
        } else if (mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
          // No time is added for a paused event, because pauseRuningEvent already added the
          // running time when it paused it.
          sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                  ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","+ Event_EndTime +"="+ System.currentTimeMillis()+"" +
                  " WHERE " + Event_ID + "=" + mEventId);
        }
      } else if (mEventType == EnumManager.EventType.BREASTFEED || mEventType == EnumManager.EventType.PUMPINGMILK) {
        if (mEventStatus == EnumManager.EventStatus.HAPPENDING) {
          String status_duration = "";
          if (mEvent.getStatus1() == EnumManager.BreastOrPumpingStatus.ONGOING
                  && mEvent.getStatus2() == EnumManager.BreastOrPumpingStatus.ONGOING) {
            // With both sides running, the total and each side's duration grow by the same elapsed
            // time, and both side statuses are reset to 0.
            sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                    ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","
                    + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +","
                    + Event_Duration1 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration1 +", "
                    + Event_Duration2 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration2 +", "
                    + Event_Status1 + "=0, "
                    + Event_Status2 + "=0,"
                    + Event_EndTime +"="+ System.currentTimeMillis() +" WHERE " + Event_ID + "=" + mEventId);
          } else {
            // Only one side is running here. Its duration column is picked by name so one
            // statement serves either side, and the left side is checked first.
            if (mEvent.getStatus1() == EnumManager.BreastOrPumpingStatus.ONGOING) {
              status_duration = Event_Duration1;
            } else if (mEvent.getStatus2() == EnumManager.BreastOrPumpingStatus.ONGOING) {
              status_duration = Event_Duration2;
            }
            sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                    ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","
                    + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +","
                    + status_duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ status_duration +", "
                    + Event_Status1 + "=0, "
                    + Event_Status2 + "=0,"
                    + Event_EndTime +"="+ System.currentTimeMillis() +" WHERE " + Event_ID + "=" + mEventId);
          }
        } else if (mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
          // Paused breastfeed or pumping rows keep their durations. Only the status, baby id, side
          // statuses and end time change.
          sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                  ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","
                  + Event_Status1 + "=0, "
                  + Event_Status2 + "=0,"
                  + ""+ Event_EndTime +"="+ System.currentTimeMillis() +" WHERE " + Event_ID + "=" + mEventId);
        }
      }
    }
	  // Always returns 0, however many rows changed.
	  return 0;
	}
	
	
	
	
	

	
	////////////////////////////////////////////////////////////////////////////////////
	// 继续暂停的事件
	////////////////////////////////////////////////////////////////////////////////////
	public int continuePauseEvent(int mDefaultBabyId, Event mEvent) {
	  EnumManager.EventType mEventType = mEvent.getEventType();
	  int mEventId = mEvent.getEventID();
    ContentValues cv = new ContentValues();
    cv.put(Event_Status, 2);
    cv.put(BabyInfo_BabyId, mDefaultBabyId);
    cv.put(Event_UpdateTime, System.currentTimeMillis());
	  synchronized (DBLOCK) {
	    SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
      if (mEventType != EnumManager.EventType.BREASTFEED && mEventType != EnumManager.EventType.PUMPINGMILK) { //not breastfeed
        // 当前处于暂停状态事件
        String whereclause = Event_Status+"=0 and "+Event_ID+"="+ mEventId;
        // The status=0 condition resumes only a paused row. The return value is the number of rows
        // changed, which is 0 when the event was not paused.
        return sqLiteDatabase.update(TABLE_Event, cv, whereclause, null);

      } else { //mEventType == EventType.BREASTFEED || EventType.PUMPINGMILK
        // For breastfeed and pumping, resuming also moves the end time to now.
        cv.put(Event_EndTime, System.currentTimeMillis());
        // Equal side start times resume both sides. Otherwise only the side with the larger start
        // time resumes.
        if (mEvent.getStartTime1() == mEvent.getStartTime2()) {
          cv.put(Event_StartTime1, System.currentTimeMillis());
          cv.put(Event_Status1, EnumManager.BreastOrPumpingStatus.ONGOING.ordinal());
          cv.put(Event_StartTime2, System.currentTimeMillis());
          cv.put(Event_Status2, EnumManager.BreastOrPumpingStatus.ONGOING.ordinal());

          String whereclause = Event_Status+"=0 and "+Event_ID+"="+ mEventId;
          return sqLiteDatabase.update(TABLE_Event, cv, whereclause, null);

        } else if (mEvent.getStartTime1() > mEvent.getStartTime2()) {
          cv.put(Event_StartTime1, System.currentTimeMillis());
          cv.put(Event_Status1, EnumManager.BreastOrPumpingStatus.ONGOING.ordinal());

          String whereclause = Event_Status+"=0 and "+Event_ID+"="+ mEventId;
          return sqLiteDatabase.update(TABLE_Event, cv, whereclause, null);

        } else {
          cv.put(Event_StartTime2, System.currentTimeMillis());
          cv.put(Event_Status2, EnumManager.BreastOrPumpingStatus.ONGOING.ordinal());

          String whereclause = Event_Status+"=0 and "+Event_ID+"="+ mEventId;
          return sqLiteDatabase.update(TABLE_Event, cv, whereclause, null);
        }
      }
    }
	}
	
	
	

	
	////////////////////////////////////////////////////////////////////////////////////
	// 继续所有暂停的事件
	////////////////////////////////////////////////////////////////////////////////////
	public int continueAllPauseEvent(int mDefaultBabyId, int mLastBreastSide) {
	  ContentValues mContent = new ContentValues();
	  mContent.put(Event_Status, 2);
	  mContent.put(BabyInfo_BabyId, mDefaultBabyId);
	  mContent.put(Event_UpdateTime, System.currentTimeMillis());
	  synchronized (DBLOCK) {
	    SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
      // 非左右乳和哺乳挤奶事件的正常事件设置
      String update = BabyInfo_BabyId + "=" + mDefaultBabyId + " and " + Event_Status + "=0"
              + " and "+ Event_Type +"!=5"
              + " and "+ Event_Type +"!=9" + " and "
              + Event_RecordStatus + "=0";
      // This count is discarded. The method returns only the side-specific update's count, or 0
      // when mLastBreastSide is not 1, 2 or 3.
      sqLiteDatabase.update(TABLE_Event, mContent, update, null);

      if (mLastBreastSide == 1) {
        // mContent still carries status 2, the baby id and the update time from above, so those
        // are written to the matched rows too.
        mContent.put(Event_EndTime, System.currentTimeMillis());
        mContent.put(Event_StartTime1, System.currentTimeMillis());
        mContent.put(Event_Status1, 2);
        // Only rows whose left side status is 1 are resumed. Rows with only the right side at 1
        // stay paused.
        String updateLeft = BabyInfo_BabyId + "=" + mDefaultBabyId + " and " +
                Event_Status1 + "=1 and (" +
                Event_Type + "=5 or " +
                Event_Type + "=9) and " +
                Event_Status + "=0 and " +
                Event_RecordStatus + "=0";
        return sqLiteDatabase.update(TABLE_Event, mContent, updateLeft, null);

      } else if (mLastBreastSide == 2) { // 右乳事件继续后需要将记录时间指定为继续时间
        mContent.put(Event_EndTime, System.currentTimeMillis());
        mContent.put(Event_StartTime2, System.currentTimeMillis());
        mContent.put(Event_Status2, 2);
        String updateLeft = BabyInfo_BabyId + "=" + mDefaultBabyId + " and " +
                Event_Status2 + "=1 and (" +
                Event_Type + "=5 or " +
                Event_Type + "=9) and " +
                Event_Status + "=0 and " +
                Event_RecordStatus + "=0";
        return sqLiteDatabase.update(TABLE_Event, mContent, updateLeft, null);

      } else if (mLastBreastSide == 3) {
        mContent.put(Event_EndTime, System.currentTimeMillis());
        mContent.put(Event_StartTime1, System.currentTimeMillis());
        mContent.put(Event_Status1, 2);
        mContent.put(Event_StartTime2, System.currentTimeMillis());
        mContent.put(Event_Status2, 2);
        // Both side statuses must be 1, so a row with only one side at 1 is not matched here.
        update = BabyInfo_BabyId + "=" + mDefaultBabyId + " and " +
                Event_Status1 + "=1 and " +
                Event_Status2 + "=1" +
                " and (" + Event_Type + "=5" +
                " or " + Event_Type + "=9) and " +
                Event_Status + "=0 and " +
                Event_RecordStatus + "=0";
        return sqLiteDatabase.update(TABLE_Event, mContent, update,	null);
      }
    }
	  return 0;
	}

	
	
	
	
	////////////////////////////////////////////////////////////////////////////////////
	// 暂停当前正在发生的事件
	////////////////////////////////////////////////////////////////////////////////////
	public int pauseRuningEvent(int mDefaultBabyId) {
	  synchronized (DBLOCK) {
	    SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
      String sql = "SELECT " + Event_ID + "," + Event_Type + "," + Event_Status1
              + "," + Event_Status2 + " FROM " + TABLE_Event + " WHERE " + Event_Status
              + "=0 and " + Event_RecordStatus
              + "=0";
      Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
      if (cursor != null) {
        try {
          int mEventId;
          int mEventType;
          // An exception while walking the cursor stops the loop, but the cursor is still closed
          // and the three statements below still run.
          if (cursor.moveToFirst()) {
            do {
              mEventId = cursor.getInt(0);
              mEventType = cursor.getInt(1);

              // Types 5 and 9 get per-side handling. A row of these types with neither side
              // ongoing is left unchanged by the loop.
              if (mEventType == 5
                      || mEventType == 9) {

                if (cursor.getInt(2) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()
                        && cursor.getInt(3) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()) {
                  sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +"," + Event_Duration1 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration1 +", " + Event_Duration2 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration2 +"," + Event_Status1 + "=1," + Event_Status2 + "=1 WHERE " + Event_ID + "=" + mEventId);
                } else if (cursor.getInt(2) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()) {
                  sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +"," + Event_Duration1 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration1 +", " + Event_Status1 + "=1 WHERE " + Event_ID + "=" + mEventId);
                } else if (cursor.getInt(3) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()) {
                  sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +"," + Event_Duration2 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration2 +", " + Event_Status2 + "=1 WHERE " + Event_ID + "=" + mEventId);
                }
              } else {
                sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration + " WHERE " + Event_ID + "=" + mEventId);
              }
            } while (cursor.moveToNext());
          }
        } catch(Exception e){
          e.printStackTrace();
        } finally {
          cursor.close();
        }
      }
      // Runs before the two statements below, which match rows whose overall status is 0, so rows
      // this one just moved from 2 to 0 are included in them.
      sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration + "=" + System.currentTimeMillis() + "-" + Event_UpdateTime + "+" + Event_Duration + " WHERE " + Event_Status + "=2 and " + Event_RecordStatus + "=0");
      // A row with both side statuses at 2 is matched by this statement and by the next one.
      sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration + "=" + System.currentTimeMillis() + "-" + Event_UpdateTime + "+" + Event_Duration +","+ Event_Duration1 + "=" + System.currentTimeMillis() + "-" + Event_UpdateTime + "+" + Event_Duration1 + ", " + Event_Status1 + "=1 WHERE " + Event_Status + "=0 and " + Event_Status1 + "=2 and " + Event_RecordStatus + "=0");
      sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration + "=" + System.currentTimeMillis() + "-" + Event_UpdateTime + "+" + Event_Duration +","+ Event_Duration2 + "=" + System.currentTimeMillis() + "-" + Event_UpdateTime + "+" + Event_Duration2 + ", " + Event_Status2 + "=1 WHERE " + Event_Status + "=0 and " + Event_Status2 + "=2 and " + Event_RecordStatus + "=0");
	  }
	  // Always returns 0.
	  return 0;
	}
	
	
	
	

	
	////////////////////////////////////////////////////////////////////////////////////
	// 更新宝宝事件
	////////////////////////////////////////////////////////////////////////////////////
	public boolean updateEvent(Event mEvent) {

		ContentValues cv = new ContentValues();
		cv.put(BabyInfo_BabyId, mEvent.getBabyID());
		cv.put(Event_Type, mEvent.getEventType().ordinal());
		cv.put(Event_CreateTime, mEvent.getCreateTime());
		cv.put(Event_StartTime, mEvent.getStartTime());
		cv.put(Event_UpdateTime, mEvent.getUpdateTime());
		cv.put(Event_EndTime, mEvent.getEndTime());
		cv.put(Event_Amount, mEvent.getAmount());
		cv.put(Event_SubType, mEvent.getSubType());
		// This is written again below for non-photo events, and photos override it with
		// HAPPENDED_LASTEST.
		cv.put(Event_Status, mEvent.getEventStatus().ordinal());
		if (mEvent.getEventType() == EnumManager.EventType.MEDICINE) {
			// MEDICINE events must carry a unit. A null unit throws here, outside the try, so the
			// exception reaches the caller instead of producing false.
			cv.put(Event_Unit, mEvent.getUnit().ordinal());
		} else {
			// For other types, a null unit leaves the stored unit unchanged.
			if (mEvent.getUnit() != null) {
				cv.put(Event_Unit, mEvent.getUnit().ordinal());
			}
		}
		if (mEvent.getEventType() != EnumManager.EventType.PHOTO) {
			cv.put(Event_Status, mEvent.getEventStatus().ordinal());
			cv.put(Event_Note, mEvent.getNote());
		} else {
			// Every PHOTO event is cast to BabyPhoto, so an event of another class with that type
			// throws ClassCastException.
			BabyPhoto mPhoto = (BabyPhoto) mEvent;
			cv.put(Event_SourceUri, mPhoto.getPhotoUri());
			cv.put(Event_Status, EnumManager.EventStatus.HAPPENDED_LASTEST.ordinal());
			cv.put(Event_Note, mPhoto.getNote());
		}
		if (mEvent.getEventType() == EnumManager.EventType.PUMPINGMILK) {
			cv.put(Event_Note, mEvent.getNote());
			cv.put(Event_StartTime1, mEvent.getStartTime1());
			cv.put(Event_StartTime2, mEvent.getStartTime2());
			cv.put(Event_Status1, mEvent.getStatus1().ordinal());
			cv.put(Event_Status2, mEvent.getStatus2().ordinal());
			cv.put(Event_Duration1, mEvent.getDuration1());
			cv.put(Event_Duration2, mEvent.getDuration2());
			cv.put(Event_Duration, mEvent.getDuration());
		}
		// Only these types and PUMPINGMILK write a duration. Other types keep the stored one.
		if (mEvent.getEventType() == EnumManager.EventType.SLEEP
				|| mEvent.getEventType() == EnumManager.EventType.OTHER
				|| mEvent.getEventType() == EnumManager.EventType.BOTTLE) {
			cv.put(Event_Duration, mEvent.getDuration());
		}

		boolean returnRet = false;
		try {
			synchronized (DBLOCK) {
			  SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
				sqLiteDatabase
						.update(TABLE_Event, cv, Event_ID + "=" + mEvent.getEventID(), null);
			}
			// True means no exception was thrown, not that a row matched, because update's row
			// count is ignored.
			returnRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnRet;
	}
	
	
	
	
	
	
	/**
	 * Writes every breastfeed or pumping column, including both sides. Returns the number of rows
	 * changed, or -1 if the update throws. A null status enum throws before the try and reaches
	 * the caller.
	 */
	public int updateBreast(BreastAndPumpingMilk mBreast) {

		ContentValues cv = new ContentValues();
		cv.put(Event_UpdateTime, mBreast.getUpdateTime());
		cv.put(Event_StartTime, mBreast.getStartTime());
		cv.put(Event_EndTime, mBreast.getEndTime());
		cv.put(Event_UpdateTime, mBreast.getUpdateTime());
		cv.put(Event_Note, mBreast.getNote());
		cv.put(Event_Duration1, mBreast.getLeftBreastDuration());
		cv.put(Event_StartTime1, mBreast.getLeftBreastStartTime());
		cv.put(Event_Status1, mBreast.getLeftBreastStatus().ordinal());
		cv.put(Event_Duration2, mBreast.getRightBreastDuration());
		cv.put(Event_StartTime2, mBreast.getRightBreastStartTime());
		cv.put(Event_Status2, mBreast.getRightBreastStatus().ordinal());
		cv.put(Event_Status, mBreast.getEventStatus().ordinal());
		cv.put(Event_Sequence, mBreast.getSequence());
		// The total is stored in its own column, separate from the two side durations.
		cv.put(Event_Duration, mBreast.getLeftRightTotalDuration());
		cv.put(Event_SubType, mBreast.getSubType());
		cv.put(Event_RecordStatus, mBreast.getRecordStatus().getRecordValue());
    cv.put(Event_Amount, mBreast.getAmount());
		try {
			synchronized (DBLOCK) {
			  SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
				return sqLiteDatabase.update(TABLE_Event, cv,
						Event_ID + "=" + mBreast.getEventID(), null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	


}
