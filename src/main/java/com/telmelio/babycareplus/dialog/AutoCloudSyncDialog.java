/*
 * Shows the auto cloud sync settings in an alert dialog built from an inflated layout, with a
 * spinner for the sync interval and two check boxes for backup and restore. Each check-box change
 * is written to shared preferences at once. OK stores the interval index, turns auto sync on,
 * ticks the caller's check box and broadcasts a sync request inside the app's own package. Cancel
 * turns auto sync off and unticks that check box, and the enable rules keep at least one of the
 * two boxes ticked.
 */
package com.telmelio.babycareplus.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.Log;

/**
 * Dialog for configuring automatic cloud sync: sync interval and whether to back up and/or restore.
 */
public class AutoCloudSyncDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private AppCompatSpinner mSpinner;
    private CheckBox mCheckBoxBackUp;
    private CheckBox mCheckBoxRestore;
    private TextView mTextViewSyncTip;
    private int mBabySkin;
    /**
     * Check box owned by the caller that mirrors whether auto sync is on; both buttons set its
     * state.
     */
    private CheckBox mCheckBox;

    public AutoCloudSyncDialog(Context context, int theme, CheckBox checkBox) {
        super(context);
        mContext = context;
        mBabySkin = theme;
        mCheckBox = checkBox;
        mSharedPreferences = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.cloud_data_sync_dialog, null);
        setView(layout);

        mSpinner = (AppCompatSpinner) layout.findViewById(R.id.auto_cloud_sync_spinner);
        mCheckBoxBackUp = (CheckBox) layout.findViewById(R.id.auto_cloud_sync_checkbox_backup);
        mCheckBoxRestore = (CheckBox) layout.findViewById(R.id.auto_cloud_sync_checkbox_restore);
        mTextViewSyncTip = (TextView) layout.findViewById(R.id.auto_cloud_sync_textview_declaraction);
        // Listeners are attached before init(), so restoring a ticked state there fires
        // onCheckedChanged, which writes the same value back and applies its enable rules.
        mCheckBoxBackUp.setOnCheckedChangeListener(this);
        mCheckBoxRestore.setOnCheckedChangeListener(this);
        ThemeSettings.setTextColor(mTextViewSyncTip, mBabySkin);
        ThemeSettings.setCheckBoxColor(mBabySkin, mCheckBoxBackUp);
        ThemeSettings.setCheckBoxColor(mBabySkin, mCheckBoxRestore);

        init();
        setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(android.R.string.ok), positiveListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), negativeListener);
    }

    private void init() {
        // Back presses and outside taps do not close the dialog; it closes through its OK or
        // Cancel button.
        setCancelable(false);
        // The spinner position defaults to 2 when no interval has been saved.
        int timeIndex = mSharedPreferences.getInt("auto_cloud_sync_time_index", 2);
        mSpinner.setSelection(timeIndex);
        boolean isBackUp = mSharedPreferences.getBoolean("auto_cloud_sync_is_backup", true);
        mCheckBoxBackUp.setChecked(isBackUp);
        boolean isRestore = mSharedPreferences.getBoolean("auto_cloud_sync_is_restore", true);
        mCheckBoxRestore.setChecked(isRestore);
        // When only one box is ticked it is disabled so the user cannot untick both; for example,
        // backup true and restore false disables the backup box.
        if (isBackUp  && !isRestore) mCheckBoxBackUp.setEnabled(false);
        if (!isBackUp  && isRestore) mCheckBoxRestore.setEnabled(false);
    }

    OnClickListener positiveListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The selected item id is taken as the interval index and stored as an int; when the
            // adapter's ids equal positions, it matches the position restored in init().
            int index = Integer.parseInt(String.valueOf(mSpinner.getSelectedItemId()));
            mCheckBox.setChecked(true);
            Log.i("TAG", "" + index);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("auto_cloud_sync_time_index", index);
            editor.putBoolean("auto_cloud_sync", true);
            editor.putBoolean("amazon_user_pool_login_status", true);
            editor.commit();
            dialog.dismiss();
            // Setting the package limits the broadcast to this app's own receivers.
            final Intent newIntent = new Intent("com.telmelio.babycareplus.action.AUTO_CLOUD_SYNC").setPackage(mContext.getPackageName());
            mContext.sendBroadcast(newIntent);
        }
    };

    OnClickListener negativeListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the master flag is cleared; the saved interval and the backup and restore
            // choices stay for the next time the dialog opens.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("auto_cloud_sync", false);
            editor.commit();
            mCheckBox.setChecked(false);
            dialog.dismiss();
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        int id = buttonView.getId();

        if (id == R.id.auto_cloud_sync_checkbox_backup) {
            editor.putBoolean("auto_cloud_sync_is_backup", isChecked);
            editor.commit();
            // Ticking backup while restore is ticked re-enables both boxes; unticking it while
            // restore is ticked locks restore, the last box left ticked.
            if  (mCheckBoxRestore.isChecked() && isChecked) {
                mCheckBoxBackUp.setEnabled(true);
                mCheckBoxRestore.setEnabled(true);
            }
            if  (mCheckBoxRestore.isChecked() && !isChecked) {
                mCheckBoxRestore.setEnabled(false);
            }
        } else if (id == R.id.auto_cloud_sync_checkbox_restore) {
            editor.putBoolean("auto_cloud_sync_is_restore", isChecked);
            editor.commit();
            // The same rule mirrored for restore: with both ticked both are enabled, and unticking
            // restore locks backup.
            if  (mCheckBoxBackUp.isChecked() && isChecked) {
                mCheckBoxBackUp.setEnabled(true);
                mCheckBoxRestore.setEnabled(true);
            }
            if  (mCheckBoxBackUp.isChecked() && !isChecked) {
                mCheckBoxBackUp.setEnabled(false);
            }
        }


    }
}
