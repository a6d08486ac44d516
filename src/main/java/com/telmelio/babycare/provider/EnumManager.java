/*
 * Collects the enumerations shared across the app's data layer, plus one callback interface.
 * Several enums carry an int code that is fixed in the constructor and returned by a getter. Some
 * of them add a static lookup from code back to constant, and each of these returns null for a
 * code it does not list. ConnectStatus, SyncStatus and TableName instead resolve a constant from
 * its exact name. MedcineType keeps two separate numberings per constant and converts between them
 * through maps that are built fresh on each call.
 */
package com.telmelio.babycare.provider;

import java.util.HashMap;
import java.util.Map;

public class EnumManager {

	/**
	 * Codes 0 to 2 follow declaration order, so getValue() equals ordinal() for each constant.
	 */
	public static enum LifeRecordType {
		WEIGHT(0), HEIGHT(1), HEADSIZE(2);
		private int value;
		private LifeRecordType(int value) {
			this.value = value;
		}

		/**
		 * Maps a stored code back to its constant. Any code outside 0 to 2, for example 3 or -1,
		 * gives null, so callers must check the result before dereferencing it.
		 */
		public static LifeRecordType getLifeRecordType(int value) {
			switch (value) {
			case 0:
				return WEIGHT;
			case 1:
				return HEIGHT;
			case 2:
				return HEADSIZE;
			default:
				return null;
			}
		}

		public int getValue() {
			return value;
		}
	};

	public static enum Command {
		DISMISS, RESTART, START, FINISH, SAVE, SNOOZE
	};

	public static enum Gender {
		BOY, GIRL
	};

	public static enum WheelType {
		HEIGHT_SETTING, WEIGHT_SETTING, LIQUID_SETTING, HEAD_SIZE_SETTING
	};

	public static enum TemperatureUnit {
		CELSIUS, FAHRENHEIT
	}

	public static enum SolidUnit {
		G, OZ
	}

	public static enum LiquidUnit {
		ML, OZ_US, OZ_UK
	}

	// Event Sort
	public static enum Event_Sort {
		STARTTIME_ASC, STARTTIME_DESC, EVENTTYPE_ASC, ENDTIME_ASC, ENDTIME_DESC, DEFAULT,
	}

	// Event Type
	public static enum EventType {
		/**
		 * Codes run 0 to 16 in declaration order, so each code also equals the constant's ordinal.
		 * EventType.values()[code] therefore picks the same constant as getEventType(code) for any
		 * code in range.
		 */
		SOLID(0), SLEEP(1), DIAPER(2), DIARY(3), BOTTLE(4), BREASTFEED(5), MEDICINE(6), OTHER(7), VACCINATION(8), PUMPINGMILK(9), PHOTO(10), VOICERECORD(11), MOOD(12), HEALTH(13), GROWTH(14), HYGIENE(15), TEETH(16);

		private int value;

		private EventType(int value) {
			this.value = value;
		}

		/**
		 * Outside 0 to 16 the switch falls to default and returns null instead of throwing; 17
		 * gives null.
		 */
		public static EventType getEventType(int value) {
			switch (value) {
			case 0:
				return SOLID;
			case 1:
				return SLEEP;
			case 2:
				return DIAPER;
			case 3:
				return DIARY;
			case 4:
				return BOTTLE;
			case 5:
				return BREASTFEED;
			case 6:
				return MEDICINE;
			case 7:
				return OTHER;
			case 8:
				return VACCINATION;
			case 9:
				return PUMPINGMILK;
			case 10:
				return PHOTO;
			case 11:
				return VOICERECORD;
			case 12:
				return MOOD;
			case 13:
				return HEALTH;
			case 14:
				return GROWTH;
			case 15:
				return HYGIENE;
			case 16:
				return TEETH;
			default:
				return null;
			}
		}

		public int getValue() {
			return value;
		}
	};

	public static enum EventShow {
		EVENT, GROWTH, ALL
	};

	// Event Status
	public static enum EventStatus {
		/**
		 * Codes 0, 1 and 2 follow declaration order, so code readers may index
		 * EventStatus.values() with the stored number.
		 */
		HAPPENDING_PAUSE(0), HAPPENDED_LASTEST(1), HAPPENDING(2);
		private int value;

		private EventStatus(int value) {
			this.value = value;
		}

		/**
		 * Follows the same contract as the other lookups: 0 to 2 map to a constant, and anything
		 * else gives null.
		 */
		public static EventStatus getEventStatus(int value) {
			switch (value) {
			case 0:
				return HAPPENDING_PAUSE;
			case 1:
				return HAPPENDED_LASTEST;
			case 2:
				return HAPPENDING;
			default:
				return null;
			}
		}

