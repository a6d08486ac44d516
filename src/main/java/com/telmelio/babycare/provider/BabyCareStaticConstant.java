/*
 * Gathers the integer codes and storage paths shared across the app. These are event types, age
 * calculation modes, ringtone modes, activity-result request codes, photo sources and the folders
 * under external storage. Interface fields are implicitly public, static and final.
 */
package com.telmelio.babycare.provider;

import android.os.Environment;

public interface BabyCareStaticConstant {
    /**
     * Event type codes run from 0 to 16 with no gaps; BabyDiary stores them in a byte.
     */
    static final int EVENTTYPE_SOLID = 0;
    static final int EVENTTYPE_SLEEP = 1;
    static final int EVENTTYPE_DIAPER = 2;
    static final int EVENTTYPE_DIARY = 3;
    static final int EVENTTYPE_BOTTLE = 4;
    static final int EVENTTYPE_BREAST = 5;
    static final int EVENTTYPE_MEDICINE = 6;
    static final int EVENTTYPE_OTHER = 7;
    static final int EVENTTYPE_VACCINATION = 8;
    static final int EVENTTYPE_PUMPINGMILK = 9;
    static final int EVENTTYPE_PHOTO = 10;
    static final int EVENTTYPE_RECORD = 11;
    static final int EVENTTYPE_MOOD = 12;
    static final int EVENTTYPE_HEALTH = 13;
    static final int EVENTTYPE_LIFERECORD = 14;
    static final int EVENTTYPE_HYGIENE = 15;
    static final int EVENTTYPE_TEETH = 16;

    static final int AGE_CALCULATION_MONTH = 0;
    static final int AGE_CALCULATION_NATURALMONTH = 1;
    static final int AGE_CALCULATION_WEEK = 2;

    static final int RINGTONE_TYPE_SILENT = 0;
    static final int RINGTONE_TYPE_SYSTEM_RINGTONE = 1;
    static final int RINGTONE_TYPE_CUSTOM_RINGTONE = 2;

    final static int ONACTIVITYRESULT_SELECT_PHOTO = 1;
    final static int ONACTIVITYRESULT_VOICE_RECORD = 2;
    final static int ONACTIVITYRESULT_TAKE_PHOTO = 3;
    final static int ONACTIVITYRESULT_CROP_IMAGE = 4;

    /**
     * Computed once, when the interface is initialised, from the external storage directory at
     * that moment; the photo and cache folders both sit under PATH.
     */
    final static String IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + "/BabyCareData/photo";
    final static String MIN_IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + "/BabyCareData/Cache";
    final static String PATH = Environment.getExternalStorageDirectory().toString() + "/BabyCareData";

    final static int PHOTO_SELECTED_FROM_GALLERY = 0;
    final static int PHOTO_TAKEN_BY_CAMERA = 1;

}
