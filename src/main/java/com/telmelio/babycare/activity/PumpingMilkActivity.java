/*
 * Drives the screen for recording a pumping-milk event. onCreate loads the current baby's theme
 * and sets up edge-to-edge drawing, then inflates the layout, finds views, wires listeners, fills
 * initial values and sizes spacer views from window insets. The amount is kept as text in the unit
 * chosen in settings ("feed_unit") for display and editing. It is converted to millilitres only in
 * saveData, before the base class's saveDataSuper stores it. onResume restarts the screen if the
 * selected baby has changed and reapplies theme backgrounds, and a both-sides button turns the
 * left timer into one combined left-and-right timer (sub event type 5).
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class PumpingMilkActivity extends BaseBreastPumpingMilkActivity {
  private int mPumpingMilkUnit = 0;
  private String mPumpingMilkValue, mountUnit = "";
  private float mPumpingMilkAmount;
  private ImageButton mButtonAmountUnit, mButtonCalculate;
  private Button mButtonPumpingMilkValue, mButtonLeftAndRight;
  private Button mButtonNoteEdit;
  private LinearLayout mBottomButtonBar;
  // middle text linear layout
  private LinearLayout mLinearLayoutMiddleText;
  private LinearLayout mLayoutLeftAndRightResumeButton;
  private int mBabyID;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The skin index is stored under the baby id as its key, defaulting to baby 1 and skin 0. It
    // is read and the theme set before super.onCreate, so the theme is in place before any view is
    // inflated.
    SharedPreferences saveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
    int babyId = saveData.getInt(BabyCarePlus.BABY_ID, 1);
    mBabySkin = saveData.getInt(String.valueOf(babyId), 0);
    ThemeSettings.setTheme(this);
    super.onCreate(savedInstanceState);
    
    // Enhanced Edge-to-Edge setup
    Window window = getWindow();
    // Bar backgrounds can only be coloured with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on and the
    // translucent flags off, so both translucent flags are cleared here.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    
    // Clear any existing flags that might prevent edge-to-edge
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    
    View decorView = window.getDecorView();
    // These layout flags let the content extend under the status and navigation bars; the spacer
    // views then take up the covered space.
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    
    // Enable edge-to-edge using modern WindowCompat API
    WindowCompat.setDecorFitsSystemWindows(window, false);
    
    Log.d("PumpingMilkActivity", "Edge-to-edge setup completed - transparent status/nav bars");
    
    setContentView(R.layout.pumping_milk_activity_edit);
    // The order matters: setListeners and initializeValues use the view fields that findViews
    // fills.
    findViews();
    setListeners();
    initializeValues();
    
    // Pass insets through the root content view unchanged
    View contentView = findViewById(android.R.id.content);
    if (contentView instanceof ViewGroup) {
      ViewGroup rootGroup = (ViewGroup) contentView;
      if (rootGroup.getChildCount() > 0) {
        // Returning the insets unconsumed lets them reach the spacer views further down the tree.
        ViewCompat.setOnApplyWindowInsetsListener(rootGroup.getChildAt(0), (v, insets) -> {
          // Pass through - let our custom spacer views handle insets
          return insets;
        });
      }
    }
    // This must run after setContentView, because it looks up the spacer views by id.
    initializeSpacers();

    // Request a fresh insets pass after setting content view
    ViewCompat.requestApplyInsets(findViewById(R.id.layout_tab_content));

    // Clear the light status/navigation bar flags
    int flags = decorView.getSystemUiVisibility();
    // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26. Clearing both light flags makes
    // the bar icons draw in their light form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
    }
    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    
    decorView.setSystemUiVisibility(flags);
  }

  /**
   * Each spacer that exists gets a listener that sets its height to the matching inset. For
   * example, a 63 px status bar inset makes the spacer 63 px high. Missing spacers are skipped,
   * and only a missing navigation spacer is logged.
   */
  private void initializeSpacers() {
    final View statusBarSpacer = findViewById(R.id.status_bar_spacer); // For root level (in linear layout)
    final View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline); // For inline (relative layout)
    final View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
    final RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
    
    if (statusBarSpacerInline != null) {
      // Handle status bar spacer - this controls top padding
      ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacerInline, (view, insets) -> {
        Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = statusInsets.top;
        // Changing the LayoutParams in place does not trigger a relayout by itself, hence the
        // explicit request.
        view.requestLayout();
        
        // Apply background colors after spacer height is set
        applySystemBarColors(mBabySkin);
        return insets;
      });
    }
    
    if (statusBarSpacer != null) {
      // Handle status bar spacer for root level (if it exists)
      ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacer, (view, insets) -> {
        Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = statusInsets.top;
        view.requestLayout();
        return insets;
      });
    }
    if (navigationBarSpacer != null) {
      // Handle navigation bar spacer - this controls bottom padding
      ViewCompat.setOnApplyWindowInsetsListener(navigationBarSpacer, (view, insets) -> {
        Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = navInsets.bottom;
        view.requestLayout();
        return insets;
      });
    } else {
      Log.w("PumpingMilkActivity", "Navigation bar spacer is null!");
    }
    
    if (contentLayout != null) {
      // Pass insets through the content layout unchanged
      ViewCompat.setOnApplyWindowInsetsListener(contentLayout, (view, insets) -> {
        // We handle insets via spacer views, not padding
        return insets;
      });
    }
    
    // Apply theme-aware background colors to spacers
    ThemeSettings.applySpacerColors(statusBarSpacer, statusBarSpacerInline, navigationBarSpacer, mBabySkin, "PumpingMilkActivity");
  }

  /**
   * Apply comprehensive system bar colors based on current theme
   */
  private void applySystemBarColors(int themeIndex) {
    ThemeSettings.applySystemBarColors(this, themeIndex, "PumpingMilkActivity");
  }

  @Override
  protected void onResume() {
    super.onResume();

    // mBabyId holds the baby this screen opened with. If the baby selected in preferences differs,
    // the screen is rebuilt for the new baby. That baby's current event of this type goes in as
    // "id", every activity in ThemeSettings.activityList is finished and the list cleared, and a
    // fresh instance is started.
    int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
    if (babyId != mBabyId) {
      int eventId = mDataCenter.getNowEventId(babyId, mEventType.getValue());
      Intent intent = new Intent(PumpingMilkActivity.this, PumpingMilkActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("id", eventId);
      bundle.putInt("activityId", 1);
      intent.putExtras(bundle);
      finish();
      int actSize = ThemeSettings.activityList.size();
      BabyCarePlus.isMainBackClick = true;
      for (int i = 0; i < actSize; i++) {
        // Null entries in the list are skipped rather than cast.
        if (ThemeSettings.activityList.get(i) != null) {
          ((Activity) ThemeSettings.activityList.get(i)).finish();
        }
      }
      ThemeSettings.activityList.clear();
      startActivity(intent);
    }
    // The event type is reassigned on every resume; the lookup above uses whatever value it held
    // before this line.
    mEventType = EnumManager.EventType.PUMPINGMILK;
    setViewBackground();
  }

  /**
   * Baby and skin are read again on each resume, so a theme change made on another screen shows up
   * here. The skin index is used to index the ThemeSettings arrays, so it must stay within their
   * length.
   */
  private void setViewBackground() {
    mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
    mBabySkin = mSaveData.getInt(mBabyID + "", 0);
    mLinearLayoutMiddleText.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
    mBottomButtonBar.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
    ThemeSettings.setBackground(mScrollView, mBabySkin);
    mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
    mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
    ThemeSettings.setImageButtonBackground(mBabySkin, mButtonAmountUnit, this);
    ThemeSettings.setImageButtonBackground(mBabySkin, mButtonCalculate, this);
    ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonNoteEdit);
    ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonLeftAndRight);
    ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonPumpingMilkValue);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void findViews() {
    super.findViews();
    mLinearLayoutMiddleText = (LinearLayout) findViewById(R.id.linear_layout_middle_text);
    mButtonCalculate = (ImageButton) findViewById(R.id.button_calculate);
    mButtonPumpingMilkValue = (Button) findViewById(R.id.button_add_value);
    mButtonAmountUnit = (ImageButton) findViewById(R.id.btn_solid_amount_unit);
    mButtonLeftAndRight = (Button) findViewById(R.id.btn_both_side_start);
    mLayoutLeftAndRightResumeButton = (LinearLayout) findViewById(R.id.left_and_right_resume_button_linear_layout);
    right = (RelativeLayout) findViewById(R.id.right);
    mButtonNoteEdit = (Button) findViewById(R.id.button_write_note);
    mBottomButtonBar = (LinearLayout) findViewById(R.id.button_bottom_bar);
  }

  @Override
  protected void setListeners() {
    super.setListeners();
    mButtonCalculate.setOnClickListener(mBtnOnClickListener);
    mButtonPumpingMilkValue.setOnClickListener(mBtnOnClickListener);
    mButtonAmountUnit.setOnClickListener(mBtnOnClickListener);
    mButtonLeftAndRight.setOnClickListener(mBtnOnClickListener);
  }

  /**
   * Only when both sides are stopped does this switch to combined mode: the right panel is hidden,
   * the sub event type becomes 5 and the left label changes. The left timer is started in every
   * case, so a combined session runs on the left timer.
   */
  protected void buttonLeftAndRightClick() {
    if (mLeftStatus == EnumManager.BreastOrPumpingStatus.STOP
        && mRightStatus == EnumManager.BreastOrPumpingStatus.STOP) {
      right.setVisibility(View.GONE);
      setTextSize();
      mSubEventType = 5;
      mTextViewLeft.setText(R.string.left_and_right);
    }

    buttonStartLeftClick();
  }

  @Override
  protected void initializeValues() {
    initGlobalValues();
    initViewValues();
  }

  @Override
  protected void initGlobalValues() {
    super.initGlobalValues();

    // The unit index is later used to index LiquidUnit.values(), so it must be a valid ordinal.
    mPumpingMilkUnit = mSaveData.getInt("feed_unit", 0);// mSaveData关联到当前的默认设置
    // A new event (id -1) starts with the amount text "0.00". Its start and end times come from
    // the "StartDate" extra, defaulting to now when the extra is missing.
    if (mEventId == -1) {// 新增
      mPumpingMilkValue = "0.00";
      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
        mBreastOrPumpingMilk.setStartTime(extras.getLong(
            "StartDate",
            System.currentTimeMillis()));
        mBreastOrPumpingMilk.setEndTime(extras.getLong(
            "StartDate",
            System.currentTimeMillis()));
      }
    }
  }

  @Override
  protected void initViewValues() {
    super.initViewValues();
    
    // A new event shows "0.00" followed by the label for the chosen unit.
    if (mEventId == -1) {// new event
      mountUnit =
        (mPumpingMilkAmount != 0 ? PublicFunction.formatDecimaltoPercent(
          Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mPumpingMilkUnit],
              mPumpingMilkAmount), "##0.00"
        ) : "");
      mButtonPumpingMilkValue.setText("0.00 " + Events.getFeedUnit(this, mPumpingMilkUnit));
    } else {
      // left and right sub event shows a single timer
      if (mSubEventType == 5) {
        right.setVisibility(View.GONE);
        setTextSize();
        mTextViewLeft.setText(R.string.left_and_right);
      }
      hideLeftAndRightButton();

      // The stored amount is in millilitres. It is converted to the chosen unit and formatted with
      // "##0.00", so 120 ml in the ml unit shows as "120.00" plus the unit label.
      mButtonPumpingMilkValue.setText(PublicFunction.formatDecimaltoPercent(
          Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mPumpingMilkUnit],
              mBreastOrPumpingMilk.getAmount()), "##0.00")
          + " " + Events.getFeedUnit(this, mPumpingMilkUnit));
      mPumpingMilkValue = PublicFunction.formatDecimaltoPercent(
          Events.getFeedAmountByUnit(EnumManager.LiquidUnit.ML, EnumManager.LiquidUnit.values()[mPumpingMilkUnit],
              mBreastOrPumpingMilk.getAmount()), "##0.00");
    }
    // On both paths the amount text is copied into the model, where saveData and the edit button
    // read it.
    mBreastOrPumpingMilk.setPumpingMilkValue(mPumpingMilkValue);

  }

  /**
   * The dialog shows the current amount text as its hint. On OK, the typed text is stored as is
   * and only parsed at save time. It is saved at once only while a timer is running on either
   * side; otherwise it waits for the next save.
   */
  private void showEditValueDialog(String start) {
    AlertDialog.Builder builder = new AlertDialog.Builder(
        new ContextThemeWrapper(this, ThemeSettings.getDialogTheme(mBabySkin)));

    LayoutInflater inflater = getLayoutInflater();
    View v = inflater.inflate(R.layout.edittext_for_button_dialog, (ViewGroup) findViewById(R.id.lineatlyout_edit_text));

    final EditText edittext = (EditText) v.findViewById(R.id.edittxt_amount_value);
    // Skin 3 uses white input text; every other skin uses black.
    edittext.setTextColor(mBabySkin == 3 ? Color.WHITE : Color.BLACK);
    edittext.setHint(start);

    builder.setView(v);
    builder.setTitle(getString(R.string.pumping_milk_amount) + "(" + Events.getFeedUnit(this, mPumpingMilkUnit) + ")");
    builder.setIcon(R.drawable.ic_btn_edit);

    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        mPumpingMilkValue = edittext.getText().toString();
        mBreastOrPumpingMilk.setPumpingMilkValue(mPumpingMilkValue);
        mButtonPumpingMilkValue.setText(mPumpingMilkValue + " "
          + Events.getFeedUnit(PumpingMilkActivity.this, mPumpingMilkUnit));
        if (!(mLeftStatus == EnumManager.BreastOrPumpingStatus.STOP
            && mRightStatus == EnumManager.BreastOrPumpingStatus.STOP)) {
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
    edittext.requestFocus();

    // The soft keyboard is toggled 200 ms later, after the dialog has been shown. The timer
    // cancels itself after its one run.
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      public void run() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        timer.cancel();
      }

    }, 200);
  }

  /**
   * The amount text held in the model is parsed and converted to millilitres, and set as the
   * model's amount before the base class stores the event.
   */
  @Override
  protected void saveData(boolean switchActivity) {

    mPumpingMilkValue = mBreastOrPumpingMilk.getPumpingMilkValue();
    // 将添加的奶量，根据所选单位，转化成 以ML 为单位的值
    mPumpingMilkAmount = getLiguidAmount(mPumpingMilkValue);
    mBreastOrPumpingMilk.setAmount(mPumpingMilkAmount);

    super.saveDataSuper(switchActivity);
  }

  /**
   * A leading separator gets a 0 in front, so ".5" becomes "0.5". Illegal text shows a toast and
   * returns 0 without conversion. Empty text keeps 0, which still goes through the unit
   * conversion. Legal text is parsed, then converted from the chosen unit to millilitres.
   */
  private float getLiguidAmount(String liguidAmount) {
    float mAmount = 0;
    // Prefix a leading decimal separator with 0
    if (liguidAmount.indexOf(",") == 0
        || liguidAmount.indexOf(".") == 0) {
      liguidAmount = "0" + liguidAmount;
    }
    if (PublicFunction.isTextIllegal(liguidAmount)) {
      Toast.makeText(
          mContext,
          getString(R.string.number_illegal),
          Toast.LENGTH_LONG).show();
    } else {
      if (liguidAmount.length() > 0) {
        mAmount = PublicFunction.getFeedAmount(liguidAmount);
      }
      mAmount = Events.getFeedAmountByUnit(EnumManager.LiquidUnit.values()[mPumpingMilkUnit], EnumManager.LiquidUnit.ML,
          mAmount);
    }
    return mAmount;
  }

  /**
   * One listener serves four buttons and dispatches on the view id.
   */
  View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.button_add_value) {
        // For an existing event, the model's current text is fetched again so the dialog hint
        // shows the latest value.
        if (mEventId != -1) {
          mPumpingMilkValue = mBreastOrPumpingMilk.getPumpingMilkValue();
        }
        showEditValueDialog(mPumpingMilkValue);
      } else if (id == R.id.button_calculate) {
        Intent milkcalculatorIntent = new Intent();
        milkcalculatorIntent.setClass(mContext, MilkCalculator.class);
        startActivity(milkcalculatorIntent);
      } else if (id == R.id.btn_solid_amount_unit) {
        Intent intent = new Intent();
        intent.setClass(PumpingMilkActivity.this, SettingsActivity.class);
        intent.putExtra(SettingsActivity.EXTRA_FRAGMENT, SettingsActivity.FRAGMENT_MEASUREMENTS);
        intent.putExtra("amount_unit", mBabySkin);
        startActivity(intent);
      } else if (id == R.id.btn_both_side_start) {
        hideLeftAndRightButton();
        buttonLeftAndRightClick();
        saveData(false);
      }
    }
  };

  /*
   * Hides the left-and-right start button and its resume button layout.
   */
  @Override
  protected void hideLeftAndRightButton() {
    if (mButtonLeftAndRight != null) {
      mButtonLeftAndRight.setVisibility(View.GONE);
    }
    if (mLayoutLeftAndRightResumeButton != null) {
      mLayoutLeftAndRightResumeButton.setVisibility(View.GONE);
    }
  }
  
  /**
   * This overload sizes only the root status spacer and the navigation spacer, logging each
   * height, and colours them using the given theme index. No inline spacer is passed for
   * colouring.
   */
  private void initializeSpacers(int themeIndex) {
    final View statusBarSpacer = findViewById(R.id.status_bar_spacer);
    final View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
    
    if (statusBarSpacer != null) {
      ViewCompat.setOnApplyWindowInsetsListener(statusBarSpacer, (view, insets) -> {
        Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = statusInsets.top;
        // setLayoutParams applies the new height and also requests a layout pass.
        view.setLayoutParams(params);
        
        Log.d("PumpingMilkActivity", "Status bar spacer height set to: " + statusInsets.top);
        return insets;
      });
    }
    
    if (navigationBarSpacer != null) {
      ViewCompat.setOnApplyWindowInsetsListener(navigationBarSpacer, (view, insets) -> {
        Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = navInsets.bottom;
        view.setLayoutParams(params);
        
        Log.d("PumpingMilkActivity", "Navigation bar spacer height set to: " + navInsets.bottom);
        return insets;
      });
    }
    
    // Apply theme-aware background colors to spacers
    ThemeSettings.applySpacerColors(statusBarSpacer, null, navigationBarSpacer, themeIndex, "PumpingMilkActivity");
  }
}
