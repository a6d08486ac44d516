/*
 * Shows one baby's event types as a list the user can reorder by dragging and switch on or off by
 * checkbox, saving every change to shared preferences. onCreate sets up an edge-to-edge window and
 * reads the current baby id. It loads the babies from DataCenter into a spinner, then parses the
 * baby's stored display string into EventItem rows for EventItemAdapter. The adapter keeps
 * mChecked in step with row positions, and both drops and checkbox changes end in
 * saveToSharedPreference, which writes the rows back in their current order. Picking another baby
 * in the spinner stores its id and rebuilds the list; back navigation either finishes or restarts
 * BabyCareMain.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for managing event display order and visibility
 * Allows users to drag and drop events to reorder them and toggle visibility
 * with checkboxes
 */
public class SetEventSequenceActivity extends ListActivity
{
    /**
     * Enable flag of each parsed entry by list index; with 13 slots, the parsing loops need
     * mEventNames.length - 4 to be at most 13.
     */
    private String[] mEventEnable = new String[13];
    /**
     * Fourth field of each parsed entry by list index, filled in the same loops as mEventEnable.
     */
    private String[] mEventFavoriteOrMore = new String[13];
    private int mSelectID = 0;
    /**
     * Read from preferences in onCreate; when true, back and toolbar navigation always restart
     * BabyCareMain instead of finishing.
     */
    private boolean mIsFromMain = false;

    /**
     * Rows shown in the list; the same list object is handed to the adapter, so adapter.remove and
     * insert reorder it in place.
     */
    private ArrayList<EventItem> mArtists;
    /**
     * Checked state by row position, true unless the row's enable flag is "0";
     * saveToSharedPreference writes enable values from this list.
     */
    private List<Boolean> mChecked;
    private EventItemAdapter adapter;

    /**
     * Event names from resources; stored ids index into this array, and the last four entries are
     * never listed.
     */
    private String[] mEventNames;
    private DataCenter dataCenter;
    private BabyInfo babyInfo;
    private List<BabyInfo> listUris;
    private int babyCout;
    /**
     * Parallel to babyIdArray: spinner position i holds the name and id of the same baby.
     */
    private String[] babyNameArray;
    private String[] babyIdArray;

    /**
     * Opened once in onCreate; mEditor below is reused by every save.
     */
    private SharedPreferences mSaveData;
    private SharedPreferences.Editor mEditor;

    private int mBabyId;
    /**
     * Baby id at creation, compared with the stored BABY_ID on back to tell whether the spinner
     * switched babies.
     */
    private int mCurentBabyID;
    /**
     * Skin index for the current baby, stored under the baby id as a string (baby 2 uses key "2"),
     * defaulting to 0.
     */
    private int mBabySkin;

    // Spinner for baby selection
    private Spinner mSpinnerChooseBaby;

    // Spacers for status bar and navigation bar
    private View mStatusBarSpacerTop;
    private View mStatusBarSpacer;
    private View mNavigationBarSpacer;

