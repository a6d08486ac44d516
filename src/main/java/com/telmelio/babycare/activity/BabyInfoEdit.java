/*
 * Creates a new baby profile or edits an existing one: name, gender, birth date and time, due
 * date, theme skin and photo. onCreate reads the intent extras and preferences, finds the views
 * and wires the listeners. onResume opens the database and either loads the stored BabyInfo or
 * seeds today's date for a new baby; it also looks up the diary note on the birth day. The date,
 * time and radio listeners keep the user's choices in fields until the save listener builds a
 * BabyInfo, updates or inserts it, writes the birth-day diary note, finishes the tracked
 * activities and restarts BabyCareMain. Photos come from the Android 13+ photo picker, a legacy
 * gallery pick sent through CropImage, or a camera thumbnail, and each route leaves a file path in
 * mImgUri or mCameraPictureName.
 */
package com.telmelio.babycare.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.ads.AdGating;
import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.provider.BabyDiary;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.BabyPhoto;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycare.provider.StoragePermissionProvider;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.util.AlarmAlertWakeLock;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Class BabyInfoEdit.
 */
public class BabyInfoEdit extends BaseEventActivity{

    /** The baby id. */
    private int mBabyID;
    
    /** The birth date. */
    private long mBirthDate;
    /**
     * Due date in epoch millis. A stored record holding 0 has no due date, and onResume then shows
     * the birth date in its place; the save listener always writes midnight of the chosen due day.
     */
    private long mDueDate;
    
    /** The is update. */
    private boolean mIsUpdate;
    
    /** The year. */
    private int mYear ;
    
    /** The month. */
    private int mMonth ;
    
    /** The day. */
    private int mDay ;
    
    /**
     * Due date parts as picked in the dialog. The month is zero-based as in Calendar, so March is
     * 2; the save listener turns these fields into mDueDate.
     */
    private int mDueYear ;
    private int mDueMonth ;
    private int mDueDay ;
    
    /** The hour. */
    private int mHour ;
    
    /** The minute. */
    private int mMinute;
    
    /** The is24 hours format. */
    private boolean mIs24HoursFormat;
    
    /** The m calendar. */
    private Calendar mCalendar;
    /**
     * Scratch calendar for the due date, kept apart from mCalendar so that setting one never
     * changes the birth date fields of the other.
     */
    private Calendar mDueCalendar;
    
    /** The m baby info. */
    private BabyInfo mBabyInfo;
    
    /** The system date format. */
    private Format mSystemDateFormat;

    /** The m baby name. */
    private String mBabyName;
    
    /** The m gender. */
    private EnumManager.Gender mGender;
    
    /** The m sex boy or girl. */
    private Boolean mSexBoyOrGirl = true;
    
    /** The m img uri. */
    private String mImgUri;
    
    /** The m is drop image uri. */
    private Boolean mIsCropImageUri;
    
    /** The m data center. */
    private DataCenter mDataCenter;
    
    /** The m baby skin. */
    private int mBabySkin;
    
    /** The m selected skin. */
    private int mSelectedSkin;
    
    /** The m new baby skin. */
    private int mNewBabySkin;
    
    /** The is change baby. */
    private boolean mIsChangeBaby = false;

    /** The m is first. */
    private Boolean mIsFirst;

    /** The m is from growth. */
    private Boolean mIsFromGrowth;
    
    /** The m date birth txt. */
    private TextView mDateBirthTxt;
    /**
     * Label beside the due date button; changeTextViewColor colors it to match the skin.
     */
    private TextView mDueDateTxt;
    
    /** The m theme style. */
    private TextView mThemeStyle;
    
    /** The m camera bitmap. */
    private Bitmap mCameraBitmap;
    
    /** The m baby photo. */
    private BabyPhoto mBabyPhoto;
    
    /** The m baby image. */
    private ImageView mBabyImage;
    
    /** The m scroll view. */
    private ScrollView mScrollView;
    
    /** The m edit. */
    private SharedPreferences.Editor mEditor;
    
    /** The m shared preferences. */
    private SharedPreferences mSharedPreferences;
    
    /** The m camera picture name. */
    private String mCameraPictureName;
    
    /** The m baby name edit line. */
    private EditText mBabyNameTxt;
    
    /** The m bottom linear layout. */
    private LinearLayout mBottomLinearLayout;
    
    /** The m baby image linear layout. */
    private LinearLayout mBabyImageLinearLayout;

    /** The m birth date btn. */
    private Button mBirthDateBtn;
    
    /** The m birth time btn. */
    private Button mBirthTimeBtn;
    /**
     * Shows the formatted due date and opens the due date picker.
     */
    private Button mDueDateBtn;
    
    /**
     * Opens the skin chooser dialog; its text and color follow the selected skin index.
     */
    private Button mSetSkinBtn;
    
    /** The m save btn. */
    private Button mSaveBtn;
    
    /** The m cancel btn. */
    private Button mCancelBtn;
    
    /** The m delete btn. */
    private Button mDeleteBtn;
    
    /** The Constant REQUEST_CODE_GALLERY. */
    private static final int REQUEST_CODE_GALLERY = 0;
    
    /** The Constant REQUEST_CODE_CAMERA. */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final String EXTRA_PERMISSIONS =
            "android.permission.READ_EXTERNAL_STORAGE";
    
    private static final String CAMERA_PERMISSIONS =
            "android.permission.CAMERA";
    
    /** The m radio button boy sex. */
    private RadioButton mRadioButtonBoySex;
    
    /** The m radio button girl sex. */
    private RadioButton mRadioButtonGirlSex;
    
    /** Photo Picker launcher for Android 13+ */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    /**
     * Diary note found on the birth day by onResume. mNoteID is -1 when there is none, so the save
     * listener inserts a new note instead of updating one.
     */
    private int mNoteID;
    /**
     * Filled from the cursor on load; the save listener sets its own times when it writes the
     * note.
     */
    private long mNoteCreateTime;
    private long mNoteStartTime;
    /**
     * Note body kept on save; if no note exists it defaults to the baby_birth string.
     */
    private String mNoteText;
    
    /** Status bar and navigation bar spacers for immersive UI. */
    private View mStatusBarSpacerTop;
    /**
     * Status bar spacer inside the layout; it gets the same top inset height as the top spacer.
     */
    private View mStatusBarSpacerInline;
    /**
     * Bottom spacer whose height tracks the navigation bar inset, so the button row is not drawn
     * under the navigation bar.
     */
    private View mNavigationBarSpacer;

