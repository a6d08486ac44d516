package com.telmelio.babycare.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telmelio.babycare.amazon.CloudBackAndRestore;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.util.FileUtils;
import com.telmelio.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * This counts migrated source rows, not inserted rows.
     */
    private int currentHadUpdateDataItemCount = 0;

    /**
     * This is a shared lock held by onUpgrade and deleteBabyInfo so the two do not interleave.
     */
    public static final Object[] DBLOCK;
    private Context mContext;
    public static final String DB_NAME;
    public static String TABLE_BabyInfo;
    // Column names of the baby info table.
    public static String BabyInfo_BabyId = "_babyid";
    public static String BabyInfo_CreateOperator = "createoperator";
    public static String BabyInfo_LocalTimeZone = "localtimezone";
    public static String BabyInfo_UpdateOperator = "updateoperator";
    public static String BabyInfo_RecordStatus = "recordstatus";
    public static String BabyInfo_DueDate = "due_date";
    private static final String TABLE_BabyInfo_CREATE;
    public static String TABLE_Reminder;
    private static final String TABLE_Reminder_CREATE;
    public static String TABLE_LifeRecord;
    public static String LifeRecord_HeadSize;
    public static String TABLE_Event;
    public static String Event_RecordStatus;
    public static String Event_LocalTimeZone;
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
    public static String Event_Mark;
    public static String Event_Title;
    public static String Event_Weight;
    public static String Event_Height;
    public static String Event_HeadSize;
    private static final String TABLE_Event_CREATE;
    public static String TABLE_BabyDiary;

    public BabyCareSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, 90);
        Log.e("DATABASE CLOSED");
        mContext = context;
        // Opening and closing here forces onCreate or onUpgrade to run during construction instead
        // of on first use.
        this.getWritableDatabase().close();
        this.getReadableDatabase().close();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    public synchronized boolean backupDatabase(boolean isCallBack,
            CloudBackAndRestore.BackupBeforeCloudRestoreCallBack backupbeforecloudrestoreCallBack,
            String dbPath, String pathOfSdDB) throws IOException {
        Log.v("backup  dbPath" + dbPath);
        Log.v("backup  pathOfSdDB" + pathOfSdDB);
        android.util.Log.d("YYY", "dbPath :" + dbPath);
        android.util.Log.d("YYY", "dbInSdPath" + pathOfSdDB);

        // Closes every open connection first so the file is not written to while it is copied. The
        // reopen-and-close after the copy brings the helper back to a usable state.
        BabyCareSQLiteOpenHelper.this.close();

        File dbPathFile = new File(dbPath);
        File sdDbFile = new File(pathOfSdDB);
        if (dbPathFile.exists()) {
            android.util.Log.d("YYY", "6: \u6570\u636e\u5e93\u5b58\u5728");

            FileInputStream in = new FileInputStream(dbPathFile);
            FileOutputStream out = new FileOutputStream(sdDbFile);

            FileUtils.copyFile(in, out);
            android.util.Log.d("YYY", "7: \u590d\u5236\u5b8c\u6210");
            // The callback fires only after a successful copy, and always with true. When the
            // source file is missing, nothing is called back and the database is not reopened.
            if (isCallBack) {
                backupbeforecloudrestoreCallBack.callBack(true);
            }
            BabyCareSQLiteOpenHelper.this.getWritableDatabase().close();
            return true;
        }
        return false;
    }

    public synchronized boolean restoreDatabase(String dbPath, String pathOfSdDB) throws IOException {
        Log.v("dbPath" + dbPath);
        Log.v("pathOfSdDB" + pathOfSdDB);
        BabyCareSQLiteOpenHelper.this.close();
        File pathOfSdDBFile = new File(pathOfSdDB);
        File dbFile = new File(dbPath);
        // If the backup file is missing, this returns false and leaves the helper closed; the next
        // getWritableDatabase call reopens it.
        if (pathOfSdDBFile.exists()) {
            FileInputStream in = new FileInputStream(pathOfSdDBFile);
            FileOutputStream out = new FileOutputStream(dbFile);
            FileUtils.copyFile(in, out);
            // Reopening runs onUpgrade on the restored file if its stored version is below 90, so
            // an older backup is migrated here before the method returns.
            BabyCareSQLiteOpenHelper.this.getWritableDatabase().close();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(TABLE_BabyInfo_CREATE);
            db.execSQL(TABLE_Reminder_CREATE);
            db.execSQL(TABLE_Event_CREATE);
            // Unique is satisfied because _eventid ends the key.
            db.execSQL("CREATE Unique INDEX MAIN.[event_index] On [event_v2] ([status] DESC,[_babyid] ,[eventtype] ,[starttime] DESC,[_eventid] )");
            db.execSQL("CREATE Unique INDEX MAIN.[history_index] On [event_v2] ([_babyid] ,[recordstatus] ,[starttime] DESC,[eventtype] ,[_eventid] )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (DBLOCK) {
            updateDatabase(db, oldVersion);
        }
    }

    protected void updateDatabase(SQLiteDatabase db, int oldVersion) {
        Log.e("Upgrade from the version:" + oldVersion);
        // This block writes version 90 inside its own transaction. The later steps still run
        // because they test the local oldVersion, not the stored version.
        if (oldVersion < 87) {
            db.beginTransaction();
            try {
                db.execSQL(" ALTER TABLE  event  ADD " + Event_SourceUri + " VARCHAR(100) NULL ");
                db.execSQL(" ALTER TABLE  event  ADD validuri VARCHAR(100) NULL ");

                db.execSQL(" ALTER TABLE " + TABLE_LifeRecord + " ADD " + LifeRecord_HeadSize + " REAL");


                db.setVersion(90);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }


        if (oldVersion < 90) {
            // Every upgrade from below 90 drops the reminder table and recreates it empty. This
            // runs outside any transaction.
            db.execSQL("drop table " + TABLE_Reminder);
            db.execSQL(TABLE_Reminder_CREATE);
        }

        // This matches exact old versions only. 84 removes life records with baby id 0. 82 and 83
        // remove baby id 2 from all five tables. There is no fall-through from 84 into 82/83.
        switch (oldVersion) {
            case 84:
                db.execSQL("DELETE FROM " + TABLE_LifeRecord
                        + " WHERE " + BabyInfo_BabyId + "=0");

                break;
            case 82:
            case 83:
                db.execSQL("DELETE FROM " + TABLE_BabyInfo
                        + " WHERE " + BabyInfo_BabyId + "=2");
                db.execSQL("DELETE FROM " + TABLE_Reminder
                        + " WHERE " + BabyInfo_BabyId + "=2");
                db.execSQL("DELETE FROM " + TABLE_BabyDiary
                        + " WHERE " + BabyInfo_BabyId + "=2");
                db.execSQL("DELETE FROM " + TABLE_Event
                        + " WHERE " + BabyInfo_BabyId + "=2");
                db.execSQL("DELETE FROM " + TABLE_LifeRecord
                        + " WHERE " + BabyInfo_BabyId + "=2");
                break;
            default:

        }

        if (oldVersion < 90) {
            db.beginTransaction();
            try {
                // Old rows are read from the table literally named event, while every insert goes
                // to TABLE_Event. Dropping TABLE_Event first means the copies below start from an
                // empty table.
                db.execSQL("drop table if exists " + TABLE_Event);
                db.execSQL(TABLE_Event_CREATE);

                // The device's time zone at upgrade time is written into the column default, so
                // all existing baby rows take that zone.
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_LocalTimeZone + " VARCHAR(50) DEFAULT '" + TimeZone.getDefault().getID() + "'");
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_CreateOperator + " VARCHAR(50) NULL ");
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_UpdateOperator + " VARCHAR(50) NULL");
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_RecordStatus + " TINYINT DEFAULT 0 NOT NULL");
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_DueDate + " LONG ");

                // These remaps must run before the copy at updateEventDataToEventV2 so the copied
                // rows carry the new codes. Old type 4 becomes 15/1 here. In the new table, type 4
                // is reused for diapers split out of packed rows.
                String anotherCareSQLWithOne = "UPDATE event " +
                        " SET " + Event_Type + " =15, " + Event_SubType + " =1 WHERE " + Event_Type + " =4 ";
                String anotherCareSQLWithTwo = "UPDATE event " +
                        " SET " + Event_Type + " =15, " + Event_SubType + " =2 WHERE " + Event_Type + " =7 AND " + Event_SubType + " =4 ";
                String anotherCareSQLWithThree = "UPDATE event " +
                        " SET " + Event_Type + " =15, " + Event_SubType + " =3 WHERE " + Event_Type + " =7 AND " + Event_SubType + " =5 ";
                db.execSQL(anotherCareSQLWithOne);
                db.execSQL(anotherCareSQLWithTwo);
                db.execSQL(anotherCareSQLWithThree);
                String healthLeft = "UPDATE event " +
                        " SET " + Event_Type + " =7," + Event_SubType + " =1 WHERE " + Event_Type + " =5 ";
                String healthRight = "UPDATE event " +
                        " SET " + Event_SubType + " =2 WHERE " + Event_Type + " =7 AND " + Event_SubType + " =6";
                db.execSQL(healthLeft);
                db.execSQL(healthRight);

                // The event copy goes first because it ends by creating the unique indexes. Diary
                // and life-record rows are then inserted into the already indexed table.
                updateEventDataToEventV2(db.rawQuery("SELECT * FROM event ", null), db);
                updateDiaryDataToEventV2(db.rawQuery("select * from " + TABLE_BabyDiary, null), db);
                updateLifeRecordDataToEventV2(db.rawQuery("SELECT " + BabyInfo_BabyId + "," + Event_CreateTime + "," + Event_UpdateTime + "," + Event_Weight + "," + Event_Height + "," + Event_HeadSize + "," + Event_Note + " FROM " + TABLE_LifeRecord, null), db);

                db.setVersion(90);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

    }

    public int getThreeTableItemsCount() {
        // sqlite_sequence holds the highest AUTOINCREMENT id per table. The sum therefore counts
        // ids ever issued, including those of deleted rows, not live rows.
        String sql = "SELECT SUM(seq) FROM sqlite_sequence WHERE name IN('event','baby_diary','life_record')";
        Cursor cursor = this.getReadableDatabase().rawQuery(sql, null);
        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            try {
                count = cursor.getInt(0);
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    private void updateDiaryDataToEventV2(Cursor cursor, SQLiteDatabase db) {
        String defaultTimeZone = TimeZone.getDefault().getID();
        ContentValues eventValues = new ContentValues();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The column positions depend on the order of the old diary table's columns,
                // because the query is SELECT *. Column 3 fills create, start and end time alike,
                // so diary events have zero length.
                eventValues.put(BabyInfo_BabyId, cursor.getInt(1));
                eventValues.put(Event_CreateTime, cursor.getLong(3));
                eventValues.put(Event_StartTime, cursor.getLong(3));
                eventValues.put(Event_EndTime, cursor.getLong(3));
                eventValues.put(Event_UpdateTime, cursor.getLong(4));
                eventValues.put(Event_Note, cursor.getString(5));
                eventValues.put(Event_Mark, cursor.getShort(6));
                eventValues.put(Event_Title, cursor.getString(8));
                eventValues.put(Event_Type, 3);
                eventValues.put(Event_RecordStatus, 0);
                eventValues.put(Event_LocalTimeZone, defaultTimeZone);
                db.insert(TABLE_Event, null, eventValues);
                currentHadUpdateDataItemCount += 1;
                eventValues.clear();
            } while (cursor.moveToNext());
        }

    }

    private void updateLifeRecordDataToEventV2(Cursor cursor, SQLiteDatabase db) {
        String defaultTimeZone = TimeZone.getDefault().getID();
        ContentValues eventValues = new ContentValues();
        if (cursor != null && cursor.moveToFirst()) {
            do {

                // Positions 0–6 follow the explicit column list in the query built in
                // updateDatabase, so that list and these reads must change together.
                eventValues.put(BabyInfo_BabyId, cursor.getInt(0));
                eventValues.put(Event_CreateTime, cursor.getLong(1));
                eventValues.put(Event_StartTime, cursor.getLong(1));
                eventValues.put(Event_UpdateTime, cursor.getLong(2));
                eventValues.put(Event_Weight, cursor.getFloat(3));
                eventValues.put(Event_Height, cursor.getFloat(4));
                eventValues.put(Event_HeadSize, cursor.getFloat(5));
                eventValues.put(Event_Note, cursor.getString(6));
                eventValues.put(Event_Type, 14);
                eventValues.put(Event_LocalTimeZone, defaultTimeZone);
                eventValues.put(Event_RecordStatus, 0);
                db.insert(TABLE_Event, null, eventValues);
                currentHadUpdateDataItemCount += 1;
                eventValues.clear();
            } while (cursor.moveToNext());
        }

    }

    // Left-pads a binary string with zeros to 8 digits.
    private String get8Binary(String hex) {
        String binary = hex;
        if (binary.length() < 8) {
            for (int i = 0; i < (8 - hex.length()); i++) {
                binary = "0" + binary;
            }
        }
        return binary;
    }

    private void updateEventDataToEventV2(Cursor cursor, SQLiteDatabase db) {
        String defaultTimeZone = TimeZone.getDefault().getID();
        ContentValues eventValues = new ContentValues();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A nonzero type in column 1 is copied as one row. Type 0 marks a packed row whose
                // flags in column 9 may expand into up to three rows.
                if (cursor.getInt(1) != 0) {
                    eventValues.put(Event_Type, cursor.getShort(1));
                    eventValues.put(BabyInfo_BabyId, cursor.getInt(2));
                    eventValues.put(Event_CreateTime, cursor.getLong(3));
                    eventValues.put(Event_UpdateTime, cursor.getLong(4));
                    eventValues.put(Event_StartTime, cursor.getLong(5));
                    eventValues.put(Event_EndTime, cursor.getLong(6));
                    eventValues.put(Event_Unit, cursor.getShort(8));
                    eventValues.put(Event_SubType, cursor.getInt(9));
                    eventValues.put(Event_Note, cursor.getString(13));
                    eventValues.put(Event_SourceUri, cursor.getString(17));
                    eventValues.put(Event_OriginalUri, cursor.getString(18));
                    eventValues.put(Event_LocalTimeZone, defaultTimeZone);
                    eventValues.put(Event_RecordStatus, 0);
                    eventValues.put(Event_Status, cursor.getShort(14));
                    // Duration is end minus start, e.g. start 1000 and end 4600 give 3600.
                    eventValues.put(Event_Duration, cursor.getLong(6) - cursor.getLong(5));
                    eventValues.put(Event_Amount, cursor.getFloat(7));
                    db.insert(TABLE_Event, null, eventValues);
                    currentHadUpdateDataItemCount += 1;
                    eventValues.clear();
                } else {
                    // The packed flags: bits 0-4 breast nurse, bit 5 diaper, bits 6-7 sleep.
                    int stats = cursor.getInt(9);
                    if (stats != 0) {
                        // The counter grows once per packed source row, even when that row yields
                        // breast, diaper and sleep rows.
                        currentHadUpdateDataItemCount += 1;
                        // The flags are padded to eight binary digits and sliced from the left.
                        // Example: stats 166 gives "10100110", so leftStr is "10100", the diaper
                        // digit is '1' and rightStr is "10". get8Binary only pads, so a value
                        // above 255 would be sliced from its leading digits.
                        String tryToBinarySting = get8Binary(Integer.toBinaryString(stats));
                        String leftStr = tryToBinarySting.substring(0, 5);
                        String rightStr = tryToBinarySting.substring(6, 8);
                        char diaperChar = tryToBinarySting.charAt(5);
                        if (leftStr.contains("1")) {
                            int length = leftStr.length();
                            int subtypebreastnurse = 0;
                            // This turns leftStr back into its number, so "10100" becomes 16 + 4 =
                            // 20, which is stored as the breast-nurse subtype.
                            for (int i = 0; i < length; i++) {
                                if (leftStr.charAt(i) == '1') {
                                    subtypebreastnurse += Math.pow(2, length - i - 1);
                                }
                            }
                            ContentValues breastNurse = new ContentValues();
                            breastNurse.put(Event_Type, 0);
                            breastNurse.put(BabyInfo_BabyId, cursor.getInt(2));
                            breastNurse.put(Event_CreateTime, cursor.getLong(3));
                            breastNurse.put(Event_UpdateTime, cursor.getLong(4));
                            breastNurse.put(Event_StartTime, cursor.getLong(5));
                            breastNurse.put(Event_EndTime, cursor.getLong(6));
                            breastNurse.put(Event_SubType, subtypebreastnurse);
                            breastNurse.put(Event_Amount, cursor.getFloat(10));
                            breastNurse.put(Event_Note, cursor.getString(13));
                            breastNurse.put(Event_LocalTimeZone, defaultTimeZone);
                            breastNurse.put(Event_RecordStatus, 0);
                            breastNurse.put(Event_Status, cursor.getShort(14));
                            breastNurse.put(Event_Duration, cursor.getLong(6) - cursor.getLong(5));
                            db.insert(TABLE_Event, null, breastNurse);
                        }

                        if (diaperChar == '1') {
                            ContentValues diaper = new ContentValues();
                            diaper.put(Event_Type, 4);
                            diaper.put(BabyInfo_BabyId, cursor.getInt(2));
                            diaper.put(Event_CreateTime, cursor.getLong(3));
                            diaper.put(Event_UpdateTime, cursor.getLong(4));
                            diaper.put(Event_StartTime, cursor.getLong(5));
                            diaper.put(Event_EndTime, cursor.getLong(6));
                            diaper.put(Event_Amount, cursor.getFloat(7));
                            diaper.put(Event_SubType, 1);
                            diaper.put(Event_Note, cursor.getString(13));
                            diaper.put(Event_LocalTimeZone, defaultTimeZone);
                            diaper.put(Event_RecordStatus, 0);
                            diaper.put(Event_Status, cursor.getShort(14));
                            diaper.put(Event_Duration, cursor.getLong(6) - cursor.getLong(5));
                            db.insert(TABLE_Event, null, diaper);
                        }

                        if (!rightStr.equals("00")) {
                            ContentValues sleepRequestValues = new ContentValues();
                            long duration = cursor.getLong(6) - cursor.getLong(5);
                            sleepRequestValues.put(Event_Type, 5);
                            sleepRequestValues.put(BabyInfo_BabyId, cursor.getInt(2));
                            sleepRequestValues.put(Event_CreateTime, cursor.getLong(3));
                            sleepRequestValues.put(Event_UpdateTime, cursor.getLong(4));
                            sleepRequestValues.put(Event_StartTime, cursor.getLong(5));
                            sleepRequestValues.put(Event_EndTime, cursor.getLong(6));
                            sleepRequestValues.put(Event_Note, cursor.getString(13));
                            sleepRequestValues.put(Event_LocalTimeZone, defaultTimeZone);
                            sleepRequestValues.put(Event_RecordStatus, 0);
                            short sleeStatusNew = cursor.getShort(14);
                            // With both sides set ("11"), an old status of 2 is stored as 0.
                            if (sleeStatusNew == 2 && rightStr.equals("11")) {
                                sleeStatusNew = 0;
                            }
                            sleepRequestValues.put(Event_Status, sleeStatusNew);
                            sleepRequestValues.put(Event_Duration, duration);
                            if (rightStr.equals("01")) {
                                sleepRequestValues.put(Event_Duration1, duration);
                                sleepRequestValues.put(Event_Status1, 2);
                                sleepRequestValues.put(Event_StartTime1, cursor.getLong(5));
                                sleepRequestValues.put(Event_SubType, 1);
                            } else if (rightStr.equals("10")) {
                                sleepRequestValues.put(Event_Duration2, duration);
                                sleepRequestValues.put(Event_Status2, 2);
                                sleepRequestValues.put(Event_StartTime2, cursor.getLong(5));
                                sleepRequestValues.put(Event_SubType, 2);
                            } else if (rightStr.equals("11")) {
                                // With both sides set, the duration is halved by integer division,
                                // so 3601 gives 1800 to each side. Both sides keep the same start
                                // time.
                                sleepRequestValues.put(Event_Duration1, duration / 2);
                                sleepRequestValues.put(Event_Status1, 0);
                                sleepRequestValues.put(Event_StartTime1, cursor.getLong(5));
                                sleepRequestValues.put(Event_Sequence, 0);
                                sleepRequestValues.put(Event_Duration2, duration / 2);
                                sleepRequestValues.put(Event_Status2, 1);
                                sleepRequestValues.put(Event_StartTime2, cursor.getLong(5));
                                sleepRequestValues.put(Event_SubType, 3);
                            }
                            db.insert(TABLE_Event, null, sleepRequestValues);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        // These are created once, after the event copy. Both are unique only because _eventid is
        // the last key column. Running this method twice would fail on the existing index names.
        db.execSQL("CREATE Unique INDEX MAIN.[event_index] On [event_v2] ([status] DESC,[_babyid] ,[eventtype] ,[starttime] DESC,[_eventid] )");
        db.execSQL("CREATE Unique INDEX MAIN.[history_index] On [event_v2] ([_babyid] ,[recordstatus] ,[starttime] DESC,[eventtype] ,[_eventid] )");
    }

    public void updateDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        // needUpgrade(90) is true when the stored version is below 90. The steps then run
        // directly, without SQLiteOpenHelper's upgrade path or DBLOCK.
        if (db.needUpgrade(90)) {
            updateDatabase(db, db.getVersion());
        }
    }

    public boolean deleteBabyInfo(int id) {
        ContentValues values = new ContentValues();
        // This is a soft delete. The row stays with recordstatus 1, and true is returned even if
        // no row has that id.
        values.put(BabyInfo_RecordStatus, 1);
        try {
            synchronized (DBLOCK) {
                getWritableDatabase().update(TABLE_BabyInfo, values, BabyInfo_BabyId + "=" + id, null);
                if (BabyCarePlus.ENABLE_DEBUG) {
                    Log.v("SqlOperate" + TABLE_BabyInfo + ":delete BabyInfo id=" + id);
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
