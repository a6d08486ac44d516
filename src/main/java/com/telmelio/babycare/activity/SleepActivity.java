/*
 * Edits a sleep event on top of BaseHaveDurationTimeEventActivity, whose inherited fields
 * (mSaveData, mBabyId, mDataCenter, mEventType) and steps findViews, setListeners and
 * initializeValues are used here in that order. onCreate reads the current baby and skin, sets the
 * theme, lays the window out edge-to-edge, and sizes three optional spacers from the system bar
 * insets delivered to the scroll view. onResume checks whether the selected baby changed since
 * this screen was created. If it did, it finishes this activity and every one in
 * ThemeSettings.activityList, then starts a fresh instance for the new baby's current sleep event.
 * It also reloads the default sleep duration and re-tints the spacers.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class SleepActivity extends BaseHaveDurationTimeEventActivity {

    // Theme-related spacer views
    private View mStatusBarSpacerTop;
    private View mStatusBarSpacerInline;
    private View mNavigationBarSpacer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSaveData = this.getSharedPreferences(BabyCarePlus.PREFS_NAME,
                MODE_PRIVATE);
        // The baby id defaults to 1 when none is stored, and the skin is stored under the id as
        // text with a default of 0.
        mBabyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSaveData.getInt("" + mBabyId, 0);
        // 必须在 setContentView 之前调用 setTheme，否则主题不会应用
        ThemeSettings.setTheme(this);
        
        Window window = getWindow();
        // Letting the window draw bar backgrounds and clearing the translucent flags lets the
        // colors from applySystemBarColors show. The layout flags let content extend under both
        // bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowCompat.setDecorFitsSystemWindows(window, false);
        setContentView(R.layout.sleep_activity_edit);
        
        // Apply theme colors using ThemeSettings
        ThemeSettings.applySystemBarColors(this, mBabySkin, "SleepActivity");
        
        // Initialize views
        findViews();
        
        // Handle window insets - fit content under transparent status bar
        View content = findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ViewGroup contentGroup = (ViewGroup) content;
            if (contentGroup.getChildCount() > 0) {
                View rootView = contentGroup.getChildAt(0);
                // Returns the insets untouched, so the scroll view and its spacer listener further
                // down still receive them.
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    // Return insets unconsumed so scroll content can still measure cutout/status bar height
                    return insets;
                });
            }
        }
        
        // Handle spacer padding and insets
        initializeSpacers();
        
        View scrollView = findViewById(R.id.scrollview);
        if (scrollView != null) {
            // Asks for a fresh inset dispatch so the spacer listener installed by
            // initializeSpacers runs without waiting for a layout change.
            ViewCompat.requestApplyInsets(scrollView);
        }

        setListeners();
        mEventType = EnumManager.EventType.SLEEP;
        initializeValues();
    }

    /**
     * Initialize spacer views and apply theme colors
     */
    private void initializeSpacers() {
        View spacerTop = findViewById(R.id.status_bar_spacer_top);
        View spacerInline = findViewById(R.id.status_bar_spacer_inline);
        View spacerNav = findViewById(R.id.navigation_bar_spacer);

        // If the layout has none of the three spacers, no inset listener is installed.
        if (spacerTop == null && spacerInline == null && spacerNav == null) {
            return;
        }

        Log.d("SleepActivity", "Setting up spacer insets listener");

        // systemBars combines the status and navigation bars: a top of 80 px and a bottom of 48 px
        // make both status spacers 80 px and the navigation spacer 48 px tall.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scrollview), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Log.d("SleepActivity", "WindowInsets - status bar height: " + insets.top + ", nav bar height: " + insets.bottom);

            if (spacerTop != null) {
                ViewGroup.LayoutParams params = spacerTop.getLayoutParams();
                params.height = insets.top;
                // Assigning the params back through setLayoutParams triggers the re-layout the new
                // height needs.
                spacerTop.setLayoutParams(params);
                Log.d("SleepActivity", "Updated status_bar_spacer_top height: " + insets.top);
            }

            if (spacerInline != null) {
                ViewGroup.LayoutParams params = spacerInline.getLayoutParams();
                params.height = insets.top;
                spacerInline.setLayoutParams(params);
                Log.d("SleepActivity", "Updated status_bar_spacer_inline height: " + insets.top);
            }

            if (spacerNav != null) {
                ViewGroup.LayoutParams params = spacerNav.getLayoutParams();
                params.height = insets.bottom;
                spacerNav.setLayoutParams(params);
                Log.d("SleepActivity", "Updated navigation_bar_spacer height: " + insets.bottom);
            }

            // Apply theme colors to spacers
            ThemeSettings.applySpacerColors(spacerTop, spacerInline, spacerNav, mBabySkin, "SleepActivity");

            // Returned unconsumed so views further down the hierarchy still see the bar sizes.
            return windowInsets;
        });
    }

    /**
     * Keeps the spacers in fields so onResume can re-tint them after the skin changes.
     */
    @Override
    protected void findViews() {
        super.findViews();
        // Find theme-related spacer views
        mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);

        // mBabyId is fixed at creation, so a baby selected elsewhere since then makes the two ids
        // differ.
        if (babyId != mBabyId) {
            // Looks up the new baby's current sleep event id and sends it, with activityId 1, to
            // the replacement screen.
            int id = mDataCenter.getNowEventId(babyId, mEventType.getValue());
            Intent intent = new Intent(SleepActivity.this,
                    SleepActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("id", id);
            extras.putInt("activityId", 1);
            intent.putExtras(extras);
            // This screen finishes first, then isMainBackClick is set, every non-null activity in
            // the shared list is finished, and the list is cleared so it holds no finished
            // screens. The new activity starts last.
            finish();

            int size = ThemeSettings.activityList.size();
            BabyCarePlus.isMainBackClick = true;

            for (int i = 0; i < size; i++) {
                if (ThemeSettings.activityList.get(i) != null) {
                    ((Activity) ThemeSettings.activityList.get(i)).finish();
                }

            }
            ThemeSettings.activityList.clear();

            startActivity(intent);
        }
        // The default sleep duration is 2 × 60 × 60 × 1000 = 7,200,000 ms (two hours) when no
        // setting is stored.
        mDefaultDuration = mSaveData.getLong("duration_sleep_setting", 2 * 60 * 60 * 1000L);
        // The skin is read again under mBabyId, so a skin changed elsewhere for the same baby
        // shows up on return.
        mBabySkin = mSaveData.getInt("" + mBabyId, 0);
        
        // Apply theme colors to spacers
        if (mStatusBarSpacerTop != null || mStatusBarSpacerInline != null || mNavigationBarSpacer != null) {
            ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, "SleepActivity");
        }
    }

    @Override
    protected void onPause() {
        // Only delegates to the base class.
        super.onPause();
    }
}
