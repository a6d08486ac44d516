/*
 * Shows the local database file next to its cloud copy, runs manual cloud backup and restore, and
 * controls automatic cloud sync. onCreate reads the baby id and skin from preferences, themes an
 * edge-to-edge window, resolves the signed-in Cognito user in init(), and stores the activity,
 * context, preferences and most views in static fields. It then binds the views, applies the pro
 * or trial limits, and calls refresh(false), which loads user attributes in the background and
 * fills the size and time labels through showTextViewText. The public static methods can be called
 * without an instance; they reach the screen through the static mActivity, so they need onCreate
 * to have run first. Preference keys such as auto_cloud_sync, auto_cloud_last_sync_time and
 * amazon_user_pool_login_status carry state between this screen and the automatic sync code.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.AppHelper;
import com.amazonaws.mobile.SignInHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.dd.processbutton.iml.ActionProcessButton;
import com.telmelio.babycare.amazon.CloudBackAndRestore;
import com.telmelio.babycare.amazon.TelerikUser;
import com.telmelio.babycare.iap.ProEntitlementManager;
import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.util.CloudTrialManager;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSync;
import com.telmelio.babycareplus.autocloudsync.AutoCloudSyncService;
import com.telmelio.babycareplus.autocloudsync.TimeFormat;
import com.telmelio.babycareplus.dialog.AutoCloudSyncDialog;
import com.telmelio.util.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and checkbox listener; the listeners are attached in onStart, not
 * onCreate.
 */
