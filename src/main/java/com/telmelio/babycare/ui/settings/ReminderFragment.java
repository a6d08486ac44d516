/*
 * Shows the alarm and reminder settings screen and keeps it in step with the values that
 * PreferencesHelper stores. onCreatePreferences inflates the XML, looks up each row by key,
 * attaches change listeners, and then copies the stored values into the widgets. onResume copies
 * them in again, so changes made on the system exact-alarm screen show up when the user returns.
 * Each listener writes the new value through the helper and refreshes that row's summary. The
 * ringtone choice is the exception: it goes through the system picker and comes back in
 * onActivityResult.
 */
package com.telmelio.babycare.ui.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.telmelio.babycare.util.PreferencesHelper;
import com.telmelio.babycareplus.R;

/**
 * Fragment for Reminder Settings
 * Configure all alarm-related preferences including ringtone, vibration, volume, and snooze
 */
public class ReminderFragment extends PreferenceFragmentCompat {

    /**
     * Tags the ringtone picker launch so that onActivityResult can tell its result from any other
     * result this fragment receives.
     */
    private static final int RINGTONE_REQUEST_CODE = 1001;

    /**
     * AlarmTrigger reads the vibrate pattern as the string resource id that names it. These are
     * the ids in the order of vibrate_pattern_entries.
     */
    private static final int[] VIBRATE_PATTERNS = { R.string.normal, R.string.long_vibrate, R.string.short_vibrate };

    /**
     * Created in onCreatePreferences before any listener or update method runs, since all of them
     * read or write through it.
     */
    private PreferencesHelper mPreferencesHelper;

    // Preferences
    private Preference mRingtonePreference;
    /**
     * The nine widgets are looked up once in initializePreferences and stay null if the XML has no
     * row with that key, so every use below is guarded by a null check.
     */
    private ListPreference mVibratePatternPreference;
    private SeekBarPreference mVolumePreference;
    private ListPreference mRingtoneDurationPreference;
    private ListPreference mSnoozeTimePreference;
    private SwitchPreferenceCompat mAutoSnoozePreference;
    private ListPreference mAutoSnoozeTimePreference;
    private Preference mExactAlarmPermissionPreference;
    private SwitchPreferenceCompat mAlarmInPhoneCallPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run first, because findPreference returns null until the hierarchy is inflated.
        setPreferencesFromResource(R.xml.reminder_preferences, rootKey);

        mPreferencesHelper = new PreferencesHelper(requireContext());

