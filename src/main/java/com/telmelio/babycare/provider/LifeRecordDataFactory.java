/*
 * Turns the SQLite helper's growth-record queries (height, weight, head size, photo records) into
 * plain values and LifeRecord arrays. Each reader asks the helper for a Cursor and reads fixed
 * column positions. The latest-value queries use 0 for the record time and 1 for the measurement.
 * Full rows use 2 create time, 3 update time, 4 image URI, 5 weight, 6 height, 7 head size and 8
 * note. getAllLifeRecordInfo and getLifeRecordByTime hand the open cursor to the caller; the other
 * readers close it themselves. A missing row yields 0 or null rather than an exception.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.database.Cursor;

import com.telmelio.util.Log;

public class LifeRecordDataFactory 
{

	/**
	 * Either the helper held by DataCenter or one created by this instance; every query and write
	 * in this class goes through it.
	 */
	public BabyCareSQLiteOpenHelper mSQLiteOpenHelper; 

	public LifeRecordDataFactory(Context context) {
		// Reuses the DataCenter helper when one exists. Otherwise it builds a private helper from
		// the given context, which is kept only in this field and not handed back to DataCenter.
		if (DataCenter.getSQLITE_OPENHELPER() == null) {
			this.mSQLiteOpenHelper = new BabyCareSQLiteOpenHelper(context);
		} else {
			this.mSQLiteOpenHelper = DataCenter.getSQLITE_OPENHELPER();
		}
	}

	/**
	 * Has no body; the helper is used directly, so no call order between open and query is
	 * required.
	 */
	public void openDataBase()
	{
	}
	
	public boolean isOpen()
	{
		// Returns false unconditionally, whatever state the helper's database is in, so callers
		// cannot use it as an open check.
		return false;
	}
	
	/**
	 * Has no body, so calling it does not close the helper.
	 */
	public void closeDataBase()
	{
	}

	//===========================================================
	// Baby Info
	//===========================================================	
	
	/**
	 * 功能：根据婴儿的ID获得婴儿的信息
	 * @param babyID
	 * @return
	 */
	public BabyInfo getBabyInfoByID(int babyID)
	{
		return mSQLiteOpenHelper.getBabyInfoByID(babyID);
	}
	
	//================================================
	//身高信息		
	/**
	 * @功能：获取最近的身高记录(身高不为0)
	 * @param lifeRecordCreateTime
	 * @return
	 */
	public float getLastHeight(int babyId, long lifeRecordCreateTime) {
		// Stays 0.0 when the cursor is null or empty, so a result of 0 means no matching record
		// was found.
		float lastHeight = 0.0f;
		Cursor c = mSQLiteOpenHelper.getLastestHeight(babyId,
				lifeRecordCreateTime);

		try {
			if (c != null && c.moveToFirst()) {
				// Column 1 of the helper's latest-height row is the measurement; column 0, read by
				// getLastHeightRecordTime, is its time.
				Log.e(c.getFloat(1) + ":height");
				lastHeight = c.getFloat(1);
			} else {
				Log.v("最近的不为零的身高记录为空值");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lastHeight;
	}
	/**
	 * @功能：获取最近的身高记录时间(身高不为0)
	 * @param babyId
	 * @param lifeRecordCreateTime
	 * @return
	 */
	public long getLastHeightRecordTime(int babyId, long lifeRecordCreateTime) {
		// Runs the same query as getLastHeight but reads the time column, so fetching both value
		// and time costs two queries.
		Cursor c = mSQLiteOpenHelper.getLastestHeight(babyId,
				lifeRecordCreateTime);
		// Stays 0 when nothing matches.
		long heightRecordTime = 0l;
		try {
			if (c != null && c.moveToFirst()) {
				Log.e(c.getLong(0) + ":heightRecordTime");
				heightRecordTime = c.getLong(0);
			} else {
				Log.v("最近的不为零的身高记录为空值");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return heightRecordTime;
	}
	//================================================
	//体重信息
	/**
	 * @功能：返回最近的体重记录
	 * @param lifeRecordCreateTime
	 * @return
	 */
	public float getLastWeight(int babyId, long lifeRecordCreateTime) {
		// Like getLastHeight, it returns column 1 of the first row and 0.0 when the cursor is null
		// or empty; it does not log either way.
		Cursor c = mSQLiteOpenHelper.getLastestWeight(babyId,lifeRecordCreateTime);
		float lastWeight = 0.0f;

		try {
			if (c != null && c.moveToFirst()) {
				lastWeight = c.getFloat(1);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lastWeight;
	}
	/**
	 * @功能：获取最近的体重记录时间(不为0)
	 * @param babyId
	 * @param lifeRecordCreateTime
	 * @return
	 */
	public long getLastWeightRecordTime(int babyId, long lifeRecordCreateTime){
		// Column 0 of the latest-weight row is its record time; 0 is returned when no row exists.
		Cursor c = mSQLiteOpenHelper.getLastestWeight(babyId,lifeRecordCreateTime);
		long weightRecordTime = 0l;
		try {
			if (c != null && c.moveToFirst()) {
				Log.e(c.getLong(0) + ":weightRecordTime");
				weightRecordTime = c.getLong(0);
			} else {
				Log.v("最近的不为零的体重记录为空值");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return weightRecordTime;
	}
	
	//================================================
	//头围
	/**
	 * @功能：根据时间获取最近的头围信息
	 * @param babyId
	 * @param lifeRecordCreateTime
	 * @return
	 */
	public float getLastHeadSize(int babyId, long lifeRecordCreateTime) {
		// Reads column 1 of the first latest-head-size row; 0.0 when the helper returns no row.
		Cursor c = mSQLiteOpenHelper.getLastestHeadSize(babyId,lifeRecordCreateTime);
		float lastHeadSize = 0.0f;
		try {
			if (c != null && c.moveToFirst()) {
				Log.e(c.getFloat(1) + ":headSize");
				lastHeadSize = c.getFloat(1);
			} else {
				Log.v("最近的不为零的头围记录为空值");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lastHeadSize;
	}
	/**
	 * @功能：获取与传递的时间最近的头围记录时间
	 * @param babyId
	 * @param lifeRecordCreateTime
	 * @return
	 */
	public long getLastHeadSizeRecordTime(int babyId, long lifeRecordCreateTime) {
		// Same query as getLastHeadSize; column 0 holds the record time.
		Cursor c = mSQLiteOpenHelper.getLastestHeadSize(babyId,
				lifeRecordCreateTime);
		long headSizeRecordTime = 0l;
		try {
			if (c != null && c.moveToFirst()) {
				Log.e(c.getLong(0) + ":headSizeRecordTime");
				headSizeRecordTime = c.getLong(0);
			} else {
				Log.v("最近的不为零的头围为空值");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return headSizeRecordTime;
	}
	
	//================================================	
	/**
	 * 功能：获取同一类型的图像信息
	 * @param babyID
	 * @param tag
	 * @param lifeRecordtype
	 * @return
	 */
	public LifeRecord[] getSingleTypeLifeRecords(int babyID, int tag, EnumManager.LifeRecordType lifeRecordtype)
	{
		// Any type other than WEIGHT or HEIGHT falls through to the head-size query, so this call
		// with a head-size type matches getHeadSizeLifeRecords.
		Cursor c = lifeRecordtype == EnumManager.LifeRecordType.WEIGHT ? mSQLiteOpenHelper.getAllWeightRecord(babyID)
				: lifeRecordtype == EnumManager.LifeRecordType.HEIGHT ? mSQLiteOpenHelper.getAllHeightRecord(babyID)
				: mSQLiteOpenHelper.getAllHeadSizeRecord(babyID);
		
		if (c != null && c.moveToFirst()) {
			// One LifeRecord is built per cursor row, in the order the helper returned them;
			// moveToNext advances after each row is copied.
			int size = c.getCount();
			
			LifeRecord[] lifeRecords = null;						
			if(size>0)
			{
				lifeRecords = new LifeRecord[size];
				
				for (int i = 0; i < size; i++) 
				{	
					lifeRecords[i] = new LifeRecord();
					
					lifeRecords[i].setBabyID(babyID);
					lifeRecords[i].setCreateTime(c.getLong(2)); 
					lifeRecords[i].setUpdateTime(c.getLong(3)); 
					lifeRecords[i].setImgUri(c.getString(4));
					
					// Weight is read from column 5 and height from column 6, although the setters
					// are called height first.
					lifeRecords[i].setHeight(c.getFloat(6));
					lifeRecords[i].setWeight(c.getFloat(5)); 					
					lifeRecords[i].setHeadSize(c.getFloat(7)); 
					
					lifeRecords[i].setNote(c.getString(8));
					c.moveToNext();
				}
				
				c.close();
				return lifeRecords;
			}
			else
			{
				c.close();
			}
		} 	
		if (c != null) c.close();
		// Reached only when the cursor was null or had no first row, so the caller gets null
		// rather than an empty array.
		return null;
	}
	
	/**
	 * 功能： 获取宝宝在某一时间的记录（未实现，总是返回null）
	 * @param babyID
	 * @param dateTime
	 * @return 
	 */
	public LifeRecord getLifeRecordAtSomeTime(int babyID, int dateTime)
	{		
		return null;
	}
	
	/**
	 * Returns the helper's cursor still open; the caller must close it.
	 */
	public Cursor getAllLifeRecordInfo(int babyID, int tag)
	{
		return mSQLiteOpenHelper.getAllLifeRecordInfo(babyID, tag);
	}
	
	/**
	 * 功能： 获取最近的宝宝信息
	 * @param babyID
	 * @return
	 */
	public LifeRecord getLatestLifeRecords(int babyID)
	{
		// Takes the last row of the helper's result, so "latest" depends on the order in which
		// that query sorts its rows.
		Cursor cursor = mSQLiteOpenHelper.getLastestLifeRecordInfo(babyID);
		if(cursor != null)
		{
			if(cursor.moveToLast())
			{	
				long rTime = cursor.getLong(2);
				long uTime = cursor.getLong(3);
				String imgUrl = cursor.getString(4);
				float weight = cursor.getFloat(5);
				float height = cursor.getFloat(6);
				float headsize = cursor.getFloat(7);
				// The needed columns are copied into locals first so the cursor can be closed
				// before the record is built. The note column is not read here.
				cursor.close();
				
				return new LifeRecord(babyID, rTime, uTime, imgUrl, weight, height, headsize);				
			}
			cursor.close();
		}
		
		return null;
	}
	
	/**
	 * 功能： 根据tag的值来确定获取的记录类型
	 * @param babyID
	 * @param tag
	 * @return
	 */
	public LifeRecord[] getAllLifeRecords(int babyID, int tag)
	{
		// tag is passed to the helper, which uses it to pick which records come back.
		Cursor recordCursor = mSQLiteOpenHelper.getAllLifeRecordInfo(babyID, tag);
		
		// Stays null when the cursor is null or empty.
		LifeRecord[] lifeRecords = null;
		
		try
		{
			if (recordCursor != null && recordCursor.moveToFirst()) 
			{ 		
				int size = recordCursor.getCount();
				if(size>0)
				{
					lifeRecords = new LifeRecord[size];
					
					for (int i = 0; i < size; i++) 
					{					
						lifeRecords[i] = new LifeRecord();
						
						lifeRecords[i].setBabyID(babyID);	
						lifeRecords[i].setCreateTime(recordCursor.getLong(2)); 
						lifeRecords[i].setUpdateTime(recordCursor.getLong(3)); 
						lifeRecords[i].setImgUri(recordCursor.getString(4));
						
						lifeRecords[i].setHeight(recordCursor.getFloat(6));
						lifeRecords[i].setWeight(recordCursor.getFloat(5)); 					
						lifeRecords[i].setHeadSize(recordCursor.getFloat(7)); 
						
						lifeRecords[i].setNote(recordCursor.getString(8));
						recordCursor.moveToNext();
					}		
				
				}
				else recordCursor.close();
			} 	
		}
		finally
		{
			// Closes the cursor on every path, including when a column read throws.
			if(recordCursor != null) recordCursor.close();	
		}						
		return lifeRecords;
	}
	
	public LifeRecord getLifeRecordById(int lifeId) {
		Cursor record = mSQLiteOpenHelper.getLifeRecordByID(lifeId);
		LifeRecord ret = null;
		if (record.moveToFirst()) {
			// Builds the record through the LifeRecord constructor that reads the current cursor
			// row itself; ret stays null when no row matches lifeId.
			ret = new LifeRecord(record);
		}

		record.close();
		return ret;
	}
    
	/**
	 * 功能：获取某个宝宝所有类型头围记录值
	 * @param babyID
	 * @param tag
	 * @return
	 */
    public LifeRecord[] getHeadSizeLifeRecords(int babyID, int tag)
	{
		// Uses the same column mapping as getSingleTypeLifeRecords; returns null rather than an
		// empty array when there are no rows.
		Cursor recordCursor = mSQLiteOpenHelper.getAllHeadSizeRecord(babyID);
		
		LifeRecord[] lifeRecords = null;
		
		if (recordCursor != null && recordCursor.moveToFirst()) 
		{ 		
			int size = recordCursor.getCount();					
			if(size>0)
			{
				lifeRecords = new LifeRecord[size];
				
				for (int i = 0; i < size; i++) 
				{					
					lifeRecords[i] = new LifeRecord();
					
					lifeRecords[i].setBabyID(babyID);	
					lifeRecords[i].setCreateTime(recordCursor.getLong(2)); 
					lifeRecords[i].setUpdateTime(recordCursor.getLong(3)); 
					lifeRecords[i].setImgUri(recordCursor.getString(4));
					
					lifeRecords[i].setHeight(recordCursor.getFloat(6));
					lifeRecords[i].setWeight(recordCursor.getFloat(5)); 					
					lifeRecords[i].setHeadSize(recordCursor.getFloat(7)); 
					
					lifeRecords[i].setNote(recordCursor.getString(8));
					recordCursor.moveToNext();
				}
							
				recordCursor.close();
			}
			else recordCursor.close();
		} 
		if (recordCursor != null) recordCursor.close();
		
		return lifeRecords;	
	}
	
    /**
     * 功能：获取身高记录
     * @param babyId
     * @param tag
     * @return
     */
	public LifeRecord[] getHeightLifeRecords(int babyId,int tag)
	{
		// Reads the same columns as the other array readers, one LifeRecord per row of the height
		// query.
		Cursor recordCursor = mSQLiteOpenHelper.getAllHeightRecord(babyId);
		LifeRecord[] lifeRecords = null;	
		if (recordCursor != null && recordCursor.moveToFirst()) 
		{ 		
			int size = recordCursor.getCount();					
			if(size>0)
			{
				lifeRecords = new LifeRecord[size];
				for (int i = 0; i < size; i++) 
				{					
					lifeRecords[i] = new LifeRecord();
					
					lifeRecords[i].setBabyID(babyId);	
					lifeRecords[i].setCreateTime(recordCursor.getLong(2)); 
					lifeRecords[i].setUpdateTime(recordCursor.getLong(3)); 
					lifeRecords[i].setImgUri(recordCursor.getString(4));
					lifeRecords[i].setHeight(recordCursor.getFloat(6));
					lifeRecords[i].setWeight(recordCursor.getFloat(5)); 					
					lifeRecords[i].setHeadSize(recordCursor.getFloat(7)); 
					
					lifeRecords[i].setNote(recordCursor.getString(8));
					recordCursor.moveToNext();
				}
				recordCursor.close();
			}
			else recordCursor.close();
		} 		
		if (recordCursor != null) recordCursor.close();
		return lifeRecords;
	}
	
    /**
     * 功能：获取体重记录值
     * @param babyId
     * @return
     */
	public LifeRecord[] getWeightLifeRecords(int babyId)
	{
		LifeRecord[] lifeRecords = null;
		// Unlike the head-size and height readers, the close is in a finally block, so the cursor
		// is released even if a column read throws.
		Cursor recordCursor = mSQLiteOpenHelper.getAllWeightRecord(babyId);
				
		try{
			if (recordCursor != null && recordCursor.moveToFirst()) 
			{ 		
				int size = recordCursor.getCount();					
				if(size>0)
				{
					lifeRecords = new LifeRecord[size];
					for (int i = 0; i < size; i++) 
					{					
						lifeRecords[i] = new LifeRecord();
						lifeRecords[i].setBabyID(babyId);	
						lifeRecords[i].setCreateTime(recordCursor.getLong(2)); 
						lifeRecords[i].setUpdateTime(recordCursor.getLong(3)); 
						lifeRecords[i].setImgUri(recordCursor.getString(4));
						lifeRecords[i].setHeight(recordCursor.getFloat(6));
						lifeRecords[i].setWeight(recordCursor.getFloat(5)); 					
						lifeRecords[i].setHeadSize(recordCursor.getFloat(7)); 
						lifeRecords[i].setNote(recordCursor.getString(8));
						recordCursor.moveToNext();
					}				
				}
				
			} 
		}finally{
			if(recordCursor != null)
			{
				recordCursor.close();
			}
		}		
		return lifeRecords;
	}
	
	/**
	 * @功能：获取某一天的数据
	 * @param babyId
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
    public LifeRecord[] getLifeRecordInDay(int babyId, long beginTime, long endTime)
    {
		// Rows come from the helper's time-range query for this baby between beginTime and
		// endTime.
		Cursor recordCursor = mSQLiteOpenHelper.getLiferecordIDay(babyId, beginTime, endTime);
		LifeRecord[] liRecords = null;
		if(recordCursor.moveToFirst())
		{
			int size = recordCursor.getCount();
			if(size>0)
			{
				liRecords = new LifeRecord[size];
				for(int i=0;i<size;i++)
				{
					long createTime = recordCursor.getLong(2);
					long updateTime = recordCursor.getLong(3);
					String imgUri = recordCursor.getString(4);
					float weight = recordCursor.getFloat(5);
					float height = recordCursor.getFloat(6);
					float headSize = recordCursor.getFloat(7);
					String note = recordCursor.getString(8);
					Log.v(note+":note");
					// Uses the constructor that also takes the note, so each record carries column
					// 8 along with the measurements.
					liRecords[i] = new LifeRecord(babyId,createTime,updateTime,imgUri,weight,height,headSize,note);
					recordCursor.moveToNext();
				}
			}
		}
			recordCursor.close();
			// Null when the range holds no records.
			return liRecords;
    }
    
    /**
     * 功能：根据时间区间获取图像记录
     * @param babyId
     * @param beginTime
     * @param endTime
     * @return
     */
	public Cursor getLifeRecordByTime( int babyId, long beginTime, long endTime)
	{
		// Same query as getLifeRecordInDay, but the open cursor is returned uncopied and must be
		// closed by the caller.
		Cursor recordCursor = mSQLiteOpenHelper.getLiferecordIDay( babyId, beginTime, endTime);
		return recordCursor;
	}
	
	/**
	 * 功能：更新图像信息
	 * @param lifeRecord
	 */
	public void updateLifeRecord(LifeRecord lifeRecord) {

		// Delegates the write to the helper; this class adds no checks or conversion.
		mSQLiteOpenHelper.updateLifeRecord(lifeRecord);
	
	}

	/**
	 * 功能：插入一条图像记录
	 * @param lifeRecord
	 */
	public void insertLifeRecord(LifeRecord lifeRecord) 
	{
		// Inserts through the helper; nothing is returned, so the caller gets no confirmation or
		// new ID here.
		mSQLiteOpenHelper.insertLifeRecord(lifeRecord);		
	}

	//删除指定ID的图像记录
	public boolean  deleteLifeRecord(int lifeRecordID) 
	{
		// Returns whatever success flag the helper reports for the delete.
		return mSQLiteOpenHelper.deleteLifeRecord(lifeRecordID);
	}	
}
