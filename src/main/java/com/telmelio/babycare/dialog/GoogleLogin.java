/*
 * A login dialog takes a Google account name and password, can remember them in a separate secret
 * preferences file, and then checks them on a background thread before it runs a cloud backup or
 * restore. The constructor inflates the layout and binds the views in setDialogView. It then calls
 * initialize, which reads the remember flag and either fills in the stored credentials or clears
 * them. Pressing login saves that choice, starts one thread that calls Authentication.authorize,
 * posts an "authenticating" notification and closes the dialog. The thread then sends message 0 to
 * mHandler, which starts the backup or restore on success and shows a failure notification
 * otherwise.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.babycare.BabyCare;
import com.telmelio.babycare.R;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.provider.CloudBackupAndRestore;
import com.telmelio.util.Authentication;
import com.telmelio.util.Log;

public class GoogleLogin extends AlertDialog {

	private EditText mETextAccount;
	private EditText mETextPassword;
	private TextView mLoginSummary;
	private Button mBtnSyncLogin;
	private Button mBtnCancel;
	private CheckBox mCheckBoxRemember;

	private Context mContext = null;
	private SharedPreferences saveData, secretSaveData;
	private SharedPreferences.Editor editor = null;
	private SharedPreferences.Editor secretEditor = null;
	private String mGoogleAcount;
	private String mGooglePassword;
	/**
	 * Not used here except to pass it on to the CloudBackupAndRestore constructor.
	 */
	private int mindex;
	private CloudBackupAndRestore cloudBackupAndRestore;
	/**
	 * Only the exact strings "backup" and "restore" start an action after login; any other value
	 * just authenticates.
	 */
	private String mStrBackupOrRestore;
	/**
	 * Written by the background thread and read by mHandler; it stays null if authorize throws.
	 */
	private Boolean isGoogleUser;
	private Boolean isRememberAccount;

	/**
	 * Never reset, so a second login click on the same dialog instance starts no new
	 * authentication.
	 */
	private Thread mThread;

	public GoogleLogin(Context context, String backuporrestore, int index) {
		super(context);
		// set context
		mContext = context;
		// set index
		mindex = index;
		// backup or restore ?
		mStrBackupOrRestore = backuporrestore;
		// save data
		saveData = context.getSharedPreferences(BabyCare.PREFS_NAME, 0);
		// 帳號密碼私密資料
		secretSaveData = context.getSharedPreferences(
				BabyCare.SECRET_PREFS_NAME, 0);
		editor = saveData.edit();
		secretEditor = secretSaveData.edit();

		// inflate custom login layout
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View layout = factory.inflate(R.layout.google_login, null);
		// Must run before initialize, because initialize uses the view fields that this call
		// assigns.
		setDialogView(layout);
		setTitle(R.string.account);
		initialize();
	}

	private void initialize() {
		// add listener
		mBtnSyncLogin.setOnClickListener(mClickListener);
		mBtnCancel.setOnClickListener(mClickListener);

		isRememberAccount = secretSaveData.getBoolean("remember_account",
				false);

		// 是否記住帳號

		if (!isRememberAccount) {
			// Without the remember flag, any stored account and password are erased each time the
			// dialog is built.
			secretEditor.putString("GoogleAccount", null);
			secretEditor.putString("GooglePassword", null);
			secretEditor.commit();
		} else {

			mGoogleAcount = secretSaveData.getString("GoogleAccount", null);
			mGooglePassword = secretSaveData.getString("GooglePassword", null);

			if (mGoogleAcount != null) {
				int index = mGoogleAcount.indexOf('@');
				mETextAccount.setText(mGoogleAcount.substring(0, index));
				Log.v("name" + mGoogleAcount.substring(0, index));
			}
			mETextPassword.setText(mGooglePassword);
		}

		// Reads the value again, so mGoogleAcount holds the stored full address or null whichever
		// branch ran.
		mGoogleAcount = secretSaveData.getString("GoogleAccount", null);

		mCheckBoxRemember.setChecked(isRememberAccount);
	}

	/**
	 * finds views
	 */
	private void setDialogView(View layout) {
		setView(layout);
		// inject relative dialog view
		mETextAccount = (EditText) layout.findViewById(R.id.edit_google_account);
		mETextPassword = (EditText) layout.findViewById(R.id.edit_google_psw);
		mLoginSummary = (TextView) layout.findViewById(R.id.txt_login_summary);
		mBtnSyncLogin = (Button) layout.findViewById(R.id.btn_sync_login_ok);
		mBtnCancel = (Button) layout.findViewById(R.id.btn_sync_login_cancel);
		mCheckBoxRemember = (CheckBox) layout.findViewById(R.id.check_remember);
	}

	// shows a status bar notification that opens the main screen when tapped
	private void addCloudNotification(String tickerText, int icon) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager selpNotificationManager = (NotificationManager) mContext
				.getSystemService(ns);

		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// Removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(mContext, BabyCareMain.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code and notification id are both 11, so each later notify with id 11 replaces
		// the earlier notice, and mHandler's cancel(11) removes it.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				11, notificationIntent, 0);

		notification
				.setLatestEventInfo(mContext, tickerText, null, contentIntent);

		selpNotificationManager.notify(11, notification);

	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// 登入按鈕
			case R.id.btn_sync_login_ok:

				mGoogleAcount = mETextAccount.getText().toString() + "@gmail.com";
				Log.v("sasasasas" + mGoogleAcount);
				mGooglePassword = mETextPassword.getText().toString();
				// Credentials are stored here only when the box is checked; mHandler stores them
				// again after a successful login even when the box is unchecked.
				if (mCheckBoxRemember.isChecked()) {
					secretEditor.putString("GoogleAccount", mGoogleAcount);
					secretEditor.putString("GooglePassword", mGooglePassword);
					secretEditor.commit();
				}
				// save the remember-account choice
				secretEditor.putBoolean("remember_account",
						mCheckBoxRemember.isChecked());
				secretEditor.commit();
				// authenticate in the background
				if (mThread == null) {
					mThread = new Thread(runnable);
					mThread.start();
					addCloudNotification(mContext
							.getString(R.string.authenticating),
							R.drawable.ic_stat_babycare);
				}
				dismiss();
				break;

			case R.id.btn_sync_login_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			try {
				isGoogleUser = Authentication.authorize(mGoogleAcount,
						mGooglePassword);
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("dadadadsrdcsa" + e.toString());
			}
			// The message is sent whether or not authorize threw, so the result is always
			// reported.
			mHandler.obtainMessage(0).sendToTarget();
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so
	 * handleMessage runs there and can show Toasts and update notifications.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Boolean.TRUE.equals treats a null result, left when authorize threw, as a
				// failure.
				if (Boolean.TRUE.equals(isGoogleUser)) {
					((NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE))
							.cancel(11);
					secretEditor.putString("GoogleAccount", mGoogleAcount);
					secretEditor.putString("GooglePassword", mGooglePassword);
					secretEditor.commit();
					Toast.makeText(getContext(), R.string.authenticate_success,
							Toast.LENGTH_LONG).show();
					cloudBackupAndRestore = new CloudBackupAndRestore(mContext,
							mindex);
					if ("backup".equals(mStrBackupOrRestore)) {
						cloudBackupAndRestore.cloudBackup();
					} else if ("restore".equals(mStrBackupOrRestore)) {
						cloudBackupAndRestore.cloudRestore();
					}
				} else {
					addCloudNotification(
							mContext.getString(R.string.authenticate_fail),
							R.drawable.ic_stat_babycare);
					Toast.makeText(getContext(), R.string.authenticate_fail,
							Toast.LENGTH_LONG).show();

				}
				break;
			}
		}
	};
}
