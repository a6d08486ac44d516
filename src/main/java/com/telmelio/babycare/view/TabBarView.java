/*
 * A bottom tab bar that inflates bottom_tab_bar into itself, pads itself above the navigation bar,
 * highlights the tab for the hosting screen and opens one of five activities when a tab is tapped.
 * Its state is the preferences file: the stored baby id chooses whether tabs may navigate, and the
 * theme index stored under that id picks the highlight drawable and the unselected tint. Only the
 * AttributeSet constructor inflates the children, looks up the five tabs and assigns mSaveData;
 * the click listener, applyTheme and the selection helpers all depend on that.
 */
package com.telmelio.babycare.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyGrowth;
import com.telmelio.babycare.activity.DiaryBook;
import com.telmelio.babycare.activity.EventStatisticalComparison;
import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class TabBarView extends LinearLayout {
    /**
     * Expected to be the hosting activity: its runtime class decides both which tab is highlighted
     * and whether a tap starts a new activity.
     */
    private Context mContext;
    private LinearLayout mHistoryLinearLayout;
    private LinearLayout mHomeLinearLayout;
    private LinearLayout mDiaryBookLinearLayout;
    private LinearLayout mBabyGrowthLinearLayout;
    private LinearLayout mEventStatisticsLinearLayout;
    /**
     * Fully qualified class name captured once at construction; applyTheme does not use this field
     * and reads mContext's class name afresh.
     */
    private String currentClassName ;

    /**
     * Holds BABY_ID (read with default 1) and a per-baby theme index keyed by the id as a string,
     * so baby 3's theme is stored under "3".
     */
    private SharedPreferences mSaveData;

    /**
     * One listener serves all five tabs and branches on the tapped view's id; taps on any other id
     * do nothing.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // A stored id of 0 means there is no baby, so the History, Diary, Statistics and
            // Growth tabs show the no_baby toast instead of navigating; Home is never blocked.
            int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);

            int id = v.getId();
            if (id == R.id.tabHistoryLinearLayout) {
                if (babyId != 0) {
                    // Exact class comparison skips relaunching the screen that is already showing;
                    // a subclass of History would still launch History.
                    if (mContext.getClass() != History.class) {
                        intent = new Intent(mContext, History.class);
                        // SINGLE_TOP makes the system reuse the target activity, through
                        // onNewIntent, if it is already at the top of the task rather than
                        // stacking a copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    }

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.tabHomeLinearLayout) {
                if (mContext.getClass() != BabyCareMain.class) {
                    intent = new Intent(mContext, BabyCareMain.class);
                    // Home is started with NEW_TASK rather than SINGLE_TOP, unlike the other four
                    // tabs.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } else if (id == R.id.tabDiaryLinearLayout) {
                if (babyId != 0) {
                    if (mContext.getClass() != DiaryBook.class) {
                        intent = new Intent(mContext, DiaryBook.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.tabStatisticsLinearLayout) {
                if (babyId != 0) {
                    if (mContext.getClass() != EventStatisticalComparison.class) {
                        intent = new Intent(mContext, EventStatisticalComparison.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    }

                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.tabGrowthUpLinearLayout) {
                if (babyId != 0) {
                    if (mContext.getClass() != BabyGrowth.class) {
                        intent = new Intent(mContext, BabyGrowth.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.no_baby), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Stores the context only: nothing is inflated and mSaveData and the tab fields stay null.
     */
    public TabBarView(Context context) {
        super(context);
        mContext = context;
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSaveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        // This theme is handed to setCurrentSelectedClass, but the selection helpers re-read the
        // theme from preferences themselves.
        int theme = mSaveData.getInt(String.valueOf(babyId), 0);

        currentClassName = context.getClass().getName();
        // attachToRoot is true, so the layout's views become children of this bar, which is what
        // lets the findViewById calls below find the tabs.
        LayoutInflater.from(context).inflate(R.layout.bottom_tab_bar, this, true);
        setupEdgeToEdgeBottomBar();

        mHomeLinearLayout = findViewById(R.id.tabHomeLinearLayout);
        mHistoryLinearLayout = findViewById(R.id.tabHistoryLinearLayout);
        mEventStatisticsLinearLayout = findViewById(R.id.tabStatisticsLinearLayout);
        mDiaryBookLinearLayout = findViewById(R.id.tabDiaryLinearLayout);
        mBabyGrowthLinearLayout = findViewById(R.id.tabGrowthUpLinearLayout);

        mHomeLinearLayout.setOnClickListener(mClickListener);
        mHistoryLinearLayout.setOnClickListener(mClickListener);
        mEventStatisticsLinearLayout.setOnClickListener(mClickListener);
        mDiaryBookLinearLayout.setOnClickListener(mClickListener);
        mBabyGrowthLinearLayout.setOnClickListener(mClickListener);

        // Initialize the correct tab based on current activity
        setCurrentSelectedClass(currentClassName, theme);

        // 应用主题背景
        applyTheme();
    }

    /**
     * Can be called again after a theme change: it reapplies the themed background, then
     * re-highlights the tab for mContext's current class.
     */
    public void applyTheme() {
        // Apply the new TabBarView background
        ThemeSettings.setTabBarViewBackground(mContext, this);

        // Update selected state if needed (for different themes)
        int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        int theme = mSaveData.getInt(String.valueOf(babyId), 0);
        setCurrentSelectedClass(mContext.getClass().getName(), theme);
    }

    /**
     * The original padding is captured once, so each inset dispatch sets the bottom to original
     * plus inset instead of adding to it again. For example, with 8px base padding and a 48px
     * inset the bottom becomes 56px on every dispatch.
     */
    private void setupEdgeToEdgeBottomBar() {
        setFitsSystemWindows(false);
        final int initialLeft = getPaddingStart();
        final int initialTop = getPaddingTop();
        final int initialRight = getPaddingEnd();
        final int initialBottom = getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            int bottomInset = insets
                    .getInsets(WindowInsetsCompat.Type.navigationBars())
                    .bottom;
            // Before API 30 a zero navigation-bar inset falls back to the platform
            // navigation_bar_height dimension.
            if (bottomInset == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                bottomInset = getNavigationBarHeight();
            }

            ViewCompat.setPaddingRelative(
                    view,
                    initialLeft,
                    initialTop,
                    initialRight,
                    initialBottom + bottomInset
            );
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        // Forces an inset pass so the padding is applied even if insets were dispatched before the
        // listener was attached.
        ViewCompat.requestApplyInsets(this);
    }

    private int getNavigationBarHeight() {
        // Looks up the platform dimension by name; a missing resource gives id 0, and the method
        // then returns 0 padding.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Matches by substring in a fixed order, and everything unmatched falls to Growth, including
     * BabyGrowth itself and any unrelated activity. For example, a class named HistoryDiaryBook
     * would select History because History is tested before DiaryBook.
     */
    private void setCurrentSelectedClass(String className, int theme) {
        // Reset all tabs to unselected state
        resetAllTabsToUnselected();

        // Determine which tab should be selected based on className
        if (className.contains("BabyCareMain")) {
            setTabSelected(mHomeLinearLayout, R.id.tabHomeImageView, R.drawable.ic_tab_home);
        } else if (className.contains("EventStatisticalComparison")) {
            setTabSelected(mEventStatisticsLinearLayout, R.id.tabStatisticsImageView, R.drawable.ic_tab_statistics);
        } else if (className.contains("History")) {
            setTabSelected(mHistoryLinearLayout, R.id.tabHistoryImageView, R.drawable.ic_tab_today);
        } else if (className.contains("DiaryBook")) {
            setTabSelected(mDiaryBookLinearLayout, R.id.tabDiaryImageView, R.drawable.ic_tab_diarybook);
        } else {
            // Default to BabyGrowth tab
            setTabSelected(mBabyGrowthLinearLayout, R.id.tabGrowthUpImageView, R.drawable.ic_tab_baby_growth);
        }
    }

    /**
     * Every tab is cleared first so that exactly one tab ends up highlighted after setTabSelected
     * runs.
     */
    private void resetAllTabsToUnselected() {
        // Reset all tab backgrounds to transparent
        mHomeLinearLayout.setBackgroundResource(android.R.color.transparent);
        mHistoryLinearLayout.setBackgroundResource(android.R.color.transparent);
        mEventStatisticsLinearLayout.setBackgroundResource(android.R.color.transparent);
        mDiaryBookLinearLayout.setBackgroundResource(android.R.color.transparent);
        mBabyGrowthLinearLayout.setBackgroundResource(android.R.color.transparent);

        // Reset all tab icons to unselected state
        setTabUnselected(R.id.tabHomeImageView);
        setTabUnselected(R.id.tabHistoryImageView);
        setTabUnselected(R.id.tabStatisticsImageView);
        setTabUnselected(R.id.tabDiaryImageView);
        setTabUnselected(R.id.tabGrowthUpImageView);
    }

    /**
     * The theme must be 0 to 3 because it indexes both arrays; any other stored value throws
     * ArrayIndexOutOfBoundsException here.
     */
    private void setTabSelected(LinearLayout tabLayout, int imageViewId, int iconResource) {
        // Get current theme to set appropriate selected background
        int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        int theme = mSaveData.getInt(String.valueOf(babyId), 0);

        int[] selectedBackgrounds = {
                R.drawable.tab_selected_background_blue,   // Blue theme
                R.drawable.tab_selected_background_pink,   // Pink theme
                R.drawable.tab_selected_background_green,  // Green theme
                R.drawable.tab_selected_background_black  // Black theme
        };

        // Set selected background based on theme
        tabLayout.setBackgroundResource(selectedBackgrounds[theme]);

        // Set selected icon and text color
        ImageView imageView = findViewById(imageViewId);
        // The label is the tab's first direct TextView child; a tab without one only gets its icon
        // tinted.
        android.widget.TextView textView = getTextViewForTab(tabLayout);

        int[] selectedTextColors = {
                Color.WHITE,    // Blue theme
                Color.WHITE,    // Pink theme
                Color.WHITE,    // Green theme
                Color.WHITE     // Black theme
        };

        // Tinting reuses the drawable already set in the layout; the iconResource argument is not
        // applied.
        imageView.setImageTintList(android.content.res.ColorStateList.valueOf(selectedTextColors[theme]));
        if (textView != null) {
            textView.setTextColor(selectedTextColors[theme]);
        }
    }

    /**
     * The image view's direct parent must be the tab LinearLayout, otherwise the cast below fails.
     */
    private void setTabUnselected(int imageViewId) {
        ImageView imageView = findViewById(imageViewId);
        LinearLayout parent = (LinearLayout) imageView.getParent();
        android.widget.TextView textView = getTextViewForTab(parent);

        // Get current theme to determine unselected icon color
        int babyId = mSaveData.getInt(BabyCarePlus.BABY_ID, 1);
        int theme = mSaveData.getInt(String.valueOf(babyId), 0);

        int[] unselectedColors = {
                Color.GRAY,     // Blue theme - 灰色
                Color.GRAY,     // Pink theme - 灰色
                Color.GRAY,     // Green theme - 灰色
                Color.LTGRAY    // Black theme - 浅灰色
        };

        // Theme 0 always uses gray
        int colorToUse = (theme == 0) ? Color.GRAY : unselectedColors[theme];

        imageView.setImageTintList(android.content.res.ColorStateList.valueOf(colorToUse));
        if (textView != null) {
            textView.setTextColor(colorToUse);
        }
    }

    /**
     * Searches only direct children in layout order and returns null when the tab has no TextView.
     */
    private android.widget.TextView getTextViewForTab(LinearLayout tabLayout) {
        // Find the TextView within the tab layout
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            android.view.View child = tabLayout.getChildAt(i);
            if (child instanceof android.widget.TextView) {
                return (android.widget.TextView) child;
            }
        }
        return null;
    }
 }
