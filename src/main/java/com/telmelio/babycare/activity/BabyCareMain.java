/*
 * Main screen of the baby tracker. It picks the current baby from the launching intent or from
 * preferences, applies that baby's skin to the theme and system bars, and hosts a paged view of
 * sections with a tab strip and an action-bar list for switching babies. onCreate sets the theme
 * before super.onCreate, sends the user to onboarding when the database has no baby, runs
 * first-run and version-upgrade checks, and builds the action bar. onResume then rebuilds the
 * pager and refreshes the baby data and age text. Most state lives in one preferences file: the
 * current baby ID under BabyCarePlus.BABY_ID, each baby's skin under its ID as a string key, the
 * last page under "num" and the last seen version code under "is_update".
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.google.android.material.tabs.TabLayout;
import com.telmelio.babycare.dialog.ExitDialog;
import com.telmelio.babycare.dialog.FolderPicker;
import com.telmelio.babycare.provider.ActionBarSpinnerAdapter;
import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.ViewPageAdapter;
import com.telmelio.babycare.util.CloudTrialManager;
import com.telmelio.babycare.util.InAppReviewHelper;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.view.TabBarView;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetRefreshService;
import com.telmelio.babycareplus.widget.WidgetServiceStarter;
import com.telmelio.util.AlarmAlertWakeLock;
import com.telmelio.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Two objects are shared by most methods: mDataCenter, opened in onCreate and closed in onDestroy,
 * and mSharedPreferences, the preferences file that carries the current baby and per-baby skins
 * between screens.
 */
public class BabyCareMain extends AppCompatActivity{

    private static final String LOG_TAG = "BabyCareMain";

    /**
     * Feeds the action-bar baby list, is refreshed on configuration changes and in onResume, and
     * also renders the baby image used as the action-bar icon.
     */
    private ActionBarSpinnerAdapter actionBarSpinnerAdapter;
    /**
     * ID of the current baby, read again from preferences in onCreate, in onResume and on each
     * navigation callback; 0 is treated as no baby.
     */
    private int mBabyID;
    /**
     * Skin index of the current baby, stored under the baby ID as a string key; it indexes the
     * color tables at the end of the class, with 0 as the default.
     */
    private int mBabySkin;
    private BabyInfo mBabyInfo;
    /**
     * Stays -1 until the first navigation callback; that callback only records the position and
     * never switches babies.
     */
    private int mPosition = -1;

    private BabyCarePlus mBabyCarePlus;

    private ViewPager mPager;
    private TabLayout mTabLayout;
    private ViewPageAdapter mViewPageAdapter;

    /**
     * Baby IDs in the order of the action-bar list, so zero-based position p maps to ids.get(p).
     */
    private ArrayList<Integer> ids;

    private SharedPreferences saveData, secretSaveData;
    private Editor editor = null, secretEditor = null;
    private SharedPreferences mSharedPreferences;

    private FolderPicker mFolderDialog;
    private CheckBox checkBoxSend;
    private Button mBrowse;
    private TextView mDescription;
    private EditText mTxtPath;
    private DialogInterface.OnClickListener mListener;

    /**
     * Preference key holding the first-install timestamp that isFirstInstall checks.
     */
    public static final String INSTALL_TIME = "install_time";


    /**
     * Spacer views sized to the status and navigation bar insets and painted with the skin colors,
     * because the window draws behind the system bars.
     */
    private View mStatusBarSpacer;
    private View mNavigationBarSpacer;

    public static String mBackupPath;
    public static String mRestorePath;


    private ApplicationInfo mAppInfo;
    /**
     * Dialog IDs passed to showDialog and switched on in onCreateDialog.
     */
    final private int TIPS = 1;
    final private int FIRST_USE = 2;
    private final boolean mReminder = false;
    /**
     * Loaded from the "RememberMe" preference on a confirmed back press; when true, the stored
     * exit choices are applied without building the exit dialog.
     */
    private boolean isRememberMe=false;
    private boolean isBackgroundServiceStopMe = false;


    private DataCenter mDataCenter;
    BabyCareSQLiteOpenHelper mDatabaseHelper;

    /**
     * Time of the last back press; a second press within 2000 ms of it leaves the screen.
     */
    private long mExitTime;

    /**
     * Path of the current baby's image; it is null when there is no baby, no path, or no file at
     * that path.
     */
    private String mImgUri;

    private Context mContext;

    private Activity mActivity;
    /**
     * Cognito user whose session is fetched in the background when cloud sync starts.
     */
    private CognitoUser user;
    private IdentityManager identityManager;

    private String username;

    Long test_time;

