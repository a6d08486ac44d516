/*
 * Builds and refreshes the app's home-screen widgets from the baby records in the database and the
 * shared preferences. updateAppWidget reads the widget's stored type and either fills the large
 * layout itself or hands off to updateLittleWidget or updatePhotoWidget. Each of these opens its
 * own DataCenter and closes it in a finally block. getBabyStatus produces the HTML age, height and
 * weight line, and setIntentToShortcut fills one shortcut slot with an icon, a label or elapsed
 * time, and a tap target. updateAllWidget refreshes the widgets that show a given baby. The class
 * keeps static state: the application object and two feed-timing settings. setIntentToShortcut
 * writes that state and later helpers read it.
 */
package com.telmelio.babycareplus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.telmelio.babycare.activity.AddPhoto;
import com.telmelio.babycare.activity.AddRecorder;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyGrowth;
import com.telmelio.babycare.activity.BabyLittleWidgetConfig;
import com.telmelio.babycare.activity.BabyPhotoWidgetConfig;
import com.telmelio.babycare.activity.BabyWidgetConfig;
import com.telmelio.babycare.activity.BottleActivity;
import com.telmelio.babycare.activity.BreastActivity;
import com.telmelio.babycare.activity.DateWidget;
import com.telmelio.babycare.activity.DiaperActivity;
import com.telmelio.babycare.activity.DiaryGallery;
import com.telmelio.babycare.activity.EventStatisticalComparison;
import com.telmelio.babycare.activity.HealthActivity;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.activity.HygieneActivity;
import com.telmelio.babycare.activity.MedicineActivity;
import com.telmelio.babycare.activity.MilkCalculator;
import com.telmelio.babycare.activity.MoodActivity;
import com.telmelio.babycare.activity.NoteEdit;
import com.telmelio.babycare.activity.OtherActivity;
import com.telmelio.babycare.activity.Preferences;
import com.telmelio.babycare.activity.PumpingMilkActivity;
import com.telmelio.babycare.activity.SettingsActivity;
import com.telmelio.babycare.activity.SleepActivity;
import com.telmelio.babycare.activity.SolidActivity;
import com.telmelio.babycare.activity.TeethActivity;
import com.telmelio.babycare.activity.VaccinationActivity;
import com.telmelio.babycare.provider.BabyCareStaticConstant;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.EventStatusInfo;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Every member is static, so the fields below are shared by all widgets and all calls in the
 * process.
 */
public class BabyWidgetData {

    /**
     * Prefix for intent actions; the widget id, and for photos the event id, is appended so that
     * each widget's PendingIntents stay distinct.
     */
    static final String PACKAGE_NAME = "com.telmelio.babycareplus";

    /**
     * These keys are prefixes: the widget id is appended, so THE_SELECTED_BABYID_TO_WIDGET with
     * widget 42 is read as "TheSelectedBabyIDToWidget42", one value per widget.
     */
    public static final String THE_SELECTED_BABYID_TO_WIDGET = "TheSelectedBabyIDToWidget";
    public static final String THE_WIDGET_ID = "AppWidgetID";
    public static final String WIDGET_TYPE = "WidgetType";

    /**
     * These keys also take the widget id as a suffix when they are read; PHOTO_IS_RANDOM is read
     * with a default of true.
     */
    public static final String PHOTO_IS_RANDOM = "photoisrandom";// use for photowidget configuration
    public static final String PHOTO_TIME_LAG = "phototimelag";// use for photowidget configuration
    public static final String PHOTO_EVENT_ID = "photoeventid";// use for photowidget click

    /**
     * With the widget id appended, holds the comma-separated list of shortcut indices for that
     * widget's slots, in slot order; it is parsed by getIntArrayByString.
     */
    public static final String SHORTCUTS_SORT = "ShortcutsSort";

    public static final int WIDGET_4x2_INDEX = 0;
    public static final int WIDGET_4x1_INDEX = 1;
    public static final int WIDGET_3x3_INDEX = 2;

    /**
     * Parallel to SHORTCUTS_IMAGES: entry i of each array is the label and icon for shortcut index
     * i, so both arrays must keep the same order as the *_SHORTCUT_INDEX constants.
     */
    public static int[] SHORTCUTS_STRINGS = { R.string.history, R.string.growth_chart, R.string.statistics,
            R.string.diary, R.string.take_photo, R.string.voice_record, R.string.calculator, R.string.calendar,
            R.string.featuresettings, R.string.mood, R.string.solid_category, R.string.bottle, R.string.breast,
            R.string.sleep, R.string.diaper, R.string.pumping_milk, R.string.health, R.string.medicine,
            R.string.vaccination, R.string.other, R.string.hygiene, R.string.teeth };

    public static int[] SHORTCUTS_IMAGES = { R.drawable.ic_history_bullet, R.drawable.ic_growth_bullet,
            R.drawable.ic_statistics_bullet, R.drawable.ic_diary_bullet, R.drawable.ic_photo_bullet,
            R.drawable.ic_media_bullet, R.drawable.ic_calculator_bullet, R.drawable.ic_calendar_bullet,
            R.drawable.ic_settings_bullet, R.drawable.ic_mood_bullet, R.drawable.ic_solid_bullet,
            R.drawable.ic_bottle_bullet, R.drawable.ic_breastfeed_bullet, R.drawable.ic_sleep_bullet,
            R.drawable.ic_diaper_bullet, R.drawable.ic_pumping_milk_bullet, R.drawable.ic_health_bullet,
            R.drawable.ic_medicine_bullet, R.drawable.ic_vaccination_bullet, R.drawable.ic_other_bullet,
            R.drawable.ic_hygiene_bullet, R.drawable.ic_teeth_bullet };

