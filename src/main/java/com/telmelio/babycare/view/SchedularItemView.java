/*
 * Draws one day of baby-care activity as a horizontal 24-hour strip. The strip has a night-time
 * background band, hour gridlines, a rounded coloured bar for each logged event interval, and a
 * vertical line at the current clock time. The three-argument constructor takes the pixel width
 * and a map. The map holds the day's start timestamp, a night-time start/end pair and, for each
 * event type, a list of start/end millisecond pairs; onDraw reads them on every redraw. onDraw
 * also reads shared preferences each time to decide which event types to draw. All steps share one
 * Paint, so each step sets the colour, style and stroke it needs before drawing, and times become
 * x positions through time2Coordinate.
 */
package com.telmelio.babycare.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Has no children; its size comes from onMeasure and everything visible is painted in onDraw from
 * mMapOneDay.
 */
public class SchedularItemView extends View {
	private Context mContext;
	private int mDisplayWidth;
	/**
	 * Day data keyed by the string constants below: START_OF_DAY maps to a Long, NIGHT_TIME to a
	 * long[] {start, end}, and each event key to a List of long[] {start, end} pairs in epoch
	 * milliseconds. The event pairs are adjusted in place while drawing.
	 */
	private Map<String, Object> mMapOneDay;
	/**
	 * Hour gridline stroke widths in raw pixels; THIN_CURRENT, by contrast, is in dp and goes
	 * through dip2px.
	 */
	private final int BOLD_LINE = 3;
	private final int THIN_LINE = 1;
	private final int THIN_CURRENT = 1;
	private final int LINE_HIGH_DP = 55;
	/**
	 * Keys read from mMapOneDay; each one used by a draw method must be present, since a missing
	 * event list is iterated as null and a missing START_OF_DAY fails when unboxed.
	 */
	private final String START_OF_DAY = "startOfDay";
	private final String NIGHT_TIME = "NightTime";
	private final String SLEEP_TIME = "SleepTime";
	private final String BREAST_TIME = "BreastTime";
	private final String SOLID_TIME = "SolidStartTime";
	private final String DIAPER_TIME = "DiaperStartTime";
	private final String DIARY_TIME = "DiaryStartTime";
	private final String BOTTLE_TIME = "BottleStartTime";
	private final String MEDICINE_TIME = "MedicineStartTime";
	private final String OTHER_TIME = "OtherStartTime";
	private final String VACCINATION_TIME = "VaccinationStartTime";
	private final String PUMPING_TIME = "PumpingMilkTime";
	private final String PHOTO_TIME = "PhotoStartTime";
	private final String VOICE_TIME = "VoiceRecordStartTime";
	private final String MOOD_TIME = "MoodStartTime";
	private final String HEALTH_TIME = "HealthStartTime";
	private final String GROWTH_TIME = "GrowStartTime";
	private final String HYGIENE_TIME = "HygieneStartTime";
	private final String TEETH_TIME = "TeethStartTime";
	/**
	 * Gap in dp kept above and below each event bar; at density 2.0 a bar spans 16px to 94px of a
	 * 110px strip (8dp, 47dp and 55dp each times 2, plus 0.5, truncated).
	 */
	private static final int LINE_BLANK_HIGH_DP = 8;
	/**
	 * Pixels per hour (width / 24) and per minute (width / 1440); a 720px width gives 30 and 0.5.
	 */
	private float mWidthByHour;
	private float mDisplayWidthByMinutes;
	
	private SharedPreferences mSharedPreferences;
	/**
	 * One slot per type index 0 to 16; onDraw sets a slot to 1 for each type read from the
	 * preference slots.
	 */
	private int[] mShowEvent;
	/**
	 * One millisecond short of 24 hours: 82,800,000 + 3,540,000 + 59,000 + 999 = 86,399,999, so
	 * startOfDay + MILIS_OF_DAY is the last millisecond of a 24-hour day starting at startOfDay.
	 */
	private static long MILIS_OF_DAY = 23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59 * 1000 + 999;
	/**
	 * 15 minutes = 900,000 ms, the shortest span an event bar is drawn with.
	 */
	private static long MILIS_OF_QUARTER = 15 * 60 * 1000;
	private Calendar mCalendar;
	/**
	 * Both are recomputed at the start of each onDraw from the device clock, not from startOfDay,
	 * so the current-time line lands at the same x on every day's strip.
	 */
	private int mCurrentTimeCoordinate;
	private int mCurrentTimeByMinutes;
	/**
	 * Read from preferences on each onDraw; false means every type is drawn.
	 */
	private boolean isSelectEvent = false;
	private Paint mPaint;

