/*
 * Backs up and restores the app's SQLite database, settings XML and baby photo to the
 * "babycareplus-userdata" S3 bucket, under a folder named after the user's email. isExistInCloud
 * stores the email and starts GetFileListTask, which lists that folder and fills the static slot
 * arrays and flags. It then either uploads the local files through uploadFile or, for a restore,
 * calls getDownloadLink for each slot found. A database backup first downloads the current cloud
 * copy when one exists, then saveFile hands over to uploadDbFile. uploadDbFile puts the local
 * database, records version, size and time in shared preferences, and sends size, MD5 and time to
 * the Cognito user pool. Because userEmail is set only by isExistInCloud, the upload methods rely
 * on that call having run first on the same instance.
 */
package com.telmelio.babycare.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobile.content.UserFileManager;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.telmelio.babycare.activity.CloudBackupAndRestoreActivity;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.MD5Util;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSync;
import com.telmelio.babycareplus.autocloudsync.SyncCallBack;
import com.telmelio.util.FileUtils;
import com.fenrato.everlive.sdk.core.EverliveApp;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Most state is static, so each new instance or isExistInCloud call replaces the context,
 * preferences, baby info, picture and slot data seen by every instance.
 */
public class CloudBackAndRestore {

	private AmazonS3Client s3;
	/**
	 * Set by the constructor, but DownloadDbTask fetches its own TransferUtility from AppHelper.
	 */
	private TransferUtility transferUtility;
	private UserFileManager userFileManager;
	/**
	 * Prefix of every S3 key, as "email/..."; stays null until isExistInCloud runs.
	 */
	private String userEmail;
	/**
	 * Chooses the upload branch (true) or the restore branch (false) of GetFileListTask.
	 */
	private boolean isUpdateFile;
	/**
	 * The three flags are set by the listing in GetFileListTask and cleared by cleanData. When the
	 * database flag is false, downloadBeforeCloudBackup uploads straight away.
	 */
	private static boolean isDatabaseExist;
	private static boolean isPictureExist;
	private static boolean isSettingsExist;
	/**
	 * Local baby photo; null when the image URI is empty or null, and left as it was when no baby
	 * info is found.
	 */
	private static File picture;
	/**
	 * Slot order for the key and ID arrays: 0 database, 1 settings XML, 2 picture. IDs hold the
	 * object ETags.
	 */
	private static final String[] cloudFileKey = new String[3];
	private static final String[] cloudFileID = new String[3];
	private static Context mContext;
	private static int mBabyID;
	private static int mBabySkin;
	private static SharedPreferences saveData;
	private static DataCenter mDataCenter;
	private static BabyInfo mBabyInfo;
	private Thread mUploadThread;
	/**
	 * Cleared by the callback that Task installs and by timeoutExecute(false).
	 */
	private volatile boolean runTag = true;
	/**
	 * Loop guard for the upload thread. uploadDbFile sets it before starting the thread, and the
	 * thread or the timeout path clears it.
	 */
	private boolean running = true;
	/**
	 * Passed to the database helper by backupBeforeRestore; getDownloadLink replaces it before
	 * each backup.
	 */
	private BackupBeforeCloudRestoreCallBack mCallBack;
	/**
	 * Volatile because the upload thread reads it while Task may install it from an executor
	 * thread.
	 */
	private volatile SyncCallBack mSyncCallBack;
	private boolean isAutoSync;