    /**
     * Indices 0 to 8 are feature shortcuts that only open a screen; 9 to 21 are event shortcuts
     * whose label can show elapsed time. setIntentToShortcut splits on shortcutId < 9, so new
     * entries must respect that boundary.
     */
    public static final int HISTORY_SHORTCUT_INDEX = 0;
    public static final int BABYGROWTH_SHORTCUT_INDEX = 1;
    public static final int EVENTSTATICSTICS_SHORTCUT_INDEX = 2;
    public static final int DIARY_SHORTCUT_INDEX = 3;
    public static final int CAMERA_SHORTCUT_INDEX = 4;
    public static final int VOICERECORD_SHORTCUT_INDEX = 5;
    public static final int MILKCALCULATOR_SHORTCUT_INDEX = 6;
    public static final int CALENDAR_SHORTCUT_INDEX = 7;
    public static final int PREFERENCE_SHORTCUT_INDEX = 8;
    public static final int MOOD_SHORTCUT_INDEX = 9;
    public static final int SOLID_SHORTCUT_INDEX = 10;
    public static final int BOTTLE_SHORTCUT_INDEX = 11;
    public static final int BREASTFEED_SHORTCUT_INDEX = 12;
    public static final int SLEEP_SHORTCUT_INDEX = 13;
    public static final int DIAPER_SHORTCUT_INDEX = 14;
    public static final int PUMPING_MILK_SHORTCUT_INDEX = 15;
    public static final int HEALTH_SHORTCUT_INDEX = 16;
    public static final int MEDICINE_SHORTCUT_INDEX = 17;
    public static final int VACCINATION_SHORTCUT_INDEX = 18;
    public static final int OTHER_SHORTCUT_INDEX = 19;
    public static final int HYGIENE_SHORTCUT_INDEX = 20;
    public static final int TEETH_SHORTCUT_INDEX = 21;

    /**
     * Milliseconds, paired index for index with the labels from getTimeLagStrings: 15000 is 15
     * seconds, 3600000 is 1 hour, 86400000 is 1 day, and 0 pairs with the "never" label.
     */
    public static int[] TIME_LAG = { 0, 15000, 30000, 60000, 180000, 300000, 600000, 900000, 1200000, 1800000,
            3600000, 7200000, 10800000, 14400000, 21600000, 43200000, 86400000 };

    /**
     * Set only in the event branch of setIntentToShortcut; isHaveClickedEventRunning dereferences
     * it, so it must run after that assignment.
     */
    private static BabyCarePlus mBabyCare;

    /**
     * Read from the preferences by setIntentToShortcut before its event shortcuts use them, so the
     * little widget, which never calls getBabyStatus, follows the setting too. The default is 1
     * (from the end), as in Settings and on the home list.
     */
    private static int mBreastCalculateMethod;// 0:start, 1:duration
    private static int mPumpingMilkCalculateMethod;// 0:start, 1:duration

    /**
     * Returns an empty string rather than null when no baby record is found.
     */
    public static String getBabyName(BabyInfo babyInfo) {
        String babyName = "";
        if (babyInfo != null) {
            babyName = babyInfo.getBabyName();
        }
        return babyName;
    }

