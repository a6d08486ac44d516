/*
 * Restores app data from a backup folder the user chooses. The dialog shows the path of a backup
 * database file and lets the user browse for another one. On OK, it passes that path and three
 * checkbox choices to restoreCheckedFile. After a second confirmation, that method copies the
 * saved preferences file and baby photo from the same folder as the database file, located through
 * getRestoreFilePath. It then replaces the local database through dataRecovery, which runs the
 * reminder fix-up in judgeHaveInsertAllReminderTypes. mRestorePath is static and is written by
 * both the constructor and the browse callback, and the flow ends by finishing every activity in
 * ThemeSettings.activityList and starting the main activity again.
 */
package com.telmelio.babycare.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;
import com.telmelio.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DataRecoveryDialog extends AlertDialog
{

	/**
	 * Static, so the last chosen restore path is shared by every instance; the OK handler reads
	 * the edit text instead, so whatever the field shows or the user typed is what gets restored.
	 */
	public static String mRestorePath;
	private Context mContext;
	private EditText mEditTextPath;
	private Button mBtnBrowse;
	private CheckBox mCheckBoxSend;
	private CheckBox mCbxSettingInfo;
	private CheckBox mCbxBabyPicture;
	private CheckBox mCbxDatabase;
	private TextView mDescription;

	private SharedPreferences mSharedPreferences;
	BabyCareSQLiteOpenHelper mDatabaseHelper;
	private DataCenter mDataCenter;
	private BabyCarePlus mBabyCarePlus;

	private FolderPicker mFolderDialog;
	private DialogInterface.OnClickListener mListener;

	/**
	 * Selectors passed to getRestoreFilePath to choose which backup file name is built next to the
	 * database file.
	 */
	private static final int USER_PREFERENCE = 1;
	private static final int USER_BABY_ICON = 2;

	/**
	 * Dialog id handed to Activity.showDialog when the user backs out during first use.
	 */
	private final int FIRST_USE = 2;

	protected DataRecoveryDialog(Context context) {
		super(context);
	}

	private int mBabyID;
	private View mOutputView;
	private boolean isFirstUse;

	/**
	 * Opens the data center database and reads the current baby id (default 1) before building the
	 * view; the OK and cancel buttons are wired last, after the path field has been filled.
	 */
	public DataRecoveryDialog(Context context, int theme, boolean isFirstUse) {
		super(context, theme);
		this.mContext = context;
		this.isFirstUse = isFirstUse;
		mSharedPreferences = context
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		// Reuses the shared open helper when one exists, so the restore goes through that helper;
		// otherwise a new one is created for this dialog.
		if (DataCenter.getSQLITE_OPENHELPER() == null) {
			mDatabaseHelper = new BabyCareSQLiteOpenHelper(context);

		} else {
			mDatabaseHelper = DataCenter.getSQLITE_OPENHELPER();
		}
		mDataCenter = new DataCenter(mContext);
		mDataCenter.openDataBase();
		mBabyCarePlus = (BabyCarePlus) mContext.getApplicationContext();
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mOutputView = mInflater.inflate(R.layout.backandrestore, null);
		findViews();

		mDescription.setText(context.getString(R.string.is_restored));

		setView(mOutputView);
		setTitle(context.getString(R.string.data_recovery));
		String path = Environment.getExternalStorageDirectory()
				.toString() + "/BabyCareData";

		// The mail checkbox is part of the shared backup layout and plays no role when restoring.
		mCheckBoxSend.setVisibility(android.view.View.GONE);
		
		// The stored backup folder falls back to the external storage root plus /BabyCareData; for
		// a root of /sdcard this gives /sdcard/BabyCareData/BabyCare.db.
		mRestorePath = mSharedPreferences.getString("sdcard/BabyCareData", path) + "/BabyCare.db";
		if (new File(mRestorePath).exists()) {
			mEditTextPath.setText(mRestorePath);
		}
		else
		{
			mRestorePath = mSharedPreferences.getString("sdcard/BabyCareData", path) + "/BabyCare.db";
			if (new File(mRestorePath).exists()) {
				mEditTextPath.setText(mRestorePath);
			} else {
				// When no backup file is found, the field holds a message instead of a path, and
				// the OK handler then treats it as a file that does not exist.
				mEditTextPath.setText(context.getString(R.string.no_file_select));
			}
		}
		mBtnBrowse.setOnClickListener(mBrowseButtonOnClickListener);
		
		setButton(context.getString(R.string.ok), onOkListener);
		setButton2(context.getString(R.string.cancel), onCancelListener);
	}

	private void findViews() {
		mEditTextPath = (EditText) mOutputView.findViewById(R.id.path);
		mBtnBrowse = (Button) mOutputView.findViewById(R.id.brower);
		mCheckBoxSend = (CheckBox) mOutputView.findViewById(R.id.data_output_mail);
		mCbxSettingInfo = (CheckBox)mOutputView.findViewById(R.id.cbx_setting_info);
		mCbxBabyPicture = (CheckBox)mOutputView.findViewById(R.id.cbx_baby_picture);
		mCbxDatabase = (CheckBox)mOutputView.findViewById(R.id.cbx_database);
		mDescription = (TextView)mOutputView.findViewById(R.id.description);
	}

	View.OnClickListener mBrowseButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			boolean isCanReadSDcard = Environment.getExternalStorageDirectory()
					.canRead();
			// Browsing needs readable external storage; without it a toast is shown and no picker
			// opens.
			if (!isCanReadSDcard) {
				Toast.makeText(mContext, mContext.getString(R.string.no_sdcard),
						Toast.LENGTH_LONG).show();
				return;
			}
			// A new listener and FolderPicker are created on each click; a null picked path only
			// shows a warning, otherwise the path is stored in mRestorePath and shown in the edit
			// field.
			mListener = (dialog, which) -> {
				String path = mFolderDialog.getPath();
				if (path == null) {
					Toast.makeText(mContext, R.string.no_file_select,
							Toast.LENGTH_LONG).show();
				} else {
					mRestorePath = path;
					Toast.makeText(mContext, mFolderDialog.getPath(),
							Toast.LENGTH_LONG).show();
					mEditTextPath.setText(path);
				}
			};
			mFolderDialog = new FolderPicker(mContext, mListener, 0, true);
			mFolderDialog.show();
		}
	};

	DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// A missing file stops the restore with a toast before any confirmation is asked.
			if (new File(mEditTextPath.getText().toString()).exists()) {
							restoreCheckedFile(mEditTextPath.getText().toString(),isFirstUse,
									mCbxSettingInfo.isChecked(),mCbxBabyPicture.isChecked(),mCbxDatabase.isChecked());
			} else {
				Toast.makeText(mContext, R.string.no_file_exist,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Only during first use does cancelling lead on to the first-use dialog; otherwise the
			// dialog just closes.
			if (isFirstUse) {
				((Activity) mContext).showDialog(FIRST_USE);
			}
		}
	};

	/**
	 * Nothing changes until the user confirms the warning. The chosen parts then run in the order
	 * settings, database, baby picture. A failure in one part only shows a toast, so the later
	 * parts still run and the app is restarted anyway.
	 */
	public void restoreCheckedFile(final String sdRestorePath, final boolean isFirstUse,
			final boolean cbxSettingInfo,final boolean cbxBabyPicture,final boolean cbxDatabase) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.reminder));
		builder.setMessage(mContext.getString(R.string.restore_warning_info));
		builder.setPositiveButton(R.string.ok, (dialog,id) -> {
            dialog.cancel();
			if(cbxSettingInfo){//恢复设置数据
				File settingFolder = null;
				try
				{
					// The preferences file is looked up in the database file's folder; if it is
					// absent, nothing is copied and no message appears, while an exception during
					// lookup or copy shows the not-found toast.
					settingFolder = getRestoreFilePath(sdRestorePath, USER_PREFERENCE);
					if(settingFolder.exists())
					{
						mDataCenter.copyFile(settingFolder, FileUtils.getSettingConfigDataInData(mContext));
					}
				}catch (Exception e)
				{
					Toast.makeText(mContext, mContext.getString(R.string.featuresettings) +" "+mContext.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
				}
				
			}
			if(cbxDatabase)
			{
				// Only for this version name, a horizontal progress dialog is sized to the
				// combined item count of three tables and closed by a background thread.
				if(PublicFunction.getApplicationVersionName(mContext).equals("2.4.2"))
				{
					final ProgressDialog updateProgressDialog = new ProgressDialog(mContext);
					final int totalCount = mDataCenter.getThreeTableItemsCount();
					updateProgressDialog.setMax(totalCount);
					updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					updateProgressDialog.setIcon(android.R.drawable.ic_dialog_alert);
					updateProgressDialog.setTitle(mContext.getString(R.string.update_database));
					updateProgressDialog.show();	
					new Thread() {
						@Override
						@SuppressWarnings("static-access")  
						public void run()
						{
							// Polls the data center's updated-item count every 200 ms until it
							// reaches totalCount, then cancels the progress dialog.
							while (mDataCenter.getCurrentHadUpdatedItemCount() < totalCount) {
								updateProgressDialog.setProgress(mDataCenter.getCurrentHadUpdatedItemCount());
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									updateProgressDialog.cancel();
									e.printStackTrace();
								}
					        }
							updateProgressDialog.cancel();
						}
					}.start();
				}
				
				// The result only chooses which toast appears; the restart at the end happens
				// either way.
				if(dataRecovery(mEditTextPath.getText().toString()))
				{
					Log.e("mEditTextPath.getText()" + mEditTextPath.getText().toString());
					Toast.makeText(mContext, R.string.success, Toast.LENGTH_LONG)
							.show();
				}
				else
				{
					Toast.makeText(mContext, R.string.choose_file_error,
							Toast.LENGTH_LONG).show();
				}
			}
			if(cbxBabyPicture)
			{
				// 恢复宝宝图片
				File path = new File(FileUtils.getApplicationFilesFolder(mContext));
				// Makes sure the app files folder exists before a photo may be written into it.
				if (!path.exists() && !path.isDirectory()) {
					path.mkdirs();
				}
				try {
					BabyInfo babyinfo = mDataCenter.getBabyInfoByID(mBabyID);
					File baby_PhotoFolder = new File(
							babyinfo.getImgUri());
					File imageFolder = getRestoreFilePath(sdRestorePath, USER_BABY_ICON);
					// If the baby's current photo file is missing, the backup is copied into the
					// files folder as baby_backup_photo.jpg and the baby record is pointed at that
					// copy; if the photo exists, the backup overwrites it in place.
					if (!baby_PhotoFolder.exists())
					{
						if(imageFolder.exists())
						{
							//将备份的宝宝头像还原到files文件夹
							File baby_backup_Photo = new File(
									FileUtils.getApplicationFilesFolder(mContext) + "/baby_backup_photo.jpg");
							InputStream input = new FileInputStream(imageFolder);
							OutputStream output = new FileOutputStream(baby_backup_Photo);
							byte[] buf = new byte[1024];
							int bytesRead;
							while ((bytesRead = input.read(buf)) > 0) {
								output.write(buf, 0, bytesRead);
							}
							input.close();
							output.close();
							babyinfo = mDataCenter.getBabyInfoByID(mBabyID);
							babyinfo.setImgUri(baby_backup_Photo.getAbsolutePath());
							mDataCenter.updateBabyInfo(babyinfo);
						}
					}else
					{
						if(imageFolder.exists())
						{
							mDataCenter.copyFile(imageFolder, baby_PhotoFolder);
						}
					}
				}catch (Exception e)
				{
					Toast.makeText(mContext, mContext.getString(R.string.baby_icon) +" "+mContext.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
				}
				
			}
			// kill the previous Activities
			int len = ThemeSettings.activityList.size();
			// Each finished activity's slot is visited by index, with null entries skipped, and
			// the list is emptied afterwards so it no longer holds finished activities.
			for (int i = 0; i < len; i++) {
					if (ThemeSettings.activityList.get(i) != null) {
						((Activity) ThemeSettings.activityList.get(i)).finish();
					}
			}
			ThemeSettings.activityList.clear();

			// go to BabyCareMain Activity
			Intent intent = new Intent();
			intent.setClass(getContext(), BabyCareMain.class);
			getContext().startActivity(intent);
		});
		builder.setNegativeButton(R.string.cancel, (dialog, id) -> {
				// Declining the warning restores nothing; during first use, it moves on to the
				// first-use dialog by id.
				if (isFirstUse) {
					new AlertDialog.Builder(mContext)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle(R.string.prompt)
							.setMessage(R.string.first_use_prompt)
							.setPositiveButton(R.string.ok,
									(inner_dialog, which) -> {
										inner_dialog.cancel();
										Intent intent = new Intent(mContext,
												BabyInfoEdit.class);
										intent.putExtra(BabyCarePlus.IS_UPDATE,
												true);
										mContext.startActivity(intent);
									}).create();
					((Activity) mContext).showDialog(FIRST_USE);
				}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds a path beside the backup database file: the input is split on '/', every part but the
	 * last is joined with a trailing '/', and a fixed name is appended. For example,
	 * /sdcard/BabyCareData/BabyCare.db with USER_BABY_ICON gives
	 * /sdcard/BabyCareData/baby_backup_photo.jpg. Any other id returns null.
	 */
	private File getRestoreFilePath(String restorePath, int fileId)
	{
		String[] array = restorePath.split("/");
		int length = array.length;
		StringBuilder builder = new StringBuilder();
		File file = null;
		for(int i =0; i<length-1; i++)
		{
			builder.append(array[i]).append("/");
		}
		switch (fileId)
		{
			case USER_PREFERENCE:
				file = new File(builder + "com.telmelio.babycare.xml");
				break;
			case USER_BABY_ICON:
				file = new File(builder + "baby_backup_photo.jpg");
				break;
		}
		return file;
	}

	/**
	 * Copies the chosen database over the local one through the open helper. On success it updates
	 * the data center and resets is_update to -1 so the reminder fix-up runs against the restored
	 * data. During first use the context is cast to the main activity and resumed, so it must be
	 * that activity. Returns false on helper failure or any exception.
	 */
	public boolean dataRecovery(String dstPath) {
		try {
			File restoreDatabase = new File(dstPath);
			File localDatabase = FileUtils.getDBInSd(mContext);
			if(mDatabaseHelper.restoreDatabase(
					localDatabase.toString(), restoreDatabase.toString())) {
				mDataCenter.updateDatabase();
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt("is_update", -1);
				editor.commit();
				judgeHaveInsertAllReminderTypes();
				if (isFirstUse) {
					((BabyCareMain) mContext).onResume();
				}
				return true;
			}
			else {
				if (isFirstUse) {
					((BabyCareMain) mContext).onResume();
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs the lost-reminder insert and the name fix-up once per version code. If the stored
	 * is_update equals the current code, it does nothing and returns true; otherwise it does the
	 * work, stores the code and returns false.
	 */
	public boolean judgeHaveInsertAllReminderTypes()
	{
		int versionCode = PublicFunction.getApplicationVersionCode(mContext);
		// is_update holds the version code the reminder fix-up last ran for
		int is_update = mSharedPreferences.getInt("is_update", -1);
		if (is_update == versionCode) {
			return true;
		} else {
			mBabyCarePlus.judgeShouldInsertReminderWhichLost();
			updateSomeReminderWrongName(is_update);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("is_update", versionCode);
			editor.commit();
		}
		return false;
	}
	
	/**
	 * Receives the previous is_update value, so the -1 written after a restore is below the
	 * threshold and both reminder names are rewritten from localized strings.
	 */
	private void updateSomeReminderWrongName(int version)
	{
		if(version < 5288)
		{
			mDataCenter.updateSomeWrongReminderName(8,mContext.getString(R.string.vaccination)+" "+mContext.getString(R.string.reminder));
			mDataCenter.updateSomeWrongReminderName(9,mContext.getString(R.string.pumping_milk)+" "+mContext.getString(R.string.reminder));
		}
	}
	
}
