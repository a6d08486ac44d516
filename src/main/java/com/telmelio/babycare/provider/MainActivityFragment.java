/*
 * Hosts one page of the main pager, chosen by the "pageNum" argument: a features page of cards
 * (theme, settings, calendar, photos, reminders, help, upgrade), or one of two event lists,
 * favorites and "more", both filled by ListAdapter. Tapping a list row opens that event's
 * activity, first asking through a three-button dialog when a different event is already running.
 * Long-pressing a row offers reminder editing and toggling, history, moving the type between lists
 * and hiding it; moves and hides rewrite a comma-separated per-baby display string in
 * SharedPreferences. Every database change is followed by clearing and reloading the
 * application-wide BabyCarePlus event cache. onResume starts a Timer that posts a refresh to the
 * main-thread handler each minute, and onPause cancels it.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telmelio.babycare.activity.AddPhoto;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.activity.BottleActivity;
import com.telmelio.babycare.activity.BreastActivity;
import com.telmelio.babycare.activity.DateWidget;
import com.telmelio.babycare.activity.DiaperActivity;
import com.telmelio.babycare.activity.HealthActivity;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.HygieneActivity;
import com.telmelio.babycare.activity.MedicineActivity;
import com.telmelio.babycare.activity.MoodActivity;
import com.telmelio.babycare.activity.OtherActivity;
import com.telmelio.babycare.activity.Preferences;
import com.telmelio.babycare.activity.PumpingMilkActivity;
import com.telmelio.babycare.activity.ReminderEdit;
import com.telmelio.babycare.activity.ReminderManager;
import com.telmelio.babycare.activity.SettingsActivity;
import com.telmelio.babycare.activity.SleepActivity;
import com.telmelio.babycare.activity.SolidActivity;
import com.telmelio.babycare.activity.TeethActivity;
import com.telmelio.babycare.activity.VaccinationActivity;
import com.telmelio.babycare.ads.AdGating;
import com.telmelio.babycare.iap.ProEntitlementManager;
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.util.MyAlarmManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.MyNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityFragment extends Fragment {

    /**
     * What the Timer task sends; the handler acts only on messages with this code and passes the
     * rest to super.
     */
    private static final int MESSAGE_REFERESH = 1;
    private static final String TAG = "MainActivityFragment";

    /**
     * Page indices read from the "pageNum" argument. locationIndex reuses 1 and 2 as its own
     * return values for favorites and "more".
     */
    private static final int FEATURES = 0;
    private static final int VIEW_NORMAL = 1;
    private static final int VIEW_MORE = 2;

    /**
     * Group id for every item this fragment adds to the context menu; onContextItemSelected hands
     * items from other groups to super.
     */
    private static final int CONTEXT_MENU_LIST = 1;

    /**
     * Skin index from 0 to 3, stored in preferences under the baby ID written as a string; for
     * baby 3 the key is "3".
     */
    private int mBabySkin;
    private int mNewBabySkin = 0;
    /**
     * Taken from the host intent's IS_UPDATE extra; it decides which of the two preference writes
     * a skin choice makes.
     */
    private boolean mIsUpdate = false;
    /**
     * Static, so the last tapped or long-pressed row position is shared by every instance of this
     * fragment.
     */
    private static int mPosition;
    private CardView mCardTheme,mCardSetting,mCardCalender,mCardPhotos,mCardReminder,mCardHelp,mCardUpgrade;
    private int mMaxNoteID = -1;
    private int mActivityId;

    private DataCenter mDataCenter;
    private ListAdapter mListAdapter;
    private BabyCarePlus mBabyCarePlus;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private Event mNowEvent;
    /**
     * 0 means no baby, and the click handlers, context menu registration and timer all check for
     * it; the value comes from preferences with a default of 1.
     */
    private int mBabyID;

    /**
     * Passed to ListAdapter to pick the favorites (true) or "more" (false) set. The move menu
     * actions also set it just before hideEventType, which uses it to decide which way to move.
     */
    private boolean mIsOftenUsed;
    private Handler mHandler;
    private Timer mTimer;
    /**
     * Static and shared by all pages, so whichever of newInstance or onCreate ran last decides the
     * context used.
     */
    private static Context mContext;
    /**
     * Read again from the arguments in each lifecycle method, because listClick overwrites it with
     * the result of locationIndex.
     */
    private int mPageNum;

    /** 當時間到時，即自動停止的activity type */
    private boolean mHaveEndTime = false;

    /**
     * Maps list item ids to event types. It has no keys 3 or 14, so a lookup of those gives null.
     */
    private Map<Integer, EventType> mEventTypeMap = new HashMap<>();

    /**
     * Only inflated on the two list pages and null on the features page.
     */
    private ListView mListView;

    /**
     * Runs before onCreateView and onActivityCreated, so the map, the database, the preferences
     * and the handler all exist before any list or card is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the page falls back to FEATURES.
        mPageNum = (getArguments() != null) ? getArguments().getInt("pageNum") : FEATURES;

        // The features page counts as often used, the same as favorites.
        switch (mPageNum) {
            case VIEW_NORMAL:
                mIsOftenUsed = true;
                break;
            case VIEW_MORE:
                mIsOftenUsed = false;
                break;
            default:
                mIsOftenUsed = true;
                break;
        }
        Log.w(TAG,"onCreate() mIsOftenUsed: " + mIsOftenUsed + " pageNum: " + mPageNum);

        mContext = getActivity();

        // Must be filled before the first row tap, since listClick resolves event types through
        // this map.
        initListItemAndEventTypeMap();

        mDataCenter = new DataCenter(mContext);
        // The database stays open for the fragment's life; every count, reminder and event query
        // below goes through mDataCenter.
        mDataCenter.openDataBase();

        mBabyCarePlus = (BabyCarePlus) getActivity().getApplicationContext();

        // One shared editor that the skin dialog handlers write through.
        mSharedPreferences = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {
            mIsUpdate = bundle.getBoolean(BabyCarePlus.IS_UPDATE, false);

            mBabyID = bundle.getInt(BabyCarePlus.BABY_ID, 1);
        }
        // Whatever the intent carried, the stored BABY_ID preference decides the current baby,
        // defaulting to 1.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);

        Log.e("MainActivityFragmennt.java in 165:mBabyID", ""+mBabyID);

        // Created on the main thread, so the Timer thread's messages are handled there and
        // touching the adapter is allowed.
        mHandler =  new Handler() {
            @Override
            public void handleMessage(Message muMessage){
                if (muMessage.what == MESSAGE_REFERESH) {
                    // Closing events whose end time has come happens before the redraw, so the
                    // rows show the updated state.
                    if(mHaveEndTime) {
                        closeNowEventWhenEndTimeIsFinished();
                    }
                    mListAdapter.notifyDataSetChanged();
                }
                super.handleMessage(muMessage);
            }
        };
    }

    /**
     * Reapplies the list colours, refreshes the status-bar reminder and the adapter, and starts a
     * new one-minute refresh timer, but only on list pages and only when at least one baby exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG,"onResume execute mIsOftenUsed: " + mIsOftenUsed);

        int babyCount = mDataCenter.getBabyCount();

        // The skin is read again on each resume, so a skin chosen on another screen shows up here.
        mBabySkin = mSharedPreferences.getInt(mBabyID+"", 0);

        mPageNum = (getArguments() != null) ? getArguments().getInt("pageNum") : FEATURES;

        if(babyCount > 0) {
            //fragment pager activity switch event
            if (mPageNum == VIEW_NORMAL || mPageNum == VIEW_MORE) {
                ThemeSettings.setListViewColor(mListView, mBabySkin, MainActivityFragment.mContext);
                if (mBabyID != 0) {
                    updateReminderInfoInStatusBar();

                    notifyDataSetChanged();

                    // A cancelled Timer cannot be scheduled again, so each resume builds a new
                    // one, and onPause cancels it.
                    mTimer = new Timer(false);
                    //塞入排程工作 , 延遲0秒(立即執行) , 每1分鐘執行一次
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = MESSAGE_REFERESH;
                            mHandler.sendMessage(message);
                        }
                    }, 0, 60000);
                }
            } else {
                // The features page only reapplies the theme; it has no timer.
                ThemeSettings.setTheme(MainActivityFragment.mContext);
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the per-minute refresh while the page is not visible.
        super.onPause();
        //fragment pager activity switch event
        mPageNum = (getArguments() != null) ? getArguments().getInt("pageNum") : FEATURES;
        if (mPageNum == VIEW_NORMAL || mPageNum == VIEW_MORE) {
            // mTimer is still null when onResume never scheduled it, for example when there were
            // no babies.
            if (mBabyID != 0 && mTimer != null) {
                mTimer.cancel();
            }
        }
    }

    //return a fragment of a certain index of a View pager
    public static Fragment newInstance(int pageNum, Context context) {
        // The context is stored statically before the fragment is attached, so code that runs
        // before onCreate can use it.
        Log.w(TAG,"newInstance() Position: " + pageNum);
        MainActivityFragment mainActivityFragment = new MainActivityFragment();

        mContext = context;
        Bundle bundle = new Bundle();
        // The page number travels as an argument, so it survives the fragment being recreated;
        // each lifecycle method reads it back from there.
        bundle.putInt("pageNum", pageNum);
        mainActivityFragment.setArguments(bundle);
        return mainActivityFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.w(TAG,"onCreateView()");

        View view;
        mPageNum = (getArguments() != null) ? getArguments().getInt("pageNum") : FEATURES;
        if(mPageNum == VIEW_NORMAL || mPageNum == VIEW_MORE) {
            view = inflater.inflate(R.layout.main_listview_layout, container, false);
            mListView = (ListView)view.findViewById(R.id.baby_all_event);
        }else{
            view = inflater.inflate(R.layout.main_features_layout, container, false);
            mCardTheme = (CardView)view.findViewById(R.id.card_feature_theme);
            mCardSetting = (CardView)view.findViewById(R.id.card_feature_setting);
            mCardCalender = (CardView)view.findViewById(R.id.card_feature_calendar);
            mCardPhotos = (CardView)view.findViewById(R.id.card_feature_photos);
            mCardReminder = (CardView)view.findViewById(R.id.card_feature_reminder);
            mCardHelp = (CardView)view.findViewById(R.id.card_feature_help);
            mCardUpgrade = (CardView)view.findViewById(R.id.card_feature_upgrade);

        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.w(TAG,"onActivityCreated()");
        mSharedPreferences = MainActivityFragment.mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        // Keyed by the baby ID as a string, as in onResume.
        mBabySkin = mSharedPreferences.getInt(mBabyID+"", 0);

        mPageNum = (getArguments() != null) ? getArguments().getInt("pageNum") : FEATURES;

        switch (mPageNum) {
            case VIEW_NORMAL:
                // The second argument picks the favorites set (true) or the "more" set (false).
                mListAdapter = new ListAdapter(MainActivityFragment.mContext, true, mBabySkin);
                mListView.setAdapter(mListAdapter);
                mListView.setOnItemClickListener(listClick);
                if (mBabyID != 0) {
                    // Without a baby no context menu is registered, so long presses do nothing.
                    registerForContextMenu(mListView);
                }else{
                    Toast.makeText(MainActivityFragment.mContext, MainActivityFragment.mContext.getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                }
                ThemeSettings.setListViewColor(mListView, mBabySkin, MainActivityFragment.mContext);
                break;
            case VIEW_MORE:
                mListAdapter = new ListAdapter(MainActivityFragment.mContext, false, mBabySkin);
                mListView.setAdapter(mListAdapter);
                mListView.setOnItemClickListener(listClick);

                if (mBabyID != 0) {
                    registerForContextMenu(mListView);
                }else{
                    Toast.makeText(MainActivityFragment.mContext, MainActivityFragment.mContext.getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                }
                ThemeSettings.setListViewColor(mListView, mBabySkin, MainActivityFragment.mContext);
                break;
            case FEATURES:
                ThemeSettings.setTheme(MainActivityFragment.mContext);
                setButtonListeners();
            {
                // 若已購買 PRO，隱藏升級卡片
                boolean entitled = new ProEntitlementManager(MainActivityFragment.mContext).isPro();
                // The PRO state is read once here; a purchase finished later hides the card from
                // the purchase listener instead.
                if (mCardUpgrade != null) {
                    mCardUpgrade.setVisibility(entitled ? View.GONE : View.VISIBLE);
                }
            }
        }
    }//onActivityCreated()

    /**
     * One listener for every card, dispatched on the clicked view's id.
     */
    private OnClickListener mButtonOnClickListener = new OnClickListener() {

        // Kept as a field so the skin image handlers can dismiss the dialog; it is assigned after
        // they are set up but before any of them can be clicked.
        AlertDialog alertDialog = null;

        @Override
        public void onClick(View v) {

            Intent intent;
            Bundle bundle;
            int buttonId = v.getId();
            // Shows a dialog of four skin images: blue, pink, green and black write 0, 1, 2 and 3
            // under the baby-ID key, then restart the main screen so the new skin is applied.
            if (buttonId == R.id.card_feature_theme) {
                    LayoutInflater inflater =
                            (LayoutInflater) MainActivityFragment.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.set_skin,
                            null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityFragment.mContext);
                    builder.setView(layout);
                    builder.setTitle(R.string.set_skin);

                    ImageView img = (ImageView)layout.findViewById(R.id.blueSkin);
                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // In update mode the in-memory skin changes too. Otherwise
                            // mNewBabySkin is used and BABY_ID is also stored, so the restarted
                            // screen shows this baby.
                            if (mIsUpdate) {
                                mBabySkin = 0;
                                mEditor.putInt(mBabyID + "", mBabySkin);
                                mEditor.commit();
                            } else {
                                mNewBabySkin = 0;
                                mEditor.putInt(mBabyID+"", mNewBabySkin);
                                mEditor.putInt(BabyCarePlus.BABY_ID, mBabyID);
                                mEditor.commit();
                            }
                            // The dialog is dismissed before restartBabyCareMain finishes the
                            // activities.
                            alertDialog.dismiss();
                            restartBabyCareMain(v.getContext());
                        }
                    });

                    img = (ImageView)layout.findViewById(R.id.pinkSkin);
                    // Same as blue, with skin index 1.
                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (mIsUpdate) {
                                mBabySkin = 1;
                                mEditor.putInt(mBabyID + "", mBabySkin);
                                mEditor.commit();
                            } else {
                                mNewBabySkin = 1;
                                mEditor.putInt(mBabyID+"", mNewBabySkin);
                                mEditor.putInt(BabyCarePlus.BABY_ID, mBabyID);
                                mEditor.commit();
                            }
                            alertDialog.dismiss();
                            restartBabyCareMain(v.getContext());
                        }
                    });

                    img = (ImageView)layout.findViewById(R.id.greenSkin);
                    // Same as blue, with skin index 2.
                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mIsUpdate) {
                                mBabySkin = 2;
                                mEditor.putInt(mBabyID + "", mBabySkin);
                                mEditor.commit();
                            } else {
                                mNewBabySkin = 2;
                                mEditor.putInt(mBabyID+"", mNewBabySkin);
                                mEditor.putInt(BabyCarePlus.BABY_ID, mBabyID);
                                mEditor.commit();
                            }
                            alertDialog.dismiss();
                            restartBabyCareMain(v.getContext());
                        }
                    });

                    img = (ImageView)layout.findViewById(R.id.blackSkin);
                    // Same as blue, with skin index 3.
                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mIsUpdate) {
                                mBabySkin = 3;
                                mEditor.putInt(mBabyID + "", mBabySkin);
                                mEditor.commit();
                            } else {
                                mNewBabySkin = 3;
                                mEditor.putInt(mBabyID+"", mNewBabySkin);
                                mEditor.putInt(BabyCarePlus.BABY_ID, mBabyID);
                                mEditor.commit();
                            }
                            alertDialog.dismiss();
                            restartBabyCareMain(v.getContext());

                        }
                    });
                    // Created only after all four handlers are set, so alertDialog is never null
                    // by the time an image can be tapped.
                    alertDialog = builder.create();
                    alertDialog.show();

            } else if (buttonId == R.id.card_feature_setting) {
                    intent = new Intent(mContext, SettingsActivity.class);
                    startActivity(intent);
            } else if (buttonId == R.id.card_feature_calendar) {
                    // activityId 1 is passed as an extra to DateWidget; AddPhoto below gets the
                    // same.
                    intent = new Intent(mContext, DateWidget.class);
                    bundle = new Bundle();
                    bundle.putInt("activityId", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
            } else if (buttonId == R.id.card_feature_photos) {
                    // Sets isFreshPhoto in the separate "savePhotoTemporary" preferences file
                    // before AddPhoto opens.
                    mContext.getSharedPreferences("savePhotoTemporary",0).edit().putBoolean("isFreshPhoto",true).commit();
                    intent = new Intent(mContext, AddPhoto.class);
                    bundle = new Bundle();
                    bundle.putInt("activityId", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
            } else if (buttonId == R.id.card_feature_reminder) {
                    // Uses the Class overload of startActivity, which opens baby entry instead
                    // when no baby exists.
                    startActivity(ReminderManager.class);
            } else if (buttonId == R.id.card_feature_help) {
                    String url = "http://www.youtube.com/watch?v=7HX2vlatd54";
                    // Opens a help page with ACTION_VIEW, so any app that handles the URI may show
                    // it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

            } else if (buttonId == R.id.card_feature_upgrade) {
                    android.widget.Toast.makeText(mContext, "Initializing purchase...", android.widget.Toast.LENGTH_SHORT).show();
                    // A purchase session is opened here. Each path below closes it: at once when
                    // already PRO, otherwise in either listener callback.
                    AdGating.startPurchaseSession();
                    ProEntitlementManager payManager = new ProEntitlementManager(mContext);
                    if (payManager.isPro()) {
                        android.widget.Toast.makeText(mContext, R.string.upgrade_success, android.widget.Toast.LENGTH_SHORT).show();
                        AdGating.endPurchaseSession();
                    } else {
                        payManager.setListener(new ProEntitlementManager.Listener() {
                            @Override
                            public void onEntitlementChanged(boolean entitled) {
                                int msgRes = entitled ? R.string.upgrade_success : R.string.upgrade_pending;
                                android.widget.Toast.makeText(mContext, msgRes, android.widget.Toast.LENGTH_SHORT).show();
                                if (entitled && mCardUpgrade != null) mCardUpgrade.setVisibility(View.GONE);
                                AdGating.endPurchaseSession();
                            }

                            @Override
                            public void onError(String message) {
                                android.widget.Toast.makeText(mContext, message, android.widget.Toast.LENGTH_SHORT).show();
                                android.util.Log.w("MainActivityFragment", "Purchase error: " + message);
                                AdGating.endPurchaseSession();
                            }
                        });
                        // The billing connection is started before the purchase flow is launched
                        // on the host activity; a detached fragment, where getActivity() is null,
                        // launches no flow.
                        payManager.startConnection();
                        // the purchase flow needs the host Activity
                        if (getActivity() != null) {
                            payManager.launchPurchaseFlow(getActivity());
                        }
                    }
            }

        }
    };

    private void setButtonListeners() {

        // With no baby the cards get no listeners, so tapping them does nothing beyond the toast
        // shown here.
        if(mBabyID != 0) {
            mCardTheme.setOnClickListener(mButtonOnClickListener);
            mCardSetting.setOnClickListener(mButtonOnClickListener);
            mCardCalender.setOnClickListener(mButtonOnClickListener);
            mCardPhotos.setOnClickListener(mButtonOnClickListener);
            mCardReminder.setOnClickListener(mButtonOnClickListener);
            mCardHelp.setOnClickListener(mButtonOnClickListener);
            // The upgrade card is checked for null because the layout may lack it; it is raised to
            // an 8dp elevation.
            if (mCardUpgrade != null) {
                mCardUpgrade.setOnClickListener(mButtonOnClickListener);
                mCardUpgrade.setCardElevation(8.0f);

            }
        }else{
            Toast.makeText(mContext, getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
        }

    }

    //start an activity if baby quantity = 0, prompt the user to input baby information
    private void startActivity(Class<?> cls) {
        // Overload of startActivity for a target class; when the database has no babies it opens
        // BabyInfoEdit with isUpdate set to true instead.
        if (mDataCenter.getBabyCount() == 0) {
            Intent it = new Intent(mContext,BabyInfoEdit.class);
            Bundle bd = new Bundle();
            bd.putBoolean("isUpdate", true);
            it.putExtras(bd);
            startActivity(it);
        } else {
            Intent intent = new Intent(mContext, cls);
            startActivity(intent);
        }
    }

    private void restartBabyCareMain(Context context) {

        // Every activity recorded in ThemeSettings.activityList is finished and the list is
        // emptied, so no screen drawn with the old skin survives; then BabyCareMain is started
        // fresh.
        int len = ThemeSettings.activityList.size();
        for(int i=0;i<len;i++) {
            if(ThemeSettings.activityList.get(i) != null){
                ((Activity) ThemeSettings.activityList.get(i)).finish();
            }
        }
        // Cleared only after the loop, since the loop indexes the list by position.
        ThemeSettings.activityList.clear();
        Intent intent = new Intent();
        intent.setClass(context, BabyCareMain.class);
        startActivity(intent);
    }

    /**
     * Swaps in a new adapter when the "<babyId>have_click_enable_event_type" flag is set (for baby
     * 2, the key "2have_click_enable_event_type"), since the set of rows changed; otherwise it
     * only redraws the existing rows.
     */
    public void notifyDataSetChanged() {
        Log.w(TAG,"notifyDataSetChanged()");
        if (mSharedPreferences.getBoolean(mBabyID+"have_click_enable_event_type", false)) {
            mListAdapter = new ListAdapter(mContext, mIsOftenUsed, mBabySkin);
            mListView.setAdapter(mListAdapter);

        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a tap on a row: checks that a baby exists, finds the row's event type, then either
     * opens the time-conflict dialog or opens that event's page.
     */
    private AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            if (mBabyID == 0) {
                Toast.makeText(MainActivityFragment.mContext, MainActivityFragment.mContext.getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
            } else {
                Log.w(TAG,"ListView.OnItemClick()");
                MainActivityFragment.mPosition = position;
                // The adapter's item id, not the row position, is the key into mEventTypeMap.
                int selectId = (int)mListView.getItemIdAtPosition(position);

                if (mDataCenter.getBabyCount() <= 0) {
                    return;
                }

                // May be null for ids the map lacks, such as 3 or 14.
                EventType eventType = mEventTypeMap.get(selectId);

                /** 若有其他事件正在進行，詢問是否執行，暫停，直接進去 */
                if(isHaveRunningEvent() && !(isHaveClickedEventRunning(eventType))) {
                    TimeConflickPauseListener mTimeConflictPauseListener = new TimeConflickPauseListener(eventType);
                    TimeConfilckFinishListener mTimeConfilckFinishListener = new TimeConfilckFinishListener(eventType);
                    TimeConfilckDoNothingListener mTimeConfilckDoNothingListener = new TimeConfilckDoNothingListener(eventType);
                    showTimeConflictDialog(mTimeConfilckFinishListener,
                            mTimeConflictPauseListener,
                            mTimeConfilckDoNothingListener);
                } else {
                    com.telmelio.util.Log.v(selectId+"tag");
                    // locationIndex gives 1 (favorites) or 2 (more) for this type, and the result
                    // is saved under "num" before the page is opened.
                    mPageNum = locationIndex(selectId);
                    com.telmelio.util.Log.v(mPageNum+"viewidididid");
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putInt("num",mPageNum);
                    editor.commit();
                    clickItemsJumpStartEventPage(eventType);
                }
            }
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        Log.w(TAG,"onCreateContextMenu() start IsOftenUsed: " + mIsOftenUsed);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;

        // Views other than this list, or a missing application object, fall back to the default
        // menu.
        if (v.getId() != mListView.getId() ||
                mBabyCarePlus == null) {
            super.onCreateContextMenu(menu, v, menuInfo);
            Log.w(TAG,"onCreateContextMenu() end IsOftenUsed: " + mIsOftenUsed);
            return;
        }

        int position = info.position;
        int eventId = (int) mListView.getItemIdAtPosition(position);

        mPageNum = (getArguments() != null) ? getArguments().getInt("pageNum") : FEATURES;

        EventStatusInfo eventStatusInfo = null;
        // Same id-to-type mapping as mEventTypeMap, except ids 10 and 11 are not handled here; for
        // them eventStatusInfo stays null and no reminder toggle is added.
        switch(eventId) {
            case 0:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.SOLID);
                break;
            case 1:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.SLEEP);
                break;
            case 2:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.DIAPER);
                break;
            case 4:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.BOTTLE);
                break;
            case 5:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.BREASTFEED);
                break;
            case 6:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.MEDICINE);
                break;
            case 7:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.OTHER);
                break;
            case 8:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.VACCINATION);
                break;
            case 9:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.PUMPINGMILK);
                break;
            case 12:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.MOOD);
                break;
            case 13:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.HEALTH);
                break;
            case 15:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.HYGIENE);
                break;
            case 16:
                eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.TEETH);
                break;
        }

        menu.add(CONTEXT_MENU_LIST, R.string.edit_reminder, 3, R.string.edit_reminder);

        if (eventStatusInfo != null) {
            Reminder reminder = eventStatusInfo.getReminder();
            if (reminder != null) {
                // The label shows the opposite of the current state: an active reminder offers
                // "off".
                int resId = reminder.isActive() ? R.string.reminder_off : R.string.reminder_on;
                menu.add(CONTEXT_MENU_LIST, resId, 4, resId);
            }
        }

        // Favorites rows offer moving to "more", "more" rows offer moving to favorites, and any
        // other page gets neither.
        if(mPageNum == VIEW_NORMAL) {
            menu.add(CONTEXT_MENU_LIST, R.string.move_to_more, 4, R.string.move_to_more);
        } else {
            if(mPageNum == VIEW_MORE) {
                menu.add(CONTEXT_MENU_LIST, R.string.move_to_favorites, 4, R.string.move_to_favorites);
            }
        }

        menu.add(CONTEXT_MENU_LIST, R.string.event_tracker, 5, R.string.event_tracker);
        menu.add(CONTEXT_MENU_LIST, R.string.history, 6, R.string.history);
        menu.add(CONTEXT_MENU_LIST, R.string.hide_event, 7, R.string.hide_event);
        Log.w(TAG,"onCreateContextMenu() end IsOftenUsed: " + mIsOftenUsed);
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        Log.w(TAG,"onContextItemSelected() mIsOftenUsed: " + mIsOftenUsed);
        if (aItem.getGroupId() != CONTEXT_MENU_LIST) {
            return super.onContextItemSelected(aItem);
        }


        // info.position is the row position; info.id, used below, is the adapter item id.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo)aItem.getMenuInfo();
        int position = info.position;
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        calendar.setTime(now);
        // Only the seconds are zeroed, and milliseconds are kept: at 10:15:42 the base becomes
        // 10:15:00 plus the current milliseconds. The reminder_on branch uses this value.
        calendar.set(Calendar.SECOND, 0);
        boolean queryIntentActivities;
        int itemId=aItem.getItemId();
        if(itemId == R.string.share_with_others){
            EventStatusInfo eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.DIARY);
            BabyDiary babyDiary = eventStatusInfo.getDiaryInfo();

            if (babyDiary == null) {
                return true;
            }

            mMaxNoteID = babyDiary.getEventID();
            if (mMaxNoteID <= 0) {
                return true;
            }

            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            ArrayList<String> pathList = History.getPhotoUrisAndIdInDay(today, mDataCenter);
            BabyDiary diary = mDataCenter.getBabyNoteByID(mMaxNoteID);
            StringBuilder sb = new StringBuilder();
            sb.append("Baby DIARY: ")
                    .append(TimeFormatter.convertDateToStandard(new Date(diary.getCreateTime())));

            String subject = sb.toString();
            sb = new StringBuilder();
            if (diary.getMileStonesContent() != null) {
                sb.append("\t")
                        .append(getString(R.string.mile_stone))
                        .append(":" + diary.getMileStonesContent());
            }
            sb.append("\n");
            sb.append(diary.getNote() + "\n");

            String text = sb.toString();

            if(pathList.isEmpty()) {
                Intent it = new Intent(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_TEXT, text);
                it.putExtra(Intent.EXTRA_SUBJECT, subject);
                it.setType("message/rfc822");
                try {
                    queryIntentActivities = getActivity().getPackageManager().queryIntentActivities(it, 0).size() >0;
                    if(queryIntentActivities)
                        startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                int displayTimeType = mSharedPreferences.getInt(Preferences.AGE_CALCULATE_METHOD, 1);
                PublicFunction.sharePhotoAndDiary(text,
                        pathList,
                        MainActivityFragment.mContext,
                        displayTimeType,
                        mDataCenter,
                        displayTimeType);
            }
            Intent it = new Intent(mContext, ReminderEdit.class);
            it.putExtra(BabyCarePlus.BABY_ID, mBabyID);
            // set info to ReminderEdit using Intent.putExtra()
            int eventIdSec = (int)info.id;
            mPosition = position;
            EventType eventType = EventType.values()[eventIdSec];
            EventStatusInfo eventStatusInfo1 = mBabyCarePlus.getEventStatusInfo(eventType);

            mNowEvent = eventStatusInfo1.getNowEvent();
            Reminder reminder = eventStatusInfo1.getReminder();
            if (reminder != null) {
                Log.e("reminder is on!","OK");
                it.putExtra(BabyCarePlus.REMINDER_ID, reminder.getReminderID());
                Log.e("reminder is on!"+"reminder id="+reminder.getReminderID(),"OK");
            }
            switch (position) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    it.putExtra(BabyCarePlus.REMINDER_TYPE, eventIdSec);
                    break;

            }

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("num", locationIndex(eventIdSec));
            editor.commit();
            startActivity(it);
            return true;
        }
        //add reminder in all event  ( aItem id come from string resource )
        else if (itemId == R.string.edit_reminder) {
            // Opens ReminderEdit for this baby, and passes the existing reminder's id when one
            // exists.
            Intent it = new Intent(mContext, ReminderEdit.class);
            it.putExtra(BabyCarePlus.BABY_ID, mBabyID);
            // set info to ReminderEdit using Intent.putExtra()
            int eventIdSec = (int)info.id;
            mPosition = position;
            EventType eventType = EventType.values()[eventIdSec];
            EventStatusInfo eventStatusInfo1 = mBabyCarePlus.getEventStatusInfo(eventType);

            mNowEvent = eventStatusInfo1.getNowEvent();
            Reminder reminder = eventStatusInfo1.getReminder();
            if (reminder != null) {
                Log.e("reminder is on!","OK");
                it.putExtra(BabyCarePlus.REMINDER_ID, reminder.getReminderID());
                Log.e("reminder is on!"+"reminder id="+reminder.getReminderID(),"OK");
            }
            // The reminder type extra is added only for rows 0 to 7; a row at position 9 opens
            // ReminderEdit without it.
            switch (position) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    it.putExtra(BabyCarePlus.REMINDER_TYPE, eventIdSec);
                    break;

            }
            // The page holding this type, 1 or 2, is saved under "num" before leaving.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("num",locationIndex(eventIdSec));
            editor.commit();
            startActivity(it);

            return true;
        } else if (itemId == R.string.reminder_on) {
            int eventIdSec = (int)info.id;
            mPosition = position;
            EventType eventType = EventType.values()[eventIdSec];
            EventStatusInfo eventStatusInfo = mBabyCarePlus.getEventStatusInfo(eventType);

            mNowEvent = eventStatusInfo.getNowEvent();
            Reminder reminder = eventStatusInfo.getReminder();
            // Turns the reminder on and sets its alarm time to the zeroed "now" plus getTime()
            // seconds: at 10:15:00 with getTime() returning 3600, the alarm is due at 11:15:00.
            reminder.setStatus(true);
            reminder.setPredictEndTime(calendar.getTimeInMillis() + (reminder.getTime() * 1000));

            // The system alarm is registered only when the database update succeeds, so the alarm
            // and the stored state agree.
            if(mDataCenter.updateReminderInfo(reminder)) {
                MyAlarmManager.registerAlarm(getActivity(), reminder.getReminderID(), reminder.getPredictEndTime());
            }

            // The status-bar summary and the list are refreshed after the change; changListAdapter
            // also restarts the main screen.
            updateReminderInfoInStatusBar();
            changListAdapter(eventIdSec);
            return true;
        } else if (itemId == R.string.reminder_off) {
            int eventIdSec = (int)info.id;
            mPosition = position;
            EventType eventType = EventType.values()[eventIdSec];
            EventStatusInfo eventStatusInfo = mBabyCarePlus.getEventStatusInfo(eventType);

            mNowEvent = eventStatusInfo.getNowEvent();
            Reminder reminder = eventStatusInfo.getReminder();
            // Turns the reminder off; as with turning it on, the alarm is removed only after the
            // database update succeeds.
            reminder.setStatus(false);
            if(mDataCenter.updateReminderInfo(reminder)) {
                MyAlarmManager.unRegisterAlarm(mContext, reminder.getReminderID());
            }

            updateReminderInfoInStatusBar();
            changListAdapter(eventIdSec);
            return true;
        } else if (itemId == R.string.history) {
            // Opens History filtered to this event type through the "events_history" extra.
            int eventIdSec = (int)info.id;
            Intent intent = new Intent(mContext, History.class);
            intent.putExtra("events_history", eventIdSec);
            startActivity(intent);
            return true;
        } else if (itemId == R.string.event_tracker) {
            // Opens History with the "event_tracker_filter" extra set to this type.
            int eventIdSec = (int)info.id;
            mPosition = position;
            EventType eventType = EventType.values()[eventIdSec];
            EventStatusInfo eventStatusInfo = mBabyCarePlus.getEventStatusInfo(eventType);

            mNowEvent = eventStatusInfo.getNowEvent();
            Reminder reminder = eventStatusInfo.getReminder();
            Intent intent = new Intent(mContext, History.class);
            intent.putExtra("event_tracker_filter", eventIdSec);
            startActivity(intent);
            return true;
        }
        else if (itemId == R.string.move_to_more) {
            // Setting true makes hideEventType change this type's placement digit from 2 to 1,
            // which locationIndex reads as the "more" page.
            mIsOftenUsed = true;
            int eventIdSec = (int)info.id;
            mPosition = position;
            EventType eventType = EventType.values()[eventIdSec];
            EventStatusInfo eventStatusInfo = mBabyCarePlus.getEventStatusInfo(eventType);

            mNowEvent = eventStatusInfo.getNowEvent();
            Reminder reminder = eventStatusInfo.getReminder();
            Log.w(TAG, "Ready to move mIsOftenUsed: " + mIsOftenUsed);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("num", 1);
            editor.commit();
            hideEventType(eventIdSec, 2);
            return true;
        }
        else if (itemId == R.string.move_to_favorites) {
            // Setting false makes hideEventType change the placement digit from 1 to 2, which
            // locationIndex reads as favorites.
            mIsOftenUsed = false;
            int eventIdSec = (int)info.id;
            Log.w(TAG,"Ready to move mIsOftenUsed: " + mIsOftenUsed);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("num", 1);
            editor.commit();
            hideEventType(eventIdSec, 2);
            return true;
        }
        else if (itemId == R.string.hide_event) {
            // Action 1 clears this type's visibility flag instead of moving it.
            int eventIdSec = (int)info.id;
            hideEventType(eventIdSec, 1);
            return true;
        }
        else {
            return super.onContextItemSelected(aItem);
        }
    }

    /*
     * 尋找index在整個listview中的位置
     * 回傳值為1->favorite 2->more
     * */
    private int locationIndex(int eventIdSec) {
        // Reads the per-baby display string (key "<babyId>all_event_type_display", such as
        // "3all_event_type_display") and finds the entry whose text before the first "#" equals
        // the id. The last match wins; with no match the first entry is used.
        String mDisplayInfo;
            mDisplayInfo = mSharedPreferences.getString(mBabyID + "all_event_type_display",
                    BabyCarePlus.EVENT_DISPLAY_INFO);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            String[] strAEV = mDisplayInfo.split(",");
            int num = 0;
            for(int i=0;i<strAEV.length;i++) {
                if (strAEV[i].split("#")[0].equals(eventIdSec + "")) {
                    num = i;
                }
            }
            String hideDisplayHot = strAEV[num];
            // Takes the character just after "##". For an entry "4#1##1" that is '1', giving 2
            // (more); "4#1##2" gives 1.
            char hideDisplayStatusHot = hideDisplayHot.charAt(hideDisplayHot.indexOf("##")+2);
            if(hideDisplayStatusHot == '1'){
                return 2;
            }else{
                return 1;
            }
    }

    private void changListAdapter(int eventIdFir) {
        // Saves the row's page (1 or 2) under "num", builds a new adapter for the current list,
        // then starts BabyCareMain so the main screen is shown again with the new state.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("num", locationIndex(eventIdFir));
        editor.commit();
        mListView = new ListView(getActivity());
        mListView.findViewById(R.id.baby_all_event);
        mListAdapter = new ListAdapter(MainActivityFragment.mContext, mIsOftenUsed, mBabySkin);
        mListView.setAdapter(mListAdapter);
        startActivity(new Intent(MainActivityFragment.mContext, BabyCareMain.class));
    }

    /** 當時間到時，將now event 關閉
     */
    private void closeNowEventWhenEndTimeIsFinished() {
        // Called from the per-minute refresh. For each row's event type, any current event whose
        // end time has passed, or falls within the next minute, is marked as happened and the
        // cache is reloaded.
        int listSize = mListView.getCount();
        for(int i = 0; i < listSize; i++) {
            int index = (int)mListView.getItemIdAtPosition(i);
            // Item ids 2, 6 and 8 (diaper, medicine and vaccination in mEventTypeMap) are never
            // closed this way.
            if(index == 2 || index == 6 || index == 8) continue;

            EventStatusInfo eventStatusInfo = mBabyCarePlus.getEventStatusInfo(EventType.values()[index]);
            if(eventStatusInfo == null) continue;

            Event event = eventStatusInfo.getNowEvent();
            com.telmelio.util.Log.v(event+"statueevent");
            if(event == null) continue;

            long now = System.currentTimeMillis();
            long endTime = event.getEndTime();

            // The refresh runs once a minute, so an event ending before the next run is closed
            // now. With the end at 10:00:30 and now at 10:00:00, the 30 seconds left are under
            // 60000 ms, so the event is closed.
            if(now > endTime || ((endTime-now) < 60*1000 && endTime > now)) {
                event.setEventStatus(EventStatus.HAPPENDED_LASTEST);
                mDataCenter.updateEvent(event);

                // The cache is reloaded after each closed event, so later reads see the new
                // status.
                mBabyCarePlus.clear();
                mBabyCarePlus.loadEventInfos();
            }
        }
    }

    /**
     *  action 1 == hide 2 == move
     * **/
    private void hideEventType(int eventType, int action) {
        // Finds this type's entry in the comma-separated display string and either moves it
        // (action 2) or hides it (action 1). It then rebuilds the cache and adapter and restarts
        // the main screen.
        Log.w(TAG,"hideEvenType()->start eventType: " + eventType + " isOftenUsed:" + mIsOftenUsed);
        String displayInfo;
            displayInfo = mSharedPreferences.getString(mBabyID + "all_event_type_display",
                    BabyCarePlus.EVENT_DISPLAY_INFO);

        Log.w(TAG, "eventtype: " + eventType + " before: " + displayInfo);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String[] strAEV = displayInfo.split(",");
        int num = 0;

        // As in locationIndex, the last matching entry wins, and with no match entry 0 is changed.
        for(int i=0;i<strAEV.length;i++) {
           if(strAEV[i].split("#")[0].equals(eventType+"")){
               num = i;
           }
        }
        String hideDisplay = "" + displayInfo.charAt(num);
        if (action == 2) {
            // Move: the placement digit after "##" is swapped, "4#1##2" becoming "4#1##1" when
            // mIsOftenUsed is true, and the reverse when it is false.
            if (mIsOftenUsed) {
                strAEV[num] = strAEV[num].replace("##2","##1");
            } else {
                strAEV[num] = strAEV[num].replace("##1", "##2");
            }
        } else {
            // Hide: "<id>#1#" becomes "<id>#0#", so "4#1##2" becomes "4#0##2"; an entry already
            // hidden is left as it is.
            strAEV[num] = strAEV[num].replace(eventType+"#1#", eventType+"#0#");
        }

        // Entries are joined again with commas in their original order, so only the one entry
        // changes.
        displayInfo = strAEV[0];
        for(int i = 1;i < strAEV.length;i++){
            displayInfo += "," + strAEV[i];
        }
        editor.putString(mBabyID + "all_event_type_display", displayInfo);

        editor.commit();
        // The application cache is reloaded from the new preference before the adapter is rebuilt.
        mBabyCarePlus.clear();
        mBabyCarePlus.loadEventInfos();

        mListAdapter = new ListAdapter(mContext, mIsOftenUsed, mBabySkin);
        mListView = new ListView(getActivity());
        mListView.findViewById(R.id.baby_all_event);
        mListView.setAdapter(mListAdapter);
        startActivity(new Intent(MainActivityFragment.mContext, BabyCareMain.class));
        Log.w(TAG,"ListAdapterGetCount(): " + mListAdapter.getCount());
    }

    private void updateReminderInfoInStatusBar() {
        // Does nothing unless the "show_icon_in_statusbar" preference is on.
        if (mSharedPreferences.getBoolean("show_icon_in_statusbar", false) == false) {
            return;
        }

        MyNotificationManager notificationManager = new MyNotificationManager(mContext);
        // The nearest reminder for this baby gives the "alarm at" time, formatted in 24-hour or
        // 12-hour form from "is24HoursFormat", and supplies the message text.
        Reminder reminder = mDataCenter.getNearestReminderInfo(mBabyID);

        String title = getString(R.string.app_name);
        String scrollText = "";
        String contentText = "";
        long predictEndTime;

        if (reminder != null) {

            predictEndTime = reminder.getPredictEndTime();

            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.alarm_at)).append(" ");
            sb.append(TimeFormatter.convertMiliSecondsToDDHHMMSS(predictEndTime,
                    mSharedPreferences.getBoolean("is24HoursFormat", true)));

            scrollText = sb.toString();
            contentText = reminder.getMessage();
        } else {

            // With no reminder, the notification shows the app name and the "no working timer"
            // text.
            contentText += title;
            scrollText = "" + getString(R.string.no_working_timer);
        }

        // Tapping the notification opens BabyCareMain.
        Intent intent = new Intent(mContext, BabyCareMain.class);
        notificationManager.updateIconStatus(
                0,
                intent,
                2,
                201326592,
                R.drawable.ic_stat_babycare,
                4,
                scrollText,
                contentText,
                scrollText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; the page number comes back from the arguments and the other
        // state comes from preferences and the database.
        super.onSaveInstanceState(outState);
    }

    //----  private method -----

    /**
     * check is there any event running before click certain other event
     */
    private Boolean isHaveRunningEvent() {
        // Asks the database how many events are running for the current baby; any count above zero
        // means true.
        int countRunningEvents =
                mDataCenter.getRunningEventCount(mBabyID);
        if (countRunningEvents > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * check is certain event running after click
     */
    private boolean isHaveClickedEventRunning(EventType eventType) {
        // Reads the application cache rather than the database; a type with no status info counts
        // as not running.
        EventStatusInfo eventStatusInfo = mBabyCarePlus
                .getEventStatusInfo(eventType);

        if (eventStatusInfo == null) return false;

        Event now = eventStatusInfo.getNowEvent();
        if (now != null) {
            return true;
        } else {
            return false;
        }
    }

    private void showTimeConflictDialog(DialogInterface.OnClickListener listeneFir, DialogInterface.OnClickListener listenerSec,
                                        DialogInterface.OnClickListener listenerTir)
    {
        // The neutral button runs the first listener (finish), the positive button the second
        // (pause) and the negative button the third (do nothing).
        new AlertDialog.Builder(MainActivityFragment.mContext)
                .setTitle(getString(R.string.time_conflict)).setMessage(getString(R.string.operate_active_event))
                .setNeutralButton(getString(R.string.finish), listeneFir)
                .setPositiveButton(getString(R.string.pause), listenerSec)
                .setNegativeButton(getString(R.string.do_nothing), listenerTir)
                .show();
    }

    //dealing with time conflict dialog three button listener
    /** pause running event and do the event the user click*/
    private class TimeConflickPauseListener implements DialogInterface.OnClickListener {
        /**
         * The event type that was tapped; it is opened after the running event is paused.
         */
        private EventType eventType;
        public TimeConflickPauseListener(EventType eventType) {
            this.eventType= eventType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(MainActivityFragment.mContext,MainActivityFragment.mContext.getString(R.string.running_to_pause),Toast.LENGTH_LONG).show();
            // Pauses the running event in the database first, then reloads the cache so that the
            // status bar, the list and the page opened next all see the paused state.
            mDataCenter.pauseRunningEvent(mBabyID);

            mBabyCarePlus.clear();
            mBabyCarePlus.loadEventInfos();

            updateReminderInfoInStatusBar();

            mListAdapter.notifyDataSetChanged();

            clickItemsJumpStartEventPage(eventType);
        }
    }

    /**finish the running event and do the event the user click */
    private class TimeConfilckFinishListener implements DialogInterface.OnClickListener {
        /**
         * The event type that was tapped; it is opened after the running event is finished.
         */
        private EventType eventType;
        public TimeConfilckFinishListener(EventType eventType) {
            this.eventType = eventType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(MainActivityFragment.mContext,MainActivityFragment.mContext.getString(R.string.running_to_finish),Toast.LENGTH_LONG).show();
            // Same order as pausing: change the database, reload the cache, refresh the status bar
            // and list, then open the tapped type.
            mDataCenter.finishRunningEvent(mBabyID);

            mBabyCarePlus.clear();
            mBabyCarePlus.loadEventInfos();

            updateReminderInfoInStatusBar();

            mListAdapter.notifyDataSetChanged();

            clickItemsJumpStartEventPage(eventType);
        }
    }

    /** leave the running event as is and open the event the user clicked*/
    private class TimeConfilckDoNothingListener implements DialogInterface.OnClickListener {
        /**
         * The event type that was tapped; it is opened with the running event left as it is.
         */
        private EventType eventType;
        public TimeConfilckDoNothingListener(EventType eventType) {
            this.eventType = eventType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The running event is left unchanged and the tapped type opens directly.
            clickItemsJumpStartEventPage(eventType);
        }
    }

    private void initListItemAndEventTypeMap(){
        // Keys are list item ids, and insertion order does not matter; ids 3 and 14 have no entry.
        mEventTypeMap.put(0, EventType.SOLID);
        mEventTypeMap.put(4, EventType.BOTTLE);
        mEventTypeMap.put(5, EventType.BREASTFEED);
        mEventTypeMap.put(1, EventType.SLEEP);
        mEventTypeMap.put(2, EventType.DIAPER);
        mEventTypeMap.put(6, EventType.MEDICINE);
        mEventTypeMap.put(8, EventType.VACCINATION);
        mEventTypeMap.put(7, EventType.OTHER);
        mEventTypeMap.put(9, EventType.PUMPINGMILK);
        mEventTypeMap.put(12, EventType.MOOD);
        mEventTypeMap.put(13, EventType.HEALTH);
        mEventTypeMap.put(15, EventType.HYGIENE);
        mEventTypeMap.put(10, EventType.PHOTO);
        mEventTypeMap.put(11, EventType.VOICERECORD);
        mEventTypeMap.put(16, EventType.TEETH);
    }

    private int setenableordiaable(int endiaNum) {
        int flag = 0;
        switch (endiaNum) {
            case 0:
                flag = 1;
                break;
            case 1:
                flag = 4;
                break;
            case 2:
                flag = 5;
                break;
            case 4:
                flag = 2;
                break;
            case 5:
                flag = 3;
                break;
            case 6:
                flag = 8;
                break;
            case 7:
                flag = 10;
                break;
            case 8:
                flag = 9;
                break;
            case 9:
                flag = 6;
                break;
            case 13:
                flag = 7;
                break;
            case 15:
                flag = 11;
                break;
            case 16:
                flag = 12;
                break;
            default:
                break;
        }
        return flag;
    }

    private void clickItemsJumpStartEventPage(EventType eventType) {
        // Picks the activity class for the type. Timed types (sleep, breastfeed, bottle, pumping
        // milk, other, hygiene) also pass the id of their running event, so the page resumes it.
        Intent intent;
        Bundle bundle = new Bundle();
        // Stays -1 when no running event applies; it is sent as the "id" extra.
        int eventId = -1;
        switch(eventType){
            case SOLID:
                intent = new Intent();
                intent.setClass(mContext, SolidActivity.class);
                break;
            case SLEEP:
                intent = new Intent();
                intent.setClass(mContext, SleepActivity.class);
                // getNowEvent() is non-null whenever this check passes, so runningEvent can be
                // read directly.
                if (isHaveClickedEventRunning(EventType.SLEEP)) {
                    Event runningEvent = mBabyCarePlus.getEventStatusInfo(
                            EventType.SLEEP).getNowEvent();
                    eventId = runningEvent.getEventID();
                }
                break;
            case BREASTFEED:
                intent = new Intent();
                intent.setClass(mContext, BreastActivity.class);
                if (isHaveClickedEventRunning(EventType.BREASTFEED)) {
                    Event runningEvent = mBabyCarePlus.getEventStatusInfo(
                            EventType.BREASTFEED).getNowEvent();
                    eventId = runningEvent.getEventID();
                }
                break;
            case BOTTLE:
                intent = new Intent();
                intent.setClass(mContext, BottleActivity.class);
                if (isHaveClickedEventRunning(EventType.BOTTLE)) {
                    Event runningEvent = mBabyCarePlus.getEventStatusInfo(
                            EventType.BOTTLE).getNowEvent();
                    eventId = runningEvent.getEventID();
                }
                break;
            case PUMPINGMILK:
                intent = new Intent();
                intent.setClass(mContext, PumpingMilkActivity.class);
                if (isHaveClickedEventRunning(EventType.PUMPINGMILK)) {
                    Event runningEvent = mBabyCarePlus.getEventStatusInfo(
                            EventType.PUMPINGMILK).getNowEvent();
                    eventId = runningEvent.getEventID();
                }
                break;
            case DIAPER:
                intent = new Intent();
                intent.setClass(mContext, DiaperActivity.class);
                break;
            case MEDICINE:
                intent = new Intent();
                intent.setClass(mContext, MedicineActivity.class);
                break;
            case VACCINATION:
                intent = new Intent();
                intent.setClass(mContext, VaccinationActivity.class);
                break;
            case OTHER:
                intent = new Intent();
                intent.setClass(mContext, OtherActivity.class);
                if (isHaveClickedEventRunning(EventType.OTHER)) {
                    Event runningEvent = mBabyCarePlus.getEventStatusInfo(
                            EventType.OTHER).getNowEvent();
                    eventId = runningEvent.getEventID();
                }
                break;
            case HYGIENE:
                intent = new Intent();
                intent.setClass(mContext, HygieneActivity.class);
                if (isHaveClickedEventRunning(EventType.HYGIENE)) {
                    Event runningEvent = mBabyCarePlus.getEventStatusInfo(
                            EventType.HYGIENE).getNowEvent();
                    eventId = runningEvent.getEventID();
                }
                break;
            case HEALTH:
                intent = new Intent();
                intent.setClass(mContext, HealthActivity.class);
                break;
            case MOOD:
                intent = new Intent();
                intent.setClass(mContext, MoodActivity.class);
                break;
            case TEETH:
                intent = new Intent();
                intent.setClass(mContext, TeethActivity.class);
                break;
            default:
                intent = new Intent();
                //The array starts with 0
                int selectedEventId = eventType.ordinal();

                bundle.putInt("eventType", selectedEventId);

                if (isHaveClickedEventRunning(eventType)) {
                    Event runningEvent = mBabyCarePlus.getEventStatusInfo(
                            eventType).getNowEvent();
                    eventId = runningEvent.getEventID();
                }
        }
        // Every opened page receives "id" (the running event or -1) and "activityId" 1.
        bundle.putInt("id", eventId);
        bundle.putInt("activityId", 1);
        intent.putExtras(bundle);
        // An intent with no class set, as from the default branch, is dropped here and nothing is
        // started.
        if (intent.getComponent() == null) {
            return;
        }
        startActivity(intent);
    }//clickItemsJumpStartEventPage
}
