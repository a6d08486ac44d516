/*
 * Turns a baby's stored events into row maps for a history list, reading them through DataCenter
 * and formatting each with app resources and unit preferences. getHistoryEventInDay fetches one
 * page of events, inserts a day header and, for type 0, a statistics row whenever the calendar day
 * changes, then sends each event to a bind method chosen by its type id. Every bind method builds
 * its row through addEventInfoToList. Event, breastfeed, medicine, growth and marked diary rows
 * also append their text to mAllDayContent, which grows until setmAllDayContent replaces it.
 * mTheDayStartDate carries the last header's day across calls, so paged loads keep their grouping
 * until initializeTime resets it.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmelio.babycare.activity.Preferences;
import com.telmelio.babycare.dialog.FilterDialog;
import com.telmelio.babycare.util.MyMusicManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycare.util.UnitSwitcher;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.Format;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-baby state between calls, so one instance should serve one list at a time; header
 * grouping and the accumulated day text both depend on earlier calls.
 */
public class HistoryDataFactory {
	private Context context;
	private SharedPreferences sharedPreferences;
	/**
	 * Grows by a blank line, a tab and the row text for each qualifying event; nothing in this
	 * class clears it except the setter.
	 */
	private String mAllDayContent = "";
	private int mBabyID;
	private String mBabyName;

	private Format systemFormat;
	/**
	 * Day of the most recent header row; only its date part is compared, so the time of day it
	 * holds does not matter.
	 */
	private Calendar mTheDayStartDate;

	private Calendar mBirthDate;
	/**
	 * Read once in the constructor (default 1) and passed to getBabyAgeInfo for every header and
	 * statistics row.
	 */
	private int mAgeCalculateIndex;

	private DataCenter dataCenter;
	
	/**
	 * Preference defaults are 1 for both the age method and the baby id; the baby lookup is
	 * dereferenced at once. initializeTime runs last, so the first event processed is on a
	 * different day from the stored one and gets a header.
	 */
	public HistoryDataFactory(Context context, SharedPreferences sharedPreferences, DataCenter dataCenter) {
		this.context = context;
		this.sharedPreferences = sharedPreferences;
		this.dataCenter = dataCenter;
		
		mAgeCalculateIndex = sharedPreferences.getInt(
				Preferences.AGE_CALCULATE_METHOD, 1);
		mBabyID = sharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		// The baby id and name are read here first. getHistoryEventInDay replaces them with the
		// babyID it is given.
		mBabyName = dataCenter.getBabyInfoByID(mBabyID).getBabyName();
		initializeTime();
	}

	/**
	 * Returns the selected type indexes joined by " , ". For example, flags set at 0, 2 and 5
	 * build " , 0 , 2 , 5", which becomes "0 , 2 , 5".
	 */
	public String getHistoryEventFilterString (int filterValue) {
		StringBuilder stringBuilder = new StringBuilder();
		// 131071 is 2^17 − 1, so the low 17 bits are all set.
		if(filterValue == 0){
			// all 17 event types
			filterValue = 131071;
		}
		boolean tempArr[] = FilterDialog.getFilterArray(filterValue);
		// Reads indexes 0 to 16, so the filter array must hold at least 17 entries.
		for (int i = 0; i < 17; i++) {
			if (tempArr[i] == true) {
				stringBuilder.append(" , " + i);
			}
		}
		String temp = stringBuilder.toString();
		// With no flag set the builder is empty, and substring(3) would throw, so the empty string
		// is returned as is.
		if(temp.length() == 0){
			return temp;
		}
		// Drops the leading three-character separator added before the first index.
		return stringBuilder.toString().substring(3);
	}

	/**
	 * Indexed both by event type id and by event type ordinal. Index 10 holds 0 instead of a
	 * drawable, and photo rows use that value as their picture.
	 */
	private final Integer[] mBulletIconArray = { R.drawable.ic_solid_bullet,
			R.drawable.ic_sleep_bullet, R.drawable.ic_diaper_bullet,
			R.drawable.ic_diary_bullet, R.drawable.ic_bottle_bullet,
			R.drawable.ic_breastfeed_bullet, R.drawable.ic_medicine_bullet,
			R.drawable.ic_other_bullet, R.drawable.ic_vaccination_bullet,
			R.drawable.ic_pumping_milk_bullet, 0, R.drawable.ic_voice_bullet,
			R.drawable.ic_mood_bullet, R.drawable.ic_health_bullet,
			R.drawable.ic_growup_bullet, R.drawable.ic_hygiene_bullet,
			R.drawable.ic_teeth_bullet };

