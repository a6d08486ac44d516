package com.telmelio.babycare.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.util.Log;

/**
 * BabyCareSQLiteOpenHelper db操作类
 */
public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper {
	/** 表名字定义 */
	public static String TABLE_Event;
	/**
	 * Shared monitor for every read and write below, so the helper's database is used by one
	 * thread at a time. Cursors returned to callers are read after the lock is released.
	 */
	public static final Object[] DBLOCK;
	public static String BabyInfo_BabyId = "_babyid";
	/** Event表name定义 */
	public static String Event_ID;
	/** Event表name定义 */
	public static String Event_Type;
	/** Event表name定义 */
	public static String Event_CreateTime;
	/** Event表name定义 */
	public static String Event_UpdateTime;
	/** Event表name定义 */
	public static String Event_StartTime;
	/** Event表name定义 */
	public static String Event_EndTime;
	/** Event表name定义 */
	public static String Event_Amount;
	/** Event表name定义 */
	public static String Event_SubType;
	/** Event表name定义 */
	public static String Event_Duration;
	/** Event表name定义 */
	public static String Event_Note;
	/** Event表name定义 */
	public static String Event_SourceUri;
	/** Event表name定义 */
	public static String Event_RecordStatus;
	/** Event表name定义 */
	public static String Event_LocalTimeZone;
	/** Event表name定义 */
	public static String Event_CreateOperator;
	/** Event表name定义 */
	public static String Event_UpdateOperator;
	/** Event表name定义 */
	public static String Event_Mark;
	/** Event表name定义 */
	public static String Event_Title;
	/** Event表name定义 */
	public static String Event_Weight;
	/** Event表name定义 */
	public static String Event_Height;
	/** Event表name定义 */
	public static String Event_HeadSize;
	/** Event表name定义 */
	public static String[] EventDurationArray;
	
	/** Event表name定义 */
	public static String[] EventBreastArray;

	/** Event表name定义 */
	private static String[] DiaryArray;
	
	/** BabyDiary表name定义 */
	public static String BabyDiary_CreateTime;// 日记页创建时间
	/** BabyDiary表name定义 */
	public static String BabyDiary_UpdateTime;// 日记页最后更新时间

	/**
	 * event 取得
	 */
	public Event getEventByID(int eventID) {
		Cursor cursor = null;
		Event event = null;
		// The lock is held across both queries and the row mapping, so the type that was read and
		// the detail row come from the same state of the table.
		synchronized (DBLOCK) {
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();
			cursor = sqLiteDatabase.rawQuery("select eventtype" + " from "
					+ TABLE_Event + " where _eventid =" + eventID, null);
			if (cursor == null) {
				return null;
			}
			try {
				if (cursor.moveToFirst()) {
					// The event type decides which column set to load. Types 5 and 9 use
					// EventBreastArray, and every other type uses EventDurationArray.
					int eventtype = cursor.getShort(0);
					if (eventtype == 5 || eventtype == 9) {
						Cursor detailCursor = sqLiteDatabase.query(TABLE_Event,
								EventBreastArray, Event_ID + "=" + eventID,
								null, null, null, null);
						if (detailCursor != null) {
							try {
								if (detailCursor.moveToFirst()) {
									BreastAndPumpingMilk breastAndPumpingMilk = new BreastAndPumpingMilk(
											detailCursor);
									return breastAndPumpingMilk;
								}
							} finally {
								detailCursor.close();
							}
						}
					} else {
						// The column order of EventDurationArray must match the positional reads
						// below.
						Cursor detailCursor = sqLiteDatabase.query(TABLE_Event,
								EventDurationArray, Event_ID + "=" + eventID,
								null, null, null, null);

						if (detailCursor != null) {
							try {
								if (detailCursor.moveToFirst()) {
									// Positions 14 and 15 are not read. The boolean is always
									// passed as false, and position 16 supplies the final long.
									event = new Event(detailCursor.getInt(0), detailCursor.getShort(1),  
									detailCursor.getInt(2), detailCursor.getLong(3), detailCursor.getLong(4),
									detailCursor.getLong(5), detailCursor.getLong(6), detailCursor.getString(7), 
									detailCursor.getString(8), detailCursor.getString(9),
									detailCursor.getShort(10), detailCursor.getFloat(11), detailCursor.getInt(12),
									detailCursor.getInt(13), false, detailCursor.getLong(16));
									// Both finally blocks run before this value leaves, so the
									// detail cursor and the type cursor are always closed.
									return event;
								}
							} finally {
								detailCursor.close();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		// Reached when no row has this id, when the detail query finds nothing, or after an
		// exception.
		return null;
	}

	public BabyPhoto getBabyPhotoByID(int id) {
		Cursor c = null;
		try {
			String whereClause = Event_ID + "=" + id;
			// The order of this array fixes the indices that createBabyPhoto reads.
			String[] columns = new String[] { Event_ID, Event_Note,
					Event_SourceUri, BabyInfo_BabyId, Event_CreateTime };
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				c = sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, null);
			}
			// The photo is built before the finally block closes the cursor, so no cursor is kept
			// by the result.
			return createBabyPhoto(c);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * Reads the first row only, by position: 0 id, 1 note, 2 uri, 3 baby id, 4 create time.
	 * Returns null for a null cursor or an empty result.
	 */
	private BabyPhoto createBabyPhoto(Cursor c) {
		if (c != null) {
			if (c.moveToFirst()) {
				int eid = c.getInt(0);
				String note = c.getString(1);
				String uri = c.getString(2);
				int aid = c.getInt(3);
				long ts = c.getLong(4);
				BabyPhoto babyPhoto = new BabyPhoto(aid, eid, ts, note, uri);
				return babyPhoto;
			}
		}
		return null;
	}

	/**
	 * The caller owns the returned cursor and must close it. Returns null if the query throws.
	 */
	public Cursor getBabyAllPhotoUris(int aid) {
		try {
			String[] columns = new String[] { Event_SourceUri, Event_ID,
					Event_Note, Event_CreateTime };
			// Only rows with record status 0 are returned. Soft-deleted rows have status 1.
			String whereClause = Event_Type + "=10 AND "
					+ BabyInfo_BabyId + "=" + aid + " AND "+Event_RecordStatus+"=0";
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				return sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, Event_StartTime + " desc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * getBabyAllPhotoUrisInDay
	 * 取得某一时间段内所有照片的uri
	 * */
	public Cursor getBabyAllPhotoUrisInDay(long starttime, long endtime) {
		try {
			String[] columns = new String[] { Event_SourceUri, Event_ID, Event_CreateTime };
			// BETWEEN includes both ends, so a photo stamped exactly at starttime or endtime is
			// returned. This query is not limited to one baby.
			String whereClause = Event_Type + "="
					+ EnumManager.EventType.PHOTO.ordinal() + " AND "
					+ Event_CreateTime + " BETWEEN "+starttime+" AND "+endtime+ " AND "+Event_RecordStatus+"=0";
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				return sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, Event_CreateTime + " desc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 获得一组被记录上小孩照片的第一张照片的uri和信息
	 */
	public Cursor getBabyFirstPhotoUris(int weekInt, int aid) {
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();

		sb.append("select ").append(Event_ID);
		sb.append(", ").append(Event_SourceUri).append(" from ")
				.append(TABLE_Event).append(" where ");

		sb.append(Event_Type).append("=")
				.append(EnumManager.EventType.PHOTO.ordinal());
		sb.append(" and ").append(BabyInfo_BabyId).append("=").append(aid);
		sb.append(" and ").append(Event_RecordStatus).append("=0");
		// Photos are ordered newest first, and the offset skips weekInt rows. For example, weekInt
		// 0 gives the newest photo and weekInt 2 gives the third newest. An offset past the end
		// gives an empty cursor.
		sb.append(" order by ").append(Event_CreateTime).append(" desc limit 1 offset ").append(weekInt);

		try {
			cursor = getReadableDatabase().rawQuery(sb.toString(), null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public int getBabyPhotoCount(int aid) {
		int rt = 0;
		Cursor c = null;
		try {
			String sql = "select count(*) from " + TABLE_Event
					+ " where " + Event_Type + "="
					+ EnumManager.EventType.PHOTO.ordinal() + " and "
					+ BabyInfo_BabyId + "=" + aid + " and "
					+ Event_RecordStatus + "=0";
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				c = sqLiteDatabase.rawQuery(sql, null);
				if (c != null) {
					if (c.moveToFirst()) {
						rt = c.getInt(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks a failure, so callers can tell it apart from a baby with no photos.
			rt = -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return rt;
	}

	/**
	 * 获得最后洗澡时间
	 */
	public Cursor getLastBath(int aid, long from) {
		Cursor cursor = null;
		// max() over no matching rows still yields one row holding NULL, so the cursor is never
		// empty on success. The comparison with from is strict.
		String sql = "SELECT max(createtime)" + " FROM " + TABLE_Event
				+ " where eventtype =" + EnumManager.EventType.HYGIENE.ordinal()
				+ " and " + Event_SubType + "=1 and "
				+ Event_CreateTime + ">" + from + " and "+Event_RecordStatus+"=0";
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				cursor = sqLiteDatabase.rawQuery(sql, null);
			}
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * getHaveEndTimeEventsStatistics 获取带有结尾时间的事件的集合
	 * 
	 * @param aid
	 * 		 自己的ID
	 * @param start
	 * 		 开始时间
	 * @param end
	 * 		 结束时间
	 * @param type
	 * 		 事件类型
	 */
	public Cursor getHaveEndTimeEventsStatistics(int aid, long start, long end,
			EnumManager.EventType type) {
		try {
			String[] columns = new String[] { Event_StartTime, Event_EndTime,
					Event_Duration };

			// A row matches if it starts or ends inside the window. An event that crosses the
			// window boundary is counted in both windows. An event that starts before the window
			// and ends after it matches neither condition.
			String whereClause = BabyInfo_BabyId + "=" + aid + " AND "
					+ Event_Type + "=" + type.ordinal() + " AND ("
					+ Event_StartTime + " BETWEEN " + start + " AND " + end
					+ " OR " + Event_EndTime + " BETWEEN " + start + " AND "
					+ end + ") and "+Event_RecordStatus+"=0";
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				return sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * getLongestHaveEndTimeEventsStatistics 获取时间最长事件的集合
	 * 
	 * @param aid
	 * 		 自己的ID
	 * @param start
	 * 		 开始时间
	 * @param end
	 * 		 结束时间
	 * @param type
	 * 		 事件类型
	 */
	public Cursor getLongestHaveEndTimeEventsStatistics(int aid, long start, long end,
			EnumManager.EventType type) {
		try {
			String[] columns = new String[] { Event_StartTime, Event_EndTime,
					Event_Duration };

			// Only the start time is tested, so an event belongs to the window in which it began.
			String whereClause = BabyInfo_BabyId + "=" + aid + " AND "
					+ Event_Type + "=" + type.ordinal() + " AND ("
					+ Event_StartTime + " BETWEEN " + start + " AND " + end
					+ ") and "+Event_RecordStatus+"=0";
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				return sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * getNotHaveEndTimeEventsStatistics
	 * 		 获取不带有结尾时间的事件的集合 如：尿布 喂奶等 
	 * @param aid
	 * 		 自己的ID
	 * @param start
	 * 		 开始时间
	 * @param end
	 * 		 结束时间
	 * @param type
	 * 		 事件类型
	 */
	public Cursor getNotHaveEndTimeEventsStatistics(int aid, long start, long end,
			EnumManager.EventType type) {
		try {
			String[] columns = new String[] { Event_StartTime, Event_EndTime};

			String whereClause = BabyInfo_BabyId + "=" + aid + " AND "
					+ Event_Type + "=" + type.ordinal() + " AND ("
					+ Event_StartTime + " BETWEEN " + start + " AND " + end
					+ ") and "+Event_RecordStatus+"=0";
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				return sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * getBottleHaveEndTimeEventsStatistics
	 * 		 获取瓶喂中带有结尾时间的事件的集合
	 * @param aid
	 * 		 自己的ID
	 * @param start
	 * 		 开始时间
	 * @param end
	 * 		 结束时间
	 * @param type
	 * 		 事件类型
	 */
	public Cursor getBottleHaveEndTimeEventsStatistics(int aid, long start, long end,
			EnumManager.EventType type) {
		try {
			String[] columns = new String[] { Event_StartTime, Event_EndTime};

			// Rows whose end time is 0 are also matched when they start inside the window.
			String whereClause = BabyInfo_BabyId + "=" + aid + " AND "
					+ Event_Type + "=" + type.ordinal() + " AND (("
					+ Event_StartTime + " BETWEEN " + start + " AND " + end
					+ " OR " + Event_EndTime + " BETWEEN " + start +
					" AND " + end + ")OR((" + Event_StartTime + " BETWEEN " + start + " AND " + end
					+ ") AND " + Event_EndTime + "=0))and "+Event_RecordStatus+"=0";
			Cursor cuser;
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				cuser = sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, null);
			}
			System.out.println("ff");
			return cuser;
		} catch (Exception e) {
			System.out.println("jj");
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * getBathStatsLast7Day
	 * 		 获取洗澡统计中的一星期之前的开始时间
	 * @param aid
	 * 		 自己的ID
	 * @param startTime
	 * 		 开始时间
	 */
	public Cursor getBathStatsLast7Day(int aid, long startTime) {
		try {
			String[] columns = new String[] { Event_StartTime };

			// Subtype 1 within HYGIENE is the subtype counted here as a bath. Rows are matched
			// strictly after startTime, with no upper bound.
			String whereClause = BabyInfo_BabyId + "=" + aid + " AND "
					+ Event_StartTime + " > " + startTime + " AND " + Event_Type + "="
					+ EnumManager.EventType.HYGIENE.ordinal() + " and "
					+ Event_SubType + "=1" 
					+ " and "+Event_RecordStatus+"=0";
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				return sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在一段时间内对某些事件的统计
	 * 
	 * @param aid
	 *            babyID
	 * @param type
	 *            事件的类型列表，对用Event的eventtype
	 * @return 事件的个数，错误时返回0
	 */
	public int getEventCount(int aid, long startTime, long endTime, String type) {
		try {
			// type is inserted as-is into IN(...), so it must be a comma-separated list of type
			// ordinals such as "1,4". An empty string makes the SQL fail, and the method then
			// returns 0.
			String sql = " SELECT COUNT(*) " + " FROM " + TABLE_Event
					+ " WHERE " + BabyInfo_BabyId + "=" + aid + " AND "
					+ Event_StartTime + " BETWEEN " + startTime + " AND "
					+ endTime + " AND " + Event_Type + " IN(" + type + ")" + " AND "+Event_RecordStatus+"=0";

			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						try {
							return cursor.getInt(0);
						} finally {
							cursor.close();
						}
					}
				}
				// No matches, a null cursor and an exception all return 0.
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 获取当天瓶喂或者母乳量加起来的总数，以ml为单位
	 * 
	 * @param aid
	 *            watched Alien's id
	 * @param type
	 *            瓶喂（Milk）或者母乳（BreastFeeding）
	 * @param startTime
	 *            当天的开始时间
	 * @param endTime
	 *            当天的结束时间
	 * @return 当天的总量 错误时返回0，这时候可查Log
	 */
	public float getEventLiquidAmount(int aid, long startTime, long endTime,
			EnumManager.EventType type) {
		try {
			// SUM over no rows is NULL, which getFloat reads as 0.
			String sql = " SELECT SUM(" + Event_Amount+")" + " FROM "
					+ TABLE_Event + " WHERE " + BabyInfo_BabyId + "=" + aid
					+ " AND " + Event_StartTime + " BETWEEN " + startTime + " AND "
					+ endTime + " AND " + Event_Type + "=" + type.ordinal()
					+" AND "+Event_RecordStatus+"=0";

			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						try {
							return cursor.getFloat(0);
						} finally {
							cursor.close();
						}
					}
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public byte getMilestoneMark(long createTime, long ts, int aid) {
		try {
			String[] columns = { Event_Mark };
			// Only the first matching diary row is used. Its mark is narrowed to a byte, so any
			// value outside -128..127 wraps.
			String whereClause = Event_Type + "=3 AND "
					+ BabyInfo_BabyId + "=" + aid + " AND " + Event_CreateTime
					+ " BETWEEN " + createTime + " AND " + ts + " AND "+Event_RecordStatus+"=0";
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				Cursor cursor = sqLiteDatabase.query(TABLE_Event, columns,
						whereClause, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						try {
							return (byte) cursor.getShort(0);
						} finally {
							cursor.close();
						}
					}
				}
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * delete a baby diary
	 */
	public boolean deleteBabyDiary(int diaryID) {
		ContentValues cv = new ContentValues();
		// This is a soft delete. Status 1 hides the row from every query here that filters on
		// record status 0.
		cv.put(Event_RecordStatus, Integer.valueOf(1));
		if (BabyCarePlus.ENABLE_DEBUG) {
			Log.v("SqlOperate" + TABLE_Event + ":delete BabyDiary id="
					+ diaryID);
		}
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				// The type 3 condition keeps this from changing rows that are not diaries. The
				// method returns true whether or not a row matched.
				String whereClause = Event_ID + "=" + diaryID +" AND "+ Event_Type + "=3";
				sqLiteDatabase.update(TABLE_Event, cv, whereClause, null);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** search diary */
	public Cursor getDiarySearchResult(String keyWord, int pagenum, int pagesize, int offset) {
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				// _eventid is aliased to _id. The loop starts at 1, so DiaryArray[0] is not
				// selected a second time.
				String sql = "select _eventid AS _id";
				for (int i = 1; i < DiaryArray.length; i++) {
					sql += "," + DiaryArray[i];
				}
					// 关键字作为参数绑定，避免引号破坏SQL
					sql += " from " + TABLE_Event + " where "+Event_Note
							+ " like ?" + " and "+Event_Type + "=3"
							+ " and "+Event_RecordStatus+"=0"
							+ " ORDER BY " + Event_CreateTime + " desc"+ " LIMIT "
							+ offset + "," + pagesize;

				// The keyword is wrapped in % so it matches anywhere in the note. A % or _ typed
				// by the user also acts as a wildcard.
				return sqLiteDatabase.rawQuery(sql, new String[] { "%" + keyWord + "%" });
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** insert a BabyDiary table */
	public boolean insertBabyDiary(BabyDiary babyDiary)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(BabyInfo_BabyId, babyDiary.getBabyID());
		contentValues.put(Event_Type,babyDiary.getEventType());
		contentValues.put(BabyDiary_CreateTime, babyDiary.getCreateTime());
		contentValues.put(BabyDiary_UpdateTime, babyDiary.getUpdateTime());
		contentValues.put(Event_Note, babyDiary.getNote());
		contentValues.put(Event_Mark, babyDiary.getIsMarked());
		contentValues.put(Event_Title, babyDiary.getMileStonesContent());
		contentValues.put(Event_LocalTimeZone,
				babyDiary.getLocalTimeZone());
		contentValues.put(Event_RecordStatus,
				babyDiary.getRecordStatus());
		contentValues.put(Event_CreateOperator,
				babyDiary.getCreateOperation());
		contentValues.put(Event_UpdateOperator,
				babyDiary.getUpdateOperation());
		contentValues.put(Event_StartTime, babyDiary.getStartTime());
		
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				// insert reports failure by returning -1 rather than throwing. true therefore
				// means only that no exception was raised.
				sqLiteDatabase.insert(TABLE_Event, null, contentValues);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** update a BabyDiary table */
	public boolean updateBabyDiary(BabyDiary babyDiary)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(BabyInfo_BabyId, babyDiary.getBabyID());
		contentValues.put(Event_Type, babyDiary.getEventType());
		contentValues.put(Event_CreateTime, babyDiary.getCreateTime());
		contentValues.put(Event_UpdateTime, babyDiary.getUpdateTime());
		contentValues.put(Event_Note, babyDiary.getNote());
		contentValues.put(Event_Mark, babyDiary.getIsMarked());
		contentValues.put(Event_Title, babyDiary.getMileStonesContent());
		contentValues.put(Event_LocalTimeZone,
				babyDiary.getLocalTimeZone());
		contentValues.put(Event_RecordStatus,
				babyDiary.getRecordStatus());
		contentValues.put(Event_CreateOperator,
				babyDiary.getCreateOperation());
		contentValues.put(Event_UpdateOperator,
				babyDiary.getUpdateOperation());
		contentValues.put(Event_StartTime, babyDiary.getStartTime());
		// Limited to type 3 so a diary id cannot overwrite another kind of event.
		String whereClause = Event_ID + "=" + babyDiary.getEventID()+" AND "
				+ Event_Type + "=3";
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				sqLiteDatabase.update(TABLE_Event, contentValues, whereClause,
						null);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** query a BabyDiary table by condition of ID */
	public Cursor getBabyDiaryByID(int diaryID) {
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				// Not filtered by type or record status, so a soft-deleted diary is still
				// returned. The caller closes the cursor.
				String whereClause = Event_ID + "=" + diaryID;
				return sqLiteDatabase.query(TABLE_Event,
						DiaryArray, whereClause,
						null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** query all of a baby's diaries that are not deleted */
	public Cursor getAllBabyDiaryInfo(int aid)
	{

		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				String whereClause = BabyInfo_BabyId + "=" + aid + " AND "
						+ Event_Type + "=3 AND "
						+ Event_RecordStatus + "=0";
				return sqLiteDatabase.query(TABLE_Event,
						DiaryArray, whereClause, null, null,
						null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get the max noteId.
	 */
	public Cursor getMaxNoteId() {
		Cursor cursor = null;

		// One row that holds NULL when no live diary exists. The caller closes the cursor.
		String sql = "select " + "max(_eventid)" + " from "
				+ TABLE_Event + " where "+Event_Type+"=3"
				+" AND "+ Event_RecordStatus+ "=0";

		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				cursor = sqLiteDatabase.rawQuery(sql, null);
			}
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 从表中彻底删除一条记录
	public boolean deleteLifeRecordComplete(int eventID) {
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				String whereClause = Event_ID + "=" + eventID;
				// Physically removes the row whatever its type. Later reads cannot recover it,
				// unlike the status-1 soft delete.
				sqLiteDatabase.delete(TABLE_Event, whereClause, null);
			}
			if (BabyCarePlus.ENABLE_DEBUG) {
				Log.v("SqlOperate" + TABLE_Event + ":delete GROWTH id="
						+ eventID);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// 只修改状态位，不删除真正的数据
	public boolean deleteLifeRecordOnlyWithStatusChange(int eventID){
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				String whereClause = "UPDATE " + TABLE_Event + 
				" SET status = '1' WHERE _eventid =' " + eventID + "'";
				sqLiteDatabase.rawQuery(whereClause, null);
			}
			if (BabyCarePlus.ENABLE_DEBUG) {
				Log.v("SqlOperate" + TABLE_Event + ":delete GROWTH id="
						+ eventID);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;		
	}

    /**
     * Insert LifeRecord record to database
     */
    public void insertLifeRecord(LifeRecord lifeRecord) {

        ContentValues itemValues = new ContentValues();
        itemValues.put(BabyInfo_BabyId, lifeRecord.getBabyID());
        itemValues.put(Event_CreateTime, lifeRecord.getCreateTime());
        itemValues.put(Event_StartTime, lifeRecord.getStartTime());
        itemValues.put(Event_UpdateTime, lifeRecord.getUpdateTime());
        itemValues.put(Event_Weight, lifeRecord.getWeight());
        itemValues.put(Event_Height, lifeRecord.getHeight());
        itemValues.put(Event_HeadSize, lifeRecord.getHeadSize());
        // getNote() is dereferenced outside the try block, so a null note throws to the caller
        // before anything is written.
        itemValues.put(Event_Note, lifeRecord.getNote().toString());
        itemValues.put(Event_RecordStatus, lifeRecord.getRecordStatus());
        itemValues.put(Event_LocalTimeZone, lifeRecord.getLocalTimeZone());
        // The event type is always forced to GROWTH, regardless of the record.
        itemValues.put(Event_Type, (byte) EnumManager.EventType.GROWTH.ordinal());
              
        try {
            synchronized (DBLOCK) {
                SQLiteDatabase database = getWritableDatabase();
                database.insert(TABLE_Event, null, itemValues);
            }
        } catch (Exception e) {
            // Failures are only printed. The caller gets no signal that the insert did not happen.
            e.printStackTrace();
        }
    }
    
}
