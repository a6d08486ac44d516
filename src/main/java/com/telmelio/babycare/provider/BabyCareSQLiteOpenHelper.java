package com.telmelio.babycare.provider;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class BabyCareSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A higher value runs
     * onUpgrade on existing installs. A lower one runs onDowngrade, which throws by default.
     */
    private static final int DB_VERSION = 90;
    public static final String DB_NAME = "BabyCare.db";

    public static final String LASTUSEDTIME = "lastusedtime";
    public static final String REPEATTIMES = "repeattimes";
    public static final String REMAINTIME = "remaintime";
    public static final String SNOOZE = "snooze";
    /**
     * The key includes _eventid, the primary key, so uniqueness always holds. The leading columns
     * fit lookups by baby and record status with newest start time first. The table and column
     * names are written out here, not taken from the fields, so renaming a column field means
     * editing this SQL too.
     */
    private static final String TABLE_History_CREATE_INDEX = "CREATE Unique INDEX MAIN.[history_index] On [event_v2] ([_babyid] ,[recordstatus] ,[starttime] DESC,[eventtype] ,[_eventid] )";
    /**
     * Also unique only through _eventid. It leads with status DESC, so it serves lookups that
     * filter or sort on status before baby and type. Like the history index, it hard-codes
     * event_v2 and its column names.
     */
    private static final String TABLE_Event_CREATE_INDEX = "CREATE Unique INDEX MAIN.[event_index] On [event_v2] ([status] DESC,[_babyid] ,[eventtype] ,[starttime] DESC,[_eventid] )";
    private Context mContext;
    /**
     * A single shared monitor object. It is final and static, so every block that synchronizes on
     * it uses the same instance.
     */
    public static final Object[] DBLOCK = new Object[]{};

    /**
     * This is an instance field, so it may name static columns declared further down. Static
     * fields are set when the class initializes, before any instance exists. The static arrays
     * below can only list names declared above them.
     */
    public String[] EventLifeRecordColumns = new String[]{
            Event_ID, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime,
            Event_Weight, Event_Height, Event_HeadSize, Event_Note, Event_RecordStatus,
            Event_LocalTimeZone, Event_Type
    };


    /**
     * These names are public and not final. The CREATE strings are built from them once, at class
     * initialization, so reassigning a name later does not change the SQL already built.
     */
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
     * SQLite maps these declared types by affinity. LONG and BOOLEAN get NUMERIC affinity, TINYINT
     * gets INTEGER, and VARCHAR(n) gets TEXT. The lengths are not enforced, so a 60-character name
     * still fits in VARCHAR(50).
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

    /**
     * AUTOINCREMENT keeps a row id from being reused after its row is deleted, at the cost of a
     * lookup in sqlite_sequence on each insert.
     */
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
     * The index statements above name this table directly.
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
    public static String Event_Duration2 = "duration2";

    public static String Event_StartTime1 = "starttime1";
    public static String Event_Status1 = "status1";

    public static String Event_StartTime2 = "starttime2";

    public static String Event_Status2 = "status2";

    public static String Event_Sequence = "sequence";
    // breast end


    public static String Event_Note = "note";
    public static String Event_Status = "status";
    public static String Event_SourceUri = "sourceuri";

    public static String Event_OriginalUri = "originaluri";

    public static String Event_RecordStatus = "recordstatus";
    public static String Event_LocalTimeZone = "localtimezone";
    public static String Event_CreateOperator = "createoperator";
    public static String Event_UpdateOperator = "updateoperator";
    public static String Event_Mark = "mark";
    public static String Event_Title = "title";

    // life record
    public static String Event_Weight = "weight";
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
     * Every column listed in these projections must exist in TABLE_Event_CREATE, or a query using
     * the array fails with no such column.
     */
    private static String[] EventArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime, Event_EndTime, Event_Amount, Event_Unit,
            Event_SubType, Event_Amount1, Event_Amount2, Event_Duration, Event_Duration1, Event_Duration2, Event_StartTime1, Event_Status1, Event_StartTime2, Event_Status2
            , Event_Sequence, Event_Note, Event_Status, Event_SourceUri, Event_OriginalUri, Event_CreateOperator, Event_UpdateOperator, Event_Title, Event_Mark
    };
    private static String[] EventSimpleArray = new String[]{
            Event_ID, Event_Type
    };

    /**
     * This array lists the same columns in the same order as EventPumpingMilkArray.
     */
    public static String[] EventBreastArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime, Event_EndTime, Event_Note
            , Event_CreateOperator, Event_UpdateOperator, Event_Status, Event_Duration1, Event_StartTime1, Event_Status1, Event_Duration2, Event_StartTime2, Event_Status2, Event_Sequence
            , Event_Duration,Event_SubType,Event_Amount
    };
    public static String[] EventDurationArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime, Event_EndTime
            , Event_Note, Event_CreateOperator, Event_UpdateOperator, Event_Status, Event_Amount, Event_Unit, Event_SubType, Event_SourceUri, Event_OriginalUri, Event_Duration
    };
    public static String[] EventPumpingMilkArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_StartTime, Event_EndTime, Event_Note
            , Event_CreateOperator, Event_UpdateOperator, Event_Status, Event_Duration1, Event_StartTime1, Event_Status1, Event_Duration2, Event_StartTime2, Event_Status2, Event_Sequence
            , Event_Duration, Event_SubType, Event_Amount
    };
    private static String[] DiaryArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_CreateTime, Event_UpdateTime, Event_Note, Event_Mark, Event_Title, Event_LocalTimeZone, Event_RecordStatus, Event_CreateOperator, Event_UpdateOperator, Event_StartTime
    };
    private static String[] LifeRecordArray = new String[]{
            Event_ID, Event_Type, BabyInfo_BabyId, Event_StartTime, Event_UpdateTime, Event_Note, Event_Weight, Event_Height, Event_HeadSize, Event_LocalTimeZone, Event_RecordStatus, Event_CreateOperator, Event_UpdateOperator
    };
    /**
     * One wide table holds every event kind. Only the id, type, baby, create and update columns
     * are NOT NULL. Each kind fills its own subset and leaves the rest null.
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

    /**
     * The default is the text '0'. Under the column's INTEGER affinity it is stored as the integer
     * 0.
     */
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

    private int currentHadUpdateDataItemCount = 0;
}
