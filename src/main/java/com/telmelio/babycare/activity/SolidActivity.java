/*
 * Lets the user create or edit one solid-food event: an amount, a set of food kinds, a note and a
 * start date and time. onCreate reads the baby id and theme skin from preferences and sets up an
 * edge-to-edge window. It then inflates the layout, finds the views and wires the listeners before
 * initializeValues loads or creates the event from the intent extras. Amounts are stored in grams
 * and shown in the unit held in the "solid_unit" preference. The chosen food kinds are summed into
 * the event's subtype and decoded back into checkboxes by showFood. Saving goes through saveData,
 * which inserts or updates through mDataCenter, and onResume reloads everything when the baby or
 * the unit changed while the screen was hidden.
 */
package com.telmelio.babycare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.SolidUnit;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Edit screen for solid-food events, building on BaseEventActivity for the calendars, date and
 * time pickers, the data center and the saved preferences.
 */
public class SolidActivity extends BaseEventActivity {

    /**
     * mBabySkin indexes the ThemeSettings arrays, so it must stay within their range; it is read
     * from a preference keyed by the baby id written as text.
     */
    protected int mBabyID, mBabySkin;
    private LinearLayout mBottomLayout;
    private Button mButtonStartDate, mButtonStartTime, mButtonSave,
            mButtonCancel, mButtonAmountUnit;
    private TextView mTextViewAmountUnit;
    private EditText mEditTextSolidValue, mEditTextNote;
    /**
     * The event being edited: a new Event when the intent carries no id, otherwise the stored one
     * loaded by id.
     */
    private Event mSolidFoodEvent;
    private Context mContext;
    private SimpleDateFormat mDateFormat;
    private EventType mEventType = EventType.SOLID;
    /**
     * -1 marks a new event; any other value is the id of an existing event to edit.
     */
    private int mEventId;
    /**
     * mSubEventType holds the combined food-kind value and starts at 3 until a preference or the
     * loaded event replaces it; mSolidUnit is an index into SolidUnit.values().
     */
    private int mSubEventType = 3, mActivityId, mSolidUnit;
    /**
     * Stored amount of a loaded event, in grams; left at 0 for new events.
     */
    private float mAmount;
    /**
     * Set by saveData, false only when the amount text fails the legality check, so the save
     * button stays on this screen.
     */
    private boolean mDataSaved;
    private CheckBox mCheckBoxCereal, mCheckBoxFruit, mCheckBoxVegetable,
            mCheckBoxMeat, mCheckBoxOther, mCheckBoxPasta, mCheckBoxDairy,
            mCheckBoxFish, mCheckBoxEgg, mCheckBoxBread;
    private ScrollView mScrollView;
    private LinearLayout mLinearLayoutCheckBox;

    // Spacer views for edge-to-edge insets
    private View mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer;
    
    /**
     * One bit per food kind, matched against the numbers showFood gets from decoding
     * mSubEventType; for example CEREAL plus MEAT gives 1 + 8 = 9.
     */
    private final int CEREAL = 1, FRUIT = 1 << 1, VEGETABLE = 1 << 2,
            MEAT = 1 << 3, PASTA = 1 << 4, DAIRY = 1 << 5, FISH = 1 << 6,
            EGG = 1 << 7, BREAD = 1 << 8, OTHER = 1 << 9;