	/**
	 * Birth date in milliseconds, later loaded into mBirthDate for age texts.
	 */
	private long getBabyBirthDate(int babyID) {
		return dataCenter.getBabyInfoByID(babyID).getBirthDate();
	}

	/**
	 * Call again before reloading the list from the top; otherwise a first event on the same day
	 * as the last processed one gets no new header.
	 */
	public void initializeTime() {
		mTheDayStartDate = Calendar.getInstance();
		// start of tomorrow
		mTheDayStartDate.setTimeInMillis(System.currentTimeMillis()
				+ 86400000L);
		mTheDayStartDate = TimeFormatter.getStartDatetimeOfDay(mTheDayStartDate);
	}



	/**
	 * Appends rows to the caller's list and returns that same list. index, count and type go
	 * straight to getSimpleBabyEvents. Only types 0 and 3 produce header rows, only type 0 adds
	 * statistics rows and diary rows.
	 */
	public List<Map<String, Object>> getHistoryEventInDay(int babyID, Date startDate, Date endDate,
			List<Map<String, Object>> filentBabyEvents, String time, EnumManager.Event_Sort sort,
			int index, int count,int type) {

		SimpleBabyEvent event;

		// A null result leaves the list untouched.
		List<SimpleBabyEvent> filterBabyEventsList = dataCenter.getSimpleBabyEvents(babyID,
				startDate.getTime(), endDate.getTime(), time, sort, index, count,type);

		// Baby id, name, birth date and date format are refreshed on every call, so age texts and
		// day statistics follow the babyID passed in.
		mBabyID = babyID;
		mBabyName = dataCenter.getBabyInfoByID(babyID).getBabyName();
		// mBirthDate and systemFormat must be set before the loop, which uses them for every
		// header row.
		mBirthDate = Calendar.getInstance();
		systemFormat = TimeFormatter.getSystemDateFormat(context);
		mBirthDate.setTimeInMillis(getBabyBirthDate(babyID));

		if(filterBabyEventsList != null){
			for (int i = 0; i < filterBabyEventsList.size(); i++) {
				try {
					event = filterBabyEventsList.get(i);
					// insert a day header (plus the day statistics for all events) whenever the day changes
					if(type == 0 || type == 3){
						// The full event supplies the start time. If it is null, the
						// NullPointerException is caught below and the whole event, header
						// included, is skipped.
						Event newEvent = dataCenter.getEventByID(event.getEventId());
						// Dates are compared as formatted strings without time. Events at 09:00
						// and 18:00 on one day share a header; an event on the previous day starts
						// a new one.
						String eventStartDateInCalendarFormatStr = TimeFormatter.formatWithoutTime(new Date(newEvent.getStartTime()));
						String todayStartDateInCalendarFormatStr = TimeFormatter.formatWithoutTime(new Date(mTheDayStartDate.getTimeInMillis()));
						if(!eventStartDateInCalendarFormatStr.contentEquals(todayStartDateInCalendarFormatStr)){
							// Stores the event's own time, not midnight; only its date part is
							// compared later.
							mTheDayStartDate.setTimeInMillis(newEvent.getStartTime());
							final Calendar nextDateCalendar = Calendar.getInstance();
							nextDateCalendar.setTimeInMillis(newEvent.getStartTime());
							final long mTheDayStartDateMilisecond = mTheDayStartDate.getTimeInMillis();

							// Header row: the picture slot holds the request type rather than a
							// drawable, info is the formatted date, content is the baby's age on
							// that day, and uri carries the start time in milliseconds as text.
							// item_type is "3".
							filentBabyEvents.add(addEventInfoToList(newEvent.getEventID(), type,
									Boolean.toString(false),
									systemFormat
									.format(new Date(newEvent.getStartTime())),
									PublicFunction.getBabyAgeInfo(mAgeCalculateIndex, this.context, mBirthDate,
											nextDateCalendar, 1),
											Long.toString(newEvent.getStartTime()), "3"));
							if(type == 0){
								// Statistics row: bullet from the event type ordinal, info from
								// showEventStatistics for that day, item_type "4".
								filentBabyEvents.add(addEventInfoToList(newEvent.getEventID(), mBulletIconArray[newEvent.getEventType().ordinal()],
										Boolean.toString(false),
										showEventStatistics(newEvent.getStartTime()),
										PublicFunction.getBabyAgeInfo(mAgeCalculateIndex, this.context, mBirthDate,
												nextDateCalendar, 1),
												Long.toString(newEvent.getStartTime()), "4"));
							}
						}
					}
					// event type ids match the indexes of mBulletIconArray
					switch (event.getEventTypeId()) {
					// Types shown with a start time only.
					case 0:
					case 2:
					case 8:
					case 12:
					case 15:
					case 16:
						Event noSubEndtimeEvent = dataCenter.getEventByID(event.getEventId());
						if(noSubEndtimeEvent != null ){
							filentBabyEvents.add(bindBabyNoEndTimeEventToList(noSubEndtimeEvent, event.getEventTypeId()));
						}
						break;
					// Types shown with a start and end time and durations.
					case 1:
					case 4:
					case 7:
						Event haveEndTimeEvent = dataCenter.getEventByID(event.getEventId());
						if(haveEndTimeEvent != null ){
							filentBabyEvents.add(bindBabyHaveEndTimeEventToList(haveEndTimeEvent, event.getEventTypeId()));
						}
						break;
					// The cast assumes these ids load a BreastAndPumpingMilk; any other object
					// raises an exception that skips the event.
					case 5:
					case 9:
						BreastAndPumpingMilk breastfeedEvent = (BreastAndPumpingMilk) dataCenter
						.getEventByID(event.getEventId());
						if(breastfeedEvent != null){
							filentBabyEvents.add(bindBreastEventToList(breastfeedEvent, event.getEventTypeId()));
						}
						break;
					case 6:
					case 13:
						Event medicineEvent = dataCenter.getEventByID(event
								.getEventId());
						if(medicineEvent != null){
							filentBabyEvents.add(bindBabyMedicineAndHealthEventToList(medicineEvent, event.getEventTypeId()));
						}
						break;
					case 11:
						BabyVoiceRecord babyVoiceRecord = dataCenter
						.getBabyVoiceRecord(event.getEventId());
						if(babyVoiceRecord != null){
							final long noteInRecordAudioDate            =           babyVoiceRecord.getStartTime();
							filentBabyEvents.add(bindBabyVoiceToHistory(babyVoiceRecord));
						}
						break;
					// Diary rows appear only in type 0 lists; other types skip them, though type 3
					// can still give them a day header.
					case 3:
						if (type == 0) {
							BabyDiary noteInRecordBabyDiary = dataCenter
									.getBabyNoteByID(event.getEventId());
							if(noteInRecordBabyDiary != null){
								filentBabyEvents
								.add(bindDiaryEventToHistroy(noteInRecordBabyDiary));
							}
						}

						break;
					case 10:
						BabyPhoto photo = dataCenter.getBabyPhoto(event.getEventId());
						if(photo != null){
							long date = photo.getCreateTime();
							filentBabyEvents.add(bindBabyPhotoToHistory(photo));
						}
						break;



					case 14:
						LifeRecord lifeRecord = dataCenter.getLifeRecordById(event.getEventId());
						if(lifeRecord != null) {
							filentBabyEvents.add(bindLifeRecordEventToHistory(lifeRecord));
						}
						break;
					}
				} catch (Exception e) {
					// An exception from one event skips only that event. The loop goes on with
					// the next one.
					e.printStackTrace();
				}
			}
		}

		return filentBabyEvents;
	}

