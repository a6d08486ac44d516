/*
 * Edit screen for an "other" event that has a duration, built on
 * BaseHaveDurationTimeEventActivity. onCreate sets the theme and an edge-to-edge window before
 * super.onCreate, inflates the layout, sizes the spacer views from the system bar insets, then
 * sets the event type and baby id and runs the base class's value and listener setup. An intent id
 * above zero switches to edit mode and loads that event. On resume, if the selected baby has
 * changed, it finishes itself and every activity held in ThemeSettings.activityList, then restarts
 * itself for the new baby's current event.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.provider.EnumManager;
import com.telmelio.babycare.provider.Event;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class OtherActivity extends BaseHaveDurationTimeEventActivity {
    private Event mCurrentEvent;
    private SharedPreferences mSaveData;
    private int mEventId;
    private int mSubEventsType = 0;
    private String[] mSubEventTypes;
    private ArrayAdapter<String> adapter;
    private boolean mIsEditMode = false;

    public void onCreate(Bundle savedInstanceState) {
        // 在 super.onCreate() 之前設定 SharedPreferences 和主題
        mSaveData = this.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
        int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // This skin value is used once, for the system bar colors; the inset listener reads the
        // skin again each time it runs.
        int mBabySkin = mSaveData.getInt("" + babyId, 0);
        ThemeSettings.setTheme(this);

        // 清除系統列半透明效果，使狀態列與導覽列真正透明
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // 設定 WindowCompat.setDecorFitsSystemWindows(window, false) 以啟用 Edge-to-Edge，
        // 並讓內容延伸至系統列下方（允許我們手動透過 WindowInsets Spacer 處理 Insets）。
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // The window flags above are applied before the base onCreate runs.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.other_activity_edit);

        // 套用主題到狀態列和導覽列
        ThemeSettings.applySystemBarColors(this, mBabySkin, "OtherActivity");

        findViews();

        // 根內容的監聽器不處理 insets，直接原樣傳回。
        android.view.View decorView = findViewById(android.R.id.content);
        // The listener on the first child of the content view returns the insets untouched, so
        // they are passed on to the child views, such as the scroll view whose listener sizes the
        // spacers.
        if (decorView instanceof android.view.ViewGroup viewGroup && viewGroup.getChildCount() > 0) {
            View rootContent = viewGroup.getChildAt(0);
            ViewCompat.setOnApplyWindowInsetsListener(rootContent, (v, insets) -> insets);
        }

        initializeSpacers();

        // 請求重新套用 insets
        View scrollRoot = findViewById(R.id.scrollview);
        // Asks the scroll view for a fresh inset pass so that the listener set in
        // initializeSpacers runs.
        if (scrollRoot != null) {
            ViewCompat.requestApplyInsets(scrollRoot);
        }

        mEventType = EnumManager.EventType.OTHER;
        // The baby id is read through the base class's preferences field; onResume compares
        // against this value to detect a baby switch.
        mBabyId = super.mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        initializeValues();
        setListeners();
        // The id defaults to -1, so an intent without "id", or with 0, opens a blank new event;
        // only a positive id loads an existing one.
        mEventId = getIntent().getExtras().getInt("id", -1);
        if (mEventId > 0) {
            mIsEditMode = true;
            mCurrentEvent = mDataCenter.getEventByID(mEventId);
        }

    }

    /**
     * Sizes up to three optional spacers from the system bar insets: both status bar spacers take
     * the top inset and the navigation spacer takes the bottom inset. For example, a top inset of
     * 63 px and a bottom inset of 48 px give 63, 63 and 48. No listener is set if all three views
     * are missing.
     */
    private void initializeSpacers() {
        View statusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
        View statusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
        View navBarSpacer = findViewById(R.id.navigation_bar_spacer);

        if (statusBarSpacerTop != null || statusBarSpacerInline != null || navBarSpacer != null) {
            android.util.Log.d("OtherActivity", "Setting up spacer insets listener");
            View rootScrollView = findViewById(R.id.scrollview);
            ViewCompat.setOnApplyWindowInsetsListener(rootScrollView, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                android.util.Log.d("OtherActivity", "WindowInsets - status bar height: " + bars.top + ", nav bar height: " + bars.bottom);

                // 1. Cập nhật tự động Height của StatusBarSpacer (Top)
                if (statusBarSpacerTop != null) {
                    ViewGroup.LayoutParams params = statusBarSpacerTop.getLayoutParams();
                    params.height = bars.top;
                    statusBarSpacerTop.setLayoutParams(params);
                    android.util.Log.d("OtherActivity", "Updated status_bar_spacer_top height: " + bars.top);
                }

                // 2. Cập nhật tự động Height của StatusBarSpacerInline (Inline)
                if (statusBarSpacerInline != null) {
                    ViewGroup.LayoutParams params = statusBarSpacerInline.getLayoutParams();
                    params.height = bars.top;
                    statusBarSpacerInline.setLayoutParams(params);
                    android.util.Log.d("OtherActivity", "Updated status_bar_spacer_inline height: " + bars.top);
                }

                // 3. Cập nhật tự động Height của NavigationBarSpacer (Footer)
                if (navBarSpacer != null) {
                    ViewGroup.LayoutParams params = navBarSpacer.getLayoutParams();
                    params.height = bars.bottom;
                    navBarSpacer.setLayoutParams(params);
                    android.util.Log.d("OtherActivity", "Updated navigation_bar_spacer height: " + bars.bottom);
                }

                // Áp dụng ThemeSettings vào các Spacers
                int currentBabySkin = mSaveData.getInt("" + mSaveData.getInt(BabyCarePlus.BABY_ID, 1), 0);
                // The skin is read from preferences on every inset pass, so the spacer colors
                // follow the currently selected baby.
                com.telmelio.babycare.util.ThemeSettings.applySpacerColors(statusBarSpacerTop, statusBarSpacerInline, navBarSpacer, currentBabySkin, "OtherActivity");
                return insets;
            });
        }
    }


    protected void findViews() {
        super.findViews();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        int currentBabyId = super.mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // A different baby was selected while this screen was in the background.
        if (currentBabyId != mBabyId) {
            // Fetches the id of the new baby's current event of this type; it goes in the "id"
            // extra, so onCreate opens it in edit mode only if it is positive.
            int eventId = mDataCenter.getNowEventId(currentBabyId, mEventType.getValue());

            Intent intent = new Intent(OtherActivity.this, OtherActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", eventId);
            bundle.putInt("activityId", 1);
            intent.putExtras(bundle);

            finish();
            // The size is read once before the loop; entries that are null are skipped, and the
            // list is cleared afterward so these finished activities are not finished a second
            // time later.
            int size = ThemeSettings.activityList.size();
            BabyCarePlus.isMainBackClick = true;
            for (int i = 0; i < size; i++) {
                if (ThemeSettings.activityList.get(i) != null) {
                    ((Activity) ThemeSettings.activityList.get(i)).finish();
                }
            }
            ThemeSettings.activityList.clear();
            // The new instance is started only after this activity and the tracked ones have been
            // finished.
            startActivity(intent);
        }

    }

    protected void setListeners() {
        super.setListeners();

    }

    protected void saveData(boolean isContinue) {
        super.saveData(isContinue);
    }
}
