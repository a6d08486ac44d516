/*
 * Records a new voice note, or opens a saved one for playback, and stores it with a date, a time
 * and a note through DataCenter. onCreate reads preferences and intent extras, builds a Recorder
 * that reports back to this activity, and either shows the record button (no id given) or loads
 * the stored entry and shows the play and stop buttons. Clicks drive the Recorder, and each state
 * change comes back through onStateChanged into updateUi, which sets the button icons and starts a
 * one-second timer loop in updateTimerView. Save inserts a new entry or updates the note and time
 * of the loaded one, then opens History. Spacer views resize to the system bar insets so the
 * layout can draw edge to edge.
 */
package com.telmelio.babycare.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.provider.BabyPhoto;
import com.telmelio.babycare.provider.BabyVoiceRecord;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.util.Recorder;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Registered with the Recorder in onCreate, so the Recorder calls onStateChanged and onError on
 * this activity.
 */
public class AddRecorder extends BaseEventActivity
        implements View.OnClickListener, Recorder.OnStateChangedListener
{
    static final String TAG = "SoundRecorder";

    static final String STATE_FILE_NAME = "soundrecorder.state";

    /**
     * Key under which onSaveInstanceState stores the Recorder's state bundle and onCreate reads it
     * back.
     */
    static final String RECORDER_STATE_KEY = "recorder_state";

    /**
     * Key inside that nested bundle, not inside the outer saved state.
     */
    static final String SAMPLE_INTERRUPTED_KEY = "sample_interrupted";

    static final String MIME_TYPE = "audio/amr";

    private DataCenter mDataCenter;

    /**
     * Built from the DATE_FORMAT preference and used only for the date button's text.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * "HH:mm" or "hh:mm a", depending on the is24HoursFormat preference; used for the time
     * button's text.
     */
    private SimpleDateFormat mSimpleDateFormat;

    private ImageButton mImgBtnRecord;

    private ImageButton mImgBtnPlayRecord;

    private ImageButton mImgBtnStopPalyRecord;

    private ProgressBar mPreBar;

    private Button mBtnSave;

    private Button mBtnCancel;

    private TextView mTxtRecordTimeShow;

    private TextView mTxtRecordTotalTimeShow;

    private TextView mTxtRecordCurrentTime;

    private Button mBtnRecordDate;

    private Button mBtnRecordTime;

    private EditText mEdtRecordNote;

    private ScrollView mScrollView;

    private LinearLayout mLayoutProgressBar;

    private LinearLayout mAddPhotoLayout;

    private SharedPreferences mSaveData;

    /**
     * Read from preferences with a default of 1, and read again in setViewBackground on every
     * resume.
     */
    private int mBabyID;

    private boolean mIs24HoursFormat;

    private String note;

    /**
     * Passed to backToMain when the user cancels; it defaults to 1 when the extras omit it.
     */
    private int mActivityId;

    private LinearLayout mLinearLayoutTop;

    private LinearLayout mBottomButtonBar;

    /**
     * Holds both the entry's date and its time. Both pickers edit it in place, and it starts at
     * the current time unless the extras or a stored entry replace it.
     */
    private Calendar mDatecalendarForAddRecord = Calendar.getInstance();

    /**
     * -1 means a new recording. An id taken from the "id" extra makes setRecorderPath load that
     * stored entry, and it makes Save update the entry instead of inserting one.
     */
    private int recorderID = -1;

    Recorder mRecorder;

    /**
     * Set when a recording cannot start or when onPause stops an active recording. Cleared when
     * the Recorder enters the playing or recording state, and kept across recreation through the
     * saved state.
     */
    boolean mSampleInterrupted = false;

    /**
     * Holds the text of the last start failure, and is cleared together with mSampleInterrupted in
     * onStateChanged.
     */
    String mErrorUiMessage = null;

    String mTimerFormat;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * mUpdateTimer runs on the UI thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Each run refreshes the timer views, and updateTimerView posts it again after 1000 ms while
     * recording or playing, so the loop ends by itself once neither state holds.
     */
    Runnable mUpdateTimer = new Runnable() {
        public void run() {
            updateTimerView();
        }
    };

    DiskSpaceCalculator mDiskSpaceCalculator;

    private static final String RECORD_PERMISSIONS = "android.permission.RECORD_AUDIO";
    private static final String EXTRA_PERMISSIONS = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Passed with both permission requests and matched in onRequestPermissionsResult to resume the
     * record action.
     */
    private static final int REQUEST_CODE_RECODER = 1;
    private static final int REQUEST_CODE_STROGE = 0;

    /**
     * 检查录音功能所需的权限
     * 对于Android 13+，需要RECORD_AUDIO和READ_MEDIA_AUDIO权限
     * 对于Android 13以下，需要RECORD_AUDIO和READ_EXTERNAL_STORAGE权限
     */
    private boolean hasAudioRecordingPermissions() {
        // 检查录音权限
        if (ContextCompat.checkSelfPermission(this, RECORD_PERMISSIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // A missing microphone grant fails the check at once, before any storage permission is
            // looked at.
            return false;
        }
        
        // 根据Android版本检查存储权限
        if (Build.VERSION.SDK_INT >= 33) {
            // Android 13+ 使用READ_MEDIA_AUDIO权限
            return ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO")
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            // Android 13以下使用READ_EXTERNAL_STORAGE权限
            return ContextCompat.checkSelfPermission(this, EXTRA_PERMISSIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 请求录音功能所需的权限
     */
    private void requestAudioRecordingPermissions() {
        // Both permissions go into one request, so the user sees a single prompt. The answer
        // arrives in onRequestPermissionsResult under REQUEST_CODE_RECODER.
        if (Build.VERSION.SDK_INT >= 33) {
            // Android 13+ 请求RECORD_AUDIO和READ_MEDIA_AUDIO权限
            ActivityCompat.requestPermissions(this,
                    new String[] { RECORD_PERMISSIONS, "android.permission.READ_MEDIA_AUDIO" },
                    REQUEST_CODE_RECODER);
        } else {
            // Android 13以下请求RECORD_AUDIO和READ_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this,
                    new String[] { RECORD_PERMISSIONS, EXTRA_PERMISSIONS },
                    REQUEST_CODE_RECODER);
        }
    }

    /**
     * The baby id and skin are read and the theme is set before super.onCreate, so the theme is in
     * place before the window content is built. The skin is stored under the baby id as its key;
     * for example, baby 3 reads key "3".
     */
    @Override
    public void onCreate(Bundle icycle)
    {

        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSaveData.getInt(String.valueOf(mBabyID), 0);
        ThemeSettings.setTheme(this);
        super.onCreate(icycle);

        // edge-to-edge支持
        Window window = getWindow();
        // Lets the window draw its own system bar backgrounds; the translucent flags are cleared
        // so they don't overlay the bars as well.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        
        // 使用WindowCompat进行edge-to-edge设置
        View decorView = window.getDecorView();
        // These layout flags, together with setDecorFitsSystemWindows(false), let the content
        // extend under the status and navigation bars. The spacer views then pad it back.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowCompat.setDecorFitsSystemWindows(window, false);
        
        Log.d("AddRecorder", "Edge-to-edge setup completed - transparent status/nav bars");

        // Must come before any findViewById below, since the views only exist once the layout is
        // inflated.
        setContentView(R.layout.add_record);
        
        // 为内容根视图设置inset监听器，保持默认行为
        View rootView = findViewById(android.R.id.content);
        // Guards against a content frame with no child, in which case no listener is installed.
        if (rootView instanceof ViewGroup && ((ViewGroup) rootView).getChildCount() > 0) {
            // Returning the insets unchanged lets them keep travelling down to the spacer
            // listeners installed in initializeSpacers.
            ViewCompat.setOnApplyWindowInsetsListener(((ViewGroup) rootView).getChildAt(0), (v, insets) -> {
                return insets; // 保持默认行为
            });
        }

        // 初始化间距视图
        initializeSpacers();

        // 请求重新应用窗口inset
        ViewCompat.requestApplyInsets(findViewById(R.id.record_scrollview));

        // 根据Android版本清除浅色系统栏标志
        int uiVisibility = decorView.getSystemUiVisibility();
        // Clearing the light flags makes the bar icons draw in their light form.
        // LIGHT_NAVIGATION_BAR is only cleared from API 26 up, since that is where the flag is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+ 清除浅色状态栏和浅色导航栏标志
            decorView.setSystemUiVisibility(uiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            // Android 8.0以下只清除浅色状态栏标志
            decorView.setSystemUiVisibility(uiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        com.telmelio.util.Log.e("SoundRecorder onCreate");
        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // The stored preference index (default 0) picks the date pattern through TimeFormatter.
        mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(
                mSaveData.getInt(Preferences.DATE_FORMAT, 0), false));
        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mRecorder = new Recorder();
        mDataCenter = new DataCenter(this);
        // Registered before any recording or playback starts, so no state change is missed.
        mRecorder.setOnStateChangedListener(this);

        mIs24HoursFormat = mSaveData.getBoolean("is24HoursFormat",
                true);
        mSimpleDateFormat = mIs24HoursFormat ? new SimpleDateFormat("HH:mm")
                : new SimpleDateFormat("hh:mm a");
        // Measures free space on the external storage directory; the record path checks it before
        // each start.
        mDiskSpaceCalculator = new DiskSpaceCalculator();

        Bundle bundle = getIntent().getExtras();
        // Without extras the calendar stays at now, activityId stays 0 and recorderID stays -1, so
        // the screen opens for a new recording.
        if (bundle != null)
        {
            mDatecalendarForAddRecord.setTimeInMillis(bundle.getLong("StartDate",
                    System.currentTimeMillis()));
            mActivityId = bundle.getInt("activityId", 1);
            recorderID = bundle.getInt("id", -1);
        }

        // View references must exist before setRecorderPath, which hides the photo switcher,
        // toggles buttons and fills the note field.
        initResourceRefs();
        // Each listed exception is only printed, and the activity carries on with whatever
        // setRecorderPath had set up before the failure.
        try
        {
            setRecorderPath(recorderID);

        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The recorder bundle exists only when onSaveInstanceState found a non-empty sample, so a
        // screen that had recorded nothing starts fresh.
        if (icycle != null)
        {
            Bundle recorderState = icycle.getBundle(RECORDER_STATE_KEY);
            if (recorderState != null)
            {
                mRecorder.restoreState(recorderState);
                mSampleInterrupted = recorderState.getBoolean(SAMPLE_INTERRUPTED_KEY, false);
            }
        }
        // Filled only after setRecorderPath, because that call may replace the calendar with the
        // stored entry's create time.
        mBtnRecordDate.setText(mDateFormat.format(mDatecalendarForAddRecord.getTime()));
        mBtnRecordTime.setText(mSimpleDateFormat.format(mDatecalendarForAddRecord.getTime()));
        updateUi();

    }

    /**
     * Hides the switch to AddPhoto, so a loaded entry cannot be turned into a photo entry.
     */
    private void setOnlyHeaderForVoice()
    {

        mAddPhotoLayout.setVisibility(View.GONE);
    }

    /**
     * true shows only the record button; false hides it and shows play and stop instead.
     */
    private void setImgButtonsVisible(boolean isVisible)
    {
        if (isVisible)
        {

            mImgBtnPlayRecord.setVisibility(View.GONE);
            mImgBtnStopPalyRecord.setVisibility(View.GONE);
            mImgBtnRecord.setVisibility(View.VISIBLE);
        }
        else
        {

            mImgBtnPlayRecord.setVisibility(View.VISIBLE);
            mImgBtnStopPalyRecord.setVisibility(View.VISIBLE);
            mImgBtnRecord.setVisibility(View.GONE);
        }
    }

    /**
     * For an id of 0 or more, the entry is fetched as a BabyPhoto through DataCenter. Its note and
     * create time are copied into the form, and its file is handed to the Recorder only if it
     * exists on disk; a missing path or a missing file shows a toast and leaves the Recorder
     * without a sample.
     */
    private void setRecorderPath(int recorderID) throws IllegalArgumentException,
            IllegalStateException, IOException
    {
        if (recorderID < 0)
        {

            setImgButtonsVisible(true);
        }
        else
        {
            BabyPhoto recorder = mDataCenter.getBabyPhoto(recorderID);
            setOnlyHeaderForVoice();
            setImgButtonsVisible(false);
            String uriString = recorder.getPhotoUri();
            note = recorder.getNote();
            // A null or empty stored note leaves the field as inflated.
            if (note != null && !note.equals(""))
            {
                mEdtRecordNote.setText(note);
            }
            long time = recorder.getCreateTime();
            mDatecalendarForAddRecord.setTimeInMillis(time);
            if (uriString != null && !uriString.equals(""))
            {
                File file = new File(uriString);
                if (file.exists())
                {
                    mRecorder.setSmapleFile(file);
                }
                else
                {
                    Toast.makeText(this, getString(R.string.can_not_find_file), Toast.LENGTH_SHORT).show();
                }

            }
            else
            {
                Toast.makeText(this, getString(R.string.can_not_find_file), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Inflating the layout again replaces every view. The typed note is therefore read first, then
     * spacers, insets, view references, button texts and theme are all set up again on the new
     * views. The Recorder and the calendar are fields, so they carry over.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        com.telmelio.util.Log.e("onconfigchanged");
        super.onConfigurationChanged(newConfig);
        String typedNote = mEdtRecordNote.getText().toString();
        setContentView(R.layout.add_record);
        initializeSpacers();
        ViewCompat.requestApplyInsets(findViewById(R.id.record_scrollview));
        initResourceRefs();

        // A stored entry again gets its photo switcher hidden. The play/record button visibility
        // is restored by updateUi from the Recorder's state.
        if (recorderID > 0)
        {
            setOnlyHeaderForVoice();
        }
        mBtnRecordDate.setText(mDateFormat.format(mDatecalendarForAddRecord.getTime()));
        mBtnRecordTime.setText(mSimpleDateFormat.format(mDatecalendarForAddRecord.getTime()));
        // The note is refilled with the text the field held before the layout was inflated again.
        mEdtRecordNote.setText(typedNote);

        updateUi();
        setViewBackground();
    }

    /**
     * An empty sample saves nothing, so onCreate finds no recorder bundle after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        com.telmelio.util.Log.e("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (mRecorder.sampleLength() == 0)
            return;

        Bundle recorderState = new Bundle();

        // The Recorder writes its own state into a nested bundle, and the interrupted flag is
        // added alongside it.
        mRecorder.saveState(recorderState);
        recorderState.putBoolean(SAMPLE_INTERRUPTED_KEY, mSampleInterrupted);

        outState.putBundle(RECORDER_STATE_KEY, recorderState);

    }

    /**
     * Caches every view this class touches and makes this activity the click listener of each
     * clickable one. It has to run again after every setContentView, or the fields point at
     * detached views.
     */
    private void initResourceRefs()
    {
        mLinearLayoutTop = (LinearLayout) findViewById(R.id.layout_add_category_record);
        mScrollView = (ScrollView) findViewById(R.id.record_scrollview);
        mBtnRecordDate = (Button) findViewById(R.id.btn_record_date);
        mBtnRecordTime = (Button) findViewById(R.id.btn_record_time);
        mEdtRecordNote = (EditText) findViewById(R.id.edt_record_note);
        mTxtRecordTimeShow = (TextView) findViewById(R.id.txt_record_time);
        mTxtRecordTotalTimeShow = (TextView) findViewById(R.id.txt_pb_total_time);
        mTxtRecordCurrentTime = (TextView) findViewById(R.id.txt_pb_current_time);
        mPreBar = (ProgressBar) findViewById(R.id.progress_bar_show);
        mImgBtnPlayRecord = (ImageButton) findViewById(R.id.img_btn_play_record);
        mLayoutProgressBar = (LinearLayout) findViewById(R.id.layout_record_progress_bar);
        mImgBtnRecord = (ImageButton) findViewById(R.id.img_btn_record);
        mImgBtnStopPalyRecord = (ImageButton) findViewById(R.id.img_btn_stop_play);
        mBtnSave = (Button) findViewById(R.id.btnSave);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
        mAddPhotoLayout = (LinearLayout) findViewById(R.id.layout_add_photo_categroy_record);
        mBottomButtonBar = (LinearLayout) findViewById(R.id.bottom_button_bar);

        mAddPhotoLayout.setOnClickListener(this);
        mBtnRecordDate.setOnClickListener(this);
        mBtnRecordTime.setOnClickListener(this);
        mImgBtnPlayRecord.setOnClickListener(this);
        mImgBtnRecord.setOnClickListener(this);
        mImgBtnStopPalyRecord.setOnClickListener(this);

        mBtnSave.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

    }

    /**
     * Left empty; view lookup happens in initResourceRefs.
     */
    @Override
    protected void findViews()
    {
    }

    /**
     * Every clickable view on the screen is routed here and dispatched by id.
     */
    @Override
    public void onClick(View v)
    {
        // Clicks on disabled views are dropped.
        if (!v.isEnabled())
            return;

        int id = v.getId();
        // Switches to adding a photo. A flag is written to the "savePhotoTemporary" preferences,
        // and the current date and time are passed on as StartDate. commit() writes synchronously,
        // so the flag is stored before AddPhoto starts, and this screen finishes.
        if (id == R.id.layout_add_photo_categroy_record)
        {
            SharedPreferences.Editor mEdit = getSharedPreferences(
                    "savePhotoTemporary", MODE_PRIVATE).edit();
            mEdit.putBoolean("isFreshPhoto", true);
            mEdit.commit();
            Intent i = new Intent(AddRecorder.this, com.telmelio.babycare.activity.AddPhoto.class);
            Bundle bundle = new Bundle();
            bundle.putLong("StartDate", mDatecalendarForAddRecord.getTimeInMillis());
            i.putExtras(bundle);
            startActivity(i);
            finish();
        }
        else if (id == R.id.img_btn_record)
        {
            // 检查必要的权限
            if (!hasAudioRecordingPermissions()) {
                requestAudioRecordingPermissions();
            } else {
                // On Kindle Fire devices only a tip dialog is shown and recording never starts.
                if (DeviceUtils.isKindleFire())
                {// For kindle fire used
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.tips_camera);
                    builder.setMessage(R.string.photo_tips);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                    return;
                }
                // The record button toggles: in the idle state it starts a recording after the
                // storage checks, and in the recording state it stops it. Other states do nothing.
                if (mRecorder.state() == Recorder.IDLE_STATE)
                {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        mSampleInterrupted = true;
                        mErrorUiMessage = getResources().getString(R.string.no_sdcard);
                        updateUi();
                    }
                    else if (mDiskSpaceCalculator.pollDiskSpace() < 1024)
                    {
                        mSampleInterrupted = true;
                        mErrorUiMessage = getResources().getString(R.string.storage_is_full);
                        updateUi();
                    }
                    else
                    {
                        // Any exception from the start is caught. It sets the interrupted flag and
                        // a message containing the exception text, and shows a toast pointing at
                        // the permission settings.
                        try {
                            mRecorder.startRecording();
                        } catch (Exception e) {
                            com.telmelio.util.Log.e("Recording start failed: " + e.getMessage());
                            mSampleInterrupted = true;
                            mErrorUiMessage = "录音启动失败: " + e.getMessage();
                            updateUi();
                            
                            // 如果在录音时发生异常，可能是权限问题，提示重新授权
                            Toast.makeText(this, "录音启动失败，请检查权限设置", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else if (mRecorder.state() == Recorder.RECORDING_STATE)
                {
                    mRecorder.stop();
                }
            }
        }
        else if (id == R.id.img_btn_play_record)
        {
            // The play button toggles: idle starts playback, playing calls onPause, and the paused
            // PLAYBACK_STATE resumes by calling startPlayback again.
            if (mRecorder.state() == Recorder.IDLE_STATE)
            {
                updateUi();
                mRecorder.startPlayback();
            }
            else if (mRecorder.state() == Recorder.PLAYING_STATE)
            {
                mRecorder.onPause();
            }
            else if (mRecorder.state() == Recorder.PLAYBACK_STATE)
            {
                mRecorder.startPlayback();
            }
        }
        else if (id == R.id.img_btn_stop_play)
        {
            com.telmelio.util.Log.e("CLick stop");
            // After stopping, the progress bar and the current-time label are reset here directly,
            // since updateTimerView only writes them while playing.
            mRecorder.stopPlayback();
            mPreBar.setProgress(0);
            mTxtRecordCurrentTime.setText("00:00");
        }
        else if (id == R.id.btnSave)
        {
            // Stopping first ends any recording or playback before saveSample reads the sample
            // length and file.
            mRecorder.stop();
            if (recorderID < 0)
            {
                saveSample();
            }
            else
            {
                // A loaded entry only gets its note and time updated. Its audio file is left as
                // stored.
                mDataCenter.updateEventNote(recorderID, mEdtRecordNote
                        .getText().toString(), mDatecalendarForAddRecord
                        .getTimeInMillis());
            }
            this.finish();
            startActivity(new Intent(this,
                    History.class));
        }
        else if (id == R.id.btnCancel)
        {
            // Only a new recording's sample is deleted on cancel; a loaded entry's file is kept.
            if (recorderID < 0)
            {
                mRecorder.delete();
            }
            this.finish();
            backToMain(this, mActivityId);
        }
        else if (id == R.id.btn_record_date)
        {
            showDatePickerDialog();
        }
        else if (id == R.id.btn_record_time)
        {
            showTimePickerDialog(mIs24HoursFormat);
        }
    }

    /**
     * 处理权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant counts only if there is at least one result and every result is granted. An
        // empty array, which the platform reports when a request is interrupted, is treated as a
        // denial. The branch repeats the checks of the record branch in onClick, so the two must
        // be kept in step.
        if (requestCode == REQUEST_CODE_RECODER) {
            // 检查是否获得了所有需要的权限
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            
            if (grantResults.length > 0 && granted) {
                // 权限已授予，继续录音流程
                if (DeviceUtils.isKindleFire()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.tips_camera);
                    builder.setMessage(R.string.photo_tips);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                    return;
                }
                if (mRecorder.state() == Recorder.IDLE_STATE) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        mSampleInterrupted = true;
                        mErrorUiMessage = getResources().getString(R.string.no_sdcard);
                        updateUi();
                    } else if (mDiskSpaceCalculator.pollDiskSpace() < 1024) {
                        mSampleInterrupted = true;
                        mErrorUiMessage = getResources().getString(R.string.storage_is_full);
                        updateUi();
                    } else {
                        try {
                            mRecorder.startRecording();
                        } catch (Exception e) {
                            com.telmelio.util.Log.e("Recording start failed: " + e.getMessage());
                            mSampleInterrupted = true;
                            mErrorUiMessage = "录音启动失败: " + e.getMessage();
                            updateUi();
                            Toast.makeText(this, "录音启动失败，请检查权限设置", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (mRecorder.state() == Recorder.RECORDING_STATE) {
                    mRecorder.stop();
                }
            } else {
                // 权限未授予
                Toast.makeText(this, R.string.permission_help_record, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog opens on the calendar's current date. onDateSet changes only the year, month and
     * day, so the chosen hour and minute are kept. The month is zero-based in both the picker and
     * Calendar, so it passes straight through.
     */
    private void showDatePickerDialog()
    {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth)
            {
                mDatecalendarForAddRecord.set(year, monthOfYear, dayOfMonth);
                mBtnRecordDate.setText(mDateFormat.format(mDatecalendarForAddRecord.getTime()));
            }
        }, mDatecalendarForAddRecord.get(Calendar.YEAR), mDatecalendarForAddRecord
                .get(Calendar.MONTH), mDatecalendarForAddRecord
                .get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Only HOUR_OF_DAY and MINUTE are changed, so the date and seconds stay as they were. The
     * title and button text are set after show(), because an AlertDialog creates its buttons only
     * when shown.
     */
    private void showTimePickerDialog(boolean is24HoursFormat)
    {
        CustomTimePickerDialog dialog = new CustomTimePickerDialog(
                new ContextThemeWrapper(this, ThemeSettings
                        .getDialogTheme(mBabySkin)),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                            int minute)
                    {
                        mDatecalendarForAddRecord.set(Calendar.HOUR_OF_DAY,
                                hourOfDay);
                        mDatecalendarForAddRecord.set(Calendar.MINUTE, minute);
                        mBtnRecordTime
                                .setText(mSimpleDateFormat.format(mDatecalendarForAddRecord
                                        .getTime()));
                    }
                }, mDatecalendarForAddRecord.get(Calendar.HOUR_OF_DAY),
                mDatecalendarForAddRecord.get(Calendar.MINUTE),
                is24HoursFormat);
        dialog.show();
        // The title shows the time held when the dialog opened; it is not updated as the picker
        // moves.
        dialog.setTitle(TimeFormatter.formatTime(
                mDatecalendarForAddRecord.get(Calendar.HOUR_OF_DAY),
                mDatecalendarForAddRecord.get(Calendar.MINUTE),
                is24HoursFormat));
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).setText(
                R.string.ok);
    }

    /**
     * Back is always consumed and always finishes the screen. Before that, the state decides the
     * cleanup: playing calls stop, recording calls clear, and idle finishes at once. Other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            switch (mRecorder.state())
            {
                case Recorder.IDLE_STATE:
                    finish();
                    break;

                case Recorder.PLAYING_STATE:
                    mRecorder.stop();
                    break;

                case Recorder.RECORDING_STATE:
                    mRecorder.clear();
                    break;

            }
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Recording or playback is stopped whenever the screen leaves view.
     */
    @Override
    public void onStop()
    {
        com.telmelio.util.Log.e("SoundRecorder onStop");
        mRecorder.stop();
        super.onStop();
    }

    /**
     * The flag is taken before stop(), so it is true only when pausing cut off an active
     * recording. onSaveInstanceState then saves it.
     */
    @Override
    protected void onPause()
    {
        mSampleInterrupted = mRecorder.state() == Recorder.RECORDING_STATE;
        mRecorder.stop();
        com.telmelio.util.Log.e("SoundRecorder onPause");
        super.onPause();

    }

    /**
     * Combines the baby id, the constant 1, the calendar time, the note text and the sample file's
     * absolute path. sampleFile() is dereferenced without a check; in this class it is called only
     * from saveSample, after the sample-length check.
     */
    public BabyVoiceRecord getRecord()
    {
        return new BabyVoiceRecord(mBabyID, 1, mDatecalendarForAddRecord
                .getTimeInMillis(), mEdtRecordNote.getText().toString(), mRecorder
                .sampleFile().getAbsolutePath());
    }

    /**
     * A zero-length sample, or a sample file missing on disk, only shows a toast. Otherwise a
     * freshly built record is inserted through DataCenter.
     */
    private void saveSample()
    {
        if (mRecorder.sampleLength() == 0)
        {
            Toast.makeText(this, getString(R.string.can_not_find_file), Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            BabyVoiceRecord babyVoiceRecord = this.getRecord();
            if (babyVoiceRecord != null)
            {
                File file = new File(babyVoiceRecord.getRecordUri());
                if (file.exists())
                {
                    mDataCenter.insertRecord(getRecord());
                }
                else
                {
                    Toast.makeText(this, getString(R.string.can_not_find_file), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reapplying the theme on each resume picks up a baby or skin change made on another screen.
     */
    @Override
    protected void onResume()
    {

        super.onResume();
        com.telmelio.util.Log.e("SoundRecorder onResume");
        setViewBackground();
    }

    /**
     * 根据baby的皮肤设置各视图的背景
     */

    private void setViewBackground()
    {
        // The skin is read again under the current baby id. Its value indexes the ThemeSettings
        // background arrays, so it must lie within their bounds.
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSaveData.getInt(mBabyID + "", 0);
        mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        mLinearLayoutTop.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
        ThemeSettings.setEditTextColor(mBabySkin, mEdtRecordNote);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnRecordDate);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnRecordTime);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnSave);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnCancel);
        ThemeSettings.setImageButtonBackground(mBabySkin, mImgBtnStopPalyRecord, this);
        ThemeSettings.setImageButtonBackground(mBabySkin, mImgBtnPlayRecord, this);
        ThemeSettings.setImageButtonBackground(mBabySkin, mImgBtnRecord, this);
        ThemeSettings.setBackground(mScrollView, mBabySkin);
    }

    /**
     * Converts seconds to mm:ss. For example, 125 gives minute 2 and second 5, so the result is
     * "02:05". Minutes are not capped, so 6000 seconds gives "100:00".
     */
    private String getRecordFormatTime(int time)
    {
        int minute = (int) time / 60;
        int second = (int) time % 60;
        String secondtr = String.format("%02d", second);
        String minutetr = String.format("%02d", minute);
        return minutetr + ":" + secondtr;
    }

    /**
     * While recording, the progress layout is hidden and the elapsed time is shown. While playing,
     * the bar's maximum is the player's duration in whole seconds; for example, 65400 ms gives 65,
     * matching the progress() scale used here. Other states leave the views untouched and end the
     * loop.
     */
    private void updateTimerView()
    {
        int state = mRecorder.state();
        boolean ongoing = state == Recorder.RECORDING_STATE ||
                state == Recorder.PLAYING_STATE;

        if (state == Recorder.RECORDING_STATE)
        {
            mLayoutProgressBar.setVisibility(View.GONE);
            String time = getRecordFormatTime(mRecorder.progress());
            mTxtRecordTimeShow.setText(time);
        }
        else if (state == Recorder.PLAYING_STATE)
        {
            mLayoutProgressBar.setVisibility(View.VISIBLE);
            mTxtRecordTimeShow.setVisibility(View.GONE);
            mPreBar.setMax(mRecorder.getMediaPlayer().getDuration() / 1000);
            mPreBar.setProgress(mRecorder.progress());
            String time = getRecordFormatTime(mRecorder.progress());
            mTxtRecordCurrentTime.setText(time);
            mTxtRecordTotalTimeShow.setText(getRecordFormatTime(mRecorder
                    .getMediaPlayer().getDuration() / 1000));
        }

        if (ongoing)
        {
            // Each call schedules one more run a second later, which continues the refresh while
            // the state lasts.
            mHandler.postDelayed(mUpdateTimer, 1000);
        }
    }

    /**
     * Maps the Recorder state to the visible buttons and their icons. Idle shows record when there
     * is no sample, and play when there is one. Playing shows pause and stop, paused playback
     * shows play and stop, and recording turns the record button into a stop icon. It ends by
     * calling updateTimerView, which starts the timer loop when needed.
     */
    private void updateUi()
    {

        switch (mRecorder.state())
        {
            case Recorder.IDLE_STATE:
                if (mRecorder.sampleLength() == 0)
                {
                    setImgButtonsVisible(true);
                    mImgBtnRecord.setEnabled(true);
                    mImgBtnRecord.setFocusable(true);
                    mImgBtnRecord.setImageResource(R.drawable.ic_btn_record);
                }
                else
                {
                    setImgButtonsVisible(false);
                    mImgBtnPlayRecord.setEnabled(true);
                    mImgBtnPlayRecord.setFocusable(true);
                    mImgBtnPlayRecord.setImageResource(R.drawable.ic_btn_play);
                }
                break;

            case Recorder.PLAYING_STATE:
                setImgButtonsVisible(false);
                mImgBtnPlayRecord.setEnabled(true);
                mImgBtnPlayRecord.setFocusable(true);
                mImgBtnPlayRecord.setImageResource(R.drawable.ic_btn_pause);
                mImgBtnStopPalyRecord.setEnabled(true);
                mImgBtnStopPalyRecord.setFocusable(true);
                mImgBtnStopPalyRecord.setImageResource(R.drawable.ic_btn_stopplay);
                break;

            case Recorder.PLAYBACK_STATE:
                setImgButtonsVisible(false);
                mImgBtnPlayRecord.setEnabled(true);
                mImgBtnPlayRecord.setFocusable(true);
                mImgBtnPlayRecord.setImageResource(R.drawable.ic_btn_play);

                mImgBtnStopPalyRecord.setEnabled(true);
                mImgBtnStopPalyRecord.setImageResource(R.drawable.ic_btn_stopplay);
                break;

            case Recorder.RECORDING_STATE:
                setImgButtonsVisible(true);
                mImgBtnRecord.setEnabled(true);
                mImgBtnRecord.setFocusable(true);
                mImgBtnRecord.setImageResource(R.drawable.ic_btn_stop);
                break;
        }

        updateTimerView();
    }

    /**
     * Called by the Recorder. Entering the playing or recording state clears the interrupted flag
     * and the error text. Entering the recording state also resets the disk-space baseline, so
     * usage is measured from this recording's start.
     */
    public void onStateChanged(int state)
    {
        if (state == Recorder.PLAYING_STATE || state == Recorder.RECORDING_STATE)
        {
            mSampleInterrupted = false;
            mErrorUiMessage = null;
        }
        if (state == Recorder.RECORDING_STATE)
        {
            mDiskSpaceCalculator.reset();
        }
        updateUi();
    }

    /**
     * IN_CALL_RECORD_ERROR, and any code not listed, leave the message null, so no dialog is
     * shown. The dialog cannot be cancelled and closes only through OK.
     */
    public void onError(int error)
    {
        Resources res = getResources();

        String message = null;
        switch (error)
        {
            case Recorder.SDCARD_ACCESS_ERROR:
                message = res.getString(R.string.no_sdcard);
                break;
            case Recorder.IN_CALL_RECORD_ERROR:
                break;
            case Recorder.INTERNAL_ERROR:
                message = "app internal";
                break;
        }
        if (message != null)
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Tracks free bytes on external storage and estimates how fast they are being used up,
     * measured from the largest free value seen since the last reset.
     */
    protected class DiskSpaceCalculator
    {

        private File mFile = null;

        /**
         * -1 means no rate is known yet; timeRemaining then returns -1.
         */
        private long mBytesPerSecond = -1;

        /**
         * Time of the last poll whose free-space value differed from the one before.
         */
        private long mPollTime;

        private long mStartTime;

        private long mStartBytesRemaining;

        private long mBytesRemaining;

        public DiskSpaceCalculator()
        {
            mFile = Environment.getExternalStorageDirectory();
        }

        /**
         * The block count is cast to long before multiplying, which keeps large volumes from
         * overflowing int arithmetic.
         */
        public long pollDiskSpace()
        {
            StatFs stat = new StatFs(mFile.getAbsolutePath());
            long availSize = (long) stat.getAvailableBlocks() * stat.getBlockSize();

            long now = System.currentTimeMillis();

            // An unchanged value returns early, so neither the poll time nor the rate is updated.
            if (availSize == mBytesRemaining)
                return availSize;

            mPollTime = now;

            mBytesRemaining = availSize;

            // After a reset the baseline is -1, so the first poll always becomes the new baseline,
            // as does any later rise in free space.
            if (availSize > mStartBytesRemaining)
            {
                mStartBytesRemaining = availSize;
                mStartTime = now;
                return availSize;
            }

            // For example, a baseline of 5,000,000 bytes that drops to 4,000,000 after 10 s gives
            // 1,000,000 used and a rate of 100,000 bytes per second.
            long bytesUsed = mStartBytesRemaining - availSize;

            long timeRunning = (now - mStartTime) / 1000;

            // Elapsed time is counted in whole seconds; under one second the earlier rate is kept,
            // which avoids dividing by zero.
            if (timeRunning > 0)
                mBytesPerSecond = bytesUsed / timeRunning;

            return availSize;
        }

        /**
         * Returns the estimated seconds until the free space is used up. The bytes consumed since
         * the last poll are subtracted first; for example, 4,000,000 remaining at 100,000 per
         * second, 2000 ms after the poll, gives (4,000,000 - 200,000) / 100,000 = 38.
         */
        public long timeRemaining()
        {
            if (mBytesPerSecond <= 0)
                return -1;

            long timeLast = System.currentTimeMillis() - mPollTime;

            return (mBytesRemaining - (mBytesPerSecond * timeLast / 1000)) / mBytesPerSecond;
        }

        /**
         * Setting every byte count to -1 makes the next poll start a new baseline and restamps
         * mStartTime.
         */
        public void reset()
        {
            mBytesPerSecond = -1;
            mBytesRemaining = -1;
            mStartBytesRemaining = -1;
        }
    }

    /**
     * Home goes back to BabyCareMain and clears the activities above it. Every item returns true,
     * so any other item is consumed without action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, BabyCareMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除位于其上的 Activity
                startActivity(intent);
                finish();
                return true;
        }
        return true;
    }

    /**
     * 初始化间距视图并设置窗口inset以实现edge-to-edge
     */
    private void initializeSpacers()
    {
        // Each spacer found gets a listener that sets its height to the matching inset: top of the
        // status bars, or bottom of the navigation bars. The insets are returned unchanged so
        // other views receive them too. Spacers absent from the layout are skipped. This must run
        // after setContentView and before insets are requested.
        View statusBarSpacer = findViewById(R.id.status_bar_spacer);
        View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        ScrollView scrollView = (ScrollView) findViewById(R.id.record_scrollview);

        // 处理内联状态栏间距
        if (statusBarSpacerInline != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacerInline, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBarHeight;
                v.requestLayout();
                
                // 状态栏可见时应用相应的颜色更新
                applySystemBarColors(mBabySkin);
                return insets;
            });
        }
        
        // 处理顶级状态栏间距
        if (statusBarSpacer != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacer, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = statusBarHeight;
                v.requestLayout();
                return insets;
            });
        }

        // 处理导航栏间距
        if (navigationBarSpacer != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(navigationBarSpacer, (v, insets) -> {
                int navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = navBarHeight;
                v.requestLayout();
                return insets;
            });
        }
        else
        {
            Log.w("AddRecorder", "Navigation bar spacer is null!");
        }

        // 为滚动视图设置inset监听器，保持默认处理
        if (scrollView != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(scrollView, (v, insets) -> {
                // 保持默认的inset处理，不进行额外的padding调整
                return insets;
            });
        }

        // 应用初始间距颜色
        ThemeSettings.applySpacerColors(statusBarSpacer, statusBarSpacerInline, navigationBarSpacer, mBabySkin, "AddRecorder");
    }

    /**
     * 根据皮肤主题应用状态栏和导航栏颜色
     */
    private void applySystemBarColors(int babySkin)
    {
        // Delegates to ThemeSettings with this activity as the window owner.
        ThemeSettings.applySystemBarColors(this, babySkin, "AddRecorder");
    }

    /**
     * Left empty; values are set up in onCreate.
     */
    @Override
    protected void initializeValues() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setStartAndEndCalendar(Event event) {

    }
}