	/**
	 * Leaves the widths, the map and mPaint unset, because init runs only from the three-argument
	 * constructor.
	 */
	public SchedularItemView(Context context) {
		super(context);
	}

	/**
	 * displayWidth is in pixels and becomes the measured width; the map is kept by reference, so
	 * the draw methods adjust the caller's own arrays.
	 */
	public SchedularItemView(Context context,int displayWidth,Map<String,Object> mapOneDay) {
		super(context);
		mDisplayWidth=displayWidth;
		mContext=context;
		mMapOneDay=mapOneDay;
		init();
	}
	private void init(){
		// Floating-point division keeps fractions: a 1000px width gives about 41.67px per hour and
		// 0.694px per minute.
		mWidthByHour=(float) (mDisplayWidth/24.0);
		mDisplayWidthByMinutes=(float) (mDisplayWidth/1440.0);
		mPaint = new Paint(); 
        mPaint.setAntiAlias(true); 
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs: the width is always mDisplayWidth and the height is 55dp
		// converted to pixels.
		setMeasuredDimension(mDisplayWidth, dip2px(mContext, LINE_HIGH_DP));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Local time read fresh each frame; at 14:45 this gives 885 minutes, which at 0.5px per
		// minute truncates to x = 442.
		mCalendar=Calendar.getInstance();
		mCurrentTimeByMinutes=mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
		mCurrentTimeCoordinate=(int) (mCurrentTimeByMinutes*mDisplayWidthByMinutes);
		// Drawn first so that the hour lines and event bars paint over the night band.
		drawNightTime(canvas);
		// The inclusive bound gives 25 lines, one at each hour including both edges; at 720px they
		// sit every 30px, from x = 0 to x = 720.
		for (int i = 0; i <= 24; i++) {
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_hour_color));
				// Midnight, 6, 12, 18 and the closing midnight get the thicker stroke.
				if(i==0||i==6||i==12||i==18||i==24){
					mPaint.setStrokeWidth(BOLD_LINE);
				}else{
					mPaint.setStrokeWidth(THIN_LINE);
				}
				canvas.drawLine(i*mWidthByHour, 0, 
						i*mWidthByHour, dip2px(mContext, LINE_HIGH_DP), mPaint);
		}
		// Turns antialiasing back on after the current-time line at the end of the previous onDraw
		// turned it off; the hour lines above are drawn before this reset.
		mPaint.setAntiAlias(true);
		// A new array each frame, so types picked in an earlier frame are not carried over.
		mShowEvent=new int[17];
		// Mode 0 is MODE_PRIVATE; because preferences are read on every frame, a changed selection
		// shows on the next redraw.
		mSharedPreferences = getContext().getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		int tempType=-1;
		// The number of names sets how many preference slots are scanned.
		String[] eventname=BabyCarePlus.EventName;
		int eventCount=eventname.length;
		isSelectEvent=mSharedPreferences.getBoolean(BabyCarePlus.IS_SELECT_EVENT, false);
		if(isSelectEvent){
			// Counts the slots, keyed EVENTINDER followed by the slot number, that hold a type
			// index; -1 marks an empty slot.
			int temp=0;
			for(int i=0;i<eventCount;i++){
				tempType=mSharedPreferences.getInt(BabyCarePlus.EVENTINDER+i, -1);
				if(tempType!=-1){
					temp++;
				}
			}
			// Selection mode with no slot filled falls back to drawing every type, the same as
			// when selection is off.
			if(temp==0){
				// Where bars overlap, later calls paint over earlier ones, so in this order teeth
				// bars end up on top and sleep bars at the bottom.
				drawSleepTime(canvas);
				drawBottleTime(canvas);
				drawBreastTime(canvas);
				drawSolidTime(canvas);
				drawDiaperTime(canvas);
				drawDiaryTime(canvas);
				drawMedicineTime(canvas);
				drawOtherTime(canvas);
				drawVaccinationTime(canvas);
				drawPumpingTime(canvas);
				drawPhotoTime(canvas);
				drawVoiceTime(canvas);
				drawMoodTime(canvas);
				drawHealthTime(canvas);
				drawGrowthTime(canvas);
				drawHygicineTime(canvas);	
				drawTeethTime(canvas);	
			}else{
			// Draws types in slot order, so a type in a later slot paints over earlier ones, and a
			// type stored in two slots is drawn twice. A stored value outside 0 to 16 throws at
			// the mShowEvent write before reaching the switch.
			for(int i=0;i<eventCount;i++){
				tempType=mSharedPreferences.getInt(BabyCarePlus.EVENTINDER+i, -1);
				if(tempType!=-1){
				 mShowEvent[tempType]=1;
					// Case numbers are the stored type indices and do not follow the fixed draw
					// order used elsewhere; for example 1 is solid and 4 is bottle.
					switch(tempType){
						case 0:
							//Sleep
							drawSleepTime(canvas);
							break;
						case 1:
							//Solid
							drawSolidTime(canvas);
							break;
						case 2:
							//Diaper
							drawDiaperTime(canvas);
							break;
						case 3:
							//Diary
							drawDiaryTime(canvas);
							break;
						case 4:
							//Bottle
							drawBottleTime(canvas);
							break;
						case 5:
							//Breast
							drawBreastTime(canvas);
							break;
						case 6:
							//Medicine
							drawMedicineTime(canvas);
							break;
						case 7:
							//Others
							drawOtherTime(canvas);
							break;
						case 8:
							//Vaccinations
							drawVaccinationTime(canvas);
							break;
						case 9:
							//Pumping Milk
							drawPumpingTime(canvas);
							break;
						case 10:
							//Photo
							drawPhotoTime(canvas);
							break;
						case 11:
							//Voice
							drawVoiceTime(canvas);
							break;
						case 12:
							//Mood
							drawMoodTime(canvas);
							break;
						case 13:
							//Health
							drawHealthTime(canvas);
							break;
						case 14:
							//Growth
							drawGrowthTime(canvas);
							break;
						case 15:
							//Hygiene
							drawHygicineTime(canvas);
							break;
						case 16:
							//Teeth
							drawTeethTime(canvas);
							break;
					}
				}
			  }
			}
		}else{
			  // Selection off: every type, in the same order as the empty-selection branch.
			  drawSleepTime(canvas);
			  drawBottleTime(canvas);
			  drawBreastTime(canvas);
			  drawSolidTime(canvas);
			  drawDiaperTime(canvas);
			  drawDiaryTime(canvas);
			  drawMedicineTime(canvas);
			  drawOtherTime(canvas);
			  drawVaccinationTime(canvas);
			  drawPumpingTime(canvas);
			  drawPhotoTime(canvas);
			  drawVoiceTime(canvas);
			  drawMoodTime(canvas);
			  drawHealthTime(canvas);
			  drawGrowthTime(canvas);
			  drawHygicineTime(canvas);	
			  drawTeethTime(canvas);	
		}
		
		// Drawn last so that the current-time line sits above every bar.
		mPaint.setColor(mContext.getResources().getColor(R.color.schedular_current_time_color));
		// THIN_CURRENT goes through dip2px, unlike the raw-pixel hour line widths, so this line
		// scales with screen density.
		mPaint.setStrokeWidth(dip2px(mContext, THIN_CURRENT));  
		mPaint.setAntiAlias(false);//设置非抗锯齿 
		// The shadow has a 2px blur and a 2px offset to the right. It is cleared right after the
		// line because the Paint is shared, and the next frame's gridlines and bars would
		// otherwise carry it too.
		mPaint.setShadowLayer(2, 2, 0, mContext.getResources().getColor(R.color.schedular_current_time_shadow_color));
		canvas.drawLine(mCurrentTimeCoordinate, 0, 
				mCurrentTimeCoordinate, dip2px(mContext, LINE_HIGH_DP), mPaint);
		mPaint.setShadowLayer(0, 0, 0, 0);
	}
	@SuppressWarnings("deprecation")
	private int time2Coordinate(long time) {
		Date date=new Date(time);
		int result =date.getMinutes()+date.getHours()*60;
		return (int) (result*mDisplayWidthByMinutes);
	}
	/**
	 * Fills the NIGHT_TIME interval as a full-height background band. When start is not left of
	 * end, the interval is taken to cross midnight and is drawn as two pieces: left edge to end,
	 * and start to right edge. For example, 21:00 to 06:00 at 720px gives 0 to 180 and 630 to 720.
	 * Equal positions take the same branch and fill the whole width.
	 */
	@SuppressWarnings("unchecked")
	private void drawNightTime(Canvas canvas) {
		mPaint.setColor(mContext.getResources().getColor(R.color.schedular_night_sleep_bg_color));
		mPaint.setStyle(Paint.Style.FILL);
		// Must be a long[] with at least two entries; unlike the event lists it is only read,
		// never adjusted.
		long[] qtime = (long[]) mMapOneDay.get(NIGHT_TIME);
		int iTempStartTime = time2Coordinate(qtime[0]);
		int iTempEndTime = time2Coordinate(qtime[1]);
		int srcEndTime = time2Coordinate(qtime[1]);
		if (iTempStartTime < iTempEndTime) {
			canvas.drawRect(iTempStartTime, 0, iTempEndTime, dip2px(mContext, LINE_HIGH_DP), mPaint);
		} else {
			canvas.drawRect(0, 0, iTempEndTime, dip2px(mContext, LINE_HIGH_DP), mPaint);
			canvas.drawRect(iTempStartTime, 0, mDisplayWidth,dip2px(mContext, LINE_HIGH_DP), mPaint);
		}
	}
	/**
	 * Draws each SLEEP_TIME pair as a rounded bar in the sleep colour. Each pair is first fitted
	 * into the window from startOfDay to startOfDay + MILIS_OF_DAY and widened to at least 15
	 * minutes. The adjusted times are written back into the arrays inside mMapOneDay.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawSleepTime(Canvas canvas) {
		// Unboxing throws if the map has no START_OF_DAY value.
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(SLEEP_TIME)) {
			// A start before the day moves to startOfDay, and if under 15 minutes then remain, the
			// end is pushed to startOfDay + 15 min. For example, 23:55 the previous day to 00:05
			// becomes startOfDay to startOfDay + 15 min.
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			// An end past the day is cut to endOfDay, and if under 15 minutes are then left, the
			// start is pulled back to endOfDay - 15 min.
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			// Skips a pair that is still empty or reversed, such as a zero-length entry lying
			// inside the day.
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			// Short spans are stretched to exactly 15 minutes, shifting left when the stretch
			// would pass endOfDay. For example, 10:00-10:05 becomes 10:00-10:15, and 23:50-23:55
			// becomes 23:44:59.999-23:59:59.999.
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			// Each end is truncated to whole pixels separately, so at 720px a 15-minute bar is 7
			// or 8px wide: minutes 600 to 615 give 300 to 307, and 601 to 616 give 300 to 308.
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mContext.getResources().getColor(R.color.schedular_sleep_color));
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			// Top at 8dp and bottom at 55 - 8 = 47dp, leaving the night band visible above and
			// below the bar.
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			// The same rect is filled and then outlined, with a 5px corner radius and a 1px black
			// border.
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			// Switching the shared Paint to STROKE here is why every iteration sets FILL again
			// before its fill.
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same fitting, 15-minute minimum and bar geometry as drawSleepTime, applied to the
	 * BREAST_TIME list with the breast colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawBreastTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(BREAST_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mContext.getResources().getColor(R.color.schedular_breast_color));
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the SOLID_TIME list, filled with the solid colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawSolidTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(SOLID_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			// A pair that was drawn once already lies inside the day and is at least 15 minutes
			// long, so later redraws leave its written-back values unchanged.
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
				mPaint.setColor(mContext.getResources().getColor(R.color.schedular_solid_color));
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the TEETH_TIME list; it is last in the fixed draw order, so
	 * its bars cover all others where they overlap.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawTeethTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(TEETH_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			// At 720px a bar cut at endOfDay reaches x = 719, since 23:59 is minute 1439 and 1439
			// * 0.5 truncates to 719.
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_teeth_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the HYGIENE_TIME list, filled with the hygiene colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawHygicineTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(HYGIENE_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_hygiene_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the GROWTH_TIME list, filled with the growth colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawGrowthTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(GROWTH_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_growth_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the HEALTH_TIME list, filled with the health colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawHealthTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(HEALTH_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			// Math.min keeps the stretched end inside the day, and the start is then recomputed
			// from that end, so the bar spans exactly 15 minutes even near midnight.
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_health_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the MOOD_TIME list, filled with the mood colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawMoodTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(MOOD_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_mood_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the VOICE_TIME list, filled with the voice colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawVoiceTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(VOICE_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_voice_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the PHOTO_TIME list, filled with the photo colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawPhotoTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(PHOTO_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_photo_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the PUMPING_TIME list, filled with the pumping colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawPumpingTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(PUMPING_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_pumping_milk_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the VACCINATION_TIME list, filled with the vaccinations
	 * colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawVaccinationTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(VACCINATION_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_vaccinations_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the OTHER_TIME list, filled with the other colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawOtherTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(OTHER_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_other_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the MEDICINE_TIME list, filled with the medicine colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawMedicineTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(MEDICINE_TIME)) {
			// A pair longer than the whole day is cut at both ends, to startOfDay and endOfDay,
			// and so spans the full strip.
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_medicine_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the DIARY_TIME list, filled with the diary colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawDiaryTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(DIARY_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_diary_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the DIAPER_TIME list, filled with the diaper colour.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawDiaperTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(DIAPER_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_diaper_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	/**
	 * Same steps as drawSleepTime for the BOTTLE_TIME list. It is second in the fixed order, so
	 * where they overlap its bars cover sleep bars and are covered by every later type.
	 */
	@SuppressWarnings({ "unchecked" })
	private void drawBottleTime(Canvas canvas) {
		long startOfDay = (Long) mMapOneDay.get(START_OF_DAY);
		long endOfDay = startOfDay + MILIS_OF_DAY;
		for (long[] qtime : (List<long[]>) mMapOneDay.get(BOTTLE_TIME)) {
			if (qtime[0] < startOfDay) {
				qtime[0] = startOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[1] = startOfDay + MILIS_OF_QUARTER;
				}
			}
			if (qtime[1] > endOfDay) {
				qtime[1] = endOfDay;
				if (qtime[1] - qtime[0] < MILIS_OF_QUARTER) {
					qtime[0] = endOfDay - MILIS_OF_QUARTER;
				}
			}
			if (qtime[0] >= qtime[1]) {
				continue;
			}
			if(qtime[1] - qtime[0] < MILIS_OF_QUARTER){
				qtime[1] = Math.min(qtime[0] + MILIS_OF_QUARTER, endOfDay);
				qtime[0] = qtime[1] - MILIS_OF_QUARTER;
			}
			int iTempStartTime = time2Coordinate(qtime[0]);
			int iTempEndTime = time2Coordinate(qtime[1]);
			
			mPaint.setStyle(Paint.Style.FILL);
			
			mPaint.setColor(mContext.getResources().getColor(R.color.schedular_bottle_color));
			
			RectF rect=new RectF();
			rect.left=iTempStartTime;
			rect.top=dip2px(mContext, LINE_BLANK_HIGH_DP);
			rect.right=iTempEndTime;
			rect.bottom=dip2px(mContext, LINE_HIGH_DP-LINE_BLANK_HIGH_DP);
			canvas.drawRoundRect(rect, 5, 5, mPaint);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);//边框
			mPaint.setStrokeWidth(1);  
			canvas.drawRoundRect(rect, 5, 5, mPaint);
		}
	}
	
	/**
	 * Converts dp to pixels with the display density and rounds half up by adding 0.5 before
	 * truncating. For example, 55dp at density 1.5 gives 82.5 + 0.5 = 83px, and at density 2.0
	 * gives 110px.
	 */
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
}
