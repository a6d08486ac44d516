/*
 * Shows the current baby's reminders in a list and lets the user switch each one on or off or open
 * it for editing. onCreate sets up edge-to-edge spacers and insets, opens the DataCenter, reads
 * the baby id and skin from preferences and builds the action bar. Each onResume, processAlarmInfo
 * reloads the reminders into the static arrays mReminder and mIsActive and the row list mAlarmAt,
 * and bindAdapter hands that list to Adapter. The static nested Adapter reads these same static
 * fields by list position to draw rows and, on a toggle, registers or cancels the alarm through
 * MyAlarmManager and saves the reminder through the static mDataCenter.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycare.util.MyAlarmManager;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReminderManager extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.v("this is reminder manager onCreate");
        // The theme has to be applied before super.onCreate, so that the views created afterwards
        // use it.
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);

        // Apply theme colors to system bars BEFORE edge-to-edge
        ThemeSettings.applySystemBarColors(this, mBabySkin, "ReminderManager");

        // Enable edge-to-edge with transparent status bar and navigation bar
        Window window = getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // With decor fitting turned off, the content draws behind the status and navigation bars,
        // so the spacer views below take over the job of keeping content clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        android.util.Log.d("ReminderManager", "Edge-to-edge setup completed - transparent status/nav bars");

        setContentView(R.layout.reminder_manager);

        // Initialize status bar spacers (top and inline)
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer);
        mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        // Dynamically set status bar height if spacers exist
        if (mStatusBarSpacerTop != null) {
            // The spacer's height is set to the top status-bar inset each time insets are
            // dispatched. The insets are returned unconsumed, so the other listeners registered
            // below still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.getLayoutParams().height = statusBarHeight;
                v.requestLayout();
                android.util.Log.d("ReminderManager", "Status bar spacer (top) height set to: " + statusBarHeight);
                return insets;
            });
        }
        
        if (mStatusBarSpacer != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.getLayoutParams().height = statusBarHeight;
                v.requestLayout();
                android.util.Log.d("ReminderManager", "Status bar spacer (inline) height set to: " + statusBarHeight);
                return insets;
            });
        }
        
        // Set up navigation bar spacer if it exists
        if (mNavigationBarSpacer != null) {
            // Takes the bottom navigation-bar inset rather than the top one, because this spacer
            // sits under the content.
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                v.getLayoutParams().height = navigationBarHeight;
                v.requestLayout();
                android.util.Log.d("ReminderManager", "Navigation bar spacer height set to: " + navigationBarHeight);
                return insets;
            });
        }

        mDataCenter = new DataCenter(this);
        mDataCenter.openDataBase();
        // Preference mode 0 is MODE_PRIVATE. The selected baby id defaults to 1. Each baby's skin
        // is stored under that baby's id written as a string, and defaults to skin 0.
        mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

        mAlarmListView = (ListView) findViewById(R.id.alarms_list);

        // Add proper bottom padding for navigation bar
        if (mAlarmListView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mAlarmListView, (v, insets) -> {
                int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // The 16 is added directly to a pixel inset, so it is 16 pixels, not 16 dp. For
                // example, a 48 px navigation bar gives 64 px of bottom padding.
                int bottomPadding = navigationBarHeight + 16; // Standard padding
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomPadding);
                android.util.Log.d("ReminderManager", "ListView bottom padding set to: " + bottomPadding + " (navbar: " + navigationBarHeight + ")");
                return insets;
            });
        }

        // Apply theme colors to system bars and spacers
        ThemeSettings.applySystemBarColors(this, mBabySkin, "ReminderManager");
        // Runs after mBabySkin has been read from preferences, so the spacers get the current
        // baby's colours.
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, mBabySkin, "ReminderManager");

        mBabyCarePlus = (BabyCarePlus) this.getApplicationContext();

        mLifeRecord = mDataCenter.getLatestLifeRecords(mBabyID);

        mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);

        // Must run after mBabyInfo is loaded, because the action bar title is built from it.
        initActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // The Up arrow closes this screen. The call still falls through to
        // super.onOptionsItemSelected.
        case android.R.id.home:
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the action bar title to the baby's name in white HTML font markup, shows the baby's
     * avatar as the Up indicator, and colours the bar for the current skin.
     */
    private void initActionBar()
    {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        // set baby icon clickable
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // set baby name as title
        mActionBar.setTitle(Html.fromHtml("<font color=\"" + ("#FFFFFF") + "\">" + BabyWidgetData.getBabyName(mBabyInfo) + "</font>"));

        // set Baby avatar
        if (mBabyID != 0)
        {
            changeBabyIcon(mBabyID);
        }
        else
        {
            changeBabyIcon(0);
        }

        ThemeSettings.setActionBarBackgroundColor(mActionBar, mBabySkin, this);
    }

    /**
     * Finishes every non-null activity held in ThemeSettings.activityList and then empties the
     * list, so no references to finished activities remain.
     */
    public static void restartBabyCareMain()
    {
        int n = ThemeSettings.activityList.size();
        for (int i = 0; i < n; i++)
        {
            if (ThemeSettings.activityList.get(i) != null)
            {
                Activity activity = (Activity) ThemeSettings.activityList.get(i);
                activity.finish();
            }
        }
        ThemeSettings.activityList.clear();
    }

    /**
     * Chooses the image path for the Up indicator. A stored path is used only when the baby id is
     * non-zero and the file exists on disk. Any exception, such as new File throwing
     * NullPointerException on a null path, also leaves mImgUri null, which getBabyImage turns into
     * the default avatar.
     */
    public void changeBabyIcon(int babyId)
    {
        if (babyId != 0)
        {
            mBabyInfo = mDataCenter.getBabyInfoByID(babyId);

            try
            {
                String imgPath = mBabyInfo.getImgUri();
                File imgFile = new File(imgPath);
                if (imgFile.exists())
                {
                    mImgUri = mBabyInfo.getImgUri();
                }
                else
                {
                    mImgUri = null;
                }
            }
            catch (Exception e)
            {
                mImgUri = null;
            }
        }
        else
        {
            mImgUri = null;
        }
        Bitmap logo = getBabyImage(mImgUri);
        BitmapDrawable NEW_LOGO = new BitmapDrawable(logo);
        getSupportActionBar().setHomeAsUpIndicator(NEW_LOGO);
    }

    public Bitmap babyImage;

    /**
     * Decodes the given file, or falls back to the ic_avatar drawable when the path is null or
     * decoding returns null. It then scales the result to a 100 dp square and also keeps it in the
     * public babyImage field.
     */
    public Bitmap getBabyImage(String imguri)
    {
        if (imguri != null)
        {
            babyImage = BitmapFactory.decodeFile(imguri);
            if (babyImage == null)
            {
                babyImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
            }
        }
        else
        {
            babyImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = PublicFunction.dip2px(this, 100);
        int height = PublicFunction.dip2px(this, 100);
        babyImage = Bitmap.createScaledBitmap(babyImage, width, height, true);
        return babyImage;
    }

    @Override
    protected void onResume()
    {
        Log.v("this is reminder manager onresume");
        super.onResume();

        // The array has one slot for each EventType value. processAlarmInfo writes one slot per
        // reminder by index, so a baby's reminder count must fit within that length.
        mIsActive = new boolean[EnumManager.EventType.values().length];
        // Must run before bindAdapter, because the adapter's rows and its position lookups into
        // mReminder and mIsActive come from what this fills.
        processAlarmInfo();
        bindAdapter(mAlarmAt);
        Log.e("mAlarmAt.Size=" + mAlarmAt.size());
        mDataCenter.getBabyInfoByID(mBabyID);

        // Applied with the skin that was current before the preference reload just below.
        ThemeSettings.setListViewColor(mAlarmListView, mBabySkin, this);

        // When at least one baby exists, the id, skin and baby info are re-read, because another
        // screen may have changed the selection, and the application's event infos are cleared and
        // reloaded. With no babies, the skin falls back to 0.
        if (mDataCenter.getBabyCount() > 0)
        {
            mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
            mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);

            mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
            mBabyCarePlus.clear();
            mBabyCarePlus.loadEventInfos();
        }
        else
        {
            mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
            mBabySkin = 0;
        }

        // Reapply theme colors to system bars and spacers
        ThemeSettings.applySystemBarColors(this, mBabySkin, "ReminderManager");
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, mBabySkin, "ReminderManager");
    }

    /**
     * Static because it goes through the static mDataCenter. It returns one Reminder per array
     * slot, in the order processAlarmInfo uses for rows.
     */
    private static Reminder[] getBabyAllReminder(int mBabyId)
    {
        return mDataCenter.getBabyAllReminder(mBabyId);
    }

    private void bindAdapter(List<Map<String, Object>> list)
    {
        // The from array is empty, so SimpleAdapter binds no keys on its own. All row content is
        // set by Adapter.getView.
        mAlarmAdapter = new Adapter(this, list, R.layout.reminder_manage_list, new String[] {}, new int[] { R.id.alarm_time, R.id.repeat_date,
                R.id.reminder_status_img, R.id.reminder_type_button, R.id.reminder_status_button, R.id.vibrate_on_off,
                R.id.reminder_on_off, R.id.alarm_icon });

        mAlarmListView.setAdapter(mAlarmAdapter);
    }

    /**
     * Static, so it cannot reach the activity instance. It uses the outer class's static
     * mReminder, mIsActive, mAlarmAt and mDataCenter, all indexed by the same list position as
     * mReminderItems.
     */
    public static class Adapter extends SimpleAdapter
    {

        private Context context;
        /**
         * Static copies of the baby id and skin, shared by every Adapter instance and refreshed
         * from preferences on each getView call.
         */
        private static int mBabyID = 1;
        private static int mBabySkin;
        private SharedPreferences mSharedPreferences;

        public Adapter(Context context, List<Map<String, Object>> infoList, int resource, String[] from, int[] to)
        {
            super(context, infoList, resource, from, to);
            mInflater = LayoutInflater.from(context);
            mReminderItems = infoList;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Preferences are re-read for every row so that rows always use the currently selected
            // baby and skin.
            mSharedPreferences = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
            mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
            mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);
            final ViewHolder holder;
            // ViewHolder pattern: child views are looked up once per inflated row and reused
            // through the view's tag when Android recycles the row.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.reminder_manage_list, parent, false);
                holder = new ViewHolder();
                holder.alarmIcon = (LinearLayout) convertView.findViewById(R.id.alarm_icon);
                holder.reminderTypeBtn = (ImageView) convertView.findViewById(R.id.reminder_type_button);
                holder.alarmInfoLayout = (RelativeLayout) convertView.findViewById(R.id.list_info_relative_layout);
                holder.reminderStatusImg = (ImageView) convertView.findViewById(R.id.reminder_status_button);
                holder.monthAndDay = (TextView) convertView.findViewById(R.id.month_day);
                holder.alarmTime = (TextView) convertView.findViewById(R.id.alarm_time);
                holder.AM = (TextView) convertView.findViewById(R.id.am);
                holder.PM = (TextView) convertView.findViewById(R.id.pm);
                holder.message = (TextView) convertView.findViewById(R.id.repeat_date);
                holder.ringtone = (ImageView) convertView.findViewById(R.id.reminder_on_off);
                holder.vibrate = (ImageView) convertView.findViewById(R.id.vibrate_on_off);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Skin 3 keeps the text colour from the layout. Every other skin forces black alarm
            // text.
            if (mBabySkin != 3)
            {
                holder.alarmTime.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            // The value comes from processAlarmInfo: 0 and 1 are dated rows with an AM or PM
            // marker, and 2 is a count-type-0 duration row with no date or marker.
            switch (Integer.parseInt(mReminderItems.get(position).get("time_format").toString()))
            {
            case TIME_FORMAT_AM:
                holder.monthAndDay.setVisibility(View.VISIBLE);
                holder.monthAndDay.setText(mReminderItems.get(position).get("date").toString());
                holder.AM.setVisibility(View.VISIBLE);
                holder.PM.setVisibility(View.INVISIBLE);
                break;
            case TIME_FORMAT_PM:
                holder.monthAndDay.setVisibility(View.VISIBLE);
                holder.monthAndDay.setText(mReminderItems.get(position).get("date").toString());
                holder.PM.setVisibility(View.VISIBLE);
                holder.AM.setVisibility(View.INVISIBLE);
                break;
            case TIME_FORMAT_24_HOUR:
                holder.monthAndDay.setVisibility(View.GONE);
                holder.AM.setVisibility(View.INVISIBLE);
                holder.PM.setVisibility(View.INVISIBLE);
                break;
            }

            holder.message.setText(mReminderItems.get(position).get("message").toString());

            // A count-type-0 reminder that is active shows its computed end time and date instead
            // of its duration.
            if (ReminderManager.mReminder[position].getCountType() == 0 && ReminderManager.mIsActive[position])
            {
                updateActiveReminderText(position, holder);
            }
            else
            {
                holder.alarmTime.setText(mReminderItems.get(position).get("alarm_time").toString());
            }

            holder.reminderTypeBtn
                    .setBackgroundResource(Integer.parseInt(mReminderItems.get(position).get("picture").toString()));

            // vibrate is stored as a Boolean, so its string form is compared with "false".
            // ringtone is stored as a byte, and the value 0 means the ringtone is off.
            if (mReminderItems.get(position).get("vibrate").toString().equals("false"))
            {
                holder.vibrate.setBackgroundResource(R.drawable.ic_vibration_off);
            }
            else
            {
                holder.vibrate.setBackgroundResource(R.drawable.ic_vibration_on);
            }

            if (mReminderItems.get(position).get("ringtone").toString().equals("0"))
            {
                holder.ringtone.setBackgroundResource(R.drawable.ic_ringtone_off);
            }
            else
            {
                holder.ringtone.setBackgroundResource(R.drawable.ic_ringtone_on);
            }

            if (mIsActive[position])
            {
                holder.reminderStatusImg.setBackgroundResource(R.drawable.ic_reminder_status_on);
            }
            else
            {
                holder.reminderStatusImg.setBackgroundResource(R.drawable.ic_reminder_status_off);
            }

            // Tapping the row body opens the editor without the set-time flag.
            holder.alarmInfoLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    editReminder(position, false);
                }
            });

            // Toggles the reminder. A dated reminder whose predicted end is already past cannot be
            // turned on or off. Instead the editor opens with the set-time flag and the method
            // returns before mIsActive or the database change. When the toggle does go through,
            // the row text is updated, the flag is flipped and updateAlarmStatus stores the new
            // state.
            holder.alarmIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mIsActive[position])
                    {
                        holder.reminderStatusImg.setBackgroundResource(R.drawable.ic_reminder_status_off);
                        if (mReminder[position].getCountType() != 0)
                        {
                            if (mReminder[position].getPredictEndTime() < System.currentTimeMillis())
                            {
                                editReminder(position, true);
                                Toast.makeText(context, "alarm time cann't be earlier than now", Toast.LENGTH_LONG).show();
                                return;
                            }

                        }
                        // When turned off, a count-type-0 row goes back to its duration text.
                        // Other rows show TimeFormatter.timeDifference of their predicted end.
                        if (mReminder[position].getCountType() == 0)
                        {
                            holder.monthAndDay.setVisibility(View.GONE);

                            holder.alarmTime.setText(mReminderItems.get(position).get("alarm_time").toString());
                        }
                        else
                        {
                            holder.monthAndDay.setVisibility(View.GONE);
                            holder.alarmTime.setText(TimeFormatter.timeDifference(mReminder[position].getPredictEndTime()));
                        }

                    }
                    else
                    {
                        if (mReminder[position].getCountType() != 0)
                        {
                            if (mReminder[position].getPredictEndTime() < System.currentTimeMillis())
                            {
                                editReminder(position, true);
                                Toast.makeText(context, "alarm time cann't be earlier than now", Toast.LENGTH_LONG).show();
                                return;
                            }

                        }
                        // Works out the new end time before updateActiveReminderText draws it.
                        // updateAlarmStatus below works it out again from the clock and saves it.
                        initVlaues(position);
                        updateActiveReminderText(position, holder);
                        holder.reminderStatusImg.setBackgroundResource(R.drawable.ic_reminder_status_on);
                    }
                    mIsActive[position] = !mIsActive[position];
                    updateAlarmStatus(position, mIsActive[position]);
                }
            });
            ThemeSettings.setLinearLayoutBackground(holder.alarmIcon, mBabySkin, context);
            ThemeSettings.setRelativeLayoutBackground(holder.alarmInfoLayout, mBabySkin, context);
            return convertView;
        }

        /**
         * Shows the predicted end as a time without seconds, with the date above it in English
         * "MMM,d yyyy" form followed by two spaces.
         */
        private void updateActiveReminderText(final int position, final ViewHolder holder)
        {
            long mPredictTime = mReminder[position].getPredictEndTime();
            holder.alarmTime.setText(TimeFormatter.formatDateTimeWithNoSecond(mPredictTime));
            Date currentTime = new Date(mPredictTime);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM,d yyyy", Locale.ENGLISH);
            String date = sdf.format(currentTime) + "  ";
            holder.monthAndDay.setVisibility(View.VISIBLE);
            holder.monthAndDay.setText(date);
        }

        /**
         * Opens ReminderEdit for this row. Reminder id and type are parsed from mAlarmAt, which is
         * the same list this adapter was built from. flag true passes both "reminder_settime" and
         * "flag" as true.
         */
        private void editReminder(final int position, boolean flag)
        {

            Intent reminderIntent = new Intent(context, ReminderEdit.class);
            reminderIntent.putExtra(BabyCarePlus.BABY_ID, mBabyID);
            reminderIntent.putExtra("reminder_settime", flag);
            reminderIntent.putExtra(BabyCarePlus.REMINDER_ID, Integer.parseInt(mAlarmAt.get(position).get("id").toString()));
            // The "reminder_tye" key matches the key addAlarmToList writes.
            reminderIntent.putExtra(BabyCarePlus.REMINDER_TYPE, Integer.parseInt(mAlarmAt.get(position).get("reminder_tye").toString()));
            if (flag)
            {
                reminderIntent.putExtra("flag", true);
            }

            context.startActivity(reminderIntent);
        }

        /**
         * Saves the new status. When active, a count-type-0 reminder gets a fresh end time: now,
         * with seconds set to 0, plus getTime() seconds. Other types register the alarm at their
         * stored predicted end. When inactive, the alarm is unregistered. Either way the reminder
         * is written back through mDataCenter.
         */
        private void updateAlarmStatus(int position, boolean isActive)
        {
            mReminder[position].setStatus(isActive);
            if (isActive)
            {
                int mInterval = 0;
                if (mReminder[position].getCountType() == 0)
                {
                    mInterval = mReminder[position].getTime();
                }
                else if (mReminder[position].getPredictEndTime() > System.currentTimeMillis())
                {
                    mInterval = (int) ((mReminder[position].getPredictEndTime() - System.currentTimeMillis()) / 1000);
                }
                else
                {
                    // One hour, in seconds. Used when a dated reminder's predicted end is not in
                    // the future.
                    mInterval = 60 * 60;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(calendar.getTime());// 返回一个代表当前时间的 Date
                calendar.set(Calendar.SECOND, 0);

                if (mReminder[position].getCountType() == 0)
                {
                    // Multiplying by 1000L makes the product a long, so large intervals do not
                    // overflow an int. For example, getTime 5400 at 10:15:42 becomes 10:15:00 plus
                    // 5,400,000 ms, which is 11:45:00.
                    mReminder[position].setPredictEndTime(calendar.getTimeInMillis() + mInterval * 1000L);
                    MyAlarmManager.registerAlarm(context, mReminder[position].getReminderID(), mReminder[position].getPredictEndTime());
                }
                else
                {
                    MyAlarmManager.registerAlarm(context, mReminder[position].getReminderID(), mReminder[position].getPredictEndTime());
                }
            }
            else
            {
                MyAlarmManager.unRegisterAlarm(context, mReminder[position].getReminderID());
            }
            mDataCenter.updateReminderInfo(mReminder[position]);
        }

        /**
         * Repeats updateAlarmStatus's interval and end-time calculation without registering or
         * saving anything. Only count-type-0 reminders get a new predicted end, so the row can
         * show it before the state is stored.
         */
        private void initVlaues(final int position)
        {
            int mInterval = 0;
            if (mReminder[position].getCountType() == 0)
            {
                mInterval = mReminder[position].getTime();
            }
            else if (mReminder[position].getPredictEndTime() > System.currentTimeMillis())
            {
                mInterval = (int) ((mReminder[position].getPredictEndTime() - System.currentTimeMillis()) / 1000);
            }
            else
            {
                mInterval = 60 * 60;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(calendar.getTime());// 返回一个代表当前时间的 Date
            calendar.set(Calendar.SECOND, 0);

            if (mReminder[position].getCountType() == 0)
            {
                mReminder[position].setPredictEndTime(calendar.getTimeInMillis() + mInterval * 1000L);
            }
        }

        private LayoutInflater mInflater;
        /**
         * Points to the list passed to the constructor, which bindAdapter makes the activity's
         * mAlarmAt.
         */
        List<Map<String, Object>> mReminderItems = new ArrayList<Map<String, Object>>();

        static class ViewHolder
        {
            ImageView ringtone;
            ImageView vibrate;
            ImageView reminderStatusImg;
            ImageView reminderTypeBtn;
            LinearLayout alarmIcon;
            RelativeLayout alarmInfoLayout;
            TextView monthAndDay;
            TextView AM;
            TextView PM;
            TextView alarmNote;
            TextView alarmTime;
            TextView message;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.v("this is reminder manager onDestroy");
    }

    @Override
    protected void onPause()
    {
        // The DataCenter is opened in onCreate and closed here.
        mDataCenter.closeDataBase();
        Log.v("this is reminder manager onPause");
        super.onPause();
    }

    /**
     * Builds one row map using the keys that getView and editReminder read, and appends it to
     * mAlarmAt.
     */
    private Map<String, Object> addAlarmToList(int id, int imgId, boolean vibrate, byte ringtone, String message, String alarmTime,
            byte reminderType, int timeFormat, boolean isActive, String date)
    {
        mItem = new HashMap<String, Object>();
        mItem.put("id", id);
        mItem.put("picture", imgId);
        mItem.put("vibrate", vibrate);
        mItem.put("ringtone", ringtone);
        mItem.put("message", message);
        mItem.put("alarm_time", alarmTime);
        mItem.put("reminder_tye", reminderType);
        mItem.put("time_format", timeFormat);
        mItem.put("isActive", isActive);
        mItem.put("date", date);
        mAlarmAt.add(mItem);

        return mItem;
    }

    /**
     * Rebuilds mAlarmAt and mReminder from the database and sets mIsActive[i] for each reminder,
     * so that all three share the same index order.
     */
    private void processAlarmInfo()
    {
        mAlarmAt = new ArrayList<Map<String, Object>>();
        mReminder = getBabyAllReminder(mBabyID);
        mSharedPreferences.getBoolean("is24HoursFormat", true);
        Calendar calendar = Calendar.getInstance();
        String ampm = null;
        for (int i = 0; i < mReminder.length; i++)
        {
            Log.e("mReminder.length" + mReminder.length);

            String time;
            int timeFormat;
            // Count type 0 holds a duration in seconds, shown as days, hours and minutes with
            // format 2. Other types show their predicted end time.
            if (mReminder[i].getCountType() == 0)
            {
                time = TimeFormatter.convertSecondsToDDHHMM(mReminder[i].getTime());
                timeFormat = 2;
            }
            else
            {
                time = TimeFormatter.formatDateTimeWithNoSecond(mReminder[i].getPredictEndTime());
                calendar.setTimeInMillis(mReminder[i].getPredictEndTime());

                // HOUR_OF_DAY 0 to 11 gives 0 (AM) and 12 to 23 gives 1 (PM). For example, hour 11
                // is AM and hour 12 is PM.
                timeFormat = calendar.get(Calendar.HOUR_OF_DAY) > 11 ? 1 : 0;

                SimpleDateFormat formatter = new SimpleDateFormat("MMM,dd yyyy", Locale.ENGLISH);
                Date currentTime = new Date(mReminder[i].getPredictEndTime());

                // Uses a two-digit day, unlike the "MMM,d yyyy" form in updateActiveReminderText.
                // ampm lives outside the loop, so a later count-type-0 row carries the last date
                // set, or null. getView never reads the date for format 2.
                ampm = formatter.format(currentTime) + "  ";
            }

            // The bullet icon is chosen by using the reminder type as an index into
            // mBulletIconArray.
            addAlarmToList(mReminder[i].getReminderID(), mBulletIconArray[mReminder[i].getReminderType()], mReminder[i].getViberate(),
                    mReminder[i].getMusicType(), mReminder[i].getMessage(), time, mReminder[i].getReminderType(), timeFormat, mReminder[i].isActive(),
                    ampm);
            mIsActive[i] = mReminder[i].isActive();
        }
    }

    /**
     * Package-private and static so that Adapter can read and change the same Reminder objects by
     * row position.
     */
    static Reminder[]                   mReminder;

    private ArrayList<Integer>          ids;

    private BabyInfo                    mBabyInfo;

    private BabyCarePlus                mBabyCarePlus;

    private SharedPreferences           mSharedPreferences;

    private String                      mImgUri;

    private Adapter                     mAlarmAdapter;

    /**
     * Static so that the static getBabyAllReminder and the static Adapter can use the instance
     * opened in onCreate.
     */
    private static DataCenter           mDataCenter;

    private LifeRecord                  mLifeRecord;

    private ListView                    mAlarmListView;

    private int                         mPosition = -1;

    /**
     * Row maps for the list, rebuilt on each onResume. editReminder reads ids and types from it by
     * position.
     */
    private static List<Map<String, Object>> mAlarmAt;

    private static Map<String, Object>       mItem;

    /**
     * The on/off state of each row, indexed like mReminder. Adapter flips entries when the user
     * toggles a row.
     */
    private static boolean[]                 mIsActive;
    /* AM為 0 ，PM為 1, 24Hours為 2 */
    private static final int                 TIME_FORMAT_AM = 0;
    private static final int                 TIME_FORMAT_PM = 1;
    private static final int                 TIME_FORMAT_24_HOUR = 2;
    
    // Status bar spacers for edge-to-edge support
    private View                        mStatusBarSpacerTop;
    private View                        mStatusBarSpacer;
    private View                        mNavigationBarSpacer;
    /**
     * Indexed by reminder type. Entries 3 and 14 hold 0, and setBackgroundResource(0) removes the
     * row icon's background.
     */
    public static final Integer[]       mBulletIconArray = {
            R.drawable.ic_solid_bullet,
            R.drawable.ic_sleep_bullet,
            R.drawable.ic_diaper_bullet,
            0,
            R.drawable.ic_bottle_bullet,
            R.drawable.ic_breastfeed_bullet,
            R.drawable.ic_medicine_bullet,
            R.drawable.ic_other_bullet,
            R.drawable.ic_vaccination_bullet,
            R.drawable.ic_pumping_milk_bullet,
            R.drawable.ic_bottle_bullet,
            R.drawable.ic_bottle_bullet,
            R.drawable.ic_mood_bullet,
            R.drawable.ic_health_bullet,
            0,
            R.drawable.ic_hygiene_bullet,
            R.drawable.ic_teeth_bullet,
            };

    /**
     * The selected baby id, loaded from preferences with a default of 1.
     */
    private static int                       mBabyID = 1;

    /**
     * Skin index for the selected baby, used for all ThemeSettings colouring calls.
     */
    private static int                       mBabySkin;
}
