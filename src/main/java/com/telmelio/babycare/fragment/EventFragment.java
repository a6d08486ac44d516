package com.telmelio.babycare.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.telmelio.babycare.provider.EventManager;
import com.telmelio.babycare.util.PreferencesHelper;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Settings fragment for event and data tracking preferences.
 * 
 * Handles:
 * - Event type display settings
 * - Default event type configuration
 * - Event duration settings
 * - Feed time calculation methods
 * - Pumping milk calculation preferences
 * - Event behavior settings (auto save, deletion confirmation, time validation)
 */
public class EventFragment extends PreferenceFragmentCompat 
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Event settings are read and written through PreferencesHelper. The constants below are the
     * preference keys in R.xml.settings_event, and some also serve as stored keys.
     */
    private static final String TAG = "EventFragment";
    
    // Preference keys
    private static final String KEY_ENABLE_EVENT_TYPE = "enable_event_type";
    /**
     * This switch has no boolean of its own in the helper. It works on the per-baby list
     * "id#shown##place,..." that the home screen reads: on sets every shown flag to 1, off to 0.
     */
    private static final String KEY_EVENT_TYPE_DISPLAY = "event_type_display";
    private static final String KEY_DEFAULT_HEALTH_TYPE = "default_health_type";
    private static final String KEY_DEFAULT_MOOD_TYPE = "default_mood_type";
    private static final String KEY_DEFAULT_SOLID_TYPE = "default_solid_type";
    private static final String KEY_DEFAULT_BOTTLE_TYPE = "default_bottle_type";
    private static final String KEY_DEFAULT_MEDICINE_TYPE = "default_medicine_type";
    private static final String KEY_DEFAULT_HYGIENE_TYPE = "default_hygiene_type";
    private static final String KEY_DEFAULT_VACCINATION_TYPE = "default_vaccination_type";
    private static final String KEY_DEFAULT_OTHER_TYPE = "default_other_type";
    private static final String KEY_DEFAULT_PUMPING_MILK_TYPE = "default_pumping_milk_type";
    private static final String KEY_DURATION_SLEEP_SETTING = "duration_sleep_setting";
    private static final String KEY_DURATION_BOTTLE_SETTING = "duration_bottle_setting";
    private static final String KEY_DURATION_PUMPING_SETTING = "duration_pumping_setting";
    private static final String KEY_FEED_CALCULATE_METHOD = "feed_calculate_method";
    private static final String KEY_PUMPING_MILK_CALCULATE = "pumping_milk_calculate";
    private static final String KEY_DURATION_HYGIENE_SETTING = "duration_hygiene_setting";
    private static final String KEY_AUTO_SAVE_EVENTS = "auto_save_events";
    private static final String KEY_CONFIRM_EVENT_DELETION = "confirm_event_deletion";
    private static final String KEY_EVENT_TIME_VALIDATION = "event_time_validation";
    private static final String KEY_DURATION_EAT_SETTING = "duration_eat_setting";
    private static final String KEY_DURATION_BREAST_SETTING = "duration_breast_setting";

    /**
     * Stays null until onCreatePreferences runs. updatePreferenceStates and
     * onSharedPreferenceChanged check for that before using it.
     */
    private PreferencesHelper mPreferencesHelper;

    /**
     * The order matters here. The XML must be loaded before any findPreference call, and the
     * helper must exist before the initializers read from it. Values are pushed into the
     * preferences before the shared-preference listener is registered, so writes that happen
     * during setup never reach onSharedPreferenceChanged.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.settings_event, rootKey);

        // Initialize PreferencesHelper for centralized preference access
        mPreferencesHelper = new PreferencesHelper(requireContext());

        // Initialize event preference managers and setup
        initializeEventPreferences();
        // This must stay after initializeEventPreferences for the reason given above.
        setupPreferenceListeners();
    }

    /**
     * Initialize event-related preferences with current values.
     */
    private void initializeEventPreferences() {
        // Initialize event type display settings
        initializeEventTypeDisplay();
        
        // Initialize default event types
        initializeDefaultEventTypes();
        
        // Initialize event duration settings
        initializeEventDurationSettings();
        
        // Initialize feed calculation methods
        initializeFeedCalculationSettings();
        
        // Initialize event behavior settings
        initializeEventBehaviorSettings();
        
        // Update UI states based on current settings
        updatePreferenceStates();
    }

    /**
     * Initialize event type display settings.
     */
    private void initializeEventTypeDisplay() {
        // A missing key in the XML gives null here. Every block below skips its preference in that
        // case instead of failing.
        SwitchPreferenceCompat eventTypeDisplayPref = findPreference(KEY_EVENT_TYPE_DISPLAY);
        if (eventTypeDisplayPref != null) {
            // Checked while no event type is hidden. Nothing stored means the default list, where
            // all are shown.
            eventTypeDisplayPref.setChecked(!mPreferencesHelper.getEventTypeDisplay(BabyCarePlus.EVENT_DISPLAY_INFO).contains("#0#"));
            // The summary embeds the current baby ID. updateBabyContextSummaries rebuilds it on
            // resume and after any preference change, so a later baby switch is reflected.
            eventTypeDisplayPref.setSummary(getString(R.string.event_type_display_summary, 
                mPreferencesHelper.getCurrentBabyID()));
        }

        SwitchPreferenceCompat enableEventTypePref = findPreference(KEY_ENABLE_EVENT_TYPE);
        if (enableEventTypePref != null) {
            enableEventTypePref.setChecked(mPreferencesHelper.getHaveClickEnableEventType());
            enableEventTypePref.setSummary(getString(R.string.enable_event_type_summary, 
                mPreferencesHelper.getCurrentBabyID()));
        }
    }

    /**
     * Initialize default event type settings.
     */
    private void initializeDefaultEventTypes() {
        // Default Health Type
        ListPreference healthTypePref = findPreference(KEY_DEFAULT_HEALTH_TYPE);
        if (healthTypePref != null) {
            // Nothing stored gives the event screens' default. If the position matches no entry
            // value, updateListPreferenceSummary leaves the XML summary in place.
            String currentHealthType = getDefaultEventTypePosition(KEY_DEFAULT_HEALTH_TYPE);
            healthTypePref.setValue(currentHealthType);
            updateListPreferenceSummary(healthTypePref, currentHealthType);
        }

        // Default Mood Type
        ListPreference moodTypePref = findPreference(KEY_DEFAULT_MOOD_TYPE);
        if (moodTypePref != null) {
            String currentMoodType = getDefaultEventTypePosition(KEY_DEFAULT_MOOD_TYPE);
            moodTypePref.setValue(currentMoodType);
            updateListPreferenceSummary(moodTypePref, currentMoodType);
        }

        // Default Solid Type
        ListPreference solidTypePref = findPreference(KEY_DEFAULT_SOLID_TYPE);
        if (solidTypePref != null) {
            String currentSolidType = getDefaultEventTypePosition(KEY_DEFAULT_SOLID_TYPE);
            solidTypePref.setValue(currentSolidType);
            updateListPreferenceSummary(solidTypePref, currentSolidType);
        }

        // Default Bottle Type
        ListPreference bottleTypePref = findPreference(KEY_DEFAULT_BOTTLE_TYPE);
        if (bottleTypePref != null) {
            String currentBottleType = getDefaultEventTypePosition(KEY_DEFAULT_BOTTLE_TYPE);
            bottleTypePref.setValue(currentBottleType);
            updateListPreferenceSummary(bottleTypePref, currentBottleType);
        }

        // Default Medicine Type
        ListPreference medicineTypePref = findPreference(KEY_DEFAULT_MEDICINE_TYPE);
        if (medicineTypePref != null) {
            // This reads the stored key "default_medcine_type", which is a different string from
            // KEY_DEFAULT_MEDICINE_TYPE. Changing either string changes which stored value is
            // shown here.
            String currentMedicineType = getDefaultEventTypePosition("default_medcine_type");
            medicineTypePref.setValue(currentMedicineType);
            updateListPreferenceSummary(medicineTypePref, currentMedicineType);
        }

        // Default Hygiene Type
        ListPreference hygieneTypePref = findPreference(KEY_DEFAULT_HYGIENE_TYPE);
        if (hygieneTypePref != null) {
            // This reads the stored key "default_hyginen_type", not KEY_DEFAULT_HYGIENE_TYPE. The
            // same caution about changing either string applies.
            String currentHygieneType = getDefaultEventTypePosition("default_hyginen_type");
            hygieneTypePref.setValue(currentHygieneType);
            updateListPreferenceSummary(hygieneTypePref, currentHygieneType);
        }

        // Default Vaccination Type
        ListPreference vaccinationTypePref = findPreference(KEY_DEFAULT_VACCINATION_TYPE);
        if (vaccinationTypePref != null) {
            String currentVaccinationType = getDefaultEventTypePosition(KEY_DEFAULT_VACCINATION_TYPE);
            vaccinationTypePref.setValue(currentVaccinationType);
            updateListPreferenceSummary(vaccinationTypePref, currentVaccinationType);
        }

        // Default Other Type
        ListPreference otherTypePref = findPreference(KEY_DEFAULT_OTHER_TYPE);
        if (otherTypePref != null) {
            String currentOtherType = getDefaultEventTypePosition(KEY_DEFAULT_OTHER_TYPE);
            otherTypePref.setValue(currentOtherType);
            updateListPreferenceSummary(otherTypePref, currentOtherType);
        }

        // Default Pumping Milk Type
        ListPreference pumpingMilkTypePref = findPreference(KEY_DEFAULT_PUMPING_MILK_TYPE);
        if (pumpingMilkTypePref != null) {
            String currentPumpingMilkType = getDefaultEventTypePosition(KEY_DEFAULT_PUMPING_MILK_TYPE);
            pumpingMilkTypePref.setValue(currentPumpingMilkType);
            updateListPreferenceSummary(pumpingMilkTypePref, currentPumpingMilkType);
        }
    }

    /**
     * Initialize event duration settings.
     */
    private void initializeEventDurationSettings() {
        // Eat Duration
        EditTextPreference eatDurationPref = findPreference(KEY_DURATION_EAT_SETTING);
        if (eatDurationPref != null) {
            // Durations are stored in milliseconds as longs, as the event screens read them, and
            // shown here in whole minutes. The defaults are the event screens' defaults.
            String eatDuration = String.valueOf(mPreferencesHelper.getLongPreference(KEY_DURATION_EAT_SETTING, 900000L) / 60000);
            eatDurationPref.setText(eatDuration);
            eatDurationPref.setSummary(getString(R.string.duration_summary_minutes, eatDuration));
        }

        // Bottle Duration
        EditTextPreference bottleDurationPref = findPreference(KEY_DURATION_BOTTLE_SETTING);
        if (bottleDurationPref != null) {
            String bottleDuration = String.valueOf(mPreferencesHelper.getLongPreference(KEY_DURATION_BOTTLE_SETTING, 900000L) / 60000);
            bottleDurationPref.setText(bottleDuration);
            bottleDurationPref.setSummary(getString(R.string.duration_summary_minutes, bottleDuration));
        }

        // Breast Duration
        EditTextPreference breastDurationPref = findPreference(KEY_DURATION_BREAST_SETTING);
        if (breastDurationPref != null) {
            String breastDuration = String.valueOf(mPreferencesHelper.getLongPreference(KEY_DURATION_BREAST_SETTING, 900000L) / 60000);
            breastDurationPref.setText(breastDuration);
            breastDurationPref.setSummary(getString(R.string.duration_summary_minutes, breastDuration));
        }

        // Hygiene Duration
        EditTextPreference hygieneDurationPref = findPreference(KEY_DURATION_HYGIENE_SETTING);
        if (hygieneDurationPref != null) {
            // The default durations differ by type: eat, bottle and breast use 15 minutes,
            // hygiene 60, sleep 120 and pumping 20.
            String hygieneDuration = String.valueOf(mPreferencesHelper.getLongPreference(KEY_DURATION_HYGIENE_SETTING, 3600000L) / 60000);
            hygieneDurationPref.setText(hygieneDuration);
            hygieneDurationPref.setSummary(getString(R.string.duration_summary_minutes, hygieneDuration));
        }

        // Sleep Duration
        EditTextPreference sleepDurationPref = findPreference(KEY_DURATION_SLEEP_SETTING);
        if (sleepDurationPref != null) {
            String sleepDuration = String.valueOf(mPreferencesHelper.getLongPreference(KEY_DURATION_SLEEP_SETTING, 7200000L) / 60000);
            sleepDurationPref.setText(sleepDuration);
            sleepDurationPref.setSummary(getString(R.string.duration_summary_minutes, sleepDuration));
        }

        // Pumping Duration
        EditTextPreference pumpingDurationPref = findPreference(KEY_DURATION_PUMPING_SETTING);
        if (pumpingDurationPref != null) {
            String pumpingDuration = String.valueOf(mPreferencesHelper.getLongPreference(KEY_DURATION_PUMPING_SETTING, 1200000L) / 60000);
            pumpingDurationPref.setText(pumpingDuration);
            pumpingDurationPref.setSummary(getString(R.string.duration_summary_minutes, pumpingDuration));
        }
    }

    /**
     * Initialize feed calculation method settings.
     */
    private void initializeFeedCalculationSettings() {
        // Feed Calculate Method
        ListPreference feedCalculatePref = findPreference(KEY_FEED_CALCULATE_METHOD);
        if (feedCalculatePref != null) {
            // The helper stores the method as an int, but ListPreference values are strings. For
            // example, 1 becomes "1", which must match an entry value in the XML.
            int feedMethod = mPreferencesHelper.getFeedCalculationMethod();
            feedCalculatePref.setValue(String.valueOf(feedMethod));
            // The summary comes from the helper's label for the method, not from the list entries.
            feedCalculatePref.setSummary(mPreferencesHelper.getFeedCalculationMethodString());
        }

        // Pumping Milk Calculate Method
        ListPreference pumpingMilkCalculatePref = findPreference(KEY_PUMPING_MILK_CALCULATE);
        if (pumpingMilkCalculatePref != null) {
            int pumpingMilkMethod = mPreferencesHelper.getPumpingMilkCalculation();
            pumpingMilkCalculatePref.setValue(String.valueOf(pumpingMilkMethod));
            pumpingMilkCalculatePref.setSummary(mPreferencesHelper.getPumpingMilkCalculationString());
        }
    }

    /**
     * Initialize event behavior settings.
     */
    private void initializeEventBehaviorSettings() {
        // Auto Save Events
        SwitchPreferenceCompat autoSavePref = findPreference(KEY_AUTO_SAVE_EVENTS);
        if (autoSavePref != null) {
            autoSavePref.setChecked(mPreferencesHelper.getAutoSaveEvents());
        }

        // Confirm Event Deletion
        SwitchPreferenceCompat confirmDeletionPref = findPreference(KEY_CONFIRM_EVENT_DELETION);
        if (confirmDeletionPref != null) {
            confirmDeletionPref.setChecked(mPreferencesHelper.getConfirmEventDeletion());
        }

        // Event Time Validation
        SwitchPreferenceCompat timeValidationPref = findPreference(KEY_EVENT_TIME_VALIDATION);
        if (timeValidationPref != null) {
            timeValidationPref.setChecked(mPreferencesHelper.getEventTimeValidation());
        }
    }

    /**
     * Set up preference change listeners for updates.
     */
    private void setupPreferenceListeners() {
        // Listen for general preference changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // Set up specific preference listeners
        setupEventTypeDisplayListeners();
        setupDefaultEventTypeListeners();
        setupEventDurationListeners();
        setupFeedCalculationListeners();
        setupEventBehaviorListeners();
    }

    /**
     * Set up event type display listeners.
     */
    private void setupEventTypeDisplayListeners() {
        SwitchPreferenceCompat eventTypeDisplayPref = findPreference(KEY_EVENT_TYPE_DISPLAY);
        if (eventTypeDisplayPref != null) {
            // The helper stores the list with every shown flag changed. Returning true also lets
            // the switch persist its own boolean under its key.
            eventTypeDisplayPref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                String display = mPreferencesHelper.getEventTypeDisplay(BabyCarePlus.EVENT_DISPLAY_INFO);
                if (enabled) {
                    mPreferencesHelper.setEventTypeDisplay(display.replace("#0#", "#1#"));
                } else {
                    mPreferencesHelper.setEventTypeDisplay(display.replace("#1#", "#0#"));
                }
                return true;
            });
        }

        SwitchPreferenceCompat enableEventTypePref = findPreference(KEY_ENABLE_EVENT_TYPE);
        if (enableEventTypePref != null) {
            enableEventTypePref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                mPreferencesHelper.setHaveClickEnableEventType(enabled);
                return true;
            });
        }
    }

    /**
     * Set up default event type listeners.
     */
    private void setupDefaultEventTypeListeners() {
        setupDefaultEventTypeListener(KEY_DEFAULT_HEALTH_TYPE, KEY_DEFAULT_HEALTH_TYPE);
        setupDefaultEventTypeListener(KEY_DEFAULT_MOOD_TYPE, KEY_DEFAULT_MOOD_TYPE);
        setupDefaultEventTypeListener(KEY_DEFAULT_SOLID_TYPE, KEY_DEFAULT_SOLID_TYPE);
        setupDefaultEventTypeListener(KEY_DEFAULT_BOTTLE_TYPE, KEY_DEFAULT_BOTTLE_TYPE);
        setupDefaultEventTypeListener(KEY_DEFAULT_MEDICINE_TYPE, "default_medcine_type");
        setupDefaultEventTypeListener(KEY_DEFAULT_HYGIENE_TYPE, "default_hyginen_type");
        setupDefaultEventTypeListener(KEY_DEFAULT_VACCINATION_TYPE, KEY_DEFAULT_VACCINATION_TYPE);
        setupDefaultEventTypeListener(KEY_DEFAULT_OTHER_TYPE, KEY_DEFAULT_OTHER_TYPE);
        setupDefaultEventTypeListener(KEY_DEFAULT_PUMPING_MILK_TYPE, KEY_DEFAULT_PUMPING_MILK_TYPE);
    }

    /**
     * Stores the picked list position under storedKey as the int the event screens read: the
     * position plus one, except medicine (EventManager's stored index), solid food (a bit mask,
     * bit i for position i) and pumping side (the position itself).
     */
    private void setupDefaultEventTypeListener(String key, String storedKey) {
        ListPreference pref = findPreference(key);
        if (pref != null) {
            // Returning true accepts the change, so the ListPreference stores the value as well.
            // The summary is updated here because onSharedPreferenceChanged only refreshes the
            // baby-ID summaries.
            pref.setOnPreferenceChangeListener((preference, newValue) -> {
                String value = (String) newValue;
                int position = Integer.parseInt(value);
                int stored = position + 1;
                if (storedKey.equals("default_medcine_type")) {
                    stored = EventManager.getActualStoredIndexFromMedcineType(position);
                } else if (storedKey.equals(KEY_DEFAULT_SOLID_TYPE)) {
                    stored = 1 << position;
                } else if (storedKey.equals(KEY_DEFAULT_PUMPING_MILK_TYPE)) {
                    stored = position;
                }
                mPreferencesHelper.setIntPreference(storedKey, stored);
                updateListPreferenceSummary((ListPreference) preference, value);
                return true;
            });
        }
    }

    /**
     * The list position of the int stored under storedKey, the reverse of
     * setupDefaultEventTypeListener. Solid food shows its lowest chosen food.
     */
    private String getDefaultEventTypePosition(String storedKey) {
        if (storedKey.equals("default_medcine_type")) {
            return String.valueOf(EventManager.getDisplayIndexFromMedicineType(mPreferencesHelper.getIntPreference(storedKey, 1)));
        } else if (storedKey.equals(KEY_DEFAULT_SOLID_TYPE)) {
            return String.valueOf(Integer.numberOfTrailingZeros(mPreferencesHelper.getIntPreference(storedKey, 3)));
        } else if (storedKey.equals(KEY_DEFAULT_PUMPING_MILK_TYPE)) {
            return String.valueOf(mPreferencesHelper.getIntPreference(storedKey, 2));
        }
        return String.valueOf(mPreferencesHelper.getIntPreference(storedKey, 1) - 1);
    }

    /**
     * Set up event duration listeners.
     */
    private void setupEventDurationListeners() {
        setupEventDurationListener(KEY_DURATION_EAT_SETTING);
        setupEventDurationListener(KEY_DURATION_BOTTLE_SETTING);
        setupEventDurationListener(KEY_DURATION_BREAST_SETTING);
        setupEventDurationListener(KEY_DURATION_HYGIENE_SETTING);
        setupEventDurationListener(KEY_DURATION_SLEEP_SETTING);
        setupEventDurationListener(KEY_DURATION_PUMPING_SETTING);
    }

    /**
     * The typed minutes are stored in milliseconds as a long, as the event screens read them. The
     * field takes digits only; an empty or unreadable entry is not accepted and the stored
     * duration stays.
     */
    private void setupEventDurationListener(String key) {
        EditTextPreference pref = findPreference(key);
        if (pref != null) {
            pref.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
            pref.setOnPreferenceChangeListener((preference, newValue) -> {
                String value = (String) newValue;
                try {
                    mPreferencesHelper.setLongPreference(key, Long.parseLong(value) * 60000L);
                } catch (NumberFormatException e) {
                    return false;
                }
                preference.setSummary(getString(R.string.duration_summary_minutes, value));
                return true;
            });
        }
    }

    /**
     * Set up feed calculation listeners.
     */
    private void setupFeedCalculationListeners() {
        // Feed Calculate Method
        ListPreference feedCalculatePref = findPreference(KEY_FEED_CALCULATE_METHOD);
        if (feedCalculatePref != null) {
            feedCalculatePref.setOnPreferenceChangeListener((preference, newValue) -> {
                // The entry values must be integer strings, because parseInt throws
                // NumberFormatException on anything else.
                int method = Integer.parseInt((String) newValue);
                mPreferencesHelper.setFeedCalculationMethod(method);
                // This is read after the set call so the label describes the newly chosen method.
                preference.setSummary(mPreferencesHelper.getFeedCalculationMethodString());
                return true;
            });
        }

        // Pumping Milk Calculate Method
        ListPreference pumpingMilkCalculatePref = findPreference(KEY_PUMPING_MILK_CALCULATE);
        if (pumpingMilkCalculatePref != null) {
            // The same rules apply as for the feed method: integer entry values, and the summary
            // is read after storing.
            pumpingMilkCalculatePref.setOnPreferenceChangeListener((preference, newValue) -> {
                int method = Integer.parseInt((String) newValue);
                mPreferencesHelper.setPumpingMilkCalculation(method);
                preference.setSummary(mPreferencesHelper.getPumpingMilkCalculationString());
                return true;
            });
        }
    }

    /**
     * Set up event behavior listeners.
     */
    private void setupEventBehaviorListeners() {
        // Auto Save Events
        SwitchPreferenceCompat autoSavePref = findPreference(KEY_AUTO_SAVE_EVENTS);
        if (autoSavePref != null) {
            autoSavePref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                mPreferencesHelper.setAutoSaveEvents(enabled);
                return true;
            });
        }

        // Confirm Event Deletion
        SwitchPreferenceCompat confirmDeletionPref = findPreference(KEY_CONFIRM_EVENT_DELETION);
        if (confirmDeletionPref != null) {
            confirmDeletionPref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                mPreferencesHelper.setConfirmEventDeletion(enabled);
                return true;
            });
        }

        // Event Time Validation
        SwitchPreferenceCompat timeValidationPref = findPreference(KEY_EVENT_TIME_VALIDATION);
        if (timeValidationPref != null) {
            timeValidationPref.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (Boolean) newValue;
                mPreferencesHelper.setEventTimeValidation(enabled);
                return true;
            });
        }
    }

    /**
     * Update ListPreference summary based on current value.
     */
    private void updateListPreferenceSummary(ListPreference preference, String value) {
        // Entries and entry values are matched by index, so the two arrays must line up.
        CharSequence[] entries = preference.getEntries();
        CharSequence[] entryValues = preference.getEntryValues();

        // With null arrays or no matching value, the existing summary is left unchanged.
        if (entries != null && entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                // The match is an exact string comparison. For example, "0" does not match "00".
                if (entryValues[i].toString().equals(value)) {
                    preference.setSummary(entries[i]);
                    break;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Called after super so the preference list view already exists.
        applyMaterialDesignStyling();
    }

    @Override
    public void onResume() {
        // Summaries are rebuilt on return because the current baby may have changed while this
        // screen was hidden.
        super.onResume();
        
        // Refresh preference states when returning to this fragment
        updatePreferenceStates();
    }

    /**
     * Update preference states and summaries based on current settings.
     */
    private void updatePreferenceStates() {
        // Guards against calls made before onCreatePreferences has created the helper.
        if (mPreferencesHelper == null) {
            return;
        }

        // Update summaries with current values
        updateBabyContextSummaries();
    }

    /**
     * Update summaries that depend on the current baby context.
     */
    private void updateBabyContextSummaries() {
        // The ID is read once so that both summaries show the same baby.
        int currentBabyId = mPreferencesHelper.getCurrentBabyID();
        
        // Update event type display summary
        SwitchPreferenceCompat eventTypeDisplayPref = findPreference(KEY_EVENT_TYPE_DISPLAY);
        if (eventTypeDisplayPref != null) {
            eventTypeDisplayPref.setSummary(getString(R.string.event_type_display_summary, currentBabyId));
        }
        
        // Update enable event type summary
        SwitchPreferenceCompat enableEventTypePref = findPreference(KEY_ENABLE_EVENT_TYPE);
        if (enableEventTypePref != null) {
            enableEventTypePref.setSummary(getString(R.string.enable_event_type_summary, currentBabyId));
        }
    }

    /**
     * This fires for every key, including writes made by this fragment's own listeners. Null keys
     * are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Refresh summaries whenever a preference changes
        if (key != null && mPreferencesHelper != null) {
            updatePreferenceStates();
        }
    }

    /**
     * Undoes the registration made in setupPreferenceListeners. The null checks cover a screen or
     * preference store that is absent by this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Clean up listeners
        if (getPreferenceScreen() != null && getPreferenceScreen().getSharedPreferences() != null) {
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Hook for programmatic preference styling; currently does nothing.
     */
    private void applyMaterialDesignStyling() {
    }
}
