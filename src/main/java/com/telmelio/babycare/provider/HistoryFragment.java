/*
 * Shows one page of a baby's event history, loading rows for a single day window that is built
 * from mCurrentDateCalendar for the baby id stored in shared preferences. The page index
 * `position` chooses the layout and the load mode. Page 1 loads the whole day once. Pages 0 and 3
 * load in pages of BASE_LOADING_ITEMS_COUNT rows: a pull-to-refresh listener starts AsynchTask,
 * and that task calls setEarlyText from `offset`. Every load goes through
 * HistoryDataFactory.getHistoryEventInDay into history_list_item, is mirrored into `list`, and
 * rows with empty "text" are dropped before a new HistoryAdapter is built. onCreate must run
 * before onActivityCreated, because it opens DataCenter and the preferences that initetoday and
 * setContentText use.
 */
package com.telmelio.babycare.provider;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.telmelio.babycare.activity.BottleActivity;
import com.telmelio.babycare.activity.BreastActivity;
import com.telmelio.babycare.activity.DiaperActivity;
import com.telmelio.babycare.activity.HealthActivity;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.HygieneActivity;
import com.telmelio.babycare.activity.MedicineActivity;
import com.telmelio.babycare.activity.MoodActivity;
import com.telmelio.babycare.activity.OtherActivity;
import com.telmelio.babycare.activity.Preferences;
import com.telmelio.babycare.activity.PumpingMilkActivity;
import com.telmelio.babycare.activity.SleepActivity;
import com.telmelio.babycare.activity.SolidActivity;
import com.telmelio.babycare.activity.TeethActivity;
import com.telmelio.babycare.activity.VaccinationActivity;
import com.telmelio.babycare.dialog.FilterDialog;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycare.view.PullToRefreshListView;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.Log;
import com.viewpagerindicator.TabPageIndicator;