    /**
     * Builds the edge-to-edge window, reads the extras and preferences, then finds the views and
     * attaches listeners before the first onResume fills in any values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The photo picker launcher is registered right after super.onCreate because
        // registerForActivityResult must be called before the activity reaches STARTED.
        super.onCreate(savedInstanceState);

        // Initialize Photo Picker
        initializePhotoPicker();

        // Draw behind system bars
        Window window = getWindow();
        // These flags together let the app color the system bars itself while the content lays out
        // full screen behind them.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // With decor fitting turned off, the content draws under the system bars and the spacers
        // below provide the safe-area gaps.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // At this point mBabySkin still holds its default of 0 because the preferences are read
        // further down; onResume applies the real skin later.
        ThemeSettings.applySystemBarColors(this, mBabySkin, "BabyInfoEdit");

        // Views exist only after this, so the skin pass and findViews must come after it.
        setContentView(R.layout.baby_info_edit);

        // Ensure system bar colors are applied after content view is set
        ThemeSettings.applySystemBarColors(this, mBabySkin, "BabyInfoEdit");

        // Disable default insets so our own spacers control safe areas
        View rootContainer = findViewById(android.R.id.content);
        // A listener on the first content child replaces that view's default inset handling;
        // returning the insets unchanged lets dispatch go on to the spacer listeners.
        if (rootContainer instanceof ViewGroup && ((ViewGroup) rootContainer).getChildCount() > 0) {
            View contentChild = ((ViewGroup) rootContainer).getChildAt(0);
            ViewCompat.setOnApplyWindowInsetsListener(contentChild, (v, insets) -> insets);
        }

        // Apply window insets to spacers for notch devices and system bars
        initializeSpacers();
        
        // findViews must run before setListeners and setViewBackground, which both use the view
        // fields it fills.
        findViews();
        // Without extras, mIsUpdate stays false and mBabyID stays 0, and the screen opens in
        // new-baby mode.
        Bundle bundle = getIntent().getExtras();//to get the data from last activity
        if (bundle != null) {
            mIsUpdate = bundle.getBoolean(BabyCarePlus.IS_UPDATE, false);
            // onResume later replaces mBabyID with the BABY_ID preference, so this extra only
            // affects the skin lookup made in onCreate.
            mBabyID = bundle.getInt(BabyCarePlus.BABY_ID, 1);
            mIsFirst = bundle.getBoolean("mIsFirst", false);
            mIsFromGrowth = bundle.getBoolean("isfromgrowth", false);
        }
        // Mode 0 is MODE_PRIVATE; the same preference file holds the selected baby, each baby's
        // skin and the pending photo path.
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mEditor = mSharedPreferences.edit();

        // Each baby's skin is stored under its id as a string key, so baby 2 reads key "2"; a
        // missing key yields skin 0.
        mBabySkin = mSharedPreferences.getInt("" + mBabyID, 0);
        mSelectedSkin = mBabySkin;
        mSystemDateFormat = TimeFormatter.getSystemDateFormat(this);
        
        // The DataCenter is only created here; its database is opened in onResume and closed in
        // onPause.
        mDataCenter = new DataCenter(this);
        mCalendar = Calendar.getInstance();
        mDueCalendar = Calendar.getInstance();
        // mIsUpdate must already be read from the extras because setListeners chooses the delete
        // button's role from it.
        setListeners();

        setViewBackground();



    }
    
    /**
     * Sets the view background.
     */
    private void setViewBackground() {

        // theme_backgoround is indexed directly by the skin number read from preferences.
        mBottomLinearLayout
                .setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        ThemeSettings.setBackground(mScrollView, mBabySkin);

        // 设置EditText颜色，确保输入框中的文字和光标都能正确显示
        ThemeSettings.setEditTextColor(mBabySkin, mBabyNameTxt);
        // Each button gets the skin's background; the same set is repainted in setBabySkinIsupdate
        // on every resume.
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBirthDateBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mSetSkinBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mDueDateBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBirthTimeBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mSaveBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mCancelBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mDeleteBtn);
        ThemeSettings.setActionBarBackgroundColor(getSupportActionBar(), mBabySkin, this);
    }
    
    /**
     * Initialize and configure spacers to handle system window insets.
     * This ensures the title bar doesn't overlap with the status bar on notch devices.
     */
    private void initializeSpacers() {
        // Find spacers from the layout
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        // Spacers absent from the inflated layout come back null and are skipped by the checks
        // below.
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        // Apply insets to status bar spacer (top, above title)
        if (mStatusBarSpacerTop != null) {
            // Each time insets arrive, the spacer's height is set to the status bar top inset, for
            // example 24 px on a typical bar or more under a notch.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
                androidx.core.graphics.Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                int topInset = systemBarsInsets.top;
                
                // Set the height of the status bar spacer to match the status bar inset
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = topInset;
                v.setLayoutParams(params);
                v.requestLayout();
                
                Log.d("BabyInfoEdit", "Set top status bar spacer height: " + topInset);
                // Returning the insets unchanged leaves them available to the other spacer
                // listeners.
                return insets;
            });
        }
        
        // Apply insets to inline status bar spacer
        if (mStatusBarSpacerInline != null) {
            // Same sizing as the top spacer: the height follows the status bar top inset.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerInline, (v, insets) -> {
                androidx.core.graphics.Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                int topInset = systemBarsInsets.top;
                
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = topInset;
                v.setLayoutParams(params);
                v.requestLayout();
                
                Log.d("BabyInfoEdit", "Set inline status bar spacer height: " + topInset);
                return insets;
            });
        }
        
        // Apply insets to navigation bar spacer (bottom)
        if (mNavigationBarSpacer != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                // Only the navigation bar bottom inset is used here; with gesture navigation it
                // can be small, and then the spacer is short.
                androidx.core.graphics.Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                int bottomInset = systemBarsInsets.bottom;
                
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = bottomInset;
                v.setLayoutParams(params);
                v.requestLayout();
                
                Log.d("BabyInfoEdit", "Set navigation bar spacer height: " + bottomInset);
                return insets;
            });
        }
        
        // Set spacer colors based on theme
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, 
                mNavigationBarSpacer, mBabySkin, "BabyInfoEdit");
    }

    /**
     * Queries the notes between the start and end of the calendar's day for the current baby; "
     * desc " is passed as the sort direction.
     */
    private Cursor getDiaryCursorInDay(Calendar calendar){
        long startTime = TimeFormatter.getStartDatetimeOfDay(calendar).getTimeInMillis();
        long endTime = TimeFormatter.getEndDatetimeOfDay(calendar).getTimeInMillis();

        return mDataCenter.getNoteInDay(mBabyID, startTime, endTime, " desc ");
    }

    
    /**
     * No menu of its own; the base class result is returned unchanged.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Setting option menu
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen; the method returns true for every item, so the
        // base class never handles one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // The wake lock taken in onResume is released only when keep_screen_on is set, which
        // matches the condition used to acquire it.
        boolean screenOn = mSharedPreferences.getBoolean("keep_screen_on", false);
        if (screenOn == true) {
            AlarmAlertWakeLock.release();
        }
        super.onPause();
        // The database is closed after super.onPause, and onResume reopens it before any query.
        mDataCenter.closeDataBase();
    }
    
    @Override
    protected void onResume() {
        // onResume reloads state on every return to the screen, including after the photo, crop
        // and permission activities.
        super.onResume();
        boolean screenOn = mSharedPreferences.getBoolean("keep_screen_on", false);
        if (screenOn == true) {
            AlarmAlertWakeLock.acquireScreenWakeLock(this);
        }
        mDataCenter.openDataBase();
        // Missing preference means 24-hour time.
        mIs24HoursFormat = mSharedPreferences.getBoolean("is24HoursFormat", true);
        // The currently selected baby id comes from preferences, so it replaces whatever id came
        // with the intent.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt("" + mBabyID, 0);
        mSelectedSkin = mBabySkin;
        // Repaints all controls with the saved skin of the selected baby; an unsaved choice from
        // the skin dialog is not applied here.
        setBabySkinIsupdate();
        // Sets the photo area's click listener again on each resume; the new listener replaces the
        // old one.
        setEditPhotoContent();

        if (mIsUpdate) {
            // Update mode reads the stored record fresh on every resume, so its name, gender,
            // birth date and due date overwrite the fields.
            mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
            mBirthDate = mBabyInfo.getBirthDate();
            mDueDate = mBabyInfo.getDueDate();
            mBabyName = mBabyInfo.getBabyName();
            mGender = mBabyInfo.getGender();
            // The flag is set by handlePhotoPickerResult and cleared on save, so a picked but
            // unsaved photo path survives this reload.
            mIsCropImageUri = mSharedPreferences.getBoolean("isDrop_image_uri", false);
            
            if (mIsCropImageUri) {
                // Falls back to the record's own image path when "image_uri" is absent.
                mImgUri = mSharedPreferences.getString("image_uri", mBabyInfo.getImgUri());
            } else {
                mImgUri = mBabyInfo.getImgUri();
            }
            // mSexBoyOrGirl uses true for boy; any gender other than GIRL checks the boy button.
            if (mGender == EnumManager.Gender.GIRL) {
                mRadioButtonGirlSex.setChecked(true);
                mSexBoyOrGirl = false;
                
            } else {
                mRadioButtonBoySex.setChecked(true);
                mSexBoyOrGirl = true;
                
            }
            
            // Splits the stored birth millis into picker fields; for example a baby born at 14:30
            // on 5 March gives month 2, day 5, hour 14 and minute 30.
            mCalendar.setTimeInMillis(mBirthDate);
            mYear = mCalendar.get(Calendar.YEAR);
            mMonth = mCalendar.get(Calendar.MONTH);
            mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            mMinute = mCalendar.get(Calendar.MINUTE);

            // Without a stored due date, the due picker starts on the birth date.
            if(mDueDate==0){
                mDueCalendar.setTimeInMillis(mBirthDate);
            } else {
                mDueCalendar.setTimeInMillis(mDueDate);
            }
            mDueYear = mDueCalendar.get(Calendar.YEAR);
            mDueMonth = mDueCalendar.get(Calendar.MONTH);
            mDueDay = mDueCalendar.get(Calendar.DAY_OF_MONTH);

            mDataCenter.getLatestLifeRecords(mBabyID);

            mBabyNameTxt.setText(mBabyName);
            // Once a camera or picker bitmap has been shown, mCameraBitmap is non-null and this
            // reload does not replace the preview.
            if (mCameraBitmap == null) {
                try {
                    
                    // For a picked photo the path is a plain file; a missing file leaves the
                    // current image, and a decode failure throws into the catch, which shows the
                    // default avatar.
                    if (mIsCropImageUri) {
                        
                        File file = new File(mImgUri);
                        if (file.exists()) {
                            Bitmap bm = BitmapFactory.decodeFile(mImgUri);
                            if (bm == null) {
                                throw new IllegalArgumentException(mImgUri);
                            }
                            
                            mBabyImage.setImageBitmap(bm);
                        }
                    } else {
                        // Otherwise the widget helper loads the record's photo and rounds its
                        // corners.
                        mBabyImage.setImageBitmap(BabyWidgetData
                                .getRoundedCornerBitmap(BabyWidgetData.getBabyPhoto(mBabyInfo, this)));
                    }
                } catch (Exception ex) {
                    // Any failure while loading falls back to the ic_avatar drawable after the
                    // toast.
                    Toast.makeText(this, "baby image error", Toast.LENGTH_SHORT).show();
                    
                    mBabyImage.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.ic_avatar));
                    
                }
            }
            
        } else if (mYear == 0) {
            // Only a new baby on its first resume gets here, because mYear is set afterwards;
            // later resumes keep the user's picked values.
            Toast.makeText(this, getString(R.string.set_baby_birthday), Toast.LENGTH_SHORT).show();
            long time = System.currentTimeMillis();
            mCalendar.setTimeInMillis(time);
            mYear = mCalendar.get(Calendar.YEAR);
            mMonth = mCalendar.get(Calendar.MONTH);
            mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            mMinute = mCalendar.get(Calendar.MINUTE);

            // A new baby's due date starts on today as well.
            mDueYear = mCalendar.get(Calendar.YEAR);
            mDueMonth = mCalendar.get(Calendar.MONTH);
            mDueDay = mCalendar.get(Calendar.DAY_OF_MONTH);

            // The default name is shown only as a hint; the field stays empty, so saving an
            // untouched field stores "---?".
            mBabyName = getString(R.string.baby_name);
            mBabyNameTxt.setHint(mBabyName);


        }

        // In update mode mCalendar holds the birth date, so this finds the note on the birth day;
        // for a new baby it uses today.
        Cursor cursor = getDiaryCursorInDay(mCalendar);

        // check cursor count is more than 0
        if (cursor.moveToFirst()) {
            // With several notes that day, the last row of the query's ordering supplies the id,
            // times and text, read by fixed column index.
            cursor.moveToLast();
            mNoteID = cursor.getInt(0);
            mNoteCreateTime = cursor.getLong(3);
            mNoteStartTime = cursor.getLong(12);
            mNoteText = cursor.getString(5);
        } else {
            // -1 marks that no note exists, so saving inserts one with the default baby_birth
            // text.
            mNoteID = -1;
            mNoteText = getString(R.string.baby_birth);
        }
        cursor.close();


        // The date pattern comes from the DATE_FORMAT preference index, read again here so a
        // changed setting shows on resume.
        SimpleDateFormat format = new SimpleDateFormat(TimeFormatter.getDateFormat(
                getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(
                Preferences.DATE_FORMAT, 0), false));
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so 5
        // March 2024 is Date(124, 2, 5).
        mBirthDateBtn.setText(format.format(new Date(mYear - 1900, mMonth, mDay)));
        mBirthTimeBtn.setText(TimeFormatter.formatTime(mHour, mMinute, mIs24HoursFormat));
        mDueDateBtn.setText(format.format(new Date(mDueYear - 1900, mDueMonth, mDueDay)));

        if (mBabyNameTxt != null) {
            // Posting defers the color call until after the current layout pass; the same deferred
            // call is made on focus, text change, insets and window focus.
            mBabyNameTxt.post(() -> ThemeSettings.setEditTextColor(mBabySkin, mBabyNameTxt));
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the name field colors whenever the window regains focus, for example after a
        // dialog closes.
        super.onWindowFocusChanged(hasFocus);
        if (mBabyNameTxt != null) {
            mBabyNameTxt.post(() -> ThemeSettings.setEditTextColor(mBabySkin, mBabyNameTxt));
        }
    }
    
    /**
     * Show confirm delete dialog.
     *
     * @param view the view
     */
    private void showConfirmDeleteDialog(final View view) {
        
        // The delete dialog's positive button removes the current baby and picks another one to
        // select.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.delete));
        mBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        mBuilder.setMessage(getString(R.string.confirm_to_delete));
        mBuilder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The count is taken before deleting; with no babies at all nothing is deleted and
                // a toast explains it.
                int savebabycount = mDataCenter.getBabyCount();
                
                SharedPreferences.Editor edit = mSharedPreferences.edit();
                if (savebabycount >= 1) {
                    
                    mDataCenter.deleteBabyInfo(mBabyID);
                    // The count after deleting decides whether another baby can be selected; with
                    // none left, id 0 is stored.
                    int babycount = mDataCenter.getBabyCount();
                    int newBabyId = 0;
                    if (babycount >= 1) {
                        
                        // Deleting baby 1 scans upward from 2; deleting any other id scans from 1.
                        // For example, with babies 3 and 5 left after deleting 1, ids 2 and 3 are
                        // tried and 3 is chosen.
                        if (mBabyID == 1) {
                            newBabyId = mBabyID + 1;
                            // The loop ends at the first id with a record; it relies on at least
                            // one baby remaining, which the count check above guarantees.
                            while (mDataCenter.getBabyInfoByID(newBabyId) == null)
                                newBabyId++;
                        } else {
                            newBabyId = 1;
                            while (mDataCenter.getBabyInfoByID(newBabyId) == null)
                                newBabyId++;
                        }
                        
                    }
                    edit.putInt(BabyCarePlus.BABY_ID, newBabyId);
                    // The newly selected baby's skin entry is reset to 0.
                    edit.putInt("" + newBabyId, 0);
                    edit.commit();

                    // This screen finishes first, then each non-null activity in
                    // ThemeSettings.activityList is finished, the list is emptied and BabyCareMain
                    // starts fresh.
                    finish();

                    int size = ThemeSettings.activityList.size();
                    BabyCarePlus.isMainBackClick = true;
                    for (int i = 0; i < size; i++) {
                        if (ThemeSettings.activityList.get(i) != null) {
                            ((Activity) ThemeSettings.activityList.get(i)).finish();
                        }
                    }
                    ThemeSettings.activityList.clear();

                    Intent intent = new Intent(view.getContext(), BabyCareMain.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(BabyInfoEdit.this, getString(R.string.no_baby),
                            Toast.LENGTH_SHORT).show();
                    
                    return;
                }
                
            }
        });
        
        // A null listener makes Cancel only dismiss the dialog.
        mBuilder.setNegativeButton(getString(R.string.cancel), null);
        mBuilder.create();
        mBuilder.show();
    }
    
    /**
     * Sets the baby skinisupdate.
     */
    private void setBabySkinIsupdate() {
        // Uses mBabySkin, the saved skin, for the skin button, the date, time and action buttons,
        // the scroll background and the labels, then runs setViewBackground for the rest.
        ThemeSettings.setButtonColor(mSetSkinBtn, mBabySkin, getBaseContext());
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBirthDateBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBirthTimeBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mDueDateBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mSaveBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mCancelBtn);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mDeleteBtn);
        ThemeSettings.setBackground(mScrollView, mBabySkin);
        changeTextViewColor(mBabySkin);

        setViewBackground();


        // System bars and spacers are recolored too, so a skin loaded in onResume replaces the
        // default 0 used in onCreate.
        ThemeSettings.applySystemBarColors(this, mBabySkin, "BabyInfoEdit");
        // Update spacer colors to match new theme
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, 
                mNavigationBarSpacer, mBabySkin, "BabyInfoEdit");


    }

    
    /**
     * Sets the baby skin.
     */
    private void setBabySkin() {
        // New-baby mode previews only the skin button in mNewBabySkin; the rest of the screen
        // keeps the current skin until save.
        ThemeSettings.setButtonColor(mSetSkinBtn, mNewBabySkin, getBaseContext());
       
        
    }

    /**
     * update the button text when user change theme
     *
     * @param skinIndex the new skin index
     */
    private void updateThemeButtonText(int skinIndex){
        // The names are listed in the same order as the dialog indices: 0 blue, 1 pink, 2 green, 3
        // black.
        String[] themeNames = {
            getString(R.string.blue_skin),
            getString(R.string.pink_skin),
            getString(R.string.green_skin),
            getString(R.string.black_skin)
        };

        // An index outside 0..3 leaves the button text unchanged, but the color call below still
        // runs with it.
        if (skinIndex >= 0 && skinIndex < themeNames.length) {
            mSetSkinBtn.setText(themeNames[skinIndex]);
        }

        ThemeSettings.setButtonColor(mSetSkinBtn, skinIndex, getBaseContext());

    }

    
    /**
     * Change text view color.
     *
     * @param skinIndex the skin index
     */
    private void changeTextViewColor(final int skinIndex) {
        // Colors the birth date label, due date label, theme label and name field with the given
        // skin.
        ThemeSettings.setTextColor(mDateBirthTxt, skinIndex);
        ThemeSettings.setTextColor(mDueDateTxt, skinIndex);
        ThemeSettings.setTextColor(mThemeStyle, skinIndex);
        ThemeSettings.setEditTextColor(skinIndex, mBabyNameTxt);




    }
    
    /** Clears the name field when it still holds the placeholder text. */
    private View.OnClickListener editBabyName = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The comparison is exact and case-sensitive; any other text, including a localized
            // name, is left in place.
            if ("BabyName".equals(mBabyNameTxt.getText().toString())) {
                mBabyNameTxt.setText(null);
            }
            
        }
        
    };
    
    private View.OnClickListener setBirthTime = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The picker is themed through a ContextThemeWrapper with the skin's dialog theme and
            // starts at the current mHour and mMinute.
            CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(
                    new ContextThemeWrapper(BabyInfoEdit.this, ThemeSettings.getDialogTheme(mBabySkin)),
                    new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Only the fields change here; mCalendar is set from them when the
                            // save listener runs.
                            mHour = hourOfDay;
                            mMinute = minute;

                            mBirthTimeBtn.setText(TimeFormatter.formatTime(mHour,
                                    minute,
                                    mIs24HoursFormat));
                            

                        }
                    }, mHour, mMinute, mIs24HoursFormat);
            // The title and positive button are set after show because an AlertDialog creates its
            // buttons only when shown.
            timePickerDialog.show();
            // The title shows the time as it was when the dialog opened; it does not follow
            // changes in the picker.
            timePickerDialog.setTitle(TimeFormatter.formatTime(mHour,
                    mMinute,
                    mIs24HoursFormat));
            timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.ok);





            
        }
        
    };
    
    private View.OnClickListener setBirthDate = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            // Unlike the time picker, this dialog uses the activity's own theme, seeded with the
            // current mYear, mMonth and mDay.
            DatePickerDialog dialog = new DatePickerDialog(
                    BabyInfoEdit.this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, matching mMonth and Calendar.
                            mYear = year;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;

                            // The date format preference is read again on each pick, so the button
                            // text matches a format changed elsewhere.
                            SimpleDateFormat format = new SimpleDateFormat(
                                    TimeFormatter.getDateFormat(
                                            getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(
                                            Preferences.DATE_FORMAT, 0), false));
                            mBirthDateBtn.setText(format.format(new Date(mYear - 1900, mMonth, mDay)));
                            

                        }
                    }, mYear, mMonth, mDay);
            // getButton would return null before show, so the label change comes after it.
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.ok));



            
        }
        
    };

    private View.OnClickListener setDueDate = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Same flow as the birth date picker, but for the due date fields; the date is turned
            // into millis only on save.
            DatePickerDialog dialog = new DatePickerDialog(
                    BabyInfoEdit.this,
                    new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            mDueYear = year;
                            mDueMonth = monthOfYear;
                            mDueDay = dayOfMonth;

                            SimpleDateFormat format = new SimpleDateFormat(
                                    TimeFormatter.getDateFormat(
                                            getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(
                                                    Preferences.DATE_FORMAT, 0), false));
                            mDueDateBtn.setText(format.format(new Date(mDueYear - 1900, mDueMonth, mDueDay)));


                        }
                    }, mDueYear, mDueMonth, mDueDay);
            // Shown first so its positive button exists before the relabel.
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.ok));


        }

    };

    
    /**
     * Asks for confirmation before deleting; the dialog does the actual work.
     */
    private View.OnClickListener deteleBabyInfo = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            showConfirmDeleteDialog(v);
            
        }
        
    };
    
    /**
     * Saves the form: builds a BabyInfo from the fields, updates or inserts it, writes the
     * birth-day note and restarts the main screen.
     */
    private View.OnClickListener saveBabyInfo = new View.OnClickListener() {
        // Adds one default reminder per type for a newly inserted baby; reminderType and
        // reminderName are parallel arrays of twelve entries each.
        private void insertDefaultReminder(int babyId) {
            int reminderNameCount = 0;

            // Reminder type codes, in the same order as the names below
            int reminderType[] = {0, 1, 2, 6, 7, 8, 9, 12, 13, 4, 5, 15};
            String[] reminderName =
                    {getString(R.string.feed) + " " + getString(R.string.reminder),
                            getString(R.string.sleep) + " " + getString(R.string.reminder),
                            getString(R.string.diaper) + " " + getString(R.string.reminder),
                            getString(R.string.medicine) + " " + getString(R.string.reminder),
                            getString(R.string.other) + " " + getString(R.string.reminder),
                            getString(R.string.vaccination) + " " + getString(R.string.reminder),
                            getString(R.string.pumping_milk) + " " + getString(R.string.reminder),
                            getString(R.string.mood) + " " + getString(R.string.reminder),
                            getString(R.string.health) + " " + getString(R.string.reminder),
                            getString(R.string.bottle) + " " + getString(R.string.reminder),
                            getString(R.string.breast) + " " + getString(R.string.reminder),
                            getString(R.string.hygiene) + " " + getString(R.string.reminder),
                    };
            // Every default reminder is attached to the id returned by getBabyMaxId.
            int babyMaxId = mDataCenter.getBabyMaxId();

            String ringTone;
            byte ringToneType = 0;
            // A system default notification sound sets type 1 and its URI; without one, the type
            // stays 0 and the tone stays null.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(BabyInfoEdit.this, RingtoneManager.TYPE_NOTIFICATION);
            if (uri != null) {
                ringToneType = 1;
                ringTone = uri.toString();
            } else {
                ringTone = null;
            }
            // Stored "ringtone_uri" and "ringtone_type" preferences override the system default
            // values.
            ringTone = mSharedPreferences.getString("ringtone_uri", ringTone);
            ringToneType = (byte) mSharedPreferences.getInt("ringtone_type", ringToneType);
            // The vibrate setting is read under the "viberate_staus" key as spelled.
            boolean staus = mSharedPreferences.getBoolean("viberate_staus", false);
            for (int i = 0; i < reminderType.length; i++) {
                reminderNameCount = i;
                // Each reminder is built with the same tone, vibrate flag and time zone, and
                // differs only in its name and type code.
                Reminder reminderReset = new Reminder(0, babyMaxId,
                        reminderName[reminderNameCount],
                        7200,
                        staus,
                        false,
                        ringToneType, ringTone,
                        (byte)reminderType[i],
                        0,TimeZone.getDefault().getID());
                // Type and message are set again on the new reminder, with the same values passed
                // to the constructor, before insertion.
                reminderReset.setReminderType((byte) reminderType[i]);
                reminderReset.setMessage(reminderName[reminderNameCount]);
                mDataCenter.insertReminderInfo(reminderReset);

            }

        }
        
        @Override
        public void onClick(View v) {
            
            // Builds the birth millis from the picker fields; this five-argument set leaves the
            // calendar's seconds as they were.
            mCalendar.set(mYear, mMonth, mDay, mHour, mMinute);
            mBirthDate = mCalendar.getTimeInMillis();

            // The due date is stored as 00:00:00 of the picked day in the default time zone.
            mDueCalendar.set(mDueYear, mDueMonth, mDueDay, 0, 0, 0);
            mDueDate = mDueCalendar.getTimeInMillis();


            // A birth date in the future only shows a warning; the save goes on.
            if (mBirthDate > System.currentTimeMillis()) {
                Toast.makeText(BabyInfoEdit.this, R.string.unborn_child, Toast.LENGTH_LONG).show();
            }

            // An empty name field is saved as "---?".
            if (TextUtils.isEmpty(mBabyNameTxt.getText().toString())) {
                mBabyName = "---?";
            } else {
                mBabyName = mBabyNameTxt.getText().toString();
            }

            // Opens the database here as well, before the queries and writes below.
            mDataCenter.openDataBase();

            
            // Gender comes from the radio flag: true saves BOY, false saves GIRL.
            mGender = mSexBoyOrGirl ? EnumManager.Gender.BOY : EnumManager.Gender.GIRL;
            
            // A camera photo taken on this screen replaces any other image path for this save.
            if (mCameraPictureName != null) {                
                mImgUri = mCameraPictureName;
            }
            // Both times are now for a new record; in update mode the create time is then copied
            // from the stored record.
            long createDate = System.currentTimeMillis();
            long modifyDate = createDate;
            
            // For an insert, mBabyID here is the current selected id; the real new id is read back
            // from DataCenter after the insert.
            mBabyInfo = new BabyInfo(mBabyID,
                    mBabyName,
                    mBirthDate,
                    mGender,
                    createDate,
                    modifyDate,
                    mImgUri,
                    0,
                    0,
                    null,
                    TimeZone.getDefault().getID(),
                    null,
                    null, EnumManager.RecordStatus.NORMAL,mDueDate);
            // A picked photo's path is stored with this baby now, so no later editor takes it
            // from the preferences.
            mEditor.putBoolean("isDrop_image_uri", false);
            // Update mode keeps the original create time, stores the record, removes the replaced
            // photo file and commits the chosen skin.
            if (mIsUpdate) {
                // The stored record is read before the update so its create time and old image
                // path are still known.
                BabyInfo babyInfo = mDataCenter.getBabyInfoByID(mBabyID);
                mBabyInfo.setCreateTime(babyInfo.getCreateTime());
                mDataCenter.updateBabyInfo(mBabyInfo);
                // Delete the previous photo once the new path is stored
                String oldImgUri = babyInfo.getImgUri();
                // The old file is removed only when the path is non-empty and differs from the new
                // one; saving with an unchanged photo keeps it.
                if (oldImgUri != null && !oldImgUri.isEmpty() && !oldImgUri.equals(mImgUri)) {
                    try {
                        File oldFile = new File(oldImgUri);
                        // Only files under a /Pictures/BabyCare/ path, where the photo picker
                        // saves, are removed; other images the baby pointed to are kept.
                        if (oldFile.exists() && oldFile.getAbsolutePath().contains("/Pictures/BabyCare/")) {
                            oldFile.delete();
                        }
                    } catch (Exception deleteEx) {
                    }
                }
                // The skin picked in the dialog takes effect only now, stored under this baby's id
                // together with the cleared photo flag.
                mBabySkin = mSelectedSkin;
                mEditor.putInt("" + mBabyID, mBabySkin);
                mEditor.commit();
            } else {
                // New-baby mode inserts the record, reads back its id, stores its skin, selects it
                // and adds the default reminders.
                mDataCenter.insertBabyInfo(mBabyInfo);
                // The rest of this save, including the skin key, the diary note and the reminders,
                // uses the id reported after the insert.
                mBabyID = mDataCenter.getBabyID();

                // set default theme
                mEditor.putInt("" + mBabyID, mNewBabySkin);

                // The new baby becomes the selected baby, so onResume on other screens loads it.
                mEditor.putInt(BabyCarePlus.BABY_ID, mBabyID);
                mEditor.commit();
                // Reminders are added after the commit, so they are created even if the
                // preferences were committed first.
                insertDefaultReminder(mBabyID);

                // Record the new baby creation for ad gating
                AdGating.recordBabyCreated(BabyInfoEdit.this);
            }

            // The diary note is typed DIARY and dated at the birth date; it keeps the text found
            // on load or the default baby_birth text.
            BabyDiary diary = new BabyDiary(mNoteID, mBabyID, Byte.valueOf((byte) EnumManager.EventType.DIARY.ordinal()), mBirthDate, System.currentTimeMillis(), mNoteText, Byte.valueOf((byte) 0), "", TimeZone.getDefault().getID(), Byte.valueOf((byte) 0), null, null,mBirthDate);
            // -1 means no note was found on load, so one is inserted; otherwise the found note is
            // overwritten.
            if(mNoteID == -1) {
                mDataCenter.insertBabyNote(diary);
            } else {
                mDataCenter.updateBabyNote(diary);
            }
            // Like delete, save finishes this screen and each tracked activity, empties the list
            // and starts BabyCareMain again.
            finish();

            int size = ThemeSettings.activityList.size();
            BabyCarePlus.isMainBackClick = true;
            for (int i = 0; i < size; i++) {
                if (ThemeSettings.activityList.get(i) != null) {
                    ((Activity) ThemeSettings.activityList.get(i)).finish();
                }
            }
            ThemeSettings.activityList.clear();
            Intent intent = new Intent();
            intent.setClass(v.getContext(), BabyCareMain.class);
            startActivity(intent);
            
        }
        
    };
    
    /**
     * The dialog is kept in a field so the swatch click handlers can dismiss it; it is assigned
     * before show, so no swatch can be clicked while it is still null.
     */
    private View.OnClickListener setSkin = new View.OnClickListener() {
        AlertDialog alertDialog = null;
        
        @Override
        public void onClick(View v) {
            
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.set_skin, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(BabyInfoEdit.this);
            builder.setView(view);
            builder.setTitle(R.string.set_skin);
            
            ((ImageView)view.findViewById(R.id.blueSkin)).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // In update mode the choice is held in mSelectedSkin until save; for a new
                    // baby it goes to mNewBabySkin, and the skin button previews it.
                    if (mIsUpdate) {
                        mSelectedSkin = 0;
                    } else {
                        mNewBabySkin = 0;
                        setBabySkin();
                    }

                    // The button then shows the chosen skin's name, here index 0 for blue.
                    updateThemeButtonText(mIsUpdate ? mSelectedSkin : mNewBabySkin);
                    alertDialog.dismiss();

                }
            });
            
            ((ImageView)view.findViewById(R.id.pinkSkin)).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // Pink is skin index 1, stored the same way as the other swatches.
                    if (mIsUpdate) {
                        mSelectedSkin = 1;
                    } else {
                        mNewBabySkin = 1;
                        setBabySkin();
                    }

                    updateThemeButtonText(mIsUpdate ? mSelectedSkin : mNewBabySkin);
                    alertDialog.dismiss();
                }
            });
            ((ImageView)view.findViewById(R.id.greenSkin)).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // Green is skin index 2.
                    if (mIsUpdate) {
                        mSelectedSkin = 2;
                    } else {
                        mNewBabySkin = 2;
                        setBabySkin();
                    }

                    updateThemeButtonText(mIsUpdate ? mSelectedSkin : mNewBabySkin);
                    alertDialog.dismiss();
                }
            });
            
            ((ImageView)view.findViewById(R.id.blackSkin)).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // Black is skin index 3, the last valid name in updateThemeButtonText.
                    if (mIsUpdate) {
                        mSelectedSkin = 3;
                    } else {
                        mNewBabySkin = 3;
                        setBabySkin();
                    }

                    updateThemeButtonText(mIsUpdate ? mSelectedSkin : mNewBabySkin);
                    alertDialog.dismiss();
                }
            });
            // Creating and showing the dialog sets the field that the four swatch handlers use to
            // dismiss it.
            alertDialog = builder.create();
            alertDialog.show();
            
        }
        
    };
    
    private View.OnClickListener exitPage = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // On the first-run path, cancelling does not just close; it finishes the tracked
            // activities and starts BabyCareMain, so there is a screen to land on.
            if (mIsFirst) {
                int size = ThemeSettings.activityList.size();
                BabyCarePlus.isMainBackClick = true;
                for (int i = 0; i < size; i++) {
                    if (ThemeSettings.activityList.get(i) != null) {
                        ((Activity) ThemeSettings.activityList.get(i)).finish();
                    }
                }
                ThemeSettings.activityList.clear();
                Intent intent = new Intent();
                intent.setClass(v.getContext(), BabyCareMain.class);
                startActivity(intent);
            } else {
                // Coming from the growth screen, BabyCareMain is started while this activity stays
                // in the back stack.
                if (mIsFromGrowth)
                {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), BabyCareMain.class);
                    startActivity(intent);
                } else
                    finish();
                
            }
            
        }
        
    };
    
    /**
     * Sets the listeners.
     */
    protected void setListeners() {
        // In update mode the delete button deletes; for a new baby it behaves like cancel.
        if (mIsUpdate) {
            mDeleteBtn.setOnClickListener(deteleBabyInfo);
        } else {
            mDeleteBtn.setOnClickListener(exitPage);
        }
        
        mSaveBtn.setOnClickListener(saveBabyInfo);
        mCancelBtn.setOnClickListener(exitPage);
        mBirthDateBtn.setOnClickListener(setBirthDate);
        mBirthTimeBtn.setOnClickListener(setBirthTime);
        mDueDateBtn.setOnClickListener(setDueDate);

        mSetSkinBtn.setOnClickListener(setSkin);
        // Tapping the name field clears it only when it holds the exact placeholder text.
        mBabyNameTxt.setOnClickListener(editBabyName);

        // 监听输入框获得焦点时的光标颜色
        mBabyNameTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The colors are reapplied after a focus change so the cursor and text keep the
                // skin's colors.
                mBabyNameTxt.post(() -> ThemeSettings.setEditTextColor(mBabySkin, mBabyNameTxt));
            }
        });

        // 监听输入框内容变化，确保文字颜色在输入时动态更新
        mBabyNameTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不需要处理
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入时设置颜色，确保文字颜色实时更新
                mBabyNameTxt.post(() -> ThemeSettings.setEditTextColor(mBabySkin, mBabyNameTxt));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 不需要处理
            }
        });
        
        // 使用 OnApplyWindowInsetsListener 确保主题正确应用（沉浸式模式）
        ViewCompat.setOnApplyWindowInsetsListener(mBabyNameTxt, (v, insets) -> {
            // 在 insets 应用时设置主题，确保在沉浸式模式下颜色正确
            mBabyNameTxt.post(() -> ThemeSettings.setEditTextColor(mBabySkin, mBabyNameTxt));
            // The insets are passed on unchanged; only the posted color refresh is added.
            return insets;
        });

        // Both radio buttons share one listener, which tells them apart by view id.
        mRadioButtonBoySex.setOnClickListener(mRadioButtonClickListener);
        mRadioButtonGirlSex.setOnClickListener(mRadioButtonClickListener);
    }
    
    View.OnClickListener mRadioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The flag set here is the only gender input the save listener reads.
            if (viewId == R.id.radiobutton_boy_sex) {
                mRadioButtonBoySex.setChecked(true);
                mSexBoyOrGirl = true;
            } else if (viewId == R.id.radiobutton_girl_sex) {
                mRadioButtonGirlSex.setChecked(true);
                mSexBoyOrGirl = false;
            }

        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The flag is read on each key press, so a value written by another screen applies at
        // once.
        mIsChangeBaby =
                mSharedPreferences.getBoolean("is_changed_baby", false);
        
        // Only the first back press, not auto-repeats, starts BabyCareMain and finishes this
        // screen; the event still goes on to super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mIsChangeBaby) && event.getRepeatCount() == 0) {
            startActivity(new Intent(this, BabyCareMain.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
    }
    
    /**
     * Sets the edits the photo content.
     */
    private void setEditPhotoContent() {
        // Tapping the photo area opens the photo source dialog.
        mBabyImageLinearLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                showGetPhotoDialog();
                
            }
        });
    }
    
    /**
     * Show get photo dialog.
     */
    private void showGetPhotoDialog() {
        
        // The list index decides the source: 0, matching REQUEST_CODE_GALLERY, picks from the
        // gallery, and 1, matching REQUEST_CODE_CAMERA, takes a picture.
        AlertDialog.Builder builder = new AlertDialog.Builder(BabyInfoEdit.this);
        
        builder.setTitle(R.string.add_photo);
        builder.setItems(R.array.select_picture, new android.content.DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StoragePermissionProvider mStoragePermissionProvider = new StoragePermissionProvider();
                switch (which) {
                    case REQUEST_CODE_GALLERY:
                        // Gallery chooser for pictures
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // Use PhotoPicker for Android 13+ (in-app, no permission needed)
                            launchPhotoPicker();
                        } else {
                            // Fallback to traditional gallery for older versions
                            if (ContextCompat.checkSelfPermission(BaseEventActivity.getContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // The legacy pick is sent with request code 1, which
                                // onActivityResult handles as a gallery result.
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                                intent.setType("image/*");
                                // On Android 13 and later this branch is not used; the photo
                                // picker handles the pick without a storage permission.
                                startActivityForResult(intent, 1);
                            } else {
                                // request permission
                                ActivityCompat.requestPermissions(BaseEventActivity.getActivity(),
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        REQUEST_CODE_GALLERY);
                            }
                        }
                    break;
                    case REQUEST_CODE_CAMERA:
                    
                        // The camera needs both storage write and camera permissions; if either is
                        // missing, both are requested together under REQUEST_CODE_CAMERA.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(BaseEventActivity.getContext(),
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(BaseEventActivity.getContext(),
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(BaseEventActivity.getActivity(),
                                    new String[] { Manifest.permission.CAMERA },
                                    REQUEST_CODE_CAMERA);
                        } else {
                            // Only camera 0's facing is checked; a back or front camera sends the
                            // capture intent, and any other facing shows a tip dialog.
                            if (Camera.getNumberOfCameras() > 0) {
                                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                                Camera.getCameraInfo(0, cameraInfo);
                                // Use the specified camera
                                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                                    || Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                                    
                                    // Without an output extra, ACTION_IMAGE_CAPTURE returns a
                                    // small thumbnail in the result's "data" extra; request code 3
                                    // routes it to the camera case.
                                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(camera, REQUEST_CODE_CAMERA + 2);
                                } else {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                            BabyInfoEdit.this);
                                    builder.setTitle(R.string.tips_camera);
                                    builder.setMessage(R.string.photo_tips);
                                    builder.setPositiveButton(R.string.ok, null);
                                    builder.show();
                                    
                                }
                            }
                            getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
                        }
                    } else {
                        // Permissions are requested in the order storage, then camera, which is
                        // the order onRequestPermissionsResult reads from grantResults.
                        ActivityCompat.requestPermissions(BaseEventActivity.getActivity(),
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA },
                                REQUEST_CODE_CAMERA);
                        
                    }
                    
                    break;
                    
                    default:
                    break;
                    
                }
                // The list dialog closes after any choice; the chosen action has already started.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int paramInt) {
                
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Continues the action that was blocked by a missing permission, keyed by the request code
        // given to requestPermissions.
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // Received permission result for storage permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    // REQUEST_CODE_CAMERA equals 1, so this gallery pick also reaches the gallery
                    // case in onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    // A denied storage permission only shows a hint; the pick is not retried.
                    Toast.makeText(this, R.string.permission_help_image, Toast.LENGTH_SHORT).show();
                    
                }
                break;
            case REQUEST_CODE_CAMERA:
                // Received permission result for camera permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // With both grants, this repeats the camera check from the dialog and sends
                    // the capture with request code 3.
                    if (Camera.getNumberOfCameras() > 0) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(0, cameraInfo);
                        // Use the specified camera
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                            || Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                            
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(camera, REQUEST_CODE_CAMERA + 2);
                        } else {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                    BabyInfoEdit.this);
                            builder.setTitle(R.string.tips_camera);
                            builder.setMessage(R.string.photo_tips);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        }
                    }
                } else {
                    // A denied camera or storage permission only shows a hint.
                    Toast.makeText(this, R.string.permission_help_camera, Toast.LENGTH_SHORT).show();
                    
                }
            break;
            default:
            break;
        }
        
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled pick, capture or crop returns here with no change to the screen.
        if (resultCode != RESULT_OK) {
            
            return;
        }
        
        if (data != null) {
            Uri originalUri = data.getData();
            
            // Codes: 1 is a gallery pick, 3 a camera thumbnail and 4 the CropImage result.
            switch (requestCode) {
                case 1:
                    // Picture picked from the gallery
                    if (originalUri != null) {
                        Bitmap bitmap = null;
                        // Reads the screen size in pixels and in dp; deny is the density
                        // truncated, so 2.75 becomes 2. A 1080x2340 screen at 2.75 gives screenW
                        // 392 and screenH 850.
                        DisplayMetrics dm = new DisplayMetrics();
                        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int w = dm.widthPixels;
                        int h = dm.heightPixels;
                        int deny = (int)dm.density;

                        int screenH =(int)(dm.heightPixels/dm.density);
                        int screenW =(int)(dm.widthPixels/dm.density);

                        String imgurl = originalUri.toString();
                        // URIs from this one gallery provider authority have their authority
                        // rewritten before the path lookup.
                        if (imgurl.startsWith("content://com.android.gallery3d.provider")) {
                            imgurl = imgurl.replace("com.android.gallery3d", "com.google.android.gallery3d");
                            originalUri = Uri.parse(imgurl);

                        }

                        String imgPath = getRealPathFromURI(originalUri);

                        if (imgPath == "garllery3d") {
                            String path = null;
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                path = new File(Environment.getExternalStorageDirectory(), ".OCFL311").getPath();
                            else
                                path = this.getCacheDir().getPath();
                            File fileTemp = null;
                            File dir = new File(path);
                            if (!dir.exists()) {
                                dir.mkdirs();

                            }
                            fileTemp = new File(dir, "image_file_name.jpg");

                            InputStream in = null;
                            // The stream is closed in finally whether decoding succeeded or the
                            // open failed.
                            try {

                                in = getContentResolver().openInputStream(originalUri);
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // 获取图片的地址
                            File mfile = new File(imgPath);
                            
                            BitmapFactory.Options options = null;
                            
                            // Integer division sorts files into size bands: 3,000,000 bytes gives
                            // 2 and inSampleSize 4, and 1,500,000 gives 1 and inSampleSize 2.
                            int fileSize = (int)(mfile.length() / 1200000);
                            
                            if (fileSize == 2 || fileSize == 3) {
                                options = new BitmapFactory.Options();
                                
                                options.inSampleSize = 4;
                            } else if (fileSize >= 4) {
                                options = new BitmapFactory.Options();

                                options.inSampleSize = 8;// 设置图片显示比例

                            } else if (fileSize == 1) {
                                options = new BitmapFactory.Options();

                                options.inSampleSize = 2;


                            }
                            // Files under 1,200,000 bytes keep null options and decode at full
                            // size; a sample size of 4 keeps a quarter of each dimension, so one
                            // pixel in sixteen.
                            bitmap = BitmapFactory.decodeFile(imgPath, options);
                        }

                        // x bounds the scaled height, y bounds the scaled width
                        int x = (screenH - 140) * 4 / 5;
                        // With the example screen of 850 by 392 dp and density 2, x is
                        // (850-140)*4/5 = 568 and y is 382.
                        int y = screenW - 10;
                        
                        // A density of 3 or more allows a taller bound; under 2 both bounds shrink
                        // to three quarters.
                        if (deny >= 3) {
                             x = (screenH - 140) * 7 / 8;
                        }
                        if (deny < 2) {
                             x = (screenH - 140) * 3 / 4;
                             y = (screenW - 20) * 3 / 4;
                        }
                        
                        /**
                         * 如果屏幕大小特别大的情况
                         */
                        if(screenH>800||screenW>440){
                            // Any screen taller than 800 dp or wider than 440 dp uses fixed
                            // bounds, so the example screen ends with x = 400 and y = 300.
                            x=400;
                            y=300;
                            
                        } 



                        // A failed decode shows a toast and leaves the switch without starting the
                        // crop.
                        if (bitmap == null) {
                            Toast.makeText(this, R.string.img_error, Toast.LENGTH_SHORT).show();
                            break;
                        }

                        float bitmapRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();

                        try {
                            // Cross-multiplying compares aspect ratios without division. For a
                            // 1000x750 bitmap on a 1080x2340 screen, 1000*2340 is greater than
                            // 750*1080, so the wide branch runs: 300/1.333 gives a target height
                            // of 225, which fits under 400, so the bitmap is scaled to 300x225.
                            if (bitmap.getWidth() * h > bitmap.getHeight() * w) {
                                // Image is wider than the screen: fit to the width bound first
                                int targetHeight = (int) (y / bitmapRatio);
                                if (targetHeight > x) {
                                    y = (int) (x * bitmapRatio);
                                } else {
                                    x = targetHeight;
                                }
                            } else {
                                // Otherwise fit to the height bound first
                                int targetWidth = (int) (x * bitmapRatio);
                                if (targetWidth > y) {
                                    x = (int) (y / bitmapRatio);
                                } else {
                                    y = targetWidth;
                                }
                            }

                            // createScaledBitmap takes width then height, which is why y comes
                            // before x here.
                            Bitmap bp = Bitmap.createScaledBitmap(bitmap, y, x, true);
                            // The scaled bitmap goes to CropImage together with the source path
                            // and the baby id; request code 4 brings its result back to this
                            // method.
                            Intent intent = new Intent(this, CropImage.class);
                            Bundle extras = new Bundle();
                            extras.putParcelable("data", bp);
                            extras.putBoolean("isupdate", mIsUpdate);
                            extras.putString("imgPath", imgPath);
                            extras.putInt("aspectX", bitmap.getWidth());
                            extras.putInt("aspectY", bitmap.getHeight());
                            extras.putInt("outputX", 25);
                            extras.putInt("outputY", 25);
                            extras.putInt(BabyCarePlus.BABY_ID, mBabyID);
                            extras.putBoolean("scale", true);
                            extras.putBoolean("scaleUpIfNeeded", true);
                            extras.putInt("activityID", 1);
                            intent.putExtras(extras);
                            startActivityForResult(intent, 4);
                        } catch (Exception ex){
                            this.finish();
                            Toast.makeText(this, "image error", Toast.LENGTH_SHORT).show();
                        }

                    }
                break;
                // The camera thumbnail is copied, shown at once, and written as a quality-100 JPEG
                // under a new BabyCareData/photo file name that the save listener uses as the
                // image path.
                case 3:
                    // Picture taken with the camera
                    Bitmap bb = (Bitmap)data.getExtras().get("data");
                    
                    mCameraPictureName = setFileName();
                    File file = new File(mCameraPictureName);

                    int degree = 0;
                    Matrix matrix = new Matrix();
                    // The rotation is 0, so the copy keeps the thumbnail's orientation.
                    matrix.setRotate(degree);
                    Bitmap obitmap = Bitmap.createBitmap(bb, 0, 0, bb.getWidth(), bb
                            .getHeight(), matrix, true);
                    mCameraBitmap = obitmap;
                    mBabyImage.setImageBitmap(obitmap);
                    try {
                        
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(file));
                        
                        obitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (Exception e) {
                        // A write failure only shows a toast; mCameraPictureName already holds the
                        // path and is still used on save.
                        Toast.makeText(this, "save error", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                break;
                // The crop result carries the cropped bitmap in "data" and the image path in
                // "imgPath"; the path becomes mImgUri for the next save.
                case 4:
                    // Result from CropImage
                    Bitmap b = (Bitmap)data.getExtras().get("data");
                    
                    Matrix mat = new Matrix();
                    int dgree = 0;
                    mat.setRotate(dgree);
                    Bitmap throughCropbitmap = Bitmap.createBitmap(b, 0, 0, b
                            .getWidth(), b.getHeight(), mat, true);
                    mImgUri = data.getExtras().getString("imgPath");
                    mBabyImage.setImageBitmap(throughCropbitmap);
                    
                break;
                default:
                break;
                
            }
            
        }
    }
    
    /**
     * Creates the file system.
     *
     * @param fileName the file name
     * @return the string
     */
    public static String createFileSystem(String fileName) {
        // Appends the given name to the external storage root and creates the folder if it is not
        // already a directory; the path is returned even if mkdirs fails.
        String fileNameStr = android.os.Environment.getExternalStorageDirectory().toString()
                + fileName;
        File fileFolder = new File(fileNameStr);
        if (!fileFolder.isDirectory()) {
            fileFolder.mkdirs();
            
        }
        return fileNameStr;
    }
    
    /**
     * Sets the file name.
     *
     * @return the string
     */
    public static String setFileName() {
        // Builds a photo path from the current time, for example
        // <root>/BabyCareData/photo/<formatted time>.jpg; the folder is created as a side effect.
        String recordName = "/BabyCareData/photo";
        
        long recordSourceName = System.currentTimeMillis();
        String mySourceName = createFileSystem(recordName) + "/"
                + TimeFormatter.formatSourceName(recordSourceName) + ".jpg";
        
        return mySourceName;
    }
    
    /**
     * Find views.
     */
    protected void findViews() {
        
        // Each lookup casts to the widget type used by the field, so the layout ids must refer to
        // those widget types.
        mBirthDateBtn = (Button)findViewById(R.id.baby_birth_date);
        mBirthTimeBtn = (Button)findViewById(R.id.baby_birthday);
        mDueDateBtn=(Button)findViewById(R.id.baby_due_date);
        mDeleteBtn = (Button)findViewById(R.id.baby_delete);
        mSaveBtn = (Button)findViewById(R.id.baby_edit_save);
        mCancelBtn = (Button)findViewById(R.id.baby_edit_cancel);
        mBabyNameTxt = (EditText)findViewById(R.id.baby_name_edit);
        mSetSkinBtn = (Button)findViewById(R.id.baby_skin_set_button);
        mScrollView = (ScrollView)findViewById(R.id.scrolltest);
        mDateBirthTxt = (TextView)findViewById(R.id.birth_date);
        mBabyImage = (ImageView)findViewById(R.id.imageViewPhoto);
        mBabyImageLinearLayout = (LinearLayout)findViewById(R.id.edit_baby_image_layout);
        mRadioButtonBoySex = (RadioButton)findViewById(R.id.radiobutton_boy_sex);
        mRadioButtonGirlSex = (RadioButton)findViewById(R.id.radiobutton_girl_sex);
        mThemeStyle = (TextView)findViewById(R.id.theme_style);
        mDueDateTxt=(TextView)findViewById(R.id.birth_due_date);
        mBottomLinearLayout = (LinearLayout)findViewById(R.id.buttom_button_linear_layout);
    }
    
    /**
     * Left empty; this screen sets its values in onCreate and onResume instead.
     */
    @Override
    protected void initializeValues() {
    }

    /**
     * No saved state is restored here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        
    }
    
    /**
     * Empty; the calendars on this screen are driven by the date and time pickers.
     */
    @Override
    protected void setStartAndEndCalendar(Event event) {
        
    }

    /**
     * Initialize Photo Picker launcher
     */
    private void initializePhotoPicker() {
        // A null URI, which comes back when the user closes the picker without a choice, is
        // ignored.
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if (uri != null) {
                handlePhotoPickerResult(uri);
            }
        });
    }

    /**
     * Handle the result from Photo Picker
     */
    private void handlePhotoPickerResult(Uri uri) {
        // Shows a downscaled preview first, then saves a size-capped JPEG copy under
        // Pictures/BabyCare and records its path both in fields and in preferences; any failure
        // ends in the img_error toast.
        try {
            // Get input stream from the URI
            InputStream inputStream = getContentResolver().openInputStream(uri);
            
            // Load a scaled-down version for the preview
            BitmapFactory.Options previewOptions = new BitmapFactory.Options();
            // A sample size of 4 makes the preview a quarter of each dimension, so a 4000x3000
            // photo previews at 1000x750.
            previewOptions.inSampleSize = 4; // Scale down for preview
            Bitmap previewBitmap = BitmapFactory.decodeStream(inputStream, null, previewOptions);
            inputStream.close();
            
            if (previewBitmap != null) {
                // Setting mCameraBitmap stops the following onResume from replacing this preview
                // with the stored photo.
                mCameraBitmap = previewBitmap;
                
                // Apply immediate visual update
                if (mBabyImage != null) {
                    mBabyImage.setBackgroundDrawable(null);
                    mBabyImage.setImageDrawable(null);
                    mBabyImage.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                    Bitmap roundedBitmap = BabyWidgetData.getRoundedCornerBitmap(previewBitmap);
                    mBabyImage.setImageBitmap(roundedBitmap);
                    mBabyImage.postInvalidate();
                }
            }
            
            // Build a file name for the saved copy
            String fileRecordName = setFileName();
            // The File is built only to take its name, for example <formatted time>.jpg; calling
            // setFileName also creates the BabyCareData/photo folder.
            File finalFile = new File(fileRecordName);
            String fileName = finalFile.getName();
            
            // Re-open input stream to decode full resolution for saving
            inputStream = getContentResolver().openInputStream(uri);
            
            // Get original image dimensions first
            BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
            // A bounds-only decode returns no bitmap and only fills outWidth and outHeight; a
            // stream cannot be read twice, so a new one is opened for each decode.
            optionsJustBounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, optionsJustBounds);
            inputStream.close();
            
            // Calculate sample size to avoid OOM on large images
            int sampleSize = 1;
            final int maxDimension = 2048; // Max dimension to prevent OOM
            // For a 5000x3000 image, 5000/2048 is 2 and 3000/2048 is 1, so the sample size is 2
            // and the decode gives 2500x1500.
            if (optionsJustBounds.outWidth > maxDimension || optionsJustBounds.outHeight > maxDimension) {
                sampleSize = Integer.highestOneBit(Math.max(optionsJustBounds.outWidth / maxDimension, 
                                                           optionsJustBounds.outHeight / maxDimension));
            }
            
            // Decode bitmap with calculated sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            
            // A null decode is turned into an exception so the outer catch shows the error toast.
            if (bitmap == null) {
                throw new IOException("Failed to decode bitmap");
            }
            
            // Save to public Pictures/BabyCare directory
            // Use MediaStore API for Android 10+ (Q and above), direct file access for older versions
            String savedFilePath = null;
            
            // From Android 10 the copy goes through MediaStore with IS_PENDING set, so other apps
            // do not see a half-written file; the flag is cleared once the JPEG is written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+): Use MediaStore API (no permission needed)
                ContentValues values = new ContentValues();
                values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/BabyCare");
                values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 1);
                
                ContentResolver resolver = getContentResolver();
                // insert can return null; the path then stays null and the check after this block
                // throws.
                Uri mediaUri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                
                if (mediaUri != null) {
                    try {
                        OutputStream fos = resolver.openOutputStream(mediaUri);
                        if (fos != null) {
                            int quality = 85;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                            fos.flush();
                            fos.close();
                            
                            // Mark as no longer pending
                            values.clear();
                            values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0);
                            resolver.update(mediaUri, values, null, null);
                            
                            // Get the actual file path from MediaStore
                            Cursor cursor = resolver.query(mediaUri, 
                                new String[]{android.provider.MediaStore.Images.Media.DATA}, 
                                null, null, null);
                            // The DATA column gives the file path that onResume later decodes;
                            // without a row the path stays null.
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndexOrThrow(
                                    android.provider.MediaStore.Images.Media.DATA);
                                savedFilePath = cursor.getString(columnIndex);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        // Clean up MediaStore entry if file write failed
                        resolver.delete(mediaUri, null, null);
                        // After the pending entry is deleted, the exception is rethrown to the
                        // outer catch, which shows the error toast.
                        throw e;
                    }
                }
            } else {
                // Android 9 and below (API 28 and below): Use direct file access
                File publicDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
                // Before Android 10 the JPEG is written straight to Pictures/BabyCare in public
                // storage.
                File publicFolder = new File(publicDir, "BabyCare");
                publicFolder.mkdirs();
                
                File publicFile = new File(publicFolder, fileName);
                FileOutputStream fos = new FileOutputStream(publicFile);
                int quality = 85;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
                
                savedFilePath = publicFile.getAbsolutePath();
                
                // Notify media scanner
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(publicFile));
                // The scan broadcast lets gallery apps list the new file.
                sendBroadcast(mediaScanIntent);
            }
            
            // Both storage paths must yield a file path, because everything later uses paths, not
            // URIs.
            if (savedFilePath == null) {
                throw new IOException("Failed to save photo");
            }
            
            // Keep the photo path for immediate use
            mImgUri = savedFilePath;
            // The flag makes onResume load mImgUri as a file path instead of asking the widget
            // helper for the record's photo.
            mIsCropImageUri = true;  // Set flag that this is a cropped image
            
            // Save to SharedPreferences immediately so it persists
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("image_uri", savedFilePath);
            editor.putBoolean("isDrop_image_uri", true);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the onResume that follows already reads the new "image_uri".
            editor.apply();
            
        } catch (Exception e) {
            // The preview may already be on screen when a later step fails; only the saved path is
            // missing then.
            Toast.makeText(this, R.string.img_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launch Photo Picker
     */
    private void launchPhotoPicker() {
        // ImageOnly limits the picker to images; the result arrives in the callback registered in
        // initializePhotoPicker.
        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

}
