package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.MainActivityFragment;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Breastfeeding Activity with an edge-to-edge layout.
 */
public class BreastActivity extends BaseBreastPumpingMilkActivity {

    /**
     * Used as an index into the ThemeSettings per-skin arrays. It is set only by
     * setViewBackground, so it stays 0 until the first onResume.
     */
    protected int mBabySkin;
    protected int mBabyID;
    private MainActivityFragment mainActivityFragment;

    /**
     * The theme is applied before super.onCreate and setContentView so that the inflated views
     * pick it up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        SharedPreferences pref = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        // The baby ID defaults to 1. That baby's skin is stored under its ID as a string key and
        // defaults to 0.
        int babyID =pref.getInt(BabyCarePlus.BABY_ID,1);
        int babySkin = pref.getInt(String.valueOf(babyID),0);
        ThemeSettings.setTheme(this);

        super.onCreate(savedInstanceState);

        // --- Edge-to-Edge Setup ---
        Window window = getWindow();
        
        // Let the window draw the system bar backgrounds instead of translucent bars
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Bar colors drawn through FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only show while the
        // translucent status and navigation flags are off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        
        View decorView = window.getDecorView();
        
        // Lay out content behind the status and navigation bars
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        
        // Use WindowCompat for cross-version compatibility (AndroidX)
        WindowCompat.setDecorFitsSystemWindows(window, false);
        
        Log.d("BreastActivity", "Edge-to-edge setup completed - transparent status/nav bars");

        // Set content view and initialize components
        setContentView(R.layout.breast_activity);
        // These look up views in the inflated layout, so they must run after setContentView.
        findViews();
        setListeners();
        
        // Pass insets through the root layout of the content view
        View contentView = findViewById(android.R.id.content);
        // The content frame's first child is the root of breast_activity. If the frame has no
        // child, no listener is set.
        if (contentView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) contentView;
            if (container.getChildCount() > 0) {
                View rootLayout = container.getChildAt(0);
                // Setup insets listener
                ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
                    // Don't consume insets for child processing. Just pass them through.
                    return insets;
                });
            }
        }
        
        // Initialize edge-to-edge spacers
        initializeSpacers();
        
        // Initialize components after layout is set
        View contentLayout = findViewById(R.id.layout_tab_content);
        // Makes the framework dispatch insets again so the listeners installed above run for this
        // layout.
        if (contentLayout != null) {
            // Request apply insets for the specific content layout
            // Don't consume insets, just notify that it's time to apply padding
            ViewCompat.requestApplyInsets(contentLayout);
        }
        
        // Use light (non-dark) icons on the system bars
        int flags = decorView.getSystemUiVisibility();
        // On Oreo and later the navigation bar icons are reset as well
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from Oreo. Older versions clear just
            // the status bar bit, which keeps the icons light over the themed bars.
            flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The flags were read back from the decor view, so the layout flags set earlier are kept.
        decorView.setSystemUiVisibility(flags);

        // onResume compares against this baseline. A different baby chosen while this screen is
        // paused triggers a restart.
        mBabyId = pref.getInt(BabyCarePlus.BABY_ID, 1);
        // The default is 15 * 60 * 1000 = 900000 ms. Read before initializeValues, which ends a new
        // entry by hand at its start plus this duration.
        mDefaultDuration = mSharedPreferences.getLong("duration_breast_setting",15 * 60 * 1000); //15 mins
        initializeValues();

        // onResume uses this to look up the event id for a newly selected baby.
        mEventType = EnumManager.EventType.BREASTFEED;
        mainActivityFragment = new MainActivityFragment();
        Log.d("BreastActivity", "onCreate completed with edge-to-edge setup");
    }
    
    /**
     * Initialize spacers for edge-to-edge
     */
    private void initializeSpacers() {
        View statusBarSpacer = findViewById(R.id.status_bar_spacer);
        View inlineSpacer = findViewById(R.id.status_bar_spacer_inline);
        View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        
        // Every spacer is optional. The listener is installed only if at least one spacer exists
        // and the scroll view is present.
        if (statusBarSpacer != null || inlineSpacer != null || navigationBarSpacer != null) {
            // Apply a listener to the root scrollview or similar to capture insets
            View rootScrollView = findViewById(R.id.scrollview); // scrollview is the ID in breast_activity.xml
            if (rootScrollView != null) {
                ViewCompat.setOnApplyWindowInsetsListener(rootScrollView, (v, insets) -> {
                    // systemBars() combines status and navigation bars. For example, a top inset
                    // of 63 px sizes both top spacers to 63 px, and the bottom inset sizes the
                    // navigation spacer.
                    androidx.core.graphics.Insets systemInsets = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                    
                    if (statusBarSpacer != null) {
                        android.view.ViewGroup.LayoutParams params = statusBarSpacer.getLayoutParams();
                        params.height = systemInsets.top;
                        statusBarSpacer.setLayoutParams(params);
                    }
                    if (inlineSpacer != null) {
                        android.view.ViewGroup.LayoutParams params = inlineSpacer.getLayoutParams();
                        params.height = systemInsets.top;
                        inlineSpacer.setLayoutParams(params);
                    }
                    if (navigationBarSpacer != null) {
                        android.view.ViewGroup.LayoutParams params = navigationBarSpacer.getLayoutParams();
                        params.height = systemInsets.bottom;
                        navigationBarSpacer.setLayoutParams(params);
                    }
                    
                    // mBabySkin is read each time insets arrive, not when the listener is
                    // installed, so the colors follow the skin last set by setViewBackground.
                    ThemeSettings.applySpacerColors(statusBarSpacer, inlineSpacer, navigationBarSpacer, mBabySkin, "BreastActivity");
                    applySystemBarColors(mBabySkin); // Reapply system bar colors to ensure they match theme
                    
                    // The insets are returned unconsumed so the scroll view's children still
                    // receive them.
                    return insets;
                });
            }
        }
        

    }
    