	/**
	 * A marked diary (isMarked 1) becomes a milestone row with the note as info and the milestone
	 * text as content, and adds the milestone text to mAllDayContent. Otherwise info and content
	 * swap and nothing is appended. A null milestone text becomes "".
	 */
	private Map<String, Object> bindDiaryEventToHistroy(BabyDiary babyDiary) {
		if (babyDiary.getIsMarked() == 1) {
			mAllDayContent = mAllDayContent
					+ "\n\n\t"
					+ (babyDiary.getMileStonesContent() == null ? ""
							: babyDiary.getMileStonesContent());
			return addEventInfoToList(babyDiary.getEventID(), R.drawable.ic_milestone_bullet,
					Boolean.toString(true), babyDiary.getNote(),
					babyDiary.getMileStonesContent() == null ? "" : babyDiary
							.getMileStonesContent(), null,"0");
		} else {
			// add diary

			return addEventInfoToList(babyDiary.getEventID(),
					mBulletIconArray[3],
					Boolean.toString(false),
					babyDiary.getMileStonesContent() == null ? ""
							: babyDiary.getMileStonesContent(),
							babyDiary.getNote(), null,"0");
		}
	}

	/**
	 * Shows the file name after the last '/', then " ," and the note when one exists.
	 * "a/b/img.jpg" with note "park" gives "img.jpg ,park". A uri without '/' gives lastIndexOf
	 * −1, so the whole uri is used.
	 */
	private Map<String, Object> bindBabyPhotoToHistory(BabyPhoto babyPhoto) {
		String note = null;
		final String uri = babyPhoto.getPhotoUri();
		if (PublicFunction.isStringNullorEmpty(babyPhoto.getNote())) {
			note = uri.substring(uri.lastIndexOf("/") + 1);
		} else {
			note = uri.substring(uri.lastIndexOf("/") + 1) + " ,"
					+ babyPhoto.getNote();
		}

		return addEventInfoToList(babyPhoto.getEventID(), mBulletIconArray[10],
				Boolean.toString(true), note,
				((BabyCarePlus) context.getApplicationContext()).getFormatTime(babyPhoto.getCreateTime()),
				uri,"2");
	}

