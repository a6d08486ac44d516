/*
 * Lets the user pick an hour, a minute and a day from a short range that begins with yesterday. A
 * shared preference chooses a 0–23 hour wheel, or a 1–12 wheel with an am/pm wheel. The wheels
 * start at the given Calendar's values. On OK the chosen hour and minute are set on a Calendar for
 * the current moment, so its date is always today, and the day is passed separately as an offset
 * from today. That offset is -1 for yesterday, 0 for today and up to 2 for later days.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycare.R;
import com.telmelio.babycare.util.TimeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimeWheelWithDayDialog extends AlertDialog{
	private View viewWheel;
	private WheelView hours;
	private WheelView mins;
	private WheelView day;
	private WheelView ampm;
	
	private SharedPreferences sharedData;
	private boolean is24HoursFormat;
	private ITimeWheelWithDayDialogCallBack iTimeWheelWithDay;
	private Calendar mCalendar = Calendar.getInstance();
	private Context context;
	public TimeWheelWithDayDialog(Context context,Calendar currentCalendar) {
		super(context);
		this.context = context;
		// The caller's Calendar is kept as given and is only read, to set the starting positions.
		mCalendar =currentCalendar; 
		LayoutInflater inflater = LayoutInflater.from(context);
		viewWheel = inflater.inflate(R.layout.timer_with_day_wheel, null);
		sharedData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME,
				Context.MODE_PRIVATE);
		// With no stored preference the 24-hour layout is used.
		is24HoursFormat = sharedData.getBoolean("is24HoursFormat", true);
		setView(viewWheel);
		ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
		findView();
		setOnWheelListener();
		setButton(context.getString(R.string.ok), onOkListener);
		setButton2(context.getString(R.string.cancel),(OnClickListener) null);
	}
		
	private void findView(){
		hours = (WheelView) viewWheel.findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter;
        
	    if(is24HoursFormat){
			hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
	     }else{
	    	// In 12-hour mode the wheel shows 1 at index 0, so the index is the hour minus one.
	    	hourAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
	     }
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hours.setViewAdapter(hourAdapter);
        hours.setCyclic(true);
        
        mins = (WheelView) viewWheel.findViewById(R.id.mins);
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0,59, "%02d");
        minAdapter.setItemResource(R.layout.wheel_text_item);
        minAdapter.setItemTextResource(R.id.text);
        mins.setViewAdapter(minAdapter);
        mins.setCyclic(true);
        
        ampm = (WheelView) viewWheel.findViewById(R.id.ampm);
        // The am/pm wheel stays in the layout but is hidden in 24-hour mode; it still gets a
        // current item below.
        if (is24HoursFormat)
        	ampm.setVisibility(View.GONE);
        else {
        	ampm.setVisibility(View.VISIBLE);
            ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(context, new String[]{context.getString(R.string.am).toLowerCase(), context.getString(R.string.pm).toLowerCase()});
            ampmAdapter.setItemResource(R.layout.wheel_text_item);
            ampmAdapter.setItemTextResource(R.id.text);
            ampm.setViewAdapter(ampmAdapter);
        }
        if (is24HoursFormat)
        	hours.setCurrentItem(mCalendar.get(Calendar.HOUR_OF_DAY));
        else
        	hours.setCurrentItem(mCalendar.get(Calendar.HOUR) - 1);
        mins.setCurrentItem(mCalendar.get(Calendar.MINUTE));
        // AM_PM is 0 for AM and 1 for PM, matching the order of the am and pm labels in the
        // adapter.
        ampm.setCurrentItem(mCalendar.get(Calendar.AM_PM));
        
        //set day adapter
        day = (WheelView) viewWheel.findViewById(R.id.day);
        Calendar nowCalendar = Calendar.getInstance();
        long now=System.currentTimeMillis();
        // The adapter starts 24 hours back, so index 0 shows yesterday and index 1 today.
        nowCalendar.setTimeInMillis(now-24*60*60*1000);
        day.setViewAdapter(new DayArrayAdapter(context, nowCalendar));
        // Counts calendar days between the start of the given day and the start of today, so
        // any time yesterday gives -1 (index 0) and any time today gives 0 (index 1).
        int selectedDays=(int) Math.round((TimeFormatter.getStartDatetimeOfDay(mCalendar.getTimeInMillis())-TimeFormatter.getStartDatetimeOfDay(now))/(24*60*60*1000.0));//1 day milisecond
        // Clamped to indexes 0 to DAYCOUNT: two days ago gives -2+1, clamped to 0; tomorrow gives
        // 1+1 = 2.
        day.setCurrentItem(Math.max(0, Math.min(selectedDays+1, DayArrayAdapter.DAYCOUNT)));
        
        
	}
	
	private void setOnWheelListener() {
		OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        day.addClickingListener(click);
        ampm.addClickingListener(click);
    }
	
	public void setOnTimeWheelWithDayChanged(ITimeWheelWithDayDialogCallBack iTimeWheelWithDayCallBack){
		this.iTimeWheelWithDay=iTimeWheelWithDayCallBack;
	}
	
	DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Starting from now means seconds and milliseconds come from the current moment, and
			// the date stays today.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			Log.e("CTTEST", day.getCurrentItem()+"");
			Calendar newCa = (Calendar) c;
			

			if (is24HoursFormat)
				newCa.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() );
			else {
				// Index i shows hour i+1: AM index 11 (12 am) gives 0, AM index 8 gives 9, PM
				// index 11 (12 pm) gives 12, PM index 2 (3 pm) gives 15. HOUR_OF_DAY is set after
				// AM_PM, so Calendar uses it.
				if (ampm.getCurrentItem() == 0) {
					newCa.set(Calendar.AM_PM, Calendar.AM);
					if ( hours.getCurrentItem() == 11)
						newCa.set(Calendar.HOUR_OF_DAY, 0);
					else
						newCa.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 1);
				}
				else {
					newCa.set(Calendar.AM_PM, Calendar.PM);
					if ( hours.getCurrentItem() == 11)
						newCa.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem() + 1);
					else
						newCa.set(Calendar.HOUR_OF_DAY, 12 + 1 + hours.getCurrentItem());
				}
			}
			newCa.set(Calendar.MINUTE, mins.getCurrentItem());
			
			// Index 0 gives -1 (yesterday), 1 gives 0 (today), and 3 gives 2. The callback must be
			// registered before OK is pressed.
			iTimeWheelWithDay.onCallBack(TimeWheelWithDayDialog.this,day.getCurrentItem() - 1, newCa);
			Log.e("CFTEST_Min"," "+mins.getCurrentItem());
			TimeWheelWithDayDialog.this.dismiss();
		}
	};
	
	/**
	 * Builds DAYCOUNT+1 day labels starting from the base Calendar, each moved forward by its
	 * index.
	 */
	static class DayArrayAdapter extends AbstractWheelAdapter {
		/**
		 * Sets both the number of days after the first and the upper clamp for the starting index.
		 */
		private static int DAYCOUNT = 3;
		
		Calendar calendar;
	
		
		protected DayArrayAdapter(Context context,Calendar calendar) {
			super(context, R.layout.time2_day, 0);
			
			this.calendar=calendar;
			setItemTextResource(R.id.time2_monthday);
		}
		
		@Override
		public View getItem(int index, View cachedView) {
			Calendar newCalendar = (Calendar) calendar.clone();
			// roll wraps within the year and leaves the year field unchanged, which the MM/dd
			// label does not show.
			newCalendar.roll(Calendar.DAY_OF_YEAR, index);
			
			View view = super.getItem(index, cachedView);
			
			TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
			// Index 1 is the day after the base, which is today, so it gets a label and colour of
			// its own.
			if(index == 1){
				monthday.setText(context.getString(R.string.today));
				monthday.setTextColor(0xff0000f0);
			}else if(index==1){
				monthday.setText(context.getString(R.string.today));
				monthday.setTextColor(0xff0000f0);
			}else{
				DateFormat formatMD = new SimpleDateFormat("MM/dd");
				monthday.setText(formatMD.format(
						newCalendar.getTime()) + " ");
				monthday.setTextColor(0xff111111);
			}
			return view;
			
		}

		@Override
		public int getItemsCount() {
			return DAYCOUNT + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Empty because getItem writes the label itself.
			return "";
		}

	}

}
