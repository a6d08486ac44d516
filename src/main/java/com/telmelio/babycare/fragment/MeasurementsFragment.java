package com.telmelio.babycare.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.telmelio.babycare.util.PreferencesHelper;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Fragment for measurement unit settings.
 */
public class MeasurementsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "MeasurementsFragment";

    private PreferencesHelper mPreferencesHelper;
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load measurements preferences from XML
        setPreferencesFromResource(R.xml.settings_measurements, rootKey);

        // Initialize helpers
        mPreferencesHelper = new PreferencesHelper(getContext());
        // The app's file, where the event and growth screens read the units as the list positions
        // stored below: height_unit and head_unit true for cm; weight_unit, feed_unit, solid_unit
        // and temperature_unit as ints.
        mSharedPreferences = getContext().getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);

        // Set up measurement-specific preference listeners
        initializeMeasurementPreferences();

        // Load current values
        loadCurrentValues();
    }

    /**
     * Each listener is attached only if its key exists in the XML; a missing key is skipped
     * silently.
     */
    private void initializeMeasurementPreferences() {
        // Height unit preference
        ListPreference heightPref = findPreference("height_unit");
        if (heightPref != null) {
            // Runs before the new value is saved, so the summary is built from newValue rather
            // than read back. Returning true lets the change be stored.
            heightPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("height_unit", newValue.toString());
                mPreferencesHelper.setBooleanPreference(PreferencesHelper.HEIGHT_UNIT, heightPref.findIndexOfValue(newValue.toString()) == 0);
                return true;
            });
        }

        // Weight unit preference
        ListPreference weightPref = findPreference("weight_unit");
        if (weightPref != null) {
            weightPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("weight_unit", newValue.toString());
                mPreferencesHelper.setIntPreference(PreferencesHelper.WEIGHT_UNIT, weightPref.findIndexOfValue(newValue.toString()));
                return true;
            });
        }

        // Head circumference unit preference
        ListPreference headPref = findPreference("head_circumference_unit");
        if (headPref != null) {
            headPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("head_circumference_unit", newValue.toString());
                mPreferencesHelper.setBooleanPreference(PreferencesHelper.HEAD_UNIT, headPref.findIndexOfValue(newValue.toString()) == 0);
                return true;
            });
        }

        // Liquid food unit preference
        ListPreference liquidPref = findPreference("liquid_food_unit");
        if (liquidPref != null) {
            liquidPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("liquid_food_unit", newValue.toString());
                mPreferencesHelper.setIntPreference(PreferencesHelper.FEED_UNIT, liquidPref.findIndexOfValue(newValue.toString()));
                return true;
            });
        }

        // Solid food unit preference
        ListPreference solidPref = findPreference("solid_food_unit");
        if (solidPref != null) {
            solidPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("solid_food_unit", newValue.toString());
                mPreferencesHelper.setIntPreference(PreferencesHelper.SOLID_UNIT, solidPref.findIndexOfValue(newValue.toString()));
                return true;
            });
        }

        // Temperature unit preference
        ListPreference tempPref = findPreference("temperature_unit");
        if (tempPref != null) {
            tempPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("temperature_unit", newValue.toString());
                mPreferencesHelper.setIntPreference(PreferencesHelper.TEMPERATURE_UNIT, tempPref.findIndexOfValue(newValue.toString()));
                return true;
            });
        }
    }

    /**
     * Defaults here are the readers' defaults and write nothing. A key never set shows cm, kg, cm,
     * ml, g and °C.
     */
    private void loadCurrentValues() {
        // Update summaries for all measurement preferences
        showUnit("height_unit", mSharedPreferences.getBoolean(PreferencesHelper.HEIGHT_UNIT, true) ? 0 : 1);
        showUnit("weight_unit", mSharedPreferences.getInt(PreferencesHelper.WEIGHT_UNIT, 0));
        showUnit("head_circumference_unit", mSharedPreferences.getBoolean(PreferencesHelper.HEAD_UNIT, true) ? 0 : 1);
        showUnit("liquid_food_unit", mSharedPreferences.getInt(PreferencesHelper.FEED_UNIT, 0));
        showUnit("solid_food_unit", mSharedPreferences.getInt(PreferencesHelper.SOLID_UNIT, 0));
        showUnit("temperature_unit", mSharedPreferences.getInt(PreferencesHelper.TEMPERATURE_UNIT, 0));
    }

    /**
     * Selects the stored list position and shows its value in the summary.
     */
    private void showUnit(String key, int index) {
        ListPreference pref = findPreference(key);
        if (pref != null) {
            pref.setValueIndex(index);
            updatePreferenceSummary(key, pref.getValue());
        }
    }

    private void updatePreferenceSummary(String key, String value) {
        Preference pref = findPreference(key);
        if (pref != null) {
            // Only temperature stores a word that differs from its label; the other units are
            // shown as stored.
            if (key.equals("temperature_unit")) {
                pref.setSummary(getTemperatureDisplayValue(value));
            } else {
                pref.setSummary(value);
            }
        }
    }

    /**
     * Unknown values come back unchanged, so a new option shows its raw stored string.
     */
    private String getTemperatureDisplayValue(String value) {
        if ("celsius".equals(value)) {
            return "°C";
        } else if ("fahrenheit".equals(value)) {
            return "°F";
        }
        return value;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Handle preference changes
        if (key != null) {
            // Key is null when the whole file is cleared, and that case is skipped. Any other
            // change rebuilds the summaries from the stored units.
            loadCurrentValues();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only while resumed. Changes made while paused are not heard, so
        // all summaries are rebuilt here.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        loadCurrentValues();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

}