    /**
     * Builds the status line as HTML with bold numbers: an age text followed by height and weight,
     * or a "born in N days" text when the birth date is in the future. It returns an empty string
     * for a null babyInfo. It also refreshes the two static feed-timing settings.
     */
    public static String getBabyStatus(BabyInfo babyInfo, LifeRecord lifeRecord, int babyId, Context context) {
        String babyStatus = "";
        int babyweightIntegral = 0;
        float babyweightDecimal = 0;

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharePreSaveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        DataCenter datacenter = new DataCenter(context);
        datacenter.openDataBase();

        // *0 is start calculate method adn other is duration calculate method for feed
        mBreastCalculateMethod = sharePreSaveData.getInt(Preferences.FEED_CALCULATE_METHOD, 1);
        // *0 is start calculate method adn other is duration calculate method for pumping milk
        mPumpingMilkCalculateMethod = sharePreSaveData.getInt(Preferences.PUMPING_MILK_CALCULATE, 1);

        // The database opened above is closed in the finally block even if a record lookup throws.
        try {
            // Passed through to PublicFunction.getBabyAgeInfo; 1 is used when the setting has
            // never been saved.
            int ageCalculate = sharePreSaveData.getInt(Preferences.AGE_CALCULATE_METHOD, 1);

            if (babyInfo != null) {

                Calendar birth = Calendar.getInstance();
                birth.setTimeInMillis(babyInfo.getBirthDate());
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTimeInMillis(System.currentTimeMillis());

                // Example: a birth date 36 hours ahead gives 36/24, truncated by integer division
                // to 1, so the text reads as born in 1 day.
                if (babyInfo.getBirthDate() > System.currentTimeMillis()) {
                    long day = (babyInfo.getBirthDate() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
                    babyStatus = context.getString(R.string.baby_born) + " " + day + ""
                            + context.getString(R.string.day_later);
                } else {
                    float babyweight = 0;
                    float babyheight = 0;
                    // if weight_unit have no good value in share preferences
                    // set it
                    // to default value
                    try {
                        // Converts a weight_unit saved as a boolean into an int: true or absent
                        // becomes 0 and false becomes 1. Once the key holds an int, getBoolean
                        // throws ClassCastException, and the empty catch leaves the stored int
                        // unchanged.
                        if (sharePreSaveData.getBoolean("weight_unit", true)) {
                            Editor editor = sharePreSaveData.edit();
                            editor.putInt("weight_unit", 0);
                            editor.commit();
                        } else {
                            Editor editor = sharePreSaveData.edit();
                            editor.putInt("weight_unit", 1);
                            editor.commit();
                        }

                    } catch (Exception e) {
                    }

                    // unit[0] is the height unit text and unit[1] the weight unit text, appended
                    // after the numbers below.
                    String[] unit = PublicFunction.getUnit(context,
                            sharePreSaveData.getBoolean("height_unit", true),
                            sharePreSaveData.getInt("weight_unit", 0),
                            sharePreSaveData.getBoolean("head_unit", true));

                    // With no life record, height and weight stay 0 and are shown as 0.00 (or 0
                    // lbs 0 oz).
                    if (lifeRecord != null) {
                        // The weight and height are the last ones recorded up to the latest life
                        // record's creation time.
                        babyweight = datacenter.getLastWeightRecord(babyId, lifeRecord.getCreateTime()).getWeight();
                        // 2.204622 is pounds per kilogram; setting 1 shows pounds as a decimal
                        // number.
                        if (sharePreSaveData.getInt("weight_unit", 1) == 1) {
                            babyweight *= 2.204622;
                        }
                        // Setting 2 also converts to pounds, then splits the value into whole
                        // pounds and a fraction that becomes ounces below.
                        if (sharePreSaveData.getInt("weight_unit", 2) == 2) {
                            babyweight *= 2.204622;

                            babyweightIntegral = (int) babyweight;
                            babyweightDecimal = babyweight - babyweightIntegral;

                        }

                        babyheight = datacenter.getLastHeightRecord(babyId, lifeRecord.getCreateTime()).getHeight();
                        // 0.393701 is inches per centimetre; it applies only when height_unit is
                        // false and a height exists.
                        if (sharePreSaveData.getBoolean("height_unit", true) == false && babyheight != 0) {
                            babyheight *= 0.393701;
                        }
                    }

                    String babyStatusText = "";

                    // Always two decimals: 52.5 becomes "52.50" and 0 becomes "0.00".
                    DecimalFormat df = new DecimalFormat("##0.00");

                    String heightTxt = df.format(0);
                    String weightTxt = df.format(0);

                    if (babyheight != 0) {
                        heightTxt = df.format(babyheight);
                    }
                    if (babyweight != 0) {
                        weightTxt = df.format(babyweight);
                    }

                    // Example: 3.5 kg becomes 7.716 lb, so 7 whole pounds, and 0.716 × 16 = 11.45
                    // is truncated to 11 oz.
                    if (sharePreSaveData.getInt("weight_unit", 2) == 2) {
                        int weightDecimal = (int) (babyweightDecimal * 16);
                        babyStatusText += PublicFunction.getBabyAgeInfo(ageCalculate, context, birth, currentDate, 0)
                                + "<b>" + heightTxt + "</b>" + unit[0] + ", <b>" + babyweightIntegral + "</b>"
                                + context.getString(R.string.lbs) + " <b>" + weightDecimal + "</b>"
                                + context.getString(R.string.oz);
                    } else {
                        babyStatusText += PublicFunction.getBabyAgeInfo(ageCalculate, context, birth, currentDate, 0)
                                + "<b>" + heightTxt + "</b>" + unit[0] + ", <b>" + weightTxt + "</b>" + unit[1];
                    }
                    babyStatus = babyStatusText;
                }
            }
        } finally {
            // Closes the database even when the status is returned early or an exception escapes.
            datacenter.closeDataBase();
        }
        return babyStatus;
    }

    /**
     * 
     * @param babyInfo
     * @return the baby's photo, there is two kind of photoes, one is default
     *         which means user have not chosen his baby's photo otherwise
     *         return his baby's real photo
     */
    public static Bitmap getBabyPhoto(BabyInfo babyInfo, Context context) {
        // Falls back to the ic_avatar resource for a null babyInfo, a null image path, a missing
        // file, a decode exception, or a decode that returns null. Any result is then scaled to a
        // square.
        Resources res = context.getResources();
        Bitmap photo;
        photo = BitmapFactory.decodeResource(res, R.drawable.ic_avatar);

        if (babyInfo == null) {
        } else {
            if (babyInfo.getImgUri() == null) {
                photo = BitmapFactory.decodeResource(res, R.drawable.ic_avatar);
            } else {
                File imgPath = new File(babyInfo.getImgUri());
                if (imgPath.exists()) {
                    try {
                        photo = BitmapFactory.decodeFile(babyInfo.getImgUri());
                    } catch (Exception e) {
                        photo = BitmapFactory.decodeResource(res, R.drawable.ic_avatar);
                    }
                } else {
                    photo = BitmapFactory.decodeResource(res, R.drawable.ic_avatar);
                }
            }
        }
        // BitmapFactory.decodeFile returns null, rather than throwing, for a file it cannot
        // decode, so this check catches that case.
        if (photo == null) {
            photo = BitmapFactory.decodeResource(res, R.drawable.ic_avatar);
        }

        // Width and height are both set to the forty_eight dimension, so a non-square photo is
        // stretched to a square.
        return Bitmap.createScaledBitmap(photo, res.getDimensionPixelSize(R.dimen.forty_eight),
                res.getDimensionPixelSize(R.dimen.forty_eight), true);

    }

    /**
     * 
     * @param babyID
     * @param context
     * @param appWidgetManager use for update widget
     * @param appWidgetId use for update widget
     */
    public static void updateAppWidget(int babyID, Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Entry point for refreshing one widget. It reads the widget's type with WIDGET_TYPE plus
        // the id as key, and an unset type means the large widget. Any exception is printed and
        // swallowed, so a failure leaves the widget showing its previous content.
        SharedPreferences saveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        DataCenter dataCenter = new DataCenter(context);
        dataCenter.openDataBase();
        try {
            Bitmap babyPhoto;
            String babyName;
            String babyInfo;
            int babySkin;
            int[] skinViews;
            RemoteViews views;

            // 0 is the large widget built here, 1 delegates to the little widget and 2 to the
            // photo widget. For any other value, nothing is updated.
            switch (saveData.getInt(WIDGET_TYPE + appWidgetId, 0)) {
                case 0:
                    // The large widget combines the photo, name and status line, a skin chosen per
                    // baby, two click targets and eight shortcut slots.
                    BabyInfo babyInfoSource = dataCenter.getBabyInfoByID(babyID);// use
                    // for
                    // get
                    // baby
                    // photo,name
                    // and
                    // information
                    LifeRecord lifeRecord = dataCenter.getLatestLifeRecords(babyID);// use
                    // for
                    // get
                    // the
                    // latest
                    // weight
                    // and
                    // height
                    babyPhoto = getBabyPhoto(babyInfoSource, context);
                    babyName = getBabyName(babyInfoSource);
                    babyInfo = getBabyStatus(babyInfoSource, lifeRecord, babyID, context);
                    // The skin index is stored under the baby id itself as the key, so every
                    // widget for the same baby uses the same skin.
                    babySkin = saveData.getInt(babyID + "", 0);

                    // babySkin indexes this array and both colour arrays below, so the three must
                    // keep the same length and order: default, pink, green, black.
                    skinViews = new int[4];

                    skinViews[0] = R.layout.widget;
                    skinViews[1] = R.layout.widget_pink;
                    skinViews[2] = R.layout.widget_green;
                    skinViews[3] = R.layout.widget_black;

                    try {
                        try {
                            // An index outside the array throws, and the catch falls back to the
                            // default layout.
                            views = new RemoteViews(context.getPackageName(), skinViews[babySkin]);
                        } catch (Exception e) {
                            // if the skin is no find
                            views = new RemoteViews(context.getPackageName(), R.layout.widget);
                        }

                        views.setTextViewText(R.id.widget_babycareName, babyName);
                        // The status string carries <b> tags, so it is converted with
                        // Html.fromHtml rather than shown as raw text.
                        views.setTextViewText(R.id.widget_babycareInfo, Html.fromHtml(babyInfo));

                        try {

                            // If rounding fails, the image slot shows the divider drawable instead
                            // of being left unset.
                            babyPhoto = getRoundedCornerBitmap(babyPhoto);
                            views.setImageViewBitmap(R.id.image, babyPhoto);
                        } catch (Exception e) {
                            views.setImageViewResource(R.id.image, R.drawable.action_bar_divider);
                        }

                        // Only the green skin uses its own name and info colours; the other skins
                        // use white.
                        int[] baby_name_text_color = new int[4];
                        baby_name_text_color[0] = context.getResources().getColor(R.color.white);
                        baby_name_text_color[1] = context.getResources().getColor(R.color.white);
                        baby_name_text_color[2] = context.getResources().getColor(R.color.green_theme_baby_name);
                        baby_name_text_color[3] = context.getResources().getColor(R.color.white);

                        int[] baby_info_text_color = new int[4];
                        baby_info_text_color[0] = context.getResources().getColor(R.color.white);
                        baby_info_text_color[1] = context.getResources().getColor(R.color.white);
                        baby_info_text_color[2] = context.getResources().getColor(R.color.green_theme_baby_info);
                        baby_info_text_color[3] = context.getResources().getColor(R.color.white);

                        views.setInt(R.id.widget_babycareName, "setTextColor", baby_name_text_color[babySkin]);
                        views.setInt(R.id.widget_babycareInfo, "setTextColor", baby_info_text_color[babySkin]);

                        // to set "edit" on widget for baby config
                        Intent intentConfig = new Intent(context, BabyWidgetConfig.class);
                        // A per-widget action keeps these intents apart. PendingIntent matching
                        // ignores extras, so with request code 0, intents that differ only in
                        // appWidgetId would resolve to one PendingIntent, and FLAG_UPDATE_CURRENT
                        // would give every widget the last widget's extras.
                        intentConfig.setAction(PACKAGE_NAME + appWidgetId);
                        intentConfig.putExtra("type", "UPDATE");
                        intentConfig.putExtra("appWidgetId", appWidgetId);
                        PendingIntent pendingIntentConfig = PendingIntent.getActivity(context, 0, intentConfig, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        views.setOnClickPendingIntent(R.id.image_edit, pendingIntentConfig);

                        // to set baby photo and launch main activity
                        Intent intent = new Intent(context, BabyCareMain.class);
                        // Tapping the widget body opens the main screen; it uses the same
                        // per-widget action as the edit intent.
                        intent.setAction(PACKAGE_NAME + appWidgetId);
                        intent.putExtra("appWidgetId", appWidgetId);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        views.setOnClickPendingIntent(R.id.babycare_widget, pendingIntent);

                        saveData.getString(SHORTCUTS_SORT + appWidgetId, "0,1,2,3,4,5,6,7");

                        // The default lists the first eight feature shortcuts. A saved list
                        // shorter than eight makes shortcuts[i] throw; the catch below prints it
                        // and the widget is not updated.
                        int[] shortcuts = getIntArrayByString(saveData
                                .getString(SHORTCUTS_SORT + appWidgetId, "0,1,2,3,4,5,6,7"));

                        // Each call fills one slot, given its image, label, tap area and
                        // running-indicator view ids, with the shortcut index saved for that
                        // position.
                        setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts1, R.id.textViewShortcuts1,
                                R.id.shortcutLinearLaycout1, R.id.imgview_widget_on_or_off1, shortcuts[0], views);
                        setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts2, R.id.textViewShortcuts2,
                                R.id.shortcutLinearLaycout2, R.id.imgview_widget_on_or_off2, shortcuts[1], views);
                        setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts3, R.id.textViewShortcuts3,
                                R.id.shortcutLinearLaycout3, R.id.imgview_widget_on_or_off3, shortcuts[2], views);
                        setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts4, R.id.textViewShortcuts4,
                                R.id.shortcutLinearLaycout4, R.id.imgview_widget_on_or_off4, shortcuts[3], views);
                        setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts5, R.id.textViewShortcuts5,
                                R.id.shortcutLinearLaycout5, R.id.imgview_widget_on_or_off5, shortcuts[4], views);
                        setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts6, R.id.textViewShortcuts6,
                                R.id.shortcutLinearLaycout6, R.id.imgview_widget_on_or_off6, shortcuts[5], views);
                        setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts7, R.id.textViewShortcuts7,
                                R.id.shortcutLinearLaycout7, R.id.imgview_widget_on_or_off7, shortcuts[6], views);
                        setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts8, R.id.textViewShortcuts8,
                                R.id.shortcutLinearLaycout8, R.id.imgview_widget_on_or_off8, shortcuts[7], views);

                        // Nothing reaches the home screen until this call, so every earlier step
                        // only modifies the local RemoteViews.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Types 1 and 2 delegate while this method's DataCenter is still open; each helper
                // opens and closes its own.
                case 1:
                    updateLittleWidget(babyID, context, appWidgetManager, appWidgetId);
                    break;
                case 2:
                    updatePhotoWidget(babyID, context, appWidgetManager, appWidgetId);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataCenter.closeDataBase();
        }

    }

    /**
     * Fills the small layout with the rounded photo, an edit target, a tap target on the photo
     * that opens the main screen, and four shortcut slots. It shows no name or status text.
     */
    public static void updateLittleWidget(int babyID, Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        SharedPreferences saveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        DataCenter dataCenter = new DataCenter(context);
        dataCenter.openDataBase();
        try {
            BabyInfo babyInfoSource = dataCenter.getBabyInfoByID(babyID);// use
            // for
            // get
            // baby
            // photo,name
            // and
            // tnformation
            Bitmap babyPhoto = getBabyPhoto(babyInfoSource, context);

            // Always uses the one widget_little layout; the per-baby skin does not apply here.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_little);

            try {

                babyPhoto = getRoundedCornerBitmap(babyPhoto);
                views.setImageViewBitmap(R.id.imageAvatar, babyPhoto);
            } catch (Exception e) {
                views.setImageViewResource(R.id.imageAvatar, R.drawable.action_bar_divider);
            }

            // to set "edit" on widget for baby config
            Intent intentConfig = new Intent(context, BabyLittleWidgetConfig.class);
            // Same per-widget action scheme as the large widget, so PendingIntents of different
            // little widgets do not collapse into one.
            intentConfig.setAction(PACKAGE_NAME + appWidgetId);
            intentConfig.putExtra("type", "UPDATE");
            intentConfig.putExtra("appWidgetId", appWidgetId);
            PendingIntent pendingIntentConfig = PendingIntent.getActivity(context, 0, intentConfig, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.image_edit, pendingIntentConfig);

            Intent intent = new Intent(context, BabyCareMain.class);
            intent.setAction(PACKAGE_NAME + appWidgetId);
            intent.putExtra("appWidgetId", appWidgetId);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imageAvatar, pendingIntent);

            // The default is the first four feature shortcuts; the saved list needs at least four
            // entries.
            int[] shortcuts = getIntArrayByString(saveData
                    .getString(SHORTCUTS_SORT + appWidgetId, "0,1,2,3"));

            setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts1, R.id.textViewShortcuts1,
                    R.id.shortcutLinearLaycout1, R.id.imgview_widget_on_or_off1, shortcuts[0], views);
            setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts2, R.id.textViewShortcuts2,
                    R.id.shortcutLinearLaycout2, R.id.imgview_widget_on_or_off2, shortcuts[1], views);
            setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts3, R.id.textViewShortcuts3,
                    R.id.shortcutLinearLaycout3, R.id.imgview_widget_on_or_off3, shortcuts[2], views);
            setIntentToShortcut(context, babyID, appWidgetId, R.id.imageShortcuts4, R.id.textViewShortcuts4,
                    R.id.shortcutLinearLaycout4, R.id.imgview_widget_on_or_off4, shortcuts[3], views);

            // Any exception before this point is printed and the widget keeps its old content.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataCenter.closeDataBase();
        }
    }

    /**
     * Shows name, status and one diary photo: a random one when the widget's PHOTO_IS_RANDOM
     * setting is true (the default), otherwise the first one. A tap opens the gallery at that
     * photo, or the add-photo screen when no photo could be shown.
     */
    public static void updatePhotoWidget(int babyID, Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        SharedPreferences saveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        DataCenter dataCenter = new DataCenter(context);
        dataCenter.openDataBase();

        try {
            BabyInfo babyInfoSource = dataCenter.getBabyInfoByID(babyID);// use
            // for
            // get
            // baby
            // photo,name
            // and
            // tnformation
            LifeRecord lifeRecord = dataCenter.getLatestLifeRecords(babyID);// use
            // for
            // get
            // the
            // latest
            // weight
            // and
            // height

            String babyName = getBabyName(babyInfoSource);
            // The status line is built the same way as on the large widget.
            String babyInfo = getBabyStatus(babyInfoSource, lifeRecord, babyID, context);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_photo);

            views.setTextViewText(R.id.widget_babycareName, babyName);
            views.setTextViewText(R.id.widget_babycareInfo, Html.fromHtml(babyInfo));

            boolean havePhoto = false;
            int recycleCount = 0;
            int eventId = 0;
            Bitmap bitmap = null;
            Cursor cursor = null;
            // Boolean.valueOf boxing; unboxed in the if below.
            Boolean isRandom = saveData.getBoolean(PHOTO_IS_RANDOM + appWidgetId, true);
            int beginLimit = 0;

            if (isRandom) {// get photo using random
                // Example: with 5 photos, nextInt(5) gives an offset from 0 to 4; with none, the
                // offset stays 0 and the query below returns no row.
                int count = dataCenter.getBabyPhotoCount(babyID);
                if (count > 0) {
                    Random random = new Random();
                    beginLimit = Math.abs(random.nextInt(count));
                }
            }

            // beginLimit is the row offset into the baby's photo list; only the first row of the
            // result is read.
            cursor = dataCenter.getBabyFirstPhotoUris(beginLimit, babyID);

            try {
                // Every branch that finds no usable file shows the ic_photo_add image instead.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 0 is the event id and column 1 is the photo path. A path that names
                    // no existing file is treated as relative to IMAGE_PATH.
                    String path = cursor.getString(1);
                    if (!new File(path).exists()) {
                        path = BabyCareStaticConstant.IMAGE_PATH + "/" + path;
                    }
                    File file = new File(path);

                    if (file.exists()) {
                        if (recycleCount != 0) {
                            bitmap.recycle();
                        }
                        // Decoded with downsampling chosen by file size to keep the bitmap sent
                        // through RemoteViews small.
                        bitmap = getBitmap(file);
                        views.setImageViewBitmap(R.id.imageAvatar, bitmap);

                        // The event id is kept for the tap intent; havePhoto switches the click
                        // target to the gallery.
                        eventId = cursor.getInt(0);
                        havePhoto = true;
                    } else {
                        views.setImageViewResource(R.id.imageAvatar, R.drawable.ic_photo_add);
                    }
                } else {
                    views.setImageViewResource(R.id.imageAvatar, R.drawable.ic_photo_add);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                views.setImageViewResource(R.id.imageAvatar, R.drawable.ic_photo_add);
            } finally {
                // The cursor is closed in finally so it is released even when reading a row
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // to set "edit" on widget for baby config
            Intent intentConfig = new Intent(context, BabyPhotoWidgetConfig.class);
            // Tapping the name and status area opens this widget's photo configuration.
            intentConfig.setAction(PACKAGE_NAME + appWidgetId);
            intentConfig.putExtra("type", "UPDATE");
            intentConfig.putExtra("appWidgetId", appWidgetId);
            PendingIntent pendingIntentConfig = PendingIntent.getActivity(context, 0, intentConfig, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.babyLinearLayout, pendingIntentConfig);

            if (havePhoto) {// have photo
                Intent intent = new Intent(context, DiaryGallery.class);
                // The eventId is added to the action so that each shown photo gets its own
                // PendingIntent. Otherwise one PendingIntent would be shared by every photo shown
                // in this widget.
                intent.setAction(PACKAGE_NAME + appWidgetId + "gallery" + eventId);
                intent.putExtra("eventID", eventId);
                // StartDate is the time of this refresh, not the time the user taps.
                intent.putExtra("StartDate", Calendar.getInstance().getTimeInMillis());
                intent.putExtra("activityId", 2);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.babycare_avatar_widget, pendingIntent);
            } else {// not have photo
                // Clears the temporary isFreshPhoto flag when the widget is refreshed, before the
                // add-photo intent is built; the camera shortcut does the same.
                SharedPreferences mPreferencesDestroyPhoto = context.getSharedPreferences("savePhotoTemporary", 0);
                Editor mEditorDestroyPhoto = mPreferencesDestroyPhoto.edit();
                mEditorDestroyPhoto.putBoolean("isFreshPhoto", false);
                mEditorDestroyPhoto.commit();
                Intent intent = new Intent(context, AddPhoto.class);
                // activityId 2 is what the photo widget passes; event shortcuts pass 1.
                intent.putExtra("activityId", 2);
                PendingIntent pendingAddPhotoIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.babycare_avatar_widget, pendingAddPhotoIntent);
            }

            // Any exception above is printed and the widget keeps its previous content.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataCenter.closeDataBase();
        }

    }
    
    /**
     * Chooses a power-of-two sample size from the file length in 300000-byte steps. Example: a
     * 700000-byte file gives 700000/300000 = 2, so inSampleSize 4, a quarter of the width and
     * height; 1300000 bytes gives 4, so 8.
     */
    private static Bitmap getBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int i = (int) (file.length() / 300000);
        if (i == 1) {
            options.inSampleSize = 2;
        } else if (i == 2 || i == 3) {
            options.inSampleSize = 4;
        } else if (i >= 4) {
            options.inSampleSize = 8;

        } else {
            // Files under 300000 bytes are decoded at full size, since null options mean default
            // decoding.
            options = null;
        }

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }    

    /**
     * True only when status exists for the type and it has a current (unfinished) event. It relies
     * on mBabyCare having been set and loaded by setIntentToShortcut.
     */
    private static boolean isHaveClickedEventRunning(EventType eventType) {
        EventStatusInfo eventStatusInfo = mBabyCare.getEventStatusInfo(eventType);
        return (eventStatusInfo != null && eventStatusInfo.getNowEvent() != null);
    }

    /**
     * Fills one shortcut slot. The icon always comes from SHORTCUTS_IMAGES. Feature shortcuts get
     * their label and an intent for their screen. Event shortcuts load the baby's event status,
     * then show either the label or the time since the last or running event, and open their event
     * screen. shortcutId must be 0 to 21, or the array lookup throws.
     */
    public static void setIntentToShortcut(Context context, int babyID, int appWidgetId, int imageButtonId,
            int textViewId, int linearLayoutId, int imageBack, int shortcutId, RemoteViews views) {

        // An out-of-range shortcutId throws ArrayIndexOutOfBoundsException here, before anything
        // else is set.
        views.setImageViewResource(imageButtonId, SHORTCUTS_IMAGES[shortcutId]);

        // Feature shortcuts always show their fixed label and never the running indicator.
        if (shortcutId < 9) {// for default function, just to base shortcutId to
                             // get value

            views.setTextViewText(textViewId, context.getResources().getString(SHORTCUTS_STRINGS[shortcutId]));
            views.setViewVisibility(imageBack, View.GONE);

            Intent intent = null;
            PendingIntent pendingIntent = null;

            switch (shortcutId) {
                // Each feature case follows the same pattern: target activity, per-widget action,
                // widget id extra, and the tap target on the slot's layout.
                case HISTORY_SHORTCUT_INDEX:
                    intent = new Intent(context, History.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case BABYGROWTH_SHORTCUT_INDEX:
                    intent = new Intent(context, BabyGrowth.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case EVENTSTATICSTICS_SHORTCUT_INDEX:
                    intent = new Intent(context, EventStatisticalComparison.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case DIARY_SHORTCUT_INDEX:
                    intent = new Intent(context, NoteEdit.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                // The camera and voice shortcuts set no action or widget extra, so every widget's
                // camera slot maps to the same PendingIntent.
                case CAMERA_SHORTCUT_INDEX:
                    SharedPreferences mPreferencesDestroyPhoto = context.getSharedPreferences("savePhotoTemporary", 0);
                    Editor mEditorDestroyPhoto = mPreferencesDestroyPhoto.edit();
                    mEditorDestroyPhoto.putBoolean("isFreshPhoto", false);
                    mEditorDestroyPhoto.commit();

                    intent = new Intent(context, AddPhoto.class);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case VOICERECORD_SHORTCUT_INDEX:
                    intent = new Intent(context, AddRecorder.class);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case MILKCALCULATOR_SHORTCUT_INDEX:
                    intent = new Intent(context, MilkCalculator.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case CALENDAR_SHORTCUT_INDEX:
                    intent = new Intent(context, DateWidget.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case PREFERENCE_SHORTCUT_INDEX:
                    intent = new Intent(context, SettingsActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
            }

        } else {// event shortcuts, mapped to EventType ordinals below

            // Index is shortcutId minus 9. Example: shortcut 11 takes element 2, "4", so the
            // status is looked up with EventType.values()[4]. The string must keep 13 entries in
            // shortcut order.
            String type = "12,0,4,5,1,2,9,13,6,8,7,15,16";// EventType ordinal for shortcutId 9..21
            String[] arraySaveInfo = type.split(",");

            // Stores the application object in the static field so isHaveClickedEventRunning can
            // use it during the intent switch below.
            mBabyCare = (BabyCarePlus) context.getApplicationContext();
            Resources res = context.getResources();
            SharedPreferences saveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
            // Refreshes the statics here because this path can run without getBabyStatus, as in
            // the little widget.
            mBreastCalculateMethod = saveData.getInt(Preferences.FEED_CALCULATE_METHOD, 1);
            mPumpingMilkCalculateMethod = saveData.getInt(Preferences.PUMPING_MILK_CALCULATE, 1);

            // Loads this baby's event status first; otherwise getEventStatusInfo could return
            // another baby's data.
            mBabyCare.loadEventInfosByBabyId(babyID);

            EventStatusInfo mEventStatusInfo = mBabyCare.getEventStatusInfo(EventType
                    .values()[Integer.parseInt(arraySaveInfo[shortcutId - 9])]);
            // nowEvent is the event still in progress, if any; it decides the yellow running style
            // below.
            Event nowEvent = mEventStatusInfo != null ? mEventStatusInfo.getNowEvent() : null;

            if (mEventStatusInfo != null) {
                Event lastEvent = mEventStatusInfo.getLastEvent();
                long now = System.currentTimeMillis();
                switch (mEventStatusInfo.getEventType()) {
                    // For these types only the start time of the last event counts; the slot shows
                    // the time since it, or the label if there is none.
                    case MOOD:
                    case SOLID:
                    case DIAPER:
                    case HEALTH:
                    case MEDICINE:
                    case VACCINATION:
                    case HYGIENE:
                    case TEETH:
                        if (lastEvent != null) {
                            views.setTextViewText(textViewId,
                                    PublicFunction.getWidgetTxtDayHourMin(
                                            TimeFormatter.longMiliSecond2Second(now - lastEvent.getStartTime()),
                                            context)
                                            + " " + context.getString(R.string.ago));
                        } else {
                            views.setTextViewText(textViewId, context.getResources().getString(
                                    SHORTCUTS_STRINGS[shortcutId]));
                        }
                        views.setViewVisibility(imageBack, View.GONE);

                        break;
                    // Timed types: a running event is shown in yellow with its elapsed time and
                    // the indicator image; otherwise the text is black with no indicator.
                    case BOTTLE:
                    case BREASTFEED:
                    case SLEEP:
                    case PUMPINGMILK:
                    case OTHER:
                        if (nowEvent != null) {
                            views.setTextColor(textViewId, res.getColor(R.color.item_yellow));

                            views.setTextViewText(textViewId,
                                    PublicFunction.getWidgetTxtDayHourMin(
                                            TimeFormatter.longMiliSecond2Second(now - nowEvent.getStartTime()),
                                            context)
                                            + " " + context.getString(R.string.ago));
                            // The indicator view is shown and given its background image only
                            // while an event is running.
                            views.setViewVisibility(imageBack, View.VISIBLE);
                            views.setImageViewResource(imageBack, R.drawable.widget_imgview_back);

                        } else {
                            views.setViewVisibility(imageBack, View.GONE);
                            views.setTextColor(textViewId, res.getColor(R.color.black));

                            if (lastEvent != null) {
                                // An end time of 0 marks a finished event with no recorded end, so
                                // the time is measured from its start.
                                if (lastEvent.getEndTime() == 0) {
                                    views.setTextViewText(textViewId, PublicFunction
                                            .getWidgetTxtDayHourMin(
                                                    TimeFormatter.longMiliSecond2Second(now - lastEvent.getStartTime()),
                                                    context)
                                            + " " + context.getString(R.string.ago));
                                } else {
                                    // Breastfeeding and pumping follow their own setting: 0 counts
                                    // from the start of the last event and 1 from its end.
                                    // Example: a feed from 10:00 to 10:20, seen at 11:00, shows 1
                                    // hour with setting 0 and 40 minutes with setting 1.
                                    if (mEventStatusInfo.getEventType() == EventType.BREASTFEED) {
                                        if (mBreastCalculateMethod == 0) {
                                            views.setTextViewText(
                                                    textViewId,
                                                    PublicFunction.getWidgetTxtDayHourMin(TimeFormatter
                                                            .longMiliSecond2Second(now - lastEvent.getStartTime()),
                                                            context)
                                                            + " " + context.getString(R.string.ago));
                                        } else if (mBreastCalculateMethod == 1) {
                                            views.setTextViewText(
                                                    textViewId,
                                                    PublicFunction.getWidgetTxtDayHourMin(TimeFormatter
                                                            .longMiliSecond2Second(now - lastEvent.getEndTime()),
                                                            context)
                                                            + " " + context.getString(R.string.ago));
                                        }
                                    } else if (mEventStatusInfo.getEventType() == EventType.PUMPINGMILK) {
                                        if (mPumpingMilkCalculateMethod == 0) {
                                            views.setTextViewText(
                                                    textViewId,
                                                    PublicFunction.getWidgetTxtDayHourMin(TimeFormatter
                                                            .longMiliSecond2Second(now - lastEvent.getStartTime()),
                                                            context)
                                                            + " " + context.getString(R.string.ago));
                                        } else if (mPumpingMilkCalculateMethod == 1) {
                                            views.setTextViewText(
                                                    textViewId,
                                                    PublicFunction.getWidgetTxtDayHourMin(TimeFormatter
                                                            .longMiliSecond2Second(now - lastEvent.getEndTime()),
                                                            context)
                                                            + " " + context.getString(R.string.ago));
                                        }
                                    } else {
                                        // Other timed types always count from the end of the last
                                        // event.
                                        views.setTextViewText(textViewId,
                                                PublicFunction.getWidgetTxtDayHourMin(
                                                        TimeFormatter.longMiliSecond2Second(now - lastEvent.getEndTime()),
                                                        context)
                                                        + " " + context.getString(R.string.ago));
                                    }
                                }
                            } else {
                                // With no event recorded yet, the slot falls back to the plain
                                // label.
                                views.setTextViewText(textViewId, context.getResources().getString(
                                        SHORTCUTS_STRINGS[shortcutId]));
                            }
                        }
                        break;
                    // Types mapped by the table but not listed above show only the label.
                    default:
                        views.setTextViewText(textViewId, context.getResources().getString(SHORTCUTS_STRINGS[shortcutId]));
                        break;
                }
            } else {
                views.setTextViewText(textViewId, context.getResources().getString(SHORTCUTS_STRINGS[shortcutId]));
            }

            Intent intent = null;
            PendingIntent pendingIntent = null;
            // The bundle carries the running event id and activityId 1, but only for the bottle,
            // breastfeed, sleep, pumping and other shortcuts.
            Bundle bundle = new Bundle();
            // -1 is sent when no event of the type is running.
            int id = -1;

            switch (shortcutId) {
                case MOOD_SHORTCUT_INDEX:
                    intent = new Intent(context, MoodActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                case SOLID_SHORTCUT_INDEX:
                    intent = new Intent(context, SolidActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                // If an event of this type is running, its id is passed so the screen can open
                // that event; otherwise -1 is passed.
                case BOTTLE_SHORTCUT_INDEX:
                    intent = new Intent(context, BottleActivity.class);

                    if (isHaveClickedEventRunning(EventType.BOTTLE)) {
                        id = mBabyCare.getEventStatusInfo(EventType.BOTTLE).getNowEvent().getEventID();
                    }

                    bundle.putInt("id", id);
                    bundle.putInt("activityId", 1);
                    intent.putExtras(bundle);

                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                case BREASTFEED_SHORTCUT_INDEX:
                    intent = new Intent(context, BreastActivity.class);

                    if (isHaveClickedEventRunning(EventType.BREASTFEED)) {
                        id = mBabyCare.getEventStatusInfo(EventType.BREASTFEED).getNowEvent().getEventID();
                    }

                    bundle.putInt("id", id);
                    bundle.putInt("activityId", 1);
                    intent.putExtras(bundle);

                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                // Same as bottle, except the bundle is added after the action and extra; the
                // resulting intent is the same.
                case SLEEP_SHORTCUT_INDEX:
                    intent = new Intent(context, SleepActivity.class);

                    if (isHaveClickedEventRunning(EventType.SLEEP)) {
                        id = mBabyCare.getEventStatusInfo(EventType.SLEEP).getNowEvent().getEventID();
                    }

                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);

                    bundle.putInt("id", id);
                    bundle.putInt("activityId", 1);
                    intent.putExtras(bundle);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                case DIAPER_SHORTCUT_INDEX:
                    intent = new Intent(context, DiaperActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                case PUMPING_MILK_SHORTCUT_INDEX:
                    intent = new Intent(context, PumpingMilkActivity.class);

                    if (isHaveClickedEventRunning(EventType.PUMPINGMILK)) {
                        id = mBabyCare.getEventStatusInfo(EventType.PUMPINGMILK).getNowEvent().getEventID();
                    }

                    bundle.putInt("id", id);
                    bundle.putInt("activityId", 1);
                    intent.putExtras(bundle);

                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                case HEALTH_SHORTCUT_INDEX:
                    intent = new Intent(context, HealthActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                case MEDICINE_SHORTCUT_INDEX:
                    intent = new Intent(context, MedicineActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case VACCINATION_SHORTCUT_INDEX:
                    intent = new Intent(context, VaccinationActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
                case OTHER_SHORTCUT_INDEX:
                    intent = new Intent(context, OtherActivity.class);

                    if (isHaveClickedEventRunning(EventType.OTHER)) {
                        id = mBabyCare.getEventStatusInfo(EventType.OTHER).getNowEvent().getEventID();
                    }

                    bundle.putInt("id", id);
                    bundle.putInt("activityId", 1);
                    intent.putExtras(bundle);

                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                case HYGIENE_SHORTCUT_INDEX:
                    intent = new Intent(context, HygieneActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);

                    break;
                case TEETH_SHORTCUT_INDEX:

                    intent = new Intent(context, TeethActivity.class);
                    intent.setAction(PACKAGE_NAME + appWidgetId);
                    intent.putExtra("appWidgetId", appWidgetId);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(linearLayoutId, pendingIntent);
                    break;
            }
        }
    }

    /**
     * Refreshes every large and little widget whose stored baby id equals babyInfo's id. babyInfo
     * must not be null once any widget exists. The widget's stored type still decides the layout
     * through updateAppWidget.
     */
    public static void updateAllWidget(Context context, BabyInfo babyInfo) {
        SharedPreferences saveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        int theSelectBabyID;

        ComponentName name = new ComponentName(context, BabyWidgetProvider.class);
        // An empty array, when no widget of this provider is placed, simply skips the loop.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(name);
        for (int i = 0; i < ids.length; i++) {
            // -1 is returned for a widget with no stored baby.
            theSelectBabyID = saveData.getInt(THE_SELECTED_BABYID_TO_WIDGET + ids[i], -1);
            if (babyInfo.getBabyID() == theSelectBabyID) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateAppWidget(theSelectBabyID, context, appWidgetManager, ids[i]);
            }
        }

        // Little widgets are also routed through updateAppWidget, which delegates by the stored
        // WIDGET_TYPE.
        ComponentName nameLittle = new ComponentName(context, BabyLittleWidgetProvider.class);
        int[] littleIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(nameLittle);
        for (int i = 0; i < littleIDs.length; i++) {
            theSelectBabyID = saveData.getInt(THE_SELECTED_BABYID_TO_WIDGET + littleIDs[i], -1);
            if (babyInfo.getBabyID() == theSelectBabyID) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateAppWidget(theSelectBabyID, context, appWidgetManager, littleIDs[i]);
            }
        }

    }

    /**
     * 
     * @param bitmap the source bitmap
     * 
     * @return return the bitmap with rounded corner, which will display on
     *         widget
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Draws an opaque rounded rectangle of radius 6 px, then draws the source with SRC_IN.
        // Source pixels are kept only where the rectangle is, so the four corners become
        // transparent. Only the alpha of the colour matters. The output is a new ARGB_8888 bitmap
        // the size of the input.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = 6;
        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so the area outside the rounded rectangle stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN takes the source colour but the destination's coverage, clipping the photo to the
        // rounded shape.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 
     * @param intArray values to join
     * @return the values, each followed by a comma; empty for an empty array
     */
    public static String getStringByIntArray(int[] intArray) {
        // Example: {3, 1} becomes "3,1,". getIntArrayByString reads that back as {3, 1}, because
        // String.split drops the trailing empty element.
        String getString = "";
        if (intArray.length > 0) {
            StringBuffer mStringBuffer = new StringBuffer();
            for (int i = 0; i < intArray.length; i++) {
                mStringBuffer.append(Integer.toString(intArray[i]) + ",");
            }
            getString = mStringBuffer.toString();
        }
        return getString;
    }

    /**
     * 
     * @param toInt comma separated numbers, or single digits without commas;
     *            cannot be null
     * @return int array
     */
    public static int[] getIntArrayByString(String toInt) {
        // Accepts two forms. "0,1,2,3" splits on commas, and "0123" is read one character at a
        // time; both give {0, 1, 2, 3}. An empty string gives an empty array. A non-digit entry
        // throws NumberFormatException.
        int[] mIntArray;
        if (toInt.contains(",")) {
            String[] mArray = toInt.split(",");
            mIntArray = new int[mArray.length];
            if (toInt.length() > 0) {
                for (int i = 0; i < mArray.length; i++) {
                    mIntArray[i] = Integer.parseInt(mArray[i]);
                }
            }
        } else {
            // Without a comma, multi-digit values cannot be written: "12" gives {1, 2}, not {12}.
            mIntArray = new int[toInt.length()];
            if (toInt.length() > 0) {
                for (int i = 0; i < toInt.length(); i++) {
                    mIntArray[i] = Integer.parseInt(toInt.substring(i, i + 1));
                }
            }
        }
        return mIntArray;
    }

    /**
     * 
     * @param context
     * @return String[] labels for the TIME_LAG values
     * 
     */
    public static String[] getTimeLagStrings(Context context) {
        // Labels in the same order and count, 17, as TIME_LAG, so a spinner position indexes both
        // arrays; the first label pairs with 0.
        String[] timelags = { context.getResources().getString(R.string.never),
                "15 " + context.getResources().getString(R.string.second_format),
                "30 " + context.getResources().getString(R.string.second_format),
                "1 " + context.getResources().getString(R.string.minute_format),
                "3 " + context.getResources().getString(R.string.minute_format),
                "5 " + context.getResources().getString(R.string.minute_format),
                "10 " + context.getResources().getString(R.string.minute_format),
                "15 " + context.getResources().getString(R.string.minute_format),
                "20 " + context.getResources().getString(R.string.minute_format),
                "30 " + context.getResources().getString(R.string.minute_format),
                "1 " + context.getResources().getString(R.string.hour_format),
                "2 " + context.getResources().getString(R.string.hour_format),
                "3 " + context.getResources().getString(R.string.hour_format),
                "4 " + context.getResources().getString(R.string.hour_format),
                "6 " + context.getResources().getString(R.string.hour_format),
                "12 " + context.getResources().getString(R.string.hour_format),
                "1 " + context.getResources().getString(R.string.day_format) };

        return timelags;
    }
}
