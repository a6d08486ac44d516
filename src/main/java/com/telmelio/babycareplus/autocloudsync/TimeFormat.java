/*
 * Formats timestamps for display and describes elapsed or remaining time in words. Absolute
 * formatting picks its pattern from the device locale's country, where CN gets a Chinese date
 * pattern, and from the stored 24-hour setting, which defaults to true. The relative methods pick
 * the largest fitting unit, truncate to a whole count and append a localised suffix string.
 */
package com.telmelio.babycareplus.autocloudsync;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormat
{
	
	public static String formatTime(long time, Context context)
		{
			SharedPreferences settings = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
			SimpleDateFormat formatter = null;
			boolean is24HoursFormat = settings.getBoolean("is24HoursFormat",	true);
			// This is the region, not the language: a zh_TW locale gives "TW" and takes the
			// English-style pattern.
			String lang = context.getResources().getConfiguration().locale.getCountry();
			if(lang.equals("CN"))
			{
				if(is24HoursFormat)
					formatter = new SimpleDateFormat("yyyy年M月d日 HH:mm");
				else
					formatter = new SimpleDateFormat("yyyy年M月d日 h:mm a");
			}
			else
			{
				if(is24HoursFormat)
					formatter = new SimpleDateFormat("MMM d, yyyy HH:mm");
				else
					formatter = new SimpleDateFormat("MMM d, yyyy h:mm a");
			}			
			return formatter.format(new Date(time)).toString();
		}
		
		/**
		 * Same pattern selection as the long overload, applied to a Date.
		 */
		public static String formatTime(Date date, Context context)
		{
			SharedPreferences settings = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
			SimpleDateFormat formatter = null;
			boolean is24HoursFormat = settings.getBoolean("is24HoursFormat",	true);
			String lang = context.getResources().getConfiguration().locale.getCountry();
			if(lang.equals("CN"))
			{
				if(is24HoursFormat)
					formatter = new SimpleDateFormat("yyyy年M月d日 HH:mm");
				else
					formatter = new SimpleDateFormat("yyyy年M月d日 h:mm a");
			}
			else
			{
				if(is24HoursFormat)
					formatter = new SimpleDateFormat("MMM d, yyyy HH:mm");
				else
					formatter = new SimpleDateFormat("MMM d, yyyy h:mm a");
			}			
			return formatter.format(date).toString();
		}
		
		/**
		 * Millisecond lengths of each unit, used as thresholds and divisors by the relative-time
		 * methods.
		 */
		public final static long TIME_SECOND_MS = 1000;

		public final static long TIME_MINUTE_MS = 60000;

		public final static long TIME_HOUR_MS = 3600000;

		public final static long TIME_DAY_MS = 86400000;

		public final static long TIME_WEEK_MS = 604800000;

		/**
		 * Elapsed time since time, with integer division. E.g. 90 minutes ago gives 5,400,000 ms,
		 * which falls in the hour range and yields "1 " plus the hour suffix.
		 */
		public static String getTimerBefore(long time, Context context)
		{
			long timmer = System.currentTimeMillis() - time;
			int tmp = 0;
			String str = "";
			if (timmer < TIME_HOUR_MS)
			{
				tmp = (int) (timmer / TIME_MINUTE_MS);
				str = context.getString(R.string.time_minute_ago);
			}
			else if (timmer < TIME_DAY_MS)
			{
				tmp = (int) (timmer / TIME_HOUR_MS);
				str = context.getString(R.string.time_hour_ago);
			}
			else if (timmer < TIME_WEEK_MS)
			{
				tmp = (int) (timmer / TIME_DAY_MS);
				str = context.getString(R.string.time_day_ago);
			}
			else if (timmer < TIME_DAY_MS * 30)
			{
				tmp = (int) (timmer / (TIME_DAY_MS * 7));
				str = context.getString(R.string.time_week_ago);
			}
			else if (timmer < TIME_DAY_MS * 365)
			{
				tmp = (int) (timmer / (TIME_DAY_MS * 30));
				str = context.getString(R.string.time_month_ago);
			}
			else
			{
				tmp = (int) (timmer / (TIME_DAY_MS * 365));
				str = context.getString(R.string.time_year_ago);
			}
			return tmp + " " + str;
		}
		
		/**
		 * Takes the absolute difference, so a past time reads the same as a future one.
		 */
		public static String getTimeAfter(long time, Context context)
		{
			long timmer = time - System.currentTimeMillis();
			int tmp = 0;
			String str = "";

			if (timmer < 0)
			{
				timmer = 0 - timmer;
			}

			if (timmer < TIME_HOUR_MS)
			{
				tmp = (int) (timmer / TIME_MINUTE_MS);
				str = context.getString(R.string.time_minute_later);
			}
			else if (timmer <= TIME_DAY_MS)
			{
				tmp = (int) (timmer / TIME_HOUR_MS);
				str = context.getString(R.string.time_hour_later);
			}
			else
			{
				tmp = (int) (timmer / TIME_DAY_MS);
				str = context.getString(R.string.time_day_later);
			}

			return tmp + " " + str;
		}
}
