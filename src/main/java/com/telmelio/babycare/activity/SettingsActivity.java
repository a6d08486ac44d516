/*
 * Hosts the settings pages in one fragment container and switches between a main page and five
 * sub-pages chosen by string keys. The first page comes from the "fragment" intent extra. Later
 * pages arrive through navigateToFragment or onFragmentNavigation, which replace the container's
 * fragment and push a back stack entry so the back key and the up arrow can pop them. The toolbar
 * title is set when a page is created, and it is worked out again from the container's current
 * fragment when the back stack changes or the activity is recreated. Status and navigation bar
 * spacers take their sizes from window insets and their colors from the skin value stored for the
 * current baby.
 */
package com.telmelio.babycare.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.telmelio.babycare.fragment.DataManageFragment;
import com.telmelio.babycare.fragment.EventFragment;
import com.telmelio.babycare.fragment.GeneralFragment;
import com.telmelio.babycare.fragment.MeasurementsFragment;
import com.telmelio.babycare.fragment.SettingsFragment;
import com.telmelio.babycare.ui.settings.ReminderFragment;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Settings Activity with built-in navigation support
 * Manages fragment transitions and toolbar title updates automatically
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Log tag handed to the ThemeSettings helpers so their messages name this screen.
     */
    private static final String TAG = "SettingsActivity";
    
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;
    private FragmentManager mFragmentManager;
    private View mStatusBarSpacer;
    private View mNavigationBarSpacer;
    private View mScrollView;
    /**
     * Skin index read in onCreate from shared preferences, using the current baby id as the key;
     * it is 0 when nothing is stored.
     */
    private int mBabySkin;
    
    // Navigation constants
    public static final String EXTRA_FRAGMENT = "fragment";
    /**
     * Keys accepted by createFragment and returned by getCurrentFragmentTag; an unknown key or
     * null opens the main page.
     */
    public static final String FRAGMENT_MAIN = "main";
    public static final String FRAGMENT_MEASUREMENTS = "measurements";
    public static final String FRAGMENT_GENERAL = "general";
    public static final String FRAGMENT_EVENT = "event";
    public static final String FRAGMENT_REMINDER = "reminder";
    public static final String FRAGMENT_DATA_MANAGE = "data_manage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Setup edge-to-edge for modern system bar handling
        Window window = getWindow();
        // With decor fitting off, content draws under the system bars, so the spacer listeners
        // below must reserve that space themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        
        setContentView(R.layout.activity_settings);
        
        // Initialize views
        mToolbar = findViewById(R.id.settings_toolbar);
        mAppBarLayout = findViewById(R.id.appbar);
        mStatusBarSpacer = findViewById(R.id.status_bar_spacer);
        mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
        mScrollView = findViewById(R.id.settings_scroll);
        
        // Setup toolbar
        setSupportActionBar(mToolbar);
        
        // Handle dynamic spacers for status and navigation bars
        if (mStatusBarSpacer != null) {
            // Runs on every inset dispatch, so rotation or bar changes resize the spacer; a status
            // bar top inset of 63 px makes the spacer 63 px tall. The insets are returned
            // unconsumed so other views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacer, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.getLayoutParams().height = statusBarHeight;
                v.requestLayout();
                return insets;
            });
        }
        
        if (mNavigationBarSpacer != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (v, insets) -> {
                int nbHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                v.getLayoutParams().height = nbHeight;
                v.requestLayout();
                
                // Also apply padding to scroll view as backup
                if (mScrollView != null) {
                    // Only the bottom padding changes, and it is set to the navigation bar height;
                    // the left, top and right padding keep their current values.
                    mScrollView.setPadding(
                        mScrollView.getPaddingLeft(),
                        mScrollView.getPaddingTop(),
                        mScrollView.getPaddingRight(),
                        nbHeight
                    );
                }
                return insets;
            });
        }
        
        // Apply theme colors
        try {
            // The baby id defaults to 1, and the skin is stored under the id as text, so baby 3
            // reads key "3". Any Throwable in this block is swallowed, so the up button, fragment
            // manager and first page below are still set up with default colors.
            SharedPreferences saveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, MODE_PRIVATE);
            int babyId = saveData.getInt(BabyCarePlus.BABY_ID, 1);
            mBabySkin = saveData.getInt(String.valueOf(babyId), 0);
            
            // Apply system bar colors first
            ThemeSettings.applySystemBarColors(this, mBabySkin, TAG);
            
            // Apply spacer colors
            ThemeSettings.applySpacerColors(mStatusBarSpacer, null, mNavigationBarSpacer, mBabySkin, TAG);
            
            // Apply theme to toolbar
            ThemeSettings.setToolBarBackgroundColor(mToolbar, mBabySkin, this);
            
            if (getSupportActionBar() != null) {
                ThemeSettings.setActionBarBackgroundColor(getSupportActionBar(), mBabySkin, this);
                // Run after the background color is set so the title and icons stay light on the
                // themed bar.
                ThemeSettings.ensureLightActionBarForeground(getSupportActionBar(), this);
            }
        } catch (Throwable ignored) {
        }
        
        // Enable back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        
        // Initialize FragmentManager and setup back stack listener
        mFragmentManager = getSupportFragmentManager();
        // createFragment sets the title only when a page is built, so this listener keeps the
        // title matching the page left showing after a pop.
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateTitleBasedOnCurrentFragment();
            }
        });
        
        // Load initial fragment only if this is not a recreation
        if (savedInstanceState == null) {
        // On a fresh start the intent picks the page. On recreation the FragmentManager restores
        // the container's fragment itself, and loading here would replace it with a new instance,
        // so only the title is refreshed.
        loadInitialFragment();
        } else {
            updateTitleBasedOnCurrentFragment();
        }
    }
    
    private void applyTheme() {
    }
    
    /**
     * Load the initial fragment based on intent extra
     */
    private void loadInitialFragment() {
        // The first page is not added to the back stack, so back on it finishes the activity
        // instead of leaving an empty container.
        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra(EXTRA_FRAGMENT);
        
        Fragment fragment = createFragment(fragmentName);
        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }
    
    /**
     * Create fragment based on fragment name
     * @param fragmentName Name of the fragment to create
     * @return Created fragment
     */
    private Fragment createFragment(String fragmentName) {
        // A missing extra opens the main page, the same as the explicit "main" key.
        if (fragmentName == null) {
            fragmentName = FRAGMENT_MAIN;
        }
        
        // Besides building the fragment, each case sets the toolbar title at once, before the
        // caller commits the transaction.
        switch (fragmentName) {
            case FRAGMENT_MEASUREMENTS:
                updateTitle(getString(R.string.settings_measurements));
                return new MeasurementsFragment();
            case FRAGMENT_GENERAL:
                updateTitle(getString(R.string.settings_general));
                return new GeneralFragment();
            case FRAGMENT_EVENT:
                updateTitle(getString(R.string.settings_event_category));
                return new EventFragment();
            case FRAGMENT_REMINDER:
                updateTitle(getString(R.string.settings_reminder_settings));
                return new ReminderFragment();
            case FRAGMENT_DATA_MANAGE:
                updateTitle(getString(R.string.settings_data_management));
                return new DataManageFragment();
            case FRAGMENT_MAIN:
            default:
                updateTitle(getString(R.string.settings_title));
                return new SettingsFragment();
        }
    }
    
    /**
     * Navigate to a specific fragment
     * @param fragmentName Name of the fragment to navigate to
     */
    public void navigateToFragment(String fragmentName) {
        // Each call pushes one back stack entry, even for the page already shown: main, then
        // general, then event leaves two entries, and two back presses return to main.
        Fragment fragment = createFragment(fragmentName);
        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
    
    /**
     * Update toolbar title
     * @param title New title for toolbar
     */
    private void updateTitle(String title) {
        // Without an action bar the title change is skipped and nothing is reported.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            
            // 确保 ActionBar 前景色正确（标题和图标）
            ThemeSettings.ensureLightActionBarForeground(getSupportActionBar(), this);
        }
    }
    
    /**
     * Update title based on current fragment
     */
    private void updateTitleBasedOnCurrentFragment() {
        // Reads the fragment currently in the container. A null result or an unmatched type falls
        // through to the main settings title.
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.fragment_container);
        
        if (currentFragment instanceof SettingsFragment) {
            updateTitle(getString(R.string.settings_title));
        } else if (currentFragment instanceof MeasurementsFragment) {
            updateTitle(getString(R.string.settings_measurements));
        } else if (currentFragment instanceof GeneralFragment) {
            updateTitle(getString(R.string.settings_general));
        } else if (currentFragment instanceof EventFragment) {
            updateTitle(getString(R.string.settings_event_category));
        } else if (currentFragment instanceof ReminderFragment) {
            updateTitle(getString(R.string.settings_reminder_settings));
        } else if (currentFragment instanceof DataManageFragment) {
            updateTitle(getString(R.string.settings_data_management));
        } else {
            updateTitle(getString(R.string.settings_title));
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the toolbar goes through the same back handling as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
        // A count above zero means pages were pushed by navigateToFragment. The pop runs
        // asynchronously, and the back stack listener then resets the title.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            // Pop from back stack if there are fragments to go back to
            mFragmentManager.popBackStack();
        } else {
            // No more fragments to go back to, finish activity
            super.onBackPressed();
        }
    }
    
    /**
     * Called by fragments to navigate to other fragments
     * @param fragmentName Name of the fragment to navigate to
     */
    public void onFragmentNavigation(String fragmentName) {
        // Entry point for hosted fragments; it behaves exactly like navigateToFragment and pushes
        // a back stack entry.
        navigateToFragment(fragmentName);
    }
    
    /**
     * Get current fragment tag for navigation state
     * @return Current fragment name
     */
    public String getCurrentFragmentTag() {
        // Reverses the mapping in createFragment. An empty container or an unknown fragment type
        // reports the main key.
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.fragment_container);
        
        if (currentFragment instanceof SettingsFragment) {
            return FRAGMENT_MAIN;
        } else if (currentFragment instanceof MeasurementsFragment) {
            return FRAGMENT_MEASUREMENTS;
        } else if (currentFragment instanceof GeneralFragment) {
            return FRAGMENT_GENERAL;
        } else if (currentFragment instanceof EventFragment) {
            return FRAGMENT_EVENT;
        } else if (currentFragment instanceof ReminderFragment) {
            return FRAGMENT_REMINDER;
        } else if (currentFragment instanceof DataManageFragment) {
            return FRAGMENT_DATA_MANAGE;
        } else {
            return FRAGMENT_MAIN;
        }
    }
}
