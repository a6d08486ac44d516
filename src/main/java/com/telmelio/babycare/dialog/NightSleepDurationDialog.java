/*
 * Lets the user pick a sleep interval as two clock times and hands the resulting start and end
 * calendars to a registered callback when save is pressed. The constructor loads both calendars
 * from shared preferences. When no value is stored, it falls back to defaults that depend on
 * whether night sleep or total sleep is being edited. It then shows the two times as formatted
 * text on two buttons. Each button opens a themed time picker whose listener changes only the hour
 * and minute of the existing calendar, and keeps the new value only when the span stays between
 * zero and 24 hours. The callback must be registered with setOnTimeWheelWithDayChanged before save
 * is pressed.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.Calendar;

public class NightSleepDurationDialog extends AlertDialog {

    private Context context;
    private TextView startTimeTxt;
    private TextView endTimeTxt;
    private Button mStartTimeBtn, mEndTimeBtn;
    /**
     * Working range of the dialog: changed only by accepted picker choices and passed to the
     * callback on save.
     */
    private Calendar mStartTimeCalendar;
    private Calendar mEndTimeCalendar;

    /**
     * Formatted text of the committed start; it labels the button and becomes the picker's title
     * when the picker opens.
     */
    private String mStartTime;
    private String mEndTime;
    private boolean mIs24HoursFormat;
    private SharedPreferences mSharedData;
    private int mBabyID;
    private int mBabySkin;

    private INightSleepDurationCallBack mITimeWheelWithDay;
    private DialogInterface.OnClickListener set = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Passes the field calendars themselves, not copies; if no callback has been
            // registered, mITimeWheelWithDay is null and this click throws a NullPointerException.
            mITimeWheelWithDay.onCallBack(NightSleepDurationDialog.this, mStartTimeCalendar, mEndTimeCalendar);

        }

    };

    public NightSleepDurationDialog(Context context, boolean is24HoursFormat, long sleepDuration, boolean isNightSleep) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View v = inflater.inflate(R.layout.time_set_dialog, null);
        setView(v);
        this.context = context;
        // The 12/24-hour choice used for every label and picker comes from the stored preference,
        // and is 24-hour when the key is absent.
        this.mIs24HoursFormat = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getBoolean("is24HoursFormat", true);
        setButton(context.getText(R.string.save), set);
        // With a null listener the cancel button only does the dialog's default dismissal, so
        // picker edits are dropped and no callback runs.
        setButton2(context.getText(R.string.cancel), (DialogInterface.OnClickListener)null);
		
        mStartTimeBtn = (Button)v.findViewById(R.id.date_growth1);
        mEndTimeBtn = (Button)v.findViewById(R.id.time_growth1);

        startTimeTxt = (TextView)v.findViewById(R.id.date);
        endTimeTxt = (TextView)v.findViewById(R.id.end_time);
	
        mSharedData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME,
                Context.MODE_PRIVATE);
        mBabyID = mSharedData.getInt(BabyCarePlus.BABY_ID, 1);
        // The skin is stored under the baby id as its key, so id 3 reads key "3", with 0 as the
        // default; it selects the theme of both time pickers.
        mBabySkin = mSharedData.getInt(mBabyID + "" , 0);
        // Night-sleep start defaults to 20:00:00 on the previous day (now minus 24 hours). A
        // stored "night_sleep_start_time" replaces it entirely, so the computed value only serves
        // as the getLong fallback.
        if (isNightSleep) {
            mStartTimeCalendar = Calendar.getInstance();
            mStartTimeCalendar.setTimeInMillis(
                    System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
            mStartTimeCalendar.set(Calendar.HOUR_OF_DAY, 20);
            mStartTimeCalendar.set(Calendar.MINUTE, 0);
            mStartTimeCalendar.set(Calendar.SECOND, 0);
            mStartTimeCalendar.setTimeInMillis(mSharedData.getLong(
                    "night_sleep_start_time", mStartTimeCalendar.getTimeInMillis()));
        } else {
            // Total-sleep start defaults to midnight at the start of the previous day, unless
            // "total_sleep_start_time" is stored.
            mStartTimeCalendar = Calendar.getInstance();
            mStartTimeCalendar.setTimeInMillis(
                    System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
            mStartTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mStartTimeCalendar.set(Calendar.MINUTE, 0);
            mStartTimeCalendar.set(Calendar.SECOND, 0);
            mStartTimeCalendar.setTimeInMillis(mSharedData.getLong(
                    "total_sleep_start_time", mStartTimeCalendar.getTimeInMillis()));
        }

        if (isNightSleep) {
            // Night-sleep end defaults to 08:00:00 today, so the two defaults span 12 hours,
            // yesterday 20:00 to today 08:00.
            mEndTimeCalendar = Calendar.getInstance();
            mEndTimeCalendar.setTimeInMillis(System.currentTimeMillis());
            mEndTimeCalendar.set(Calendar.HOUR_OF_DAY, 8);
            mEndTimeCalendar.set(Calendar.MINUTE, 0);
            mEndTimeCalendar.set(Calendar.SECOND, 0);
            mEndTimeCalendar.setTimeInMillis(mSharedData.getLong(
                    "night_sleep_end_time", mEndTimeCalendar.getTimeInMillis()));
        } else {
            // Total-sleep end defaults to 23:59:59 yesterday, so the default span covers one
            // calendar day and is just under 24 hours.
            mEndTimeCalendar = Calendar.getInstance();
            mEndTimeCalendar.setTimeInMillis(
                    System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
            mEndTimeCalendar.set(Calendar.HOUR_OF_DAY, 23);
            mEndTimeCalendar.set(Calendar.MINUTE, 59);
            mEndTimeCalendar.set(Calendar.SECOND, 59);

            mEndTimeCalendar.setTimeInMillis(mSharedData.getLong(
                    "total_sleep_end_time", mEndTimeCalendar.getTimeInMillis()));
        }

        // Stored total-sleep range is inverted: fall back to the whole previous day
        if (!isNightSleep) {
            // A negative span triggers the reset only for total sleep. For example, a stored start
            // of today 10:00 with an end of yesterday 23:00 gives -11 hours, and both values are
            // replaced.
            if (mEndTimeCalendar.getTimeInMillis() - mStartTimeCalendar.getTimeInMillis() < 0){
                mStartTimeCalendar.setTimeInMillis(
                        System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
                mStartTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                mStartTimeCalendar.set(Calendar.MINUTE, 0);
                mStartTimeCalendar.set(Calendar.SECOND, 0);
                mStartTimeCalendar.setTimeInMillis(mStartTimeCalendar.getTimeInMillis());

                mEndTimeCalendar.setTimeInMillis(
                        System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
                mEndTimeCalendar.set(Calendar.HOUR_OF_DAY, 23);
                mEndTimeCalendar.set(Calendar.MINUTE, 59);
                mEndTimeCalendar.set(Calendar.SECOND, 59);
                mEndTimeCalendar.setTimeInMillis(mEndTimeCalendar.getTimeInMillis());		
            }
        }
	
        // Labels show only hour and minute; the date and seconds of the calendars are not
        // displayed.
        mStartTime = TimeFormatter.formatTime(
                mStartTimeCalendar.get(Calendar.HOUR_OF_DAY),
                mStartTimeCalendar.get(Calendar.MINUTE),
                mIs24HoursFormat);
        mEndTime = TimeFormatter.formatTime(
                mEndTimeCalendar.get(Calendar.HOUR_OF_DAY),
                mEndTimeCalendar.get(Calendar.MINUTE),
                mIs24HoursFormat);

        mStartTimeBtn.setText(mStartTime);
        mEndTimeBtn.setText(mEndTime);

        // setStartTime and setEndTime are instance field initializers, which run right after
        // super(), so they are already non-null here even though they are declared below.
        mStartTimeBtn.setOnClickListener(setStartTime);
        mEndTimeBtn.setOnClickListener(setEndTime);

        startTimeTxt.setText(context.getString(R.string.start_time));
        endTimeTxt.setText(context.getString(R.string.end_time));

        endTimeTxt.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener setStartTime = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTimePickerDialog customTimePickerDialog = new CustomTimePickerDialog(
                        new ContextThemeWrapper(context, ThemeSettings.getDialogTheme(mBabySkin)),
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                    int hourOfDay, int minute) {
                                // Works on a copy so that a rejected choice leaves
                                // mStartTimeCalendar untouched; only the hour and minute change,
                                // so the start keeps its date.
                                Calendar tempStartTime = Calendar.getInstance();
                                tempStartTime.setTimeInMillis(mStartTimeCalendar.getTimeInMillis());
                                tempStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                tempStartTime.set(Calendar.MINUTE, minute);
                                // Example: with start yesterday 20:00 and end today 08:00, picking
                                // 07:00 gives yesterday 07:00 and a 25-hour span, which is
                                // rejected with a toast; picking 21:00 gives 11 hours and is kept.
                                if (mEndTimeCalendar.getTimeInMillis() -
                                        tempStartTime.getTimeInMillis() > DateUtils.DAY_IN_MILLIS ||
                                        (mEndTimeCalendar.getTimeInMillis() -
                                                tempStartTime.getTimeInMillis()) < 0) {
                                    Toast.makeText(
                                            context,
                                            context.getString(R.string.duration_should_be_less_24),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Only an accepted choice is committed, and the label is refreshed
                                // from the committed calendar.
                                mStartTimeCalendar.setTimeInMillis(tempStartTime.getTimeInMillis());
                                mStartTime = TimeFormatter.formatTime(
                                        mStartTimeCalendar.get(Calendar.HOUR_OF_DAY),
                                        mStartTimeCalendar.get(Calendar.MINUTE),
                                        mIs24HoursFormat);
                                mStartTimeBtn.setText(mStartTime);
                            }
                        },
                        mStartTimeCalendar.get(Calendar.HOUR_OF_DAY),
                        mStartTimeCalendar.get(Calendar.MINUTE),
                        mIs24HoursFormat);

                customTimePickerDialog.show(); 
                // The title shows the committed start as it was when the picker opened.
                customTimePickerDialog.setTitle(mStartTime);
                customTimePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.ok);
            }
        };

    private View.OnClickListener setEndTime = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTimePickerDialog customTimePickerDialog = new CustomTimePickerDialog(
                        new ContextThemeWrapper(context, ThemeSettings.getDialogTheme(mBabySkin)),
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                    int hourOfDay, int minute) {
                                // Same copy-and-validate steps as the start picker, measured
                                // against the current start. With start yesterday 20:00 and end
                                // today 08:00, picking 21:00 gives today 21:00, 25 hours, and is
                                // rejected; picking 06:00 gives 10 hours and is kept.
                                Calendar tempEndTime = Calendar.getInstance();
                                tempEndTime.setTimeInMillis(mEndTimeCalendar.getTimeInMillis());
                                tempEndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                tempEndTime.set(Calendar.MINUTE, minute);
                                if ((tempEndTime.getTimeInMillis() -
                                        mStartTimeCalendar.getTimeInMillis()) >
                                        DateUtils.DAY_IN_MILLIS ||
                                        (tempEndTime.getTimeInMillis() -
                                                mStartTimeCalendar.getTimeInMillis()) < 0) {
                                    Toast.makeText(
                                            context,
                                            context.getString(R.string.duration_should_be_less_24),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Commits the accepted end, and the label below is refreshed from
                                // it.
                                mEndTimeCalendar.setTimeInMillis(tempEndTime.getTimeInMillis());
                                mEndTime = TimeFormatter.formatTime(
                                        mEndTimeCalendar.get(Calendar.HOUR_OF_DAY),
                                        mEndTimeCalendar.get(Calendar.MINUTE),
                                        mIs24HoursFormat);

                                mEndTimeBtn.setText(mEndTime);
                            }
                        },
                        mEndTimeCalendar.get(Calendar.HOUR_OF_DAY),
                        mEndTimeCalendar.get(Calendar.MINUTE),
                        mIs24HoursFormat);

                customTimePickerDialog.show(); 
                customTimePickerDialog.setTitle(mEndTime);
                customTimePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.ok);
            }
        };

    /**
     * Receives this dialog plus the start and end calendars when save is pressed.
     */
    public static abstract interface INightSleepDurationCallBack{
        public abstract void onCallBack(Dialog dialog, Calendar startTime, Calendar endTime);
    }

    /**
     * Must be called before the user presses save, because the save listener calls this callback
     * without a null check.
     */
    public void setOnTimeWheelWithDayChanged(INightSleepDurationCallBack iTimeWheelWithDay) {
        mITimeWheelWithDay = iTimeWheelWithDay;
    }
}
