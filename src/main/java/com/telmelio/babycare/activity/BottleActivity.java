/*
 * Records a bottle feeding, in either a basic mode that saves a start time and an amount with no
 * end time, or an advanced mode that shows the duration area with finish and delete bars. onCreate
 * themes the window edge to edge, finds views, sizes the bar spacers from window insets and wires
 * listeners before initializeValues runs. onResume restarts the screen if another baby has been
 * selected, picks the mode from the event's state and the saved "currentMode" preference, and
 * shows the amount in the current feed unit. The typed amount lives as a text note on
 * mHaveDurationTimeEvent and becomes a millilitre amount through getLiguidAmount in onPause and
 * saveData.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Events;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields used here but not declared here, such as mEventId, mEventStatus, mHaveDurationTimeEvent,
 * mSaveData and the two mode radio buttons, come from the superclass chain; this class reads and
 * updates them.
 */
public class BottleActivity extends BaseHaveDurationTimeEventActivity {

    private TextView mTextViewStartTime, mTextViewEndTime;
    private LinearLayout mBottonLinearLayout;
    private CheckBox mCheckBoxSetMode;
    private Button mButtonAmountUnit, mButtonAmount;
    private RelativeLayout mDurationRelativeLayout, mRelativeLayoutDurationShow;
    private LinearLayout mLinearLayoutBasicMode;
    private Button mButtonSaveInBaseMode, mButtonCancelInBaseMode;
    private LinearLayout mLinearLayoutDeleteButton, mLinearLayoutFinishButtom, mLinearLayoutSaveButton;
    /**
     * mFeedLiquidUnit indexes EnumManager.LiquidUnit.values(). mModeId mirrors the "currentMode"
     * preference: 1 makes advanced the default mode for new events, 0 makes basic the default.
     */
    private int mFeedLiquidUnit = 0, mModeId = 0;
    /**
     * The amount as text in the display unit, not in millilitres; it stays empty until one is
     * entered or rendered.
     */
    private String mAmountNote = "";
    /**
     * mBabySkin is the theme index stored for the current baby and selects entries in
     * ThemeSettings tables. The field mBabyId, spelled differently, belongs to the superclass
     * chain.
     */
    protected int mBabyID, mBabySkin;

    // 狀態列和導航列間隔 View
    private View mStatusBarSpacerTop;
    private View mNavigationBarSpacer;

    /**
     * Read from the event in onResume; the event keeps amounts in millilitres, because
     * getLiguidAmount converts to ML before storing.
     */
    private float mFeedAmounts;
    /**
     * Created in onResume before any setChecked call there, so the checkbox listener that writes
     * through it has an editor.
     */
    private SharedPreferences.Editor mSaveDataEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are loaded first because the skin read here is used by the inset listener
        // and by setViewBackground.
        mSaveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // The skin key is the baby id as text, so baby 2 reads its skin from key "2", with 0 when
        // unset.
        mBabySkin = mSaveData.getInt(mBabyID + "", 0);

        // Android applies a theme only to views inflated after it is set, so this must precede
        // setContentView.
        ThemeSettings.setTheme(this);

        // 設置 edge-to-edge 並允許內容延伸到窗口邊緣
        Window window = getWindow();
        // These flags let content draw behind the status and navigation bars, so the spacer views
        // must pad it back out by the inset sizes.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // 確保窗口不是為 fitsSystemWindows 設置的
        WindowCompat.setDecorFitsSystemWindows(window, false);

        setContentView(R.layout.bottle_activity_edit);
        // findViews must run before initializeSpacers and setListeners, which use the spacer and
        // button fields it fills.
        findViews();
        initializeSpacers();
        setListeners();

        // mEventType and mBabyId are set before initializeValues; onResume later compares mBabyId
        // with the stored baby id to detect a switch.
        mEventType = EnumManager.EventType.BOTTLE;
        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        initializeValues();

