package com.telmelio.babycare.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.telmelio.babycare.util.PreferencesHelper;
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
        // Same file the ListPreferences in this screen write to, so reads here see the values the
        // user picks.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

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
                return true;
            });
        }

        // Weight unit preference
        ListPreference weightPref = findPreference("weight_unit");
        if (weightPref != null) {
            weightPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("weight_unit", newValue.toString());
                return true;
            });
        }

        // Head circumference unit preference
        ListPreference headPref = findPreference("head_circumference_unit");
        if (headPref != null) {
            headPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("head_circumference_unit", newValue.toString());
                return true;
            });
        }

        // Liquid food unit preference
        ListPreference liquidPref = findPreference("liquid_food_unit");
        if (liquidPref != null) {
            liquidPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("liquid_food_unit", newValue.toString());
                return true;
            });
        }

        // Solid food unit preference
        ListPreference solidPref = findPreference("solid_food_unit");
        if (solidPref != null) {
            solidPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("solid_food_unit", newValue.toString());
                return true;
            });
        }

        // Temperature unit preference
        ListPreference tempPref = findPreference("temperature_unit");
        if (tempPref != null) {
            tempPref.setOnPreferenceChangeListener((preference, newValue) -> {
                updatePreferenceSummary("temperature_unit", newValue.toString());
                return true;
            });
        }
    }

    /**
     * Defaults here apply only to the summary and write nothing. A key never set shows cm, kg, cm,
     * ml, g and °C.
     */
    private void loadCurrentValues() {
        // Update summaries for all measurement preferences
        updatePreferenceSummary("height_unit", 
            mSharedPreferences.getString("height_unit", "cm"));

        updatePreferenceSummary("weight_unit", 
            mSharedPreferences.getString("weight_unit", "kg"));

        updatePreferenceSummary("head_circumference_unit", 
            mSharedPreferences.getString("head_circumference_unit", "cm"));

        updatePreferenceSummary("liquid_food_unit", 
            mSharedPreferences.getString("liquid_food_unit", "ml"));

        updatePreferenceSummary("solid_food_unit", 
            mSharedPreferences.getString("solid_food_unit", "g"));

        // The value is mapped here and again inside updatePreferenceSummary. That is harmless
        // because "°C" matches neither word and passes through unchanged.
        updatePreferenceSummary("temperature_unit", 
            getTemperatureDisplayValue(mSharedPreferences.getString("temperature_unit", "celsius")));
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
            // Key is null when the whole file is cleared, and that case is skipped. A removed key
            // shows an empty summary.
            updatePreferenceSummary(key, sharedPreferences.getString(key, ""));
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
