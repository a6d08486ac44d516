/*
 * Base for the screens that record or edit a baby event. It applies the theme and action bar,
 * loads the selected baby, and keeps a start Calendar and an end Calendar that the date and time
 * pickers write into. In onCreate, initData opens a DataCenter, may switch the stored baby id when
 * launched from a widget, and reads the baby's skin and the 24-hour setting; the action bar title
 * and home icon then come from that baby. Each picker method opens a themed dialog whose listener
 * calls back into a setter here. The setter updates mStartCalendar or mEndCalendar, resets an end
 * earlier than the start to now with a toast, and refreshes button text, durations and seek-bar
 * ranges. Subclasses supply findViews, initializeValues, setListeners and setStartAndEndCalendar,
 * and call refreshHistory after saving.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.dialog.CustomTimePickerDialog;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycare.util.EdgeToEdgeUtils;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.babycareplus.widget.BabyWidgetProvider;
import com.telmelio.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public abstract class BaseEventActivity extends AppCompatActivity {

    /**
     * Set to the current instance at the end of onCreate and returned by getActivity and
     * getContext, so each new onCreate replaces the previous value.
     */
    private static Activity activity;
    private static Context context;
    protected BabyCarePlus mBabyCarePlus;
    protected DataCenter mDataCenter;
    protected boolean mIs24HoursFormat;
    /**
     * mStartCalendar and mEndCalendar both start at the current time in initData, and the picker
     * callbacks change only their date or time fields; mLastCalendar is not assigned in this
     * class.
     */
    protected Calendar mStartCalendar, mEndCalendar, mLastCalendar;
    /**
     * mBabySkin is the theme index stored under the baby id as the preference key, and is 0 when
     * unset.
     */
    protected int mBabyId, mBabySkin;
    protected SharedPreferences mSaveData;
    protected SimpleDateFormat mDateFormat;
    protected int mPosition = -1;
    protected BabyInfo mBabyInfo;
    protected String mImgUri;
    public Bitmap babyImage;
    protected ArrayList<Integer> ids;
    /**
     * Optional; when set, each breast time pick resets their maximum to the start-to-end span in
     * minutes.
     */
    protected SeekBar mSeekBarLeft, mSeekBarRight;
    /**
     * Event type returned by getPausedEventType and cached by isHavePausedEvent for use in the
     * continue dialog.
     */
    int mPausedEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, because Android needs it set before the
        // window's views are built.
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);
        com.telmelio.babycare.util.EdgeToEdgeUtils.setupActionBarEdgeToEdge(this);
        Log.e("BaseEventActivity.java in 88:Run", "Start");
        initData();
        // initData already set these from the same preference; reading again picks up any baby id
        // that initData just stored from a widget launch.
        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabyInfo = mDataCenter.getBabyInfoByID(mBabyId);
        Log.e("BaseEventActivity.java in 88:mBabyInfo", mBabyInfo + "");
        applySystemBarColors(mBabySkin);
        // initActionBar reads mBabyInfo, mBabySkin and mDataCenter, so it must run after initData.
        initActionBar();
        // The static references are assigned last, so until this point getActivity and getContext
        // still return the previous instance, or null.
        context = this;
        activity = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Insets are applied after super.setContentView because the root view exists only once the
        // layout has been inflated.
        com.telmelio.babycare.util.EdgeToEdgeUtils.applyActionBarSystemWindowInsetsToRoot(this);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        Log.e("BaseEventActivity.java in 116:initActionBar", "initActionBar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The baby name is wrapped in a white font tag and parsed as HTML, so the title is drawn
        // in white over the themed bar.
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + BabyWidgetData.getBabyName(mBabyInfo) + "</font>"));

        // Id 0 means no baby, which changeBabyIcon maps to the default avatar.
        if (mBabyId != 0) {
            changeBabyIcon(mBabyId);
        } else {
            changeBabyIcon(0);

        }
        ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
        Log.e("BaseEventActivity.java in 116:mBabySkin", mBabySkin + "");

    }

    protected abstract void findViews();

    protected abstract void initializeValues();

    protected abstract void setListeners();

    public static void restartBabyCareMain() {
        // The size is read once, and every non-null activity held in ThemeSettings.activityList is
        // finished before the list is cleared.
        int size = ThemeSettings.activityList.size();

        for (int i = 0; i < size; i++) {
            if (ThemeSettings.activityList.get(i) != null) {
                ((Activity) ThemeSettings.activityList.get(i)).finish();
            }
        }
        ThemeSettings.activityList.clear();
    }

    /**
     * Resolves the baby's image path and falls back to null when the id is 0, when the stored path
     * is not an existing file, or when looking it up throws, such as new File on a null path. A
     * null path makes getBabyImage use the bundled avatar, and the scaled bitmap becomes the
     * home-as-up icon.
     */
    public void changeBabyIcon(int babyId) {

        if (babyId != 0) {
            mBabyInfo = mDataCenter.getBabyInfoByID(babyId);
            try {
                if (new File(mBabyInfo.getImgUri()).exists()) {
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
        Log.e(mImgUri + "8888888888888888");
        babyImage = getBabyImage(mImgUri);
        BitmapDrawable bd = new BitmapDrawable(babyImage);
        getSupportActionBar().setHomeAsUpIndicator(bd);
    }

    /**
     * Decodes the file, or the ic_avatar drawable if the path is null or the file cannot be
     * decoded. It then scales the bitmap to 100 by 100 dp converted to pixels, stores it in
     * babyImage and returns it.
     */
    public Bitmap getBabyImage(String babyImgUri) {

        if (babyImgUri != null) {
            babyImage = BitmapFactory.decodeFile(babyImgUri);
            if (babyImage == null) {
                babyImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
            }
        } else {
            babyImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
        }


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int photoShowHeight = PublicFunction.dip2px(this, 100);
        int photoShowwidth = PublicFunction.dip2px(this, 100);

        babyImage = Bitmap.createScaledBitmap(babyImage, photoShowwidth, photoShowHeight, true);

        return babyImage;
    }

    private void initData() {
        // The date format choice defaults to ordinal 0 when unset, and TimeFormatter turns it into
        // the pattern used for every date button.
        int dateFormatOrdinal = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE).getInt(Preferences.DATE_FORMAT, 0);
        mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(dateFormatOrdinal, false));

        mSaveData = this.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();


        mDataCenter = new DataCenter(this);
        // The database stays open for this activity's queries until refreshHistory closes it.
        mDataCenter.openDataBase();

        // A launch with extras may carry an appWidgetId. If a baby was mapped to that widget under
        // "TheSelectedBabyIDToWidget" plus the id, that baby becomes the stored BABY_ID, committed
        // before it is read back below.
        if (extras != null) {
            SharedPreferences.Editor edit = mSaveData.edit();
            if (!mDataCenter.isThereActiveReminder()) {
                Log.v("this is no active reminder");
            }
            int widgetId = extras.getInt("appWidgetId", -1);
            int extrasBabyIDToWidget = mSaveData.getInt("TheSelectedBabyIDToWidget" + widgetId, -1);

            // A missing widget id gives -1 and a missing mapping also gives -1, and in either case
            // BABY_ID is left unchanged.
            if (extrasBabyIDToWidget != -1) {
                edit.putInt(BabyCarePlus.BABY_ID, extrasBabyIDToWidget);
            }

            edit.commit();
        }

        mBabyCarePlus = (BabyCarePlus) getApplicationContext();
        // Defaults to baby 1 when nothing has been stored.
        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabyInfo = mDataCenter.getBabyInfoByID(mBabyId);
        // The skin is stored under the plain baby id string, e.g. key "3" for baby 3.
        mBabySkin = mSaveData.getInt(mBabyId + "", 0);
        // 24-hour display is on unless the preference turns it off.
        mIs24HoursFormat = mSaveData.getBoolean("is24HoursFormat", true);
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();

        Log.e("ylendcalenderStart" + mEndCalendar.getTimeInMillis());
    }

    /**
     * Opens a date picker seeded from the end or start calendar, and DateSetListener sends the
     * choice to setBtnDatePickerTextByDateDialogReturn. The positive button text is replaced after
     * show(), because dialog buttons exist only once the dialog is shown.
     */
    protected void showDatePickerDialog(Button btnDatePicker, boolean setEndDate) {
        int year, month, day;

        year = (setEndDate ? mEndCalendar : mStartCalendar).get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects and returns.
        month = (setEndDate ? mEndCalendar : mStartCalendar).get(Calendar.MONTH);
        day = setEndDate ? mEndCalendar.get(Calendar.DAY_OF_MONTH) : mStartCalendar.get(Calendar.DAY_OF_MONTH);
        DateSetListener dateSetListener = new DateSetListener(btnDatePicker, setEndDate);

        DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)), dateSetListener, year, month, day);
        dialog.show();
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(R.string.ok);
    }

    // For gallery3d content URIs a marker string is returned instead of a file path
    protected String getRealPathFromURI(Uri contentUri) {
        // Queries the data and display-name columns and returns the file path from the first row.
        // It returns the marker for a non-empty URI that yields no row, and an empty string when
        // anything throws; a null cursor throws at getColumnIndexOrThrow and so also yields an
        // empty string.
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};

        String result = "";
        try {
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor != null && cursor.moveToFirst()) {
                column_index = cursor.getColumnIndex(proj[0]);
                if (contentUri.toString().startsWith("content://com.google.android.gallery3d")) {
                    int name = cursor.getColumnIndex(proj[1]);
                    if (name != -1) {
                        result = "garllery3d";
                    }
                } else {
                    result = cursor.getString(column_index);
                }
            } else {
                if (contentUri != null)
                {
                    if (contentUri.toString().length() > 0) {
                        result = "garllery3d";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    protected void showTimePickerDialog(Button btnTimePicker, boolean setEndTime) {

        // When the end time is being edited and the end already lies before the start, the end is
        // reset to now with a toast before the dialog opens, so the picker starts from the current
        // time.
        if (setEndTime && mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
            showShortToast(getString(R.string.end_time_later_than_start_time));
            mEndCalendar.setTimeInMillis(System.currentTimeMillis());
        }

        int minute = (setEndTime ? mEndCalendar : mStartCalendar).get(Calendar.MINUTE);
        int hour = setEndTime ? mEndCalendar.get(Calendar.HOUR_OF_DAY) : mStartCalendar.get(Calendar.HOUR_OF_DAY);
        TimeSetListener timeSetListener = new TimeSetListener(btnTimePicker, setEndTime);

        // The dialog uses the skin's dialog theme and the 24-hour flag, and its title shows the
        // starting time in the same format.
        CustomTimePickerDialog dialog = new CustomTimePickerDialog(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)), timeSetListener, hour, minute, mIs24HoursFormat);
        dialog.show();
        dialog.setTitle(TimeFormatter.formatTime(hour, minute, mIs24HoursFormat));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.ok));
    }

    /**
     * Same flow as showTimePickerDialog, but BreastTimeSetListener also refreshes the total, the
     * left and right scale texts and the seek-bar ranges. The dialog does not block, so the
     * returned calendar still holds its value from before the pick and changes only once the user
     * confirms.
     */
    public Calendar showButtonTimePickerAndSetText(Button btnTimePicker, boolean setEndTime, TextView textViewTotalTimeShow, TextView textViewLeftScaleTextTotal, TextView textViewLeftScaleTextHalf, TextView textViewRightScaleTextTotal, TextView textViewRightScaleTextHalf) {

        if (setEndTime && mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
            showShortToast(getString(R.string.end_time_later_than_start_time));
            mEndCalendar.setTimeInMillis(System.currentTimeMillis());
        }

        int minute = (setEndTime ? mEndCalendar : mStartCalendar).get(Calendar.MINUTE);
        int hour = setEndTime ? mEndCalendar.get(Calendar.HOUR_OF_DAY) : mStartCalendar.get(Calendar.HOUR_OF_DAY);
        BreastTimeSetListener timeSetListener = new BreastTimeSetListener(btnTimePicker, setEndTime, textViewTotalTimeShow, textViewLeftScaleTextTotal, textViewLeftScaleTextHalf, textViewRightScaleTextTotal, textViewRightScaleTextHalf);

        CustomTimePickerDialog dialog = new CustomTimePickerDialog(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)), timeSetListener, hour, minute, mIs24HoursFormat);
        dialog.show();
        dialog.setTitle(TimeFormatter.formatTime(hour, minute, mIs24HoursFormat));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.ok));
        if (setEndTime) {
            return mEndCalendar;
        } else {
            return mStartCalendar;
        }
    }

    /**
     * Same flow as showButtonTimePickerAndSetText, but the callback fills hour, minute and second
     * fields of the duration instead of the breast scales.
     */
    public Calendar showButtonTimePickerAndSetTextInDuration(Button btnTimePicker, boolean setEndTime, TextView textViewTotalTimeShow, TextView txtHourTimeShow, TextView txtMinuteTimeShow, TextView txtSecondTimeShow) {

        if (setEndTime && mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
            showShortToast(getString(R.string.end_time_later_than_start_time));
            mEndCalendar.setTimeInMillis(System.currentTimeMillis());
        }

        int minute = (setEndTime ? mEndCalendar : mStartCalendar).get(Calendar.MINUTE);
        int hour = setEndTime ? mEndCalendar.get(Calendar.HOUR_OF_DAY) : mStartCalendar.get(Calendar.HOUR_OF_DAY);
        DurationTimeSetListener timeSetListener = new DurationTimeSetListener(btnTimePicker, setEndTime, textViewTotalTimeShow, txtHourTimeShow, txtMinuteTimeShow, txtSecondTimeShow);

        CustomTimePickerDialog dialog = new CustomTimePickerDialog(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)), timeSetListener, hour, minute, mIs24HoursFormat);
        dialog.show();
        dialog.setTitle(TimeFormatter.formatTime(hour, minute, mIs24HoursFormat));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.ok));
        if (setEndTime) {
            return mEndCalendar;
        } else {
            return mStartCalendar;
        }
    }

    /**
     * Only a new end date is checked against the start: an end before the start is replaced by the
     * current time with a toast. A new start date is not compared with the end.
     */
    protected void setBtnDatePickerTextByDateDialogReturn(Button btnDatePicker, boolean setEndDate, int year, int month, int day) {
        if (setEndDate) {
            setDateCalendar(mEndCalendar, year, month, day);
            if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
                showShortToast(getString(R.string.end_time_later_than_start_time));
                mEndCalendar.setTimeInMillis(System.currentTimeMillis());
            }
            btnDatePicker.setText(mDateFormat.format(mEndCalendar.getTime()));
        } else {
            setDateCalendar(mStartCalendar, year, month, day);
            btnDatePicker.setText(mDateFormat.format(mStartCalendar.getTime()));
        }
    }


    /**
     * Writes end minus start, converted to seconds, as day, hour and minute text using
     * PublicFunction.
     */
    public void setTextViewReturnTime(TextView textViewTotalTimeShow) {
        long timeMillis = mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis();
        String time = PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(timeMillis)), this);
        textViewTotalTimeShow.setText(time);
    }

    /**
     * Splits a span into hours, minutes and seconds and shows each through getDoubleTime. Whole
     * days are taken out of the hour count and are not displayed.
     */
    protected void setTextViewReturnTimeFormat(long timeMillis, TextView txtHourTimeShow, TextView txtMinuteTimeShow, TextView txtSecondTimeShow) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        calendar.set(Calendar.YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_YEAR, 0);

        // For 90061000 ms: 90061 seconds gives 1 day, hour 25 − 24 = 1, minute 1501 % 60 = 1, and
        // second 1.
        int totalSeconds = (int) (timeMillis / 1000);
        int days = totalSeconds / 60 / 60 / 24;
        int hour = totalSeconds / 60 / 60 - days * 24;
        int minute = (totalSeconds / 60) % 60;
        int second = totalSeconds % 60;


        txtHourTimeShow.setText(TimeFormatter.getDoubleTime(hour));
        txtMinuteTimeShow.setText(" " + TimeFormatter.getDoubleTime(minute));
        txtSecondTimeShow.setText(" " + TimeFormatter.getDoubleTime(second));

    }


    /**
     * Shows the full span when totalTime is true, otherwise half of it; for a 30-minute span, the
     * half is 900 seconds before formatting.
     */
    public void setBreastAdvancedScale(TextView textViewBreastAdvancedScale, boolean totalTime) {
        long timeMillis;

        if (totalTime) {
            timeMillis = mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis();
            String time = PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(timeMillis)), this);
            textViewBreastAdvancedScale.setText(time);
        } else {
            timeMillis = (mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis()) / 2;
            String time = PublicFunction.getBtnDurationTxtDayHourMin((TimeFormatter.longMiliSecond2Second(timeMillis)), this);
            textViewBreastAdvancedScale.setText(time);
        }
    }

    /**
     * Ticks the pin box only when this event type's reminder is active and its predicted end
     * equals the event's end time; the box is never unticked here.
     */
    protected void setCheckBoxState(EnumManager.EventType status, Event event, CheckBox checkBoxPin) {

        Reminder reminder = mBabyCarePlus.getEventStatusInfo(status).getReminder();

        if (reminder != null && event != null && reminder.isActive() && reminder.getPredictEndTime() == event.getEndTime()) {
            checkBoxPin.setChecked(true);
        }

    }

    /**
     * Changes only year, month and day, keeping the time of day.
     */
    protected void setDateCalendar(Calendar cal, int year, int monthOfYear, int dayOfMonth) {
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    /**
     * Remembers the button and whether the end or the start calendar belongs to this date dialog.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        private Button btnDatePicker;
        private boolean isSetEndDate;

        public DateSetListener(Button btnDatePicker, boolean isSetEndDate) {
            this.btnDatePicker = btnDatePicker;
            this.isSetEndDate = isSetEndDate;
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setBtnDatePickerTextByDateDialogReturn(btnDatePicker, isSetEndDate, year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * Remembers the button and whether the end or the start calendar belongs to this plain time
     * dialog.
     */
    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        private Button btnTimePicker;
        private boolean isSetEndTime;

        private TimeSetListener(Button btnTimePicker, boolean isSetEndTime) {
            this.btnTimePicker = btnTimePicker;
            this.isSetEndTime = isSetEndTime;
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            setBtnTimerPickerTextByDateDialogReturn(btnTimePicker, isSetEndTime, hourOfDay, minute);
        }
    }

    /**
     * Carries the views to refresh after a breast time pick; setViewTextByPickerReturn skips any
     * of the four scale views that is null.
     */
    private class BreastTimeSetListener implements TimePickerDialog.OnTimeSetListener {

        private Button btnTimePicker;
        private boolean isSetEndTime;
        private TextView textViewTotalTimeShow, textViewLeftScaleTextTotal, textViewLeftScaleTextHalf, textViewRightScaleTextTotal, textViewRightScaleTextHalf;

        private BreastTimeSetListener(Button btnTimePicker, boolean isSetEndTime, TextView textViewTotalTimeShow, TextView textViewLeftScaleTextTotal, TextView textViewLeftScaleTextHalf, TextView textViewRightScaleTextTotal, TextView textViewRightScaleTextHalf) {
            this.btnTimePicker = btnTimePicker;
            this.isSetEndTime = isSetEndTime;
            this.textViewTotalTimeShow = textViewTotalTimeShow;
            this.textViewLeftScaleTextTotal = textViewLeftScaleTextTotal;
            this.textViewLeftScaleTextHalf = textViewLeftScaleTextHalf;
            this.textViewRightScaleTextTotal = textViewRightScaleTextTotal;
            this.textViewRightScaleTextHalf = textViewRightScaleTextHalf;

        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            setViewTextByPickerReturn(btnTimePicker, isSetEndTime, hourOfDay, minute, textViewTotalTimeShow, textViewLeftScaleTextTotal, textViewLeftScaleTextHalf, textViewRightScaleTextTotal, textViewRightScaleTextHalf);
        }
    }

    /**
     * Carries the duration views that setViewTextByPickerReturnTime fills after a pick.
     */
    private class DurationTimeSetListener implements TimePickerDialog.OnTimeSetListener {

        private Button btnTimePicker;
        private boolean isSetEndTime;
        private TextView textViewTotalTimeShow, txtHourTimeShow, txtMinuteTimeShow, txtSecondTimeShow;

        private DurationTimeSetListener(Button btnTimePicker, boolean isSetEndTime, TextView textViewTotalTimeShow, TextView txtHourTimeShow, TextView txtMinuteTimeShow, TextView txtSecondTimeShow) {
            this.btnTimePicker = btnTimePicker;
            this.isSetEndTime = isSetEndTime;
            this.textViewTotalTimeShow = textViewTotalTimeShow;
            this.txtHourTimeShow = txtHourTimeShow;
            this.txtMinuteTimeShow = txtMinuteTimeShow;
            this.txtSecondTimeShow = txtSecondTimeShow;
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            setViewTextByPickerReturnTime(btnTimePicker, isSetEndTime, hourOfDay, minute, textViewTotalTimeShow, txtHourTimeShow, txtMinuteTimeShow, txtSecondTimeShow);
        }
    }

    /**
     * Sets hour and minute with seconds cleared, resets an end before the start to now with a
     * toast, and shows the chosen calendar on the button through getBtnDurationTxt.
     */
    private void setBtnTimerPickerTextByDateDialogReturn(Button btnTimePicker, boolean setEndTime, int hourOfDay, int minute) {
        if (setEndTime) {
            setTimeCalendar(mEndCalendar, hourOfDay, minute);
            if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
                showShortToast(getString(R.string.end_time_later_than_start_time));
                mEndCalendar.setTimeInMillis(System.currentTimeMillis());
            }

            String durationTxt = TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar);
            btnTimePicker.setText(durationTxt);
        } else {
            setTimeCalendar(mStartCalendar, hourOfDay, minute);
            String durationTxt = TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar);
            btnTimePicker.setText(durationTxt);
        }
    }

    /**
     * After updating the calendar and button, recomputes the total text, both seek-bar maxima and
     * the four scale labels from the new span.
     */
    private void setViewTextByPickerReturn(Button btnTimePicker, boolean setEndTime, int hourOfDay, int minute, TextView textViewTotalTimeShow, TextView textViewLeftScaleTextTotal, TextView textViewLeftScaleTextHalf, TextView textViewRightScaleTextTotal, TextView textViewRightScaleTextHalf) {
        if (setEndTime) {
            setTimeCalendar(mEndCalendar, hourOfDay, minute);
            if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
                showShortToast(getString(R.string.end_time_later_than_start_time));
                mEndCalendar.setTimeInMillis(System.currentTimeMillis());
            }

            String durationTxt = TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar);
            btnTimePicker.setText(durationTxt);
        } else {
            setTimeCalendar(mStartCalendar, hourOfDay, minute);
            String durationTxt = TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar);
            btnTimePicker.setText(durationTxt);
        }

        setTextViewReturnTime(textViewTotalTimeShow);
        //scale change
        if (mSeekBarLeft != null) {
            // The maximum is the span in whole minutes; a span of 45 min 30 s gives 2730 s / 60 =
            // 45.
            mSeekBarLeft.setMax(TimeFormatter.longMiliSecond2Second(mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis()) / 60);
        }
        if (mSeekBarRight != null) {
            mSeekBarRight.setMax(TimeFormatter.longMiliSecond2Second(mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis()) / 60);
        }


        if (textViewLeftScaleTextTotal != null) {
            setBreastAdvancedScale(textViewLeftScaleTextTotal, true);
        }
        if (textViewLeftScaleTextHalf != null) {
            setBreastAdvancedScale(textViewLeftScaleTextHalf, false);
        }
        if (textViewRightScaleTextTotal != null) {
            setBreastAdvancedScale(textViewRightScaleTextTotal, true);
        }
        if (textViewRightScaleTextHalf != null) {
            setBreastAdvancedScale(textViewRightScaleTextHalf, false);
        }
    }

    /**
     * Updates the calendar and button the same way, then shows the span both as total text and
     * split into hour, minute and second fields.
     */
    protected void setViewTextByPickerReturnTime(Button btnTimePicker, boolean setEndTime, int hourOfDay, int minute, TextView textViewTotalTimeShow, TextView txtHourTimeShow, TextView txtMinuteTimeShow, TextView txtSecondTimeShow) {
        if (setEndTime) {
            setTimeCalendar(mEndCalendar, hourOfDay, minute);
            if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
                showShortToast(getString(R.string.end_time_later_than_start_time));
                mEndCalendar.setTimeInMillis(System.currentTimeMillis());
            }

            String durationTxt = TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mEndCalendar);
            btnTimePicker.setText(durationTxt);
        } else {
            setTimeCalendar(mStartCalendar, hourOfDay, minute);
            String durationTxt = TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar);
            btnTimePicker.setText(durationTxt);
        }

        setTextViewReturnTime(textViewTotalTimeShow);

        setTextViewReturnTimeFormat(mEndCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis(), txtHourTimeShow, txtMinuteTimeShow, txtSecondTimeShow);

    }

    /**
     * Seconds and milliseconds are zeroed, so spans between two picked times come out in whole
     * minutes.
     */
    protected void setTimeCalendar(Calendar calendar, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    protected void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    abstract protected void setStartAndEndCalendar(Event event);

    /**
     * Called after saving: reloads the app's cached events and broadcasts REFRESH_ACTION, limited
     * to this package, so home-screen widgets redraw. It then closes the database opened in
     * initData.
     */
    protected void refreshHistory() {
        mBabyCarePlus.loadEventInfos();

        //reload usbable widget
        Intent intent = new Intent();
        intent.setAction(BabyWidgetProvider.REFRESH_ACTION);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);


        mDataCenter.closeDataBase();
    }

    /**
     * Flags 2 and 3 open History, while 1 or any other value opens BabyCareMain; this activity
     * then finishes.
     */
    protected void backToMain(Context context, int flag) {

        Intent intent = new Intent();
        switch (flag) {
            case 2:
            case 3:
                intent.setClass(context, History.class);
                break;
            case 1:
            default:
                intent.setClass(context, BabyCareMain.class);
                break;
        }
        startActivity(intent);
        finish();
    }

    protected Boolean isHavePausedEvent() {
        // Caches the paused event type for this baby, where -1 means none is paused.
        mPausedEvent = mDataCenter.getPausedEventType(mBabyId);
        if (mPausedEvent != -1) {
            return true;
        }
        return false;
    }

    /**
     * Asks whether to resume the paused event. Both buttons go to backToMain with the same flag,
     * but only OK first resumes the paused events for mPausedEvent, which isHavePausedEvent must
     * already have set.
     */
    protected void showContinueDialog(final Context context, final int flag) {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.event_pause)).setMessage(
                context.getString(R.string.continue_pause_event)).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                backToMain(context, flag);
            }
        }).setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                mDataCenter.continueAllPauseEvent(mBabyId, mPausedEvent);

                backToMain(context, flag);
            }
        }).show();
    }

    private void applySystemBarColors(int theme) {
        ThemeSettings.applySystemBarColors(this, theme, "BaseEventActivity");
    }

    /**
     * Returns the instance from the latest onCreate, or null before any has run.
     */
    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return context;
    }
}
