/*
 * Builds the data-management settings screen from an XML preference resource and wires six entries
 * to activities or dialogs: local backup, local restore, auto-backup interval, cloud backup, cloud
 * restore and export. onCreatePreferences loads the resource, reads the shared preferences file
 * and the current baby id and skin, finds the entries, attaches click listeners and then fills in
 * each summary. onResume fills the summaries again, so values changed in a launched activity
 * appear on return. The cloud entries branch on a Pro entitlement check: Pro opens cloud login at
 * once, and otherwise CloudTrialManager's remaining uses decide between a trial prompt and an
 * upgrade prompt. The three public update methods store the current time in preferences and
 * refresh the matching summary.
 */
package com.telmelio.babycare.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.telmelio.babycare.activity.BackupRestoreActivity;
import com.telmelio.babycare.activity.CloudLoginActivity;
import com.telmelio.babycare.activity.ExportEventActivity;
import com.telmelio.babycare.iap.ProEntitlementManager;
import com.telmelio.babycare.util.CloudTrialManager;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Data Management Fragment for BabyCare Plus
 * Handles: Data Backup, Recovery, Auto Backup, Cloud Backup, Cloud Restore, Export
 */
public class DataManageFragment extends PreferenceFragmentCompat {
    
    private static final String TAG = "DataManageFragment";
    /**
     * Set from requireContext in onCreatePreferences. Every listener, dialog and trial lookup uses
     * it, so no other method may run before that assignment.
     */
    private Context mContext;
    /**
     * The app-wide private preferences file. It holds the baby id, the interval index, the cloud
     * flag and the three timestamps, and the summaries read it each time they refresh.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * The selected baby, read once at creation. It is 1 when nothing is stored.
     */
    private int mBabyID;
    /**
     * Read from the key that is the baby id written as text, so baby 3 reads key "3". It is 0 when
     * absent and is only passed on to the export screen.
     */
    private int mBabySkin;
    
    // Preference Keys
    private static final String PREF_LOCAL_BACKUP = "local_data_backup";
    /**
     * The entry keys must match those in settings_data_manage. For a key that is not there,
     * findPreference returns null, and the null-guarded setup and update methods then skip that
     * entry without error.
     */
    private static final String PREF_LOCAL_RESTORE = "local_data_recovery";
    /**
     * "auto_backup" is also the SharedPreferences key that holds the chosen interval index, so the
     * entry key and the stored value share one name.
     */
    private static final String PREF_AUTO_BACKUP = "auto_backup";
    private static final String PREF_CLOUD_BACKUP = "cloud_data_backup";
    private static final String PREF_CLOUD_RESTORE = "cloud_data_recovery";
    private static final String PREF_EXPORT = "export";
    
    // Settings Keys
    private static final String LAST_BACKUP_TIME = "last_backup_time";
    /**
     * The timestamps are stored as epoch milliseconds, and 0, the read default, means the action
     * has never happened.
     */
    private static final String LAST_RESTORE_TIME = "last_restore_time";
    private static final String LAST_EXPORT_TIME = "last_export_time";
    /**
     * When absent it reads as false, so Pro users then see the disabled and unavailable summaries.
     */
    private static final String CLOUD_BACKUP_ENABLED = "cloud_backup_enabled";
    
    // Preferences
    private Preference mLocalBackupPreference;
    /**
     * These stay null when the resource has no entry for their key, which is why each use is
     * guarded.
     */
    private Preference mLocalRestorePreference;
    private Preference mAutoBackupPreference;
    private Preference mCloudBackupPreference;
    private Preference mCloudRestorePreference;
    private Preference mExportPreference;
    
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource must be inflated first, because initializeDataManagementPreferences looks
        // the entries up by key in this hierarchy.
        setPreferencesFromResource(R.xml.settings_data_manage, rootKey);
        
