/*
 * Turns epoch milliseconds, second counts, Date and Calendar values into display strings, using
 * SimpleDateFormat or Android's DateFormat with a 24-hour or 12-hour pattern picked by a flag, and
 * clamps a Calendar to the start or end of its day. Several helpers compare their input with the
 * current clock, through Calendar.getInstance or System.currentTimeMillis, so their output depends
 * on when they run. The nested BabyAgeCalculator derives years, months, weeks and days from a
 * birth Calendar and a current Calendar. getNeturalAge builds on getMonthsOfAge and isEndOfMonth,
 * and getBabyAgeofDays truncates both dates to midnight before calling getDaysBetween. Some of
 * these methods change the Calendar they are given, so a caller that reuses that Calendar sees the
 * change.
 */
package com.telmelio.babycare.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {
	
	/**
	 * Pads one-digit values to two characters and keeps the sign in front: 7 gives "07", -7 gives
	 * "-07", and 12 or -12 come back unchanged.
	 */
	public static String getDoubleTime(int time){
		if (time < 10 && time >= 0){
			return "0" + String.valueOf(time);
		} else if (time > -10 && time < 0){
			return "-0" + String.valueOf(-time);
		}
		return String.valueOf(time);
	}

	private static final String datetimeWithoutTime  = "yyyy/MM/dd";

	/**
	 * Each call builds a new formatter in the default locale and time zone. HH runs 00-23, while
	 * hh runs 01-12 and needs the AM/PM marker from the trailing "a".
	 */
	public static String format(boolean is24Hour, Date d) {
		if (is24Hour) {
			SimpleDateFormat simF = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
			return simF.format(d);
		}
		SimpleDateFormat simF = new SimpleDateFormat("yy/MM/dd hh:mm:ss a");
		return simF.format(d);
	}

	public static String formatWithoutTime(Date d) {
		SimpleDateFormat simF = new SimpleDateFormat(datetimeWithoutTime);
		return simF.format(d);
	}

	/**
	 * Mutates and returns the same Calendar. MILLISECOND is left as it was, so the result is an
	 * exact midnight only if the caller clears it, as the long overload does.
	 */
	public static Calendar getStartDatetimeOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	/**
	 * The midnight that starts the day of millis, in the default time zone, milliseconds included.
	 */
	public static long getStartDatetimeOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.MILLISECOND, 0);
		return getStartDatetimeOfDay(c).getTimeInMillis();
	}

	/**
	 * Mutates and returns the same Calendar, set to 23:59:59. Milliseconds keep whatever value the
	 * Calendar already held.
	 */
	public static Calendar getEndDatetimeOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return c;
	}

	public static String formatDate(boolean is24Hour, Date d) {
		SimpleDateFormat simF = null;
		if (is24Hour) {
			simF = new SimpleDateFormat("yy/MM/dd HH:mm");
		} else {
			simF = new SimpleDateFormat("yy/MM/dd hh:mm a");
		}

		return simF.format(d);
	}

	/**
	 * Integer division truncates toward zero, so 1999 gives 1 and -1999 gives -1. The string round
	 * trip makes Integer.parseInt throw NumberFormatException when the second count does not fit
	 * in an int.
	 */
	public static int longMiliSecond2Second(long miliSecond) {
		String sec = String.valueOf(miliSecond / 1000);
		return Integer.parseInt(sec);
	}

	/**
	 * Gives a digit-only stamp of the instant in the default time zone, with an underscore between
	 * the date part and the time part.
	 */
	public static String formatSourceName(long milliseconds) {
		return (String) DateFormat.format("yyyyMMdd_HHmmss", milliseconds);
	}

	public static long formatSourseDuration(long milliseconds) {
		return milliseconds / 1000;
	}

	/**
	 * @param type : 0 shows only the time, any other value also shows month and day
	 * */
	public static String getBtnDurationTxt(int type, boolean is24Hour, Calendar c) {
		SimpleDateFormat formatter = null;

		// The flag and the type pick one of four patterns: month/day in front or not, and a 00-23
		// hour or a 01-12 hour with a marker.
		if (is24Hour) {
			if (type != 0) {
				formatter = new SimpleDateFormat("M/dd HH:mm");
			} else {
				formatter = new SimpleDateFormat("HH:mm");
			}
		} else {
			if (type != 0) {
				formatter = new SimpleDateFormat("M/dd hh:mm a");
			} else {
				formatter = new SimpleDateFormat("hh:mm a");
			}

		}
		return formatter.format(c.getTime());
	}

	/**
	 * Same choice as getBtnDurationTxt with type set, but with a four-digit year in front and no
	 * seconds.
	 */
	public static String getBtnDurationTxtfortime(boolean is24Hour,
			Calendar c) {
		SimpleDateFormat formatter = null;

		if (is24Hour) {
			formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		} else {
			formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm a");
		}
		return formatter.format(c.getTime());
	}

	public static String getBtnStartTimeTxt(boolean is24Hour,  Calendar c) {
		SimpleDateFormat formatter = null;

		if (is24Hour) {

			formatter = new SimpleDateFormat("HH:mm");

		} else {

			formatter = new SimpleDateFormat("hh:mm a");

		}
		return formatter.format(c.getTime());
	}

	/**
	 * Fields come out in this order: year, month, day of month, hour (0-23), minute, second, all
	 * in the default time zone.
	 */
	public static Integer[] milliSeconds2YearMonthDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);

		Integer result[] = new Integer[6];
		result[0] = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1-12.
		result[1] = c.get(Calendar.MONTH) + 1;
		result[2] = c.get(Calendar.DAY_OF_MONTH);
		result[3] = c.get(Calendar.HOUR_OF_DAY);
		result[4] = c.get(Calendar.MINUTE);
		result[5] = c.get(Calendar.SECOND);

		return result;
	}

	public static String converMiliSecondsToHour(long time) {

		// Divides by milliseconds per hour in float arithmetic, so 5,400,000 ms passes 1.5 to the
		// formatter with pattern "##0.0".
		return PublicFunction.formatDecimaltoPercent((float) (time / (1000 * 60 * 60f)), "##0.0");
	}

	public static String converMiliSecondsToYearMonDay(long time) {

		return (String) DateFormat.format("yyyyMMdd", time);
	}
	public static double converMiliSecondsToHour1(long time) {

		// The BigDecimal is built from the double's exact binary value, so half-up rounding
		// applies to that value. 6,300,000 ms is exactly 1.75 hours and rounds to 1.8.
		BigDecimal bg = new BigDecimal(time / (60 * 60 * 1000d));

		return bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	public static String converMiliSecondsToMin(long time) {
		// Same as converMiliSecondsToHour but per minute: 90,000 ms passes 1.5.
		return PublicFunction.formatDecimaltoPercent((float) (time / (60 * 1000f)),"##0.0");
	}

	/**
	 * Splits the absolute value and puts "-" in front at the end, so -5,400,000 gives "-01:30".
	 * Hours are not wrapped at 24, so 90,000,000 ms gives "25:00". Leftover seconds are truncated
	 * away.
	 */
	public static String convertMiliSecondsToHrMM(long time) {
		String hrStr = "";
		String minStr = "";

		boolean isMinus = false;
		if (time < 0) {
			time = 0 - time;
			isMinus = true;
		}

		long hr = time / (3600 * 1000);
		long min = (time - (hr * 3600 * 1000)) / (60 * 1000);
		if (hr < 10) {

			hrStr = "0" + hr + ":";
		} else {

			hrStr = hr + ":";
		}
		if (min < 10) {

			minStr = "0" + min;
		} else {
			minStr = "" + min;
		}

		String time2 = hrStr + minStr;
		if (isMinus) {
			time2 = "-" + time2;
		}
		return time2;

	}

	/**
	 * Compares only DAY_OF_YEAR of the target and of today, not the year. When the target's day
	 * number is later, the month number and a slash go in front of a pattern that starts with the
	 * day. Otherwise only the clock time is shown.
	 */
	public static String convertMiliSecondsToDDHHMMSS(long time, boolean is24Hour) {

		Calendar curCal = Calendar.getInstance();
		Calendar tarCal = Calendar.getInstance();
		tarCal.setTimeInMillis(time);

		int tarTime = tarCal.get(Calendar.DAY_OF_YEAR);
		int curTime = curCal.get(Calendar.DAY_OF_YEAR);
		SimpleDateFormat sdf = null;
		String prefixStr = "";
		if (tarTime > curTime) {

			if (is24Hour) {
				sdf = new SimpleDateFormat("dd HH:mm:ss");
			} else {
				sdf = new SimpleDateFormat("dd hh:mm:ss a");
			}

			prefixStr = (tarCal.get(Calendar.MONTH) + 1) + "/";

		} else {
			if (is24Hour) {
				sdf = new SimpleDateFormat("HH:mm:ss");
			} else {
				sdf = new SimpleDateFormat("hh:mm:ss a");
			}
		}
		Date date = new Date(time);
		String dateStr = sdf.format(date);

		return prefixStr + dateStr;
	}

	/**
	 * Same day-of-year rule as convertMiliSecondsToDDHHMMSS, but without seconds. Any exception
	 * while formatting is caught and the fixed text "time format error" is returned.
	 */
	public static String convertMiliSecondsToDDHHMM(long time , boolean is24Hour) {
		try {


			Calendar curCal = Calendar.getInstance();
			Calendar tarCal = Calendar.getInstance();
			tarCal.setTimeInMillis(time);

			int tarTime = tarCal.get(Calendar.DAY_OF_YEAR);
			int curTime = curCal.get(Calendar.DAY_OF_YEAR);
			SimpleDateFormat sdf = null;
			String prefixStr = "";
			if (tarTime > curTime) {
				if (is24Hour) {
					sdf = new SimpleDateFormat("dd HH:mm");
				} else {
					sdf = new SimpleDateFormat("dd hh:mm a");
				}
				prefixStr = (tarCal.get(Calendar.MONTH) + 1) + "/";
			} else {
				if (is24Hour) {
					sdf = new SimpleDateFormat("HH:mm");
				} else {
					sdf = new SimpleDateFormat("hh:mm a");
				}
			}

			Date date = new Date(time);

			String dateStr = sdf.format(date);

			return prefixStr + dateStr;

		} catch (Exception e) {
			return "time format error";
		}

	}

	/**
	 * Hours are not wrapped and minutes are taken modulo 60: 3,725 s gives "01:02", and the 5
	 * leftover seconds are dropped.
	 */
	public static String convertSecondsToHrMM(int time) {
		String hrStr = "";
		String minStr = "";
		int hr = time / 3600;
		int min = (time / 60) % 60;

		if (hr < 10) {

			hrStr = "0" + hr + ":";
		} else {
			hrStr = hr + ":";
		}
		if (min < 10) {

			minStr = "0" + min;
		} else {
			minStr = "" + min;
		}
		return hrStr + minStr;

	}

	/**
	 * Splits the seconds into days, hours and minutes with TimeUnit and leaves out any part that
	 * is zero. 90,061 s gives "1d1h1m", 3,600 s gives "1h", and anything under 60 s gives an empty
	 * string.
	 */
	public static String convertSecondsToDDHHMM(long time) {

		long days = TimeUnit.SECONDS.toDays(time);
		long hours = TimeUnit.SECONDS.toHours(time) - TimeUnit.DAYS.toHours(days);
		long minutes = TimeUnit.SECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(hours) - TimeUnit.DAYS.toMinutes(days);

		String dStr = days != 0 ? (days + "d") : "";
		String hStr = hours != 0 ? (hours + "h") : "";
		String mStr = minutes != 0 ? (minutes + "m") : "";

		return dStr + hStr + mStr;

	}

	public static String timeDifference(long target) {

		// Measures from now to the target, truncated to whole seconds. For a past target every
		// part is negative, because TimeUnit truncates toward zero: -3,661 s gives "-1h-1m-1s".
		long time = (target - System.currentTimeMillis()) / 1000;

		long days = TimeUnit.SECONDS.toDays(time);
		long hours = TimeUnit.SECONDS.toHours(time) - TimeUnit.DAYS.toHours(days);
		long minutes = TimeUnit.SECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(hours) - TimeUnit.DAYS.toMinutes(days);
		long seconds = time - TimeUnit.DAYS.toSeconds(days) -TimeUnit.HOURS.toSeconds(hours)-TimeUnit.MINUTES.toSeconds(minutes);

		String dStr = days != 0 ? (days + "d") : "";
		String hStr = hours != 0 ? (hours + "h") : "";
		String mStr = minutes != 0 ? (minutes + "m") : "";
		String sStr = seconds != 0 ? (seconds + "s") : "";

		return dStr + hStr + mStr + sStr;


	}

	/**
	 * Days appear only when the value is strictly above 86,400 s. Exactly 86,400 s gives "00:00",
	 * because the hours wrap to 0, while 90,000 s gives "1:01:00". The sign is taken off first and
	 * put back at the end.
	 */
	public static String convertSecondsToDDHrMM(long time) {
		String hrStr = "";
		String minStr = "";
		String prefixStr = "";

		boolean isMinus = false;
		if (time < 0) {
			time = 0 - time;
			isMinus = true;
		}
		long day = 0;
		long hr = (time / 3600) % 24;
		long min = (time / 60) % 60;
		if(time > 24*60*60){
			day = time / (24*3600);
			prefixStr = day +":";
		}

		if (hr < 10) {

			hrStr = prefixStr + "0" + hr + ":";
		} else {
			hrStr =prefixStr +hr + ":";
		}
		if (min < 10) {

			minStr = hrStr + "0" + min;
		} else {
			minStr = hrStr + min;
		}
		if(isMinus){
			minStr = "-" + minStr;
		}
		return minStr;

	}

    public static String convertMiliSecondsToHrMM2(long time) {
        String ResultStr = "";
        String hrStr = "";
        String minStr = "";

        boolean isMinus = false;
        if (time < 0) {
            time = 0 - time;
            isMinus = true;
        }


        // Taking hours modulo one day drops whole days, so 90,000,000 ms (25 h) gives "01h00m".
        // Only non-negative input gets the trailing "m", and negative input gets a leading "-".
        long hr = time % (86400*1000) / (3600 * 1000);
        long min = (time % (3600 * 1000)) / (60 * 1000);
        if (hr < 10) {

            hrStr = "0" + hr + "h";
        } else {

            hrStr = hr + "h";
        }
        if (min < 10) {

            minStr = "0" + min;
        } else {
            minStr = "" + min;
        }
        ResultStr = hrStr + minStr;

        if (isMinus) {
            ResultStr = "-" + ResultStr;
        } else {
            ResultStr = ResultStr + "m";
        }
        return ResultStr;

    }
	
	
	/**
	 * Splits the value by 60 into minutes and seconds, with minutes not wrapped: 125 gives
	 * "02:05".
	 */
	public static String converMilSecondsToMinSec(long time){
		long minute = time/60;
		long sec = time % 60;
		return String.format("%02d", minute)+":"+String.format("%02d", sec);
	}
	
	

	public static String convertMileSecondsToHHMMSS(int time) {
		
		
		// Takes away whole days so hours stay within 0-23: 90,061 gives "01:01:01".
		int hr = time / 3600 - (time/(24*3600))*24;
		int min = (time / 60) % 60;
		int sec = time % 60;

		return String.format("%02d", hr) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
	}

	/**
	 * Starts from the current date and time and replaces only the hour and minute through the
	 * deprecated Date setters. Only the hour and minute are then printed.
	 */
	public static String formatTime(int hour, int minute, boolean is24x) {

		Date date = new Date();
		date.setHours(hour);
		date.setMinutes(minute);

		return formatTime(date, is24x);

	}

	public static String formatTime(Date date, boolean is24x) {
		String is24String = "hh:mm a";
		if (is24x) {
			is24String = "HH:mm";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(is24String);
		return dateFormat.format(date);
	}

	/**
	 * Provide the device's preferred system date format (as established under
	 * System Settings).
	 * 
	 * @param context
	 *            Context from calling Activity
	 * @return The system preferred date format for the device
	 */
	public static java.text.DateFormat getSystemDateFormat(Context context) {
		return android.text.format.DateFormat.getDateFormat(context);
	}

	public static String formatDateTime(long milliseconds) {
		String dateTime = null;
		// Uses hh (01-12) with no AM/PM marker, so 1 AM and 1 PM print the same.
		dateTime = (String) DateFormat.format("hh:mm:ss", milliseconds);
		return dateTime;
	}

	public static String formatDateWithYear(long milliseconds) {
		String date = null;
		date = (String) DateFormat.format("yyyy-MM-dd", milliseconds);
		return date;
	}

	public static String formatDate(long milliseconds) {
		String date = null;
		date = (String) DateFormat.format("MM/dd", milliseconds);
		return date;
	}

	public static String formatTimeToMins(long milliseconds) {
		String time = null;
		// Prints only the wall-clock minute and second of the instant in the default time zone, so
		// any hours are not shown.
		time = (String) DateFormat.format("mm:ss", milliseconds);// 12:28
		return time;
	}

	public static String formatDateTimeWithNoSecond(long milliseconds) {
		String dateTime = null;
		Date date = new Date(milliseconds);
		// This long overload always uses the 24-hour clock, while the Date overload below always
		// uses the 12-hour clock with a marker.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		dateTime = sdf.format(date);
		return dateTime;
	}

	public static String convertDateToStandard(Date d) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy/MM/dd");
		String date = s.format(d);// 2013/11/11
		return date;
	}

	public static String convertDateToStandardWithoutYear(Date d) {
		SimpleDateFormat s = new SimpleDateFormat("dd");
		return s.format(d);
	}

	public static String convertDateToStandardOnlyYear(Date d) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy");
		return s.format(d);
	}

	public static String getDayNameOfWeek(Date d) {
		SimpleDateFormat s = new SimpleDateFormat("EEE");
		return s.format(d);
	}

	public static String getMonthName(Date d) {
		SimpleDateFormat s = new SimpleDateFormat("MMM");
		String date = s.format(d);// Nov
		return date;
	}

	public static String formatDateTimeWithNoSecond(Date date) {
		String dateTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		dateTime = sdf.format(date);
		return dateTime;
	}

	/**
	 * Style 0, 1 and 2 give year-first, month-first and day-first layouts. isExample returns a
	 * filled-in sample instead of the pattern. Any other style falls back to the style 0 output.
	 */
	public static  String getDateFormat(int style, boolean isExample){
		switch (style) {
			// 0. yyyy/MM/dd
			case 0:
		{
				if(isExample)
				{
				return "2013/10/23";
				}else{
				return "yyyy/MM/dd";
				}
		}
			// 1. MM/dd/yyyy
			case 1:
			{
				if (isExample) {
					return "10/23/2013";
				} else {
					return "MM/dd/yyyy";
				}
			}
			// 2. dd/MM/yyyy
			case 2:
			{
				if (isExample) {
					return "23/10/2013";
				} else {
					return "dd/MM/yyyy";
				}
			}

			default:
			{
				if (isExample) {
					return "2013/10/23";
				} else {
					return "yyyy/MM/dd";
				}
			}

		}
	} 

	/**
	 * Age arithmetic over pairs of Calendars. The birth Calendar comes first and the current one
	 * second, except in getDaysBetween, which takes either order.
	 */
	public static  class BabyAgeCalculator {
	
	/**
	 * Day counts come from epoch millis divided by 86,400,000, so days change at UTC midnight. The
	 * count is then split using fixed 365-day years and 30-day months. For example, 400 days gives
	 * years 1, months 1, days 5, and re[3] 35, the remainder after whole years.
	 */
	public static int[] getSpecialD_Values(Calendar dValue,Calendar currentValue){
		int y,m,w,d;
		int re[] = new int[4];
		long time = currentValue.getTimeInMillis()/(24*3600*1000)-dValue.getTimeInMillis()/(24*3600*1000);
		y= (int)(time/365);
		time = time%365;
		m = (int)(time/30);
		d = (int)(time%30);
		w = (int)(time);
		re[0] = y;
		re[1] = m;
		re[2] = d;
		re[3] = w;
		
		return re;
		
	}
	
	/**
	 * Returns whole weeks, leftover days and total days. In the same year, the day-of-year
	 * difference is used, so 17 gives 2 weeks and 3 days. The ageDay formula also works out to
	 * that difference, since -365 + 366 - 1 is 0. Across years, the days are counted as 365 per
	 * full year in between, plus days from the birth day to getMaximum(DAY_OF_YEAR), which is 366,
	 * plus the current day of the year minus 1. Birth day 360 and current day 5 in the next year
	 * give 10 days, which is 1 week and 3 days.
	 */
	public static int[] formatBabyAgeByWeek(Calendar babyCal,Calendar currentCal){
		
		int activeWeek = 0;
		int activeDay = 0;
		int ageDay = 0;
		int re[] = new int[3];

		if(currentCal.get(Calendar.YEAR)  == babyCal.get(Calendar.YEAR) ){
			activeWeek = (currentCal.get(Calendar.DAY_OF_YEAR) - babyCal.get(Calendar.DAY_OF_YEAR))/7 ;
			activeDay = (currentCal.get(Calendar.DAY_OF_YEAR) - babyCal.get(Calendar.DAY_OF_YEAR))%7 ;
			ageDay = ((currentCal.get(Calendar.YEAR) - babyCal.get(Calendar.YEAR)) -1)*365 +
					(babyCal.getMaximum(Calendar.DAY_OF_YEAR) - babyCal.get(Calendar.DAY_OF_YEAR)) + (currentCal.get(Calendar.DAY_OF_YEAR)-1);
		}else{
			activeWeek = ((currentCal.get(Calendar.YEAR) - babyCal.get(Calendar.YEAR)) -1)*365 +
						(babyCal.getMaximum(Calendar.DAY_OF_YEAR) - babyCal.get(Calendar.DAY_OF_YEAR)) + (currentCal.get(Calendar.DAY_OF_YEAR)-1) ;
			ageDay = activeWeek;
			activeDay = activeWeek %7;
			activeWeek = activeWeek/7;
		}
		re[0] =activeWeek;
		re[1] =activeDay;
		re[2] =ageDay;
		
		return re;
	}
	
	
	/**
	 * Returns years, months, days and total days. The total days use the same cross-year formula
	 * as formatBabyAgeByWeek.
	 */
	public static int[] getNeturalAge(Calendar babyCal,Calendar currentCal){
		int y,m,w,d;
		int re[] = new int[4];
		int birthD = babyCal.get(Calendar.DAY_OF_MONTH);
		int currencyD = currentCal.get(Calendar.DAY_OF_MONTH);
		int tempm =0 ;

		w =  ((currentCal.get(Calendar.YEAR) - babyCal.get(Calendar.YEAR)) -1)*365 +
				(babyCal.getMaximum(Calendar.DAY_OF_YEAR) - babyCal.get(Calendar.DAY_OF_YEAR)) + (currentCal.get(Calendar.DAY_OF_YEAR)-1);
		// If the current day of the month is not before the birth day, the month count stands and
		// the days are the plain difference.
		if(birthD <= currencyD){
			tempm = getMonthsOfAge(babyCal, currentCal);
			
			d = currencyD - birthD  ;
		}else{
			// If the current date is the last day of its month, the month counts as complete with
			// 0 days. Otherwise currentCal is moved back one month, which changes the caller's
			// Calendar. The days are then the current day plus what was left of the previous month
			// after the birth day: birth day 20, current day 5 and a 30-day previous month give
			// 15.
			if(isEndOfMonth(babyCal)){
					if(isEndOfMonth(currentCal)){
							tempm = getMonthsOfAge(babyCal, currentCal);
							d = 0 ;

					}else{
						currentCal.add(Calendar.MONTH, -1);
						tempm = getMonthsOfAge(babyCal, currentCal);
						d = currencyD + Math.max(0, currentCal.getActualMaximum(Calendar.DAY_OF_MONTH) - birthD);
					}
			}else{
				if(isEndOfMonth(currentCal)){
					tempm = getMonthsOfAge(babyCal, currentCal);
					d = 0;
				}else{
					
					currentCal.add(Calendar.MONTH, -1);
					tempm = getMonthsOfAge(babyCal, currentCal);
					int max = currentCal.getActualMaximum(Calendar.DAY_OF_MONTH);
					if(max > birthD){
						d = currencyD + (max -birthD);
					}else{
						d = currencyD;
					}
				}
			}
		}
		
		
		y = tempm/12;
		m = tempm%12;
		
		re[0] = y;
		re[1] = m;
		re[2] = d;
		re[3] = w;
		
		return re;
	}

	/**
	 * Month difference that ignores the day of the month: the year gap times 12 plus the gap in
	 * month index.
	 */
	public static int getMonthsOfAge(Calendar babyCal,Calendar currentCal){
		int tempm = 0;
		tempm = (currentCal.get(Calendar.YEAR)- babyCal.get(Calendar.YEAR)) * 12 +
						 currentCal.get(Calendar.MONTH) - babyCal.get(Calendar.MONTH);
		return tempm;
	}
	
	public static boolean isEndOfMonth(Calendar c)
	{
	    int day = c.get(Calendar.DATE);
	    int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
	    return day == max;
	}
	

	/**
	 * Swaps the local references so that newerC is the later date. The result is the day-of-year
	 * difference plus the length of each year from olderC's year up to newerC's year. Day 360 of a
	 * 365-day year to day 5 of the next year gives 5 - 360 + 365 = 10.
	 */
	public static int getDaysBetween(Calendar newerC,Calendar olderC){
		
		Calendar temp;
		// make newerC the later of the two dates
		if(!newerC.after(olderC)){
			 temp = olderC;
			 olderC = newerC;
			 newerC = temp;
			
		}
		
		int retunDays = newerC.get(Calendar.DAY_OF_YEAR) - olderC.get(Calendar.DAY_OF_YEAR);
		int todYear = newerC.get(Calendar.YEAR);
		
		if (olderC.get(Calendar.YEAR) != todYear ) {
			// The clone lets the loop advance the year without changing the caller's Calendar.
			olderC = (Calendar) olderC.clone();
			do {
				retunDays += olderC.getActualMaximum(Calendar.DAY_OF_YEAR);
				olderC.add(Calendar.YEAR, 1);
			} while (olderC.get(Calendar.YEAR) != todYear);
		}

		return retunDays;
		
	}

	/**
	 * The birth time is truncated to local midnight on a new Calendar, but CalendarNow is
	 * truncated in place, so the caller's Calendar loses its time of day. If today is not after
	 * the birth day, including the same day, the result is 0.
	 */
	public static int getBabyAgeofDays(long birthdayTime, Calendar CalendarNow) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(birthdayTime);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);

		CalendarNow.set(Calendar.HOUR_OF_DAY, 0);
		CalendarNow.set(Calendar.MINUTE, 0);
		CalendarNow.set(Calendar.SECOND, 0);
		CalendarNow.set(Calendar.MILLISECOND, 0);

		Log.e("All The Time: ", "birthTime: " + birthdayTime + " nowtime: " + CalendarNow.getTimeInMillis() +
				mCalendar.getTimeInMillis());

		if (CalendarNow.compareTo(mCalendar) > 0) {
			return getDaysBetween(mCalendar, CalendarNow);
		} else {
			return 0;
		}
	}
	}

}
