/*
 * Shows the selected baby's diary notes as a paged, searchable list, with an action-bar spinner
 * for switching babies and an add action that opens NoteEdit. onCreate sets up edge-to-edge
 * drawing, sizes the bar spacers from window insets, opens DataCenter and builds the spinner. Each
 * onResume rebuilds the list: it loads the first page on the main thread, then the scroll listener
 * fetches later pages through AsynchTask. The fields offset, mIsLoading, mCurrentDiaryItemCount
 * and mTotalDiaryCount carry the paging state between these steps. Tapping a row can first show an
 * interstitial ad, then opens a dialog to edit, share or delete that note.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.telmelio.babycare.ads.AdGating;
import com.telmelio.babycare.ads.AdManager;
import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyDiary;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.DiaryBookAdapter;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Baby identity and skin colour come from the shared preferences named BabyCarePlus.PREFS_NAME,
 * read in onCreate, initialize and the spinner listener.
 */
public class DiaryBook extends AppCompatActivity {
    private Context mContext;
    /**
     * Backing list handed to each new DiaryBookAdapter. It is cleared and refilled in onResume and
     * appended by LoadDiaryData and AsynchTask.onPostExecute, all on the main thread.
     */
    private List<BabyDiary> mDiaryList = new ArrayList<BabyDiary>();
    private DataCenter mDataCenter;
    private DiaryBookAdapter mListAdapter;
    private SharedPreferences mSaveData;
    private ListView mDiaryListView;
    /**
     * True while a page task is running, and also once every diary is loaded. In both cases
     * onScroll returns early, so paging stops until onResume sets it back to false.
     */
    private boolean mIsLoading = false;
    /**
     * Cut to the start of the day in initialize; the add action looks for an existing note within
     * that day.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Rows counted as loaded: the first page size from onResume plus each page's count. When it
     * reaches mTotalDiaryCount, paging stops.
     */
    private int mCurrentDiaryItemCount;
    private BabyCarePlus mBabyCarePlus;
    private boolean is24TimeFormat;
    /**
     * Number of diaries for mBabyID that match query. It is recounted in onResume and after each
     * delete.
     */
    private int mTotalDiaryCount;
    private int mBabyID;
    private boolean mIsFirstLoading = true;
    private AsynchTask mAsynchTask;
    /**
     * An empty string means no search. onNewIntent can set it to null, and onResume turns null
     * back into "".
     */
    private String query = ""; //input query or search key words
    private BabyInfo mBabyInfo;
    private int mBabySkin;
    private ActionBarSpinnerAdapter actionBarSpinnerAdapter;
    /**
     * Stays -1 until the spinner's first in-range callback. That first callback is only recorded
     * and is never treated as a baby switch.
     */
    private int mPosition=-1;
    /**
     * Row offset of the next page to request from DataCenter. It moves forward when a page is
     * requested, not when the page arrives.
     */
    private int offset;
    private String mImgUri;
    private boolean mIsChangeBaby=false;
    private SearchView searchView;
    /**
     * Baby IDs in spinner order: spinner index i maps to ids.get(i), and ids.indexOf(mBabyID)
     * gives the index to select.
     */
    private ArrayList<Integer> ids;
    private View mStatusBarSpacer;
    private View mStatusBarSpacerTop;
    private View mNavigationBarSpacer;

    /** Preloaded interstitial ad. */
    private InterstitialAd mInterstitialAd;
    /** Show interstitial every 5 diary clicks (per Activity-own counter). */
    private int mDiaryItemClickCount = 0;
    private long mLastInterstitialShownMs = 0L;
    private static final int INTERSTITIAL_CLICK_INTERVAL = 5;
    private static final long INTERSTITIAL_MIN_INTERVAL_MS = 90_000L;

    /**
     * Page size used for the first load in onResume and for every scroll-triggered page.
     */
    private static int BASE_LOADING_ITEM_COUNT = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply theme first
        ThemeSettings.setTheme(this);
        
