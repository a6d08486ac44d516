package com.telmelio.babycare.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.telmelio.babycare.util.PreferencesHelper;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Settings fragment for general app preferences.
 * 
 * This fragment handles general settings like date format, age calculation method,
 * sort orders, auto backup, feed time calculation, and pumping milk calculation.
 */
public class GeneralFragment extends PreferenceFragmentCompat {

    /**
     * General settings go through PreferencesHelper. Several list keys are stored under different
     * names than their preference keys, as noted below.
     */
    private static final String TAG = "GeneralFragment";
    
    private PreferencesHelper mPreferencesHelper;
    private SharedPreferences mSharedPreferences;

    /**
     * The XML must load before findPreference is called. Listeners are attached before values are
     * loaded, but setValue and setChecked do not invoke change listeners, so loading never writes
     * back through the helper.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.settings_general, rootKey);

        // Initialize PreferencesHelper for centralized preference access
        mPreferencesHelper = new PreferencesHelper(requireContext());
        
        // Initialize shared preferences
        mSharedPreferences = requireContext().getSharedPreferences(
                BabyCarePlus.PREFS_NAME, 
                 android.content.Context.MODE_PRIVATE);

        // Initialize general preference managers and setup
        initializeGeneralPreferences();
        loadCurrentPreferenceValues();
    }

    /**
     * Set up listeners for the general preferences.
     */
    private void initializeGeneralPreferences() {
        // Date Format preference
        ListPreference dateFormatPref = findPreference("date_format");
        if (dateFormatPref != null) {
            // Entry values must parse as integers. The summary helper reads from
            // PreferencesHelper, so the setter has to run before it.
            dateFormatPref.setOnPreferenceChangeListener((preference, newValue) -> {
                int newFormat = Integer.parseInt(newValue.toString());
                mPreferencesHelper.setDateFormat(newFormat);
                updateDateFormatSummary(newFormat);
                return true;
            });
        }
        
        // Age Calculation Method preference
        ListPreference ageCalcPref = findPreference("age_calculation_method");
        if (ageCalcPref != null) {
            ageCalcPref.setOnPreferenceChangeListener((preference, newValue) -> {
                int newMethod = Integer.parseInt(newValue.toString());
                mPreferencesHelper.setAgeCalculationMethod(newMethod);
                updateAgeCalculationSummary(newMethod);
                return true;
            });
        }
        
        // Growth Sort preference
        ListPreference growthSortPref = findPreference("growth_sort_by");
        if (growthSortPref != null) {
            growthSortPref.setOnPreferenceChangeListener((preference, newValue) -> {
                String newSort = newValue.toString();
                // Stored as the int "sortTag" that BabyGrowth reads: 0 newest first, 1 oldest first.
                mPreferencesHelper.setIntPreference("sortTag", Integer.parseInt(newSort));
                updateGrowthSortBySummary(newSort);
                return true;
            });
        }
        
        // History Sort preference
        ListPreference historySortPref = findPreference("history_sort_by");
        if (historySortPref != null) {
            historySortPref.setOnPreferenceChangeListener((preference, newValue) -> {
                String newSort = newValue.toString();
                // Stored as the int "eventSortByTag" that History reads (0 to 4).
                mPreferencesHelper.setIntPreference("eventSortByTag", Integer.parseInt(newSort));
                updateHistorySortBySummary(newSort);
                return true;
            });
        }

        // Feed Time Calculation preference
        SwitchPreferenceCompat feedTimePref = findPreference("feed_time_calculation");
        if (feedTimePref != null) {
            feedTimePref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                // This writes the same helper setting as the feed calculate list in EventFragment.
                // Toggling here replaces whatever method was chosen there with 0 or 1.
                mPreferencesHelper.setFeedCalculationMethod(enabled ? 1 : 0);
                return true;
            });
        }

        // Pumping Milk Calculation preference
        SwitchPreferenceCompat pumpingMilkPref = findPreference("pumping_milk_calculation");
        if (pumpingMilkPref != null) {
            pumpingMilkPref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                mPreferencesHelper.setPumpingMilkCalculation(enabled ? 1 : 0);
                return true;
            });
        }

        // Auto Backup preference
        SwitchPreferenceCompat autoBackupPref = findPreference("auto_backup");
        if (autoBackupPref != null) {
            autoBackupPref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                mPreferencesHelper.setAutoBackup(enabled ? 2 : 0); // 0 = off, 2 = every 24 hours
                return true;
            });
        }
    }

    /**
     * Load current preference values from SharedPreferences.
     */
    private void loadCurrentPreferenceValues() {
        // Load Date Format
        ListPreference dateFormatPref = findPreference("date_format");
        if (dateFormatPref != null) {
            int currentFormat = mPreferencesHelper.getDateFormat();
            dateFormatPref.setValue(String.valueOf(currentFormat));
            updateDateFormatSummary(currentFormat);
        }
        
        // Load Age Calculation Method
        ListPreference ageCalcPref = findPreference("age_calculation_method");
        if (ageCalcPref != null) {
            int currentMethod = mPreferencesHelper.getAgeCalculationMethod();
            ageCalcPref.setValue(String.valueOf(currentMethod));
            updateAgeCalculationSummary(currentMethod);
        }
        
        // Load Growth Sort
        ListPreference growthSortPref = findPreference("growth_sort_by");
        if (growthSortPref != null) {
            // Defaults are 0 for growth sort and 2 for history sort, as their readers use.
            String currentSort = String.valueOf(mPreferencesHelper.getIntPreference("sortTag", 0));
            growthSortPref.setValue(currentSort);
            updateGrowthSortBySummary(currentSort);
        }
        
        // Load History Sort
        ListPreference historySortPref = findPreference("history_sort_by");
        if (historySortPref != null) {
            String currentSort = String.valueOf(mPreferencesHelper.getIntPreference("eventSortByTag", 2));
            historySortPref.setValue(currentSort);
            updateHistorySortBySummary(currentSort);
        }

        // Load Feed Time Calculation
        SwitchPreferenceCompat feedTimePref = findPreference("feed_time_calculation");
        if (feedTimePref != null) {
            // Only method 1 shows as checked. Any other stored method, including ones set from the
            // EventFragment list, shows as unchecked.
            boolean enabled = mPreferencesHelper.getFeedCalculationMethod() == 1;
            feedTimePref.setChecked(enabled);
        }

        // Load Pumping Milk Calculation
        SwitchPreferenceCompat pumpingMilkPref = findPreference("pumping_milk_calculation");
        if (pumpingMilkPref != null) {
            boolean enabled = mPreferencesHelper.getPumpingMilkCalculation() == 1;
            pumpingMilkPref.setChecked(enabled);
        }

        // Load Auto Backup
        SwitchPreferenceCompat autoBackupPref = findPreference("auto_backup");
        if (autoBackupPref != null) {
            // Only 0 counts as off. Any interval (1 to 4, default 2) shows as checked.
            boolean enabled = mPreferencesHelper.getAutoBackup() != 0; // 0 = off
            autoBackupPref.setChecked(enabled);
        }
    }

    /**
     * Update Date Format preference summary.
     */
    private void updateDateFormatSummary(int format) {
        // The summary comes from the helper's stored format, not from the argument, so this must
        // be called after the helper is updated.
        ListPreference pref = findPreference("date_format");
        if (pref != null) {
            pref.setSummary(mPreferencesHelper.getDateFormatString());
        }
    }

    /**
     * Update Age Calculation method preference summary.
     */
    private void updateAgeCalculationSummary(int method) {
        ListPreference pref = findPreference("age_calculation_method");
        if (pref != null) {
            pref.setSummary(mPreferencesHelper.getAgeCalculationMethodString());
        }
    }

    /**
     * Update Growth Sort By preference summary.
     */
    private void updateGrowthSortBySummary(String sortBy) {
        ListPreference pref = findPreference("growth_sort_by");
        if (pref != null) {
            // The summary shows the raw stored value, such as "0", rather than the list entry's
            // label.
            pref.setSummary(sortBy);
        }
    }

    /**
     * Update History Sort By preference summary.
     */
    private void updateHistorySortBySummary(String sortBy) {
        ListPreference pref = findPreference("history_sort_by");
        if (pref != null) {
            pref.setSummary(sortBy);
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        applyMaterialDesignStyling();
    }

    @Override
    public void onResume() {
        // Reloading here picks up changes made elsewhere, such as a feed method chosen in
        // EventFragment.
        super.onResume();
        
        // Reload current values when fragment becomes visible
        loadCurrentPreferenceValues();
    }

    /**
     * Update preference states and summaries based on current settings.
     */
    private void updatePreferenceStates() {
        // Reload all current values to ensure consistency
        loadCurrentPreferenceValues();
    }

    /**
     * Hook for programmatic preference styling; currently does nothing.
     */
    private void applyMaterialDesignStyling() {
    }
}