        // Listeners are attached before the stored values are pushed in. Programmatic setValue and
        // setChecked do not fire AndroidX change listeners, so the initial load does not write
        // anything back.
        initializePreferences();
        setupPreferenceListeners();
        updatePreferenceStates();
    }

    private void initializePreferences() {
        // Each key must match a key in reminder_preferences, or the field stays null and that row
        // is skipped everywhere.
        mRingtonePreference = findPreference("ringtone_selection");
        mVibratePatternPreference = findPreference("vibrate_pattern");
        mVolumePreference = findPreference("alarm_volume");
        mRingtoneDurationPreference = findPreference("ringtone_duration");
        mSnoozeTimePreference = findPreference("snooze_time");
        mAutoSnoozePreference = findPreference("auto_snooze");
        mAutoSnoozeTimePreference = findPreference("auto_snooze_time");
        mExactAlarmPermissionPreference = findPreference("exact_alarm_permission");
        mAlarmInPhoneCallPreference = findPreference("alarm_in_phone_call");
    }

    private void setupPreferenceListeners() {
        // Exact Alarm Permission - open settings
        if (mExactAlarmPermissionPreference != null) {
            // Returning true marks the click as handled.
            mExactAlarmPermissionPreference.setOnPreferenceClickListener(preference -> {
                openExactAlarmSettings();
                return true;
            });
        }

        // Ringtone Selection
        if (mRingtonePreference != null) {
            mRingtonePreference.setOnPreferenceClickListener(preference -> {
                openRingtonePicker();
                return true;
            });
        }

        // Vibrate Pattern
        if (mVibratePatternPreference != null) {
            mVibratePatternPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // ListPreference values arrive as strings holding the index 0 to 2. The helper
                // gets the resource id at that index, not the index itself, so choosing "1" stores
                // R.string.long_vibrate.
                int pattern = Integer.parseInt((String) newValue);
                mPreferencesHelper.setVibratePattern(VIBRATE_PATTERNS[pattern]);
                updateVibratePatternSummary(pattern);
                return true;
            });
        }

        // Alarm Volume
        if (mVolumePreference != null) {
            mVolumePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // The seek bar reports an Integer percent, which is stored as a fraction, so 75
                // becomes 0.75f.
                float volume = (int) newValue / 100.0f;
                mPreferencesHelper.setVolume(volume);
                updateVolumeSummary(volume);
                return true;
            });
        }

        // Ringtone Duration
        if (mRingtoneDurationPreference != null) {
            mRingtoneDurationPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // The entry value is parsed as whole seconds, with -1 passed through unchanged to
                // mean the full ringtone.
                int duration = Integer.parseInt((String) newValue);
                mPreferencesHelper.setRingtoneDuration(duration);
                updateRingtoneDurationSummary(duration);
                return true;
            });
        }

        // Snooze Time
        if (mSnoozeTimePreference != null) {
            mSnoozeTimePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // Snooze time is parsed as minutes, matching the minutes summary format.
                int snoozeTime = Integer.parseInt((String) newValue);
                mPreferencesHelper.setSnoozeTime(snoozeTime);
                updateSnoozeTimeSummary(snoozeTime);
                return true;
            });
        }

        // Auto Snooze
        if (mAutoSnoozePreference != null) {
            mAutoSnoozePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // Toggling also enables or disables the auto-snooze time row straight away.
                boolean enabled = (boolean) newValue;
                mPreferencesHelper.setAutoSnooze(enabled);
                updateAutoSnoozePreferenceState(enabled);
                return true;
            });
        }

        // Auto Snooze Time
        if (mAutoSnoozeTimePreference != null) {
            mAutoSnoozeTimePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // Auto-snooze time is in seconds, unlike the snooze time above, which is in
                // minutes.
                int autoSnoozeTime = Integer.parseInt((String) newValue);
                mPreferencesHelper.setAutoSnoozeTime(autoSnoozeTime);
                updateAutoSnoozeTimeSummary(autoSnoozeTime);
                return true;
            });
        }

        // Alarm in Phone Call
        if (mAlarmInPhoneCallPreference != null) {
            mAlarmInPhoneCallPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean enabled = (boolean) newValue;
                // Only stored; this switch has no summary to refresh.
                mPreferencesHelper.setAlarmInPhoneCall(enabled);
                return true;
            });
        }
    }

    /**
     * Pulls every stored value into its widget and summary. It runs at creation and again on each
     * resume.
     */
    private void updatePreferenceStates() {
        updateRingtonePreference();
        updateVibratePatternPreference();
        updateVolumePreference();
        updateRingtoneDurationPreference();
        updateSnoozeTimePreference();
        updateAutoSnoozePreferences();
        updateExactAlarmPermissionPreference();
        updateAlarmInPhoneCallPreference();
    }

    /**
     * Update ringtone preference summary to show current selection
     */
    private void updateRingtonePreference() {
        if (mRingtonePreference == null) {
            return;
        }

        // An empty or null URI string means no choice has been saved, so the default label is
        // shown.
        String uriString = mPreferencesHelper.getRingtoneUri();
        if (!TextUtils.isEmpty(uriString)) {
            Uri uri = Uri.parse(uriString);
            // getRingtone can return null when the URI no longer resolves, for example a deleted
            // file. In that case the summary falls back to the default label instead of a title.
            Ringtone ringtone = RingtoneManager.getRingtone(requireContext(), uri);
            String title = ringtone != null ? ringtone.getTitle(requireContext())
                    : getString(R.string.reminder_ringtone_default);
            mRingtonePreference.setSummary(title);
        } else {
            // Use default ringtone
            mRingtonePreference.setSummary(getString(R.string.reminder_ringtone_default));
        }
    }

    /**
     * Update vibrate pattern preference
     */
    private void updateVibratePatternPreference() {
        if (mVibratePatternPreference == null) {
            return;
        }

        // A stored id that is none of the three (such as the default 0) vibrates as normal.
        int stored = mPreferencesHelper.getVibratePattern();
        // The stored resource id is mapped back to its list index. For example, a stored
        // R.string.short_vibrate gives index 2 and the list value "2". The three ids are distinct,
        // so at most one entry matches.
        int pattern = 0;
        for (int i = 0; i < VIBRATE_PATTERNS.length; i++) {
            if (VIBRATE_PATTERNS[i] == stored) {
                pattern = i;
            }
        }
        mVibratePatternPreference.setValue(String.valueOf(pattern));
        updateVibratePatternSummary(pattern);
    }

    /**
     * Update volume preference
     */
    private void updateVolumePreference() {
        if (mVolumePreference == null) {
            return;
        }

        float volume = mPreferencesHelper.getVolume();
        // Converts back to a percent by truncation, so a stored 0.755 shows as 75.
        mVolumePreference.setValue((int) (volume * 100));
        updateVolumeSummary(volume);
    }

    /**
     * Update ringtone duration preference
     */
    private void updateRingtoneDurationPreference() {
        if (mRingtoneDurationPreference == null) {
            return;
        }

        int duration = mPreferencesHelper.getRingtoneDuration();
        // The value is written as a string, so it shows as selected only if it equals one of the
        // list's entry values.
        mRingtoneDurationPreference.setValue(String.valueOf(duration));
        updateRingtoneDurationSummary(duration);
    }

    /**
     * Update snooze time preference
     */
    private void updateSnoozeTimePreference() {
        if (mSnoozeTimePreference == null) {
            return;
        }

        int minutes = mPreferencesHelper.getSnoozeTime();
        mSnoozeTimePreference.setValue(String.valueOf(minutes));
        updateSnoozeTimeSummary(minutes);
    }

    /**
     * Update auto-snooze preferences
     */
    private void updateAutoSnoozePreferences() {
        if (mAutoSnoozePreference != null) {
            boolean enabled = mPreferencesHelper.getAutoSnooze();
            mAutoSnoozePreference.setChecked(enabled);
            updateAutoSnoozePreferenceState(enabled);
        }

        if (mAutoSnoozeTimePreference != null) {
            // Read in seconds, matching what the auto-snooze time listener stores.
            int autoSnoozeSeconds = mPreferencesHelper.getAutoSnoozeTime();
            mAutoSnoozeTimePreference.setValue(String.valueOf(autoSnoozeSeconds));
            updateAutoSnoozeTimeSummary(autoSnoozeSeconds);
        }
    }

    /**
     * Update exact alarm permission preference
     */
    private void updateExactAlarmPermissionPreference() {
        if (mExactAlarmPermissionPreference == null) {
            return;
        }

        // canScheduleExactAlarms exists only from API 31, so older devices take the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ (API 31+)
            AlarmManager alarmManager = (AlarmManager) requireContext()
                    .getSystemService(Context.ALARM_SERVICE);
            boolean canScheduleExactAlarms = alarmManager.canScheduleExactAlarms();

            if (canScheduleExactAlarms) {
                mExactAlarmPermissionPreference.setSummary(R.string.reminder_exact_alarm_permission_granted);
                // Once the permission is granted the row cannot be tapped. onResume re-runs this
                // check after the user comes back from the system screen.
                mExactAlarmPermissionPreference.setEnabled(false); // Disable when permission granted
            } else {
                mExactAlarmPermissionPreference.setSummary(R.string.reminder_exact_alarm_permission_not_granted);
                mExactAlarmPermissionPreference.setEnabled(true);
            }
        } else {
            // Hide on older versions
            if (getPreferenceScreen() != null) {
                // Below API 31 there is no exact-alarm permission screen to open, so the row is
                // taken off the screen. openExactAlarmSettings also does nothing there.
                getPreferenceScreen().removePreference(mExactAlarmPermissionPreference);
            }
        }
    }

    /**
     * Open system settings for exact alarm permission
     */
    private void openExactAlarmSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // Opens the per-app exact-alarm page by passing this app's package as a "package:"
                // URI.
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                intent.setData(android.net.Uri.parse("package:" + requireContext().getPackageName()));
                // Any failure to start the screen, such as no activity handling the action, falls
                // to the toast instead of crashing the fragment.
                startActivity(intent);
            } catch (Exception e) {
                // Settings screen not available; ask the user to grant it manually
                Toast.makeText(requireContext(),
                    "Unable to open settings. Please grant exact alarm permission manually.",
                    Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Update alarm in phone call preference
     */
    private void updateAlarmInPhoneCallPreference() {
        if (mAlarmInPhoneCallPreference != null) {
            boolean enabled = mPreferencesHelper.getAlarmInPhoneCall();
            mAlarmInPhoneCallPreference.setChecked(enabled);
        }
    }

    /**
     * Open system ringtone picker
     */
    private void openRingtonePicker() {
        // Picks from notification sounds, offers the default entry and hides the silent option.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.reminder_ringtone_title));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

        // Set current ringtone as initially selected
        String currentUri = mPreferencesHelper.getRingtoneUri();
        // Preselects the saved ringtone only when one is stored; otherwise the picker opens with
        // nothing preselected.
        if (!TextUtils.isEmpty(currentUri)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentUri));
        }

        // The chosen URI comes back through onActivityResult under RINGTONE_REQUEST_CODE.
        startActivityForResult(intent, RINGTONE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or an unrelated request leaves the saved ringtone untouched.
        if (requestCode == RINGTONE_REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI is ignored, so nothing is saved and no toast appears.
            if (uri != null) {
                mPreferencesHelper.setRingtoneUri(uri.toString());
                // Type 1 is written together with every newly picked URI.
                mPreferencesHelper.setRingtoneType(1);
                // Re-reads the URI just saved so the summary shows the new ringtone's title.
                updateRingtonePreference();
                Toast.makeText(requireContext(), getString(R.string.reminder_ringtone_changed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Update vibrate pattern summary
     */
    private void updateVibratePatternSummary(int pattern) {
        if (mVibratePatternPreference != null) {
            // The entries array is ordered like VIBRATE_PATTERNS. An index outside it leaves the
            // current summary unchanged.
            String[] entries = getResources().getStringArray(R.array.vibrate_pattern_entries);
            if (pattern >= 0 && pattern < entries.length) {
                mVibratePatternPreference.setSummary(entries[pattern]);
            }
        }
    }

    /**
     * Update volume summary
     */
    private void updateVolumeSummary(float volume) {
        if (mVolumePreference != null) {
            // The format argument is the integer percent, so 0.5 shows as 50.
            mVolumePreference.setSummary(getString(R.string.reminder_volume_summary, (int) (volume * 100)));
        }
    }

    /**
     * Update ringtone duration summary
     */
    private void updateRingtoneDurationSummary(int duration) {
        if (mRingtoneDurationPreference != null) {
            String summary;
            // A duration of -1 means the whole ringtone plays once, with no time limit.
            if (duration == -1) {
                summary = getString(R.string.default_ringtone_length);
            } else {
                // Any other value, including 0, is shown as a number of seconds.
                summary = getString(R.string.reminder_duration_seconds, duration);
            }
            mRingtoneDurationPreference.setSummary(summary);
        }
    }

    /**
     * Update snooze time summary
     */
    private void updateSnoozeTimeSummary(int minutes) {
        if (mSnoozeTimePreference != null) {
            // The argument is in minutes, as stored by the snooze time listener.
            mSnoozeTimePreference.setSummary(getString(R.string.reminder_snooze_time_summary, minutes));
        }
    }

    /**
     * Enable/disable auto-snooze time preference based on the auto-snooze setting
     */
    private void updateAutoSnoozePreferenceState(boolean enabled) {
        if (mAutoSnoozeTimePreference != null) {
            // Disabling greys out the row but keeps the stored auto-snooze time, so it comes back
            // when the switch is turned on again.
            mAutoSnoozeTimePreference.setEnabled(enabled);
        }
    }

    /**
     * Update auto-snooze time summary. AlarmTrigger reads the time in seconds.
     */
    private void updateAutoSnoozeTimeSummary(int seconds) {
        if (mAutoSnoozeTimePreference != null) {
            // Reuses the seconds format from the ringtone duration summary.
            mAutoSnoozeTimePreference.setSummary(getString(R.string.reminder_duration_seconds, seconds));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every row each time the screen returns, including after the exact-alarm
        // settings screen or the ringtone picker closes.
        updatePreferenceStates();
        updateExactAlarmPermissionPreference();
    }
}
