/*
 * Keeps the app's local SQLite database. It names every table and column, creates the baby_info,
 * reminder and event_v2 tables and two event_v2 indexes, migrates older databases into event_v2,
 * and copies the database file for backup and restore. It also offers the insert, update and query
 * methods for babies, reminders and events. Feedings, sleeps, photos, diaries and growth records
 * all share event_v2 and are told apart by eventtype, and most deletes set recordstatus to 1 while
 * reads filter on recordstatus=0. Timed rows move between status 2, 0 and 1 through the pause,
 * continue and finish methods, which add now minus updatetime to the stored duration. Most methods
 * take the static DBLOCK around database calls, and a returned Cursor is the caller's to close.
 */
package com.telmelio.babycare.provider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.telmelio.babycare.amazon.CloudBackAndRestore;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.util.FileUtils;
import com.telmelio.util.Log;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Every instance opens the same file, DB_NAME, at DB_VERSION. SQLiteOpenHelper compares that
 * number with the version stored in the file and calls onCreate for a new file or onUpgrade for an
 * older one. Column-name fields are plain static Strings shared across tables, so one name such as
 * _babyid is both baby_info's key and the baby column of reminder and event_v2.
 */
public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Both migration blocks in updateDatabase end with setVersion(DB_VERSION), and their tests
     * compare against 87 and 90, so a stored version of 90 skips all migration work.
     */
    private static final int DB_VERSION = 90;
    public static final String DB_NAME = "BabyCare.db";

    public static final String LASTUSEDTIME = "lastusedtime";
    public static final String REPEATTIMES = "repeattimes";
    public static final String REMAINTIME = "remaintime";
    public static final String SNOOZE = "snooze";
    /**
     * Both unique indexes end with _eventid, the primary key, so every row is already distinct
     * under them and they only speed lookups. onCreate and updateEventDataToEventV2 run literal
     * copies of these two statements.
     */
    private static final String TABLE_History_CREATE_INDEX = "CREATE Unique INDEX MAIN.[history_index] On [event_v2] ([_babyid] ,[recordstatus] ,[starttime] DESC,[eventtype] ,[_eventid] )";
    private static final String TABLE_Event_CREATE_INDEX = "CREATE Unique INDEX MAIN.[event_index] On [event_v2] ([status] DESC,[_babyid] ,[eventtype] ,[starttime] DESC,[_eventid] )";
    /**
     * Used only to show a Toast when updateSomeWrongReminderName or updateReminder fails.
     */
    private Context mContext;
    /**
     * Static, so one monitor is shared by every helper instance in the process. It is a different
     * monitor from the one used by the synchronized getWritableDatabase and getReadableDatabase,
     * which lock the instance.
     */
    public static final Object[] DBLOCK = new Object[]{};

    /**
     * Projection for growth-record reads. Positions 0 to 11 are the ones named in
     * LifeRecordEventColumnsIndex, so the two must change together. It is an instance field that
     * reads static fields declared further down, which works because statics are set before any
     * instance exists.
     */
    public String[] EventLifeRecordColumns = new String[]{
            Event_ID, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime,
            Event_Weight, Event_Height, Event_HeadSize, Event_Note, Event_RecordStatus,
            Event_LocalTimeZone, Event_Type
    };


    public static String TABLE_BabyInfo = "baby_info";
    public static String BabyInfo_BabyId = "_babyid";
    public static String BabyInfo_BabyName = "babyname";
    public static String BabyInfo_Gender = "gender";
    public static String BabyInfo_BirthDate = "birthdate";
    public static String BabyInfo_DueDate = "due_date";
    public static String BabyInfo_CreateTime = "createtime";
    public static String BabyInfo_UpdateTime = "updatetime";
    public static String BabyInfo_ImgUri = "imguri";
    public static String BabyInfo_Weight = "weight ";
    public static String BabyInfo_Height = "height";
    public static String BabyInfo_Note = "note";
    public static String BabyInfo_Other1 = "other1";
    public static String BabyInfo_Other2 = "other2";
    public static String BabyInfo_LocalTimeZone = "localtimezone";
    public static String BabyInfo_CreateOperator = "createoperator";
    public static String BabyInfo_UpdateOperator = "updateoperator";
    public static String BabyInfo_RecordStatus = "recordstatus";

    /**
     * Column order matters because createBabyInfo reads a SELECT * cursor by position: name at 1,
     * gender at 3, time zone and the two operators at 12 to 14, recordstatus at 15 and due_date at
     * 16. SQLite ignores the lengths in VARCHAR(n) and CHAR(n), so they do not limit the stored
     * text.
     */
    private static final String TABLE_BabyInfo_CREATE = "CREATE TABLE " + TABLE_BabyInfo + "("
            + BabyInfo_BabyId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + BabyInfo_BabyName + " VARCHAR(50) NOT NULL,"
            + BabyInfo_BirthDate + " LONG NOT NULL,"
            + BabyInfo_Gender + " BOOLEAN NOT NULL,"
            + BabyInfo_CreateTime + " LONG NOT NULL,"
            + BabyInfo_UpdateTime + " LONG NOT NULL,"
            + BabyInfo_ImgUri + " VARCHAR(200),"
            + BabyInfo_Weight + " INTERGER NOT NULL,"
            + BabyInfo_Height + " REAL NOT NULL,"
            + BabyInfo_Note + " VARCHAR(500),"
            + BabyInfo_Other1 + " CHAR(10),"
            + BabyInfo_Other2 + " CHAR(10),"
            + BabyInfo_LocalTimeZone + " VARCHAR(50),"
            + BabyInfo_CreateOperator + " VARCHAR(50),"
            + BabyInfo_UpdateOperator + " VARCHAR(50),"
            + BabyInfo_RecordStatus + " TINYINT DEFAULT 0 NOT NULL,"
            + BabyInfo_DueDate + " LONG);";
    /**
     * Reminder rows are read by position in getReminderInfo, insertReminder(Cursor) and
     * disableAllReminder. The leading columns therefore keep this order: id 0, baby 1, type 2,
     * message 3, time 4, predictendtime 5, vibrate 6, status 7, music type 8, music uri 9, count
     * type 10.
     */
    public static String TABLE_Reminder = "reminder";
    public static String Reminder_Id = "_reminderid";
    public static String Reminder_Type = "type";
    public static String Reminder_Message = "message";
    public static String Reminder_Time = "time";
    public static String Reminder_PredictEndTime = "predictendtime";
    public static String Reminder_Vibrate = "vibrate";
    public static String Reminder_Status = "status";
    public static String Reminder_MusicType = "musictype";
    public static String Reminder_MusicUri = "musicuri";
    public static String Reminder_countType = "counttype";
    public static String Reminder_Other1 = "other1";
    public static String Reminder_Other2 = "other2";
    public static String Reminder_LocalTimeZone = "localtimezone";

    /**
     * Created by onCreate and recreated empty by every upgrade from a version below 90, which
     * discards all stored reminders.
     */
    private static final String TABLE_Reminder_CREATE = "CREATE TABLE " + TABLE_Reminder + "("
            + Reminder_Id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + BabyInfo_BabyId + " INTEGER NOT NULL,"
            + Reminder_Type + " TINYINT NOT NULL,"
            + Reminder_Message + " VARCHAR(100),"
            + Reminder_Time + " LONG NOT NULL,"
            + Reminder_PredictEndTime + " LONG,"
            + Reminder_Vibrate + " BOOLEAN NOT NULL,"
            + Reminder_Status + " BOOLEAN NOT NULL,"
            + Reminder_MusicType + " TINYINT NOT NULL,"
            + Reminder_MusicUri + " VARCHAR(200),"
            + Reminder_countType + " INTEGER NOT NULL,"
            + LASTUSEDTIME + " LONG,"
            + REPEATTIMES + " INTEGER NOT NULL,"
            + REMAINTIME + " LONG,"
            + SNOOZE + " INTEGER,"
            + Reminder_Other1 + " CHAR(10),"
            + Reminder_Other2 + " CHAR(10),"
            + Reminder_LocalTimeZone + " VARCHAR(50), FOREIGN KEY ("
            + BabyInfo_BabyId + ")REFERENCES  "
            + TABLE_BabyInfo + "(" + BabyInfo_BabyId + "));";

    /**
     * life_record is only read, altered and cleaned by the migration path. Growth records are kept
     * in event_v2 with eventtype 14.
     */
    public static String TABLE_LifeRecord = "life_record";
    public static String LifeRecord_ID = "__recordid";
    public static String LifeRecord_CreateTime = "createtime";
    public static String LifeRecord_UpdateTime = "updatetime";
    public static String LifeRecord_ImgUri = "imguri";
    public static String LifeRecord_Weight = "weight";
    public static String LifeRecord_Height = "height";
    public static String LifeRecord_HeadSize = "headsize";
    public static String LifeRecord_Note = "note";
    public static String LifeRecord_Other1 = "other1";
    public static String LifeRecord_Other2 = "other2";

    private static final String TABLE_LifeRecord_CREATE = "CREATE TABLE " + TABLE_LifeRecord + "("
            + LifeRecord_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + BabyInfo_BabyId + " INTEGER NOT NULL,"
            + LifeRecord_CreateTime + " LONG NOT NULL,"
            + LifeRecord_UpdateTime + " LONG NOT NULL,"
            + LifeRecord_ImgUri + " VARCHAR(200),"
            + LifeRecord_Weight + " REAL NOT NULL,"
            + LifeRecord_Height + " REAL NOT NULL,"
            + LifeRecord_HeadSize + " REAL NOT NULL,"
            + LifeRecord_Note + " VARCHAR(200),"
            + LifeRecord_Other1 + " CHAR(10),"
            + LifeRecord_Other2 + " CHAR(10), FOREIGN KEY ("
            + BabyInfo_BabyId + ")REFERENCES  "
            + TABLE_BabyInfo + "(" + BabyInfo_BabyId + "));";
    /**
     * Current events table. The legacy table named event is referred to by its literal name in the
     * migration, and its rows are copied here.
     */
    public static String TABLE_Event = "event_v2";
    public static String TRIGGER_Event = "event_insert";
    public static String Event_ID = "_eventid";
    public static String Event_Type = "eventtype";
    public static String Event_CreateTime = "createtime";
    public static String Event_UpdateTime = "updatetime";
    public static String Event_StartTime = "starttime";
    public static String Event_EndTime = "endtime";

    public static String Event_Amount = "amount";
    public static String Event_Amount1 = "amount1";
    public static String Event_Unit = "unit";
    public static String Event_SubType = "subtype";

    public static String Event_Amount2 = "amount2";

    public static String Event_Duration = "duration";

    // breast start
    public static String Event_Duration1 = "duration1";
    /**
     * The 1 and 2 columns hold one side each: insertBreast writes left-side start, status and
     * duration to the 1 columns and the right side to the 2 columns.
     */
    public static String Event_Duration2 = "duration2";

    public static String Event_StartTime1 = "starttime1";
    public static String Event_Status1 = "status1";

    public static String Event_StartTime2 = "starttime2";

    public static String Event_Status2 = "status2";

    public static String Event_Sequence = "sequence";
    // breast end


    public static String Event_Note = "note";
    /**
     * status drives the timing flow. pauseRuningEvent turns 2 into 0, continuePauseEvent and
     * continueAllPauseEvent turn 0 back into 2, and the finish methods set 1. Reads such as
     * getNowEvents treat rows with 0 or 2 as open.
     */
    public static String Event_Status = "status";
    public static String Event_SourceUri = "sourceuri";

    public static String Event_OriginalUri = "originaluri";

    /**
     * recordstatus 0 marks a live row and 1 a soft-deleted one. The delete methods set 1, and most
     * list and count queries filter on 0.
     */
    public static String Event_RecordStatus = "recordstatus";
    public static String Event_LocalTimeZone = "localtimezone";
    public static String Event_CreateOperator = "createoperator";
    public static String Event_UpdateOperator = "updateoperator";
    public static String Event_Mark = "mark";
    public static String Event_Title = "title";

    // life record
    public static String Event_Weight = "weight";
    /**
     * Growth values (weight, height and headsize) are stored on eventtype 14 rows. The growth
     * queries treat 0 as absent by filtering on > 0, so a weight-only record does not show up in
     * height reads.
     */
    public static String Event_Height = "height";
    public static String Event_HeadSize = "headsize";
    public static String Event_Other1 = "other1";
    public static String Event_Other2 = "other2";

    public static String Event_Amount3 = "amount3";
    public static String Event_Other3 = "other3";

    // diary
    public static String Event_DIARY_PHOTO_ID = "diaryphotoid";
    public static String Event_DIARY_RECORD_ID = "diaryrecordid";
    public static String Event_DIARY_VIDEO_ID = "diaryvideoid";
    public static String Event_DIARY_PRIVACY = "privacy";
    public static String Event_DIARY_AUTHOR = "author";
    public static String Event_DIARY_MOOD = "mood";
    public static String Event_DIARY_WEATHER = "weather";
    public static String Event_DIARY_LONGITUDE = "longitude";
    public static String Event_DIARY_LATITUDE = "latitude";
    public static String Event_DIARY_LOCATION_INFO = "locationinfo";


    /**
     * Shared projection for getEventsInDay, getFilteredEvent and both getLimitedNumberEvent
     * overloads, so those cursors all have the same column positions.
     */
    private static String[] EventArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime, Event_EndTime, Event_Amount, Event_Unit,
            Event_SubType, Event_Amount1, Event_Amount2, Event_Duration, Event_Duration1, Event_Duration2, Event_StartTime1, Event_Status1, Event_StartTime2, Event_Status2
            , Event_Sequence, Event_Note, Event_Status, Event_SourceUri, Event_OriginalUri, Event_CreateOperator, Event_UpdateOperator, Event_Title, Event_Mark
    };
    /**
     * Just id and type, for the paged reads in getFilterEventIdAndTypeInDay.
     */
    private static String[] EventSimpleArray = new String[]{
            Event_ID, Event_Type
    };

    /**
     * Projection for eventtype 5 and 9 rows. getBreastFeedById returns cursors over exactly these
     * columns, and getEventByID hands such a cursor to the BreastAndPumpingMilk constructor.
     */
    public static String[] EventBreastArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime, Event_EndTime, Event_Note
            , Event_CreateOperator, Event_UpdateOperator, Event_Status, Event_Duration1, Event_StartTime1, Event_Status1, Event_Duration2, Event_StartTime2, Event_Status2, Event_Sequence
            , Event_Duration,Event_SubType,Event_Amount
    };
    /**
     * Projection for every other event type. getEventByID reads it by position: status at 10,
     * amount at 11, unit at 12, subtype at 13 and duration at 16, skipping the two uri columns at
     * 14 and 15.
     */
    public static String[] EventDurationArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime, Event_EndTime
            , Event_Note, Event_CreateOperator, Event_UpdateOperator, Event_Status, Event_Amount, Event_Unit, Event_SubType, Event_SourceUri, Event_OriginalUri, Event_Duration
    };
    /**
     * Same columns in the same order as EventBreastArray.
     */
    public static String[] EventPumpingMilkArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime, Event_EndTime, Event_Note
            , Event_CreateOperator, Event_UpdateOperator, Event_Status, Event_Duration1, Event_StartTime1, Event_Status1, Event_Duration2, Event_StartTime2, Event_Status2, Event_Sequence
            , Event_Duration, Event_SubType, Event_Amount
    };
    /**
     * Diary projection. getDiarySearchResult rebuilds it with the first entry replaced by _eventid
     * AS _id, the column name Android's CursorAdapter requires.
     */
    private static String[] DiaryArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_Note, Event_Mark, Event_Title, Event_LocalTimeZone, Event_RecordStatus, Event_CreateOperator, Event_UpdateOperator, Event_StartTime
    };
    private static String[] LifeRecordArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_StartTime, Event_UpdateTime, Event_Note, Event_Weight, Event_Height, Event_HeadSize, Event_LocalTimeZone, Event_RecordStatus, Event_CreateOperator, Event_UpdateOperator
    };
    /**
     * Columns appear in SELECT * results in this order, which getAllSubmitEvents returns as is.
     * The statement creates no index; onCreate and the migration create the two indexes separately
     * after the table exists.
     */
    private static final String TABLE_Event_CREATE = "CREATE TABLE " + TABLE_Event + "("
            + Event_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + Event_Type + " TINYINT NOT NULL,"
            + BabyInfo_BabyId + " INTEGER NOT NULL,"
            + Event_CreateTime + " LONG NOT NULL,"
            + Event_UpdateTime + " LONG NOT NULL,"
            + Event_StartTime + " LONG,"
            + Event_EndTime + " LONG,"
            + Event_Amount + " REAL,"
            + Event_Amount1 + " REAL,"
            + Event_Unit + " INTEGER,"
            + Event_SubType + " INTEGER,"
            + Event_Amount2 + " REAL,"
            + Event_Duration + " LONG,"
            + Event_Duration1 + " LONG,"
            + Event_Duration2 + " LONG,"
            + Event_StartTime1 + " LONG,"
            + Event_Status1 + " TINYINT,"
            + Event_StartTime2 + " LONG,"
            + Event_Status2 + " TINYINT,"
            + Event_Sequence + " TINYINT,"
            + Event_Note + " VARCHAR(1000),"
            + Event_Status + " TINYINT,"
            + Event_SourceUri + " VARCHAR(500),"
            + Event_OriginalUri + " VARCHAR(500),"
            + Event_RecordStatus + " TINYINT DEFAULT 0 NOT NULL,"
            + Event_LocalTimeZone + " VARCHAR(50),"
            + Event_CreateOperator + " VARCHAR(50),"
            + Event_UpdateOperator + " VARCHAR(50),"
            + Event_Mark + " TINYINT DEFAULT 0 NOT NULL,"
            + Event_Title + " VARCHAR(500),"
            + Event_Weight + " REAL,"
            + Event_Height + " REAL,"
            + Event_HeadSize + " REAL,"
            + Event_Other1 + " VARCHAR(100),"
            + Event_Other2 + " VARCHAR(200),"
            + Event_Amount3 + " REAL,"
            + Event_Other3 + " VACHAR(500),"
            + Event_DIARY_PHOTO_ID + " INTEGER,"
            + Event_DIARY_RECORD_ID + " INTEGER,"
            + Event_DIARY_VIDEO_ID + " INTEGER,"
            + Event_DIARY_PRIVACY + " VARCHAR(100),"
            + Event_DIARY_AUTHOR + " VARCHAR(100),"
            + Event_DIARY_MOOD + " VARCHAR(100),"
            + Event_DIARY_WEATHER + " VARCHAR(200),"
            + Event_DIARY_LONGITUDE + " INTEGER,"
            + Event_DIARY_LATITUDE + " INTEGER,"
            + Event_DIARY_LOCATION_INFO + " VARCHAR(200), FOREIGN KEY ("
            + BabyInfo_BabyId + ")REFERENCES  "
            + TABLE_BabyInfo + "(" + BabyInfo_BabyId + "));";

    /**
     * baby_diary is only read by the migration, which copies each entry into event_v2 as an
     * eventtype 3 row.
     */
    public static String TABLE_BabyDiary = "baby_diary";
    public static String BabyDiary_ID = "_diaryid";
    public static String BabyDiary_ContentType = "contenttype";
    public static String BabyDiary_CreateTime = "createtime";
    public static String BabyDiary_UpdateTime = "updatetime";
    public static String BabyDiary_Content = "content";
    public static String BabyDiary_SpecialCode = "specialcode";
    public static String BabyDiary_MarkedIconUri = "markediconuri";
    public static String BabyDiary_Other1 = "other1";
    public static String BabyDiary_Other2 = "other2";

    private static final String TABLE_BabyDiary_CREATE = "CREATE TABLE " + TABLE_BabyDiary + "("
            + BabyDiary_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + BabyInfo_BabyId + " INTEGER NOT NULL,"
            + BabyDiary_ContentType + " TINYINT NOT NULL,"
            + BabyDiary_CreateTime + " LONG NOT NULL,"
            + BabyDiary_UpdateTime + " LONG NOT NULL,"
            + BabyDiary_Content + " VARCHAR(100) NOT NULL,"
            + BabyDiary_SpecialCode + " TINYINT DEFAULT '0' NOT NULL,"
            + BabyDiary_MarkedIconUri + " VARCHAR(100),"
            + BabyDiary_Other1 + " VARCHAR(50),"
            + BabyDiary_Other2 + " VARCHAR(50), FOREIGN KEY ("
            + BabyInfo_BabyId + ")REFERENCES  "
            + TABLE_BabyInfo + "(" + BabyInfo_BabyId + "));";

    /**
     * Counts legacy source rows copied during migration. It adds one per legacy event, diary or
     * life-record row, and one per packed legacy row with non-zero flags even when that row
     * expands into up to three event_v2 rows. It lives on this instance and is never reset.
     */
    private int currentHadUpdateDataItemCount = 0;

    /**
     * Opening the writable database here makes SQLiteOpenHelper run onCreate or onUpgrade during
     * construction, on the constructing thread. Both handles are closed right away, so later calls
     * open the file again.
     */
    public BabyCareSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        Log.e("DATABASE CLOSED");
        mContext = context;
        this.getWritableDatabase().close();
        this.getReadableDatabase().close();
    }

    /**
     * Synchronized on the instance, so two threads using one helper do not open the file at the
     * same time. This lock is separate from DBLOCK.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Same instance lock as getWritableDatabase.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * Copies the file at dbPath over pathOfSdDB. It returns false, with no copy and no callback,
     * when dbPath does not exist. IO errors propagate as IOException, and then neither the
     * callback nor the reopen runs. When isCallBack is true the callback must not be null, and it
     * is called with true after the copy.
     */
    public synchronized boolean backupDatabase(boolean isCallBack,
            CloudBackAndRestore.BackupBeforeCloudRestoreCallBack backupbeforecloudrestoreCallBack,
            String dbPath, String pathOfSdDB) throws IOException {
        Log.v("backup  dbPath" + dbPath);
        Log.v("backup  pathOfSdDB" + pathOfSdDB);
        android.util.Log.d("YYY", "dbPath :" + dbPath);
        android.util.Log.d("YYY", "dbInSdPath" + pathOfSdDB);

        // Closes this helper's connection first, so the copy reads the file while this helper is
        // not writing to it.
        BabyCareSQLiteOpenHelper.this.close();

        File dbPathFile = new File(dbPath);
        File sdDbFile = new File(pathOfSdDB);
        if (dbPathFile.exists()) {
            android.util.Log.d("YYY", "6: \u6570\u636e\u5e93\u5b58\u5728");

            FileInputStream in = new FileInputStream(dbPathFile);
            FileOutputStream out = new FileOutputStream(sdDbFile);

            FileUtils.copyFile(in, out);
            android.util.Log.d("YYY", "7: \u590d\u5236\u5b8c\u6210");
            if (isCallBack) {
                backupbeforecloudrestoreCallBack.callBack(true);
            }
            // Reopening runs SQLiteOpenHelper's version check again before the handle is closed.
            BabyCareSQLiteOpenHelper.this.getWritableDatabase().close();
            return true;
        }
        return false;
    }

    /**
     * Overwrites the live file at dbPath with the backup at pathOfSdDB. It returns false and
     * leaves the live file alone when the backup does not exist.
     */
    public synchronized boolean restoreDatabase(String dbPath, String pathOfSdDB) throws IOException {
        Log.v("dbPath" + dbPath);
        Log.v("pathOfSdDB" + pathOfSdDB);
        BabyCareSQLiteOpenHelper.this.close();
        File pathOfSdDBFile = new File(pathOfSdDB);
        File dbFile = new File(dbPath);
        if (pathOfSdDBFile.exists()) {
            FileInputStream in = new FileInputStream(pathOfSdDBFile);
            FileOutputStream out = new FileOutputStream(dbFile);
            FileUtils.copyFile(in, out);
            // Opening after the copy makes SQLiteOpenHelper check the restored file's stored
            // version. A lower version runs onUpgrade and updateDatabase; a higher one goes to
            // onDowngrade, which throws by default.
            BabyCareSQLiteOpenHelper.this.getWritableDatabase().close();
            return true;
        } else {
            return false;
        }

    }

    /**
     * A new file gets baby_info, reminder and event_v2 with its two indexes; baby_diary and
     * life_record are not created. Any exception is printed and swallowed, so statements after a
     * failing one are skipped while onCreate still returns normally.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(TABLE_BabyInfo_CREATE);
            db.execSQL(TABLE_Reminder_CREATE);
            db.execSQL(TABLE_Event_CREATE);
            db.execSQL("CREATE Unique INDEX MAIN.[event_index] On [event_v2] ([status] DESC,[_babyid] ,[eventtype] ,[starttime] DESC,[_eventid] )");
            db.execSQL("CREATE Unique INDEX MAIN.[history_index] On [event_v2] ([_babyid] ,[recordstatus] ,[starttime] DESC,[eventtype] ,[_eventid] )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * newVersion is ignored; the steps depend only on oldVersion. SQLiteOpenHelper already runs
     * this inside a transaction, so the transactions begun in updateDatabase are nested in it. An
     * exception thrown from there leaves the stored version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (DBLOCK) {
            updateDatabase(db, oldVersion);
        }
    }

    /**
     * Steps run in a fixed order, each keyed on oldVersion. For oldVersion 83: the legacy event
     * and life_record tables gain columns, reminder is dropped and recreated, baby 2's rows are
     * deleted from every table, and event_v2 is rebuilt and filled from event, baby_diary and
     * life_record. For 88 or 89 only the reminder rebuild and the event_v2 rebuild run.
     */
    protected void updateDatabase(SQLiteDatabase db, int oldVersion) {
        Log.e("Upgrade from the version:" + oldVersion);
        // This block writes DB_VERSION inside its own transaction. The later steps still run
        // because they test the local oldVersion, not the stored version.
        if (oldVersion < 87) {
            db.beginTransaction();
            try {
                // These ALTERs target the legacy event table and life_record, the sources of the
                // later copy, not event_v2.
                db.execSQL(" ALTER TABLE  event  ADD " + Event_SourceUri + " VARCHAR(100) NULL ");
                db.execSQL(" ALTER TABLE  event  ADD validuri VARCHAR(100) NULL ");

                db.execSQL(" ALTER TABLE " + TABLE_LifeRecord + " ADD " + LifeRecord_HeadSize + " REAL");


                db.setVersion(DB_VERSION);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }


        if (oldVersion < 90) {
            // Drops every stored reminder for any oldVersion below 90. The table comes back empty
            // with the current columns.
            db.execSQL("drop table " + TABLE_Reminder);
            db.execSQL(TABLE_Reminder_CREATE);
        }

        // Cleanups tied to one exact old version. 84 removes life_record rows with _babyid 0, and
        // 82 or 83 remove every row of baby 2 from all five tables. Other versions fall through to
        // default and do nothing here.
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
                db.execSQL("DELETE FROM event"
                        + " WHERE " + BabyInfo_BabyId + "=2");
                db.execSQL("DELETE FROM " + TABLE_LifeRecord
                        + " WHERE " + BabyInfo_BabyId + "=2");
                break;
            default:

        }

        if (oldVersion < 90) {
            db.beginTransaction();
            try {
                // Dropping first makes the rebuild start from an empty event_v2 even if one
                // exists. Dropping the table also drops its two indexes, so
                // updateEventDataToEventV2 can create them again under the same names.
                db.execSQL("drop table if exists " + TABLE_Event);
                db.execSQL(TABLE_Event_CREATE);

                // The default is the device's time-zone ID at upgrade time, written into the
                // column definition. Every existing baby row reads that zone, for example
                // 'America/New_York', and later inserts that omit the column get it too.
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_LocalTimeZone + " VARCHAR(50) DEFAULT '" + TimeZone.getDefault().getID() + "'");
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_CreateOperator + " VARCHAR(50) NULL ");
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_UpdateOperator + " VARCHAR(50) NULL");
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_RecordStatus + " TINYINT DEFAULT 0 NOT NULL");
                db.execSQL(" ALTER TABLE " + TABLE_BabyInfo + " ADD " + BabyInfo_DueDate + " LONG ");

                // Remaps types on the legacy table before the copy: 4 becomes 15 with subtype 1, 7
                // with subtype 4 becomes 15 with subtype 2, and 7 with subtype 5 becomes 15 with
                // subtype 3. These run before healthLeft, the statement that creates new type 7
                // rows.
                String anotherCareSQLWithOne = "UPDATE event " +
                        " SET " + Event_Type + " =15, " + Event_SubType + " =1 WHERE " + Event_Type + " =4 ";
                String anotherCareSQLWithTwo = "UPDATE event " +
                        " SET " + Event_Type + " =15, " + Event_SubType + " =2 WHERE " + Event_Type + " =7 AND " + Event_SubType + " =4 ";
                String anotherCareSQLWithThree = "UPDATE event " +
                        " SET " + Event_Type + " =15, " + Event_SubType + " =3 WHERE " + Event_Type + " =7 AND " + Event_SubType + " =5 ";
                db.execSQL(anotherCareSQLWithOne);
                db.execSQL(anotherCareSQLWithTwo);
                db.execSQL(anotherCareSQLWithThree);
                // Next, 5 becomes 7 with subtype 1, and 7 with subtype 6 gets subtype 2. Rows made
                // by healthLeft always carry subtype 1, so healthRight never touches them; a
                // legacy row of type 5 and subtype 6 ends as type 7 subtype 1.
                String healthLeft = "UPDATE event " +
                        " SET " + Event_Type + " =7," + Event_SubType + " =1 WHERE " + Event_Type + " =5 ";
                String healthRight = "UPDATE event " +
                        " SET " + Event_SubType + " =2 WHERE " + Event_Type + " =7 AND " + Event_SubType + " =6";
                db.execSQL(healthLeft);
                db.execSQL(healthRight);

                // Copy order is legacy events first, then diaries, then life records.
                // updateEventDataToEventV2 creates the two indexes when it finishes, so the diary
                // and life-record inserts that follow are indexed as they go. Each helper closes
                // its own cursor.
                updateEventDataToEventV2(db.rawQuery("SELECT * FROM event ", null), db);
                updateDiaryDataToEventV2(db.rawQuery("select * from " + TABLE_BabyDiary, null), db);
                updateLifeRecordDataToEventV2(db.rawQuery("SELECT " + BabyInfo_BabyId + "," + Event_CreateTime + "," + Event_UpdateTime + "," + Event_Weight + "," + Event_Height + "," + Event_HeadSize + "," + Event_Note + " FROM " + TABLE_LifeRecord, null), db);

                // Any exception before setTransactionSuccessful makes endTransaction roll this
                // block back, and the exception propagates out of onUpgrade.
                db.setVersion(DB_VERSION);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

    }

    /**
     * Sums the seq values SQLite keeps for AUTOINCREMENT tables, which is the largest rowid ever
     * handed out, not the current row count. With seq 120 for event, 15 for baby_diary and no
     * life_record entry, the result is 135. Rows deleted later still count.
     */
    public int getThreeTableItemsCount() {
        String sql = "SELECT SUM(seq) FROM sqlite_sequence WHERE name IN('event','baby_diary','life_record')";
        Cursor cursor = this.getReadableDatabase().rawQuery(sql, null);
        int count = 0;
        // When none of the three names has an entry, SUM gives NULL and getInt reads it as 0.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                count = cursor.getInt(0);
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Cursor positions follow TABLE_BabyDiary_CREATE: baby at 1, createtime at 3, updatetime at 4,
     * content at 5, specialcode at 6, other1 at 8. Each diary becomes an eventtype 3 row whose
     * start, end and create times all equal the diary's createtime, so its span is zero;
     * specialcode becomes mark and other1 becomes title.
     */
    private void updateDiaryDataToEventV2(Cursor cursor, SQLiteDatabase db) {
        String defaultTimeZone = TimeZone.getDefault().getID();
        ContentValues eventValues = new ContentValues();
        if (cursor != null && cursor.moveToFirst()) {
            do {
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
                // The single ContentValues is reused, so it is cleared after each insert to keep
                // one row's values out of the next.
                eventValues.clear();
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * The explicit column list fixes positions: 0 baby, 1 createtime, 2 updatetime, 3 weight, 4
     * height, 5 headsize, 6 note. The Event_ names used in it are equal to life_record's own
     * column names. Each record becomes an eventtype 14 row with starttime set to its createtime,
     * the form the growth queries read.
     */
    private void updateLifeRecordDataToEventV2(Cursor cursor, SQLiteDatabase db) {
        String defaultTimeZone = TimeZone.getDefault().getID();
        ContentValues eventValues = new ContentValues();
        if (cursor != null && cursor.moveToFirst()) {
            do {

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
        if (cursor != null) {
            cursor.close();
        }

    }

    // Left-pads a binary string with zeros to 8 digits.
    private String get8Binary(String hex) {
        String binary = hex;
        if (binary.length() < 8) {
            // The bound uses hex.length(), which does not change as binary grows, so exactly 8
            // minus that length zeros are added: "101" becomes "00000101". A string already 8 or
            // more digits long is returned unchanged.
            for (int i = 0; i < (8 - hex.length()); i++) {
                binary = "0" + binary;
            }
        }
        return binary;
    }

    /**
     * Reads the legacy event table by position: 1 type, 2 baby, 3 create, 4 update, 5 start, 6
     * end, 7 amount, 8 unit, 9 subtype or packed flags, 10 the amount used for breast rows, 13
     * note, 14 status, 17 and 18 the two uris. Rows with a non-zero type are copied one to one.
     * Type 0 rows hold packed flags and are split into up to three rows. The two event_v2 indexes
     * are created after the loop, even when the cursor is empty.
     */
    private void updateEventDataToEventV2(Cursor cursor, SQLiteDatabase db) {
        String defaultTimeZone = TimeZone.getDefault().getID();
        ContentValues eventValues = new ContentValues();
        if (cursor != null && cursor.moveToFirst()) {
            do {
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
                    // Duration is end minus start: start 1,000 and end 4,600 store 3,600.
                    eventValues.put(Event_Duration, cursor.getLong(6) - cursor.getLong(5));
                    eventValues.put(Event_Amount, cursor.getFloat(7));
                    db.insert(TABLE_Event, null, eventValues);
                    currentHadUpdateDataItemCount += 1;
                    eventValues.clear();
                } else {
                    // The packed flags: bits 0-4 breast nurse, bit 5 diaper, bits 6-7 sleep.
                    int stats = cursor.getInt(9);
                    // A zero flag value yields no row and no count. For values below 256, the
                    // padded string splits into stats >> 3 (the first five digits), stats & 4 (the
                    // sixth digit) and stats & 3 (the last two). Example: 166 is 10100110, giving
                    // leftStr 10100, diaperChar 1 and rightStr 10.
                    if (stats != 0) {
                        currentHadUpdateDataItemCount += 1;
                        String tryToBinarySting = get8Binary(Integer.toBinaryString(stats));
                        String leftStr = tryToBinarySting.substring(0, 5);
                        String rightStr = tryToBinarySting.substring(6, 8);
                        char diaperChar = tryToBinarySting.charAt(5);
                        if (leftStr.contains("1")) {
                            int length = leftStr.length();
                            int subtypebreastnurse = 0;
                            for (int i = 0; i < length; i++) {
                                if (leftStr.charAt(i) == '1') {
                                    // Reads leftStr as a binary number, most significant digit
                                    // first: 10100 gives 16 + 4 = 20, which is stored as the
                                    // subtype.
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
                            // Breast rows take their amount from position 10, while diaper rows
                            // take theirs from position 7.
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
                            // The diaper row always gets eventtype 4 and subtype 1.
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

                        // Any non-zero last pair makes an eventtype 5 row. 01 fills the side-1
                        // columns with the whole duration and subtype 1; 10 fills side 2 with
                        // subtype 2; 11 gives each side half the duration, status1 0, status2 1,
                        // sequence 0 and subtype 3. For 11 with duration 901, each side stores
                        // 450, since integer division drops the remainder.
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
                            // A legacy status of 2 becomes 0 only in the both-sides case.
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
        if (cursor != null) {
            cursor.close();
        }

        // The names are free here because dropping event_v2 also dropped its indexes. Running
        // these against an already indexed event_v2 would throw, since the statements have no IF
        // NOT EXISTS.
        db.execSQL("CREATE Unique INDEX MAIN.[event_index] On [event_v2] ([status] DESC,[_babyid] ,[eventtype] ,[starttime] DESC,[_eventid] )");
        db.execSQL("CREATE Unique INDEX MAIN.[history_index] On [event_v2] ([_babyid] ,[recordstatus] ,[starttime] DESC,[eventtype] ,[_eventid] )");
    }

    public void updateDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
        // needUpgrade(DB_VERSION) is true when the stored version is below DB_VERSION. The steps
        // then run directly, without SQLiteOpenHelper's upgrade path or DBLOCK.
        if (db.needUpgrade(DB_VERSION)) {
            // getWritableDatabase above already upgrades a lower stored version through onUpgrade,
            // so this branch only runs if the version still reads below DB_VERSION after that
            // open.
            updateDatabase(db, db.getVersion());
        }
    }

    /**
     * Soft delete: sets recordstatus to 1 on the baby row only, leaving its events and reminders
     * in place. Returns true whenever no exception is thrown, even if no row has that id.
     */
    public boolean deleteBabyInfo(int id) {
        ContentValues values = new ContentValues();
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

	/**
	 * Adds a new baby row; _babyid comes from AUTOINCREMENT, and any id on the object is not
	 * written. Gender is stored as a boolean, false for BOY and true for anything else; readers
	 * turn 0 back into BOY and any other value into GIRL. SQLiteDatabase.insert returns -1 on an
	 * SQL error instead of throwing, and that value is not checked, so true only means no
	 * exception escaped. other1 and other2 stay NULL.
	 */
	public boolean insertBabyInfo(BabyInfo babyInfo) {
		// 创建ContentValues对象
		// 相当于 hashtale<String,?>
		ContentValues values = new ContentValues();

		// 将新的BabyInfo加入到ContentValues对象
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

		// recordstatus takes the enum's ordinal. Readers treat 0 as NORMAL and any other value as
		// DELETED.
		values.put(BabyInfo_RecordStatus, babyInfo.getRecordStatus().ordinal());

		values.put(BabyInfo_DueDate, babyInfo.getDueDate());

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
	 * Overwrites every listed column, createtime included, on the row whose _babyid equals the
	 * object's id. Returns true unless an exception is thrown, even if no row matched.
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
	 * Returns null when the baby is missing, soft-deleted or the read fails. The cursor is closed
	 * in finally after createBabyInfo has read it.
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

	/**
	 * Reads positions from a SELECT * row in TABLE_BabyInfo_CREATE order, skipping other1 and
	 * other2 at 10 and 11. The cast binds first: (byte) applies to the short, then the result is
	 * compared with 0, so 0 gives NORMAL and any other value DELETED. The id comes from the babyID
	 * argument, not the cursor.
	 */
	private BabyInfo createBabyInfo(Cursor cursor, int babyID) {
		cursor.moveToFirst();
		BabyInfo babyInfo = null;
		if (cursor != null && cursor.moveToFirst()) {
			babyInfo = new BabyInfo(babyID, cursor.getString(1),
					cursor.getLong(2), (cursor.getShort(3) == 0 ? EnumManager.Gender.BOY
							: EnumManager.Gender.GIRL), cursor.getLong(4),
					cursor.getLong(5), cursor.getString(6),
					cursor.getFloat(7), cursor.getFloat(8),
					cursor.getString(9), cursor.getString(12),
					cursor.getString(13), cursor.getString(14),
					(byte) cursor.getShort(15) == 0 ? EnumManager.RecordStatus.NORMAL
							: EnumManager.RecordStatus.DELETED, cursor.getLong(16));
		}
		return babyInfo;
	}

	/**
	 * Returns the cursor moved to its last live baby; with no ORDER BY, that is the last row in
	 * whatever order SQLite returns. The caller owns the cursor and must close it. Null means
	 * either no rows, in which case the cursor is closed here, or an exception.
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
				cursor.close();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * The explicit projection fixes positions 0 to 14. Unlike createBabyInfo, the id is read from
	 * the cursor, and time zone and operators sit at 10 to 12. Returns an empty list when no live
	 * baby exists and null on any exception.
	 */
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
						BabyInfo baby = new BabyInfo(cursor.getInt(0),
								cursor.getString(1), cursor.getLong(2),
								(cursor.getShort(3) == 0 ? EnumManager.Gender.BOY
										: EnumManager.Gender.GIRL), cursor.getLong(4),
								cursor.getLong(5), cursor.getString(6),
								cursor.getFloat(7), cursor.getFloat(8),
								cursor.getString(9), cursor.getString(10),
								cursor.getString(11), cursor.getString(12),
								(byte) cursor.getShort(13) == 0 ? EnumManager.RecordStatus.NORMAL
										: EnumManager.RecordStatus.DELETED, cursor.getLong(14));
						babylist.add(baby);
					} while (cursor.moveToNext());
				}

				return babylist;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Both handles are closed before the query, so getReadableDatabase opens the file again and
	 * SQLiteOpenHelper repeats its version check. Returns -1 on error.
	 */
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

	/**
	 * Counts the baby's live eventtype 3 rows whose note contains sqlStr. SQLite's LIKE ignores
	 * ASCII case, and % or _ inside sqlStr still act as wildcards: "bath" matches "Bath time", and
	 * "a_c" also matches "abc". A null sqlStr becomes the text "null" through string
	 * concatenation.
	 */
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

	/**
	 * tempStr is a comma-separated list pasted into IN ( ), so "0,4,5" counts only those types. An
	 * empty string counts every type except 14, diaries included. tempStr must not be null, since
	 * equals is called on it.
	 */
	public int getAllEventCount(int babyID,String tempStr) {
		int allcount = 0;
		Cursor cursor = null;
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
	 * The filter uses Event_RecordStatus, whose value, recordstatus, is also baby_info's column
	 * name. Returns 0 when the baby is missing or deleted, or when due_date is NULL, because
	 * getLong reads NULL as 0. The growth queries that call this then keep every record with a
	 * starttime of 0 or more.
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
		} else if (cursor != null) {
			cursor.close();
		}
		return WhenBabyWillAppearInTheWorld;
	
	}

	/**
	 * One row per live baby id; the caller must close the cursor.
	 */
	public Cursor getAllBabyIDs() {

		synchronized (DBLOCK) {
			return this.getReadableDatabase().query(TABLE_BabyInfo,
					new String[] { BabyInfo_BabyId },
					BabyInfo_RecordStatus + "=0",
					null, null, null, null);
		}
	}

	/**
	 * max over no rows is NULL, which getInt reads as 0, so 0 means no live baby.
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

	/**
	 * Deletes the reminder row outright; reminders have no soft-delete flag.
	 */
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
	 * Returns the new _reminderid, or -1 when insert reports an SQL error. The counters start at
	 * lastusedtime 0, repeattimes 1, remaintime 0 and snooze 0. The literal names equal the
	 * LASTUSEDTIME, REPEATTIMES, REMAINTIME and SNOOZE constants.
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
		values.put("lastusedtime", 0);
		values.put("repeattimes", 1);
		values.put("remaintime", 0);
		values.put("snooze", 0);
		synchronized (DBLOCK) {
			return this.getWritableDatabase().insert(TABLE_Reminder, null,
					values);
		}
	}

	/**
	 * Copies the row at the cursor's current position into a new reminder with a new id, so the
	 * caller must have moved the cursor onto a row. Vibrate is true only for the integer 1, and
	 * status only when its text is "1". The counters are reset as in the other overload.
	 */
	public long insertReminder(Cursor cursor) {
		ContentValues values = new ContentValues();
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

	/**
	 * Turns off every active reminder, for all babies, whose predictendtime has already passed,
	 * and stamps that field with the current time. A reminder at 1,000 with status 1, checked at
	 * 5,000, ends with status 0 and predictendtime 5,000. The text "0" is stored as integer 0
	 * because the BOOLEAN column has NUMERIC affinity.
	 */
	public boolean closeHadPassedReminder() {
		ContentValues values = new ContentValues();
		values.put(Reminder_Status, "0");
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
	 * Same statement as updateReminderStatus: writes the active flag and predictendtime for one
	 * reminder id.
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

	/**
	 * Returns true unless an exception is thrown, even when no reminder has that id.
	 */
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

	/**
	 * Renames every reminder of the given type for all babies, without taking DBLOCK. The (byte)
	 * cast wraps values above 127, so type 200 matches rows stored with -56. The Toast in the
	 * catch has to be raised on a thread with a Looper.
	 */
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

	/**
	 * Rewrites a reminder by id. predictendtime is written only when it is positive, so 0 or less
	 * keeps the stored value. All four counters are reset to 0, including repeattimes, which
	 * insertReminder starts at 1.
	 */
	public boolean updateReminder(Reminder reminder) {

		ContentValues values = new ContentValues();
		values.put(BabyInfo_BabyId, reminder.getBabyID());

		values.put(Reminder_Time, reminder.getTime());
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

	/**
	 * Reads positions from a SELECT * row. vibrate and status are true only when their text is
	 * "1", which is how an integer 1 reads through getString. Returns null when the id is missing
	 * or on error, and closes the cursor either way.
	 */
	public Reminder getReminderInfo(int id) {
		Reminder reminder = null;
		Cursor cursor = null;
		try {
			synchronized (DBLOCK) {
				cursor = this.getReadableDatabase().query(TABLE_Reminder, null,
						Reminder_Id + "=" + id, null, null, null, null);
			}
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
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The inner query finds the earliest predictendtime still ahead of now among active reminders.
	 * The outer one returns the baby of the first reminder with exactly that time, whether or not
	 * that row is active. With no future active reminder, the inner value is NULL, no row matches,
	 * and the method returns 1. Exceptions are not caught.
	 */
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
			return 1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Inactive reminders (status 0) sort before active ones, and within each group the latest
	 * predictendtime comes first. Returns null only on an exception; the caller closes the cursor.
	 */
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
	 * One row per active reminder across all babies, so the row count is the number of active
	 * reminders. The caller closes the cursor.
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

	/**
	 * Active reminders come first, then the latest predictendtime first.
	 */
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

	/**
	 * The first row is the baby's active reminder with the smallest predictendtime, past or
	 * future.
	 */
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

	/**
	 * Updates each active reminder of the baby while still walking the cursor from
	 * getAllReminderInfo. The status text "1" at position 7 selects them, and DBLOCK is taken for
	 * each single update. The cursor is closed even if an update throws.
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
	 * Soft-deletes an event of any type by id; failures are printed and not reported.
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
		// 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, which fits in int before widening
		// to long. With endTime 1,000,000,000,000 the window starts at 999,395,200,000, both ends
		// included. At most the newest matching eventtype 10 row comes back, and the caller closes
		// the cursor.
		long telTime = 7 * 24 * 60 * 60 * 1000;
		long startTime = endTime - telTime;
		String sql = "SELECT " + Event_SourceUri + " FROM " + TABLE_Event
				+ " WHERE " + BabyInfo_BabyId + " = " + babyId + " AND "
				+ Event_RecordStatus + "=0" + " AND " + Event_Type + " =10"
				+ " AND ("
				+ Event_CreateTime + " BETWEEN " + startTime + " AND "
				+ endTime + ") ORDER BY " + Event_CreateTime + " DESC LIMIT 0,1 ";
		return getReadableDatabase().rawQuery(sql, null);
	}

	/**
	 * Counts the baby's live status 2 rows, leaving out eventtypes 3 and 14. Returns 0 when the
	 * query gives no row.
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

	public int getPausedEventsTypeByID(int babyid) {
		// Looks at the baby's live status 0 rows except types 3 and 14. A row with both start
		// times 0 sets 0 and the scan goes on; the first other row decides and stops the scan,
		// with the later side winning. starttime1 5,000 and starttime2 3,000 give 1, and equal
		// non-zero times give 3. No rows leave -1, and an exception while reading stops the scan
		// with the value reached so far.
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
	 * Returns the newest live finished (status 1) event of the type for the baby that started
	 * before now, at most one row. Type 5 uses the breast projection and any other type the
	 * duration projection. The caller closes the cursor.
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
	 * Closes both handles and opens a fresh readable one under DBLOCK. It then returns the baby's
	 * live rows of the given type with status 0 or 2; type 5 gets the breast projection. The
	 * caller closes the cursor.
	 */
	public Cursor getNowEvents(int babyid, int eventType) {

		synchronized (DBLOCK) {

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

	/**
	 * Unions two reads over the same column list. The first returns rows whose starttime equals,
	 * for some eventtype, the latest starttime among this baby's live status 1 rows. The second
	 * returns this baby's live rows with status 0 or 2. UNION also drops rows that appear in both
	 * halves. The caller closes the cursor.
	 */
	public Cursor getNowAndLastEvents(int babyId) {

		synchronized (DBLOCK) {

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
			String str_4 = str_1 + " union " + str_2;
			return getReadableDatabase().rawQuery(str_4, null);
		}
	}

	/**
	 * Writes a new event_v2 row from the object, storing enums as ordinals. MEDICINE events must
	 * carry a non-null unit, which is read without a check; other types store a unit only when one
	 * is present. Per-side columns are written only for PUMPINGMILK, and duration only for
	 * PUMPINGMILK, SLEEP, OTHER, HYGIENE and BOTTLE, so other types leave them NULL. Returns true
	 * unless an exception is thrown, so an insert that returns -1 still yields true.
	 */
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

	/**
	 * Closes and reopens the handles under DBLOCK, then returns the breast projection for one id,
	 * deleted or not. The caller closes the cursor.
	 */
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
	 * Left-side values go to the 1 columns, right-side values to the 2 columns, and the
	 * left-plus-right total to duration. recordstatus is forced to 0, and the time zone is the
	 * device's at insert time, not one taken from the object. Returns the new _eventid, or -1 on
	 * failure.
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
	 * Stores a photo as a finished (status 1) PHOTO row with no endtime or time zone. Returns the
	 * new _eventid, -1 when insert reports an SQL error, or 0 when an exception is caught.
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
	 * starttime is taken from the create time. recordstatus is not set, so the column default 0
	 * makes the row live. Same return values as insertPhoto.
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
	 * Gives update, create and start time the same value, stores the path in sourceuri and sets
	 * recordstatus to 0, which also revives a soft-deleted row. Returns the number of rows
	 * changed, 1 or 0 since the id is the key, and 0 on error.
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

	/**
	 * Sets the note and the event's time: update, create and start time, as insertRecord stores it.
	 */
	public int updateEventNote(int id, String note, long update) {
		// Returns the number of rows changed, or 0 on error; sourceuri and recordstatus keep their
		// stored values.
		try {
			ContentValues cv = new ContentValues();
			cv.put(Event_Note, note);
			cv.put(Event_UpdateTime, update);
			cv.put(Event_CreateTime, update);
			cv.put(Event_StartTime, update);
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
	 * One row holding the highest live _eventid of any type, NULL when there is none; the caller
	 * closes it.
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
	 * Columns in order: sourceuri, note, createtime, _babyid. Deleted rows are included.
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
	 * Finishes every live status 2 row in the table, whatever its baby, and sets each updated
	 * row's _babyid to babyid. The time elapsed since updatetime is added to the stored duration
	 * inside SQL: duration 600,000, updatetime 1,000,000 and now 1,300,000 give 900,000. Types 5
	 * and 9 also add it to each ongoing side and set that side's status to 0. If neither side is
	 * ongoing, the row stays at status 2. Always returns 0.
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
								// Both sides ongoing: the total and both side durations grow by
								// the same elapsed time, and both side statuses become 0.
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
								// Only side 1 ongoing: side 1 and the total grow, while side 2
								// keeps its stored values.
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
								// Only side 2 ongoing: side 2 and the total grow, while side 1
								// keeps its stored values.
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
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}

			return 0;
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	// 结束事件
	//
	////////////////////////////////////////////////////////////////////////////////////
	public int finishEvent(int mDefaultBabyId, Event mEvent) {
	  EnumManager.EventType mEventType = mEvent.getEventType();
    int mEventId = mEvent.getEventID();
    EnumManager.EventStatus mEventStatus = mEvent.getEventStatus();
	  synchronized (DBLOCK) {
	    SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
      if (mEventType == EnumManager.EventType.SLEEP || mEventType == EnumManager.EventType.OTHER
              || mEventType == EnumManager.EventType.BOTTLE) {
        if (mEventStatus == EnumManager.EventStatus.HAPPENDING) {
          sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                  ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","+ Event_EndTime +"="+ System.currentTimeMillis() +"," +
                  ""+ Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +" WHERE " + Event_ID + "=" + mEventId);
        } else if (mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
          sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                  ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","+ Event_EndTime +"="+ System.currentTimeMillis()+"" +
                  " WHERE " + Event_ID + "=" + mEventId);
        }
      } else if (mEventType == EnumManager.EventType.BREASTFEED || mEventType == EnumManager.EventType.PUMPINGMILK) {
        if (mEventStatus == EnumManager.EventStatus.HAPPENDING) {
          String status_duration = "";
          // With both sides ongoing, the elapsed time is added to duration, duration1 and
          // duration2. Otherwise the ongoing side's column is chosen by name and added to, and
          // both side statuses end at 0.
          if (mEvent.getStatus1() == EnumManager.BreastOrPumpingStatus.ONGOING
                  && mEvent.getStatus2() == EnumManager.BreastOrPumpingStatus.ONGOING) {
            sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                    ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","
                    + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +","
                    + Event_Duration1 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration1 +", "
                    + Event_Duration2 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration2 +", "
                    + Event_Status1 + "=0, "
                    + Event_Status2 + "=0,"
                    + Event_EndTime +"="+ System.currentTimeMillis() +" WHERE " + Event_ID + "=" + mEventId);
          } else {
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
          // A paused breast or pumping event keeps its durations and only has its side statuses
          // reset to 0.
          sqLiteDatabase.execSQL("UPDATE "+ TABLE_Event +" SET " +
                  ""+ Event_Status +"=1 ,"+ BabyInfo_BabyId +"="+ mDefaultBabyId +","
                  + Event_Status1 + "=0, "
                  + Event_Status2 + "=0,"
                  + ""+ Event_EndTime +"="+ System.currentTimeMillis() +" WHERE " + Event_ID + "=" + mEventId);
        }
      }
    }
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
        // Non-breast events change only status, baby and updatetime.
        return sqLiteDatabase.update(TABLE_Event, cv, whereclause, null);

      } else { //mEventType == EventType.BREASTFEED || EventType.PUMPINGMILK
        cv.put(Event_EndTime, System.currentTimeMillis());
        // Breast and pumping events resume according to the start times in mEvent. Equal times
        // resume both sides, a later starttime1 resumes side 1, and otherwise side 2 resumes. With
        // starttime1 7,000 and starttime2 5,000, only side 1 restarts. endtime is also moved to
        // now.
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
      sqLiteDatabase.update(TABLE_Event, mContent, update, null);

      // mContent still holds status 2, the baby id and the new updatetime, so the side update
      // writes them too.
      if (mLastBreastSide == 1) {
        mContent.put(Event_EndTime, System.currentTimeMillis());
        mContent.put(Event_StartTime1, System.currentTimeMillis());
        mContent.put(Event_Status1, 2);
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
              + "=2 and " + Event_RecordStatus
              + "=0";
      Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
      if (cursor != null) {
        try {
          int mEventId;
          int mEventType;
          if (cursor.moveToFirst()) {
            do {
              mEventId = cursor.getInt(0);
              mEventType = cursor.getInt(1);

              if (mEventType == 5
                      || mEventType == 9) {

                if (cursor.getInt(2) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()
                        && cursor.getInt(3) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()) {
                  // Both sides ongoing: the total and both sides grow by the elapsed time, and
                  // both side statuses become 1.
                  sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +"," + Event_Duration1 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration1 +", " + Event_Duration2 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration2 +"," + Event_Status1 + "=1," + Event_Status2 + "=1 WHERE " + Event_ID + "=" + mEventId);
                } else if (cursor.getInt(2) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()) {
                  sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +"," + Event_Duration1 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration1 +", " + Event_Status1 + "=1 WHERE " + Event_ID + "=" + mEventId);
                } else if (cursor.getInt(3) == EnumManager.BreastOrPumpingStatus.ONGOING.ordinal()) {
                  sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration +"," + Event_Duration2 +"="+ System.currentTimeMillis() +"-"+ Event_UpdateTime +"+"+ Event_Duration2 +", " + Event_Status2 + "=1 WHERE " + Event_ID + "=" + mEventId);
                }
              } else {
                // Other types add the elapsed time to duration only.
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
      // After the loop, the rows it updated are no longer at status 2. This statement therefore
      // only reaches rows still at 2, such as a type 5 or 9 row with no ongoing side, or rows left
      // behind by an exception in the loop. The next two statements then pause any status 0 row
      // whose side status is still 2, adding elapsed time to that side.
      sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + "," + Event_Duration + "=" + System.currentTimeMillis() + "-" + Event_UpdateTime + "+" + Event_Duration + " WHERE " + Event_Status + "=2 and " + Event_RecordStatus + "=0");
      sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + ","+ Event_Duration1 + "=" + System.currentTimeMillis() + "-" + Event_UpdateTime + "+" + Event_Duration1 + ", " + Event_Status1 + "=1 WHERE " + Event_Status + "=0 and " + Event_Status1 + "=2 and " + Event_RecordStatus + "=0");
      sqLiteDatabase.execSQL("UPDATE " + TABLE_Event + " SET " + Event_Status + "=0 ," + BabyInfo_BabyId + "=" + mDefaultBabyId + ","+ Event_Duration2 + "=" + System.currentTimeMillis() + "-" + Event_UpdateTime + "+" + Event_Duration2 + ", " + Event_Status2 + "=1 WHERE " + Event_Status + "=0 and " + Event_Status2 + "=2 and " + Event_RecordStatus + "=0");
	  }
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
		cv.put(Event_Status, mEvent.getEventStatus().ordinal());
		if (mEvent.getEventType() == EnumManager.EventType.MEDICINE) {
			cv.put(Event_Unit, mEvent.getUnit().ordinal());
		} else {
			if (mEvent.getUnit() != null) {
				cv.put(Event_Unit, mEvent.getUnit().ordinal());
			}
		}
		if (mEvent.getEventType() != EnumManager.EventType.PHOTO) {
			cv.put(Event_Status, mEvent.getEventStatus().ordinal());
			cv.put(Event_Note, mEvent.getNote());
		} else {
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
			returnRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnRet;
	}

	/**
	 * Overwrites the timing, side and status columns for the id, with left values in the 1 columns
	 * and right values in the 2 columns. Returns the number of rows changed, or -1 on an
	 * exception.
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

	/**
	 * event 取得
	 */
	public Event getEventByID(int eventID) {
		// First reads only the type, then rereads the row with the projection that type needs.
		// Types 5 and 9 are wrapped in BreastAndPumpingMilk; every other type becomes an Event
		// whose unit, subtype and duration come from positions 12, 13 and 16 of
		// EventDurationArray. Deleted rows are returned too. Null means no such id or an error,
		// and both cursors are closed by their finally blocks even on the early returns.
		Cursor cursor = null;
		Event event = null;
		synchronized (DBLOCK) {
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();
			cursor = sqLiteDatabase.rawQuery("select eventtype" + " from "
					+ TABLE_Event + " where _eventid =" + eventID, null);
			if (cursor == null) {
				return null;
			}
			try {
				if (cursor.moveToFirst()) {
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
						Cursor detailCursor = sqLiteDatabase.query(TABLE_Event,
								EventDurationArray, Event_ID + "=" + eventID,
								null, null, null, null);

						if (detailCursor != null) {
							try {
								if (detailCursor.moveToFirst()) {
									event = new Event(detailCursor.getInt(0), detailCursor.getShort(1),  
									detailCursor.getInt(2), detailCursor.getLong(3), detailCursor.getLong(4),
									detailCursor.getLong(5), detailCursor.getLong(6), detailCursor.getString(7), 
									detailCursor.getString(8), detailCursor.getString(9),
									detailCursor.getShort(10), detailCursor.getFloat(11), detailCursor.getInt(12),
									detailCursor.getInt(13), false, detailCursor.getLong(16));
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
		return null;
	}

	/**
	 * Reads by event id alone, with no type or recordstatus filter. Returns null when the row is
	 * missing or on error, and closes the cursor.
	 */
	public BabyPhoto getBabyPhotoByID(int id) {
		Cursor c = null;
		try {
			String whereClause = Event_ID + "=" + id;
			String[] columns = new String[] { Event_ID, Event_Note,
					Event_SourceUri, BabyInfo_BabyId, Event_CreateTime };
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
				c = sqLiteDatabase.query(TABLE_Event, columns, whereClause,
						null, null, null, null);
			}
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
	 * The column order is id, note, uri, baby, createtime, while the BabyPhoto constructor takes
	 * baby, id, time, note, uri.
	 */
	private BabyPhoto createBabyPhoto(Cursor c) {
		if (c != null) {
			if (c.moveToFirst()) {
				int eid = c.getInt(0);
				String note = c.getString(1);
				String uri = c.getString(2);
				int aid = c.getInt(3);
				long ts = c.getLong(4);
				return new BabyPhoto(aid, eid, ts, note, uri);
			}
		}
		return null;
	}

	/**
	 * The baby's live eventtype 10 rows, latest starttime first; the columns are sourceuri, id,
	 * note, createtime.
	 */
	public Cursor getBabyAllPhotoUris(int aid) {
		try {
			String[] columns = new String[] { Event_SourceUri, Event_ID,
					Event_Note, Event_CreateTime };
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
		// Not limited to one baby; both bounds of the createtime range are included. Newest rows
		// first.
		try {
			String[] columns = new String[] { Event_SourceUri, Event_ID, Event_CreateTime };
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
	public Cursor getBabyFirstPhotoUris(int offset, int babyID) {
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();

		sb.append("select ").append(Event_ID);
		sb.append(", ").append(Event_SourceUri).append(" from ")
				.append(TABLE_Event).append(" where ");

		sb.append(Event_Type).append("=")
				.append(EnumManager.EventType.PHOTO.ordinal());
		sb.append(" and ").append(BabyInfo_BabyId).append("=").append(babyID);
		sb.append(" and ").append(Event_RecordStatus).append("=0");
		// Photos are ordered newest first, and the first offset rows are skipped. For example,
		// offset 0 gives the newest photo and offset 2 gives the third newest. An offset past the
		// end gives an empty cursor.
		sb.append(" order by ").append(Event_CreateTime).append(" desc limit 1 offset ").append(offset);

		// Runs without DBLOCK; returns null only when rawQuery throws.
		try {
			cursor = getReadableDatabase().rawQuery(sb.toString(), null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns -1 on error, and closes the cursor either way.
	 */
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
		// One row holding the latest createtime of a live HYGIENE row with subtype 1 created after
		// from (exclusive), across all babies. The value is NULL when no such row exists.
		Cursor cursor = null;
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
		// A row matches when its starttime or endtime falls inside the window, both ends included.
		// With a window of 100 to 200, an event from 150 to 300 is returned, while one from 50 to
		// 250 is not, because neither of its ends is inside.
		try {
			String[] columns = new String[] { Event_StartTime, Event_EndTime,
					Event_Duration };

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
		// Only starttime is tested, so an event that began before start and ends inside the window
		// is left out.
		try {
			String[] columns = new String[] { Event_StartTime, Event_EndTime,
					Event_Duration };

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
		// Same filter as getLongestHaveEndTimeEventsStatistics, returning only the start and end
		// columns.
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
		// Matches rows with starttime or endtime in the window, and also rows started in the
		// window whose endtime is 0.
		try {
			String[] columns = new String[] { Event_StartTime, Event_EndTime};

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
		// starttime must be strictly after startTime, and only live HYGIENE rows with subtype 1
		// are returned.
		try {
			String[] columns = new String[] { Event_StartTime };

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
		// type is a comma-separated list pasted into IN( ), for example "5,9"; both time bounds
		// are included.
		try {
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
		// Adds up amount as stored, with no unit conversion. SUM over no rows is NULL, which
		// getFloat reads as 0, so 0 can also mean that no rows matched.
		try {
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

	/**
	 * Returns the mark of the first matching live diary row for the baby in the createtime range.
	 * With no ORDER BY, the first row is whichever SQLite returns. Returns 0 when there is none or
	 * on error.
	 */
	public byte getMilestoneMark(long createTime, long ts, int aid) {
		try {
			String[] columns = { Event_Mark };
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
					cursor.close();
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
		// Soft delete limited to eventtype 3, so a non-diary id changes nothing. Returns true
		// whenever no exception is thrown.
		ContentValues cv = new ContentValues();
		cv.put(Event_RecordStatus, Integer.valueOf(1));
		if (BabyCarePlus.ENABLE_DEBUG) {
			Log.v("SqlOperate" + TABLE_Event + ":delete BabyDiary id="
					+ diaryID);
		}
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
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
		// Pages through live diary rows of all babies whose note contains keyWord, newest first;
		// offset 20 and pagesize 10 return rows 21 to 30. The loop starts at index 1 because index
		// 0 of DiaryArray is replaced by the _id alias.
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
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
		// BabyDiary_CreateTime and BabyDiary_UpdateTime hold createtime and updatetime, the same
		// names as event_v2's columns, so the values land in the right place. The eventtype comes
		// from the object, while the update and delete methods only touch eventtype 3 rows.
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
		// Changes only a row of eventtype 3 with that id. Returns true whenever no exception is
		// thrown.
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
		// No type or recordstatus filter, so any event id returns its diary columns.
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getReadableDatabase();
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

		// No ORDER BY, so rows come in SQLite's order.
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
		// Highest live diary id across all babies, NULL when there is none. The caller closes the
		// cursor.
		Cursor cursor = null;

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
		// Physically deletes the event_v2 row with that id, whatever its type.
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				String whereClause = Event_ID + "=" + eventID;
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
		// Soft delete with the id bound as a parameter; whereClause holds the whole UPDATE
		// statement.
		try {
			synchronized (DBLOCK) {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				String whereClause = "UPDATE " + TABLE_Event + 
				" SET " + Event_RecordStatus + " = 1 WHERE " + Event_ID + " = ?";
				sqLiteDatabase.execSQL(whereClause, new Object[] { eventID });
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

        // getNote().toString() runs before the try, so a null note throws to the caller. The row
        // is typed GROWTH, and failures inside the try are only printed.
        ContentValues itemValues = new ContentValues();
        itemValues.put(BabyInfo_BabyId, lifeRecord.getBabyID());
        itemValues.put(Event_CreateTime, lifeRecord.getCreateTime());
        itemValues.put(Event_StartTime, lifeRecord.getStartTime());
        itemValues.put(Event_UpdateTime, lifeRecord.getUpdateTime());
        itemValues.put(Event_Weight, lifeRecord.getWeight());
        itemValues.put(Event_Height, lifeRecord.getHeight());
        itemValues.put(Event_HeadSize, lifeRecord.getHeadSize());
        itemValues.put(Event_Note, lifeRecord.getNote().toString());
        itemValues.put(Event_RecordStatus, lifeRecord.getRecordStatus());
        itemValues.put(Event_LocalTimeZone, lifeRecord.getLocalTimeZone());
        itemValues.put(Event_Type, (byte) EnumManager.EventType.GROWTH.ordinal());
              
        try {
            synchronized (DBLOCK) {
                SQLiteDatabase database = getWritableDatabase();
                database.insert(TABLE_Event, null, itemValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * update lifeRecord 
	 * @param lifeRecord
	 * @return true if the update ran without error
	 */
	public boolean updateLifeRecord(LifeRecord lifeRecord) {
		// getLifeRecordID is the row's _eventid in event_v2, and the row is retyped as GROWTH on
		// every update.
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
		// Columns follow EventLifeRecordColumns, so LifeRecordEventColumnsIndex gives their
		// positions. Deleted rows are included.
		try {
			synchronized (DBLOCK) {
			return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns, Event_ID+"="+lifeRecordId, null, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The ORDER BY text comes from PublicFunction.getOrderByGrowthUp for the given style.
	 */
	public Cursor getAllLifeRecordInfo(int babyId, int sort_style) {
		String orderBy = PublicFunction.getOrderByGrowthUp(sort_style);
		
		try {
			synchronized (DBLOCK) {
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
		// With all false, only records starting on or after the baby's due date are kept.
		// getBabyDueTime returns 0 when no due date is set, so then every record passes. Rows with
		// height 0 are left out, so weight-only entries do not appear. Oldest first.
		String order = Event_StartTime +" asc";
		try {
			synchronized (DBLOCK) {
				if (all) {
					return getReadableDatabase().query(TABLE_Event, EventLifeRecordColumns,  Event_Type+" =14 AND "+BabyInfo_BabyId+"="+babyId+" AND "+ Event_Height+">0 AND "+Event_RecordStatus+"=0", null, null, null, order);
				}else{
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
		// all is a boxed Boolean, so a null argument throws on unboxing. Otherwise the same rules
		// as getAllHeightRecord apply, with weight > 0.
		String order = Event_StartTime+" asc";
		try {
			synchronized (DBLOCK) {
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
		// Same rules as getAllHeightRecord, filtering on headsize > 0.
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
		// Cutoff and ordering use starttime here, while getLastestWeight and getLastestHeadSize
		// use createtime. Returns at most one row of starttime and height.
		try {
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
	 
		// At most one row of starttime and weight, chosen by the latest createtime at or before
		// time.
		try {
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
		// Same as getLastestWeight, but for headsize.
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
		// Returns every live growth record, oldest first, so the latest is the last row.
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

	/**
	 * Live growth rows whose starttime lies in the range, both ends included.
	 */
	public Cursor getLiferecordIDay(int babyId,long twelveOfDay ,long twentyOfDay) {
		try {
			synchronized (DBLOCK) {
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
		// Columns: start, end, subtype, duration1, duration2. Returns null on error.
		Cursor c = null;
		try {
			synchronized (DBLOCK) {
				c= getReadableDatabase().query(TABLE_Event, new String[]{Event_StartTime,Event_EndTime,Event_SubType,Event_Duration1,Event_Duration2},BabyInfo_BabyId+"="+babyId+" AND "+Event_StartTime +" BETWEEN "+time1+" AND "
						+time2+" AND "+ Event_Type+"="+eventtype.ordinal()+" AND "+Event_RecordStatus+"=0", null,null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Live DIAPER rows of the baby with starttime in the range; the columns are start, subtype,
	 * end.
	 */
	public Cursor getDiaperStatisticsData(int babyId, long firstDayOfMonth, long lastDayOfMonth, int offset) {
		Cursor cursor = null;
		
		try {
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(
						TABLE_Event,
						new String[]{Event_StartTime,Event_SubType,Event_EndTime},
						BabyInfo_BabyId+"="+babyId+" AND "+Event_StartTime +" BETWEEN "+firstDayOfMonth+" AND "+lastDayOfMonth+" AND "+ Event_Type+"="+EnumManager.EventType.DIAPER.ordinal()+" AND "+Event_RecordStatus+"=0",
						null,null, null, null);
			}
		} catch (Exception e) {
			Log.v("cusor of diaper is null");
			e.printStackTrace();
		}
		
		return cursor;
	}

	/**
	 * Every live row of the baby, of any type, whose start or end time falls in the range; the
	 * ordering comes from Events.getEventOrder.
	 */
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

	/**
	 * Only starttime is tested, and types 3 and 14 are left out.
	 */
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
		// Leaves out types 10, 11, 3 and 14, and tests only starttime.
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

	/**
	 * filters is a comma-separated type list pasted into IN. A row matches when its start or end
	 * falls in the range.
	 */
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
		// Any position other than 0 or 1 adds no time condition and keeps the paging limit. offset
		// 40 with pageSize 20 gives the limit "40,20", rows 41 to 60 in sort order.
		String order = Events.getEventOrder(sort);
		String limit = offset+","+pageSize;
		Cursor cursor = null;
		String selection = BabyInfo_BabyId+"="+babyId+" AND "+ Event_Type+" IN  ( "+filters+") AND "+ Event_RecordStatus+" =0";
		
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

	/**
	 * Live rows of the type with starttime in the range; the columns are amount, start, end,
	 * subtype.
	 */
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

	/**
	 * The baby's live eventtype 16 rows, latest starttime first.
	 */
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

	/**
	 * Sums endtime minus starttime over rows whose start or end falls in the window, counting each
	 * row's full span even when part of it lies outside. With a window of 100 to 200, an event
	 * from 150 to 300 adds 150. Returns 0 when no row matches or on error.
	 */
	public long getEventTotalDuration(int babyId ,long startTime,long endTime,EnumManager.EventType eventtype) 
	{
		String sql = " SELECT SUM("+Event_EndTime+"-"+Event_StartTime +")FROM "+ TABLE_Event+" WHERE "+BabyInfo_BabyId+"="+babyId+" AND "+Event_Type+"="+eventtype.ordinal()+ " AND ("+Event_StartTime +" BETWEEN "+startTime+
				" AND "+endTime+" OR " +Event_EndTime+" BETWEEN "+startTime+" AND "+endTime+") AND "+Event_RecordStatus+"=0";
		long result=0;
		try {
			synchronized (DBLOCK) {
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

	/**
	 * order is the direction word placed after createtime, for example desc.
	 */
	public Cursor getNoteInDay(int babyId, long firstDay, long lastDay,
			String order) {
		try {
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
			// Returns num rows starting at row current, newest starttime first; current 0 and num
			// 20 give the first 20. A non-empty strType is pasted into IN( ). No DBLOCK is taken.
			String eventtype = "";
	        if(!strType.equals(""))
	            eventtype = " and eventtype in ("+ strType +")";
	        else{
		         eventtype =" and eventtype not in(3,14) ";
		        }
	         
			String selection = BabyInfo_BabyId + "=" + babyId + eventtype+" AND "
					+ Event_RecordStatus + "=0";
			return getReadableDatabase().query(TABLE_Event,
					EventArray, selection, null, null,
					null, Event_StartTime + " desc ", current + "," + num);
		
		}

	/**
	 * Adds a strict starttime < olderTime bound. An empty strType here leaves out only type 14, so
	 * diaries are included, unlike in the four-argument overload.
	 */
	public Cursor getLimitedNumberEvent(int babyId, String strType, int num, int current, long olderTime){
		String eventtype = "";
        if(!strType.equals(""))
            eventtype = " and eventtype in ("+ strType +")";
        else{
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
		// The baby's live diary rows, newest createtime first, num rows starting at row current.
		String selection = Event_Type + "=3 AND "+Event_RecordStatus+"=0"+" AND "+
				BabyInfo_BabyId+"="+babyId;
		return getReadableDatabase().query(TABLE_Event,
				DiaryArray, selection, null, null,
				null, Event_CreateTime + " desc ", current + "," + num);
		}

	// query the babyinfo rows updated after the given time
	public Cursor getAllSubmitBabyInfos(long updatetime){
		// Includes soft-deleted babies, so deletions are returned too. Returns rows updated
		// strictly after updatetime, oldest update first.
		String sql = "select * from "+BabyCareSQLiteOpenHelper.TABLE_BabyInfo+" where "+BabyCareSQLiteOpenHelper.BabyInfo_UpdateTime+" > "+updatetime+" order by "+ BabyCareSQLiteOpenHelper.BabyInfo_UpdateTime;
		try {
        return getReadableDatabase().rawQuery(sql, null);
    	} catch (Exception e) {
			e.printStackTrace();
			Log.v("***********************query查询出错啦"+e.getLocalizedMessage());
			return null;
		}  
	}

	/**
	 * 获取所有数据不管数据是否删除
	 */
	public List<BabyInfo> getAllBabysIgnoreIsDelete() {
		// Reads deleted and live babies alike, with the same positions as getAllBabyInfo. Returns
		// null on error.
		try {
			String[] projection = new String[] { BabyInfo_BabyId,
					BabyInfo_BabyName, BabyInfo_BirthDate, BabyInfo_Gender,
					BabyInfo_CreateTime, BabyInfo_UpdateTime, BabyInfo_ImgUri,
					BabyInfo_Weight, BabyInfo_Height, BabyInfo_Note,
					BabyInfo_LocalTimeZone, BabyInfo_CreateOperator,
					BabyInfo_UpdateOperator, BabyInfo_RecordStatus, BabyInfo_DueDate };
			Cursor cursor = null;
			synchronized (DBLOCK) {
				cursor = getReadableDatabase().query(TABLE_BabyInfo, projection,
						null, null, null, null, null);
			}
			try {
				List<BabyInfo> results = new ArrayList<BabyInfo>(cursor.getCount());
				while (cursor.moveToNext()) {
					BabyInfo babyInfo = new BabyInfo(cursor.getInt(0), cursor.getString(1), 
							cursor.getLong(2), 
							cursor.getShort(3) == 0 ? EnumManager.Gender.BOY : EnumManager.Gender.GIRL,
							cursor.getLong(4), 
							cursor.getLong(5), 
							cursor.getString(6), 
							cursor.getFloat(7), 
							cursor.getFloat(8), 
							cursor.getString(9), 
							cursor.getString(10), 
							cursor.getString(11),
							cursor.getString(12),
							((byte) cursor.getShort(13)) == 0 ? EnumManager.RecordStatus.NORMAL : EnumManager.RecordStatus.DELETED,
							cursor.getLong(14));
					results.add(babyInfo);
				}
				return results;
			} finally {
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
		// SELECT * of event_v2, so columns follow TABLE_Event_CREATE. Deleted rows are included,
		// oldest update first.
		try {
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
		/**
		 * Positions of the EventLifeRecordColumns projection.
		 */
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
		// Copies every stored field of the object into a new row, which gets a new local _eventid
		// rather than the object's id. Status and side statuses are written only when not null;
		// otherwise they stay NULL. MEDICINE needs a non-null unit. Returns true unless an
		// exception is thrown.
		ContentValues values = new ContentValues();
		values.put(BabyInfo_BabyId, event.getBabyID());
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
	
		// Same fields as insertEventInSync except createtime, which keeps its stored value. The
		// row is picked by the object's id.
		ContentValues values = new ContentValues();

		values.put(BabyInfo_BabyId, event.getBabyID());
		values.put(Event_Type, event.getEventType().ordinal());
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
				getWritableDatabase().update(TABLE_Event,
						values, Event_ID + "=" + event.getEventID(), null);
			}


		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Unlike insertBabyInfo, writes other1 and other2 and leaves due_date NULL.
	 */
	public  boolean insertBabyInfoInSync(BabyInfo babyInfo) {
		ContentValues values = new ContentValues();

		values.put(BabyInfo_BabyName, babyInfo.getBabyName());
		values.put(BabyInfo_BirthDate, babyInfo.getBirthDate());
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
		values.put(BabyInfo_RecordStatus, babyInfo.getRecordStatus().ordinal());
		values.put(BabyInfo_Other1, babyInfo.getOther1());
		values.put(BabyInfo_Other2, babyInfo.getOther2());
		try {
			synchronized (DBLOCK) {
				getWritableDatabase().insert(TABLE_BabyInfo, null, values);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Overwrites by id like updateBabyInfo, but writes other1 and other2 and leaves due_date
	 * unchanged.
	 */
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

	/**
	 * Reads the migration counter kept on this instance.
	 */
	public int getCurrentHadUpdatedItemCount(){
		return currentHadUpdateDataItemCount;
	}
}