    /**
     * Apply system bar colors for backward compatibility
     */
    private void applySystemBarColors(int babySkin) {
        ThemeSettings.applySystemBarColors(this, babySkin, "BreastActivity");
    }

    private void setViewBackground(){
        Log.d("BreastActivity", "Setting view background with theme colors");
        
        mBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // The skin must be a valid index into every ThemeSettings array used below. If no skin is
        // saved for this baby, it falls back to 0.
        mBabySkin = mSaveData.getInt("" + mBabyID, 0);

        mEndLinearLayout.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
        mLayoutLeftButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);
        mLayoutRightButton.setBackgroundResource(ThemeSettings.theme_save_cancel_background[mBabySkin]);

        ThemeSettings.setBackground(mScrollView,mBabySkin);
        
        // Set button background colors to match theme
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartDate);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonEndDate);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonStartTime);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonEndTime);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonNoteEdit);
        ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonFinish);
        
        // Set Finish button text color to white
        mButtonFinish.setTextColor(android.graphics.Color.WHITE);
        
        // Apply theme colors to spacer Views to match status bar and navigation bar
        View statusBarSpacerTop = findViewById(R.id.status_bar_spacer); // top spacer
        View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline); // inline spacer
        View navigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        // The spacers are also colored here, so they get theme colors even when no insets dispatch
        // follows.
        ThemeSettings.applySpacerColors(statusBarSpacerTop, statusBarSpacerInline, navigationBarSpacer, mBabySkin, "BreastActivity");
    }
    @Override
    protected void saveData(boolean isFinish) {
        super.saveDataSuper(isFinish);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Reapply theme colors when returning to activity
        int babyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // The skin may have changed while this screen was in the background, so the bar colors are
        // reapplied on every resume.
        int babySkin = mSaveData.getInt("" + babyID, 0);
        ThemeSettings.applySystemBarColors(this, babySkin, "BreastActivity");
        
        // Restart the activity when the selected baby has changed
        int newBabyID = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // mBabyId is not updated here. The new instance started below reads the ID again in its
        // own onCreate.
        if (newBabyID != mBabyId) {

            // This id is looked up for the new baby and this event type, then passed to the
            // restarted screen as "id".
            int id = mDataCenter.getNowEventId(newBabyID, mEventType.getValue());

            Intent intent = new Intent(BreastActivity.this, BreastActivity.class);
            Bundle extras = new Bundle();

            extras.putInt("id", id);
            extras.putInt("activityId", 1);
            intent.putExtras(extras);
            // This screen and every registered activity are finished before the replacement
            // starts. The size is taken once, and null entries are skipped.
            BreastActivity.this.finish();
            int size = ThemeSettings.activityList.size();
            BabyCarePlus.isMainBackClick = true;
            for (int i = 0; i < size; ++i) {
                if (ThemeSettings.activityList.get(i) != null) {
                    ((Activity) ThemeSettings.activityList.get(i)).finish();
                }
            }
            // The list is emptied so the finished activities are neither finished again nor kept
            // referenced.
            ThemeSettings.activityList.clear();
            startActivity(intent);
        }


        // This still runs when a restart was just triggered, applying the theme to the finishing
        // instance.
        setViewBackground(); // Apply theme and ensure title/icons are visible
    }

    @Override
    protected void hideLeftAndRightButton(){
        // Either view may be absent from the layout, so each one is hidden only if found.
        View btnBothSideStart = findViewById(R.id.btn_both_side_start);
        View leftAndRightButtonLayout = findViewById(R.id.left_and_right_resume_button_linear_layout);
        
        if (btnBothSideStart != null) {
            btnBothSideStart.setVisibility(View.GONE);
        }
        if (leftAndRightButtonLayout != null) {
            leftAndRightButtonLayout.setVisibility(View.GONE);
        }
    }

}