public class CloudBackupAndRestoreActivity extends AppCompatActivity implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Created in onCreate; manuallySyncDialog passes it the direction flag, the activity and
	 * userEmail through isExistInCloud.
	 */
	private static CloudBackAndRestore mCloudBackAndRestore;
	@SuppressWarnings("unused")
	private final static Date	  localBackUpDate	= null;
	private final static long     localBackUpTime	= 0;
	/**
	 * mActivity and mContext are both set to this in onCreate. refresh returns early while
	 * mContext is null, but the other static methods call mActivity.runOnUiThread directly, so
	 * they must run only after onCreate.
	 */
	private static Activity		  mActivity;
	private static Context		  mContext;
	/**
	 * Shown in onCreate while the first refresh loads. It is dismissed by showTextViewText on a
	 * non-auto call, or by refresh's onFailure.
	 */
	private static ProgressDialog mProgressDialog;
	/**
	 * Stays null until showRefreshDialog(true) creates it, which is why its dismissal checks for
	 * null.
	 */
	private static ProgressDialog mRefreshDialog;
	private static File			  mDataBaseFile;
	/**
	 * The value labels are static so that the runnables posted by the static methods can update
	 * them.
	 */
	private static TextView		  mLocalDataBaseSize;
	private static TextView		  mServerDataBaseSize;
	private static TextView		  mLocalModifiedTime;
	private static TextView		  mServerTimesync;
	private static TextView		  mAutoLastSyncTime;
	private static TextView		  mAutoLastSyncResult;
	private static TextView		  mAutoLastSyncOperate;
	private static TextView		  mAutoNextSyncTime;
	/**
	 * The app's PREFS_NAME preferences, opened in MODE_PRIVATE. This static copy is assigned in
	 * onCreate only after init() has run.
	 */
	private static SharedPreferences saveData;
	/**
	 * True for a backup and false for a restore; passed to isExistInCloud when a manual operation
	 * is confirmed.
	 */
	private static boolean		  isBackupOrRestore;
	/**
	 * refreshInfo and refreshRestoreInfo move a button's progress only while its flag is false.
	 * manuallySyncDialog resets the flag to false before each run.
	 */
	private static boolean		  isClickSyncBackupButton		 = false;
	private static boolean		  isClickSyncRestoreButton		 = false;
	private LinearLayout		  mManuallyLinearLayout;
	private LinearLayout		  mLocalLinearLayout;
	private LinearLayout		  mAutoLinearLayout;
	private LinearLayout          mAutoInfoLinearLayout;
	private LinearLayout          mLinearLayout;
	/**
	 * Both buttons run in ENDLESS mode. Progress 50 means an operation is running, 100 means
	 * success and -1 means error; refreshInfo and refreshRestoreInfo set the last two.
	 */
	private static ActionProcessButton mButtonBackup;
	private static ActionProcessButton mButtonRestore;
	private static Button         mButtonRevertLastLocal;
	private static Button         mButtonRevertLastCloud;
	private static CheckBox		  mCheckBoxAutoSync;
	/**
	 * Mirrors the auto-sync checkbox. refershSyncInfo uses it to decide whether to show the next
	 * sync time.
	 */
	private static boolean 		  isOpenSync = false;
	private final static int DOWNLOAD_SELECTION_REQUEST_CODE = 1;
	/**
	 * Filled from the Cognito "email" attribute when refresh succeeds, and null until then. It is
	 * passed to isExistInCloud and to the cloud revert.
	 */
	private static String  userEmail;
	private int	   mBabyID;
	/**
	 * Skin index read from preferences. It indexes ThemeSettings.theme_backgoround and is passed
	 * to every ThemeSettings call, so it must lie within that array's range.
	 */
	private int	   mBabySkin;

	private static final String  TAG  = "CloudBackupAndRestoreActivity";

	private static BabyCarePlus	 babyCarePlus;
	private static TelerikUser   mTelerikUser;

	/**
	 * Set by init(): the current or stored user pool username and the pool's user object for it.
	 * showLogoutDialog uses both to sign out.
	 */
	private String           userName;
	private CognitoUser user;

	private IdentityManager identityManager;
	private TextView mTextViewLocalStatusLabel;
	private TextView mTextViewManuallyStatusLabel;
	private TextView mTextViewLoacalDataBaseSize;
	private TextView mTextViewLocalLastModifiedTime;
	private TextView mTextviewServerStatusLabel;
	private TextView mTextViewServerDataBaseSize;
	private TextView mTextViewServerLastBackupTimeLabel;
	private TextView mTextViewAutoStatusLabel;
	private TextView mTextViewAutoLastSyncTimeLabel;
	private TextView mTextViewLastSyncOperateLabel;
	private TextView mTextViewAutoLastSyncResultLabel;
	private TextView mTextViewAutoNextTimeLabel;
	/**
	 * Spacer views standing in for the status and navigation bars, sized from window insets in
	 * findView because the window is drawn edge to edge.
	 */
	private View mStatusBarSpacerTop;
	private View mStatusBarSpacerInline;
	private View mNavigationBarSpacer;

	private List<S3ObjectSummary> s3ObjList;

	private TransferUtility transferUtility;
	BabyCareSQLiteOpenHelper mDatabaseHelper;

	String LOG_TAG = "CloudBackupAndRestoreActivity";

	/**
	 * Shown from onClick when the user is not pro and CloudTrialManager reports no trial uses
	 * left.
	 */
	private void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.cloud_upgrade_required_message));
		builder.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				di.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int i) {
				di.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// With no stored BABY_ID, baby 1 is used. The skin is stored under the baby id as a
		// string, so baby 3 reads key "3", with skin 0 as the default.
		mBabyID = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE).getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE).getInt(""+mBabyID, 0);
		
		// The theme is set before super.onCreate so that the window and the views inflated later
		// pick it up.
		ThemeSettings.setTheme(this);

		super.onCreate(savedInstanceState);

		// The window draws behind both system bars. The status and navigation bar spacers in the
		// layout get their heights from insets in findView, so content does not sit under the
		// bars.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		window.getDecorView().setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);
		
		WindowCompat.setDecorFitsSystemWindows(window, false);
		
		Log.d(TAG, "Edge-to-edge setup completed - transparent status/nav bars");
		
		ThemeSettings.applySystemBarColors(this, mBabySkin, TAG);

		setContentView(R.layout.cloudandrestore_activity_layout);

		ThemeSettings.applySystemBarColors(this, mBabySkin, TAG);


		// init() may start CloudLoginActivity and call finish() when no user can be resolved. At
		// this point the static saveData has not been assigned yet on a first launch, which is why
		// init checks it for null before using the stored username fallback.
		transferUtility = AppHelper.getTransferUtility(this);
		init();

		// These statics must be set before refresh, initAutoSync and the other static helpers run,
		// since all of them post through mActivity or read saveData.
		mActivity = this;
		mContext = this;
		saveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
		mProgressDialog = new ProgressDialog(this);
	    mCloudBackAndRestore = new CloudBackAndRestore(this);
		mDataBaseFile = FileUtils.getDBInData(mContext);

		// Views must be bound before setupVersionRestrictions and initAutoSync, which change the
		// buttons and the checkbox.
		findView();

		initActionBar();
		
		setupVersionRestrictions();

		mProgressDialog.setMessage(mContext.getString(R.string.loading_data));
		mProgressDialog.show();

		// Passing false makes refresh dismiss the loading dialogs when it finishes, whether it
		// succeeds or fails.
		refresh(false);
		
		initAutoSync();

		// This runs after initAutoSync, which may have checked the box from preferences. Disabling
		// here overrides that for non-pro users. No checkbox listener is attached yet, so
		// unchecking does not reach onCheckedChanged.
		if (!isProVersion()) {
			disableAutoSyncForTrial();
		}

	}

	/**
	 * The menu supplies the refresh, logout and help items that onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.select_authorization_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Binds every view, colors it for the current skin, and hooks the spacers to window insets.
	 */
	private void findView() {
		
		mStatusBarSpacerTop = findViewById(R.id.status_bar_spacer_top);
		mStatusBarSpacerInline = findViewById(R.id.status_bar_spacer_inline);
		mNavigationBarSpacer = findViewById(R.id.navigation_bar_spacer);
		
		if (mStatusBarSpacerTop != null) {
			// Each spacer's height follows the matching system bar inset. For example, a 63-pixel
			// status bar top inset makes the top spacer 63 pixels tall. The insets are returned
			// unconsumed, so other views still receive them.
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerTop, (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = insets.top;
				view.setLayoutParams(params);
				Log.d(TAG, "Set status bar spacer top height: " + insets.top);
				return windowInsets;
			});
		}
		
		if (mStatusBarSpacerInline != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mStatusBarSpacerInline, (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = insets.top;
				view.setLayoutParams(params);
				Log.d(TAG, "Set status bar spacer inline height: " + insets.top);
				return windowInsets;
			});
		}
		
		if (mNavigationBarSpacer != null) {
			ViewCompat.setOnApplyWindowInsetsListener(mNavigationBarSpacer, (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = insets.bottom;
				view.setLayoutParams(params);
				Log.d(TAG, "Set navigation bar spacer height: " + insets.bottom);
				return windowInsets;
			});
		}
		
		ThemeSettings.applySpacerColors(mStatusBarSpacerTop, mStatusBarSpacerInline, mNavigationBarSpacer, mBabySkin, TAG);
		
		mTextViewLocalStatusLabel = (TextView) findViewById(R.id.local_statues_label);
		ThemeSettings.setTextColor(mTextViewLocalStatusLabel, mBabySkin);
		mTextViewLoacalDataBaseSize = (TextView)findViewById(R.id.local_database_size_label);
		ThemeSettings.setTextColor(mTextViewLoacalDataBaseSize, mBabySkin);
		mTextViewLocalLastModifiedTime = (TextView)findViewById(R.id.local_last_modified_time_label);
		ThemeSettings.setTextColor(mTextViewLocalLastModifiedTime, mBabySkin);
		mTextviewServerStatusLabel = (TextView) findViewById(R.id.server_statues_label);
		ThemeSettings.setTextColor(mTextviewServerStatusLabel, mBabySkin);
		mTextViewServerDataBaseSize = (TextView)findViewById(R.id.server_database_size_label);
		ThemeSettings.setTextColor(mTextViewServerDataBaseSize, mBabySkin);
		mTextViewServerLastBackupTimeLabel = (TextView)findViewById(R.id.server_last_backup_time_label);
		ThemeSettings.setTextColor(mTextViewServerLastBackupTimeLabel, mBabySkin);

		mTextViewAutoStatusLabel = (TextView) findViewById(R.id.auto_statues_label);
		ThemeSettings.setTextColor(mTextViewAutoStatusLabel, mBabySkin);
		mTextViewManuallyStatusLabel= (TextView) findViewById(R.id.manually_statues_label);
		ThemeSettings.setTextColor(mTextViewManuallyStatusLabel, mBabySkin);

		mTextViewAutoLastSyncTimeLabel = (TextView)findViewById(R.id.auto_last_sync_time_label);
		ThemeSettings.setTextColor(mTextViewAutoLastSyncTimeLabel, mBabySkin);
		mAutoLastSyncTime = (TextView) findViewById(R.id.auto_last_sync_time);
		ThemeSettings.setTextColor(mAutoLastSyncTime, mBabySkin);

		mTextViewLastSyncOperateLabel = (TextView)findViewById(R.id.auto_last_sync_operate_label);
		ThemeSettings.setTextColor(mTextViewLastSyncOperateLabel, mBabySkin);
		mAutoLastSyncOperate = (TextView) findViewById(R.id.auto_last_sync_operate);
		ThemeSettings.setTextColor(mAutoLastSyncOperate, mBabySkin);
		mTextViewAutoLastSyncResultLabel = (TextView)findViewById(R.id.auto_last_sync_result_label);
		ThemeSettings.setTextColor(mTextViewAutoLastSyncResultLabel, mBabySkin);
		mAutoLastSyncResult = (TextView) findViewById(R.id.auto_last_sync_result);
		ThemeSettings.setTextColor(mAutoLastSyncResult, mBabySkin);


		
		mServerTimesync = (TextView)findViewById(R.id.lasttime);
		// Value labels start green. showTextViewText later turns whichever side differs red.
		mServerTimesync.setTextColor(mContext.getResources().getColor(R.color.green));

		mLinearLayout = (LinearLayout) findViewById(R.id.summary_layout);
		// theme_backgoround is indexed directly by mBabySkin, the same as the other layouts below.
		mLinearLayout.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);


		mButtonBackup = (ActionProcessButton) findViewById(R.id.btn_backup);
		mButtonBackup.setMode(ActionProcessButton.Mode.ENDLESS);

		mButtonRestore = (ActionProcessButton) findViewById(R.id.btn_recovery);
		mButtonRestore.setMode(ActionProcessButton.Mode.ENDLESS);		
		mLocalDataBaseSize = (TextView)findViewById(R.id.local_database_size);
		mLocalDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.green));
		mServerDataBaseSize = (TextView)findViewById(R.id.server_database_size);
		mServerDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.green));

		mLocalLinearLayout = (LinearLayout) findViewById(R.id.local_layout);
		mLocalLinearLayout.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		mLocalModifiedTime = (TextView) findViewById(R.id.local_modified_time);
		mLocalModifiedTime.setTextColor(mContext.getResources().getColor(R.color.green));

		mManuallyLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_manually);
		mManuallyLinearLayout.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);

		mButtonBackup.setMode(ActionProcessButton.Mode.ENDLESS);

		mButtonRevertLastLocal = (Button) findViewById(R.id.auto_button_revert_last_local);
		ThemeSettings.setButtonBackgroundColor(mBabySkin,mButtonRevertLastLocal);
		mButtonRevertLastCloud = (Button) findViewById(R.id.auto_button_revert_last_cloud);
		ThemeSettings.setButtonBackgroundColor(mBabySkin,mButtonRevertLastCloud);

		mCheckBoxAutoSync = (CheckBox) findViewById(R.id.auto_checkbox);
		ThemeSettings.setCheckBoxColor(mBabySkin,mCheckBoxAutoSync);
		ThemeSettings.setCheckBoxTextColor(mBabySkin,mCheckBoxAutoSync);


		mAutoLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_auto);
		mAutoLinearLayout.setBackgroundResource(ThemeSettings.theme_backgoround[mBabySkin]);
		mAutoInfoLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_auto_info);
		mAutoNextSyncTime = (TextView) findViewById(R.id.auto_next_sync_time);
		ThemeSettings.setTextColor(mAutoNextSyncTime, mBabySkin);

		mTextViewAutoNextTimeLabel = (TextView)findViewById(R.id.auto_next_sync_time_label);
		ThemeSettings.setTextColor(mTextViewAutoNextTimeLabel,mBabySkin);

	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);



		ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
		
		// The title is wrapped in an HTML font tag so that it renders white regardless of the
		// theme's title color.
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.cloud_synchronize) + "</font>"));

	}


	/**
	 * Auto sync counts as on only when both auto_cloud_sync and the login flag are true. For
	 * example, a user who turned sync on and then logged out sees the box unchecked and the info
	 * panel hidden.
	 */
	private void initAutoSync() {

		isOpenSync = saveData.getBoolean("auto_cloud_sync", false) && saveData.getBoolean("amazon_user_pool_login_status", false);
		mCheckBoxAutoSync.setChecked(isOpenSync);
		if (isOpenSync) {
			mAutoInfoLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mAutoInfoLinearLayout.setVisibility(View.GONE);
		}
		initRevertButton();
		getAutoNextSyncTime(isOpenSync);
		getAutoSyncInfo();
	}


	/**
	 * Posted to the UI thread because this static helper may be called off the main thread. The
	 * next sync time is the base time plus the hour count at auto_cloud_sync_time_index (default
	 * 2) in the auto_cloud_sync_integer_time array, times TIME_HOUR_MS. The base is the stored
	 * last sync time when a broadcast is scheduled, otherwise now. For example, if that entry were
	 * 6 and the last sync ran at T, the panel would show T plus six hours.
	 */
	private static void getAutoNextSyncTime(final boolean isOpen) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isOpen) {
					boolean isSendBrocast = saveData.getBoolean("auto_cloud_sync_is_broadcast", false);
					long time = saveData.getLong("auto_cloud_last_sync_time", System.currentTimeMillis());
					if (!isSendBrocast) {
						Log.i("TIME", "!isSendBrocast");
						time = System.currentTimeMillis();
					}
					int index = saveData.getInt("auto_cloud_sync_time_index", 2);
					String nextTime = TimeFormat.getTimeAfter(time + (long) (mContext.getResources().getIntArray(R.array.auto_cloud_sync_integer_time)[index]) * TimeFormat.TIME_HOUR_MS, mContext);
					mAutoNextSyncTime.setText(nextTime);
					// When sync is on, the checkbox text is cleared because the info panel shows
					// the details.
					mCheckBoxAutoSync.setText("");
				} else {
					mCheckBoxAutoSync.setText(mContext.getString(R.string.auto_cloud_sync_not_enable));
				}
			}

		});
	}

	/**
	 * A last sync time of 0 means no automatic sync has run, so all three fields show N/A. A
	 * failed result turns all three red. An operate value of 1 (the default) reads as backup, and
	 * any other value reads as recovery.
	 */
	private static void getAutoSyncInfo() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				long time = saveData.getLong("auto_cloud_last_sync_time", 0);
				boolean isSuccess = saveData.getBoolean("auto_cloud_last_sync_result", true);
				int operate = saveData.getInt("auto_cloud_last_sync_operate", 1);
				mAutoLastSyncTime.setTextColor(mContext.getResources().getColor(R.color.green));
				mAutoLastSyncResult.setTextColor(mContext.getResources().getColor(R.color.green));
				mAutoLastSyncOperate.setTextColor(mContext.getResources().getColor(R.color.green));
				Log.i("ref","ref   "+time);
				if (time == 0) {
					mAutoLastSyncTime.setText("N/A");
					mAutoLastSyncResult.setText("N/A");
					mAutoLastSyncOperate.setText("N/A");
				} else {
					if (isSuccess) {
						mAutoLastSyncTime.setText(TimeFormat.getTimerBefore(time, mContext));
						mAutoLastSyncResult.setText(mContext.getString(R.string.success));

					} else {
						mAutoLastSyncTime.setText((TimeFormat.getTimerBefore(time, mContext)));
						mAutoLastSyncResult.setText(mContext.getString(R.string.failed));


						mAutoLastSyncResult.setTextColor(mContext.getResources().getColor(R.color.red));
						mAutoLastSyncTime.setTextColor(mContext.getResources().getColor(R.color.red));
						mAutoLastSyncOperate.setTextColor(mContext.getResources().getColor(R.color.red));
					}
					if (operate == 1) {
						mAutoLastSyncOperate.setText(mContext.getString(R.string.cloud_data_backup));
					} else {
						mAutoLastSyncOperate.setText(mContext.getString(R.string.cloud_data_recovery));
					}

				}
			}

		});
	}

	/**
	 * Rebuilds the two revert buttons from preferences. Each button shows the saved copy's time
	 * and size, or N/A if the copy is missing.
	 */
	public static void initRevertButton() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String databasePath = Environment.getExternalStorageDirectory().toString() + "/BabyCareData/tempdata";
				boolean isLocalBackup = saveData.getBoolean("auto_cloud_sync_local_backup_after_restore", false);
				String localLast = "N/A";
				String s3Last = "N/A";
				if (isLocalBackup) {
					File file = FileUtils.getDBfileInSd(mContext, "BabyCareLastLocal.db");
					Log.d("SSS", "run: " + isLocalBackup);
					if (file.exists()) {
						// Divides by 1024.0, so the size keeps a fraction. For example, 204800
						// bytes reads "200.0KB".
						localLast = TimeFormat.formatTime(file.lastModified(), mContext) + "  " + file.length() / 1024.0 + "KB";
					}
					mButtonRevertLastLocal.setText(localLast+"\n"+mContext.getString(R.string.restore_last_local_version));
					mButtonRevertLastLocal.setVisibility(View.VISIBLE);
				} else {
					mButtonRevertLastLocal.setVisibility(View.GONE);
				}

				boolean isCloudBackup = saveData.getBoolean("auto_cloud_sync_local_backup_after_backup", false);
				String amazonUploadUsername = saveData.getString("amazon_upload_username", "");
				String amazonUserPoolUsername = saveData.getString("amazon_user_pool_username", "");
				// The cloud revert appears only when the last upload was made by the account now
				// signed in and both usernames are non-empty. A copy uploaded under another
				// account is never offered.
				if (isCloudBackup && amazonUploadUsername.equals(amazonUserPoolUsername) && !TextUtils.isEmpty(amazonUploadUsername) && !TextUtils.isEmpty(amazonUserPoolUsername)) {
					long cloudTime = saveData.getLong("cloud_db_last_version_last_modified", 0);
					long cloudSize = saveData.getLong("cloud_db_last_version_size", 0);
					// Both the stored time and the stored size must be non-zero; otherwise the
					// button reads N/A.
					if (cloudTime != 0 && cloudSize != 0) {
						s3Last = TimeFormat.formatTime(cloudTime, mContext) + "  " + cloudSize / 1024.0 + "KB";
					}

					mButtonRevertLastCloud.setText(s3Last+"\n"+mContext.getString(R.string.restore_last_cloud_version));
					mButtonRevertLastCloud.setVisibility(View.VISIBLE);
				} else {
					mButtonRevertLastCloud.setVisibility(View.GONE);
				}
				Log.i("BUTTON",isLocalBackup+"  "+isCloudBackup);
			}

		});

	}


	/**
	 * Every item returns true. Refresh shows the spinner, reloads the preference-based panels,
	 * then calls refresh(false), which dismisses the spinner when the attribute request ends.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			Intent intent = new Intent(this, BabyCareMain.class);
			// CLEAR_TOP reuses an existing BabyCareMain and drops the activities above it before
			// this one finishes.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (itemId == R.id.menu_refresh) {
			showRefreshDialog(true);
			refershSyncInfo();
			refresh(false);
		} else if (itemId == R.id.menu_logout) {
			showLogoutDialog();
		} else if (itemId == R.id.menu_help) {
			showHelpDialog();
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, BabyCareMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * The listeners are attached here, after onCreate has set the checkbox in code, so those
	 * setChecked calls never reach onCheckedChanged. Attaching again on a later onStart just
	 * replaces the same listener.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		mButtonBackup.setOnClickListener(this);
		mButtonRestore.setOnClickListener(this);
		mCheckBoxAutoSync.setOnCheckedChangeListener(this);
		mButtonRevertLastLocal.setOnClickListener(this);
		mButtonRevertLastCloud.setOnClickListener(this);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.auto_checkbox) {
        		SharedPreferences.Editor editor = saveData.edit();
        		// Setting the same state again does not notify the listener a second time, because
        		// CompoundButton only reports real changes.
        		mCheckBoxAutoSync.setChecked(isChecked);
        		isOpenSync = isChecked;
				if (isChecked) {
					mAutoInfoLinearLayout.setVisibility(View.VISIBLE);
				} else {
					mAutoInfoLinearLayout.setVisibility(View.GONE);
				}
				// Turning sync on writes no preferences here. AutoCloudSyncDialog receives the
				// checkbox and the skin and takes over from there.
				if (isChecked) {
					getAutoNextSyncTime(isChecked);
					getAutoSyncInfo();
					AutoCloudSyncDialog mAutoDialog = new AutoCloudSyncDialog(mContext, mBabySkin, mCheckBoxAutoSync);
					mAutoDialog.show();

				}  else {
					// Turning sync off clears both flags, cancels notification 3 and stops
					// AutoCloudSyncService.
					mCheckBoxAutoSync.setText(getString(R.string.auto_cloud_sync_not_enable));
			        editor.putBoolean("auto_cloud_sync_is_broadcast", false);
					editor.putBoolean("auto_cloud_sync", false);
					editor.commit();
					NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					mNM.cancel(3);
					Intent intentService = new Intent(mContext, AutoCloudSyncService.class);
					mContext.stopService(intentService);
					// AlarmManager.cancel removes only alarms whose PendingIntent matches this
					// one. The action, package, request code 19 and flags must therefore stay the
					// same as those used when the alarm is scheduled.
					Intent intentAuto = new Intent("com.telmelio.babycareplus.action.AUTO_CLOUD_SYNC").setPackage(mContext.getPackageName());
					PendingIntent pi = PendingIntent.getBroadcast(mContext, 19, intentAuto, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager mAM = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					mAM.cancel(pi);
				}
       }
	}

	/**
	 * Backup and restore are blocked for non-pro users once their trial uses run out; each then
	 * goes through a confirmation dialog.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_backup) {
			if (!isProVersion() && !CloudTrialManager.hasTrialUses(this)) {
				showUpgradeDialog();
				return;
			}
			manuallySyncDialog(true);
		} else if (id == R.id.btn_recovery) {
			if (!isProVersion() && !CloudTrialManager.hasTrialUses(this)) {
				showUpgradeDialog();
				return;
			}
			manuallySyncDialog(false);
		} else if (id == R.id.auto_button_revert_last_local) {
			// Revert mode 0 restores the local copy and needs no account. Mode 1 restores the
			// cloud copy and uses userEmail, which stays null until refresh has succeeded.
			AutoCloudSync autoCloudSync = new AutoCloudSync(mContext);
		    autoCloudSync.restoreCheckedFile(mContext, 0, null);
		} else if (id == R.id.auto_button_revert_last_cloud) {
			AutoCloudSync autoCloudSync = new AutoCloudSync(mContext);
			autoCloudSync.restoreCheckedFile(mContext, 1, userEmail);
		}
		
	}

	/**
	 * Asks for confirmation and then starts the check-and-transfer through mCloudBackAndRestore.
	 * The button stays at progress 50 and disabled until a result callback changes it.
	 */
	private void manuallySyncDialog(final boolean isBackup) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (isBackup) {
			builder.setMessage(mContext.getString(R.string.manually_cloud_backup_dialog_tip));
		} else {
			builder.setMessage(mContext.getString(R.string.manually_cloud_restore_dialog_tip));
		}
		builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// A non-pro user spends one trial use at confirmation, before the cloud check
				// starts. The toast receives the remaining and maximum counts as format arguments.
				// When none remain, auto sync is switched off in the UI.
				if (!isProVersion()) {
					CloudTrialManager.consumeTrialUse(mContext);
					refreshTrialUiState();
					int usesLeft = CloudTrialManager.getRemainingUses(mContext);
					Toast.makeText(mContext, 
						getString(R.string.cloud_trial_use_toast, usesLeft, CloudTrialManager.getMaxTrialUses()), 
						Toast.LENGTH_SHORT).show();
					
					if (!CloudTrialManager.hasTrialUses(mContext)) {
						disableAutoSyncForTrial();
					}
				}

				// The button is disabled after refreshTrialUiState has run. Otherwise that call
				// could turn the running button back on.
				if (isBackup) {
					isBackupOrRestore = true;
					isClickSyncBackupButton = false;
					mButtonBackup.setProgress(50);
					mCloudBackAndRestore.isExistInCloud(isBackupOrRestore, mActivity, userEmail);
					mButtonBackup.setEnabled(false);

				} else {
					isBackupOrRestore = false;
					isClickSyncRestoreButton = false;


					mCloudBackAndRestore.isExistInCloud(isBackupOrRestore, mActivity, userEmail);
					mButtonRestore.setProgress(50);
					mButtonRestore.setEnabled(false);
				}
			}
		});
		builder.setNegativeButton(mContext.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.create().show();
	}

	/**
	 * On confirmation, the login flag is cleared first, so initAutoSync treats auto sync as off
	 * from then on. The pool user and the identity manager are then signed out, and the flow
	 * returns to CloudLoginActivity.
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mContext.getString(R.string.user_logout_telerik));
		builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                SharedPreferences.Editor editor = saveData.edit();
				editor.putBoolean("amazon_user_pool_login_status", false);
				editor.commit();



                if (user != null) {
					user.signOut();
				}
				if (identityManager != null) {
					identityManager.signOut();

					identityManager.signInOrSignUp(CloudBackupAndRestoreActivity.this, new SignInHandler());
				}
				Intent intent = new Intent();
				intent.setClass(CloudBackupAndRestoreActivity.this, CloudLoginActivity.class);
				mContext.startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Resolves which Cognito user this screen works for. It uses AppHelper's current user, or
	 * falls back to the username stored in preferences and registers it with AppHelper. When there
	 * is no pool or no username, it shows a toast, opens CloudLoginActivity and finishes.
	 */
	private void init() {
		AppHelper.init(getApplicationContext());
		if (AppHelper.getPool() == null)
		{
			Toast.makeText(this,R.string.auto_sync_error_msg_account,Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, CloudLoginActivity.class));
			finish();
			return;
		}
		userName = AppHelper.getCurrUser();
		if (TextUtils.isEmpty(userName))
		{
			userName = saveData != null ? saveData.getString("amazon_user_pool_username", null) : null;
			if (!TextUtils.isEmpty(userName))
				AppHelper.setUser(userName);
		}
		if (TextUtils.isEmpty(userName))
		{
			Toast.makeText(this,R.string.auto_sync_error_msg_account,Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, CloudLoginActivity.class));
			finish();
			return;
		}
		user = AppHelper.getPool().getUser(userName);
		identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();


	}

	/**
	 * A single-button dialog showing the auto-sync help text.
	 */
	private void showHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mContext.getString(R.string.auto_cloud_sync_help));
		builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * Reloads the cloud-side size and time from the user's Cognito attributes and shows them
	 * against the local database file. isAuto true leaves the loading dialogs alone. Without a
	 * pool or a current user, only the refresh spinner is dismissed.
	 */
	public static void refresh(boolean isAuto) {
         Log.d("YYY","开始刷新界面");
		if(mContext==null)
		{
			return;
		}
		AppHelper.init(mContext.getApplicationContext());
	if (AppHelper.getPool() != null && !TextUtils.isEmpty(AppHelper.getCurrUser())) {
		GetDetailsHandler handler = new GetDetailsHandler() {
			@Override
			public void onSuccess(CognitoUserDetails cognitoUserDetails) {
				Log.d("YYY","成功获得用户属性");
				AppHelper.setUserDetails(cognitoUserDetails);
				Map<String, String> map = AppHelper.getUserDetails().getAttributes().getAttributes();
				// A missing or empty custom:DB_File_Size gives size 0, and a missing
				// custom:Modified_At gives a null date; showTextViewText shows both as N/A. For
				// example, "409600" becomes 409600 bytes, shown as "400KB".
				userEmail = map.get("email").toString();
				File file = FileUtils.getDBInData(mContext);
				String s3Size = map.get("custom:DB_File_Size")!=null ? map.get("custom:DB_File_Size").toString() : null;
				long cloudSize = !TextUtils.isEmpty(s3Size) ? Long.parseLong(s3Size) : 0;
				long t = map.get("custom:Modified_At")!=null ? Long.parseLong(map.get("custom:Modified_At").toString()) : 0;
				Date cloudLastModified = t != 0 ? new Date(t) : null;
				showTextViewText(cloudSize,  file.length(), cloudLastModified, new Date(file.lastModified()), isAuto);
				if (!isAuto) {
					showRefreshDialog(false);
				}

			}
			@Override
			public void onFailure(Exception exception) {
                Log.d("YYY","获得属性失败");
				if (!isAuto) {
					mProgressDialog.dismiss();
					showRefreshDialog(false);
				}
			}
		};
            // getDetailsInBackground runs the request off the main thread and reports back through
            // the handler above.
            AppHelper.getPool().getUser(AppHelper.getCurrUser()).getDetailsInBackground(handler);
	}else{
		if (!isAuto) {
			showRefreshDialog(false);
		}
	}
}

	/**
	 * Reloads only the preference-based panels (revert buttons, next sync time, last sync result)
	 * without contacting the cloud.
	 */
	public static void refershSyncInfo() {
		initRevertButton();
		getAutoNextSyncTime(isOpenSync);
		getAutoSyncInfo();
	}

	/**
	 * Reports the outcome of a manual backup on its button: 100 for success, -1 for error.
	 * Automatic runs (isAuto) leave the button unchanged.
	 */
	public static void refreshInfo(final boolean state, final boolean isAuto) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!isAuto) {
					if (state == true) {
						if (!isClickSyncBackupButton)
							mButtonBackup.setProgress(100);
					} else {
						if (!isClickSyncBackupButton)
							mButtonBackup.setProgress(-1);
					}
				}

			}
		});
	}

	/**
	 * Does the same for restore, then copies custom:Modified_Time_Millis into
	 * last_cloud_sync_time. This reads the user details stored by an earlier successful refresh,
	 * so refresh must have succeeded first.
	 */
	public static void refreshRestoreInfo(final boolean state, final boolean isAuto) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (!isAuto) {
					if (state == true) {
						if (!isClickSyncRestoreButton)
							mButtonRestore.setProgress(100);

					} else {
						if (!isClickSyncRestoreButton)
							mButtonRestore.setProgress(-1);

					}
				}
				Map<String, String> map = AppHelper.getUserDetails().getAttributes().getAttributes();
				if (map.get("custom:Modified_Time_Millis")!=null) {
					long time = Long.parseLong(map.get("custom:Modified_Time_Millis").toString());
					SharedPreferences.Editor editor = saveData.edit();
					editor.putLong("last_cloud_sync_time", time);
					editor.commit();
				}
			}
		});
	}





	/**
	 * The side with the larger size is marked red, and equal sizes are both green. For example,
	 * server 204800 and local 409600 show local "400KB" in red and server "200KB" in green. The
	 * int conversion and integer division assume sizes under 2 GB and truncate, so 1500 bytes
	 * shows "1KB".
	 */
	public static void showTextViewText(final long serverDatabaseSize,
			final long localDataBaseSize, final Date serverDate,
			final Date localModifiedDate, final boolean isAuto) {


		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				int s = Long.valueOf(serverDatabaseSize).intValue();
				int l = Long.valueOf(localDataBaseSize).intValue();
				if (s == 0) {
					mLocalDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.green));
					mServerDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.green));
					mLocalDataBaseSize.setText(l / 1024 + "KB");
					mServerDataBaseSize.setText("N/A");
				} else {
					if (s < l) {

						mLocalDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.red));
						mServerDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.green));
						mLocalDataBaseSize.setText(l / 1024 + "KB");
						mServerDataBaseSize.setText(s / 1024 + "KB");
					} else if (s == l) {
						mLocalDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.green));
						mServerDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.green));
						mLocalDataBaseSize.setText(l / 1024 + "KB");
						mServerDataBaseSize.setText(s / 1024 + "KB");
					} else {
						mLocalDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.green));
						mServerDataBaseSize.setTextColor(mContext.getResources().getColor(R.color.red));
						mServerDataBaseSize.setText(s / 1024 + "KB");
						mLocalDataBaseSize.setText(l / 1024 + "KB");
					}

				}
				// With no cloud date, the cloud label shows N/A. Otherwise the newer side is
				// marked red. localModifiedDate comes from the file's lastModified, so it is never
				// null here.
				if (serverDate == null) {
					mServerTimesync.setTextColor(mContext.getResources().getColor(R.color.green));
					mLocalModifiedTime.setTextColor(mContext.getResources().getColor(R.color.green));
					mServerTimesync.setText("N/A");
					mLocalModifiedTime.setText(TimeFormat.formatTime(localModifiedDate, mContext));
				} else {

					{
						if (localModifiedDate.after(serverDate)) {
							mLocalModifiedTime.setText(TimeFormat.formatTime(localModifiedDate, mContext));
							mLocalModifiedTime.setTextColor(mContext.getResources().getColor(R.color.red));
							mServerTimesync.setText(TimeFormat.formatTime(serverDate, mContext));
							mServerTimesync.setTextColor(mContext.getResources().getColor(R.color.green));
						} else if (localModifiedDate.equals(serverDate)) {
							mLocalModifiedTime.setText(TimeFormat.formatTime(localModifiedDate, mContext));
							mLocalModifiedTime.setTextColor(mContext.getResources().getColor(R.color.green));
							mServerTimesync.setText(TimeFormat.formatTime(serverDate, mContext));
							mServerTimesync.setTextColor(mContext.getResources().getColor(R.color.green));
						} else if (serverDate.after(localModifiedDate)) {
							mLocalModifiedTime.setText(TimeFormat.formatTime(localModifiedDate, mContext));
							mLocalModifiedTime.setTextColor(mContext.getResources().getColor(R.color.green));
							mServerTimesync.setText(TimeFormat.formatTime(serverDate, mContext));
							mServerTimesync.setTextColor(mContext.getResources().getColor(R.color.red));
						}

					}
				}
			}
		});
		// This runs right after the runnable is posted, on the caller's thread, so the dialog can
		// close before the labels change.
		if (!isAuto) {
			mProgressDialog.dismiss();
		}

	}
	
	/**
	 * The alert is shown only while this activity is on top, as reported by
	 * BabyCarePlus.isTopActivity. Pressing OK finishes and restarts the activity, so onCreate
	 * reloads everything. A cancel dismisses it without restarting.
	 */
	public static void showAlertMessage(final String message) {
       
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				babyCarePlus = (BabyCarePlus)mContext.getApplicationContext();
				if (babyCarePlus.isTopActivity(TAG)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					
					builder.setMessage(message);
					builder.setTitle(R.string.app_name);
					builder.setPositiveButton(mContext.getString(R.string.ok),
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											((Activity) mContext).finish();
											Intent intent = new Intent();
											intent.setClass(mContext, CloudBackupAndRestoreActivity.class);
									        mContext.startActivity(intent);
											
										}
									});
					builder.setCancelable(true);
					builder.create().show();
				}
			}
		});
				

	}

	
	
	
	/**
	 * Each show creates a new non-cancelable spinner, and a later dismiss closes only the most
	 * recent one. The user waits until refresh ends.
	 */
	public static void showRefreshDialog(boolean isShow) {
		
        if (!isShow) {
        	if (mRefreshDialog != null) mRefreshDialog.dismiss();
        } else {
        	mRefreshDialog = new ProgressDialog(mContext);
        	mRefreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	mRefreshDialog.setIndeterminate(true);
        	mRefreshDialog.setMessage(mContext.getString(R.string.loading_data));
        	mRefreshDialog.setCancelable(false);
        	mRefreshDialog.show();
        }
	}
	
	/**
	 * Pro users get the checkbox enabled and full buttons. Others have auto sync switched off and
	 * buttons that reflect their trial count.
	 */
	private void setupVersionRestrictions() {
		if (isProVersion()) {
			refreshTrialUiState();
			if (mCheckBoxAutoSync != null) {
				mCheckBoxAutoSync.setEnabled(true);
			}
			return;
		}
		
		disableAutoSyncForTrial();
		refreshTrialUiState();
	}
	
	/**
	 * Returns early if the buttons are not bound yet. For non-pro users with uses left, the labels
	 * get the remaining and maximum counts. At 0 both buttons show the locked text at 0.6 alpha
	 * and are disabled.
	 */
	private void refreshTrialUiState() {
		if (mButtonBackup == null || mButtonRestore == null) {
			return;
		}
		if (isProVersion()) {
			mButtonBackup.setText(getString(R.string.cloud_data_backup));
			mButtonBackup.setAlpha(1.0f);
			mButtonBackup.setEnabled(true);
			mButtonRestore.setText(getString(R.string.cloud_data_recovery));
			mButtonRestore.setAlpha(1.0f);
			mButtonRestore.setEnabled(true);
		} else {
			int remainingUses = CloudTrialManager.getRemainingUses(this);
			if (remainingUses > 0) {
				mButtonBackup.setText(
					getString(R.string.cloud_trial_button_backup, remainingUses, CloudTrialManager.getMaxTrialUses()));
				mButtonBackup.setAlpha(1.0f);
				mButtonBackup.setEnabled(true);
				mButtonRestore.setText(
					getString(R.string.cloud_trial_button_restore, remainingUses, CloudTrialManager.getMaxTrialUses()));
				mButtonRestore.setAlpha(1.0f);
				mButtonRestore.setEnabled(true);
			} else {
				mButtonBackup.setText(R.string.cloud_trial_button_backup_locked);
				mButtonBackup.setAlpha(0.6f);
				mButtonBackup.setEnabled(false);
				mButtonRestore.setText(R.string.cloud_trial_button_restore_locked);
				mButtonRestore.setAlpha(0.6f);
				mButtonRestore.setEnabled(false);
			}
		}
	}
	
	/**
	 * Changes only the checkbox. Once onStart has attached the listener, unchecking a checked box
	 * fires onCheckedChanged, which clears the sync preferences and cancels the alarm and service.
	 */
	private void disableAutoSyncForTrial() {
		if (mCheckBoxAutoSync != null) {
			mCheckBoxAutoSync.setEnabled(false);
			mCheckBoxAutoSync.setChecked(false);
			mCheckBoxAutoSync.setText(R.string.cloud_trial_autosync_unavailable);
		}
	}
	
	/**
	 * Builds a new ProEntitlementManager on each call and keeps no cached answer.
	 */
	private boolean isProVersion() {
		return new ProEntitlementManager(this).isPro();
	}

}
