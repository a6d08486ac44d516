/*
 * Lets the user pick a date and a time with two buttons, then reports the combined moment to a
 * registered callback. The constructor splits the starting timestamp into year, month, day, hour
 * and minute fields and shows them on the buttons. Each button opens a platform picker whose
 * result overwrites those fields and relabels the button. When the dialog's OK button is pressed,
 * the fields are put into a Calendar and handed to the callback set through
 * setOnTimeWheelWithDayChanged, so that callback has to be registered before the user confirms.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatetimeSetDialog extends AlertDialog{
	
	private int mBabySkin;	
	private Button mTime;
	private Button mDate;
	private Context mContext;
	private TextView mTxtDate;
	private	int mYear;
	private	int mMonth;
	private	int mDay;
	private int mHour;
	private int mMinute;
	private String mDatestr;
	private String mTimestr;
	private boolean mIs24HoursFormat;
	private ITimeWheelWithDayDialogCallBack mITimeWheelWithDay;
	
	
	private DialogInterface.OnClickListener set =new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Calendar calendar=Calendar.getInstance();
			// set() replaces only these five fields, so seconds and milliseconds keep the values
			// of the moment OK was pressed.
			calendar.set(mYear, mMonth , mDay, mHour, mMinute);			
			// The middle argument is the day of month of the chosen date, which equals mDay.
			mITimeWheelWithDay.onCallBack(DatetimeSetDialog.this, calendar.get(Calendar.DATE), calendar);
		}
	};

	private View.OnClickListener setTime =new View.OnClickListener() {
		public void onClick(View v) {
			// The picker opens on the hour and minute held now. Its listener only updates the
			// fields and the button text, so nothing reaches the callback until OK.
			CustomTimePickerDialog tdialog= new CustomTimePickerDialog(
					new ContextThemeWrapper(mContext, ThemeSettings.getDialogTheme(mBabySkin)), 
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
							mHour = hourOfDay;
							mMinute = minute;
							mTime.setText(TimeFormatter.formatTime(mHour, mMinute, mIs24HoursFormat));
						}
					},mHour, mMinute,mIs24HoursFormat);
			tdialog.show();
			// The title and the positive button's text are changed after show(), because an
			// AlertDialog's buttons exist only once the dialog has been created.
			tdialog.setTitle(TimeFormatter.formatTime(mHour, mMinute,mIs24HoursFormat));
			tdialog.getButton(BUTTON_POSITIVE).setText(R.string.ok);

		}
	};
	private View.OnClickListener setDate =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DatePickerDialog ddialog=new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {						
						@Override
						public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
						{
							mYear = year; 
							mMonth=monthOfYear;
							mDay = dayOfMonth; 
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							// The deprecated Date constructor counts years from 1900, so 2024
							// becomes 124. Month is zero-based, like the picker's monthOfYear.
							Date date=new Date(mYear-1900, mMonth, mDay);
							mDate.setText(sdf.format(date));
						}
					},
					mYear, mMonth, mDay);
			ddialog.show();
			ddialog.getButton(BUTTON_POSITIVE).setText(R.string.ok);
		}
	};
	/**
	 * Sets the heading to title after delegating, which overrides the end-time text the other
	 * constructor assigns.
	 */
	public DatetimeSetDialog(Context context, String title, long calendarPointerTimepoint, int babySkin) {
		this(context, false, calendarPointerTimepoint, babySkin);
		mBabySkin  = babySkin; 	
		mTxtDate.setText(title);
	}

	public DatetimeSetDialog(Context context, boolean is24HoursFormat, long calendarPointerTimepoint, int babySkin) {
		super(context);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timeSetView=inflater.inflate(R.layout.time_set_dialog, null); 
		this.setView(timeSetView);	
		mContext=context;		
		// The clock format is read from shared preferences and defaults to 24-hour when the key is
		// absent.
		mIs24HoursFormat=context.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is24HoursFormat", true);
		this.setButton(context.getText(R.string.ok), set);	
		mDate = (Button)timeSetView.findViewById(R.id.date_growth1);
		mTime = (Button)timeSetView.findViewById(R.id.time_growth1);
		mTxtDate = (TextView)timeSetView.findViewById(R.id.date);		
		
		mBabySkin = babySkin;
		ThemeSettings.setTextColor(mTxtDate, babySkin);
		
        Date date2=new Date(calendarPointerTimepoint);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendarPointerTimepoint);
        
        mYear=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so the value is
        // passed to the picker unchanged.
        mMonth=calendar.get(Calendar.MONTH);  
		mDay=calendar.get(Calendar.DAY_OF_MONTH);
		mHour=calendar.get(Calendar.HOUR_OF_DAY);
		mMinute=calendar.get(Calendar.MINUTE);
        
        mDatestr=new SimpleDateFormat("yyyy-MM-dd").format(date2);
        mTimestr=TimeFormatter.formatTime(mHour, mMinute, mIs24HoursFormat);        
        mTime.setText(mTimestr);
        mDate.setText(mDatestr);
		mDate.setOnClickListener(setDate);
		mTime.setOnClickListener(setTime);
		
		mTxtDate.setText(mContext.getString(R.string.end_time));
	}
	
	/**
	 * Only one callback is kept; a later call replaces the earlier one.
	 */
	public void setOnTimeWheelWithDayChanged(ITimeWheelWithDayDialogCallBack timeWheelWithDay) {
		mITimeWheelWithDay = timeWheelWithDay;
	}
	
}
