/*
 * Builds a grid recording which kinds of event happened on which days of a date range for one id.
 * getEventByDTime opens a DataCenter and runs three queries in turn: notes, then life records,
 * then general events. It closes each cursor before the next query and closes the database at the
 * end. Each row found sets a 1 in the cell whose row is an EventType ordinal and whose column is
 * the day offset from startDay. The two static methods pass medicine type values straight through
 * to EnumManager.MedcineType.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.database.Cursor;

import java.util.Calendar;

public class EventManager {
    private Context context;
    public EventManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a 17 by 45 grid of 0s and 1s, where a cell is 1 when at least one record of that
     * row's type falls on that day offset. Because columns are day offsets, the range from
     * startDay to endDay must span fewer than 45 calendar days, and every marked EventType ordinal
     * must be below 17. Several records on one day set the same cell again.
     */
    @SuppressWarnings("static-access")
    public int[][] getEventByDTime(int id, Calendar startDay, Calendar endDay) {
        final int ROW = 17;
        final int COLUMN = 45;

        int[][] matrix = new int[ROW][COLUMN];
        final DataCenter dataCenter = new DataCenter(context);
        dataCenter.openDataBase();
        // Note rows carry their time in column 3, and the " desc " string is passed through as the
        // sort order.
        Cursor cursor = dataCenter.getNoteInDay(id, startDay.getTimeInMillis(), endDay.getTimeInMillis()," desc ");

        if(cursor.moveToFirst()) {
            do {
                long time = cursor.getLong(3);
                Calendar noteTime = Calendar.getInstance();
                noteTime.setTimeInMillis(time);
                // The day offset comes from the DAY_OF_YEAR difference, ignoring hours. Across a
                // new year the difference goes negative, so the length of startDay's year is
                // added. Example: startDay Dec 30 (day 364 of 365) and a note on Jan 2 (day 2)
                // give 2 - 364 = -362, plus 365 = 3, matching Dec 30=0, Dec 31=1, Jan 1=2, Jan
                // 2=3.
                int pos = noteTime.get(noteTime.DAY_OF_YEAR)- startDay.get(startDay.DAY_OF_YEAR);
                if(pos<0) {
                    pos = pos + startDay.getActualMaximum(startDay.DAY_OF_YEAR);
                }
                matrix[EnumManager.EventType.DIARY.ordinal()][pos] = 1;
            } while(cursor.moveToNext());
        }
        cursor.close();
        // Life records carry their time in column 2. Unlike the other two queries, they are also
        // filtered here to the inclusive range startDay..endDay before being marked.
        cursor = dataCenter.getLifeRecordCursorByTime(id,startDay.getTimeInMillis(), endDay.getTimeInMillis());

        if(cursor.moveToFirst()) {
            do {
                Calendar noteTime = Calendar.getInstance();
                noteTime.setTimeInMillis(cursor.getLong(2));
                if(noteTime.getTimeInMillis()>=startDay.getTimeInMillis() && noteTime.getTimeInMillis()<=endDay.getTimeInMillis()) {
                    int pos = noteTime.get(noteTime.DAY_OF_YEAR)- startDay.get(startDay.DAY_OF_YEAR);
                    noteTime.setTimeInMillis(cursor.getLong(2));
                    if(pos<0) {
                        pos = pos + startDay.getActualMaximum(startDay.DAY_OF_YEAR);
                    }
                    matrix[EnumManager.EventType.GROWTH.ordinal()][pos] = 1;
                }
            } while(cursor.moveToNext());
        }
        cursor.close();

        cursor = dataCenter.getEventsInDay(id, startDay.getTimeInMillis(), endDay.getTimeInMillis());


        if(cursor.moveToFirst()) {
            do {
                // Column 0 holds the EventType ordinal, column 1 the time and column 2 a hygiene
                // sub-type. An ordinal outside the enum throws ArrayIndexOutOfBoundsException.
                EnumManager.EventType type1 =EnumManager.EventType.values()[cursor.getShort(0)];
                long eventTime =  cursor.getLong(1);
                int hygieneType = cursor.getInt(2);
                // compute the diff
                Calendar eventCalendar = Calendar.getInstance();
                eventCalendar.setTimeInMillis(eventTime);
                int pos = eventCalendar.get(eventCalendar.DAY_OF_YEAR)- startDay.get(startDay.DAY_OF_YEAR);
                if(pos<0) {
                    pos = pos + startDay.getActualMaximum(startDay.DAY_OF_YEAR);
                }
                // Each listed type marks its own row. Types not listed, such as DIARY and GROWTH,
                // which the earlier queries fill, leave the matrix unchanged here.
                switch(type1) {
                    case BOTTLE:
                        matrix[EnumManager.EventType.BOTTLE.ordinal()][pos] = 1;
                        break;
                    case SOLID:
                        matrix[EnumManager.EventType.SOLID.ordinal()][pos] = 1;
                        break;
                    case BREASTFEED:
                        matrix[EnumManager.EventType.BREASTFEED.ordinal()][pos] = 1;
                        break;
                    case DIAPER:
                        matrix[EnumManager.EventType.DIAPER.ordinal()][pos] = 1;
                        break;
                    case SLEEP:
                        matrix[EnumManager.EventType.SLEEP.ordinal()][pos] = 1;
                        break;
                    case MEDICINE:
                        matrix[EnumManager.EventType.MEDICINE.ordinal()][pos] = 1;
                        break;
                    case TEETH:
                        matrix[EnumManager.EventType.TEETH.ordinal()][pos] = 1;
                        break;
                    case HYGIENE:
                        // Hygiene events count only when their sub-type from column 2 is 1; any
                        // other value is skipped.
                        if(hygieneType == 1) {
                            matrix[EnumManager.EventType.HYGIENE.ordinal()][pos] = 1;
                        }
                        break;
                    case HEALTH:
                        matrix[EnumManager.EventType.HEALTH.ordinal()][pos] = 1;
                        break;
                    case MOOD:
                        matrix[EnumManager.EventType.MOOD.ordinal()][pos] = 1;
                        break;
                    case VOICERECORD:
                        matrix[EnumManager.EventType.VOICERECORD.ordinal()][pos] = 1;
                        break;
                    case PHOTO:
                        matrix[EnumManager.EventType.PHOTO.ordinal()][pos] = 1;
                        break;
                    case PUMPINGMILK:
                        matrix[EnumManager.EventType.PUMPINGMILK.ordinal()][pos] = 1;
                        break;
                    case OTHER:
                        matrix[EnumManager.EventType.OTHER.ordinal()][pos] = 1;
                        break;
                    case VACCINATION:
                        matrix[EnumManager.EventType.VACCINATION.ordinal()][pos] = 1;
                        break;
                }
            } while(cursor.moveToNext());
        }

        cursor.close();

        // The database stays open across all three queries and is closed only after the last
        // cursor.
        dataCenter.closeDataBase();
        return matrix;
    }

    /**
     * Passes the value to EnumManager.MedcineType.getActualRestoredIndex and returns its result
     * unchanged; no mapping happens here.
     */
    public static int getActualStoredIndexFromMedcineType(int medicineType) {
        return EnumManager.MedcineType.getActualRestoredIndex(medicineType);
    }

    public static int getDisplayIndexFromMedicineType(int medicineType){
        return EnumManager.MedcineType.getDisplayIndex(medicineType);
    }

}
