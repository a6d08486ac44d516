/*
 * Shows the event settings screen and keeps its switches and duration list in step with a
 * PreferencesHelper. When the preferences are created, each widget is seeded from the helper.
 * While the fragment is resumed, each change reported by the default SharedPreferences is copied
 * back into the helper. onResume registers the change listener and refreshes the duration summary,
 * and onPause unregisters it, so changes made while paused are not copied. Both fields are
 * assigned in onCreatePreferences, which must run before onResume uses them.
 */
package com.telmelio.babycare.ui.settings.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.telmelio.babycare.util.PreferencesHelper;
import com.telmelio.babycareplus.R;

/**
 * Acts as its own change listener, so one switch on the preference key handles every widget.
 */
public class EventFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The change listener is registered on this default preferences file, so only keys written
     * there reach onSharedPreferenceChanged.
     */
    private SharedPreferences sharedPreferences;
    /**
     * The helper is both the source of the initial widget values and the target of every change.
     */
    private PreferencesHelper preferencesHelper;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource must be inflated first; otherwise every findPreference call below returns
        // null and each block is skipped.
        setPreferencesFromResource(R.xml.settings_event, rootKey);

        preferencesHelper = new PreferencesHelper(requireContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // This needs both the inflated screen and the helper, which is why it comes last.
        initializePreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the listener is only active while the screen
        // is in the foreground.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // The stored duration may have changed while the fragment was paused, so its summary is
        // rebuilt here.
        updatePreferenceSummaries();
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * This runs before onResume registers the listener, so the setChecked and setValue calls here
     * do not trigger onSharedPreferenceChanged and write the same values back. Each lookup is
     * null-checked, so a key that is absent from the XML is skipped.
     */
    private void initializePreferences() {
        // Event notifications
        SwitchPreferenceCompat eventNotifications = findPreference("event_notifications");
        if (eventNotifications != null) {
            eventNotifications.setChecked(preferencesHelper.getEventNotifications());
        }

        // Event sound
        SwitchPreferenceCompat eventSound = findPreference("event_sound");
        if (eventSound != null) {
            eventSound.setChecked(preferencesHelper.getEventSound());
        }

        // Event vibration
        SwitchPreferenceCompat eventVibration = findPreference("event_vibration");
        if (eventVibration != null) {
            eventVibration.setChecked(preferencesHelper.getEventVibration());
        }

        // Default event duration
        ListPreference defaultEventDuration = findPreference("default_event_duration");
        if (defaultEventDuration != null) {
            // For example, a stored "60" selects that list entry and sets the summary to "1 hour".
            String duration = preferencesHelper.getDefaultEventDuration();
            defaultEventDuration.setValue(duration);
            defaultEventDuration.setSummary(getEventDurationSummary(duration));
        }

        // Auto save events
        SwitchPreferenceCompat autoSaveEvents = findPreference("auto_save_events");
        if (autoSaveEvents != null) {
            autoSaveEvents.setChecked(preferencesHelper.getAutoSaveEvents());
        }

        // Confirm event deletion
        SwitchPreferenceCompat confirmEventDeletion = findPreference("confirm_event_deletion");
        if (confirmEventDeletion != null) {
            confirmEventDeletion.setChecked(preferencesHelper.getConfirmEventDeletion());
        }

        // Event time validation
        SwitchPreferenceCompat eventTimeValidation = findPreference("event_time_validation");
        if (eventTimeValidation != null) {
            eventTimeValidation.setChecked(preferencesHelper.getEventTimeValidation());
        }
    }

    /**
     * Only the duration list shows a value-dependent summary, so it is the only preference
     * refreshed here.
     */
    private void updatePreferenceSummaries() {
        // Update default event duration summary
        ListPreference defaultEventDuration = findPreference("default_event_duration");
        if (defaultEventDuration != null) {
            String duration = preferencesHelper.getDefaultEventDuration();
            defaultEventDuration.setSummary(getEventDurationSummary(duration));
        }
    }

    /**
     * Maps a stored list value to a label, for example "120" to "2 hours". A null value or any
     * unlisted value, such as "45", falls back to the default summary string resource.
     */
    private String getEventDurationSummary(String duration) {
        if (duration == null) return getString(R.string.settings_default_event_duration_summary);

        switch (duration) {
            case "15":
                return "15 minutes";
            case "30":
                return "30 minutes";
            case "60":
                return "1 hour";
            case "120":
                return "2 hours";
            case "custom":
                return "Custom duration";
            default:
                return getString(R.string.settings_default_event_duration_summary);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored rather than passed to the switch, which would throw on null.
        if (key == null) return;

        // Keys without a case are not copied to the helper.
        switch (key) {
            case "event_notifications":
                // The new state is read from the widget rather than from the sharedPreferences
                // argument, then copied into the helper.
                SwitchPreferenceCompat eventNotifications = findPreference(key);
                if (eventNotifications != null) {
                    preferencesHelper.setEventNotifications(eventNotifications.isChecked());
                }
                break;
            case "event_sound":
                SwitchPreferenceCompat eventSound = findPreference(key);
                if (eventSound != null) {
                    preferencesHelper.setEventSound(eventSound.isChecked());
                }
                break;
            case "event_vibration":
                SwitchPreferenceCompat eventVibration = findPreference(key);
                if (eventVibration != null) {
                    preferencesHelper.setEventVibration(eventVibration.isChecked());
                }
                break;
            case "default_event_duration":
                ListPreference defaultEventDuration = findPreference(key);
                if (defaultEventDuration != null) {
                    // The chosen value is stored in the helper and also turned into a fresh
                    // summary, because the list does not rebuild its own summary here.
                    String duration = defaultEventDuration.getValue();
                    preferencesHelper.setDefaultEventDuration(duration);
                    defaultEventDuration.setSummary(getEventDurationSummary(duration));
                }
                break;
            case "auto_save_events":
                SwitchPreferenceCompat autoSaveEvents = findPreference(key);
                if (autoSaveEvents != null) {
                    preferencesHelper.setAutoSaveEvents(autoSaveEvents.isChecked());
                }
                break;
            case "confirm_event_deletion":
                SwitchPreferenceCompat confirmEventDeletion = findPreference(key);
                if (confirmEventDeletion != null) {
                    preferencesHelper.setConfirmEventDeletion(confirmEventDeletion.isChecked());
                }
                break;
            case "event_time_validation":
                SwitchPreferenceCompat eventTimeValidation = findPreference(key);
                if (eventTimeValidation != null) {
                    preferencesHelper.setEventTimeValidation(eventTimeValidation.isChecked());
                }
                break;
        }
    }
}
