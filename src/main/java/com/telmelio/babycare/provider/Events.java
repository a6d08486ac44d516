/*
 * Converts amounts between liquid, solid and temperature units, maps stored short codes to
 * EventStatus and EventType values, builds the ORDER BY clause for event queries, and turns event
 * types, subtypes and unit indices into localized text through Context.getString. Every method is
 * static and keeps no state. The only internal call is getEventSubTypeInfo using
 * getSubDivisionByNumber to split a SOLID subtype bitmask into single food bits. Most subtype
 * labels start with ", " so callers can append them straight after other text.
 */
package com.telmelio.babycare.provider;

import android.content.Context;

import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.Event_Sort;
import com.telmelio.babycare.provider.EnumManager.LiquidUnit;
import com.telmelio.babycare.provider.EnumManager.SolidUnit;
import com.telmelio.babycare.provider.EnumManager.TemperatureUnit;
import com.telmelio.babycare.provider.EnumManager.Unit;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.R;

import java.util.ArrayList;

public class Events {
	/**
	 * Converts in two steps, first into millilitres with 29.57 ml per US ounce or 28.41 ml per UK
	 * ounce, then out of millilitres. For example, 2 US oz becomes 2 * 29.57 = 59.14 ml, and 59.14
	 * / 28.41 gives about 2.08 UK oz.
	 */
	public static float getFeedAmountByUnit(LiquidUnit fromUnit, LiquidUnit toUnit, float amount) {
		// The intermediate value is kept as a double and narrowed to float only at the return.
		double liquidAmount = 0;
		switch (fromUnit) {
		case ML:
			liquidAmount = amount;
			break;
		case OZ_US:
			liquidAmount = amount * 29.57;
			break;
		case OZ_UK:
			liquidAmount = amount * 28.41;
			break;
		default:
			break;
		}
		// An ML target reaches the default branch, so the millilitre value from the first step is
		// returned as it is.
		switch (toUnit) {
		case OZ_US:
			liquidAmount = liquidAmount / 29.57;
			break;
		case OZ_UK:
			liquidAmount = liquidAmount / 28.41;
			break;
		default:
			break;
		}
		return (float) liquidAmount;
	}