    /**
     * Shared handler for the five buttons registered in setListeners, dispatched on the view id.
     */
    View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_solidfood_start_datepicker) {
                showDatePickerDialog(mButtonStartDate, false);
            } else if (id == R.id.btn_solidfood_start_timepicker) {
                showTimePickerDialog(mButtonStartTime, false);
            } else if (id == R.id.btn_solid_ok) {
                // Save runs first; navigation below happens only if mDataSaved is still true
                // afterwards.
                saveData();
                if (!mDataSaved) {
                    return;
                }
                // The continue dialog is offered only when a paused event exists and the screen
                // was opened with activityId 1; every other case returns straight to the main
                // screen.
                if (isHavePausedEvent() && mActivityId == 1) {
                    showContinueDialog(mContext, mActivityId);
                } else {
                    backToMain(mContext, mActivityId);
                }
            } else if (id == R.id.btn_solid_cancel) {
                backToMain(mContext, mActivityId);
            } else if (id == R.id.btn_solid_amount_unit) {
                // Opens the measurement settings page. When the user comes back, onResume sees any
                // change to "solid_unit" and redraws the amount in the new unit.
                Intent intent = new Intent();
                intent.setClass(SolidActivity.this, SettingsActivity.class);
                intent.putExtra(SettingsActivity.EXTRA_FRAGMENT, SettingsActivity.FRAGMENT_MEASUREMENTS);
                intent.putExtra("amount_unit", mBabySkin);
                startActivity(intent);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Apply the theme for this activity
        ThemeSettings.setTheme(this);
        super.onCreate(savedInstanceState);

        // Load mBabySkin before view initialization
        SharedPreferences sharedPref = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        // Defaults to baby 1 and skin 0; baby 2, for example, reads its skin from the key "2".
        mBabyID = sharedPref.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = sharedPref.getInt(mBabyID + "", 0);
        android.util.Log.d("SolidActivity", "mBabySkin loaded: " + mBabySkin);

        // Edge-to-edge window setup
        final Window window = getWindow();

        // Required for the window to paint the system bar backgrounds itself once the translucent
        // flags are cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Make status bar and navigation bar completely transparent
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                         WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Lay out content behind the status and navigation bars
        window.getDecorView().setSystemUiVisibility(
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Let the app handle window insets itself
        WindowCompat.setDecorFitsSystemWindows(window, false);

        android.util.Log.d("SolidActivity", "Edge-to-edge setup completed - transparent status/nav bars");

        // setContentView must come before findViews, and both must run before initializeSpacers
        // and setListeners, which use the found views.
        setContentView(R.layout.solid_activity_edit);
        findViews();

        // Initialize edge-to-edge spacer views for insets
        initializeSpacers();

        setListeners();

        // Pass insets through unchanged for the root layout
        View content = findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ViewGroup contentGroup = (ViewGroup) content;
            if (contentGroup.getChildCount() > 0) {
                ViewCompat.setOnApplyWindowInsetsListener(contentGroup.getChildAt(0), (v, windowInsets) -> windowInsets);
            }
        }

        // Runs last because initViewValues writes into the views found above.
        initializeValues();
    }


    @Override
    protected void initializeValues() {
        // Order matters: initGlobalValues creates or loads mSolidFoodEvent, setStartAndEndCalendar
        // reads its start time, and initViewValues shows the calendar's values.
        initGlobalValues();
        setStartAndEndCalendar(mSolidFoodEvent);
        initViewValues();
    }

    /**
     * Initialize edge-to-edge spacer views with WindowInsets
     */
    private void initializeSpacers() {
        // Find spacer views
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        // Each spacer is optional; only the ones present in the layout are resized below.
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

        // Skip if spacers not found (optional implementation)
        if (mStatusBarSpacerTop == null && mStatusBarSpacerInline == null && mNavigationBarSpacer == null) {
            // With no spacer in the layout at all, no insets listener is installed.
            return;
        }

        android.util.Log.d("SolidActivity", "Setting up spacer insets listener");

        // The listener is on the scroll view. Both top spacers take the status bar height and the
        // bottom spacer takes the navigation bar height, so a 24 px status bar gives each top
        // spacer a height of 24.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.scrollview), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars());

            android.util.Log.d("SolidActivity", "WindowInsets - status bar height: " + insets.top + ", nav bar height: " + insets.bottom);

            // Update spacer heights based on system insets
            if (mStatusBarSpacerTop != null) {
                ViewGroup.LayoutParams params = mStatusBarSpacerTop.getLayoutParams();
                params.height = insets.top;
                mStatusBarSpacerTop.setLayoutParams(params);
                android.util.Log.d("SolidActivity", "Updated status_bar_spacer_top height: " + insets.top);
            }

            if (mStatusBarSpacerInline != null) {
                ViewGroup.LayoutParams params = mStatusBarSpacerInline.getLayoutParams();
                params.height = insets.top;
                mStatusBarSpacerInline.setLayoutParams(params);
                android.util.Log.d("SolidActivity", "Updated status_bar_spacer_inline height: " + insets.top);
            }

            if (mNavigationBarSpacer != null) {
                ViewGroup.LayoutParams params = mNavigationBarSpacer.getLayoutParams();
                params.height = insets.bottom;
                mNavigationBarSpacer.setLayoutParams(params);
                android.util.Log.d("SolidActivity", "Updated navigation_bar_spacer height: " + insets.bottom);
            }

            // Apply baby theme colors to spacers
            ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, "SolidActivity");

            // Returning the insets unconsumed lets the child views receive them too.
            return windowInsets;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the event and the displayed values when another baby was selected or the solid
        // unit changed while this screen was hidden, for example in the settings opened by the
        // unit button.
        if (mSaveData.getInt(BabyCarePlus.BABY_ID, 1) != mBabyId
                || mSaveData.getInt("solid_unit", 0) != mSolidUnit) {
            initializeValues();
        }
        // The theme is reapplied on every resume, so a skin change made elsewhere shows at once.
        setViewBackground();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.event_chart_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Intent intent;
        // Respond to the action bar's Up/Home button
        if (itemId == android.R.id.home) {
            Intent upIntent = new Intent(this, BabyCareMain.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
        } else if (itemId == R.id.copy_last_record) {
            // Copies the most recent stored event of the solid type into the form.
            Event lastEvent = mBabyCarePlus.getEventStatusInfo(mEventType).getLastEvent();
            if (lastEvent != null) {
                // With activityId 3 the event keeps its own day but takes the current hour and
                // minute; an event at 14:00 copied at 09:15 moves to 09:15 on the same day.
                if (mActivityId == 3) {
                    mStartCalendar = Calendar.getInstance();
                    int minute = mStartCalendar.get(Calendar.MINUTE);
                    int hour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
                    mStartCalendar.setTimeInMillis(mSolidFoodEvent.getStartTime());
                    mStartCalendar.get(Calendar.YEAR);
                    mStartCalendar.get(Calendar.MONTH);
                    mStartCalendar.get(Calendar.DATE);
                    mStartCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    mStartCalendar.set(Calendar.MINUTE, minute);

                    mSolidFoodEvent.setStartTime(mStartCalendar.getTimeInMillis());
                    mStartCalendar.setTimeInMillis(mSolidFoodEvent.getStartTime());
                    mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
                    mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));

                }
                // Subtype, amount and note come from the last event. The amount is converted from
                // grams into the current unit and formatted with two decimals, and a null note
                // leaves the note field unchanged.
                mSubEventType = lastEvent.getSubType();
                mEditTextSolidValue.setText(PublicFunction
                        .formatDecimaltoPercent(Events.getSolidAmountByUnit(
                                SolidUnit.G, SolidUnit.values()[mSolidUnit],
                                lastEvent.getAmount()), "##0.00"));
                if (lastEvent.getNote() != null) {
                    mEditTextNote.setText(lastEvent.getNote());
                } else {
                    Log.v("note", "null");
                }
                // Redraws the checkboxes from the copied subtype.
                showFood();
                Toast.makeText(mContext, (getResources().getString(R.string.duplicated_from_the_last_record)), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, (getResources().getString(R.string.can_not_duplicate_events)), Toast.LENGTH_SHORT).show();

            }// end else
        } else if (itemId == R.id.menu_sitch_chart) {
            intent = new Intent(this, EventStatisticalCharts.class);
            intent.putExtra("showEventType", 2);
            startActivity(intent);
        } else if (itemId == R.id.menu_chart_history) {
            BabyCareMain.restartBabyCareMain();
            intent = new Intent(this, History.class);
            intent.putExtra("history_category_type", mEventType.getValue());
            startActivity(intent);
        }
        return true;
    }// end onOptionsItemSelected

    /**
     * Rereads the baby id and skin from mSaveData and themes every layout, field, button and
     * checkbox with that skin index.
     */
    private void setViewBackground() {
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSaveData.getInt(mBabyID + "", 0);
        mLinearLayoutCheckBox
                .setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
        mBottomLayout
                .setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        ThemeSettings.setBackground(mScrollView, mBabySkin);

        ThemeSettings.setEditTextColor(mBabySkin, mEditTextNote);
        ThemeSettings.setEditTextColor(mBabySkin, mEditTextSolidValue);

        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartDate);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartTime);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonAmountUnit);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonSave);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancel);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxBread);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxCereal);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxDairy);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxEgg);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxFish);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxFruit);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxMeat);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxOther);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxPasta);
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxVegetable);
        mButtonSave.setTextColor(Color.WHITE);
        mButtonCancel.setTextColor(Color.WHITE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * For an existing event this fills the note and the amount, converted from grams to the
     * display unit; an amount of 0 leaves the field empty with a "0.00" hint. A new event leaves
     * both fields as they are.
     */
    private void initViewValues() {
        if (mEventId != -1) {
            mEditTextNote.setText(mSolidFoodEvent.getNote());
            if (mAmount != 0) {
                mEditTextSolidValue.setText(PublicFunction
                        .formatDecimaltoPercent(Events.getSolidAmountByUnit(
                                SolidUnit.G, SolidUnit.values()[mSolidUnit],
                                mAmount), "##0.00"));
            } else {
                mEditTextSolidValue.setHint("0.00");
            }
        }
        mButtonStartDate.setText(mDateFormat.format(mStartCalendar.getTime()));
        mButtonStartTime.setText(TimeFormatter.getBtnDurationTxt(0, mIs24HoursFormat, mStartCalendar));
        mTextViewAmountUnit.setText(Events.getSolidUnit(mContext, mSolidUnit));
        mEditTextSolidValue.setHint("0.00");
        ThemeSettings.setBackground(mScrollView, mBabySkin);
        // Checks the boxes that match mSubEventType, which initGlobalValues set from the
        // preference or from the loaded event.
        showFood();
    }

    /**
     * Reads the intent extras, so the intent must carry at least one extra, because getExtras
     * returns null when there are none. It also builds the date format from the user's date
     * preference.
     */
    private void initGlobalValues() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mEventId = bundle.getInt("id", -1);

        SharedPreferences prefs = getSharedPreferences(BabyCarePlus.PREFS_NAME,
                0);
        mDateFormat = new SimpleDateFormat(TimeFormatter.getDateFormat(prefs
                .getInt(Preferences.DATE_FORMAT, 0), false));
        // Defaults to 1 when the caller passes no activityId.
        mActivityId = bundle.getInt("activityId", 1);

        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mSolidUnit = mSaveData.getInt("solid_unit", 0);
        // A new event takes its subtype from "default_solid_type", falling back to 3. Start and
        // end come from the "StartDate" extra, or from the current time when that extra is absent.
        if (mEventId == -1) {
            mSolidFoodEvent = new Event();
            mSubEventType = mSaveData.getInt("default_solid_type", 3);
             mSolidFoodEvent.setStartTime(bundle.getLong("StartDate", System.currentTimeMillis()));
             mSolidFoodEvent.setEndTime(bundle.getLong("StartDate", System.currentTimeMillis()));
        } else {
            // An existing event supplies the stored amount and subtype shown by initViewValues and
            // showFood.
            mSolidFoodEvent = mDataCenter.getEventByID(mEventId);
            mAmount = mSolidFoodEvent.getAmount();
            mSubEventType = mSolidFoodEvent.getSubType();

        }
        // mContext is used later for dialogs, toasts and unit labels, so it must be set before
        // initViewValues runs.
        mContext=this;
    }

    @Override
    protected void setListeners() {
        mButtonStartDate.setOnClickListener(mBtnOnClickListener);
        mButtonStartTime.setOnClickListener(mBtnOnClickListener);
        mButtonSave.setOnClickListener(mBtnOnClickListener);
        mButtonCancel.setOnClickListener(mBtnOnClickListener);
        mButtonAmountUnit.setOnClickListener(mBtnOnClickListener);
    }

    @Override
    protected void findViews() {
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_button_bar);
        mLinearLayoutCheckBox = (LinearLayout) findViewById(R.id.checkbox_linear_layout);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mEditTextSolidValue = (EditText) findViewById(R.id.edittxt_solidfood_feed_total);
        mButtonAmountUnit = (Button) findViewById(R.id.btn_solid_amount_unit);
        mTextViewAmountUnit = (TextView) findViewById(R.id.txt_solid_amount_unit);
        mButtonStartDate = (Button) findViewById(R.id.btn_solidfood_start_datepicker);
        mButtonStartTime = (Button) findViewById(R.id.btn_solidfood_start_timepicker);
        mButtonSave = (Button) findViewById(R.id.btn_solid_ok);
        mButtonCancel = (Button) findViewById(R.id.btn_solid_cancel);
        mEditTextNote = (EditText) findViewById(R.id.edittxt_solidfood_note);

        mCheckBoxCereal = (CheckBox) findViewById(R.id.cbox_cereal);
        mCheckBoxFruit = (CheckBox) findViewById(R.id.cbox_fruit);
        mCheckBoxVegetable = (CheckBox) findViewById(R.id.cbox_vegetables);
        mCheckBoxMeat = (CheckBox) findViewById(R.id.cbox_meat);
        mCheckBoxOther = (CheckBox) findViewById(R.id.cbox_other);
        mCheckBoxPasta = (CheckBox) findViewById(R.id.cbox_pasta);
        mCheckBoxDairy = (CheckBox) findViewById(R.id.cbox_dairy);
        mCheckBoxFish = (CheckBox) findViewById(R.id.cbox_fish);
        mCheckBoxEgg = (CheckBox) findViewById(R.id.cbox_egg);
        mCheckBoxBread = (CheckBox) findViewById(R.id.cbox_bread);


    }

    /**
     * Adds the FoodType value of each checked box; with nothing checked the result is 0, which
     * saveData stores as the subtype.
     */
    private int getFoodSumValue() {
        int foodValues = 0;

        if (mCheckBoxCereal.isChecked())
            foodValues += EnumManager.FoodType.Cereal.getValue();
        if (mCheckBoxFruit.isChecked())
            foodValues += EnumManager.FoodType.Fruit.getValue();
        if (mCheckBoxVegetable.isChecked())
            foodValues += EnumManager.FoodType.Vegetable.getValue();
        if (mCheckBoxMeat.isChecked())
            foodValues += EnumManager.FoodType.Meat.getValue();
        if (mCheckBoxPasta.isChecked())
            foodValues += EnumManager.FoodType.Pasta.getValue();
        if (mCheckBoxDairy.isChecked())
            foodValues += EnumManager.FoodType.Dairy.getValue();
        if (mCheckBoxFish.isChecked())
            foodValues += EnumManager.FoodType.Fish.getValue();
        if (mCheckBoxEgg.isChecked())
            foodValues += EnumManager.FoodType.Egg.getValue();
        if (mCheckBoxBread.isChecked())
            foodValues += EnumManager.FoodType.Bread.getValue();
        if (mCheckBoxOther.isChecked())
            foodValues += EnumManager.FoodType.Other.getValue();

        return foodValues;
    }

    /**
     * Clears every box first so that nothing from an earlier subtype remains. It then checks only
     * the kinds that Events.getSubDivisionByNumber reports for mSubEventType.
     */
    private void showFood() {
        mCheckBoxCereal.setChecked(false);
        mCheckBoxFruit.setChecked(false);
        mCheckBoxVegetable.setChecked(false);
        mCheckBoxMeat.setChecked(false);
        mCheckBoxPasta.setChecked(false);
        mCheckBoxDairy.setChecked(false);
        mCheckBoxFish.setChecked(false);
        mCheckBoxEgg.setChecked(false);
        mCheckBoxBread.setChecked(false);
        mCheckBoxOther.setChecked(false);

        Object[] objectArray = Events.getSubDivisionByNumber(mSubEventType);
        // A null result leaves all boxes unchecked.
        if (objectArray == null) return; // no subdivision data

        for (int i = 0; i < objectArray.length; i++) {
            // Each element is parsed from its text, so a non-numeric element throws; numbers that
            // match no flag are skipped.
            switch (Integer.parseInt(objectArray[i].toString())) {
            case CEREAL:
                mCheckBoxCereal.setChecked(true);
                break;
            case FRUIT:
                mCheckBoxFruit.setChecked(true);
                break;
            case VEGETABLE:
                mCheckBoxVegetable.setChecked(true);
                break;
            case MEAT:
                mCheckBoxMeat.setChecked(true);
                break;
            case PASTA:
                mCheckBoxPasta.setChecked(true);
                break;
            case DAIRY:
                mCheckBoxDairy.setChecked(true);
                break;
            case FISH:
                mCheckBoxFish.setChecked(true);
                break;
            case EGG:
                mCheckBoxEgg.setChecked(true);
                break;
            case BREAD:
                mCheckBoxBread.setChecked(true);
                break;
            case OTHER:
                mCheckBoxOther.setChecked(true);
                break;

            }// end switch
        }

    }
    /**
     * Writes the form into mSolidFoodEvent and stores it; on invalid amount text it only shows a
     * toast and clears mDataSaved.
     */
    private void saveData() {
        float amount = 0F;
        mDataSaved = true;
        String solidTotalValue = mEditTextSolidValue.getText().toString();

        // Adds a leading zero to input that starts with a decimal separator, so ".5" becomes "0.5"
        // and ",5" becomes "0,5".
        if (solidTotalValue.indexOf(",") == 0 || solidTotalValue.indexOf(".") == 0) {
            solidTotalValue = "0" + solidTotalValue;
        }

        if (PublicFunction.isTextIllegal(solidTotalValue)) {
            super.showShortToast(getString(R.string.number_illegal));
            mDataSaved = false;
            return;
        }

        // An empty field keeps the amount at 0.
        if (solidTotalValue.length() > 0) {
            amount = PublicFunction.getFeedSolidAmount(solidTotalValue);
        }

        // Converts from the display unit to grams, the reverse of the conversion in
        // initViewValues, so amounts are always stored in grams.
        float finalAmount = Events.getSolidAmountByUnit(
                SolidUnit.values()[mSolidUnit], SolidUnit.G, amount);
        // The checkboxes overwrite any subtype loaded or copied earlier.
        mSubEventType = getFoodSumValue();

        mSolidFoodEvent.setBabyID(mBabyId);
        mSolidFoodEvent.setNote(mEditTextNote.getText().toString());
        mSolidFoodEvent.setEventType(mEventType);
        mSolidFoodEvent.setEventStatus(EventStatus.HAPPENDED_LASTEST);
        mSolidFoodEvent.setSubType(mSubEventType);
        // Create and update times are both set to now on every save, updates included.
        mSolidFoodEvent.setCreateTime(System.currentTimeMillis());
        mSolidFoodEvent.setStartTime(mStartCalendar.getTimeInMillis());
        mSolidFoodEvent.setUpdateTime(System.currentTimeMillis());
        mSolidFoodEvent.setAmount(finalAmount);
        mSolidFoodEvent.setRecordStatus(EnumManager.RecordStatus.NORMAL);
        // A new event is inserted. An existing one is inserted again as a new record when
        // activityId is 3, and updated in place otherwise.
        if (mEventId == -1) // new an event to save
        {
            mDataCenter.insertEvent(mSolidFoodEvent);
        } else {
            if (mActivityId == 3) {
                mDataCenter.insertEvent(mSolidFoodEvent);
            } else {
                mDataCenter.updateEvent(mSolidFoodEvent);
            }
        }
        // Writes the current unit back to "solid_unit" before the history is refreshed.
        saveUnit();
        refreshHistory();
    }


    private void saveUnit() {
        SharedPreferences prefs = getSharedPreferences(BabyCarePlus.PREFS_NAME,
                0);
        SharedPreferences.Editor itemEditor = prefs.edit();
        itemEditor.putInt("solid_unit", mSolidUnit);
        // commit writes the preference synchronously before returning.
        itemEditor.commit();
    }

    @Override
    protected void setStartAndEndCalendar(Event event) {
        mStartCalendar
                .setTimeInMillis((mSolidFoodEvent.getStartTime() == 0) ? System
                        .currentTimeMillis() : mSolidFoodEvent.getStartTime());
        mEndCalendar.setTimeInMillis(System.currentTimeMillis());
    }

}
