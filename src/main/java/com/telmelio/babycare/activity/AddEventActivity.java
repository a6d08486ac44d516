/*
 * Shows a list of event kinds and, when a row is tapped, opens the entry screen for that kind as a
 * new (not update) record. The outgoing extras carry the baby ID stored in preferences, the add
 * type and a start date. That date keeps the day passed in as StartDate but takes the clock time
 * at the moment of the tap. The AddAll extra is only forwarded to the adapter that builds the
 * rows.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmelio.babycare.provider.AddEventAdapter;
import com.telmelio.babycare.util.EdgeToEdgeUtils;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.util.Log;

import java.util.Calendar;

public class AddEventActivity extends Activity {
    /**
     * Sent as the addcategorytype extra so each entry screen knows it is adding an event.
     */
    private static final int ADD_EVENT = 0;
    private ListView listview;
    private int mBabyID;
    private Calendar mCurrentDateCalendar;

    AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putInt("activityId", 2);
            extras.putInt(BabyCarePlus.BABY_ID, mBabyID);
            extras.putBoolean(BabyCarePlus.IS_UPDATE, false);
            extras.putInt("addcategorytype", ADD_EVENT);
            // Computed at tap time, so the time of day is the moment of the tap, not when the list
            // opened.
            extras.putLong("StartDate", getCurrentDayTimeInMillions(mCurrentDateCalendar
                    .getTimeInMillis()));
            intent.putExtras(extras);
            // Positions 0 to 14 each select one screen; any other position falls to default, which
            // sets no target class before startActivity.
            switch (position) {
            case 0:
                intent.setClass(AddEventActivity.this, BreastActivity.class);
                break;
            case 1:
                intent.setClass(AddEventActivity.this, BottleActivity.class);
                break;
            case 2:
                intent.setClass(AddEventActivity.this, SolidActivity.class);
                break;
            case 3:
                intent.setClass(AddEventActivity.this, SleepActivity.class);
                break;
            case 4:
                intent.setClass(AddEventActivity.this, DiaperActivity.class);
                break;
            case 5:
                intent.setClass(AddEventActivity.this, MedicineActivity.class);
                break;
            case 6:
                intent.setClass(AddEventActivity.this,
                        VaccinationActivity.class);
                break;
            case 7:
                intent.setClass(AddEventActivity.this, PumpingMilkActivity.class);
                break;
            case 8:
                intent.setClass(AddEventActivity.this, MoodActivity.class);
                break;
            case 9:
                intent.setClass(AddEventActivity.this, HealthActivity.class);
                break;
            case 10:
                intent.setClass(AddEventActivity.this, HygieneActivity.class);
                break;
            case 11:
                intent.setClass(AddEventActivity.this, OtherActivity.class);
                break;
            // Clears isFreshPhoto in the savePhotoTemporary preferences before AddPhoto opens.
            // commit writes synchronously, so the value is stored before the next screen starts.
            case 12: {
                SharedPreferences sharedPrefs = getSharedPreferences(
                        "savePhotoTemporary", 0);
                SharedPreferences.Editor Ed = sharedPrefs.edit();
                Ed.putBoolean("isFreshPhoto", false);
                Ed.commit();
                intent.setClass(AddEventActivity.this, AddPhoto.class);
                break;
            }
            case 13:
                intent.setClass(AddEventActivity.this, AddRecorder.class);
                break;
            case 14:
                intent.setClass(AddEventActivity.this, TeethActivity.class);
                break;
            default:
                break;
            }
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtils.setupEdgeToEdge(this);
        listview = new ListView(this);
        mCurrentDateCalendar = Calendar.getInstance();
        Bundle bundle = getIntent().getExtras();
        // StartDate falls back to the current time when the launching intent omits it.
        long startTime = bundle.getLong("StartDate", System.currentTimeMillis());
        boolean addAll = bundle.getBoolean("AddAll", false);
        mCurrentDateCalendar.setTimeInMillis(startTime);
        SharedPreferences settings = getSharedPreferences(
                BabyCarePlus.PREFS_NAME, 0);
        // Baby ID 1 is used when no baby has been saved in the preferences.
        mBabyID = settings.getInt(BabyCarePlus.BABY_ID, 1);
        super.setContentView(listview);
        EdgeToEdgeUtils.applyListViewSystemWindowInsets(listview);
        // The AddAll extra, false when absent, is handed to the adapter.
        AddEventAdapter adapter = new AddEventAdapter(AddEventActivity.this, addAll);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(OnItemClickListener);
        Log.e("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the calendar day of timemillis combined with the current hour, minute and second, in
     * the default time zone. Example: an input of 3 March 00:00:00 with the clock at 14:25:10
     * gives 3 March 14:25:10. The millisecond field is never set, so it stays as in the input.
     */
    public static long getCurrentDayTimeInMillions(long timemillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timemillis);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        // HOUR_OF_DAY is the 24-hour field, so afternoon times are not folded into the morning.
        calendar.set(Calendar.HOUR_OF_DAY,
                nowCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, nowCalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, nowCalendar.get(Calendar.SECOND));
        return calendar.getTimeInMillis();
    }
}