	/**
	 * Loads the selected baby from preferences, defaulting to ID 1 when none is saved. Its image
	 * path becomes the picture to back up.
	 */
	public CloudBackAndRestore(Context context) {
		mContext = context;
		saveData = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mDataCenter = new DataCenter(mContext);
		mBabyID = saveData.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = saveData.getInt(String.valueOf(mBabyID), 0);
		mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);
		if (mBabyInfo != null) {
			// "".equals(null) is false, so a null URI passes the first test and is stopped by the
			// null check. Either case leaves picture null.
			if (!"".equals(mBabyInfo.getImgUri()) && mBabyInfo.getImgUri() != null) {
				picture = new File(mBabyInfo.getImgUri());
			} else {
				picture = null;
			}
		}
		s3 = AppHelper.getS3Client(mContext);
		transferUtility = AppHelper.getTransferUtility(mContext);
	}

	/** Marks this instance's runs as automatic sync runs, which record their result. */
	public void setAutoSync(boolean isAutoSync) {
		this.isAutoSync = isAutoSync;
	}

	/**
	 * Slot 0 goes through downloadBeforeCloudBackup with the listed database key, so an existing
	 * cloud copy is fetched before the new upload. Slots 1 and 2 are put synchronously on the
	 * caller's thread, and any other value does nothing.
	 */
	public void uploadFile(int fileType) {
		switch (fileType) {
		case 0:
			downloadBeforeCloudBackup(isAutoSync, cloudFileKey[0]);
			break;
		case 1:
			uploadXmlFile();
			break;
		case 2:
			uploadPicture();
			break;
		}
	}
	
	/**
	 * Resets ETags and flags before a new listing. cloudFileKey is not touched, so older keys
	 * remain until a matching object overwrites them.
	 */
	private static void cleanData() {
		cloudFileID[0] = null;
		cloudFileID[1] = null;
		cloudFileID[2] = null;
		isDatabaseExist = false;
		isSettingsExist = false;
		isPictureExist = false;
	}

	/**
	 * Keeps the text after the first colon. For example, "java.io.IOException: timeout" splits
	 * into two parts and gives " timeout." with its leading space. A string without a colon is
	 * returned whole, with "." added.
	 */
	private static String errorText(Exception e) {
		String[] parts = e.toString().split(":");
		return (parts.length > 1 ? parts[1] : parts[0]) + ".";
	}

	/**
	 * The callback must be set before backupBeforeRestore, which passes whatever mCallBack holds
	 * at that moment to the database helper. Only a true result starts DownloadTask for the key,
	 * marked "notauto". When the backup is skipped, the callback is never handed on, so no
	 * download starts from here.
	 */
	public void getDownloadLink(final int fileType, final String key, final Context context) {
		setBackupBeforeCloudRestoreCallBack(new BackupBeforeCloudRestoreCallBack() {
			
			@Override
			public void callBack(boolean result) {
				if (result) {
					if (key != null) {
						DownloadTask downloadTask = new DownloadTask(context, key, fileType);
		            	downloadTask.execute(key, "notauto");
					}
				}
			}
		});
		try {
        	backupBeforeRestore();
        } catch (Exception e) {
        	e.printStackTrace();
        	CloudBackupAndRestoreActivity.showAlertMessage(errorText(e));
        }
	}

	/**
	 * Slots 0, 1 and 2 copy the given file to the matching SD-card location through
	 * DataCenter.copyFile. Slot 0 with needSync true copies nothing: it sets the local-backup flag
	 * and uploads the local database instead.
	 */
	public void saveFile(boolean isAuto, File file, int fileType, boolean needSync) {
		switch (fileType) {
		case 0:
            try {
            	if (!needSync) {
                	if (mDataCenter.copyFile(file, FileUtils.getDBInSd(mContext))) {
                		Log.d("SSS", "saveDBFile:成功 ");
                	}
            	} else {
            		// commit writes synchronously, so the flag is stored before the UI refresh and
            		// the upload read it.
            		SharedPreferences.Editor editor = saveData.edit();
        			editor.putBoolean("auto_cloud_sync_local_backup_after_backup", true);
        			editor.commit();
        			BabyCarePlus app = (BabyCarePlus) mContext.getApplicationContext();
                	// Activity refreshes happen only while that screen is on top, here and
                	// throughout the class.
                	if (app.isTopActivity("CloudBackupAndRestoreActivity")) {
                		CloudBackupAndRestoreActivity.refershSyncInfo();
                		Log.d("SSS", "saveFile: ");
                	}
                    uploadDbFile(isAuto, null, null);
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            	com.telmelio.util.Log.e("saveFile databases error");
            }
            break;
		case 1:
            try {
            	if (mDataCenter.copyFile(file, FileUtils.getSettingConfigDataInSd(mContext))) {
            		Log.d("SSS", "saveXMLFile:成功 ");
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            	com.telmelio.util.Log.e("saveFile xml error");
            }
            break;
		case 2:
            try {
            	if (mDataCenter.copyFile(file, FileUtils.getImageInSd(mContext))) {
            		Log.d("SSS", "saveJPGFile:成功 ");
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            	com.telmelio.util.Log.e("saveFile picture error");
            }
            break;
		}
	}

	/**
	 * Must run before any upload on this instance, because it sets userEmail. It also rebuilds the
	 * S3 client from the given context before the listing task starts.
	 */
	public void isExistInCloud(boolean isUpdate, Context context, String userEmail) {
		isUpdateFile = isUpdate;
		this.userEmail = userEmail;
		mContext = context;
		s3 = AppHelper.getS3Client(mContext);
		(new GetFileListTask()).execute();
	}

	/**
	 * Everything after the listing, including uploads and restore calls, runs synchronously inside
	 * doInBackground on the task's worker thread.
	 */
	private class GetFileListTask extends AsyncTask<Void, Void, Void> {
		private List<S3ObjectSummary> s3ObjList;
		/**
		 * Both file handles are taken when the task is constructed, using the mContext current at
		 * that time.
		 */
		final File currentDB = FileUtils.getDBInData(mContext);
		final File currentXml = FileUtils.getSettingConfigDataInData(mContext);
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// listObjects returns one page of results, so at most 1000 keys under the user's
				// folder are examined.
				s3ObjList = s3.listObjects("babycareplus-userdata", userEmail + "/").getObjectSummaries();
			} catch (final Exception e) {
				Log.d("YYY", e.toString());
				String errorMsg = errorText(e);
		    	CloudBackupAndRestoreActivity.showAlertMessage(errorMsg);
				// A failed listing returns before cleanData, so slot data from an earlier listing
				// stays in place.
				return null;
			}
			cleanData();

			if (s3ObjList != null) {
				for (S3ObjectSummary summary : s3ObjList) {
					// Slots are matched by substring of the file name after the user folder: 0 for
					// "db", 1 for "xml", 2 for "jpg". A later matching object overwrites an
					// earlier one, and one key can fill more than one slot.
					String name = summary.getKey().substring(summary.getKey().lastIndexOf('/') + 1);
					if (name.contains("db")) { // 数据库备份
						Log.d("YYY", "数据库" + summary.getETag());
						cloudFileID[0] = summary.getETag();
						cloudFileKey[0] = summary.getKey();
						isDatabaseExist = true;
					}
					
					if (name.contains("xml")) { // 配置信息备份
						Log.d("YYY", "配置信息" + summary.getETag());
						cloudFileID[1] = summary.getETag();
						cloudFileKey[1] = summary.getKey();
						isSettingsExist = true;
					}
					
					if (name.contains("jpg")) { // 图片信息备份
						Log.d("YYY", "图片" + summary.getETag());
						cloudFileID[2] = summary.getETag();
						cloudFileKey[2] = summary.getKey();
						isPictureExist = true;
					}
					
				}
			}

			// Uploads run in order: database, then XML, then picture. The database step can block
			// this thread for up to five minutes when isAutoSync is set.
			if (isUpdateFile) { // 更新文件使用
				Log.d("YYY", "查看是否存在数据库:" + currentDB.getPath());
				if (currentDB.exists()) {
					Log.d("YYY", "本地存在数据库");
					uploadFile(0);
				}

				Log.d("YYY", "查看是否存在xml:" + currentXml.getPath());
				if (currentXml.exists()) {
					Log.d("YYY", "本地存在xml");
					uploadFile(1);
				}

				if (picture != null) {
					Log.d("YYY", "本地存在图片");
					Log.d("YYY", "查看是否存在图片:" + picture.getPath());
					// The photo is decoded only to check that it is a readable image; the bitmap
					// is then discarded.
					Bitmap bm = BitmapFactory.decodeFile(picture.getAbsolutePath());
					if (bm != null) {
						uploadFile(2);
					}
				}
			} else { // 恢复文件使用
				// Each slot found in the cloud gets its own local backup and download request, up
				// to three in a row.
				if (isDatabaseExist) {
					getDownloadLink(0, cloudFileKey[0], mContext);
				}

				if (isSettingsExist) {
					getDownloadLink(1, cloudFileKey[1], mContext);
				}

				if (isPictureExist) {
					getDownloadLink(2, cloudFileKey[2], mContext);
				}
				
				// The "no data" alert depends only on the database slot, so it appears even when
				// the XML or picture was queued for restore.
				if (!isDatabaseExist) {
					String errorMsg = mContext.getString(R.string.cloud_no_data);
					CloudBackupAndRestoreActivity.showAlertMessage(errorMsg);
				}
			}
			return null;
		}
	}

	/**
	 * Results of the Cognito attribute update are only logged; a failure does not change the sync
	 * outcome.
	 */
	private final UpdateAttributesHandler handler = new UpdateAttributesHandler() {
		@Override
		public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
			Log.d("YYY", "成功更新用户池中时间MD5文件大小");
		}

		@Override
		public void onFailure(Exception exception) {
			Log.d("YYY", "更新属性遇到问题:" + exception);
		}
	};

	// 同步文件信息
	public void SyncFileInfo(Date data, long size, boolean isDB, boolean isAuto, EverliveApp app, long updateTime) {
		String MD5Value = "";
		try {
			MD5Value = MD5Util.getMD5(FileUtils.getDBInData(mContext));
		} catch (NoSuchAlgorithmException | IOException e) {
			e.printStackTrace();
		}
		// Targets the pool user whose name AppHelper reports as current.
		CognitoUser currentUser = AppHelper.getPool().getUser(AppHelper.getCurrUser());
		CognitoUserAttributes attributes = new CognitoUserAttributes();
		String dbSize = String.valueOf(size);
		attributes.addAttribute("custom:DB_File_Size", dbSize);
		attributes.addAttribute("custom:MD5_Value", MD5Value);
		attributes.addAttribute("custom:Modified_At", String.valueOf(updateTime));
		currentUser.updateAttributesInBackground(attributes, handler);
	}

	// 将数据库上传到云服务器
	public void uploadDbFile(final boolean isAuto, final UUID taskID, final EverliveApp app) {
		final AutoCloudSync sync = new AutoCloudSync(mContext);
		final Context context = mContext;
		final BabyCarePlus application = (BabyCarePlus) context.getApplicationContext();
		// One editor is shared by the thread. Its writes stay buffered until one of the commit
		// calls.
		final SharedPreferences.Editor editor = saveData.edit();
		running = true;
		mUploadThread = new Thread(new Runnable() {
			public void run() {
				Log.i("YYY", "正在上传数据库");
				// The body runs at most once per call, because running is cleared at the end of
				// the pass, whether or not the upload succeeded.
				while (running) {
					try {
						// Always writes the fixed key "email/BabyCarePlus.db", so every backup
						// replaces the same object. The version ID comes from the put result.
						PutObjectResult versionResult = s3.putObject("babycareplus-userdata",
								userEmail + "/BabyCarePlus.db", FileUtils.getDBInData(mContext));
						String versionID = versionResult.getVersionId();
						editor.putString("amazon_s3_db_version_id", versionID);
						editor.putString("amazon_upload_username",
								saveData.getString("amazon_user_pool_username", ""));
						// The file's modification time and length are kept so later syncs can
						// compare the local database with the last uploaded version.
						editor.putLong("cloud_db_last_version_last_modified",
								FileUtils.getDBInData(mContext).lastModified());
						editor.putLong("cloud_db_last_version_size", FileUtils.getDBInData(mContext).length());
						Log.d("YYY", "数据库版本为：" + versionID);

						// The sync time recorded is the database file's modification time, not the
						// moment of upload. The same value goes to preferences and to the user
						// pool.
						long updateTime = FileUtils.getDBInData(mContext).lastModified();
						Log.d("YYY", "当前总秒数：" + updateTime);
						Date data = new Date(updateTime);
						editor.putLong("last_cloud_sync_time", updateTime);

						com.telmelio.util.Log.e("dbFile", "dbFile backup success");
						long size = FileUtils.getDBInData(mContext).length();
						Log.d("YYY", "将时间和文件大小保存到用户池中");
						SyncFileInfo(data, size, true, isAuto, app, updateTime);

						if (isAuto) {
							editor.putBoolean("auto_cloud_last_sync_result", true);
							sync.autoSyncResultTips(true, 0, "success");
						}

						editor.putBoolean("auto_cloud_sync_local_backup_after_backup", true);
						editor.commit();
						Log.d("YYY", "刷新界面");
						if (application.isTopActivity("CloudBackupAndRestoreActivity")) {
							CloudBackupAndRestoreActivity.refreshInfo(true, isAuto);
						}
					} catch (Exception e) {
						// Manual runs show an alert. Automatic runs map the exception to a code
						// through AppHelper.JudgeErrorCode and record a failed result.
						if (!isAuto) {
							String errMsg = errorText(e);
							CloudBackupAndRestoreActivity.showAlertMessage("Upload BabyCare.db failed:" + errMsg);
						} else {
							com.telmelio.util.Log.i("TAG", "dbFile backup fail");
							Log.d("YYY", "上传数据库失败");
							int errCode = AppHelper.JudgeErrorCode(e);
							sync.autoSyncResultTips(false, errCode, e.getMessage());
							editor.putBoolean("auto_cloud_last_sync_result", false);
						}

						if (application.isTopActivity("CloudBackupAndRestoreActivity")) {
							CloudBackupAndRestoreActivity.refreshInfo(false, isAuto);
						}
					}

					// Operate code 1 marks an upload attempt; timeoutExecute records code 2
					// instead.
					if (isAuto) {
						editor.putLong("auto_cloud_last_sync_time", System.currentTimeMillis());
						editor.putInt("auto_cloud_last_sync_operate", 1);
					}

					editor.commit();

					if (application.isTopActivity("CloudBackupAndRestoreActivity")) {
						CloudBackupAndRestoreActivity.refresh(true);
						CloudBackupAndRestoreActivity.refershSyncInfo();
					}

					if (isAuto) {
						// The volatile field is read once into a local, so the null check and the
						// call see the same callback.
						SyncCallBack syncCallBack = mSyncCallBack;
						if (syncCallBack != null) {
							syncCallBack.CallBack();
						}
					}

					running = false;
				}
			}
		});

		mUploadThread.start();

		// Task.call only installs the sync callback and returns "sync". On timeout, the task is
		// cancelled, timeoutExecute(false) records the network error and clears runTag, and
		// running is cleared.
		if (isAuto) {
			ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<String> task = executor.submit(new Task());
			try {
				Log.i("TAG", "start");
				task.get(5, TimeUnit.MINUTES);
			} catch (TimeoutException e) {
				Log.i("TAG", "TIMEOUT");
				task.cancel(true);
				timeoutExecute(false);
				running = false;
			} catch (InterruptedException | ExecutionException e) {
				task.cancel(true);
			} finally {
				// shutdownNow in finally releases the executor thread on every outcome.
				executor.shutdownNow();
			}
		}
	}

	// 将xml上传到云服务器
	private void uploadXmlFile() {
		try {
			PutObjectResult versionResult = s3.putObject("babycareplus-userdata",
					userEmail + "/com.telmelio.babycareplus.xml", FileUtils.getSettingConfigDataInData(mContext));
			SharedPreferences.Editor editor = saveData.edit();
			String versionID = versionResult.getVersionId();
			editor.putString("amazon_s3_xml_version_id", versionID);
			editor.commit();
			Log.d("YYY", "XML版本为：" + versionID);
		} catch (Exception e) {
			String errMsg = errorText(e);
			CloudBackupAndRestoreActivity.showAlertMessage("Upload babycareplus.xml fail:" + errMsg);
		}
	}

	// 将图片上传到云服务器
	public void uploadPicture() {
		try {
			PutObjectResult versionResult = s3.putObject("babycareplus-userdata",
					userEmail + "/baby_backup_photo.jpg", picture);
			SharedPreferences.Editor editor = saveData.edit();
			String versionID = versionResult.getVersionId();
			editor.putString("amazon_s3_picture_version_id", versionID);
			editor.commit();
			Log.d("YYY", "图片版本为：" + versionID);
		} catch (Exception e) {
			String errMsg = errorText(e);
			CloudBackupAndRestoreActivity.showAlertMessage("Upload babycare picture fail:" + errMsg);
		}
	}

	/**
	 * isDatabaseExist comes from the last listing. With no cloud database the upload starts at
	 * once; otherwise the cloud copy is downloaded to "BabyCareLastCloud.db" first, and completion
	 * triggers the upload through saveFile.
	 */
	public void downloadBeforeCloudBackup(final boolean isAuto, final String key) {
		if (!isDatabaseExist) {
			uploadDbFile(isAuto, null, null);
			return;
		}
		class DownloadDbTask extends AsyncTask<String, Integer, String> {
			private final String key;
			private String filepath = null;
			private final TransferUtility transferUtility;
			private TransferObserver observer;
			private final String TAG = "DownloadDbTask";
			private final SharedPreferences.Editor mEditor;
			private PowerManager.WakeLock mWakeLock;
			/**
			 * Separate from the method parameter; filled from params[1] in doInBackground.
			 */
			private boolean isAuto;

			public DownloadDbTask(Context context, String key) {
				this.key = key;
				transferUtility = AppHelper.getTransferUtility(context);
				mEditor = saveData.edit();
			}
			
			@Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		        // A partial wake lock keeps the CPU running while the transfer is in progress.
		        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		        mWakeLock.acquire();
		    }

			@Override
			protected String doInBackground(String... params) {
				// params[1] is "auto" or "notauto", as passed to executeOnExecutor below.
				isAuto = params[1].equals("auto");
				final String cloudFile = "BabyCareLastCloud.db";

				File lastCloudBackup = FileUtils.getDBfileInSd(mContext, cloudFile);
				filepath = lastCloudBackup.getAbsolutePath();
				// download returns its observer at once while TransferUtility carries out the
				// transfer. doInBackground therefore returns right after the listener is attached.
				observer = transferUtility.download("babycareplus-userdata", key, lastCloudBackup);

				class DownloadListener implements TransferListener {
					/**
					 * Errors are only reported here; the wake lock is released by onStateChanged
					 * when the state reaches FAILED.
					 */
					public void onError(int id, Exception exception) {
						Log.e(TAG, "onError: " + id, exception);
						String errMsg = errorText(exception);
						CloudBackupAndRestoreActivity.showAlertMessage("Upload BabyCare.db failed:" + errMsg);
					}

					public void onProgressChanged(int id, long current, long total) {
						Log.d(TAG, String.format("onProgressChanged: %d, total: %d, current: %d", id, total, current));
					}

					public void onStateChanged(int id, TransferState state) {
						boolean isFinished = false;
						// On COMPLETED, saveFile is called with needSync true, so the next step is
						// uploadDbFile for the local database.
						if (TransferState.COMPLETED.equals(state)) {
							isFinished = true;
						}

						if (isFinished) {
							File tempFile = new File(filepath);
							saveFile(isAuto, tempFile, 0, true);
							SharedPreferences.Editor editor = saveData.edit();
							editor.putBoolean("auto_cloud_sync_local_backup_after_backup", true);
							editor.commit();
						}
						Log.d(TAG, "onStateChanged: " + id + ", " + state);
						// COMPLETED, FAILED and CANCELED are the terminal states that end the
						// wake-lock hold.
						if (isFinished || TransferState.FAILED.equals(state) || TransferState.CANCELED.equals(state)) {
							releaseWakeLock();
						}
					}
				}
				observer.setTransferListener(new DownloadListener());
				mEditor.commit();
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
		        super.onPostExecute(result);
		        // The wake lock is held from onPreExecute until the transfer completes, fails or is
		        // cancelled, which DownloadListener reports.
		        if (observer == null || TransferState.COMPLETED.equals(observer.getState())
		                || TransferState.FAILED.equals(observer.getState())
		                || TransferState.CANCELED.equals(observer.getState())) {
		            releaseWakeLock();
		        }
			}

			@Override
			protected void onCancelled(String result) {
				super.onCancelled(result);
				releaseWakeLock();
			}

			/**
			 * The isHeld check matters because the listener, onPostExecute and onCancelled can
			 * each try to release. Releasing a lock that is no longer held throws.
			 */
			private void releaseWakeLock() {
				if (mWakeLock.isHeld()) {
					mWakeLock.release();
				}
			}
		}

		DownloadDbTask task = new DownloadDbTask(mContext, key);
		// The caller may itself be an AsyncTask (GetFileListTask), which the auto run's wait below
		// would block behind on the serial executor: the task gets a thread of its own.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key, isAuto ? "auto" : "notauto");
		// The wait covers doInBackground, which ends once the listener is attached, not the
		// transfer itself.
		if (isAuto) {
			try {
				task.get(5, TimeUnit.MINUTES);
			} catch (TimeoutException e) {
				Log.i("TAG", "TIMEOUT");
				task.cancel(true);
				// Passing true leaves runTag unchanged while still recording the timeout result.
				timeoutExecute(true);
			} catch (InterruptedException | ExecutionException e) {
				task.cancel(true);
			}
		}
	}

	/**
	 * Installs a SyncCallBack that clears runTag. uploadDbFile's thread invokes that callback at
	 * the end of an automatic run.
	 */
	class Task implements Callable<String> {
		@Override
		public String call() throws Exception {
			setSyncCallBack(new SyncCallBack() {
				
				@Override
				public void CallBack() {
					runTag = false;
				}
			});
			return "sync";
		}
	}

	/**
	 * Runs only when the app backup folder is writable. It copies the current database to
	 * "BabyCareLastLocal.db" through the helper, which receives mCallBack. The after-restore flag
	 * is set even when no database exists, as long as the folder is writable.
	 */
	public void backupBeforeRestore() throws IOException {
		File appPath = FileUtils.getAppBackupFolder(mContext);

		if(appPath.canWrite()){
			File currentDB = FileUtils.getDBInData(mContext);
			File saveDB = FileUtils.getDBfileInSd(mContext, "BabyCareLastLocal.db");			
			if (currentDB.exists()) {
				DataCenter.getSQLITE_OPENHELPER().backupDatabase(true, mCallBack, currentDB.toString(), saveDB.toString());
			}
			SharedPreferences.Editor editor = saveData.edit();
			editor.putBoolean("auto_cloud_sync_local_backup_after_restore", true);
			editor.commit();
		}
	}

	/**
	 * Records a failed automatic sync with operate code 2, error code 10002 and the network error
	 * text, then refreshes the screen if it is on top. Only a false argument clears runTag.
	 */
	public void timeoutExecute(boolean isAuto) {
		if (!isAuto) {
			runTag = false;
		}
		SharedPreferences.Editor editor = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).edit();
		editor.putLong("auto_cloud_last_sync_time", System.currentTimeMillis());
		editor.putInt("auto_cloud_last_sync_operate", 2);
		AutoCloudSync sync = new AutoCloudSync(mContext);
		sync.autoSyncResultTips(false, 10002, mContext.getString(R.string.auto_sync_error_msg_net));
		editor.commit();
		if (((BabyCarePlus)mContext.getApplicationContext()).isTopActivity("CloudBackupAndRestoreActivity")) {
			CloudBackupAndRestoreActivity.refreshRestoreInfo(false, true);
			CloudBackupAndRestoreActivity.refershSyncInfo();
			CloudBackupAndRestoreActivity.refresh(true);
		}
	}

	public void setBackupBeforeCloudRestoreCallBack(BackupBeforeCloudRestoreCallBack callBack) {
		mCallBack = callBack;
	}

	public void setSyncCallBack(SyncCallBack callBack) {
		mSyncCallBack = callBack;
	}

	/**
	 * getDownloadLink's implementation starts the download only when result is true.
	 */
	public interface BackupBeforeCloudRestoreCallBack {
		void callBack(boolean result);
	}

}
