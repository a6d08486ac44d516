/*
 * Downloads one object, named by key, from the "babycareplus-userdata" bucket to a fixed file
 * under external storage, then passes it to CloudBackAndRestore.saveFile with type 0 and sets a
 * preference flag. doInBackground only queues the transfer and attaches DownloadListener; the
 * listener does the post-download work when the transfer reports COMPLETED. Either onPostExecute
 * or the listener releases the wake lock, whichever first sees a terminal state.
 */
package com.telmelio.babycare.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSync;

import java.io.File;

/**
 * Downloads the cloud copy of the database to a fixed temp file and, once the transfer completes,
 * hands it to CloudBackAndRestore. A partial wake lock is held from onPreExecute until
 * the transfer completes, fails or is cancelled.
 */
public class DownloadDbTask extends AsyncTask<String, Integer, String> {

    private boolean isAuto;
    /**
     * Set in doInBackground and read later by the listener to rebuild the File handed to saveFile.
     */
    private String filepath=null;
    private TransferObserver observer;
    private Context mContext;
    private String key;
    private TransferUtility transferUtility;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Null unless onError has run; doInBackground returns whatever it holds at that moment, which
     * is before the transfer has finished.
     */
    private String title=null;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private String TAG = "DownloadDbTask";

    public DownloadDbTask(Context context, String key) {
        this.mContext = context;
        this.key = key;
        this.transferUtility = AppHelper.getTransferUtility(context);

        mSharedPreferences = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Released once the transfer completes, fails or is cancelled, not when doInBackground
        // has merely queued it.
        mWakeLock.acquire();
    }

    @Override
    protected String doInBackground(String... sParams) {
        // The path is fixed, so each run overwrites the previous download.
        filepath = Environment.getExternalStorageDirectory().toString() + "/BabyCareData/tempdata/BabyCareLastCloud.db";
        File file = new File(filepath);
        // download returns at once with an observer; the transfer itself runs in the
        // TransferUtility service, not on this thread.
        this.observer = transferUtility.download("babycareplus-userdata", key, file);
        observer.setTransferListener(new DownloadListener());
        mEditor.commit();
        return title;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Releases here only if the transfer already finished before this ran; otherwise the
        // listener releases it later.
        if (observer == null || isFinished(observer.getState())) {
            releaseWakeLock();
        }
    }

    /**
     * The three terminal states; shared by onPostExecute and the listener so both use the same
     * test.
     */
    private static boolean isFinished(TransferState state) {
        return TransferState.COMPLETED.equals(state) || TransferState.FAILED.equals(state)
                || TransferState.CANCELED.equals(state);
    }

    private void releaseWakeLock() {
        // Both paths may call this; the isHeld check stops a second release, which on a
        // reference-counted wake lock throws a RuntimeException.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    private class DownloadListener implements TransferListener {

        String message;
        final AutoCloudSync autoCloudSync = new AutoCloudSync(mContext);

        @Override
        public void onStateChanged(int id, TransferState state) {
            // Only COMPLETED triggers the save; the file passed to saveFile is the one written at
            // filepath.
            if (TransferState.COMPLETED.equals(state)) {
                CloudBackAndRestore cloudBackAndRestore = new CloudBackAndRestore(mContext);
                File backupDbFile = new File(filepath);
                cloudBackAndRestore.saveFile(isAuto, backupDbFile, 0, true);

                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // Committed right away so the flag is stored even if later work fails.
                editor.putBoolean("auto_cloud_sync_local_backup_after_backup", true);
                editor.commit();
            }
            Log.d(TAG, "onStateChanged: " + id + ", " + state);
            if (isFinished(state)) {
                releaseWakeLock();
            }
        }

        @Override
        public void onProgressChanged(int id, long current, long total) {
            Log.d(TAG, String.format("onProgressChanged: %d, total: %d, current: %d", id, total, current));
        }

        @Override
        public void onError(int id, Exception ex) {
            Log.e(TAG, "onError: " + id, ex);
            message = "download  file" + key+ " failed:"+ ex;
            // Stored in the shared title field; onPostExecute may already have run, so it only
            // matters to code that reads title afterwards.
            title = message;
            // Reports failure with code 1 and the transfer's current state name.
            autoCloudSync.autoSyncResultTips(false, 1, observer.getState().toString());
            // Released here even when the observer's state is not yet terminal.
            releaseWakeLock();
        }
    }
}