    /**
     * Order matters here: the theme is set before super.onCreate and setContentView, and the
     * window flags before the layout. The no-baby check returns early, before any AWS, dialog or
     * action-bar setup runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        test_time = System.currentTimeMillis();
        mContext = this;
        mActivity = this;
        
        // Set theme before super.onCreate()
        SharedPreferences themePrefs = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        
        // First, check if there's a baby ID passed in the intent
        Intent intent = getIntent();
        // Falls back to baby 1 when neither the intent nor the preferences name one.
        int currentBabyID = 1; // default
        
        // A baby ID in the launching intent wins over the stored one. It is saved at once with
        // apply, so later reads of the same preferences file in this method already see it.
        if (intent != null && intent.hasExtra(BabyCarePlus.BABY_ID)) {
            int skinIdFromIntent = intent.getIntExtra(BabyCarePlus.BABY_ID, 1);
            currentBabyID = skinIdFromIntent;
            SharedPreferences.Editor editor = themePrefs.edit();
            editor.putInt(BabyCarePlus.BABY_ID, currentBabyID);
            editor.apply();
        } else {
            // Get current baby ID from SharedPreferences
            currentBabyID = themePrefs.getInt(BabyCarePlus.BABY_ID, 1);
        }
        
        // Debug: Check the actual value
        int themeboySkinID = themePrefs.getInt("" + currentBabyID, 0);
        Log.d("BabyCareMain", "Theme debug - babyID: " + currentBabyID + ", skinID: " + themeboySkinID);
        Log.d("BabyCareMain", "Theme debug - SharedPreferences key: '" + currentBabyID + "' (for skin)");
        Log.d("BabyCareMain", "Theme debug - All skin keys:");
        Log.d("BabyCareMain", "Theme debug - skin key '0': " + themePrefs.getInt("0", -1));
        Log.d("BabyCareMain", "Theme debug - skin key '1': " + themePrefs.getInt("1", -1));
        Log.d("BabyCareMain", "Theme debug - skin key '2': " + themePrefs.getInt("2", -1));
        Log.d("BabyCareMain", "Theme debug - skin key '3': " + themePrefs.getInt("3", -1));
        
        // Apply theme before setContentView
        Log.d("BabyCareMain", "Theme debug - About to call ThemeSettings.setTheme()");
        ThemeSettings.setTheme(this);
        
        super.onCreate(savedInstanceState);
        
        // Enable edge-to-edge mode to allow content to draw behind system bars
        Window window = getWindow();
        
        // Configure system bars for edge-to-edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Enable edge-to-edge
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clearing the translucent flags lets the colors set later through setStatusBarColor
            // and setNavigationBarColor show, instead of a system scrim.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            
            // Lay out content behind the status and navigation bars
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        
        // Use WindowCompat for better compatibility
        WindowCompat.setDecorFitsSystemWindows(window, false);
        
        Log.d(LOG_TAG, "Edge-to-edge setup completed - transparent status/nav bars");
        // Either spacer may be missing from the layout, and then its inset handling below is
        // skipped.
        setContentView(R.layout.main);
        
        // Get inline spacer views and set up window insets handling
        mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        if (mStatusBarSpacer != null) {
            // The listener runs each time insets are dispatched, so the spacer follows rotation
            // and bar changes. It returns the insets unconsumed, so other views still receive
            // them.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                int statusBarHeight = systemBars.top;
                
                // If no insets, try to get standard status bar height
                if (statusBarHeight == 0) {
                    // When the status bar inset is 0, the platform status_bar_height dimension is
                    // used; if that resource is absent, a 24 dp height is used, e.g. 24 × 2.75 =
                    // 66 px on a screen with density 2.75.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    } else {
                        // Fallback dp value converted to pixels
                        float density = getResources().getDisplayMetrics().density;
                        statusBarHeight = (int) (24 * density);
                    }
                }
                
                // Set the height of the inline spacer
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = statusBarHeight;
                v.requestLayout();
                
                Log.d(LOG_TAG, "Inline status bar spacer height set to: " + statusBarHeight + "px");
                return insets;
            });
        }
        
        if (mNavigationBarSpacer != null) {
            // The navigation spacer takes only the bottom navigation inset, so it collapses to 0
            // px where none is reported; unlike the status bar, it has no fallback.
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                int navBarHeight = systemBars.bottom;
                
                // Set the height of the navigation bar spacer
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = navBarHeight;
                v.requestLayout();
                
                Log.d(LOG_TAG, "Navigation bar spacer height set to: " + navBarHeight + "px");
                return insets;
            });
        }

        // Use file name as preferences name
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);

        // First read of the current baby and skin; both are read again after the intent and widget
        // extras below may have changed the stored baby.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);


        // Extras of the launching intent; when it carries none this is null, and the reminder and
        // widget overrides are skipped.
        Bundle babyIDbundle = getIntent().getExtras();

        saveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE);
        secretSaveData = getSharedPreferences(BabyCarePlus.SECRET_PREFS_NAME, MODE_PRIVATE);
        editor= saveData.edit();
        secretEditor= secretSaveData.edit();

        // The database is opened here and closed in onDestroy.
        mDataCenter = new DataCenter(this);
        mDataCenter.openDataBase();

        // With no baby in the database, onboarding replaces this screen and nothing more in
        // onCreate runs.
        if(mDataCenter.getBabyCount() == 0){
            Intent intentToOnboarding = new Intent(this, OnboardingActivity.class);
            startActivity(intentToOnboarding);
            finish();
            return;
        }

        // Loads manifest meta-data into mAppInfo; if the package is not found, the stack trace is
        // printed and the field stays null.
        try {
            mAppInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The AWS mobile client is set up for the process if needed, before its identity manager
        // is read.
        AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
        // Fetch identity details
        identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();


        if (babyIDbundle!=null) {
            Editor editor = mSharedPreferences.edit();

            // With an active reminder, the baby ID from the "lastreminderid" extra (default 1)
            // becomes the current baby.
            if (mDataCenter.isThereActiveReminder()) {
                editor.putInt(BabyCarePlus.BABY_ID, babyIDbundle.getInt("lastreminderid", 1));
            } else {
                com.telmelio.util.Log.v("this is no active reminder");
            }

            // A widget launch carries its widget ID, and the baby chosen for that widget is stored
            // under "TheSelectedBabyIDToWidget" plus that ID. Without the extra the key ends in
            // -1. A result of -1 means no override. This put comes after the reminder one, so the
            // widget's baby wins when both apply.
            int mAppWidgetId = babyIDbundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            int mAppwidgetBabyID = mSharedPreferences.getInt("TheSelectedBabyIDToWidget"+mAppWidgetId, -1);
            if(mAppwidgetBabyID != -1){
                editor.putInt(BabyCarePlus.BABY_ID, mAppwidgetBabyID );
            }

            // commit writes synchronously, so the read of BABY_ID just below sees the new baby.
            editor.commit();
        }
        
        // The application object is cast to BabyCarePlus; the cast throws unless that is the app's
        // application class.
        mBabyCarePlus = ((BabyCarePlus)getApplicationContext());
        
        // Initialize mBabyID and mBabySkin from SharedPreferences
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);

        if (mBabyID != 0) {  // in default we insert id num 1
            // The try/finally makes the tips dialog, the reminder type check and the closing of
            // past reminders run even when the restore check throws.
            try {
                judgeHadDataWhenRestore();
            } finally {
                // showTipsDialog must run before judgeHaveInsertAllReminderTypes. Both compare the
                // stored "is_update" version code, and the latter overwrites it with the current
                // code, after which the tips check would no longer fire.
                showTipsDialog();
                judgeHaveInsertAllReminderTypes();
                mBabyCarePlus.closeHadPassedReminder();
            }
        }

        //----------------------
        // In-App Review
        //----------------------
        InAppReviewHelper.incrementActionCount(this);
        // Each creation of this screen counts as one action before eligibility for the in-app
        // review prompt is checked.
        InAppReviewHelper.showReviewIfEligible(this);

        //----------------------
        // Services
        //----------------------
        Intent fullRefreshIntent = new Intent(this, BabyWidgetRefreshService.class);
        // Asks BabyWidgetRefreshService, through WidgetServiceStarter, for a single run flagged
        // one_shot.
        fullRefreshIntent.putExtra("one_shot", true);
        WidgetServiceStarter.startOnce(this, fullRefreshIntent);

        // initActionBar needs mDataCenter and mBabyID, which are set above, and it also wires the
        // bottom tab bar.
        initActionBar();
        
        // Ensure system bars are set up with correct colors
        applySystemBarColors(mBabySkin);
        
        // Final attempt to set status bar color directly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The status bar color is set once more, directly on the window, from the same
                // per-skin table that applySystemBarColors uses; any exception is only logged.
                int finalTonalColor = getTonalSystemBarColor(mBabySkin);
                
                Log.d(LOG_TAG, "Final status bar color attempt - SDK: " + Build.VERSION.SDK_INT + 
                    ", color: " + Integer.toHexString(finalTonalColor));
                
                getWindow().setStatusBarColor(finalTonalColor);
                Log.d(LOG_TAG, "Final status bar color set to: " + Integer.toHexString(finalTonalColor));
                
                // Also ensure the window flags are set for the status bar color
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                Log.d(LOG_TAG, "Window flags updated for status bar");
                
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error setting final status bar color: " + e.getMessage());
            }
        }

        //----------------------
        // Is first time install? create quick launcher
        //----------------------
        boolean isAddShortCut = isAddShortCut();
        // Short-circuiting means isFirstInstall is evaluated only when no shortcut was found. Its
        // first true result stores the install time, so the second call in the log line returns
        // false unless it runs in the same millisecond.
        if(isAddShortCut == false && isFirstInstall()){
            com.telmelio.util.Log.e("--------BabyCareMain---------" + isFirstInstall()+"");
            addShortCut();
        }
    }

    /**
     * Detects the first run through the stored install time. When the key is missing, the default
     * equals the current time, so the test holds, the time is stored with commit and true is
     * returned. Later calls read the earlier stored time, which differs from the new current time,
     * and return false.
     */
    public Boolean isFirstInstall() {
        long first_install_time = System.currentTimeMillis();
        if (mSharedPreferences.getLong(INSTALL_TIME, first_install_time) == first_install_time) {
            Editor edit = mSharedPreferences.edit();
            edit.putLong(INSTALL_TIME, first_install_time);
            edit.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks for an app shortcut in the launcher2 favorites provider by matching the title column
     * against the app name. A null cursor, as when that provider is absent, or an empty cursor
     * gives false.
     */
    public boolean isAddShortCut() {
        boolean isInstallShortcut = false;
        final ContentResolver cr = getContentResolver();
        final String AUTHORITY = "com.android.launcher2.settings";
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        Cursor c = cr.query(CONTENT_URI, new String[] {
                        "title", "iconResource" }, "title=?",
                new String[] { getString(R.string.app_name)},null);

        if(c != null && c.getCount() > 0)
        {
            isInstallShortcut = true;
        }
        // The cursor is closed whether or not rows were found.
        if (c != null) {
            c.close();
        }

        return isInstallShortcut;
    }

    /**
     * Broadcasts the launcher install-shortcut intent with the app name, the launcher icon and an
     * intent that opens this activity; "duplicate" set to false asks the launcher not to add a
     * second copy.
     */
    public void addShortCut()
    {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getResources().getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.drawable.ic_launcher_babycare);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        Intent intent = new Intent(getApplicationContext(),BabyCareMain.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);
    }

    /**
     * Initialize Action Bar with Baby Quick-switch
     */
    private void initActionBar() {
        // The adapter starts with an empty list and serves both the action-bar list navigation
        // below and ActionBarNavigationItemSelected.
        actionBarSpinnerAdapter = new ActionBarSpinnerAdapter(this, new ArrayList<BabyInfo>());

        final ActionBar actionBar = getSupportActionBar();

        // List navigation puts the baby drop-down where the title was, so the title display is
        // turned off.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        // Set ActionBar background based on baby skin
        Log.d(LOG_TAG, "About to set ActionBar background - mBabySkin: " + mBabySkin);
        // The action bar background follows the current baby's skin.
        ThemeSettings.setActionBarBackground(actionBar, mBabySkin, this);


        getSupportActionBar().setListNavigationCallbacks(actionBarSpinnerAdapter, new ActionBarNavigationItemSelected());


        // ids must be filled before selecting, because the selected index is the position of
        // mBabyID in it; e.g. with IDs [1, 4, 7], baby 4 selects entry 1.
        ids = mDataCenter.getAllBabyIDs();
        if (mBabyID != 0) {
            getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
            changeBabyIcon(mBabyID);
        } else {
            // With no current baby the first entry is selected, and changeBabyIcon gets 0, which
            // clears the image path.
            getSupportActionBar().setSelectedNavigationItem(0);
            changeBabyIcon(0);
        }
        initBottomTabBar();
    }
    
    /**
     * Initialize the bottom tab bar
     */
    private void initBottomTabBar() {
        // Only the home tab gets a handler here. It moves the pager to page 0 and does nothing
        // while mPager is still null, as it is before the first onResume.
        View tabHome = findViewById(R.id.tabHomeLinearLayout);
        
        tabHome.setOnClickListener(v -> {
            if (mPager != null) {
                mPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Redraws the baby list for the new configuration.
        actionBarSpinnerAdapter.notifyDataSetChanged();

    }


    /**
     * Sets the action bar icon for a baby. The image path is kept only when the baby exists, has a
     * non-empty path and the file exists; every other case, including ID 0 and any exception while
     * checking the file, passes null to the adapter's getBabyImage.
     */
    public void changeBabyIcon(int babyId){
        if(babyId != 0){
            mBabyInfo = mDataCenter.getBabyInfoByID(babyId);
            if (mBabyInfo == null) {
                mImgUri = null;
            } else {
                mImgUri = mBabyInfo.getImgUri();
                try {
                    if (mImgUri != null && !mImgUri.isEmpty()) {
                        File mBabyImgImg = new File(mImgUri);
                        if (mBabyImgImg.exists()) {
                            // keep the image path
                        } else {
                            mImgUri = null;

                        }
                    } else {
                        mImgUri = null;
                    }

                } catch (Exception e) {
                    mImgUri = null;
                }
            }
        }else{
            mImgUri = null;
        }

        Bitmap largeIcon = actionBarSpinnerAdapter.getBabyImage(mImgUri);
        // The bitmap is wrapped in a BitmapDrawable because setIcon takes a Drawable.
        android.graphics.drawable.Drawable mIcon = new BitmapDrawable(largeIcon);

        getSupportActionBar().setIcon(mIcon);
    }


    /**
     * Shows the tips dialog once per version upgrade. "is_update" holds the last seen version code
     * (0 if never stored), so a stored 40 with a current 41 shows it;
     * judgeHaveInsertAllReminderTypes later stores the current code, which ends the check.
     */
    private void showTipsDialog()
    {
        int last_version_code = mSharedPreferences.getInt("is_update", 0);
        int newVersionCode = PublicFunction.getApplicationVersionCode(this);
        if (last_version_code < newVersionCode) {
            showDialog(TIPS);
        }
    }
    
    /**
     * Show dialog when user tries to access premium cloud sync feature
     */
    private void showCloudSyncUpgradeDialog() {
        // Offers the upgrade page, or cancel, when no cloud trial uses remain.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.cloud_synchronize_no_support));
        builder.setPositiveButton(getString(R.string.upgrade), (dialog, which) -> {
            openProUpgradePage();
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Show cloud trial dialog for standard users
     */
    private void showCloudTrialDialog(int remainingUses) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.cloud_trial_dialog_title));
        // The message is filled with the remaining uses and the maximum from CloudTrialManager,
        // e.g. 2 of 3.
        builder.setMessage(getString(R.string.cloud_trial_dialog_message, 
                                   remainingUses, 
                                   CloudTrialManager.getMaxTrialUses()));
        // Choosing the trial closes the dialog and goes straight into startCloudSyncFlow.
        builder.setPositiveButton(getString(R.string.cloud_trial_use_button), (dialog, which) -> {
            dialog.dismiss();
            // Allow access to cloud sync
            startCloudSyncFlow();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setNeutralButton(getString(R.string.upgrade), (dialog, which) -> {
            dialog.dismiss();
            openProUpgradePage();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * Open Google Play Store to upgrade to Pro version
     */
    private void openProUpgradePage() {
        // The Play Store app is targeted through setPackage. If starting it throws, as when that
        // app is missing, the same link opens in any app that can view it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telmelio.babycareplus"));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (Exception e) {
            // Fallback to web browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telmelio.babycareplus"));
            startActivity(intent);
        }
    }
    
    /**
     * Start the cloud sync flow (for trial users)
     */
    private void startCloudSyncFlow() {
        // Requests the stored user's session in the background, and authenticationHandler then
        // picks the next screen. Any exception here, for example when there is no current user,
        // goes straight to the cloud login screen.
        try {
            username       = AppHelper.getCurrUser();
            user = AppHelper.getPool().getUser(username);
            user.getSessionInBackground(authenticationHandler);
        } catch (Exception e) {
            Intent intent1 = new Intent(this, CloudLoginActivity.class);
            startActivity(intent1);
        }
    }
    /**
     * Decides where cloud sync goes once the session request ends: a valid session opens cloud
     * backup and restore, and a request for credentials leads to login.
     */
    AuthenticationHandler authenticationHandler = new AuthenticationHandler() {

        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            // Switch to the cloud backup and restore activity
            Intent intent = new Intent(BabyCareMain.this, CloudBackupAndRestoreActivity.class);
            startActivity(intent);
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {

            // No credentials are supplied; the request is routed to onFailure, which opens the
            // login screen.
            onFailure(null);
        }

        // These callbacks do nothing, so no screen is opened for MFA or other challenges.
        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
        }

        @Override
        public void onFailure(Exception e) {
            Intent intent = new Intent(BabyCareMain.this, CloudLoginActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Finishes every non-null activity tracked in ThemeSettings.activityList, this one included if
     * it is listed, then empties the list. It runs before a new main screen is started for another
     * baby and on a confirmed exit.
     */
    public static void restartBabyCareMain(){
        // The size is read once before the loop, so the list must not change while activities are
        // being finished.
        int size = ThemeSettings.activityList.size();
        for (int i=0; i<size; i++) {
            if (ThemeSettings.activityList.get(i)!= null)
                ((Activity) ThemeSettings.activityList.get(i)).finish(); // finish every tracked activity
        }

        ThemeSettings.activityList.clear();
    }

    /**
     * Checks for missing reminder types on every call, then compares the stored "is_update"
     * version code (-1 when absent) with the running one. On a mismatch it fixes reminder names
     * for the old version, stores the new code and returns false; when they match it returns true.
     */
    private boolean judgeHaveInsertAllReminderTypes(){
        int mUpdateVersion = PublicFunction.getApplicationVersionCode(this);
        int mCurrentVersion = mSharedPreferences.getInt("is_update", -1);
        mBabyCarePlus.judgeShouldInsertReminderWhichLost();
        if(mCurrentVersion == mUpdateVersion){
            return true;
        }else{
            updateSomeReminderWrongName(mCurrentVersion);
            Editor edit = mSharedPreferences.edit();
            edit.putInt("is_update", mUpdateVersion);
            edit.commit();
            return false;
        }
    }

    private void updateSomeReminderWrongName(int mCurrentVersion){
        // Runs when the previously stored version code is below 5288, which includes -1 on a fresh
        // install. Reminders 8 and 9 get names built from localized strings, e.g. the vaccination
        // text, a space, then the reminder text.
        if(mCurrentVersion < 5288){
            mDataCenter.updateSomeWrongReminderName(8, getString(R.string.vaccination) + " " + getString(R.string.reminder));
            mDataCenter.updateSomeWrongReminderName(9, getString(R.string.pumping_milk) + " " + getString(R.string.reminder));
        }
    }

    @Override
    protected void onPause() {
        if (com.telmelio.util.Log.LOG_ENABLE)
            com.telmelio.util.Log.v("BabyCare.onPause()");

        super.onPause();

        // The screen wake lock is released only when keep_screen_on is set, matching its acquire
        // in onResume.
        boolean mKeepOn = mSharedPreferences.getBoolean("keep_screen_on", false);
        if(mKeepOn == true){
            AlarmAlertWakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Re-apply system bar colors in case they were changed
        try {
            // The skin is read from preferences rather than taken from mBabySkin, so a value
            // stored while this screen was paused is applied.
            int currentSkinId = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);
            applySystemBarColors(currentSkinId);
            Log.d(LOG_TAG, "Re-applied system bar colors in onResume for skin: " + currentSkinId);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error re-applying system bar colors in onResume: " + e.getMessage());
        }

        // Each resume puts a new ViewPageAdapter on the pager, so the pages are rebuilt. A missing
        // pager or tab layout ends onResume early and skips the baby refresh below.
        mPager = (ViewPager)findViewById(R.id.pager);
        if (mPager == null) {
            com.telmelio.util.Log.e(LOG_TAG, "onResume: Pager view is null.");
            return;
        }
        ThemeSettings.setPagerBackground(mContext, mPager);
        mViewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(mViewPageAdapter);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (mTabLayout == null) {
            com.telmelio.util.Log.e(LOG_TAG, "onResume: mTabLayout view is null.");
            return;
        }
        mTabLayout.setupWithViewPager(mPager);
        ThemeSettings.setTabLayoutBackground(mContext, mTabLayout);

        // Setup TabBarView for icon switching
        TabBarView tabBarView = (TabBarView) findViewById(R.id.footer);
        if (tabBarView != null) {
            tabBarView.applyTheme();
        }


        // The last selected page, saved by pageChangeListener under "num", is restored before that
        // listener is attached.
        int num = mSharedPreferences.getInt("num", 0);
        mPager.setCurrentItem(num);
        mPager.addOnPageChangeListener(pageChangeListener);

        com.telmelio.util.Log.e("BabyCareMain OnResume");

        // The shared SQLite helper from DataCenter is reused when it exists, otherwise a new one
        // is made; dataBackup copies the database through it.
        mDatabaseHelper = DataCenter.getSQLITE_OPENHELPER();
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new BabyCareSQLiteOpenHelper(this);
        }

        boolean mKeepOn = mSharedPreferences.getBoolean("keep_screen_on", false);
        if(mKeepOn == true) {
            AlarmAlertWakeLock.acquireScreenWakeLock(this);
        }

        // mBabyID is read again because switching or editing babies stores it in preferences; with
        // no babies the skin falls back to 0.
        int userBabyCount = mDataCenter.getBabyCount();
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);

        if (userBabyCount > 0) {  // in default we insert id num 1
            mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);
            
            mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
            if (mBabyInfo == null) {
                com.telmelio.util.Log.e(LOG_TAG, "onResume: mBabyInfo is null for babyId " + mBabyID);
            } else {
                mDataCenter.getLatestLifeRecords(mBabyID);
            }
            if (mBabyCarePlus != null) {
                // The application's event data is cleared and then loaded again.
                mBabyCarePlus.clear();
                mBabyCarePlus.loadEventInfos();
            } else {
                com.telmelio.util.Log.e(LOG_TAG, "onResume: mBabyCarePlus is null.");
            }
            if (actionBarSpinnerAdapter != null) {
                actionBarSpinnerAdapter.notifyDataSetChanged();
                // changeBabyIcon draws through the adapter, so it is reached only once
                // initActionBar has created it.
                changeBabyIcon(mBabyID);
            }
        } else {
            mBabySkin = 0;
        }

        TextView mTextViewTotalDay = (TextView) findViewById(R.id.baby_day);
        if (mTextViewTotalDay == null) {
            com.telmelio.util.Log.e(LOG_TAG, "onResume: mTextViewTotalDay is null.");
            return;
        }
        // today is reused to hold the birth date. The age text is computed from it and a fresh
        // Calendar for now, then rendered as HTML.
        Calendar today = Calendar.getInstance();

        if (mBabyID != 0 && mBabyInfo != null) {
            today.setTimeInMillis(mBabyInfo.getBirthDate());
            String ageInfo = PublicFunction.getBabyAgeInfo(1, this, today, Calendar.getInstance(), 2);
            mTextViewTotalDay.setText(Html.fromHtml(ageInfo));
        } else {
            // Handle the case where mBabyID is 0 or mBabyInfo is null.
            com.telmelio.util.Log.e(LOG_TAG, "onResume: mBabyID is 0 or mBabyInfo is null.");
            mTextViewTotalDay.setText("");
        }
    }

    /**
     * When the database holds no baby, inserts a default baby with ID 1, the default name, the
     * current time as birth date, boy as gender and the device time zone, then makes it current
     * with skin 0. It opens RestoreActivity in first-run mode if a database copy exists in
     * external storage and the version code is above 4281, otherwise the first-use prompt. Returns
     * true only when it inserted the default baby.
     */
    private boolean judgeHadDataWhenRestore(){
        if(mDataCenter.getBabyCount() > 0){
            return false;
        }else{
            BabyInfo babyInfo = new BabyInfo(1, getString(R.string.baby_name), Calendar.getInstance().getTimeInMillis(), EnumManager.Gender.BOY, System.currentTimeMillis(), System.currentTimeMillis(), "", 0, 0, "", TimeZone.getDefault().getID(), null, null, EnumManager.RecordStatus.NORMAL, Calendar.getInstance().getTimeInMillis());
            mDataCenter.insertBabyInfo(babyInfo);

            Editor edit = mSharedPreferences.edit();
            mBabyID = 1;
            edit.putInt(String.valueOf(1), 0);
            edit.putInt(BabyCarePlus.BABY_ID, 1);
            edit.commit();

            // offer restore when a db file exists on the sd card
            File file = FileUtils.getDBInSd(mContext);
            File file1 = mDataCenter.getAutoDbInSd();
            if ((file != null && file.exists() || file1!=null&&file1.exists()) && PublicFunction.getApplicationVersionCode(this) > 4281) {
                Intent it = new Intent();
                it.setClass(this, RestoreActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("isFirst", true);
                it.putExtras(b);
                startActivity(it);
            } else {
                showDialog(FIRST_USE);
            }


            // Reads again the skin just stored under key "1", which gives 0.
            mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);

            return true;
        }
    }

    /**
     * Builds the dialogs requested through showDialog. TIPS shows the tips layout with HTML tips
     * and contact text in a dark themed builder; FIRST_USE asks for the baby's details and opens
     * BabyInfoEdit in update mode; any other ID returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (BabyCarePlus.ENABLE_DEBUG)
            com.telmelio.util.Log.v("BabyCareMain.onCreateDialog()");

        switch (id) {
            case TIPS:
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View tipsLayout = inflater.inflate(R.layout.tips, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(this, R.style.BlackDialogTheme));
                builder.setView(tipsLayout);
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.drawable.ic_avatar);
                builder.setNegativeButton(getString(R.string.ok),
                        (dialog, id1) -> {
                            dialog.dismiss();
                        });
                TextView mTips = (TextView) tipsLayout.findViewById(R.id.tips_content);
                mTips.setText(Html.fromHtml(getString(R.string.tips_content)));

                TextView mContact = (TextView) tipsLayout.findViewById(R.id.contactUs);
                mContact.setText(Html.fromHtml(getString(R.string.contact)));

                return builder.create();

            case FIRST_USE:
                return new AlertDialog.Builder(this)
                        .setMessage(R.string.first_use_prompt)
                        .setPositiveButton(R.string.ok,
                                (dialog, which) -> {
                                    dialog.cancel();
                                    Intent intent = new Intent(this, BabyInfoEdit.class);
                                    intent.putExtra(BabyCarePlus.IS_UPDATE, true);
                                    startActivity(intent);
                                })
                        .create();

        }
        return null;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Closes the database, then, when a baby is current, may write an automatic backup. An
     * "auto_backup" value of 0 turns it off; other values pick an interval through
     * getAutoBackupTime, with 2 (24 hours) as the default.
     */
    @Override
    protected void onDestroy() {
        // Close the database
        mDataCenter.closeDataBase();

        com.telmelio.util.Log.e("this is babycare main onDestroy");

        boolean baby_is_null= true;

        if (mBabyID != 0)
            baby_is_null = false;

        if (!baby_is_null) {
            //auto backup
            int autobackup = mSharedPreferences.getInt("auto_backup",2);

            if (0 != autobackup) {
                // The backup runs only when the storage root from FileUtils exists and can be
                // read; otherwise a no-sdcard toast is shown.
                File auto = new File(FileUtils.getStoragePath(mContext, true));
                if (auto.exists() && auto.canRead()) {
                    String mPath = FileUtils.getStoragePath(mContext, true) + "/BabyCareData/autobackup/BabyCare.db";
                    File file = new File(mPath);
                    boolean isAutoBack = true;
                    // isAutoBack stays true only when isMainBackClick is false and either no
                    // previous backup exists or the previous one is older than the interval.
                    // Example: 24 h is 86,400,000 ms, so a backup written 30 hours ago is
                    // replaced, while one written 10 hours ago is kept.
                    if (file.exists() || BabyCarePlus.isMainBackClick) {
                        if (file.exists()) {
                            long lastModifiedTime = file.lastModified();
                            Calendar currentTime = Calendar.getInstance();
                            long currentTimeInLong = currentTime.getTimeInMillis();
                            // skip when the last backup is recent enough or the back key closed the app
                            if (currentTimeInLong - lastModifiedTime <= getAutoBackupTime(autobackup) * 3600000L
                                    || BabyCarePlus.isMainBackClick) {
                                isAutoBack = false;
                            }
                        } else {
                            isAutoBack = false;
                        }
                    }
                    if (isAutoBack) {
                        File filepath = new File(FileUtils.getStoragePath(mContext, true));
                        if (filepath.exists() && filepath.canWrite()) {
                            //BACK the database
                            String path = Environment.getExternalStorageDirectory().toString() + "/BabyCareData/autobackup";
                            try {
                                dataBackup(path, true, true, true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
                }
            }
            // Set after every destroy that had a baby; onKeyDown sets it back to false on each key
            // press.
            BabyCarePlus.isMainBackClick = true;
        }

        super.onDestroy();
    }

    /**
     * Back up the database, the settings file and the baby picture to the sd card
     */
    public void dataBackup(String backupPath, boolean settingsFile, boolean picture, boolean database) throws IOException
    {
        // Collects the Uri of each copied file.
        ArrayList<Uri> uris = new ArrayList<Uri>();

        // check if the storage is available
        File backdir = new File(FileUtils.getStoragePath(mContext, true));
        if (!backdir.exists()) {
            backdir.mkdirs();
        }

        if (!backdir.canWrite()) {
            return;
        }

        // backup baby information
        if (database) {
            // The database file is copied through the SQLite helper to BabyCare.db in external
            // storage, followed by a success toast; mDatabaseHelper must already be set, as
            // onResume does.
            File dataFrom = FileUtils.getDBInData(mContext);
            File dataTo = FileUtils.getDBfileInSd(mContext, "BabyCare.db");
            if (dataFrom.exists()) {
                mDatabaseHelper.backupDatabase(false, null, dataFrom.toString(), dataTo.toString());
                Toast.makeText(this, R.string.success, Toast.LENGTH_LONG).show();

                uris.add(Uri.fromFile(dataTo));
            }
        }

        // backup settings
        if (settingsFile) {
            // The settings file is copied to the file that DataCenter derives from backupPath with
            // index 1; a missing source only shows a toast.
            File dataFrom = FileUtils.getSettingConfigDataInData(mContext);
            File dataTo = mDataCenter.getDBfileInSd(backupPath,1);
            if (dataFrom.exists()) {
                if (dataTo != null) {
                    mDataCenter.copyFile(dataFrom, dataTo);
                    uris.add(Uri.fromFile(dataTo));
                }
            } else {
                Toast.makeText(this, getString(R.string.featuresettings) + " " + getString(R.string.file_not_exist),
                        Toast.LENGTH_SHORT).show();
            }

        }

        // backup picture
        if (picture) {
            // A DataCenter is created if none exists. The current baby's image, if it has a path,
            // is then copied to the index-2 file under backupPath; no image shows a toast.
            if (mDataCenter == null) {
                mDataCenter = new DataCenter(this);
            }
            BabyInfo name = mDataCenter.getBabyInfoByID(mBabyID);
            com.telmelio.util.Log.v("picture" + (name != null ? name.getImgUri() : null));
            File imageFrom = null;
            if(name != null && name.getImgUri()!=null) {
                imageFrom = new File(name.getImgUri());
            }
            if (imageFrom != null) {
                File imageTo = mDataCenter.getDBfileInSd(backupPath,2);
                mDataCenter.copyFile(imageFrom, imageTo);
                uris.add(Uri.fromFile(imageTo));
            } else {
                Toast.makeText(this, getString(R.string.baby_icon)  + " " + getString(R.string.file_not_exist),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the cloud item returns true here; the other items start their screen and then fall
        // through to the superclass.
        int menuId = item.getItemId();
        if (menuId == R.id.menu_schedular) {
            Intent intent = new Intent(this, Schedular.class);
            startActivity(intent);
        } else if (menuId == R.id.menu_settings) {
            // set the menu item is clicked
            Editor e = mSharedPreferences.edit();
            // Preferences tell the settings screen it was opened from the main screen; commit
            // writes the flag before that screen starts.
            e.putBoolean(BabyCarePlus.IS_FROM_MAIN_ACTIVITY, true);
            e.commit();

            Intent intent = new Intent(this, SetEventSequenceActivity.class);
            startActivity(intent);
        } else if (menuId == R.id.menu_data_recovery) {
            Intent intent = new Intent(this, BackupRestoreActivity.class);
            // action_type 2 opens BackupRestoreActivity for recovery; the backup item leaves the
            // extra out.
            intent.putExtra("action_type", 2);
            startActivity(intent);
        } else if (menuId == R.id.menu_data_backup) {
            Intent intent = new Intent(this, BackupRestoreActivity.class);
            startActivity(intent);
        } else if (menuId == R.id.menu_cloud_synchronize) {
            // Check if trial is still available
            if (CloudTrialManager.hasTrialUses(this)) {
                // Show trial information dialog
                int remainingUses = CloudTrialManager.getRemainingUses(this);
                // The trial dialog is shown while CloudTrialManager reports uses left; otherwise
                // the upgrade dialog is shown.
                showCloudTrialDialog(remainingUses);
            } else {
                // No trial left, show upgrade dialog
                showCloudSyncUpgradeDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.baby_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Hands the automatic backup to BackupRestoreActivity with action_type 3.
     */
    private void performAutoBackup(){
        Intent intent = new Intent(this, BackupRestoreActivity.class);
        intent.putExtra("action_type", 3);
        startActivity(intent);
    }

    /**
     * Stops the widget refresh service and cancels every notification this app has posted.
     */
    private void stopBackgroundService(){
        Intent intent = new Intent(this, BabyWidgetRefreshService.class);
        stopService(intent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Back needs two presses within 2000 ms: the first shows a hint and records the time, the
     * second leaves. Presses at 10,000 and 11,500 ms are 1,500 ms apart, so the second exits; at
     * 10,000 and 12,500 ms it only shows the hint again. Every key press first clears
     * isMainBackClick, which onDestroy reads.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        com.telmelio.util.Log.i("main Activity onKeyDown", "onKeyDown");
        BabyCarePlus.isMainBackClick = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, R.string.is_exit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                return true;
            } else {
                // With RememberMe set, the stored choices apply directly: the background service
                // is stopped if background_service_stop is true, a backup runs unless is_auto_back
                // is false, and the screen finishes.
                isRememberMe = mSharedPreferences.getBoolean("RememberMe", false);
                if(isRememberMe == true){
                    isBackgroundServiceStopMe = mSharedPreferences.getBoolean("background_service_stop", false);
                    if (isBackgroundServiceStopMe == true){
                        stopBackgroundService();
                    }
                    boolean isAutoBackup = mSharedPreferences.getBoolean("is_auto_back", true);
                    if (isAutoBackup) {
                        performAutoBackup();
                    }
                    finish();
                }else {
                    // Without RememberMe, an ExitDialog is set up with the stored auto-start
                    // choice. Its callback saves that choice, sets "historymianpageNum" to 1,
                    // disables the current baby's reminders, runs the chosen backup and service
                    // stop, then finishes every tracked activity and this one.
                    final ExitDialog exitDialog = new ExitDialog(this, mBabyID, mBabySkin);
                    boolean mAutoStart = mSharedPreferences.getBoolean("auto_start_status", true);
                    exitDialog.setAutoStartup(mAutoStart);
                    exitDialog.setCallback((Dialog dialog, boolean autoStart, boolean autoBackup, boolean backgroundService) -> {
                        dialog.dismiss();
                        Editor e = mSharedPreferences.edit();
                        e.putBoolean("auto_start_status",autoStart);
                        e.putInt("historymianpageNum", 1);
                        e.commit();

                        mDataCenter.disableAllReminder(mBabyID);
                        if (autoBackup) {
                            performAutoBackup();
                        }
                        if (backgroundService) {
                            stopBackgroundService();
                        }
                        BabyCarePlus.isMainBackClick = true;
                        restartBabyCareMain();
                        finish();
                    });
                }
            }
        }
        // The back key is always reported as handled; other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * Handles picks in the action-bar baby list. Entries 0 to n−1 are the babies in ids order; the
     * two entries after them add a baby and edit the current one.
     */
    public class ActionBarNavigationItemSelected implements ActionBar.OnNavigationListener {

        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
            int babies = mDataCenter.getAllBabyInfo().size();
            // Makes the position one-based so it can be compared with the baby count. With 3
            // babies, position 3 becomes 4 = babies + 1, the add entry, and position 4 becomes the
            // edit entry.
            itemPosition = itemPosition + 1;
            Bundle b = new Bundle();
            if (itemPosition > babies) {
                // With no current baby the count is treated as 1 for the entry offsets, and
                // picking the first entry shows a no-baby toast.
                if(mBabyID == 0){
                    if(itemPosition == 1){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                    }
                    babies = 1;
                }
                // the two entries after the babies: add a baby, edit the current baby
                if (itemPosition == babies + 1) {
                    Intent intent = new Intent(BabyCareMain.this, BabyInfoEdit.class);
                    b.putBoolean(BabyCarePlus.IS_UPDATE, false);
                    intent.putExtras(b);
                    BabyCareMain.this.startActivity(intent);
                } else if (itemPosition == babies + 2) {
                    Intent intent = new Intent(BabyCareMain.this, BabyInfoEdit.class);
                    Editor e = mSharedPreferences.edit();
                    e.putBoolean("isDrop_image_uri",false);
                    e.commit();
                    intent.putExtra(BabyCarePlus.IS_UPDATE, true);
                    intent.putExtra(BabyCarePlus.BABY_ID, mBabyID);
                    if(mBabyID != 0){
                        BabyCareMain.this.startActivity(intent);
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                    }
                }

                // After an action entry the list is set back to the current baby, so an action
                // entry does not stay selected.
                if(mBabyID != 0){
                    getSupportActionBar().setSelectedNavigationItem(ids.indexOf(mBabyID));
                }else{
                    getSupportActionBar().setSelectedNavigationItem(0);
                }

            } else if (mPosition == -1) {
                // The first callback for a baby entry only records the position and returns, so no
                // switch happens.
                mPosition = itemPosition;
                return false;
            } else if (mBabyID == ids.get(itemPosition-1)) {
                // Picking the baby that is already current only refreshes the icon.
                changeBabyIcon(ids.get(itemPosition-1));
                return false;
            } else {
                // Switching babies finishes the tracked activities, stores the new ID with
                // is_changed_baby set, and starts a new BabyCareMain, which reads that ID in
                // onCreate.
                restartBabyCareMain();
                changeBabyIcon(ids.get(itemPosition-1));
                Editor e = mSharedPreferences.edit();
                e.putInt(BabyCarePlus.BABY_ID, ids.get(itemPosition-1));
                e.putBoolean("is_changed_baby", true);
                e.commit();
                Intent i = new Intent();
                i.setClass(BabyCareMain.this, BabyCareMain.class);
                BabyCareMain.this.startActivity(i);
            }
            com.telmelio.util.Log.i("ActionBar Navigation on click", String.valueOf(itemPosition - 1));
            return false;
        }

    }


    /**
     * Saves each selected page under "num" with commit; onResume reads it to reopen the same page.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            Editor e = mSharedPreferences.edit();
            e.putInt("num", position);
            e.commit();
        }
    };

    /**
     * Unified method to apply system bar colors based on baby skin
     * This ensures consistent color setting across lifecycle events
     */
    private void applySystemBarColors(int skinId) {
        // Any Throwable is swallowed, so a failure while coloring never breaks onCreate or
        // onResume.
        try {
            Window window = getWindow();
            
            int tonalColor = getTonalSystemBarColor(skinId);
            int navigationTonalColor = getTonalNavigationBarColor(skinId);
            
            Log.d(LOG_TAG, "Applying system bar colors - skinId: " + skinId + ", statusColor: " + Integer.toHexString(tonalColor) + ", navColor: " + Integer.toHexString(navigationTonalColor));
            
            
            // Apply colors - both status and navigation bars use tonal colors
            window.setStatusBarColor(tonalColor);
            window.setNavigationBarColor(navigationTonalColor);
 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Turning off contrast enforcement stops the system from laying its own scrim over
                // the chosen navigation color.
                window.setNavigationBarContrastEnforced(false);
            }
            
            // Ensure status bar is not transparent or translucent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                Log.d(LOG_TAG, "Status bar set to theme color: " + Integer.toHexString(tonalColor));
            }
            
            // Set status bar spacer color to match theme
            if (mStatusBarSpacer != null) {
                // The spacers take the same colors as the bars because content is drawn behind
                // them.
                mStatusBarSpacer.setBackgroundColor(tonalColor);
                Log.d(LOG_TAG, "Set status bar spacer background color: " + Integer.toHexString(tonalColor));
            } else {
                Log.w(LOG_TAG, "Status bar spacer is null!");
            }
            
            // Set navigation bar spacer color to match theme
            if (mNavigationBarSpacer != null) {
                mNavigationBarSpacer.setBackgroundColor(navigationTonalColor);
                Log.d(LOG_TAG, "Set navigation bar spacer background color: " + Integer.toHexString(navigationTonalColor));
            } else {
                Log.w(LOG_TAG, "Navigation bar spacer is null!");
            }
            
            // Set system bar content to light (white text/icons) for contrast against dark theme backgrounds
            View decorView = window.getDecorView();
            WindowInsetsControllerCompat c = new WindowInsetsControllerCompat(window, decorView);
            // false for both gives light icons and text on the system bars.
            c.setAppearanceLightStatusBars(false);
            c.setAppearanceLightNavigationBars(false);
            // On API 27 to 29 the light navigation flag is also cleared directly in the decor
            // view's system UI visibility bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                int uiFlags = decorView.getSystemUiVisibility();
                uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                decorView.setSystemUiVisibility(uiFlags);
            }
            
        } catch (Throwable ignore) {
        }
    }

    /**
     * Maps the "auto_backup" setting to hours. For example, 3 gives 12 h, which onDestroy
     * multiplies by 3,600,000 to get 43,200,000 ms; values outside 1 to 4 give 0.
     */
    private int getAutoBackupTime(int autobackup) {
        // interval in hours between automatic backups
        switch (autobackup) {
            case 1:
                return 48;
            case 2:
                return 24;
            case 3:
                return 12;
            case 4:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Status bar ARGB color for each skin index, also painted on the status spacer; skins other
     * than 0, 1 and 2 get the fallback.
     */
    private int getTonalSystemBarColor(int skinId) {
        switch (skinId) {
            case 0: // Blue skin
                return 0xFF0D47A1;
            case 1: // Pink skin
                return 0xFF880E4F;
            case 2: // Green skin
                return 0xFF1B5E20;
            default:
                return 0xFF000000; // Fallback to black
        }
    }

    /**
     * Navigation bar color for each skin, paired with the status bar table; unknown skins get the
     * dark fallback.
     */
    private int getTonalNavigationBarColor(int skinId) {
        switch (skinId) {
            case 0: // Blue skin
                return 0xFF1565C0;
            case 1: // Pink skin
                return 0xFFAD1457;
            case 2: // Green skin
                return 0xFF2E7D32;
            default:
                // Fallback to a neutral dark color
                return 0xFF121212;
        }
    }

}