        mContext = requireContext();
        mSharedPreferences = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        // The baby and skin values are read only here, so the export extras keep these values
        // until the fragment is created again.
        mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);
        
        // Initialize preferences
        initializeDataManagementPreferences();
        
        // Update preference states
        updatePreferenceStates();
        
        // Only writes a log line; no styling is changed by this call.
        applyMaterialDesignStyling();
        
        Log.d(TAG, "DataManageFragment initialized successfully");
    }
    
    @Override
    public void onResume() {
        // Refreshing here picks up timestamps, the interval or trial counts changed while another
        // activity or dialog was in front.
        super.onResume();
        // Update preference states when fragment resumes
        updatePreferenceStates();
        Log.d(TAG, "DataManageFragment resumed, preferences updated");
    }
    
    /**
     * Entries must be found before the listeners are set, because each setup method works on the
     * field filled in here.
     */
    private void initializeDataManagementPreferences() {
        // Find preferences
        mLocalBackupPreference = findPreference(PREF_LOCAL_BACKUP);
        mLocalRestorePreference = findPreference(PREF_LOCAL_RESTORE);
        mAutoBackupPreference = findPreference(PREF_AUTO_BACKUP);
        mCloudBackupPreference = findPreference(PREF_CLOUD_BACKUP);
        mCloudRestorePreference = findPreference(PREF_CLOUD_RESTORE);
        mExportPreference = findPreference(PREF_EXPORT);
        
        // Set click listeners
        setupLocalBackupPreference();
        setupLocalRestorePreference();
        setupAutoBackupPreference();
        setupCloudBackupPreference();
        setupCloudRestorePreference();
        setupExportPreference();
        
        Log.d(TAG, "Data management preferences initialized");
    }
    
    private void setupLocalBackupPreference() {
        if (mLocalBackupPreference != null) {
            mLocalBackupPreference.setOnPreferenceClickListener(preference -> {
                Log.d(TAG, "Local backup preference clicked");
                // Both local entries open the same activity and differ only in the action_type
                // extra, 1 here and 2 for restore.
                Intent intent = new Intent(mContext, BackupRestoreActivity.class);
                intent.putExtra("action_type", 1); // Backup action
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            });
        }
    }
    
    private void setupLocalRestorePreference() {
        if (mLocalRestorePreference != null) {
            mLocalRestorePreference.setOnPreferenceClickListener(preference -> {
                Log.d(TAG, "Local restore preference clicked");
                Intent intent = new Intent(mContext, BackupRestoreActivity.class);
                intent.putExtra("action_type", 2); // Restore action
                startActivity(intent);
                return true;
            });
        }
    }
    
    private void setupAutoBackupPreference() {
        if (mAutoBackupPreference != null) {
            mAutoBackupPreference.setOnPreferenceClickListener(preference -> {
                Log.d(TAG, "Auto backup preference clicked");
                showAutoBackupDialog();
                return true;
            });
        }
    }
    
    private void setupCloudBackupPreference() {
        if (mCloudBackupPreference != null) {
            mCloudBackupPreference.setOnPreferenceClickListener(preference -> {
                Log.d(TAG, "Cloud backup preference clicked");
                // Backup and restore pass through the same entitlement and trial checks and reach
                // the same login screen.
                handleCloudFeatureRequest(false); // false = backup action
                return true;
            });
        }
    }
    
    private void setupCloudRestorePreference() {
        if (mCloudRestorePreference != null) {
            mCloudRestorePreference.setOnPreferenceClickListener(preference -> {
                Log.d(TAG, "Cloud restore preference clicked");
                handleCloudFeatureRequest(true); // true = restore action
                return true;
            });
        }
    }
    
    private void setupExportPreference() {
        if (mExportPreference != null) {
            mExportPreference.setOnPreferenceClickListener(preference -> {
                Log.d(TAG, "Export preference clicked");
                Intent intent = new Intent(mContext, ExportEventActivity.class);
                // These come from the fields captured at creation, not from a fresh preferences
                // read.
                intent.putExtra("babyId", mBabyID);
                intent.putExtra("babySkin", mBabySkin);
                startActivity(intent);
                return true;
            });
        }
    }
    
    /**
     * Each update reads its own stored value and sets one summary. None depends on another, so
     * their order does not matter.
     */
    private void updatePreferenceStates() {
        // Update backup/restore status
        updateLocalBackupState();
        updateLocalRestoreState();
        
        // Update auto backup status
        updateAutoBackupState();
        
        // Update cloud backup status with trial system
        updateCloudBackupState();
        updateCloudRestoreState();
        
        // Update export status
        updateExportState();
        
        Log.d(TAG, "Preference states updated");
    }
    
    private void updateLocalBackupState() {
        if (mLocalBackupPreference != null) {
            // Shows either the formatted time of the last backup or the never-backed-up text.
            String lastBackupTime = getLastBackupTime();
            mLocalBackupPreference.setSummary(lastBackupTime);
        }
    }
    
    private void updateLocalRestoreState() {
        if (mLocalRestorePreference != null) {
            String lastRestoreTime = getLastRestoreTime();
            mLocalRestorePreference.setSummary(lastRestoreTime);
        }
    }
    
    private void updateAutoBackupState() {
        if (mAutoBackupPreference != null) {
            // "auto_backup" as BabyCareMain reads it: 0 off, 1 to 4 every 48, 24, 12 or 6 hours,
            // default 2. The items of auto_backup_item follow the same order.
            int autoBackup = mSharedPreferences.getInt(PREF_AUTO_BACKUP, 2);
            // The stored index selects the array item directly. With nothing stored, the default 2
            // shows the third item.
            mAutoBackupPreference.setSummary(getResources().getStringArray(R.array.auto_backup_item)[autoBackup]);
        }
    }
    
    /**
     * Pro users see a summary from the cloud flag. Free users see the trial count: with uses left,
     * cloud_trial_summary is formatted with the remaining count first and the maximum second, and
     * at 0 the exhausted text is used.
     */
    private void updateCloudBackupState() {
        if (mCloudBackupPreference != null) {
            // Check if upgraded to Pro version
            if (isProVersion()) {
                boolean cloudBackupEnabled = mSharedPreferences.getBoolean(CLOUD_BACKUP_ENABLED, false);
                if (cloudBackupEnabled) {
                    mCloudBackupPreference.setSummary(getString(R.string.cloud_backup_enabled));
                } else {
                    mCloudBackupPreference.setSummary(getString(R.string.cloud_backup_disabled));
                }
            } else {
                // Free version: show remaining trial uses
                int remainingUses = CloudTrialManager.getRemainingUses(mContext);
                if (remainingUses > 0) {
                    String trialText = getString(R.string.cloud_trial_summary, remainingUses, CloudTrialManager.getMaxTrialUses());
                    mCloudBackupPreference.setSummary(trialText);
                } else {
                    mCloudBackupPreference.setSummary(getString(R.string.cloud_trial_exhausted_summary));
                }
            }
        }
    }
    
    /**
     * Same branching as the backup summary with restore strings. Both read the one trial count
     * from CloudTrialManager, so a change to it shows on both entries.
     */
    private void updateCloudRestoreState() {
        if (mCloudRestorePreference != null) {
            // Check if upgraded to Pro version
            if (isProVersion()) {
                boolean cloudBackupEnabled = mSharedPreferences.getBoolean(CLOUD_BACKUP_ENABLED, false);
                if (cloudBackupEnabled) {
                    mCloudRestorePreference.setSummary(getString(R.string.cloud_restore_available));
                } else {
                    mCloudRestorePreference.setSummary(getString(R.string.cloud_restore_unavailable));
                }
            } else {
                // Free version: show remaining trial uses
                int remainingUses = CloudTrialManager.getRemainingUses(mContext);
                if (remainingUses > 0) {
                    String trialText = getString(R.string.cloud_trial_summary, remainingUses, CloudTrialManager.getMaxTrialUses());
                    mCloudRestorePreference.setSummary(trialText);
                } else {
                    mCloudRestorePreference.setSummary(getString(R.string.cloud_trial_exhausted_summary));
                }
            }
        }
    }
    
    private void updateExportState() {
        if (mExportPreference != null) {
            String lastExportTime = getLastExportTime();
            mExportPreference.setSummary(lastExportTime);
        }
    }
    
    /**
     * Only logs. Calling it changes no preference or view.
     */
    private void applyMaterialDesignStyling() {
        Log.d(TAG, "Material Design 3 styling applied");
    }
    
    // Helper methods for time formatting
    private String getLastBackupTime() {
        // A stored 0, or no value at all, gives the never-backed-up text instead of an epoch-zero
        // date.
        long lastBackupTime = mSharedPreferences.getLong(LAST_BACKUP_TIME, 0);
        if (lastBackupTime == 0) {
            return getString(R.string.never_backed_up);
        }
        return formatDateTime(lastBackupTime);
    }
    
    private String getLastRestoreTime() {
        // Same sentinel rule as the backup time, with its own key and text.
        long lastRestoreTime = mSharedPreferences.getLong(LAST_RESTORE_TIME, 0);
        if (lastRestoreTime == 0) {
            return getString(R.string.never_restored);
        }
        return formatDateTime(lastRestoreTime);
    }
    
    private String getLastExportTime() {
        // Same sentinel rule, for the export time.
        long lastExportTime = mSharedPreferences.getLong(LAST_EXPORT_TIME, 0);
        if (lastExportTime == 0) {
            return getString(R.string.never_exported);
        }
        return formatDateTime(lastExportTime);
    }
    
    private String formatDateTime(long timestamp) {
        // Gives an abbreviated month, a two-digit day, a four-digit year and 24-hour time, with
        // month names in the device's default locale and the time in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }
    
    /**
     * Lists the interval items as single-choice rows, with the stored index checked.
     */
    private void showAutoBackupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.settings_auto_backup);
        
        String[] intervals = getResources().getStringArray(R.array.auto_backup_item);
        // Uses the same default of 2 as updateAutoBackupState, so the checked row and the summary
        // agree when nothing is stored.
        int currentSelection = mSharedPreferences.getInt(PREF_AUTO_BACKUP, 2);
        
        // The dialog position is the stored "auto_backup" value. A pick is saved at once, with no
        // confirm step.
        builder.setSingleChoiceItems(intervals, currentSelection, (dialog, which) -> {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(PREF_AUTO_BACKUP, which);
            
            // apply updates the in-memory values at once, so the summary refresh on the next line
            // already reads the new index.
            editor.apply();
            updateAutoBackupState();
            
            // which is always a position of intervals, so indexing cannot go out of range.
            Log.d(TAG, "Auto backup setting changed to: " + intervals[which]);
            dialog.dismiss();
        });
        
        // A null listener still closes the dialog, leaving the stored index unchanged.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }
    
    /**
     * A new entitlement manager is built on each call, so every summary refresh and every click
     * checks the current state.
     */
    private boolean isProVersion() {
        return new ProEntitlementManager(mContext).isPro();
    }
    
    /**
     * Reached only when the user is not Pro and CloudTrialManager reports no trial uses left.
     */
    private void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.cloud_upgrade_required_message));
        builder.setPositiveButton(R.string.upgrade, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
    
    /**
     * Handle cloud feature requests (backup/restore) with trial system
     */
    private void handleCloudFeatureRequest(boolean isRestoreAction) {
        // Pro is checked before trials, so a Pro user never sees the trial or upgrade prompts.
        if (isProVersion()) {
            // Pro version: allow unlimited access
            startCloudLogin();
        } else {
            // Free version: check trial system
            if (CloudTrialManager.hasTrialUses(mContext)) {
                // Show trial dialog with remaining uses message
                showTrialDialog();
            } else {
                // No trial uses remaining: show upgrade message
                showUpgradeDialog();
            }
        }
    }
    
    /**
     * Show trial dialog with remaining uses information
     */
    private void showTrialDialog() {
        // The count is read when the dialog is built, so the message shows the uses left at the
        // moment of the click.
        int remainingUses = CloudTrialManager.getRemainingUses(mContext);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.cloud_trial_dialog_title);
        builder.setMessage(getString(R.string.cloud_trial_dialog_message, remainingUses, CloudTrialManager.getMaxTrialUses()));
        builder.setPositiveButton(R.string.cloud_trial_use_button, (dialog, which) -> {
            dialog.dismiss();
            // Only the confirm button leads on to login, and cancel returns with nothing started.
            startCloudLogin();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
    
    private void showCloudServiceNotAvailable() {
        // Only logs. No dialog or message is shown.
        Log.d(TAG, "Cloud service not available message would be shown here");
    }
    
    private void startCloudLogin() {
        Log.d(TAG, "Starting cloud login activity");
        // Navigate to cloud login activity
        Intent intent = new Intent(getContext(), CloudLoginActivity.class);
        startActivity(intent);
    }
    
    /**
     * Update last backup time
     */
    public void updateLastBackupTime() {
        // Stores the current time in milliseconds. Because apply updates memory at once, the
        // summary refresh that follows shows the new time.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(LAST_BACKUP_TIME, System.currentTimeMillis());
        editor.apply();
        updateLocalBackupState();
        Log.d(TAG, "Last backup time updated");
    }
    
    /**
     * Update last restore time
     */
    public void updateLastRestoreTime() {
        // Same pattern for the restore time: store now, then refresh the restore summary.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(LAST_RESTORE_TIME, System.currentTimeMillis());
        editor.apply();
        updateLocalRestoreState();
        Log.d(TAG, "Last restore time updated");
    }
    
    /**
     * Update last export time
     */
    public void updateLastExportTime() {
        // Same pattern for the export time, refreshing the export summary.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(LAST_EXPORT_TIME, System.currentTimeMillis());
        editor.apply();
        updateExportState();
        Log.d(TAG, "Last export time updated");
    }
}
