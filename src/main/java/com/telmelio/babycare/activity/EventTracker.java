/*
 * Shows a baby's logged events as a scrolling list, with a date header row at the start of each
 * day, loaded from the database one page at a time. onCreate reads preferences and any filter
 * passed in the intent, then builds the views and the footer tabs. onResume resets the paging
 * state, counts the matching events, loads the first page through fillAdapter and binds it with
 * bindAdapter. Later pages load through AsynchTask when the scroll listener sees the last row, and
 * each page appends to the shared logList that EventInfoAdapter draws from. Tapping a header row
 * opens the add screen, and tapping an event row opens a gallery or an edit/share/delete dialog.
 * Confirming a delete or the category filter calls onResume again, which reloads the list from
 * offset zero.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.babycare.BabyCare;
import com.telmelio.babycare.R;
import com.telmelio.babycare.dialog.ExportEventDialog;
import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.BabyPhoto;
import com.telmelio.babycare.provider.BabyPhotoDataFactory;
import com.telmelio.babycare.provider.BabyVoiceRecord;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventShowInfo;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.util.MyMusicManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycare.view.BabyInfoBar;
import com.telmelio.util.AsyncImageLoader;
import com.telmelio.util.Log;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTracker  extends Activity{
	private BabyCare mBabyCare;
	/**
	 * Id of the event last touched: the tapped row's view id, or the largest event id after
	 * insertPhoto or insertRecord.
	 */
	private int mCurrentEventId;
	/**
	 * Index into EnumManager.Feed_Unit values, read from the "feed_unit" preference with default
	 * 0, used to convert feed amounts stored in ml.
	 */
	private int mFeedType;
	/**
	 * Index into EnumManager.Solid_Unit values, read from "solid_unit" with default 0, used to
	 * convert solid amounts stored in grams.
	 */
	private int mSolidUnitType;
    /**
     * Running day marker for fillAdapter: a header row is inserted whenever an event's day differs
     * from this day, and the marker then moves to that event's day.
     */
    private Calendar mTheDayStartDate;
    private Calendar mBirthDate;
    private BabyInfoBar mBabyInfoBar;
    /**
     * Age calculation choice passed to PublicFunction.getBabyAgeInfo for the header rows; the
     * preference defaults to 1.
     */
    private int mAgeCalculateIndex;
    /**
     * Edge length in pixels of the square photo thumbnails, chosen from the screen density in
     * getPhotoImageSize.
     */
    private int mPhotoSize;
    /**
     * Folder path handed to History.createFileSystem when insertRecord moves a voice file into
     * place.
     */
    public static String AUDIO_FILE_SYSTEM = "/BabyCareData/audio";
    private ListView mEventListView;
    private SharedPreferences saveData;
    /**
     * Row shown after the first page is bound; onResume resets it to 0, so a reload starts at the
     * top.
     */
    private int mSelectedPosition;
    private int mBabyID = 1;
    /**
     * Tells AsynchTask.onPostExecute whether to scroll to mSelectedPosition on the first load or
     * to currentItemCount on later pages.
     */
    private boolean isFirstLoad = true;
    private EventInfoAdapter mEventSummaryAdapter;
    private EnumManager.EventType[] mEventTypes;
    /**
     * Rows in display order, both date headers and events; onResume clears it, fillAdapter appends
     * to it and bindAdapter hands a copy to the adapter.
     */
    private List<EventShowInfo> logList = new ArrayList<EventShowInfo>();
    private BabyVoiceRecord babyRecord;
    private String iconUri;
    private long saveTagTime;
    private Format systemFormat;
    /**
     * One flag per category in the filter dialog, in the order of mEventTypes; the last entry,
     * index 10, is the "other" choice.
     */
    private boolean[] mCheckedItems = new boolean[11];
    /**
     * Event type numbers joined with " , " and passed to the count and page queries; the intent
     * extra in onCreate sets a single type followed by a space.
     */
    private String FilterEventStr = "";
    private static final int DIALOG = 1;
    private static final int ADD_EVENT = 0;
    private static final int ADD_PHOTO = 1;
    private static final int ADD_RECRD = 2;
    /**
     * Page size: each scroll-triggered load asks for at most 25 events.
     */
    private static int BASE_LOADING_ITEMS_COUNT = 25;
    /**
     * Number of events already requested; it advances when a page is requested, not when the page
     * arrives.
     */
    private int offset;
    /**
     * Number of events matching the current filter, counted in onResume; paging stops once offset
     * reaches it.
     */
    private int totalDiaryItemsCount = 0;
    /**
     * True while a page task runs; it is also set for good once every event is loaded, so scroll
     * callbacks do nothing until onResume clears it.
     */
    private boolean isLoading = false;
    /**
     * List rows counted so far, events plus date headers (fillAdapter adds one for each header);
     * used as the scroll target after later pages.
     */
    private int currentItemCount;
    private View loadingView;
    private AsynchTask mAsynchTask;
    private ImageButton imgBtnAddTrans;
    DataCenter mDataCenter;
    /**
     * The add button opens the event editor for a new event starting at the current time.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showAddDialog(System.currentTimeMillis());
		}
    };
    /**
     * Bullet icon for each event type, indexed by the type's number or ordinal (14 slots); slot 10
     * holds -1, which getView treats as a photo and replaces with a thumbnail.
     */
    private final Integer[] mBulletIconArray = {
        R.drawable.ic_nurse_bullet,
        R.drawable.ic_sleep_bullet,
        R.drawable.ic_diaper_bullet,
        R.drawable.ic_note_bullet,
        R.drawable.ic_other_bullet,
        R.drawable.ic_other_bullet,
        R.drawable.ic_medicine_bullet,
        R.drawable.ic_other_bullet,
        R.drawable.ic_vaccination_bullet,
        R.drawable.ic_pumping_milk_bullet,
        -1,
        R.drawable.ic_record_bullet,
        R.drawable.ic_mood_bullet,
        R.drawable.ic_health_bullet
    };
    /**
     * getView stores each row's tag under key -1; views without that tag are skipped. The view id
     * is the event id, and the tag is 1 for an event row or a time in milliseconds for a header
     * row.
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            Object rowTag = arg1.getTag(-1);
            if (rowTag == null) {
                return;
            }
            showListItemEventDialog(arg1.getId(),Long.parseLong(rowTag.toString()));
        }
    };
 
    /**
     * Starts the next page load when the list is scrolled to its last row.
     */
    AbsListView.OnScrollListener listScroll = new AbsListView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {            
        }

        @Override
        public void onScroll(AbsListView view,
                int firstVisibleItem,
                int visibleItemCount,
                int totalItemCount) {
            if(!isLoading) {
                // True when the last row is on screen, e.g. first visible 20 + 5 visible == 25
                // rows.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if(offset < totalDiaryItemsCount) {
                        int loadItemCount;
                        // Worked case with 60 events: onResume loads 25 (offset 25), the next
                        // scroll loads 25 (offset 50), then 50 + 25 > 60 so only 10 load (offset
                        // 60), and the following scroll reaches the else branch.
                        if (totalDiaryItemsCount < BASE_LOADING_ITEMS_COUNT) {
                            loadItemCount = totalDiaryItemsCount;
                        }else if (offset + BASE_LOADING_ITEMS_COUNT > totalDiaryItemsCount) {
                            loadItemCount = (int) (totalDiaryItemsCount - offset);
                        } else {
                            loadItemCount = BASE_LOADING_ITEMS_COUNT;
                        }
                        Integer [] parms={loadItemCount, offset};
                        mAsynchTask=new AsynchTask();
                        mAsynchTask.execute(parms);
                        // Advancing offset now, before the task finishes, keeps the next request
                        // from reloading the same rows; execute has already set isLoading through
                        // onPreExecute on this thread.
                        offset+=loadItemCount;
                    } else {
                        // Nothing is left to load; isLoading stays true so no further tasks start
                        // until onResume resets it.
                        isLoading = true;
                    }
                } 
            }
        }
    };
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect, and the title bar is
        // removed before setContentView, as Android requires.
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_summary);
        mPhotoSize = getPhotoImageSize();
        // The data center must exist before getBabyBirthDate and initialViews, which both query
        // it.
        mDataCenter=new DataCenter(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Bundle.getInt returns 0 when the key is absent, so an extras bundle without this key
            // filters on type 0. The type is turned into its checkbox position so the filter
            // dialog opens with that category ticked.
            int eventType = extras.getInt("event_tracker_filter");
            FilterEventStr = eventType + " ";
            mCheckedItems[getPositionInArrayByEventType(eventType)] = true;
        }
        Log.e("EventTracker onCreate!");
        mBabyCare = (BabyCare) getApplicationContext();
        saveData = getSharedPreferences(BabyCare.PREFS_NAME, MODE_PRIVATE);
        mFeedType = saveData.getInt("feed_unit", 0);
        mSolidUnitType = saveData.getInt("solid_unit", 0);
        // Baby id from preferences, defaulting to 1; it selects the events, the birth date and the
        // skin used by the whole screen.
        mBabyID = saveData.getInt(BabyCare.BABY_ID, 1);
        mAgeCalculateIndex = saveData.getInt(Preferences.AGE_CALCULATE_METHOD, 1);
        mTheDayStartDate = Calendar.getInstance();
        mBirthDate = Calendar.getInstance();
        // Birth date of the selected baby, used to compute the age shown on each date header.
        mBirthDate.setTimeInMillis(getBabyBirthDate(mBabyID));
        
        initialViews();
        systemFormat = TimeFormatter.getSystemDateFormat(this);

        setTabContent();
    }
    /**
     * Returns 24, 36 or 48 pixels for low, medium or high density screens; any other density keeps
     * 36.
     */
    private int getPhotoImageSize() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int imageSize=36;

        switch(metric.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: 
                imageSize=24; 
                break;
            case DisplayMetrics.DENSITY_MEDIUM: 
                imageSize=36; 
                break;
            case DisplayMetrics.DENSITY_HIGH: 
                imageSize=48; 
                break;
            default:
                break;            
        }
        return imageSize;
    }
    /**
     * Themes the footer tab bar with the current baby's skin and wires the four other tabs to
     * their activities; the event tracker tab itself only gets its highlighted icon.
     */
    private void setTabContent(){
    	LinearLayout tabLinearLayout = (LinearLayout) findViewById(R.id.footer);
        int babyID = saveData.getInt(BabyCare.BABY_ID, 1);
        // The skin index is stored under the baby id as its key, with 0 as the default, and it
        // indexes ThemeSettings.tabBackground.
        int babySkin = saveData.getInt(String.valueOf(babyID), 0);
        tabLinearLayout.setBackgroundResource(ThemeSettings.tabBackground[babySkin]);
    	
        LinearLayout tabHomeLinearLayout = (LinearLayout) findViewById(R.id.tabHomeLinearLayout);
        LinearLayout tabDiaryLinearLayout = (LinearLayout) findViewById(R.id.tabDiaryLinearLayout);
        LinearLayout tabGrowthUpLinearLayout = (LinearLayout) findViewById(R.id.tabGrowthUpLinearLayout);
        LinearLayout tabHistoryLinearLayout = (LinearLayout) findViewById(R.id.tabHistoryLinearLayout);
        View.OnClickListener viewOnClickListener = new View.OnClickListener(){

        	public void onClick(View arg0) {
        		Intent intent = null;
        		switch(arg0.getId()){
        		case R.id.tabHomeLinearLayout:
        			intent = new Intent(EventTracker.this, BabyCareMain.class);
        			break;
        		case R.id.tabHistoryLinearLayout:
        			intent = new Intent(EventTracker.this, History.class);
        			break;
        		case R.id.tabDiaryLinearLayout:
        			intent = new Intent(EventTracker.this, DiaryBook.class);
        			break;
        		case R.id.tabGrowthUpLinearLayout:
        			intent = new Intent(EventTracker.this, BabyGrowth.class);
        			break;
				default:
					break;
        			
        		}
        		if(intent != null){
        			startActivity(intent);
        		}
        	}
        };
        tabDiaryLinearLayout.setOnClickListener(viewOnClickListener);
        tabGrowthUpLinearLayout.setOnClickListener(viewOnClickListener);
        tabHistoryLinearLayout.setOnClickListener(viewOnClickListener);
        tabHomeLinearLayout.setOnClickListener(viewOnClickListener);
        
    	ImageView tabTrackerImageView = (ImageView) findViewById(R.id.tabTrackerImageView);
    	tabTrackerImageView.setImageBitmap(PublicFunction.buildTabBitmap(this, R.drawable.ic_tab_event_tracker, true, babySkin));
    }
    
    
    /**
     * Reads the birth date in milliseconds from the stored baby info for the given id.
     */
    private long getBabyBirthDate(int babyID){
        BabyInfo babyInfo =  mDataCenter.getBabyInfoByID(babyID);
        return babyInfo.getBirthDate();
    }
    /**
     * Maps an event type number to its checkbox position in the filter dialog, in the same order
     * as mEventTypes: 0 to 2 keep their value, 6 becomes 3, 13 becomes 9, and any other type
     * becomes 10, the last "other" choice.
     */
    private  int getPositionInArrayByEventType(int eventType){
        switch(eventType){
        case 0:
        case 1:
        case 2: {
            return eventType;
        }
        case 6:
            return  3;
        case 8:
            return  4;
        case 9:
            return  5;
        case 10:
            return  6;
        case 11:
            return  7;
        case 12:
            return  8;
        case 13:
            return  9;
        default: 
            return  10;
        }
    }
    /**
     * Resets all paging state and reloads from scratch; the delete and filter dialogs call it
     * directly for that reason.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.e("EventTracker onResume!");
        
        isLoading = false;
        offset = 0;
        isFirstLoad = true;
        mSelectedPosition = 0;
        currentItemCount = BASE_LOADING_ITEMS_COUNT;
        totalDiaryItemsCount = mDataCenter.getAllEventCount(mBabyID, FilterEventStr);
        Log.e("NO=" + totalDiaryItemsCount);
        // One day ahead of now, truncated by initializeTime to the start of that day, so the first
        // event can never match and always gets a header row.
        mTheDayStartDate.setTimeInMillis(System.currentTimeMillis() + 86400000);
        logList.clear();
        initializeTime();

        // With fewer events than one page, e.g. 8, the first load asks for 8, and offset becomes
        // 8, equal to the total, so scrolling loads nothing more.
        if(totalDiaryItemsCount < currentItemCount) {
            currentItemCount = totalDiaryItemsCount;
        }
        int firstPageCount = currentItemCount;
        // The first page is read on the main thread; later pages go through AsynchTask.
        fillAdapter(firstPageCount,offset);
        offset += firstPageCount;
        bindAdapter();

    }
    /**
     * Inflates the loading footer, wires the list and add button listeners, themes the list and
     * info bar with the baby's skin, and fills the info bar from the baby info and the latest life
     * record.
     */
    public void initialViews(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingView = inflater.inflate(R.layout.loading, null);
    	mEventListView = (ListView) findViewById(R.id.summary_list);
        imgBtnAddTrans = (ImageButton) findViewById(R.id.img_add_record);
        mEventListView.setOnScrollListener(listScroll);
        mEventListView.setOnItemClickListener(listItemClickListener);
        imgBtnAddTrans.setOnClickListener(mOnClickListener);
        
        
        
        mBabyInfoBar = (BabyInfoBar) findViewById(R.id.event_tracker_baby_info_bar);
        int mBabySkin = saveData.getInt(String.valueOf(mBabyID), 0);
        ThemeSettings.setListViewColor(mEventListView, mBabySkin, this);
        ThemeSettings.setBabyInfoBarColor(mBabyInfoBar, mBabySkin, this);
        LifeRecord lifeRecord = mDataCenter.getLatestLifeRecords(mBabyID);
		BabyInfo babyInfo =  mDataCenter.getBabyInfoByID(mBabyID);
        mBabyInfoBar.babySetValue(babyInfo, lifeRecord);
    }
    /**
     * Truncates the day marker to the start of its day.
     */
    public void initializeTime(){
        mTheDayStartDate = TimeFormatter.getStartDatetimeOfDay(mTheDayStartDate);
    }
    /**
     * The id comes from the row view's id and the tag from key -1. Header rows open the add screen
     * at the tag time. Photo events open the gallery, and other events get an edit/share/delete
     * dialog.
     */
    private void showListItemEventDialog(int id,long tag) {
        mCurrentEventId = id;
        // Tag 1 marks an event row; other tags are date header rows
        if (tag != 1){
            showAddDialog(tag);
        } else {
            final int eventId=id;
            final Event event = mDataCenter.getEventByID(eventId);
            if(event.getEventType() == EnumManager.EventType.Photo) {
                Intent goGallery = new Intent(this,DiaryGallery.class); 
                Bundle bundle = new Bundle();
                bundle.putInt("eventID",id);
                bundle.putLong("StartDate",event.getCreateTime());
                goGallery.putExtras(bundle);
                startActivity(goGallery);
            } else {
                
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.operation);
                // Icon by event type ordinal; photo events, whose slot holds -1, have already gone
                // to the gallery above.
                dialog.setIcon(mBulletIconArray[event.getEventType().ordinal()]);
                dialog.setMessage("           ");
                dialog.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Events with status HAPPENDING cannot be edited; the user only gets a toast.
                    if (event.getEventStatus() == EnumManager.EventStatus.HAPPENDING) {
                        Toast.makeText(EventTracker.this, getString(R.string.can_not_edit_running_event), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("eventTrakcer eventType is "+ event.getEventType());
                        // Voice records are edited in AddRecorder; every other type opens
                        // EventEdit in update mode with the baby spinner hidden.
                        if (event.getEventType()==EnumManager.EventType.Record){
                            Intent i = new Intent(EventTracker.this, AddRecorder.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("eventID", id);
                            bundle.putLong("StartDate",event.getCreateTime());
                            i.putExtras(bundle);
                            startActivity(i);
                        } else {
                            Intent intent = new Intent(EventTracker.this, EventEdit.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt(BabyCare.BABY_ID, mBabyID);
                            bundle.putBoolean(BabyCare.IS_UPDATE, true);
                            bundle.putBoolean(BabyCare.IS_HIDE_CHANGE_BABY_SPINNER, true);
                            bundle.putInt("eventid", id);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            dialog.cancel();
                        }
                    }
                }
                });
                
                dialog.setNeutralButton(R.string.share, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        // Running events cannot be shared. Voice records share their file by event
                        // id, and other events share their text with note and subtype.
                        if (event.getEventStatus() == EnumManager.EventStatus.HAPPENDING) {
                            Toast.makeText(EventTracker.this, getString(R.string.can_not_share_running_event), Toast.LENGTH_SHORT).show();
                        } else {
						    BabyInfo babyInfo=mDataCenter.getBabyInfoByID(mBabyID);
						    if (event.getEventType() == EnumManager.EventType.Record){
                                PublicFunction.shareEventFile(event.getEventID(),EventTracker.this,babyInfo.getBabyName(),1);
                            } else {
							    PublicFunction.shareEvent(event, EventTracker.this,babyInfo.getBabyName(),event.getNote(),event.getSubType()); 
					        }
							dialog.cancel();
						}
                    }
                });
                // Delete asks for confirmation first, as an event rather than a baby note.
                dialog.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        showConfirmDeleteDialog(false,id);
                        dialog.cancel();
                    }
                });
                dialog.create();
                dialog.show();                
            }
        }
    }
    /**
     * Opens EventEdit to add a new event for the current baby; the start time is
     * History.getCurrentDayTimeInMillis applied to the given time, either the current time or a
     * header row's tag.
     */
    private void showAddDialog(long tag) {
        Intent intent = new Intent(this, EventEdit.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BabyCare.BABY_ID, mBabyID);
        bundle.putBoolean(BabyCare.IS_UPDATE, false);
        bundle.putInt("addcategorytype", 0);
        bundle.putLong("StartDate",History.getCurrentDayTimeInMillions(tag));
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * When compressing, the compressed copy is written under a new name from History.setFileName
     * and that name is stored; otherwise the uri itself is stored as the image name. Create, start
     * and end times all equal starttime.
     */
    private void insertPhoto(String uri,String note,long starttime,boolean isCompressImage) {
        String imgName=History.setFileName();
        if(isCompressImage==true){
            History.compressPhotoToSettedSize(this,uri,imgName);                
        } else {
            imgName=uri;
        }
        
        BabyPhoto babyPhoto=new BabyPhoto(mBabyID,0,0,starttime,starttime,note,
                imgName,EnumManager.EventType.Photo,starttime,uri);
        mDataCenter.insertPhoto(babyPhoto);
        // Takes the largest event id as the id of the photo just inserted.
        mCurrentEventId = mDataCenter.getMaxEventId();

    }
    /**
     * Moves the file whose path is in iconUri into the audio folder, named from the start time
     * with an .amr extension. If File.renameTo fails, for example across file systems, nothing is
     * inserted and false is returned.
     */
    public boolean insertRecord(String record,String note,long starttime) {
        File sourceFile=new File(this.iconUri);
        String recordPath=History.createFileSystem(AUDIO_FILE_SYSTEM);
        recordPath=recordPath+"/"+TimeFormatter.formatSourceName(starttime)+".amr";
        if (sourceFile.renameTo(new File(recordPath))) {
            babyRecord=new BabyVoiceRecord(mBabyID,0,1,starttime,starttime,note,
                    recordPath,starttime);
            mDataCenter.insertRecord(babyRecord);
            mCurrentEventId = mDataCenter.getMaxEventId();
            return true;
        } else {
            return false;
        }
    }
    /**
     * Reads the file path from the MediaStore DATA column of the first row for the given content
     * uri; any exception is printed and "" is returned.
     */
    public String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = { Images.Media.DATA };
            String result = "";
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getString(column_index);
                cursor.close();
            } else
                result = "";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * On confirm, deletes either an event or a baby note by id and reloads the list through
     * onResume; cancel does nothing.
     */
    private void showConfirmDeleteDialog(boolean isNote, final int deleteId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(getString(R.string.confirm_to_delete));
        final boolean isBabyNote = isNote;

        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (!isBabyNote) {
                    mDataCenter.deletedEvent(deleteId);
                } else {
                    mDataCenter.deleteBabyNote(deleteId);
                }
                EventTracker.this.onResume();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show(); 
    }
    /**
     * Loads one page off the main thread: the parameters are the row count and the offset, and the
     * list is rebound on the main thread when done.
     */
    private class AsynchTask  extends AsyncTask<Integer, Void, Void> {
        private int count = 0;
         @Override
         protected void onPreExecute(){
             // Runs on the main thread before the background work, so the footer shows and
             // isLoading is already true when the next scroll callback arrives.
             mEventListView.addFooterView(loadingView);
             isLoading = true;
        }
        @Override
        protected Void doInBackground(Integer... params) {
            // Appends this page's header and event rows to logList.
            fillAdapter(params[0],params[1]);
            count = params[0];
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Builds a new adapter over the whole list, which moves the list to the top, hence the
            // setSelection calls below.
            bindAdapter();
            mEventListView.removeFooterView(loadingView);
            if(isFirstLoad) {
                mEventListView.setSelection(mSelectedPosition);
            }else {
                // Later pages scroll to currentItemCount, which already includes the headers this
                // page added, so the list stays near the newly loaded rows instead of jumping to
                // the top.
                mEventListView.setSelection(currentItemCount);
            }
            isFirstLoad = false;
            currentItemCount += count;
            isLoading = false;
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
   }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.event_summary_menu, menu);
        return super.onCreateOptionsMenu(menu);
    } 
    
    /**
     * Export opens a dialog for the current baby; filter opens the category chooser.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
        case R.id.menu_export:
        	ExportEventDialog exportEventDialog=new ExportEventDialog(this, mBabyID);
        	
        	exportEventDialog.show();
        	break;
        
        case R.id.FILTER_EVENT:
            showFilterEventDialog();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Offers 11 categories in a fixed order that matches mCheckedItems and
     * getPositionInArrayByEventType. Each tick rewrites FilterEventStr at once through
     * DialogSelectionClickHandler. Cancel restores the snapshot taken before the dialog opened,
     * and OK reloads the list through onResume.
     */
    private void showFilterEventDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_categories);
        builder.setIcon(R.drawable.ic_menu_filter);
       
        mEventTypes = new EnumManager.EventType[] {EnumManager.EventType.Feed,EnumManager.EventType.Sleep,EnumManager.EventType.Diaper,
                EnumManager.EventType.Medicine,EnumManager.EventType.Vaccination,EnumManager.EventType.PumpingMilk,EnumManager.EventType.Photo,
                EnumManager.EventType.Record,EnumManager.EventType.Mood,EnumManager.EventType.Health,EnumManager.EventType.Other};
        String[] mSubTypes={getString(R.string.feed),getString(R.string.sleep),getString(R.string.diaper),
                getString(R.string.medicine),getString(R.string.vaccination),getString(R.string.pumping_milk),
                getString(R.string.photo),getString(R.string.record),getString(R.string.mood),
                getString(R.string.health),getString(R.string.other)};

        builder.setMultiChoiceItems(mSubTypes, mCheckedItems, new DialogSelectionClickHandler());
        // Snapshot taken before any click, because the click handler changes mCheckedItems and
        // FilterEventStr while the dialog is open.
        final boolean[] savedCheckedItems = mCheckedItems.clone();
        final String savedFilterEventStr = FilterEventStr;
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mCheckedItems = savedCheckedItems;
                FilterEventStr = savedFilterEventStr;
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EventTracker.this.onResume();
            }
        });
        AlertDialog aDialog = builder.create();
        aDialog.show();
    }
    /**
     * Rebuilds the whole filter string from every flag on each click. Two ticked types with
     * ordinals 0 and 1 give "0 , 1 , ", and cutting the last two characters leaves "0 , 1 ".
     */
    public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
        public void onClick(DialogInterface dialog, int clicked,
                boolean selected) {
            mCheckedItems[clicked] = selected;
            String mEventsFiltered = "";
            int length = mCheckedItems.length;
            // The last flag is left out of this loop because it stands for more than one type.
            for(int i=0;i<length - 1;i++){
                if(mCheckedItems[i]) {
                    mEventsFiltered = mEventsFiltered + mEventTypes[i].ordinal() +" , ";
                }
            }
            // The last "Other" choice also covers Play and Bath events
            if(mCheckedItems[length - 1]) {
                mEventsFiltered = mEventsFiltered + EnumManager.EventType.Other.ordinal() +" , ";
                mEventsFiltered = mEventsFiltered + EnumManager.EventType.Play.ordinal() +" , ";
                mEventsFiltered = mEventsFiltered + EnumManager.EventType.Bath.ordinal() +" , ";
            }
            // With nothing ticked the built string is empty, and the filter becomes "".
            if(mEventsFiltered.length()>1) {
                FilterEventStr = (String) mEventsFiltered.subSequence(0, mEventsFiltered.length() - 2);
            } else {
                FilterEventStr = "";
            }
        }
    }
    /**
     * Opens its own database helper for each call, reads loadCount events from offset with the
     * current filter, and appends a date header row whenever the day changes, then one row per
     * event, to logList. Errors are printed, and rows already added stay in the list.
     */
    private void fillAdapter(int loadCount, int offset)  {
        BabyCareSQLiteOpenHelper mDataBaseAdapter = new BabyCareSQLiteOpenHelper(EventTracker.this);
        Cursor logCursor = mDataBaseAdapter.getLimitedNumberEvent(mBabyID, FilterEventStr, loadCount, offset);
        try{
            if(logCursor != null && logCursor.moveToFirst()) {
                do {
                    Boolean isDuration = true;
                    int eventType = logCursor.getInt(1);
                    String eventString = "";
                    String eventDoseString = "";
                    String duration = "";
                    // Column 1 is the type, columns 5 and 6 the start and end times, column 13 the
                    // note and column 14 the status. Timed events show "start-end" and the elapsed
                    // time, e.g. 9:00 to 10:30 gives 5400 seconds formatted as hours and minutes.
                    // Listed types, or status 2, show a single time instead.
                    if (!(eventType == 2 || logCursor.getInt(14) == 2 || eventType == 8 || eventType == 6 || eventType == 11 || eventType == 10 || eventType == 12 || eventType == 13)) {
                        eventString = mBabyCare.getFormatTime(logCursor.getLong(5)) + "-" + mBabyCare.getFormatTime(logCursor.getLong(6));
                        duration = TimeFormatter.convertSecondsToHrMM(TimeFormatter.longMiliSecond2Second(logCursor.getLong(6) - logCursor.getLong(5)));
                        if (logCursor.getString(13) != null){
                            duration = duration + "  " + logCursor.getString(13);
                        }
                    } else {
                        isDuration = false;
                        eventString = mBabyCare.getFormatTime(logCursor.getLong(5));
                        // Status 2 marks an event still running, so its time range ends with the
                        // "now" text.
                        if(logCursor.getInt(14) == 2) {
                            eventString += "-" + getString(R.string.now);
                        }else if(!(eventType == 2 || eventType == 6 || eventType == 8 || eventType == 10 || eventType == 11 || eventType == 12 || eventType == 13)) {
                            eventString += "-" + mBabyCare.getFormatTime(logCursor.getLong(5));
                        }
                        // Type 11 shows the audio length read from the file in column 17, followed
                        // by the file name after the last "/"; if reading the length throws, the
                        // value stays 0 and is still shown.
                        if(eventType == 11) {
                            isDuration = true;
                            MyMusicManager myMusicManager = new MyMusicManager();
                            long duratonTimeLong=0;
                            String mp3Name = logCursor.getString(17);
                            try {
                                duratonTimeLong = myMusicManager.getDuration(mp3Name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String durationTime ="";
                            if(duratonTimeLong >=0) {
                                durationTime = TimeFormatter.formatTimeToMins(duratonTimeLong)+", ";
                            }
                            duration = durationTime + mp3Name.substring(mp3Name.lastIndexOf("/") + 1);
                        } else {
                            // The note is kept here, but this row's isDuration is false, so the
                            // note branch below is what gets displayed.
                            duration = logCursor.getString(13);
                        }
                    }
                    String subType = "";
                    // Types 10 and 11 show their note after a comma instead of a subtype name;
                    // other types get the subtype text for column 9.
                    if (!(eventType == 11 || eventType == 10)) {
                        subType = Events.getEventSubTypeInfo(Events.getEventTypeByValue(logCursor.getShort(1)), logCursor.getInt(9), EventTracker.this);
                    }else if(logCursor.getString(13) != null && !logCursor.getString(13).toString().equals("")) {
                        subType = ",  " + logCursor.getString(13);
                    }
                    
                    if (subType != null)
                        eventString += subType;
                    
                    // Dose suffix from column 7 for type 6, using the unit code in column 8. Type
                    // 0 converts column 7 from ml to the chosen feed unit and column 10 from grams
                    // to the chosen solid unit, and type 9 converts only the feed amount. A zero
                    // amount adds nothing, or one space for type 0.
                    if(eventType == 6) {
                        eventDoseString += logCursor.getFloat(7) == 0 ? "" : 
                                ", " + logCursor.getFloat(7) + Events.getDoseUnit(EventTracker.this,PublicFunction.getUnitByValue(logCursor.getShort(8)));
                    }else if(eventType == 0) {
                        eventDoseString += logCursor.getFloat(7) == 0 ? " " : 
                                ", " + PublicFunction.formatDecimaltoPercent(
                                Events.getFeedAmountByUnit(EnumManager.Feed_Unit.ml,EnumManager.Feed_Unit.values()[mFeedType],(logCursor.getFloat(7))),                               
                                 "##0.00") + " " + Events.getFeedUnit(EventTracker.this,mFeedType);
                        eventDoseString += logCursor.getFloat(10) == 0 ? " " : 
                                "," +PublicFunction.formatDecimaltoPercent(
                                Events.getSolidAmountByUnit(EnumManager.Solid_Unit.g,EnumManager.Solid_Unit.values()[mSolidUnitType],(logCursor.getFloat(10))),                               
                                "##0.00") + " "  + Events.getSolidUnit(EventTracker.this,mSolidUnitType);
                    }else if(eventType == 9) {
                        eventDoseString += logCursor.getFloat(7) == 0 ? "" :
                                ", " + PublicFunction.formatDecimaltoPercent(
                                        Events.getFeedAmountByUnit(EnumManager.Feed_Unit.ml,EnumManager.Feed_Unit.values()[mFeedType],(logCursor.getFloat(7))),                               
                                 "##0.00") + " " + Events.getFeedUnit(EventTracker.this,mFeedType);
                    }
                    // Icon by type number; type 10 gets -1, which getView draws as a photo
                    // thumbnail.
                    int imageId = mBulletIconArray[eventType];
                    String theDaySeted = TimeFormatter.formatWithoutTime(new Date(logCursor.getLong(5)));
                    String theDayNow = TimeFormatter.formatWithoutTime(new Date(mTheDayStartDate.getTimeInMillis()));
                    // Insert a date header row whenever the day changes
                    if(!theDaySeted.contentEquals(theDayNow)){
                        // The header's tag is this event's exact time, taken before initializeTime
                        // truncates the marker, and a header tap passes it to showAddDialog. The
                        // header uses image id 0, the baby's age on that day as its text and the
                        // formatted date as its second line.
                        mTheDayStartDate.setTimeInMillis(logCursor.getLong(5));
                        Calendar gotoDateCalednar=Calendar.getInstance();
                        gotoDateCalednar.setTimeInMillis(logCursor.getLong(5));
                        long gotoDateCount=mTheDayStartDate.getTimeInMillis();
                        logList.add(new EventShowInfo(logCursor.getInt(0),0,
                                PublicFunction.getBabyAgeInfo(mAgeCalculateIndex, EventTracker.this, mBirthDate, gotoDateCalednar),
                                systemFormat.format(new Date(logCursor.getLong(5))), gotoDateCount));
                        // Counted so currentItemCount stays a row count that includes headers.
                        currentItemCount ++;
                        initializeTime();
                    }
                    String note;
                    // Type 10 rows show the file name from column 17 as their note.
                    if(eventType != 10){
                        note = logCursor.getString(13);
                    }else{
                        String sourUri = logCursor.getString(17);
                        note = sourUri.substring(sourUri.lastIndexOf("/") + 1) ;
                    }
                    // Event rows carry tag 1, which showListItemEventDialog uses to tell them from
                    // headers; the second line is "duration ..." for timed rows, otherwise the
                    // note or "".
                    logList.add(new EventShowInfo(logCursor.getInt(0),imageId,eventString+eventDoseString, 
                            isDuration ? getString(R.string.duration)+" "+duration : note == null || note.toString().equals("") ? "" : note ,1));

                }while(logCursor.moveToNext());
            }
          
        }catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            // Both the cursor and the helper are closed on every path, including after an
            // exception.
            if(logCursor != null) logCursor.close();
            mDataBaseAdapter.close();
        }        
    }
    /**
     * Replaces the adapter with one over a copy of logList. getView reads rows from that copy by
     * position; the map list only gives SimpleAdapter its count, one entry per row.
     */
    private void bindAdapter() {
        List<Map<String, Object>> event_list_item = new ArrayList<Map<String, Object>>();
        for(EventShowInfo e: logList){
            event_list_item.add((Map<String, Object>) new HashMap<String, Object>().put(e.getImageId()+"", e));
        }
        mEventSummaryAdapter = new EventInfoAdapter(this,
                event_list_item,
                R.layout.event_summary,
                new String[]{},
                new int[]{R.id.summary_image_item,
                        R.id.summary_item_note,
                        R.id.summary_item_duration});
        // Copying the list means rows that a later page task appends do not reach this adapter
        // until the next bind.
        mEventSummaryAdapter.setTheLogList(new ArrayList<EventShowInfo>(logList));
        mEventListView.setAdapter(mEventSummaryAdapter);
    }
    /**
     * SimpleAdapter whose getView ignores the map data and draws each row from theLogList: image
     * id 0 gives a date header layout, any other value an event layout.
     */
    public class EventInfoAdapter extends SimpleAdapter {
        private LayoutInflater mInflater;
        private ViewHolder holder;
        
        private List<EventShowInfo> theLogList = new ArrayList<EventShowInfo>();    
        public EventInfoAdapter(Context context,
                List<Map<String, Object>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
            mInflater = LayoutInflater.from(context);           
        }
        public EventInfoAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to,List<EventShowInfo> logList) {
            super(context, data, resource, from, to);
            // Keeps the given list itself rather than a copy.
            theLogList = logList;
        }        
        public void setTheLogList(List<EventShowInfo> theLogList1){
            theLogList=theLogList1;
        }
        public List<EventShowInfo> getTheLogList(){
            return theLogList;
        }
        
        public int getEventCount(){
            return getTheLogList().size();
            
        }
        
        
        /**
         * A position past the end of the list falls back to the first row. A recycled view is
         * reused only if its tag holds the matching holder type; otherwise the cast throws and a
         * fresh view is inflated.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = null;
            EventShowInfo eventShowInfo;
            if(pos < theLogList.size()){
                eventShowInfo = theLogList.get(pos);
            }
            else{
                eventShowInfo = theLogList.get(0);
            }
            // Image id 0 marks a date header row
            if (eventShowInfo.getImageId()==0) {
                TagHolder tagHolder;
                if(convertView == null) {
                    convertView = mInflater.inflate(R.layout.timer_tag_list_item, parent, false);
                    tagHolder = new TagHolder();
                    tagHolder.tagTime = (TextView)convertView.findViewById(R.id.textViewTagTime);
                    tagHolder.babyAge = (TextView)convertView.findViewById(R.id.txt_baby_age);
                    tagHolder.tagRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.tagTimeRelativeLayout);
                    convertView.setTag(tagHolder);
                } else {
                    try {
                        tagHolder = (TagHolder)convertView.getTag();
                    } catch (Exception e) {
                        convertView = mInflater.inflate(R.layout.timer_tag_list_item, parent, false);
                        tagHolder = new TagHolder();
                        tagHolder.tagTime = (TextView)convertView.findViewById(R.id.textViewTagTime);
                        tagHolder.babyAge = (TextView)convertView.findViewById(R.id.txt_baby_age);
                        tagHolder.tagRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.tagTimeRelativeLayout);
                        convertView.setTag(tagHolder);
                    }
                }
                
                
                // Header background color comes from the current baby's skin, stored under the
                // baby id.
                int skinId = saveData.getInt(mBabyID+"", 0);
                tagHolder.tagTime.setText(eventShowInfo.getEventDuration());
                // The age text is rendered as HTML.
                tagHolder.babyAge.setText(Html.fromHtml(eventShowInfo.getEventInfo()));
                tagHolder.tagRelativeLayout.setBackgroundColor(getResources().getColor(ThemeSettings.themeTagBackgroundColor[skinId]));
                v = convertView;
                
            } else {

                // holder is a field shared by all calls; it is set either from the recycled view's
                // tag or by initialEventInfoListView.
                if(convertView == null) {
                    convertView = initialEventInfoListView(parent);
                }else {
                    try {
                        holder = (ViewHolder) convertView.getTag();
                    } catch (Exception e) {
                        convertView = initialEventInfoListView(parent);
                    }
                }
               

                // Image id -1 marks a photo event, shown as a thumbnail
                if (eventShowInfo.getImageId() != -1) {
                    holder.image.setBackgroundColor(0);
                    holder.image.setPadding(0, 0, 0, 0);
                    holder.image.setImageResource(eventShowInfo.getImageId());
                } else {
                    // Photo rows load the photo by event id, decode the file, center-crop it and
                    // scale it to an mPhotoSize square with a white padded frame; if decoding
                    // fails, a system placeholder icon is shown.
                    BabyPhoto photo = mDataCenter.getBabyPhotoByID(eventShowInfo.getEventId());
                    String path = photo.getPhotoUri();
                    Bitmap bitmap = BabyPhotoDataFactory.decodeFile(new File(path), 100);
                    if (bitmap != null) {
                        Bitmap finalBitmap = AsyncImageLoader.getCenterCorpBitmap(bitmap);
                        Bitmap lastBitmap =Bitmap.createScaledBitmap(finalBitmap, mPhotoSize, mPhotoSize, true);
                        holder.image.setImageBitmap(lastBitmap);
                        holder.image.setBackgroundColor(Color.WHITE);
                        holder.image.setPadding(getBaseContext().getResources().getDimensionPixelSize(R.dimen.double_density),     
                                                getBaseContext().getResources().getDimensionPixelSize(R.dimen.double_density),    
                                                getBaseContext().getResources().getDimensionPixelSize(R.dimen.double_density),    
                                                getBaseContext().getResources().getDimensionPixelSize(R.dimen.double_density));
                    }else{
                        holder.image.setImageResource(android.R.drawable.ic_menu_report_image);
                    }
                }
                    

                holder.historyInfo.setText(eventShowInfo.getEventInfo());
                holder.historyDuration.setText(eventShowInfo.getEventDuration());
                // The view id becomes the event id, which the item click listener passes on as the
                // id.
                convertView.setId(eventShowInfo.getEventId());
                v = convertView;
                
            }
            // Row tag under key -1, read back by listItemClickListener.
            convertView.setTag(-1, eventShowInfo.getTag());
            return v;
        }


        /**
         * Inflates an event row, stores its views in a new holder and sets that holder both as the
         * view's tag and as the shared holder field.
         */
        private View initialEventInfoListView(ViewGroup parent) {
            View convertView;
            convertView = mInflater.inflate(R.layout.history_list_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_item);                        
            holder.historyInfo = (TextView)convertView.findViewById(R.id.history_item_note);
            holder.historyDuration = (TextView)convertView.findViewById(R.id.history_item_duration);
            convertView.setTag(holder);
            return convertView;
        }
        
        class ViewHolder {
            ImageView image;
            TextView historyInfo;
            TextView historyDuration;
            
        }
        class TagHolder {
            TextView tagTime;
            TextView babyAge;
            RelativeLayout tagRelativeLayout;
        }
    }

    
    /**
     * On the first back press after the baby was switched (flag "is_changed_baby" in preferences),
     * clears the flag, opens BabyCareMain and finishes this screen; the key is still passed to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isChangedBaby = saveData.getBoolean("is_changed_baby",
                false);
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && isChangedBaby) {
            SharedPreferences.Editor editor = saveData.edit();
            editor.putBoolean("is_changed_baby", false);
            editor.commit();
            Intent it = new Intent(EventTracker.this, BabyCareMain.class);
            startActivity(it);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() { 
        // Closes the database held by the data center when the activity is destroyed.
        if (mDataCenter != null) {
            mDataCenter.closeDataBase();
        }
        Log.e("this is babycare main onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if(mAsynchTask != null) {
            // Cancels a running page task without interrupting it and removes the footer;
            // onPostExecute is then skipped, and onResume resets the paging state.
            mAsynchTask.cancel(false);
            mEventListView.removeFooterView(loadingView);
        }
    }
}