        // ThemeSettings.setTheme runs before super.onCreate and setContentView so that the
        // inflated views pick up the theme.
        super.onCreate(savedInstanceState);
        
        // Setup edge-to-edge after super.onCreate()
        Window window = this.getWindow();
        // The bars draw their own backgrounds and the translucent flags are cleared. Without this,
        // the colours set by applySystemBarColors would not show through.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Lay the content out behind the status and navigation bars
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);
        
        // Use WindowCompat for edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(window, false);
        
        Log.d("DiaryBook", "Edge-to-edge setup completed - transparent status/nav bars");
        
        // Get theme from SharedPreferences
        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // The skin index is stored under the baby ID as a string key, defaulting to 0. For baby 3
        // the key is "3".
        mBabySkin = mSaveData.getInt(String.valueOf(mBabyID), 0);
        // The spacer fields are still null at this point. The inset listeners below call this
        // again once the spacers have been found and sized.
        applySystemBarColors(mBabySkin);
        
        setContentView(R.layout.diary_book);
        
        // Get spacer views from layout
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer);
        mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        // Setup status bar spacer top (at top before toolbar)
        if (mStatusBarSpacerTop != null) {
            // Makes the top spacer exactly as tall as the status-bar inset, because content is
            // laid out behind the bar. The insets are returned unchanged so dispatch carries on.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                Log.d("DiaryBook", "Status bar height (top spacer): " + statusBarHeight);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBarHeight;
                v.setLayoutParams(params);
                v.requestLayout();
                Log.d("DiaryBook", "Set top status bar spacer height to: " + statusBarHeight);
                return insets;
            });
        }
        
        // Setup status bar spacer inline (below toolbar)
        if (mStatusBarSpacer != null) {
            // Same sizing for the spacer below the toolbar, and it repaints the bar colours now
            // that the spacers exist.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                Log.d("DiaryBook", "Status bar height: " + statusBarHeight);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBarHeight;
                v.setLayoutParams(params);
                v.requestLayout();
                applySystemBarColors(mBabySkin);
                Log.d("DiaryBook", "Set status bar spacer height to: " + statusBarHeight);
                return insets;
            });
        }
        
        // Setup navigation bar spacer (at bottom)
        if (mNavigationBarSpacer != null) {
            // Uses the bottom navigation-bar inset, so on a device with gesture navigation this
            // spacer shrinks to the small inset that is reported.
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                Log.d("DiaryBook", "Navigation bar height: " + navigationBarHeight);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = navigationBarHeight;
                v.setLayoutParams(params);
                v.requestLayout();
                applySystemBarColors(mBabySkin);
                Log.d("DiaryBook", "Set navigation bar spacer height to: " + navigationBarHeight);
                return insets;
            });
        }
        findViewById(R.id.footer);
        mContext = this;

        mDataCenter = new DataCenter(this);
        // The database must be open before initialize and initActionBar, which both query it.
        mDataCenter.openDataBase();
        
        initialize();
        Log.e("DiaryBook", "onCreate");

        // Needs mDataCenter and the mBabyID read in initialize, so it runs last.
        initActionBar();

    }
    /**
     * Builds the baby spinner in list-navigation mode, paints the bar with the baby's skin, and
     * selects the current baby.
     */
    private void initActionBar() {
        actionBarSpinnerAdapter = new ActionBarSpinnerAdapter(this, new ArrayList<BabyInfo>());
        ActionBar ab = getSupportActionBar();

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST );
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);
        ThemeSettings.setActionBarBackgroundColor(ab, mBabySkin, this);

        // The listener ignores its first in-range callback (mPosition is -1), so the selection
        // made below is not handled as a switch to another baby.
        getSupportActionBar().setListNavigationCallbacks(actionBarSpinnerAdapter, new ActionBarNavigationItemSelected());
        ids = mDataCenter.getAllBabyIDs();
        // An mBabyID of 0 stands for "no baby": index 0 is selected and changeBabyIcon(0) passes a
        // null path to getBabyImage.
        if(mBabyID!=0) {
            getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
            changeBabyIcon(mBabyID);
        }
        else{
            getSupportActionBar().setSelectedNavigationItem(0);
            changeBabyIcon(0);
        }


    }
    /**
     * Finishes every non-null activity held in ThemeSettings.activityList, then empties the list.
     * It is static because it touches no instance state.
     */
    public static void restartBabyCareMain(){
        for(int i=0; i<ThemeSettings.activityList.size(); i++){
            if(ThemeSettings.activityList.get(i)!=null) {
                ((Activity) ThemeSettings.activityList.get(i)).finish();
            }
        }
        ThemeSettings.activityList.clear();
    }
    /**
     * Wires the SearchView so each text change filters the current adapter in place. The add item
     * is hidden while search is open and shown again on close.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.baby_diary_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search_record);

        searchView = (SearchView) searchItem.getActionView();
        ImageView searchIcon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_menu_search);

        mDiaryListView.setTextFilterEnabled(true);
        searchView.setQueryHint(getString(R.string.search_babydiary_hint));

        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    // Returning false leaves submit to SearchView's default handling; onNewIntent
                    // then picks up any search intent.
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Empty text sends an empty constraint so the adapter goes back to the
                        // unfiltered rows.
                        if (TextUtils.isEmpty(newText)) {
                            mDiaryListView.clearTextFilter();
                            mListAdapter.getFilter().filter("");
                        } else {
                            mListAdapter.getFilter().filter(newText);
                        }
                        return true;
                    }
                }
        );
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                menu.findItem(R.id.add_record).setVisible(true);
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.findItem(R.id.add_record).setVisible(false);
                searchView.requestFocus();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // If a note already exists in mCalendar's day, NoteEdit opens it. Otherwise NOTE_ID is
        // -100 and currentDate carries the current time, e.g. no note that day → NOTE_ID -100 plus
        // currentDate in milliseconds.
        if (itemId == R.id.add_record) {
            Cursor diaryCursor = null;
            // -100 marks "new note" for NoteEdit. Column 0 of the first row replaces it when the
            // day already has a note.
            int noteID = -100;
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(System.currentTimeMillis());
            try {
                diaryCursor = getDiaryCursorInDay(mCalendar);
                if (diaryCursor != null && diaryCursor.moveToFirst()) {
                    noteID = diaryCursor.getInt(0);
                } else {
                    noteID = -100;
                }
            } finally {
                // Closes the cursor in finally, so it is released even if reading it throws.
                if (diaryCursor != null) {
                    diaryCursor.close();
                }
            }

            final Intent intent = new Intent(this, NoteEdit.class);
            Bundle bundle = new Bundle();
            bundle.putInt(BabyCarePlus.NOTE_ID, noteID);
            if(noteID == -100){
                bundle.putLong("currentDate", currentTime.getTimeInMillis());
            }
            intent.putExtras(bundle);
            this.startActivity(intent);

        } else if (itemId == R.id.search_record) {
        }
        return true;
    }

    /**
     * This method would change baby face photo at action bar
     * @param babyID baby id
     */
    public void changeBabyIcon(int babyID) {

        if (babyID != 0) {
            mBabyInfo = mDataCenter.getBabyInfoByID(babyID);
            try {
                //Avoid babyInfo url is wrong
                File f = new File(mBabyInfo.getImgUri());
                if (f.exists()) {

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

        // The spinner adapter turns the path, or null, into the icon bitmap.
        Bitmap bitmap = actionBarSpinnerAdapter.getBabyImage(mImgUri);
        BitmapDrawable drawableIcon = new BitmapDrawable(bitmap);
        getSupportActionBar().setIcon(drawableIcon);

    }

    /**
     * Re-reads the baby ID and 24-hour setting from preferences and counts the diaries matching
     * the current query.
     */
    private void initialize(){
        mDiaryListView = (ListView)findViewById(R.id.diary_book_listview);

        //Get babyID
        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        is24TimeFormat = mSaveData.getBoolean("is24HoursFormat", false);

        mTotalDiaryCount = mDataCenter.getBabyDiaryCount(mBabyID,query);
        Log.e("CFDIAEY", mTotalDiaryCount+" mBabyID="+mBabyID);

        // Same skin key as in onCreate: the baby ID as a string.
        mBabySkin = mSaveData.getInt(""+mBabyID, 0);

        mDataCenter.getLatestLifeRecords(mBabyID);
        mDataCenter.getBabyInfoByID(mBabyID);

        // Lets the add action search the whole current day, from its start.
        mCalendar = TimeFormatter.getStartDatetimeOfDay(mCalendar);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled AsyncTask skips onPostExecute, so mIsLoading can be left true. onResume
        // resets it.
        if(mAsynchTask != null)
            mAsynchTask.cancel(true);

        mDataCenter.closeDataBase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsLoading=false;
        offset=0;
        mCurrentDiaryItemCount = BASE_LOADING_ITEM_COUNT;
        if(query ==null)
            query = "";
        mTotalDiaryCount = mDataCenter.getBabyDiaryCount(mBabyID,query);
        mDiaryList.clear();
        if(mTotalDiaryCount < BASE_LOADING_ITEM_COUNT)
            mCurrentDiaryItemCount = mTotalDiaryCount;
        LoadDiaryData(mCurrentDiaryItemCount, offset,query);
        offset = mCurrentDiaryItemCount;
        // A fresh adapter each time, bound to the refilled mDiaryList. Search filtering and
        // deletes act on this instance.
        mListAdapter = new DiaryBookAdapter(this,mDiaryList);
        mDiaryListView.setAdapter(mListAdapter);
        mDiaryListView.setOnScrollListener(listOnScrollListener);
        mDiaryListView.setOnItemClickListener(listItemClickListener);
        // Requests a new interstitial on every resume. The callback replaces or clears
        // mInterstitialAd.
        preloadInterstitial();
        ThemeSettings.setHomeListViewColor(mDiaryListView, mBabySkin, mContext);

        TextView babyAge = (TextView)findViewById(R.id.baby_day);
        Calendar c = Calendar.getInstance();
        // Expects getBabyInfoByID to return a record for mBabyID. Its birth date is compared with
        // now to fill the age line.
        c.setTimeInMillis(mDataCenter.getBabyInfoByID(mBabyID).getBirthDate());
        babyAge.setText(Html.fromHtml(PublicFunction.getBabyAgeInfo(1, this, c, Calendar.getInstance(), 2)));
    }


    AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if(mIsLoading){
                return;
            }
            // Paging starts only when the last row is on screen; the ad rows are not diaries, so
            // the loaded diaries are counted. A page holds at most
            // BASE_LOADING_ITEM_COUNT rows, cut to what remains: with 60 diaries and offset 50,
            // count is 10.
            if ((firstVisibleItem + visibleItemCount) == (totalItemCount)) {
                Log.e("TAG", firstVisibleItem + ", " + visibleItemCount +", " + totalItemCount );
                if(mDiaryList.size() < mTotalDiaryCount) {
                    int count = BASE_LOADING_ITEM_COUNT;
                    if (BASE_LOADING_ITEM_COUNT > mTotalDiaryCount) {
                        count = mTotalDiaryCount;
                    } else if (offset + BASE_LOADING_ITEM_COUNT > mTotalDiaryCount) {
                        count = mTotalDiaryCount - offset;
                    }

                    Integer[] value = new Integer[2];
                    value[0] = count;
                    value[1] = offset;

                    mAsynchTask = new AsynchTask();
                    // execute runs onPreExecute on this thread right away, so mIsLoading is
                    // already true before the next onScroll. Then offset moves forward by count,
                    // so a later page starts after this one.
                    mAsynchTask.execute(value);

                    offset += count;
                }else{
                    // Everything is loaded, so the flag is kept on and onScroll exits early from
                    // now on.
                    mIsLoading = true;
                }
            }
        }

    };


    /**
     * Loads synchronously on the calling thread and appends to mDiaryList. beging is the row
     * offset. A non-empty query goes through the search variant. A count of 0 skips the query.
     */
    private void LoadDiaryData(int count,int beging, String query){
        if(count == 0)
            return;
        Log.e("Loading data","count="+count+ " beging="+beging);

        if(query !=null && !query.equals(""))
            mDiaryList.addAll(mDataCenter.getDiarySearchResult(query, mBabyID, count, beging));
        else
            mDiaryList.addAll(mDataCenter.getDiaryByOffset(mBabyID,count, beging));
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's row ID is used directly as the note ID, narrowed from long to int.
            int noteID = (int) id;
            maybeShowInterstitialThenOpen(noteID, position);
        }
    };


    /**
     * Shows the note with its milestone text as title. Edit opens NoteEdit with this ID, Share
     * sends it as plain text, and Delete asks for confirmation. An ID of -1 opens nothing.
     */
    private void getDiary(final int noteID,final int position){
        if(noteID == -1)
            return;
        // The note is read without a null check here, while the share handler re-reads it and
        // returns on null.
        final BabyDiary note = mDataCenter.getBabyNoteByID(noteID);
        String diaryInfo = note.getNote();
        String title = note.getMileStonesContent();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(diaryInfo);
        dialogBuilder.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(DiaryBook.this, NoteEdit.class);
                Bundle bundle = new Bundle();
                bundle.putInt(BabyCarePlus.NOTE_ID, noteID);
                intent.putExtras(bundle);
                DiaryBook.this.startActivity(intent);
            }
        });
        dialogBuilder.setNeutralButton(R.string.share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent shareIntent;
                BabyDiary note = mDataCenter.getBabyNoteByID(noteID);
                if(note == null)
                    return;

                Date date = new Date(note.getCreateTime());
                String shareBody = note.getNote();
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The subject is "Baby DIARY: " plus the note's creation date as formatted by
                // TimeFormatter.
                String shareSub ="Baby DIARY: " + TimeFormatter.convertDateToStandard(date);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,"\n\n"+shareBody+"\n\n");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.setType("text/plain");
                try
                {
                    final PackageManager pm = DiaryBook.this.getPackageManager();
                    // Starts the chooser only when at least one activity handles ACTION_SEND with
                    // text/plain. Any exception is only logged.
                    final List<ResolveInfo> lract = pm.queryIntentActivities(shareIntent, 0);
                    final Boolean resolved = lract.size() > 0;
                    if (resolved)
                        DiaryBook.this.startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialogBuilder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showConfirmDeleteDialog(noteID,position);
                // Closes the note dialog once the confirmation dialog is on screen.
                dialog.cancel();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * AdGating decides first. Then the click counter must be a positive multiple of five and an ad
     * must be loaded. If the ad is null at click 5, the counter keeps running and the next chance
     * is click 10.
     */
    private boolean shouldShowInterstitial() {
        if (!AdGating.shouldShowInterstitial(this)) return false;
        return mDiaryItemClickCount > 0 && (mDiaryItemClickCount % INTERSTITIAL_CLICK_INTERVAL) == 0 && mInterstitialAd != null;
    }

    /**
     * Fills or clears mInterstitialAd asynchronously. A click before loading finishes simply skips
     * the ad.
     */
    private void preloadInterstitial() {
        AdManager.loadInterstitial(this, new AdManager.LoadCallback<InterstitialAd>() {
            @Override
            public void onLoaded(InterstitialAd ad) {
                mInterstitialAd = ad;
            }

            @Override
            public void onFailed(LoadAdError error) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Counts every valid click. When an ad is due, the counter resets and the diary dialog opens
     * only after the ad is dismissed or fails to show.
     */
    private void maybeShowInterstitialThenOpen(final int noteID, final int position) {
        if (noteID == -1) return;
        mDiaryItemClickCount++;
        if (!shouldShowInterstitial()) {
            getDiary(noteID, position);
            return;
        }
        mDiaryItemClickCount = 0;
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                mLastInterstitialShownMs = System.currentTimeMillis();
                AdGating.recordInterstitialShown(DiaryBook.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // An interstitial object can be shown only once, so it is dropped and a
                // replacement is requested before the dialog opens.
                mInterstitialAd = null;
                preloadInterstitial();
                getDiary(noteID, position);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                mInterstitialAd = null;
                preloadInterstitial();
                getDiary(noteID, position);
            }
        });
        mInterstitialAd.show(this);
    }

    /**
     * On confirm, deletes the note from the database and removes the row at position from the
     * adapter.
     */
    private void showConfirmDeleteDialog(final int id, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(getString(R.string.confirm_to_delete));
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                mDataCenter.deleteBabyNote(id);
                // position is the row shown, searched or not. The total is recounted so paging
                // compares against the new size.
                mListAdapter.remove((BabyDiary) mListAdapter.getItem(position));
                // After a delete the database rows shift down by one. With 25 loaded and offset
                // 25, the next page must start at 24, or it would skip a diary.
                offset--;
                mCurrentDiaryItemCount--;

                mTotalDiaryCount = mDataCenter.getBabyDiaryCount(mBabyID,query);
                mListAdapter.notifyDataSetChanged();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }

    /**
     * Fetches one page off the main thread. params[0] is the count and params[1] the offset.
     */
    private class AsynchTask extends AsyncTask<Integer, Void, Void>{
        private int count;
        /**
         * Rows gather here in the background and reach the shared mDiaryList only in
         * onPostExecute, on the main thread.
         */
        private final List<BabyDiary> mPage = new ArrayList<BabyDiary>();
        @Override
        protected void onPreExecute() {
            mIsLoading = true;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // Reads the query field when the task runs, so a query changed after the page was
            // requested affects which rows come back.
            if(query !=null && !query.equals(""))
                mPage.addAll(mDataCenter.getDiarySearchResult(query, mBabyID, params[0], params[1]));
            else
                mPage.addAll(mDataCenter.getDiaryByOffset(mBabyID, params[0], params[1]));
            if(isCancelled())
                return null;
            // count stays 0 when the task is cancelled after the query; a cancelled task does not
            // reach onPostExecute anyway.
            count=params[0];

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mDiaryList.addAll(mPage);
            mListAdapter.notifyDataSetChanged();
            mCurrentDiaryItemCount += count;
            // With 60 diaries: 25 + 25 = 50 keeps paging open, and the last page of 10 brings it
            // to 60 and stops it.
            if(mCurrentDiaryItemCount >= mTotalDiaryCount)
                mIsLoading = true;
            else
                mIsLoading = false;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // is_changed_baby is written when the spinner switches babies. In that case BabyCareMain
        // is started after the normal back handling.
        mIsChangeBaby = mSaveData.getBoolean("is_changed_baby", false);
        if(mIsChangeBaby) {
            Intent intent = new Intent(this, BabyCareMain.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Queries the notes for mBabyID between the start and end of the given day, with " desc "
     * passed as the sort order.
     */
    private Cursor getDiaryCursorInDay(Calendar date) {
        long rangeStart = TimeFormatter.getStartDatetimeOfDay(date).getTimeInMillis();
        long rangeEnd = TimeFormatter.getEndDatetimeOfDay(date).getTimeInMillis();

        return mDataCenter.getNoteInDay(mBabyID,rangeStart,rangeEnd," desc ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SearchManager.QUERY may be absent, which leaves query null until onResume resets it to
        // "".
        query = intent.getStringExtra(SearchManager.QUERY);
        doSearch(query);
    }

    private void doSearch(String query){
        // Only empties the list. The onResume that follows onNewIntent recounts and reloads using
        // the new query.
        mDiaryList.clear();
    }

    /**
     * Spinner positions are shifted to 1-based. Positions up to the baby count select babies. size
     * + 1 opens BabyInfoEdit to add a baby, and size + 2 opens it to edit the current one. For
     * example, with 3 babies, index 3 → position 4 → add, and index 4 → position 5 → edit.
     */
    public class ActionBarNavigationItemSelected implements ActionBar.OnNavigationListener {

        @Override
        public boolean onNavigationItemSelected(int position, long itemId) {
            mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
            int size = mDataCenter.getAllBabyInfo().size();

            position++;
            Bundle bundle;
            if (position > size) {
                // With no baby stored, size is treated as 1, so positions 2 and 3 become add and
                // edit. Position 1 only shows the no-baby toast.
                if (mBabyID == 0) {

                    size = 1;
                    if (position == 1) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                    }
                }
                if (position == size + 1) {
                    Intent i = new Intent(DiaryBook.this, BabyInfoEdit.class);
                    bundle = new Bundle();
                    bundle.putBoolean(BabyCarePlus.IS_UPDATE, false);
                    i.putExtras(bundle);
                    startActivity(i);
                } else if (position == size + 2) {
                    Intent i = new Intent(DiaryBook.this, BabyInfoEdit.class);
                    // Clears isDrop_image_uri before opening the edit screen for the current baby.
                    mSaveData = DiaryBook.this.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
                    SharedPreferences.Editor editor = mSaveData.edit();
                    editor.putBoolean("isDrop_image_uri", false);
                    editor.commit();
                    i.putExtra(BabyCarePlus.IS_UPDATE, true);
                    i.putExtra(BabyCarePlus.BABY_ID, mBabyID);
                    if (mBabyID != 0)
                        startActivity(i);
                    else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                    }
                }
                // Action rows are not babies, so the spinner jumps back to the current baby's
                // entry.
                if (mBabyID != 0) {
                    DiaryBook.this.getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
                } else
                    DiaryBook.this.getSupportActionBar().setSelectedNavigationItem(0);


            } else {
                if (mPosition == -1) {
                    mPosition = position;
                } else {
                    // Choosing the same baby only refreshes the icon. Choosing another finishes
                    // the tracked activities, stores the new BABY_ID and is_changed_baby, and
                    // opens a fresh DiaryBook.
                    if (mBabyID == ids.get(position - 1)) {
                        changeBabyIcon(ids.get(position - 1));
                    } else {
                        //Restart BabyCareMain Activity
                        restartBabyCareMain();
                        changeBabyIcon((ids.get(position - 1)));
                        SharedPreferences.Editor editor = mSaveData.edit();
                        editor.putInt(BabyCarePlus.BABY_ID, ids.get(position - 1));
                        editor.putBoolean("is_changed_baby", true);
                        editor.commit();

                        Intent i = new Intent();
                        i.setClass(DiaryBook.this, DiaryBook.class);
                        startActivity(i);
                    }
                }

            }
            // Returning false reports the event as not handled to the action bar.
            return false;
        }
    }

    /**
     * Apply system bar colors based on skin color
     */
    private void applySystemBarColors(int skinColor) {
        // The null checks in onCreate allow spacer fields to still be null when this first runs;
        // the inset listeners repeat the call once the spacers are sized.
        ThemeSettings.applySystemBarColors(this, skinColor, "DiaryBook");
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, skinColor, "DiaryBook");
    }
}