import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends ListFragment {
    final private static int ADD_EVENT = 0;
    /**
     * Page size for pulled loads and for the pages setContentText loads.
     */
    private static int BASE_LOADING_ITEMS_COUNT = 25;
    final private static int CONTEXT_MENU_BABYINFOBAR = 0;
    final private static int CONTEXT_MENU_LIST = 1;
    /**
     * Sort tags 0 to 4 map one-to-one onto EnumManager.Event_Sort in getEventSortBySortTag; tag 2
     * (start time descending) is the default when no "eventSortByTag" preference is stored.
     */
    final private static int EVENT_SORTBY_EVENTTYPE_ASC = 0;
    final private static int EVENT_SORTBY_STARTTIME_ASC = 1;
    final private static int EVENT_SORTBY_STARTTIME_DESC = 2;
    final private static int EVENT_SORTBY_ENDTIME_ASC = 3;
    final private static int EVENT_SORTBY_ENDTIME_DESC = 4;
    public static final int SHARE_PHOTO = 0;
    public static final int SHARE_RECORD = 1;

    /**
     * Seventeen slots indexed by position; indices 10 and 14 hold -1 instead of a drawable id.
     */
    private Integer[] mBulletIconArray = {R.drawable.ic_solid_bullet, R.drawable.ic_sleep_bullet, R.drawable.ic_diaper_bullet, R.drawable.ic_diary_bullet, R.drawable.ic_bottle_bullet, R.drawable.ic_breastfeed_bullet, R.drawable.ic_medicine_bullet, R.drawable.ic_other_bullet, R.drawable.ic_vaccination_bullet, R.drawable.ic_pumping_milk_bullet, -1, R.drawable.ic_voice_bullet, R.drawable.ic_mood_bullet, R.drawable.ic_health_bullet, -1, R.drawable.ic_hygiene_bullet, R.drawable.ic_teeth_bullet};
    private long time = -1;
    private SharedPreferences SHARED_PREFERENCES;
    /**
     * A negative value means no explicit sort was chosen, and each load then falls back to
     * mDefaultEventSortTag through the `< 0 ?` test.
     */
    private int mCurrentEventSortTag = -1;
    private int mDefaultEventSortTag = 2;
    private List<EventShowInfo> logList = new ArrayList<EventShowInfo>();
    /**
     * Holds the rows of the last load. setContentText replaces it with a new list first, while
     * setEarlyText passes the existing list back into the factory.
     */
    List<Map<String, Object>> history_list_item = new ArrayList<Map<String, Object>>();
    private HistoryDataFactory historyDataFactory;
    private HistoryAdapter mHistoryadapter;
    private int totalDiaryItemsCount = 0;
    private String FilterEventStr = "";
    private int mSolidUnitType;
    private int mTemperatureUnitType;
    /**
     * Mirror of history_list_item, cleared and refilled after each load; the adapter is built from
     * its rows that have non-empty text.
     */
    private List<Map<String, Object>> list;
    private DataCenter mDataCenter;
    private BabyCarePlus mBabyCarePlus;
    private int mFeedType;
    private int mBabyID;
    private int mCurrentEventId;
    private String mBabyName;
    private boolean mHasFilter;
    private AsynchTask mAsynchTask;
    private boolean isLoading = false;
    private boolean isFirstLoad = true;
    private ArrayList<Map<String, Object>> mHistoryItems;
    private Map<String, Object> mItem;
    private int mSelectedPosition = 0;
    /**
     * Thirteen flags, the same count as the indices 0 to 12 that getPositionInArrayByEventType can
     * return.
     */
    private boolean[] mCheckedItems = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
    private String mAllDayContent = "";
    /**
     * Picture id of each loaded row, in history_list_item order, so it includes rows that the
     * adapter filters out.
     */
    private int[] mBulletImages;
    private Calendar mBirthDate;
    private int mAgeCalculateIndex;
    private TextView mTextViewTotalDay;
    private Context mContext;
    private int mBabySkin;
    private boolean mIsTouchMove = false;
    private Format mSystemDateFormat;
    private Calendar mCurrentDateCalendar;
    private int mDateNum;
    private AbsListView.OnScrollListener listener;
    /**
     * Row index where the next paged load starts. It is reset to 0 in onActivityCreated (pages 0
     * and 3), filter and setcontext, and raised by BASE_LOADING_ITEMS_COUNT after each paged load.
     */
    private int offset;
    private int currentItemCount;
    private Calendar mTheDayStartDate;
    /**
     * Start offset of the most recent background load, used both as the query start and as the
     * list selection afterwards.
     */
    private int listposition = 0;
    private Bundle bundle;

    int selectedEventId;
    private EventTrackerAdapter mEventSummaryAdapter;
    int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page defaults to 0; a saved "position" below takes precedence, so
        // a recreated fragment keeps its page.
        position = getArguments() != null ? getArguments().getInt("pageNum") : 0;
        mContext = getActivity();
        if (savedInstanceState != null && savedInstanceState.containsKey("position")) {
            position = savedInstanceState.getInt("position");
        }
        mDataCenter = new DataCenter(getActivity());
        // The application object must be BabyCarePlus, or this cast throws ClassCastException.
        mBabyCarePlus = (BabyCarePlus) getActivity().getApplicationContext();

        getArguments();
        list = new ArrayList<Map<String, Object>>();
        // Unit, baby and age settings are read only here, so later preference changes reach these
        // fields only when the fragment is created again.
        SHARED_PREFERENCES = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        mFeedType = SHARED_PREFERENCES.getInt("feed_unit", 0);
        mSolidUnitType = SHARED_PREFERENCES.getInt("solid_unit", 0);
        mTemperatureUnitType = SHARED_PREFERENCES.getInt("temperature_unit", 0);
        // Baby id 1 is used when none is stored; getBabyInfoByID must return non-null for that id,
        // or the name lookup throws.
        mBabyID = SHARED_PREFERENCES.getInt(BabyCarePlus.BABY_ID, 1);
        mAgeCalculateIndex = SHARED_PREFERENCES.getInt(Preferences.AGE_CALCULATE_METHOD, 1);
        mBabyName = mDataCenter.getBabyInfoByID(mBabyID).getBabyName();
        mHistoryItems = new ArrayList<Map<String, Object>>();
        mCurrentDateCalendar = Calendar.getInstance();
        mSystemDateFormat = TimeFormatter.getSystemDateFormat(getActivity());
        mDefaultEventSortTag = SHARED_PREFERENCES.getInt("eventSortByTag", EVENT_SORTBY_STARTTIME_DESC);
        // Each onScroll callback sets the refresh listener on the list again, so the pull action
        // always uses the current `offset` when it fires.
        listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ((PullToRefreshListView) getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The task reads this array as [page size, start offset] in
                        // doInBackground.
                        Integer[] integers = new Integer[2];
                        integers[0] = BASE_LOADING_ITEMS_COUNT;
                        integers[1] = offset;
                        ThemeSettings.setListViewColor(getListView(), mBabySkin, getActivity());
                        mAsynchTask = new AsynchTask();
                        mAsynchTask.execute(integers);
                        // The offset is raised right after execute, but the task has already
                        // captured the old value in its argument array. For example, offset 25
                        // loads from row 25, and offset becomes 50 for the next pull.
                        offset+=BASE_LOADING_ITEMS_COUNT;
                    }
                });
            }
        };

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity can pass "SelectedTime" to show another day; without extras, the
        // calendar stays at the time it was created in onCreate.
        Bundle bundle = getActivity().getIntent().getExtras();
        long currentTimeInMillis = System.currentTimeMillis();
        if (bundle != null) {
            currentTimeInMillis = bundle.getLong("SelectedTime", System.currentTimeMillis());
            mCurrentDateCalendar.setTimeInMillis(currentTimeInMillis);
        }
        // initetoday creates historyDataFactory, which setContentText dereferences, so it must
        // come first.
        initetoday(mContext);//準備Data
        // Only the paged pages 0 and 3 get the scroll listener and start from offset 0.
        if(position == 0 || position == 3){
            getListView().setOnScrollListener(listener);
            offset = 0;
        }

                // For any position other than 0, 1 or 3, no branch loads data, so
                // history_list_item stays empty and the adapter is empty.
                setContentText(mCurrentEventSortTag < 0 ? mDefaultEventSortTag : mCurrentEventSortTag , position);//準備Data

        setListAdapter(mHistoryadapter);
        // The skin is stored under the baby id as a string key; onResume and each paged load apply
        // it to the list.
        mBabySkin = SHARED_PREFERENCES.getInt(mBabyID + "", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colors are applied again on every resume.
        ThemeSettings.setListViewColor(getListView(), mBabySkin, mContext);
    }

    private void initetoday(Context context) {
        // The sort default is re-read and a new factory is built on each call, so sort, filter and
        // setcontext work from fresh factory state, including getmAllDayContent.
        mDefaultEventSortTag = SHARED_PREFERENCES.getInt("eventSortByTag", EVENT_SORTBY_STARTTIME_DESC);
        historyDataFactory = new HistoryDataFactory(context, SHARED_PREFERENCES, mDataCenter);
    }

    /**
     * TodayOrFrag selects the mode: 1 loads the whole day, 0 loads one page under the FILTER_VALUE
     * filter, and 3 loads one page of the single type in "selscttypeid". The new adapter is stored
     * in mHistoryadapter but not attached; callers then call setListAdapter.
     */
    public void setContentText(int sortEventTag, int TodayOrFrag) {
        // The deprecated Date(int, int, int) constructor counts years from 1900, hence the
        // subtraction; the month stays zero-based, as Calendar gives it.
        int year = mCurrentDateCalendar.get(Calendar.YEAR) - 1900;
        int month = mCurrentDateCalendar.get(Calendar.MONTH);
        int day = mCurrentDateCalendar.get(Calendar.DAY_OF_MONTH);
        // The window runs from local 00:00:00 to 23:59:59 of the calendar's day.
        Date startdate = new Date(year, month, day);
        startdate.setHours(0);
        startdate.setMinutes(0);
        startdate.setSeconds(0);

        Date enddate = new Date(year, month, day);
        enddate.setHours(23);
        enddate.setMinutes(59);
        enddate.setSeconds(59);
        history_list_item = new ArrayList<Map<String, Object>>();

        mHasFilter = false;
        // Any nonzero stored filter value marks the filter as active.
        if (SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE, 0) != 0) {
            mHasFilter = true;
        }

        // Without a filter, the today page is seeded with the single diary row from
        // bindDiaryToHash before the factory adds events; with a filter, the diary row is not
        // added.
        if (TodayOrFrag == 1) {
            if (mHasFilter) {
                history_list_item = historyDataFactory.getHistoryEventInDay(mBabyID, startdate, enddate, history_list_item, historyDataFactory.getHistoryEventFilterString(SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE, 0)), getEventSortBySortTag(sortEventTag), 0, 0, TodayOrFrag);
            } else {
                history_list_item = bindDiaryToHash(startdate, enddate);
                history_list_item = historyDataFactory.getHistoryEventInDay(mBabyID, startdate, enddate, history_list_item, historyDataFactory.getHistoryEventFilterString(SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE, 0)), getEventSortBySortTag(sortEventTag), 0, 0, TodayOrFrag);
            }
        } else {
            if (TodayOrFrag == 0) {

                // Page 0 loads BASE_LOADING_ITEMS_COUNT rows from offset and then advances offset
                // by the same count.
                history_list_item = historyDataFactory.getHistoryEventInDay(mBabyID, startdate, enddate, history_list_item, historyDataFactory.getHistoryEventFilterString(SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE, 0)), getEventSortBySortTag(sortEventTag),offset,BASE_LOADING_ITEMS_COUNT, TodayOrFrag);

                offset+=BASE_LOADING_ITEMS_COUNT;
            } else {
                if (TodayOrFrag == 3) {
                    // Page 3 ignores FILTER_VALUE; the filter string is just the type id plus a
                    // space, so type 5 gives "5 ", and a missing preference gives "-1 ".
                    int selectedEventType = SHARED_PREFERENCES.getInt("selscttypeid", -1);
                    Log.v("selection " + selectedEventType);
                    FilterEventStr = "" + selectedEventType + " ";
                    history_list_item = historyDataFactory.getHistoryEventInDay(mBabyID, startdate, enddate, history_list_item, FilterEventStr, getEventSortBySortTag(sortEventTag),offset,BASE_LOADING_ITEMS_COUNT, TodayOrFrag);
                    offset += BASE_LOADING_ITEMS_COUNT;
                }
            }
        }

        // `list` is cleared and refilled so that it mirrors history_list_item exactly.
        list.clear();
        list.addAll(history_list_item);

        List<Map<String, Object>> temp = new ArrayList<>();
        // This drops rows with empty text, such as the placeholder diary row. Each row needs a
        // non-null "text", or toString throws.
        for (Map<String, Object> j : list) {
            if ( !j.get("text").toString().isEmpty() )
                temp.add(j);
        }

        // A new adapter is built on every call from the filtered copy, not from `list` itself.
        mHistoryadapter = new HistoryAdapter(mContext, temp, R.layout.history_list_item, new String[]{}, new int[]{R.id.image_item, R.id.history_item_note, R.id.expand_diary_view, R.id.history_item_duration}, mDataCenter);
        // The array is sized from the unfiltered history_list_item, and each "picture" must be a
        // non-null Integer, or unboxing throws.
        mBulletImages = new int[history_list_item.size()];
        for (int i = 0; i < history_list_item.size(); i++) {
            mBulletImages[i] = (int) history_list_item.get(i).get("picture");
        }
        // This assignment replaces whatever bindDiaryToHash appended to mAllDayContent during this
        // call.
        mAllDayContent = historyDataFactory.getmAllDayContent();
    }

    /**
     * Always returns a list of exactly one row, which is also appended to mHistoryItems, so that
     * list grows on each call.
     */
    private List<Map<String, Object>> bindDiaryToHash(Date startdate, Date enddate) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor diary_cursor = mDataCenter.getNoteInDay(mBabyID, startdate.getTime(), enddate.getTime(), " desc ");
        // moveToFirst checks that the cursor is not empty; moveToLast then picks the final row of
        // the " desc " ordering, so only one note becomes a row.
        if (diary_cursor.moveToFirst()) {
            diary_cursor.moveToLast();
            // A value of 1 in column 6 marks a milestone: column 7 gives the short text, column 5
            // the full note, which is shown in the expanded view.
            if (diary_cursor.getShort(6) == 1) {
                String noteItemShortString = "";
                if (diary_cursor.getString(7) != null) {
                    noteItemShortString = diary_cursor.getString(7);
                }
                String noteString = diary_cursor.getString(5);
                mItem = addToList(diary_cursor.getInt(0), R.drawable.ic_milestone_bullet, true, noteString, noteItemShortString, null, "0");
                mAllDayContent += getString(R.string.mile_stone) + ":" + noteItemShortString + ". " + getString(R.string.diary) + " " + noteString;
            } else {
                String diary_string = "" + diary_cursor.getString(5);
                mItem = addToList(diary_cursor.getInt(0), R.drawable.ic_diary_bullet, false, null, diary_string, null, "0");
                mAllDayContent += " " + getString(R.string.diary) + " " + diary_string;
            }
        } else {
            // With no note, a placeholder row with id 0 and empty text is used, and setContentText
            // later filters it out.
            mItem = addToList(0, R.drawable.ic_diary_bullet, false, null, "", null, "0");
        }
        list.add(mItem);
        mHistoryItems.add(mItem);
        diary_cursor.close();
        return list;
    }

    /**
     * Builds a row map with the keys id, picture, text, info, visible, uri and item_type. Note
     * text goes under "text" and expanded text under "info"; a null uri is stored as null.
     */
    private Map<String, Object> addToList(int ID, Integer imageItem, boolean visible, String expandedText, String notentext, String uris, String item_type) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("id", ID);
        item.put("picture", imageItem);
        item.put("text", notentext);
        item.put("info", expandedText);
        item.put("visible", visible);
        item.put("uri",uris);
        item.put("item_type", item_type);
        return item;
    }

    /**
     * An unknown tag falls through and returns null, which is passed on to the factory unchanged.
     */
    private EnumManager.Event_Sort getEventSortBySortTag(int sortTag) {

        switch (sortTag) {
            case EVENT_SORTBY_EVENTTYPE_ASC:
                return EnumManager.Event_Sort.EVENTTYPE_ASC;
            case EVENT_SORTBY_STARTTIME_ASC:
                return EnumManager.Event_Sort.STARTTIME_ASC;
            case EVENT_SORTBY_STARTTIME_DESC:
                return EnumManager.Event_Sort.STARTTIME_DESC;
            case EVENT_SORTBY_ENDTIME_ASC:
                return EnumManager.Event_Sort.ENDTIME_ASC;
            case EVENT_SORTBY_ENDTIME_DESC:
                return EnumManager.Event_Sort.ENDTIME_DESC;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved position again wins over the argument value, in case onCreate saw different
        // state.
        if (savedInstanceState != null && savedInstanceState.containsKey("position")) {
            position = savedInstanceState.getInt("position");
            android.util.Log.e("getState", "test");
        }
        // Pages 0 and 3 share the earlier-list layout and page 1 uses the today layout; any other
        // position gets no view.
        if (position == 0 || position == 3) {
            return inflater.inflate(R.layout.fragment_pager_earlier_list, container, false);
        }else if(position ==  1){
            return inflater.inflate(R.layout.fragment_pager_today_list, container, false);
        }
        return null;
    }

    /**
     * Opens the editor activity for the type of selectedEventId, passing its id and activityId 3.
     * A type not listed leaves the intent without a target class. The event is fetched from
     * DataCenter twice.
     */
    private void getDuplicateEvent() {

        Intent intent = new Intent();
        Bundle data = new Bundle();
        switch (mDataCenter.getEventByID(selectedEventId).getEventType()) {
            case MOOD:
                intent.setClass(getActivity(), MoodActivity.class);
                break;
            case DIAPER:
                intent.setClass(getActivity(), DiaperActivity.class);
                break;
            case SOLID:
                intent.setClass(getActivity(), SolidActivity.class);
                break;
            case HEALTH:
                intent.setClass(getActivity(), HealthActivity.class);
                break;
            case MEDICINE:
                intent.setClass(getActivity(), MedicineActivity.class);
                break;
            case VACCINATION:
                intent.setClass(getActivity(), VaccinationActivity.class);
                break;
            case HYGIENE:
                intent.setClass(getActivity(), HygieneActivity.class);
                break;
            case TEETH:
                intent.setClass(getActivity(), TeethActivity.class);
                break;
            case BOTTLE:
                intent.setClass(getActivity(), BottleActivity.class);
                break;
            case OTHER:
                intent.setClass(getActivity(), OtherActivity.class);
                break;
            case SLEEP:
                intent.setClass(getActivity(), SleepActivity.class);
                break;
            case BREASTFEED:
                intent.setClass(getActivity(), BreastActivity.class);
                break;
            case PUMPINGMILK:
                intent.setClass(getActivity(), PumpingMilkActivity.class);
                break;
        }
        data.putInt("id", mDataCenter.getEventByID(selectedEventId).getEventID());
        data.putInt("activityId", 3);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Always reloads in today mode (1), whatever the page, using the given sort tag and a fresh
     * factory.
     */
    public void sort(int Selected) {

        initetoday(getActivity());
        setContentText(Selected , 1);

        setListAdapter(mHistoryadapter);
    }

    /**
     * The offset is reset so that mode 0 starts again from the first page.
     */
    public void filter(int Selected, int position) {

        initetoday(getActivity());
        offset = 0;
        setContentText(Selected , 0);


        setListAdapter(mHistoryadapter);
    }

    /**
     * The chosen date is written into mCurrentDateCalendar, since getCalendarCurrentDate returns
     * that same object. The day is then reloaded in today mode, tab title 1 is renamed, and the
     * pager moves to page 1.
     */
    public void showDatePickerDialog(final ViewPager mPager, final TabPageIndicator mIndicator, History history) {
        DatePickerDialog datePD = new DatePickerDialog(history, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                getCalendarCurrentDate().set(year, monthOfYear, dayOfMonth);
                setContentText(mCurrentEventSortTag < 0 ? mDefaultEventSortTag : mCurrentEventSortTag, 1);
                setListAdapter(mHistoryadapter);

                // One is added to the month because DatePicker months are zero-based; monthOfYear
                // 0 is shown as 1.
                HistoryViewpaeAdapter.mTitle[1] = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                mIndicator.notifyDataSetChanged();
                mPager.setCurrentItem(1);
            }

        }, getCalendarCurrentDate().get(Calendar.YEAR), getCalendarCurrentDate().get(Calendar.MONTH), getCalendarCurrentDate().get(Calendar.DATE));

        datePD.show();

        // The button can only be relabeled after show, because the dialog creates its buttons when
        // it is shown.
        datePD.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(R.string.ok);
    }

    /**
     * Get current day in millions with hour, minute and second, also keep date
     * of passed day.
     *
     * @param timeInMillis time in millis
     * @return Date in millis
     */
    public static long getCurrentDayTimeInMillions(long timeInMillis) {
        // The date and milliseconds come from the input; only hour, minute and second are taken
        // from now. For example, an input of 09:00:00.250 read at 14:30:10 gives the same day at
        // 14:30:10.250.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, currentCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, currentCalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, currentCalendar.get(Calendar.SECOND));
        return calendar.getTimeInMillis();
    }

    /**
     * Loads `appendnum` rows from `startposition` without touching `offset`, and builds no
     * adapter, so AsynchTask does that afterwards. The existing history_list_item goes to the
     * factory instead of a new list.
     */
    public void setEarlyText(int sortEventTag, int TodayOrFrag, int startposition, int appendnum) {

        int year = mCurrentDateCalendar.get(Calendar.YEAR) - 1900;
        int month = mCurrentDateCalendar.get(Calendar.MONTH);
        int day = mCurrentDateCalendar.get(Calendar.DAY_OF_MONTH);
        Date startdate = new Date(year, month, day);
        startdate.setHours(0);
        startdate.setMinutes(0);
        startdate.setSeconds(0);

        Date enddate = new Date(year, month, day);
        enddate.setHours(23);
        enddate.setMinutes(59);
        enddate.setSeconds(59);

        // The FILTER_VALUE filter string is the default; mode 3 replaces it below with the single
        // selected type.
        FilterEventStr = historyDataFactory.getHistoryEventFilterString(SHARED_PREFERENCES.getInt(FilterDialog.FILTER_VALUE,0));

        if (TodayOrFrag == 3) {
            int selectedEventType = SHARED_PREFERENCES.getInt("selscttypeid", -1);
            Log.v("selection " + selectedEventType);
            FilterEventStr = "" + selectedEventType + " ";
        }

        history_list_item = historyDataFactory.getHistoryEventInDay(mBabyID, startdate, enddate, history_list_item, FilterEventStr, getEventSortBySortTag(sortEventTag),startposition,appendnum, TodayOrFrag);


        list.clear();
        list.addAll(history_list_item);
        mBulletImages = new int[history_list_item.size()];
        for (int i = 0; i < history_list_item.size(); i++) {
            mBulletImages[i] = (int) history_list_item.get(i).get("picture");
        }
        mAllDayContent = historyDataFactory.getmAllDayContent();
    }

    /**
     * 非同步執行緒
     */
    private class AsynchTask extends AsyncTask<Integer, Void, Void> {

        /**
         * Page size taken from the task arguments and added to currentItemCount after the load.
         */
        private int count = 0;

        @Override
        protected void onPreExecute() {
            isLoading = true;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // The background step only records the arguments and waits 500 ms; the data query
            // itself runs in onPostExecute on the main thread.
            listposition = integers[1];
            count = integers[0];
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The fragment's page index is passed as the mode, so page 0 uses the FILTER_VALUE
            // filter and page 3 uses "selscttypeid".
            setEarlyText(mCurrentEventSortTag < 0 ? mDefaultEventSortTag : mCurrentEventSortTag, position, listposition, BASE_LOADING_ITEMS_COUNT);
            List<Map<String, Object>> temp = new ArrayList<>();
            for (Map<String, Object> j : list) {
                if ( !j.get("text").toString().isEmpty() )
                    temp.add(j);
            }
            mHistoryadapter = new HistoryAdapter(mContext, temp, R.layout.history_list_item, new String[]{},
                    new int[]{R.id.image_item, R.id.history_item_note, R.id.expand_diary_view, R.id.history_item_duration}, mDataCenter);
            getListView().setAdapter(mHistoryadapter);
            ThemeSettings.setListViewColor(getListView(), mBabySkin, getActivity());
            // The selection is set to the offset this load started from, so the list stays at the
            // end of the previous page and does not jump back to the top.
            getListView().setSelection(listposition);
            isFirstLoad = false;
            // The running total grows by the page size plus mDateNum on each completed load.
            currentItemCount += count;
            currentItemCount += mDateNum;
            isLoading = false;
            ((PullToRefreshListView)getListView()).onRefreshComplete();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAsynchTask != null) {
            mAsynchTask.onCancelled();
        }
    }

    @Override
    public void onDestroyView() {
        if (mAsynchTask != null) {
            // cancel(false) lets the 500 ms wait finish, but a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so no load touches the list after the view is
            // gone.
            mAsynchTask.cancel(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outstate) {
        super.onSaveInstanceState(outstate);
        android.util.Log.e("saveInstance", "test");
        // Stored under "position", which onCreate and onCreateView read back.
        outstate.putInt("position", position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.history_menu, menu);

    }

    /**
     * Reloads page 3 from the first page with a fresh factory and the current or default sort tag,
     * then attaches the rebuilt adapter.
     */
    public void setcontext(int now) {
        offset = 0;
        initetoday(mContext);//準備Data

        setContentText(mCurrentEventSortTag < 0 ? mDefaultEventSortTag : mCurrentEventSortTag, 3);  //準備Data
        // setContentText has already advanced offset by BASE_LOADING_ITEMS_COUNT, and the rebuilt
        // list holds only that first page, so the count of pulled items starts again from 0.
        currentItemCount = 0;
        offset+=currentItemCount;
        setListAdapter(mHistoryadapter);
    }

    /**
     * Maps an event type to a compact index from 0 to 12. Types 3 and 7, and any type above 13,
     * fall to 12; for example, 4 gives 3 and 13 gives 11.
     */
    private int getPositionInArrayByEventType(int eventType) {
        switch (eventType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
            case 11:
                return 9;
            case 12:
                return 10;
            case 13:
                return 11;
            default:
                return 12;
        }
    }

    /**
     * Returns the live calendar, not a copy, so callers that set it change the day the next load
     * uses.
     */
    public Calendar getCalendarCurrentDate() {
        return mCurrentDateCalendar;
    }

}
