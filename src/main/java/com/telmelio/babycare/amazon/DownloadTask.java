/*
 * Downloads one of three backup files (database, preferences XML, photo) from the
 * "babycareplus-userdata" bucket into a "download" folder under the app's external files
 * directory, chosen by fileTypeIndex. doInBackground queues the transfer and records auto-sync
 * preferences; onPostExecute attaches DownloadListener on the main thread, or releases the wake
 * lock if nothing was queued. When the transfer completes, the listener passes the file to
 * CloudBackAndRestore.saveFile with the matching type, and after a manual database download with
 * the restore screen on top it calls dtRecovery. dtRecovery restores the database, copies the
 * photo, finishes the activity and restarts the main screen.
 */
package com.telmelio.babycare.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.telmelio.babycare.activity.CloudBackupAndRestoreActivity;
import com.telmelio.babycare.activity.RestoreActivity;
import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSync;
import com.telmelio.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "amazonDownloadTask:";

    private static final String DOWNLOAD = "download";

    /**
     * dbPath and jpgPath are the FileUtils locations dtRecovery restores from, not the download
     * targets held in filepath.
     */
    private final String dbPath;
    /**
     * Slot 0 is the database, 1 the preferences XML and 2 the photo; the listener uses the same
     * numbers as saveFile's type argument.
     */
    private final String[] filepath;
    private final String jpgPath;

    private boolean isAuto;

    /**
     * Sized to match filepath, but only the slot at index is ever filled.
     */
    private TransferObserver[] observer;
    private PowerManager.WakeLock mWakeLock;
    private Context mContext;
    private String key;
    private TransferUtility transferUtility;
    /**
     * Must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException in doInBackground.
     */
    private int index;
    private String title=null;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private DataCenter mDataCenter;

    public DownloadTask(Context context, String key, int fileTypeIndex) {
        this.mContext = context;
        this.key = key;
        this.index = fileTypeIndex;
        this.transferUtility = AppHelper.getTransferUtility(context);
        this.observer = new TransferObserver[3];

        mSharedPreferences = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mDataCenter = new DataCenter(mContext);
        // The order of this array defines the meaning of index and of filepath[0..2] in the
        // listener.
        filepath = new String[]{getDatabasePath(context), getSharedPreferencesPath(context), getImagePath(context)};
        dbPath = getDbPath(context);
        jpgPath = getJpgPath(context);
    }

    private static String getDatabasePath(Context context) {
        File file = new File(FileUtils.getAppExternalFilesDir(context), DOWNLOAD + File.separator + BabyCareSQLiteOpenHelper.DB_NAME);
        return file.getAbsolutePath();
    }

    /**
     * @return path of the downloaded preferences xml inside the app's external files folder
     */
    private static String getSharedPreferencesPath(Context context) {
        File file = new File(FileUtils.getAppExternalFilesDir(context), DOWNLOAD + File.separator + "com.telmelio.babycarelus_down.xml");
        return file.getAbsolutePath();
    }

    private static String getImagePath(Context context) {
        File file = new File(FileUtils.getAppExternalFilesDir(context), DOWNLOAD + File.separator + "baby_backup_photo.jpg");
        return file.getAbsolutePath();
    }

    private static String getDbPath(Context context) {
        File file = FileUtils.getDBInSd(context);
        return file.getAbsolutePath();
    }

    private static String getJpgPath(Context context) {
        File file = FileUtils.getImageInSd(context);
        return file.getAbsolutePath();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
    }

    @Override
    protected String doInBackground(String... locations) {
        android.util.Log.d(TAG, "DownloadTask started for key " + key);

        // execute needs at least two arguments, or this throws ArrayIndexOutOfBoundsException;
        // only the exact string "auto" counts as automatic, and anything else, null included, is
        // treated as manual.
        isAuto = "auto".equals(locations[1]);
        android.util.Log.d(TAG, "isAuto: " + isAuto);

        BabyCarePlus babyCarePlusApp = (BabyCarePlus) mContext.getApplicationContext();

        // Only the one file at index is downloaded. The transfer runs asynchronously, so all
        // post-download work happens in DownloadListener, attached in onPostExecute.
        if (filepath[index] != null) {
            com.telmelio.util.Log.w("Start download...");

            File file = new File(filepath[index]);
            // The object is stored under key; the local file name comes from filepath and does not
            // depend on key.
            observer[index] = transferUtility.download("babycareplus-userdata", key, file);
        }

        // Runs while the transfer is still in progress, so the screen is refreshed before the
        // download finishes.
        if (babyCarePlusApp.isTopActivity("CloudBackupAndRestoreActivity")) {
            CloudBackupAndRestoreActivity.refresh(isAuto);
        }

        if (isAuto) {
            // Time and operation code 2 are recorded when the download is queued, not when it
            // completes.
            mEditor.putLong("auto_cloud_last_sync_time", System.currentTimeMillis());
            mEditor.putInt("auto_cloud_last_sync_operate", 2);
        }
        // The same editor is used again by the listener, which commits its own later edits.
        mEditor.commit();
        // The listener is attached only in onPostExecute, so title still holds whatever value it
        // had before onError could run.
        return title;
    }

    @Override
    protected void onPostExecute(String title) {
        // Attached on the main thread: a new listener is told the transfer's current state at once,
        // on the thread that attaches it, and a quick download may already have completed.
        if (observer[index] != null) {
            observer[index].setTransferListener(new DownloadListener());
        } else {
            // No transfer means no listener will ever fire, so the lock is released here.
            releaseWakeLock();
        }
        // The parameter shadows the field and carries its value as of the return from
        // doInBackground.
        if (title != null) {
            if (isAuto) {
                Log.i("TAG", "auto task fail");
            } else {
                Log.i("TAG", "noy auto task fail");

                BabyCarePlus babyCarePlusApp = (BabyCarePlus) mContext.getApplicationContext();
                if (babyCarePlusApp.isTopActivity("CloudBackupAndRestoreActivity")) {
                    CloudBackupAndRestoreActivity.showAlertMessage(title);
                }
            }
        }

    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Must run with mContext being an Activity, or the cast before finish throws
     * ClassCastException; it shows toasts, so it is called from the listener on the main thread.
     */
    private void dtRecovery() {
        // Falls back to baby id 1 when no id is stored.
        int babyId = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
        android.util.Log.d(TAG, "dtRecovery: " + babyId);

        File desFile = new File(FileUtils.getApplicationFilesFolder(mContext) + "/baby_backup_photo.jpg");
        File srcFile = new File(jpgPath);
        // This folder is created if missing; the photo itself goes to desFile in the files folder
        // root, not inside it.
        File file = new File(FileUtils.getApplicationFilesFolder(mContext) + "/baby_photo");

        AutoCloudSync autoCloudSync = new AutoCloudSync(mContext);
        if(autoCloudSync.dataRecovery(dbPath,mContext)){
            Toast.makeText(mContext,mContext.getString(R.string.success),Toast.LENGTH_LONG).show();
        }

        // Creates the folder only when nothing exists at that path.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }

        try {
            if (srcFile.exists()) {
                InputStream inStream = new FileInputStream(srcFile);
                OutputStream outStream = new FileOutputStream(desFile);
                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int length;

                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }

                inStream.close();
                outStream.close();

                // Any exception from the copy or this update, including a null BabyInfo for
                // babyId, ends in the same "file not exist" toast below.
                BabyInfo babyInfo = mDataCenter.getBabyInfoByID(babyId);
                babyInfo.setImgUri(desFile.getAbsolutePath());
                mDataCenter.updateBabyInfo(babyInfo);

            } else if (srcFile.exists()) {
                mDataCenter.copyFile(srcFile, desFile);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getString(R.string.baby_icon) + " " + mContext.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
        }
        ((Activity) mContext).finish();

        // Called after finish so the main screen starts fresh on the restored data.
        RestoreActivity.restartBabyCareMain(mContext);
    }

    private class DownloadListener implements TransferListener {

        /**
         * Created when onPostExecute constructs the listener, so on the main thread.
         */
        final BabyCarePlus babyCarePlus = (BabyCarePlus) mContext.getApplicationContext();
        final AutoCloudSync autoCloudSync = new AutoCloudSync(mContext);
        final CloudBackAndRestore cloudBackAndRestore = new CloudBackAndRestore(mContext);
        String message;

        @Override
        public void onStateChanged(int id, TransferState state) {
            android.util.Log.d(TAG, "TransferState changed to " + state + " for key " + key);

            // The wake lock is released before the completion work below, so saveFile and
            // dtRecovery run without it.
            if (TransferState.COMPLETED.equals(state) || TransferState.FAILED.equals(state)
                    || TransferState.CANCELED.equals(state)) {
                releaseWakeLock();
            }

            // Always the database path, whatever was downloaded; it is only checked in the "db"
            // branch.
            File dbFile = new File(filepath[0]);
            // Text after the last '/', or the whole key if it has none; "folder/data.db" gives
            // "data.db".
            String name = key.substring(key.lastIndexOf('/') + 1);

            if (TransferState.COMPLETED.equals(state)) {

                Log.i(TAG, "Download completed for key " + key);

                // The branch is chosen by substrings of the file name after the user folder. A name
                // containing more than one of "xml", "jpg" and "db" runs each matching branch.
                if (name.contains("xml")) {
                    File backupXmlFile = new File(filepath[1]);
                    // The XML and photo saves always pass false as the first argument, while the
                    // database save passes isAuto.
                    cloudBackAndRestore.saveFile(false, backupXmlFile, 1, false);
                }

                if (name.contains("jpg")) {
                    try {
                        File backupJpgFile = new File(filepath[2]);
                        cloudBackAndRestore.saveFile(false, backupJpgFile, 2, false);
                    } catch (Exception e) {
                        android.util.Log.d(TAG, "onStateChanged: " + e);
                    }
                }

                if (name.contains("db")) {
                    File backupDbFile = new File(filepath[0]);
                    cloudBackAndRestore.saveFile(isAuto, backupDbFile, 0, false);

                    if (isAuto) {
                        autoCloudSync.autoSyncResultTips(true, 0, "success");
                        // Not committed here; the commit below stores it together with the baby
                        // id.
                        mEditor.putBoolean("auto_cloud_last_sync_result", true);
                    }

                    try {
                        // Refresh and restore happen only while the restore screen is on top and
                        // the database file exists; otherwise the download goes no further than
                        // saveFile.
                        if (babyCarePlus.isTopActivity("CloudBackupAndRestoreActivity") && dbFile.exists()) {
                            CloudBackupAndRestoreActivity.refreshRestoreInfo(true, isAuto);
                            CloudBackupAndRestoreActivity.refershSyncInfo();

                            if (!isAuto) {
                                // Automatic syncs never run dtRecovery, so only a manual download
                                // replaces the live data and restarts the app.
                                dtRecovery();
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.d(TAG, "onStateChanged:恢复 " + dbFile.exists() + e);
                    }
                }

                // Runs after any completed download of any type, setting the current baby to the
                // highest id in DataCenter.
                mEditor.putInt(BabyCarePlus.BABY_ID, mDataCenter.getBabyMaxId());
                mEditor.commit();

            }

            if (TransferState.FAILED.equals(state)) {

                Log.e(TAG, "Download failed for key "+key);

                // Only database downloads show an alert; failed XML or photo downloads are just
                // logged.
                if (name.contains("db")) {
                    if (babyCarePlus.isTopActivity("CloudBackupAndRestoreActivity")) {
                        CloudBackupAndRestoreActivity.showAlertMessage(mContext.getString(R.string.download_database_failed));
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(int id, long current, long total) {
            android.util.Log.d(TAG, String.format("onProgressChanged: %d, total: %d, current: %d", id, total, current));
        }

        @Override
        public void onError(int id, Exception ex) {
            android.util.Log.e(TAG, "onError: " + id, ex);
            String errorMessage = "Download error for " + key + ": "
                    + android.util.Log.getStackTraceString(ex);
            Log.e(TAG, errorMessage);
            message = ex.toString();
            title = message;
            if(isAuto){
                // JudgeErrorCode turns the exception into the code shown by autoSyncResultTips.
                int errorCode = AppHelper.JudgeErrorCode(ex);
                mEditor.putBoolean("auto_cloud_last_sync_result", false);
                mEditor.commit();
                // observer[index] is non-null here, because the listener is only attached to an
                // existing observer.
                autoCloudSync.autoSyncResultTips(false,errorCode, observer[index].getState().toString());
            }
        }
    }
}