    /**
     * Initializes activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Theme setup is applied before super.onCreate() and setContentView()
        ThemeSettings.setTheme(this);

        super.onCreate(savedInstanceState);

        // Use window flags for edge-to-edge
        Window window = getWindow();

        // Essential flags for transparent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clearing the translucent flags lets the system bars take the colors set by
        // applySystemBarColors instead of a translucent overlay.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Set system UI visibility for edge-to-edge layout
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Enable edge-to-edge (handle insets manually)
        WindowCompat.setDecorFitsSystemWindows(window, false);

        Log.d("SetEventSequenceActivity", "Edge-to-edge setup completed - transparent status/nav bars");

        mSaveData = this.getSharedPreferences(BabyCarePlus.PREFS_NAME, Activity.MODE_PRIVATE);
        mEditor = mSaveData.edit();

        // Check from where this SetEventSequence Activity created
        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // Comes from preferences, not the intent, so it reflects whatever value was last stored
        // under this key.
        mIsFromMain = mSaveData.getBoolean(BabyCarePlus.IS_FROM_MAIN_ACTIVITY, false);
        mCurentBabyID = mBabyId;
        mBabySkin = mSaveData.getInt(String.valueOf(mBabyId), 0); // skin
        // color
        // for
        // current
        // baby
        // id

        // Apply status bar and navigation bar colors for current theme
        ThemeSettings.applySystemBarColors(this, mBabySkin, "SetEventSequenceActivity");

        // Set content view first
        setContentView(R.layout.set_event_sequence_activity);

        // Apply skin-based status bar and navigation bar colors AFTER content view
        ThemeSettings.applySystemBarColors(this, mBabySkin, "SetEventSequenceActivity");

        // Initialize fixed spacers for solid color background
        initializeSpacers();

        // Must run before initSpinner and setListeners, which both use mSpinnerChooseBaby.
        findViews();

        // The database stays open only for these reads; babyInfo is overwritten later by the loop
        // in initSpinner.
        dataCenter = new DataCenter(this);
        dataCenter.openDataBase();
        babyInfo = dataCenter.getBabyInfoByID(mBabyId);
        babyCout = dataCenter.getBabyCount();
        listUris = dataCenter.getAllBabyInfo();
        dataCenter.closeDataBase();
        // initialize
        initSpinner();
        setListeners();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.enable_disable_event));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_launcher_babycare));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Opened from main: clear the tracked activities and start a fresh BabyCareMain.
                // Otherwise finish, unless the spinner stored a different baby id, in which case
                // restart as well.
                if (mIsFromMain)
                {
                    restartBabyCareMain();
                    Intent intent = new Intent(SetEventSequenceActivity.this, BabyCareMain.class);
                    startActivity(intent);
                }
                else
                {
                    // The spinner listener writes BABY_ID, so a value that differs from the id at
                    // creation means the user switched babies here.
                    if (mCurentBabyID == mSaveData.getInt(BabyCarePlus.BABY_ID, 1))
                    {
                        finish();
                    }
                    else
                    {
                        restartBabyCareMain();
                        Intent intent = new Intent(SetEventSequenceActivity.this, BabyCareMain.class);
                        startActivity(intent);
                    }
                }
            }
        });

        mEventNames = getResources().getStringArray(R.array.select_event_filter_array);
        mArtists = new ArrayList<EventItem>();

        // Comma-separated entries, each split on "#" with fields 0, 1 and 3 read. For example,
        // "2#1##0" gives ["2","1","","0"]: name index 2, enabled, fourth field "0". The key
        // carries the baby id, e.g. "1all_event_type_display".
        String[] mEventDisplay = mSaveData.getString(mBabyId + "all_event_type_display",
                BabyCarePlus.EVENT_DISPLAY_INFO).split(",");

        // Reads only the first length-4 entries, so the stored string needs at least that many
        // entries, each with four "#" fields.
        for (int i = 0; i < mEventNames.length - 4; i++)
        {
            EventItem e = new EventItem();
            String[] eventInfo = mEventDisplay[i].split("#");
            // Rows keep the stored order, but each name is looked up by its stored id, so a
            // reordered entry keeps its own name.
            e.setEventName(mEventNames[Integer.parseInt(eventInfo[0])]);
            e.setEventNameId(eventInfo[0]);
            e.setEventEnable(eventInfo[1]);
            mEventEnable[i] = eventInfo[1];
            e.setEventFavoriteOrMore(eventInfo[3]);
            mEventFavoriteOrMore[i] = eventInfo[3];
            mArtists.add(e);
        }

        // The constructor also rebuilds mChecked from mArtists.
        adapter = new EventItemAdapter(mArtists);

        setListAdapter(adapter);

    }

    /**
     * Initialize fixed spacers for solid color background.
     * Set up insets listeners to dynamically adjust spacer heights.
     */
    private void initializeSpacers()
    {
        // Any of the three views may be missing from the layout; each null check then skips that
        // listener.
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacer = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

        // Set up insets listener for top spacer to get system status bar height
        if (mStatusBarSpacerTop != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (view, insets) -> {
                // Setting the height to the top inset makes the spacer cover exactly the status
                // bar area, which then shows the spacer's solid color.
                androidx.core.graphics.Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = statusBarInsets.top;
                view.setLayoutParams(layoutParams);
                view.requestLayout();

                Log.d("SetEventSequenceActivity", "Status bar spacer height: " + statusBarInsets.top);

                // Returning the insets unconsumed lets the other views still receive them.
                return insets;
            });
        }

