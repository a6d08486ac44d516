/*
 * Draws one day of a month grid: a background rectangle, the day number, and up to four event
 * icons. A host builds the cell with per-type display flags, then calls setData for the date and
 * setEventStatus for the event table. Android's onDraw then paints the background, the text and
 * the icons with one shared Paint, so each step sets the Paint fields it relies on. The diary icon
 * becomes a milestone icon when DataCenter reports a milestone that day for the baby id read from
 * shared preferences.
 */
package com.telmelio.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telmelio.babycare.activity.DateWidget;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class DateWidgetDayCell extends View
{

	public static int ANIM_ALPHA_DURATION = 100;

	/**
	 * Pixels trimmed from each side before drawing, which leaves a 1-pixel gap between
	 * neighbouring cells.
	 */
	private static final int iMargin = 1;
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;

	private Paint pt = new Paint();
	private RectF rect = new RectF();

	private String sDate = "";
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	private boolean bHoliday = false;
	private boolean bTouchedDown = false;
	/**
	 * Per-event-type on/off flags, indexed like mEventImage; the constructor replaces this default
	 * array with the caller's.
	 */
	private int[] mShowEvent = new int[17];
	private final int MAXEVENTNUM = 4;
	private Context context;
	private DataCenter dataCenter;
	private int mBabyID;
	private int iconPositionX;
	private int iconPositionY;	
    /**
     * One icon per event type; index j must line up with mShowEvent and with the rows of
     * eventStatus, and the diary case in drawDayNumber relies on EnumManager.EventType.DIARY's
     * ordinal matching the diary entry.
     */
    private final int[] mEventImage = new int[]
    		{R.drawable.ic_calendar_solid,
    		 R.drawable.ic_calendar_sleep,
    	     R.drawable.ic_calendar_diaper,
    	     R.drawable.ic_calendar_diary,
    	     R.drawable.ic_calendar_bottle,
    	     R.drawable.ic_calendar_breast,
    	     R.drawable.ic_calendar_medicine,
    	     R.drawable.ic_calendar_other,
    	     R.drawable.ic_calendar_vaccine,
    	     R.drawable.ic_calendar_pumping,
    	     R.drawable.ic_calendar_camera,
    	     R.drawable.ic_calendar_record,
    	     R.drawable.ic_calendar_mood,
    	     R.drawable.ic_calendar_health,
    	     R.drawable.ic_calendar_growth,
    	     R.drawable.ic_calendar_hygiene,
    	     R.drawable.ic_calendar_teeth};
    /**
     * Column used to read this cell's flags out of each eventStatus row.
     */
    private int dayPosition;
	

	public DateWidgetDayCell(Context context, int width, int height, int[] iArray)
	{
		super(context);
		this.context = context;
		setFocusable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		this.setLayoutParams(params);
		dataCenter = new DataCenter(context);
        SharedPreferences settings = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // The baby id falls back to 1 when the preference is absent, and it is read only once,
        // when the cell is built.
        mBabyID = settings.getInt(BabyCarePlus.BABY_ID, 1);
        mShowEvent = iArray;
	}

	@Override
	public void setSelected(boolean selected)
	{
		if (bSelected != selected)
		{
			bSelected = selected;
		}
		invalidate();
	}

	public void setData(int year, int month, int day, boolean today, boolean holiday, int activeMonth, int dayPosition)
	{

		iDateYear = year;
		iDateMonth = month;
		iDateDay = day;
		this.dayPosition = dayPosition;
		sDate = Integer.toString(day);

		// Days from neighbouring months shown in the grid get false here and are drawn faded.
		bIsActiveMonth = (iDateMonth == activeMonth);
		bToday = today;
		bHoliday = holiday;
	}

	private int getTextHeight()
	{

		// ascent is negative, so negating it and adding descent gives the full line height in
		// pixels.
		return (int) (-pt.ascent() + pt.descent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		return super.onKeyUp(keyCode, event);

	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		invalidate();
	}

	public Calendar getDate()
	{

		Calendar result = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight at the start of the day in the
		// default time zone.
		result.clear();
		result.set(Calendar.YEAR, iDateYear);
		result.set(Calendar.MONTH, iDateMonth);
		result.set(Calendar.DAY_OF_MONTH, iDateDay);

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(iMargin, iMargin);

		// Focus here also counts bTouchedDown, not only view focus.
		boolean focus = isViewFocused();
		drawDayView(canvas, focus);
		drawDayNumber(canvas, focus);
	}

	private void drawDayView(Canvas canvas, boolean focus)
	{

		if (bSelected == false && focus == false)
		{ // 沒被點選, 也沒有 focus
			pt.setColor(DayStyle.getColorBkg(bHoliday, false));
			if (bIsActiveMonth == false)
			{
				// setColor also resets alpha, so the fade must come after it; 136 out of 255 lets
				// the background show through.
				pt.setAlpha(DayStyle.iAlphaInactiveMonth);
			}
			canvas.drawRect(rect, pt);
		}
		else
		{

			LinearGradient gradient = null;
			if (focus)
			{
				gradient = new LinearGradient(rect.left, 0, rect.right, 0,
						DayStyle.iColorBkgFocus, DayStyle.iColorBkgFocus,
						Shader.TileMode.CLAMP);
			}

			if (bSelected)
			{
				gradient = new LinearGradient(rect.left, 0, rect.right, 0,
						DayStyle.iColorBkgFocus, DayStyle.iColorBkgFocus,
						Shader.TileMode.CLAMP);
			}

			if (gradient != null)
			{
				pt.setShader(gradient);
				canvas.drawRect(rect, pt);
			}
			// The shader is cleared so the later text and icons are not painted with the gradient.
			pt.setShader(null);
		}
	}

	public void drawDayNumber(Canvas canvas, boolean focus)
	{
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(true);
		// Text size is a third of the smaller of the two grid dimensions from DateWidget, so the
		// number fits the cell's shorter side.
		if(DateWidget.getGridWidth(context)[0] < DateWidget.getGridWidth(context)[1]){
			pt.setTextSize(DateWidget.getGridWidth(context)[0] / 3);
		}else
			pt.setTextSize(DateWidget.getGridWidth(context)[1] / 3);

		pt.setUnderlineText(false);
		if (bToday)
			pt.setUnderlineText(true);

		int w = (int) rect.right - (int) pt.measureText(sDate);
		int h = (int) rect.bottom + (int) -pt.ascent() - getTextHeight();

		// With the 1-pixel inset on a 60-pixel view, right is 59 and width 58; for a 20-pixel text
		// width w starts at 39 and drops by 29 - 10 = 19 to 20, and drawText then uses 1.8 times
		// that, 36.
		w -= ((int) rect.width() >> 1) - ((int) (pt.measureText(sDate)) >> 1);
		h -= ((int) rect.height() >> 1) - (getTextHeight() >> 1);

		
		
		if (bSelected || focus)
		{
			if (bSelected)
				pt.setColor(DayStyle.iColorTextFocus);
			pt.setUnderlineText(true);
			if (focus)
				pt.setColor(DayStyle.iColorTextFocus);
		}
		else
		{
			pt.setColor(DayStyle.getColorText(bHoliday, false));
		}
		
		if (bIsActiveMonth == false)
			pt.setAlpha(DayStyle.iAlphaInactiveMonth+7);
		canvas.drawText(sDate, (int)(w*1.8), (h+1)/2, pt);
		iconPositionX = DateWidget.getGridWidth(context)[0];
		iconPositionY = DateWidget.getGridWidth(context)[1];
		// Icon slots depend on which grid dimension is larger; integer division truncates before
		// multiplying, so a 60 by 90 grid gives slots at x 32, 3, 32, 3 and y 39, 63, 63, 39.
		if(iconPositionX < iconPositionY){
			int[] imagePositionX = {iconPositionX/2+2 , 3 , iconPositionX/2+2 , 3};
			int[] imagePositionY = {iconPositionY/5*2+3 , iconPositionY/3*2+3 , iconPositionY/3*2+3 , iconPositionY/5*2+3};

			Bitmap bmp;
			// Event types are scanned in index order and i advances only when an icon is drawn, so
			// the first four enabled types with an event that day take slots 0 to 3 and later ones
			// are skipped; eventStatus must be set before the first draw.
			for(int i = 0,j = 0; (i < MAXEVENTNUM) && (j < mShowEvent.length); j++){
				if(mShowEvent[j] == 1 && eventStatus[j][dayPosition] == 1){
					if(EnumManager.EventType.DIARY.ordinal() == j){
						// Get the default ic_calendar_diary icon
						Calendar calendar = Calendar.getInstance();
						calendar = getDate();
						// The milestone query spans the day from midnight to one second before the
						// next midnight, 86,399,000 ms later.
						byte mileStoneStatus = dataCenter.getMilestoneMark(calendar.getTimeInMillis(),
												calendar.getTimeInMillis() + (24 * 60 * 60 * 1000) - 1000,  mBabyID);
						Drawable drawable = context.getResources().getDrawable(R.drawable.ic_calendar_diary);
						if(mileStoneStatus == 1)
							drawable = context.getResources().getDrawable(R.drawable.ic_calendar_milestone);
						// The cast assumes these drawables are bitmap resources.
						bmp = ((BitmapDrawable) drawable).getBitmap();
					} else 
						bmp = ((BitmapDrawable) (getResources().getDrawable(mEventImage[j]))).getBitmap();
					
				   	canvas.drawBitmap(bmp, imagePositionX[i], imagePositionY[i], pt);
					i++;
				}
			}
		} else {
			// A 90 by 60 grid gives slots at x 3, 3, 30, 58 and y 2, 30, 30, 30.
			int[] imagePositionX = {3 , 3 , iconPositionX/3 , iconPositionX/3*2-2};
			int[] imagePositionY = {2 , iconPositionY/2 , iconPositionY/2 , iconPositionY/2};
			Bitmap bmp;

			for(int i = 0,j = 0; (i < MAXEVENTNUM) && (j < mShowEvent.length); j++){
				if(mShowEvent[j] == 1 && eventStatus[j][dayPosition] == 1){
					if(EnumManager.EventType.DIARY.ordinal() == j){
						// Get the default diary icon
						Calendar calendar = Calendar.getInstance();
						calendar = getDate();
						byte mileStoneStatus = dataCenter.getMilestoneMark(calendar.getTimeInMillis(),
							calendar.getTimeInMillis() + (24 * 60 * 60 * 1000) - 1000, mBabyID);
						Drawable drawable = context.getResources().getDrawable(R.drawable.ic_calendar_diary);
						if(mileStoneStatus == 1)
							drawable = context.getResources().getDrawable(R.drawable.ic_calendar_milestone);
						bmp = ((BitmapDrawable) drawable).getBitmap();
					} else 
						bmp = ((BitmapDrawable)(getResources().getDrawable(mEventImage[j]))).getBitmap();
					
				   	canvas.drawBitmap(bmp, imagePositionX[i], imagePositionY[i], pt);
					i++;
				}
			}
		}
		pt.setUnderlineText(false);

	}

	public boolean isViewFocused()
	{

		return isFocused() || bTouchedDown;
	}

	public boolean getSelected()
	{

		return bSelected;
	}

	private int[][] eventStatus;
	/**
	 * The table is stored by reference and read on every draw as [event type][dayPosition].
	 */
	public void setEventStatus(int[][] status){
		eventStatus = status;
	}
}
