/*
 * Runs an automatic sync of the app's local database with a per-user cloud folder and reports each
 * stage through a single status-bar notification. login() posts a "syncing" notice and opens a
 * Cognito session with stored credentials. On success it fetches the user details, whose email
 * becomes the storage prefix, then CheckCloudData lists that prefix on a background thread and
 * records which database, settings and picture keys exist. syncData then compares the local
 * database's MD5, size and modification time with custom attributes on the user and chooses among
 * reporting success, reporting a conflict, uploading or downloading. Any failure along the chain
 * ends in autoSyncResultTips. The class also restores a database from temporary copies, schedules
 * the next sync alarm and handles timeouts.
 */
package com.telmelio.babycareplus.autocloudsync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.auth.signin.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobilehelper.auth.signin.SignInManager;
import com.amazonaws.mobilehelper.auth.signin.SignInProviderResultHandler;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.telmelio.babycare.activity.CloudBackupAndRestoreActivity;
import com.telmelio.babycare.activity.RestoreActivity;
import com.telmelio.babycare.amazon.CloudBackAndRestore;
import com.telmelio.babycare.amazon.DownloadTask;
import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.AlarmCompatUtil;
import com.telmelio.babycare.util.MD5Util;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;
import com.telmelio.util.Log;
import com.fenrato.everlive.sdk.core.EverliveApp;
import com.fenrato.everlive.sdk.core.model.system.File;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AutoCloudSync {

	/**
	 * Broadcast actions fired by notification buttons and taps; every intent built here calls
	 * setPackage, so delivery is limited to this app's own receivers.
	 */
	public static final String ACTION_AUTO_SYNC_AUTH_ERROR = "com.telmelio.babycareplus.ACTION_SYNC_AUTH_ERROR";
	public static final String ACTION_AUTO_SYNC_CANCEL_SYNC = "com.telmelio.babycareplus.ACTION_SYNC_CANCEL_SYNC";
	public static final String ACTION_AUTO_SYNC_TIMEOUT = "com.telmelio.babycareplus.ACTION_SYNC_TIMEOUT";
	public static final String ACTION_AUTO_SYNC_SYNC_MANUALLY = "com.telmelio.babycareplus.ACTION_SYNC_MANUALLY";
	public static final String ACTION_AUTO_SYNC_SYNC_SEE_DETAIL = "com.telmelio.babycareplus.ACTION_SYNC_SEE_DETAIL";
	public static final String ACTION_AUTO_SYNC_CANAEL_ONLY = "com.telmelio.babycareplus.ACTION_SYNC_CANCEL";

	/**
	 * Every notification here uses this one id, so each notify replaces the previous one: ready,
	 * then upload or download, then the result.
	 */
	public static final int AUTO_SYNC_NOTIFICATION_ID = 3;
	/**
	 * Stored under "auto_cloud_sync_last_sync_operate"-style keys and also reused as cloudFileKey
	 * offsets: BACKUP - 1 = 0 for the database key, RESTORE - 1 = 1 for the settings key, RESTORE
	 * = 2 for the picture key.
	 */
	public static final int AUTO_CLOUD_SYNC_LAST_OPERATE_BACKUP = 1;
	public static final int AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE = 2;

	/**
	 * Request codes for the broadcast PendingIntents, so the OK and Cancel actions of one
	 * notification get separate pending intents.
	 */
	public static final int AUTO_SYNC_PENDINTENT_CANCEL_CODE = 1;
	public static final int AUTO_SYNC_PENDINTENT_Ok_CODE = 2;
	/**
	 * Values for autoSyncOnTips: 0 to 2 give an ongoing "syncing" notice, while 3 or any other
	 * value gives the dismissible no-match alert.
	 */
	public static final int NOTIFICATION_AUTO_SYNC_READY = 0;
	public static final int NOTIFICATION_AUTO_SYNC_BACKUP = 1;
	public static final int NOTIFICATION_AUTO_SYNC_RESTORE = 2;
	public static final int NOTIFICATION_AUTO_SYNC_NO_MATCH = 3;

	public static final int SYNC_SUCCESS_CODE = 0;

	private Context mContext;

	private BabyInfo mBabyInfo;
	private java.io.File mPicture;

	/**
	 * Static, so every instance shares it and each constructor replaces it; restoreCheckedFile and
	 * dataRecovery read it after a restore.
	 */
	private static DataCenter mDataCenter;
	private ApplicationInfo mAppInfo;

	/**
	 * Static three-slot key table shared by all instances: slot 0 holds the database key, slot 1
	 * the settings key and slot 2 the picture key. CheckCloudData fills it and the download
	 * callback reads it. When several objects match one test, the slot keeps the last one listed.
	 */
	private static String[] cloudFileKey = new String[3];
	private SignInManager signInManager;
	private EverliveApp mEverliveApp;
	private AmazonS3Client s3;
	private List<S3ObjectSummary> s3ObjList;
	private ArrayList<File> cloudFileList;
	private String userName;
	private String userPassword;
	private String userEmail;
	private CognitoUserPoolsSignInProvider userPoolsSignInProvider;
	private IdentityManager identityManager;
	private SignInProviderResultHandler resultsHandler;
	private BabyCarePlus mBabyCarePlus;
	/**
	 * Set only by CheckCloudData's listing and passed on to downloadFile; each starts false for a
	 * new instance.
	 */
	private UUID cloudFileId = null;
	private boolean isDatabaseExist = false;
	private boolean isPictureExist = false;
	private boolean isSettingsExist = false;
	/**
	 * Type codes handed to DownloadTask along with each key to say which kind of file it is
	 * fetching.
	 */
	public static final int UPLOAD_FILE = 0;
	public static final int UPLOAD_XML = 1;
	public static final int UPLOAD_PIC = 2;
	/**
	 * Static copy of the selected baby id, read from preferences with default 1.
	 */
	private static int mBabyID;

	/**
	 * Both toggles come from preferences and default to true; syncData checks them before
	 * uploading or downloading.
	 */
	private boolean isSyncBackUp;
	private boolean isSyncRrtore;

	private SharedPreferences mSharedPreferences;

	/**
	 * Setup order matters: the mobile client must be initialized before its identity manager is
	 * fetched, and the user-pool provider is initialized with that manager's helper configuration.
	 * The application info is needed further down to read the app id from manifest meta-data.
	 */
	public AutoCloudSync(Context context) {
		this.mContext = context;
		try {
			mAppInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
			        PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userPoolsSignInProvider = new CognitoUserPoolsSignInProvider();
		// Use IdentityManager to retrieve the Cognito credentials.
		AWSMobileClient.initializeMobileClientIfNecessary(mContext);
		// Retrieve user pools.
		AppHelper.init(mContext);
		identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();

		// Starts the identity manager's sign-in or sign-up step with no result handler.
		identityManager.signInOrSignUp(mContext, null);

		// Use SignInManager to authenticate with Cognito.
		signInManager = SignInManager.getInstance();

		signInManager.setProviderResultsHandler(null, new SignInProviderResultHandlerImpl());

		// The identity manager's results adapter; the session success callback notifies it with
		// the user-pool provider.
		resultsHandler = signInManager.getIdentityManager().getResultsAdapter();
		userPoolsSignInProvider.initialize(mContext, identityManager.getHelperConfiguration());

		mEverliveApp = new EverliveApp(mAppInfo.metaData.getString("EVERLIVEAPP_ID"));
		mBabyCarePlus = (BabyCarePlus) mContext.getApplicationContext();
		mDataCenter = new DataCenter(mContext);

		mSharedPreferences = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
		// Loads the selected baby, defaulting to id 1. If no baby is found, mPicture stays null.
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabyInfo = mDataCenter.getBabyInfoByID(mBabyID);

		if (null != mBabyInfo) {
			// A null or empty image path means there is no picture file. Otherwise the stored path
			// is wrapped as a File.
			if (null == mBabyInfo.getImgUri() || "".equals(mBabyInfo.getImgUri())) {
				mPicture = null;
			} else {
				mPicture = new java.io.File(mBabyInfo.getImgUri());
			}
		}
		isSyncBackUp = mSharedPreferences.getBoolean("auto_cloud_sync_is_backup", true);
		isSyncRrtore = mSharedPreferences.getBoolean("auto_cloud_sync_is_restore", true);
	}

	/**
	 * Entry point of the chain. It posts the ongoing READY notice first, then requests a session
	 * in the background. When no usable session is cached, the SDK calls getAuthenticationDetails,
	 * which supplies the stored password.
	 */
	public void login() {
		// 开始同步
		autoSyncOnTips(NOTIFICATION_AUTO_SYNC_READY);
		userName = mSharedPreferences.getString("amazon_user_pool_username", null);
		userPassword = mSharedPreferences.getString("amazon_user_pool_password", null);
		CognitoUser usr = AppHelper.getPool().getUser(userName);
		usr.getSessionInBackground(authenticationHandler);
	}

	/**
	 * Get user password from authentication continuation.
	 *
	 * @param continuation
	 *            authentication continuation.
	 * @param username
	 *            user name
	 */
	private void getUserAuthentication(AuthenticationContinuation continuation, String username) {
		// A user id supplied by the SDK replaces the stored name. A null id keeps the name read
		// from preferences.
		if (username != null) {
			this.userName = username;
			AppHelper.setUser(username);
		}

		// Resuming the continuation with these details lets the SDK finish sign-in and call
		// onSuccess or onFailure on authenticationHandler.
		AuthenticationDetails authenticationDetails = new AuthenticationDetails(userName, userPassword, null);
		// Pass the user sign-in credentials to the continuation
		continuation.setAuthenticationDetails(authenticationDetails);

		// Allow the sign-in to continue
		continuation.continueTask();
	}

	/**
	 * Handler for sign-in results.
	 */
	private class SignInProviderResultHandlerImpl implements SignInProviderResultHandler {

		/**
		 * Sign-in success only logs and disposes the SignInManager singleton. The sync itself
		 * continues from authenticationHandler.
		 */
		@Override
		public void onSuccess(final IdentityProvider provider) {
			android.util.Log.i("YYY", String.format("Sign-in with %s succeeded.", provider.getDisplayName()));
			SignInManager.dispose();
		}

		@Override
		public void onError(final IdentityProvider provider, final Exception ex) {
			// JudgeErrorCode maps the exception to the code that selects the notification text and
			// buttons.
			android.util.Log.e("YYY", String.format("Sign-in with %s caused an error.", provider.getDisplayName()), ex);
			int errorCode = AppHelper.JudgeErrorCode(ex);
			autoSyncResultTips(false, errorCode, ex.getMessage());
		}

		/**
		 * Cancellation posts nothing.
		 */
		@Override
		public void onCancel(final IdentityProvider provider) {
		}
	}

	/**
	 * Session callbacks for login(). On success the session is stored in the provider, the results
	 * adapter is told, and user details are requested. Their handler obtains the email and starts
	 * the cloud check.
	 */
	private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {

		@Override
		public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
			Log.i("YYY", "login success");
			userPoolsSignInProvider.setCognitoUserSession(cognitoUserSession);
			if (resultsHandler != null) {
				resultsHandler.onSuccess(userPoolsSignInProvider);
			}
			String cachedUserId = AWSMobileClient.defaultMobileClient().getIdentityManager().getCachedUserID();
			android.util.Log.d("YYY 身份ID", cachedUserId + "?.");
			CognitoUser user = AppHelper.getPool().getUser(userName);
			user.getDetailsInBackground(getUserEmailHandler);
		}

		@Override
		public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation,
		        String userId) {
			// Sets the default locale for the whole process, not just this call.
			Locale.setDefault(Locale.US);
			getUserAuthentication(authenticationContinuation, userId);
		}

		// Neither the MFA callback nor the challenge callback resumes its continuation, so sign-in
		// does not go further for accounts that require them.
		@Override
		public void getMFACode(MultiFactorAuthenticationContinuation continuation) {

		}

		@Override
		public void onFailure(Exception e) {
			// Authentication failures end the chain with a failed result notification.
			int errorCode = AppHelper.JudgeErrorCode(e);
			autoSyncResultTips(false, errorCode, e.getMessage());
		}

		@Override
		public void authenticationChallenge(ChallengeContinuation continuation) {
		}
	};

	/**
	 * Must succeed before syncData runs, because syncData reads the custom sync attributes from
	 * the details stored here. The email attribute becomes the storage prefix.
	 */
	private GetDetailsHandler getUserEmailHandler = new GetDetailsHandler() {
		@Override
		public void onSuccess(CognitoUserDetails cognitoUserDetails) {
			android.util.Log.d("YYY", "Get User Details Successfully.");
			AppHelper.setUserDetails(cognitoUserDetails);
			Map<String, String> details = cognitoUserDetails.getAttributes().getAttributes();
			userEmail = details.get("email").toString();
			android.util.Log.d("YYY", "userEmail = " + userEmail);
			// Still inside the SDK callback. CheckCloudData moves the network work onto its own
			// thread.
			CheckCloudData();
		}

		@Override
		public void onFailure(Exception e) {
			android.util.Log.d("YYY", "Get User Details Failed." + e);
			int errorCode = AppHelper.JudgeErrorCode(e);
			autoSyncResultTips(false, errorCode, e.getMessage());
		}
	};

	/**
	 * Lists the "babycareplus-userdata" bucket under "<email>/". syncData then runs on the same
	 * worker thread, so the sync decision and its notifications happen off the caller's thread.
	 */
	public void CheckCloudData() {
		s3 = AppHelper.getS3Client(mContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					s3ObjList = s3.listObjects("babycareplus-userdata", userEmail + "/").getObjectSummaries();
				} catch (Exception e) {
					android.util.Log.d("YYY", e.toString());
					int errorCode = AppHelper.JudgeErrorCode(e);
					autoSyncResultTips(false, errorCode, e.getMessage());
					return;
				}
				// A listing failure ends the chain above, so syncData does not run then.
				if (s3ObjList != null) {
					for (S3ObjectSummary objectSummary : s3ObjList) {
						String keyName = objectSummary.getKey().substring(userEmail.length() + 1);
						if (keyName.contains("db")) {
							isDatabaseExist = true;
							// Slot 0 holds the database key.
							cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_BACKUP - 1] = objectSummary.getKey();
						}
						if (keyName.contains("xml")) {
							isSettingsExist = true;
							// Slot 1 holds the settings key.
							cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE - 1] = objectSummary.getKey();
						}
						if (keyName.contains("jpg")) {
							isPictureExist = true;
							// Slot 2 holds the picture key.
							cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE] = objectSummary.getKey();
						}
					}
				}
				syncData();
			}
		}).start();
	}

	/**
	 * Decides the sync direction from local file facts and user attributes. Matching non-empty
	 * MD5s mean the copies are the same. A larger but older copy on either side counts as a
	 * conflict. Otherwise local data is uploaded when it is newer and not smaller, and cloud data
	 * is downloaded when it is newer and not smaller. If no branch fires, nothing further is
	 * posted here.
	 */
	public void syncData() {
		java.io.File sourceFile = FileUtils.getDBInData(mContext);
		long locaDbDileSize = sourceFile.length();
		Date localBackupTime = new Date(sourceFile.lastModified());
		android.util.Log.d("YYY", "本地数据库大小" + locaDbDileSize);
		android.util.Log.d("YYY", "本地数据库上次修改时间" + localBackupTime);

		BabyCarePlus babyCarePlus = (BabyCarePlus) mContext.getApplicationContext();
		SharedPreferences.Editor editor = mSharedPreferences
		        .edit();
		CognitoUserDetails userDetails = AppHelper.getUserDetails();
		Map<String, String> currentSyncInfo = userDetails.getAttributes().getAttributes();
		// Defaults used when an attribute is absent: size 0, no sync time and an empty MD5.
		long cloudDBFileSize = (long) 0;
		Date cloudDbLastSyncTime = null;
		String cloudDbMD5 = "";
		if (currentSyncInfo.get("custom:DB_File_Size") != null) {
			cloudDBFileSize = Long.parseLong(currentSyncInfo.get("custom:DB_File_Size").toString());
			android.util.Log.d("YYY", "云端数据库文件大小" + cloudDBFileSize);
		}
		if (currentSyncInfo.get("custom:Modified_At") != null) {
			cloudDbLastSyncTime = new Date(Long.parseLong(currentSyncInfo.get("custom:Modified_At").toString()));
			android.util.Log.d("YYY", "云端数据库同步时间" + cloudDbLastSyncTime);
		}
		if (currentSyncInfo.get("custom:MD5_Value") != null) {
			cloudDbMD5 = currentSyncInfo.get("custom:MD5_Value").toString();
			android.util.Log.d("YYY", "云端数据库MD5值" + cloudDbMD5);
		}
		// Stays empty if hashing throws, which keeps the first branch from matching.
		String localDbMD5 = "";
		try {
			localDbMD5 = MD5Util.getMD5(sourceFile);
			android.util.Log.d("YYY", "本地数据库MD5值" + localDbMD5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The emptiness checks stop two missing hashes from counting as a match. A match records
		// success with operate BACKUP.
		if (localDbMD5.equals(cloudDbMD5) && !TextUtils.isEmpty(localDbMD5) && !TextUtils.isEmpty(cloudDbMD5)) {
			/**
			 * 都是新产生的后者两个都没有导致第三个条件满足标准
			 */
			android.util.Log.d("YYY", "云端本地文件一致");
			autoSyncResultTips(true, SYNC_SUCCESS_CODE, "success");
			editor.putBoolean("auto_cloud_last_sync_result", true);
			editor.putLong("auto_cloud_last_sync_time",System.currentTimeMillis());
			editor.putInt("auto_cloud_last_sync_operate", AUTO_CLOUD_SYNC_LAST_OPERATE_BACKUP);
			editor.commit();// 提交修改器参数

		} else if (null != cloudDbLastSyncTime
				&& ((cloudDBFileSize > locaDbDileSize && localBackupTime.after(cloudDbLastSyncTime))
				|| (cloudDBFileSize < locaDbDileSize && cloudDbLastSyncTime.after(localBackupTime)))) {
			android.util.Log.d("YYY", "不匹配");
			autoSyncOnTips(NOTIFICATION_AUTO_SYNC_NO_MATCH);
			editor.putBoolean("auto_cloud_last_sync_result", false);
			editor.putLong("auto_cloud_last_sync_time",System.currentTimeMillis());
			editor.putInt("auto_cloud_last_sync_operate", AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE);
			editor.commit();

		} else {

			// Upload happens when the cloud has no sync time, or when the cloud size is less than
			// or equal to the local size and the local file is newer. For example, cloud 100,
			// local 150 and local newer leads to an upload. CloudBackAndRestore performs the
			// transfer, flagged as automatic.
			if (isSyncBackUp) {
				android.util.Log.d("YYY", "将要上传文件");
				CloudBackAndRestore cloudBackAndRestore = new CloudBackAndRestore(mContext);
				cloudBackAndRestore.setAutoSync(true);
				if (null == cloudDbLastSyncTime) {
					if (null != sourceFile) {
						android.util.Log.d("YYY", "云端为空直接上传");
						autoSyncOnTips(NOTIFICATION_AUTO_SYNC_BACKUP);
						cloudBackAndRestore.isExistInCloud(isSyncBackUp, mContext, userEmail);
					}
				} else {
					if (cloudDBFileSize <= locaDbDileSize && localBackupTime.after(cloudDbLastSyncTime)) {
						android.util.Log.d("YYY", "云端满足条件并决定上传");
						autoSyncOnTips(NOTIFICATION_AUTO_SYNC_BACKUP);
						cloudBackAndRestore.isExistInCloud(isSyncBackUp, mContext, userEmail);
					}
				}

			}
			// Download example: cloud 150, local 150 and a cloud time later than the local
			// modification. Because after() is strict and compares the same two dates in opposite
			// directions, the upload and download tests can never both be true.
			if (isSyncRrtore) {
				if (null != cloudDbLastSyncTime && cloudDBFileSize >= locaDbDileSize
						&& cloudDbLastSyncTime.after(localBackupTime)) {
					android.util.Log.d("YYY", "云端满足条件并决定下载");
					autoSyncOnTips(NOTIFICATION_AUTO_SYNC_RESTORE);
					downloadFile(isDatabaseExist, isSettingsExist, isPictureExist);
				}

			}
		}
		// Refreshes the sync info only when that screen is in front.
		if (babyCarePlus.isTopActivity("CloudBackupAndRestoreActivity")) {
			CloudBackupAndRestoreActivity.refershSyncInfo();
		}
	}

	/**
	 * Makes a local backup first and downloads only if that succeeds. The callback starts one
	 * DownloadTask per file found by the listing, using the key slots from cloudFileKey and the
	 * tag "auto". If backupBeforeRestore throws, a failed result with code 1 is posted. That code
	 * takes the default message and the manual-sync and cancel buttons.
	 */
	private void downloadFile(boolean isDatabaseExist, boolean isSettingsExist, boolean isPictureExist) {
		final boolean isDataExist = isDatabaseExist;
		final boolean isXmlExist = isSettingsExist;
		final boolean isPicExist = isPictureExist;
		CloudBackAndRestore cloudBackAndRestore = new CloudBackAndRestore(mContext);
		cloudBackAndRestore.setBackupBeforeCloudRestoreCallBack(new CloudBackAndRestore.BackupBeforeCloudRestoreCallBack() {

			@Override
			public void callBack(boolean isBackupSuccess) {
				if (isBackupSuccess) {
					android.util.Log.i("TAG", "download");
					if (isDataExist) {

						new DownloadTask(mContext, cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_BACKUP - 1],
						        UPLOAD_FILE).execute(
								cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_BACKUP - 1], "auto");
					}
					if (isXmlExist) {
						new DownloadTask(mContext, cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE - 1],
						        UPLOAD_XML).execute(
								cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE - 1], "auto");
					}
					if (isPicExist) {
						new DownloadTask(mContext, cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE], UPLOAD_PIC)
						        .execute(
								        cloudFileKey[AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE],
								        "auto");
					}

				}

			}
		});
		try {
			cloudBackAndRestore.backupBeforeRestore();
		} catch (Exception e) {
			e.printStackTrace();
			autoSyncResultTips(false, 1, e.getMessage());
		}
	}

	/**
	 * Shows a confirmation dialog before overwriting the database. A tag of 0 restores the last
	 * local copy and any other tag restores the last cloud copy, both from the tempdata folder on
	 * external storage. The context must be an Activity, because confirming finishes it.
	 */
	public void restoreCheckedFile(final Context context, final int tag, String resoredFilePath) {
		final String filePath = Environment.getExternalStorageDirectory().toString() + "/BabyCareData/tempdata/";
		final String localPath = filePath + "BabyCareLastLocal.db";
		final String cloudPath = filePath + "BabyCareLastCloud.db";

		AlertDialog.Builder warning = new AlertDialog.Builder(context);
		warning.setTitle(context.getString(R.string.reminder));
		warning.setMessage(context.getString(R.string.restore_warning_info));
		warning.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String path;
				if (tag == 0) {
					path = localPath;
				} else {
					path = cloudPath;
				}
				// The flag reset, baby selection, finish and restart that follow run whether or
				// not the recovery succeeded. Only the toast depends on the result.
				boolean isSuccess = dataRecovery(path, context);
				if (isSuccess) {
					Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_LONG).show();
				}
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				if (tag == 0) {
					edit.putBoolean("auto_cloud_sync_local_backup_after_restore", false);
				} else {
					edit.putBoolean("auto_cloud_sync_local_backup_after_backup", false);
				}
				// Selects the highest baby id in the database that is now in place.
				edit.putInt(BabyCarePlus.BABY_ID, mDataCenter.getBabyMaxId());// set
																				// default
																				// baby
																				// id
				edit.commit();
				((Activity) context).finish();
				// Restarts the main screen after this activity is finished so the restored data is
				// loaded.
				RestoreActivity.restartBabyCareMain(context);
			}
		});
		warning.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alertDialog = warning.create();
		alertDialog.show();

	}

	// 同步完成后的提示
	public void autoSyncResultTips(boolean isSuccess, int errorCode, String message) {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(
		        Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(mContext);

		if (isSuccess) {
			notifyBuilder.setSmallIcon(R.drawable.ic_cloud_success);
		} else {
			notifyBuilder.setSmallIcon(R.drawable.ic_cloud_fail);
		}

		notifyBuilder.setWhen(System.currentTimeMillis());
		notifyBuilder.setPriority(Notification.PRIORITY_HIGH);
		notifyBuilder.setDefaults(Notification.DEFAULT_ALL);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		if (isSuccess) {
			notifyBuilder.setContentText(mContext.getString(R.string.auto_sync_success_msg));
		} else {
			notifyBuilder.setContentText(getNotificationMessage(errorCode, message));
			bigTextStyle.bigText(getNotificationMessage(errorCode, message));// 错误信息
			notifyBuilder.setStyle(bigTextStyle);
		}

		// The title is the app name, " - ", the sync label and then either the success or the
		// failure word.
		notifyBuilder.setContentTitle(mContext.getString(R.string.app_name) + " - " + mContext
		        .getString(R.string.auto_sync) + (isSuccess ? mContext.getString(R.string.success) : mContext
		        .getString(
		        R.string.failed)));

		if (!isSuccess) {
			// Called twice so the notification gets both an OK and a Cancel button. The helper may
			// add none.
			setNotificationAction(notifyBuilder, errorCode, true);
			setNotificationAction(notifyBuilder, errorCode, false);
		} else {
			Intent notificationIntent = new Intent(ACTION_AUTO_SYNC_SYNC_SEE_DETAIL).setPackage(mContext.getPackageName());
			notifyBuilder.setContentIntent(PendingIntent.getBroadcast(mContext, AUTO_SYNC_PENDINTENT_Ok_CODE,
			        notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		notificationManager.notify(AUTO_SYNC_NOTIFICATION_ID, notifyBuilder.build());
	}

	/**
	 * Adds one action button. Code 205 pairs OK with AUTH_ERROR and Cancel with CANCEL_SYNC. Every
	 * other code except 10002 pairs OK with SYNC_MANUALLY and Cancel with CANCEL_ONLY. The two
	 * buttons use different request codes, so their pending intents stay separate.
	 */
	private void setNotificationAction(NotificationCompat.Builder notifyBuilder, int errorCode, boolean isOK) {
		// 10002: network error, no actions offered
		if (errorCode == 10002) {
			return;
		}
		int iconResId = 0;
		int pendingIntentCode = 0;
		String actionTitle = null;
		String actionCode = null;
		if (isOK) {
			iconResId = R.drawable.ic_check_grey;
			pendingIntentCode = AUTO_SYNC_PENDINTENT_Ok_CODE;
			actionTitle = mContext.getString(android.R.string.ok);
		} else {
			iconResId = R.drawable.ic_close_grey;
			pendingIntentCode = AUTO_SYNC_PENDINTENT_CANCEL_CODE;
			actionTitle = mContext.getString(android.R.string.cancel);
		}
		// 205: account authentication error
		if (errorCode == 205) {
			actionCode = isOK ? ACTION_AUTO_SYNC_AUTH_ERROR : ACTION_AUTO_SYNC_CANCEL_SYNC;
		} else {
			actionCode = isOK ? ACTION_AUTO_SYNC_SYNC_MANUALLY : ACTION_AUTO_SYNC_CANAEL_ONLY;
		}
		Intent notificationIntent = new Intent(actionCode).setPackage(mContext.getPackageName());
		notifyBuilder.addAction(iconResId, actionTitle, PendingIntent.getBroadcast(mContext, pendingIntentCode,
		        notificationIntent,
		        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Fixed texts cover codes 10002 and 205. Any other code appends the manual-sync hint to the
	 * raw exception message.
	 */
	private String getNotificationMessage(int errorCode, String message) {
		String translatedMessage = null;
		switch (errorCode) {
		case 10002:
			translatedMessage = mContext.getString(R.string.auto_sync_error_msg_net);
			break;
		case 205:
			android.util.Log.i("msg", "205");
			translatedMessage = mContext.getString(R.string.auto_sync_error_msg_account);
			break;
		default:
			android.util.Log.i("msg", "default");
			translatedMessage = message + mContext.getString(R.string.auto_sync_error_msg_other_manually);
			break;
		}
		return translatedMessage;
	}

	// 同步时通知状态栏
	public void autoSyncOnTips(int tipSituation) {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(
		        Context.NOTIFICATION_SERVICE);
		Context context = mContext;
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);

		if (tipSituation == NOTIFICATION_AUTO_SYNC_READY || tipSituation == NOTIFICATION_AUTO_SYNC_BACKUP
		        || tipSituation == NOTIFICATION_AUTO_SYNC_RESTORE) {
			notifyBuilder.setContentTitle(context.getString(R.string.app_name) + " - " + context.getString(R.string.auto_syncing));
			notifyBuilder.setOngoing(true);
		} else {
			notifyBuilder.setContentTitle(context.getString(R.string.app_name) + " - " + context.getString(R.string.auto_sync));
			notifyBuilder.setContentText(context.getString(R.string.auto_sync_no_match));
			notifyBuilder.setDefaults(Notification.DEFAULT_ALL);
			notifyBuilder.setOngoing(false);
		}
		if (tipSituation == NOTIFICATION_AUTO_SYNC_READY) {
			notifyBuilder.setSmallIcon(R.drawable.ic_cloud_sync);
		} else if (tipSituation == NOTIFICATION_AUTO_SYNC_BACKUP) {
			notifyBuilder.setSmallIcon(R.drawable.ic_cloud_upload);
		} else if (tipSituation == NOTIFICATION_AUTO_SYNC_RESTORE) {
			notifyBuilder.setSmallIcon(R.drawable.ic_cloud_download);
		} else {
			notifyBuilder.setPriority(Notification.PRIORITY_HIGH);
			notifyBuilder.setSmallIcon(R.drawable.ic_help_circle);
			Intent notificationIntent = new Intent(ACTION_AUTO_SYNC_SYNC_SEE_DETAIL).setPackage(mContext.getPackageName());
			notifyBuilder.setContentIntent(PendingIntent.getBroadcast(mContext, AUTO_SYNC_PENDINTENT_Ok_CODE,
			        notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}

		notifyBuilder.setWhen(System.currentTimeMillis());
		notificationManager.notify(AUTO_SYNC_NOTIFICATION_ID, notifyBuilder.build());
	}

	/**
	 * Copies the file at path over the app's live database through the open helper. On success it
	 * reloads DataCenter, writes -1 to "is_update" and runs the version upgrade steps. Exceptions
	 * are logged and return false.
	 */
	public boolean dataRecovery(String path, Context context) {
		try {
			BabyCareSQLiteOpenHelper SQLITE_OPENHELPER = DataCenter.getSQLITE_OPENHELPER();
			java.io.File oldFile = new java.io.File(path);
			boolean isRecoveryScuess = SQLITE_OPENHELPER.restoreDatabase(FileUtils.getDBInData(mContext)
			        .toString(), oldFile
			        .toString());

			if (isRecoveryScuess) {
				mDataCenter.updateDatabase();
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				// Writing -1 makes judgeHaveInsertAllReminderTypes see a version mismatch, so the
				// upgrade steps run on the restored data unless the app's version code is itself
				// -1.
				edit.putInt("is_update", -1);
				edit.commit();
				judgeHaveInsertAllReminderTypes(context);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.d("出错", "dataRecovery: " + e);
		}
		return false;
	}

	/**
	 * Returns true only when the stored version equals the app's version code. Otherwise it
	 * inserts lost reminders, applies the renames for the stored version and then stores the
	 * current code, so the next call returns true.
	 */
	private boolean judgeHaveInsertAllReminderTypes(Context context) {
		int query_version = PublicFunction.getApplicationVersionCode(context);
		int starting_version = mSharedPreferences.getInt("is_update", -1);
		if (starting_version == query_version) {
			return true;
		} else {
			mBabyCarePlus.judgeShouldInsertReminderWhichLost();
			updateSomeReminderWrongName(starting_version, context);
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putInt("is_update", query_version);
			edit.commit();
		}
		return false;
	}

	private void updateSomeReminderWrongName(int startingVersion, Context context) {
		// Runs for any start version below 5288. After dataRecovery the start value is -1, so a
		// restore always renames the entries for 8 and 9 using the current locale's strings.
		if (startingVersion < 5288) {
			mDataCenter.updateSomeWrongReminderName(8, context.getString(R.string.vaccination) + " " + context
			        .getString(
			        R.string.reminder));
			mDataCenter.updateSomeWrongReminderName(9, context.getString(R.string.pumping_milk) + " " + context
			        .getString(
			        R.string.reminder));
		}

	}

	/**
	 * Schedules the next automatic sync. The preference index, which defaults to 2, selects an
	 * hour count from the resource array, and multiplying by 3600000 turns it into milliseconds.
	 * For example, 24 hours gives 86,400,000 ms from now. Request code 19 with the same action
	 * matches the earlier pending intent, so rescheduling replaces the pending alarm rather than
	 * adding another.
	 */
	public void startNextSync() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
		int syncTimeInIntervalIndex = sharedPreferences.getInt("auto_cloud_sync_time_index", 2);
		int[] integerInterval = mContext.getResources().getIntArray(R.array.auto_cloud_sync_integer_time);
		long syncTimeInterval = integerInterval[syncTimeInIntervalIndex] * 3600000;
		long nextSyncTime = System.currentTimeMillis() + syncTimeInterval;
		Intent intent = new Intent("com.telmelio.babycareplus.action.AUTO_CLOUD_SYNC").setPackage(mContext.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 19, intent, PendingIntent.FLAG_IMMUTABLE
		        | PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmCompatUtil.setExactAlarmCompat(mContext, nextSyncTime, pendingIntent);
	}

	// 网络超时
	public void timeoutExcute() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor autoEditor = sharedPreferences.edit();
		// 提交备份信息
		autoEditor.putLong("auto_cloud_last_sync_time", System.currentTimeMillis());
		autoEditor.putInt("auto_cloud_last_sync_operate", AUTO_CLOUD_SYNC_LAST_OPERATE_RESTORE);
		// Building a new instance repeats the whole constructor, including the identity and
		// sign-in setup, only to post the notification.
		AutoCloudSync autoCloudSync = new AutoCloudSync(mContext);
		// 发出通知
		autoCloudSync.autoSyncResultTips(false, 10002, mContext.getString(R.string.auto_sync_error_msg_net));
		autoEditor.commit();
		BabyCarePlus babyCarePlus = (BabyCarePlus) mContext.getApplicationContext();
		if (babyCarePlus.isTopActivity("CloudBackupAndRestoreActivity")) {
			CloudBackupAndRestoreActivity.refreshRestoreInfo(false, true);
			CloudBackupAndRestoreActivity.refershSyncInfo();
			CloudBackupAndRestoreActivity.refresh(true);
		}
	}
}