        // Set up insets listener for inline status bar spacer
        if (mStatusBarSpacer != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (view, insets) -> {
                androidx.core.graphics.Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = statusBarInsets.top;
                view.setLayoutParams(layoutParams);
                view.requestLayout();

                return insets;
            });
        }

        // Set up insets listener for navigation bar spacer
        if (mNavigationBarSpacer != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (view, insets) -> {
                androidx.core.graphics.Insets navigationBarInsets = insets
                        .getInsets(WindowInsetsCompat.Type.navigationBars());

                // Always apply navigation bar spacer to ensure solid color
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // When the navigation bar reports no bottom inset, the spacer collapses to height
                // 0.
                layoutParams.height = navigationBarInsets.bottom;
                view.setLayoutParams(layoutParams);
                view.requestLayout();

                Log.d("SetEventSequenceActivity", "Navigation bar spacer height: " + navigationBarInsets.bottom);

                return insets;
            });
        }

        // Apply skin-based background colors using ThemeSettings utility method
        ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacer, mNavigationBarSpacer, mBabySkin,
                "SetEventSequenceActivity");
    }

    /**
     * Builds parallel name and id arrays from listUris, finds the position of mBabyId and
     * preselects it; this needs babyCout to be no larger than listUris.size().
     */
    protected void initSpinner()
    {
        // initialize baby name and id arrays
        int count = babyCout;

        this.babyNameArray = new String[count];
        this.babyIdArray = new String[count];
        int selectedIndex = 0;
        for (int i = 0; i < count; i++)
        {
            // Also assigns the babyInfo field, so after the loop it holds the last baby in the
            // list.
            BabyInfo babyInfo = this.babyInfo = listUris.get(i);
            babyNameArray[i] = babyInfo.getBabyName();
            // Ids are kept as strings; the spinner listener parses them back with
            // Integer.parseInt.
            babyIdArray[i] = babyInfo.getBabyID() + "";
            if (mBabyId == babyInfo.getBabyID())
            {
                selectedIndex = i;
            }
        }

        ArrayAdapter<CharSequence> babyAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, babyNameArray);
        // Specify the layout to use when the list of choices appears
        babyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        mSpinnerChooseBaby.setAdapter(babyAdapter);
        if (count > 0)
        {
            int adapterCount = babyAdapter.getCount();
            // selectedIndex stays 0 when mBabyId is not found, so this range check only guards the
            // bounds.
            if (selectedIndex < 0 || selectedIndex >= adapterCount)
            {
                selectedIndex = 0; // fallback to first item if id not found
            }
            // The false argument selects the item without animation.
            mSpinnerChooseBaby.setSelection(selectedIndex, false);
        }
    }

    /**
     * Finishes every non-null activity in the shared static ThemeSettings.activityList, then
     * empties it; callers start a new BabyCareMain right after.
     */
    public static void restartBabyCareMain()
    {
        for (int i = 0; i < ThemeSettings.activityList.size(); i++)
        {
            if (null != ThemeSettings.activityList.get(i))
            {
                Activity activity = (Activity) ThemeSettings.activityList.get(i);
                activity.finish();
            }
        }
        ThemeSettings.activityList.clear();
    }

    /**
     * Back follows the same rules as toolbar navigation. Only back with an unchanged baby reaches
     * super for the default finish. Every other path, including any other key, returns true as
     * handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mIsFromMain)
            {
                restartBabyCareMain();
                Intent intent = new Intent(SetEventSequenceActivity.this, BabyCareMain.class);
                startActivity(intent);
            }
            else
            {
                if (mCurentBabyID == mSaveData.getInt(BabyCarePlus.BABY_ID, 1))
                {
                    return super.onKeyDown(keyCode, event);
                }
                else
                {
                    restartBabyCareMain();
                    Intent intent = new Intent(SetEventSequenceActivity.this, BabyCareMain.class);
                    startActivity(intent);
                }
            }
        }
        return true;
    }

    protected void findViews()
    {
        // setSpinnerBackground below uses mBabySkin, which onCreate sets before calling this
        // method.
        mSpinnerChooseBaby = (Spinner) findViewById(R.id.spinner_choose_baby);

        // Apply skin-based background color for baby name spinner with
        // consistent padding
        ThemeSettings.setSpinnerBackground(mBabySkin, mSpinnerChooseBaby);
    }

    protected void setListeners()
    {
        mSpinnerChooseBaby.setOnItemSelectedListener(myChooseBabyListener);

        // The cast needs the layout's list view to be a DragSortListView.
        DragSortListView listView = (DragSortListView) getListView();
        listView.setDropListener(onDrop);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A row click flips only the mChecked flag and redraws. getView then sets the
                // checkbox with its listener detached, so nothing is saved here.
                if (mChecked.get(position) == true)
                {
                    mChecked.set(position, false);
                }
                else
                {
                    mChecked.set(position, true);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
    {
        @Override
        public void drop(int from, int to)
        {
            // Because the adapter wraps mArtists, remove then insert reorders it too: from 0 to 2
            // on [A,B,C] gives [B,C] and then [B,C,A].
            EventItem item = adapter.getItem(from);

            adapter.remove(item);
            adapter.insert(item, to);

            // Flags are positional, so after a move they are rebuilt from each item's eventEnable,
            // which the checkbox listener keeps up to date.
            mChecked.clear();
            mChecked = new ArrayList<Boolean>();

            // set checked list

            for (int i = 0; i < mArtists.size(); i++)
            {
                if (mArtists.get(i).eventEnable.equals("0"))
                {
                    mChecked.add(false);
                }
                else
                {
                    mChecked.add(true);
                }
            }

            // Saves the new order right after the drop.
            saveToSharedPreference();

        }
    };

    /**
     * One parsed display entry; toString returns the name, which ArrayAdapter puts into
     * artist_name_textview.
     */
    private class EventItem
    {
        public String eventEnable;
        public String eventNameId;
        public String eventName;
        public String eventFavoriteOrMore;

        public String getEventEnable()
        {
            return eventEnable;
        }

        public String getEventFavoriteOrMore()
        {
            return eventFavoriteOrMore;
        }

        public String getEventNameId()
        {
            return eventNameId;
        }

        public void setEventEnable(String enable)
        {
            this.eventEnable = enable;
        }

        public void setEventFavoriteOrMore(String favoriteOrMore)
        {
            this.eventFavoriteOrMore = favoriteOrMore;
        }

        public void setEventName(String name)
        {
            this.eventName = name;
        }

        public void setEventNameId(String nameId)
        {
            this.eventNameId = nameId;
        }

        public String toString()
        {
            return eventName;
        }
    }

    private class EventItemAdapter extends ArrayAdapter<EventItem>
    {
        private List<EventItem> items;

        /**
         * Fills mChecked from mArtists rather than from items, so it relies on items being
         * mArtists, as in both calls shown.
         */
        public EventItemAdapter(List<EventItem> items)
        {
            super(SetEventSequenceActivity.this, R.layout.jazz_artist_list_item, R.id.artist_name_textview, items);
            this.items = items;

            mChecked = new ArrayList<Boolean>();
            // setChecked list
            for (int i = 0; i < this.items.size(); i++)
            {
                if (mArtists.get(i).eventEnable.equals("0"))
                {
                    mChecked.add(false);
                }
                else
                {
                    mChecked.add(true);
                }
            }
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // super.getView inflates or reuses the row and sets its text from the item's toString.
            View v = super.getView(position, convertView, parent);

            Boolean checked = mChecked.get(position);

            // Initialize ViewHolder
            if (v != convertView && v != null)
            {
                // Only a newly inflated row gets a holder; a reused convertView already carries
                // one in its tag.
                ViewHolder holder = new ViewHolder();
                holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox_enable);
                v.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) v.getTag();
            // The checkbox id is overwritten with the position so the listener can find its row
            // through buttonView.getId().
            holder.checkBox.setId(position);
            // Detaching the listener before setChecked keeps a recycled row from firing the
            // previous row's listener and saving during binding.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checked);
            holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        // Updates the item's own flag, which onDrop later uses to rebuild
                        // mChecked.
                        getItem(position).setEventEnable("1");
                    }
                    else
                    {
                        getItem(position).setEventEnable("0");
                    }
                    mChecked.set(buttonView.getId(), isChecked);
                    notifyDataSetChanged();

                    saveToSharedPreference();

                }
            });

            return v;
        }
    }

    private class ViewHolder
    {
        public CheckBox checkBox;
    }

    /**
     * Writes the rows in current list order as "id#enable##favoriteOrMore", joined by commas with
     * no trailing comma, e.g. "3#1##0,0#0##1". It also sets a per-baby flag recording that this
     * screen made a change.
     */
    private void saveToSharedPreference()
    {
        StringBuffer mEventDisplay = new StringBuffer();
        for (int i = 0; i < mEventNames.length - 4; i++)
        {
            // mArtists backs the adapter, so e and adapter.getItem(i) are the same row; the enable
            // value comes from mChecked, not eventEnable.
            EventItem e = mArtists.get(i);
            String enable;
            if (mChecked.get(i) == true)
            {
                enable = "1";
            }
            else
            {
                enable = "0";
            }

            // The last index, length - 5, is written without a comma.
            if (i != mEventNames.length - 4
                    - 1)
            {
                mEventDisplay.append(adapter.getItem(i).getEventNameId() + "#" + enable + "#" + "#" + e.getEventFavoriteOrMore()
                        + ",");
            }
            else
            {
                mEventDisplay.append(adapter.getItem(i).getEventNameId() + "#" + enable + "#" + "#" + e.getEventFavoriteOrMore());
            }
        }

        // The key uses mBabyId, which the spinner listener updates, so each baby keeps its own
        // order.
        mEditor.putString(mBabyId + "all_event_type_display", mEventDisplay.toString());
        mEditor.putBoolean(mBabyId + "have_click_enable_event_type", true);
        // commit writes synchronously, so a later read in the spinner listener sees this value.
        mEditor.commit();
    }

    /**
     * Listener for baby selection in spinner
     * Reloads event data when selected baby changes
     */
    AdapterView.OnItemSelectedListener myChooseBabyListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            // Stores the chosen baby as BABY_ID, then rebuilds the list from that baby's stored
            // display string in the same way as onCreate.
            mSaveData = SetEventSequenceActivity.this.getSharedPreferences(BabyCarePlus.PREFS_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSaveData.edit();
            // pos indexes babyIdArray, which parallels the spinner items.
            int selectedBabyId = Integer.parseInt(babyIdArray[pos]);
            editor.putInt(BabyCarePlus.BABY_ID, selectedBabyId);
            editor.commit();

            mBabyId = Integer.parseInt(babyIdArray[pos]);

            mEventNames = getResources().getStringArray(R.array.select_event_filter_array);
            mArtists = new ArrayList<EventItem>();

            String[] mEventDisplay = mSaveData.getString(mBabyId + "all_event_type_display",
                    BabyCarePlus.EVENT_DISPLAY_INFO).split(",");

            for (int i = 0; i < mEventNames.length - 4; i++)
            {
                EventItem e = new EventItem();
                String[] eventInfo = mEventDisplay[i].split("#");
                e.setEventName(mEventNames[Integer.parseInt(eventInfo[0])]);
                e.setEventNameId(eventInfo[0]);
                e.setEventEnable(eventInfo[1]);
                mEventEnable[i] = eventInfo[1];
                e.setEventFavoriteOrMore(eventInfo[3]);
                mEventFavoriteOrMore[i] = eventInfo[3];
                mArtists.add(e);
            }

            // A new adapter replaces the old one; onDrop reads the adapter field, so it follows
            // the new one.
            adapter = new EventItemAdapter(mArtists);

            setListAdapter(adapter);

            // If the spinner has no first child yet, another instance of this activity is started;
            // otherwise the shown text gets the skin's text color.
            if ((TextView) parent.getChildAt(0) == null)
            {
                Intent refresh = new Intent(SetEventSequenceActivity.this, SetEventSequenceActivity.class);
                startActivity(refresh);
            }
            else
            {
                ((TextView) parent.getChildAt(0))
                        .setTextColor(mBabySkin == 0 ? ThemeSettings.textViewColor[0] : ThemeSettings.textViewColor[mBabySkin]);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }

    };

}