        // 確保內容區域正確處理窗口插入
        // 使用 requestApplyInsets() 確保 WindowInsets 被正確分發
        View contentLayout = findViewById(R.id.layout_tab_content);
        if (contentLayout != null) {
            ViewCompat.requestApplyInsets(contentLayout);
        }

        // 確保根視圖能正確接收並分發 WindowInsets
        View rootView = findViewById(android.R.id.content);
        if (rootView instanceof ViewGroup) {
            ViewGroup rootContainer = (ViewGroup) rootView;
            if (rootContainer.getChildCount() > 0) {
                View mainContent = rootContainer.getChildAt(0);
                // Replaces the first content child's default inset handling with one that hands
                // the insets back untouched.
                ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, insets) -> {
                    // 將 insets 原樣傳回
                    return insets;
                });
            }
        }
    }

    /**
     * Sizes up to three optional spacers from one listener on the scroll view: the two status
     * spacers take the top system-bar inset and the navigation spacer takes the bottom one.
     */
    private void initializeSpacers() {
        // 處理狀態列和導航列的插入
        View statusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

        // The listener is only installed when the layout holds at least one spacer.
        if (statusBarSpacerTop != null || statusBarSpacerInline != null || navigationBarSpacer != null) {
            Log.d("BottleActivity", "Setting up spacer insets listener");
            View scrollViewForInsets = findViewById(R.id.scrollview);
            ViewCompat.setOnApplyWindowInsetsListener(scrollViewForInsets, (v, insets) -> {
                // 獲取狀態列和導航列的 insets
                Insets systemBarsInsets =
                        insets.getInsets(WindowInsetsCompat.Type.systemBars());

                Log.d("BottleActivity",
                        "WindowInsets - status bar height: " + systemBarsInsets.top
                                + ", nav bar height: " + systemBarsInsets.bottom);

                // 設定上方 spacer 的高度為狀態列高度
                if (statusBarSpacerTop != null) {
                    ViewGroup.LayoutParams topParams = statusBarSpacerTop.getLayoutParams();
                    // For example, a 63 px status bar makes this spacer 63 px tall.
                    topParams.height = systemBarsInsets.top;
                    statusBarSpacerTop.setLayoutParams(topParams);
                    Log.d("BottleActivity", "Updated status_bar_spacer_top height: " + systemBarsInsets.top);
                }

                // 設定內嵌 spacer 的高度為狀態列高度
                if (statusBarSpacerInline != null) {
                    ViewGroup.LayoutParams inlineParams = statusBarSpacerInline.getLayoutParams();
                    inlineParams.height = systemBarsInsets.top;
                    statusBarSpacerInline.setLayoutParams(inlineParams);
                    Log.d("BottleActivity", "Updated status_bar_spacer_inline height: " + systemBarsInsets.top);
                }

                // 設定導航列 spacer 的高度為導航列高度
                if (navigationBarSpacer != null) {
                    ViewGroup.LayoutParams navParams = navigationBarSpacer.getLayoutParams();
                    navParams.height = systemBarsInsets.bottom;
                    navigationBarSpacer.setLayoutParams(navParams);
                    Log.d("BottleActivity", "Updated navigation_bar_spacer height: " + systemBarsInsets.bottom);
                }

                // 每次 insets 回調後都重新應用顏色
                ThemeSettings.applySpacerColors(
                        statusBarSpacerTop,
                        statusBarSpacerInline,
                        navigationBarSpacer,
                        mBabySkin,
                        "BottleActivity"
                );

                // Returning the insets unconsumed lets listeners further down, such as those from
                // setListeners, still see them.
                return insets;
            });

            // 觸發一次 insets 分發
            View scrollView = findViewById(R.id.scrollview);
            if (scrollView != null) {
                // Requests a dispatch right away so the spacers get their sizes before the first
                // layout pass.
                ViewCompat.requestApplyInsets(scrollView);
            }
        }

        // 確保內容區塊可接收 WindowInsets 以進行分發
        View contentLayout = findViewById(R.id.content_layout);
        if (contentLayout != null) {
            // A pass-through listener so this block forwards the insets it receives.
            ViewCompat.setOnApplyWindowInsetsListener(contentLayout, (v, insets) -> {
                return insets;
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int goToBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // 切換寶貝
        if (goToBabyID != mBabyId) {
            int nowEventId = mDataCenter.getNowEventId(goToBabyID, mEventType.getValue());
            Intent localIntent = new Intent(this, BottleActivity.class);
            Bundle localBundle = new Bundle();
            localBundle.putInt("id", nowEventId);
            localBundle.putInt("activityId", 1);
            localIntent.putExtras(localBundle);
            finish();

            // The size is taken before the loop; entries that are null are skipped, and the list
            // is cleared only after all are finished.
            int limitNum = ThemeSettings.activityList.size();
            BabyCarePlus.isMainBackClick = true;
            for (int i = 0; i < limitNum; i++) {

                if (ThemeSettings.activityList.get(i) != null) {
                    ((Activity) ThemeSettings.activityList.get(i)).finish();
                }
            }
            ThemeSettings.activityList.clear();

            startActivity(localIntent);
        }
        mSaveDataEditor = mSaveData.edit();
        // Falls back to 900000 when the bottle duration setting has never been saved.
        mDefaultDuration = mSaveData.getLong("duration_bottle_setting", 900000L);

        mModeId = mSaveData.getInt("currentMode", 0);
        Log.e("WhichMode: ", mModeId + "");

        // With no event id, the radio choice follows the saved default mode and the checkbox
        // starts ticked, marking that choice as the default.
        if (mEventId == -1) {
            if (mModeId == 1) {
                mRadioButtonAdvancedMode.setChecked(true);
                setAdvancedViewVisible();
                mCheckBoxSetMode.setChecked(true);
            } else {
                mRadioButtonBasicMode.setChecked(true);
                setAdvancedViewInvisible();
                mCheckBoxSetMode.setChecked(true);
            }
        } else {
            // An existing event in any status other than HAPPENDED_LASTEST opens in advanced mode;
            // the checkbox is ticked only if advanced is the default.
            if (mHaveDurationTimeEvent.getEventStatus() != EnumManager.EventStatus.HAPPENDED_LASTEST) {
                mRadioButtonAdvancedMode.setChecked(true);
                mCheckBoxSetMode.setChecked(mModeId == 1);
                setAdvancedViewVisible();

            } else {
                // saveData zeroes the end time in basic mode, so a finished event with end time 0
                // reopens in basic mode with advanced disabled. A nonzero end time opens advanced
                // and hides the mode chooser.
                if (mHaveDurationTimeEvent.getEndTime() == 0) {
                    mRadioButtonBasicMode.setChecked(true);
                    setAdvancedViewInvisible();
                    mRadioButtonAdvancedMode.setEnabled(false);

                } else {
                    mRadioButtonAdvancedMode.setChecked(true);
                    setAdvancedViewVisible();
                    mLinearLayoutModeChoose.setVisibility(View.GONE);
                }
            }
        }
        mDefaultDuration = mSaveData.getLong("duration_bottle_setting", 900000L);

        // The unit is re-read here because it may have been changed in the measurement settings
        // opened from the unit button.
        mFeedLiquidUnit = mSaveData.getInt("feed_unit", 0);
        mFeedAmounts = mHaveDurationTimeEvent.getAmount();

        mModeId = mSaveData.getInt("currentMode", 0);
        Log.e("WhichMode: ", mModeId + "");

        // 設定模式勾選框
        if (mRadioButtonBasicMode.isChecked() && mModeId == 0) {
            mCheckBoxSetMode.setChecked(true);
        } else if (mRadioButtonAdvancedMode.isChecked() && mModeId == 1) {
            mCheckBoxSetMode.setChecked(true);
        }

        if (mEventId == -1) {
            // Only a note that already holds text is re-rendered, from the event's millilitre
            // amount into the current unit, so a unit change shows the converted value.
            if (mAmountNote.length() > 0) {
                mAmountNote = PublicFunction.formatDecimaltoPercent(Events
                        .getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit
                                .values()[mFeedLiquidUnit], mHaveDurationTimeEvent
                                .getAmount()), "##0.00");
            }
            // An empty note shows "0.00" followed by the unit label.
            mButtonAmount.setText((mAmountNote.length() > 0 ? mAmountNote : "0.00") + " " + Events.getFeedUnit(this, mFeedLiquidUnit));

            // For a new event that is running or paused, the note and button are rebuilt from the
            // stored millilitre amount in the current unit.
            if (mEventStatus == EnumManager.EventStatus.HAPPENDING || mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
                if (mFeedAmounts != 0) {
                    String tmpStr = PublicFunction.formatDecimaltoPercent(Events
                            .getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit
                                            .values()[mFeedLiquidUnit], mFeedAmounts),
                            "##0.00");

                }

                mAmountNote = PublicFunction.formatDecimaltoPercent(Events
                        .getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit
                                .values()[mFeedLiquidUnit], mHaveDurationTimeEvent
                                .getAmount()), "##0.00");
                if (!mAmountNote.equals("") && mAmountNote != null) {
                    mButtonAmount.setText(PublicFunction
                            .formatDecimaltoPercent(Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit
                                            .values()[mFeedLiquidUnit], mHaveDurationTimeEvent
                                            .getAmount()),
                                    "##0.00") + " " + Events.getFeedUnit(this, mFeedLiquidUnit));
                }
            }
        } else {
            if (mFeedAmounts != 0) {
                String tmpStr = PublicFunction.formatDecimaltoPercent(Events
                        .getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mFeedLiquidUnit], mFeedAmounts),
                        "##0.00");

            }

            // For an existing event, the note is always rebuilt from the event's millilitre amount
            // in the current unit.
            mAmountNote = PublicFunction.formatDecimaltoPercent(Events
                    .getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mFeedLiquidUnit], mHaveDurationTimeEvent.getAmount()),
                    "##0.00");
            if (!mAmountNote.equals("") && mAmountNote != null) {
                mButtonAmount
                        .setText(PublicFunction.formatDecimaltoPercent(Events
                                .getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mFeedLiquidUnit], mHaveDurationTimeEvent.getAmount()), "##0.00") + " "
                                + Events.getFeedUnit(this, mFeedLiquidUnit));
            }
        }

        // The rebuilt note is stored back on the event so the dialog hint, onPause and saveData
        // work from the text now on screen.
        mHaveDurationTimeEvent.setAmountNote(mAmountNote);

        // 先把背景色換成新的顏色
        setViewBackground();

    }

    private void setViewBackground() {
        // Baby id and skin are read again so a theme change made in another screen shows on
        // resume.
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSaveData.getInt(mBabyID + "", 0);

        // 依目前寶貝的主題設定各元件的背景與字色

        // 底下的儲存按鈕
        mBottonLinearLayout.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        // 底下完成按鈕
        mLinearLayoutFinishButtom.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        // 按鈕背景
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonAmountUnit);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonAmount);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonSaveInBaseMode);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancelInBaseMode);
        // checkbox的底圖
        ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxSetMode);
        //字型顏色
        mCheckBoxSetMode.setTextColor(ThemeSettings.textViewColor[mBabySkin]);
        ThemeSettings.setTextColor(mTextViewStartTime, mBabySkin);
        ThemeSettings.setTextColor(mTextViewEndTime, mBabySkin);
        // The base-mode save and cancel buttons keep white text whatever the skin.
        mButtonSaveInBaseMode.setTextColor(Color.WHITE);
        mButtonCancelInBaseMode.setTextColor(Color.WHITE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Carries the typed amount over as ML, so onResume shows it in the unit then selected.
        String amountNote = mHaveDurationTimeEvent.getAmountNote();
        // The "0" prefix lets a note starting with a separator, such as ".5", pass the check as
        // "0.5". An illegal note leaves the stored amount as it was and avoids the toast from
        // getLiguidAmount.
        if (amountNote.length() > 0 && !PublicFunction.isTextIllegal("0" + amountNote)) {
            mHaveDurationTimeEvent.setAmount(getLiguidAmount(amountNote));
        }
    }

    /**
     * Get the ui components
     */
    @Override
    protected void findViews() {
        // The superclass lookups run first; fields such as the mode radio buttons are filled
        // below.
        super.findViews();

        // 查找狀態列和導航列間隔 View
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);

        mTextViewStartTime = (TextView) findViewById(R.id.textview_start_time);
        mTextViewEndTime = (TextView) findViewById(R.id.textview_end_time);
        mDurationRelativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_duration_time_show);
        mBottonLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_buttom_button_bar);
        mButtonAmount = (Button) findViewById(R.id.btn_liquid_value);
        mButtonAmountUnit = (Button) findViewById(R.id.btn_liquid_amount_unit);
        mCheckBoxSetMode = (CheckBox) findViewById(R.id.check_choose_mode);
        mRelativeLayoutDurationShow = (RelativeLayout) findViewById(R.id.relative_layout_duration_info);
        //setup mode choose
        mLinearLayoutBasicMode = (LinearLayout) findViewById(R.id.basic_mode);
        mRadioButtonAdvancedMode = (RadioButton) findViewById(R.id.radiobutton_advanced_mode);
        mRadioButtonBasicMode = (RadioButton) findViewById(R.id.radiobutton_basic_mode);
        mButtonSaveInBaseMode = (Button) findViewById(R.id.btn_bottle_ok);
        mButtonCancelInBaseMode = (Button) findViewById(R.id.btn_bottle_cancel);
        mLinearLayoutDeleteButton = (LinearLayout) findViewById(R.id.linearlayout_delete);
        mLinearLayoutFinishButtom = (LinearLayout) findViewById(R.id.linear_layout_bottom_finish_bar);
        // This uses the same id as mBottonLinearLayout, so both fields refer to one view, which
        // setViewBackground themes and the mode methods show or hide.
        mLinearLayoutSaveButton = (LinearLayout) findViewById(R.id.linear_layout_buttom_button_bar);
        mLinearLayoutModeChoose = (LinearLayout) findViewById(R.id.linear_layout_segement_button);
    }

    @Override
    protected void setListeners() {
        // The superclass registers its listeners first; the ones added here cover this layout's
        // own controls.
        super.setListeners();

        // 狀態列間隔高度跟隨狀態列
        View statusBarSpacerTop = mStatusBarSpacerTop;
        if (statusBarSpacerTop != null) {
            // This spacer also follows the status-bar inset alone, on its own inset dispatch, in
            // addition to the scroll view listener from initializeSpacers.
            ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacerTop, (v, insets) -> {
                int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.getLayoutParams().height = top;
                v.requestLayout();
                return insets;
            });
        }

        // 導航列間隔高度跟隨導航列
        View navigationBarSpacer = mNavigationBarSpacer;
        if (navigationBarSpacer != null) {
            ViewCompat.setOnApplyWindowInsetsListener(navigationBarSpacer, (v, insets) -> {
                int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                v.getLayoutParams().height = bottom;
                v.requestLayout();
                return insets;
            });
        }

        mButtonAmount.setOnClickListener(mButtonClickListener);
        mButtonAmountUnit.setOnClickListener(mButtonClickListener);
        mRadioButtonBasicMode.setOnClickListener(mRadioButtonClickListener);
        mRadioButtonAdvancedMode.setOnClickListener(mRadioButtonClickListener);
        mButtonSaveInBaseMode.setOnClickListener(mButtonClickListener);
        mButtonCancelInBaseMode.setOnClickListener(mButtonClickListener);
        // Changes made by setChecked in onResume and the radio listener also reach this listener,
        // but only when the checked state actually changes.
        mCheckBoxSetMode.setOnCheckedChangeListener(mCheckBoxSetModeListener);
    }

    @Override
    protected void saveData(boolean back) {
        // The note is in the display unit, so it is converted to millilitres before the superclass
        // saves the event.
        mAmountNote = mHaveDurationTimeEvent.getAmountNote();
        mHaveDurationTimeEvent.setAmount(getLiguidAmount(mAmountNote));
        if (mRadioButtonBasicMode.isChecked()) {
            // Basic mode stores an end time of 0, which onResume later reads to reopen the event
            // in basic mode.
            mEndCalendar.setTimeInMillis(0);
        }
        super.saveData(back);
    }

    /**
     * Parses the typed text in the display unit and returns millilitres. Empty text gives 0, and
     * illegal text shows a toast and also returns 0.
     */
    private float getLiguidAmount(String amountNotePar) {
        float amount = 0;

        if (amountNotePar.indexOf(",") == 0 || amountNotePar.indexOf(".") == 0) {
            // A leading separator gets a zero, so ",5" becomes "0,5" and ".5" becomes "0.5" before
            // validation.
            amountNotePar = "0" + amountNotePar;
        }

        if (PublicFunction.isTextIllegal(amountNotePar)) {
            Toast.makeText(BottleActivity.this, getString(R.string.number_illegal), Toast.LENGTH_LONG).show();
        } else {
            amount = (amountNotePar.length() > 0) ? PublicFunction.getFeedAmount(amountNotePar) : 0;
            // Converts from the selected unit to ML, the reverse of the conversion used for
            // display in onResume.
            amount = Events.getFeedAmountByUnit(EnumManager.LiquidUnit
                    .values()[mFeedLiquidUnit], EnumManager.LiquidUnit.ML, amount);
        }

        return amount;
    }

    /**
     * Advanced Mode
     */
    private void setAdvancedViewVisible() {
        // Advanced mode shows the duration area with the finish and delete bars and hides the
        // plain save bar.
        mRelativeLayoutDurationShow.setVisibility(View.VISIBLE);
        mLinearLayoutFinishButtom.setVisibility(View.VISIBLE);
        mLinearLayoutDeleteButton.setVisibility(View.VISIBLE);
        mLinearLayoutSaveButton.setVisibility(View.GONE);
    }

    /**
     * Base Mode
     */
    private void setAdvancedViewInvisible() {
        // Basic mode shows its own area and the save bar and hides the duration, finish and delete
        // parts.
        mLinearLayoutBasicMode.setVisibility(View.VISIBLE);
        mRelativeLayoutDurationShow.setVisibility(View.GONE);
        mLinearLayoutFinishButtom.setVisibility(View.GONE);
        mLinearLayoutSaveButton.setVisibility(View.VISIBLE);
        mLinearLayoutDeleteButton.setVisibility(View.GONE);
    }

    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_liquid_value) {
                // When editing a stored event, the latest note is taken from the event so the
                // dialog hint matches what was saved.
                if (mEventId > 0) {
                    mAmountNote = mHaveDurationTimeEvent.getAmountNote();
                }
                showLiquidAmountDialog(mAmountNote);

            } else if (id == R.id.btn_liquid_amount_unit) {
                Intent intent = new Intent();
                intent.setClass(BottleActivity.this, SettingsActivity.class);
                intent.putExtra(SettingsActivity.EXTRA_FRAGMENT, SettingsActivity.FRAGMENT_MEASUREMENTS);
                intent.putExtra("amount_unit", mBabySkin);
                // Opens the measurement settings; on return, onResume re-reads feed_unit and
                // re-renders the amount in the new unit.
                startActivity(intent);

            } else if (id == R.id.btn_bottle_ok) {
                // Saves and leaves; when a paused event exists and mActivityId is 1, the continue
                // dialog is offered instead of going straight back.
                saveData(true);
                if (isHavePausedEvent() && mActivityId == 1) {
                    showContinueDialog(BottleActivity.this, mActivityId);
                } else {
                    backToMain(BottleActivity.this, mActivityId);
                }

            } else if (id == R.id.btn_bottle_cancel) {
                // Leaves without saving.
                backToMain(BottleActivity.this, mActivityId);
            }
        }
    };

    // radio button click listener
    View.OnClickListener mRadioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.radiobutton_advanced_mode) {
                setAdvancedViewVisible();

                if (mModeId == 1) {
                    mCheckBoxSetMode.setChecked(true);
                } else if (mModeId == 0) {
                    // When mModeId is 1 and basic is tapped, the checkbox becomes unticked, and
                    // the check listener, seeing basic and unticked, writes 1 again, so the
                    // default stays the same.
                    mCheckBoxSetMode.setChecked(false);
                }

            } else if (id == R.id.radiobutton_basic_mode) {
                setAdvancedViewInvisible();

                if (mModeId == 0) {
                    mCheckBoxSetMode.setChecked(true);
                } else if (mModeId == 1) {
                    mCheckBoxSetMode.setChecked(false);
                }
            }
        }
    };

    /**
     * A ticked box makes the shown mode the default: advanced and ticked stores 1, basic and
     * ticked stores 0, and an unticked box stores the other mode.
     */
    private CompoundButton.OnCheckedChangeListener mCheckBoxSetModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mRadioButtonAdvancedMode.isChecked()) {
                if (isChecked) {
                    mSaveDataEditor.putInt("currentMode", 1);
                } else {
                    mSaveDataEditor.putInt("currentMode", 0);
                }
            } else {
                if (isChecked) {
                    mSaveDataEditor.putInt("currentMode", 0);
                } else {
                    mSaveDataEditor.putInt("currentMode", 1);
                }
            }

            // commit writes synchronously, so the read just after it returns the new value.
            mSaveDataEditor.commit();
            mModeId = mSaveData.getInt("currentMode", 0);
        }
    };

    /**
     * Asks for the amount in the current unit. On OK the trimmed text becomes the note and the
     * button label; conversion to millilitres happens later, in saveData or onPause.
     */
    private void showLiquidAmountDialog(final String amountNote) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)));
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.edittext_for_button_dialog, (ViewGroup) findViewById(R.id.lineatlyout_edit_text));
        final EditText edittext = (EditText) layout.findViewById(R.id.edittxt_amount_value);

        edittext.setTextColor(mBabySkin == 3 ? Color.WHITE : Color.BLACK);
        // The current note is the hint, so the field starts empty and shows the old value greyed.
        edittext.setHint(amountNote);

        builder.setView(layout);
        builder.setTitle(getString(R.string.bottle_amount_text) + "(" + Events.getFeedUnit(this, mFeedLiquidUnit) + ")");
        builder.setIcon(R.drawable.ic_btn_edit);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mAmountNote = edittext.getText().toString().trim();
                mHaveDurationTimeEvent.setAmountNote(mAmountNote);
                mButtonAmount.setText(mAmountNote + " " + Events.getFeedUnit(BottleActivity.this, mFeedLiquidUnit));

                // A running or paused event is saved at once without leaving the screen, because
                // back is false.
                if (mEventStatus == EnumManager.EventStatus.HAPPENDING || mEventStatus == EnumManager.EventStatus.HAPPENDING_PAUSE) {
                    saveData(false);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
        edittext.setFocusable(true);
        // Focus is requested after show so the edit field is the target when the keyboard opens.
        edittext.requestFocus();
        // The keyboard is toggled 200 ms later, once the dialog is on screen; the timer cancels
        // itself after its one run.
        Timer localTimer = new Timer();
        localTimer.schedule(new TimerTask() {
            public void run() {
                ((InputMethodManager) BottleActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
                localTimer.cancel();
            }
        }, 200L);
    }
}