	/**
	 * Converts each unit pair directly, using 28.3495231 grams per ounce. For example, 100 g gives
	 * 100 / 28.3495231, about 3.527 oz. Same-unit pairs return the amount unchanged, and any pair
	 * outside G/OZ leaves the result at 0.
	 */
	public static float getSolidAmountByUnit(SolidUnit fromUnit, SolidUnit toUnit, float amount) {
		double solidAmount = 0;
		switch (fromUnit) {
		case G:
			switch (toUnit) {
			case OZ:
				solidAmount = amount / 28.3495231;
				break;
			case G:
				solidAmount = amount;
				break;
			default:
				break;
			}
			break;
		case OZ:
			switch (toUnit) {
			case OZ:
				solidAmount = amount;
				break;
			case G:
				solidAmount = amount * 28.3495231;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return (float) solidAmount;
	}

	/**
	 * Switches on the target unit and only checks whether the source is CELSIUS, so any other
	 * source is treated as Fahrenheit. For example, 98.6 °F gives (98.6 - 32) * 5 / 9 = 37 °C, and
	 * 37 °C gives 37 * 9 / 5 + 32 = 98.6 °F. A target without a case returns the input unchanged.
	 */
	public static float getTemperatureByUnit(TemperatureUnit fromUnit, TemperatureUnit toUnit, float amount) {
		switch (toUnit) {
		case CELSIUS:
			if (fromUnit == TemperatureUnit.CELSIUS) {
				return amount;
			} else {
				return (amount - 32) * 5 / 9;
			}
		case FAHRENHEIT:
			if (fromUnit == TemperatureUnit.CELSIUS) {
				return (amount * 9 / 5) + 32;
			} else {
				return amount;
			}

		default:
			break;
		}
		return amount;

	}

	/**
	 * Returns the localized label for an event's subtype code, usually prefixed with ", ". Each
	 * type has its own code table, so the same number means different things under different
	 * types.
	 */
	public static String getEventSubTypeInfo(EventType eventType, int soughtEventSubtype, Context context) {
		// Unmatched subtypes fall through to the cases that follow.
		switch (eventType) {
		case HYGIENE:
			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.bath);
			case 2:
				return ", " + context.getString(R.string.trim_hair);
			case 3:
				return ", " + context.getString(R.string.clip_nails);
			default:
				break;
			}
		case BOTTLE:
			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.formula);
			case 2:
				return ", " + context.getString(R.string.milk);
			case 3:
				return ", " + context.getString(R.string.water);
			case 4:
				return ", " + context.getString(R.string.juice);
			case 5:
				return ", " + context.getString(R.string.breast_milk);
			case 6:
				return ", " + context.getString(R.string.other);
			default:
				break;
			}
		case BREASTFEED:
			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.left);
			case 2:
				return ", " + context.getString(R.string.right);
			case 3:
				return ", " + context.getString(R.string.left) + "," + context.getString(R.string.right);
			case 4:
				return ", " + context.getString(R.string.right) + "," + context.getString(R.string.left);
			default:
				break;
			}
		// Falling-through cases from HYGIENE, BOTTLE and BREASTFEED stop here, because this
		// default always returns the localized "other" string.
		case OTHER:
			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.play);
			case 2:
				return ", " + context.getString(R.string.tummy_time);
			default:
				return ", " + context.getString(R.string.other);
			}
		// PUMPINGMILK codes 1 to 4 mirror the BREASTFEED sides. Code 5 joins both sides with "&"
		// instead of a comma.
		case PUMPINGMILK:
			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.left_side);
			case 2:
				return ", " + context.getString(R.string.right_side);
			case 3:
				return ", " + context.getString(R.string.left_side) + ","
						+ context.getString(R.string.right_side);
			case 4:
				return ", " + context.getString(R.string.right_side) + ","
						+ context.getString(R.string.left_side);
			case 5:
				return ", " + context.getString(R.string.left_side) + "&"
						+ context.getString(R.string.right_side);
			default:
				break;
			}
		case MOOD:
			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.quiet);
			case 2:
				return ", " + context.getString(R.string.clingy);
			case 3:
				return ", " + context.getString(R.string.chatting);
			case 4:
				return ", " + context.getString(R.string.mischief);
			case 5:
				return ", " + context.getString(R.string.sleepy);
			case 6:
				return ", " + context.getString(R.string.sweet);
			case 7:
				return ", " + context.getString(R.string.happy);
			case 8:
				return ", " + context.getString(R.string.fussy);
			case 9:
				return ", " + context.getString(R.string.angry);
			case 10:
				return ", " + context.getString(R.string.grumpy);
			case 11:
				return ", " + context.getString(R.string.sad);
			case 12:
				return ", " + context.getString(R.string.cry);
			case 13:
				return ", " + context.getString(R.string.playful);
			case 14:
				return ", " + context.getString(R.string.bashful);
			default:
				break;
			}
		// TEETH codes 1 to 20 each map to one ordinal label. The cases are not in numeric order,
		// but every code in that range is covered.
		case TEETH:

			switch (soughtEventSubtype) {
			case 2:
				return ", " + context.getString(R.string.second_teeth);
			case 3:
				return ", " + context.getString(R.string.third_teeth);
			case 1:
				return ", " + context.getString(R.string.first_teeth);
			case 5:
				return ", " + context.getString(R.string.fifth_teeth);
			case 4:
				return ", " + context.getString(R.string.forth_teeth);
			case 6:
				return ", " + context.getString(R.string.sixth_teeth);
			case 7:
				return ", " + context.getString(R.string.seventh_teeth);
			case 8:
				return ", " + context.getString(R.string.eighth_teeth);
			case 9:
				return ", " + context.getString(R.string.ninth_teeth);
			case 10:
				return ", " + context.getString(R.string.tenth_teeth);
			case 11:
				return ", " + context.getString(R.string.eleventh_teeth);
			case 12:
				return ", " + context.getString(R.string.twelfth_teeth);
			case 13:
				return ", " + context.getString(R.string.thirteenth_teeth);
			case 14:
				return ", " + context.getString(R.string.fourteenth_teeth);
			case 15:
				return ", " + context.getString(R.string.fifteenth_teeth);
			case 16:
				return ", " + context.getString(R.string.sixteenth_teeth);
			case 17:
				return ", " + context.getString(R.string.seventeenth_teeth);
			case 18:
				return ", " + context.getString(R.string.eighteenth_teeth);
			case 19:
				return ", " + context.getString(R.string.nineteenth_teeth);
			case 20:
				return ", " + context.getString(R.string.twentieth_teeth);
			default:
				break;
			}

		case HEALTH:

			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.diarrhea);
			case 2:
				return ", " + context.getString(R.string.vomit);
			case 3:
				return ", " + context.getString(R.string.pink_eye);
			case 4:
				return ", " + context.getString(R.string.fever);
			case 5:
				return ", " + context.getString(R.string.wheeze);
			case 6:
				return ", " + context.getString(R.string.stuffy_nose);
			case 7:
				return ", " + context.getString(R.string.other);
			default:
				break;
			}
		// Unmatched subtypes from PUMPINGMILK, MOOD, TEETH and HEALTH fall through to here, and
		// this default always ends the chain by returning "".
		case  VACCINATION:
			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.bgg);
			case 2:
				return ", " + context.getString(R.string.dtap);
			case 3:
				return ", " + context.getString(R.string.flu_vaccine);
			case 4:
				return ", " + context.getString(R.string.hepatitis_A);
			case 5:
				return ", " + context.getString(R.string.hepatitis_B_hbv);
			case 6:
				return ", " + context.getString(R.string.hib);
			case 7:
				return ", " + context.getString(R.string.hpv_gril_only);
			case 8:
				return ", " + context.getString(R.string.mmr);
			case 9:
				return ", " + context.getString(R.string.pcv_pneumo);
			case 10:
				return ", " + context.getString(R.string.polio_ipv);
			case 11:
				return ", " + context.getString(R.string.rv_rotavirus);
			case 12:
				return ", " + context.getString(R.string.varicella_chicken_pox);
			case 13:
				return ", " + context.getString(R.string.vaccine_other);
			default:
				return "";
			}
		case DIAPER:
			switch (soughtEventSubtype) {
			case 1:
				return ", " + context.getString(R.string.pee);
			case 2:
				return ", " + context.getString(R.string.poo);
			case 3:
				return ", " + context.getString(R.string.pee_poo);
			default:
				// An unknown diaper code returns three spaces, the same value as the method's
				// final fallback, not an empty string.
				return "   ";
			}
		case SLEEP:
			return ", " + context.getString(R.string.sleep);
		// A SOLID subtype is a bitmask in which each power of two from 1 to 512 is one food
		// category, so several foods can be stored in one value. getSubDivisionByNumber lists the
		// bits highest first, and this loop walks the list backwards so labels come out lowest bit
		// first. For example, 5 splits into [4, 1] and yields ", cereal, vegetable" in localized
		// form. A subtype of 0 produces no bits and returns "".
		case SOLID:
			String list = "";
			Object[] soughtEventSubTypeDivision = getSubDivisionByNumber(soughtEventSubtype);
			for (int m = soughtEventSubTypeDivision.length - 1; m >= 0; m--) {
				// Each element is a boxed Integer, so parsing its toString returns the same int.
				switch (Integer.parseInt(soughtEventSubTypeDivision[m].toString())) {
				case 1:
					list += ", " + context.getString(R.string.cereal);
					break;
				case 2:
					list += ", " + context.getString(R.string.fruit);
					break;
				case 4:
					list += ", " + context.getString(R.string.vegetable);
					break;
				case 8:
					list += ", " + context.getString(R.string.meat);
					break;
				case 16:
					list += ", " + context.getString(R.string.pasta);
					break;
				case 32:
					list += ", " + context.getString(R.string.dairy);
					break;
				case 64:
					list += ", " + context.getString(R.string.fish);
					break;
				case 128:
					list += ", " + context.getString(R.string.egg);
					break;
				case 256:
					list += ", " + context.getString(R.string.bread);
					break;
				case 512:
					list += ", " + context.getString(R.string.other);
					break;
				// Set bits above 512 match no case and add nothing to the list.
				default:
					break;
				}
			}
			return list;
		// Medicine codes start at 0, unlike most tables here, and run through 11. The cases are
		// not in numeric order, and an unknown code returns "".
		case MEDICINE:

			switch (soughtEventSubtype) {
			case 10:
				return ", " + context.getString(R.string.allergy);
			case 0:
				return ", " + context.getString(R.string.dha);
			case 1:
				return ", " + context.getString(R.string.gas_relief);
			case 2:
				return ", " + context.getString(R.string.gripe_water);
			case 4:
				return ", " + context.getString(R.string.ibuprofen);
			case 3:
				return ", " + context.getString(R.string.iron);
			case 6:
				return ", " + context.getString(R.string.paracetamol);
			case 5:
				return ", " + context.getString(R.string.reflux);
			case 7:
				return ", " + context.getString(R.string.teething_tablets);
			case 9:
				return ", " + context.getString(R.string.vitamin_B12);
			case 11:
				return ", " + context.getString(R.string.medicine_other);
			case 8:
				return ", " + context.getString(R.string.vitamin_d);
			default:
				return "";
			}

		// DIARY returns its label without the ", " prefix that the other types use.
		case DIARY:
			return context.getString(R.string.diary);

		// PHOTO and VOICERECORD return fixed literal text rather than a localized resource.
		case PHOTO:
			return ", this is photo name";

		case VOICERECORD:
			return ", this is record name";

		// Types with no case, such as GROWTH, end at the method's final three-space return.
		default:
			break;
		}
		return "   ";
	}

	/**
	 * Chooses which durations to show, and in what order, from the event's subtype. This matches
	 * the BREASTFEED side codes: 1 is left only, 2 is right only, 3 is left then right, and 4 is
	 * right then left. Each millisecond duration is converted to minutes and followed by the
	 * localized "mins" label. For example, subtype 4 gives "(" + right minutes + mins + "," + left
	 * minutes + mins + ")". Any other subtype gives "".
	 */
	public static String getBreastFeedTimeInfo(
			Event event, long time_left,
			long time_right, Context context) {
		String soughtEventSubtypeinfo = "";

		switch (event.getSubType()) {

		case 1:
			soughtEventSubtypeinfo = "("
					+ TimeFormatter.converMiliSecondsToMin(time_left)
					+ context.getString(R.string.mins) + ")";
			break;
		case 2:
			soughtEventSubtypeinfo = "("
					+ TimeFormatter.converMiliSecondsToMin(time_right)
					+ context.getString(R.string.mins) + ")";
			break;
		case 3:
			soughtEventSubtypeinfo = "("
					+ TimeFormatter.converMiliSecondsToMin(time_left)
					+ context.getString(R.string.mins)
					+ ","
					+ TimeFormatter.converMiliSecondsToMin(time_right)
					+ context.getString(R.string.mins) + ")";
			break;

		case 4:
			soughtEventSubtypeinfo = "("
					+ TimeFormatter.converMiliSecondsToMin(time_right)
					+ context.getString(R.string.mins)
					+ ","
					+ TimeFormatter.converMiliSecondsToMin(time_left)
					+ context.getString(R.string.mins) + ")";
			break;
		default:
			soughtEventSubtypeinfo = "";
		}

		return soughtEventSubtypeinfo;

	}

	/**
	 * Maps the stored status codes 0, 1 and 2. Every other value returns null, so callers must be
	 * ready for null.
	 */
	public static EventStatus getEventStatusByValue(short status) {
		switch (status) {
		case 0:
			return EventStatus.HAPPENDING_PAUSE;
		case 1:
			return EventStatus.HAPPENDED_LASTEST;
		case 2:
			return EventStatus.HAPPENDING;

		default:
			break;
		}
		return null;

	}

	/**
	 * Maps stored type codes to EventType. Code 7 has no case, so it returns OTHER along with any
	 * other unknown value.
	 */
	public static EventType getEventTypeByValue(short type) {
		switch (type) {
		case 0:
			return EventType.SOLID;
		case 1:
			return EventType.SLEEP;
		case 2:
			return EventType.DIAPER;
		case 3:
			return EventType.DIARY;
		case 4:
			return EventType.BOTTLE;
		case 5:
			return EventType.BREASTFEED;
		case 6:
			return EventType.MEDICINE;
		case 8:
			return EventType.VACCINATION;
		case 9:
			return EventType.PUMPINGMILK;
		case 10:
			return EventType.PHOTO;
		case 11:
			return EventType.VOICERECORD;

		case 12:
			return EventType.MOOD;

		case 13:
			return EventType.HEALTH;

		case 14:
			return EventType.GROWTH;
		case 15:
			return EventType.HYGIENE;
		case 16:
			return EventType.TEETH;

		default:
			break;
		}
		return EventType.OTHER;

	}

	/**
	 * Builds an ORDER BY fragment in the form "<column> asc" or "<column> desc". The null check
	 * must come before the switch, because switching on a null enum throws a NullPointerException.
	 * A null sort therefore orders by event type ascending. The initial value and the default
	 * branch order by start time ascending.
	 */
	public static String getEventOrder(Event_Sort eventSort) {
		if (eventSort == null) {
			eventSort = Event_Sort.EVENTTYPE_ASC;
		}
		String eventOrder = BabyCareSQLiteOpenHelper.Event_StartTime
				+ " asc";
		switch (eventSort) {
		case EVENTTYPE_ASC:
			eventOrder = BabyCareSQLiteOpenHelper.Event_Type + " asc";
			break;
		case STARTTIME_ASC:
			eventOrder = BabyCareSQLiteOpenHelper.Event_StartTime
					+ " asc";
			break;
		case STARTTIME_DESC:
			eventOrder = BabyCareSQLiteOpenHelper.Event_StartTime
					+ " desc";
			break;
		case ENDTIME_ASC:
			eventOrder = BabyCareSQLiteOpenHelper.Event_EndTime
					+ " asc";
			break;
		case ENDTIME_DESC:
			eventOrder = BabyCareSQLiteOpenHelper.Event_EndTime
					+ " desc";
			break;
		default:
			eventOrder = BabyCareSQLiteOpenHelper.Event_StartTime
					+ " asc";
			break;
		}
		return eventOrder;
	}

	// Splits the number into the power-of-two values of its set bits.
	public static Object[] getSubDivisionByNumber(int number) {
		// Reads the binary digits most significant first, so the character at index i stands for
		// 2^(e - i). For example, 13 is "1101" with e = 3, which yields [8, 4, 1].
		ArrayList<Integer> division = new ArrayList<Integer>();
		String d = Integer.toBinaryString(number);
		int e = d.length() - 1;
		for (int i = 0; i <= e; i++) {
			if (d.charAt(i) == '1') {
				division.add((int) Math.pow(2, e - i));
			}
		}
		// The result is an Object[] of Integer values, ordered from the highest bit to the lowest.
		return division.toArray();

	}

	/**
	 * Returns the localized display name of an event type. Types without a case, such as DIARY,
	 * PHOTO, VOICERECORD, GROWTH and OTHER, all get the localized "other" string.
	 */
	public static String getLocalEventTypeName(Context context, EventType type) {
		String etype;
		switch (type) {
		case BREASTFEED:
			etype = context.getString(R.string.breast);
			break;
		case BOTTLE:
			etype = context.getString(R.string.bottle);
			break;
		case SOLID:
			etype = context.getString(R.string.solid_category);
			break;
		case SLEEP:
			etype = context.getString(R.string.sleep);
			break;
		case DIAPER:
			etype = context.getString(R.string.diaper);
			break;
		case MEDICINE:
			etype = context.getString(R.string.medicine);
			break;
		case VACCINATION:
			etype = context.getString(R.string.vaccination);
			break;
		case PUMPINGMILK:
			etype = context.getString(R.string.pumping_milk);
			break;
		case HYGIENE:
			etype = context.getString(R.string.hygiene);
			break;
		case TEETH:
			etype = context.getString(R.string.teeth);
			break;
		case MOOD:
			etype = context.getString(R.string.mood);
			break;
		case HEALTH:
			etype = context.getString(R.string.health);
			break;
		default:
			etype = context.getString(R.string.other);
		}
		return etype;
	}

	/**
	 * Treats feedUnit as an ordinal index into LiquidUnit.values(), so an index outside the enum's
	 * range throws ArrayIndexOutOfBoundsException. A constant without a case leaves the result
	 * null.
	 */
	public static String getFeedUnit(Context context, int feedUnit) {
		String unitString = null;
		LiquidUnit unit = LiquidUnit.values()[feedUnit];
		switch (unit) {
		case ML:
			unitString = context.getString(R.string.ml);
			break;
		case OZ_US:
			unitString = context.getString(R.string.oz_us);
			break;
		case OZ_UK:
			unitString = context.getString(R.string.oz_uk);
			break;
		default:
			break;
		}
		return unitString;
	}

	/**
	 * Follows the same ordinal lookup as getFeedUnit. An out-of-range index throws, and a constant
	 * without a case returns null.
	 */
	public static String getSolidUnit(Context context, int solidUnit) {
		String unitString = null;
		SolidUnit unit = SolidUnit.values()[solidUnit];
		switch (unit) {
		case G:
			unitString = context.getString(R.string.g);
			break;
		case OZ:
			unitString = context.getString(R.string.oz);
			break;
		default:
			break;
		}
		return unitString;
	}

	/**
	 * Follows the same ordinal lookup for temperature units. An out-of-range index throws, and a
	 * constant without a case returns null.
	 */
	public static String getTemperatureUnit(Context context, int temperatureUnit) {
		String unitString = null;
		TemperatureUnit unit = TemperatureUnit.values()[temperatureUnit];
		switch (unit) {
		case CELSIUS:
			unitString = context.getString(R.string.celsius);
			break;
		case FAHRENHEIT:
			unitString = context.getString(R.string.fahrenheit);
			break;
		default:
			break;
		}
		return unitString;
	}

	/**
	 * Takes the enum value directly rather than an index, so a null unit makes the switch throw a
	 * NullPointerException. A constant without a case returns null.
	 */
	public static String getDoseUnit(Context context, Unit unit) {
		String unitString = null;
		switch (unit) {
		case ML:
			unitString = context.getString(R.string.ml);
			break;
		case OZ:
			unitString = context.getString(R.string.oz);
			break;
		case TSP:
			unitString = context.getString(R.string.dose_unit_tsp);
			break;
		case TBSP:
			unitString = context.getString(R.string.dose_unit_tbsp);
			break;
		case DROP:
			unitString = context.getString(R.string.dose_unit_drop);
			break;
		case MG:
			unitString = context.getString(R.string.dose_unit_mg);
			break;
		case DOSE:
			unitString = context.getString(R.string.dose_unit_dose);
			break;
		case IU:
			unitString = context.getString(R.string.dose_unit_iu);
			break;
		case PIECE:
			unitString = context.getString(R.string.piece);
			break;

		default:
			break;
		}
		return unitString;
	}
}