		public int getValue() {
			return value;
		}
	};

	// Event Record Status
	public static enum RecordStatus {
		/**
		 * NORMAL is 0 and DELETED is 1, equal to their ordinals. This enum has no reverse lookup,
		 * and its getter is named getRecordValue.
		 */
		NORMAL(0), DELETED(1);
		private int value;

		private RecordStatus(int value) {
			this.value = value;
		}

		public int getRecordValue() {
			return value;
		}
	};

	// Breast and Pumping Status
	public static enum BreastOrPumpingStatus {
		/**
		 * No codes are attached, so a stored number for this enum can only be its ordinal: STOP 0,
		 * PAUSE 1, ONGOING 2. Reordering the constants would change what already stored numbers
		 * mean.
		 */
		STOP, PAUSE, ONGOING
	};

	// Connectivity
	public static enum ConnectStatus {
		SUCCESS(0), ACCOUNT_ERROR(1), CONNECT_TIME_OUT(2);
		private final int value;

		private ConnectStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Resolves by exact constant name after trimming whitespace, so " SUCCESS " gives SUCCESS.
		 * The match is case sensitive, so "success" gives null. Null input and unknown names also
		 * give null, because the IllegalArgumentException from Enum.valueOf is caught and dropped.
		 */
		public static ConnectStatus getEnumFromString(String string) {
			if (string != null) {
				try {
					return Enum.valueOf(ConnectStatus.class, string.trim());
				} catch (IllegalArgumentException ex) {
				}
			}
			return null;
		}
	}

	// Connectivity
	public static enum SyncStatus {
		SUCCESS(0), ACCOUNT_ERROR(1), CONNECT_TIME_OUT(2), SUBMIT_ERROR(3), UPDATE_ERROR(
				4);
		private final int value;

		private SyncStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Works like ConnectStatus.getEnumFromString: a trimmed, case-sensitive name match, with
		 * null for null or unknown input.
		 */
		public static SyncStatus getEnumFromString(String string) {
			if (string != null) {
				try {
					return Enum.valueOf(SyncStatus.class, string.trim());
				} catch (IllegalArgumentException ex) {
				}
			}
			return null;
		}
	}

	// table for connectivity
	public static enum TableName {
		/**
		 * Codes start at 1, so getValue() is ordinal() plus one rather than the ordinal.
		 */
		BabyInfo(1), Event(2);
		private final int value;

		private TableName(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * The constant names are mixed case, so "BabyInfo" and " Event " resolve, while "BABYINFO"
		 * gives null.
		 */
		public static TableName getEnumFromString(String string) {
			if (string != null) {
				try {
					return Enum.valueOf(TableName.class, string.trim());
				} catch (IllegalArgumentException ex) {
				}
			}
			return null;
		}
	}

	public static enum Unit {
		/**
		 * Codes 0 to 13 follow declaration order, so Unit.values()[code] and getUnit(code) agree
		 * for every code in range.
		 */
		SEC(0), ML(1), KG(2), CM(3), TIME(4), LBS(5), PIECE(6), DOSE(7), OZ(8), TSP(
				9), TBSP(10), DROP(11), MG(12), IU(13);
		private int value;

		private Unit(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Starts from null and overwrites it only for a listed code, so an unlisted code such as
		 * 14 returns null. Case 13 has no break and falls into default, whose break leaves IU in
		 * place, so 13 still yields IU.
		 */
		public static Unit getUnit(int value) {

			Unit unit = null;

			switch (value) {
			case 0:
				unit = SEC;
				break;
			case 1:
				unit = ML;
				break;
			case 2:
				unit = KG;
				break;
			case 3:
				unit = CM;
				break;
			case 4:
				unit = TIME;
				break;
			case 5:
				unit = LBS;
				break;
			case 6:
				unit = PIECE;
				break;
			case 7:
				unit = DOSE;
				break;
			case 8:
				unit = OZ;
				break;
			case 9:
				unit = TSP;
				break;
			case 10:
				unit = TBSP;
				break;
			case 11:
				unit = DROP;
				break;
			case 12:
				unit = MG;
				break;
			case 13:
				unit = IU;
			default:
				break;
			}

			return unit;
		}

	}

	public static enum Tab {
		HOME, HISTORY, EVENTTRACKER, DIARYBOOK, BABYGROWTH;
	};

	public static enum Option {
		Delete, Share, OK, Sure;
	};

	/**
	 * Callback that receives the chosen Option together with the note text. The parameter name OK
	 * does not limit which Option a caller may pass.
	 */
	public interface IsetNote {
		public void onNoteSet(Option OK, String note);
	};

