/*
 * Backs up the app database, a settings file and the current baby's picture into a chosen folder,
 * and can hand the copies to a send-multiple share intent. The constructor reads the current baby
 * and its skin from preferences, inflates the layout and fills the path field. It then builds and
 * shows a separate themed AlertDialog whose OK button runs dataBackup with the checkbox states.
 * The browse button opens a FolderPicker whose choice replaces the path. The DataCenter opened in
 * the constructor does the settings and picture copies.
 */
package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DataBackupDialog extends AlertDialog {
	private View mOutputView;

	private Context mContext;
	/**
	 * Static, so the last folder is shared by all instances; it is set from preferences at
	 * construction and by the folder picker.
	 */
	public static String mBackupPath;
	private FolderPicker mFolderDialog;	
	private Button mBtnBrowse;
	private EditText mEditTextPath;
	private CheckBox mCheckBoxSend;
	private CheckBox mCbxSettingInfo;
	private CheckBox mCbxBabyPicture;
	private CheckBox mCbxDatabase;
	private TextView mDescription;
	private SharedPreferences mSharedPreferences;
	private OnClickListener mListener;
	private DataCenter mDataCenter;
	

	/**
	 * The baby ID defaults to 1, and its skin is stored under the ID's string form with a default
	 * of 0.
	 */
	private int mBabyID;
	private int mBabySkin;
	
	BabyCareSQLiteOpenHelper mDatabaseHelper;
	/**
	 * Does all setup and shows the dialog at once; the theme argument only reaches the superclass,
	 * while the visible dialog gets its theme from the baby's skin.
	 */
	public DataBackupDialog( Context context, int theme) {
		super( context, theme);
		mContext = context;
		mSharedPreferences = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		
		// Uses DataCenter's shared helper when one exists, otherwise a new one; it is needed only
		// for backupDatabase.
		if(DataCenter.getSQLITE_OPENHELPER() == null) {
			mDatabaseHelper = new BabyCareSQLiteOpenHelper(mContext);
		}else {
			mDatabaseHelper = DataCenter.getSQLITE_OPENHELPER();
		}
		mDataCenter = new DataCenter(mContext);
		mDataCenter.openDataBase();
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);			
		mBabySkin = mSharedPreferences.getInt(String.valueOf(mBabyID), 0);
		
		// Get AlertDialog View
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mOutputView = mInflater.inflate(R.layout.backandrestore, null);
		
		findViews();
		
		mDescription.setText(context.getString(R.string.choose_a_folder));
		// A path saved under the key "sdcard/BabyCareData" overrides the default, which is the
		// storage path plus "/BabyCareData".
		String defaultPath = FileUtils.getStoragePath(context,true)+ "/BabyCareData";
		mEditTextPath.setText(mSharedPreferences.getString("sdcard/BabyCareData",defaultPath));
		mBackupPath = mSharedPreferences.getString("sdcard/BabyCareData", defaultPath);
		mBtnBrowse.setOnClickListener(mBrowseButtonOnClickListener);
        setViewBackground();

		// Create the AlertDialog with the View
		new AlertDialog.Builder(new ContextThemeWrapper(mContext, ThemeSettings.getDialogTheme(mBabySkin))).setView(mOutputView).setTitle(
				context.getString(R.string.data_backup))
				.setPositiveButton(context.getString(R.string.ok), onOkListener)
				.setNegativeButton(context.getString(R.string.cancel), btnCancelClickListener)
				.create().show();

	}
    /*
     *  Apply the theme colors to the description text, check boxes and browse button.
     */
    private void setViewBackground() {
    	ThemeSettings.setTextColor(mDescription,mBabySkin);
    	ThemeSettings.setCheckBoxTextColor(mBabySkin, mCheckBoxSend);
    	ThemeSettings.setCheckBoxTextColor(mBabySkin, mCbxSettingInfo);
    	ThemeSettings.setCheckBoxTextColor(mBabySkin, mCbxDatabase);
    	ThemeSettings.setCheckBoxTextColor(mBabySkin, mCbxBabyPicture);
    	ThemeSettings.setButtonBackgroundColor(mBabySkin, mBtnBrowse);
    }
    
    private void findViews() {
		mBtnBrowse = (Button) mOutputView.findViewById(R.id.brower);
		mEditTextPath = (EditText) mOutputView.findViewById(R.id.path);
		mCheckBoxSend = (CheckBox) mOutputView.findViewById(R.id.data_output_mail);
		mCbxSettingInfo = (CheckBox) mOutputView.findViewById(R.id.cbx_setting_info);
		mCbxBabyPicture = (CheckBox) mOutputView.findViewById(R.id.cbx_baby_picture);
		mCbxDatabase = (CheckBox) mOutputView.findViewById(R.id.cbx_database);
		mDescription = (TextView) mOutputView.findViewById(R.id.description);
    }
	/**
	 * Backs up to the path field's text rather than mBackupPath, so a typed path wins; an
	 * IOException shows as a toast prefixed with the backup title.
	 */
	OnClickListener onOkListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			try {
				dataBackup(mEditTextPath.getText().toString(),mCbxSettingInfo.isChecked(),
						mCbxBabyPicture.isChecked(),mCbxDatabase.isChecked());
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(mContext, mContext.getString(R.string.data_backup) + ": "
						+ e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Does nothing beyond the dialog's normal dismissal.
	 */
	OnClickListener btnCancelClickListener = new OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
		}
	};

	/**
	 * 
	 * @param path
	 *            :备份的文件路径
	 * @param settingInfo
	 *            :是否备份特色设定
	 * @param babyPicture
	 *            :是否备份宝宝图像
	 * @param database
	 *            :是否备份数据库
	 * @throws java.io.IOException
	 */
	public boolean dataBackup(String path, boolean settingInfo,
			boolean babyPicture, boolean database) throws IOException {
		Log.d("YYY", "1:" + path);
		// A missing folder is created first; if it still cannot be written, no section runs and
		// the method still returns true.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (file.canWrite()) {
			Log.d("YYY", "2: can write");
			
			// Holds one content URI per copied file; it is read only when sending is checked.
			ArrayList<Uri> uris = new ArrayList<Uri>();

			if (database) {
				Log.d("YYY", "3: 备份数据库");
				Log.d("DEBUG", "is-backDatabase");
				// The live file BabyCarePlus.db is copied to BabyCare.db, and only if it exists;
				// the success toast follows that copy.
				File currentDB = mContext.getDatabasePath("BabyCarePlus.db");
				File data = FileUtils.getDBfileInSd(mContext,
						"BabyCare.db");
				
				Log.d("YYY", "4: 创建目录" + data);
				if (currentDB.exists()) {
					Log.d("YYY", "5: 数据库存在");
					Log.d("DEBUG", "currentDB-exists");
					mDatabaseHelper.backupDatabase(false,null,currentDB.toString(), data.toString());
					Toast.makeText(getContext(), R.string.success,
							Toast.LENGTH_LONG).show();
					
					// A FileProvider URI lets the receiving app read the copy through the app's
					// registered authority instead of a raw file path.
					uris.add(FileProvider.getUriForFile(mContext,"com.telmelio.babycareplus.fileprovider",data));
				}
			}
			if (settingInfo) { // 备份特色设定
				File conf_data = FileUtils.getSettingConfigDataInSd(mContext);
				// Uses selector 1; a null target skips the copy with no toast.
				File data = mDataCenter.getDBfileInSd(path, 1);
				if (conf_data.exists()) {
					if (data != null) {
						mDataCenter.copyFile(conf_data, data);
						
						uris.add(FileProvider.getUriForFile(mContext,"com.telmelio.babycareplus.fileprovider",data));
					}
				} else {
					Toast.makeText(getContext(),
							getContext().getString(R.string.featuresettings)
									+ " "
									+ getContext().getString(
											R.string.file_not_exist),
							Toast.LENGTH_SHORT).show();
				}
			}
			if (babyPicture) {// 备份宝宝图像
				// Uses the baby ID read from preferences; an empty URI and a missing file both
				// show the same not-found toast.
				String uriString = mDataCenter.getBabyInfoByID(mBabyID)
						.getImgUri();
				if (uriString != null && !uriString.equals("")) {
					File picture = new File(uriString);
					if (picture.exists()) {
						// Uses selector 2 for the picture copy.
						File data = mDataCenter.getDBfileInSd(path, 2);
						mDataCenter.copyFile(picture, data);
						
						uris.add(FileProvider.getUriForFile(mContext,"com.telmelio.babycareplus.fileprovider",data));
					} else {
						Toast.makeText(getContext(),
								getContext().getString(R.string.baby_icon)
										+ " "
										+ getContext().getString(
												R.string.file_not_exist),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(),
							getContext().getString(R.string.baby_icon) + " "
									+ getContext().getString(R.string.file_not_exist),
							Toast.LENGTH_SHORT).show();
				}

			}
			
			// 是否发送到邮箱
			if (mCheckBoxSend.isChecked()) {
				// If sending is checked but nothing was copied, a toast is shown instead of
				// starting the share.
				if(uris.isEmpty()){
					Toast.makeText(getContext(), getContext().getString(R.string.no_file_select), Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					// The read-grant flag lets the chosen app open the FileProvider URIs; the type
					// is generic binary because the files differ in kind.
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					intent.setType("application/octet-stream");//设置邮件格式
					getContext().startActivity(intent); //调用系统的邮件系统
				}
				
			}
		}
		return true;
	}

	View.OnClickListener mBrowseButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Checks that the primary storage root is writable, not the chosen path.
			File storage = new File(FileUtils.getStoragePath(mContext, true));
			
			if (!storage.canWrite()) {
				Toast.makeText(mContext, R.string.no_sdcard,
						Toast.LENGTH_LONG).show();
			} else {
				mListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The picked folder updates both the static path and the text field; the
						// picker and its listener are rebuilt on every press.
						mBackupPath = mFolderDialog.getPath();
						Toast.makeText(mContext, mFolderDialog.getPath(),
								Toast.LENGTH_LONG).show();
						mEditTextPath.setText(mBackupPath);
					}
				};
				mFolderDialog = new FolderPicker(mContext, mListener,0);
				mFolderDialog.show();
			}
		}
	};
}
