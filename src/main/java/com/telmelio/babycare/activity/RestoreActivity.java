/*
 * Shows a restore screen where the user picks a backup database file and chooses which parts to
 * restore: the database, the preferences, the baby photo, or any mix of them. onCreate builds up
 * to four preset backup paths, for a normal and an automatic backup on each of two storage
 * locations. initViews hides the options whose files are missing and pre-selects the largest
 * backup found. The OK button turns the checked radio button into a path with getPath and hands it
 * to restoreCheckedFile. Storage reads first pass a read-permission check, and a granted request
 * resumes through onRequestPermissionsResult. After a confirmed restore, every activity in
 * ThemeSettings.activityList is finished and the main screen is started again.
 */
package com.telmelio.babycare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.dialog.FolderPicker;
import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.StoragePermissionProvider;
import com.telmelio.babycare.util.Exteral;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;
import com.telmelio.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class RestoreActivity extends AppCompatActivity {
	private CheckBox mCheckBoxDatabase;
	private RadioGroup mRadioGropFirst;
	private RadioButton mRadioButtonAutoFile;
	private RadioButton mRadioButtonDefaultFile;
	private RadioButton mRadioButtonPhoneFile;
	private RadioButton mRadioButtonPhoneAutoFile;
	private RadioButton mRadioButtonSpecifiedFile;
	private EditText mEditTextPath;
	private Button mButtonOk, mButtonSearch, mButtonCancle;
	private CheckBox mCheckBoxSetting, mCheckBoxIcon;
	private BabyCarePlus mBabyCarePlus;
	private DataCenter mDataCenter;
	private SharedPreferences mSharedPreferences;
	/**
	 * mBabyID falls back to 1 when no baby is stored. mBabySkin is the skin index saved under the
	 * baby id as a string key, 0 by default, and it themes every widget.
	 */
	private int mBabyID, mBabySkin;
	private View mViewLine, mRestoryItemsLine;
	private FolderPicker mFolderDialog;
	private DialogInterface.OnClickListener mListener;
	/**
	 * Set from the "isFirst" intent extra. When true, Cancel shows the first-use prompt instead of
	 * opening the main screen. A confirmed restore also finishes all tracked activities and then
	 * resets this flag to false.
	 */
	private boolean mIsFirst;
	private final int FIRST_USE = 2;
	/**
	 * Codes passed to getRestoreFilePath to choose which file beside the backup database it
	 * returns.
	 */
	public static final int USER_PREFERENCE = 1;
	public static final int USER_BABY_ICON = 2;
	private String Path;// 手机sd卡
	/**
	 * The preset paths and File objects are assigned in onCreate only when their storage location
	 * is found. Each pair is set together, so autoFile and defaultFile are both null or both set,
	 * and the same holds for sdFile and sdAutoFile. initViews relies on this.
	 */
	private String autoPath;
	private File defaultFile;
	private File autoFile;
	private String defaultPath;
	private String sdCardPath;
	private String sdPath;
	private String sdAutoPath;
	/**
	 * Assigned in onResume. dataRecovery calls it, so a restore only works after the activity has
	 * resumed.
	 */
	BabyCareSQLiteOpenHelper mDatabaseHelper;
	private File sdFile;
	private File sdAutoFile;
	private Context mContext;
	/**
	 * Tell apart a permission request made by the Browse button from one made by OK.
	 * onRequestPermissionsResult uses them to continue the right action.
	 */
	private static final int REQUEST_CODE_SELECT = 0;
	private static final int REQUEST_CODE_RESTORE = 1;
	private static final String EXTRA_PERMISSIONS = "android.permission.READ_EXTERNAL_STORAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView, so the layout is inflated
		// with the skin's theme.
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.restore);
		mContext = this;

		// The map key "sdCard" gives the first location and "externalSdCard" the second. For
		// example, if "sdCard" maps to /storage/emulated/0, defaultPath becomes
		// /storage/emulated/0/BabyCareData/BabyCare.db and autoPath adds an autobackup folder
		// before the file name.
		Map<String, File> externalLocations = Exteral.getAllStorageLocations(this);
		File externalFilesDirInternal = externalLocations.get("sdCard");
		File externalFilesDirExternal = externalLocations.get("externalSdCard");
		if (externalFilesDirInternal != null) {
			Path = externalFilesDirInternal.toString();
			autoPath = Path + "/BabyCareData/autobackup/BabyCare.db";
			defaultPath = Path + "/BabyCareData/BabyCare.db";
			autoFile = new File(autoPath);
			defaultFile = new File(defaultPath);
		}
		if (externalFilesDirExternal != null) {
			sdCardPath = externalFilesDirExternal.toString();
			sdPath = sdCardPath + "/BabyCareData/BabyCare.db";
			sdAutoPath = sdCardPath + "/BabyCareData/autobackup/BabyCare.db";
			sdFile = new File(sdPath);
			sdAutoFile = new File(sdAutoPath);
		}

		mDataCenter = new DataCenter(this);
		mBabyCarePlus = (BabyCarePlus) getApplicationContext();
		// Preferences and the baby id must be loaded before setViewLineColor runs on the next
		// lines, because it reads both.
		mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
		mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		mBabySkin = mSharedPreferences.getInt(mBabyID + "", 0);
		// The views must be looked up before the divider drawables are applied and before
		// setlistener, initViews and setViewBackground use them.
		findviews();
		mViewLine.setBackgroundDrawable(setViewLineColor());
		mRestoryItemsLine.setBackgroundDrawable(setViewLineColor());
		Bundle args = getIntent().getExtras();
		// Without extras, mIsFirst keeps its default of false.
		if (args != null) {
			mIsFirst = args.getBoolean("isFirst", false);
		}
		// Listeners are attached before initViews. That way the setChecked calls in initViews fire
		// mRadioGropListener, which sets whether the path box and Browse button are enabled.
		setlistener();
		initViews();
		setViewBackground();
	}

	/**
	 * Applies the skin index to the action bar and each check box, radio button, button, text
	 * field and label. The up indicator becomes the launcher icon, and tapping it reaches the home
	 * branch of onOptionsItemSelected.
	 */
	private void setViewBackground() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_launcher_babycare));
		ThemeSettings.setActionBarBackgroundColor(actionBar, mBabySkin, this);
		ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxDatabase);
		ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxIcon);
		ThemeSettings.setCheckBoxBackground(mBabySkin, mCheckBoxSetting);
		ThemeSettings.setCheckBoxTextColor(mBabySkin, mCheckBoxDatabase);
		ThemeSettings.setCheckBoxTextColor(mBabySkin, mCheckBoxIcon);
		ThemeSettings.setCheckBoxTextColor(mBabySkin, mCheckBoxSetting);
		ThemeSettings.setRadioButtonBackground(mBabySkin, mRadioButtonAutoFile);
		ThemeSettings.setRadioButtonBackground(mBabySkin, mRadioButtonDefaultFile);
		ThemeSettings.setRadioButtonBackground(mBabySkin, mRadioButtonPhoneAutoFile);
		ThemeSettings.setRadioButtonBackground(mBabySkin, mRadioButtonPhoneFile);
		ThemeSettings.setRadioButtonBackground(mBabySkin, mRadioButtonSpecifiedFile);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonOk);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonCancle);
		ThemeSettings.setButtonTextColor(mBabySkin, mButtonSearch);
		ThemeSettings.setButtonBackgroundColor(mBabySkin, mButtonSearch);
		ThemeSettings.setEditTextColor(mBabySkin, mEditTextPath);
		ThemeSettings.setTextColor(mTextViewRestoreContent, mBabySkin);
		ThemeSettings.setTextColor(mTextViewRestoreFrom, mBabySkin);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.restore_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for every item, so all menu selections are consumed here. The cloud item opens
	 * the cloud login screen and closes this one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.restore_from_cloud) {
			Intent cloudIntent = new Intent(this, CloudLoginActivity.class);
			startActivity(cloudIntent);
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reuses the open helper shared through DataCenter when one exists, and otherwise creates
		// a new one for this activity.
		if (DataCenter.getSQLITE_OPENHELPER() == null) {
			mDatabaseHelper = new BabyCareSQLiteOpenHelper(this);
		} else {
			mDatabaseHelper = DataCenter.getSQLITE_OPENHELPER();
		}
	}

	/**
	 * Reads the skin index again and picks the divider bitmap for skins 0 to 3. Any other value
	 * keeps the empty drawable made before the switch. The bitmap tiles in both directions so it
	 * fills the line view.
	 */
	public Drawable setViewLineColor() {
		BitmapDrawable drawable = null;
		int skinValue = mSharedPreferences.getInt(mBabyID + "", 0);
		drawable = new BitmapDrawable();
		switch (skinValue) {
			case 0:
				drawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.diver_line_blue));
				break;
			case 1:
				drawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.diver_line_pink));
				break;
			case 2:
				drawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.diver_line_green));
				break;
			case 3:
				drawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.diver_line_black));
				break;
			default:
				break;
		}
		drawable.setTileModeX(Shader.TileMode.REPEAT);
		drawable.setTileModeY(Shader.TileMode.REPEAT);
		return drawable;
	}

	private void findviews() {
		mRadioGropFirst = (RadioGroup) findViewById(R.id.radiogroup_first);
		mRadioButtonAutoFile = (RadioButton) findViewById(R.id.radiobutton_auto_file);
		mRadioButtonDefaultFile = (RadioButton) findViewById(R.id.radiobutton_default_file);
		mRadioButtonPhoneFile = (RadioButton) findViewById(R.id.radiobutton_phone_file);
		mRadioButtonPhoneAutoFile = (RadioButton) findViewById(R.id.radiobutton_phone_auto_file);
		mRadioButtonSpecifiedFile = (RadioButton) findViewById(R.id.radiobutton_specified_file);
		mCheckBoxDatabase = (CheckBox) findViewById(R.id.cbx_database);
		mCheckBoxSetting = (CheckBox) findViewById(R.id.cbx_setting_info);
		mCheckBoxIcon = (CheckBox) findViewById(R.id.cbx_baby_picture);
		mButtonSearch = (Button) findViewById(R.id.search);
		mViewLine = findViewById(R.id.view_line);
		mButtonOk = (Button) findViewById(R.id.ok);
		mButtonCancle = (Button) findViewById(R.id.cancle);
		mEditTextPath = (EditText) findViewById(R.id.edittext_show_path);
		mRestoryItemsLine = findViewById(R.id.restory_items_view_line);
		mTextViewRestoreContent = (TextView) findViewById(R.id.textview_restore_content);
		mTextViewRestoreFrom = (TextView) findViewById(R.id.textview_restore_from);
	}

	/**
	 * The radio group listener controls when the path box can be used, and one click listener
	 * serves Browse, OK and Cancel.
	 */
	private void setlistener() {
		mRadioGropFirst.setOnCheckedChangeListener(mRadioGropListener);
		mButtonSearch.setOnClickListener(listener);
		mButtonOk.setOnClickListener(listener);
		mButtonCancle.setOnClickListener(listener);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
		int[] grantResults) {
		// These cases repeat the granted paths of the click listener. A denial, or an empty result
		// array from a cancelled request, does nothing.
		switch (requestCode) {
			case REQUEST_CODE_SELECT:
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					File sdDir = new File(FileUtils.getStoragePath(mContext, true));
					// An unreadable storage directory only shows the no_sdcard toast, and the
					// picker is not opened.
					if (!sdDir.canRead()) {
						Toast.makeText(this, getString(R.string.no_sdcard),
							Toast.LENGTH_LONG).show();
					} else {
						// mListener must exist before FolderPicker is built, because the picker
						// receives it. When the picker returns a null path, the text box is
						// cleared.
						mListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String filePath = mFolderDialog.getPath();
								if (filePath == null) {
									mEditTextPath.setText("");
								} else {
									Toast.makeText(RestoreActivity.this, mFolderDialog.getPath(),
										Toast.LENGTH_LONG).show();
									mEditTextPath.setText(filePath);
								}
							}
						};
						// 文件夹选择对话框
						mFolderDialog = new FolderPicker(RestoreActivity.this, mListener, 0, true);
						mFolderDialog.show();
					}
				}
				break;
			case REQUEST_CODE_RESTORE:
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					Log.v("sasasasasas" + mCheckBoxSetting.isChecked() + " " + mCheckBoxIcon.isChecked()
						+ " " + mCheckBoxDatabase.isChecked());
					Log.v("ididididi" + mRadioGropFirst.getCheckedRadioButtonId());
					// An empty result covers two cases: the specified-file option with an empty
					// text box, or no recognised option checked. Either one leads to the "no file"
					// toast.
					String restoredPath = getPath(mRadioGropFirst.getCheckedRadioButtonId());
					if (restoredPath.length() != 0 && !restoredPath.equals("") && restoredPath != null) {
						restoreCheckedFile(restoredPath, false, mCheckBoxSetting.isChecked(), mCheckBoxIcon.isChecked(), mCheckBoxDatabase.isChecked());
					} else {
						Toast.makeText(RestoreActivity.this, "no file", Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	/**
	 * Dispatches on the clicked view's id. Browse and OK each check read permission first. When
	 * permission is missing, they request it with their own request code and stop, and the action
	 * continues in onRequestPermissionsResult.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			StoragePermissionProvider storagePermission = new StoragePermissionProvider();
			int viewId = v.getId();
			if (viewId == R.id.search) {
				if (storagePermission.permissionsCheck(getApplicationContext(), EXTRA_PERMISSIONS)) {
					File sdDir = new File(FileUtils.getStoragePath(mContext, true));
					if (!sdDir.canRead()) {
						Toast.makeText(RestoreActivity.this, getString(R.string.no_sdcard),
							Toast.LENGTH_LONG).show();
					} else {
						mListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String filePath = mFolderDialog.getPath();
								if (filePath == null) {
									mEditTextPath.setText("");
								} else {
									Toast.makeText(RestoreActivity.this, mFolderDialog.getPath(),
										Toast.LENGTH_LONG).show();
									mEditTextPath.setText(filePath);
								}
							}
						};
						// 文件夹选择对话框
						mFolderDialog = new FolderPicker(RestoreActivity.this,
							mListener, 0, true);
						mFolderDialog.show();
					}
				} else {
					// REQUEST_CODE_SELECT makes a granted result reopen the folder picker instead
					// of starting a restore.
					storagePermission.permissionsApply(RestoreActivity.this, EXTRA_PERMISSIONS, REQUEST_CODE_SELECT, false, "backup");
				}
			} else if (viewId == R.id.ok) {
				if (storagePermission.permissionsCheck(getApplicationContext(), EXTRA_PERMISSIONS)) {
					Log.v("sasasasasas" + mCheckBoxSetting.isChecked() + " " + mCheckBoxIcon.isChecked()
						+ " " + mCheckBoxDatabase.isChecked());
					Log.v("ididididi" + mRadioGropFirst.getCheckedRadioButtonId());
					// This uses the same path resolution and empty check as the
					// REQUEST_CODE_RESTORE case, so both routes behave alike.
					String restoredPath = getPath(mRadioGropFirst.getCheckedRadioButtonId());
					if (restoredPath.length() != 0 && !restoredPath.equals("")
						&& restoredPath != null) {
						restoreCheckedFile(restoredPath, false, mCheckBoxSetting.isChecked(), mCheckBoxIcon.isChecked(),
							mCheckBoxDatabase.isChecked());
					} else {
						Toast.makeText(RestoreActivity.this, "no file",
							Toast.LENGTH_SHORT).show();
					}
				} else {
					storagePermission.permissionsApply(RestoreActivity.this, EXTRA_PERMISSIONS, REQUEST_CODE_RESTORE, false, "backup");
				}
			} else if (viewId == R.id.cancle) {
				// On first use, Cancel leads to the baby-info editor through the prompt. Otherwise
				// it starts the main screen without finishing this activity.
				if (mIsFirst) {
					showDialog();
				} else {
					setBack();
				}
			}
		}
	};
	/**
	 * Only the specified-file option enables the path box and the Browse button. Each of the four
	 * preset options disables both, and any other id leaves them unchanged.
	 */
	RadioGroup.OnCheckedChangeListener mRadioGropListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int id = group.getCheckedRadioButtonId();
			if (id == R.id.radiobutton_specified_file) {
				mEditTextPath.setEnabled(true);
				mButtonSearch.setEnabled(true);
			} else if (id == R.id.radiobutton_auto_file) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);
			} else if (id == R.id.radiobutton_default_file) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);
			} else if (id == R.id.radiobutton_phone_file) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);
			} else if (id == R.id.radiobutton_phone_auto_file) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);
			}
		}
	};
	private TextView mTextViewRestoreContent;
	private TextView mTextViewRestoreFrom;

	/**
	 * The prompt has only a positive button. Pressing it finishes this screen and opens
	 * BabyInfoEdit with IS_UPDATE and an "mIsFirst" flag.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(R.string.first_use_prompt)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
					Intent intent = new Intent(RestoreActivity.this, BabyInfoEdit.class);
					intent.putExtra(BabyCarePlus.IS_UPDATE, true);
					intent.putExtra("mIsFirst", true);
					startActivity(intent);
				}
			}).create().show();

	}

	private void setBack() {
		Intent intent = new Intent(this, BabyCareMain.class);
		startActivity(intent);
	}

	/**
	 * Nothing changes until the positive button is pressed. The steps then run in a fixed order:
	 * preferences, database, photo, first-use cleanup, baby id, restart. A failure in the
	 * preferences or photo step only shows a toast, and the later steps still run.
	 */
	public void restoreCheckedFile(final String restoredPath, boolean finishActivity,
		final boolean restorePreferences,
		final boolean restlreBabyIcon,
		final boolean restoreDataBase) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.reminder));
		builder.setMessage(getString(R.string.restore_warning_info));
		builder.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Preferences are copied first. The values dataRecovery and the baby-id step write
				// later then go into the reloaded preferences and are not overwritten by the
				// copied file.
				if (restorePreferences) {
					try {
						android.util.Log.d("restoredPath", "onClick: " + restoredPath);
						// Looks for the preferences file in the same folder as the chosen
						// database. A missing backup file is skipped without any message. Only an
						// exception, such as a failed copy, shows the toast.
						File backupFile = getRestoreFilePath(restoredPath, USER_PREFERENCE);
						File settingConfigDataInData = FileUtils.getSettingConfigDataInData(mContext);// 偏好设置所在位置
						if (backupFile.exists()) {
							mDataCenter.copyFile(backupFile, settingConfigDataInData);
							// Makes the cached preferences reload the copied file from disk.
							mSharedPreferences = getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_MULTI_PROCESS);
						}
					} catch (Exception e) {
						Toast.makeText(RestoreActivity.this,
							getString(R.string.featuresettings) + " "
								+ getString(R.string.file_not_exist),
							Toast.LENGTH_SHORT).show();
					}
				}
				if (restoreDataBase) {
					// dataRecovery returns false both when the helper reports failure and on any
					// exception, so both cases show choose_file_error.
					if (dataRecovery(restoredPath)) {
						Log.e("mTxtPath.getText()" + restoredPath);
						Toast.makeText(RestoreActivity.this, R.string.success, Toast.LENGTH_LONG)
							.show();
					} else {
						Toast.makeText(RestoreActivity.this,
							getString(R.string.choose_file_error), Toast.LENGTH_LONG).show();
					}
				}
				if (restlreBabyIcon) {
					// The app files folder is created when absent, because the photo may be copied
					// into it below.
					File babyImageDir = new File(FileUtils.getApplicationFilesFolder(mContext));
					if (!babyImageDir.exists() && !babyImageDir.isDirectory()) {
						babyImageDir.mkdirs();
					}
					try {
						// A null image path makes new File throw NullPointerException, and the
						// catch below turns it into the baby_icon toast, as it does for any other
						// failure here.
						File oldImageUrlFile = new File(mDataCenter.getBabyInfoByID(mBabyID)
							.getImgUri());
						File photoFromBackUpFile = getRestoreFilePath(restoredPath, USER_BABY_ICON);
						// Two cases. If the current baby's stored photo file is gone, the backup
						// photo is copied to a fixed file in the app folder and the record is
						// pointed at it. If it still exists, it is overwritten in place and its
						// path is written back. Without a backup photo, nothing happens.
						if (!oldImageUrlFile.exists() && photoFromBackUpFile.exists()) {
							File destPhotoFile = new File(FileUtils.getApplicationFilesFolder(mContext) + "/baby_backup_photo.jpg");
							FileInputStream fileInputStream = new FileInputStream(photoFromBackUpFile);
							FileOutputStream fileOutputStream = new FileOutputStream(destPhotoFile);
							// Copies in 1 KB chunks until read returns 0 or -1. For example, a
							// 2500-byte photo takes writes of 1024, 1024 and 452 bytes.
							byte[] readByte = new byte[1024];
							while (true) {
								int ret = fileInputStream.read(readByte);
								if ((ret > 0))
									fileOutputStream.write(readByte, 0, ret);
								else
									break;
							}
							fileInputStream.close();
							fileOutputStream.close();
							BabyInfo info = mDataCenter.getBabyInfoByID(mBabyID);
							info.setImgUri(destPhotoFile.getAbsolutePath());
							mDataCenter.updateBabyInfo(info);
						} else if (photoFromBackUpFile.exists()) {//url没变
							mDataCenter.copyFile(photoFromBackUpFile, oldImageUrlFile);
							BabyInfo info = mDataCenter.getBabyInfoByID(mBabyID);
							info.setImgUri(oldImageUrlFile.getAbsolutePath());
							mDataCenter.updateBabyInfo(info);
						}
					} catch (Exception e) {
						Toast.makeText(RestoreActivity.this, getString(R.string.baby_icon) + " "
							+ getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
					}
				}
				// On first use, every tracked activity is finished and the list is cleared here.
				// isMainBackClick is set before the main screen is restarted.
				if (mIsFirst) {
					int listSize = ThemeSettings.activityList.size();
					BabyCarePlus.isMainBackClick = true;
					for (int i = 0; i < listSize; i++) {
						if (ThemeSettings.activityList.get(i) != null) {
							((Activity) ThemeSettings.activityList.get(i)).finish();
						}
					}
					ThemeSettings.activityList.clear();
					mIsFirst = false;
				}
				// The highest baby id from DataCenter becomes the current baby, read after any
				// database restore. commit writes it at once, before the main screen starts.
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt(BabyCarePlus.BABY_ID, mDataCenter.getBabyMaxId()).commit();
				// This screen is finished before the restart, so it is not left behind in the back
				// stack.
				finish();
				restartBabyCareMain(RestoreActivity.this);
			}
		});
		builder.setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The list size is read once before the loop, so the list must not change while activities are
	 * being finished. Null entries are skipped, and the list is emptied before the main screen
	 * starts from the given context.
	 */
	public static void restartBabyCareMain(Context context) {
		int listSize = ThemeSettings.activityList.size();
		for (int i = 0; i < listSize; i++) {
			if (ThemeSettings.activityList.get(i) != null) {
				((Activity) ThemeSettings.activityList.get(i)).finish();
			}
		}
		ThemeSettings.activityList.clear();
		Intent intent = new Intent();
		intent.setClass(context, BabyCareMain.class);
		context.startActivity(intent);
	}

	/**
	 * Restores the backup at path over the app's database through the open helper.
	 * Returns false when the helper reports failure or any exception occurs, and the preference
	 * flag is then left untouched.
	 */
	public boolean dataRecovery(String path) {
		// restoreDatabase gets the app's own database path first and the backup path second. On
		// success, "is_update" is set to -1. The check that follows then always finds a version
		// mismatch, so it runs the reminder repair and stores the current version code.
		try {
			File autoFile = new File(path);
			File dbFile = FileUtils.getDBInData(this);
			if (mDatabaseHelper.restoreDatabase(dbFile.toString(), autoFile.toString())) {
				mDataCenter.updateDatabase();
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt("is_update", -1);
				editor.commit();
				judgeHaveInsertAllReminderTypes();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			android.util.Log.d("恢复信息出错原因", "dataRecovery: " + e);
			return false;
		}
	}

	/**
	 * Compares the stored version code with the running app's version code. When they are equal,
	 * it returns true and does nothing. Otherwise it adds missing reminders, fixes names that
	 * depend on the old version, saves the current code and returns false.
	 */
	private boolean judgeHaveInsertAllReminderTypes() {
		int currentVersion = PublicFunction.getApplicationVersionCode(this);
		int lastVersion = mSharedPreferences.getInt("is_update", -1);
		if (lastVersion == currentVersion) {
			return true;
		} else {
			mBabyCarePlus.judgeShouldInsertReminderWhichLost();
			updateSomeReminderWrongName(lastVersion);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("is_update", currentVersion);
			editor.commit();
			return false;
		}
	}

	private void updateSomeReminderWrongName(int lastVersion) {
		// Any stored version below 5288 triggers the rename. This includes the -1 written by
		// dataRecovery, so every database restore passes 8 and 9 with the localized vaccination
		// and pumping-milk reminder titles.
		if (lastVersion < 5288) {
			mDataCenter.updateSomeWrongReminderName(8,
				getString(R.string.vaccination) + " " + getString(R.string.reminder));
			mDataCenter.updateSomeWrongReminderName(9,
				getString(R.string.pumping_milk) + " " + getString(R.string.reminder));
		}
	}

	/**
	 * Keeps every path segment except the last, each followed by a slash, to get the backup's
	 * folder. For example, "/x/BabyCareData/BabyCare.db" splits into "", "x", "BabyCareData" and
	 * "BabyCare.db", giving "/x/BabyCareData/". A path with no slash gives an empty prefix and so
	 * a relative file name. An unknown code returns null.
	 */
	public static File getRestoreFilePath(String path, int code) {
		File file = null;
		String[] splitString = path.split("/");
		String pathString = "";
		for (int i = 0, splitStringLength = splitString.length; i < splitStringLength - 1; i++) {
			pathString += splitString[i] + "/";
		}
		switch (code) {
			case USER_PREFERENCE:
				File restoreOldFilePath = new File(pathString + "com.telmelio.babycareplus.xml");
				// A preferences backup saved under the older file name is renamed to the current
				// name first, so the lookup below can find it.
				if (restoreOldFilePath.exists()) {//旧包名
					File newPathFile = new File(pathString + "com.telmelio.babycare.xml");
					restoreOldFilePath.renameTo(newPathFile);
				}
				file = new File(pathString + "com.telmelio.babycare.xml");
				break;
			case USER_BABY_ICON:
				file = new File(pathString + "baby_backup_photo.jpg");
				break;
		}
		return file;
	}

	/**
	 * Maps the checked option to its path. The specified option uses the text box, and an empty
	 * box gives "". An unmatched id, such as -1 when nothing is checked, also gives "". A preset
	 * path is null when its storage location was not found.
	 */
	private String getPath(int selectButtonId) {
		String restoredPath = "";
		if (selectButtonId == R.id.radiobutton_specified_file) {
			if (mEditTextPath.getText().toString().length() != 0
				&& mEditTextPath.getText().toString() != null
				&& !mEditTextPath.getText().toString().equals("")) {
				restoredPath = mEditTextPath.getText().toString();
			}
		} else if (selectButtonId == R.id.radiobutton_auto_file) {
			restoredPath = autoPath;
		} else if (selectButtonId == R.id.radiobutton_default_file) {
			restoredPath = defaultPath;
		} else if (selectButtonId == R.id.radiobutton_phone_file) {
			restoredPath = sdPath;
		} else if (selectButtonId == R.id.radiobutton_phone_auto_file) {
			restoredPath = sdAutoPath;
		}
		return restoredPath;
	}

	private void initViews() {
		// The outer branches follow the first location: not found, found but with neither backup,
		// or at least one backup present. Each inner block then handles the second location in the
		// same way. Any shown preset backup disables manual path entry. When no preset is shown,
		// the specified-file option is checked.
		if (autoFile == null || defaultFile == null) {
			mRadioButtonAutoFile.setVisibility(View.GONE);
			mRadioButtonDefaultFile.setVisibility(View.GONE);
			// sdFile and sdAutoFile are set together, so this null check also protects the
			// exists() calls in the branches below.
			if (sdFile == null && sdAutoFile == null) {
				mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
				mRadioButtonPhoneFile.setVisibility(View.GONE);
				mRadioButtonSpecifiedFile.setChecked(true);
			} else if (sdFile.exists() && sdAutoFile.exists()) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);

				showSdAutoPath();
				showSdDefaultPath();

				// With equal sizes this picks the automatic backup, because the comparison is
				// strict.
				if (sdFile.length() > sdAutoFile.length()) {
					mRadioButtonPhoneFile.setChecked(true);
				} else {
					mRadioButtonPhoneAutoFile.setChecked(true);
				}
			} else if (sdFile.exists()) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);
				mRadioButtonPhoneAutoFile.setVisibility(View.GONE);

				showSdDefaultPath();
				mRadioButtonPhoneFile.setChecked(true);
			} else if (sdAutoFile.exists()) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);
				mRadioButtonPhoneFile.setVisibility(View.GONE);

				showSdAutoPath();
				mRadioButtonPhoneAutoFile.setChecked(true);
			} else {
				mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
				mRadioButtonPhoneFile.setVisibility(View.GONE);
				mRadioButtonSpecifiedFile.setChecked(true);
			}
		} else if (!autoFile.exists() && !defaultFile.exists()) {
			mRadioButtonAutoFile.setVisibility(View.GONE);
			mRadioButtonDefaultFile.setVisibility(View.GONE);
			if (sdFile == null && sdAutoFile == null) {
				mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
				mRadioButtonPhoneFile.setVisibility(View.GONE);
				mRadioButtonSpecifiedFile.setChecked(true);
			} else if (sdFile.exists() && sdAutoFile.exists()) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);

				showSdAutoPath();
				showSdDefaultPath();

				if (sdFile.length() > sdAutoFile.length()) {
					mRadioButtonPhoneFile.setChecked(true);
				} else {
					mRadioButtonPhoneAutoFile.setChecked(true);
				}
			} else if (sdFile.exists()) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);
				mRadioButtonPhoneAutoFile.setVisibility(View.GONE);

				showSdDefaultPath();
				mRadioButtonPhoneFile.setChecked(true);
			} else if (sdAutoFile.exists()) {
				mEditTextPath.setEnabled(false);
				mButtonSearch.setEnabled(false);
				mRadioButtonPhoneFile.setVisibility(View.GONE);

				showSdAutoPath();
				mRadioButtonPhoneAutoFile.setChecked(true);
			} else {
				mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
				mRadioButtonPhoneFile.setVisibility(View.GONE);
				mRadioButtonSpecifiedFile.setChecked(true);
			}
		} else {
			// At least one first-location backup exists here, so a preset is always selected and
			// manual entry starts disabled.
			mEditTextPath.setEnabled(false);
			mButtonSearch.setEnabled(false);
			if (autoFile.exists() && defaultFile.exists()) {
				if (sdFile == null && sdAutoFile == null) {
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					mRadioButtonPhoneFile.setVisibility(View.GONE);
					// With equal sizes this picks the default backup, because only a strictly
					// larger automatic file wins.
					if (autoFile.length() > defaultFile.length()) {
						mRadioButtonAutoFile.setChecked(true);

					} else {
						mRadioButtonDefaultFile.setChecked(true);
					}
				} else if (sdFile.exists() && sdAutoFile.exists()) {
					showSdAutoPath();
					showSdDefaultPath();
					// Despite its name, small ends as the index of the largest size. Ties keep the
					// earlier entry because the comparison is strict. For example, sizes {2048,
					// 4096, 4096, 1024} select index 1, the default file button.
					long[] size = {autoFile.length(), defaultFile.length(), sdFile.length(), sdAutoFile.length()};
					RadioButton[] rb = {mRadioButtonAutoFile, mRadioButtonDefaultFile, mRadioButtonPhoneFile, mRadioButtonPhoneAutoFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else if (sdFile.exists()) {
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					showSdDefaultPath();

					long[] size = {autoFile.length(), defaultFile.length(), sdFile.length()};
					RadioButton[] rb = {mRadioButtonAutoFile, mRadioButtonDefaultFile, mRadioButtonPhoneFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else if (sdAutoFile.exists()) {
					mRadioButtonPhoneFile.setVisibility(View.GONE);

					showSdAutoPath();
					long[] size = {autoFile.length(), defaultFile.length(), sdAutoFile.length()};
					RadioButton[] rb = {mRadioButtonAutoFile, mRadioButtonDefaultFile, mRadioButtonPhoneAutoFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else {
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					mRadioButtonPhoneFile.setVisibility(View.GONE);
					if (autoFile.length() > defaultFile.length()) {
						mRadioButtonAutoFile.setChecked(true);
					} else {
						mRadioButtonDefaultFile.setChecked(true);
					}
				}
				// The labels for the first location are written after the selection, for both
				// files in this branch.
				showAutoPath();
				showDefaultPath();
			} else if (autoFile.exists()) {
				if (sdFile == null && sdAutoFile == null) {
					mRadioButtonPhoneFile.setVisibility(View.GONE);
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					mRadioButtonAutoFile.setChecked(true);
				} else if (sdFile.exists() && sdAutoFile.exists()) {
					showSdAutoPath();
					showSdDefaultPath();
					long[] size = {autoFile.length(), sdFile.length(), sdAutoFile.length()};
					RadioButton[] rb = {mRadioButtonAutoFile, mRadioButtonPhoneFile, mRadioButtonPhoneAutoFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else if (sdFile.exists()) {
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					showSdDefaultPath();
					long[] size = {autoFile.length(), sdFile.length()};
					RadioButton[] rb = {mRadioButtonAutoFile, mRadioButtonPhoneFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else if (sdAutoFile.exists()) {
					mRadioButtonPhoneFile.setVisibility(View.GONE);

					showSdAutoPath();
					long[] size = {autoFile.length(), sdAutoFile.length()};
					RadioButton[] rb = {mRadioButtonAutoFile, mRadioButtonPhoneAutoFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else {
					mRadioButtonPhoneFile.setVisibility(View.GONE);
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					mRadioButtonAutoFile.setChecked(true);
				}
				// Only the automatic file exists in this branch, so the default-file option is
				// hidden.
				mRadioButtonDefaultFile.setVisibility(View.GONE);
				showAutoPath();
			} else if (defaultFile.exists()) {
				if (sdFile == null && sdAutoFile == null) {
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					mRadioButtonPhoneFile.setVisibility(View.GONE);
					mRadioButtonDefaultFile.setChecked(true);
				} else if (sdFile.exists() && sdAutoFile.exists()) {
					showSdAutoPath();
					showSdDefaultPath();
					long[] size = {defaultFile.length(), sdFile.length(), sdAutoFile.length()};
					RadioButton[] rb = {mRadioButtonDefaultFile, mRadioButtonPhoneFile, mRadioButtonPhoneAutoFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else if (sdFile.exists()) {
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					showSdDefaultPath();
					long[] size = {defaultFile.length(), sdFile.length()};
					RadioButton[] rb = {mRadioButtonDefaultFile, mRadioButtonPhoneFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else if (sdAutoFile.exists()) {
					mRadioButtonPhoneFile.setVisibility(View.GONE);

					showSdAutoPath();
					long[] size = {defaultFile.length(), sdAutoFile.length()};
					RadioButton[] rb = {mRadioButtonDefaultFile, mRadioButtonPhoneAutoFile};
					int small = 0;
					long smallPath = size[small];
					for (int i = 1; i < size.length; i++) {
						if (size[i] > smallPath) {
							smallPath = size[i];
							small = i;
						}
					}
					rb[small].setChecked(true);
				} else {
					mRadioButtonPhoneAutoFile.setVisibility(View.GONE);
					mRadioButtonPhoneFile.setVisibility(View.GONE);
					mRadioButtonDefaultFile.setChecked(true);
				}
				// Only the default file exists in this branch, so the automatic-file option is
				// hidden.
				mRadioButtonAutoFile.setVisibility(View.GONE);
				showDefaultPath();
			}
		}
	}

	/**
	 * Each label shows the path, the size in whole KB, the age and the locale-formatted
	 * modification time. Integer division truncates the size, so 1536 bytes shows as 1KB. The show
	 * methods are only called after their file's existence was checked.
	 */
	private void showAutoPath() {
		Date date = new Date(autoFile.lastModified());
		mRadioButtonAutoFile.setText(autoPath + "\n" + autoFile.length() / 1024 + "KB, "
			+ getTimeString(Calendar.getInstance().getTimeInMillis() - autoFile.lastModified())
			+ "\n" + date.toLocaleString());
	}

	private void showDefaultPath() {
		Date date = new Date(defaultFile.lastModified());
		mRadioButtonDefaultFile.setText(defaultPath + "\n" + defaultFile.length() / 1024 + "KB, "
			+ getTimeString(Calendar.getInstance().getTimeInMillis() - defaultFile.lastModified())
			+ "\n" + date.toLocaleString());
	}

	private void showSdAutoPath() {
		Date date = new Date(sdAutoFile.lastModified());
		mRadioButtonPhoneAutoFile.setText(sdAutoPath + "\n" + sdAutoFile.length() / 1024 + "KB, "
			+ getTimeString(Calendar.getInstance().getTimeInMillis() - sdAutoFile.lastModified())
			+ "\n" + date.toLocaleString());
	}

	private void showSdDefaultPath() {
		Date date = new Date(sdFile.lastModified());
		mRadioButtonPhoneFile.setText(sdPath + "\n" + sdFile.length() / 1024 + "KB, "
			+ getTimeString(Calendar.getInstance().getTimeInMillis() - sdFile.lastModified())
			+ "\n" + date.toLocaleString());
	}

	/**
	 * Picks the largest unit whose threshold is strictly passed and truncates to it. For example,
	 * 90,000 ms is 90 s, which is more than 60, so it shows 1 minute. Exactly 3600 s shows as 60
	 * minutes. A modification time in the future gives a negative age, which lands in the seconds
	 * branch.
	 */
	private String getTimeString(Long currentTime) {
		if (currentTime / 1000 > 60 * 60 * 24) {
			return currentTime / (1000 * 60 * 60 * 24) + getString(R.string.d) + " "
				+ getString(R.string.time_age);
		} else if (currentTime / 1000 > 60 * 60) {
			return currentTime / (1000 * 60 * 60) + getString(R.string.hour) + " "
				+ getString(R.string.time_age);
		} else if (currentTime / 1000 > 60) {
			return currentTime / (1000 * 60) + getString(R.string.m) + " "
				+ getString(R.string.time_age);
		} else {
			return currentTime / (1000) + getString(R.string.s) + " " + getString(R.string.time_age);
		}
	}
}