	public static enum XAxisScaleUnit {

		/**
		 * Codes match the ordinals 0 to 5. This enum has no lookup from code back to constant.
		 */
		FIVE_DAYS(0), WEEK(1), TEN_DAYS(2), MONTH(3), TWO_MONTH(4), THREE_MONTH(5);

		private int value;

		private XAxisScaleUnit(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	public static enum FoodType {
		/**
		 * Each code is a distinct power of two from 1 to 512, one bit per food. Codes can
		 * therefore be combined with | and tested with & without overlap; for example, Fruit |
		 * Meat is 10.
		 */
		Cereal(1, "Cereal"), Fruit(2, "Fruit"), Vegetable(4, "Vegetable"), Meat(
				8, "Meat"), Pasta(16, "Pasta"), Dairy(32, "Dairy"), Fish(64,
				"Fish"), Egg(128, "Egg"), Bread(256, "Bread"), Other(512,
				"OTHER");

		private int value;
		private String name;

		private FoodType(int value, String name) {
			this.value = value;
			this.name = name;
		}

		/**
		 * Returns the string passed to the constructor, not Enum.name(). For Other this is
		 * "OTHER", while name() is "Other".
		 */
		public String getName() {
			return name;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The index of Medicine subtype are different in two manner: The stored in
	 * the phone database, which is the actualRestoredSubtype in this definition
	 * table The index display to the user in the application.
	 */
	public static enum MedcineType {
		/**
		 * Each stored index from 1 to 12 and each display index from 0 to 11 occurs exactly once,
		 * so both maps built below are one-to-one with twelve entries. IBUPROFEN, for example, is
		 * stored as 3 and displayed at 4.
		 */
		DHA(10, 0), GASRELIEF(1, 1), GRIPWATER(2, 2), IRON(8, 3), IBUPROFEN(3,
				4), REFLUX(7, 5), PARACETAMOL(4, 6), TEETHING_TABLETS(11, 7), VITAMIN_D(
				5, 8), VITAMIN_B12(9, 9), ALLERGY(12, 10), OTHER(6, 11);

		private int actualRestoredIndex;
		private int displayIndex;
		private static Map<Integer, Integer> medcineSubType;

		/**
		 * Definition of index mapping Constructor
		 * 
		 * @param actualRestoredIndex
		 *            The index stored in the phone database.<br>
		 * @param displayIndex
		 *            The index displayed to the user in the application
		 */
		private MedcineType(int actualRestoredIndex, int displayIndex) {
			this.actualRestoredIndex = actualRestoredIndex;
			this.displayIndex = displayIndex;
		}

		/**
		 * Rebuilds the map on every call and keeps it in a local variable. Stored 10 gives
		 * 0 (DHA). An unknown index gives 1.
		 */
		public static int getDisplayIndex(int actualRestoredIndex) {
			Map<Integer, Integer> medcineSubType = initialDisplayIndexHashMap();
			// The fallback 1 is also GASRELIEF's display index, so an unknown stored value shows
			// as that entry.
			if (medcineSubType.containsKey(actualRestoredIndex)) {
				return medcineSubType.get(actualRestoredIndex);
			} else
				return 1;
		}

		/**
		 * Inverse of getDisplayIndex: display 4 gives stored 3 (IBUPROFEN). An unknown display
		 * index, such as 12, falls back to 1, which is GASRELIEF's stored index.
		 */
		public static int getActualRestoredIndex(int displayIndex) {
			Map<Integer, Integer> medcineSubType = initialActualIndexHashMap();
			if (medcineSubType.containsKey(displayIndex)) {
				return medcineSubType.get(displayIndex);
			} else
				return 1;
		}

		/**
		 * Keys are stored indices and values are display indices. A new HashMap is returned on
		 * each call, so a caller that modifies it does not affect later lookups.
		 */
		public static Map<Integer, Integer> initialDisplayIndexHashMap() {
			HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
			for (MedcineType noteName : MedcineType.values()) {
				hashMap.put(noteName.getActualRestoredIndex(),
						noteName.getDisplayIndex());
			}
			return hashMap;
		}

		/**
		 * Built the same way with key and value swapped, mapping display index to stored index.
		 */
		public static Map<Integer, Integer> initialActualIndexHashMap() {
			HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
			for (MedcineType noteName : MedcineType.values()) {
				hashMap.put(noteName.getDisplayIndex(),
						noteName.getActualRestoredIndex());
			}
			return hashMap;
		}

		public int getActualRestoredIndex() {
			return this.actualRestoredIndex;
		}

		public int getDisplayIndex() {
			return this.displayIndex;
		}

	}
}
