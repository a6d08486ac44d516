/*
 * Colour constants and small lookup helpers for the calendar grid. The getters return the holiday
 * variant of a background, text or header colour when holiday is true, and getWeekDay shifts a
 * weekday value by the day the week starts on.
 */
package com.telmelio.calendar;

import java.util.Calendar;

public class DayStyle {

	/**
	 * Alpha out of 255 used to fade cells outside the displayed month.
	 */
	public static final int iAlphaInactiveMonth				= 136;
	
	/**
	 * Colours are packed as 0xAARRGGBB, and all of these are fully opaque.
	 */
	public static final int iColorBkg						= 0xff888888;
	public static final int iColorBkgHoliday				= 0xffaaaaaa;
	public static final int iColorBkgFocus					= 0xffbbddff;
	public static final int iColorBkgToday					= 0xffbbddff;
	public static final int iColorClicked					= 0xffbbddff;
	
	public static final int iColorText						= 0xffdddddd;
	public static final int iColorTextHoliday				= 0xfff0f0f0;
	public static final int iColorTextFocus					= 0xff002200;
	public static final int iColorTextToday					= 0xff002200;
	
	public static final int iColorFrameHeader				= 0xff666666;
	public static final int iColorFrameHeaderHoliday		= 0xff707070;
	public static final int iColorTextHeaderHoliday 		= 0xffd0d0d0;
	public static final int iColorTextHeader 				= 0xffcccccc;
	
	
	public static int getColorBkg(boolean holiday, boolean focus) {
		
		int color = iColorBkg;
		if(holiday)
			color = iColorBkgHoliday;

		return color;
	}
	
	public static int getColorFrameHeader(boolean holiday) {
		
		int color = iColorFrameHeader;
		if(holiday)
			color = iColorFrameHeaderHoliday;

		return color;
	}

	public static int getColorText(boolean holiday, boolean focus) {
		
		int color = iColorText;
		if(holiday)
			color = iColorTextHoliday;

		return color;
	}
	
	public static int getColorTextHeader(boolean holiday) {
		
		int color = iColorTextHeader;
		if(holiday)
			color = iColorTextHeaderHoliday;

		return color;
	}

    /**
     * Uses Calendar constants, SUNDAY 1 to SATURDAY 7. For a Monday start, weekday 5 gives 7,
     * while 6 gives 8 and wraps to SUNDAY. A Sunday start just adds 1. A Saturday start adds 7 and
     * takes it back for any result above 7, so 1 stays 1.
     */
    public static int getWeekDay(int weekday, int weekday_start)  
    {   
        int i = -1, j = weekday;  
        if (weekday_start == Calendar.MONDAY) 
        {   
            j += 2;  
            if (j > Calendar.SATURDAY)  
                j = Calendar.SUNDAY;  
        }   
        if (weekday_start == Calendar.SUNDAY)  
            j += 1;  
        if (weekday_start == Calendar.SATURDAY) 
        {   
            j += 7;  
            if (j > Calendar.SATURDAY)  
                j -= 7;  
        }   
        // Any other start day yields -1
        if (weekday_start == Calendar.MONDAY || weekday_start == Calendar.SUNDAY
                || weekday_start == Calendar.SATURDAY)
            i = j;  
        return i;  
    }   
	
}