	/**
	 * Title is duration, ", " and the file name after the last '/'. Content is the create time
	 * followed by " ," and the note, or the bare time without a note.
	 */
	private Map<String, Object> bindBabyVoiceToHistory(
			BabyVoiceRecord voiceRecord) {
		String note = null;
		final String voiceUri = voiceRecord.getRecordUri();
		if (PublicFunction.isStringNullorEmpty(voiceRecord.getNote())) {
			note = "";
		} else {
			note = " ," + voiceRecord.getNote();
		}
		String showTitle = "";
		long duration = 0;
		MyMusicManager musicManager = new MyMusicManager(context);
		try {
			// If reading the duration throws, duration stays 0, which still passes the >= 0 check,
			// so the title then starts with a zero duration.
			duration = musicManager.getDuration(voiceUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (duration >= 0) {
			showTitle = TimeFormatter.formatTimeToMins(duration) + ", ";
		}
		showTitle = showTitle + voiceUri.substring(voiceUri.lastIndexOf("/") + 1);

		return addEventInfoToList(voiceRecord.getEventID(), mBulletIconArray[11],
				Boolean.toString(true), showTitle,
				((BabyCarePlus) context.getApplicationContext()).getFormatTime(voiceRecord.getCreateTime())
						+ note, voiceUri,"2");
	}

	private Map<String, Object> bindLifeRecordEventToHistory(LifeRecord lifeRecord) {
		String info = "";



		// "weight_unit" is read twice with different defaults. The second value chooses the
		// pounds-and-ounces layout when it is 2; the first chooses between lbs and kg labels
		// otherwise.
		final int weightUnit = sharedPreferences.getInt("weight_unit", 0);
		final int weightUnitLbOz = sharedPreferences.getInt("weight_unit", 1);
		final boolean isHeightCMUnit = sharedPreferences.getBoolean("height_unit", true);
		final boolean isHeadCMUnit = sharedPreferences.getBoolean("head_unit", true);

		StringBuilder builder = new StringBuilder();

		String height = "";
		String weight = "";
		String head = "";

		// Height and head share the same converter, each with its own cm-or-inch flag.
		float height_value = UnitSwitcher.getBabyHeight(isHeightCMUnit, lifeRecord.getHeight());
		float[] weight_value = UnitSwitcher.getBabyWeight(weightUnitLbOz, lifeRecord.getWeight());
		float head_value = UnitSwitcher.getBabyHeight(isHeadCMUnit, lifeRecord.getHeadSize());

		// Height and head parts appear only when the converted value is nonzero; weight is checked
		// on the stored value.
		if (height_value != 0) {
			height = context.getString(R.string.height_simple) + " " + height_value + (isHeightCMUnit?context.getString(R.string.cm):context.getString(R.string.inch));
		}
		if (lifeRecord.getWeight() != 0) {
			// The lbs-and-ounces layout takes whole pounds from element 0 and whole ounces from
			// element 1, with fractions truncated by the int cast.
			if(weightUnitLbOz == 2){
				weight = context.getString(R.string.weight_simple) + " " +
						(int)weight_value[0] + context.getString(R.string.lbs) + " " +
						(int)weight_value[1] + context.getString(R.string.oz);
			}else {
				weight = context.getString(R.string.weight_simple) + " " + weight_value[0]+(weightUnit == 1? context.getString(R.string.lbs):context.getString(R.string.kg));
			}
		}
		if (head_value != 0) {
			head = context.getString(R.string.head_simple) + " " + head_value + (isHeadCMUnit?context.getString(R.string.cm):context.getString(R.string.inch));
		}
		// Empty parts keep their separating spaces. With only a height set, the text is a space,
		// the height part, a space and a period.
		builder.append(weight + " " + height + " " + head + ".");


		info = builder.toString();

		String sb =  lifeRecord.getNote()!= null? "" + lifeRecord.getNote(): "";
		mAllDayContent = mAllDayContent + "\n\n\t"+ info;
		// Uses the life record id, not an event id. The note becomes info, the sizes become
		// content, and item_type is "1".
		return addEventInfoToList(lifeRecord.getLifeRecordID(),
				mBulletIconArray[14],
				Boolean.toString(PublicFunction.isStringNullorEmpty(lifeRecord.getNote())?false:true),
				sb,
				info, null,"1");
	}

	/**
	 * Content is the start time plus subtype text. For type 0 a nonzero amount is converted from
	 * grams to the chosen solid unit and shown with "##0.00"; a zero amount adds a single space.
	 */
	private Map<String, Object> bindBabyNoEndTimeEventToList(
			Event NoSubEndtimeEvent, int type) {
		final String startTime = ((BabyCarePlus) context.getApplicationContext()).getFormatTime(NoSubEndtimeEvent
				.getStartTime());
		String showString = startTime;
		String showStringSub = Events.getEventSubTypeInfo(NoSubEndtimeEvent.getEventType(),
				NoSubEndtimeEvent.getSubType(), context);
		if (showStringSub != null) {
			showString = showString + showStringSub;
		}
		float amount = NoSubEndtimeEvent.getAmount();
		if(type == 0){
			showString = showString + ((amount == 0) ? " " : ", " + PublicFunction.formatDecimaltoPercent(Events.getSolidAmountByUnit(EnumManager.SolidUnit.G,
					EnumManager.SolidUnit.values()[sharedPreferences.getInt("solid_unit", 0)],
					NoSubEndtimeEvent.getAmount()), "##0.00") + Events.getSolidUnit(context,
							sharedPreferences.getInt("solid_unit", 0)));

		}
		mAllDayContent = mAllDayContent + "\n\n\t" + showString;
		// The bullet comes straight from the type id. uri is empty and item_type is "2".
		return addEventInfoToList(NoSubEndtimeEvent.getEventID(), mBulletIconArray[type],
				Boolean.toString(PublicFunction.isStringNullorEmpty(NoSubEndtimeEvent.getNote())?false:true),
				NoSubEndtimeEvent.getNote(), showString, "","2");

	}

	/**
	 * Builds text for the day holding the given time: the baby name and "-", then feed, solid,
	 * sleep, pumping milk and diaper statistics in that order, each covering 86400000 ms. It uses
	 * mBabyID and mBabyName, so getHistoryEventInDay must have set them for the right baby.
	 */
	private String showEventStatistics(long currentCalendarInMilisecond){
		String result = "";
		final Calendar currentDate = Calendar.getInstance();
		final Calendar appearDate = Calendar.getInstance();
		appearDate.setTimeInMillis(currentCalendarInMilisecond);
		// Calendar.set(y, m, d, h, min) keeps seconds and milliseconds from the current time. With
		// maxima 23 and 59, an event on the 5th yields the 5th at 23:59.
		currentDate.set(appearDate.get(Calendar.YEAR), appearDate.get(Calendar.MONTH), appearDate.get(Calendar.DAY_OF_MONTH),
				appearDate.getMaximum(Calendar.HOUR_OF_DAY), appearDate.getMaximum(Calendar.MINUTE));

		int feedUnitIndex = sharedPreferences.getInt("feed_unit", 0);
		int solidUnitIndex = sharedPreferences.getInt("solid_unit", 0);
		CurrentDayStatistics statistics = new CurrentDayStatistics(context,
				dataCenter, mBabyID);
		StringBuffer feedStatistics = statistics
				.getFeedEventsCurrentDay(currentDate.getTimeInMillis(),
						86400000L, feedUnitIndex);
		StringBuffer solidStatistics = statistics.solidStatisticsBuffer(
				solidUnitIndex, currentDate, 86400000L);
		// The sleep window comes from preferences, not from the event day.
		Calendar[] timeArr = getTotalSleepDuration();
		StringBuffer sleepStatics = statistics
				.sleepStatisticsToday(feedUnitIndex, currentDate,
						86400000L, timeArr[0], timeArr[1]);
		StringBuffer diaperStatics = statistics
				.diaperStatisticsToday(feedUnitIndex, currentDate,
						86400000L);
		StringBuffer pumpingMilkStatics = statistics
				.pumpingMilkStatisticsToday(feedUnitIndex, currentDate,
						86400000L);
		result = new StringBuffer().append(mBabyName+"-")
				.append(feedStatistics).append(solidStatistics)
				.append(sleepStatics).append(pumpingMilkStatics)
				.append(diaperStatics).toString();
		return result;
	}

	/**
	 * Returns the saved sleep window as start and end. Missing values default to today at 00:00
	 * and 23:59, with seconds and milliseconds from now.
	 */
	public Calendar[] getTotalSleepDuration(){
		Calendar temp1 = Calendar.getInstance();
		temp1.set(Calendar.HOUR_OF_DAY, 0);
		temp1.set(Calendar.MINUTE, 0);

		Calendar temp2 =  Calendar.getInstance();
		Calendar temp3 =  Calendar.getInstance();

		// temp1 is read for the start default before it is moved to 23:59; reversing these steps
		// would give both defaults the later time.
		temp2.setTimeInMillis(sharedPreferences.getLong("total_sleep_start_time", temp1.getTimeInMillis()));
		temp1.set(Calendar.HOUR_OF_DAY, 23);
		temp1.set(Calendar.MINUTE, 59);
		temp3.setTimeInMillis(sharedPreferences.getLong("total_sleep_end_time", temp1.getTimeInMillis()));
		return new Calendar[]{temp2, temp3};
	}

	/**
	 * Finished events (HAPPENDED_LASTEST) show "start-end" with total (end minus start) and actual
	 * (getDuration) times. A 10:00–10:30 event with 20 minutes stored shows 30 total, 20 actual.
	 * Unfinished events show start and "now" with no durations.
	 */
	private Map<String, Object> bindBabyHaveEndTimeEventToList(Event haveEndTimeEvent, int type) {
		String showString = "";
		String optionalNote = "";

		if(haveEndTimeEvent.getEventStatus() == EnumManager.EventStatus.HAPPENDED_LASTEST){
			// For type 4 an end time of 0 shows only the start time, with a single space as the
			// note.
			if(type == 4){
				if(haveEndTimeEvent.getEndTime() == 0){
					showString = ((BabyCarePlus) context.getApplicationContext()).getFormatTime(haveEndTimeEvent.getStartTime());
					optionalNote = " ";
				}else {
					showString = ((BabyCarePlus) context.getApplicationContext()).getFormatTime(haveEndTimeEvent.getStartTime())
							+ "-" + ((BabyCarePlus) context.getApplicationContext()).getFormatTime(haveEndTimeEvent.getEndTime());
					optionalNote = context.getString(R.string.total_time)
							+ " "
							+ PublicFunction.getBtnDurationTxtDayHourMin(
									TimeFormatter.longMiliSecond2Second(haveEndTimeEvent
											.getEndTime()
											- haveEndTimeEvent.getStartTime()), context)
							+ ", "
							+ context.getString(R.string.actual)
							+ " "
							+ PublicFunction.getBtnDurationTxtDayHourMin(
									TimeFormatter.longMiliSecond2Second(haveEndTimeEvent
											.getDuration()), context);
				}
				// A nonzero amount is converted from ML to the chosen feed unit and written
				// without a space before the unit; zero adds a single space.
				String optionalFeedAmountInfo = (haveEndTimeEvent.getAmount() == 0 ? " "
								: ", "
										+ PublicFunction
												.formatDecimaltoPercent(
														Events.getFeedAmountByUnit(
																EnumManager.LiquidUnit.ML,
																EnumManager.LiquidUnit
																		.values()[sharedPreferences
																		.getInt("feed_unit",
																				0)],
																haveEndTimeEvent.getAmount()),
														"##0.00")
										+ Events.getFeedUnit(
												context,
												sharedPreferences
														.getInt("feed_unit",
																0)));
				showString = showString + optionalFeedAmountInfo;

			}else {
				showString = ((BabyCarePlus) context.getApplicationContext()).getFormatTime(haveEndTimeEvent.getStartTime())
						+ "-" + ((BabyCarePlus) context.getApplicationContext()).getFormatTime(haveEndTimeEvent.getEndTime());
				optionalNote = context.getString(R.string.total_time)
						+ " "
						+ PublicFunction.getBtnDurationTxtDayHourMin(
								TimeFormatter.longMiliSecond2Second(haveEndTimeEvent
										.getEndTime()
										- haveEndTimeEvent.getStartTime()), context)
						+ ", "
						+ context.getString(R.string.actual)
						+ " "
						+ PublicFunction.getBtnDurationTxtDayHourMin(
								TimeFormatter.longMiliSecond2Second(haveEndTimeEvent
										.getDuration()), context);
			}
		}else {
			showString = ((BabyCarePlus) context.getApplicationContext()).getFormatTime(haveEndTimeEvent.getStartTime())
					+ "-" + context.getString(R.string.now);
		}

		// A user note follows the generated text after two spaces.
		optionalNote = haveEndTimeEvent.getNote() != null? optionalNote+ "  "
				+ haveEndTimeEvent.getNote() : optionalNote;
		// Subtype text goes after the time range and amount.
		String showStringSub = Events.getEventSubTypeInfo(
				haveEndTimeEvent.getEventType(), haveEndTimeEvent.getSubType(),
				context);
		if (showStringSub != null) {
			showString = showString + showStringSub;
		}
		mAllDayContent = mAllDayContent + "\n\n\t" + showString;
		return addEventInfoToList(haveEndTimeEvent.getEventID(),
				mBulletIconArray[type],
				Boolean.toString(PublicFunction.isStringNullorEmpty(optionalNote)?false:true), optionalNote,
				showString, "","2");
	}

	/**
	 * Unfinished records show start and "now" with a note of one space. Finished ones add side
	 * text, amount, total time from whole seconds of end minus start, and actual time as left plus
	 * right breast durations.
	 */
	private Map<String, Object> bindBreastEventToList(
			BreastAndPumpingMilk breastfeedRecord, int type) {
		String showString;
		String optionalNote = " ";
		String optionalFeedAmountInfo = "";
		String feedSideInfo = "";
		if(EnumManager.EventStatus.HAPPENDED_LASTEST != breastfeedRecord.getEventStatus()){
			showString = ((BabyCarePlus) context.getApplicationContext()).getFormatTime(breastfeedRecord.getStartTime())
					+ "-" + context.getString(R.string.now);
		}else{
			showString = ((BabyCarePlus) context.getApplicationContext()).getFormatTime(breastfeedRecord.getStartTime())
					+ "-" + ((BabyCarePlus) context.getApplicationContext()).getFormatTime(breastfeedRecord.getEndTime());
			feedSideInfo = Events.getEventSubTypeInfo(
					breastfeedRecord.getEventType(),
					breastfeedRecord.getSubType(), context);
			showString = showString + feedSideInfo;
			optionalFeedAmountInfo = (breastfeedRecord.getAmount() == 0 ? ""
					: ", "
							+ PublicFunction
							.formatDecimaltoPercent(
									Events.getFeedAmountByUnit(
											EnumManager.LiquidUnit.ML,
											EnumManager.LiquidUnit
											.values()[sharedPreferences
											.getInt("feed_unit",
													0)],
													breastfeedRecord.getAmount()),
													"##0.00")
													+ " "
													+ Events.getFeedUnit(
															context,
															sharedPreferences
															.getInt("feed_unit",
																	0)));
			showString = showString + optionalFeedAmountInfo;
			long leftTime = breastfeedRecord.getLeftBreastDuration();
			long rightTime = breastfeedRecord.getRightBreastDuration();
			optionalNote = context.getString(R.string.total_time)
					+ " "
					+ PublicFunction.getBtnDurationTxtDayHourMin(
							TimeFormatter
							.longMiliSecond2Second(breastfeedRecord
									.getEndTime())
							- TimeFormatter
							.longMiliSecond2Second(breastfeedRecord
									.getStartTime()),
									context)
									+ ", "
									+ context.getString(R.string.actual)
									+ " "
									+ PublicFunction.getBtnDurationTxtDayHourMin(
											TimeFormatter.longMiliSecond2Second(leftTime)
											+ TimeFormatter.longMiliSecond2Second(rightTime),context)
											+ ", ";
			// Sub types 1 and 2 add one side, 3 and 4 both sides, and 5 a combined label with the
			// left duration only. Any other value adds nothing after the trailing ", ".
			switch (breastfeedRecord.getSubType()) {
			case 1:
				optionalNote = optionalNote
				+ context.getString(R.string.left_abbr)
				+ " "
				+ PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter
						.longMiliSecond2Second(leftTime), context);
				break;
			case 2:
				optionalNote = optionalNote
				+ context.getString(R.string.right_abbr)
				+ " "
				+ PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter
						.longMiliSecond2Second(rightTime), context);
				break;
			case 3:
			case 4:
				optionalNote = optionalNote
				+ context.getString(R.string.left_abbr)
				+ " "
				+ PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter
						.longMiliSecond2Second(leftTime), context)
						+ ", "
						+ context.getString(R.string.right_abbr)
						+ " "
						+ PublicFunction.getBtnDurationTxtDayHourMin(
								TimeFormatter
								.longMiliSecond2Second(rightTime), context);
				break;

			case 5:
				optionalNote = optionalNote
				+ context.getString(R.string.left_and_right)
				+ ": "
				+ PublicFunction.getBtnDurationTxtDayHourMin(
						TimeFormatter
						.longMiliSecond2Second(leftTime), context);

				break;
			default:
				break;
			}

		}
		// The user note follows after two spaces, as in the end-time rows.
		optionalNote = (breastfeedRecord.getNote() != null ? optionalNote + "  "
				+ breastfeedRecord.getNote() : optionalNote);
		mAllDayContent = mAllDayContent + "\n\n\t" + showString;
		return addEventInfoToList(breastfeedRecord.getEventID(), mBulletIconArray[type],
				Boolean.toString(PublicFunction.isStringNullorEmpty(optionalNote)?false:true), optionalNote, showString, "","2");
	}

	/**
	 * Type 6 maps its subtype through getDisplayIndexFromMedicineType before the text lookup and
	 * adds a nonzero amount with its dose unit. Other types convert a nonzero amount from Celsius
	 * to the chosen temperature unit and show it with "##00.0" only when the result is above 0.
	 */
	private Map<String, Object> bindBabyMedicineAndHealthEventToList(
			Event event, int type) {
		String showString = ((BabyCarePlus) context.getApplicationContext()).getFormatTime(event.startTime);
		String showStringSub;
		if (type == 6) {
			showStringSub = Events.getEventSubTypeInfo(
					event.getEventType(), EventManager.getDisplayIndexFromMedicineType(event.getSubType()),
					context);
		}else {
			showStringSub = Events.getEventSubTypeInfo(
					event.getEventType(), event.getSubType(),
					context);
		}
		if (showStringSub != null) {
			showString = showString + showStringSub;
		}
		if (type == 6) {
			showString = showString
					+ (event.getAmount() == 0 ? "" : ", " + event.getAmount()
							+ Events.getDoseUnit(context, event.getUnit()));
		}else {
			if (event.getAmount() != 0) {
				float temp =Events.getTemperatureByUnit(
						EnumManager.TemperatureUnit.CELSIUS,
						EnumManager.TemperatureUnit
						.values()[sharedPreferences
						          .getInt("temperature_unit",
						        		  0)], 
						        		  event.getAmount());
				if (temp>0) {
					showString = showString
							+ ", "
							+ PublicFunction
							.formatDecimaltoPercent(
									Events.getTemperatureByUnit(
											EnumManager.TemperatureUnit.CELSIUS,
											EnumManager.TemperatureUnit
											.values()[sharedPreferences
											.getInt("temperature_unit",
													0)],
													event.getAmount()),
													"##00.0")
													+ " "
													+ Events.getTemperatureUnit(
															context,
															sharedPreferences
															.getInt("temperature_unit",
																	0));
				}
			}
		}
		mAllDayContent = mAllDayContent + "\n\n\t" + showString;
		return addEventInfoToList(event.getEventID(), mBulletIconArray[type],
				Boolean.toString(PublicFunction.isStringNullorEmpty(event.getNote())?false:true), event.getNote(), showString, "","2");

	}

	/**
	 * Builds one row. "visible" holds "true" or "false" as text, "picture" may hold a request type
	 * for header rows, and item_type tells the list which layout the row uses.
	 */
	private Map<String, Object> addEventInfoToList(int eventId, Integer picture,
			String hasNote, String info, String content, String uri,String type) {
		final Map<String, Object> listItem = new HashMap<String, Object>();
		final Map<String, Object> resultItem = new HashMap<String, Object>();
		resultItem.put("id", eventId);
		resultItem.put("picture", picture);
		resultItem.put("text", content);
		resultItem.put("info", info);
		resultItem.put("visible", hasNote);
		resultItem.put("uri", uri);
		resultItem.put("item_type",type);
		// item_type: 0 diary, 1 growth record, 2 regular event, 3 day header, 4 day statistics
		listItem.putAll(resultItem);
		return listItem;
	}

	/**
	 * @return the mAllDayContent
	 */
	public String getmAllDayContent() {
		// Returns every line appended since the last set; callers reset it with setmAllDayContent
		// before a new pass.
		return mAllDayContent;
	}

	/**
	 * @param mAllDayContent the mAllDayContent to set
	 */
	public void setmAllDayContent(String mAllDayContent) {
		this.mAllDayContent = mAllDayContent;
	}

}
