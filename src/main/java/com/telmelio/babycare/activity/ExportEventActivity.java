/*
 * Exports a baby's care records to CSV files in a storage folder the user picks, and can pass the
 * written files to a share chooser. On creation it reads the current baby and theme from shared
 * preferences and opens the database. It sets the date range from the birth time to the end of
 * today, and opens the storage access folder picker if no folder is saved. Each loader fills a
 * flat, row-major string array and a header array held in fields, and writeArrayToCSVWriter slices
 * that array into rows, so a loader must run before its write. Date pickers keep the range ordered
 * and keep the start from falling before the birth time.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.documentfile.provider.DocumentFile;

import au.com.bytecode.opencsv.CSVWriter;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.LiquidUnit;
import com.telmelio.babycare.provider.EnumManager.SolidUnit;
import com.telmelio.babycare.provider.EnumManager.TemperatureUnit;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExportEventActivity extends AppCompatActivity {

    // Edge-to-edge system bar spacer views
    private View mStatusBarSpacerTop;
    private View mStatusBarSpacerInline;
    private View mNavigationBarSpacer;
    
    private TextView mTextViewExportPrompt;
    private Button mBtnStartTime;
    private Button mBtnEndTime;
    private CheckBox mChkEvent;
    private CheckBox mChkGrowth;
    private CheckBox mChkDiary;
    private Button mBtnShare;
    private EditText mEditTextPath;
    private Button mButtonBrowse;
    private Button mBtnConfirm;
    /**
     * Shared-preferences key for the chosen export folder's tree URI, stored as a string.
     * loadExportPath and getExportUri read it, and the folder picker callback writes it.
     */
    private static final String EXPORT_LOCATION_URI = "export_location_uri";
    /**
     * Folder picker launcher. It is registered in onCreate before loadExportPath can launch it,
     * because a launcher must be registered before the activity starts.
     */
    private ActivityResultLauncher<Intent> mExportFolderActivityResultLauncher;    
    /**
     * Current baby id from preferences, default 1. The same id, as a string, is also the key for
     * that baby's skin index.
     */
    private int mBabyId;
    private int mBabySkin;
    private DataCenter mDataCenter;
    private SharedPreferences mSharedPreferences;
    /**
     * Same preferences file as mSharedPreferences. It is read here for unit settings and the age
     * method.
     */
    private SharedPreferences saveData;
    private Context context;
    /**
     * Event cells stored flat with 10 cells per row, so row i starts at index i*10. The loaders
     * replace this array before each write, and an empty array means no data.
     */
    private String[] mWriteEvent = new String[10];
    /**
     * Growth cells, 7 per row, laid out the same way.
     */
    private String[] mWriteGrowth = new String[7];
    /**
     * Diary cells. getDiaryData replaces this with 6 cells per row, matching the diary header
     * width.
     */
    private String[] mWriteDiary = new String[4];
    /**
     * Header rows. Each is set by the matching loader and written by writeArrayToCSVWriter before
     * the data rows.
     */
    private String[] mHeaderEvent;
    private String[] mHeaderGrowth;
    private String[] mHeaderDiary;
    /**
     * Export range. A date picked for the start is held at 00:00:00 and one picked for the end at
     * 23:59:59.
     */
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private String mBabyName;
    /**
     * Birth time in milliseconds. It is the base of every age cell and the lower limit for a
     * picked start date.
     */
    private long birthDate;
    private Format mSystemDateFormat;
    /**
     * 24-hour time appended after the system date in exported time cells.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Several steps here depend on order. The theme is set before super.onCreate. findView runs
     * after setContentView and after mBabySkin is loaded, because it colours the views.
     * initCalendar runs before the start is moved to the birth time. The result launcher is
     * registered before loadExportPath may launch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply theme before super.onCreate
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);
        
        // MINIMAL EDGE-TO-EDGE SETUP FOR ACTIVITY WINDOW
        Window window = getWindow();
        // Together with the cleared translucent flags, this lets the window draw its own bar
        // backgrounds so ThemeSettings can colour them.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        
        // Lay out the content behind the status and navigation bars
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);
        
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
        
        android.util.Log.d("ExportEventActivity", "Edge-to-edge setup completed - transparent status/nav bars");
        
        context = this;
        // The baby id, skin and all unit and age settings come from this one preferences file.
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, Activity.MODE_PRIVATE);
        // Falls back to baby id 1 when none is stored. The skin lookup then uses that id, as a
        // string, as its key.
        mBabyId = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyId), 0);
        
        android.util.Log.d("ExportEventActivity", "mBabySkin loaded: " + mBabySkin);
        
        // Apply theme colors to the system bars
        ThemeSettings.applySystemBarColors(this, mBabySkin, "ExportEventActivity");
        
        setContentView(R.layout.activity_export_event);
        
        // Re-apply system bar colors after setContentView
        ThemeSettings.applySystemBarColors(this, mBabySkin, "ExportEventActivity");
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ThemeSettings.setActionBarBackgroundColor(supportActionBar, mBabySkin, this);
        }

        // Must be set before updateButtonText and getDateTimeFormatString use it below.
        mSystemDateFormat = TimeFormatter.getSystemDateFormat(this);

        findView();
        setTitle(getString(R.string.export));

        // The database stays open for the loaders and for pickDate's birth-time check.
        mDataCenter = new DataCenter(this);
        mDataCenter.openDataBase();
        saveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, Activity.MODE_PRIVATE);
        initCalendar();
        BabyInfo babyInfoByID = mDataCenter.getBabyInfoByID(mBabyId);
        birthDate = babyInfoByID.getBirthDate();
        mBabyName = babyInfoByID.getBabyName();

        // The default range covers the baby's whole life so far, from the birth time to 23:59:59
        // today. The start keeps the birth time of day rather than midnight.
        mStartCalendar.setTimeInMillis(birthDate);
        updateButtonText(mBtnStartTime, R.string.select_output_start_time, mStartCalendar);
        updateButtonText(mBtnEndTime, R.string.select_output_end_time, mEndCalendar);

        mBtnStartTime.setOnClickListener(btnClickListener);
        mBtnEndTime.setOnClickListener(btnClickListener);
        mBtnConfirm.setOnClickListener(btnClickListener);
        mBtnShare.setOnClickListener(btnClickListener);
        mButtonBrowse.setOnClickListener(btnClickListener);
        
        // Checking a box preloads that category, but export reloads it for the current range
        // anyway.
        mChkEvent.setOnCheckedChangeListener(onCheckedChangeListener);
        mChkGrowth.setOnCheckedChangeListener(onCheckedChangeListener);
        mChkDiary.setOnCheckedChangeListener(onCheckedChangeListener);

        mExportFolderActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled picker leaves any saved folder unchanged.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            // Persisting the grant keeps read and write access to the folder
                            // across restarts, so the saved URI stays usable.
                            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mSharedPreferences.edit().putString(EXPORT_LOCATION_URI, uri.toString()).apply();
                            mEditTextPath.setText(FileUtils.getDirectoryName(this, uri));
                        }
                    }
                }
        );
        loadExportPath();
    }

    /**
     * The action bar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the saved folder's name, or opens the folder picker at once when none is saved. The
     * picker's callback then saves the URI and shows the name.
     */
    private void loadExportPath() {
        String uriString = mSharedPreferences.getString(EXPORT_LOCATION_URI, null);
        if (uriString != null) {
            Uri uri = Uri.parse(uriString);
            mEditTextPath.setText(FileUtils.getDirectoryName(this, uri));
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            mExportFolderActivityResultLauncher.launch(intent);
        }
    }

    /**
     * Returns the saved folder tree URI, or null when no folder has been chosen yet.
     */
    private Uri getExportUri() {
        String uriString = mSharedPreferences.getString(EXPORT_LOCATION_URI, null);
        if (uriString != null) {
            return Uri.parse(uriString);
        }
        return null;
    }

    /**
     * Applies the baby's skin colours to the checkboxes, prompt, buttons and path field. It needs
     * mBabySkin set and the views already found.
     */
    private void setViewBackground() {
        ThemeSettings.setCheckBoxBackground(mBabySkin, mChkDiary);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mChkEvent);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mChkGrowth);
        ThemeSettings.setCheckBoxTextColor(mBabySkin, mChkDiary);
        ThemeSettings.setCheckBoxTextColor(mBabySkin, mChkEvent);
        ThemeSettings.setCheckBoxTextColor(mBabySkin, mChkGrowth);
        ThemeSettings.setTextColor(mTextViewExportPrompt, mBabySkin);

        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnConfirm);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnShare);
        ThemeSettings.setButtonTextColor(mBabySkin, mBtnConfirm);
        ThemeSettings.setButtonTextColor(mBabySkin, mBtnShare);

        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonBrowse);

        ThemeSettings.setEditTextColor(mBabySkin, mEditTextPath);
    }

    /**
     * Sets the start to today at 00:00:00 and the end to today at 23:59:59. onCreate then moves
     * the start to the birth time.
     */
    private void initCalendar() {
        Calendar now = Calendar.getInstance();
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();
        mStartCalendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DATE), 0, 0, 0);
        mEndCalendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DATE), 23, 59, 59);
    }

    /**
     * fileUris may be null; otherwise it collects the URI of each file written.
     * Each checked category is reloaded for the current range before writing. A category with no
     * data or a failed write adds nothing.
     */
    private void prepareDataForExportOrShare(ArrayList<Uri> fileUris) {
        // Without a folder, nothing is loaded or written and fileUris stays empty.
        if (getExportUri() == null) {
            Toast.makeText(this, "Please browse and select an export folder first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Categories run in the order event, growth, diary. Status codes 0, 1 and 2 choose the row
        // width, header and file name.
        if (mChkEvent.isChecked()) {
            getEventData(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis());
            Uri eventUri = writeArrayToCSVWriter(0, mWriteEvent);
            if (fileUris != null && eventUri != null) {
                fileUris.add(eventUri);
            }
        }
        if (mChkGrowth.isChecked()) {
            getGrowthData(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis());
            Uri growthUri = writeArrayToCSVWriter(1, mWriteGrowth);
            if (fileUris != null && growthUri != null) {
                fileUris.add(growthUri);
            }
        }
        if (mChkDiary.isChecked()) {
            getDiaryData(mStartCalendar.getTimeInMillis(), mEndCalendar.getTimeInMillis());
            Uri diaryUri = writeArrayToCSVWriter(2, mWriteDiary);
            if (fileUris != null && diaryUri != null) {
                fileUris.add(diaryUri);
            }
        }
    }

    /**
     * Routes clicks by view id, except Browse, which is matched by view reference.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_start_time) {
                pickDate(context, mStartCalendar, true);
            } else if (id == R.id.btn_end_time) {
                pickDate(context, mEndCalendar, false);
            } else if (v == mButtonBrowse) {
                // Browse reopens the picker even when a folder is saved, and a new choice replaces
                // the saved URI.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                mExportFolderActivityResultLauncher.launch(intent);
            } else if (id == R.id.btn_confirm) {
                // The success toast shows only when at least one file was written. Each failed or
                // empty category has already shown its own toast.
                ArrayList<Uri> writtenUris = new ArrayList<Uri>();
                prepareDataForExportOrShare(writtenUris);
                if (!writtenUris.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.success),
                            Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.btn_share) {
                // Shares whatever files were written, possibly none, as octet-stream attachments.
                ArrayList<Uri> fileUris = new ArrayList<Uri>();
                prepareDataForExportOrShare(fileUris);
                // The subject is the name, a comma, then the age. Html.fromHtml turns any markup
                // left in the age into plain text.
                String title = mBabyName + "," + Html.fromHtml(getAge(birthDate));
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, PublicFunction.getVersionInfoForShred(context));
                intent.setType("application/octet-stream");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                context.startActivity(Intent.createChooser(intent,
                        context.getString(R.string.share)));
            }
        }
    };

    /**
     * Opens a date picker on cal's date. The picked day is applied to cal at 00:00:00 for the
     * start or 23:59:59 for the end, then checked. A start after the end, or a start before the
     * birth time, is refused with a toast, and cal is restored to its previous time.
     */
    private void pickDate(Context context, final Calendar cal,
            final boolean isStartDate) {
        final DatePickerDialog.OnDateSetListener dateListener = (view, year, month, day) -> {
            // Kept so that a refused pick can be undone.
            long shownTime = cal.getTimeInMillis();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);

            if (isStartDate) {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
            } else {
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
            }
            // Comparing the two fields catches both a new start after the end and a new end before
            // the start. For example, with the start on the 10th, picking the 5th for the end sets
            // the end to the 5th at 23:59:59, which is before the start, so the end is reset.
            if (mStartCalendar.after(mEndCalendar)) {
                Toast.makeText(context, R.string.end_time_later_than_start_time,
                        Toast.LENGTH_SHORT).show();
                cal.setTimeInMillis(shownTime);
                return;
            }
            else if(isStartDate)
            {
            	// The birth time is reread from the database before the check.
            	birthDate = mDataCenter.getBabyInfoByID(mBabyId).getBirthDate();
            	// The start, in milliseconds, must not fall before the birth time.
            	if(cal.getTimeInMillis() < birthDate)
            	{
            		Toast.makeText(context, R.string.start_time_later_than_birthdate, Toast.LENGTH_SHORT).show();
            		cal.setTimeInMillis(shownTime);
            		return;
            	}
            }
            // Only accepted picks reach this point and update the button label.
            if (isStartDate)
                updateButtonText(mBtnStartTime, R.string.select_output_start_time, cal);
            else
                updateButtonText(mBtnEndTime, R.string.select_output_end_time, cal);
        };

        new DatePickerDialog(context, dateListener, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The label is the string resource, a space, then the date in system format.
     */
    private void updateButtonText(Button button, int id, Calendar cal) {

        button.setText(String.format(getString(id) + " %s", mSystemDateFormat.format(cal.getTime())));
    }

    /**
     * Gives the system date, a space and HH:mm, so five past two in the afternoon shows as 14:05.
     */
    private String getDateTimeFormatString(long date) {
        // format date + time
        return mSystemDateFormat.format(new Date(date)) + " "
                + mTimeFormat.format(new Date(date));
    }

    /**
     * Returns the header for status 0 (event, 10 columns), 1 (growth, 7) or 2 (diary, 6), with
     * colons stripped from the labels. Any other status returns null. These widths must match the
     * row widths used by the loaders and by writeArrayToCSVWriter.
     */
    private String[] getCSVHeader(int status) {
        String[] headers = null;
        switch (status) {
            case 0:
                headers = new String[] {
                        getString(R.string.baby_name),
                        getString(R.string.export_age_title),
                        getString(R.string.event_type).replace(":", ""),
                        getString(R.string.event_subtype).replace(":", ""),
                        getString(R.string.start_time).replace(":", ""),
                        getString(R.string.end_time).replace(":", ""),
                        getString(R.string.duration),
                        getString(R.string.note).replace(":", ""),
                        (getString(R.string.amount).replace(":", "") + "/" + getString(R.string.temperature)
                                .replace(":", "")),
                        getString(R.string.export_unit) };

                break;
            case 1:
                headers = new String[] {
                        getString(R.string.baby_name),
                        getString(R.string.export_age_title),
                        getString(R.string.record_time).replace(":", ""),
                        getString(R.string.title_weight),
                        getString(R.string.title_height),
                        getString(R.string.title_headSize).replaceAll("Size", "circumference"),
                        getString(R.string.note).replace(":", "") };
                break;
            case 2:
                // The diary's last two columns hold a milestone yes/no flag and the milestone
                // text.
                headers = new String[] {
                        getString(R.string.baby_name),
                        getString(R.string.export_age_title),
                        getString(R.string.export_content),
                        getString(R.string.record_time).replace(":", ""),
                        getString(R.string.mile_stone),
                        getString(R.string.mile_stone) };
                break;
        }
        return headers;
    }

    /**
     * Loads the notes in the range, in ascending order, into mWriteDiary at six cells per note. An
     * empty cursor gives an empty array, which the writer reports as no data.
     */
    private void getDiaryData(long startTime, long endTime) {
        mHeaderDiary = getCSVHeader(2);
        Cursor cursor = mDataCenter.getNoteInDay(mBabyId, startTime, endTime,
                " asc ");
        // Sized from the cursor count before reading, so 3 notes give 18 cells.
        mWriteDiary = new String[cursor.getCount() * 6];
        try {
            if (cursor.moveToFirst()) {
                String age;
                // The row counter starts at 1, so row i fills indexes i*6-6 to i*6-1, and the
                // first note uses 0 to 5.
                int i = 1;
                do {
                    // Cursor column 3 is the note time, 5 its text, 6 the milestone flag and 7 the
                    // milestone text.
                    age = getAge(cursor.getLong(3));
                    mWriteDiary[i * 6 - 6] = mBabyName;
                    // getAge already removes <b>; this removes the closing tag.
                    mWriteDiary[i * 6 - 5] = age.replaceAll("</b>", "");
                    mWriteDiary[i * 6 - 4] = cursor.getString(5);
                    mWriteDiary[i * 6 - 3] = getDateTimeFormatString(cursor.getLong(3));
                    Byte isMaket = (byte) cursor.getShort(6);
                    Log.e("isMarket----->", String.valueOf(isMaket));
                    // A flag of 0 means the note is not a milestone, giving the "no" string and a
                    // blank text cell.
                    if (isMaket == 0) {
                        mWriteDiary[i * 6 - 2] = getString(R.string.no);
                        mWriteDiary[i * 6 - 1] = "";
                    } else {
                        mWriteDiary[i * 6 - 2] = getString(R.string.yes);
                        mWriteDiary[i * 6 - 1] = cursor.getString(7);
                    }
                    i++;
                } while (cursor.moveToNext());
            }
        } finally {
            // Closed even if reading a row throws.
            cursor.close();
        }
    }

    /**
     * Loads the growth records in the range into mWriteGrowth at seven cells each, converted to
     * the units chosen in settings. A null result gives an empty array, and a zero measurement is
     * written as n/a.
     */
    @SuppressWarnings("deprecation")
    private void getGrowthData(long startTime, long endTime) {
        LifeRecord[] lifeRecords = null;
        mHeaderGrowth = getCSVHeader(1);
        lifeRecords = mDataCenter.getLifeRecordByTime(mBabyId, startTime,
                endTime);
        // weight_unit 0 keeps kilograms and any other value gives pounds. height_unit and
        // head_unit true keep centimetres; false gives inches.
        int weightUnit = saveData.getInt("weight_unit", 0);
        boolean isCM_heightUnit = saveData.getBoolean("height_unit", true);
        boolean isCM_headSize = saveData.getBoolean("head_unit", true);
        if (lifeRecords != null) {
            int length = lifeRecords.length;
            mWriteGrowth = new String[length * 7];
            if (length > 0) {
                try {
                    String age = "";
                    LifeRecord lifeData;
                    for (int i = 0; i < length; i++) {
                        lifeData = lifeRecords[i];
                        age = getAge(lifeData.getStartTime());
                        // (i + 1) * 7 - 7 equals i * 7, so these cells and the i * 7 + 3 to i * 7
                        // + 6 cells below fill one row of seven.
                        mWriteGrowth[(i + 1) * 7 - 7] = mBabyName;
                        mWriteGrowth[(i + 1) * 7 - 6] = age
                                .replaceAll("</b>", "");
                        mWriteGrowth[(i + 1) * 7 - 5] = getDateTimeFormatString(lifeData
                                .getStartTime());
                        // Example: a stored weight of 3.5 in pounds mode becomes 3.5 × 2.204622 =
                        // 7.716177, passed with pattern ##0.00, then the lbs string is appended.
                        if (weightUnit == 0) {
                            mWriteGrowth[i * 7 + 3] = lifeData.getWeight() != 0 ? PublicFunction
                                    .formatDecimaltoPercent(lifeData
                                            .getWeight(), "##0.00")
                                    + getString(R.string.kg)
                                    : "n/a";
                        } else {
                            // kilograms to pounds
                            mWriteGrowth[i * 7 + 3] = lifeData.getWeight() != 0 ? PublicFunction
                                    .formatDecimaltoPercent(
                                            (float) (lifeData.getWeight() * 2.204622),
                                            "##0.00") + getString(R.string.lbs) : "n/a";
                        }
                        // Example: a height of 50 in inch mode becomes 50 × 0.393701 = 19.68505
                        // before formatting.
                        if (isCM_heightUnit) {
                            mWriteGrowth[i * 7 + 4] = lifeData.getHeight() != 0 ? PublicFunction
                                    .formatDecimaltoPercent(lifeData.getHeight(),
                                            "##0.00") + getString(R.string.cm)
                                    : "n/a";
                        } else {
                            // centimetres to inches
                            mWriteGrowth[i * 7 + 4] = lifeData.getHeight() != 0 ? PublicFunction
                                    .formatDecimaltoPercent(
                                            (float) (lifeData.getHeight() * 0.393701),
                                            "##0.00") + getString(R.string.inch) : "n/a";
                        }
                        if (isCM_headSize) {
                            mWriteGrowth[i * 7 + 5] = lifeData.getHeadSize() != 0 ? PublicFunction
                                    .formatDecimaltoPercent(lifeData.getHeadSize(),
                                            "##0.00") + getString(R.string.cm)
                                    : "n/a";
                        } else {
                            // Head size uses the same centimetre-to-inch factor as height.
                            mWriteGrowth[i * 7 + 5] = lifeData.getHeadSize() != 0 ? PublicFunction
                                    .formatDecimaltoPercent(
                                            (float) (lifeData.getHeadSize() * 0.393701),
                                            "##0.00") + getString(R.string.inch) : "n/a";
                        }        
                        mWriteGrowth[i * 7 + 6] = lifeData.getNote();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mWriteGrowth = new String[0];
        }
    }

    /**
     * Loads all events except photo and record entries into mWriteEvent at ten cells each: name,
     * age, type, subtype, start, end, duration, note, amount and unit. No events gives an empty
     * array.
     */
    @SuppressWarnings("deprecation")
    private void getEventData(long startTime, long endTime) {
        int len;
        int volumeUnit = 0;
        int tempUnit = 0;
        int solidUnit = 0;
        
        mHeaderEvent = getCSVHeader(0);
        List<Event> eventPhotoExportList = mDataCenter
                .getAllEventButPhotoAndRecordForShare(mBabyId, startTime, endTime);
        Event event;
        len = eventPhotoExportList.size();
        
        if (len == 0) {
            mWriteEvent = new String[0];
            return;
        }
        mWriteEvent = new String[len * 10];
        // The unit settings are ordinals into LiquidUnit, TemperatureUnit and SolidUnit, each
        // defaulting to 0.
        volumeUnit = saveData.getInt("feed_unit", 0);
        tempUnit = saveData.getInt("temperature_unit", 0);
        solidUnit = saveData.getInt("solid_unit", 0);
        
        for (int i = 0; i < len; i++) {
            event = eventPhotoExportList.get(i);
            String age = "";

            age = getAge(event.getStartTime());
            mWriteEvent[(i + 1) * 10 - 10] = mBabyName;
            mWriteEvent[(i + 1) * 10 - 9] = age.replaceAll("</b>", "");
            EventType type = event.getEventType();            
            mWriteEvent[(i + 1) * 10 - 8] = Events.getLocalEventTypeName(this, type);
            // Medicine subtypes are mapped to their display index before the name lookup. Commas
            // in subtype text become spaces.
            if (event.getEventType().equals(EventType.MEDICINE)) {
                mWriteEvent[(i + 1) * 10 - 7] = Events.getEventSubTypeInfo(
                        event.getEventType(),
                        EventManager.getDisplayIndexFromMedicineType(event.getSubType()), this)
                        .replace(",", " ");
            } else {
                mWriteEvent[(i + 1) * 10 - 7] = Events.getEventSubTypeInfo(event.getEventType(),
                        event.getSubType(), this).replace(",", " ");
           }
            mWriteEvent[(i + 1) * 10 - 6] = getDateTimeFormatString(event
                    .getStartTime());
            // These types are single-moment entries, so their end time and duration cells stay
            // blank.
            if (type == EventType.DIAPER || type == EventType.HEALTH || type == EventType.MOOD ||
                type == EventType.MEDICINE || type == EventType.VACCINATION) {
                mWriteEvent[(i + 1) * 10 - 5] = "";
                mWriteEvent[(i + 1) * 10 - 4] = "";
            } else {
                mWriteEvent[(i + 1) * 10 - 5] = getDateTimeFormatString(event
                        .getEndTime());
                // The duration is end minus start in milliseconds, for example 5,400,000 for a
                // 90-minute feed, and TimeFormatter converts it to text.
                mWriteEvent[(i + 1) * 10 - 4] = TimeFormatter
                        .convertMiliSecondsToHrMM(event.getEndTime()
                                - event.getStartTime());
            }
            mWriteEvent[(i + 1) * 10 - 3] = event.getNote();

            // Feed amounts are stored in millilitres and converted to the chosen liquid unit. A
            // zero amount is written as 0.0 without conversion.
            if (type == EventType.BOTTLE || type == EventType.PUMPINGMILK || type == EventType.BREASTFEED) {
                mWriteEvent[(i + 1) * 10 - 2] = event.getAmount() == 0 ? "0.0" : PublicFunction
                        .formatDecimaltoPercent(Events.getFeedAmountByUnit(
                                LiquidUnit.ML,
                                LiquidUnit.values()[volumeUnit], event.getAmount()),
                                "##0.00");
                mWriteEvent[(i + 1) * 10 - 1] = Events.getFeedUnit(this, volumeUnit);
            } else if(type == EventType.SOLID){
                // Solid amounts convert from grams to the chosen solid unit.
                mWriteEvent[(i + 1) * 10 - 2] = event.getAmount() == 0 ? "0.0" : PublicFunction
                        .formatDecimaltoPercent(Events.getSolidAmountByUnit(SolidUnit.G,
                                SolidUnit.values()[solidUnit], event.getAmount()),
                                "##0.00");
                mWriteEvent[(i + 1) * 10 - 1] = Events.getSolidUnit(this, solidUnit);
            } else if(type == EventType.MEDICINE) {
                // The medicine dose is written as stored, with the event's own unit.
                mWriteEvent[(i + 1) * 10 - 2] = String.valueOf(event.getAmount());
                mWriteEvent[(i + 1) * 10 - 1] = Events.getDoseUnit(this, event.getUnit());
            } else if (type == EventType.HEALTH) {
                // Temperatures are stored in Celsius, converted to the chosen unit and written
                // with one decimal place. A zero temperature gives 0.
                mWriteEvent[(i + 1) * 10 - 2] = event.getAmount() == 0 ? "0" : PublicFunction
                        .formatDecimaltoPercent(Events.getTemperatureByUnit(
                                TemperatureUnit.CELSIUS,
                                TemperatureUnit.values()[tempUnit], event.getAmount()),
                                "##0.0");
                mWriteEvent[(i + 1) * 10 - 1] = Events.getTemperatureUnit(this, tempUnit);
            } else {
                // Other types have no amount, so both cells are blank.
                mWriteEvent[(i + 1) * 10 - 2] = "";
                mWriteEvent[(i + 1) * 10 - 1] = "";
            }            
        }
    }
    /**
     * Returns the age at inputTime, measured from birthDate using the age-method setting (default
     * 1). Opening <b> tags are removed here, and callers remove the closing ones.
     */
    public String getAge(long inputTime) {
        Calendar ageCalendar = Calendar.getInstance();
        // Uses the birthDate field, which pickDate may refresh from the database.
        ageCalendar.setTimeInMillis(birthDate);
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(inputTime);
        String age = PublicFunction.getBabyAgeInfo(
                saveData.getInt(Preferences.AGE_CALCULATE_METHOD, 1), this,
                ageCalendar, curCal, 0);
        age = age.replaceAll("<b>", "");
        return age;
    }
    /**
     * Binds the views, sizes the spacers to the system bar insets and applies theme colours. It
     * must run after setContentView and after mBabySkin is set.
     */
    private void findView() {
        // Find edge-to-edge system bar spacer views
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        mTextViewExportPrompt = (TextView) findViewById(R.id.textview_export_prompt);

        mBtnStartTime = (Button) findViewById(R.id.btn_start_time);
        mBtnEndTime = (Button) findViewById(R.id.btn_end_time);
        mChkEvent = (CheckBox) findViewById(R.id.chk_event);
        mChkGrowth = (CheckBox) findViewById(R.id.chk_growth);
        mChkDiary = (CheckBox) findViewById(R.id.chk_diary);
        
        mEditTextPath = (EditText) findViewById(R.id.edittext_show_path);
        mButtonBrowse = (Button) findViewById(R.id.btn_browse);
        
        mBtnShare = (Button) findViewById(R.id.btn_share);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        // Apply window insets to edge-to-edge system bar spacers when present
        if (mStatusBarSpacerTop != null) {
            // Each spacer's height is set to the matching inset whenever insets are dispatched.
            // Returning the insets unchanged lets other views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                // Apply inset height to spacer
                v.getLayoutParams().height = statusBarHeight;
                v.requestLayout();
                android.util.Log.d("ExportEventActivity", "Status bar spacer top height: " + statusBarHeight);
                return insets;
            });
        }
        
        if (mStatusBarSpacerInline != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerInline, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                // Apply inset height to spacer
                v.getLayoutParams().height = statusBarHeight;
                v.requestLayout();
                android.util.Log.d("ExportEventActivity", "Status bar spacer inline height: " + statusBarHeight);
                return insets;
            });
        }
        
        if (mNavigationBarSpacer != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                // Uses the bottom navigation-bar inset, so with no navigation bar the spacer's
                // height becomes 0.
                int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // Apply inset height to spacer
                v.getLayoutParams().height = navBarHeight;
                v.requestLayout();
                android.util.Log.d("ExportEventActivity", "Navigation bar spacer height: " + navBarHeight);
                return insets;
            });
        }
        
        // Apply theme colors to spacers
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, "ExportEventActivity");

        // Theme colours for the controls need the views bound above.
        setViewBackground();
    }

    /**
     * Writes one category to a CSV file in the saved folder and returns its URI. It returns null
     * after a toast when the content is empty, no folder is saved, the file can't be created, or
     * writing fails. Status 0, 1 or 2 picks the header field and a row width of 10, 7 or 6.
     */
    private Uri writeArrayToCSVWriter(int status, String[] content) {
        if (content.length == 0) {
            Toast.makeText(this, getFileName(status) + " " + getString(R.string.no_data),
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        Uri uri = getExportUri();
        if (uri == null) {
            Toast.makeText(this, "Please browse and select an export folder first", Toast.LENGTH_SHORT).show();
            return null;
        }

        // Any file of the same name is replaced, so exporting the same range twice overwrites the
        // earlier file.
        Uri csvUri = getCSVUriInStorage(context, uri, mStartCalendar, mEndCalendar, status);
        if (csvUri == null) {
            return null;
        }

        try {
            OutputStream outputStream = context.getContentResolver().openOutputStream(csvUri);
            CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(outputStream));
            int len = 0;
            String[] header;
            switch (status) {
                case 0:
                    csvWriter.writeNext(mHeaderEvent);
                    len = 10;
                    // The header variable is a reused one-row buffer, not the header row itself.
                    header = new String[len];
                    break;
                case 1:
                    csvWriter.writeNext(mHeaderGrowth);
                    len = 7;
                    header = new String[len];
                    break;
                case 2:
                    csvWriter.writeNext(mHeaderDiary);
                    len = 6;
                    header = new String[len];
                    break;
                default:
                    header = null;
            }
            int toatlItemCount = content.length;
            // Example: growth with 3 records has 21 cells, so itemCount is 3 and the rows copied
            // are cells 0-6, 7-13 and 14-20.
            int itemCount = toatlItemCount / len;
            int lastItemIndex = 0;
            for(int i = 1; i <= itemCount; i++) {
                // copy one row out of the flat data array
                System.arraycopy(content, lastItemIndex, header, 0, len);
                // lastItemIndex always points at the start of the next row.
                lastItemIndex = i * len;
                // write the row to the CSV file
                csvWriter.writeNext(header);
            }         
            // Closing flushes the buffered rows and closes the output stream.
            csvWriter.close();
        } catch (IOException e) {
            // Covers a failure to open the stream as well as write errors.
            e.printStackTrace();
            Toast.makeText(context, "Failed to write file", Toast.LENGTH_SHORT).show();
            return null;
        }
        return csvUri;
    }

    /**
     * Builds the name <baby name>_<category>_<start yy-MM-dd>_<end yy-MM-dd>.csv, deletes any
     * same-named file in the picked tree, and creates a new text/csv document. It returns null
     * with a toast if the tree or the new file can't be resolved.
     */
    public Uri getCSVUriInStorage(Context context, Uri treeUri, Calendar startCalendar, Calendar endCalendar, int eventType) {
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, treeUri);
        if (pickedDir != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
            String filename = mBabyName + "_" + getFileName(eventType) + "_" + formatter.format(startCalendar.getTime())
                    + "_" + formatter.format(endCalendar.getTime()) + ".csv";

            DocumentFile existingFile = pickedDir.findFile(filename);
            if (existingFile != null && existingFile.exists()) {
                existingFile.delete();
            }

            DocumentFile newFile = pickedDir.createFile("text/csv", filename);
            if (newFile != null) {
                return newFile.getUri();
            } else {
                Toast.makeText(context, "Failed to create file", Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            Toast.makeText(context, "Failed to locate export folder", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Maps status 0, 1 and 2 to event, growth and diary for file names and no-data toasts; other
     * values give null.
     */
    private String getFileName(int fileStatus) {
        switch (fileStatus) {
            case 0:
                return (String) "event";
            case 1:
                return (String) "growth";
            case 2:
                return (String) "diary";
        }
        return null;
    }

    /**
     * Loads a category's data when its box is checked, and unchecking does nothing. Export reloads
     * every checked category, so this only fills the fields ahead of time.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() { 
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            long startTime = mStartCalendar.getTimeInMillis();
            long endTime = mEndCalendar.getTimeInMillis();
            if(isChecked)
            {
                final int id = buttonView.getId();
                if(id == R.id.chk_event)
                    getEventData(startTime, endTime);
                else if(id == R.id.chk_growth)
                    getGrowthData(startTime, endTime);
                else if(id == R.id.chk_diary)
                    getDiaryData(startTime, endTime);
            }

        } 
    };
}
