/*
 * Static helpers shared by the app's screens. They cover the user's saved theme, unit labels, age
 * and duration text, parsing typed amounts, tinted tab icons, dp-to-pixel conversion and an
 * integer log2. They also build and launch share intents for events, growth records, photos and
 * files. No instance state is kept; shared settings come from the app's SharedPreferences file
 * under PREFS_NAME (keys such as "theme", "weight_unit", "height_unit", "feed_unit"). Some methods
 * open and close their own DataCenter per call, while sharePhotoAndDiary uses the one it is given
 * as is.
 */
package com.telmelio.babycare.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.Toast;

import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.BabyPhoto;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PublicFunction {

	/**
	 * Applies the theme resource id saved under "theme", falling back to the platform black theme.
	 * Per the Android Context contract, it only affects views inflated after this call, so it must
	 * run before the caller sets its content.
	 */
	public static void setTheme(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		int theme = sharedPreferences.getInt("theme",
				android.R.style.Theme_Black);

		context.setTheme(theme);
	}

	/**
	 * Returns the height, weight and head unit labels.
	 */
	public static String[] getUnit(Context context, boolean growthHeightUnit,
			int growthWeightUnit, boolean growthHeadUnit) {
		// Slot 0 is height, 1 is weight, 2 is head circumference. A false flag picks inches and
		// true picks centimetres, and a weight code outside 0 to 2 leaves slot 1 null.
		String[] strUnit = new String[3];
		// height unit
		if (growthHeightUnit == false) {
			strUnit[0] = context.getString(R.string.inch);
		} else {
			strUnit[0] = context.getString(R.string.cm);
		}
		// weight unit
		switch (growthWeightUnit) {
		case 0:
			strUnit[1] = context.getString(R.string.kg);
			break;
		case 1:
			strUnit[1] = context.getString(R.string.lbs);
			break;
		case 2:
			strUnit[1] = context.getString(R.string.composite_unit);
			break;
		}
		// head unit
		if (growthHeadUnit == false) {
			strUnit[2] = context.getString(R.string.inch);
		} else {
			strUnit[2] = context.getString(R.string.cm);
		}
		return strUnit;
	}

	/**
	 * Mark 1 selects the milestone icon; every other value, including 0, gives the diary icon.
	 */
	public static int getDiaryMileStoneIconByMark(byte milestone) {
		int mileStoneImg = R.drawable.ic_diary;
		switch (milestone) {
		case 0x00:
			mileStoneImg = R.drawable.ic_diary;
			break;
		case 0x01:
			mileStoneImg = R.drawable.ic_milestone;
			break;
		}
		return mileStoneImg;
	}

	/**
	 * Builds an HTML age string with bold numbers, so callers pass it through Html.fromHtml before
	 * showing it. In each format, strAge[0] and strAge[1] form the short text and strAge[2] is the
	 * extra part shown in brackets. A formatIndex other than 0, 1 or 2 leaves both arrays null.
	 */
	public static String getBabyAgeInfo(int formatIndex, Context ctx,
			Calendar cBirthDate, Calendar cNow, int type) {
		int[] intAge = null;
		String strAgeShort;

		String[] strAge = null;
		switch (formatIndex) {
		// month format
		case 0:
			strAge = new String[3];
			// The calculator's slot 0 holds whole years, which the year prefix below uses; slots 1
			// to 3 feed the three text parts.
			intAge = TimeFormatter.BabyAgeCalculator.getSpecialD_Values(cBirthDate, cNow);
			strAge[0] = "<b>" + intAge[1] + "</b>" + ctx.getString(R.string.month);
			strAge[1] = "<b>" + intAge[2] + "</b>" + ctx.getString(R.string.day);
			strAge[2] = "<b>" + intAge[3] + "</b>" + ctx.getString(R.string.day);
			break;
		// y-m-d format
		case 1:
			strAge = new String[3];
			intAge = TimeFormatter.BabyAgeCalculator.getNeturalAge(cBirthDate, cNow);
			strAge[0] = "<b>" + (intAge[1]) + "</b>" + ctx.getString(R.string.month);
			strAge[1] = "<b>" + (intAge[2]) + "</b>" + ctx.getString(R.string.day);
			strAge[2] = "<b>" + (intAge[3]) + "</b>" + ctx.getString(R.string.day);
			break;
		// week format
		case 2:
			strAge = new String[3];
			// Week values start at slot 0, so slot 0 is zeroed afterwards to stop the shared code
			// from reading the week count as years.
			intAge = TimeFormatter.BabyAgeCalculator.formatBabyAgeByWeek(cBirthDate, cNow);
			strAge[0] = "<b>" + (intAge[0]) + "</b>" + ctx.getString(R.string.week_of_baby);
			strAge[1] = "<b>" + (intAge[1]) + "</b>" + ctx.getString(R.string.day);
			strAge[2] = "<b>" + (intAge[2]) + "</b>" + ctx.getString(R.string.day);
			intAge[0] = 0;
			break;
		}
		// The years prefix appears only for a positive year count; for example, 1 year reads
		// "1<year>, " followed by months and days.
		strAgeShort = (intAge[0] <= 0 ? "" : intAge[0] + ctx.getString(R.string.year) + ", ");
		strAgeShort += strAge[0] + ", " + strAge[1];

		String strLongFormat = strAgeShort + " " + "(" + strAge[2] + ")";

		// Type 0 gives the short text, type 1 adds the bracketed third part, and type 2 gives only
		// the third part. Any other type returns the short text without the trailing space.
		if (type == 0) {
			strAgeShort = strAgeShort + " ";
		}
		if (type == 1) {
			strAgeShort = strLongFormat + " ";
		}
		if (type == 2) {
			strAgeShort = strAge[2] + "  ";
		}
		return strAgeShort;
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getApplicationVersionName(Context _context) {
		PackageManager pm = _context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo pi = pm
					.getPackageInfo(_context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns -1 when the package lookup fails, so callers can tell a failed lookup from a real
	 * code.
	 */
	public static int getApplicationVersionCode(Context _context) {
		PackageManager pm = _context.getPackageManager();
		int versionCode = -1;
		try {
			PackageInfo pi = pm
					.getPackageInfo(_context.getPackageName(), 0);
			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Maps each event type to its list icon; OTHER and any unlisted type share the generic icon.
	 */
	public static int getTitleicons(EnumManager.EventType type, Context ctx) {
		int r;
		switch (type) {
		case BREASTFEED:
			r = R.drawable.ic_breastfeed;
			break;
		case BOTTLE:
			r = R.drawable.ic_bottle;
			break;
		case SLEEP:
			r = R.drawable.ic_sleep;
			break;
		case DIAPER:
			r = R.drawable.ic_diaper;
			break;
		case TEETH:
			r = R.drawable.ic_teeth;
			break;
		case MEDICINE:
			r = R.drawable.ic_medicine;
			break;
		case HYGIENE:
			r = R.drawable.ic_hygiene;
			break;
		case HEALTH:
			r = R.drawable.ic_health;
			break;
		case PUMPINGMILK:
			r = R.drawable.ic_pumping_milk;
			break;
		case MOOD:
			r = R.drawable.ic_mood;
			break;
		case VACCINATION:
			r = R.drawable.ic_vaccination;
			break;
		case OTHER:
			r = R.drawable.ic_other;
			break;
		case SOLID:
			r = R.drawable.ic_solid;
			break;
		default:
			r = R.drawable.ic_other;
		}
		return r;
	}

	/**
	 * Produces a one-line share text for a growth record. It gives baby name, record date, age in
	 * days at the record time, then height and weight in the user's chosen units, followed by the
	 * record's note. Stored values are treated as centimetres and kilograms and converted here.
	 */
	public static String getGrowthInfo(int itemID, Context ctx, int bid) {
		DataCenter dataCenter;
		dataCenter = new DataCenter(ctx);
		dataCenter.openDataBase();
		SharedPreferences settings = ctx.getSharedPreferences(
				BabyCarePlus.PREFS_NAME, 0);
		String records;
		float growthHeight;
		float growthWeight;

		DecimalFormat df1 = new DecimalFormat("##0.00");
		df1.setGroupingUsed(true);

		LifeRecord lr = dataCenter.getLifeRecordById(itemID);
		BabyInfo bi = dataCenter.getBabyInfoByID(bid);
		// Closing before formatting is fine because both the record and the baby info are already
		// loaded into objects.
		dataCenter.closeDataBase();
		records = "";

		long birthDate = bi.getBirthDate();
		String babyName = bi.getBabyName();

		// setting unit for weight and height
		int unit = settings.getInt("weight_unit", 0);
		boolean intHeightUnit = settings.getBoolean("height_unit", true);

		String growthHeightUnit = ctx.getString(R.string.cm);
		String growthWeightUnit = ctx.getString(R.string.kg);

		Format dateFormat = TimeFormatter.getSystemDateFormat(ctx);
		// formatting date
		Calendar calDate = Calendar.getInstance();
		calDate.setTimeInMillis(lr.getCreateTime());
		// caculating weight unit and heigh unit
		float weight = (lr.getWeight());
		int intUS = 0;
		float inchUS = 0;
		float height = (lr.getHeight());
		// In inch mode, a zero height stays labelled cm, as no conversion applies; otherwise, 70
		// cm times 0.39372 gives about 27.56 inches.
		if (intHeightUnit) {
			growthHeight = lr.getHeight();
			growthHeightUnit = ctx.getString(R.string.cm);
		} else {
			growthHeight = lr.getHeight();
			growthHeightUnit = ctx.getString(R.string.cm);
			if (height != 0) {
				growthHeight = (float) (height * 0.39372);
				growthHeightUnit = ctx.getString(R.string.inch);
			}
		}

		// The stored kilograms are kept for code 0 and multiplied by 2.204622 for pounds (code 1).
		switch (unit) {// unit = 0 is KG, unit =1 is LB,unit = 2 is LBandOZ
		case 0:
			growthWeight = weight;
			growthWeightUnit = ctx.getString(R.string.kg);
			break;
		case 1:
			growthWeight = (float) (weight * 2.204622);
			growthWeightUnit = ctx.getString(R.string.lbs);
			break;
		// For pounds and ounces, the whole pounds and the leftover fraction are split. For
		// example, 3.5 kg gives 7.716 lb, so intUS is 7 and the remainder 0.716 times 16 gives 11
		// oz after truncation below.
		default:
			float kg2us = (float) (weight * 2.204622);
			intUS = (int) kg2us;
			growthWeight = kg2us;
			inchUS = growthWeight - intUS;
			break;

		}

		// Only the pounds-and-ounces mode writes weight as two whole numbers; the other modes use
		// the two-decimal pattern with the unit label.
		if (unit == 2) {
			records = records
					+ babyName
					+ " "
					+ dateFormat.format(new Date(lr.getCreateTime()))
					+ ", "
					+ TimeFormatter.BabyAgeCalculator.getBabyAgeofDays(birthDate, calDate)
					+ ctx.getString(R.string.d)
					+ " "
					+ ctx.getString(R.string.height)
					+ " "
					+ df1.format(growthHeight)
					+ " "
					+ growthHeightUnit
					+ ", "
					+ ctx.getString(R.string.weight)
					+ " "
					+ intUS
					+ " "
					+ ctx.getString(R.string.lbs)
					+ " "
					+ ((int) (inchUS * 16))
					+ " "
					+ ctx.getString(R.string.oz) + "." + " ";
		} else {
			records = records + babyName + " "
					+ dateFormat.format(new Date(lr.getCreateTime())) + ", "
					+ TimeFormatter.BabyAgeCalculator.getBabyAgeofDays(birthDate, calDate)
					+ ctx.getString(R.string.d) + " "
					+ ctx.getString(R.string.height) + " "
					+ df1.format(growthHeight) + " " + growthHeightUnit + ", "
					+ ctx.getString(R.string.weight) + " "
					+ df1.format(growthWeight) + " " + growthWeightUnit + "."
					+ " ";
		}
		// The note is appended as it is, after the trailing space of the measurement sentence.
		records = records + lr.getNote();

		return records;
	}

	/**
	 * Builds a plain-text summary of one event and opens the system share chooser for it. The text
	 * layout depends on the event type's ordinal. A non-empty note and the current date are
	 * appended, and the subject is the header plus today's date.
	 */
	public static void shareEvent(Event event, Context context,
			String strShareTitle) {
		String strShareHead = strShareTitle + ":"
				+ Events.getLocalEventTypeName(context, event.getEventType());
		int typeIndex = event.getEventType().ordinal();
		SharedPreferences settings = context.getSharedPreferences(
				BabyCarePlus.PREFS_NAME, 0);
		String strShareMsg;

		// Ordinals 0 and 9 share the amount, time-span and duration layout. The sub-type text is
		// used from its second character on, since substring(1) drops the first.
		if (typeIndex == 0 || typeIndex == 9) {
			// feeding: amount, time span and duration
			strShareMsg = strShareHead
					+ " "
					+ Events.getEventSubTypeInfo(event.getEventType(),
							event.getSubType(), context).substring(1);

			if (event.getAmount() != 0) {
				int feedUnit = settings.getInt("feed_unit", 0);
				// The stored amount is converted from millilitres into the unit whose LiquidUnit
				// ordinal equals the saved "feed_unit" index, then shown with two decimals.
				float feedAmount = Events.getFeedAmountByUnit(
						EnumManager.LiquidUnit.ML,
						EnumManager.LiquidUnit.values()[feedUnit],
						event.getAmount());
				strShareMsg += "  "
						+ formatDecimaltoPercent(feedAmount, "##0.00")
						+ Events.getFeedUnit(context,
								settings.getInt("feed_unit", 0));
			} else {
				int feedUnit = settings.getInt("feed_unit", 0);
				strShareMsg += "  0.0"
						+ Events.getFeedUnit(context, feedUnit);
			}
			// Times are shown without seconds. The duration is the end minus start in
			// milliseconds, turned into seconds and then into hours and minutes.
			strShareMsg += " "
					+ TimeFormatter.formatDateTimeWithNoSecond(event
							.getStartTime()) + "-";

			strShareMsg += TimeFormatter.formatDateTimeWithNoSecond(event
					.getEndTime());
			strShareMsg += ", "
					+ context.getString(R.string.duration)
					+ " "
					+ TimeFormatter.convertSecondsToHrMM(TimeFormatter
							.longMiliSecond2Second(event.getEndTime()
									- event.getStartTime()));
		} else if (typeIndex == 2 || typeIndex == 6 || typeIndex == 8) {
			// single point in time with sub type
			strShareMsg = strShareHead
					+ " "
					+ Events.getEventSubTypeInfo(event.getEventType(),
							event.getSubType(), context).substring(1) + " ";
			// Among the single-time types, only ordinal 6 adds an amount with its dose unit, and
			// only when that amount is non-zero.
			if (typeIndex == 6) {
				strShareMsg += event.getAmount() == 0 ? " " : ", "
						+ event.getAmount()
						+ Events.getDoseUnit(context, event.getUnit()) + ", ";
			}

			strShareMsg += TimeFormatter.formatDateTimeWithNoSecond(event
					.getStartTime());
		} else {
			// Every other type shows only the start-end span and its duration.
			strShareMsg = strShareHead
					+ " "
					+ TimeFormatter.formatDateTimeWithNoSecond(event
							.getStartTime()) + "-"
					+ TimeFormatter.formatDateTimeWithNoSecond(event.getEndTime());
			strShareMsg += ", "
					+ context.getString(R.string.duration)
					+ " "
					+ TimeFormatter.convertSecondsToHrMM(TimeFormatter
							.longMiliSecond2Second(event.getEndTime()
									- event.getStartTime()));
		}
		// Null and empty notes are both left out.
		if (event.getNote() != null && !(event.getNote().equals(""))) {
			strShareMsg += ", " + context.getString(R.string.note)
					+ event.getNote();
		}

		Calendar clickCalendar = Calendar.getInstance();
		DateFormat dateFormat = TimeFormatter.getSystemDateFormat(context);
		// Today's date goes after a blank line, pushed right with tabs, and is also reused in the
		// subject below.
		strShareMsg += "\n\n\t\t\t\t\t\t\t\t\t\t\t"
				+ dateFormat.format(clickCalendar.getTime());

		// For shared function
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		// The chooser title is the header without the date, while the subject carries the date.
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, strShareHead
				+ " " + dateFormat.format(clickCalendar.getTime()));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, strShareMsg);
		context.startActivity(Intent.createChooser(intent, strShareHead));
	}

	/**
	 * Decodes a stored unit code. Codes 3 to 5 and any code not listed return null, so callers
	 * must handle a missing unit.
	 */
	public static EnumManager.Unit getUnitByValue(short unit) {
		switch (unit) {
		case 0:
			return EnumManager.Unit.SEC;
		case 1:
			return EnumManager.Unit.ML;
		case 2:
			return EnumManager.Unit.KG;
		case 6:
			return EnumManager.Unit.PIECE;
		case 7:
			return EnumManager.Unit.DOSE;
		case 8:
			return EnumManager.Unit.OZ;
		case 9:
			return EnumManager.Unit.TSP;
		case 10:
			return EnumManager.Unit.TBSP;
		case 11:
			return EnumManager.Unit.DROP;
		case 12:
			return EnumManager.Unit.MG;
		case 13:
			return EnumManager.Unit.IU;
		}
		return null;
	}

	/**
	 * Only null and the zero-length string count as empty; whitespace does not.
	 */
	public static boolean isStringNullorEmpty(String str) {
		if (str == null) {
			return true;
		}
		if (str.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Formats with the given pattern and grouping on; nothing is scaled by 100. For example, 12.5
	 * with "##0.00" gives "12.50" in a locale that uses a point.
	 */
	public static String formatDecimaltoPercent(
			float reduced, String pattern) {
		DecimalFormat df = new DecimalFormat(pattern);
		df.setGroupingUsed(true);
		return df.format(reduced);
	}

	/**
	 * Sort codes 1 and 2 both give ascending start time and 0 gives descending. Any other code
	 * gives an empty string, which leaves the order unspecified.
	 */
	public static String getOrderByGrowthUp(int sort) {
		String orderBy = "";
		switch (sort) {
		case 0:
			orderBy = BabyCareSQLiteOpenHelper.Event_StartTime + " desc";
			break;
		case 1:
			orderBy = BabyCareSQLiteOpenHelper.Event_StartTime + " asc";
			break;
		case 2:
			orderBy = BabyCareSQLiteOpenHelper.Event_StartTime + " asc";
			break;
		}
		return orderBy;
	}

	/**
	 * Splits seconds into days, hours of the current day, minutes and seconds, then drops leading
	 * zero units. For example, 90061 gives day 1, hour 25 minus 24 equals 1, minute 1501 mod 60
	 * equals 1, and second 1.
	 */
	public static String getBtnDurationTxt(int durationSec, Context ctx) {
		int day = durationSec / 86400;
		int hour = (durationSec / 3600) - (day * 24);
		int min = (durationSec / 60) % 60;
		int sec = durationSec % 60;

		String txt = "";

		if (day != 0) {
			txt = TimeFormatter.getDoubleTime(day)
					+ ctx.getString(R.string.day_format) + " "
					+ TimeFormatter.getDoubleTime(hour)
					+ ctx.getString(R.string.hour_format) + " "
					+ TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format) + " "
					+ TimeFormatter.getDoubleTime(sec)
					+ ctx.getString(R.string.second_format);
		} else if (hour != 0) {
			txt = TimeFormatter.getDoubleTime(hour)
					+ ctx.getString(R.string.hour_format) + " "
					+ TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format) + " "
					+ TimeFormatter.getDoubleTime(sec)
					+ ctx.getString(R.string.second_format);
		} else {
			txt = TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format) + " "
					+ TimeFormatter.getDoubleTime(sec)
					+ ctx.getString(R.string.second_format);
		}
		return txt;
	}

	/**
	 * Works like getBtnDurationTxt but drops seconds; 3599 seconds gives 59 minutes.
	 */
	public static String getBtnDurationTxtDayHourMin(int durationSec, Context ctx) {
		int day = durationSec / 86400;
		int hour = (durationSec / 3600) - (day * 24);
		int min = (durationSec / 60) % 60;

		String txt = "";

		if (day != 0) {
			txt = TimeFormatter.getDoubleTime(day)
					+ ctx.getString(R.string.day_format) + " "
					+ TimeFormatter.getDoubleTime(hour)
					+ ctx.getString(R.string.hour_format) + " "
					+ TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format);
		} else if (hour != 0) {
			txt = TimeFormatter.getDoubleTime(hour)
					+ ctx.getString(R.string.hour_format) + " "
					+ TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format);
		} else {
			txt = TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format);
		}
		return txt;
	}

	/**
	 * Always shows hours and minutes, even when hours are zero, and adds days only when there is
	 * at least one.
	 */
	public static String getBtnDurationTxtDayShowHourMin(int durationSec, Context ctx) {
		int day = durationSec / 86400;
		int hour = (durationSec / 3600) - (day * 24);
		int min = (durationSec / 60) % 60;

		String txt = "";

		if (day != 0) {
			txt = TimeFormatter.getDoubleTime(day)
					+ ctx.getString(R.string.day_format) + " "
					+ TimeFormatter.getDoubleTime(hour)
					+ ctx.getString(R.string.hour_format) + " "
					+ TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format);

		} else {
			txt = TimeFormatter.getDoubleTime(hour)
					+ ctx.getString(R.string.hour_format) + " "
					+ TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format);
		}
		return txt;
	}

	/**
	 * Shows only the largest non-zero unit, truncated. For example, 7260 seconds gives 2 hours,
	 * and anything under a minute gives 0 minutes.
	 */
	public static String getWidgetTxtDayHourMin(int durationSec, Context ctx) {
		int day = durationSec / 86400;
		int hour = (durationSec / 3600) - (day * 24);
		int min = (durationSec / 60) % 60;

		String txt = "";

		if (day != 0) {
			txt = TimeFormatter.getDoubleTime(day)
					+ ctx.getString(R.string.day_format);
		} else if (hour != 0) {
			txt = TimeFormatter.getDoubleTime(hour)
					+ ctx.getString(R.string.hour_format);
		} else {
			txt = TimeFormatter.getDoubleTime(min)
					+ ctx.getString(R.string.minute_format);
		}
		return txt;
	}

	/**
	 * Flags typed amounts that cannot be parsed as one decimal yet. That covers a leading
	 * separator, a repeated comma or point, both kinds mixed, or a trailing separator. Null and
	 * empty are allowed because the parsers below read them as zero. "12,5" passes, while "5." and
	 * "1.2.3" are flagged.
	 */
	public static boolean isTextIllegal(String amount) {
		if (amount == null) {
			return false;
		}

		if ("".equals(amount)) {
			return false;
		}

		if (amount.equals("0.") || amount.equals("0,") || amount.indexOf(",") == 0
				|| amount.indexOf(".") == 0) {
			return true;
		} else if (amount.lastIndexOf(",") != amount.indexOf(",")) {
			return true;
		} else if (amount.lastIndexOf(".") != amount.indexOf(".")) {
			return true;
		} else if (amount.indexOf(",") != -1 && amount.indexOf(".") != -1) {
			return true;
		} else if (amount.indexOf(",") == amount.length() - 1 || amount.indexOf(".") == amount.length() - 1) {
			return true;
		}

		return false;
	}

	/**
	 * Parses an amount using either a comma or a point as the decimal separator, so locale-typed
	 * input works. A trailing separator is read as a whole number. Text with no separator falls to
	 * Float.parseFloat, and a non-numeric part throws NumberFormatException.
	 */
	public static float getFeedAmount(String amount) {
		if (amount == null) {
			return 0f;
		}
		int comma = amount.indexOf(",");
		int point = amount.indexOf(".");
		float currentAmount = 0f;
		if (amount.equals("") || amount == null) {
			currentAmount = 0f;
		} else if (comma == amount.length() - 1) {
			currentAmount = Integer.parseInt(amount.substring(0, comma));
		} else if (comma != -1) {
			int intAmount = Integer.parseInt(amount.substring(0, comma));
			int smallAmount = Integer.parseInt(amount.substring(comma + 1,
					amount.length()));
			int intFactor = 10;
			// The factor becomes 10 raised to the number of fraction digits. For "12,34", the
			// comma is at 2 and the length is 5, so the loop runs once and gives 100, and 12 +
			// 34/100 gives 12.34.
			for (int i = 0; i < amount.length() - comma - 2; i++) {
				intFactor *= 10;
			}
			currentAmount = ((float) intAmount) + ((float) smallAmount)
					/ intFactor;
		} else if (point == amount.length() - 1) {
			currentAmount = Integer.parseInt(amount.substring(0, point));
		} else if (point != -1) {
			int intAmount = Integer.parseInt(amount.substring(0, point));
			int smallAmount = Integer.parseInt(amount.substring(point + 1,
					amount.length()));
			int factor = 10;
			for (int i = 0; i < amount.length() - point - 2; i++) {
				factor *= 10;
			}
			currentAmount = ((float) intAmount) + ((float) smallAmount)
					/ factor;
		} else {
			currentAmount = Float.parseFloat(amount);
		}
		return currentAmount;
	}

	/**
	 * Uses the same separator rules as getFeedAmount. For example, "3,05" has two fraction digits,
	 * so the factor is 100 and the result is 3 + 5/100 = 3.05.
	 */
	public static float getFeedSolidAmount(String amount) {
		if (amount == null) {
			return 0f;
		}
		int comma = amount.indexOf(",");
		int point = amount.indexOf(".");
		float currentAmount = 0;

		if (amount.equals("") || amount == null) {
			currentAmount = 0f;
		} else if (comma == amount.length() - 1) {
			// the last is "," eg: 123,
			currentAmount = Integer.parseInt(amount.substring(0, comma));
		} else if (comma != -1) {
			int intAmount = Integer.parseInt(amount.substring(0, comma));
			int smallAmount = Integer.parseInt(amount.substring(comma + 1,
					amount.length()));
			int intFactor = 10;
			for (int i = 0; i < amount.length() - comma - 2; i++) {
				intFactor *= 10;
			}
			currentAmount = ((float) intAmount) + ((float) smallAmount)
					/ intFactor;
		} else if (point == amount.length() - 1) {
			currentAmount = Integer.parseInt(amount.substring(0, point));
		} else if (point != -1) {
			int intAmount = Integer.parseInt(amount.substring(0, point));
			int smallAmount = Integer.parseInt(amount.substring(point + 1,
					amount.length()));
			int intFactor = 10;
			for (int i = 0; i < amount.length() - point - 2; i++) {
				intFactor *= 10;
			}
			currentAmount = ((float) intAmount) + ((float) smallAmount)
					/ intFactor;
		} else {
			currentAmount = Float.parseFloat(amount);
		}
		return currentAmount;
	}

	/**
	 * Shares several photo files at once with a subject of baby name and current age. The body
	 * lists each photo's note and file name, followed by the version line. The given DataCenter is
	 * used for lookups without being opened or closed here, so the caller must have it open.
	 */
	public static void sharePhotoAndDiary(String strShareTitle,
			ArrayList<String> ids, Context ctx, int ageFormat, DataCenter dataCenter, int bid) {

		ArrayList<Uri> uris = new ArrayList<Uri>();

		for (String id : ids) {
			// Each id is "photoId,relativePath", and the path is resolved under the external
			// storage BabyCareData/photo folder. Files that no longer exist are skipped without
			// any message.
			String strId = id.split(",")[1];

			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/BabyCareData/photo/" + strId);
			if (!file.exists()) {
				continue;
			}
			Uri uri = FileUtils.getUri(ctx, file);
			uris.add(uri);
			int photoID = Integer.parseInt(id.split(",")[0]);
			int length = strId.split("/").length;
			String note = dataCenter.getBabyPhotoByID(photoID).getNote();

			// Only the last path segment is added, after the photo's note.
			strShareTitle += "\n" + note + "," + strId.split("/")[length - 1];

		}

		// When no listed file exists, a toast is shown and no share screen opens.
		if (uris.isEmpty()) {
			Toast.makeText(ctx, ctx.getString(R.string.can_not_find_file),
					Toast.LENGTH_SHORT).show();
			return;
		}

		BabyInfo selectedBaby = dataCenter.getBabyInfoByID(bid);
		Calendar eventCalendar = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());

		eventCalendar.setTimeInMillis(selectedBaby.getBirthDate());
		String share_baby_name = selectedBaby.getBabyName();
		// Type 0 is the short age text, and Html.fromHtml below strips its bold tags for the plain
		// subject.
		String age = getBabyAgeInfo(ageFormat, ctx, eventCalendar, now, 0);

		String strShareTitle2 = share_baby_name + ","
				+ (Html.fromHtml(age));

		String eventSharingBody = strShareTitle + "\n"
				+ PublicFunction.getVersionInfoForShred(ctx);

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra(Intent.EXTRA_SUBJECT, strShareTitle2);
		intent.putExtra(Intent.EXTRA_TEXT, eventSharingBody);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		ctx.startActivity(Intent.createChooser(intent, ctx
				.getString(R.string.share)));

	}

	/**
	 * The share text resource is filled with the version name as its first argument and the app
	 * name as its second.
	 */
	public static String getVersionInfoForShred(Context ctx) {

		String strVersionInfo = String.format(ctx
				.getString(R.string.share_from_baby_care_for_android),
				PublicFunction.getApplicationVersionName(ctx),
				ctx.getString(R.string.app_name));

		return strVersionInfo;
	}

	/**
	 * Code 2 and any unlisted code fall to the default, descending start time, summary.
	 */
	public static String getHistorySortByDefaultSummary(int setOrderby, Context ctx) {
		String strBySort = "";
		switch (setOrderby) {
		case 0:
			strBySort += ctx.getString(R.string.event_tpye_asc)
					+ " "
					+ ctx.getString(R.string.default_growth);
			break;
		case 1:
			strBySort += ctx.getString(R.string.event_start_time_asc)
					+ " "
					+ ctx.getString(R.string.default_growth);
			break;
		case 3:
			strBySort += ctx.getString(R.string.event_end_time_asc)
					+ " "
					+ ctx.getString(R.string.default_growth);
			break;
		case 4:
			strBySort += ctx.getString(R.string.event_end_time_dsc)
					+ " "
					+ ctx.getString(R.string.default_growth);
			break;
		default:
			strBySort += ctx.getString(R.string.event_start_time_dsc)
					+ " "
					+ ctx.getString(R.string.default_growth);
			break;
		}
		return strBySort;
	}

	/**
	 * Returns false without launching anything when the path does not exist. Type 0 shares as
	 * image, 1 as audio, and any other value as any type.
	 */
	public static boolean shareFile(Context context, String filePath, int type) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(context, file));

		// TYPE == 0 == Picture
		if (type == 0) {
			shareIntent.setType("image/*");
		} else if (type == 1) {
			shareIntent.setType("audio/*");
		} else {
			shareIntent.setType("*/*");
		}
		context.startActivity(Intent.createChooser(shareIntent, "share"));
		return true;
	}

	/**
	 * Looks up the photo record, then shares its file with a subject joining title, note and date
	 * as yyyy-MM-dd. Returns false when the record or the file is missing.
	 */
	public static boolean shareEventFile(int photoId, Context context,
			String strShareTitle, int type) {

		DataCenter dc = new DataCenter(context);
		dc.openDataBase();
		BabyPhoto bp = dc.getBabyPhoto(photoId);
		if (bp != null) {
			try {
				String photoPath = bp.getPhotoUri();
				String photoNote = bp.getNote();
				long photoDate = bp.getCreateTime();
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);

				// This early return still closes the database, because the finally block runs on
				// it.
				File f = new File(photoPath);
				if (!f.exists()) {
					return false;
				}
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, strShareTitle
						+ " :"
						+ photoNote
						+ android.text.format.DateFormat.format("yyyy-MM-dd", photoDate));

				// TYPE == 0 == Picture
				if (type == 0) {
					shareIntent.setType("image/*");
				} else if (type == 1) {
					shareIntent.setType("audio/*");
				} else {
					shareIntent.setType("*/*");
				}
				shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUri(context, f));
				context.startActivity(Intent.createChooser(shareIntent, context
						.getString(R.string.share)));

			} finally {
				dc.closeDataBase();
			}
			return true;
		}
		dc.closeDataBase();
		return false;

	}

	/**
	 * Turns an icon into a flat-coloured silhouette. Tabs get an orange tint, or green for theme
	 * 1, and non-tab icons become white, since multiplying and adding white saturates every
	 * channel.
	 */
	public static Bitmap buildTabBitmap(Context c, int drawableId, Boolean isTab,
			int theme) {
		LightingColorFilter mSelectFilter;

		if (isTab) {
			switch (theme) {
			case 1:
				mSelectFilter = new LightingColorFilter(Color.parseColor("#73fd5c"),
						Color.rgb(0, 255, 0));
				break;
			default:
				mSelectFilter = new LightingColorFilter(Color.rgb(255, 126, 0),
						Color.rgb(255, 90, 0));
				break;
			}
		} else {
			mSelectFilter = new LightingColorFilter(Color.WHITE, Color.WHITE);
		}
		Bitmap mBitmap;
		mBitmap = BitmapFactory.decodeResource(c.getResources(), drawableId);
		Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(),
				mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect dstRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		RectF dstRectF1 = new RectF(dstRect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// 讓選到的tab更高亮
		paint.setColorFilter(mSelectFilter);
		// With zero radii this fills the whole rectangle with the grey paint, which the lighting
		// filter turns into the tint colour.
		canvas.drawRoundRect(dstRectF1, 0, 0, paint);
		// SRC_IN keeps the filled colour only where the icon's pixels have alpha, so the result
		// has the icon's shape in the tint colour on a transparent background.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(mBitmap, dstRect, dstRect, paint);

		return output;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel for positive values. For example,
	 * 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Return 'x' such that 2^x is the greatest power of two that is <= 'val'
	 * 
	 * Note that: If 'val' is 0, this will return 0.
	 * 
	 * @param val
	 *            an 'int' to calculate the log2 'floor' of
	 * @return the floor of the log base 2 of 'val'
	 */
	public static int log2X(int val) {
		int result = 0;

		// Narrows the bit position by halves: 16, then 8, 4, 2 bits, and the last step adds 1 when
		// bit 1 is still set. Shifts are unsigned, so a negative input is read as an unsigned
		// value and returns 31.
		if ((val & 0xffff0000) != 0) {
			val >>>= 16;
			result = 16;
		}

		if (val >= 0x100) {
			val >>>= 8;
			result += 8;
		}

		if (val >= 0x10) {
			val >>>= 4;
			result += 4;
		}

		if (val >= 0x4) {
			val >>>= 2;
			result += 2;
		}

		// For example, 1000 skips the first step, drops 8 bits to leave 3 with result 8, and skips
		// the next two steps, so the result is 8 + (3 >>> 1) = 9, matching 512 <= 1000 < 1024.
		return result + (val >>> 1);
	}

}
