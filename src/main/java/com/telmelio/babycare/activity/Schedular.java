/*
 * Shows a day-by-day schedule of one baby's recorded events, newest day first, loaded in pages of
 * days as the list is pulled at the bottom. Each resume reads the selected baby id, birth date and
 * skin from shared preferences, sets the action bar title and avatar, and starts the first load. A
 * load goes from a short worker thread, through a main-thread Handler message (1 for the first
 * page, 2 for the next), to an AsyncTask. Its onPostExecute queries DataCenter once per event type
 * for every day and hands the list of per-day maps to SchedularAdapter. The screen draws edge to
 * edge, and spacer views are sized from the window insets.
 */
package com.telmelio.babycare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.SchedularAdapter;
import com.telmelio.babycare.provider.SchedularGridViewAdapter;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycare.view.PullToRefreshListView;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schedular extends AppCompatActivity{
    /**
     * Keys of the per-day map built in task.onPostExecute. START_OF_DAY holds that day's midnight
     * in milliseconds, NIGHT_TIME holds a two-element start/end array, and each other key holds
     * the event list returned for one event type.
     */
    private final String START_OF_DAY="startOfDay";
    private final String NIGHT_TIME ="NightTime";
    private final String SLEEP_TIME ="SleepTime";
    private final String BREAST_TIME ="BreastTime";
    private final String SOLID_TIME ="SolidStartTime";
    private final String DIAPER_TIME ="DiaperStartTime";
    private final String DIARY_TIME ="DiaryStartTime";
    private final String BOTTLE_TIME ="BottleStartTime";

    private final String MEDICINE_TIME="MedicineStartTime";
    private final String OTHER_TIME="OtherStartTime";
    private final String VACCINATION_TIME="VaccinationStartTime";
    private final String PUMPING_TIME="PumpingMilkTime";
    private final String PHOTO_TIME="PhotoStartTime";
    private final String VOICE_TIME="VoiceRecordStartTime";
    private final String MOOD_TIME="MoodStartTime";
    private final String HEALTH_TIME="HealthStartTime";
    private final String GROWTH_TIME="GrowStartTime";
    private final String HYGIENE_TIME="HygieneStartTime";
    private final String TEETH_TIME="TeethStartTime";

    protected DataCenter mDataCenter;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;
    protected BabyInfo mBabyInfo;
    private String mImgUri;
    private ActionBarSpinnerAdapter actionBarSpinnerAdapter;
    /**
     * Selected baby id. initGloableValues sets it from preferences, defaulting to 1 there, and
     * every DataCenter query uses it.
     */
    private int mBabyid = 0;
    /**
     * Colour skin for the current baby, read from preferences with the baby id as a string key. It
     * stays 0 until the first onResume.
     */
    private int mBabySkin;

    /**
     * Birth date in milliseconds, used only to count how many days can be shown.
     */
    private long birthDate = 0;
    private ProgressBar mSchedularProgressBar;
    private GridView mGridView;

    /**
     * Last avatar produced by getBabyImage, already scaled to a 100 dp square.
     */
    public Bitmap babyImage;

    /**設定換頁數*/
    private int mPageCount =20;
    private PullToRefreshListView mlistViewSchedular;
    private SchedularAdapter mSchedularAdapter;
    /**
     * mScrollCount is the number of pages loaded so far and Count is the total number of days
     * available. The Handler compares the two to size the next page.
     */
    private int mScrollCount,Count;
    /**
     * Kept so that a new loader thread starts only when the previous one is no longer alive.
     */
    private Thread mThreadLoadFirst, mThreadLoadOtherData;
    /**
     * One day minus one millisecond. Adding it to a midnight gives 23:59:59.999 of the same day,
     * and MILIS_OF_DAY + 1 is a full 86,400,000 ms day.
     */
    private static long MILIS_OF_DAY = 24 * 60 * 60 * 1000 -1;
    private int[] mShowEvent;

    /**
     * Width in dp reserved beside each day's event display; getSchedularViewWidth subtracts it
     * from the screen width.
     */
    private int EVENT_DAY_INFO_WIDTH=45;

    private View mStatusBarSpacer;
    private View mNavigationBarSpacer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it.
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // These flags let content extend under the status and navigation bars, and
        // setDecorFitsSystemWindows(false) does the same through the compat API. The spacer views
        // later fill the bar areas.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        WindowCompat.setDecorFitsSystemWindows(window, false);

        Log.d("Schedular", "Edge-to-edge setup completed - transparent status/nav bars");

        // mBabySkin is still 0 here because it is only loaded in initGloableValues during
        // onResume, which applies the colours again with the stored skin.
        ThemeSettings.applySystemBarColors(this, mBabySkin, "Schedular");
        setContentView(R.layout.schedular);

        findViews();

        ThemeSettings.applySystemBarColors(this, mBabySkin, "Schedular");
        initSpacers();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Order matters here. initGloableValues creates mDataCenter and reads mBabyid and
        // birthDate, and the lookup below, the action bar title and the day count in initListView
        // all need them. Running it on every resume picks up any change to the stored baby id or
        // skin.
        initGloableValues();
        mBabyInfo = mDataCenter.getBabyInfoByID(mBabyid);
        ThemeSettings.applySystemBarColors(this, mBabySkin, "Schedular");
        initSpacers();
        initActionBar();
        initListView();
    }
    /*
     * Actionbar右上角有幾個選項
     * 以及觸發事件的定義
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.schedular_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up button closes the activity rather than navigating to a parent.
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_filter:
                // Stores IS_FROM_CALENDAR as false with commit, which writes synchronously, before
                // SelectEventInCalendar starts. On return, onResume reloads the list.
                mEditor=mSharedPreferences.edit();
                mEditor.putBoolean(BabyCarePlus.IS_FROM_CALENDAR, false);
                mEditor.commit();

                Intent it_return=new Intent();
                it_return.setClass(Schedular.this, SelectEventInCalendar.class);
                startActivity(it_return);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /***
     * actionBar設定
     */
    private void initActionBar(){
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from BabyWidgetData for the record loaded in onResume, and the avatar
        // replaces the home-as-up arrow.
        actionBar.setTitle(BabyWidgetData.getBabyName(mBabyInfo));
        if (mBabyid!=0) {
            changeBabyIcon(mBabyid);
        } else {
            changeBabyIcon(0);
        }

        ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
    }

    /**
     * Finds the avatar path for the given baby and installs the image as the home-as-up indicator.
     * For a non-zero id it also reloads mBabyInfo. An id of 0, a file that does not exist, or any
     * exception while building the File (such as from a null path) leaves mImgUri null, so
     * getBabyImage falls back to the default avatar.
     */
    public void changeBabyIcon(int id) {
        if (id != 0) {
            mBabyInfo = mDataCenter.getBabyInfoByID(id);
            try {
                File imgFile = new File(mBabyInfo.getImgUri());
                if (imgFile.exists()) {
                    mImgUri = mBabyInfo.getImgUri();
                } else {
                    mImgUri = null;
                }
            } catch (Exception e) {
                mImgUri = null;
            }

        } else {
            mImgUri = null;
        }
        com.telmelio.util.Log.e(mImgUri + ";;;;;;;;;;;;;;;;;;;;;;;");
        Bitmap icon = getBabyImage(mImgUri);
        Drawable d = new BitmapDrawable(icon);
        this.getSupportActionBar().setHomeAsUpIndicator(d);
    }

    /**
     * Decodes the avatar from the given path and falls back to the ic_avatar resource when the
     * path is null or the file cannot be decoded. It then scales the image to a 100 dp square with
     * filtering, which is 200 x 200 pixels at density 2.0. The result is also kept in babyImage.
     */
    public Bitmap getBabyImage(String mImgUri){
        if (mImgUri != null){
            babyImage = BitmapFactory.decodeFile(mImgUri);
            if(babyImage == null)
                babyImage = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_avatar);
        }else{
            babyImage = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.ic_avatar);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                metrics);

        int height = PublicFunction.dip2px(Schedular.this, 100);
        int width = PublicFunction.dip2px(Schedular.this, 100);
        babyImage=Bitmap.createScaledBitmap(babyImage, width, height, true);
        return  babyImage;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (actionBarSpinnerAdapter != null) {
            actionBarSpinnerAdapter.notifyDataSetChanged();
        }
        // The day display width is recomputed because the screen width can change, for example on
        // rotation. The adapter exists only after the first load has finished.
        if (mSchedularAdapter != null) {
            mSchedularAdapter.setDayInfoDisplayWidth(getSchedularViewWidth());
        }
    }


    private void findViews(){
        mSchedularProgressBar=(ProgressBar)findViewById(R.id.SchedularProgressBar );
        mGridView=(GridView)findViewById(R.id.gridview_event );
        mStatusBarSpacer = (View) findViewById(R.id.status_bar_spacer);
        mNavigationBarSpacer = (View) findViewById(R.id.navigation_bar_spacer);
        findViewById(R.id.content_status_spacer);
        findViewById(R.id.content_navigation_spacer);
    }

    /**
     * Sizes the spacers to the real bar heights once insets are dispatched. The status spacer and
     * content_status_spacer get the top status-bar inset, and the navigation spacer and
     * content_navigation_spacer get the bottom navigation-bar inset. Each listener is registered
     * only when both of its views are found.
     */
    private void initSpacers(){
        View contentTop = (View) findViewById(R.id.content_status_spacer);
        View contentBottom = (View) findViewById(R.id.content_navigation_spacer);
        if (mStatusBarSpacer != null && contentTop != null) {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars());
                int topInset = systemBars.top;
                android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = topInset;
                v.requestLayout();
                android.view.ViewGroup.LayoutParams lc = contentTop.getLayoutParams();
                lc.height = topInset;
                contentTop.requestLayout();
                Log.d("Schedular", "Status bar spacer height set to: " + topInset);
                // Spacer colours are reapplied on every inset pass, using the skin current at that
                // moment.
                ThemeSettings.applySpacerColors(mStatusBarSpacer, null, mNavigationBarSpacer, mBabySkin, "Schedular");
                // Insets are returned unconsumed so that other views still receive them.
                return insets;
            });
        }
        if (mNavigationBarSpacer != null && contentBottom != null) {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars());
                int bottomInset = systemBars.bottom;
                android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = bottomInset;
                v.requestLayout();
                android.view.ViewGroup.LayoutParams lc = contentBottom.getLayoutParams();
                lc.height = bottomInset;
                contentBottom.requestLayout();
                Log.d("Schedular", "Navigation bar spacer height set to: " + bottomInset);
                return insets;
            });
        }
    }
    private void initGloableValues(){
        // Preferences hold the selected baby under BABY_ID and each baby's skin under that baby's
        // id as the key.
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME,MODE_PRIVATE);
        mDataCenter=new DataCenter(this);

        mBabyid = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        // The birth date is read through a second DataCenter and feeds
        // getDaysCountBySelectedIndex.
        birthDate=new DataCenter(this).getBabyInfoByID(mBabyid).getBirthDate();
        mBabySkin=mSharedPreferences.getInt(mBabyid+"", 0);

        // A new grid adapter is set on every resume.
        mGridView.setAdapter(new SchedularGridViewAdapter(getBaseContext()));
    }
    private void initListView(){
        mlistViewSchedular=(PullToRefreshListView )findViewById(R.id.duration_statistics_listview);
        // Clears the list before the first page loads again.
        mlistViewSchedular.removeAllViewsInLayout();
        // Count is the total number of days from birth to today, and paging never goes past it.
        Count=getDaysCountBySelectedIndex();
        // 第一次載入資料的執行緒
        if (mThreadLoadFirst == null || !mThreadLoadFirst.isAlive()) {
            // The thread only posts message 1. The Handler was created on the main thread, so the
            // loading itself runs there through the AsyncTask.
            mThreadLoadFirst = new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            mThreadLoadFirst.start();
        }
        // 拉到底部取得資料的監聽
        mlistViewSchedular.setOnScrollListener(listener);
    }
    /*
     * 從出生日到今天的天數
     */
    private int getDaysCountBySelectedIndex(){

        // Calendar days since the birth day plus 1, so the birth day itself is day 1. Rounding
        // absorbs daylight-saving shifts between the two midnights.
        int daysCount = (int) Math.round((TimeFormatter.getStartDatetimeOfDay(new Date().getTime()) - TimeFormatter.getStartDatetimeOfDay(birthDate)) / (double) (MILIS_OF_DAY + 1)) + 1 ;
        // For a birth date three days before today, the midnight difference is 259,200,000 ms;
        // divided by 86,400,000 that gives 3, and adding 1 gives 4 days. A birth date after today
        // gives a count of zero or less, and the first page then loads no days.
        int daysCountnow = (int) Math.round((TimeFormatter.getStartDatetimeOfDay(new Date().getTime()) - TimeFormatter.getStartDatetimeOfDay(birthDate)) / (double) (MILIS_OF_DAY + 1)) + 1 ;
        if(daysCountnow<=daysCount){
            return daysCountnow;
        }else
        {
            return daysCount;
        }

    }

    /**
     * Returns the screen width in pixels minus the 45 dp day column. For example, a screen 1080 px
     * wide at density 2.625 gives 1080 - 118 = 962 px.
     */
    private int getSchedularViewWidth(){

        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口屬性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的寬度
        int screenWidthB = dm.widthPixels;
        com.telmelio.util.Log.i("width", screenWidthB+"------------------");
        com.telmelio.util.Log.i("height", dm.heightPixels+"------------------");
        com.telmelio.util.Log.e("disp", "" + (screenWidthB - dip2px(this, EVENT_DAY_INFO_WIDTH)));
        return  screenWidthB - dip2px(Schedular.this, EVENT_DAY_INFO_WIDTH);
    }
    /**
     * Converts dp to pixels, adding 0.5 so that the cast rounds to the nearest value: 45 dp at
     * density 2.625 is 118.125 + 0.5, truncated to 118.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Only onScroll does work. Each call registers a fresh refresh listener on the list, replacing
     * the previous one, so a pull at the bottom always triggers the same next-page load.
     */
    private AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // 重新繪制加載更多
            mlistViewSchedular.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 多執行緒 - 拉到底部資料更新
                    if (mThreadLoadOtherData == null || !mThreadLoadOtherData.isAlive()) {
                        // Only one next-page thread runs at a time, and a pull made while one is
                        // alive is ignored.
                        mThreadLoadOtherData = new Thread() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        };
                        mThreadLoadOtherData.start();
                    }
                }
            });
        }
    };

    // 多執行緒-執行緒-異步作業， 不同的訊息執行順序的改變
    Handler handler = new Handler() {
        // Runs on the main thread. Message 1 resets to page 1 and loads min(mPageCount, Count)
        // days, while message 2 loads the next page sized by the days left. With Count at 45, page
        // 1 loads 20 days. Remainder 25 then loads 20 more as page 2, remainder 5 loads 5 as page
        // 3, and remainder -15 only ends the refresh.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://第一次載入
                    mScrollCount = 1;
                    // 執行非同步的工作
                    Integer[] params1 = new Integer[2];
                    // A Count below 20 loads everything at once, for example 5 days. A later pull
                    // then finds a negative remainder and just ends the refresh.
                    params1[0] = Math.min(mPageCount, Count);
                    params1[1] = mScrollCount;
                    new task().execute(params1);

                    break;
                case 2://換頁載入
                    int remainderCount=(Count-(mScrollCount*mPageCount));
                    if(remainderCount>=mPageCount){
                        // 每一次拉到底部預設顯示幾筆資料
                        mScrollCount++;
                        Integer[] params2 = new Integer[2];
                        params2[0] = mPageCount;
                        params2[1] = mScrollCount;
                        new task().execute(params2);
                    }else if(remainderCount>0&&remainderCount<mPageCount){
                        // This is the last, partial page. The task adds 20 days for each earlier
                        // page, so page 3 with 5 days shows 45 days in all.
                        mScrollCount++;
                        Integer[] params2 = new Integer[2];
                        params2[0] = remainderCount;
                        params2[1] = mScrollCount;
                        new task().execute(params2);
                    }else{
                        // Nothing is left to load, so only the pull-to-refresh indicator is
                        // stopped.
                        mlistViewSchedular.onRefreshComplete();
                    }
                    break;
            }
        }
    };
    /**
     * Builds a row for every day from today back to the end of the requested page and installs the
     * rows. params[0] is the number of days in this page and params[1] is its 1-based page number.
     * doInBackground only stores them, and the queries run in onPostExecute. Each execution builds
     * its own sourceList, so a load always replaces the whole list rather than appending to it.
     */
    private class task extends AsyncTask<Integer, Void, Void>
    {
        List<Map<String, Object>> sourceList = new ArrayList<Map<String, Object>>();
        Calendar today = Calendar.getInstance();
        Date nowDate = new Date(today.get(Calendar.YEAR) - 1900, today.get(Calendar.MONTH),
                today.get(Calendar.DATE), 0, 0, 0);// 設定時間參數
        long startTime = 0;
        long endTime = 0;
        int count = 0,scroll=0,start=0;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Integer... params)
        {
            count = params[0];
            scroll=params[1];
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Days already covered by earlier pages: for page 2 of 20 days, start is 20 and count
            // becomes 40.
            start=mPageCount * (scroll - 1);
            count=count+start;
            // 每次從今天起重新載入到目前頁數為止的全部天數
            for (int i = 0; i < count; i++) {
                Date dayInfo = new Date();// 設定時間參數
                // 宣告日期格式
                Calendar c = Calendar.getInstance();
                // Today minus i days, truncated to midnight. i = 0 is today and i = count - 1 is
                // the oldest day, so rows run newest first.
                c.setTime(dayInfo);
                c.add(Calendar.DAY_OF_MONTH, -i);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                startTime = c.getTimeInMillis();
                // The query window covers the whole day up to 23:59:59.999.
                endTime = startTime + MILIS_OF_DAY;
                Map<String, Object> data = new HashMap<String, Object>();
                // 有沒有結束結束時間的事件
                ArrayList listInfoHaveEndTimeS =
                        mDataCenter.getHaveEndTimeEventsSchedulerData(mBabyid, startTime,
                                endTime, EnumManager.EventType.SLEEP);
                // 有沒有結束結束時間的事件
                ArrayList listInfoHaveEndTimeB =
                        mDataCenter.getHaveEndTimeEventsSchedulerData(mBabyid, startTime,
                                endTime, EnumManager.EventType.BREASTFEED);
                // 有沒有設定事件起點的事件
                ArrayList listInfoStartTime =
                        mDataCenter.getNotHaveEndTimeEventsSchedulerData(mBabyid, startTime,
                                endTime, EnumManager.EventType.SOLID);
                // 取得有設定結束時間之事件資料(瓶餵)
                ArrayList bottleEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.BOTTLE);
                // 取得有設定結束時間之事件資料(尿布)
                ArrayList diaperEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.DIAPER);
                // 取得有設定結束時間之事件資料(日記)
                ArrayList diaryEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.DIARY);

                // 取得有設定結束時間之事件資料(吃藥)
                ArrayList medicineEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.MEDICINE);
                // 取得有設定結束時間之事件資料(其他)
                ArrayList otherEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.OTHER);
                // 取得有設定結束時間之事件資料(疫苗)
                ArrayList vaccinationEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.VACCINATION);
                // 取得有設定結束時間之事件資料(吸奶)
                ArrayList pumpingEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.PUMPINGMILK);
                // 取得有設定結束時間之事件資料(照片)
                ArrayList photoEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.PHOTO);
                // 取得有設定結束時間之事件資料(語音)
                ArrayList voiceEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.VOICERECORD);
                // 取得有設定結束時間之事件資料(心情)
                ArrayList moodEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.MOOD);
                // 取得有設定結束時間之事件資料(健康)
                ArrayList healthEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.HEALTH);
                // 取得有設定結束時間之事件資料(成長)
                ArrayList growthEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.GROWTH);
                // 取得有設定結束時間之事件資料(衛生紀錄)
                ArrayList hygieneEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.HYGIENE);
                // 取得有設定結束時間之事件資料(牙齒記錄)
                ArrayList teethEventsHaveEndTime =
                        mDataCenter.getBottleHaveEndTimeEventsSchedulerData(mBabyid, startTime, endTime,
                                EnumManager.EventType.TEETH);
                // Each list is limited to this baby and this day. Sleep and breastfeeding come
                // from getHaveEndTimeEventsSchedulerData, solids come from
                // getNotHaveEndTimeEventsSchedulerData, and every other type comes from
                // getBottleHaveEndTimeEventsSchedulerData with its own event type.
                data.put(START_OF_DAY, startTime);
                data.put(SOLID_TIME, listInfoStartTime);
                data.put(SLEEP_TIME, listInfoHaveEndTimeS);
                data.put(DIAPER_TIME, diaperEventsHaveEndTime);
                data.put(DIARY_TIME, diaryEventsHaveEndTime);
                data.put(BOTTLE_TIME, bottleEventsHaveEndTime);
                data.put(BREAST_TIME, listInfoHaveEndTimeB);
                data.put(MEDICINE_TIME, medicineEventsHaveEndTime);
                data.put(OTHER_TIME, otherEventsHaveEndTime);
                data.put(VACCINATION_TIME, vaccinationEventsHaveEndTime);
                data.put(PUMPING_TIME, pumpingEventsHaveEndTime);
                data.put(PHOTO_TIME, photoEventsHaveEndTime);
                data.put(VOICE_TIME, voiceEventsHaveEndTime);
                data.put(MOOD_TIME, moodEventsHaveEndTime);
                data.put(HEALTH_TIME, healthEventsHaveEndTime);
                data.put(GROWTH_TIME, growthEventsHaveEndTime);
                data.put(HYGIENE_TIME, hygieneEventsHaveEndTime);
                data.put(TEETH_TIME, teethEventsHaveEndTime);
                // The night window is computed again for each day, from preferences.
                data.put(NIGHT_TIME, getNightTime());
                sourceList.add(data);
            }
            // A new adapter replaces the previous one on each load, with the width computed for
            // the current screen.
            mSchedularAdapter =
                    new SchedularAdapter(Schedular.this, getApplicationContext());
            // 設置顯示每日事件的視窗大小
            mSchedularAdapter.setDayInfoDisplayWidth(getSchedularViewWidth());
            mSchedularAdapter.setDataSourceList(sourceList);
            mlistViewSchedular.setAdapter(mSchedularAdapter);
            // Hides the initial progress bar and ends any running pull, including after the first
            // load.
            mSchedularProgressBar.setVisibility(View.GONE);

            mlistViewSchedular.onRefreshComplete();


        }

        // 取得夜晚設定時間
        private long[] getNightTime() {
            // Returns the start and end of the night in milliseconds. Stored
            // night_sleep_start_time and night_sleep_end_time values take priority. Otherwise the
            // defaults are today at 20:00 and today at 08:00, both built from one Calendar so they
            // share today's date. Only the hour and minute are set, so the defaults keep the
            // current seconds and milliseconds.
            Calendar temp = Calendar.getInstance();
            // 宣告起始時間
            Calendar nightTimeS = Calendar.getInstance();
            // 宣告終點時間
            Calendar nightTimeE = Calendar.getInstance();
            // 晚上八點
            temp.set(Calendar.HOUR_OF_DAY, 20);
            temp.set(Calendar.MINUTE, 00);
            // 設定開始時間
            nightTimeS.setTimeInMillis(mSharedPreferences.getLong(
                    "night_sleep_start_time", temp.getTimeInMillis()));
            // 早上八點
            temp.set(Calendar.HOUR_OF_DAY, 8);
            // 設定結束時間
            nightTimeE.setTimeInMillis(mSharedPreferences.getLong(
                    "night_sleep_end_time", temp.getTimeInMillis()));

            long[] NightTime = new long[2];
            NightTime[0] = nightTimeS.getTimeInMillis();
            NightTime[1] = nightTimeE.getTimeInMillis();
            return NightTime;
        }
    }
}
